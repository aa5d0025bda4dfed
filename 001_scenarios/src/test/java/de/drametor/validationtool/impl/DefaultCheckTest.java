/*
 * Runs DefaultCheck on the /check/scenarios.xml test resource with small inline documents. It
 * covers one document that breaks both schema and Schematron, one that acceptMatch accepts, and
 * the two ways to end up with no scenario: a foreign namespace and XML that is not well-formed.
 */
package de.drametor.validationtool.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.drametor.validationtool.api.AcceptRecommendation;
import de.drametor.validationtool.api.InputFactory;
import de.drametor.validationtool.api.XmlError;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.oclc.purl.dsdl.svrl.FailedAssert;

class DefaultCheckTest {

    /**
     * Built anew for each test under JUnit's default per-method lifecycle.
     */
    private final DefaultCheck check = new DefaultCheck(getClass().getResource("/check/scenarios.xml"));

    /**
     * Exists only because the field initializer throws a checked exception, which Java requires
     * every constructor to declare.
     */
    DefaultCheckTest() throws Exception {
    }

    private DefaultResult check(String xml) throws Exception {
        // The cast is needed because getReportInput exists only on DefaultResult; every input is
        // reported under the name in.xml.
        return (DefaultResult) check.checkInput(InputFactory.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "in.xml"));
    }

    @Test
    void runsTheMatchedScenarioEndToEnd() throws Exception {
        DefaultResult result = check("<doc xmlns='urn:test'><other/></doc>");

        assertEquals("Test document", result.getReportInput().getScenario().getName());
        assertEquals(XmlError.Severity.SEVERITY_ERROR, result.getSchemaViolations().get(0).getSeverity());
        FailedAssert failed = result.getSchematronResult().get(0).getFailedAsserts().get(0);
        assertEquals("ID-1", failed.getId());
        assertEquals("fatal", failed.getFlag());
        assertEquals(1, result.getSchematronResult().get(0).getFiredRules().size());
        // The \s* parts tolerate whitespace that the report stylesheet may put between the tags.
        assertTrue(result.extractHtmlAsString().get(0).matches("<html xmlns=\"http://www.w3.org/1999/xhtml\">\\s*<p>Test document</p>\\s*</html>"));
        assertEquals(AcceptRecommendation.REJECT, result.getAcceptRecommendation());
    }

    @Test
    void acceptMatchTrueIsAcceptable() throws Exception {
        DefaultResult result = check("<doc xmlns='urn:test'><id>1</id></doc>");

        assertTrue(result.getSchemaViolations().isEmpty());
        assertEquals(AcceptRecommendation.ACCEPTABLE, result.getAcceptRecommendation());
    }

    @Test
    void noScenarioForOtherOrBrokenXml() throws Exception {
        // The second string lacks its end tag, so parsing fails, while the first parses but
        // matches no scenario; both must give the same empty result.
        for (String xml : new String[] { "<doc xmlns='urn:other'/>", "<doc xmlns='urn:test'>" }) {
            DefaultResult result = check(xml);
            assertNull(result.getReportInput().getScenario());
            assertNull(result.getReport());
            assertTrue(result.extractHtmlAsString().isEmpty());
            assertEquals(AcceptRecommendation.UNDEFINED, result.getAcceptRecommendation());
        }
    }
}
