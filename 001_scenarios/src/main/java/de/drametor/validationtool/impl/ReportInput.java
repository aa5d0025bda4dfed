package de.drametor.validationtool.impl;

import de.drametor.validationtool.api.XmlError;
import de.drametor.validationtool.model.scenarios.ScenarioType;

import java.util.ArrayList;
import java.util.List;

import org.oclc.purl.dsdl.svrl.SchematronOutput;

/**
 * What the report is made from: the matched scenario (null when none matched), the schema
 * findings and the Schematron outputs.
 */
public class ReportInput {

    private final ScenarioType scenario;
    /**
     * Both lists are filled after construction and handed out live, so callers see and share the
     * same lists.
     */
    private final List<XmlError> schemaViolations = new ArrayList<XmlError>();
    private final List<SchematronOutput> schematronResult = new ArrayList<SchematronOutput>();

    /**
     * A null scenario marks a document that did not parse or matched no scenario.
     */
    public ReportInput(ScenarioType scenario) {
        this.scenario = scenario;
    }

    public ScenarioType getScenario() {
        return scenario;
    }

    public List<XmlError> getSchemaViolations() {
        return schemaViolations;
    }

    public List<SchematronOutput> getSchematronResult() {
        return schematronResult;
    }
}
