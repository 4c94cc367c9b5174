/*
 * Shows a project's requirements in an editable table, with inspector tabs for the selected
 * requirement's test cases, links and description. When a test case is passed in, the table lists
 * only the requirements linked to that test case, and the toolbar offers linking instead of CSV
 * import and export. The panel listens to the requirements collection and to each requirement. The
 * table and list models read live from the shared requirements object and the current table
 * selection, so edits made anywhere appear once the matching model event or refreshDetails runs.
 * Callers should call release when discarding the panel, to detach those listeners and release
 * cached dialogs.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.project.WsdlProjectRequirements;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.dnd.AbstractSoapUIDropTarget;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.swing.ModelItemListMouseListener;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

import org.jdesktop.swingx.JXTable;

public class RequirementsPanel extends JPanel implements PropertyChangeListener
{
	private RemoveRequirementAction removeRequirementAction;
	/**
	 * Null when no Pro license was found, because only the licensed branch of the constructor
	 * assigns it; release checks for that.
	 */
	private WsdlProjectRequirements requirements;
	private JXTable requirementsTable;
	private RequirementsTableModel requirementsTableModel;
	private RequirementLinksListModel linksListModel;
	private JList linksList;
	private JUndoableTextArea descriptionArea;
	private RequirementTestCasesListModel testCasesListModel;
	private JList testCasesList;
	private JComponentInspector<?> testCasesInspector;
	private JComponentInspector<?> linksInspector;
	private RunTestCasesAction runTestCasesAction;
	private RemoveTestCaseAction removeTestCaseAction;
	private JInspectorPanel inspectorPanel;
	/**
	 * When non-null, the table is filtered to the requirements linked to this test case, and rows
	 * are counted by scanning the full requirement list on each call.
	 */
	private final WsdlTestCase testCase;
	private RemoveLinkAction removeLinkAction;
	private EditLinkAction editLinkAction;
	private AddLinkAction addLinkAction;
	/**
	 * Set while the description area pushes its text into the current requirement. The property
	 * change that setDetails raises then does not call refreshDetails and rewrite an area that is
	 * mid-edit. Swing does not allow a document to be mutated from inside its own change
	 * notification.
	 */
	private boolean updatingDetails;
	private final WsdlProjectPro project;
	private AddTestCasesAction addTestCasesAction;
	private LinkTestCaseAction linkTestCaseAction;
	private CloneRequirementAction cloneRequirementAction;

	public RequirementsPanel( WsdlProjectPro project, WsdlTestCase testCase )
	{
		super( new BorderLayout() );
		this.project = project;
		this.testCase = testCase;

		// Without a valid Pro license only an activation button is shown. None of the toolbar,
		// table, lists or actions are built, and release guards each of them for this case.
		if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			requirements = this.project.getRequirements();
			add( buildToolbar(), BorderLayout.NORTH );
			add( buildInspectorPanel(), BorderLayout.CENTER );

			// Listens to the collection for additions and removals, and to each existing
			// requirement for edits; requirements added later are hooked up in propertyChange.
			requirements.addPropertyChangeListener( this );
			for( WsdlRequirement requirement : requirements.getRequirementsList() )
			{
				requirement.addPropertyChangeListener( this );
			}
		}
		else
		{
			JButton proActivationButton = new JButton( EnterMissingLicenseAction.getInstance() );
			add( proActivationButton );
		}
	}

	/**
	 * Detaches the listeners added in the constructor and in propertyChange. It also releases each
	 * lazily built dialog and nulls it, so a later action would build a fresh one. Every step is
	 * null-guarded, so it also runs on an unlicensed panel.
	 */
	public void release()
	{
		if( requirements != null )
		{
			requirements.removePropertyChangeListener( this );
			for( WsdlRequirement requirement : requirements.getRequirementsList() )
			{
				requirement.removePropertyChangeListener( this );
			}
		}

		if( addLinkAction != null && addLinkAction.linkDialog != null )
		{
			addLinkAction.linkDialog.release();
			addLinkAction.linkDialog = null;
		}

		if( addTestCasesAction != null && addTestCasesAction.addTestCasesDialog != null )
		{
			addTestCasesAction.addTestCasesDialog.release();
			addTestCasesAction.addTestCasesDialog = null;
		}

		if( editLinkAction != null && editLinkAction.linkDialog != null )
		{
			editLinkAction.linkDialog.release();
			editLinkAction.linkDialog = null;
		}

		if( linkTestCaseAction != null && linkTestCaseAction.linkDialog != null )
		{
			linkTestCaseAction.linkDialog.release();
			linkTestCaseAction.linkDialog = null;
		}
	}

	private JComponent buildInspectorPanel()
	{
		// The table's selection listener uses actions built by buildToolbar and by the three panel
		// builders, so all of them must exist before the first selection. The constructor builds
		// the toolbar first and these panels here. The two inspectors are kept in fields so
		// refreshDetails can retitle them with counts.
		inspectorPanel = JInspectorPanelFactory.build( buildRequirementsTablePanel() );

		testCasesInspector = new JComponentInspector( getTestCasesComponent(),
				"TestCases",
				"Shows details for the selected requirement", true );
		inspectorPanel.addInspector( testCasesInspector );

		linksInspector = new JComponentInspector( getLinksComponent(),
				"Links",
				"Shows details for the selected requirement", true );
		inspectorPanel.addInspector( linksInspector );

		inspectorPanel.addInspector( new JComponentInspector( getDescriptionComponent(), "Description",
				"Shows details for the selected requirement", true ) );

		return inspectorPanel.getComponent();
	}

	private JComponent getDescriptionComponent()
	{
		return buildDescriptionPanel();
	}

	private JComponent getLinksComponent()
	{
		return buildLinksPanel();
	}

	private JComponent getTestCasesComponent()
	{
		return buildTestCasesPanel();
	}

	private JComponent buildLinksPanel()
	{
		JXToolBar toolbar = UISupport.createToolbar();

		linksListModel = new RequirementLinksListModel();
		linksList = new JList( linksListModel );
		linksList.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
		linksList.setCellRenderer( new LinksListCellRenderer() );
		linksList.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				// Nothing can be opened without a selected requirement, because the link list
				// reads from the current requirement.
				WsdlRequirement requirement = getCurrentRequirement();
				if( requirement == null )
					return;

				// A double click opens the link under the pointer, selecting that row first so the
				// highlight matches the opened entry. locationToIndex gives -1 only for an empty
				// list; below the last row it returns the nearest row.
				if( e.getClickCount() > 1 )
				{
					int ix = linksList.locationToIndex( e.getPoint() );
					if( ix != -1 )
					{
						if( linksList.getSelectedIndex() != ix )
							linksList.setSelectedIndex( ix );

						SoapUITools.openURL( requirement.getLinkAt( ix ) );
					}
				}
			}
		} );
		linksList.addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				// Adding needs only a selected requirement, while remove and edit need a selected
				// link. The table's selection listener also toggles addLinkAction when the
				// requirement selection changes.
				addLinkAction.setEnabled( getCurrentRequirement() != null );
				removeLinkAction.setEnabled( linksList.getSelectedIndex() != -1 );
				editLinkAction.setEnabled( linksList.getSelectedIndex() != -1 );
			}
		} );

		addLinkAction = new AddLinkAction();
		toolbar.add( UISupport.createToolbarButton( addLinkAction ) );
		removeLinkAction = new RemoveLinkAction();
		toolbar.add( UISupport.createToolbarButton( removeLinkAction ) );
		editLinkAction = new EditLinkAction();
		toolbar.add( UISupport.createToolbarButton( editLinkAction ) );

		JScrollPane scrollPane = new JScrollPane( linksList );

		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( toolbar, BorderLayout.NORTH );
		panel.add( scrollPane, BorderLayout.CENTER );

		return panel;
	}

	private JComponent buildDescriptionPanel()
	{
		descriptionArea = new JUndoableTextArea();
		// Disabled until a requirement row is selected; the table's selection listener turns it on
		// and off.
		descriptionArea.setEnabled( false );
		descriptionArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				// Each document change writes the whole text into the selected requirement's
				// details. The flag blocks re-entry and tells propertyChange to skip the refresh
				// that this write triggers.
				if( updatingDetails )
					return;

				updatingDetails = true;

				WsdlRequirement requirement = getCurrentRequirement();
				if( requirement != null )
				{
					requirement.setDetails( descriptionArea.getText() );
				}

				updatingDetails = false;
			}
		} );

		JComponent descriptionComponent = new JScrollPane( descriptionArea );
		return UISupport.addTitledBorder( descriptionComponent, "Requirement Description" );
	}

	private JComponent buildTestCasesPanel()
	{
		JXToolBar toolbar = UISupport.createToolbar();
		runTestCasesAction = new RunTestCasesAction();
		removeTestCaseAction = new RemoveTestCaseAction();
		addTestCasesAction = new AddTestCasesAction();

		toolbar.add( UISupport.createToolbarButton( addTestCasesAction ) );
		toolbar.add( UISupport.createToolbarButton( removeTestCaseAction ) );

		testCasesListModel = new RequirementTestCasesListModel();
		testCasesList = new JList( testCasesListModel );
		testCasesList.setCellRenderer( new TestCaseListCellRenderer() );
		testCasesList.addMouseListener( new ModelItemListMouseListener( false ) );
		testCasesList.addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				boolean enable = testCasesList.getSelectedIndex() != -1;

				runTestCasesAction.setEnabled( enable );
				removeTestCaseAction.setEnabled( enable );
			}
		} );

		// Dropping a test case or a test suite onto this list links it to the selected
		// requirement.
		TestCaseListDropTarget.addDropTarget( testCasesList, new TestCaseListDropTarget() );

		JScrollPane scrollPane = new JScrollPane( testCasesList );

		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( toolbar, BorderLayout.NORTH );
		panel.add( scrollPane, BorderLayout.CENTER );

		return panel;
	}

	/**
	 * Builds the main table; the widths and editors below address columns 0 to 4 in the order that
	 * RequirementsTableModel.getColumnName names them.
	 */
	private JComponent buildRequirementsTablePanel()
	{
		requirementsTableModel = new RequirementsTableModel();
		requirementsTable = JTableFactory.getInstance().makeJXTable( requirementsTableModel );

		requirementsTable.setColumnControlVisible( true );
		requirementsTable.setHorizontalScrollEnabled( true );

		// getColumnClass reports String for every column, so this renderer draws all five columns,
		// including the numeric count. It sets each cell's full text as its tooltip, which shows
		// values cut off by narrow columns.
		requirementsTable.setDefaultRenderer( String.class, new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column )
			{
				JComponent l = ( JComponent )super.getTableCellRendererComponent( table, value, isSelected, hasFocus,
						row, column );
				l.setToolTipText( value == null ? null : value.toString() );
				return l;
			}

		} );

		// Test cases dragged onto a row are linked to that row's requirement.
		RequirementsTableTarget.addDropTarget( requirementsTable, new RequirementsTableTarget() );

		TableColumnModel columnModel = requirementsTable.getColumnModel();
		columnModel.getColumn( 0 ).setPreferredWidth( 100 );
		columnModel.getColumn( 1 ).setPreferredWidth( 150 );
		columnModel.getColumn( 2 ).setPreferredWidth( 250 );
		columnModel.getColumn( 3 ).setPreferredWidth( 100 );

		// The combo box is editable, so the status cell accepts any typed text as well as the two
		// listed values; setValueAt stores it through toString.
		JComboBox statusComboBox = new JComboBox( new String[] { "In Scope", "Out of Scope" } );
		statusComboBox.setEditable( true );
		columnModel.getColumn( 3 ).setCellEditor( new DefaultCellEditor( statusComboBox ) );

		columnModel.getColumn( 4 ).setPreferredWidth( 15 );
		// The narrow count column shows an icon header instead of the TC column name.
		columnModel.getColumn( 4 ).setHeaderRenderer( new TestCaseCountTableHeaderRenderer() );

		requirementsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{
			public void valueChanged( ListSelectionEvent e )
			{
				// Details are refreshed before the actions are toggled. A selected row of -1 means
				// the selection was cleared, which disables everything that needs a requirement.
				refreshDetails();
				boolean enabled = requirementsTable.getSelectedRow() != -1;

				removeRequirementAction.setEnabled( enabled );
				addLinkAction.setEnabled( enabled );
				descriptionArea.setEnabled( enabled );
				addTestCasesAction.setEnabled( enabled );
				cloneRequirementAction.setEnabled( enabled );
			}
		} );

		return new JScrollPane( requirementsTable );
	}

	private Component buildToolbar()
	{
		JXToolBar toolbar = UISupport.createToolbar();
		toolbar.add( UISupport.createToolbarButton( new AddRequirementAction() ) );
		cloneRequirementAction = new CloneRequirementAction();
		toolbar.add( UISupport.createToolbarButton( cloneRequirementAction ) );
		removeRequirementAction = new RemoveRequirementAction();
		toolbar.add( UISupport.createToolbarButton( removeRequirementAction ) );
		toolbar.addSeparator();

		// The project view gets CSV import and export, and the per-test-case view gets linking
		// that test case to existing requirements instead. linkTestCaseAction stays null in the
		// project view, which release checks for.
		if( testCase == null )
		{
			toolbar.add( UISupport.createToolbarButton( new ImportRequirementsAction() ) );
			toolbar.add( UISupport.createToolbarButton( new ExportRequirementsAction() ) );
		}
		else
		{
			toolbar.add( UISupport.createToolbarButton( linkTestCaseAction = new LinkTestCaseAction() ) );
		}

		toolbar.add( Box.createHorizontalGlue() );

		toolbar.add( UISupport.createToolbarButton( new ShowOnlineHelpAction( "/features/requirements/introduction" ) ) );

		return toolbar;
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		// Collection events mark an addition with a null old value and the new requirement, and a
		// removal with the old requirement and a null new value. The listener is attached or
		// detached to match, so per-requirement events come only from requirements still in the
		// collection.
		if( evt.getPropertyName().equals( WsdlProjectRequirements.REQUIREMENTS_PROPERTY ) )
		{
			if( evt.getOldValue() == null && evt.getNewValue() != null )
			{
				( ( WsdlRequirement )evt.getNewValue() ).addPropertyChangeListener( this );
				// In the project view the insertion is reported as the last row, matching the new
				// count. In the filtered view the row's position depends on which requirements
				// link the test case, so the whole table is reloaded.
				if( testCase == null )
					requirementsTableModel.fireTableRowsInserted( requirements.getRequirementCount() - 1,
							requirements.getRequirementCount() - 1 );
				else
					requirementsTableModel.fireTableDataChanged();
			}
			else if( evt.getOldValue() != null && evt.getNewValue() == null )
			{
				( ( WsdlRequirement )evt.getOldValue() ).removePropertyChangeListener( this );
				// A removal shifts every later row, so the whole table is reloaded rather than one
				// row deleted.
				requirementsTableModel.fireTableDataChanged();
			}
		}
		else if( evt.getSource() instanceof WsdlRequirement && !updatingDetails )
		{
			// Any other event from a requirement is treated as an edit: the detail views are
			// rebuilt if it is the selected one, and its row is repainted. Edits that come from
			// the description area are skipped because updatingDetails is set.
			if( evt.getSource() == getCurrentRequirement() )
			{
				refreshDetails();
			}

			int ix = requirementsTableModel.getIndexOfRequirement( ( WsdlRequirement )evt.getSource() );
			if( ix != -1 )
				requirementsTableModel.fireTableRowsUpdated( ix, ix );
		}
	}

	/**
	 * Table model over the shared requirements object. In the filtered view it keeps no list of
	 * its own and rescans getRequirementsList on every call, so rows follow the current links of
	 * testCase.
	 */
	private class RequirementsTableModel extends AbstractTableModel
	{
		public int getColumnCount()
		{
			return 5;
		}

		/**
		 * In the filtered view the index is the number of linked requirements that come before the
		 * given one in the full list. Example: with the list [A linked, B not, C linked], C maps
		 * to row 1, because only A is counted before it.
		 */
		public int getIndexOfRequirement( WsdlRequirement requirement )
		{
			if( testCase == null )
			{
				return requirements.getIndexOfRequirement( requirement );
			}
			else
			{
				int ix = 0;
				for( WsdlRequirement request : requirements.getRequirementsList() )
				{
					if( request == requirement )
						return ix;

					if( request.hasTestCase( testCase ) )
						ix++;
				}
			}

			return -1;
		}

		/**
		 * The filtered count is a linear scan, so each call costs one pass over all requirements.
		 */
		public int getRowCount()
		{
			if( testCase == null )
			{
				return requirements.getRequirementCount();
			}
			else
			{
				int cnt = 0;
				for( WsdlRequirement requirement : requirements.getRequirementsList() )
				{
					if( requirement.hasTestCase( testCase ) )
						cnt++;
				}

				return cnt;
			}
		}

		@Override
		public String getColumnName( int column )
		{
			switch( column )
			{
			case 0 :
				return "ID";
			case 1 :
				return "Name";
			case 2 :
				return "Short Description";
			case 3 :
				return "Status";
			case 4 :
				return "TC";
			}

			return null;
		}

		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			// ID, name, description and status are editable; the test case count in column 4 is
			// derived and read-only.
			if( columnIndex < 4 )
				return true;

			return false;
		}

		public Object getValueAt( int rowIndex, int columnIndex )
		{
			// rowIndex is a model index; callers convert from view order first, because the table
			// can be sorted.
			WsdlRequirement requirement = getFilteredRequirement( rowIndex );

			switch( columnIndex )
			{
			case 0 :
				return requirement.getId();
			case 1 :
				return requirement.getName();
			case 2 :
				return requirement.getDescription();
			case 3 :
				return requirement.getStatus();
			case 4 :
				return requirement.getTestCaseCount();
			}

			return null;
		}

		@Override
		public Class<?> getColumnClass( int columnIndex )
		{
			return String.class;
		}

		/**
		 * Walks the full list and counts ix down at each linked requirement until it reaches zero.
		 * Example: with [A linked, B not, C linked] and ix 1, A drops ix to 0, B is skipped and C
		 * is returned. In the filtered view it returns null when ix is past the last linked
		 * requirement.
		 */
		public WsdlRequirement getFilteredRequirement( int ix )
		{
			if( testCase == null )
			{
				return requirements.getRequirementAt( ix );
			}
			else
			{
				for( WsdlRequirement requirement : requirements.getRequirementsList() )
				{
					if( requirement.hasTestCase( testCase ) )
					{
						if( ix == 0 )
							return requirement;
						else
							ix--;
					}
				}
			}

			return null;
		}

		@Override
		public void setValueAt( Object value, int row, int col )
		{
			WsdlRequirement requirement = getFilteredRequirement( row );

			switch( col )
			{
			case 0 :
				// A new ID is applied only if it has content and no requirement already uses it,
				// and that includes the requirement being edited. An empty value is dropped
				// without a message. A taken ID shows an error and leaves the old ID in place.
				if( StringUtils.hasContent( value.toString() )
						&& requirements.getRequirementById( value.toString() ) == null )
				{
					requirement.setId( value.toString() );
				}
				else if( !StringUtils.isNullOrEmpty( value.toString() ) )
				{
					UISupport.showErrorMessage( "Requirement [ " + value.toString() + " ] already exists..." );
				}
				break;
			case 1 :
				requirement.setName( value.toString() );
				break;
			case 2 :
				requirement.setDescription( value.toString() );
				break;
			case 3 :
				requirement.setStatus( value.toString() );
				break;
			}
		}
	}

	private class AddRequirementAction extends AbstractAction
	{
		public AddRequirementAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
			putValue( SHORT_DESCRIPTION, "Adds a requirement" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// The prompt returns null on cancel. A null or empty ID does nothing, and an ID
			// already in use shows an error instead of adding.
			String id = UISupport.prompt( "Specify ID of requirement", "Add Requirement", "" );
			if( StringUtils.hasContent( id ) && requirements.getRequirementById( id ) == null )
			{
				// The new requirement is selected so its details open at once. Its model index is
				// converted to view order because the table may be sorted. testCase is passed
				// through, and it is null in the project view.
				WsdlRequirement requirement = requirements.addRequirement( id, testCase );
				int ix = requirementsTableModel.getIndexOfRequirement( requirement );
				ix = requirementsTable.convertRowIndexToView( ix );
				requirementsTable.setRowSelectionInterval( ix, ix );
			}
			else if( !StringUtils.isNullOrEmpty( id ) )
			{
				UISupport.showErrorMessage( "Requirement [ " + id + " ] already exists..." );
			}
		}
	}
	
	private class CloneRequirementAction extends AbstractAction
	{
		public CloneRequirementAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/clone.png" ) );
			putValue( SHORT_DESCRIPTION, "Clones the selected requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Cloning needs a selected row. The prompt suggests a copy name derived from the
			// original ID, and a null result means the user cancelled.
			int ix = requirementsTable.getSelectedRow();
			if( ix == -1 )
				return;
			
			WsdlRequirement requirement = getCurrentRequirement();
			String id = UISupport.prompt( "Specify ID of cloned requirement", "Clone Requirement", 
					SoapUITools.generateNameForCopyObject( requirement.getId() ) );
			if( id == null )
				return;
			
			// The clone is then found and selected in view order, in the same way
			// AddRequirementAction selects a new requirement.
			WsdlRequirement clonedRequirement = requirements.cloneRequirement( requirement , id  );
			int cloneIx = requirementsTableModel.getIndexOfRequirement( clonedRequirement );
			cloneIx = requirementsTable.convertRowIndexToView( cloneIx );
			requirementsTable.setRowSelectionInterval( cloneIx, cloneIx );
		}
	}

	private class RemoveRequirementAction extends AbstractAction
	{
		public RemoveRequirementAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
			putValue( SHORT_DESCRIPTION, "Removes the selected requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlRequirement requirement = getCurrentRequirement();
			// Removal happens only after confirmation; the collection's change event then drives
			// the table reload in propertyChange.
			if( requirement != null && UISupport.confirm( "Remove selected requirement", "Remove Requirement" ) )
			{
				requirements.removeRequirement( requirement );
			}
		}
	}

	private class ImportRequirementsAction extends AbstractAction
	{
		public ImportRequirementsAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/set_properties_source.gif" ) );
			putValue( SHORT_DESCRIPTION, "Imports requirements from an external source" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// The dialog returns null on cancel. Otherwise the file is imported and the count that
			// importRequirements returns is shown, and an IOException is reported in an error
			// dialog.
			File f = UISupport.getFileDialogs().open( this, "Import Requirements", ".csv",
					"Comma-separated files (*.csv)", null );
			if( f != null )
			{
				try
				{
					int cnt = requirements.importRequirements( f );
					UISupport.showInfoMessage( "Imported " + cnt + " requirements" );
				}
				catch( IOException e1 )
				{
					UISupport.showErrorMessage( e1 );
				}
			}
		}
	}

	private class ExportRequirementsAction extends AbstractAction
	{
		public ExportRequirementsAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/set_properties_target.gif" ) );
			putValue( SHORT_DESCRIPTION, "Exports requirements to an external source" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Same flow as import: a null file means cancel, the count that exportRequirements
			// returns is shown, and an IOException becomes an error dialog.
			File f = UISupport.getFileDialogs().saveAs( this, "Export Requirements", ".csv",
					"Comma-separated files (*.csv)", null );
			if( f != null )
			{
				try
				{
					int cnt = requirements.exportRequirements( f );
					UISupport.showInfoMessage( "Exported " + cnt + " requirements" );
				}
				catch( IOException e1 )
				{
					UISupport.showErrorMessage( e1 );
				}
			}
		}
	}

	/**
	 * List model with no state of its own: each call reads the selected requirement. For this
	 * reason refreshDetails installs fresh instances instead of firing change events when the
	 * selection moves.
	 */
	private class RequirementTestCasesListModel extends AbstractListModel
	{
		public Object getElementAt( int ix )
		{
			WsdlRequirement requirement = getCurrentRequirement();
			return requirement == null ? null : requirement.getTestCaseAt( ix );
		}

		public int getSize()
		{
			WsdlRequirement requirement = getCurrentRequirement();
			return requirement == null ? 0 : requirement.getTestCaseCount();
		}
	}

	/**
	 * Works like the test case model: the link label at each index comes from whichever
	 * requirement is currently selected, and the size is 0 when none is selected.
	 */
	private class RequirementLinksListModel extends AbstractListModel
	{
		public Object getElementAt( int ix )
		{
			WsdlRequirement requirement = getCurrentRequirement();
			return requirement == null ? null : requirement.getLinkLabelAt( ix );
		}

		public int getSize()
		{
			WsdlRequirement requirement = getCurrentRequirement();
			return requirement == null ? 0 : requirement.getLinkCount();
		}
	}

	/**
	 * Maps the selected view row to a model row before the filtered lookup, so sorting the table
	 * does not change which requirement is current; null when nothing is selected.
	 */
	public WsdlRequirement getCurrentRequirement()
	{
		int ix = requirementsTable.getSelectedRow();
		return ix == -1 ? null
				: requirementsTableModel.getFilteredRequirement( requirementsTable.convertRowIndexToModel( ix ) );
	}

	/**
	 * Reloads every detail view from the current requirement. The description text gets the caret
	 * at the start so it shows from the top. The lists get new models, and the inspectors get
	 * titles such as TestCases (3) and Links (0).
	 */
	private void refreshDetails()
	{
		WsdlRequirement requirement = getCurrentRequirement();
		descriptionArea.setText( requirement == null ? "" : requirement.getDetails() );
		descriptionArea.setCaretPosition( 0 );

		testCasesList.setModel( new RequirementTestCasesListModel() );
		linksList.setModel( new RequirementLinksListModel() );

		testCasesInspector.setTitle( "TestCases (" + ( requirement == null ? "0" : requirement.getTestCaseCount() )
				+ ")" );
		linksInspector.setTitle( "Links (" + ( requirement == null ? "0" : requirement.getLinkCount() ) + ")" );
	}

	public final class RequirementsTableTarget extends AbstractSoapUIDropTarget
	{

		/**
		 * The row under the drop point is converted to a model row before the lookup. After
		 * linking, that row is selected and the TestCases inspector is opened with its first entry
		 * selected.
		 */
		protected boolean handleDrop( Object object, Point pt )
		{
			int row = requirementsTable.rowAtPoint( pt );
			if( row != -1 )
			{
				WsdlRequirement requirement = requirementsTableModel.getFilteredRequirement( requirementsTable
						.convertRowIndexToModel( row ) );
				requirement.addTestCase( ( WsdlTestCase )object );
				requirementsTable.setRowSelectionInterval( row, row );
				inspectorPanel.activate( testCasesInspector );
				testCasesList.setSelectedIndex( 0 );
				return true;
			}
			else
				return false;
		}

		/**
		 * Accepts only a test case from the same project that is not yet linked to the requirement
		 * under the pointer. As a side effect the hovered row is selected during the drag, so the
		 * detail views follow the pointer.
		 */
		public boolean isAcceptable( Object object, Point inLocation )
		{
			if( !( object instanceof WsdlTestCase ) )
			{
				return false;
			}

			int row = requirementsTable.rowAtPoint( inLocation );
			if( row == -1 )
				return false;

			WsdlRequirement requirement = requirementsTableModel.getFilteredRequirement( requirementsTable
					.convertRowIndexToModel( row ) );
			if( !requirementsTable.isRowSelected( row ) )
				requirementsTable.setRowSelectionInterval( row, row );

			return requirement != null && object != null && !requirement.hasTestCase( ( WsdlTestCase )object )
					&& ( ( WsdlTestCase )object ).getTestSuite().getProject() == requirements.getProject();
		}
	}

	public final class TestCaseListDropTarget extends AbstractSoapUIDropTarget
	{
		/**
		 * Relies on isAcceptable having confirmed that a requirement is selected. A dropped test
		 * case is linked directly; a dropped test suite opens the add-test-cases dialog with that
		 * suite preselected.
		 */
		protected boolean handleDrop( Object object, Point pt )
		{
			WsdlRequirement requirement = getCurrentRequirement();

			if( object instanceof WsdlTestCase )
				requirement.addTestCase( ( WsdlTestCase )object );
			if( object instanceof WsdlTestSuite )
				addTestCasesAction.perform( ( WsdlTestSuite )object );

			return true;
		}

		/**
		 * A test case must come from the same project and not be linked yet. A test suite only
		 * needs the same project, because perform skips already linked test cases.
		 */
		public boolean isAcceptable( Object object, Point inLocation )
		{
			if( getCurrentRequirement() == null || object == null )
				return false;

			if( object instanceof WsdlTestCase )
			{
				return !getCurrentRequirement().hasTestCase( ( WsdlTestCase )object )
						&& ( ( WsdlTestCase )object ).getTestSuite().getProject() == requirements.getProject();
			}
			else if( object instanceof WsdlTestSuite )
			{
				return ( ( WsdlTestSuite )object ).getProject() == requirements.getProject();
			}

			return false;
		}
	}

	private class TestCaseListCellRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{
			Component c = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

			// A null entry is shown as removed, and the requirement's test case list is synced.
			// Otherwise the cell shows the suite name, the test case name and the last run status
			// from the test monitor, or not run when there is none.
			WsdlTestCase testCase = ( WsdlTestCase )value;
			if( testCase == null )
			{
				setText( "- removed -" );
				getCurrentRequirement().syncTestCases();
			}
			else
			{
				setIcon( testCase.getIcon() );

				TestRunner.Status status = SoapUI.getTestMonitor().getLastRunStatus( testCase );
				setText( testCase.getTestSuite().getName() + " - " + testCase.getName() + " ["
						+ ( status == null ? "- not run -" : status.toString() ) + "]" );
			}
			return c;
		}
	}

	private class TestCaseCountTableHeaderRenderer extends DefaultTableCellRenderer
	{
		public TestCaseCountTableHeaderRenderer()
		{
		}

		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column )
		{

			Component c = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

			setText( "" );
			setIcon( UISupport.createImageIcon( "/test_case.png" ) );
			setToolTipText( "The number of TestCases associated with the Requirement" );

			return c;
		}
	}

	private class RemoveTestCaseAction extends AbstractAction
	{
		public RemoveTestCaseAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
			putValue( SHORT_DESCRIPTION, "Removes the selected TestCase from this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			int[] ixs = testCasesList.getSelectedIndices();
			// Indexes are removed from last to first so each removal leaves the remaining lower
			// indexes valid. getSelectedIndices returns them in ascending order. Example: with
			// rows 1 and 3 selected, row 3 goes first, then row 1.
			if( ixs.length > 0 && UISupport.confirm( "Remove selected TestCases from this requirement?", "Remove TestCase") )
			{
				for( int c = 0; c < ixs.length; c++ )
				{
					WsdlTestCase removedTestCase = getCurrentRequirement().removeTestCaseAt( ixs[ixs.length - c - 1] );
					// In the filtered view, unlinking the panel's own test case drops this
					// requirement from the table, so the whole table is reloaded.
					if( testCase != null && testCase.equals( removedTestCase ) )
						requirementsTableModel.fireTableDataChanged();
				}
			}
		}
	}

	private class RunTestCasesAction extends AbstractAction
	{
		public RunTestCasesAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/start.png" ) );
			putValue( SHORT_DESCRIPTION, "Runs all testcases for this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
		}
	}

	@AForm( description = "Adds a Link to this Requirement", name = "Add Link" )
	private class AddLinkAction extends AbstractAction
	{
		@AField( description = "The label for the Link", name = "Label", type = AField.AFieldType.STRING )
		public final static String LABEL = "Label";

		@AField( description = "The URL for the Link", name = "URL", type = AField.AFieldType.STRING )
		public final static String URL = "URL";

		private XFormDialog linkDialog;

		public AddLinkAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
			putValue( SHORT_DESCRIPTION, "Adds a Link to this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlRequirement requirement = getCurrentRequirement();
			if( requirement == null )
				return;

			// The dialog is built from this class's AForm and AField annotations on first use and
			// then reused; release releases it.
			if( linkDialog == null )
			{
				linkDialog = ADialogBuilder.buildDialog( this.getClass() );
			}

			if( linkDialog.show() )
			{
				// Only an accepted dialog adds a link; the LABEL and URL constants name the
				// annotated fields whose values are read back.
				requirement.addLink( linkDialog.getValue( LABEL ), linkDialog.getValue( URL ) );
			}
		}
	}

	private class RemoveLinkAction extends AbstractAction
	{
		public RemoveLinkAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/delete.png" ) );
			putValue( SHORT_DESCRIPTION, "Removes the selected Link from this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlRequirement requirement = getCurrentRequirement();
			if( requirement == null )
				return;

			int ix = linksList.getSelectedIndex();
			if( ix == -1 )
				return;

			// Needs a selected requirement, a selected link and a confirmation. The list row
			// equals the link's position in the requirement, so it is passed straight to
			// removeLinkAt.
			if( UISupport.confirm( "Remove selected Link", "Remove Link" ) )
			{
				requirement.removeLinkAt( ix );
			}
		}
	}

	@AForm( description = "Select Requirements that this TestCase should link to", name = "Link TestCase" )
	private class LinkTestCaseAction extends AbstractAction
	{
		@AField( description = "Select Requirements", name = "Requirements", type = AField.AFieldType.MULTILIST )
		public final static String REQUIREMENTS = "Requirements";

		private XFormDialog linkDialog;

		public LinkTestCaseAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/link.png" ) );
			putValue( SHORT_DESCRIPTION, "Links this TestCase to other requirements" );
		}

		public void actionPerformed( ActionEvent e )
		{
			// With no requirements in the project there is nothing to link to, so an error is
			// shown before any dialog is built.
			if( requirements.getRequirementCount() == 0 )
			{
				UISupport.showErrorMessage( "No Requirements in project" );
				return;
			}

			if( linkDialog == null )
			{
				linkDialog = ADialogBuilder.buildDialog( this.getClass() );
			}

			// labels holds every requirement in list order, so a label's position equals that
			// requirement's index for getRequirementAt. options holds only the requirements not
			// yet linked to testCase, and only these can be picked.
			StringList options = new StringList();
			StringList labels = new StringList();
			for( WsdlRequirement requirement : requirements.getRequirementsList() )
			{
				labels.add( requirement.getId() + ": " + requirement.getName() );
				if( !requirement.hasTestCase( testCase ) )
					options.add( requirement.getId() + ": " + requirement.getName() );
			}

			if( options.isEmpty() )
			{
				UISupport.showErrorMessage( "TestCase is already linked to all requirements" );
				return;
			}

			( ( XFormOptionsField )linkDialog.getFormField( REQUIREMENTS ) ).setOptions( options.toStringArray() );

			if( linkDialog.show() )
			{
				String[] selections = StringUtils.toStringArray( ( ( XFormOptionsField )linkDialog
						.getFormField( REQUIREMENTS ) ).getSelectedOptions() );
				if( selections.length == 0 )
				{
					UISupport.showErrorMessage( "No Requirements Selected" );
					return;
				}

				for( String label : selections )
				{
					// Each selected label is mapped back to its requirement through its position
					// in labels.
					requirements.getRequirementAt( labels.indexOf( label ) ).addTestCase( testCase );
				}

				// Example: selecting two requirements reports Added TestCase to 2 requirements,
				// and selecting one drops the plural s.
				UISupport.showInfoMessage( "Added TestCase to " + selections.length + " requirement"
						+ ( selections.length > 1 ? "s" : "" ) );
			}
		}
	}

	@AForm( description = "Edit the Link below", name = "Edit Link" )
	private class EditLinkAction extends AbstractAction
	{
		@AField( description = "The label for the Link", name = "Label", type = AField.AFieldType.STRING )
		public final static String LABEL = "Label";

		@AField( description = "The URL for the Link", name = "URL", type = AField.AFieldType.STRING )
		public final static String URL = "URL";

		private XFormDialog linkDialog;

		public EditLinkAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/options.png" ) );
			putValue( SHORT_DESCRIPTION, "Edits the selected Link in this requirement" );
			setEnabled( false );
		}

		public void actionPerformed( ActionEvent e )
		{
			WsdlRequirement requirement = getCurrentRequirement();
			if( requirement == null )
				return;

			int ix = linksList.getSelectedIndex();
			if( ix == -1 )
				return;

			if( linkDialog == null )
			{
				linkDialog = ADialogBuilder.buildDialog( this.getClass() );
			}

			// The dialog is filled with the selected link's current label and URL before it is
			// shown; both are written back to the same index only if the dialog is accepted.
			linkDialog.setValue( LABEL, requirement.getLinkLabelAt( ix ) );
			linkDialog.setValue( URL, requirement.getLinkAt( ix ) );

			if( linkDialog.show() )
			{
				requirement.setLinkLabelAt( linkDialog.getValue( LABEL ), ix );
				requirement.setLinkAt( linkDialog.getValue( URL ), ix );
			}
		}
	}

	/**
	 * Draws each link like a hyperlink: blue label-and-URL text, underlined by a line along the
	 * bottom edge as wide as the preferred text width. The value argument is ignored, and the text
	 * is read from the current requirement by row index.
	 */
	private class LinksListCellRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{
			Component c = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
			WsdlRequirement requirement = getCurrentRequirement();

			setForeground( Color.BLUE );
			setText( requirement.getLinkLabelAt( index ) + " - [" + requirement.getLinkAt( index ) + "]" );
			return c;
		}

		@Override
		public void paint( Graphics g )
		{
			super.paint( g );

			g.setColor( getForeground() );
			g.drawLine( 0, getHeight() - 1, ( int )getPreferredSize().getWidth(), getHeight() - 1 );
		}
	}

	@AForm( description = "Adds a number of TestCases to the selected Requirement", name = "Add TestCases" )
	private class AddTestCasesAction extends AbstractAction
	{
		@AField( description = "The containing TestSuite", name = "TestSuite", type = AField.AFieldType.ENUMERATION )
		public final static String TESTSUITE = "TestSuite";

		@AField( description = "The TestCases to add", name = "TestCases", type = AField.AFieldType.MULTILIST )
		public final static String TESTCASES = "TestCases";

		private XFormDialog addTestCasesDialog;

		public AddTestCasesAction()
		{
			putValue( SMALL_ICON, UISupport.createImageIcon( "/add.png" ) );
			putValue( SHORT_DESCRIPTION, "Adds TestCases to this requirement" );
			setEnabled( false );
		}

		/**
		 * Shared by the toolbar button, which passes null, and by a test suite drop, which passes
		 * the dropped suite. Selected names are looked up in the suite chosen in the dialog, and
		 * names that no longer exist or are already linked are skipped.
		 */
		public void perform( WsdlTestSuite testSuite )
		{
			prepareDialog( testSuite );

			if( addTestCasesDialog.show() )
			{
				WsdlRequirement selectedRequirement = getCurrentRequirement();

				WsdlTestSuite ts = project.getTestSuiteByName( addTestCasesDialog.getValue( TESTSUITE ) );
				if( ts != null )
				{
					String[] selections = StringUtils.toStringArray( ( ( XFormOptionsField )addTestCasesDialog
							.getFormField( TESTCASES ) ).getSelectedOptions() );
					for( String selection : selections )
					{
						WsdlTestCase added = ts.getTestCaseByName( selection );
						if( added != null && !selectedRequirement.hasTestCase( added ) )
							selectedRequirement.addTestCase( added );
					}
				}
			}
		}

		public void actionPerformed( ActionEvent e )
		{
			perform( null );
		}

		/**
		 * Builds the dialog once and adds a listener that reloads the TestCases options whenever
		 * another suite is picked. On every call the suite options are refreshed from the project.
		 * The suite is then set to the given one, or kept at the dialog's last value, and its test
		 * cases are listed.
		 */
		private void prepareDialog( WsdlTestSuite testSuite )
		{
			if( addTestCasesDialog == null )
			{
				addTestCasesDialog = ADialogBuilder.buildDialog( AddTestCasesAction.class );
				addTestCasesDialog.getFormField( TESTSUITE ).addFormFieldListener( new XFormFieldListener()
				{
					public void valueChanged( XFormField sourceField, String newValue, String oldValue )
					{
						WsdlTestSuite ts = project.getTestSuiteByName( newValue );
						addTestCasesDialog.setOptions( TESTCASES, ModelSupport.getNames( ts.getTestCaseList() ) );
					}
				} );
			}

			String[] names = ModelSupport.getNames( project.getTestSuiteList() );
			addTestCasesDialog.setOptions( TESTSUITE, names );

			String testSuiteName = testSuite == null ? null : testSuite.getName();
			// Example: a dropped suite named Orders is preselected, while a null argument keeps
			// whichever suite was chosen the last time the dialog was used.
			if( testSuiteName == null )
				testSuiteName = addTestCasesDialog.getValue( TESTSUITE );

			if( testSuiteName != null )
			{
				addTestCasesDialog.setValue( TESTSUITE, testSuiteName );
				WsdlTestSuite ts = project.getTestSuiteByName( testSuiteName );
				addTestCasesDialog.setOptions( TESTCASES, ModelSupport.getNames( ts.getTestCaseList() ) );
			}
		}
	}
}
