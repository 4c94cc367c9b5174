/*
 * Modal dialog over the main frame that tells the user a tool module is disabled, or that it is
 * enabled but needs a restart. Both the title and the message depend on the module's state in user
 * preferences at construction time. Either of its two clickable panels enables the module in
 * preferences and closes the dialog, and only the "Restart Now" panel also posts a restart request
 * on the core event bus. Escape closes the dialog without changing anything.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.messages.RestartRequestedMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

public class ModuleDisabledDialog extends JDialog {
    /**
     * Static, so every dialog reads and writes module state through one shared instance, which the
     * static buildTitle also needs before any instance fields are set.
     */
    private static final UserPreferences preferences = new UserPreferences();

    private final String moduleName;
    private final String toolName;

    public ModuleDisabledDialog(String moduleName, String toolName) {
        // The title comes from a static method because this super call runs before moduleName and
        // toolName are assigned.
        super(UISupport.getMainFrame(), buildTitle(moduleName, toolName), true);
        this.moduleName = moduleName;
        this.toolName = toolName;

        // A single column with zero insets and gaps, so the content panel fills the dialog edge to
        // edge.
        getContentPane().setLayout(new MigLayout("wrap", "0[]0", "0[]0[]0"));
        getContentPane().add(buildContent());

        registerEscapeKey();

        // pack sizes the dialog to its content, and setResizable(false) then keeps that size
        // fixed.
        pack();
        setResizable(false);
    }

    private static String buildTitle(String moduleName, String toolName) {
        return preferences.isModuleEnabled(moduleName) ? "Restart Required" : toolName + " Disabled";
    }

    /**
     * The message follows the same rule as the title: an enabled module means only a restart
     * remains, otherwise the user is invited to enable it.
     */
    private Component buildContent() {
        JPanel panel = new JPanel(new BorderLayout());
        String text;
        if (isModuleEnabled()) {
            text = wrapInHtml(toolName + " has already been enabled, but a restart is required for these changes to take place.");
        } else {
            text = wrapInHtml(
                    toolName + " tool has been disabled.<br/><br/>"
                            + "Click one of the buttons below to enable it.");
        }

        JLabel message = new JLabel(text);
        // This top margin adds to the padding border that wrapWithPadding puts around the label.
        message.setBorder(new EmptyBorder(16, 0, 0, 0));

        panel.add(wrapWithPadding(message), BorderLayout.CENTER);

        Component restartNowButton = createButton(true);
        Component restartLaterButton = createButton(false);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBorder(new EmptyBorder(8, 24, 8, 24));
        buttonPanel.add(restartNowButton);
        buttonPanel.add(restartLaterButton);

        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }

    private String wrapInHtml(String text) {
        // The fixed 300px div width makes the label's HTML rendering wrap long text instead of
        // widening the dialog.
        return "<html><div style='width:300px'>" + text + "</div></html>";
    }

    private Component wrapWithPadding(Component component) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setBorder(new EmptyBorder(8, 24, 8, 24));
        panel.add(component);
        return panel;
    }

    /**
     * Builds a flat button from a bordered panel and a label. The restart flag chooses both the
     * caption and whether a click posts a restart request.
     */
    private Component createButton(final boolean restart) {
        final JPanel panel = new JPanel(new BorderLayout());
        // At rest the button is white with blue text and border, and hovering swaps the background
        // and text colours.
        final Color buttonColor = Color.WHITE;
        final Color mouseOverColor = new Color(20, 127, 195);
        EmptyBorder emptyBorder = new EmptyBorder(16, 16, 16, 16);
        String text = restart ? "Restart Now" : "Restart Later";
        final JLabel label = new JLabel(text);
        panel.setBackground(buttonColor);
        label.setForeground(mouseOverColor);
        panel.setBorder(new CompoundBorder(new MatteBorder(1, 1, 1, 1, mouseOverColor), emptyBorder));
        label.setFont(panel.getFont().deriveFont(14f));
        label.setOpaque(false);
        panel.add(label);

        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                panel.setBackground(mouseOverColor);
                label.setForeground(buttonColor);
                panel.repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                panel.setBackground(buttonColor);
                label.setForeground(mouseOverColor);
                panel.repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // The module is enabled before the dialog closes and before any restart request,
                // so preferences already hold the change. With "Restart Later" the change is only
                // recorded.
                preferences.enableModule(moduleName);
                dispose();
                if (restart) {
                    ReadyApiCoreModule.getEventBus().post(new RestartRequestedMessage("Enabling " + toolName + " tool"));
                }
            }
        });

        return panel;
    }

    private boolean isModuleEnabled() {
        return preferences.isModuleEnabled(moduleName);
    }

    private void registerEscapeKey() {
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever component inside it has
        // focus.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
}
