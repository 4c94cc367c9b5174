package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.FileWaitTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.Document;

/**
 * The editor of a File Wait step: the file waited for, the timeout and its unit, and whether the file is deleted
 * once read.
 */
public class FileWaitDesktopPanel extends ModelItemHeaderDesktopPanel<FileWaitTestStep>
{
	private static final String[] MEASURES = { "milliseconds", "seconds" };

	public FileWaitDesktopPanel( FileWaitTestStep modelItem )
	{
		super( modelItem );
		buildDesktopPanelUI();
	}

	@Override
	protected Component buildViewContainer()
	{
		final FileWaitTestStep step = getModelItem();
		SimpleForm form = new SimpleForm();

		final JTextField fileName = form.appendTextField( "File name", "The file to wait for" );
		fileName.setText( step.getFileName() );
		PropertyExpansionPopupListener.enable( fileName, step );
		fileName.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				step.setFileName( fileName.getText() );
			}
		} );

		final JSpinner timeout = new JSpinner( new SpinnerNumberModel( step.getTimeoutInMeasures(), 0,
				step.getMaxTimeoutInMeasures(), 1 ) );
		timeout.addChangeListener( e -> step.setTimeoutInMeasures( ( ( Number )timeout.getValue() ).intValue() ) );
		form.append( "Timeout (0 waits for ever)", timeout );

		final JComboBox measure = new JComboBox( MEASURES );
		measure.setSelectedIndex( step.getMeasure() );
		measure.addActionListener( e -> {
			int oldTimeout = step.getTimeout();
			step.setMeasure( measure.getSelectedIndex() );
			// the timeout keeps its length: shown in the new unit
			step.setTimeout( oldTimeout );
			timeout.setModel( new SpinnerNumberModel( step.getTimeoutInMeasures(), 0, step.getMaxTimeoutInMeasures(), 1 ) );
		} );
		form.append( "Timeout unit", measure );

		final JCheckBox deleteFile = new JCheckBox( "Delete the file once it is read", step.getDeleteFile() );
		deleteFile.addActionListener( e -> step.setDeleteFile( deleteFile.isSelected() ) );
		form.append( "", deleteFile );

		return new JScrollPane( form.getPanel() );
	}
}
