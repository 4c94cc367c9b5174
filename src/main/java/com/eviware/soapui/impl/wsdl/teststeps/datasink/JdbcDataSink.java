/*
 * Writes test step property values to a database over JDBC, one statement execution per row. It
 * also builds the Swing editor for the sink and loads and saves the driver, connection string,
 * password, connection name, SQL text and stored-procedure flag as config elements. At run time,
 * prepare opens the connection and prepares the statement once, save binds and executes it for
 * each row, and finish closes both. The editor fields, setters and wizards all write back into the
 * same fields and call saveConfig, so the form and the stored config stay in step.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class JdbcDataSink extends AbstractDatabaseDataSink {
	private static final String DRIVER_FORM_LABEL = "Driver";
	private static final String CONNECTION_STRING_FORM_LABEL = "Connection String";
	private static final String PASSWORD_FORM_LABEL = "Password";
	private static final String SQL_UPDATE_FORM_LABEL = "SQL Update";
	private static final String STORED_PROCEDURE_FORM_LABEL = "Stored Procedure";

	private static final String DRIVER_ELEMENT = "driver";
	private static final String CONNECTION_STRING_ELEMENT = "connstr";
	protected static final String PASS_ELEMENT = "pass";
	private static final String QUERY_ELEMENT = "query";
	private static final String STORED_PROCEDURE_ELEMENT = "stored-procedure";
	private static final MessageSupport MESSAGES = MessageSupport.getMessages( JdbcDataSink.class );

	public static final String TYPE = "JDBC";

	private JPanel mainPanel;
	private String driver;
	private String connectionString;
	private String password;
	private String query;
	/**
	 * Opened in prepare and closed and set to null in finish; it is non-null only during a run.
	 */
	private Connection connection;
	private RSyntaxTextArea queryTextArea;

	/**
	 * A callable statement when storedProcedure is set, otherwise a plain prepared statement; each
	 * parameter position matches a step property's position.
	 */
	private PreparedStatement statement;
	private boolean storedProcedure;
	private JButton queryWizardButton;
	private JButton configureConnectionButton;
	private DatabaseConnectionWizard connectionWizard;
	/**
	 * These three fields are created in selectNoConnection and stay null until getComponent first
	 * runs, so methods that touch them depend on the editor being built.
	 */
	protected JTextField driverTextField;
	protected JTextField connStrTextField;
	protected JPasswordField passField;

	public JdbcDataSink() {
		super( TYPE, "Processes properties with a JDBC statement" );
	}

	@Override
	public void finish( TestCaseRunner runner, TestCaseRunContext context ) {
		// The close work runs only when a connection was opened. The statement is closed before
		// its connection. Close errors are logged rather than thrown, so super.finish still runs.
		if( connection != null ) {
			if( statement != null ) {
				try {
					statement.close();
				}
				catch( SQLException e ) {
					SoapUI.logError( e );
				}
			}

			try {
				connection.close();
			}
			catch( SQLException e ) {
				SoapUI.logError( e );
			}

			// Clearing both lets the next prepare start from a fresh connection.
			statement = null;
			connection = null;
		}

		super.finish( runner, context );
	}

	@Override
	public JComponent getComponent() {
		// The panel is built lazily once, and later calls return the same instance.
		if( mainPanel == null ) {
			mainPanel = new JPanel( new BorderLayout() );

			form = new SimpleForm();
			form.addSpace( 5 );
			form.setDefaultTextFieldColumns( 50 );

			addConnectionCombo();
			// The manual connection fields are added here, before the test button exists. Their
			// listeners only reach testConnectionButton on later edits, after it has been
			// assigned.
			selectNoConnection();
			
			testConnectionButton = form.appendButton( MESSAGES.get("JdbcDataSink.Editor.TestConnectionButton.Label"), MESSAGES.get("JdbcDataSink.Editor.TestConnectionButton.Tooltip"));
			testConnectionButton.setAction( new TestConnectionAction() );
			testConnectionButton.setEnabled( canTestConnection() );

			// This has to follow selectNoConnection, because it enables or disables the fields and
			// the Configure button that were created there.
			setManualFieldButtonsState();
			
			queryTextArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
			PropertyExpansionPopupListener.enable(queryTextArea, getDataSinkStep());
			// The text is set before the document listener is added, so loading the stored query
			// does not trigger saveConfig.
			queryTextArea.setText( query );

			JScrollPane scrollPane = new JScrollPane( queryTextArea );
			scrollPane.setPreferredSize( new Dimension( 400, 150 ) );

			form.append( SQL_UPDATE_FORM_LABEL, scrollPane );

			// Each edit copies the whole text into query and saves the config.
			queryTextArea.getDocument().addDocumentListener( new DocumentListenerAdapter() {
				@Override
				public void update( Document document ) {
					query = queryTextArea.getText();
					saveConfig();
				}
			} );

			storedProcedureCheckBox = form.appendCheckBox( STORED_PROCEDURE_FORM_LABEL, MESSAGES.get("JdbcDataSink.Editor.StoredProcedureCheckBox.Label"), storedProcedure );
			storedProcedureCheckBox.addChangeListener( new ChangeListener() {
				@Override
				public void stateChanged( ChangeEvent e ) {
					storedProcedure = ( ( JCheckBox )e.getSource() ).isSelected();
					saveConfig();
				}
			} );

			queryWizardButton = form.appendButton( MESSAGES.get("JdbcDataSink.Editor.QueryWizardButton.Label"), MESSAGES.get("JdbcDataSink.Editor.QueryWizardButton.Tooltip"));
			queryWizardButton.setAction( new DriverConnStringAndQueryWizardAction() );

			mainPanel.add( new JScrollPane( form.getPanel() ) );
		}

		return mainPanel;
	}
	
	@Override 
	protected boolean canTestConnection() {
		// This returns false only when the superclass refuses and the driver or connection string
		// is missing. If either condition is false, testing is allowed.
		if (!super.canTestConnection() && JdbcUtils.missingConnSettings( driver, connectionString ))
			return false;
		else
			return true;		
	}
	
	/**
	 * Adds the manual driver, connection string and password fields, with the Configure button on
	 * the left. Each field gets its value before its listener is attached. Each listener then
	 * reads the value back from the form, saves it, and rechecks the test button. That check looks
	 * only at the driver and connection string, so the password never affects it.
	 */
	private void selectNoConnection() {
		driverTextField = form.appendTextField( DRIVER_FORM_LABEL,
				MESSAGES.get("JdbcDataSink.Editor.DriverField.Tooltip") );
		driverTextField.setText( driver );
		PropertyExpansionPopupListener.enable(driverTextField, getDataSinkStep());
		driverTextField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
			@Override
			public void update( Document document ) {
				driver = form.getComponentValue( DRIVER_FORM_LABEL );
				saveConfig();
				testConnectionButton.setEnabled( !JdbcUtils.missingConnSettings( driver, connectionString ) );
			}
		} );

		connStrTextField = form.appendTextField( CONNECTION_STRING_FORM_LABEL,
				MESSAGES.get("JdbcDataSink.Editor.ConnectionStringField.Tooltip") );
		connStrTextField.setText( connectionString );
		PropertyExpansionPopupListener.enable(connStrTextField, getDataSinkStep());
		connStrTextField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
			@Override
			public void update( Document document ) {
				connectionString = form.getComponentValue( CONNECTION_STRING_FORM_LABEL );
				saveConfig();
				testConnectionButton.setEnabled( !JdbcUtils.missingConnSettings( driver, connectionString ) );
			}
		} );

		passField = form.appendPasswordField( PASSWORD_FORM_LABEL, MESSAGES.get("JdbcDataSink.Editor.PasswordField.Tooltip") );
		passField.setText( password );
		passField.getDocument().addDocumentListener( new DocumentListenerAdapter() {
			@Override
			public void update( Document document ) {
				password = form.getComponentValue( PASSWORD_FORM_LABEL );
				saveConfig();
				testConnectionButton.setEnabled( !JdbcUtils.missingConnSettings( driver, connectionString ) );
			}
		} );
		
		configureConnectionButton = new JButton();
		configureConnectionButton.setAction( new ConfigureConnectionPropertiesAction() );
		form.addLeftComponent( configureConnectionButton );
		// setManualFieldButtonsState can later disable this button when a named connection is
		// selected.
		configureConnectionButton.setEnabled( true );
		configureConnectionButton.setVisible( true );

		form.appendSeparator();
	}

	@Override
	protected void load( XmlObjectConfigurationReader reader ) {
		driver = reader.readString( DRIVER_ELEMENT, "" );
		connectionString = reader.readString( CONNECTION_STRING_ELEMENT, "" );
		password = reader.readString( PASS_ELEMENT, "" );
		dbConnectionName = reader.readString("Connection", "");
		query = reader.readString( QUERY_ELEMENT, "" );
		storedProcedure = reader.readBoolean( STORED_PROCEDURE_ELEMENT, false );
	}

	@Override
	protected void save( XmlObjectConfigurationBuilder builder ) {
		builder.add( DRIVER_ELEMENT, driver );
		builder.add( CONNECTION_STRING_ELEMENT, connectionString );
		builder.add( PASS_ELEMENT, password );
		builder.add( "Connection", dbConnectionName);
		builder.add( QUERY_ELEMENT, query );
		builder.add( STORED_PROCEDURE_ELEMENT, storedProcedure );
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, "driver" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, "connectionString" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, "password" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, "dbConnectionName" ) );
		result.addAll( PropertyExpansionUtils.extractPropertyExpansions( getDataSinkStep(), this, "query" ) );

		return result.toArray( new PropertyExpansion[result.size()] );
	}

	public String getPassword() {
		return password;
	}

	public void setPassword( String password ) {
		// With the editor open, the value goes through the form. The field's document listener
		// then updates the field and calls saveConfig. Without the form, the field is set and
		// saved directly.
		if( form != null ) {
			form.setComponentValue( PASSWORD_FORM_LABEL, password );
		}
		else {
			this.password = password;
			saveConfig();
		}
	}

	public String getConnectionString() {
		return connectionString;
	}

	public void setConnectionString( String connectionString ) {
		if( form != null ) {
			form.setComponentValue( CONNECTION_STRING_FORM_LABEL, connectionString );
		}
		else {
			this.connectionString = connectionString;
			saveConfig();
		}
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver( String driver ) {
		if( form != null ) {
			form.setComponentValue( DRIVER_FORM_LABEL, driver );
		}
		else {
			this.driver = driver;
			saveConfig();
		}
	}

	public String getQuery() {
		return query;
	}

	public void setQuery( String query ) {
		// Takes the same two paths as the other setters: through the form when the editor exists,
		// otherwise directly with saveConfig.
		if( form != null )
			form.setComponentValue( SQL_UPDATE_FORM_LABEL, query );
		else {
			this.query = query;
			saveConfig();
		}
	}

	@Override
	public void prepare( TestCaseRunner runner, TestCaseRunContext context ) throws Exception {
		// Property expansion in the SQL is resolved once per run against the run context. Values
		// that change per row must come through statement parameters, not expansions in the SQL
		// text.
		connection = JdbcUtils.initConnection( context, driver, connectionString, password );

		String expandedQuery = PropertyExpander.expandProperties(context,  query );
		// The flag selects prepareCall for stored procedures and prepareStatement otherwise.
		statement = storedProcedure ? connection.prepareCall( expandedQuery ) : connection.prepareStatement( expandedQuery );
	}

	@Override
	public boolean save( TestCaseRunner runner, TestCaseRunContext context, StringToStringMap values )
			throws SQLException {
		// Clearing first keeps the previous row's bindings from carrying over.
		statement.clearParameters();

		// Property order determines parameter order. With properties [a, b] and values {a=1, b=2},
		// parameter 1 is bound to "1" and parameter 2 to "2", so the SQL placeholders must be
		// listed in the same order.
		String[] names = getDataSinkStep().getPropertyNames();
		for( int c = 0; c < names.length; c++ ) {
			statement.setString( c + 1, values.get( names[c] ) );
		}

		// The method always reports true. Failures surface as a thrown SQLException.
		statement.execute();
		return true;
	}

	@Override
	protected void populateTextFieldsForConnection() {
		// setText on each field fires that field's document listener, which copies the value into
		// the matching field and saves the config.
		if( databaseConnection != null ) {
			driverTextField.setText( databaseConnection.getDriver() );
			connStrTextField.setText( databaseConnection.getConnectionString() );
			passField.setText( databaseConnection.getPassword() );
		}
	}

	@Override
	protected void makeQueryWizard() {
		// The wizard starts from the current settings and the current text area contents. Its
		// results are applied only when configureDrvConStrAndQuery returns true, and then through
		// the setters so the form stays in step.
		dbConnAndQueryWizard = new DBConnectionAndQueryWizard( "DataSink Insert query", getDataSinkStep(),
				getDataSinkStep().getModelItem(), driver, connectionString, password, storedProcedure,
				queryTextArea.getText(), false, null, false );
		if( dbConnAndQueryWizard.configureDrvConStrAndQuery() ) {
			setDriver( dbConnAndQueryWizard.getDriver() );
			setConnectionString( dbConnAndQueryWizard.getConnectionString() );
			setPassword( dbConnAndQueryWizard.getPassword() );
			setQuery( dbConnAndQueryWizard.getQuery() );
		}

	}

	@Override
	protected void setManualFieldButtonsState() {
		// The manual fields and the Configure button are usable only when no named connection is
		// chosen, meaning the name is null or "<None>".
		boolean noConnection = (dbConnectionName == null) || "<None>".equals(dbConnectionName);
		driverTextField.setEnabled(noConnection);
		connStrTextField.setEnabled(noConnection);
		passField.setEnabled(noConnection);		
		configureConnectionButton.setEnabled(noConnection);
	}
	
	public class DriverConnStringAndQueryWizardAction extends AbstractAction {
		public DriverConnStringAndQueryWizardAction() {
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Use a configuration wizard" );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 ) {
			// The query wizard needs both a driver and a connection string, otherwise it shows an
			// error instead.
			if( JdbcUtils.missingConnSettings( driver, connectionString ) ) {
				UISupport.showErrorMessage( MESSAGES.get("JdbcDataSink.Editor.NoConnectionSettingsErrorMessage") );
			}
			else
				doCreateStoredProcQuery();

		}

	}

	public class TestConnectionAction extends AbstractAction {
		public TestConnectionAction() {
			putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
			putValue( Action.SHORT_DESCRIPTION, "Test the current Connection" );
			setEnabled( false );
		}

		/**
		 * Assumes the project that owns the test suite is a WsdlProjectPro. The test uses the
		 * current manual driver, connection string and password.
		 */
		public void actionPerformed( ActionEvent e ) {
			((WsdlProjectPro)getTestCase().getTestSuite().getParent()).getDatabaseConnectionContainer()
			      .testDatabaseConnection( getDataSinkStep().getModelItem(), driver, connectionString, password );
		}
	}

	@Override
	public void release()
	{
		// getPropertyNames returns an array, so removing properties inside the loop does not
		// disturb the iteration. Afterwards the step has no properties left.
		WsdlDataSinkTestStep dataSinkStep = getDataSinkStep();
		for( String key : dataSinkStep.getPropertyNames() )
			dataSinkStep.removeProperty( key );
		
		// Only the driver and connection string fields had the expansion popup enabled. The query
		// area's popup is disabled whether or not the form was built.
		if( form != null )
		{
			PropertyExpansionPopupListener.releaseComponentPopupMenu(form.getComponent( DRIVER_FORM_LABEL ));
			PropertyExpansionPopupListener.releaseComponentPopupMenu(form.getComponent( CONNECTION_STRING_FORM_LABEL));
		}
		PropertyExpansionPopupListener.disable(queryTextArea);
	}
	
	private class ConfigureConnectionPropertiesAction extends AbstractAction {

		public ConfigureConnectionPropertiesAction() {
			super( "Configure" );
			putValue( SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
			putValue( SHORT_DESCRIPTION, "Configures the selected Data Connection using a wizard" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e ) {
			// The connection wizard starts from the current values. Its results are applied below
			// even when it was cancelled.
			connectionWizard = new DatabaseConnectionWizard( getDataSinkStep().getModelItem(), getDriver(),
					getConnectionString(), getPassword() );
			connectionWizard.configure();

			// The query is captured before the three setters run and written back after them, so
			// it is kept unchanged through the connection update. This local shadows the outer
			// field.
			String query = JdbcDataSink.this.query;
			setDriver( connectionWizard.getDriver() );
			setConnectionString( connectionWizard.getConnectionString() );
			setPassword( connectionWizard.getPassword() );
			setQuery( query );

			// With no query yet, creation is offered unless the wizard was cancelled or the user
			// declines. With an existing query, the user is asked whether to update it.
			if( StringUtils.isNullOrEmpty( query ) ) {
				if( connectionWizard.isWizardCanceled()
						|| !UISupport.confirm( MESSAGES.get("JdbcDataSink.QueryWizard.Dialog.NewQueryMessage"),
								MESSAGES.get("JdbcDataSink.QueryWizard.Dialog.Title") ) ) {
					return;
				}

				doCreateStoredProcQuery();
			}
			else if( UISupport.confirm( MESSAGES.get("JdbcDataSink.QueryWizard.Dialog.UpdateQueryMessage"),
					MESSAGES.get("JdbcDataSink.QueryWizard.Dialog.Title") ) ) {
				doCreateStoredProcQuery();
			}
		}
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies) {
	}

}
