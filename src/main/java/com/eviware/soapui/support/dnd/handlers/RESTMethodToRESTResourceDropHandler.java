/*
 * Drag-and-drop handler for dropping a REST method onto a REST resource. Only the move gesture is
 * offered; performing it passes the method to MultiRestMethodCopyAction with the resource as the
 * target. Copy is refused throughout: canCopyAfter and copyAfter both return false, and no copy
 * hint is given.
 */
package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.impl.actions.multi.project.MultiRestMethodCopyAction;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;

public class RESTMethodToRESTResourceDropHandler extends AbstractAfterModelItemDropHandler<RestMethod, RestResource> {
    private static final MessageSupport messages = MessageSupport.getMessages(RESTMethodToRESTResourceDropHandler.class);
    private static final String MESSAGES_HELP_ID = "messages.help";

    public RESTMethodToRESTResourceDropHandler() {
        super(RestMethod.class, RestResource.class);
    }

    @Override
    public boolean canCopyAfter(RestMethod restMethod, RestResource restResource) {
        return false;
    }

    @Override
    public boolean canMoveAfter(RestMethod restMethod, RestResource restResource) {
        return true;
    }

    @Override
    public boolean copyAfter(RestMethod restMethod, RestResource restResource) {
        return false;
    }

    @Override
    public boolean moveAfter(RestMethod restMethod, RestResource restResource) {
        // The single dragged method is wrapped in a one-element ModelItem array because the
        // multi-item action takes an array of sources; the drop always reports success.
        new MultiRestMethodCopyAction().perform(new ModelItem[]{restMethod}, restResource);
        return true;
    }

    @Override
    public String getCopyAfterInfo(RestMethod restMethod, RestResource restResource) {
        return null;
    }

    @Override
    public String getMoveAfterInfo(RestMethod restMethod, RestResource restResource) {
        // The localized help text is a format pattern filled with the method name first and the
        // resource name second.
        return String.format(messages.get(MESSAGES_HELP_ID), restMethod.getName(), restResource.getName());
    }
}
