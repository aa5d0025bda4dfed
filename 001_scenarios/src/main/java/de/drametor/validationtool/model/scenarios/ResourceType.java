/*
 * JAXB binding for a reference to a schema or stylesheet, with name and location read as child
 * elements in that order.
 */
package de.drametor.validationtool.model.scenarios;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A schema or stylesheet, its location relative to the scenarios file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResourceType", namespace = "http://www.xoev.de/de/validator/framework/1/scenarios", propOrder = { "name", "location" })
public class ResourceType implements Serializable {

    private final static long serialVersionUID = -1L;
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios", required = true)
    protected String name;
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios", required = true)
    protected String location;

    public String getName() {
        return name;
    }

    // DefaultCheck passes this to new URL(scenariosFile, location), so a relative xsd/a.xsd beside
    // file:/x/scenarios.xml resolves to file:/x/xsd/a.xsd.
    public String getLocation() {
        return location;
    }
}
