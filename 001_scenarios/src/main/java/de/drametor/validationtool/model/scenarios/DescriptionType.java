/*
 * JAXB binding that keeps description content mixed. Text runs arrive as Strings, and child
 * elements, read through XmlAnyElement without lax, arrive as DOM Elements, all in one list in
 * document order.
 */
package de.drametor.validationtool.model.scenarios;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * Free text describing a scenario, kept as mixed content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DescriptionType", namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
public class DescriptionType implements Serializable {

    private final static long serialVersionUID = -1L;
    @XmlMixed
    @XmlAnyElement
    protected List<Object> content;
}
