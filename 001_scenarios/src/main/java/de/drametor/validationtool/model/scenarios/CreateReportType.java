/*
 * JAXB binding, filled through its fields, for a scenario's createReport element: one resource
 * whose location DefaultCheck resolves against the scenarios file and compiles into the stylesheet
 * that turns the report input into the report.
 */
package de.drametor.validationtool.model.scenarios;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The stylesheet that turns the report input into the report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateReportType", namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
public class CreateReportType implements Serializable {

    private final static long serialVersionUID = -1L;
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios", required = true)
    protected ResourceType resource;

    public ResourceType getResource() {
        return resource;
    }
}
