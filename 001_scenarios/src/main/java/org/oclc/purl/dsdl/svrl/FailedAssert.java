package org.oclc.purl.dsdl.svrl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An assert that did not hold, with its rule id, its flag (fatal, warning, ...) and its text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FailedAssert {

    /**
     * Plain SVRL attributes. The text comes from the svrl:text child element.
     */
    @XmlAttribute(name = "id")
    protected String id;
    /**
     * Values depend on the Schematron; the tests expect "fatal".
     */
    @XmlAttribute(name = "flag")
    protected String flag;
    @XmlElement(name = "text", namespace = "http://purl.oclc.org/dsdl/svrl")
    protected String text;

    public String getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public String getText() {
        return text;
    }
}
