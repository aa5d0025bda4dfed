/* Stand-in for the Alfresco repository API: only the members that 003_prinora calls. */
package org.alfresco.service;

import org.alfresco.service.cmr.repository.ContentService;
import org.alfresco.service.cmr.repository.NodeService;

public interface ServiceRegistry {

    NodeService getNodeService();

    ContentService getContentService();
}
