/*
 * Checks the module's generation service against a throwaway HTTP server that plays the T-Engine.
 * Before each test the server starts on a free port and the system property prinora.tengine.url is
 * set to it. Only then is the module context loaded over an in-memory repository. The handler
 * stores the last request path and body in fields and answers with the value of the status field,
 * so a test sets status before calling the service and reads path and request afterwards.
 */
package ee.prinora.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import ee.prinora.qname.QNames;
import ee.prinora.stubs.alfresco.InMemoryRepository;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.alfresco.service.cmr.repository.NodeRef;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

class XRechnungGenerationServiceTest {

    private static final byte[] INVOICE = "<Invoice>RE-1</Invoice>".getBytes(StandardCharsets.UTF_8);

    private final InMemoryRepository repository = new InMemoryRepository();
    private HttpServer tengine;
    private GenericXmlApplicationContext module;
    private XRechnungGenerationService service;
    /**
     * JUnit builds a new instance for each test, so this is 200 again unless a test sets it. 200
     * gives the HTML body; any other value gives the error text.
     */
    private int status = 200;
    private String path;
    private String request;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back below.
        tengine = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        tengine.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = (status == 200 ? "<html>RE-1</html>" : "engine failed").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tengine.start();
        // Set before loadModule, because the context resolves its placeholders when it is
        // refreshed there.
        System.setProperty("prinora.tengine.url", "http://localhost:" + tengine.getAddress().getPort());
        module = XRechnungModuleExample.loadModule(repository);
        service = module.getBean(XRechnungGenerationService.class);
    }

    @AfterEach
    void stop() {
        module.close();
        tengine.stop(0);
        // Cleared so that the URL of this test's server, stopped above, does not reach later
        // tests.
        System.clearProperty("prinora.tengine.url");
    }

    @Test
    void rendersXRechnungNodeThroughTheTEngine() {
        NodeRef node = repository.addNode(INVOICE, "text/xml", QNames.ASPECT_XRECHNUNG_METADATA);
        assertEquals("<html>RE-1</html>", service.generateXRechnungHtml(node));
        assertEquals("/transform/prinora-xrechnung-html", path);
        // The node's content goes out as a multipart part named file with the filename
        // xrechnung.xml.
        assertTrue(request.contains("name=\"file\"; filename=\"xrechnung.xml\""));
        assertTrue(request.contains("<Invoice>RE-1</Invoice>"));
    }

    @Test
    void otherAndMissingNodesThrow() {
        NodeRef plain = repository.addNode(INVOICE, "text/xml");
        NodeRef missing = new NodeRef("workspace://SpacesStore/missing");
        assertFalse(service.isXRechnung(plain));
        // isXRechnung answers false for a missing node instead of failing, although the in-memory
        // hasAspect would throw for it.
        assertFalse(service.isXRechnung(missing));
        assertThrows(RuntimeException.class, () -> service.generateXRechnungHtml(plain));
        assertThrows(RuntimeException.class, () -> service.generateXRechnungHtml(missing));
    }

    @Test
    void tengineErrorThrowsWithItsBody() {
        status = 500;
        NodeRef node = repository.addNode(INVOICE, "text/xml", QNames.ASPECT_XRECHNUNG_METADATA);
        RuntimeException e = assertThrows(RuntimeException.class, () -> service.generateXRechnungHtml(node));
        assertEquals("T-Engine transformation failed: engine failed", e.getMessage());
    }
}
