package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.CancelButton;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * This dialog consists of three different viewing zones:
 * <ul>
 * <li>The content area</li>
 * <li>The extra info area</li>
 * <li>The button area</li>
 * </ul>
 */
public abstract class ReadyApiBaseDialog extends JDialog {
	private boolean layoutInitialized = false;
	private JPanel buttonsPanel;
	private JPanel helpLinkPanel;
	private String helpLinkText = null;
	private String helpLinkUrl = null;

	/**
	 * Creates modal dialog
	 *
	 * @param title         title shown in dialog title
	 * @param preferredSize preferred initial size. If null, panel size should be used
	 */
	public ReadyApiBaseDialog(String title, @Nullable Dimension preferredSize) {
		// Modal and owned by the main frame; a null preferredSize leaves the size to pack and the
		// content.
		super(UISupport.getMainFrame());
		setModal(true);
		setTitle(title);
		setIconImages(SoapUI.getFrameIcons());
		if (preferredSize != null) {
			setPreferredSize(preferredSize);
		}
	}

	public ReadyApiBaseDialog(String title, @Nullable Dimension preferredSize, @Nullable String helpLinkText, @Nullable String helpLinkUrl) {
		this(title, preferredSize);
		this.helpLinkText = helpLinkText;
		this.helpLinkUrl = helpLinkUrl;
	}

	/**
	 * Moves the last CancelButton found to the far left on Mac and to the far right elsewhere.
	 * Only buttons present when this runs are considered.
	 */
	private void positionCancelButton() {
		for (int i = buttonsPanel.getComponents().length - 1; i >= 0; i--) {
			Component component = buttonsPanel.getComponents()[i];
			if (component instanceof CancelButton) {
				if (UISupport.isMac()) {
					if (i != 0) {
						buttonsPanel.remove(i);
						buttonsPanel.add(component, 0);
					}
				} else {
					if (i != buttonsPanel.getComponents().length - 1) {
						buttonsPanel.remove(i);
						buttonsPanel.add(component);
					}
				}
				break;
			}
		}
	}

	private JComponent createFrameAndContent() {
		// The content row grows; the help link and button rows sit at the bottom with 8 px gaps.
		// hidemode 3 lets hidden components take no space.
		JPanel rootPanel = new JPanel(new MigLayout("wrap, hidemode 3", "0[grow,fill]0", "0[grow,fill]push[]8[]8"));

		// The help link row appears only when both text and URL are set.
		boolean showLink = helpLinkText != null && helpLinkUrl != null;
		if (showLink) {
			helpLinkPanel = new JPanel(new MigLayout("wrap", "0[]0", "0[]0"));
			helpLinkPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.defaultBorderColor()));
			JPanel wrapper = new JPanel(new MigLayout("wrap", "8[]8", "6[]6"));
			JLabel helpLink = UISupport.createLabelLink(helpLinkUrl, helpLinkText);
			wrapper.add(helpLink);
			helpLinkPanel.add(wrapper);
		}

		// Created before buildContent so subclasses can call addButton from it.
		buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
		buttonsPanel.setBorder(new EmptyBorder(0, 0, 0, 8));
		rootPanel.add(buildContent());
		// Must run after buildContent so the buttons it added are already in the panel.
		positionCancelButton();
		if (showLink) {
			rootPanel.add(helpLinkPanel);
		}
		rootPanel.add(buttonsPanel);
		return rootPanel;
	}

	/**
	 * Override this method to create custom content
	 */
	public abstract JComponent buildContent();

	private void initLayout() {
		// Runs once only, so showing the dialog again does not add the content a second time.
		if (!layoutInitialized) {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			getContentPane().add(createFrameAndContent());
			pack();
			// Set after pack, which has already sized the dialog.
			setResizable(false);
			// Escape does the same as the default cancel button.
			getRootPane().registerKeyboardAction(escapeKeyActionListener(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			layoutInitialized = true;
		}
	}

	private ActionListener escapeKeyActionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				dialogCancelled();
			}
		};
	}

	@Override
	public void show() {
		// setVisible(true) also reaches this override through Component.show(boolean), so the
		// layout is always built before display.
		initLayout();
		UISupport.centerDialog(this);
		super.show();
	}

	/**
	 * Add a button to the buttonspanel
	 */
	public void addButton(JButton button) {
		// buttonsPanel exists only once the layout is being created, so buttons can be added from
		// buildContent onward, not before.
		buttonsPanel.add(button);
	}

	/**
	 * Adds an button and makes that button the default button (when Enter is pressed)
	 */
	protected void addDefaultButton(ReadyApiButton button) {
		addButton(button);
		// Enter then triggers this button.
		rootPane.setDefaultButton(button);
	}

	/**
	 * By default this method disposes the dialog
	 */
	protected void dialogCancelled() {
		// Escape and the default cancel button both call this, so overriding it changes both.
		dispose();
	}

	/**
	 * Convenience method which adds a styled cancel-button with the default action
	 */
	public void addCancelButton() {
		addCancelButton(null);
	}

	/**
	 * Convenience method which adds a styled cancel-button
	 */
	public void addCancelButton(@Nullable final Action action) {
		addButton(new CancelButton(action != null ? action : new DefaultCancelButtonAction()));
	}

	private class DefaultCancelButtonAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			dialogCancelled();
		}
	}
}
