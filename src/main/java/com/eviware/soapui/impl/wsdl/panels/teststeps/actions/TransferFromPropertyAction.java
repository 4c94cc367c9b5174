package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyTransfersDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a property transfer from the node selected in the outline of a step's message to a property of another step
 */
public class TransferFromPropertyAction extends AbstractPropertyTransferAction
{
	private static final String CREATE_OPTION = "<create>";
	private static final String TARGET_STEP = "Target Step";
	private static final String TARGET_PROPERTY = "Target Property";

	private final WsdlTestStep sourceStep;

	public TransferFromPropertyAction( WsdlTestStep sourceStep, XmlOutlineEditorView outlineEditor )
	{
		super( outlineEditor );
		this.sourceStep = sourceStep;
	}

	@Override
	protected boolean createTransfer( OutlineTreeNode sourceNode, String targetStepName, String targetPropertyName )
	{
		if( dialog == null )
			buildDialog();

		sourcePathLanguage = sourceNode.getDefaultPathLanguage();
		targetPathLanguage = null;

		StringToStringMap values = new StringToStringMap();
		dialog.setOptions( TRANSFER_STEP, getTransferStepOptions() );
		values.put( TARGET_STEP, targetStepName );
		values.put( TARGET_PROPERTY, targetPropertyName );
		values.put( TRANSFER_STEP, CREATE_OPTION );
		values.put( TRANSFER_NAME, sourceNode.getNodeName() );
		values.put( SOURCE_PATH, sourceNode.getPathExpression() );

		values = dialog.show( values );
		return dialog.getReturnValue() == 1 && createStepTransfer( values );
	}

	private boolean createStepTransfer( StringToStringMap values )
	{
		WsdlTestCase testCase = sourceStep.getTestCase();
		TestStep targetStep = testCase.getTestStepByName( values.get( TARGET_STEP ) );
		if( targetStep == null )
		{
			UISupport.showErrorMessage( "Missing target step [" + values.get( TARGET_STEP ) + "]" );
			return false;
		}

		String transferStepName = values.get( TRANSFER_STEP );
		PropertyTransfersTestStep transferStep = CREATE_OPTION.equals( transferStepName ) ? null
				: ( PropertyTransfersTestStep )testCase.getTestStepByName( transferStepName );
		if( transferStep == null )
		{
			String name = "PropertyTransfer 1";
			for( int c = 1; testCase.getTestStepByName( name ) != null; c++ )
				name = "PropertyTransfer " + c;

			transferStep = ( PropertyTransfersTestStep )testCase.insertTestStep( "transfer", name,
					testCase.getIndexOfTestStep( sourceStep ) + 1 );
			if( transferStep == null )
				return false;
		}

		PropertyTransfer transfer = transferStep.getTransferByName( values.get( TRANSFER_NAME ) );
		if( transfer == null )
			transfer = transferStep.addTransfer( values.get( TRANSFER_NAME ) );

		transfer.setSourceStepName( sourceStep.getName() );
		transfer.setSourcePropertyName( getSourcePropertyName() );
		transfer.setSourcePath( values.get( SOURCE_PATH ) );
		transfer.setSourcePathLanguage( sourcePathLanguage );

		transfer.setTargetStepName( targetStep.getName() );
		transfer.setTargetPropertyName( values.get( TARGET_PROPERTY ) );
		transfer.setTargetPath( values.get( TARGET_PATH ) );
		transfer.setTargetPathLanguage( targetPathLanguage );

		if( values.getBoolean( OPEN_EDITOR ) )
		{
			PropertyTransfersDesktopPanel desktopPanel = ( PropertyTransfersDesktopPanel )UISupport
					.showDesktopPanel( transferStep );
			desktopPanel.selectTransfer( transfer );
		}
		return true;
	}

	private String getSourcePropertyName()
	{
		TestProperty messageProperty = outlineEditor.getMessageProperty();
		if( messageProperty != null )
			return messageProperty.getName();

		return outlineEditor.getMode() == XmlOutlineEditorView.Mode.REQUEST ? TransferToPropertyAction.REQUEST_PROPERTY_NAME
				: TransferToPropertyAction.RESPONSE_PROPERTY_NAME;
	}

	private void buildDialog()
	{
		XFormDialogBuilder builder = XFormFactory.createDialogBuilder( "Transfer to Property" );

		XForm basicForm = builder.createForm( "Basic" );
		basicForm.addComboBox( TARGET_STEP, getTargetStepOptions(), "Target step" );
		basicForm.addTextField( TARGET_PROPERTY, "Target property", XForm.FieldType.TEXT );
		basicForm.addTextField( TRANSFER_NAME, "Name of transfer", XForm.FieldType.TEXT ).setRequired( true,
				"Transfer is required" );
		basicForm.addComboBox( TRANSFER_STEP, getTransferStepOptions(), "Property Transfer step to use" );
		basicForm.addCheckBox( OPEN_EDITOR, "Opens Property Transfer editor after finish" );

		XForm sourceForm = builder.createForm( SOURCE_PATH );
		sourceForm.addTextField( SOURCE_PATH, "The source path expression", XForm.FieldType.TEXTAREA );

		XForm targetForm = builder.createForm( TARGET_PATH );
		targetForm.addTextField( TARGET_PATH, "The target path expression", XForm.FieldType.TEXTAREA );

		dialog = builder.buildDialog( builder.buildOkCancelHelpActions( "/structure/steps/property/transfer/start" ),
				"Specify options for property transfer", UISupport.OPTIONS_ICON );
	}

	private Object[] getTargetStepOptions()
	{
		List<String> options = new ArrayList<String>();
		for( TestStep step : sourceStep.getTestCase().getTestStepList() )
			if( !( step instanceof PropertyTransfersTestStep ) && step != sourceStep )
				options.add( step.getName() );

		return options.toArray();
	}

	private Object[] getTransferStepOptions()
	{
		List<String> options = new ArrayList<String>();
		options.add( CREATE_OPTION );
		for( TestStep step : sourceStep.getTestCase().getTestStepList() )
			if( step instanceof PropertyTransfersTestStep )
				options.add( step.getName() );

		return options.toArray();
	}
}
