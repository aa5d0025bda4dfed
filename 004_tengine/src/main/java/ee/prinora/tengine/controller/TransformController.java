package ee.prinora.tengine.controller;

import ee.prinora.tengine.service.XRechnungTransformService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * REST controller for transformation operations.
 * 
 * <p>Provides endpoints for:</p>
 * <ul>
 *   <li>XRechnung XML to HTML transformation</li>
 *   <li>XRechnung XML to PDF transformation</li>
 * </ul>
 */
@RestController
@RequestMapping("/transform")
public class TransformController {

    private static final Logger logger = LoggerFactory.getLogger(TransformController.class);

    @Value("${core.aio.transform.url}")
    private String coreAioTransformUrl;

    @Value("${license.validation.url:}")
    private String licenseValidationUrl;

    private final RestTemplate restTemplate = new RestTemplate();

    @Autowired
    private XRechnungTransformService transformService;


    /**
     * Generic transformation endpoint compatible with the transform-core-aio API.
     * Accepts multipart form data and routes to the XRechnung transformer when appropriate,
     * delegating all other files to the core-aio transform service.
     *
     * @param file          Uploaded file
     * @param targetExtension Target extension (e.g. `pdf`, `html`)
     * @param sourceEncoding Source encoding hint (ignored)
     * @param sourceMimetype Source MIME type (e.g. `text/xml` or `application/xml`)
     * @param sourceExtension Source extension hint (optional)
     * @param targetMimetype Target MIME type (optional)
     * @return ResponseEntity with transformed content or appropriate error
     */
    @PostMapping(value = "", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<?> transform(@RequestBody MultipartFile file,
                                       @RequestParam String targetExtension,
                                       @RequestParam(required = false) String sourceEncoding,
                                       @RequestParam String sourceMimetype,
                                       @RequestParam(required = false) String sourceExtension,
                                       @RequestParam(required = false) String targetMimetype) {
        try {
            // Validate license before any processing (consistent across all endpoints)
            ResponseEntity<String> licenseError = validateLicense();
            // Runs before reading the file, so an unlicensed request never triggers detection,
            // delegation or transformation.
            if (licenseError != null) return licenseError;
            logger.info("Received generic transform request: {} -> {} (targetExtension: {}, sourceMimetype: {})", sourceMimetype, targetMimetype, targetExtension, sourceMimetype);

            // Only attempt XRechnung-specific logic for XML sources
            if (sourceMimetype == null || (!sourceMimetype.equals("text/xml") && !sourceMimetype.equals("application/xml"))) {
                logger.warn("Unsupported source MIME type: {}", sourceMimetype);
                return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                    .contentType(MediaType.TEXT_PLAIN)
                    .body("Unsupported source MIME type: " + sourceMimetype);
            }

            // Read uploaded bytes
            byte[] xmlBytes = file.getBytes();

            // Quick check whether this is an XRechnung-supported XML
            // The bytes are held in memory so they can be re-read: once for detection here and
            // again for delegation or transformation.
            boolean isXRechnung = transformService.isXRechnungXml(new ByteArrayInputStream(xmlBytes));

            if (!isXRechnung) {
                // Delegate to core-aio for standard conversions
                logger.info("Source XML is not recognized as XRechnung, delegating to generic transform-core-aio");
                // Non-XRechnung XML goes to core-aio with the caller's original parameters; its
                // status and headers are passed back as-is.
                return delegateToCoreAio(xmlBytes, file.getOriginalFilename(), targetExtension, sourceEncoding, sourceMimetype, sourceExtension, targetMimetype);
            }

            // Target-specific handling for XRechnung
            if ("pdf".equals(targetExtension) || "application/pdf".equals(targetMimetype)) {
                logger.info("Routing to XRechnung PDF transformation");
                // These handlers call validateLicense again, so each XRechnung request makes two
                // license calls when validation is configured.
                return transformXRechnungToPdf(file);
            }

            // HTML output for XRechnung
            if ("html".equals(targetExtension) || "text/html".equals(targetMimetype)) {
                logger.info("Routing to XRechnung HTML transformation");
                return transformXRechnung(file);
            }

            logger.warn("Unsupported target format: {} / {}", targetExtension, targetMimetype);
            return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .contentType(MediaType.TEXT_PLAIN)
                .body("Unsupported target format: " + targetExtension);

        } catch (Exception e) {
            logger.error("Generic transformation failed", e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .contentType(MediaType.TEXT_PLAIN)
                .body("Transformation failed: " + e.getMessage());
        }
    }

    /**
     * Delegate the transformation to the configured transform-core-aio service.
     */
    private ResponseEntity<byte[]> delegateToCoreAio(byte[] xmlBytes,
                                                     String originalFilename,
                                                     String targetExtension,
                                                     String sourceEncoding,
                                                     String sourceMimetype,
                                                     String sourceExtension,
                                                     String targetMimetype) {
        try {
            // Remove BOM from XML bytes if present
            byte[] cleanedXmlBytes = removeUtf8Bom(xmlBytes);

            MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

            // Wrap cleaned bytes as a Resource for multipart submission
            ByteArrayResource fileResource = new ByteArrayResource(cleanedXmlBytes) {
                @Override
                public String getFilename() {
                    // Falls back to "source.<ext>", e.g. "source.xml" when neither a filename nor
                    // sourceExtension is given.
                    if (originalFilename != null && !originalFilename.isEmpty()) return originalFilename;
                    return "source." + (sourceExtension != null ? sourceExtension : "xml");
                }
            };
            HttpHeaders fileHeaders = new HttpHeaders();
            // sourceMimetype has already been checked to be text/xml or application/xml, so this
            // yields e.g. "text/xml;charset=UTF-8".
            fileHeaders.setContentType(MediaType.parseMediaType(sourceMimetype + ";charset=UTF-8"));
            HttpEntity<ByteArrayResource> fileEntity = new HttpEntity<>(fileResource, fileHeaders);

            body.add("file", fileEntity);
            body.add("targetExtension", targetExtension);
            body.add("sourceEncoding", "UTF-8"); // Set to UTF-8 since we removed BOM
            body.add("sourceMimetype", sourceMimetype);
            body.add("sourceExtension", sourceExtension);
            body.add("targetMimetype", targetMimetype);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(body, headers);

            logger.info("Calling core-aio at {} for generic transform {} -> {}", coreAioTransformUrl, sourceMimetype, targetMimetype);

            // RestTemplate throws on 4xx/5xx by default, so upstream errors land in the catch
            // below and become a 500 rather than the upstream status.
            ResponseEntity<byte[]> response = restTemplate.postForEntity(coreAioTransformUrl, requestEntity, byte[].class);

            logger.info("core-aio responded with status {} and body size {} bytes", response.getStatusCode(), response.getBody() != null ? response.getBody().length : 0);

            // Prepare response headers based on core-aio response
            HttpHeaders responseHeaders = new HttpHeaders();
            // Copies every upstream header, including Content-Length, onto the response; the
            // caller's target MIME type is used only when upstream sent no Content-Type.
            responseHeaders.putAll(response.getHeaders());
            if (!responseHeaders.containsKey(HttpHeaders.CONTENT_TYPE) && targetMimetype != null) {
                responseHeaders.setContentType(MediaType.parseMediaType(targetMimetype));
            }

            return ResponseEntity.status(response.getStatusCode()).headers(responseHeaders).body(response.getBody());

        } catch (Exception e) {
            logger.error("Delegation to core-aio failed", e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .contentType(MediaType.TEXT_PLAIN)
                .body(("Fallback transformation via core-aio failed: " + e.getMessage()).getBytes());
        }
    }

    /**
     * Removes UTF-8 BOM (Byte Order Mark) characters from byte array if present.
     *
     * @param bytes Byte array that may contain BOM
     * @return Byte array with BOM removed, or original if no BOM found
     */
    private byte[] removeUtf8Bom(byte[] bytes) {
        try {
            // Check for UTF-8 BOM
            String content = new String(bytes, StandardCharsets.UTF_8);

            // UTF-8 BOM is: EF BB BF
            if (content.contains("\uFEFF")) {
                logger.debug("Removing UTF-8 BOM from XML content before delegating to core-aio");
                // Strip every BOM character from the content
                String cleaned = content.replace("\uFEFF", "");
                return cleaned.getBytes(StandardCharsets.UTF_8);
            }

            // Without a BOM the original array is returned untouched, so non-UTF-8 content passes
            // through unchanged.
            return bytes;
        } catch (Exception e) {
            logger.warn("Error checking for BOM, proceeding with original bytes", e);
            return bytes;
        }
    }

    /**
     * Transform an uploaded XRechnung XML file to HTML.
     * 
     * @param file The uploaded XML file containing XRechnung data
     * @return ResponseEntity with HTML content or error message
     */
    @PostMapping(value = "/prinora-xrechnung-html", 
                 consumes = MediaType.MULTIPART_FORM_DATA_VALUE,
                 produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> transformXRechnung(@RequestBody MultipartFile file) {
        try {
            // Validate license before processing
            ResponseEntity<String> licenseError = validateLicense();
            if (licenseError != null) {
                return licenseError;
            }

            logger.info("Received transformation request for file: {}", file.getOriginalFilename());
            logger.debug("File size: {} bytes, content type: {}", file.getSize(), file.getContentType());
            
            // The stream is handed to the service without being closed here.
            InputStream inputStream = file.getInputStream();
            logger.debug("Input stream opened successfully");
            
            String htmlOutput = transformService.transformToHtml(inputStream);
            // A null result from the service throws here and is reported as a 500.
            logger.debug("Transformation service returned HTML output of length: {}", htmlOutput.length());
            
            logger.info("Transformation completed successfully");
            return ResponseEntity
                    .ok()
                    .contentType(MediaType.parseMediaType("text/html;charset=UTF-8"))
                    .body(htmlOutput);
                    
        } catch (Exception e) {
            logger.error("Transformation failed", e);
            logger.debug("Exception details: {}", e.getMessage(), e);
            return ResponseEntity
                    .status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .contentType(MediaType.TEXT_PLAIN)
                    .body("Transformation failed: " + e.getMessage());
        }
    }

    /**
     * Transform raw XRechnung XML bytes to HTML.
     * This endpoint accepts raw XML content directly in the request body.
     * 
     * @param xmlContent The raw XML content as bytes
     * @return ResponseEntity with HTML content or error message
     */
    @PostMapping(value = "/xrechnung/raw", 
                 consumes = MediaType.APPLICATION_XML_VALUE,
                 produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> transformXRechnungRaw(@RequestBody byte[] xmlContent) {
        try {
            // Validate license before processing
            ResponseEntity<String> licenseError = validateLicense();
            if (licenseError != null) {
                return licenseError;
            }

            logger.info("Received raw transformation request, size: {} bytes", xmlContent.length);

            // Unlike the multipart HTML endpoint, this one rejects non-XRechnung input with 400
            // instead of attempting the transform.
            boolean isXRechnung = transformService.isXRechnungXml(new ByteArrayInputStream(xmlContent));

            if (!isXRechnung) {
                logger.warn("Uploaded XML is not a supported XRechnung format");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                        .contentType(MediaType.TEXT_PLAIN)
                        .body("Uploaded XML is not a supported XRechnung format (UBL Invoice/CreditNote, CII Invoice, or ISO20022 pain.001)");
            }

            // A fresh stream is needed because detection consumed the previous one.
            InputStream inputStream = new ByteArrayInputStream(xmlContent);
            String htmlOutput = transformService.transformToHtml(inputStream);
            
            logger.info("Transformation completed successfully");
            return ResponseEntity
                    .ok()
                    .contentType(MediaType.parseMediaType("text/html;charset=UTF-8"))
                    .body(htmlOutput);
                    
        } catch (Exception e) {
            logger.error("Transformation failed", e);
            return ResponseEntity
                    .status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .contentType(MediaType.TEXT_PLAIN)
                    .body("Transformation failed: " + e.getMessage());
        }
    }

    /**
     * Transform an uploaded XRechnung XML file to PDF by first converting it to HTML,
     * then converting the HTML to PDF.
     * 
     * @param file The uploaded XML file containing XRechnung data
     * @return ResponseEntity with PDF content or error message
     */
    @PostMapping(value = "/prinora-xrechnung-pdf", 
                 consumes = MediaType.MULTIPART_FORM_DATA_VALUE,
                 produces = MediaType.APPLICATION_PDF_VALUE)
    public ResponseEntity<byte[]> transformXRechnungToPdf(@RequestBody MultipartFile file) {
        try {
            // Validate license before processing
            ResponseEntity<String> licenseError = validateLicense();
            // The license error is a String entity, so it is rebuilt as bytes to match this
            // method's byte[] return type; its original content type is replaced by text/plain.
            if (licenseError != null) {
                // Convert error message to byte array using UTF-8
                String body = licenseError.getBody() != null ? licenseError.getBody() : "License validation failed";
                return ResponseEntity
                        .status(licenseError.getStatusCode())
                        .contentType(MediaType.TEXT_PLAIN)
                        .body(body.getBytes(StandardCharsets.UTF_8));
            }

            logger.info("Received PDF transformation request for file: {}", file.getOriginalFilename());
            logger.debug("File size: {} bytes, content type: {}", file.getSize(), file.getContentType());
            
            // Get the XML content first
            byte[] xmlContent = file.getBytes();
            
            // Convert XML to HTML using the existing transformation service
            String htmlContent = transformService.transformToHtml(
                new ByteArrayInputStream(xmlContent)
            );
            logger.debug("HTML transformation completed, HTML length: {}", htmlContent.length());
            
            // Convert HTML to PDF
            byte[] pdfOutput = transformService.convertHtmlToPdf(htmlContent);
            logger.debug("PDF conversion completed, PDF size: {}", pdfOutput.length);
            
            logger.info("PDF transformation completed successfully");
            return ResponseEntity
                    .ok()
                    .contentType(MediaType.APPLICATION_PDF)
                    .body(pdfOutput);
                    
        } catch (Exception e) {
            logger.error("PDF transformation failed", e);
            logger.debug("Exception details: {}", e.getMessage(), e);
            return ResponseEntity
                    .status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .contentType(MediaType.TEXT_PLAIN)
                    .body(("PDF transformation failed: " + e.getMessage()).getBytes());
        }
    }

    /**
     * Validate the license by calling the configured license validation endpoint.
     * If the endpoint returns a non-2xx status, a ResponseEntity with the upstream status
     * and contentType is returned so it can be propagated to the client.
     *
     * @return null when valid (2xx), or a ResponseEntity<String> with error details otherwise
     */
    private ResponseEntity<String> validateLicense() {
        // If not configured, allow and log a warning; callers should set license.validation.url to enforce
        if (licenseValidationUrl == null || licenseValidationUrl.trim().isEmpty()) {
            logger.warn("license.validation.url is not configured - allowing transformations without license check");
            return null;
        }
        try {
            logger.debug("Calling license validation endpoint at {}", licenseValidationUrl);
            // RestTemplate throws on 4xx/5xx by default, so such replies reach the outer catch and
            // become a 500; the propagation below covers non-2xx replies that do not throw, such
            // as 3xx.
            ResponseEntity<String> response = restTemplate.getForEntity(licenseValidationUrl, String.class);
            if (response.getStatusCode().is2xxSuccessful()) {
                return null;
            }

            logger.warn("License validation endpoint returned status {} - blocking transformation", response.getStatusCode());
            // HttpStatus.valueOf throws for codes outside the enum, which the outer catch turns
            // into a 500.
            HttpStatus status = HttpStatus.valueOf(response.getStatusCode().value());
            String body = response.getBody();
            if (body == null || body.isEmpty()) {
                body = "License validation failed with status: " + status.value();
            }
            // Defaults to JSON when the license endpoint sends no Content-Type.
            MediaType contentType = MediaType.APPLICATION_JSON;
            try {
                MediaType headerType = response.getHeaders().getContentType();
                if (headerType != null) contentType = headerType;
            } catch (Exception ignored) {}

            return ResponseEntity.status(status).contentType(contentType).body(body);
        } catch (Exception e) {
            logger.error("License validation call failed", e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .contentType(MediaType.TEXT_PLAIN)
                .body("License validation failed: " + e.getMessage());
        }
    }

}
