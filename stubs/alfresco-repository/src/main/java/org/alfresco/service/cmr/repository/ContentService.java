/* Stand-in for the Alfresco repository API: only the members that 003_prinora calls. */
package org.alfresco.service.cmr.repository;

import org.alfresco.service.namespace.QName;

public interface ContentService {

    /** The reader of the node's content property, or null when it has none. */
    ContentReader getReader(NodeRef nodeRef, QName propertyQName);
}
