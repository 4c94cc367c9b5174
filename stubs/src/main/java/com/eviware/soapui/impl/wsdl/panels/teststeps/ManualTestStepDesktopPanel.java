// Stand-in for the SoapUI host core: the desktop panel of the Manual step, editing its description and expected result.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class ManualTestStepDesktopPanel extends ModelItemDesktopPanel<ManualTestStep>
{
	private final JTextArea descriptionField = new JUndoableTextArea();
	private final JTextArea expectedResultField = new JUndoableTextArea();

	public ManualTestStepDesktopPanel( final ManualTestStep modelItem )
	{
		super( modelItem );
		setLayout( new GridLayout( 2, 1 ) );

		descriptionField.setText( modelItem.getDescription() );
		descriptionField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				modelItem.setDescription( descriptionField.getText() );
			}
		} );
		expectedResultField.setText( modelItem.getExpectedResult() );
		expectedResultField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				modelItem.setExpectedResult( expectedResultField.getText() );
			}
		} );

		JScrollPane description = new JScrollPane( descriptionField );
		description.setBorder( BorderFactory.createTitledBorder( "Description" ) );
		add( description );
		JScrollPane expectedResult = new JScrollPane( expectedResultField );
		expectedResult.setBorder( BorderFactory.createTitledBorder( "Expected Result" ) );
		add( expectedResult );
	}

	public JTextArea getDescriptionField()
	{
		return descriptionField;
	}

	public JTextArea getExpectedResultField()
	{
		return expectedResultField;
	}
}
