/* Stand-in for the Alfresco repository API: only the members that 003_prinora calls. */
package org.alfresco.model;

import org.alfresco.service.namespace.QName;

public interface ContentModel {

    QName PROP_CONTENT = QName.createQName("http://www.alfresco.org/model/content/1.0", "content");
}
