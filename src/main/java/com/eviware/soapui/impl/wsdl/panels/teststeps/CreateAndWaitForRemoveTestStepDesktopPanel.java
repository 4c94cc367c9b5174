/*
 * Builds the Swing editor for a test step that creates a file and can wait for that file to be
 * removed. Each widget is filled from the step's current value and then writes every edit straight
 * back to the step through its listener, so the panel keeps no separate copy of the settings. The
 * timeout spinner and the precision combo share the step's time precision: the spinner shows
 * seconds or milliseconds and is rebuilt when precision changes, while the step's timeout is set
 * in milliseconds. release() frees the property-expansion popups of the three text fields before
 * the superclass cleanup.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.jgoodies.binding.PresentationModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class CreateAndWaitForRemoveTestStepDesktopPanel extends
		ModelItemHeaderDesktopPanel<CreateAndWaitForRemoveFileTestStep> {
	public final static MessageSupport messages = MessageSupport
			.getMessages(CreateAndWaitForRemoveTestStepDesktopPanel.class);

	/**
	 * The captions are also the keys that release() uses to look up the text fields in the form.
	 */
	private final static String folderCaption = messages
			.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.Folder.Caption");
	private final static String fileNameCaption = messages
			.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileName.Caption");
	private final static String fileEncodingCaption = messages
			.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileEncoding.Caption");
	private final static String fileContentCaption = messages
			.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileContent.Caption");
	/**
	 * Stays null until buildViewContainer runs, which is why release() checks it.
	 */
	private SimpleBindingForm bindingForm;

	public CreateAndWaitForRemoveTestStepDesktopPanel(CreateAndWaitForRemoveFileTestStep modelItem) {
		super(modelItem);
		buildDesktopPanelUI();
	}

	protected java.awt.Component buildViewContainer() {
		// Read once so that the first spinner model and the precision combo's selection start from
		// the same unit.
		String initialPrecision = getModelItem().getTimePrecision();
		// The presentation model has no bean, so the fields are not bound; the listeners below
		// copy each change to the model item instead.
		PresentationModel<CreateAndWaitForRemoveFileTestStep> presentationModel = new PresentationModel<CreateAndWaitForRemoveFileTestStep>(
				null);
		bindingForm = new SimpleBindingForm(presentationModel);
		bindingForm.addComponent((JComponent) buildHelpButton());

		final JTextField tfFolder = bindingForm.appendTextField("folderName", folderCaption,
				messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.Folder.Tooltip"));
		PropertyExpansionPopupListener.enable(tfFolder, getModelItem());
		// The text is set before the listener is added, so filling the field does not write the
		// same value back to the step.
		tfFolder.setText(getModelItem().getFolderPath());
		tfFolder.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				getModelItem().setFolderPath(tfFolder.getText());
			}
		});
		bindingForm.addButtonWithoutLabelToTheRight(messages
				.get("CreateAndWaitForRemoveTestStepDesktopPanel.Buttons.Folder"), new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				File file = UISupport.getFileDialogs().openDirectory(this, null, SwingFileDialogs.getDefaultDirectory());
				// A cancelled dialog returns null and leaves the folder unchanged.
				if (file == null)
					return;
				tfFolder.setText(file.getAbsolutePath());
				getModelItem().setFolderPath(file.getAbsolutePath());
			}
		});

		final JTextField tfFileName = bindingForm.appendTextField("fileName", fileNameCaption,
				messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileName.Tooltip"));
		PropertyExpansionPopupListener.enable(tfFileName, getModelItem());
		tfFileName.setText(getModelItem().getFileName());
		tfFileName.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				getModelItem().setFileName(tfFileName.getText());
			}
		});

		final JComboBox tfEncodings = bindingForm.appendComboBox("encodingsCombo", fileEncodingCaption, getModelItem()
				.getAvailableEncodings(), "");
		tfEncodings.setSelectedItem(getModelItem().getFileEncoding());
		tfEncodings.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Changing the selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; only the new item is stored.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					getModelItem().setFileEncoding(e.getItem().toString());
				}
			}
		});

		final JTextArea tfFileContent = bindingForm.appendTextArea("fileContent", fileContentCaption,
				messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Fields.FileContent.Tooltip"));
		PropertyExpansionPopupListener.enable(tfFileContent, getModelItem());
		tfFileContent.setText(getModelItem().getFileContent());
		tfFileContent.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			public void update(Document document) {
				getModelItem().setFileContent(tfFileContent.getText());
			}
		});
		final JCheckBox chkOverwrite = bindingForm.appendCheckBox(
				messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Checkboxes.Overwrite"), "", false);
		// Set before the listener is attached, so the initial state is not echoed back to the
		// step.
		chkOverwrite.setSelected(getModelItem().getOverwrite());
		chkOverwrite.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				getModelItem().setOverwrite(chkOverwrite.isSelected());
			}
		});

		final JSpinner tfTimeout = new JSpinner();
		tfTimeout.setModel(createTimeoutModel(initialPrecision));

		tfTimeout.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				JSpinner sourceSpinner = (JSpinner) e.getSource();
				// With the first precision name, a spinner value of 7 becomes setTimeout(7000). A
				// precision matching neither of the first two names leaves the timeout untouched.
				if (getModelItem().getTimePrecision().equals(getModelItem().getTimePrecisionNames()[0])) {
					// seconds => to milliseconds
					Integer spinnerValueInt = new Integer(sourceSpinner.getValue().toString()).intValue() * 1000;
					getModelItem().setTimeout(spinnerValueInt);
				}
				if (getModelItem().getTimePrecision().equals(getModelItem().getTimePrecisionNames()[1])) {
					// milliseconds, stored as is
					Integer spinnerValueInt = new Integer(sourceSpinner.getValue().toString());
					getModelItem().setTimeout(spinnerValueInt);
				}
			}
		});
		final JCheckBox chkWaitForDeleting = bindingForm.appendCheckBox(
				messages.get("CreateAndWaitForRemoveTestStepDesktopPanel.Checkboxes.Wait"), "", true);
		chkWaitForDeleting.setSelected(getModelItem().getWaitForDeleting());
		// The timeout can only be edited while waiting for deletion is switched on.
		tfTimeout.setEnabled(chkWaitForDeleting.isSelected());
		chkWaitForDeleting.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				getModelItem().setWaitForDeleting(chkWaitForDeleting.isSelected());
				tfTimeout.setEnabled(chkWaitForDeleting.isSelected());
			}
		});
		final JComboBox precision = new JComboBox(getModelItem().getTimePrecisionNames());
		precision.setSelectedItem(initialPrecision);
		tfTimeout.setModel(createTimeoutModel(initialPrecision));
		precision.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// The precision is stored before the spinner model is rebuilt, so later
					// spinner edits are converted with the new unit.
					getModelItem().setTimePrecision(e.getItem().toString());
					// The new model is derived from the stored millisecond timeout: 2500 ms
					// switched to seconds shows 2, because integer division drops the remainder.
					tfTimeout.setModel(createTimeoutModel(e.getItem().toString()));
				}
			}
		});
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.removeAll();
		p.add(tfTimeout);
		tfTimeout.setAlignmentX(Component.LEFT_ALIGNMENT);
		p.add(Box.createRigidArea(new Dimension(5, 0)));
		p.add(precision);
		precision.setAlignmentX(Component.LEFT_ALIGNMENT);
		p.revalidate();
		// The spinner and the precision combo sit side by side in a single form row, five pixels
		// apart.
		bindingForm.append("Wait for deleting", p);

		JPanel panel = bindingForm.getPanel();
		panel.setBorder(createViewContainerBorder());

		return panel;
	}

	protected java.awt.Component buildToolbar() {
		// No separate toolbar is built; the help button is placed inside the form at the top of
		// buildViewContainer.
		return null;
	}

	protected java.awt.Component buildHelpButton() {
		// The glue pushes the help button to the right-hand end of the toolbar.
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.addGlue();
		toolbar.addFixed(UISupport
				.createToolbarButton(new ShowOnlineHelpAction("/structure/steps/file/create/start")));
		return toolbar;
	}

	@Override
	protected boolean release() {
		// If the view was never built, nothing needs releasing beyond the superclass cleanup.
		if (bindingForm != null) {
			PropertyExpansionPopupListener.releaseComponentPopupMenu(bindingForm.getComponent(folderCaption));
			PropertyExpansionPopupListener.releaseComponentPopupMenu(bindingForm.getComponent(fileNameCaption));
			PropertyExpansionPopupListener.releaseComponentPopupMenu(bindingForm.getComponent(fileContentCaption));
		}
		return super.release();
	}

	/**
	 * The argument is a precision name, not a value. With the first name, the timeout and the
	 * maximum are shown in whole seconds with a step of 1. For example, a timeout of 90500 with a
	 * maximum of 300000 gives 90 within 0..300. Any other name shows milliseconds with a step of
	 * 100. SpinnerNumberModel throws IllegalArgumentException if the stored timeout lies outside
	 * 0..maximum.
	 */
	SpinnerNumberModel createTimeoutModel(String initialPrecision) {
		if (initialPrecision.equals(getModelItem().getTimePrecisionNames()[0])) {
			return new SpinnerNumberModel((getModelItem().getTimeout() / 1000), 0,
					getModelItem().getMaxWaitingTimePeriod() / 1000, 1);
		} else {
			return new SpinnerNumberModel((getModelItem().getTimeout()), 0, getModelItem().getMaxWaitingTimePeriod(),
					100);
		}
	}
}
