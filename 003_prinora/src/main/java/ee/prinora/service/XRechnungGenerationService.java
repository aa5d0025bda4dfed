/*
 * Renders an XRechnung document node as HTML by streaming its content to a remote transformation
 * service and returning the response body as a string. generateXRechnungHtml checks the node for
 * the XRechnung metadata aspect, opens a content reader, and passes the stream and its mimetype to
 * callTengineService, which posts them as a multipart upload. Both the service registry and the
 * URL are injected through setters and must be set before rendering. Every failure reaches the
 * caller as a RuntimeException.
 */
package ee.prinora.service;

import ee.prinora.qname.QNames;

import java.io.IOException;
import java.io.InputStream;

import org.alfresco.model.ContentModel;
import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.repository.ContentReader;
import org.alfresco.service.cmr.repository.NodeRef;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class XRechnungGenerationService {
    private static Log logger = LogFactory.getLog(XRechnungGenerationService.class);
    private ServiceRegistry serviceRegistry;
    /**
     * Base URL of the transformation service; callTengineService appends the endpoint path when it
     * is missing.
     */
    private String tengineUrl;

    public void setServiceRegistry(ServiceRegistry serviceRegistry) {
        logger.debug("Setting serviceRegistry");
        this.serviceRegistry = serviceRegistry;
    }

    public void setTengineUrl(String tengineUrl) {
        logger.info("Setting tengineUrl to: '" + tengineUrl + "' (length: " + tengineUrl.length() + ")");
        if (this.tengineUrl != null && this.tengineUrl.contains("/transform/xrechnung")) {
            logger.info("tengineUrl already has correct path, keeping: '" + this.tengineUrl + "'");
        } else {
            this.tengineUrl = tengineUrl;

            logger.info("tengineUrl field set to: '" + this.tengineUrl + "'");
        }
    }


    /**
     * Uses ContentService to get the content and sends it to the
     * T-Engine, which renders it as HTML.
     * @param document node ref
     */
    public String generateXRechnungHtml(final NodeRef document) {
        logger.info("XRechnungGenerationService :: generateXRechnungHtml :: " + document);

        // Check if this is an XRechnung document
        if (!isXRechnung(document)) {
            logger.info("Document is not an XRechnung document, returning xml content: " + document);

            // This check sits outside the try, so the exception reaches the caller unwrapped; a
            // node that no longer exists also ends here, because isXRechnung returns false for it.
            throw new RuntimeException("Document is not an XRechnung document: " + document.getId());

        }

        // Any exception inside, including a missing reader or a non-2xx answer from the service,
        // is logged and rethrown as a new RuntimeException with the original message and cause.
        try {
            ContentReader reader = serviceRegistry.getContentService().getReader(document, ContentModel.PROP_CONTENT);
            if (reader == null) {
                throw new RuntimeException("No content reader available for document: " + document);
            }

            logger.info("Calling T-Engine service at: " + tengineUrl);
            logger.debug("T-Engine URL details - configured: " + tengineUrl);

            // The stream is read while the multipart request is sent and closed afterwards.
            try (InputStream content = reader.getContentInputStream()) {
                // The stream stays open until callTengineService has sent the request and read the
                // response; try-with-resources then closes it.
                return callTengineService(content, reader.getMimetype());
            }

        } catch (Exception e) {
            logger.error("Failed to create XRechnung HTML rendition", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Makes a POST request to the external T-Engine service
     */
    private String callTengineService(InputStream contentStream, String mimeType) throws IOException {
        // A new client is created and closed on each call, so no connections are kept between
        // renderings.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // Ensure the URL has the correct endpoint path
            String fullUrl = tengineUrl;
            if (!fullUrl.endsWith("/transform/prinora-xrechnung-html")) {
                if (fullUrl.endsWith("/")) {
                    fullUrl = fullUrl + "transform/prinora-xrechnung-html";
                } else {
                    fullUrl = fullUrl + "/transform/prinora-xrechnung-html";
                }
            }

            logger.info("Making HTTP POST to: " + fullUrl);
            HttpPost httpPost = new HttpPost(fullUrl);

            // Create multipart form data
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();

            // Add the XML file
            builder.addBinaryBody("file", contentStream, ContentType.create(mimeType), "xrechnung.xml");

            HttpEntity multipart = builder.build();
            httpPost.setEntity(multipart);

            // Execute the request
            try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                int statusCode = response.getStatusLine().getStatusCode();
                // The body is read before the status check so that error responses can be logged
                // and put into the exception message; only codes 200 to 299 count as success.
                String responseBody = EntityUtils.toString(response.getEntity());

                if (statusCode >= 200 && statusCode < 300) {
                    logger.info("T-Engine transformation successful");
                    return responseBody;
                } else {
                    logger.error("T-Engine transformation failed with status: " + statusCode + ", response: " + responseBody);
                    throw new RuntimeException("T-Engine transformation failed: " + responseBody);
                }
            }
        }
    }

    /**
     * Check if the document is an XRechnung document
     *
     * @return true if the document is an XRechnung
     */
    public boolean isXRechnung(final NodeRef nodeRef) {
        // Checking existence first makes an unknown node yield false instead of reaching
        // hasAspect.
        if (serviceRegistry.getNodeService().exists(nodeRef)) {
            return serviceRegistry.getNodeService().hasAspect(nodeRef, QNames.ASPECT_XRECHNUNG_METADATA);
        } else {
            return false;
        }
    }

}
