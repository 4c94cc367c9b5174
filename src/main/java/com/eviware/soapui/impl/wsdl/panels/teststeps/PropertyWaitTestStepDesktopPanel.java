/*
 * Builds the editor panel for a property-wait test step. The user picks a property scope, a source
 * within it, a property name, a compare method with a value, and a timeout with its unit, and each
 * user choice is written straight to the step through its setters. Seven source panels, one per
 * scope, share one container. The scope combo shows the chosen panel, hides the previous one and
 * takes property names from it. Update methods that fill widgets from the step set suppressedModel
 * first, so the listeners that push user edits to the step skip those programmatic events. A
 * "generation" property change reloads everything from the step, and closing removes the project
 * listener registered for virt services.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.jgoodies.binding.PresentationModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Desktop Panel for PropertyWaitTestStep
 * 
 */
public class PropertyWaitTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<PropertyWaitTestStep>
{

	/**
	 * Scope labels double as stored values. The scope combo shows each panel's toString, which
	 * returns one of these labels, and the step's scope is set to that string. selectScope finds a
	 * panel by exact equality with it, so changing a label changes which stored scopes still
	 * match.
	 */
	public final static String PROJECTS_PROPERTIES = "Current Project Properties";
	public final static String TEST_SUITE_PROPERTIES = "TestSuite Properties";
	public final static String MOCK_SERVICES_PROPERTIES = "Virt Properties";
	public final static String GLOBAL_PROPERTIES = "Global Properties";
	public final static String SYSTEM_PROPERTIES = "System Properties";
	public final static String ENVIRONMENT_PROPERTIES = "Environment Properties";
	public final static String USER_DEFINED_PROPERTIES = "Use Properties Syntax";

	/**
	 * Combo entry wrapping a source panel. The combo displays it through toString, so the entry's
	 * text is the scope label, or an empty string for a null panel.
	 */
	private class ScopeComboBoxItem
	{
		private BasePropertySourcePanel panel;

		ScopeComboBoxItem( BasePropertySourcePanel p )
		{
			panel = p;
		}

		@Override
		public String toString()
		{
			if( panel == null )
				return "";
			return panel.toString();
		}
	}

	/**
	 * Container titled "Select property source". Every source panel constructor adds its own form
	 * to it, and only the current one is meant to be visible.
	 */
	private JPanel scopeSourcePanel;
	/**
	 * Panel for the scope that is currently selected. It stays null until selectScope or the scope
	 * listener sets it, and while it is null no property names can be listed.
	 */
	private BasePropertySourcePanel currentSourcePanel = null;
	private DefaultComboBoxModel<ScopeComboBoxItem> scopeModel;
	private DefaultComboBoxModel<String> propertyNameModel;
	private DefaultComboBoxModel<String> compareMethodModel;
	private JTextField valueToCompareField;
	private JSpinner timeoutSpinner;
	private DefaultComboBoxModel<String> timeoutMeasureModel;
	/**
	 * Re-entry guard for propertyChange, so a reload that itself fires property events does not
	 * start a nested reload.
	 */
	private boolean updatingProperty = false;

	// model or field currently being filled programmatically; its listeners ignore events meanwhile
	private Object suppressedModel;
	private JTextField userDefinedPropertyField;
 	private JComboBox<String> propertyNameComboBox;

	// project and listener registered by the virt services panel, removed on close
	private Project listenedProject;
	private MockServiceLifecycleListener projectListener;

	/**
	 * updateFromModel dereferences scopeModel, propertyNameModel and the other widget fields,
	 * which buildViewContainer creates, so it relies on the UI having been built first.
	 */
	public PropertyWaitTestStepDesktopPanel( PropertyWaitTestStep step )
	{
		super( step );

		buildDesktopPanelUI();
		initFields();
		updateFromModel();
	}

	@Override
	protected Component buildViewContainer()
	{
		PresentationModel<PropertyWaitTestStep> pm = new PresentationModel<PropertyWaitTestStep>( getModelItem() );
		SimpleBindingForm form = new SimpleBindingForm( pm );

		form.addComponent( ( JComponent )buildHelpButton() );

		// scopeSourcePanel must exist before buildScopeSection runs, because each source panel
		// constructor adds its form to it. It is appended after the scope section so that it
		// appears below the scope combo.
		scopeSourcePanel = new JPanel();
		scopeSourcePanel.setLayout( new BoxLayout( scopeSourcePanel, BoxLayout.PAGE_AXIS ) );
		scopeSourcePanel.setBorder( BorderFactory.createTitledBorder( "Select property source" ) );

		buildScopeSection( form );
		form.append( scopeSourcePanel );
		buildPropertySection( form );
		buildTimeoutSection( form );

		return form.getPanel();
	}

	@Override
	protected Component buildToolbar()
	{
		// No separate toolbar; the help button is placed inside the form instead.
		return null;
	}

	@Override
	public boolean onClose( boolean canCancel )
	{
		// The project listener is removed only when the superclass reports the panel closed. A
		// cancelled close leaves it registered, so the virt service combo keeps tracking the
		// project.
		boolean closed = super.onClose( canCancel );
		if( closed && listenedProject != null && projectListener != null )
		{
			listenedProject.removeMockServiceLifecycleListener( projectListener );
			listenedProject = null;
			projectListener = null;
		}
		return closed;
	}

	protected Component buildHelpButton()
	{
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.addGlue();
		toolbar.addFixed( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/structure/steps/property/wait/start" ) ) );
		return toolbar;
	}

	private void initFields()
	{

	}

	private void updateFromModel()
	{

		// The stored scope is selected first because the property-name list comes from
		// currentSourcePanel. Each remaining widget is then refilled from the step.
		selectScope( getModelItem().getScope() );
		if( currentSourcePanel != null )
		{
			currentSourcePanel.updateContent();
		}
		updatePropertyNames();
		updateCompareMethods();
		updateValueToCompare();
		updateTimeout();

	}

	private Project getProject()
	{
		// Walks from the test case to its test suite and then to the project. The assertions state
		// that the step belongs to a test case inside a suite, but they are checked only when
		// assertions are enabled.
		WsdlTestCase testCase = getModelItem().getTestCase();
		assert testCase != null;
		WsdlTestSuite testSuite = testCase.getTestSuite();
		assert testSuite != null;
		return testSuite.getProject();
	}

	private Workspace getWorkspace()
	{
		Project project = getProject();
		assert project != null;
		return project.getWorkspace();
	}

	/**
	 * Returns the property combo's current selection, or null when nothing is selected, for
	 * example right after the list was cleared.
	 */
	@Nullable
	private String getSelectedPropertyName()
	{
		String selectedProperty = ( String )propertyNameModel.getSelectedItem();
		return selectedProperty;
	}

	private void buildScopeSection( SimpleBindingForm form )
	{

		JPanel scopePanel = new JPanel();
		scopePanel.setLayout( new BoxLayout( scopePanel, BoxLayout.PAGE_AXIS ) );
		scopePanel.setBorder( BorderFactory.createTitledBorder( "Select property scope" ) );

		form.append( scopePanel );

		JPanel innerScopePanel = new JPanel();
		innerScopePanel.setLayout( new FlowLayout( FlowLayout.LEADING ) );
		scopePanel.add( innerScopePanel );

		innerScopePanel.add( new JLabel( "Scope:" ) );

		// Items are added before the listener is attached. DefaultComboBoxModel auto-selects the
		// first element added to an empty model, and because no listener is attached yet, that
		// selection writes nothing to the step. The stored scope is applied later by selectScope.
		scopeModel = new DefaultComboBoxModel<ScopeComboBoxItem>();
		final JComboBox scopeBox = new JComboBox<>( scopeModel );
		innerScopePanel.add( scopeBox );

		scopeModel.addElement( new ScopeComboBoxItem( new ProjectsPanel( scopeSourcePanel ) ) );
		scopeModel.addElement( new ScopeComboBoxItem( new TestSuitesPanel( scopeSourcePanel ) ) );
		scopeModel.addElement( new ScopeComboBoxItem( new MockServicesPanel( scopeSourcePanel ) ) );
		scopeModel.addElement( new ScopeComboBoxItem( new GlobalPanel( scopeSourcePanel ) ) );
		scopeModel.addElement( new ScopeComboBoxItem( new SystemPanel( scopeSourcePanel ) ) );
		scopeModel.addElement( new ScopeComboBoxItem( new EnvironmentPanel( scopeSourcePanel ) ) );
		scopeModel.addElement( new ScopeComboBoxItem( new UserDefinedPanel( scopeSourcePanel ) ) );

		// Handles a user's scope choice: it hides the previous source panel, refreshes and shows
		// the new one, and stores the new panel's label as the step's scope. Events raised while
		// selectScope runs are ignored through suppressedModel, and deselection events are dropped
		// so that each change is handled once.
		scopeBox.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( suppressedModel == scopeModel )
					return;

				if( e.getStateChange() != ItemEvent.SELECTED )
					return;

				if( currentSourcePanel != null )
				{
					currentSourcePanel.setVisible( false );
				}
				ScopeComboBoxItem item = ( ScopeComboBoxItem )scopeModel.getSelectedItem();
				if( item != null )
				{
					currentSourcePanel = item.panel;
					currentSourcePanel.updateContent();
					currentSourcePanel.setVisible( true );
					getModelItem().setScope( currentSourcePanel.toString() );
				}
				else
				{
					// A null selection leaves no current panel and stores an empty scope.
					currentSourcePanel = null;
					getModelItem().setScope( "" );
				}
			}
		} );
	}

	/**
	 * Finds the entry whose label equals scopeName and selects it with the scope listener muted,
	 * so loading does not write the scope back to the step. It then makes that panel current,
	 * refreshes it and shows it. If no label matches, for example with an empty or unknown scope,
	 * nothing changes and currentSourcePanel keeps its previous value.
	 */
	private void selectScope( String scopeName )
	{
		int n = scopeModel.getSize();
		for( int i = 0; i < n; i++ )
		{
			ScopeComboBoxItem elem = scopeModel.getElementAt( i );
			if( elem.toString().equals( scopeName ) )
			{
				// The mute is cleared in the finally block, so a failure while selecting cannot
				// leave the scope listener muted.
				suppressedModel = scopeModel;
				try
				{
					scopeModel.setSelectedItem( elem );
				}
				finally
				{
					suppressedModel = null;
				}

				// Hiding is skipped when the same panel is reselected, because it is shown again
				// just below.
				if( currentSourcePanel != null && currentSourcePanel != elem.panel )
				{
					currentSourcePanel.setVisible( false );
				}

				currentSourcePanel = elem.panel;
				currentSourcePanel.updateContent();
				currentSourcePanel.setVisible( true );

				break;
			}
		}
	}

	private void buildPropertySection( SimpleBindingForm form )
	{
		JPanel propertyPanel = new JPanel();
		propertyPanel.setLayout( new BoxLayout( propertyPanel, BoxLayout.PAGE_AXIS ) );
		propertyPanel.setBorder( BorderFactory.createTitledBorder( "Wait until" ) );

		JPanel innerPropertyPanel = new JPanel();
		innerPropertyPanel.setLayout( new BoxLayout( innerPropertyPanel, BoxLayout.LINE_AXIS ) );

		JLabel propertyLabel = new JLabel( "Property:" );
		innerPropertyPanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		innerPropertyPanel.add( propertyLabel );

		propertyNameModel = new DefaultComboBoxModel<String>();
		propertyNameComboBox = new JComboBox<>( propertyNameModel );
		innerPropertyPanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		innerPropertyPanel.add( propertyNameComboBox );

		// The text field shares the row with the property combo. It is shown in the combo's place
		// only for the user-defined scope, and UserDefinedPanel.setVisible swaps the two.
		userDefinedPropertyField = new JTextField( 30 );
		innerPropertyPanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		innerPropertyPanel.add( userDefinedPropertyField );
		userDefinedPropertyField.setVisible( false );

		compareMethodModel = new DefaultComboBoxModel<String>();
		final JComboBox compareMethodBox = new JComboBox<>( compareMethodModel );
		innerPropertyPanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		innerPropertyPanel.add( compareMethodBox );

		valueToCompareField = new JTextField( 50 );
		innerPropertyPanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
		innerPropertyPanel.add( valueToCompareField );

		propertyPanel.add( innerPropertyPanel );
		propertyPanel.add( Box.createRigidArea( new Dimension( 0, 5 ) ) );

		form.append( propertyPanel );

		// These lists are filled before the listeners are attached, so this first fill cannot
		// write to the step. currentSourcePanel is still null at this point, so the property list
		// stays empty until the constructor's updateFromModel runs.
		updatePropertyNames();
		updateCompareMethods();
		updateValueToCompare();

		propertyNameComboBox.addItemListener( new PropertiesComboBoxItemListener() );
		compareMethodBox.addItemListener( new CompareMethodsComboBoxItemListener() );
		// One listener object serves both the Enter key (action event) and focus loss for each
		// text field.
		ValueToCompareTextFieldListener valueToCompareflistener = new ValueToCompareTextFieldListener();
		valueToCompareField.addActionListener( valueToCompareflistener );
		valueToCompareField.addFocusListener( valueToCompareflistener );
		UserDefinedPropertyTextFieldListener userDefinedPropertyTextFieldListener = new UserDefinedPropertyTextFieldListener();
		userDefinedPropertyField.addActionListener( userDefinedPropertyTextFieldListener );
		userDefinedPropertyField.addFocusListener( userDefinedPropertyTextFieldListener );
	}

	private void buildTimeoutSection( SimpleBindingForm form )
	{
		JPanel timeoutSectionPanel = new JPanel();
		timeoutSectionPanel.setLayout( new BoxLayout( timeoutSectionPanel, BoxLayout.PAGE_AXIS ) );
		timeoutSectionPanel.setBorder( BorderFactory.createTitledBorder( "Wait timeout" ) );

		form.append( timeoutSectionPanel );

		JPanel timeoutPanel = new JPanel();
		timeoutPanel.setLayout( new FlowLayout( FlowLayout.LEADING ) );
		timeoutSectionPanel.add( timeoutPanel );
		timeoutPanel.add( new JLabel( "Wait for" ) );

		// SpinnerNumberModel requires 0 <= timeout <= maximum. A stored timeout outside that range
		// makes this constructor throw IllegalArgumentException.
		timeoutSpinner = new JSpinner( new SpinnerNumberModel( getModelItem().getTimeout(), 0, getModelItem()
				.getMaxTimeout(), 1 ) );
		timeoutPanel.add( timeoutSpinner );

		timeoutMeasureModel = new DefaultComboBoxModel<String>();
		final JComboBox measuresBox = new JComboBox<>( timeoutMeasureModel );
		timeoutPanel.add( measuresBox );
		timeoutPanel.add( new JLabel( "until the test step fails" ) );

		// The unit list and the timeout are filled before their listeners are added, so building
		// the section never writes back to the step.
		updateTimeoutMeasures();
		updateTimeout();

		measuresBox.addItemListener( new TimeoutMeasuresComboBoxItemListener() );
		timeoutSpinner.addChangeListener( new TimeoutSpinnerListener() );
	}

	private void updatePropertyNames()
	{
		// The list is cleared before the mute is set. Clearing only deselects, and the property
		// listener ignores deselection. For the user-defined scope, the stored name goes into the
		// text field instead and the combo stays empty.
		propertyNameModel.removeAllElements();
		if( currentSourcePanel == null )
		{
			return;
		}

		String propertyName = getModelItem().getPropertyName();

		if( currentSourcePanel.toString().equals( USER_DEFINED_PROPERTIES ) )
		{
			suppressedModel = userDefinedPropertyField;
			try
			{
				userDefinedPropertyField.setText( propertyName );
			}
			finally
			{
				suppressedModel = null;
			}
			return;
		}

		// A source with nothing selected (no project, suite or virt service chosen) returns null,
		// which leaves the list empty.
		String[] names = currentSourcePanel.getPropertyNames();
		if( names == null )
		{
			return;
		}

		suppressedModel = propertyNameModel;
		try
		{
			for( String s : names )
			{
				propertyNameModel.addElement( s );
			}
			// An empty stored name clears the selection; otherwise the matching entry is selected.
			// If the stored name is not in the list, the first name stays selected, because
			// DefaultComboBoxModel selects the first element added to an empty model. The step is
			// not changed in that case, since the listener is muted. Example: with names {a, b}
			// and stored "c", the combo shows "a" while the step keeps "c".
			if( propertyName.isEmpty() )
			{
				propertyNameModel.setSelectedItem( null );
			}
			else
			{
				for( int i = 0; i < propertyNameModel.getSize(); i++ )
				{
					String s = propertyNameModel.getElementAt( i );
					if( s.equals( propertyName ) )
					{
						propertyNameModel.setSelectedItem( s );
						break;
					}
				}
			}
		}
		finally
		{
			suppressedModel = null;
		}
	}

	private void updateCompareMethods()
	{
		compareMethodModel.removeAllElements();
		suppressedModel = compareMethodModel;
		try
		{
			// Each CompareMethod constant is listed by its toString, and the step's stored name is
			// then selected. Both are plain strings, so the step's name must equal an enum
			// toString for the selection to be one of the entries.
			for( PropertyWaitTestStep.CompareMethod method : PropertyWaitTestStep.CompareMethod.values() )
			{
				compareMethodModel.addElement( method.toString() );
			}
			compareMethodModel.setSelectedItem( getModelItem().getCompareMethodName() );
		}
		finally
		{
			suppressedModel = null;
		}
	}

	private void updateValueToCompare()
	{
		String valueToCompare = getModelItem().getValueToCompare();
		suppressedModel = valueToCompareField;
		try
		{
			valueToCompareField.setText( valueToCompare );
		}
		finally
		{
			suppressedModel = null;
		}
	}

	private void updateTimeoutMeasures()
	{
		timeoutMeasureModel.removeAllElements();
		// Same pattern as updateCompareMethods, using the TimeoutMeasure constants and the step's
		// measure name.
		suppressedModel = timeoutMeasureModel;
		try
		{
			for( PropertyWaitTestStep.TimeoutMeasure measure : PropertyWaitTestStep.TimeoutMeasure.values() )
			{
				timeoutMeasureModel.addElement( measure.toString() );
			}
			timeoutMeasureModel.setSelectedItem( getModelItem().getTimeoutMeasureName() );
		}
		finally
		{
			suppressedModel = null;
		}
	}

	private void updateTimeout()
	{
		suppressedModel = timeoutSpinner;
		try
		{
			// The maximum is refreshed from the step before the value is set, so the current limit
			// is in place when the timeout is applied.
			SpinnerNumberModel spinnerModel = ( SpinnerNumberModel )timeoutSpinner.getModel();
			int modelTimeout = getModelItem().getMaxTimeout();
			spinnerModel.setMaximum( modelTimeout );
			timeoutSpinner.getModel().setValue( getModelItem().getTimeout() );
		}
		finally
		{
			suppressedModel = null;
		}
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// Only a "generation" change reloads the widgets from the step; every event still reaches
		// the superclass first. updatingProperty blocks nested reloads caused by events fired
		// during a reload.
		super.propertyChange( evt );

		if( updatingProperty )
			return;

		updatingProperty = true;
		try
		{
			if( evt.getPropertyName().equals( "generation" ) )
			{
				updateFromModel();
			}
		}
		finally
		{
			updatingProperty = false;
		}
	}

	/**
	 * Base for the source panels. Each one supplies its label through toString, refreshes its own
	 * widgets in updateContent, and lists candidate property names in getPropertyNames, returning
	 * null when no source is chosen. The constructor calls setVisible, so subclass overrides run
	 * before the subclass's own fields are assigned.
	 */
	private abstract class BasePropertySourcePanel extends SimpleForm
	{
		protected JPanel parentPanel;

		public BasePropertySourcePanel( JPanel parent )
		{
			parentPanel = parent;
			setVisible( false );
		}

		public abstract void updateContent();

		public abstract String[] getPropertyNames();

		/**
		 * Showing or hiding this form always makes the shared container visible. Scopes without
		 * widgets override this method to hide the container instead.
		 */
		public void setVisible( boolean visible )
		{
			getPanel().setVisible( visible );
			parentPanel.setVisible( true );
		}
	}

	/**
	 * Lists the workspace's projects. The chosen project's name is stored in the step, and that
	 * project's properties become the candidate names.
	 */
	private class ProjectsPanel extends BasePropertySourcePanel
	{
		private DefaultComboBoxModel<String> projectNameModel;

		public ProjectsPanel( JPanel parent )
		{
			super( parent );
			assert parent != null;

			projectNameModel = new DefaultComboBoxModel<String>();

			addSpace();
			JComboBox projectCombo = appendComboBox( "Projects", projectNameModel, "" );
			addSpace();
			projectCombo.addItemListener( new ComboBoxItemListener() );

			parent.add( getPanel() );
			initListeners();
		}

		@Override
		public String toString()
		{
			return PROJECTS_PROPERTIES;
		}

		/**
		 * Refills the project names from the workspace with this panel's listener muted, then
		 * reselects the stored project name. DefaultComboBoxModel accepts a selection that is not
		 * among its items, so a stored name missing from the workspace is still shown.
		 */
		private void updateProjectList()
		{
			projectNameModel.removeAllElements();
			Project modelItem = getProject();
			assert modelItem != null;
			Workspace workspace = modelItem.getWorkspace();
			assert workspace != null;
			suppressedModel = projectNameModel;
			try
			{
				for( Project project : workspace.getProjectList() )
				{
					projectNameModel.addElement( project.getName() );
				}
				projectNameModel.setSelectedItem( getModelItem().getProjectName() );
			}
			finally
			{
				suppressedModel = null;
			}
		}

		@Nullable
		private Project getSelectedProject()
		{
			Workspace workspace = getWorkspace();
			String name = ( String )projectNameModel.getSelectedItem();
			// A null or empty selection resolves to no project.
			if( name == null || name.isEmpty() )
			{
				return null;
			}
			Project selectedItem = workspace.getProjectByName( name );
			return selectedItem;
		}

		protected void initListeners()
		{
		}

		@Override
		public void updateContent()
		{
			updateProjectList();
		}

		@Nullable
		@Override
		public String[] getPropertyNames()
		{
			Project project = getSelectedProject();
			if( project == null )
			{
				return null;
			}
			return project.getPropertyNames();
		}

		/**
		 * Writes the selected project's name to the step, or an empty string when nothing
		 * resolves. It is muted during updateProjectList.
		 */
		private class ComboBoxItemListener implements ItemListener
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() != ItemEvent.SELECTED )
					return;
				if( suppressedModel == projectNameModel )
					return;

				Project project = getSelectedProject();
				if( project == null )
				{
					getModelItem().setProjectName( "" );
				}
				else
				{
					getModelItem().setProjectName( project.getName() );
				}
			}
		}
	}

	/**
	 * Same shape as ProjectsPanel, but lists the test suites of this step's own project and stores
	 * the chosen suite's name.
	 */
	private class TestSuitesPanel extends BasePropertySourcePanel
	{
		private DefaultComboBoxModel<String> testSuiteNameModel;

		public TestSuitesPanel( JPanel parent )
		{
			super( parent );
			assert parent != null;

			testSuiteNameModel = new DefaultComboBoxModel<String>();

			addSpace();
			JComboBox testSuitesCombo = appendComboBox( "Test Suites", testSuiteNameModel, "" );
			addSpace();
			testSuitesCombo.addItemListener( new ComboBoxItemListener() );

			parent.add( getPanel() );
			initListeners();
		}

		@Override
		public String toString()
		{
			return TEST_SUITE_PROPERTIES;
		}

		/**
		 * Same refill pattern as updateProjectList: clear the list, mute the listener, add the
		 * names, reselect the stored suite name, then unmute in the finally block.
		 */
		private void updateTestSuiteList()
		{
			testSuiteNameModel.removeAllElements();
			Project project = getProject();
			assert project != null;
			suppressedModel = testSuiteNameModel;
			try
			{
				for( TestSuite testSuite : project.getTestSuiteList() )
				{
					testSuiteNameModel.addElement( testSuite.getName() );
				}
				testSuiteNameModel.setSelectedItem( getModelItem().getTestSuiteName() );
			}
			finally
			{
				suppressedModel = null;
			}
		}

		@Nullable
		private TestSuite getSelectedTestSuite()
		{
			Project project = getProject();
			String name = ( String )testSuiteNameModel.getSelectedItem();
			if( name == null || name.isEmpty() )
			{
				return null;
			}
			TestSuite selectedItem = project.getTestSuiteByName( name );
			return selectedItem;
		}

		protected void initListeners()
		{
		}

		@Override
		public void updateContent()
		{
			updateTestSuiteList();
		}

		@Nullable
		@Override
		public String[] getPropertyNames()
		{
			TestSuite testSuite = getSelectedTestSuite();
			if( testSuite == null )
			{
				return null;
			}
			return testSuite.getPropertyNames();
		}

		/**
		 * Writes the chosen suite's name to the step, or an empty string when the selection
		 * resolves to nothing.
		 */
		private class ComboBoxItemListener implements ItemListener
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() != ItemEvent.SELECTED )
					return;
				if( suppressedModel == testSuiteNameModel )
					return;

				TestSuite testSuite = getSelectedTestSuite();
				if( testSuite == null )
				{
					getModelItem().setTestSuiteName( "" );
				}
				else
				{
					getModelItem().setTestSuiteName( testSuite.getName() );
				}
			}
		}
	}

	/**
	 * Three cascading combos: the project's virt services, the operations of the chosen service,
	 * and the responses of the chosen operation. Each level is resolved by name from the level
	 * above, so a lower selection counts only when every level above it resolves. The panel also
	 * registers a project listener that keeps the service list current.
	 */
	private class MockServicesPanel extends BasePropertySourcePanel
	{
		private DefaultComboBoxModel<String> mockServiceModel;
		private DefaultComboBoxModel<String> mockOperationModel;
		private DefaultComboBoxModel<String> mockResponseModel;

		public MockServicesPanel( JPanel parent )
		{
			super( parent );

			addSpace();
			mockServiceModel = new DefaultComboBoxModel<String>();
			JComboBox mockServicesCombo = appendComboBox( "Virt Service", mockServiceModel, "" );

			mockOperationModel = new DefaultComboBoxModel<String>();
			JComboBox mockOperationsCombo = appendComboBox( "Virt Operation", mockOperationModel, "" );

			mockResponseModel = new DefaultComboBoxModel<String>();
			JComboBox mockResponsesCombo = appendComboBox( "Virt Response", mockResponseModel, "" );
			addSpace();

			// One listener serves all three combos and tells them apart by the model of the
			// event's source.
			ComboBoxItemListener comboBoxItemListener = new ComboBoxItemListener();
			mockServicesCombo.addItemListener( comboBoxItemListener );
			mockOperationsCombo.addItemListener( comboBoxItemListener );
			mockResponsesCombo.addItemListener( comboBoxItemListener );

			parent.add( getPanel() );
			initListeners();
		}

		@Override
		public String toString()
		{
			return MOCK_SERVICES_PROPERTIES;
		}

		/**
		 * Refills the services with their listener muted, skipping null entries from
		 * getMockServiceAt, and selects the stored service name last. The early return still runs
		 * the finally block, so the mute is released in every case.
		 */
		private void updateMockServiceList()
		{
			mockServiceModel.removeAllElements();
			suppressedModel = mockServiceModel;
			try
			{
				Project project = getProject();
				if( project == null )
				{
					return;
				}

				for( int i = 0; i < project.getMockServiceCount(); i++ )
				{
					MockService mockService = ( MockService )project.getMockServiceAt( i );
					if( mockService != null )
					{
						String name = mockService.getName();
						mockServiceModel.addElement( name );
					}
				}
				String mockServiceName = getModelItem().getMockServiceName();
				mockServiceModel.setSelectedItem( mockServiceName );

			}
			finally
			{
				suppressedModel = null;
			}
		}

		/**
		 * Lists the selected service's operations behind a leading blank entry that lets the user
		 * pick no operation. The blank is added only when at least one operation exists. With no
		 * service selected, the list is left empty.
		 */
		private void updateMockOperationList()
		{
			GenericMockService mockService = getSelectedMockService();
			mockOperationModel.removeAllElements();
			if( mockService == null )
			{
				return;
			}

			suppressedModel = mockOperationModel;
			try
			{
				List<? extends MockOperation> mockOperations = mockService.getMockOperationList();
				if( !mockOperations.isEmpty() )
				{
					mockOperationModel.addElement( "" );
				}
				for( MockOperation mockOperation : mockOperations )
				{
					String name = mockOperation.getName();
					mockOperationModel.addElement( name );
				}
				String mockOperationName = getModelItem().getMockOperationName();
				mockOperationModel.setSelectedItem( mockOperationName );
			}
			finally
			{
				suppressedModel = null;
			}
		}

		/**
		 * Same as updateMockOperationList one level down: the responses of the selected operation,
		 * behind a leading blank entry.
		 */
		private void updateMockResponseList()
		{
			MockOperation mockOperation = getSelectedMockOperation();
			mockResponseModel.removeAllElements();
			if( mockOperation == null )
			{
				return;
			}

			suppressedModel = mockResponseModel;
			try
			{
				List<? extends GenericMockResponse> mockResponses = mockOperation.getMockResponses();
				if( !mockResponses.isEmpty() )
				{
					mockResponseModel.addElement( "" );
				}
				for( GenericMockResponse mockResponse : mockResponses )
				{
					String name = mockResponse.getName();
					mockResponseModel.addElement( name );
				}
				String mockResponseName = getModelItem().getMockResponseName();
				mockResponseModel.setSelectedItem( mockResponseName );
			}
			finally
			{
				suppressedModel = null;
			}
		}

		@Nullable
		private GenericMockService getSelectedMockService()
		{
			Project project = getProject();
			if( project == null )
			{
				return null;
			}
			String name = ( String )mockServiceModel.getSelectedItem();
			// An empty selection, including the blank entry, resolves to null.
			if( name == null || name.isEmpty() )
			{
				return null;
			}
			GenericMockService mockService = project.getMockServiceByName( name );
			return mockService;
		}

		@Nullable
		private MockOperation getSelectedMockOperation()
		{
			GenericMockService mockService = getSelectedMockService();
			if( mockService == null )
			{
				return null;
			}
			String name = ( String )mockOperationModel.getSelectedItem();
			if( name == null || name.isEmpty() )
			{
				return null;
			}
			MockOperation mockOperation = mockService.getMockOperationByName( name );
			return mockOperation;
		}

		/**
		 * Each getter resolves the whole chain from the service downward, so a response resolves
		 * only if its service and operation also resolve.
		 */
		@Nullable
		private GenericMockResponse getSelectedMockResponse()
		{
			MockOperation mockOperation = getSelectedMockOperation();
			if( mockOperation == null )
			{
				return null;
			}
			String name = ( String )mockResponseModel.getSelectedItem();
			if( name == null || name.isEmpty() )
			{
				return null;
			}
			GenericMockResponse mockResponse = mockOperation.getMockResponseByName( name );
			return mockResponse;
		}

		/**
		 * Registers the project listener and records it in the outer fields so that onClose can
		 * remove it. It is called from the constructor, so it runs once per panel.
		 */
		protected void initListeners()
		{
			Project project = getProject();
			if( project == null )
			{
				return;
			}
			projectListener = new InternalProjectListener();
			listenedProject = project;
			project.addMockServiceLifecycleListener( projectListener );
		}

		/**
		 * Mirrors service additions and removals into the service combo by name, with nothing
		 * muted. Adding to an empty list auto-selects the new service, and removing the selected
		 * one moves the selection to a neighbouring entry. In both cases the combo listener then
		 * stores that name in the step.
		 */
		private class InternalProjectListener implements MockServiceLifecycleListener
		{
			public void mockServiceAdded( GenericMockService mockService )
			{
				String name = mockService.getName();
				mockServiceModel.addElement( name );
			}

			public void mockServiceRemoved( GenericMockService mockService )
			{
				mockServiceModel.removeElement( mockService.getName() );
			}
		}

		@Override
		public void updateContent()
		{
			// Refreshes from the top down, because each lower list is built from the selection
			// just restored above it.
			updateMockServiceList();
			updateMockOperationList();
			updateMockResponseList();
		}

		@Nullable
		@Override
		public String[] getPropertyNames()
		{
			// A selected response's properties take precedence over the service's; the operation
			// level supplies none. Example: with service S and response R selected, R's names are
			// returned; with the response left blank, S's names are returned.
			GenericMockResponse mockResponse = getSelectedMockResponse();
			GenericMockService mockService = getSelectedMockService();
			if( mockResponse != null )
			{
				return mockResponse.getPropertyNames();
			}
			else if( mockService != null )
			{
				return mockService.getPropertyNames();
			}
			return null;
		}

		private class ComboBoxItemListener implements ItemListener
		{
			public void itemStateChanged( ItemEvent e )
			{
				if( e.getStateChange() != ItemEvent.SELECTED )
					return;
				DefaultComboBoxModel model = ( DefaultComboBoxModel )( ( JComboBox )e.getSource() ).getModel();
				if( suppressedModel == model )
					return;

				// All three selections are resolved, but only the level whose combo fired is
				// written to the step.
				GenericMockResponse mockResponse = getSelectedMockResponse();
				MockOperation mockOperation = getSelectedMockOperation();
				GenericMockService mockService = getSelectedMockService();

				if( model == mockResponseModel )
				{
					if( mockResponse == null )
					{
						getModelItem().setMockResponseName( "" );
					}
					else
					{
						getModelItem().setMockResponseName( mockResponse.getName() );
					}
				}
				if( model == mockOperationModel )
				{
					if( mockOperation == null )
					{
						getModelItem().setMockOperationName( "" );
					}
					else
					{
						getModelItem().setMockOperationName( mockOperation.getName() );
					}
				}
				if( model == mockServiceModel )
				{
					if( mockService == null )
					{
						getModelItem().setMockServiceName( "" );
					}
					else
					{
						getModelItem().setMockServiceName( mockService.getName() );
					}
				}
			}
		}

	}

	/**
	 * A scope with no source choice: updateContent does nothing, and setVisible hides the whole
	 * source container whatever value is passed.
	 */
	private class SystemPanel extends BasePropertySourcePanel
	{
		public SystemPanel( JPanel parent )
		{
			super( parent );
		}

		@Override
		public String toString()
		{
			return SYSTEM_PROPERTIES;
		}

		@Override
		public void updateContent()
		{
		}

		@Override
		public void setVisible( boolean visible )
		{
			parentPanel.setVisible( false );
		}

		@Nullable
		@Override
		public String[] getPropertyNames()
		{
			final Properties properties = System.getProperties();
			// Lists the names of system properties whose key and value are both strings, as
			// returned by stringPropertyNames.
			return properties.stringPropertyNames().toArray( new String[properties.size()] );
		}
	}

	/**
	 * Like SystemPanel, it has no widgets; the names come from the global property holder.
	 */
	private class GlobalPanel extends BasePropertySourcePanel
	{
		public GlobalPanel( JPanel parent )
		{
			super( parent );
		}

		@Override
		public String toString()
		{
			return GLOBAL_PROPERTIES;
		}

		@Override
		public void updateContent()
		{
		}

		@Override
		public void setVisible( boolean visible )
		{
			parentPanel.setVisible( false );
		}

		@Nullable
		@Override
		public String[] getPropertyNames()
		{
			return PropertyExpansionUtils.getGlobalProperties().getPropertyNames();
		}
	}

	/**
	 * Like SystemPanel, it has no widgets; it lists environment variable names, in the key set's
	 * order.
	 */
	private class EnvironmentPanel extends BasePropertySourcePanel
	{
		public EnvironmentPanel( JPanel parent )
		{
			super( parent );
		}

		@Override
		public String toString()
		{
			return ENVIRONMENT_PROPERTIES;
		}

		@Override
		public void updateContent()
		{
		}

		@Override
		public void setVisible( boolean visible )
		{
			parentPanel.setVisible( false );
		}

		@Nullable
		@Override
		public String[] getPropertyNames()
		{

			Set<String> keySet = System.getenv().keySet();
			StringList p = new StringList();
			for( Object s : keySet )
			{
				p.add( s.toString() );
			}
			return p.toStringArray();
		}
	}

	/**
	 * Here the property name is typed rather than picked: showing this scope swaps the property
	 * combo for the text field, and hiding it swaps them back.
	 */
	private class UserDefinedPanel extends BasePropertySourcePanel
	{
		public UserDefinedPanel( JPanel parent )
		{
			super( parent );
		}

		@Override
		public String toString()
		{
			return USER_DEFINED_PROPERTIES;
		}

		@Override
		public void updateContent()
		{
		}

		@Override
		public void setVisible( boolean visible )
		{
			parentPanel.setVisible( false );
			// This check is needed because the base constructor calls setVisible while
			// buildScopeSection runs, before buildPropertySection creates either widget.
			if( userDefinedPropertyField == null || propertyNameComboBox == null )
			{
				return;
			}
			if( visible )
			{
				userDefinedPropertyField.setVisible( true );
				propertyNameComboBox.setVisible( false );
			}
			else
			{
				userDefinedPropertyField.setVisible( false );
				propertyNameComboBox.setVisible( true );
			}
		}

		@Nullable
		@Override
		public String[] getPropertyNames()
		{
			// No list is supplied; updatePropertyNames handles this scope before it asks for
			// names.
			return null;
		}
	}

	/**
	 * Stores the picked property name in the step. It is muted while updatePropertyNames refills
	 * the list.
	 */
	private class PropertiesComboBoxItemListener implements ItemListener
	{
		public void itemStateChanged( ItemEvent e )
		{
			if( e.getStateChange() != ItemEvent.SELECTED )
				return;
			if( suppressedModel == propertyNameModel )
				return;

			String propertyName = getSelectedPropertyName();
			if( propertyName == null )
			{
				getModelItem().setPropertyName( "" );
			}
			else
			{
				getModelItem().setPropertyName( propertyName );
			}
		}
	}

	/**
	 * Stores the chosen compare method by its displayed name. It is muted while
	 * updateCompareMethods refills the list.
	 */
	private class CompareMethodsComboBoxItemListener implements ItemListener
	{
		public void itemStateChanged( ItemEvent e )
		{
			if( e.getStateChange() != ItemEvent.SELECTED )
				return;
			if( suppressedModel == compareMethodModel )
				return;

			String method = ( String )compareMethodModel.getSelectedItem();
			getModelItem().setCompareMethodName( method );
		}
	}

	/**
	 * Stores the chosen timeout unit by its displayed name. It is muted while
	 * updateTimeoutMeasures refills the list.
	 */
	private class TimeoutMeasuresComboBoxItemListener implements ItemListener
	{
		public void itemStateChanged( ItemEvent e )
		{
			if( e.getStateChange() != ItemEvent.SELECTED )
				return;
			if( suppressedModel == timeoutMeasureModel )
				return;

			String measureName = ( String )timeoutMeasureModel.getSelectedItem();
			getModelItem().setTimeoutMeasureName( measureName );
		}
	}

	/**
	 * Fires on every value change, including each arrow click, and stores the spinner's value in
	 * the step as an int. It is muted while updateTimeout sets the value.
	 */
	private class TimeoutSpinnerListener implements ChangeListener
	{
		public void stateChanged( ChangeEvent e )
		{
			if( suppressedModel == timeoutSpinner )
				return;

			int timeout = ( ( SpinnerNumberModel )timeoutSpinner.getModel() ).getNumber().intValue();
			getModelItem().setTimeout( timeout );
		}
	}

	/**
	 * Enter stores the field's text as the value to compare. Focus loss stores it too, so edits
	 * made without pressing Enter are kept.
	 */
	private class ValueToCompareTextFieldListener implements ActionListener, FocusListener
	{

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( suppressedModel == valueToCompareField )
				return;

			String text = valueToCompareField.getText();
			getModelItem().setValueToCompare( text );
		}

		@Override
		public void focusGained( FocusEvent e )
		{
		}

		@Override
		public void focusLost( FocusEvent e )
		{
			String text = valueToCompareField.getText();
			getModelItem().setValueToCompare( text );
		}
	}

	/**
	 * Same as ValueToCompareTextFieldListener, but stores the text as the step's property name for
	 * the user-defined scope.
	 */
	private class UserDefinedPropertyTextFieldListener implements ActionListener, FocusListener
	{

		@Override
		public void actionPerformed( ActionEvent e )
		{
			if( suppressedModel == userDefinedPropertyField )
				return;

			String text = userDefinedPropertyField.getText();
			getModelItem().setPropertyName( text );
		}

		@Override
		public void focusGained( FocusEvent e )
		{
		}

		@Override
		public void focusLost( FocusEvent e )
		{
			String text = userDefinedPropertyField.getText();
			getModelItem().setPropertyName( text );
		}
	}

}
