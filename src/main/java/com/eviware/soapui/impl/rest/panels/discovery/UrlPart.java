package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.support.UISupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A part of the discovered URLs' paths in the discovery tree: its child parts and the requests made to it. A part is
 * in the tree (included) only while an included request lies below it; its count is the number of those requests.
 */
class UrlPart extends DefaultMutableTreeNode implements DiscoveryNode {
    final Map<String, UrlPart> childParts = new TreeMap<String, UrlPart>();
    final List<RequestNode> requestNodes = new ArrayList<RequestNode>();
    boolean included = false;
    private final UrlPart parentPart;
    private int count;

    UrlPart(String name, UrlPart parentPart) {
        super(name);
        this.parentPart = parentPart;
    }

    /**
     * Puts this part into its parent's node, after the included parts that come before it, and so up to the root.
     */
    void makeSureVisible() {
        if (included || parentPart == null) {
            return;
        }

        int i = 0;
        for (UrlPart sibling : parentPart.childParts.values()) {
            if (sibling == this) {
                break;
            }
            if (sibling.included) {
                i++;
            }
        }
        parentPart.insert(this, i);
        included = true;
        parentPart.makeSureVisible();
    }

    void modifyCount(int delta) {
        count += delta;
        if (parentPart != null) {
            parentPart.modifyCount(delta);
        }
    }

    /**
     * Takes this part (and so its parents) out of the tree when nothing below it is included any more.
     */
    void removeIfNoVisibleChildren() {
        if (included && getChildCount() == 0 && parentPart != null) {
            removeFromParent();
            included = false;
            parentPart.removeIfNoVisibleChildren();
        }
    }

    @Override
    public int countRequests() {
        return count;
    }

    @Override
    public void addDiscoveredRequestTo(Map<DiscoveredRequest, Object> result) {
        for (int c = 0; c < getChildCount(); c++) {
            ((DiscoveryNode) getChildAt(c)).addDiscoveredRequestTo(result);
        }
    }

    @Override
    public Icon getIcon() {
        return UISupport.createImageIcon("/folder.png");
    }
}
