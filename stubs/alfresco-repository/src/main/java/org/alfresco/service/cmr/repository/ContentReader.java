/* Stand-in for the Alfresco repository API: only the members that 003_prinora calls. */
package org.alfresco.service.cmr.repository;

import java.io.InputStream;

public interface ContentReader {

    InputStream getContentInputStream();

    String getMimetype();
}
