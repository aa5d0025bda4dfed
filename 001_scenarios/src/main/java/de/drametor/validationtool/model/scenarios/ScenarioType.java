package de.drametor.validationtool.model.scenarios;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Field access means JAXB binds the annotated fields directly and ignores the getters and setters,
 * so logic added to an accessor is bypassed when unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScenarioType",
        namespace = "http://www.xoev.de/de/validator/framework/1/scenarios",
        propOrder = { "name", "description", "namespace", "match", "validateWithXmlSchema", "validateWithSchematron", "createReport", "acceptMatch" })
public class ScenarioType implements Serializable {

    // A fixed serial version keeps serialized instances readable after fields are added; changing
    // it makes previously serialized data fail to deserialize.
    private final static long serialVersionUID = -1L;
    // The collapsed-string adapter trims the name and folds inner whitespace runs to single
    // spaces, matching the XML Schema token type, so "  a   b " is read as "a b".
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String name;
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
    protected DescriptionType description;
    // Every element lives in the scenarios namespace; an element in a different namespace does not
    // bind to any of these fields.
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
    protected List<NamespaceType> namespace;
    // Required only in the schema: JAXB unmarshalling does not enforce it, so match can still be
    // null unless the input is schema-validated.
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios",
            required = true)
    protected String match;
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios",
            required = true)
    protected ValidateWithXmlSchema validateWithXmlSchema;
    // Repeated element bound as a list; entries keep document order.
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
    protected List<ValidateWithSchematron> validateWithSchematron;
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios",
            required = true)
    protected CreateReportType createReport;
    // Optional, so null means no acceptMatch element was given.
    @XmlElement(namespace = "http://www.xoev.de/de/validator/framework/1/scenarios")
    protected String acceptMatch;

    /**
     * Ruft den Wert der name-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Legt den Wert der name-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Ruft den Wert der description-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link DescriptionType }
     *
     */
    public DescriptionType getDescription() {
        return description;
    }

    /**
     * Legt den Wert der description-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link DescriptionType }
     *
     */
    public void setDescription(DescriptionType value) {
        this.description = value;
    }

    /**
     * Gets the value of the namespace property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the namespace property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNamespace().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NamespaceType }
     *
     *
     */
    public List<NamespaceType> getNamespace() {
        // Created lazily because JAXB leaves the field null when the document has no namespace
        // elements, so callers always get a list and never null; an empty list means no namespaces
        // were declared.
        if (namespace == null) {
            namespace = new ArrayList<NamespaceType>();
        }
        return this.namespace;
    }

    /**
     * Ruft den Wert der match-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMatch() {
        return match;
    }

    /**
     * Legt den Wert der match-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMatch(String value) {
        this.match = value;
    }

    /**
     * Ruft den Wert der validateWithXmlSchema-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link ValidateWithXmlSchema }
     *
     */
    public ValidateWithXmlSchema getValidateWithXmlSchema() {
        return validateWithXmlSchema;
    }

    /**
     * Legt den Wert der validateWithXmlSchema-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link ValidateWithXmlSchema }
     *
     */
    public void setValidateWithXmlSchema(ValidateWithXmlSchema value) {
        this.validateWithXmlSchema = value;
    }

    /**
     * Gets the value of the validateWithSchematron property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the validateWithSchematron property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getValidateWithSchematron().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ValidateWithSchematron }
     *
     *
     */
    public List<ValidateWithSchematron> getValidateWithSchematron() {
        // Same lazy creation as for namespace: an absent validateWithSchematron element yields an
        // empty list rather than null, so callers can iterate without a null check.
        if (validateWithSchematron == null) {
            validateWithSchematron = new ArrayList<ValidateWithSchematron>();
        }
        return this.validateWithSchematron;
    }

    /**
     * Ruft den Wert der createReport-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link CreateReportType }
     *
     */
    public CreateReportType getCreateReport() {
        return createReport;
    }

    /**
     * Legt den Wert der createReport-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link CreateReportType }
     *
     */
    public void setCreateReport(CreateReportType value) {
        this.createReport = value;
    }

    /**
     * Ruft den Wert der acceptMatch-Eigenschaft ab.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAcceptMatch() {
        return acceptMatch;
    }

    /**
     * Legt den Wert der acceptMatch-Eigenschaft fest.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAcceptMatch(String value) {
        this.acceptMatch = value;
    }
}
