/* Stand-in for the Alfresco repository API: only the members that 003_prinora calls. */
package org.alfresco.service.cmr.repository;

import org.alfresco.service.namespace.QName;

public interface NodeService {

    boolean exists(NodeRef nodeRef);

    boolean hasAspect(NodeRef nodeRef, QName aspectQName);
}
