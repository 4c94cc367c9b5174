/*
 * Modal dialog that hosts a NewProjectView, sized through ScreenHelper's scaling. The view is
 * given a callback that disposes this dialog, so it can close the dialog itself. Escape disposes
 * the dialog and Enter calls the view's onOk. Both keys are registered on the root pane, so they
 * work whichever component in the dialog has focus.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog that shows the new project view
 *
 */
public class NewProjectDialog extends JDialog {

    private static final MessageSupport messageSupport = MessageSupport.getMessages(NewProjectDialog.class);

    public NewProjectDialog(WorkspaceImpl workspace) {
        // The main frame is the owner, and the final true makes the dialog modal.
        super(UISupport.getMainFrame(), messageSupport.get("NewProjectDialog.Title"), true);

        final NewProjectView newProjectView = new NewProjectView(workspace, new Runnable() {
            @Override
            public void run() {
                NewProjectDialog.this.dispose();
            }
        });

        registerKeyboardAction(KeyEvent.VK_ESCAPE, escapeActionListener());
        registerKeyboardAction(KeyEvent.VK_ENTER, enterActionListener(newProjectView));

        setResizable(true);
        setBackground(GlobalStyles.getDefaultPanelBackgroundColor());
        // The base size of 750 by 560 is passed through ScreenHelper's scaling.
        setSize(ScreenHelper.getScaledDimension(750, 560));
        setLayout(GlobalStyles.growFillLayout());
        setContentPane(newProjectView);
    }

    private void registerKeyboardAction(int buttonCode, ActionListener listener) {
        // WHEN_IN_FOCUSED_WINDOW fires the action while any component in the dialog has focus; a
        // modifier value of 0 means the bare key.
        getRootPane().registerKeyboardAction(
                listener, KeyStroke.getKeyStroke(buttonCode, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private ActionListener enterActionListener(final NewProjectView newProjectView) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // onOk is called with a null event.
                newProjectView.onOk(null);
            }
        };
    }

    public ActionListener escapeActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        };
    }

}
