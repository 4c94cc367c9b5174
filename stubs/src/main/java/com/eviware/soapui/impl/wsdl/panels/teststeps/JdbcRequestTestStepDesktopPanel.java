// Stand-in for the SoapUI host core: the desktop panel of the JDBC Request step: connection, query parameters, query and submit.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.Document;

import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class JdbcRequestTestStepDesktopPanel extends ModelItemDesktopPanel<JdbcRequestTestStep>
{
	protected JdbcRequestTestStep jdbcRequestTestStep;
	protected SimpleForm configForm;
	protected JPanel panel;
	protected JPanel configPanel;
	protected JComponent propertiesTableComponent;
	protected PropertyHolderTable propertyHolderTable;
	protected JTextField driverTextField;
	protected JTextField connStrTextField;
	protected JPasswordField passField;
	protected JButton testConnectionButton;
	protected JButton reconfigureConnPropertiesButton;
	protected JButton submitButton;
	protected JCheckBox isStoredProcedureCheckBox;
	protected JCheckBox convertColumnNamesCheckBox;
	protected JTextArea queryArea;
	private JTextArea responseArea;

	public JdbcRequestTestStepDesktopPanel( JdbcRequestTestStep modelItem )
	{
		super( modelItem );
		jdbcRequestTestStep = modelItem;
		initConfig();
		buildUI();
	}

	/**
	 * Reads what the panel needs before it is built; the host panel reads everything from the step as it goes.
	 */
	protected void initConfig()
	{
	}

	private void buildUI()
	{
		setLayout( new BorderLayout() );
		JXToolBar toolbar = UISupport.createToolbar();
		submitButton = UISupport.createToolbarButton( new SubmitAction() );
		toolbar.addFixed( submitButton );
		add( toolbar, BorderLayout.NORTH );

		queryArea = new JUndoableTextArea();
		queryArea.setText( jdbcRequestTestStep.getQuery() );
		queryArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				jdbcRequestTestStep.setQuery( queryArea.getText() );
				submitButton.setEnabled( enableSubmit() );
			}
		} );
		responseArea = new JTextArea();
		responseArea.setEditable( false );

		JComponent requestPanel = UISupport.createVerticalSplit(
				UISupport.addTitledBorder( new JScrollPane( queryArea ), "SQL Query" ),
				UISupport.addTitledBorder( new JScrollPane( responseArea ), "Response" ) );
		add( UISupport.createHorizontalSplit( buildRequestConfigPanel(), requestPanel ), BorderLayout.CENTER );
		submitButton.setEnabled( enableSubmit() );
	}

	protected JComponent buildRequestConfigPanel()
	{
		configForm = new SimpleForm();
		createSimpleJdbcConfigForm();
		addStoreProcedureChangeListener();
		addDriverDocumentListener();
		addConnStrDocumentListener();
		addResultColumnsNamesToUpperCaseChangeListener();

		panel = new JPanel( new BorderLayout() );
		panel.add( configForm.getPanel() );
		configPanel = UISupport.addTitledBorder( new JPanel( new BorderLayout() ), "Configuration" );
		configPanel.add( panel, BorderLayout.CENTER );
		propertiesTableComponent = buildProperties();
		return UISupport.createVerticalSplit( propertiesTableComponent, configPanel );
	}

	/**
	 * The table of the step's properties (the query's named parameters), with buttons to add and remove them.
	 */
	protected JComponent buildProperties()
	{
		propertyHolderTable = new PropertyHolderTable( jdbcRequestTestStep );
		JXToolBar toolbar = UISupport.createSmallToolbar();
		toolbar.addFixed( UISupport.createToolbarButton( new AbstractAction( "Add Property" )
		{
			public void actionPerformed( ActionEvent e )
			{
				String name = UISupport.prompt( "Name of the new property", "Add Property", "" );
				if( StringUtils.hasContent( name ) )
					jdbcRequestTestStep.addProperty( name );
			}
		} ) );
		toolbar.addFixed( UISupport.createToolbarButton( new AbstractAction( "Remove Property" )
		{
			public void actionPerformed( ActionEvent e )
			{
				int row = propertyHolderTable.getPropertiesTable().getSelectedRow();
				if( row != -1 )
					jdbcRequestTestStep.removeProperty( jdbcRequestTestStep.getPropertyAt( row ).getName() );
			}
		} ) );
		JPanel propertiesPanel = new JPanel( new BorderLayout() );
		propertiesPanel.add( toolbar, BorderLayout.NORTH );
		propertiesPanel.add( propertyHolderTable, BorderLayout.CENTER );
		return propertiesPanel;
	}

	/**
	 * The connection fields (driver, connection string, password), the test and configure buttons and the options.
	 */
	protected void createSimpleJdbcConfigForm()
	{
		driverTextField = configForm.appendTextField( "Driver", "The JDBC driver class" );
		driverTextField.setText( jdbcRequestTestStep.getDriver() );
		connStrTextField = configForm.appendTextField( "Connection String", "The JDBC connection string" );
		connStrTextField.setText( jdbcRequestTestStep.getConnectionString() );
		passField = configForm.appendPasswordField( "Password", "The password put in the PASS_VALUE of the connection string" );
		passField.setText( jdbcRequestTestStep.getPassword() );
		addPasswordDocumentListener();

		testConnectionButton = configForm.addRightButton( new TestConnectionAction() );
		testConnectionButton.setEnabled( enableTestConnection() );
		reconfigureConnPropertiesButton = new JButton();
		reconfigureConnPropertiesButton.setVisible( false );
		configForm.addLeftComponent( reconfigureConnPropertiesButton );

		isStoredProcedureCheckBox = configForm.appendCheckBox( "Stored Procedure", "The query calls a stored procedure",
				jdbcRequestTestStep.isStoredProcedure() );
		convertColumnNamesCheckBox = configForm.appendCheckBox( "Column Names", "Convert column names to upper case",
				jdbcRequestTestStep.isConvertColumnNamesToUpperCase() );
	}

	protected void addStoreProcedureChangeListener()
	{
		isStoredProcedureCheckBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				jdbcRequestTestStep.setStoredProcedure( isStoredProcedureCheckBox.isSelected() );
			}
		} );
	}

	protected void addResultColumnsNamesToUpperCaseChangeListener()
	{
		convertColumnNamesCheckBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				jdbcRequestTestStep.setConvertColumnNamesToUpperCase( convertColumnNamesCheckBox.isSelected() );
			}
		} );
	}

	protected void addDriverDocumentListener()
	{
		driverTextField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				jdbcRequestTestStep.setDriver( driverTextField.getText() );
				updateButtons();
			}
		} );
	}

	protected void addConnStrDocumentListener()
	{
		connStrTextField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				jdbcRequestTestStep.setConnectionString( connStrTextField.getText() );
				updateButtons();
			}
		} );
	}

	protected void addPasswordDocumentListener()
	{
		passField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				jdbcRequestTestStep.setPassword( new String( passField.getPassword() ) );
				updateButtons();
			}
		} );
	}

	private void updateButtons()
	{
		testConnectionButton.setEnabled( enableTestConnection() );
		submitButton.setEnabled( enableSubmit() );
	}

	/**
	 * A connection can be tried once the driver and connection string are set, and the password if the string asks for it.
	 */
	protected boolean enableTestConnection()
	{
		return !JdbcUtils.missingConnSettings( jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString() )
				&& ( !JdbcRequestTestStep.isNeededPassword( jdbcRequestTestStep.getConnectionString() ) || StringUtils
						.hasContent( jdbcRequestTestStep.getPassword() ) );
	}

	protected boolean enableSubmit()
	{
		return enableTestConnection() && StringUtils.hasContent( jdbcRequestTestStep.getQuery() );
	}

	public JdbcRequestTestStep getJdbcRequestTestStep()
	{
		return jdbcRequestTestStep;
	}

	public PropertyHolderTable getPropertyHolderTable()
	{
		return propertyHolderTable;
	}

	public void setQuery( String query )
	{
		queryArea.setText( query );
	}

	/**
	 * Replaces the step's properties by the given names and values.
	 */
	public void setPropertyHolderTable( StringToStringMap properties )
	{
		jdbcRequestTestStep.removeAllProperties();
		if( properties != null )
			for( String name : properties.keySet() )
				jdbcRequestTestStep.addProperty( name ).setValue( properties.get( name ) );
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		queryArea.setEnabled( enabled );
		driverTextField.setEnabled( enabled );
		connStrTextField.setEnabled( enabled );
		passField.setEnabled( enabled );
		submitButton.setEnabled( enabled && enableSubmit() );
	}

	@Override
	protected boolean release()
	{
		propertyHolderTable.release();
		return super.release();
	}

	public class TestConnectionAction extends AbstractAction
	{
		public TestConnectionAction()
		{
			super( "Test Connection" );
			putValue( SHORT_DESCRIPTION, "Tests the connection" );
		}

		public void actionPerformed( ActionEvent e )
		{
			try
			{
				JdbcUtils.initConnection( new DefaultPropertyExpansionContext( getModelItem() ),
						jdbcRequestTestStep.getDriver(), jdbcRequestTestStep.getConnectionString(),
						jdbcRequestTestStep.getPassword() ).close();
				UISupport.showInfoMessage( "The Connection Successfully Tested" );
			}
			catch( Exception ex )
			{
				UISupport.showErrorMessage( ex.toString() );
			}
		}
	}

	/**
	 * Runs the step on its own and shows its response, or why it failed.
	 */
	private class SubmitAction extends AbstractAction
	{
		public SubmitAction()
		{
			super( "Submit" );
			putValue( SHORT_DESCRIPTION, "Runs the query" );
		}

		public void actionPerformed( ActionEvent e )
		{
			MockTestRunner runner = new MockTestRunner( jdbcRequestTestStep.getTestCase() );
			WsdlTestStepResult result = ( WsdlTestStepResult )jdbcRequestTestStep.run( runner, new MockTestRunContext(
					runner, jdbcRequestTestStep ) );
			responseArea.setText( result.getStatus() == TestStepResult.TestStepStatus.FAILED ? String.valueOf( result
					.getError() ) : jdbcRequestTestStep.getPropertyValue( JdbcRequestTestStep.RESPONSE_AS_XML ) );
		}
	}
}
