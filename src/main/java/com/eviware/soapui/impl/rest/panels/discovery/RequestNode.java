/*
 * Leaf tree node for one discovered request, labelled with its HTTP method and response base
 * types. sync keeps the node attached to its UrlPart only while the request's filter mode is
 * INCLUDED, placing it among the visible siblings and updating the parent's request count.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.support.UISupport;

import java.util.Map;

import javax.mail.internet.ContentType;
import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

class RequestNode extends DefaultMutableTreeNode implements DiscoveryNode {
    /**
     * Shared placeholder value: the result map is used as a set of included requests, so only its
     * keys matter.
     */
    private static final Object MARKER = new Object();
    private DiscoveredRequest discoveredRequest;
    /**
     * True only while the node is attached to urlPart; countRequests and addDiscoveredRequestTo
     * report nothing when it is false.
     */
    boolean included = false;
    UrlPart urlPart;

    RequestNode(DiscoveredRequest discoveredRequest, UrlPart parent) {
        super(buildLabel(discoveredRequest));
        this.discoveredRequest = discoveredRequest;
        this.urlPart = parent;
    }

    /**
     * Example: a GET whose responses carry "application/json; charset=utf-8" and "text/xml" gets
     * the label "GET [application/json, text/xml]"; with no content types it is "GET []".
     */
    private static String buildLabel(DiscoveredRequest discoveredRequest) {
        StringBuilder sb = new StringBuilder();
        sb.append(discoveredRequest.getRequestMethod().toString());
        sb.append(" [");
        boolean firstTime = true;
        for (ContentType contentType : discoveredRequest.getResponseContentTypes()) {
            if (!firstTime) {
                sb.append(',').append(' ');
            } else {
                firstTime = false;
            }

            sb.append(contentType.getBaseType());
        }
        sb.append(']');

        return sb.toString();
    }

    public DiscoveredRequest getDiscoveredRequest() {
        return discoveredRequest;
    }

    @Override
    public int countRequests() {
        return included ? 1 : 0;
    }

    @Override
    public void addDiscoveredRequestTo(Map<DiscoveredRequest, Object> result) {
        if (included) {
            result.put(discoveredRequest, MARKER);
        }
    }

    @Override
    public Icon getIcon() {
        return UISupport.createImageIcon("/rest_request.png");
    }

    public void sync() {
        if (discoveredRequest.getFilterMode().equals(DiscoveredRequest.FilterMode.INCLUDED)) {
            if (!included) {

                // The insert index counts every included child part, which come first, plus the
                // included request nodes listed before this one in urlPart.requestNodes. Two
                // included parts and one earlier included request give index 3, keeping the
                // original order.
                int i = 0;
                for (UrlPart sibling : urlPart.childParts.values()) {
                    if (sibling.included) {
                        i++;
                    }
                }

                for (RequestNode sibling : urlPart.requestNodes) {
                    if (sibling == this) {
                        break;
                    }
                    if (sibling.included) {
                        i++;
                    }
                }
                urlPart.insert(this, i);
                included = true;
                urlPart.makeSureVisible();
                urlPart.modifyCount(1);
            }
        } else {
            if (included) {
                // The node is detached before the parent checks for visible children, so the
                // parent sees this node already gone.
                removeFromParent();
                included = false;
                urlPart.removeIfNoVisibleChildren();
                urlPart.modifyCount(-1);
            }
        }
    }
}
