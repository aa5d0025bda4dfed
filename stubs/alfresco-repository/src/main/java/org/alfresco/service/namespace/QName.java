/* Stand-in for the Alfresco repository API: only the members that 003_prinora calls. */
package org.alfresco.service.namespace;

import java.util.Objects;

public final class QName {

    private final String namespaceURI;
    private final String localName;

    private QName(String namespaceURI, String localName) {
        this.namespaceURI = namespaceURI;
        this.localName = localName;
    }

    public static QName createQName(String namespaceURI, String localName) {
        return new QName(namespaceURI, localName);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QName && ((QName) other).namespaceURI.equals(namespaceURI) && ((QName) other).localName.equals(localName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespaceURI, localName);
    }

    @Override
    public String toString() {
        return "{" + namespaceURI + "}" + localName;
    }
}
