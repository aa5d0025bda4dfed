package de.drametor.validationtool.api;

import java.util.List;

import org.oclc.purl.dsdl.svrl.SchematronOutput;
import org.w3c.dom.Document;

/**
 * The outcome of a check: the findings, the report and the recommendation drawn from it.
 */
public interface Result {

    List<XmlError> getSchemaViolations();

    List<SchematronOutput> getSchematronResult();

    /**
     * Null when the document did not parse or no scenario matched.
     */
    Document getReport();

    AcceptRecommendation getAcceptRecommendation();

    List<String> extractHtmlAsString();
}
