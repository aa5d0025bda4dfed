/*
 * Picks a stylesheet chain from the root element of the parsed input and runs it in order. kind()
 * turns the root into a key such as {namespace}Invoice, and STYLESHEETS maps that key to its
 * chain. transformToHtml passes each stylesheet's DOM output to the next and writes only the last
 * one's output as text. Compiled stylesheets are cached in one map shared by all calls, while
 * every call gets fresh Transformer objects. convertHtmlToPdf stands apart and takes any HTML
 * string.
 */
package ee.prinora.tengine.service;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Renders e-invoices (UBL Invoice, UBL CreditNote, CII CrossIndustryInvoice) and ISO 20022
 * pain.001 credit transfers as XHTML, and XHTML as PDF. The invoices go through the viewer
 * stylesheets of the XRechnung util to its intermediate XML, then through xsl/xr-html.xsl.
 */
public class XRechnungTransformService {

    private static final Logger logger = LoggerFactory.getLogger(XRechnungTransformService.class);
    private static final String VIEWER = "xrechnung/viewer/xsl/";
    /**
     * Namespace prefix without the message version. kind() folds any namespace that starts with
     * it, such as one ending in pain.001.001.09, onto this value, so one map entry covers every
     * version.
     */
    private static final String PAIN_001 = "urn:iso:std:iso:20022:tech:xsd:pain.001";

    /** Stylesheet chains by "{namespace}root element". */
    private static final Map<String, List<String>> STYLESHEETS = Map.of(
            "{urn:oasis:names:specification:ubl:schema:xsd:Invoice-2}Invoice", List.of(VIEWER + "ubl-invoice-xr.xsl", "xsl/xr-html.xsl"),
            "{urn:oasis:names:specification:ubl:schema:xsd:CreditNote-2}CreditNote", List.of(VIEWER + "ubl-creditnote-xr.xsl", "xsl/xr-html.xsl"),
            "{urn:un:unece:uncefact:data:standard:CrossIndustryInvoice:100}CrossIndustryInvoice", List.of(VIEWER + "cii-xr.xsl", "xsl/xr-html.xsl"),
            "{" + PAIN_001 + "}Document", List.of("xsl/pain001-html.xsl"));

    private final TransformerFactoryImpl transformerFactory = new TransformerFactoryImpl();
    private final Map<String, Templates> templates = new ConcurrentHashMap<>();

    /**
     * True for a well-formed document of a kind this service renders.
     */
    public boolean isXRechnungXml(InputStream inputStream) {
        try {
            // The stream is read to its end here, so a caller that wants to render the same
            // content afterwards needs a new stream.
            return STYLESHEETS.containsKey(kind(parse(inputStream)));
        } catch (Exception e) {
            logger.debug("Not a readable XML document: {}", e.getMessage());
            return false;
        }
    }

    public String transformToHtml(InputStream inputStream) throws Exception {
        Document document = parse(inputStream);
        List<String> stylesheets = STYLESHEETS.get(kind(document));
        // A root without a namespace yields a key like {null}note, because kind() uses
        // String.valueOf, and no such key is in the map.
        if (stylesheets == null) {
            throw new IllegalArgumentException("Unsupported document: " + kind(document));
        }
        Source source = new DOMSource(document);
        // All stylesheets but the last write into a DOM. For the single-stylesheet pain.001 chain,
        // subList(0, 0) is empty and the loop does not run.
        for (String stylesheet : stylesheets.subList(0, stylesheets.size() - 1)) {
            DOMResult intermediate = new DOMResult();
            transformer(stylesheet).transform(source, intermediate);
            source = new DOMSource(intermediate.getNode());
        }
        StringWriter html = new StringWriter();
        transformer(stylesheets.get(stylesheets.size() - 1)).transform(source, new StreamResult(html));
        return html.toString();
    }

    public byte[] convertHtmlToPdf(String html) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        PdfRendererBuilder builder = new PdfRendererBuilder();
        builder.useFastMode();
        builder.withHtmlContent(html, null);
        builder.toStream(pdf);
        builder.run();
        return pdf.toByteArray();
    }

    /** A transformer of the classpath stylesheet, compiled once; by URL, so that imports resolve beside it. */
    private Transformer transformer(String path) throws TransformerException {
        Templates compiled = templates.get(path);
        // get and put are separate steps, so two first calls at the same time may both compile the
        // stylesheet, and the later put replaces the earlier one.
        if (compiled == null) {
            // getResource gives null for a path that is not on the classpath, which makes this
            // line throw NullPointerException.
            compiled = transformerFactory.newTemplates(new StreamSource(getClass().getClassLoader().getResource(path).toString()));
            templates.put(path, compiled);
        }
        // Templates may be shared between threads but a Transformer may not, so each call gets a
        // new one.
        return compiled.newTransformer();
    }

    /** "{namespace}root element", with the namespace of any pain.001 version as PAIN_001. */
    private static String kind(Document document) {
        Element root = document.getDocumentElement();
        String namespace = String.valueOf(root.getNamespaceURI());
        return "{" + (namespace.startsWith(PAIN_001) ? PAIN_001 : namespace) + "}" + root.getLocalName();
    }

    private static Document parse(InputStream inputStream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed for getNamespaceURI and getLocalName in kind(); without namespace awareness
        // getLocalName returns null.
        factory.setNamespaceAware(true);
        // Do not resolve external entities or DTDs of the input document
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(inputStream);
    }
}
