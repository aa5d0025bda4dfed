/*
 * Runs the T-Engine Spring Boot application through MockMvc, with sample invoices read from the
 * util module's test resources. One static HTTP server plays the downstream core-aio engine at
 * /transform and a refusing licence server at /license. It starts when the class loads and stops
 * after all tests, and @DynamicPropertySource points core.aio.transform.url at it before the
 * context starts. The tests cover the dedicated HTML and PDF endpoints, raw XML posts, generic
 * /transform routing, the info endpoints and blocking by the licence check.
 */
package ee.prinora.tengine;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.sun.net.httpserver.HttpServer;

import ee.prinora.tengine.controller.TransformController;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class XRechnungTEngineApplicationTest {

    /**
     * Relative to the working directory, so these tests expect to run from the 004_tengine folder
     * beside 002_util.
     */
    private static final String INVOICES = "../002_util/src/test/resources/invoices/";
    /**
     * A root without a namespace, so the service has no stylesheet chain for it.
     */
    private static final byte[] OTHER_XML = "<note>hello</note>".getBytes();

    /** Answers as core-aio (/transform) and as a licence server that refuses (/license). */
    private static final HttpServer RESPONDER = responder();

    @Autowired
    private MockMvc mvc;
    @Autowired
    private TransformController controller;

    /**
     * Runs from the static field initializer, so the checked exceptions of HttpServer.create are
     * wrapped.
     */
    private static HttpServer responder() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/transform", exchange -> reply(exchange, 200, "text from core-aio"));
            server.createContext("/license", exchange -> reply(exchange, 403, "no licence"));
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        // Drains the upload before answering so that the client's request is fully read.
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        // body.length() counts characters; it equals the byte count because both reply bodies are
        // ASCII.
        exchange.sendResponseHeaders(status, body.length());
        exchange.getResponseBody().write(body.getBytes());
        exchange.close();
    }

    @DynamicPropertySource
    static void coreAio(DynamicPropertyRegistry registry) {
        // The supplier reads the port when the context is built. RESPONDER has already started by
        // then, because static fields initialise first.
        registry.add("core.aio.transform.url", () -> "http://localhost:" + RESPONDER.getAddress().getPort() + "/transform");
    }

    @AfterAll
    static void stop() {
        RESPONDER.stop(0);
    }

    private static byte[] sample(String name) throws Exception {
        return Files.readAllBytes(Path.of(INVOICES + name));
    }

    private static MockMultipartHttpServletRequestBuilder upload(String path, byte[] xml) {
        return multipart(path).file(new MockMultipartFile("file", "invoice.xml", "text/xml", xml));
    }

    private static MockMultipartHttpServletRequestBuilder transform(byte[] xml, String sourceMimetype, String targetExtension) {
        // Sends the parameters of a generic transform request with an empty targetMimetype, so
        // these requests differ only in sourceMimetype and targetExtension.
        return (MockMultipartHttpServletRequestBuilder) upload("/transform", xml).param("targetExtension", targetExtension)
                .param("sourceEncoding", "UTF-8").param("sourceMimetype", sourceMimetype)
                .param("sourceExtension", "xml").param("targetMimetype", "");
    }

    @Test
    void invoiceUploadAsHtmlAndPdf() throws Exception {
        mvc.perform(upload("/transform/prinora-xrechnung-html", sample("ubl-invoice.xml")))
                .andExpect(status().isOk()).andExpect(content().string(containsString("<h1>Rechnung RE-2026-0815</h1>")));
        // An upload that is XML but of no supported kind gets 500 on this endpoint, while the raw
        // endpoint below answers 400 for the same bytes.
        mvc.perform(upload("/transform/prinora-xrechnung-html", OTHER_XML))
                .andExpect(status().isInternalServerError()).andExpect(content().string(startsWith("Transformation failed")));
        mvc.perform(upload("/transform/prinora-xrechnung-pdf", sample("ubl-creditnote.xml")))
                .andExpect(status().isOk()).andExpect(content().string(startsWith("%PDF")));
    }

    @Test
    void rawXmlAsHtml() throws Exception {
        mvc.perform(post("/transform/xrechnung/raw").contentType(MediaType.APPLICATION_XML).content(sample("cii-invoice.xml")))
                .andExpect(status().isOk()).andExpect(content().string(containsString("Schulamt Hamburg-Mitte")));
        // Read from this module's own test resources, unlike the invoices.
        mvc.perform(post("/transform/xrechnung/raw").contentType(MediaType.APPLICATION_XML).content(Files.readAllBytes(Path.of("src/test/resources/pain001.xml"))))
                .andExpect(status().isOk()).andExpect(content().string(containsString("Nordlicht Bürobedarf GmbH")));
        mvc.perform(post("/transform/xrechnung/raw").contentType(MediaType.APPLICATION_XML).content(OTHER_XML))
                .andExpect(status().isBadRequest()).andExpect(content().string(containsString("not a supported XRechnung format")));
    }

    @Test
    void genericTransformRoutesBySourceAndTarget() throws Exception {
        // text/xml and application/xml sources with a pdf or html target come back rendered, while
        // a txt target returns the responder's body unchanged.
        mvc.perform(transform(sample("cii-invoice.xml"), "text/xml", "pdf"))
                .andExpect(status().isOk()).andExpect(content().string(startsWith("%PDF")));
        mvc.perform(transform(sample("ubl-invoice.xml"), "application/xml", "html"))
                .andExpect(status().isOk()).andExpect(content().string(containsString("RE-2026-0815")));
        mvc.perform(transform(OTHER_XML, "text/xml", "txt"))
                .andExpect(status().isOk()).andExpect(content().string("text from core-aio"));
        // Only targetExtension and sourceMimetype are sent, and the request still reaches the
        // responder.
        mvc.perform(upload("/transform", OTHER_XML).param("targetExtension", "txt").param("sourceMimetype", "text/xml"))
                .andExpect(status().isOk()).andExpect(content().string("text from core-aio"));
        // A non-XML source mimetype and a docx target are both refused with 400.
        mvc.perform(transform(sample("ubl-invoice.xml"), "application/json", "pdf")).andExpect(status().isBadRequest());
        mvc.perform(transform(sample("ubl-invoice.xml"), "text/xml", "docx")).andExpect(status().isBadRequest());
    }

    @Test
    void configVersionAndReadiness() throws Exception {
        mvc.perform(get("/transform/config")).andExpect(jsonPath("$.transformers[0].transformerName").value("prinora-xrechnung"));
        mvc.perform(get("/version")).andExpect(jsonPath("$.version").value("1.0.0"));
        mvc.perform(get("/ready")).andExpect(jsonPath("$.status").value("UP"));
    }

    @Test
    void refusingLicenceServerBlocksTransforms() throws Exception {
        // Points the running controller at the refusing /license context. The context is shared
        // across this class's tests, so the finally block puts back the empty value the other
        // tests run with.
        ReflectionTestUtils.setField(controller, "licenseValidationUrl", "http://localhost:" + RESPONDER.getAddress().getPort() + "/license");
        try {
            mvc.perform(upload("/transform/prinora-xrechnung-html", sample("ubl-invoice.xml")))
                    .andExpect(status().isInternalServerError()).andExpect(content().string(containsString("no licence")));
        } finally {
            ReflectionTestUtils.setField(controller, "licenseValidationUrl", "");
        }
    }
}
