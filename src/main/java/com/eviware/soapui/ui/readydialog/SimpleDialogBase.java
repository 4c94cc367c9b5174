/*
 * Abstract base for dialogs whose body comes from a subclass through buildContent, with an
 * optional link row and a right-aligned button row below it. The layout is built lazily: show
 * calls initLayout, which on its first run builds the panels, calls buildContent, packs, and binds
 * Escape to hide and Enter to click the default button. The initialized flag makes every later
 * call a no-op. buttonPanel exists only after initLayout has run, so addButton, addDefaultButton
 * and addCancelButton require initLayout (or show) to have been called first.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.CancelButton;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public abstract class SimpleDialogBase extends JDialog {

    public final int OK_OPTION = 1;
    public final int CANCEL_OPTION = 0;

    /**
     * Guards initLayout so that the content is built and the key bindings are registered only
     * once.
     */
    private boolean initialized = false;

    private String linkLabel = null;
    private String linkUrl = null;

    private JPanel linkPanel;
    private JPanel buttonPanel;

    private JButton defaultButton;

    /**
     * A width and height of -1 mean "no preferred size", so pack sizes the dialog from its
     * content.
     */
    public SimpleDialogBase(String title) {
        configure(title, -1, -1, null, null);
    }

    public SimpleDialogBase(String title, int width, int height) {
        configure(title, width, height, null, null);
    }

    public SimpleDialogBase(String title, int width, int height, @Nullable String linkLabel, @Nullable String linkUrl) {
        configure(title, width, height, linkLabel, linkUrl);
    }

    private void configure(String title, int width, int height, @Nullable String linkLabel, @Nullable String linkUrl) {
        setTitle(title);
        // Both values must be non-negative; for example (400, -1) sets no preferred size at all.
        if (width > -1 && height > -1) {
            setPreferredSize(new Dimension(width, height));
        }
        this.linkLabel = linkLabel;
        this.linkUrl = linkUrl;
    }

    protected abstract JComponent buildContent();

    private JPanel createLayout() {
        // The content row takes all spare height; "push" then sends the link row and the button
        // row to the bottom, with 8px between them. hidemode 3 gives invisible children no space.
        JPanel layout = new JPanel(new MigLayout("wrap, hidemode 3", "0[grow,fill]0", "0[grow,fill]push[]8[]8"));

        // create the link-panel if link-label and url are set
        boolean showLinkPanel = linkLabel != null && linkUrl != null;
        if (showLinkPanel) {
            linkPanel = new JPanel(new MigLayout("wrap", "0[]0", "0[]0"));
            linkPanel.setBorder(BorderFactory.createMatteBorder(
                    1, 0, 1, 0, GlobalStyles.defaultBorderColor()));

            // Gives the link label 8px of horizontal padding and 6px of vertical padding inside
            // the bordered link row.
            JPanel linkLabelPanel = new JPanel(new MigLayout("wrap", "8[]8", "6[]6"));
            linkLabelPanel.add(UISupport.createLabelLink(linkUrl, linkLabel));

            linkPanel.add(linkLabelPanel);
        }

        // create the button-panel
        // hidemode3 : remove all invisible components (with null bounds and width = height = 0)
        buttonPanel = new JPanel(new MigLayout("wrap 4", "8[grow,fill]0[]8[]8", "0[]0"));
        // This empty label fills the growing first column, so the buttons added later sit at the
        // right.
        buttonPanel.add(new JLabel());

        // add panels to layout
        layout.add(buildContent());
        if (showLinkPanel) {
            layout.add(linkPanel);
        }
        layout.add(buttonPanel);
        return layout;
    }

    /**
     * Packs before setResizable(false), so the size fixed for the dialog is the packed size.
     * Escape and Enter are bound on the root pane for the whole focused window.
     */
    protected void initLayout() {
        if (!initialized) {
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            setContentPane(createLayout());
            pack();
            setResizable(false);

            getRootPane().registerKeyboardAction(createEscapeListener(),
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            getRootPane().registerKeyboardAction(createEnterListener(),
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            initialized = true;
        }

    }

    /**
     * Enter does nothing until a default button has been set through addDefaultButton or
     * setDefaultButton.
     */
    private ActionListener createEnterListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (defaultButton != null) {
                    defaultButton.doClick();
                }
            }
        };
    }

    private ActionListener createEscapeListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Escape hides the dialog; DISPOSE_ON_CLOSE covers only the window's own close
                // control.
                SimpleDialogBase.this.hide();
            }
        };
    }

    /**
     * The layout is built before centering so that centerDialog works from the packed size.
     */
    @Override
    public void show() {
        initLayout();
        UISupport.centerDialog(this);
        super.show();
    }

    public void addButton(JButton button) {
        buttonPanel.add(button);
    }

    /**
     * The button becomes this class's Enter target through its own defaultButton field; it is not
     * registered as the root pane's default button.
     */
    public void addDefaultButton(JButton button) {
        addButton(button);
        setDefaultButton(button);
    }

    private void closeDialog() {
        hide();
    }

    /**
     * The cancel button hides the dialog, like Escape does.
     */
    public void addCancelButton() {
        CancelButton cancelButton = new CancelButton();
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeDialog();
            }
        });
        addButton(cancelButton);
    }

    public JButton getDefaultButton() {
        return defaultButton;
    }

    protected void setDefaultButton(JButton defaultButton) {
        this.defaultButton = defaultButton;
    }


}
