package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks the user for the driver, connection string and password of a database connection.
 */
public class DatabaseConnectionWizard
{
	private final ModelItem modelItem;
	private String driver;
	private String connectionString;
	private String password;
	private boolean wizardCanceled;

	public DatabaseConnectionWizard( ModelItem modelItem, String driver, String connectionString, String password )
	{
		this.modelItem = modelItem;
		this.driver = driver;
		this.connectionString = connectionString;
		this.password = password;
	}

	public void configure()
	{
		JTextField driverField = new JTextField( driver, 40 );
		JTextField connectionField = new JTextField( connectionString, 40 );
		JPasswordField passwordField = new JPasswordField( password, 40 );
		PropertyExpansionPopupListener.enable( driverField, modelItem );
		PropertyExpansionPopupListener.enable( connectionField, modelItem );

		JPanel panel = new JPanel( new GridLayout( 0, 2, 5, 5 ) );
		panel.add( new JLabel( "Driver" ) );
		panel.add( driverField );
		panel.add( new JLabel( "Connection String" ) );
		panel.add( connectionField );
		panel.add( new JLabel( "Password (replaces " + DatabaseConnection.PASS_TEMPLATE + ")" ) );
		panel.add( passwordField );

		int answer = JOptionPane.showConfirmDialog( null, panel, "Configure Database Connection",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );
		wizardCanceled = answer != JOptionPane.OK_OPTION;
		if( !wizardCanceled )
		{
			driver = driverField.getText();
			connectionString = connectionField.getText();
			password = new String( passwordField.getPassword() );
		}
	}

	public boolean isWizardCanceled()
	{
		return wizardCanceled;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getConnectionString()
	{
		return connectionString;
	}

	public String getPassword()
	{
		return password;
	}
}
