package org.oclc.purl.dsdl.svrl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A rule whose context matched; its flag marks the level of what it found.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FiredRule {

    /**
     * Null when the attribute is absent; other attributes of the element are not bound.
     */
    @XmlAttribute(name = "flag")
    protected String flag;

    public String getFlag() {
        return flag;
    }
}
