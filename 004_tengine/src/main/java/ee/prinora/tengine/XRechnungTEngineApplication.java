package ee.prinora.tengine;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Spring Boot application for XRechnung Transformation Engine.
 * 
 * <p>This application provides REST endpoints for transforming XRechnung XML documents
 * (UBL and CII formats) to HTML and PDF formats.</p>
 * 
 * <p>Supported endpoints:</p>
 * <ul>
 *   <li>POST /transform/xrechnung/raw - Transform XRechnung XML (raw bytes)</li>
 *   <li>POST /transform/prinora-xrechnung-html - Transform XRechnung XML (multipart)</li>
 *   <li>POST /transform/prinora-xrechnung-pdf - Transform XRechnung XML to PDF</li>
 * </ul>
 */
@SpringBootApplication
public class XRechnungTEngineApplication {

    /**
     * Starts the Spring context; component scanning covers this package and its subpackages, so
     * controllers and config under ee.prinora.tengine are picked up.
     */
    public static void main(String[] args) {
        SpringApplication.run(XRechnungTEngineApplication.class, args);
    }
}
