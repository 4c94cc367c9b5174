package com.eviware.soapui.security.actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.actions.wizard.AssertionsPanel;
import com.eviware.soapui.security.actions.wizard.AutomaticConfirmPanel;
import com.eviware.soapui.security.actions.wizard.ConfirmPanel;
import com.eviware.soapui.security.actions.wizard.ConfirmRowModel;
import com.eviware.soapui.security.actions.wizard.ConfirmationTable;
import com.eviware.soapui.security.actions.wizard.ModePanel;
import com.eviware.soapui.security.actions.wizard.NewSecurityTestWizard;
import com.eviware.soapui.security.actions.wizard.ParametersPanel;
import com.eviware.soapui.security.actions.wizard.SecurityScansDialogPanel;
import com.eviware.soapui.security.registry.ProSecurityScanRegistry;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.xml.XmlUtils;
import com.eviware.x.form.WizardPage;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.eviware.x.impl.swing.JWizardDialog;

/**
 * Creates a security test for a test case with the setup options of {@link ModePanel}: an empty test, the default set
 * (every scan with every parameter on each request step, confirmed in {@link AutomaticConfirmPanel}), or full control
 * through the pages of {@link NewSecurityTestWizard}, where the scans, parameters and assertions are chosen for all
 * test steps at once or one by one.
 */
public class NewSecurityTestAction extends AbstractSoapUIAction<WsdlTestCase>
{
	public NewSecurityTestAction()
	{
		super( "New SecurityTest", "Creates a new security test for this test case" );
	}

	public void perform( WsdlTestCase testCase, Object param )
	{
		XFormDialog modeDialog = ADialogBuilder.buildDialog( ModePanel.class );
		modeDialog.setValue( ModePanel.NAME, "SecurityTest " + ( testCase.getSecurityTestCount() + 1 ) );
		if( !modeDialog.show() )
			return;

		String mode = modeDialog.getValue( ModePanel.MODE );
		if( ModePanel.DEFAULT_OPTION.equals( mode ) )
		{
			// an empty test: no preconfigured scans
			testCase.addNewSecurityTest( modeDialog.getValue( ModePanel.NAME ) );
			return;
		}

		Setup setup = new Setup( testCase );
		if( ModePanel.AUTOMATIC.equals( mode ) && !confirmAutomatic( setup ) )
			return;
		if( !ModePanel.AUTOMATIC.equals( mode ) && !runWizard( setup ) )
			return;

		setup.createSecurityTest( modeDialog.getValue( ModePanel.NAME ) );
	}

	private boolean confirmAutomatic( Setup setup )
	{
		XFormDialog dialog = ADialogBuilder.buildDialog( AutomaticConfirmPanel.class );
		ConfirmationTable table = new ConfirmationTable();
		setup.summarize( table );
		dialog.getFormField( AutomaticConfirmPanel.CONFIRM ).setProperty( "component", table );
		return dialog.show();
	}

	private boolean runWizard( final Setup setup )
	{
		XFormDialog dialog = ADialogBuilder.buildWizard( NewSecurityTestWizard.class );
		setup.scans = new Selection( dialog, SecurityScansDialogPanel.SECURITY_SCANS,
				SecurityScansDialogPanel.TEST_STEPS, ( XFormMultiSelectList )dialog
						.getFormField( SecurityScansDialogPanel.SECURITYSCAN ), false, sameOptions( setup.steps.keySet(),
						setup.scanNames ) );

		XFormMultiSelectList parameterList = new XFormMultiSelectList( new Object[0] );
		dialog.getFormField( ParametersPanel.PARAMETERS ).setProperty( "component", parameterList.getComponent() );
		setup.parameters = new Selection( dialog, ParametersPanel.USAGE, ParametersPanel.TESTSTEP, parameterList, true,
				setup.steps );

		XFormMultiSelectList assertionList = ( XFormMultiSelectList )dialog.getFormField( AssertionsPanel.ASSERTIONS );
		setup.assertions = new Selection( dialog, AssertionsPanel.CHOOSE_MODE, AssertionsPanel.SELECT_ASSERTIONS,
				assertionList, false, sameOptions( Arrays.asList( setup.scanNames ), assertionList.getOptions() ) );

		final ConfirmationTable table = new ConfirmationTable();
		dialog.getFormField( ConfirmPanel.CONFIRM ).setProperty( "component", table );
		JWizardDialog wizard = ( JWizardDialog )dialog;
		wizard.addPageController( new WizardPage( "4. Confirm", "The security scans to create" )
		{
			public boolean init()
			{
				setup.summarize( table );
				return true;
			}

			public boolean run()
			{
				return true;
			}
		} );
		wizard.setSize( 700, 500 );
		try
		{
			return dialog.show();
		}
		finally
		{
			wizard.dispose();
		}
	}

	private static Map<String, Object[]> sameOptions( Iterable<String> items, Object[] options )
	{
		Map<String, Object[]> result = new LinkedHashMap<String, Object[]>();
		for( String item : items )
			result.put( item, options );
		return result;
	}

	/**
	 * The request parameters of a test step: the names of the leaf elements with content in its request.
	 */
	private static String[] extractParameters( TestStep testStep )
	{
		Set<String> parameters = new LinkedHashSet<String>();
		try
		{
			String content = ( ( AbstractHttpRequestInterface<?> )( ( SamplerTestStep )testStep ).getTestRequest() )
					.getRequestContent();
			Document document = XmlUtils.parseXml( content );
			NodeList elements = document.getElementsByTagName( "*" );
			for( int c = 0; c < elements.getLength(); c++ )
			{
				Element element = ( Element )elements.item( c );
				if( element.getElementsByTagName( "*" ).getLength() == 0 && StringUtils.hasContent( element.getTextContent() ) )
					parameters.add( element.getLocalName() );
			}
		}
		catch( Exception e )
		{
			SoapUI.log.warn( "No parameters in the request of [" + testStep.getName() + "]: " + e.getMessage() );
		}
		return parameters.toArray( new String[parameters.size()] );
	}

	/**
	 * What the security test will hold: the request steps with their parameters, and the chosen scans, parameters
	 * and assertions. Without the wizard's choices (the default set), every scan takes every parameter of each step.
	 */
	private static class Setup
	{
		private final WsdlTestCase testCase;
		private final Map<String, Object[]> steps = new LinkedHashMap<String, Object[]>();
		private final String[] scanNames = ProSecurityScanRegistry.getInstance().getAvailableSecurityScansNames();
		private Selection scans;
		private Selection parameters;
		private Selection assertions;

		public Setup( WsdlTestCase testCase )
		{
			this.testCase = testCase;
			for( TestStep testStep : testCase.getTestStepList() )
				if( testStep instanceof SamplerTestStep )
					steps.put( testStep.getName(), extractParameters( testStep ) );
		}

		private List<String> scansOf( String step )
		{
			return scans == null ? Arrays.asList( scanNames ) : scans.getSelected( step );
		}

		private List<String> parametersOf( String step )
		{
			return parameters == null ? Arrays.asList( ( String[] )steps.get( step ) ) : parameters.getSelected( step );
		}

		private List<String> assertionsOf( String scan )
		{
			return assertions == null ? new ArrayList<String>() : assertions.getSelected( scan );
		}

		public void summarize( ConfirmationTable table )
		{
			table.clear();
			for( String step : steps.keySet() )
			{
				List<String> stepScans = scansOf( step );
				Set<String> stepAssertions = new LinkedHashSet<String>();
				for( String scan : stepScans )
					stepAssertions.addAll( assertionsOf( scan ) );
				if( !stepScans.isEmpty() )
					table.addRow( new ConfirmRowModel( step, String.join( ",", stepScans ), String.join( ",",
							parametersOf( step ) ), String.join( ",", stepAssertions ) ) );
			}
		}

		public void createSecurityTest( String name )
		{
			SecurityTest securityTest = testCase.addNewSecurityTest( name );
			for( String step : steps.keySet() )
				for( String scanName : scansOf( step ) )
				{
					AbstractSecurityScan scan = securityTest.addSecurityScan( testCase.getTestStepByName( step ), scanName );
					for( String parameter : parametersOf( step ) )
						scan.addParameter( parameter );
					for( String assertion : assertionsOf( scanName ) )
						scan.addAssertion( assertion );
				}
		}
	}

	/**
	 * A wizard page's choice of options for items (test steps or scans): with the page's first mode the list's choice
	 * holds for every item (or, where allInFirstMode, every option of the item is chosen), with the other the combo box
	 * picks the item whose choice the list shows and edits.
	 */
	private static class Selection implements XFormFieldListener
	{
		private final XFormField mode;
		private final XFormOptionsField item;
		private final XFormMultiSelectList list;
		private final boolean allInFirstMode;
		private final Map<String, Object[]> options;
		private final Map<String, Object[]> chosen = new HashMap<String, Object[]>();
		private String shownItem;

		/**
		 * @param options the options of each item, in the items' order
		 */
		public Selection( XFormDialog dialog, String modeField, String itemField, XFormMultiSelectList list,
				boolean allInFirstMode, Map<String, Object[]> options )
		{
			this.mode = dialog.getFormField( modeField );
			this.item = ( XFormOptionsField )dialog.getFormField( itemField );
			this.list = list;
			this.allInFirstMode = allInFirstMode;
			this.options = options;
			item.setOptions( options.keySet().toArray() );
			item.setEnabled( false );
			list.setEnabled( !allInFirstMode );
			if( !options.isEmpty() )
				list.setOptions( options.values().iterator().next() );
			mode.addFormFieldListener( this );
			item.addFormFieldListener( this );
		}

		private boolean isPerItem()
		{
			return !mode.getValue().equals( ( ( XFormOptionsField )mode ).getOptions()[0] );
		}

		private void keepShownChoice()
		{
			if( shownItem != null )
				chosen.put( shownItem, list.getSelectedOptions() );
		}

		public void valueChanged( XFormField sourceField, String newValue, String oldValue )
		{
			keepShownChoice();
			item.setEnabled( isPerItem() );
			list.setEnabled( isPerItem() || !allInFirstMode );
			shownItem = isPerItem() ? item.getValue() : null;
			if( shownItem != null )
			{
				list.setOptions( options.get( shownItem ) );
				list.setSelectedOptions( chosen.containsKey( shownItem ) ? chosen.get( shownItem )
						: allInFirstMode ? options.get( shownItem ) : new Object[0] );
			}
		}

		public List<String> getSelected( String name )
		{
			keepShownChoice();
			Object[] selected = !isPerItem() ? ( allInFirstMode ? options.get( name ) : list.getSelectedOptions() )
					: chosen.containsKey( name ) ? chosen.get( name ) : allInFirstMode ? options.get( name ) : new Object[0];
			List<String> result = new ArrayList<String>();
			for( Object option : selected )
				result.add( String.valueOf( option ) );
			return result;
		}
	}
}
