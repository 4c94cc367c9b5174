/*
 * Hides or shows one side of a split pane. Hiding collapses the divider to zero width and pushes
 * it to the hidden side's edge; showing restores the original divider size and the last position.
 * It can be triggered directly or by a bus message whose name matches the action's name.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.support.action.swing.ToggleAction;
import com.eviware.soapui.ui.ToggleViewItemMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

import net.engio.mbassy.listener.Handler;

public class ToggleSplitPaneComponentAction extends AbstractAction implements ToggleAction {
    private final JComponent component;
    private final JSplitPane splitPane;
    private final float restoreProportion;
    private final int dividerSize;
    private int savedLocation;

    public ToggleSplitPaneComponentAction( String name, JComponent component, JSplitPane splitPane,
            float restoreProportion ) {
        super( name );
        // The divider size at construction is the one restored on show.
        dividerSize = splitPane.getDividerSize();
        this.component = component;
        this.splitPane = splitPane;
        this.restoreProportion = restoreProportion;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        if( component.isVisible() ) {
            // The pixel position is saved before hiding, so showing can return the divider to it.
            savedLocation = splitPane.getDividerLocation();
            component.setVisible( false );
            splitPane.setDividerSize( 0 );
            // Pushing the divider to 0.0 or 1.0 gives the remaining component the full pane.
            if( splitPane.getLeftComponent() == component ) {
                splitPane.setDividerLocation( 0.0 );
            } else {
                splitPane.setDividerLocation( 1.0 );
            }
        } else {
            component.setVisible( true );
            splitPane.setDividerSize( dividerSize );
            // A saved location of 0 means nothing useful was stored, so the proportion is used
            // instead, e.g. 0.3 puts the divider at 30% of the size.
            if( savedLocation == 0 ) {
                splitPane.setDividerLocation( restoreProportion );
            } else {
                splitPane.setDividerLocation( savedLocation );
            }
        }
    }

    public boolean getState() {
        return component.isVisible();
    }

    @Handler
    public void handleToggleViewItemMessage( ToggleViewItemMessage message ) {
        // getValue("Name") reads the Action.NAME key set by the super(name) call.
        if( message.getName().equals( getValue( "Name" ) ) ) {
            toggle();
        }
    }

    public void toggle() {
        actionPerformed( null );
    }
}
