/*
 * JAXB root binding for an SVRL schematron-output element that maps only fired-rule and
 * failed-assert children; JAXB skips other SVRL content when unmarshalling.
 */
package org.oclc.purl.dsdl.svrl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The SVRL output of one Schematron stylesheet: the rules that fired and the asserts that failed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "schematron-output", namespace = "http://purl.oclc.org/dsdl/svrl")
public class SchematronOutput {

    /**
     * Initialised here so both lists are empty, not null, when an output has no such children; the
     * getters return these live lists.
     */
    @XmlElement(name = "fired-rule", namespace = "http://purl.oclc.org/dsdl/svrl")
    protected List<FiredRule> firedRules = new ArrayList<FiredRule>();
    @XmlElement(name = "failed-assert", namespace = "http://purl.oclc.org/dsdl/svrl")
    protected List<FailedAssert> failedAsserts = new ArrayList<FailedAssert>();

    public List<FiredRule> getFiredRules() {
        return firedRules;
    }

    public List<FailedAssert> getFailedAsserts() {
        return failedAsserts;
    }
}
