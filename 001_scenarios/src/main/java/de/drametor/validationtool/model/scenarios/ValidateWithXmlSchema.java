/*
 * JAXB binding listing a scenario's XML Schemas; DefaultCheck compiles each into its own Schema
 * and validates a matched document against all of them in turn.
 */
package de.drametor.validationtool.model.scenarios;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The schemas that a matched document is validated against.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateWithXmlSchema", namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
public class ValidateWithXmlSchema implements Serializable {

    private final static long serialVersionUID = -1L;
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios", required = true)
    protected List<ResourceType> resource;

    public List<ResourceType> getResource() {
        // Created lazily, so an element without resource children gives an empty list and no
        // schema validation runs.
        if (resource == null) {
            resource = new ArrayList<ResourceType>();
        }
        return this.resource;
    }
}
