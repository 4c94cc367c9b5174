/*
 * Opens a dialog that either writes a property-expansion reference into an outline node or creates
 * or updates a property transfer whose target is the step this action belongs to.
 * createTransfer(outline, step, property) builds the dialog once, resets the per-call
 * path-language state and reads the source property value. It uses that value to prefill the
 * source path through a node-path picker, shows the dialog, and on OK hands the values to
 * createTransfer(values). The fields outlineNode and sourceValue, and the inherited dialog and
 * path-language fields, are set here and read later by the inner picker actions and the create
 * methods. Field listeners rebuild the combo option lists from the target step's test case.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.panels.teststeps.PropertyTransfersDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JComponentFormField;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.form.XForm;
import com.eviware.x.form.XFormDialogBuilder;
import com.eviware.x.form.XFormFactory;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class TransferToPropertyAction extends AbstractPropertyTransferAction
{
	/**
	 * Fallback target property names, chosen by editor mode when the target step supplies no
	 * default.
	 */
	public static final String REQUEST_PROPERTY_NAME = "Request";
	public static final String RESPONSE_PROPERTY_NAME = "Response";
	
	/**
	 * Sentinel entry in the "Property Transfer" combo meaning that a new transfer step should be
	 * inserted.
	 */
	private static final String CREATE_OPTION = "<create>";
	private static final String CREATE_EXPANSION_OPTION = "Create Property-Expansion";
	private static final String SOURCE_PROPERTY_KEY = "Source Property";
   private static final String SOURCE_STEP_KEY = "Source Step";
   
   /**
    * Every option list and every step lookup goes through this step's test case, so replacing it
    * via setTargetStep changes what the dialog offers.
    */
   private WsdlTestStep targetStep;
	private OutlineTreeNode outlineNode;
	private XForm basicForm;
	private XForm targetPathForm;
	/**
	 * Raw content of the chosen source property, captured in createTransfer and reread by
	 * SelectSourcePathAction; it stays null if reading it fails.
	 */
	private String sourceValue;

   public TransferToPropertyAction( WsdlTestStep targetStep, XmlOutlineEditorView outlineEditor )
   {
      super( outlineEditor );
      this.targetStep = targetStep;
   }

   public void setTargetStep( WsdlTestStep targetStep )
   {
      this.targetStep = targetStep;
   }

   @Override
   protected boolean createTransfer( OutlineTreeNode outlineReference, String sourceStepName, String sourcePropertyName )
   {
		// The dialog is built once and reused; createInitialValues refreshes its step and property
		// options on each call.
		if( dialog == null )
			buildDialog();

		this.outlineNode = outlineReference;
		targetPathLanguage = outlineReference.getDefaultPathLanguage();
		// Cleared so that a language detected on an earlier call is not stored with this transfer.
		sourcePathLanguage = null;
		sourceValue = null;
		
		String value = null;
		// Any exception while looking up the step, reading the value or picking a path is
		// swallowed, so the dialog still opens, with an empty source path.
		try
		{
			TestStep testStep = targetStep.getTestCase().getTestStepByName( sourceStepName );
			sourceValue = testStep.getPropertyValue( sourcePropertyName );
			// Blank values skip language detection, leaving sourcePathLanguage null.
			if( sourceValue != null && sourceValue.trim().length() > 0 )
			{
				sourcePathLanguage = PathLanguage.forContent( sourceValue );
				if( sourcePathLanguage != null )
					value = NodePathSelectDialog.selectNodePath( "Select " + sourcePathLanguage, "Select source " + sourcePathLanguage + " for property transfer", 
							sourceValue, null, sourcePathLanguage );
			}
		}
		catch (Exception e)
		{
		}
		
		StringToStringMap values = createInitialValues( sourceStepName, sourcePropertyName, value );
		values = dialog.show( values );
		
		// 1 is the dialog's OK return value
		if( dialog.getReturnValue() == 1 )
		{
			// Returns true only when OK was pressed and creation succeeded; Cancel or a missing
			// transfer step gives false.
			if( createTransfer( values ) )
				return true;
		}
		
		return false;
   }
	
	protected boolean createTransfer( StringToStringMap values )
	{
		// When the expansion checkbox is set, no transfer step is touched and the result is always
		// true.
		if( values.getBoolean( CREATE_EXPANSION_OPTION ) )
		{
			createPropertyExpansion( values );
			return true;
		}
		else
		{
			return createStepTransfer( values );
		}
	}

	private boolean createStepTransfer( StringToStringMap values )
	{
		String transferName = values.get( "Property Transfer" );
		
		WsdlTestCase testCase = targetStep.getTestCase();
		// The sentinel forces null so that a new step is inserted below; any other name is looked
		// up and cast.
		PropertyTransfersTestStep testStep = CREATE_OPTION.equals( transferName ) ? 
				null : ( PropertyTransfersTestStep ) testCase.getTestStepByName( transferName );
		if( testStep == null )
		{
			String name = "PropertyTransfer 1";
			// Finds the first free "PropertyTransfer n": if "PropertyTransfer 1" is taken, the
			// first pass sets the same name again (c=1), then c=2 tries "PropertyTransfer 2", and
			// so on.
			for( int c = 1; testCase.getTestStepByName( name ) != null; c++ )
				name = "PropertyTransfer " + c;
			
			// Inserted at the target step's current index.
			testStep = ( PropertyTransfersTestStep ) testCase.insertTestStep( "transfer", name, testCase.getIndexOfTestStep( targetStep ));
		}
		
		if( testStep == null )
		{
			UISupport.showErrorMessage( "Missing transfer step [" + transferName + "]" );
			return false;
		}
		
		// An existing transfer with the same name is reused and its fields are overwritten below.
		PropertyTransfer transfer = testStep.getTransferByName( values.get( "Transfer Name" ) );
		if( transfer == null )
			transfer = testStep.addTransfer( values.get( "Transfer Name" ) );
		
		transfer.setTargetStepName( targetStep.getName() );
		transfer.setTargetPropertyName( getTargetPropertyName());
		transfer.setTargetPath( values.get( "Target Path" ));
		transfer.setTargetPathLanguage( targetPathLanguage );
		
		String sourceStepName = values.get( SOURCE_STEP_KEY );
		transfer.setSourceStepName( sourceStepName );
		transfer.setSourcePath( values.get( "Source Path" ) );
		// Null unless a language was detected from the source value or set by the source picker.
		transfer.setSourcePathLanguage( sourcePathLanguage );
		
		TestStep sourceTestStep = testCase.getTestStepByName( sourceStepName );
		// An unknown source step name causes a properties step of that name to be inserted at the
		// start of the test case.
		if( sourceTestStep == null )
		{
		   sourceTestStep = testCase.insertTestStep( "properties", sourceStepName, 0 );
		}
		
		String sourcePropertyName = values.get( SOURCE_PROPERTY_KEY );
      // A missing property is added only on properties steps; other step types are left unchanged.
      if( sourceTestStep.getProperty( sourcePropertyName ) == null && sourceTestStep instanceof WsdlPropertiesTestStep )
         ((WsdlPropertiesTestStep)sourceTestStep).addProperty( sourcePropertyName );
      
		transfer.setSourcePropertyName( sourcePropertyName );
		
		if( values.getBoolean( "Open Editor" ) )
		{
			PropertyTransfersDesktopPanel desktopPanel = ( PropertyTransfersDesktopPanel ) UISupport.showDesktopPanel( testStep );
			desktopPanel.selectTransfer( transfer );
		}
		return true;
	}

   /**
    * Uses the target step's default property name if it has one; otherwise REQUEST mode gives
    * "Request" and any other mode gives "Response".
    */
   private String getTargetPropertyName()
   {
      String propName = targetStep.getDefaultTargetPropertyName();
      if( propName != null )
         return propName;
      
      return outlineEditor.getMode() == XmlOutlineEditorView.Mode.REQUEST ? 
		REQUEST_PROPERTY_NAME : RESPONSE_PROPERTY_NAME;
   }
   
   /**
    * Builds "${step#property#path}", with newlines in the path replaced by spaces so the expansion
    * stays on one line; an empty path, or one that becomes empty after removing namespace
    * declarations, gives "${step#property}".
    */
   private void createPropertyExpansion( StringToStringMap values )
	{
		String stepName = values.get( SOURCE_STEP_KEY );
		String propertyName = values.get( SOURCE_PROPERTY_KEY );
		
		String xpathExpression = values.get( "Source Path" ).trim();
		if( xpathExpression.length() > 0 )
		{
			xpathExpression = XmlUtils.removeXPathNamespaceDeclarations( xpathExpression );
			if( xpathExpression.length() > 0 )
				xpathExpression = "#" + xpathExpression.replace( '\n', ' ' );
		}
		
		outlineNode.setValue( 1, "${" + stepName + "#" + propertyName + xpathExpression + "}" );
	}

	/**
	 * Source step is prefilled with the step passed in, Transfer Name with the outline node's name
	 * and Target Path with its path expression.
	 */
	private StringToStringMap createInitialValues( String sourceStepName, String sourcePropertyName, String sourcePath )
	{
		StringToStringMap values = new StringToStringMap();
		dialog.setOptions( SOURCE_STEP_KEY, getSourceStepOptions() );
		dialog.setOptions( SOURCE_PROPERTY_KEY, getSourcePropertyOptions() );

		values.put( SOURCE_STEP_KEY, sourceStepName );
		values.put( SOURCE_PROPERTY_KEY, sourcePropertyName );
		values.put( "Source Path", sourcePath );
		
		String previousTransferStepName = findPreviousTransferStepName();
		// Defaults to the nearest earlier transfer step, or to the create sentinel when there is
		// none.
		values.put( "Property Transfer", previousTransferStepName == null ? CREATE_OPTION : previousTransferStepName );
		values.put( "Transfer Name", outlineNode.getNodeName());
		values.put( "Target Path", outlineNode.getPathExpression() );
		return values;
	}

	/**
	 * Scans backwards from the step before the target; "--ix > 0" stops before index 0, so for a
	 * target at index 3 only indexes 2 and 1 are checked.
	 */
	private String findPreviousTransferStepName()
	{
	   WsdlTestCase testCase = targetStep.getTestCase();
		int ix = testCase.getIndexOfTestStep( targetStep );
		
		while( --ix > 0 )
			if( testCase.getTestStepAt( ix ) instanceof PropertyTransfersTestStep )
				return (( PropertyTransfersTestStep ) testCase.getTestStepAt( ix )).getName();
		
		return null;
	}

	/**
	 * Builds three pages (Basic, Source Path, Target Path) whose listeners keep dependent combos
	 * and enabled states in step with the user's choices.
	 */
	private void buildDialog()
	{
		XFormDialogBuilder builder = XFormFactory.createDialogBuilder( "Transfer from Property" );
		
		basicForm = builder.createForm( "Basic" );
		// At build time dialog is still null, so this combo and the transfer-name combo start with
		// a single null entry.
		basicForm.addComboBox( SOURCE_PROPERTY_KEY, getSourcePropertyOptions(), "Source property" );
      XFormField sourceStepNameField = basicForm.addComboBox( SOURCE_STEP_KEY, getSourceStepOptions(), "Source step" );
      sourceStepNameField.addFormFieldListener( new XFormFieldListener()
      {
         public void valueChanged( XFormField source, String newValue, String oldValue )
         {
            // Changing the source step rebuilds the property list for the newly selected step.
            dialog.setOptions( SOURCE_PROPERTY_KEY, getSourcePropertyOptions() );
         }} );
		
		XFormField expansionField = basicForm.addCheckBox( CREATE_EXPANSION_OPTION, "Creates property-expansion syntax instead of transfer" );
		expansionField.addFormFieldListener( new XFormFieldListener()
		{
			public void valueChanged( XFormField sourceField, String newValue, String oldValue )
			{
				// Checkbox values arrive as strings, so the transfer-only fields are enabled only
				// while the box reads "false"; targetPathForm is assigned further down in this
				// method.
				basicForm.getComponent( "Transfer Name" ).setEnabled( newValue.equals( "false" ));
				basicForm.getComponent( "Property Transfer" ).setEnabled( newValue.equals( "false" ));
				basicForm.getComponent( "Open Editor" ).setEnabled( newValue.equals( "false" ));
				targetPathForm.getComponent( "Target Path" ).setEnabled( newValue.equals( "false" ));
			}
		} );
		
		// Transfer Name is required, so the dialog insists on a value even when it is disabled.
		basicForm.addComboBox( "Transfer Name", getTransferNameOptions(), "Name of transfer").setRequired( true, "Transfer is required" );
		XFormField transferField = basicForm.addComboBox( "Property Transfer", getPropertyTransferStepOptions(), "Property Transfer step to use" );
		transferField.addFormFieldListener( new XFormFieldListener()
		{
			public void valueChanged( XFormField sourceField, String newValue, String oldValue )
			{
				// Selecting another transfer step reloads the names of that step's existing
				// transfers.
				dialog.setOptions( "Transfer Name", getTransferNameOptions() );
			}
		} );
		basicForm.addCheckBox( "Open Editor", "Opens Property Transfer editor after finish" );

		XForm sourceForm = builder.createForm( "Source Path" );
		sourceForm.addTextField( "Source Path", "The source xpath expression", XForm.FieldType.TEXTAREA );
		sourceForm.addComponent( null, new JComponentFormField( new JButton( new SelectSourcePathAction() )));
		
		targetPathForm = builder.createForm( "Target Path" );
		targetPathForm.addTextField( "Target Path", "The target xpath expression", XForm.FieldType.TEXTAREA );
		targetPathForm.addComponent( null, new JComponentFormField( new JButton( new SelectTargetPathAction() )));
		
		dialog = builder.buildDialog( builder.buildOkCancelHelpActions( "/structure/steps/property/transfer/start" ), 
			"Specify options for property transfer", UISupport.OPTIONS_ICON );
	}
	
	private class SelectSourcePathAction extends AbstractAction
	{
		public SelectSourcePathAction()
		{
			putValue( AbstractAction.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ));
			putValue( AbstractAction.SHORT_DESCRIPTION, "Select the source xpath to transfer from" );
		}

		public void actionPerformed( ActionEvent arg0 )
		{
			// sourcePathLanguage is updated only when a path is actually chosen, so cancelling the
			// picker keeps the previous language.
			PathLanguage pathLanguage = PathLanguage.forContent( sourceValue );
			if( pathLanguage != null )
			{
				String value = NodePathSelectDialog.selectNodePath( "Select Source " + pathLanguage, "Select the source " + 
						pathLanguage + " to transfer from", sourceValue, 
						dialog.getValue( "Source Path" ), pathLanguage );
				if( value != null )
				{
					dialog.setValue( "Source Path", value );
					sourcePathLanguage = pathLanguage;
				}
			}
		}
	}
	
	private class SelectTargetPathAction extends AbstractAction
	{
		public SelectTargetPathAction()
		{
			putValue( AbstractAction.SMALL_ICON, UISupport.createImageIcon( "/select_xpath.gif" ));
			putValue( AbstractAction.SHORT_DESCRIPTION, "Select the target xpath to transfer to" );
		}

		public void actionPerformed( ActionEvent arg0 )
		{
			// Reads the editor's current raw content at click time, not a copy taken when the
			// dialog opened.
			String xml = outlineEditor.getDocument().getDocumentContent( EditorDocument.Format.RAW ).getContentAsString();
			PathLanguage pathLanguage = PathLanguage.forContent( xml );
			if( pathLanguage != null )
			{
				String value = NodePathSelectDialog.selectNodePath( "Select Target " + pathLanguage, "Select the target " + 
						pathLanguage + " to transfer to", xml, dialog.getValue( "Target Path" ), pathLanguage );
				if( value != null )
				{
					dialog.setValue( "Target Path", value );
					targetPathLanguage = pathLanguage;
				}
			}
		}
	}

	/**
	 * Returns a one-element array holding null when there is no dialog or no matching step;
	 * otherwise null followed by the transfer names, e.g. transfers "a" and "b" give [null, "a",
	 * "b"].
	 */
	private Object[] getTransferNameOptions()
	{
		if( dialog == null )
			return new Object[1];
		
		String stepName = dialog.getValues().get( "Property Transfer" );
		PropertyTransfersTestStep testStep = ( PropertyTransfersTestStep ) targetStep.getTestCase().getTestStepByName( stepName );
		if( testStep == null )
			return new Object[1];
		
		StringList list = new StringList();
		list.add( null );
		
		for( int c = 0; c < testStep.getTransferCount(); c++ )
			list.add( testStep.getTransferAt( c ).getName() );
		
		return list.toArray();
	}
	
	/**
	 * Lists the properties of the step currently selected in the dialog; a leading null entry is
	 * added only for properties steps.
	 */
	private Object[] getSourcePropertyOptions()
	{
		if( dialog == null )
			return new Object[1];
		
		String stepName = dialog.getValues().get( SOURCE_STEP_KEY );
		TestStep testStep = targetStep.getTestCase().getTestStepByName( stepName );
		if( testStep == null )
			return new Object[1];
		
		StringList list = new StringList();
		list.addAll( testStep.getPropertyNames() );
		if( testStep instanceof WsdlPropertiesTestStep )
		   list.add( 0, null );
		
		return list.toArray();
	}
	
   /**
    * Offers a leading null, then every step except transfer steps and the target step itself, in
    * test-case order.
    */
   private Object[] getSourceStepOptions()
   {
      WsdlTestCase testCase = targetStep.getTestCase();
      
      List<TestStep> steps = testCase.getTestStepList();
      List<String> options = new ArrayList<String>();
      
      options.add( null );
      
      for( TestStep step : steps )
         if( !(step instanceof PropertyTransfersTestStep) && step != targetStep )
            options.add( step.getName() );
      
      return options.toArray();
   }
	
	/**
	 * The create sentinel always comes first, followed by each transfer step in test-case order.
	 */
	private Object[] getPropertyTransferStepOptions()
	{
	   WsdlTestCase testCase = targetStep.getTestCase();
		List<TestStep> steps = testCase.getTestStepList();
		List<String> options = new ArrayList<String>();
		options.add( CREATE_OPTION );
		
		for( TestStep step : steps )
			if( step instanceof PropertyTransfersTestStep )
				options.add( step.getName() );
		
		return options.toArray();
	}
}
