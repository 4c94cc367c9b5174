/*
 * Modal dialog that adds one data source step to the first test case of a test suite, built from a
 * spreadsheet or CSV file the user picks. The constructor lays out a name field, a file field with
 * a browse button and an import-properties checkbox, above a help link and the add and cancel
 * buttons. The add action first checks the file path. Then createDataSource inserts the step,
 * fills in its properties, moves it before the case's first step, adds a loop step and feeds the
 * request from it. Any failure removes the steps created so far and shows an error message.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.components.CancelButton;
import com.eviware.soapui.ui.readydialog.components.ReadyApiButton;
import com.eviware.soapui.ui.readydialog.support.DataSourceUtil;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.eviware.x.impl.swing.FileExtensionHelper;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class CreateSingleDataSourceDialog extends JDialog
{
	/**
	 * Root panel with zero insets; the settings are docked in the centre and the help and button
	 * panels are docked south.
	 */
	private JPanel contentPanel = new JPanel( new MigLayout( "", "0[fill,grow]0", "0[fill,grow]0" ) );

	private ReadyApiButton addButton;
	private ReadyApiButton cancelButton;

	/**
	 * Suite whose first test case, and that case's first step, are edited by createDataSource.
	 */
	private WsdlTestSuite testSuite;

	private JTextField nameField;
	private JTextField fileField;
	private JButton browseButton;
	/**
	 * Created with the dialog so the browse button can use it; it only writes the chosen path into
	 * fileField.
	 */
	private SelectFileAction selectFileAction = new SelectFileAction();
	private JLabel selectFileLabel;
	private JCheckBox importPropertiesCheckBox;

	private static final MessageSupport messages = MessageSupport.getMessages( CreateSingleDataSourceDialog.class );

	public CreateSingleDataSourceDialog( WsdlTestSuite testSuite )
	{
		setLocationRelativeTo( UISupport.getMainFrame() );
		this.testSuite = testSuite;

		setTitle( messages.get( "CreateSingleDataSourceDialog.Title" ) );
		setContentPane( contentPanel );
		setIconImages( SoapUI.getFrameIcons() );
		JPanel settingsRootPanel = new JPanel( new MigLayout( "", "20[][]20", "[]5[]" ) );
		settingsRootPanel.setBackground( Color.white );
		contentPanel.setBackground( Color.white );

		DialogSupport.addEscapeAction( this );

		setResizable( false );

		// Two pixels of left padding, wrapped around each text field's own border so that border
		// is kept.
		Border emptyBorder = BorderFactory.createEmptyBorder( 0, 2, 0, 0 );

		settingsRootPanel.add( DialogSupport.createLabel( messages.get( "CreateSingleDataSourceDialog.DatasourceName" ) ) );
		nameField = DialogSupport.createTextField( "" );
		nameField.setBorder( BorderFactory.createCompoundBorder( nameField.getBorder(), emptyBorder ) );
		settingsRootPanel.add( nameField, "wrap" );

		selectFileLabel = DialogSupport.createLabel( messages.get( "CreateSingleDataSourceDialog.SelectFileLabel" ) );
		settingsRootPanel.add( selectFileLabel );
		fileField = DialogSupport.createTextField( "" );
		fileField.setBorder( BorderFactory.createCompoundBorder( fileField.getBorder(), emptyBorder ) );
		// split 2 puts the file field and the browse button in the same cell, and wrap on the
		// button ends the row.
		settingsRootPanel.add( fileField, "split 2" );

		browseButton = new JButton();
		browseButton.setAction( selectFileAction );

		settingsRootPanel.add( browseButton, "wrap" );

		settingsRootPanel.add( DialogSupport.createLabel( messages.get( "CreateSingleDataSourceDialog.ImportPropertiesLabel" ) ) );
		// Checked by default, so property names are read from the file unless the user clears the
		// box.
		importPropertiesCheckBox = DialogSupport.createCheckBox( true,
				messages.get( "CreateSingleDataSourceDialog.ImportPropertiesDescription" ) );
		settingsRootPanel.add( importPropertiesCheckBox, "wrap" );
		JScrollPane settingsScrollPane = new JScrollPane( settingsRootPanel );
		settingsScrollPane.setBorder( BorderFactory.createEmptyBorder() );
		contentPanel.add( settingsScrollPane, "dock center" );
		contentPanel.add( createButtonPanel(), "dock south" );
		contentPanel.add( createHelpPanel(), "dock south" );

		setModal( true );
		// Resizing is turned off above, so pack gives the dialog this 700 by 500 preferred size.
		setPreferredSize( new Dimension( 700, 500 ) );
		pack();
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonRoot = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );

		addButton = new ReadyApiButton();
		addButton.setAction( new AddAction( "Add Data" ) );
		cancelButton = new CancelButton();
		cancelButton.setAction( new CancelAction( "Cancel" ) );

		// On macOS Cancel is added before Add; elsewhere Add comes first.
		if( UISupport.isMac() )
		{
			buttonRoot.add( cancelButton, "push, al right" );
			buttonRoot.add( addButton );
		}
		else
		{
			buttonRoot.add( addButton, "push, al right" );
			buttonRoot.add( cancelButton );
		}
		buttonRoot.setBackground( Color.white );
		return buttonRoot;
	}

	private JPanel createHelpPanel()
	{
		JPanel pnlHelp = new JPanel( new MigLayout( "wrap", "0[grow, fill]0", "0[]0" ) );
		JPanel buttonRoot = new JPanel( new FlowLayout( FlowLayout.LEFT ) );

		buttonRoot.add(
				UISupport.createLabelLink( "/soapui/data_driven/tutorial/files/start", messages.get( "CreateSingleDataSourceDialog.HelpLabel" ) ) );

		buttonRoot.setBorder( BorderFactory.createMatteBorder( 1, 0, 1, 0, GlobalStyles.defaultBorderColor() ) );
		pnlHelp.add( buttonRoot, "dock south" );

		return pnlHelp;
	}

	class CancelAction extends AbstractAction
	{
		public CancelAction( String string )
		{
			super( string );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			dispose();
		}
	}

	class AddAction extends AbstractAction
	{
		public AddAction( String string )
		{
			super( string );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// validateInput returns true when the input is invalid, after it has already shown the
			// error, so the dialog stays open for the user to correct it.
			if( validateInput() )
			{
				return;
			}

			try
			{
				createDataSource();
				// Hidden, not disposed, and only after step creation succeeds; on failure the
				// dialog stays visible with the entered values.
				setVisible( false );
			}
			catch( Exception ex )
			{
				SoapUI.logError( ex );
				UISupport.showErrorMessage( messages.get( "CreateSingleDataSourceDialog.DataSource.Error" ) );
			}
		}
	}

	/**
	 * Checks run in order, an empty or null path first and then a path that does not exist, so an
	 * empty field shows only the first message.
	 */
	private boolean validateInput()
	{
		String filePath = fileField.getText();

		if( StringUtils.isNullOrEmpty( filePath ) )
		{
			UISupport.showErrorMessage( messages.get( "CreateSingleDataSourceDialog.FileNotSpecifiedError" ) );
			return true;
		}
		if( !( new File( filePath ) ).exists() )
		{
			UISupport.showErrorMessage( String.format( messages.get( "CreateSingleDataSourceDialog.FileNotExistError" ),
					filePath ) );
			return true;
		}
		return false;
	}

	private void createDataSource() throws Exception
	{
		// Declared outside the try so the catch block knows which steps were already inserted and
		// must be removed.
		WsdlDataSourceTestStep dataSourceStep = null;
		WsdlDataSourceLoopTestStep dataSourceLoopStep = null;
		WsdlTestCase testCase = null;

		try
		{
			String dataFile = fileField.getText();
			// Only the first test case and its first step are used; that step is the request the
			// data feeds, and its name is kept for later lookup.
			testCase = testSuite.getTestCaseAt( 0 );
			final WsdlTestStep requestTestStep = testCase.getTestStepAt( 0 );
			final String stepName = requestTestStep.getName();

			// Inserted at index 0 under the typed name, or under DataSource when the field is
			// blank.
			dataSourceStep = ( WsdlDataSourceTestStep )testCase.insertTestStep( "datasource",
					StringUtils.isNullOrEmpty( nameField.getText() ) ? "DataSource" : nameField.getText(), 0 );

			// May be null; it decides the middle branch below and is also passed to
			// fillRequestPropertiesFromDataSource.
			List propertyConfigNames = AddDataSourceHelper.getParamsFromRequest( requestTestStep );

			List properties;
			// Three cases: ticked reads the names from the file; unticked with request parameters
			// sets the source type from the file extension and reuses the parameter names;
			// unticked with null parameters still reads the names from the file.
			if( importPropertiesCheckBox.isSelected() )
			{
				properties = DataSourceUtil.importDataSourcePropertiesNames( dataSourceStep, dataFile );
			}
			else if( propertyConfigNames != null )
			{
				DataSourceUtil.initDataSourceByFileExtension( dataSourceStep, dataFile );
				properties = propertyConfigNames;
			}
			else
			{
				properties = DataSourceUtil.importDataSourcePropertiesNames( dataSourceStep, dataFile );
			}

			dataSourceStep.addProperties( properties );
			UISupport.selectAndShow( dataSourceStep );

			DataSourceUtil.exportPropertiesValues( dataSourceStep );
			// Placed before the request step, found by the name saved earlier.
			DataSourceUtil.moveDataSourceBeforeTestStep( dataSourceStep, stepName );

			// Assigned before the last call, so a failure while filling the request also removes
			// the loop step.
			dataSourceLoopStep = DataSourceUtil.createAndConfigureDataSourceLoopTestStep( dataSourceStep, stepName );

			AddDataSourceHelper.fillRequestPropertiesFromDataSource( requestTestStep, propertyConfigNames, dataSourceStep,
					true, false );
		}
		catch( Exception ex )
		{
			// Removes the loop step first, then the data source step, and rethrows so AddAction
			// logs the error and shows the message.
			if( dataSourceLoopStep != null )
			{
				testCase.removeTestStep( dataSourceLoopStep );
			}
			if( dataSourceStep != null )
			{
				testCase.removeTestStep( dataSourceStep );
			}

			throw ex;
		}
		finally
		{
			// Runs on success and on failure, and replaces the earlier selection of the data
			// source step with the test case.
			UISupport.selectAndShow( testCase );
		}
	}

	private class SelectFileAction extends AbstractAction
	{
		public SelectFileAction()
		{
			super( "Browse..." );
		}

		@Override
		public void actionPerformed( ActionEvent arg0 )
		{
			// The filter allows only Excel and CSV extensions; a cancelled dialog returns null and
			// leaves the field as it was.
			File file = UISupport.getFileDialogs().openFile( this, "Select file", FileExtensionHelper.getExcelAndСsvFileFilterExtensions(), FileExtensionHelper.getExcelAndCSVFileFilterName(), null );
			if( file != null )
			{
				fileField.setText( file.getAbsolutePath() );
			}
		}
	}
}
