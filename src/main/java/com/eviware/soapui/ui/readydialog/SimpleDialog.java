/*
 * Builds a modal, white form dialog with a header label, a form area and a footer holding a
 * clickable link plus Cancel and Done buttons. Callers fill the form row by row with the append
 * methods; each row is a label cell followed by a component cell whose "wrap" constraint ends the
 * row. The fields dialog, mainPanel and formPanel are shared by every method, and result is
 * written by the button actions. After filling the form, showDialog packs the window and blocks on
 * the modal setVisible until Done hides or Cancel disposes it, then returns result.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SimpleDialog {

	/**
	 * Column and row counts applied by appendTextField and appendTextArea.
	 */
	public static final int MEDIUM_TEXT_FIELD_COLUMNS = 30;
	public static final int MEDIUM_TEXT_AREA_COLUMNS = 20;
	public static final int MEDIUM_TEXT_AREA_ROWS = 10;
	JDialog dialog;
	JPanel mainPanel;
	URI uri;
	JPanel formPanel;
	ReadyApiButton okButton;
	ReadyApiButton cancelButton;
	/**
	 * Result codes that the button actions write into result; before any button is pressed result
	 * is 0, the same as cancelResult.
	 */
	private final int okResult = 1;
	private final int cancelResult = 0;
	private int result;

	/**
	 * URI.create throws IllegalArgumentException for a malformed link, so a bad link fails here
	 * before any window is shown.
	 */
	public SimpleDialog(String title, String linkName, String link, String header) {
		dialog = new JDialog();
		mainPanel = new JPanel(new MigLayout("", "fill, grow", "grow, fill"));
		// Form columns are a 10px gap, the label column, a 20px gap, a growing field column and a
		// 10px gap; rows are separated by 10px.
		formPanel = new JPanel(new MigLayout("", "10[]20[fill,grow]10", "10[]10"));
		mainPanel.setBackground(Color.white);
		// Kept in a field so that the footer link's click handler opens this address.
		uri = URI.create(link);
		formPanel.setBackground(Color.white);
		dialog.setModal(true);
		mainPanel.add(createHeaderPanel(header), "dock north, wrap, growx");
		dialog.setTitle(title);
		mainPanel.add(formPanel, "dock center, grow, span");
		// createFooterPanel also assigns okButton and cancelButton as a side effect.
		mainPanel.add(createFooterPanel(linkName, link), "dock south, grow,");
		dialog.setContentPane(mainPanel);
		// This only sets the starting size; appendTextArea, removeComponent and showDialog later
		// call pack and resize the window to fit its contents.
		Dimension preferredDimention = mainPanel.getPreferredSize();
		dialog.setSize(preferredDimention);
		dialog.setResizable(true);
	}

	private JPanel createHeaderPanel(String header) {
		JPanel panel = new JPanel(new MigLayout("fillx", "", ""));
		panel.setBackground(Color.white);
		JLabel item = new JLabel();
		// The header text is wrapped in HTML so the label draws it in the blue used for the footer
		// link.
		item.setText("<html><font color='#1270AA'>" + header + "</font></html>");
		item.setFont(new Font("Times New Roman", Font.PLAIN, 20));
		panel.add(item, "align center");
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return panel;
	}

	private JPanel createFooterPanel(String linkName, String link){
		// This local mainPanel is the footer container and hides the field of the same name inside
		// this method.
		JPanel mainPanel = new JPanel(new MigLayout("wrap 1", "[fill,grow]10", ""));
		mainPanel.setBackground(Color.white);
		JPanel linkPanel = new JPanel(new MigLayout(""));
		// Draws a 1px line above and below the link row only, which separates it from the form and
		// from the buttons.
		linkPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, ReadyApiStyles.Colors.BORDER));
		JLabel linkLabel = new JLabel("<html><font color='#1270AA'>" + linkName + "</font></html>");
		linkLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openLink(uri);
			}
		});
		linkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		linkPanel.add(linkLabel);
		linkPanel.setBackground(Color.white);
		JPanel buttonPanel = new JPanel(new MigLayout("", "[]10", "[]10[]20"));
		okButton = new ReadyApiButton();
		okButton.setAction(new DoneAction("Done"));
		cancelButton = new ReadyApiButton();
		cancelButton.setAction(new CancelAction("Cancel"));
		// "push, al right" pushes both buttons to the right edge, with Cancel placed before Done.
		buttonPanel.add(cancelButton, "push, al right");
		buttonPanel.add(okButton,"");
		buttonPanel.setBackground(Color.white);
		mainPanel.add(linkPanel);
		mainPanel.add(buttonPanel);
		return mainPanel;
	}

	/**
	 * Does nothing when the platform has no desktop or no browse support; a failure while browsing
	 * is printed and never reaches the caller.
	 */
	private void openLink(URI uri) {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hides the dialog instead of disposing it, which ends the modal wait in showDialog with
	 * result 1 and lets the same dialog be shown again.
	 */
	class DoneAction extends AbstractAction {
		public DoneAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			result = okResult;
			dialog.setVisible(false);
		}
	}

	/**
	 * Disposing also ends the modal wait in showDialog, which then returns result 0.
	 */
	class CancelAction extends AbstractAction {
		public CancelAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			result = cancelResult;
			dialog.dispose();
		}
	}

	/**
	 * The area goes inside a scroll pane, so text longer than the 10 rows scrolls rather than
	 * stretching the form. This method repacks the dialog at once, whereas the other append
	 * methods leave resizing to showDialog.
	 */
	public JTextArea appendTextArea(String labelText, String content) {
		JTextArea area = new JTextArea(content);
		area.setBorder(BorderFactory.createLineBorder(ReadyApiStyles.Colors.BORDER));
		area.setRows(MEDIUM_TEXT_AREA_ROWS);
		area.setColumns(MEDIUM_TEXT_AREA_COLUMNS);
		area.setLineWrap(true);
		// This border replaces the one set a few lines above.
		area.setBorder(BorderFactory.createLineBorder(ReadyApiStyles.Colors.DISABLED_STEP_BUTTON_BACKGROUND, 1, false));
		JLabel label = createLabel(labelText);
		formPanel.add(label);
		formPanel.add(new JScrollPane(area), "wrap");

		mainPanel.revalidate();
		dialog.pack();
		return area;
	}

	/**
	 * Adds an empty checkbox in the field column, with the label text in the label column to its
	 * left.
	 */
	public JCheckBox appendCheckBox(String labelText) {
		JCheckBox checkBox = new JCheckBox();
		checkBox.setBorder(BorderFactory.createLineBorder(ReadyApiStyles.Colors.DISABLED_STEP_TEXT, 1, false));
		checkBox.setBackground(Color.white);
		JLabel label = createLabel(labelText);
		formPanel.add(label);
		formPanel.add(checkBox, "wrap");
		return checkBox;
	}

	public JTextField appendTextField(String labelText, String content) {
		JTextField field = new JTextField(content);
		field.setBackground(Color.white);
		field.setColumns(MEDIUM_TEXT_FIELD_COLUMNS);
		field.setBorder(BorderFactory.createLineBorder(ReadyApiStyles.Colors.DISABLED_STEP_TEXT, 1, false));
		JLabel label = createLabel(labelText);
		formPanel.add(label);
		formPanel.add(field, "wrap");
		return field;
	}

	/**
	 * The text is the button's own caption, so the row has one cell before it wraps. No
	 * ButtonGroup is created, so mutual exclusion between radio buttons is left to the caller.
	 */
	public JRadioButton appendRadioButton(String labelText, boolean mark) {
		JRadioButton radioButton = new JRadioButton(labelText, mark);
		radioButton.setBackground(Color.white);
		formPanel.add(radioButton, "wrap");
		return radioButton;
	}

	public JComboBox appendComboBox(String labelText, String[] items) {
		JLabel label = createLabel(labelText);
		JComboBox box = new JComboBox(items);
		box.setBackground(Color.white);
		box.setFont(ReadyApiStyles.Fonts.DEFAULT);
		formPanel.add(label);
		formPanel.add(box, "wrap");
		return box;
	}

	/**
	 * Removes only the given component; a label that an append method placed beside it stays in
	 * the form.
	 */
	public void removeComponent(JComponent component) {
		formPanel.remove(component);
		mainPanel.revalidate();
		dialog.pack();
	}

	/**
	 * Builds the left-hand label that every append method except appendRadioButton places before
	 * its component.
	 */
	private JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		label.setText(text);
		label.setForeground(ReadyApiStyles.Colors.TEXT);
		label.setFont(ReadyApiStyles.Fonts.DEFAULT);
		return label;
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until Done or Cancel closes it. Closing
	 * the window any other way leaves result at its previous value.
	 */
	public int showDialog() {
		dialog.revalidate();
		dialog.pack();
		dialog.setVisible(true);
		return result;
	}

	public JPanel getPanel() {
		return formPanel;
	}

	/**
	 * The append methods pass MigLayout constraint strings such as "wrap", so they are written for
	 * the default MigLayout.
	 */
	public void setLayoutManager(LayoutManager manager) {
		formPanel.setLayout(manager);
	}

	/**
	 * Adds with no layout constraint and no repack, so the caller controls the row and
	 * showDialog's pack fixes the size.
	 */
	public void addComponent(JComponent component) {
		formPanel.add(component);
	}
}
