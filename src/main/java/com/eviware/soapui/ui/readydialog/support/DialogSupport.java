/*
 * Static factories that build Swing labels, fields, combo boxes, check boxes and radio buttons
 * styled with the fonts and colors in ReadyApiStyles. The labels wrap their text in HTML font
 * tags, because several colors are held there as hex strings rather than as Color objects. The
 * other controls get a white background and decode the same hex string for their text color.
 * addEscapeAction makes the Escape key close a dialog.
 */
package com.eviware.soapui.ui.readydialog.support;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class DialogSupport {
    public static JLabel createDescriptionLabel(String text) {
        JLabel label = new JLabel();
        label.setFont(ReadyApiStyles.Fonts.DEFAULT);
        // The text goes into the HTML unescaped, so any markup in it is rendered rather than shown
        // literally.
        label.setText("<html><font color='" + ReadyApiStyles.Colors.DESCRIPTION_LABEL + "'>" + text + "</font></html>");
        return label;
    }

    public static JLabel createUnderscoredLabel(String text) {
        JLabel label = new JLabel();
        // The color is written out here as a literal hex value rather than taken from
        // ReadyApiStyles, and the underline comes from the U tag.
        label.setText("<html><U><font color='#1270AA'>" + text + "</font></U></html>");
        label.setFont(ReadyApiStyles.Fonts.DEFAULT);
        return label;
    }

    public static JLabel createDescriptionLabelWithIcon(String text, Icon iconName) {
        JLabel label = new JLabel();
        label.setFont(ReadyApiStyles.Fonts.DEFAULT);
        label.setText("<html><font color='" + ReadyApiStyles.Colors.DESCRIPTION_LABEL + "'>" + text + "</font></html>");
        label.setIcon(iconName);
        return label;
    }

    /**
     * Produces the same result as createDescriptionLabel.
     */
    public static JLabel createLabel(String text) {
        JLabel label = new JLabel();
        label.setFont(ReadyApiStyles.Fonts.DEFAULT);
        label.setText("<html><font color='" + ReadyApiStyles.Colors.DESCRIPTION_LABEL + "'>" + text + "</font></html>");
        return label;
    }

    /**
     * The text color is the same as the other labels; only the font changes, to the 20-point BIG
     * font.
     */
    public static JLabel createBigLabel(String text) {
        JLabel label = new JLabel();
        label.setFont(ReadyApiStyles.Fonts.BIG);
        label.setText("<html><font color='" + ReadyApiStyles.Colors.DESCRIPTION_LABEL + "'>" + text + "</font></html>");
        return label;
    }

    public static JTextField createTextField(String text) {
        JTextField textField = new JTextField(text);
        textField.setBackground(Color.white);
        // Thirty columns sets the preferred width; the border is a one-pixel square line in the
        // dark gray step-text color.
        textField.setColumns(30);
        textField.setFont(ReadyApiStyles.Fonts.DEFAULT);
        textField.setBorder(BorderFactory.createLineBorder(ReadyApiStyles.Colors.DISABLED_STEP_TEXT, 1, false));
        return textField;
    }

    public static JComboBox createComboBox(String[] values) {
        JComboBox comboBox = new JComboBox(values);
        comboBox.setFont(ReadyApiStyles.Fonts.HELP_LINK);
        // DESCRIPTION_LABEL is a String, so it is decoded here into a Color.
        comboBox.setForeground(Color.decode(ReadyApiStyles.Colors.DESCRIPTION_LABEL));
        comboBox.setBackground(Color.white);
        return comboBox;
    }

    public static JCheckBox createCheckBox(boolean selectedStatus, String name) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setBackground(Color.white);
        checkBox.setSelected(selectedStatus);
        checkBox.setText(name);
        checkBox.setFont(ReadyApiStyles.Fonts.DEFAULT);
        checkBox.setForeground(Color.decode(ReadyApiStyles.Colors.DESCRIPTION_LABEL));
        return checkBox;
    }

    public static JRadioButton createRadioButton(boolean selectedStatus, String name) {
        JRadioButton radioButton = new JRadioButton();
        radioButton.setBackground(Color.white);
        radioButton.setSelected(selectedStatus);
        radioButton.setText(name);
        radioButton.setFont(ReadyApiStyles.Fonts.DEFAULT);
        radioButton.setForeground(Color.decode(ReadyApiStyles.Colors.DESCRIPTION_LABEL));
        return radioButton;
    }

    public static void addEscapeAction(final JDialog dialog) {
        dialog.getRootPane().registerKeyboardAction(createEscapeListener(dialog),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private static ActionListener createEscapeListener(final JDialog dialog) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Disposes the dialog directly, with no confirmation and no other close handling.
                dialog.dispose();
            }
        };
    }
}
