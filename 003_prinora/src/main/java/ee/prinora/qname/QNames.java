/*
 * Holds the namespace URI and prefix of the XRechnung content model, and builds from that URI the
 * QNames for one document type, three properties and one aspect, so other code can refer to model
 * elements through these constants.
 */
package ee.prinora.qname;

import org.alfresco.service.namespace.QName;

/**
 * QNames for *-model.xml and its custom elements.
 */
public class QNames {

    //
    // NAMESPACES
    //

public static final String XRECHNUNG_MODEL_URI = "http://www.prinora.ee/model/xrechnung/1.0";

    /**
     * No QName below uses the prefix; each one is built from the URI alone.
     */
    public static final String XRECHNUNG_MODEL_PREFIX = "xr";


//
// QNAMES
//

    // TYPES

    public static final QName TYPE_XRECHNUNG_DOCUMENT = QName.createQName(XRECHNUNG_MODEL_URI, "xrechnungDocument");

    // PROPERTIES

    public static final QName PROP_DIGITAL_INVOICE_PROFILE = QName.createQName(XRECHNUNG_MODEL_URI, "digitalInvoiceProfile");

    public static final QName PROP_DIGITAL_INVOICE_PROFILE_DESC_SHORT = QName.createQName(XRECHNUNG_MODEL_URI, "digitalInvoiceProfileDescShort");

    public static final QName PROP_IS_DIGITAL_INVOICE = QName.createQName(XRECHNUNG_MODEL_URI, "isDigitalInvoice");

    // ASPECTS

    public static final QName ASPECT_XRECHNUNG_METADATA = QName.createQName(XRECHNUNG_MODEL_URI, "xrechnungMetadata");
}
