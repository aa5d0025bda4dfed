/*
 * JAXB binding for one Schematron step of a scenario. Its resource locates an XSLT stylesheet that
 * DefaultCheck compiles once and runs on each matched document, then unmarshals the SVRL it writes
 * into a SchematronOutput.
 */
package de.drametor.validationtool.model.scenarios;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A Schematron stylesheet (XSLT writing SVRL) run on a matched document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateWithSchematron", namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
public class ValidateWithSchematron implements Serializable {

    private final static long serialVersionUID = -1L;
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios", required = true)
    protected ResourceType resource;

    public ResourceType getResource() {
        return resource;
    }
}
