/*
 * Stand-in for transform-core-aio, the generic transform engine that the XRechnung T-Engine
 * hands all other XML to. It answers POST /transform as TransformController sends it and does
 * one plain real transform: XML to text/plain, the document's text. Other targets get 400.
 * Port 8091 (--server.port=... to change it).
 */
package ee.prinora.stubs.coreaio;

import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@SpringBootApplication
@RestController
public class CoreAioStandIn {

    public static void main(String[] args) {
        SpringApplication application = new SpringApplication(CoreAioStandIn.class);
        application.setDefaultProperties(Map.of("server.port", "8091"));
        application.run(args);
    }

    @PostMapping("/transform")
    public ResponseEntity<String> transform(@RequestParam MultipartFile file, @RequestParam String targetExtension,
                                            @RequestParam(required = false) String targetMimetype) throws Exception {
        if (!"txt".equals(targetExtension) && !"text/plain".equals(targetMimetype)) {
            return ResponseEntity.badRequest().contentType(MediaType.TEXT_PLAIN)
                    .body("No transformer for " + file.getContentType() + " to " + targetExtension);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        String text = factory.newDocumentBuilder().parse(file.getInputStream()).getDocumentElement().getTextContent();
        return ResponseEntity.ok().contentType(MediaType.TEXT_PLAIN).body(text.trim().replaceAll("\\s*\\n\\s*", "\n"));
    }
}
