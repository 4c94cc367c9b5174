/*
 * Extends the add-assertion dialog for an assertion test step. The user first picks a source (the
 * project, test suite, test case or an earlier enabled non-assertion step), then one of its
 * properties, and only then a category and an assertion. Both tables start unselectable. A choice
 * in the source combo refills the property combo, and a change in either combo calls
 * updateAssertionSelection. That method computes the assertable for the chosen source and property
 * and unlocks the tables when the choice is valid. Selecting a single assertion enables the add
 * action, and handleOk builds an AssertionEntry from the chosen source and property and attaches
 * it to the given marker. The placeholder strings in the property combo also serve as "no
 * property" markers, checked in several places.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.panels.assertions.support.AssertionEntrySupport;
import com.eviware.soapui.impl.wsdl.panels.assertions.support.ComboBoxRenderer;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntryMarker;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.AssertionEntrySource;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.AnalyticsManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddAssertionPanelExtended extends AddAssertionPanel
{

	private static final long serialVersionUID = -2962445451644630093L;
	private static final MessageSupport messages = MessageSupport.getMessages( AddAssertionPanelExtended.class );
	private JComboBox sourceComboBox;
	private JComboBox propertyComboBox;
	private AssertionTestStep testStep;
	private JPanel sourceSelectionPanel;
	public static final String NO_SOURCE_SELECTED = "<Select Source>";
	/**
	 * Shown as the only property-combo item when the chosen source has no properties;
	 * hasSelectedProperty and isAssertionApplicable treat it as no selection.
	 */
	public static final String MISSING_PROPERTY = "Missing property";
	/**
	 * Kept in fields so release can detach exactly these listener instances from the combos.
	 */
	private SourceComboItemListener sourceItemListener = new SourceComboItemListener();
	private PropertiesComboItemListener propertyItemListener = new PropertiesComboItemListener();
	/**
	 * Where handleOk attaches the new entry: either the AssertionTestStep itself or an
	 * AssertionEntry whose assertion is a GroupAssertion.
	 */
	private AssertionEntryMarker assertionEntryMarker;
	private static final String SOURCE_LABEL_KEY = "AddAssertionPanelExtended.source_label";
	private static final String PROPERTY_LABEL_KEY = "AddAssertionPanelExtended.property_label";

	@SuppressWarnings("unchecked")
	public AddAssertionPanelExtended( AssertionTestStep testStep, AssertionEntryMarker assertionEntryMarker )
	{
		super( testStep, AnalyticsManager.Category.SOAPUING );
		this.assertionEntryMarker = assertionEntryMarker;
		this.testStep = testStep;

		// Installs InternalListSelectionListener so each selection change works out again whether
		// the add action is enabled.
		setSelectionListener( new InternalListSelectionListener() );

	}

	@Override
	protected Component buildContent()
	{
		JPanel extendedMainPanel = new JPanel( new BorderLayout() );

		extendedMainPanel.add( this.buildSourceHeader(), BorderLayout.NORTH );
		extendedMainPanel.add( super.buildContent(), BorderLayout.CENTER );

		// Nothing can be picked until updateAssertionSelection unlocks the tables after a valid
		// source choice.
		getCategoriesListTable().setSelectable( false );
		getAssertionsTable().setSelectable( false );

		return extendedMainPanel;
	}

	private JPanel buildSourcePanel()
	{
		JLabel sourceLabel = new JLabel( messages.get( SOURCE_LABEL_KEY ) );
		sourceLabel.setBorder( new EmptyBorder( 0, 0, 0, 5 ) );
		// The first source item is null, so the combo opens with no real source selected.
		sourceComboBox = new JComboBox( getSourceItems().toArray() );
		sourceComboBox.setRenderer( new ComboBoxRenderer() );
		sourceComboBox.addItemListener( sourceItemListener );

		JPanel sourcePanel = new JPanel( new BorderLayout() );
		sourcePanel.setBorder( new EmptyBorder( 10, 5, 10, 20 ) );
		sourcePanel.add( sourceLabel, BorderLayout.WEST );
		sourcePanel.add( sourceComboBox, BorderLayout.CENTER );

		JLabel propertyLabel = new JLabel( messages.get( PROPERTY_LABEL_KEY ) );
		propertyLabel.setBorder( new EmptyBorder( 0, 0, 0, 5 ) );
		propertyComboBox = new JComboBox( new String[] { "<Select Property>" } );
		propertyComboBox.addItemListener( propertyItemListener );
		// Stays disabled, holding only the placeholder, until a source with properties is chosen.
		propertyComboBox.setEnabled( false );

		JPanel propertyPanel = new JPanel( new BorderLayout() );
		propertyPanel.setBorder( new EmptyBorder( 10, 0, 10, 5 ) );
		propertyPanel.add( propertyLabel, BorderLayout.WEST );
		propertyPanel.add( propertyComboBox, BorderLayout.CENTER );

		// One row of two equal cells: source on the left, property on the right.
		JPanel listPanel = new JPanel( new GridLayout( 1, 2, 5, 5 ) );
		listPanel.add( sourcePanel );
		listPanel.add( propertyPanel );

		return listPanel;
	}

	private Component buildSourceHeader()
	{
		sourceSelectionPanel = new JPanel();

		sourceSelectionPanel.setBorder( BorderFactory.createLineBorder( Color.BLACK ) );
		sourceSelectionPanel.setLayout( new BoxLayout( sourceSelectionPanel, BoxLayout.Y_AXIS ) );

		sourceSelectionPanel.add( buildSourcePanel() );

		return sourceSelectionPanel;
	}

	private class InternalListSelectionListener implements ListSelectionListener
	{
		public void valueChanged( ListSelectionEvent e )
		{
			getAddAssertionAction().setEnabled( false );
			updateAddButtonState();
		}

	}

	/**
	 * For a certain teststep, getSourceItems returns the source items available. The first element is an empty
	 * placeholder, followed by the project, the test-suite and the test-case, and then the enabled non-assertion
	 * test-steps that come before the current one.
	 * 
	 * @return the list of available items for the 'source' comboBox.
	 */
	private List<TestModelItem> getSourceItems()
	{
		// The 'raw' list of teststeps
		List<? extends TestStep> testSteps = this.testStep.getTestCase().getTestStepList();

		// The assertions source items
		List<TestModelItem> sourceComboItems = new ArrayList<TestModelItem>();

		//Add (select source item)
		sourceComboItems.add( null );
		// We can always refer to the properties of the test-project
		sourceComboItems.add( this.testStep.getTestCase().getTestSuite().getProject() );
		// We can always refer to the properties of the test-suite
		sourceComboItems.add( this.testStep.getTestCase().getTestSuite() );
		// We can always refer to the properties of the test-case
		sourceComboItems.add( this.testStep.getTestCase() );
		// The index of the current test-step within the test-case
		int indexOfTestStep = this.testStep.getTestCase().getIndexOfTestStep( this.testStep );
		// We'll now iterate through all test-steps up untill the current
		// test-step
		for( int i = 0; i < indexOfTestStep; i++ )
		{
			// Get the current teststep
			TestStep currentTestStep = testSteps.get( i );
			// Ignore this step if it is a assertion-step and/or if it's
			// disabled.
			if( currentTestStep instanceof AssertionTestStep || currentTestStep.isDisabled() )
				continue;
			// Example: the current step is at index 3, step 1 is an assertion step and step 2 is
			// disabled. The list becomes null, project, suite, test case, step 0.
			sourceComboItems.add( currentTestStep );
		}

		// Return the list of available sources.
		return sourceComboItems;
	}

	/**
	 * Has a property been selected?
	 * 
	 * @return False if the selected item is not a valid property-name.
	 */
	private boolean hasSelectedProperty()
	{
		// The combo holds either real property names or one of the two placeholder strings, so
		// rejecting the placeholders leaves only real names.
		String propertyName = (String)this.propertyComboBox.getSelectedItem();
		if( propertyName.equals( "<Select Property>" ) || propertyName.equals( MISSING_PROPERTY ) )
			//It is not a valid property
			return false;
		else
			return true;
	}

	protected String getSelectedPropertyName()
	{
		return (String)propertyComboBox.getSelectedItem();
	}

	protected TestModelItem getSelectedSource()
	{
		return (TestModelItem)sourceComboBox.getSelectedItem();
	}

	private void resetPropertyCombo()
	{
		propertyComboBox.removeAllItems();
		propertyComboBox.addItem( "<Select Property>" );
		propertyComboBox.setEnabled( false );
	}

	@SuppressWarnings("unchecked")
	private class SourceComboItemListener implements ItemListener
	{
		public void itemStateChanged( ItemEvent arg0 )
		{
			// A source change fires DESELECTED for the old item before SELECTED for the new one.
			// The property combo is therefore reset and the tables relocked first, then rebuilt in
			// the branch below.
			if( arg0.getStateChange() == ItemEvent.DESELECTED )
			{
				resetPropertyCombo();
				updateAssertionSelection();
			}
			else
			{
				TestModelItem selectedSource = getSelectedSource();
				if( selectedSource != null )
				{
					Map<String, TestProperty> properties = selectedSource.getProperties();
					if( !properties.isEmpty() )
					{
						propertyComboBox.removeAllItems();
						// Non-step sources get a placeholder first, so the user must pick a
						// property. Steps get none, so one of their properties is always selected.
						if( !( selectedSource instanceof TestStep ) )
						{
							propertyComboBox.addItem( "<Select Property>" );
						}
						for( TestProperty property : properties.values() )
						{
							propertyComboBox.addItem( property.getName() );
						}

						// A step exposing Response gets it preselected. Otherwise a step keeps the
						// first property added, which the combo model selects automatically after
						// removeAllItems. Adding items this way can also fire the property
						// listener and so run updateAssertionSelection during the rebuild.
						if( selectedSource instanceof TestStep && selectedSource.hasProperty( "Response" ) )
						{
							propertyComboBox.setSelectedItem( "Response" );
						}
						else
						{
							propertyComboBox.setSelectedItem( "<Select Property>" );
						}
						propertyComboBox.setEnabled( true );
					}
					else
					{
						// With no properties the combo shows only MISSING_PROPERTY. For a
						// WsdlTestStep the tables still unlock, but isAssertionApplicable rejects
						// every assertion for this value.
						propertyComboBox.removeAllItems();
						propertyComboBox.addItem( MISSING_PROPERTY );
					}

					updateAssertionSelection();
				}
				else
				{
					// Reached when the null placeholder source is selected; the DESELECTED event
					// before it has already relocked the tables.
					resetPropertyCombo();
				}
			}
		}
	}

	private class PropertiesComboItemListener implements ItemListener
	{

		public void itemStateChanged( ItemEvent e )
		{
			// Ignoring DESELECTED gives one update per property change instead of two.
			if( e.getStateChange() == ItemEvent.DESELECTED )
			{
				return;
			}
			updateAssertionSelection();

		}
	}

	@SuppressWarnings("unchecked")
	private void updateAssertionSelection()
	{
		boolean enabled = false;

		TestModelItem item = getSelectedSource();
		String propertyName = getSelectedPropertyName();
		if( item != null )
		{
			// Test steps are always assertable; other sources only once a property is selected
			enabled = !( !( getSelectedSource() instanceof WsdlTestStep )
					&& ( !hasSelectedProperty() || getSelectedSource() instanceof WsdlTestStep ) );

			// The assertable is recomputed even when the tables stay locked, so renderAssertions
			// and isAssertionApplicable see the current source and property.
			setAssertable( AssertionEntrySupport.getAssertable( item, propertyName, testStep ) );
		}

		if( enabled )
		{
			renderCategoriesTable();
			// Preselects the first category row before the assertions table is rendered.
			getCategoriesListTable().getSelectionModel().setSelectionInterval( 0, 0 );
			renderAssertionsTable();
			getCategoriesListTable().setSelectable( true );

			if( !propertyComboBox.getSelectedItem().equals( "<Select Property>" )
					&& !propertyComboBox.getSelectedItem().equals( "Missing property" ) )
			{
				// Category index 1 is selectable only while a real property is chosen. The boxed
				// Integer makes remove drop the value 1 rather than the element at position 1.
				List indexes = (List)getCategoriesListTable().getSelectableIndexes();
				indexes.add( new Integer( 1 ) );
				getCategoriesListTable().setSelectableIndexes( indexes );
			}
			else
			{
				List indexes = (List)getCategoriesListTable().getSelectableIndexes();
				indexes.remove( new Integer( 1 ) );
				getCategoriesListTable().setSelectableIndexes( indexes );
			}

			getAssertionsTable().setSelectable( true );
		}
		else
		{
			getCategoriesListTable().setSelectable( false );
			getAssertionsTable().setSelectable( false );
			getAddAssertionAction().setEnabled( false );

			// Clears the assertion row selection so a row chosen under the previous source does
			// not stay selected while the tables are locked.
			int selectedRow = getAssertionsTable().getSelectedRow();
			getAssertionsTable().getSelectionModel().removeSelectionInterval( selectedRow, selectedRow );
		}
	}

	protected void renderAssertions()
	{
		getAssertionEntryRenderer().setAssertable( getAssertable() );
	}

	protected boolean isAssertionApplicable( String name )
	{
		return isAssertionApplicable( name, getSelectedSource(), getSelectedPropertyName() );
	}

	protected boolean isAssertionApplicable( String name, ModelItem source, String property )
	{
		// A placeholder means no property is chosen, so no assertion applies.
		if( "<Select Property>".equals( property ) || MISSING_PROPERTY.equals( property ) )
		{
			return false;
		}

		if( getAssertable() == null || getAssertable() instanceof AssertionTestStep )
			return false;

		// Entry-source assertables are checked against the chosen source and property; any other
		// assertable is checked by the registry on its own.
		if( getAssertable() instanceof AssertionEntrySource && source instanceof TestModelItem )
		{
			return TestAssertionRegistry.getInstance().canAssert( name, (TestModelItem)source, property );
		}
		else
			return TestAssertionRegistry.getInstance().canAssert( name, getAssertable() );
	}

	private void updateAddButtonState()
	{
		// Exactly one selected assertion row is required; zero or several rows disable adding.
		if( getAssertionsTable().getSelectedRowCount() == 1 )
		{
			getAddAssertionAction().setEnabled( true );
		}
		else
		{
			getAddAssertionAction().setEnabled( false );
		}
	}

	@SuppressWarnings("unchecked")
	protected boolean handleOk()
	{
		// The dialog is hidden first, so the rename prompt and the configure step below run
		// without it on screen.
		setVisible( false );
		int row = getAssertionsTable().getSelectedRow();
		// Column 0 of the assertions model holds an AssertionListEntry. Its name is used both to
		// look up the assertion type and as the default assertion name.
		String name = ( (AssertionListEntry)getAssertionsTable().getModel().getValueAt( row, 0 ) ).getName();

		if( name == null )
			return false;

		String tiType = TestAssertionRegistry.getInstance().getAssertionTypeForName( name );

		String assertName = name;
		// Repeats until the name is unique. Each prompt suggests the original name plus a number
		// the step proposes for this type, and cancelling returns false without adding anything.
		while( !testStep.checkForUniqueName( assertName ) )
		{
			assertName = UISupport.prompt( "Specify unique name of Assertion", "Rename Assertion", name
					+ testStep.suggestNumberAfterName( tiType ) );
			if( assertName == null )
			{
				return false;
			}
		}

		TestModelItem source = getSelectedSource();
		String property = getSelectedPropertyName();
		AssertionEntry addedEntry = AssertionEntry.buildAssertionEntry( tiType, assertName, false, testStep, source,
				property, assertionEntryMarker );

		// A marker that is not an AssertionTestStep is treated as an AssertionEntry holding a
		// GroupAssertion, which receives the new entry together with the marker.
		if( assertionEntryMarker instanceof AssertionTestStep )
		{
			( (AssertionTestStep)assertionEntryMarker ).addAssertionEntry( addedEntry );
		}
		else
		{
			( (GroupAssertion)( (AssertionEntry)assertionEntryMarker ).getAssertion() ).addAssertionEntry( addedEntry,
					assertionEntryMarker );
		}

		WsdlMessageAssertion assertion = addedEntry.getAssertion();
		// Configurable assertions open their configuration right after being added.
		if( assertion.isConfigurable() )
		{
			assertion.configure();
		}

		// Records the original name, not any name chosen in the rename prompt, with the
		// recent-assertions handler.
		recentAssertionHandler.add( name );

		return true;
	}

	@Override
	public void release()
	{
		super.release();
		// Detaches the listeners stored in fields after the base class has released its own
		// resources.
		sourceComboBox.removeItemListener( sourceItemListener );
		propertyComboBox.removeItemListener( propertyItemListener );
	}

}
