/* Stand-in for the Alfresco repository API: only the members that 003_prinora calls. */
package org.alfresco.service.cmr.repository;

/** A node reference such as workspace://SpacesStore/ID. */
public final class NodeRef {

    private final String nodeRef;

    /**
     * Any string is accepted here. Alfresco's NodeRef throws MalformedNodeRefException when the
     * string lacks a slash.
     */
    public NodeRef(String nodeRef) {
        this.nodeRef = nodeRef;
    }

    public String getId() {
        return nodeRef.substring(nodeRef.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NodeRef && ((NodeRef) other).nodeRef.equals(nodeRef);
    }

    @Override
    public int hashCode() {
        return nodeRef.hashCode();
    }

    @Override
    public String toString() {
        return nodeRef;
    }
}
