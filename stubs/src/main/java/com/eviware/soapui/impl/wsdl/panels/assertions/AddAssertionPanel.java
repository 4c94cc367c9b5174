// Stand-in for the SoapUI host core: the dialog that adds an assertion picked by category from the assertion registry.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.welvitro.analytics.AnalyticsManager;

public abstract class AddAssertionPanel extends SimpleDialog
{
	private Assertable assertable;
	private final SelectableTable categoriesListTable = new SelectableTable( "Category" );
	private final SelectableTable assertionsTable = new SelectableTable( "Assertion" );
	private final AssertionEntryRenderer assertionEntryRenderer = new AssertionEntryRenderer();
	private Action addAssertionAction;
	private ListSelectionListener selectionListener;
	protected final List<String> recentAssertionHandler = new ArrayList<String>();

	public AddAssertionPanel( Assertable assertable, AnalyticsManager.Category category )
	{
		super( "Add Assertion", "Select the assertion to add", null );
		this.assertable = assertable;
		categoriesListTable.getSelectionModel().addListSelectionListener( e -> {
			if( !e.getValueIsAdjusting() )
				renderAssertionsTable();
		} );
	}

	@Override
	protected Component buildContent()
	{
		renderCategoriesTable();
		JPanel panel = new JPanel( new GridLayout( 1, 2, 5, 5 ) );
		panel.add( new JScrollPane( categoriesListTable ) );
		panel.add( new JScrollPane( assertionsTable ) );
		return panel;
	}

	/**
	 * The OK button adds the selected assertion.
	 */
	@Override
	protected void modifyButtons()
	{
		for( Component button : buttons.getComponents() )
			if( button instanceof JButton && "OK".equals( ( ( JButton )button ).getText() ) )
			{
				addAssertionAction = ( ( JButton )button ).getAction();
				addAssertionAction.putValue( Action.NAME, "Add" );
			}
	}

	/**
	 * The action of the dialog's Add (OK) button, once the dialog was shown.
	 */
	public Action getAddAssertionAction()
	{
		return addAssertionAction;
	}

	public Assertable getAssertable()
	{
		return assertable;
	}

	public void setAssertable( Assertable assertable )
	{
		this.assertable = assertable;
		assertionEntryRenderer.setAssertable( assertable );
	}

	public SelectableTable getCategoriesListTable()
	{
		return categoriesListTable;
	}

	public SelectableTable getAssertionsTable()
	{
		return assertionsTable;
	}

	public AssertionEntryRenderer getAssertionEntryRenderer()
	{
		return assertionEntryRenderer;
	}

	public void setSelectionListener( ListSelectionListener listener )
	{
		if( selectionListener != null )
			assertionsTable.getSelectionModel().removeListSelectionListener( selectionListener );
		selectionListener = listener;
		assertionsTable.getSelectionModel().addListSelectionListener( listener );
	}

	/**
	 * Lists the categories of the registered assertions, all selectable.
	 */
	public void renderCategoriesTable()
	{
		Set<String> categories = new LinkedHashSet<String>();
		for( AbstractTestAssertionFactory factory : TestAssertionRegistry.getInstance().getFactories() )
			categories.add( factory.getCategory() );

		DefaultTableModel model = categoriesListTable.newModel();
		List<Integer> indexes = new ArrayList<Integer>();
		for( String category : categories )
		{
			indexes.add( model.getRowCount() );
			model.addRow( new Object[] { category } );
		}
		categoriesListTable.setSelectableIndexes( indexes );
	}

	/**
	 * Lists the applicable assertions of the selected category.
	 */
	public void renderAssertionsTable()
	{
		renderAssertions();
		DefaultTableModel model = assertionsTable.newModel();
		int row = categoriesListTable.getSelectedRow();
		if( row < 0 )
			return;

		Object category = categoriesListTable.getValueAt( row, 0 );
		for( AbstractTestAssertionFactory factory : TestAssertionRegistry.getInstance().getFactories() )
			if( factory.getCategory().equals( category ) && isAssertionApplicable( factory.getAssertionLabel() ) )
				model.addRow( new Object[] { factory.getAssertionListEntry() } );
	}

	protected void renderAssertions()
	{
		assertionEntryRenderer.setAssertable( assertable );
	}

	protected boolean isAssertionApplicable( String name )
	{
		return TestAssertionRegistry.getInstance().canAssert( name, assertable );
	}

	public void release()
	{
		dispose();
	}

	/**
	 * A one-column table whose rows can be selected only while it is selectable, and then only the listed ones.
	 */
	public static class SelectableTable extends JTable
	{
		private final String columnName;
		private boolean selectable = true;
		private List<Integer> selectableIndexes = new ArrayList<Integer>();

		public SelectableTable( String columnName )
		{
			this.columnName = columnName;
			setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			newModel();
		}

		DefaultTableModel newModel()
		{
			DefaultTableModel model = new DefaultTableModel( new Object[] { columnName }, 0 )
			{
				@Override
				public boolean isCellEditable( int row, int column )
				{
					return false;
				}
			};
			setModel( model );
			return model;
		}

		public void setSelectable( boolean selectable )
		{
			this.selectable = selectable;
			if( !selectable )
				clearSelection();
		}

		public List<Integer> getSelectableIndexes()
		{
			return selectableIndexes;
		}

		public void setSelectableIndexes( List<Integer> selectableIndexes )
		{
			this.selectableIndexes = selectableIndexes;
		}

		@Override
		public void changeSelection( int row, int column, boolean toggle, boolean extend )
		{
			if( selectable && ( selectableIndexes.isEmpty() || selectableIndexes.contains( row ) ) )
				super.changeSelection( row, column, toggle, extend );
		}
	}

	/**
	 * Renders the assertions listed for an assertable.
	 */
	public static class AssertionEntryRenderer
	{
		private Assertable assertable;

		public void setAssertable( Assertable assertable )
		{
			this.assertable = assertable;
		}
	}
}
