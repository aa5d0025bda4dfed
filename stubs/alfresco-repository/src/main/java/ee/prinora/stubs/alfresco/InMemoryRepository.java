/*
 * Stand-in for the Alfresco repository behind ServiceRegistry: nodes held in memory, each with
 * its content, mimetype and aspects, so that a module's code runs without the host.
 */
package ee.prinora.stubs.alfresco;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.alfresco.service.ServiceRegistry;
import org.alfresco.service.cmr.repository.ContentReader;
import org.alfresco.service.cmr.repository.ContentService;
import org.alfresco.service.cmr.repository.NodeRef;
import org.alfresco.service.cmr.repository.NodeService;
import org.alfresco.service.namespace.QName;

public class InMemoryRepository implements ServiceRegistry, NodeService, ContentService {

    private record Node(byte[] content, String mimetype, Set<QName> aspects) {
    }

    private final Map<NodeRef, Node> nodes = new HashMap<>();

    public NodeRef addNode(byte[] content, String mimetype, QName... aspects) {
        NodeRef nodeRef = new NodeRef("workspace://SpacesStore/" + UUID.randomUUID());
        nodes.put(nodeRef, new Node(content, mimetype, Set.of(aspects)));
        return nodeRef;
    }

    @Override
    public NodeService getNodeService() {
        return this;
    }

    @Override
    public ContentService getContentService() {
        return this;
    }

    @Override
    public boolean exists(NodeRef nodeRef) {
        return nodes.containsKey(nodeRef);
    }

    @Override
    public boolean hasAspect(NodeRef nodeRef, QName aspectQName) {
        // An unknown NodeRef throws NullPointerException here, while Alfresco's NodeService throws
        // InvalidNodeRefException.
        return nodes.get(nodeRef).aspects().contains(aspectQName);
    }

    @Override
    public ContentReader getReader(NodeRef nodeRef, QName propertyQName) {
        // propertyQName is ignored here, while Alfresco reads the named content property.
        Node node = nodes.get(nodeRef);
        if (node == null || node.content() == null) {
            return null;
        }
        return new ContentReader() {
            public InputStream getContentInputStream() {
                return new ByteArrayInputStream(node.content());
            }

            public String getMimetype() {
                return node.mimetype();
            }
        };
    }
}
