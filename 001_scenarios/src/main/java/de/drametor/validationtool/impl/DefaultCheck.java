/*
 * Compiles a scenarios file once, then checks documents against it. The constructor unmarshals the
 * file and turns each scenario into a CompiledScenario made of Saxon XPath expressions, XML
 * Schemas and reusable stylesheet Templates. checkInput parses the bytes and hands the first
 * matching scenario to check. check validates, runs Schematron, builds a report-input DOM,
 * transforms it into the report and evaluates acceptMatch on the report. Input that is not
 * well-formed or matches nothing gives an UNDEFINED result without a report, and other failures
 * become IllegalStateException.
 */
package de.drametor.validationtool.impl;

import de.drametor.validationtool.api.AcceptRecommendation;
import de.drametor.validationtool.api.Check;
import de.drametor.validationtool.api.Input;
import de.drametor.validationtool.api.Result;
import de.drametor.validationtool.api.XmlError;
import de.drametor.validationtool.model.scenarios.NamespaceType;
import de.drametor.validationtool.model.scenarios.ResourceType;
import de.drametor.validationtool.model.scenarios.ScenarioType;
import de.drametor.validationtool.model.scenarios.Scenarios;
import de.drametor.validationtool.model.scenarios.ValidateWithSchematron;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathExecutable;
import net.sf.saxon.s9api.XPathSelector;

import org.oclc.purl.dsdl.svrl.SchematronOutput;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A Check built from a scenarios file. The first scenario whose match is true for a document is
 * run: its schemas, its Schematron stylesheets, then its report stylesheet on the report input;
 * acceptMatch on the report gives the recommendation.
 */
public class DefaultCheck implements Check {

    /**
     * Namespace of every element in the report-input document, written with the prefix in.
     */
    public static final String REPORT_INPUT_NS = "http://www.xoev.de/de/validator/framework/1/createreportinput";

    /**
     * Match expressions are compiled and documents wrapped through this one Processor, so both
     * belong to the same Saxon configuration; false asks for no licensed features.
     */
    private static final Processor PROCESSOR = new Processor(false);

    /**
     * Kept in file order, which is the priority order, because checkInput runs the first scenario
     * that matches.
     */
    private final List<CompiledScenario> scenarios = new ArrayList<CompiledScenario>();
    /**
     * Created once; each SVRL output gets a fresh Unmarshaller from it.
     */
    private final JAXBContext svrlContext;

    /**
     * Compiles every scenario of the file; schema and stylesheet locations are relative to it.
     */
    public DefaultCheck(URL scenariosFile) throws Exception {
        // The same URL later serves as the base for every relative resource location.
        Scenarios definition = (Scenarios) JAXBContext.newInstance(Scenarios.class).createUnmarshaller().unmarshal(scenariosFile);
        svrlContext = JAXBContext.newInstance(SchematronOutput.class);
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        TransformerFactoryImpl transformerFactory = new TransformerFactoryImpl();
        for (ScenarioType scenario : definition.getScenario()) {
            CompiledScenario compiled = new CompiledScenario();
            compiled.scenario = scenario;
            // A new compiler per scenario keeps one scenario's namespace prefixes out of another's
            // expressions.
            XPathCompiler xpath = PROCESSOR.newXPathCompiler();
            for (NamespaceType namespace : scenario.getNamespace()) {
                xpath.declareNamespace(namespace.getPrefix(), namespace.getValue());
            }
            compiled.match = xpath.compile(scenario.getMatch());
            // Without acceptMatch this stays null and check leaves the recommendation UNDEFINED.
            compiled.acceptMatch = scenario.getAcceptMatch() == null ? null : xpath.compile(scenario.getAcceptMatch());
            for (ResourceType schema : scenario.getValidateWithXmlSchema().getResource()) {
                compiled.schemas.add(schemaFactory.newSchema(new URL(scenariosFile, schema.getLocation())));
            }
            for (ValidateWithSchematron schematron : scenario.getValidateWithSchematron()) {
                compiled.schematrons.add(transformerFactory.newTemplates(
                        new StreamSource(new URL(scenariosFile, schematron.getResource().getLocation()).toString())));
            }
            // Compiled once here; each check takes a new Transformer from these Templates.
            compiled.report = transformerFactory.newTemplates(
                    new StreamSource(new URL(scenariosFile, scenario.getCreateReport().getResource().getLocation()).toString()));
            scenarios.add(compiled);
        }
    }

    @Override
    public Result checkInput(Input input) {
        try {
            Document document;
            try {
                document = newDocumentBuilder().parse(new ByteArrayInputStream(input.getContent()));
            } catch (SAXException notWellFormed) {
                // Not well-formed: no scenario, no report and UNDEFINED, the same result as when
                // no scenario matches.
                return new DefaultResult(new ReportInput(null), null, AcceptRecommendation.UNDEFINED);
            }
            // Once a scenario matches, the scenarios after it are not evaluated, even if they
            // would match too.
            for (CompiledScenario scenario : scenarios) {
                if (test(scenario.match, document)) {
                    return check(scenario, document, input);
                }
            }
            return new DefaultResult(new ReportInput(null), null, AcceptRecommendation.UNDEFINED);
        } catch (Exception e) {
            // Failures from validation or stylesheets are wrapped with the input name; a null
            // message shows as null.
            throw new IllegalStateException("Check of " + input.getName() + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * The steps run in this order because each one feeds the next: schema findings and Schematron
     * outputs fill the report input, the report is built from it, and acceptMatch reads the
     * report.
     */
    private DefaultResult check(CompiledScenario scenario, Document document, Input input) throws Exception {
        ReportInput reportInput = new ReportInput(scenario.scenario);
        Document in = newDocumentBuilder().newDocument();
        Element root = (Element) in.appendChild(in.createElementNS(REPORT_INPUT_NS, "in:createReportInput"));
        append(root, "scenario", scenario.scenario.getName());
        append(root, "documentReference", input.getName());

        // Every schema reports into the single list of reportInput, so the findings of several
        // schemas follow schema order.
        for (Schema schema : scenario.schemas) {
            List<XmlError> errors = reportInput.getSchemaViolations();
            Validator validator = schema.newValidator();
            validator.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                    errors.add(new XmlError(XmlError.Severity.SEVERITY_WARNING, e.getMessage()));
                }

                public void error(SAXParseException e) {
                    errors.add(new XmlError(XmlError.Severity.SEVERITY_ERROR, e.getMessage()));
                }

                // The finding is recorded before the rethrow, which ends validation against this
                // schema; warnings and errors let validation continue.
                public void fatalError(SAXParseException e) throws SAXException {
                    errors.add(new XmlError(XmlError.Severity.SEVERITY_FATAL_ERROR, e.getMessage()));
                    throw e;
                }
            });
            try {
                validator.validate(new DOMSource(document));
            } catch (SAXParseException fatal) {
                // already recorded by the error handler
            }
        }
        // Written after all schemas have run, each with a severity attribute holding the enum
        // name, for example SEVERITY_ERROR.
        for (XmlError error : reportInput.getSchemaViolations()) {
            append(root, "xmlSyntaxError", error.getMessage()).setAttribute("severity", error.getSeverity().name());
        }

        for (Templates schematron : scenario.schematrons) {
            DOMResult svrl = new DOMResult();
            // Each stylesheet reads the parsed input document, not the report input.
            schematron.newTransformer().transform(new DOMSource(document), svrl);
            // A DOMResult given no node receives a new Document from the transformer, so the cast
            // holds.
            Element output = ((Document) svrl.getNode()).getDocumentElement();
            reportInput.getSchematronResult().add((SchematronOutput) svrlContext.createUnmarshaller().unmarshal(output));
            // importNode makes a copy owned by the report-input document, because a node of
            // another document cannot be appended directly.
            root.appendChild(in.importNode(output, true));
        }

        DOMResult report = new DOMResult();
        // The report stylesheet sees only the report input, never the original document.
        scenario.report.newTransformer().transform(new DOMSource(in), report);
        Document reportDocument = (Document) report.getNode();
        AcceptRecommendation recommendation = AcceptRecommendation.UNDEFINED;
        if (scenario.acceptMatch != null) {
            // Evaluated on the report, not on the input: true gives ACCEPTABLE, false gives
            // REJECT.
            recommendation = test(scenario.acceptMatch, reportDocument) ? AcceptRecommendation.ACCEPTABLE : AcceptRecommendation.REJECT;
        }
        return new DefaultResult(reportInput, reportDocument, recommendation);
    }

    /**
     * Returns the new element so the caller can add attributes, as the severity loop does.
     */
    private static Element append(Element parent, String name, String text) {
        Element element = parent.getOwnerDocument().createElementNS(REPORT_INPUT_NS, "in:" + name);
        element.setTextContent(text);
        parent.appendChild(element);
        return element;
    }

    /**
     * Takes the XPath effective boolean value, so an empty result is false, a non-empty node
     * sequence is true and a boolean counts as itself.
     */
    private static boolean test(XPathExecutable xpath, Node node) throws SaxonApiException {
        XPathSelector selector = xpath.load();
        selector.setContextItem(PROCESSOR.newDocumentBuilder().wrap(node));
        return selector.effectiveBooleanValue();
    }

    /**
     * Builds a fresh builder for each use; it has to be namespace-aware so that match expressions
     * and schemas see element namespaces.
     */
    private static DocumentBuilder newDocumentBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Do not resolve external entities or DTDs of the input document
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Null leaves the parser's default handling in place, so a document that is not
        // well-formed still ends parsing with a SAXException, which checkInput catches.
        builder.setErrorHandler(null);
        return builder;
    }

    private static class CompiledScenario {
        ScenarioType scenario;
        XPathExecutable match;
        XPathExecutable acceptMatch;
        List<Schema> schemas = new ArrayList<Schema>();
        List<Templates> schematrons = new ArrayList<Templates>();
        Templates report;
    }
}
