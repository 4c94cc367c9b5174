/*
 * Drag-and-drop handler for dropping one REST resource onto another, either copying it into the
 * target or reordering it before or after the target among its siblings. A copy goes through
 * MultiRestResourceCopyAction. A move shifts the source's index in the shared parent resource's
 * child list or, for top-level resources, in the service's list. A move is allowed only between
 * resources that share a parent and a service. Every move first passes through
 * cancelResourceOrderingIfEnabled, which may ask the user to switch off the ORDER_REST_RESOURCES
 * setting.
 */
package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.actions.multi.project.MultiRestResourceCopyAction;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

public class RESTResourceToRESTResourceDropHandler extends AbstractAfterModelItemDropHandler<RestResource, RestResource> {
    public static final MessageSupport messages = MessageSupport.getMessages(RESTResourceToRESTResourceDropHandler.class);
    private static final String COPY_MESSAGES_HELP_ID = "RESTResourceToRESTResourceDropHandler.messages.help.copy";
    private static final String MOVE_AFTER_MESSAGES_HELP_ID = "RESTResourceToRESTResourceDropHandler.messages.help.move.after";
    private static final String MOVE_BEFORE_MESSAGES_HELP_ID = "RESTResourceToRESTResourceDropHandler.messages.help.move.before";

    public RESTResourceToRESTResourceDropHandler() {
        super(RestResource.class, RestResource.class);
    }

    @Override
    public boolean canCopyAfter(RestResource restResource, RestResource restResource2) {
        // Copy is refused when the target, or any resource above it, has the source's id, so a
        // resource is never copied beneath itself. For example, dragging A onto its child B checks
        // B and then A, finds A's id, and returns false.
        return !findParentResourceById(restResource.getId(), restResource2);
    }

    /**
     * Walks up the parent chain from resource, comparing ids with equals rather than object
     * identity. It returns false once it passes a top-level resource, one with a null parent,
     * without a match.
     */
    private boolean findParentResourceById(String id, RestResource resource) {
        if (resource.getId().equals(id)) {
            return true;
        }
        if (resource.getParentResource() != null) {
            return findParentResourceById(id, resource.getParentResource());
        }
        return false;
    }

    @Override
    public boolean canMoveAfter(RestResource restResource, RestResource restResource2) {
        return canMove(restResource, restResource2);
    }

    @Override
    public boolean canMoveBefore(RestResource restResource, RestResource restResource2) {
        return canMove(restResource, restResource2);
    }

    private boolean canMove(RestResource restResource, RestResource restResource2) {
        // Parents and services are compared by reference, so two top-level resources (both with
        // null parents) in the same service count as siblings and may be reordered.
        if (restResource.getParentResource() == restResource2.getParentResource()
                && restResource.getService() == restResource2.getService()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean copyAfter(RestResource restResource, RestResource restResource2) {
        new MultiRestResourceCopyAction().perform(new ModelItem[]{restResource}, restResource2);
        return true;
    }

    @Override
    public boolean moveAfter(RestResource restResource, RestResource restResource2) {
        return move(restResource, restResource2, true);
    }

    @Override
    public boolean moveBefore(RestResource restResource, RestResource restResource2) {
        return move(restResource, restResource2, false);
    }

    private boolean move(RestResource restResource, RestResource restResource2, boolean after) {
        // If the user declines the ordering dialog, nothing moves and the drop reports failure.
        if (!cancelResourceOrderingIfEnabled()) {
            return false;
        }

        RestResource parentResource = restResource2.getParentResource();
        if (parentResource != null) {
            // Both indexes come from the target's parent list, which holds the source only because
            // canMove required a shared parent. moveChildResource takes the offset newIndex -
            // oldIndex, so an old index of 1 and an adjusted index of 3 give a shift of 2.
            int oldIndex = parentResource.getChildResourceList().indexOf(restResource);
            int newIndex = adjustTargetIndex(oldIndex, parentResource.getChildResourceList().indexOf(restResource2), after);
            parentResource.moveChildResource(oldIndex, newIndex - oldIndex);
        } else {
            RestService restService = restResource2.getService();
            // Top-level sources from another service are rejected here as well, returning false
            // without moving anything.
            if (restResource.getService() != restService) {
                return false;
            }

            // Top-level resources are positioned by their index in the service's operation list,
            // and moveResource likewise receives a relative offset rather than an absolute index.
            int oldIndex = restService.getOperationList().indexOf(restResource);
            int newIndex = adjustTargetIndex(oldIndex, restService.getOperationList().indexOf(restResource2), after);
            restService.moveResource(oldIndex, newIndex - oldIndex);
        }
        return true;
    }

    @Override
    public String getCopyAfterInfo(RestResource restResource, RestResource restResource2) {
        return String.format(messages.get(COPY_MESSAGES_HELP_ID), restResource.getName(), restResource2.getName());
    }

    @Override
    public String getMoveAfterInfo(RestResource restResource, RestResource restResource2) {
        return String.format(messages.get(MOVE_AFTER_MESSAGES_HELP_ID), restResource.getName(), restResource2.getName());
    }

    @Override
    String getMoveBeforeInfo(RestResource restResource, RestResource restResource2) {
        return String.format(messages.get(MOVE_BEFORE_MESSAGES_HELP_ID), restResource.getName(), restResource2.getName());
    }

    /**
     * Returns true with no dialog when ORDER_REST_RESOURCES is off. When it is on, the method asks
     * for confirmation: a refusal returns false, and an acceptance turns the setting off and
     * returns true. Later moves therefore skip the dialog while the setting stays off.
     */
    public static boolean cancelResourceOrderingIfEnabled() {
        if (SoapUI.getSettings().getBoolean(UISettings.ORDER_REST_RESOURCES)) {
            if (!UISupport.confirm(messages.get("RESTResourceToRESTResourceDropHandler.MoveResource.OrderingDialog.Message"), messages.get("RESTResourceToRESTResourceDropHandler.MoveResource.OrderingDialog.Title"))) {
                return false;
            } else {
                SoapUI.getSettings().setBoolean(UISettings.ORDER_REST_RESOURCES, false);
            }
        }
        return true;
    }
}
