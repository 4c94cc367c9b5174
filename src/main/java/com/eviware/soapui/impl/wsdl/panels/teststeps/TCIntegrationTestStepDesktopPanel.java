/*
 * Edits the settings of one test step that launches tests in an external test runner, keeping
 * every control in step with the TCIntegrationTestStep. buildForm lays out the rows, and each add*
 * method wires a listener that writes user edits into the step. propertyChange sends step changes
 * back through set* methods that compare first and then set the control under the updatingField
 * guard, so no edit echoes back. The discover button acquires an integration manager through
 * comManager, opens the suite file and caches its project list in projectSuite. refreshAll then
 * fills the project, unit, routine and test combos from that cache, and updateRunModeVisibility
 * shows only the rows the chosen run mode uses.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.testcomplete.Impl.TestCompleteCOMManagerImpl;
import com.eviware.soapui.testcomplete.Impl.TestCompleteProject;
import com.eviware.soapui.testcomplete.Impl.TestCompleteProjectSuite;
import com.eviware.soapui.testcomplete.Impl.TestExecuteCOMManagerImpl;
import com.eviware.soapui.testcomplete.TestComplete;
import com.eviware.soapui.testcomplete.TestCompleteIntegrationException;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressDialog;
import com.eviware.x.dialogs.XProgressMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.jfree.ui.KeyedComboBoxModel;

public class TCIntegrationTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<TCIntegrationTestStep>
{

	/**
	 * Lower-case substrings matched against the selected runner's version text to tell the two
	 * runner families apart, both when creating the COM manager and when deciding whether the
	 * show-log box is visible.
	 */
	private static final String testCompleteProductName = "testcomplete";
	private static final String testExecuteProductName = "testexecute";
	
	private final static MessageSupport messages = MessageSupport.getMessages( TCIntegrationTestStepDesktopPanel.class );
	
	private final static String runModeSuiteLabel = messages.get( "TCIntegrationTestStepMsg.runMode.suite" );
	private final static String runModeProjectLabel = messages.get( "TCIntegrationTestStepMsg.runMode.project" );
	private final static String runModeKeywordTestLabel = messages.get( "TCIntegrationTestStepMsg.runMode.keywordtest" );
	private final static String runModeUnitLabel = messages.get( "TCIntegrationTestStepMsg.runMode.unit" );
	private final static String runModeOtherLabel = messages.get( "TCIntegrationTestStepMsg.runMode.other" );
	
	private final static String WINDOW_TITLE = messages.get( "TCIntegrationTestStepMsg.window.title" );

	private final static String testRunnerLabel = messages.get( "TCIntegrationTestStepMsg.fields.testrunner.label" );
	private final static String testRunnerTooltip = messages.get( "TCIntegrationTestStepMsg.fields.testrunner.tooltip" );

	private final static String modeLabel = messages.get( "TCIntegrationTestStepMsg.fields.mode.label" );
	private final static String modeTooltip = messages.get( "TCIntegrationTestStepMsg.fields.mode.tooltip" );

	private final static String projectPathLabel = messages.get( "TCIntegrationTestStepMsg.fields.projectPath.label" );
	private final static String projectPathTooltip = messages.get( "TCIntegrationTestStepMsg.fields.projectPath.tooltip" );

	private final static String projectNameLabel = messages.get( "TCIntegrationTestStepMsg.fields.projectName.label" );
	private final static String projectNameTooltip = messages.get( "TCIntegrationTestStepMsg.fields.projectName.tooltip" );
	private final static String projectNotFoundInfo = messages.get( "TCIntegrationTestStepDesktopPanel.info.ProjectNotFound" );

	private final static String testLabel = messages.get( "TCIntegrationTestStepMsg.fields.test.label" );
	private final static String testTooltip = messages.get( "TCIntegrationTestStepMsg.fields.test.tooltip" );
	private final static String keywordTestNotFoundInfo = messages.get( "TCIntegrationTestStepDesktopPanel.info.KeywordTestNotFound" );

	private final static String otherTestLabel = messages.get( "TCIntegrationTestStepMsg.fields.otherTest.label" );
	private final static String otherTestTooltip = messages.get( "TCIntegrationTestStepMsg.fields.otherTest.tooltip" );
	private final static String otherTestInfo = messages.get( "TCIntegrationTestStepMsg.fields.otherTest.info" );

	private final static String unitLabel = messages.get( "TCIntegrationTestStepMsg.fields.unit.label" );
	private final static String unitTooltip = messages.get( "TCIntegrationTestStepMsg.fields.unit.tooltip" );
	private final static String unitNotFoundInfo = messages.get( "TCIntegrationTestStepDesktopPanel.info.UnitNotFound" );

	private final static String routineLabel = messages.get( "TCIntegrationTestStepMsg.fields.routine.label" );
	private final static String routineTooltip = messages.get( "TCIntegrationTestStepMsg.fields.routine.tooltip" );
	private final static String routineNotFoundInfo = messages.get( "TCIntegrationTestStepDesktopPanel.info.RoutineNotFound" );

	private final static String silentModeLabel = messages.get( "TCIntegrationTestStepMsg.fields.silentMode.label" );
	private final static String silentModeTooltip = messages.get( "TCIntegrationTestStepMsg.fields.silentMode.tooltip" );

	private final static String warnAsErrorLabel = messages.get( "TCIntegrationTestStepMsg.fields.warnAsError.label" );
	private final static String warnAsErrorTooltip = messages.get( "TCIntegrationTestStepMsg.fields.warnAsError.tooltip" );

	private final static String showTestResultLabel = messages.get( "TCIntegrationTestStepMsg.fields.showTestResult.label" );
	private final static String showTestResultTooltip = messages.get( "TCIntegrationTestStepMsg.fields.showTestResult.tooltip" );

	private final static String exportLogLabel = messages.get( "TCIntegrationTestStepMsg.fields.exportLog.label" );
	private final static String exportLogTooltip = messages.get( "TCIntegrationTestStepMsg.fields.exportLog.tooltip" );
	
	private final static String errorLogLabel = messages.get( "TCIntegrationTestStepMsg.fields.errorLog.label" );
	private final static String errorLogTooltip = messages.get( "TCIntegrationTestStepMsg.fields.errorLog.tooltip" );

	private final static String timeoutLabel = messages.get( "TCIntegrationTestStepMsg.fields.timeout.label" );
	private final static String timeoutTooltip = messages.get( "TCIntegrationTestStepMsg.fields.timeout.tooltip" );

	private final static String otherArgsLabel = messages.get( "TCIntegrationTestStepMsg.fields.otherArgs.label" );
	private final static String otherArgsTooltip = messages.get( "TCIntegrationTestStepMsg.fields.otherArgs.tooltip" );

	/**
	 * Run modes offered in the mode combo, in display order and shared by every panel. The ids are
	 * what the step stores and what selectRunMode and updateRunModeVisibility compare; the
	 * descriptions are only displayed.
	 */
	private static Vector<Item> runModeItems = new Vector<Item>();

	static
	{
		runModeItems.addElement( new Item( "SUITE", runModeSuiteLabel ) );
		runModeItems.addElement( new Item( "PROJECT", runModeProjectLabel ) );
		runModeItems.addElement( new Item( "TEST", runModeKeywordTestLabel ) );
		runModeItems.addElement( new Item( "UNIT", runModeUnitLabel ) );
		runModeItems.addElement( new Item( "OTHER", runModeOtherLabel ) );
	}

	/**
	 * Cached result of the last successful discovery. Null means no suite is known, so the
	 * project, unit, routine and test refreshes fall back to plain text fields.
	 */
	private TestCompleteProjectSuite projectSuite = null;

	/**
	 * False until the constructor's build succeeds. While it is false, updateRunModeVisibility
	 * returns at once, so the visibility calls that the add* methods make during building have no
	 * effect.
	 */
	private boolean initialized = false;
	/**
	 * Re-entry guard holding the control or combo model that code is currently changing. Each
	 * listener compares it with its own control and returns, so programmatic updates are not
	 * written back to the step. Combo and checkbox setters reset it to null; setFieldTextSilently
	 * restores the previous value.
	 */
	private Object updatingField = null;

	private JComboBox runModeCombo;
	private JTextField timeoutField;
	private JTextField exportLogField;
	private JTextField errorLogField;
	private JButton errorLogBrowseButton;

	private JTextField otherTestField;
	private JLabel otherTestInfoLabel;

	private JComboBox testRunnerCombo;
	/**
	 * Built with the installed-version map's values as keys and its keys as items, so
	 * getSelectedKey yields the product text and getSelectedItem yields the version text.
	 */
	private KeyedComboBoxModel testRunnerModel;

	private JTextField projectSuiteField;
	private LoadProjectSuiteAction loadProjectSuiteAction;

	private JComboBox projectNameCombo;
	/**
	 * Each entry's key is a Boolean: true for a name reported by the suite, false for a stored
	 * name the suite did not list. The unit, routine and test models follow the same scheme, and
	 * the update*Visibility methods read the key to show the red not-found label.
	 */
	private KeyedComboBoxModel projectNameModel;
	private JTextField projectNameField;
	private JLabel projectNameInfoLabel;

	private JComboBox unitCombo;
	private KeyedComboBoxModel unitModel;
	private JTextField unitField;
	private JLabel unitNotFoundLabel;

	private JComboBox routineCombo;
	private KeyedComboBoxModel routineModel;
	private JTextField routineField;
	private JLabel routineNotFoundLabel;

	private JComboBox testCombo;
	private KeyedComboBoxModel testModel;
	private JTextField testField;
	private JLabel testNotFoundLabel;

	private JCheckBox silentModeCheck;
	private JCheckBox showTestLogCheck;
	private JCheckBox warnAsErrorCheck;
	private JTextField otherArgsField;

	private TCIntegrationTestStep testStep;
	
	/**
	 * Connection to the runner process, created lazily in acquireIntegrationManager and dropped on
	 * failure or after a discovery that started its own instance. It is volatile because the
	 * progress worker also reads and clears it.
	 */
	private volatile TestComplete.COMManagerInternal comManager = null;
	
	private Font labelFont = new Font( "Arial", Font.PLAIN, 11 );

	/**
	 * Linear search using equals over the model's items. Returns -1 for a null item or for no
	 * match; for example, items [A, B] give 1 for "B" and -1 for "C".
	 */
	private int indexOfItem( KeyedComboBoxModel comboModel, Object item )
	{
		int idx = -1;
		if( item != null )
		{
			for( int i = 0; i < comboModel.getSize(); i++ )
			{
				if( item.equals( comboModel.getElementAt( i ) ) )
				{
					idx = i;
					break;
				}
			}
		}
		return idx;
	}

	/**
	 * Empties the model and also nulls its selection, so the next refresh starts with nothing
	 * selected and its setSelectedIndex produces a SELECTED event.
	 */
	private void clearModel( KeyedComboBoxModel comboModel )
	{
		comboModel.clear();
		comboModel.setSelectedItem( null );
	}

	/**
	 * Red note row placed directly under the previous row. Spacing is zeroed only for this add and
	 * then restored, so later rows keep the form's normal gap. The label is returned so callers
	 * can toggle its visibility.
	 */
	private JLabel addInfoLabel( SimpleForm form, String captionString )
	{
		JLabel infoLabel = new JLabel( captionString );
		infoLabel.setFont( labelFont );
		infoLabel.setForeground( Color.red );

		int rowSpacing = form.getRowSpacing();
		form.setRowSpacing( 0 );
		{
			form.addLeftComponent( infoLabel );
		}
		form.setRowSpacing( rowSpacing );

		return infoLabel;
	}

	/**
	 * Sets the text while updatingField points at the field, so its document listener skips
	 * writing to the step. The old guard value is restored rather than cleared, so this can run
	 * inside a combo setter's guarded block without lifting that guard.
	 */
	private void setFieldTextSilently( JTextField field, String text )
	{
		Object oldUpdatingField = updatingField;
		updatingField = field;
		try
		{
			field.setText( text );
		}
		finally
		{
			updatingField = oldUpdatingField;
		}
	}

	/**
	 * The form is built first. refreshAll runs only if building succeeded, and it loads the combos
	 * and visibility from the values stored in the step.
	 */
	public TCIntegrationTestStepDesktopPanel( TCIntegrationTestStep testStep )
	{
		super( testStep );
		this.testStep = testStep;
		this.initialized = tryBuildDesktopPanelUI();
		if( initialized )
			refreshAll();
	}

	/**
	 * Picks the COM manager class by a case-insensitive substring of the version text. Text
	 * containing testCompleteProductName wins over text containing testExecuteProductName because
	 * it is checked first. Text with neither throws, and the caller turns that into an error
	 * dialog. nodeName is passed to the manager unchanged.
	 */
	private TestComplete.COMManagerInternal createComManager( String nodeVersion, String nodeName ) throws TestCompleteIntegrationException {
		String possibleName = nodeVersion.toLowerCase();
		if ( possibleName.contains( testCompleteProductName.toLowerCase() ) ) {
			return new TestCompleteCOMManagerImpl( nodeName );
		} else if ( possibleName.contains( testExecuteProductName.toLowerCase() ) ) {
			return new TestExecuteCOMManagerImpl( nodeName );
		} else
			throw new TestCompleteIntegrationException( messages.get( "TCIntegrationTestStepDesktopPanel.error.UnknownTCProductFamily" ) );
	}

	
	/**
	 * Returns null when no runner product or version is selected, or when no connection exists and
	 * forceActiveInstance is false. It also returns null when the user declines to attach or when
	 * running the worker fails. Otherwise it reuses or creates comManager and fetches the
	 * integration inside a progress dialog.
	 */
	@CheckForNull
	@Nullable
	private TestComplete.IntegrationManager acquireIntegrationManager( boolean forceActiveInstance )
	{
		String product = getTestRunnerProduct( true );
		if( StringUtils.isNullOrEmpty( product ) )
			return null;
		String version = getTestRunnerVersion();
		if( StringUtils.isNullOrEmpty( version ) )
			return null;
		// An existing connection is reused without asking again; only a newly created manager
		// triggers the attach prompt.
		if( comManager == null )
		{
			if( !forceActiveInstance )
				return null;
			try
			{
				comManager = createComManager( version, product );
			}
			catch( TestCompleteIntegrationException ex )
			{
				UISupport.getDialogs().showErrorMessage( ex.getMessage() );
				return null;
			}
			// A runner that is already running would be attached to, so the user must confirm.
			// Declining drops the new manager, and the next call builds another one.
			if( comManager.hasRunningInstance() )
			{
				String msgText = String.format( messages.get( "TCIntegrationTestStepDesktopPanel.message.text.AttachToRunningInstance" ), version );
				String msgTitle = String.format( messages.get( "TCIntegrationTestStepDesktopPanel.message.caption.AttachToRunningInstance" ), version );
				if( !UISupport.getDialogs().confirm( msgText, msgTitle ) )
				{
					comManager = null; // force creation of new instance
					return null;
				}
			}
		}

		// The progress dialog reuses the attach caption with a scale of 100. The worker makes the
		// blocking getIntegration call while the dialog is shown.
		String msgTitle = String.format( messages.get( "TCIntegrationTestStepDesktopPanel.message.caption.AttachToRunningInstance" ), version );
		String waitText = messages.get("TCIntegrationTestStepDesktopPanel.wait.PleaseWait");
		XProgressDialog progress = UISupport.getDialogs().createProgressDialog( msgTitle, 100, waitText, false );
		IntegrationManagerProgressWorker worker = new IntegrationManagerProgressWorker();
		try
		{
			progress.run( worker );
		}
		catch( Exception e )
		{
			comManager = null;
			return null;
		}
		// May still be null if the worker caught an integration error; in that case comManager has
		// been cleared as well.
		return worker.getIntegrationManager();
	}

	
	private boolean hasProjectSuite()
	{
		if( projectSuite != null )
			return true;
		return false;
	}

	/**
	 * Opens the suite file in the runner and reloads projectSuite from it. Returns false after an
	 * error dialog when the path is empty or no file exists there, and throws when opening fails.
	 * comManager must be set, because the base manager is read from that field rather than from
	 * the argument.
	 */
	private boolean loadProjectSuite( final TestComplete.IntegrationManager integrationManager ) throws TestCompleteIntegrationException
	{
		Analytics.trackAction( ReadyApiActions.TESTSTEP_STATISTICS, "Type", "DiscoverProjectSuite" );
		String path = getProjectSuitePath();
		if( StringUtils.isNullOrEmpty( path ) )
		{
			UISupport.getDialogs().showErrorMessage( messages.get( "TCIntegrationTestStepDesktopPanel.error.ProjectSuiteCanNotBeEmpty" ) );
			return false;
		}
		if( !new File( path ).exists() )
		{
			UISupport.getDialogs().showErrorMessage( messages.get( "TCIntegrationTestStepDesktopPanel.error.ProjectSuiteFileNotExists" ) );
			return false;
		}
		boolean suiteOpened = false;
		// A suite that is already open is kept only if its file name matches the path. A different
		// one is closed first, so openProjectSuite loads the requested file.
		if( integrationManager.isProjectSuiteOpened() )
		{
			if( !StringUtils.sameString( path, integrationManager.getProjectSuiteFileName() ) )
				integrationManager.closeProjectSuite();
			else
				suiteOpened = true;
		}
		TestComplete.BaseManager baseManager = comManager.getManager();
		// The runner is switched to silent mode only around the open call. The old mode is
		// restored in finally, so a failed open does not leave the runner silent.
		TestComplete.AQ_RUN_MODE rmOld = baseManager.getRunMode();
		baseManager.setRunMode( TestComplete.AQ_RUN_MODE.rmSilent );
		try
		{
			if( !suiteOpened )
			{
				boolean success = integrationManager.openProjectSuite( path );
				if( !success )
					throw new TestCompleteIntegrationException( messages.get( "TCIntegrationTestStepDesktopPanel.error.UnableToOpenProjectSuite" ) );
			}
		}
		finally
		{
			baseManager.setRunMode( rmOld );
		}

		// The suite object is created once and reused; loadProjects refills it from the
		// integration manager on every discovery.
		if( projectSuite == null )
			projectSuite = new TestCompleteProjectSuite();
		projectSuite.loadProjects( integrationManager );
		return true;
	}

	/**
	 * Called after the runner or suite path changes, because the cached lists then belong to
	 * another suite. The combo models keep their items until the next refresh; only visibility is
	 * recomputed here.
	 */
	private void resetProjectSuite()
	{
		projectSuite = null;
		updateRunModeVisibility();
	}

	/**
	 * Null when no suite has been discovered; otherwise the suite's lookup of the current project
	 * name decides the result.
	 */
	@Nullable
	@CheckForNull
	private TestCompleteProject getSelectedProject()
	{
		if( projectSuite == null )
			return null;
		return projectSuite.getProject( getProjectName() );
	}

	/**
	 * Fills the runner combo from the installed-version map, then selects the runner stored in the
	 * step. A user choice stores the version and discards the cached suite.
	 */
	private void addTestRunnerSelector( SimpleForm form )
	{
		Map<String, String> installedVersions = TCIntegrationTestStep.enumInstalledVersions();
		testRunnerModel = new KeyedComboBoxModel( installedVersions.values().toArray(), installedVersions.keySet().toArray() );
		testRunnerCombo = form.appendComboBox( testRunnerLabel, testRunnerModel, testRunnerTooltip );
		testRunnerCombo.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( updatingField == testRunnerModel )
					return;
				// The displayed item is the version text, so the step stores versions, and
				// selectTestRunner later matches them against getTestRunnerVersion.
				String value = testRunnerCombo.getSelectedItem().toString();
				testStep.setTestRunner( value );
				resetProjectSuite();
			}
		} );
		selectTestRunner( testStep.getTestRunner() );
	}

	/**
	 * Each edit to the path stores the new path and drops the discovered suite. The browse and
	 * discover buttons follow on the same row. loadProjectSuiteAction is kept so
	 * updateLoadActionState can enable it only while the path has content.
	 */
	private void addProjectSuiteField( SimpleForm form )
	{
		projectSuiteField = form.appendTextField( projectPathLabel, projectPathTooltip );
		projectSuiteField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == projectSuiteField )
					return;
				testStep.setProjectSuiteFile( projectSuiteField.getText() );
				resetProjectSuite();
			}
		} );
		form.addRightButton( new BrowseProjectSuiteAction() );
		loadProjectSuiteAction = new LoadProjectSuiteAction();
		form.addRightButton( loadProjectSuiteAction );
		setProjectSuitePathText( testStep.getProjectSuiteFile() );
	}

	/**
	 * Selecting a mode stores its id rather than its label, then recomputes which rows are
	 * visible.
	 */
	private void addRunModeSelector( SimpleForm form )
	{
		runModeCombo = form.appendComboBox( modeLabel, runModeItems.toArray(), modeTooltip );
		runModeCombo.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// Combos also fire a DESELECTED event for the old item; only the SELECTED event is
				// acted on.
				if( e.getStateChange() != ItemEvent.SELECTED )
					return;
				if( updatingField == runModeCombo )
					return;
				final Item modeItem = (Item)runModeCombo.getSelectedItem();
				testStep.setRunMode( modeItem.getId() );
				updateRunModeVisibility();
			}
		} );
		selectRunMode( testStep.getRunMode() );
	}

	/**
	 * The project row exists twice: a combo used once a suite supplies names, and a text field
	 * otherwise. updateProjectNameVisibility shows one of them in the modes that use a project.
	 */
	private void addProjectNameSelector( SimpleForm form )
	{
		projectNameModel = new KeyedComboBoxModel();
		projectNameCombo = form.appendComboBox( projectNameLabel, projectNameModel, projectNameTooltip );
		projectNameCombo.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() != ItemEvent.SELECTED )
					return;
				if( updatingField == projectNameModel )
					return;
				// Choosing a project stores it and copies it quietly into the text field so both
				// views agree. It then reloads units and tests for that project; routines follow
				// through the unit refresh.
				String value = (String) projectNameCombo.getSelectedItem();
				testStep.setProjectName( value );
				setFieldTextSilently( projectNameField, value );
				refreshUnitNames();
				refreshTestNames();
				updateRunModeVisibility();
			}
		} );

		projectNameField = form.appendTextField( projectNameLabel, projectNameTooltip );
		projectNameField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == projectNameField )
					return;
				testStep.setProjectName( projectNameField.getText() );
			}
		} );

		projectNameInfoLabel = addInfoLabel( form, projectNotFoundInfo );
	}

	/**
	 * Builds the unit and routine rows, each as a combo, a not-found label and a text field.
	 * Selecting a unit reloads the routine list, because routines are listed per unit.
	 */
	private void addUnitSelector( SimpleForm form )
	{
		unitModel = new KeyedComboBoxModel();
		unitCombo = form.appendComboBox( unitLabel, unitModel, unitTooltip );
		unitCombo.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() != ItemEvent.SELECTED )
					return;
				if( updatingField == unitModel )
					return;
				String value = (String) unitCombo.getSelectedItem();
				testStep.setScriptUnit( value );
				setFieldTextSilently( unitField, value );
				refreshRoutineNames();
				updateRunModeVisibility();
			}
		} );

		unitNotFoundLabel = addInfoLabel( form, unitNotFoundInfo );

		unitField = form.appendTextField( unitLabel, unitTooltip );
		unitField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == unitField )
					return;
				testStep.setScriptUnit( unitField.getText() );
			}
		} );

		routineModel = new KeyedComboBoxModel();
		routineCombo = form.appendComboBox( routineLabel, routineModel, routineTooltip );
		routineCombo.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() != ItemEvent.SELECTED )
					return;
				if( updatingField == routineModel )
					return;
				String value = (String) routineCombo.getSelectedItem();
				testStep.setScriptRoutine( value );
				setFieldTextSilently( routineField, value );
				updateRunModeVisibility();
			}
		} );

		routineNotFoundLabel = addInfoLabel( form, routineNotFoundInfo );

		routineField = form.appendTextField( routineLabel, routineTooltip );
		routineField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == routineField )
					return;
				testStep.setScriptRoutine( routineField.getText() );
			}
		} );

	}

	/**
	 * Free-text test name for the OTHER mode, with a grey hint under it instead of a red warning.
	 */
	private void addOtherTestField( SimpleForm form )
	{
		otherTestField = form.appendTextField( otherTestLabel, otherTestTooltip );
		otherTestField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{

			@Override
			public void update( Document document )
			{
				if( updatingField == otherTestField )
					return;
				testStep.setOtherTest( otherTestField.getText() );
			}
		} );

		otherTestInfoLabel = addInfoLabel( form, otherTestInfo );
		otherTestInfoLabel.setForeground( Color.gray );

		setOtherTest( testStep.getOtherTest() );
	}

	/**
	 * Keyword-test row, using the same combo-plus-field pairing as the project row. Selecting a
	 * test only stores it; nothing depends on it.
	 */
	private void addTestSelector( SimpleForm form )
	{
		testModel = new KeyedComboBoxModel();
		testCombo = form.appendComboBox( testLabel, testModel, testTooltip );
		testCombo.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() != ItemEvent.SELECTED )
					return;
				if( updatingField == testModel )
					return;
				String value = (String) testCombo.getSelectedItem();
				testStep.setTest( value );
				setFieldTextSilently( testField, value );
			}
		} );

		testField = form.appendTextField( testLabel, testTooltip );
		testField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == testField )
					return;
				testStep.setTest( testField.getText() );
			}
		} );

		testNotFoundLabel = addInfoLabel( form, keywordTestNotFoundInfo );

		setTestName( testStep.getTest() );
	}

	/**
	 * Extra space separates the run options from the target rows. SelectExportLogFileAction's
	 * setText passes through this listener, so a picked path is stored too.
	 */
	private void addExportLogField( SimpleForm form )
	{
		form.addSpace( 20 );

		exportLogField = form.appendTextField( exportLogLabel, exportLogTooltip );
		exportLogField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == exportLogField )
					return;
				testStep.setExportTestLog( exportLogField.getText() );
			}
		} );
		form.addRightButton( new SelectExportLogFileAction() );
		setExportTestLog( testStep.getExportTestLog() );
	}

	/**
	 * The error log field and its browse button are enabled only while this box is checked,
	 * through updateRunModeVisibility and updateErrorLogEnabled.
	 */
	private void addSilentModeCheck( SimpleForm form )
	{
		silentModeCheck = form.appendCheckBox( silentModeLabel, silentModeTooltip, testStep.getSilentMode() );
		silentModeCheck.setToolTipText( silentModeTooltip );
		silentModeCheck.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged( ItemEvent e )
			{
				// Selection events always pass. A deselection is skipped only while setSilentMode
				// holds the guard on this box.
				if( !(e.getStateChange() == ItemEvent.SELECTED) && updatingField == silentModeCheck )
					return;
				testStep.setInSilentMode( silentModeCheck.isSelected() );
				updateRunModeVisibility();
			}
		} );
		setSilentMode( testStep.getSilentMode() );
	}

	private void addErrorLogField( SimpleForm form )
	{
		errorLogField = form.appendTextField( errorLogLabel, errorLogTooltip );
		errorLogField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == errorLogField )
					return;
				testStep.setSilentModeLog( errorLogField.getText() );
			}
		} );
		// The button is kept so updateErrorLogEnabled can disable it together with the field.
		errorLogBrowseButton = form.addRightButton( new SelectErrorLogFileAction() );
		setSilentModeLog( testStep.getSilentModeLog() );
	}

	/**
	 * The timeout is stored as raw text; this panel does no parsing.
	 */
	private void addTimeoutField( SimpleForm form )
	{
		timeoutField = form.appendTextField( timeoutLabel, timeoutTooltip );
		timeoutField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == timeoutField )
					return;
				testStep.setTimeout( timeoutField.getText() );
			}
		} );
		setTimeout( testStep.getTimeout() );
	}

	/**
	 * Whether this box is visible depends on the runner family; see updateShowTestLogVisibility.
	 */
	private void addShowTestLogCheck( SimpleForm form )
	{
		showTestLogCheck = form.appendCheckBox( showTestResultLabel, showTestResultTooltip, testStep.getShowTestLog() );
		showTestLogCheck.setToolTipText( showTestResultTooltip );
		showTestLogCheck.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( updatingField == showTestLogCheck )
					return;
				testStep.setShowTestLog( showTestLogCheck.isSelected() );
			}
		} );
		setShowTestLog( testStep.getShowTestLog() );
	}

	private void addOtherArgsField( SimpleForm form )
	{
		otherArgsField = form.appendTextField( otherArgsLabel, otherArgsTooltip );
		otherArgsField.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				if( updatingField == otherArgsField )
					return;
				testStep.setOtherArgs( otherArgsField.getText() );
			}
		} );
		setOtherArgs( testStep.getOtherArgs() );
	}

	private void addWarnAsErrorCheck( SimpleForm form )
	{
		warnAsErrorCheck = form.appendCheckBox( warnAsErrorLabel, warnAsErrorTooltip, testStep.getWarningAsError() );
		warnAsErrorCheck.setToolTipText( warnAsErrorTooltip );
		warnAsErrorCheck.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( updatingField == warnAsErrorCheck )
					return;
				testStep.setWarningAsError( warnAsErrorCheck.isSelected() );
			}
		} );
		setWarnAsError( testStep.getWarningAsError() );
	}

	/**
	 * Returns the selected key, optionally cut at the first dot. "abc.12" gives "abc", "abc" stays
	 * as is, and ".x" is returned whole because its dot is at index 0. Null when nothing is
	 * selected.
	 */
	@Nullable
	private String getTestRunnerProduct( boolean removeVersion )
	{
		String retval = (String) testRunnerModel.getSelectedKey();
		if( !removeVersion || retval == null )
			return retval;
		int iEndOfProductName = retval.indexOf( '.' );
		if( iEndOfProductName > 0 )
			return retval.substring( 0, iEndOfProductName );
		return retval;
	}

	@Nullable
	private String getTestRunnerVersion()
	{
		return (String) testRunnerModel.getSelectedItem();
	}

	/**
	 * Matches by the version text shown in the combo, and does nothing when the value equals the
	 * current selection.
	 */
	private void selectTestRunner( String testRunner )
	{
		// With no stored runner, the first installed one is selected without the guard, so the
		// combo's listener is not suppressed here.
		if( StringUtils.isNullOrEmpty( testRunner ) )
		{
			if( testRunnerCombo.getItemCount() > 0 )
				testRunnerCombo.setSelectedIndex( 0 );
			return;
		}
		if( StringUtils.sameString( getTestRunnerVersion(), testRunner ) )
			return;
		updatingField = testRunnerModel;
		try
		{
			testRunnerCombo.setSelectedItem( testRunner );
		}
		finally
		{
			updatingField = null;
		}
	}

	/**
	 * Reads the id of the selected Item rather than its displayed label.
	 */
	private String getRunModeId()
	{
		return ( (Item) runModeCombo.getSelectedItem() ).getId();
	}

	/**
	 * A null or empty value falls back to SUITE. Ids are compared ignoring case, so "project"
	 * selects PROJECT. An id that matches no item leaves the combo unchanged.
	 */
	private void selectRunMode( String runmode )
	{
		String modeId = runmode;
		if( StringUtils.isNullOrEmpty( modeId ) )
			modeId = "SUITE";
		for( Object runModeItem : runModeItems )
		{
			if( !( (Item) runModeItem ).getId().equalsIgnoreCase( modeId ) )
				continue;
			updatingField = runModeCombo;
			try
			{
				runModeCombo.setSelectedItem( runModeItem );
			}
			finally
			{
				updatingField = null;
			}
			break;
		}
	}

	private String getProjectSuitePath()
	{
		return projectSuiteField.getText();
	}

	private void setProjectSuitePathText( String text )
	{
		if( StringUtils.sameString( getProjectSuitePath(), text ) )
			return;
		setFieldTextSilently( projectSuiteField, text );
		updateRunModeVisibility();
	}

	/**
	 * Reads the combo when it has items, which happens after a discovery filled it, and the text
	 * field otherwise. The unit, routine and test getters follow the same rule.
	 */
	private String getProjectName()
	{
		String value;
		if( projectNameCombo.getItemCount() > 0 )
			value = (String) projectNameCombo.getSelectedItem();
		else
			value = projectNameField.getText();
		return value;
	}

	/**
	 * Skips a value equal to the current one. With the combo visible, a listed name is selected
	 * under the guard and the method returns. An unlisted name clears the combo selection and
	 * falls through to set the text field and recompute visibility. For example, items [A, B] and
	 * value "B" select index 1.
	 */
	private void setProjectName( String value )
	{
		if( StringUtils.sameString( getProjectName(), value ) )
			return;
		if( projectNameCombo.isVisible() )
		{
			updatingField = projectNameModel;
			try
			{
				int iItem = indexOfItem( projectNameModel, value );
				if( iItem >= 0 )
				{
					projectNameCombo.setSelectedIndex( iItem );
					// The return leaves from inside try, so finally still clears the guard, but
					// updateRunModeVisibility is not called on this path.
					return;
				}
				projectNameCombo.setSelectedItem( null );
			}
			finally
			{
				updatingField = null;
			}
		}
		setFieldTextSilently( projectNameField, value );
		updateRunModeVisibility();
	}

	private String getUnitName()
	{
		String value;
		if( unitCombo.getItemCount() > 0 )
			value = (String) unitCombo.getSelectedItem();
		else
			value = unitField.getText();
		return value;
	}

	/**
	 * Same steps as setProjectName, using the unit combo, model and field.
	 */
	private void setUnitName( String value )
	{
		if( StringUtils.sameString( getUnitName(), value ) )
			return;
		if( unitCombo.isVisible() )
		{
			updatingField = unitModel;
			try
			{
				int iItem = indexOfItem( unitModel, value );
				if( iItem >= 0 )
				{
					unitCombo.setSelectedIndex( iItem );
					return;
				}
				unitCombo.setSelectedItem( null );
			}
			finally
			{
				updatingField = null;
			}
		}
		setFieldTextSilently( unitField, value );
		updateRunModeVisibility();
	}

	private String getRoutineName()
	{
		String value;
		if( routineCombo.getItemCount() > 0 )
			value = (String) routineCombo.getSelectedItem();
		else
			value = routineField.getText();
		return value;
	}

	/**
	 * Same steps as setProjectName, using the routine combo, model and field.
	 */
	private void setRoutineName( String value )
	{
		if( StringUtils.sameString( getRoutineName(), value ) )
			return;
		if( routineCombo.isVisible() )
		{
			updatingField = routineModel;
			try
			{
				int iItem = indexOfItem( routineModel, value );
				if( iItem >= 0 )
				{
					routineCombo.setSelectedIndex( iItem );
					return;
				}
				routineCombo.setSelectedItem( null );
			}
			finally
			{
				updatingField = null;
			}
		}
		setFieldTextSilently( routineField, value );
		updateRunModeVisibility();
	}

	private String getTestName()
	{
		String value;
		if( testCombo.getItemCount() > 0 )
			value = (String) testCombo.getSelectedItem();
		else
			value = testField.getText();
		return value;
	}

	/**
	 * Same steps as setProjectName, using the keyword-test combo, model and field.
	 */
	private void setTestName( String value )
	{
		if( StringUtils.sameString( getTestName(), value ) )
			return;
		if( testCombo.isVisible() )
		{
			updatingField = testModel;
			try
			{
				int iItem = indexOfItem( testModel, value );
				if( iItem >= 0 )
				{
					testCombo.setSelectedIndex( iItem );
					return;
				}
				testCombo.setSelectedItem( null );
			}
			finally
			{
				updatingField = null;
			}
		}
		setFieldTextSilently( testField, value );
		updateRunModeVisibility();
	}

	private String getOtherTest()
	{
		return otherTestField.getText();
	}

	/**
	 * Compares first, so a step update that matches the field does not rewrite it; the other text
	 * setters below do the same.
	 */
	private void setOtherTest( String otherTest )
	{
		if( StringUtils.sameString( getOtherTest(), otherTest ) )
			return;
		setFieldTextSilently( otherTestField, otherTest );
	}

	private String getExportTestLog()
	{
		return exportLogField.getText();
	}

	private void setExportTestLog( String value )
	{
		if( StringUtils.sameString( getExportTestLog(), value ) )
			return;
		setFieldTextSilently( exportLogField, value );
	}

	private boolean isSilentMode()
	{
		return silentModeCheck.isSelected();
	}

	/**
	 * Holds the guard on the box itself while changing it, so its listener skips the write-back;
	 * the other two checkbox setters work the same way.
	 */
	private void setSilentMode( boolean value )
	{
		if( isSilentMode() == value )
			return;
		updatingField = silentModeCheck;
		try
		{
			silentModeCheck.setSelected( value );
		}
		finally
		{
			updatingField = null;
		}
	}

	private String getSilentModeLog()
	{
		return errorLogField.getText();
	}

	private void setSilentModeLog( String value )
	{
		if( StringUtils.sameString( getSilentModeLog(), value ) )
			return;
		setFieldTextSilently( errorLogField, value );
	}

	private String getTimeoutText()
	{
		return timeoutField.getText();
	}

	private void setTimeout( String timeout )
	{
		if( StringUtils.sameString( getTimeoutText(), timeout ) )
			return;
		setFieldTextSilently( timeoutField, timeout );
	}

	private boolean isShowTestLog()
	{
		return showTestLogCheck.isSelected();
	}

	private void setShowTestLog( boolean value )
	{
		if( isShowTestLog() == value )
			return;
		updatingField = showTestLogCheck;
		try
		{
			showTestLogCheck.setSelected( value );
		}
		finally
		{
			updatingField = null;
		}
	}

	private String getOtherArgs()
	{
		return otherArgsField.getText();
	}

	private void setOtherArgs( String value )
	{
		if( StringUtils.sameString( getOtherArgs(), value ) )
			return;
		setFieldTextSilently( otherArgsField, value );
	}

	private boolean isWarnAsError()
	{
		return warnAsErrorCheck.isSelected();
	}

	private void setWarnAsError( boolean value )
	{
		if( isWarnAsError() == value )
			return;
		updatingField = warnAsErrorCheck;
		try
		{
			warnAsErrorCheck.setSelected( value );
		}
		finally
		{
			updatingField = null;
		}
	}

	/**
	 * Every optional row starts hidden, and each run mode's update method then shows its own. The
	 * runner, suite path and option rows are not touched here.
	 */
	private void hideAllFields()
	{
		projectNameCombo.setVisible( false );
		projectNameField.setVisible( false );
		projectNameInfoLabel.setVisible( false );

		unitCombo.setVisible( false );
		unitField.setVisible( false );
		unitNotFoundLabel.setVisible( false );

		routineCombo.setVisible( false );
		routineField.setVisible( false );
		routineNotFoundLabel.setVisible( false );

		testCombo.setVisible( false );
		testField.setVisible( false );
		testNotFoundLabel.setVisible( false );

		otherTestField.setVisible( false );
		otherTestInfoLabel.setVisible( false );
	}

	/**
	 * Discovery needs a path, so the button's enabled state follows whether the path field has
	 * content.
	 */
	private void updateLoadActionState()
	{
		boolean enable = StringUtils.hasContent( getProjectSuitePath() );
		loadProjectSuiteAction.setEnabled( enable );
	}

	/**
	 * A non-null combo selection means a refresh filled the list, so the combo is shown; otherwise
	 * the text field is shown. The red label appears when the selected entry's key is false,
	 * meaning a stored name the suite did not list. hideAllFields has already hidden the label
	 * otherwise.
	 */
	private void updateProjectNameVisibility()
	{
		boolean recognizeProject = projectNameModel.getSelectedItem() != null;
		projectNameCombo.setVisible( recognizeProject );
		projectNameField.setVisible( !recognizeProject );
		if( recognizeProject )
		{
			boolean found = (Boolean) projectNameModel.getSelectedKey();
			projectNameInfoLabel.setVisible( !found );
		}
	}

	private void updateTestVisibility()
	{
		// Tests belong to a project, so the project row is shown alongside the test row.
		updateProjectNameVisibility();

		boolean recognizeKeywordTest = ( testModel.getSelectedItem() != null );
		testCombo.setVisible( recognizeKeywordTest );
		testField.setVisible( !recognizeKeywordTest );
		if( recognizeKeywordTest )
		{
			boolean found = (Boolean) testModel.getSelectedKey();
			testNotFoundLabel.setVisible( !found );
		}
	}

	private void updateUnitVisibility()
	{
		updateProjectNameVisibility();

		boolean recognizeUnit = unitModel.getSelectedItem() != null;
		unitCombo.setVisible( recognizeUnit );
		unitField.setVisible( !recognizeUnit );
		if( recognizeUnit )
		{
			boolean found = (Boolean) unitModel.getSelectedKey();
			unitNotFoundLabel.setVisible( !found );
		}

		// The routine combo also needs a recognized unit. Without one, the routine text field is
		// shown even when the routine model has a selection.
		boolean recognizeRoutine = ( routineModel.getSelectedItem() != null ) && recognizeUnit;
		routineCombo.setVisible( recognizeRoutine );
		routineField.setVisible( !recognizeRoutine );
		if( recognizeRoutine )
		{
			boolean found = (Boolean) routineModel.getSelectedKey();
			routineNotFoundLabel.setVisible( !found );
		}
	}

	/**
	 * OTHER mode shows the project row plus the free-text test and its grey hint, which always
	 * show in this mode.
	 */
	private void updateOtherTestVisibility()
	{
		updateProjectNameVisibility();
		otherTestField.setVisible( true );
		otherTestInfoLabel.setVisible( true );
	}

	/**
	 * The show-log box is hidden when the version text contains testCompleteProductName and shown
	 * when it contains testExecuteProductName. For any other text, or no runner, its visibility is
	 * left as it was.
	 */
	private void updateShowTestLogVisibility()
	{
		String runner = getTestRunnerVersion();
		if(runner != null) {
			String possibleName = runner.toLowerCase();
			if ( possibleName.contains( testCompleteProductName.toLowerCase() ) ) {
				showTestLogCheck.setVisible( false );
			} else if ( possibleName.contains( testExecuteProductName.toLowerCase() ) ) {
				showTestLogCheck.setVisible( true );
			}
		}
	}

	private void updateErrorLogEnabled()
	{
		boolean enable = silentModeCheck.isSelected();
		errorLogField.setEnabled( enable );
		errorLogBrowseButton.setEnabled( enable );
	}

	/**
	 * Recomputes which rows show: all optional rows are hidden, the discover button state is
	 * refreshed, then the mode's rows are shown. It returns early before initialized, because add*
	 * methods call it while later controls are still null.
	 */
	private void updateRunModeVisibility()
	{
		if( !initialized )
			return;
		hideAllFields();
		updateLoadActionState();
		String runModeId = getRunModeId();
		switch( runModeId )
		{
		case "TEST":
			updateTestVisibility();
			break;
		case "UNIT":
			updateUnitVisibility();
			break;
		case "OTHER":
			updateOtherTestVisibility();
			break;
		case "PROJECT":
			updateProjectNameVisibility();
			break;
		// SUITE needs only the suite path, so nothing is shown beyond what hideAllFields left.
		case "SUITE":
			break;
		// Reached only for an id outside runModeItems; with assertions disabled, execution
		// continues to the shared updates.
		default:
			assert false : messages.get( "TCIntegrationTestStepDesktopPanel.error.UnknownRunTestMode" );
		}
		updateShowTestLogVisibility();
		updateErrorLogEnabled();
	}

	/**
	 * Rebuilds the project combo from the cached suite. Example: suite names [A, B] and stored "C"
	 * add A and B with key true; C is not found, so it is appended with key false and index 2 is
	 * selected, which shows the not-found label. An empty stored name selects index 0 instead.
	 */
	private void refreshProjectNames()
	{
		String projectName = testStep.getProjectName();
		clearModel( projectNameModel );
		if( hasProjectSuite() )
		{
			int iSelectedProjectName = -1;
			int iItem = 0;
			for( String name : (List<String>) (List) projectSuite.enumProjectNames() )
			{
				projectNameModel.add( true, name );
				if( StringUtils.sameString( projectName, name ) )
					iSelectedProjectName = iItem;
				++iItem;
			}
			if( iSelectedProjectName < 0 )
			{
				if( StringUtils.hasContent( projectName ) )
				{
					projectNameModel.add( false, projectName );
					iSelectedProjectName = indexOfItem( projectNameModel, projectName );
				}
				else
					iSelectedProjectName = 0;
			}
			// The check matters because a suite with no projects and no stored name leaves the
			// combo empty. setSelectedIndex fires the unguarded item listener, which stores the
			// name and refreshes units and tests.
			if( projectNameCombo.getItemCount() > 0 )
				projectNameCombo.setSelectedIndex( iSelectedProjectName );
		}
		else
		{
			// Without a suite, the name goes to the text field and the dependent lists are
			// refreshed directly, since no combo event will do it.
			setFieldTextSilently( projectNameField, projectName );
			refreshUnitNames();
			refreshTestNames();
		}
	}

	/**
	 * Same scheme as refreshProjectNames, over the selected project's unit names. A selected index
	 * lets the unit combo's listener reload routines; without a project, routines are refreshed
	 * directly.
	 */
	private void refreshUnitNames()
	{
		String unit = testStep.getScriptUnit();
		clearModel( unitModel );
		TestCompleteProject project = getSelectedProject();
		if( project != null )
		{
			int iSelectedUnit = -1;
			int iItem = 0;
			for( String name : (List<String>) (List) project.getUnitNames() )
			{
				unitModel.add( true, name );
				if( StringUtils.sameString( unit, name ) )
					iSelectedUnit = iItem;
				++iItem;
			}
			if( iSelectedUnit < 0 )
			{
				if( StringUtils.hasContent( unit ) )
				{
					unitModel.add( false, unit );
					iSelectedUnit = indexOfItem( unitModel, unit );
				}
				else
					iSelectedUnit = 0;
			}
			if( unitCombo.getItemCount() > 0 )
				unitCombo.setSelectedIndex( iSelectedUnit );
		}
		else
		{
			setFieldTextSilently( unitField, unit );
			refreshRoutineNames();
		}
	}

	/**
	 * Routines are listed for the unit that getUnitName returns, which here is the unit just
	 * chosen by refreshUnitNames or the text field's value. A stored routine missing from the list
	 * is appended with key false.
	 */
	private void refreshRoutineNames()
	{
		String routine = testStep.getScriptRoutine();
		clearModel( routineModel );
		TestCompleteProject project = getSelectedProject();
		if( project != null )
		{
			int iSelectedRoutine = -1;
			int iItem = 0;
			for( String name : (List<String>) (List) project.getRoutineNames( getUnitName() ) )
			{
				routineModel.add( true, name );
				if( StringUtils.sameString( routine, name ) )
					iSelectedRoutine = iItem;
				++iItem;
			}
			if( iSelectedRoutine < 0 )
			{
				if( StringUtils.hasContent( routine ) )
				{
					routineModel.add( false, routine );
					iSelectedRoutine = indexOfItem( routineModel, routine );
				}
				else
					iSelectedRoutine = 0;
			}
			if( routineCombo.getItemCount() > 0 )
				routineCombo.setSelectedIndex( iSelectedRoutine );
		}
		else
		{
			setFieldTextSilently( routineField, routine );
		}
	}

	/**
	 * Keyword tests come from the selected project. With no project, the stored name goes to the
	 * text field.
	 */
	private void refreshTestNames()
	{
		String testName = testStep.getTest();
		clearModel( testModel );
		TestCompleteProject project = getSelectedProject();
		if( project != null )
		{
			int iSelectedTest = -1;
			int iItem = 0;
			for( String name : (List<String>) (List) project.getKeywordTestNames() )
			{
				testModel.add( true, name );
				if( StringUtils.sameString( testName, name ) )
					iSelectedTest = iItem;
				++iItem;
			}
			if( iSelectedTest < 0 )
			{
				if( StringUtils.hasContent( testName ) )
				{
					testModel.add( false, testName );
					iSelectedTest = indexOfItem( testModel, testName );
				}
				else
					iSelectedTest = 0;
			}
			if( testCombo.getItemCount() > 0 )
				testCombo.setSelectedIndex( iSelectedTest );
		}
		else
		{
			setFieldTextSilently( testField, testName );
		}
	}

	/**
	 * The order of these calls is the top-to-bottom row order. The panel is wrapped in a scroll
	 * pane so the form can scroll when the window is smaller than it.
	 */
	private JComponent buildForm()
	{
		SimpleForm form = new SimpleForm();
		form.setDefaultTextFieldColumns( 50 );

		addTestRunnerSelector( form );

		addProjectSuiteField( form );

		addRunModeSelector( form );

		addProjectNameSelector( form );

		addTestSelector( form );

		addUnitSelector( form );

		addOtherTestField( form );

		addExportLogField( form );

		addSilentModeCheck( form );

		addErrorLogField( form );

		addTimeoutField( form );

		addShowTestLogCheck( form );

		addOtherArgsField( form );

		addWarnAsErrorCheck( form );

		form.getPanel().setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
		return new JScrollPane( form.getPanel() );
	}

	/**
	 * Makes the blocking getIntegration call under the progress dialog. On error it shows the
	 * message and clears comManager, leaving integrationManager null for the caller.
	 */
	private class IntegrationManagerProgressWorker extends Worker.WorkerAdapter
	{
		private TestComplete.IntegrationManager integrationManager;

		@Override
		public Object construct( XProgressMonitor monitor )
		{
			try
			{
				integrationManager = comManager.getIntegration();
			}
			catch( TestCompleteIntegrationException ex )
			{
				UISupport.getDialogs().showErrorMessage( ex.getMessage() );
				comManager = null;
			}
			return null;
		}

		public TestComplete.IntegrationManager getIntegrationManager()
		{
			return integrationManager;
		}

	}

	/**
	 * Run-mode entry: the id is what the step stores, and the description is what the combo shows
	 * through toString.
	 */
	static class Item
	{
		private String itemId;
		private String itemDescription;

		public Item( String id, String description )
		{
			itemId = id;
			itemDescription = description;
		}

		public String getId()
		{
			return itemId;
		}

		public String getDescription()
		{
			return itemDescription;
		}

		@Override
		public String toString()
		{
			return itemDescription;
		}
	}

	/**
	 * Lets the user pick a suite file with the pjs or mds extension. The path is set quietly so
	 * the field's listener does not fire, then it is stored and the suite is reset explicitly.
	 */
	public class BrowseProjectSuiteAction extends AbstractAction
	{
		public BrowseProjectSuiteAction()
		{
			super( messages.get( "TCIntegrationTestStepDesktopPanel.button.Browse" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			String filterDescription = messages.get( "TCIntegrationTestStepDesktopPanel.fileFilter.description.AllTestCompleteFiles" );

			Map<String, StringList> fileMap = new HashMap<String, StringList>();
			StringList acceptedExtensions = new StringList( new String[] { "pjs", "mds" } );
			fileMap.put( filterDescription, acceptedExtensions );

			File file = UISupport.getFileDialogs().openFile( this, null, fileMap, filterDescription, null );

			if( file != null )
			{
				String path = file.getAbsolutePath();
				setProjectSuitePathText( path );
				testStep.setProjectSuiteFile( path );
				resetProjectSuite();
			}
		}
	}

	/**
	 * Runs discovery: acquires an integration manager, starting a runner or attaching to one,
	 * loads the suite and reports success or the error. refreshAll runs in every case, so the
	 * combos show whatever is cached now.
	 */
	public class LoadProjectSuiteAction extends AbstractAction
	{
		public LoadProjectSuiteAction()
		{
			super( messages.get("TCIntegrationTestStepDesktopPanel.button.DiscoverProjectSuite" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			TestComplete.IntegrationManager integrationManager = acquireIntegrationManager( true ); // Starts new or attaches to running
			if( integrationManager != null )
			{
				try
				{
					if( loadProjectSuite( integrationManager ) )
					{
						UISupport.getDialogs().showInfoMessage( messages.get( "TCIntegrationTestStepDesktopPanel.message.caption.ProjectSuiteLoaded" ) );
					}
				}
				catch( TestCompleteIntegrationException ex )
				{
					UISupport.getDialogs().showErrorMessage( ex.getMessage() );
				}
			}
			refreshAll();
			// A runner started for this discovery is quit and dropped, while one the user attached
			// to stays connected in comManager. Errors from quit are ignored, and the manager is
			// dropped anyway.
			if( comManager != null && !comManager.isConnectedToRunningInstance() )
			{
				try
				{
					comManager.quit();
				}
				catch( TestCompleteIntegrationException e1 )
				{
				}
				comManager = null;
			}
		}
	}

	/**
	 * setText is not silent, so the document listener stores the chosen path in the step.
	 */
	public class SelectExportLogFileAction extends AbstractAction
	{
		public SelectExportLogFileAction()
		{
			super( messages.get( "TCIntegrationTestStepDesktopPanel.button.Browse" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			String filterDescription = messages.get( "TCIntegrationTestStepDesktopPanel.fileFilter.description.AllLogExportFiles" );

			Map<String, StringList> fileMap = new HashMap<String, StringList>();
			StringList acceptedExtensions = new StringList( new String[] { "mht", "tcLogX" } );
			fileMap.put( filterDescription, acceptedExtensions );

			File file = UISupport.getFileDialogs().openFile( this, null, fileMap, filterDescription, null );

			if( file != null )
				exportLogField.setText( file.getAbsolutePath() );
		}
	}

	/**
	 * No filter is passed, so any file can be chosen; setText again lets the listener store the
	 * path.
	 */
	public class SelectErrorLogFileAction extends AbstractAction
	{
		public SelectErrorLogFileAction()
		{
			super( messages.get( "TCIntegrationTestStepDesktopPanel.button.Browse" ) );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			File file = UISupport.getFileDialogs().open( this, null, null, null, null );

			if( file != null )
				errorLogField.setText( file.getAbsolutePath() );
		}
	}

	/**
	 * Builds the title toolbar, with glue pushing the title and help button to the right, and
	 * places the scrollable form in the center of the border layout. The preferred size is 500 by
	 * 500.
	 */
	protected Component buildViewContainer()
	{
		JPanel content = new JPanel( new BorderLayout() );
		content.setBorder( createViewContainerBorder() );

		JXToolBar toolbar = UISupport.createToolbar();
		JButton helpButton = UISupport.createToolbarButton( new ShowOnlineHelpAction( "/structure/steps/exec/tc/start" ) );
		toolbar.addGlue();
		toolbar.add( new JLabel( WINDOW_TITLE ) );
		toolbar.addFixed( helpButton );

		content.add( toolbar, BorderLayout.NORTH );
		content.add( buildForm() );

		setPreferredSize( new Dimension( 500, 500 ) );

		return content;
	}

	/**
	 * The project list is refreshed first because the unit, routine and test lists depend on the
	 * selected project; visibility is recomputed afterwards.
	 */
	private void refreshAll()
	{
		refreshProjectNames();
		updateRunModeVisibility();
	}

	/**
	 * Any exception during building is swallowed and reported only as false, which keeps
	 * initialized false and skips refreshAll.
	 */
	private boolean tryBuildDesktopPanelUI()
	{
		try
		{
			buildDesktopPanelUI();
			return true;
		}
		catch( Exception e )
		{
		}
		return false;
	}

	/**
	 * No separate toolbar is supplied here; the title toolbar is built in buildViewContainer.
	 */
	protected Component buildToolbar()
	{
		return null;
	}

	/**
	 * Copies step property changes into the controls. Each setter compares with the current
	 * control state first and sets it under the guard, so no change is written back to the step.
	 * Text values pass through String.valueOf, so a null arrives as "null"; the three check boxes
	 * take the raw Boolean.
	 */
	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		super.propertyChange( evt );

		String propertyName = evt.getPropertyName();
		String newValue = String.valueOf( evt.getNewValue() );

		if( propertyName.equals( "projectSuiteFile" ) )
		{
			setProjectSuitePathText( newValue );
		}
		else if( propertyName.equals( "timeout" ) )
		{
			setTimeout( newValue );
		}
		else if( propertyName.equals( "projectName" ) )
		{
			setProjectName( newValue );
		}
		else if( propertyName.equals( "test" ) )
		{
			setTestName( newValue );
		}
		else if( propertyName.equals( "otherTest" ) )
		{
			setOtherTest( newValue );
		}
		else if( propertyName.equals( "scriptUnit" ) )
		{
			setUnitName( newValue );
		}
		else if( propertyName.equals( "scriptRoutine" ) )
		{
			setRoutineName( newValue );
		}
		else if( propertyName.equals( "otherArgs" ) )
		{
			setOtherArgs( newValue );
		}
		else if( propertyName.equals( "testRunner" ) )
		{
			selectTestRunner( newValue );
		}
		else if( evt.getPropertyName().equals( "silentModeLog" ) )
		{
			setSilentModeLog( newValue );
		}
		else if( propertyName.equals( "runMode" ) )
		{
			selectRunMode( newValue );
		}
		else if( propertyName.equals( "exportTestLog" ) )
		{
			setExportTestLog( newValue );
		}
		else if( propertyName.equals( "silentMode" ) )
		{
			setSilentMode( (Boolean) evt.getNewValue() );
		}
		else if( propertyName.equals( "showTestLog" ) )
		{
			setShowTestLog( (Boolean) evt.getNewValue() );
		}
		else if( propertyName.equals( "warningAsError" ) )
		{
			setWarnAsError( (Boolean) evt.getNewValue() );
		}
	}
}
