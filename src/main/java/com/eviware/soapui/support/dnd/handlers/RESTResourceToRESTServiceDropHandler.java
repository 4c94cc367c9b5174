/*
 * Drag-and-drop handler for dropping a REST resource onto a REST service. Only the move gesture is
 * offered; performing it passes the resource to MultiRestResourceCopyAction with the service as
 * the target. Copy is refused throughout: canCopyAfter and copyAfter both return false, and no
 * copy hint is given.
 */
package com.eviware.soapui.support.dnd.handlers;

import com.eviware.soapui.impl.actions.multi.project.MultiRestResourceCopyAction;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.MessageSupport;

public class RESTResourceToRESTServiceDropHandler extends AbstractAfterModelItemDropHandler<RestResource, RestService> {
    public static final MessageSupport messages = MessageSupport.getMessages(RESTResourceToRESTServiceDropHandler.class);
    private static final String MESSAGES_HELP_ID = "messages.help";

    public RESTResourceToRESTServiceDropHandler() {
        super(RestResource.class, RestService.class);
    }

    @Override
    public boolean canCopyAfter(RestResource restResource, RestService restService) {
        return false;
    }

    @Override
    public boolean canMoveAfter(RestResource restResource, RestService restService) {
        return true;
    }

    @Override
    public boolean copyAfter(RestResource source, RestService target) {
        return false;
    }

    @Override
    public boolean moveAfter(RestResource restResource, RestService restService) {
        // The single dragged resource is wrapped in a one-element ModelItem array because the
        // multi-item action takes an array of sources; the drop always reports success.
        new MultiRestResourceCopyAction().perform(new ModelItem[]{restResource}, restService);
        return true;
    }

    @Override
    public String getCopyAfterInfo(RestResource restResource, RestService restService) {
        return null;
    }

    @Override
    public String getMoveAfterInfo(RestResource restResource, RestService restService) {
        // The localized help text is a format pattern filled with the resource name first and the
        // service name second.
        return String.format(messages.get(MESSAGES_HELP_ID), restResource.getName(), restService.getName());
    }
}
