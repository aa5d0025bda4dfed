/*
 * Root JAXB binding of a scenarios file; the scenario list keeps file order, which DefaultCheck
 * uses as priority when several scenarios match.
 */
package de.drametor.validationtool.model.scenarios;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element of a scenarios file: the scenarios in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "scenarios", namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
public class Scenarios {

    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
    protected List<ScenarioType> scenario;

    public List<ScenarioType> getScenario() {
        // Created on the first call, so a file without scenario elements yields an empty live list
        // rather than null.
        if (scenario == null) {
            scenario = new ArrayList<ScenarioType>();
        }
        return this.scenario;
    }
}
