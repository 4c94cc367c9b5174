/*
 * Modal dialog, owned by the main frame, that hosts the add-service view for a project. The view
 * gets a callback that disposes the dialog, so it can close itself when its work ends, while the
 * Escape key only hides the dialog.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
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

public class AddServiceDialog extends JDialog {
	private static final MessageSupport messages = MessageSupport.getMessages(AddServiceDialog.class);

	public AddServiceDialog(WsdlProject project) {
		super(UISupport.getMainFrame(),
				messages.get("AddServiceDialog.Title"), true);
		getRootPane().registerKeyboardAction(escapeActionListener(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setResizable(true);
		setBackground(GlobalStyles.getDefaultPanelBackgroundColor());
		// The initial size comes from the screen helper given 750 by 560, and the resizable
		// setting above lets the user change it.
		setSize(ScreenHelper.getScaledDimension(750,560));
		setLayout(GlobalStyles.growFillLayout());
		setContentPane(new AddServiceView(project, new Runnable() {
			@Override
			public void run() {
				dispose();
			}
		}));
	}

	public ActionListener escapeActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Hides the dialog rather than disposing it, unlike the callback given to the
				// view.
				setVisible(false);
			}
		};
	}
}
