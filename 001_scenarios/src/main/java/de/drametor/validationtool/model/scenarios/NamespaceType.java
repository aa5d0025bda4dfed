/*
 * JAXB binding for a namespace declaration, where the element text becomes the URI and the prefix
 * attribute the prefix. DefaultCheck declares each pair on the scenario's XPath compiler, so match
 * and acceptMatch can use that prefix.
 */
package de.drametor.validationtool.model.scenarios;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A namespace URI bound to the prefix that match and acceptMatch use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NamespaceType", namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
public class NamespaceType implements Serializable {

    private final static long serialVersionUID = -1L;
    @XmlValue
    protected String value;
    @XmlAttribute(name = "prefix", required = true)
    protected String prefix;

    public String getValue() {
        return value;
    }

    public String getPrefix() {
        return prefix;
    }
}
