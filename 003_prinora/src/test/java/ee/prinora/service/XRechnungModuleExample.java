package ee.prinora.service;

import ee.prinora.qname.QNames;
import ee.prinora.stubs.alfresco.InMemoryRepository;

import java.nio.file.Files;
import java.nio.file.Path;

import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.repository.NodeRef;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

/**
 * Example that does the host's part: puts an invoice file (first argument) into the in-memory
 * repository, once with the xr:xrechnungMetadata aspect and once without, loads the module's
 * context as the repository would and prints what the module's service answers.
 */
public class XRechnungModuleExample {

    /** Loads module-context.xml with the repository's ServiceRegistry and its properties. */
    static GenericXmlApplicationContext loadModule(ServiceRegistry serviceRegistry) {
        GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        // Registered as a singleton named ServiceRegistry before loading, so that the context's
        // references to that bean name resolve to the given repository.
        context.getBeanFactory().registerSingleton("ServiceRegistry", serviceRegistry);
        // This resolves placeholders from the context's environment, which includes system
        // properties. It has to be added before refresh to take effect.
        PropertySourcesPlaceholderConfigurer properties = new PropertySourcesPlaceholderConfigurer();
        properties.setEnvironment(context.getEnvironment());
        context.addBeanFactoryPostProcessor(properties);
        context.load("classpath:alfresco/module/prinora-xrechnung/module-context.xml");
        context.refresh();
        return context;
    }

    public static void main(String[] args) throws Exception {
        InMemoryRepository repository = new InMemoryRepository();
        // The first argument is required. Without it this throws ArrayIndexOutOfBoundsException.
        byte[] invoice = Files.readAllBytes(Path.of(args[0]));
        NodeRef xrechnung = repository.addNode(invoice, "text/xml", QNames.ASPECT_XRECHNUNG_METADATA);
        NodeRef plain = repository.addNode(invoice, "text/xml");
        // Try-with-resources closes the context and its beans after printing.
        try (GenericXmlApplicationContext context = loadModule(repository)) {
            XRechnungGenerationService service = context.getBean(XRechnungGenerationService.class);
            System.out.println("isXRechnung (node without the aspect): " + service.isXRechnung(plain));
            System.out.println("isXRechnung (node with the aspect): " + service.isXRechnung(xrechnung));
            System.out.println(service.generateXRechnungHtml(xrechnung));
        }
    }
}
