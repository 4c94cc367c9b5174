package com.eviware.soapui;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PluginToolbarAction extends AbstractAction {
    private final SoapUIAction action;

    public PluginToolbarAction( SoapUIAction action, String icon, String desc ) {
        this.action = action;

        this.putValue( SMALL_ICON, UISupport.createImageIcon( icon ) );
        this.putValue( SHORT_DESCRIPTION, desc );
    }

    public void actionPerformed( ActionEvent arg0 ) {
        action.perform( SoapUI.getWorkspace(), null );
    }

    public SoapUIAction getAction() {
        return action;
    }
}
