/*
 * Holds what DefaultCheck produced and answers the Result queries from it. Schema violations and
 * Schematron outputs are the live lists of the ReportInput, and the report and recommendation are
 * returned as given. Only extractHtmlAsString computes anything.
 */
package de.drametor.validationtool.impl;

import de.drametor.validationtool.api.AcceptRecommendation;
import de.drametor.validationtool.api.Result;
import de.drametor.validationtool.api.XmlError;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.oclc.purl.dsdl.svrl.SchematronOutput;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The result of DefaultCheck: the report input, the report document (null when no scenario
 * matched) and the recommendation.
 */
public class DefaultResult implements Result {

    private final ReportInput reportInput;
    private final Document report;
    private final AcceptRecommendation acceptRecommendation;

    public DefaultResult(ReportInput reportInput, Document report, AcceptRecommendation acceptRecommendation) {
        this.reportInput = reportInput;
        this.report = report;
        this.acceptRecommendation = acceptRecommendation;
    }

    /**
     * Not part of Result; callers cast to DefaultResult to reach the matched scenario.
     */
    public ReportInput getReportInput() {
        return reportInput;
    }

    @Override
    public List<XmlError> getSchemaViolations() {
        return reportInput.getSchemaViolations();
    }

    @Override
    public List<SchematronOutput> getSchematronResult() {
        return reportInput.getSchematronResult();
    }

    @Override
    public Document getReport() {
        return report;
    }

    @Override
    public AcceptRecommendation getAcceptRecommendation() {
        return acceptRecommendation;
    }

    /**
     * Each XHTML html element of the report, serialized; empty without a report.
     */
    @Override
    public List<String> extractHtmlAsString() {
        List<String> htmls = new ArrayList<String>();
        // Without a report, for example when no scenario matched, the list is empty rather than an
        // error.
        if (report == null) {
            return htmls;
        }
        // Finds html elements in the XHTML namespace at any depth; an html element in no namespace
        // is not found.
        NodeList elements = report.getElementsByTagNameNS("http://www.w3.org/1999/xhtml", "html");
        try {
            // One serializer is reused for every element, and each element is written to its own
            // StringWriter.
            Transformer serializer = TransformerFactory.newDefaultInstance().newTransformer();
            // Without the XML declaration, each string starts directly with the html tag.
            serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            for (int i = 0; i < elements.getLength(); i++) {
                StringWriter html = new StringWriter();
                serializer.transform(new DOMSource(elements.item(i)), new StreamResult(html));
                htmls.add(html.toString());
            }
        } catch (TransformerException e) {
            // Wraps the checked exception so the Result signature needs no throws clause.
            throw new IllegalStateException(e);
        }
        return htmls;
    }
}
