/*
 * Drag-and-drop handler for dropping a REST request onto a REST method. Only the move gesture is
 * offered; performing it passes the request to MultiRestRequestCopyAction with the method as the
 * target. Copy is refused throughout: canCopyAfter and copyAfter both return false, and no copy
 * hint is given.
 */
package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.impl.actions.multi.project.MultiRestRequestCopyAction;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;

public class RESTRequestToRESTMethodDropHandler extends AbstractAfterModelItemDropHandler<RestRequest, RestMethod> {
    private static final MessageSupport messages = MessageSupport.getMessages(RESTRequestToRESTMethodDropHandler.class);
    private static final String MESSAGES_HELP_ID = "messages.help";

    public RESTRequestToRESTMethodDropHandler() {
        super(RestRequest.class, RestMethod.class);
    }

    @Override
    public boolean canCopyAfter(RestRequest restRequest, RestMethod restMethod) {
        return false;
    }

    @Override
    public boolean canMoveAfter(RestRequest restRequest, RestMethod restMethod) {
        return true;
    }

    @Override
    public boolean copyAfter(RestRequest restRequest, RestMethod restMethod) {
        return false;
    }

    @Override
    public boolean moveAfter(RestRequest restRequest, RestMethod restMethod) {
        // The single dragged request is wrapped in a one-element ModelItem array because the
        // multi-item action takes an array of sources; the drop always reports success.
        new MultiRestRequestCopyAction().perform(new ModelItem[]{restRequest}, restMethod);
        return true;
    }

    @Override
    public String getCopyAfterInfo(RestRequest restRequest, RestMethod restMethod) {
        return null;
    }

    @Override
    public String getMoveAfterInfo(RestRequest restRequest, RestMethod restMethod) {
        // The localized help text is a format pattern filled with the request name first and the
        // method name second.
        return String.format(messages.get(MESSAGES_HELP_ID), restRequest.getName(), restMethod.getName());
    }

}
