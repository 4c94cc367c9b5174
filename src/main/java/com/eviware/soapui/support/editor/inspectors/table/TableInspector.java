/*
 * Shows a table built by XmlTableTableModel from the node selected in the outline view, and lets a
 * double click jump back to a cell's node. For a licensed editor whose outline table is an
 * XmlObjectTree, the view is a JXTable over a model that wraps the tree's own model. Other cases
 * get a "Not XML" label or a license button. locationChanged pushes the selected node into the
 * model and puts the row count in the title, and a change of the outline table property rebuilds
 * the view. For test requests and mock responses, cells can be dragged out as test properties
 * through TestPropertyTransferHandler.
 */
package com.eviware.soapui.support.editor.inspectors.table;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.tree.nodes.PropertyTreeNode;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorLocation;
import com.eviware.soapui.support.editor.inspectors.support.AbstractXmlOutlineViewDependantInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlTreeNodeCellEditor;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.style.ReadyApiUiConstants;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

public class TableInspector extends AbstractXmlOutlineViewDependantInspector
{
	private XmlTableTableModel tableModel;
	private JXTable table;
	/**
	 * While true, locationChanged ignores incoming locations and leaves the table as it is.
	 */
	protected boolean selecting;
	private JScrollPane scrollPane;
	private final XmlEditor editor;
	private InternalMouseListener mouseListener;
	private ModelItem modelItem;

	public TableInspector( XmlOutlineEditorView view, XmlEditor editor, ModelItem modelItem )
	{
		super( "Table", "Displays a tabular view over sibling nodes to current node", view, "Table" );

		this.modelItem = modelItem;
		this.editor = editor;

		scrollPane = new JScrollPane();

		setEnabled( view.isEnabled() );
		buildView();
	}

	public JComponent getComponent()
	{
		return scrollPane;
	}

	private void buildView()
	{
		if( LicenseManagerServiceFactory.isValidSoapUIProLicensePresent() )
		{
			// The table reads nodes from the outline tree's model, so it is built only when the
			// outline table is an XmlObjectTree.
			if( outlineView.getOutlineTable() instanceof XmlObjectTree )
			{
				tableModel = new XmlTableTableModel( getXmlObjectTree().getOutlineTreeModel() );
				table = new DraggableTableInspectorTable( tableModel );
				table.setDefaultEditor( XmlTreeNode.class, new XmlTreeNodeCellEditor() );
				table.setHorizontalScrollEnabled( true );
				table.setColumnControlVisible( true );

				table.setRowSelectionAllowed( true );
				table.setColumnSelectionAllowed( true );

				mouseListener = new InternalMouseListener();
				table.addMouseListener( mouseListener );

				// Drag support is installed only for these two model item types. The factory
				// passes null for everything else, so those editors get a table without dragging.
				if( modelItem instanceof WsdlTestRequest || modelItem instanceof WsdlMockResponse )
				{
					// Wraps the table's current transfer handler, so the Copy action below still
					// goes through the table's own clipboard export.
					TestPropertyTransferHandler.enable( table ).setDragEnabled( true );
				}

				JPopupMenu copyMenu = new JPopupMenu();
				copyMenu.add( new AbstractAction( "Copy" )
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						table.getTransferHandler().exportToClipboard( table, Toolkit.getDefaultToolkit().getSystemClipboard(),
								TransferHandler.COPY );
					}
				} );

				table.setComponentPopupMenu( copyMenu );

				// setViewportView replaces whatever the viewport showed before, which matters when
				// buildView runs again after the outline table changes.
				scrollPane.getViewport().add( table );
				scrollPane.setViewportView( table );
			}
			else
			{
				scrollPane.setViewportView( new JLabel( "Not XML" ) );
			}
		}
		else
		{
			scrollPane.setViewportView( new JButton( EnterMissingLicenseAction.getInstance() ) );
		}
		scrollPane.setPreferredSize( ReadyApiUiConstants.INSPECTOR_SECTION_PREFERRED_SIZE );
	}

	private XmlObjectTree getXmlObjectTree()
	{
		return ( XmlObjectTree )outlineView.getOutlineTable();
	}

	public void locationChanged( EditorLocation<XmlDocument> location )
	{
		if( !( location instanceof XmlLocation ) )
			return;

		XmlLocation xmlLocation = ( ( XmlLocation )location );

		// Nothing to do when no table was built, while selecting is set, or when the location
		// carries no XmlObject.
		if( table == null || selecting || xmlLocation.getXmlObject() == null )
			return;

		XmlTreeNode xmlTreeNode = getXmlObjectTree().getOutlineTreeModel().getXmlTreeNode(
				xmlLocation.getXmlObject() );
		// A node the outline model does not know leaves the table showing its previous node.
		if( xmlTreeNode == null )
			return;

		tableModel.setTreeNode( xmlTreeNode );
		// The title carries the model's row count, so a node giving 3 rows shows "Table (3)".
		setTitle( "Table (" + tableModel.getRowCount() + ")" );
	}

	@Override
	public void release()
	{
		// super.release unregisters from the outline view first, so no rebuild can be triggered
		// during teardown.
		super.release();

		if( table != null )
		{
			if( mouseListener != null )
				table.removeMouseListener( mouseListener );

			if( table != null )
			{
				TableCellEditor cellEditor = table.getDefaultEditor( XmlTreeNode.class );
				if( cellEditor instanceof XmlTreeNodeCellEditor )
				{
					( ( XmlTreeNodeCellEditor )cellEditor ).release();
				}
			}

			// Swapping in an empty model detaches the table from tableModel before that model is
			// released below.
			table.setModel( new DefaultTableModel() );
		}

		if( tableModel != null )
		{
			tableModel.release();
		}
	}

	private final class InternalMouseListener extends MouseAdapter
	{
		@Override
		public void mouseClicked( MouseEvent e )
		{
			// Only double or higher click counts navigate; single clicks keep normal cell
			// selection.
			if( e.getClickCount() > 1 )
			{
				int row = table.rowAtPoint( e.getPoint() );
				int col = table.columnAtPoint( e.getPoint() );
				if( row >= 0 && col >= 0 )
				{
					// View indices are converted because the JXTable may sort rows or reorder
					// columns, while the model is addressed by its own indices.
					row = table.convertRowIndexToModel( row );
					col = table.convertColumnIndexToModel( col );

					XmlTreeNode treeNode = tableModel.getTreeNodeAt( row, col );
					if( treeNode != null )
					{
						// Prefers the location of the node's value and falls back to the node
						// itself when that gives none.
						XmlLocation location = getXmlObjectTree().getLocationForTreeNodeValue( treeNode );
						if( location == null )
							location = getXmlObjectTree().getLocationForTreeNode( treeNode );

						// Moves the editor's current view to the node and focuses it, so the jump
						// is visible in whichever view is active.
						editor.getCurrentView().setLocation( location );
						editor.getCurrentView().getComponent().requestFocus();
					}
				}
			}
		}
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		super.propertyChange( evt );
		if( evt.getPropertyName().equals( Editor.OUTLINE_TABLE_PROPERTY ) )
		{
			// Rebuilds the table against the new outline table's model.
			buildView();
		}

	}

	/**
	 * JXTable with a macOS-specific grid and stripe look, plus a testProperty getter that
	 * TestPropertyTransferHandler exports when a cell is dragged.
	 */
	public final class DraggableTableInspectorTable extends JXTable
	{
		public DraggableTableInspectorTable( XmlTableTableModel tableModel )
		{
			super( tableModel );

			if( UISupport.isMac() )
			{
				JTableFactory.setGridAttributes( this );
			}

		}

		/**
		 * Builds a property item for the test step's "Response" property, pointing at the XPath of
		 * the selected cell's node with namespace declarations removed, or returns null when the
		 * cell has no node. The column is always converted to a model index, but the row only when
		 * one is selected.
		 */
		public PropertyTreeNode.PropertyModelItem getTestProperty()
		{
			int row = table.getSelectedRow();
			int column = table.convertColumnIndexToModel( table.getSelectedColumn() );
			if( row >= 0 )
				row = table.convertRowIndexToModel( row );

			XmlTreeNode treeNode = tableModel.getTreeNodeAt( row, column );
			if( treeNode != null )
			{
				PropertyTreeNode.PropertyModelItem property = new PropertyTreeNode.PropertyModelItem(
						( ( WsdlTestRequest )modelItem ).getTestStep().getProperty( "Response" ), true );
				property.setXPath( XmlUtils.removeXPathNamespaceDeclarations( XmlUtils.createXPath( treeNode
						.getDomNode() ) ) );
				return property;
			}
			else
			{
				return null;
			}
		}

		@Override
		public Component prepareRenderer( TableCellRenderer renderer, int row, int column )
		{
			Component component = super.prepareRenderer( renderer, row, column );
			if( UISupport.isMac() )
			{
				// Stripes are applied per row, and the selected row is flagged so the renderer can
				// draw it differently.
				JTableFactory.applyStripesToRenderer( row, component, getSelectedRow() == row );

			}

			return component;
		}

		@Override
		public boolean getShowVerticalLines()
		{
			// Vertical grid lines are hidden on macOS regardless of the table's own setting.
			if( UISupport.isMac() )
			{
				return false;
			}

			return super.getShowVerticalLines();
		}

	}
}
