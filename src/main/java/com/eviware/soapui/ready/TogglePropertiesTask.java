/*
 * Toggles whether test properties appear in the navigator tree, re-expanding previously expanded
 * nodes and restoring the selection after the model changes. It runs from its action or from a bus
 * message named "Test Properties", which records the menu selection that decides the new state.
 * Without license access, it shows an info message instead, at most once per distinct message.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ToggleAction;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.ToggleViewItemMessage;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.engio.mbassy.listener.Handler;

public class TogglePropertiesTask extends AbstractAction implements ToggleAction {
    private Navigator navigator;
    private Workspace workspace;
    private ToggleViewItemMessage menuSelection;
    /**
     * Static, so shared by all instances: an equal message arriving again does not repeat the
     * error.
     */
    private static ToggleViewItemMessage showLicenseErrorForMessage;
    public static final MessageSupport messages = MessageSupport.getMessages( TogglePropertiesTask.class );
    private final static String licenseErrorText = messages.get( "TogglePropertiesTask.LicenseError" );

    public TogglePropertiesTask( Navigator navigator, Workspace workspace ) {
        this.navigator = navigator;
        this.workspace = workspace;
    }

    @Handler
    public void handleToggleViewItemMessage( ToggleViewItemMessage message ) {
        if( message.getName().equals( "Test Properties" ) ) {
            menuSelection = message;
            toggle();
        }
    }

    public void toggle() {
        actionPerformed( null );
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        if( !LicenseCheckUtils.userHasAccessToSoapUING() ) {
            // With no message received yet, the license denial is silent.
            if( menuSelection != null && !menuSelection.equals( showLicenseErrorForMessage ) ) {
                UISupport.showInfoMessage( licenseErrorText );
                showLicenseErrorForMessage = menuSelection;
            }
            return;
        }

        JTree tree = navigator.getMainTree();

        // Expanded paths and the selection are captured before the model changes, so they can be
        // reapplied afterwards; the enumeration may be null.
        Enumeration expandedTree = tree.getExpandedDescendants(
                navigator.getTreePath( workspace ) );
        TreePath selectedPath = tree.getSelectionPath();

        boolean showProps;
        // The message's checkbox state wins, and it persists, so later toggle calls reuse it.
        // Without one, the navigator's current flag is applied again.
        if( menuSelection != null ) {
            showProps = menuSelection.isSelected();
        } else {
            showProps = navigator.areTestPropertiesVisible();
        }

        navigator.getTreeModel().setShowProperties( showProps );

        while( expandedTree != null && expandedTree.hasMoreElements() ) {
            TreePath treePath = ( TreePath )expandedTree.nextElement();
            tree.expandPath( treePath );
        }
        if( selectedPath != null ) {
            tree.setSelectionPath( selectedPath );
        }
    }
}
