/*
 * Provides the JXTreeTable base for outline views. The table has single selection and a hidden
 * root, and it adds keyboard tree navigation, copying of leaf text to the clipboard, a find
 * dialog, and row selection under the mouse. Subclasses supply the model, content parsing, editor
 * location and toolbar buttons. The find dialog is built on first use and records the last matched
 * or selected row, and each search starts next to that row in the chosen direction. The key
 * adapter computes a new target node from the selected node and its parent, then selects that row
 * and scrolls to it later on the event queue.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlLocation;
import com.jgoodies.forms.builder.ButtonBarBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public abstract class AbstractOutlineTreeTable<T extends OutlineTreeNode, Model extends AbstractOutlineTreeModel> extends JXTreeTable
{
	public interface PropertySource
	{
		TestProperty getMessageProperty();
	}

	/**
	 * Listener kept on whichever popup menu is current. setComponentPopupMenu moves it from the
	 * old menu to the new one.
	 */
	private RowSelector rowSelector;
	/**
	 * Holds this table, for use by the find dialog's inner classes.
	 */
	private JXTreeTable treeTable;

	public AbstractOutlineTreeTable( TreeTableModel model, boolean editable )
	{
		super( model );
		setScrollsOnExpand( true );
		setShowsRootHandles( true );
		setRootVisible( false );
		setShowVerticalLines( true );
		setColumnMargin( 1 );
		setShowHorizontalLines( true );
		setHorizontalScrollEnabled( true );
		setRowMargin( 1 );
		setShowGrid( true );
		setIntercellSpacing( new Dimension( 1, 1 ) );
		setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		setDragEnabled( true );
		setFont( UISupport.getTextFieldFont() );
		setExpandsSelectedPaths( true );
		setToggleClickCount( 0 );
		setLeafIcon( null );
		setClosedIcon( null );
		setOpenIcon( null );
		addKeyListener( new InternalKeyAdapter() );
		getActionMap().put( "find", new FindDialogView( "Find" ) );
		getActionMap().put( "copy", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				copyValueToClipboard();
			}
		} );

		// Selects the row under the pointer on any button press, including the one that opens a
		// popup. Presses below the last row give -1 and leave the selection alone.
		this.addMouseListener( new MouseAdapter()
		{

			@Override
			public void mousePressed( MouseEvent e )
			{
				int row = rowAtPoint( e.getPoint() );
				if( row != -1 )
				{
					AbstractOutlineTreeTable.this.setSelectionRow( row );
				}
			}

		} );

		// The abstract getOutlineTreeModel is called while the constructor is still running, so a
		// subclass implementation must not depend on its own fields, which are not yet initialized
		// at this point.
		getOutlineTreeModel().setEditable( editable );
		treeTable = this;
		rowSelector = new RowSelector();
	}

	/**
	 * Copies only leaf text. The method does nothing when no row is selected or when the selected
	 * node has children.
	 */
	public void copyValueToClipboard()
	{
		OutlineTreeNode node = getSelectedTreeNode();
		if( node == null )
			return;
		if( node.getChildCount() > 0 )
			return;

		String value = node.getNodeText();
		StringSelection stsel = new StringSelection( value );
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents( stsel, null );
	}

	public boolean setContent( String xml )
	{
		return setContent( xml, null );
	}

	public abstract boolean setContent( String xml, XmlDocument doc );

	public abstract String getXml();

	public abstract XmlLocation getEditorLocation();


	public abstract void setCurrentOffset( int offset, int length );

	/**
	 * Returns the last component of the selected row's path. The cast is unchecked, so a node of
	 * the wrong type only fails at the caller.
	 */
	@SuppressWarnings( "unchecked" )
	public T getSelectedTreeNode()
	{
		int row = getSelectedRow();
		if( row == -1 )
			return null;

		TreePath path = getPathForRow( row );
		if( path == null )
			return null;

		Object[] pathComponents = path.getPath();
		Object node = pathComponents[pathComponents.length - 1];
		return ( T )node;
	}

	public abstract Model getOutlineTreeModel();

	public void addTreeSelectionListener( TreeSelectionListener listener )
	{
		super.addTreeSelectionListener( listener );
	}

	public void setSelectionRow( int row )
	{
		setRowSelectionInterval( row, row );
	}

	public void setSelectionPath( TreePath path )
	{
		getTreeSelectionModel().setSelectionPath( path );
	}

	/**
	 * A null popup throws a NullPointerException after the super call, because the listener is
	 * added to it without a check.
	 */
	public void setComponentPopupMenu( JPopupMenu popup )
	{
		JPopupMenu oldPopup = this.getComponentPopupMenu();
		if( oldPopup != null )
			oldPopup.removePopupMenuListener( rowSelector );

		super.setComponentPopupMenu( popup );
		popup.addPopupMenuListener( rowSelector );
	}

	public abstract void release();

	public abstract void addCustomButtons( @Nullable JXToolBar toolBar );

	public abstract void removeCustomButtons( @Nullable JXToolBar toolBar );

	/**
	 * Non-modal find dialog, registered as the "find" action, with Ctrl+F (Meta+F on Mac) set as
	 * its accelerator key.
	 */
	private final class FindDialogView extends AbstractAction
	{
		private JDialog dialog;

		private JCheckBox caseSensitiveBox;
		private JCheckBox wholeWordBox;
		private JRadioButton forwardButton;
		private JRadioButton backwardButton;
		private JButton findButton;
		private JTextField findField;
		private final String title;
		/**
		 * Row that the next search moves away from. -1 means there is no previous position; the
		 * value is updated by matches and by every selection change.
		 */
		private int currentRow;
		private RowSelectionListener rowSelectionListener;

		public FindDialogView( String title )
		{
			super( title );
			this.title = title;

			if( UISupport.isMac() )
			{
				putValue( Action.ACCELERATOR_KEY, UISupport.getKeyStroke( "meta F" ) );
			}
			else
			{
				putValue( Action.ACCELERATOR_KEY, UISupport.getKeyStroke( "ctrl F" ) );
			}
		}

		public void actionPerformed( ActionEvent arg0 )
		{
			show();
		}

		/**
		 * The first call builds the dialog and registers the selection listener once; later calls
		 * only show the existing dialog again.
		 */
		private void show()
		{
			if( dialog == null )
			{
				buildDialog();
				rowSelectionListener = new RowSelectionListener();
				treeTable.getSelectionModel().addListSelectionListener( rowSelectionListener );
			}

			treeTable.requestFocusInWindow();
			UISupport.showDialog( dialog );
			findField.requestFocus();
		}

		@SuppressWarnings( "synthetic-access" )
		class RowSelectionListener implements ListSelectionListener
		{

			public void valueChanged( ListSelectionEvent e )
			{
				// Keeps currentRow equal to the selection, so a cleared selection (-1) makes the
				// next search start from scratch.
				currentRow = treeTable.getSelectedRow();
			}
		}

		private void buildDialog()
		{
			Window window = SwingUtilities.windowForComponent( treeTable );
			dialog = new JDialog( window, title );
			dialog.setModal( false );
			// Reset so that the first search starts from the selected row, or from an end of the
			// table when nothing is selected.
			currentRow = -1;

			JPanel panel = new JPanel( new BorderLayout() );

			JPanel findPanel = new JPanel();
			findPanel.setLayout( new BoxLayout( findPanel, BoxLayout.X_AXIS ) );

			findPanel.add( new JLabel( "Find:" ) );
			findPanel.add( Box.createRigidArea( new Dimension( 5, 0 ) ) );
			findField = new JTextField();
			findField.getDocument().addDocumentListener( new DocumentListenerAdapter()
			{
				public void update( Document document )
				{
					updateFindButton();
				}
			} );
			findPanel.add( findField );
			findPanel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

			ButtonGroup group = new ButtonGroup();
			forwardButton = new JRadioButton( "Forward", true );
			forwardButton.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
			group.add( forwardButton );

			backwardButton = new JRadioButton( "Backward" );
			backwardButton.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
			group.add( backwardButton );

			JPanel directionPanel = new JPanel( new GridLayout( 2, 1 ) );
			directionPanel.add( forwardButton );
			directionPanel.add( backwardButton );
			directionPanel.setBorder( BorderFactory.createTitledBorder( "Direction" ) );

			caseSensitiveBox = new JCheckBox( "Case Sensitive" );
			caseSensitiveBox.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
			wholeWordBox = new JCheckBox( "Whole Word" );
			wholeWordBox.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );

			JPanel optionsPanel = new JPanel( new GridLayout( 2, 1 ) );
			optionsPanel.add( caseSensitiveBox );
			optionsPanel.add( wholeWordBox );
			optionsPanel.setBorder( BorderFactory.createTitledBorder( "Options" ) );

			JPanel optionAndDirectionPanel = new JPanel( new GridLayout( 1, 2 ) );
			JPanel bckForwardPanelHolder = new JPanel( new GridLayout( 1, 1 ) );
			bckForwardPanelHolder.add( directionPanel );
			optionAndDirectionPanel.add( optionsPanel );

			optionAndDirectionPanel.add( bckForwardPanelHolder );
			optionAndDirectionPanel.setBorder( BorderFactory.createEmptyBorder( 0, 8, 0, 8 ) );

			ButtonBarBuilder buttonBuilder = new ButtonBarBuilder();
			buttonBuilder.addGlue();

			findButton = new JButton( new FindAction( findField ) );
			// Disabled until the find field holds text; updateFindButton toggles it on every edit
			// of the field.
			findButton.setEnabled( false );
			buttonBuilder.addFixed( findButton );
			buttonBuilder.addRelatedGap();
			buttonBuilder.addFixed( new JButton( new CloseAction( dialog ) ) );
			buttonBuilder.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );

			panel.add( findPanel, BorderLayout.NORTH );
			panel.add( optionAndDirectionPanel, BorderLayout.CENTER );
			panel.add( buttonBuilder.getPanel(), BorderLayout.SOUTH );

			dialog.getContentPane().add( panel );
			dialog.pack();

			UISupport.initDialogActions( dialog, null, findButton );
		}

		private void updateFindButton()
		{
			findButton.setEnabled( !StringUtils.isNullOrEmpty( findField.getText() ) );
		}

		/**
		 * Covers four modes. "Whole Word" compares the entire text, not single words. For example,
		 * with the text "OrderId" and the search "order": case-insensitive gives true (contains),
		 * whole word gives false, and case-sensitive gives false. Null or empty text never
		 * matches.
		 */
		private boolean matchesText( String text )
		{
			if( StringUtils.isNullOrEmpty( text ) )
			{
				return false;
			}

			if( caseSensitiveBox.isSelected() )
			{
				if( wholeWordBox.isSelected() )
				{
					return text.equals( findField.getText() );
				}

				return text.contains( findField.getText() );
			}

			if( wholeWordBox.isSelected() )
			{
				return text.equalsIgnoreCase( findField.getText() );
			}

			return text.toUpperCase().contains( findField.getText().toUpperCase() );
		}

		@SuppressWarnings( "rawtypes" )
		private boolean matchesNode( Object valueAt )
		{
			if( valueAt == null )
				return false;
			if( valueAt instanceof XmlTreeNode )
			{
				XmlTreeNode xmlTreeNode = ( XmlTreeNode )valueAt;
				if( !matchesText( xmlTreeNode.getNodeName() ) && !matchesText( xmlTreeNode.getNodeText() ) )
					return false;
				else
					return true;
			}
			else if( valueAt instanceof SimpleJsonTreeNode )
			{
				SimpleJsonTreeNode xmlTreeNode = ( SimpleJsonTreeNode )valueAt;
				if( !matchesText( xmlTreeNode.getNodeName() ) && !matchesText( xmlTreeNode.getNodeText() ) )
					return false;
				else
					return true;
			}
			return false;
		}

		@SuppressWarnings( "synthetic-access" )
		private void selectRow( int row )
		{
			currentRow = row;
			treeTable.setRowSelectionInterval( row, row );
		}

		/**
		 * Determine the index within the table of rows to find the next
		 * occurrence of the found string
		 *
		 * @return The index to use
		 */
		@SuppressWarnings( "synthetic-access" )
		private int nextRowIndex()
		{
			int selectedRow = treeTable.getSelectedRow();
			int firstRow = 0;
			int lastRow = treeTable.getRowCount() - 1;

			// The start row is inclusive here: a selection made before the first search is tested
			// itself.
			if( currentRow < 0 )
			{
				if( selectedRow < 0 )
				{
					// No previous and no preselect, return start point
					return forwardButton.isSelected() ? firstRow : lastRow;
				}

				// take selected row and search from there

				return selectedRow;
			}

			// search according to direction, take start point from current
			// position
			if( forwardButton.isSelected() )
			{
				// With rows 0–9, a currentRow of 4 gives 5, but a currentRow of 9 stays 9. This
				// makes a repeated forward search on the last row re-test that row instead of
				// wrapping around.
				return currentRow < lastRow ? currentRow + 1 : lastRow;
			}
			else
			{
				// Backward, row 0 stays 0, in the same way as the last row when searching forward.
				return currentRow > firstRow ? currentRow - 1 : firstRow;
			}
		}

		private class CloseAction extends AbstractAction
		{
			final JDialog dialog;

			public CloseAction( JDialog dialog )
			{
				super( "Close" );

				this.dialog = dialog;
			}

			public void actionPerformed( ActionEvent e )
			{
				dialog.setVisible( false );
			}
		}

		private class FindAction extends AbstractAction
		{

			private FindAction( JTextField field )
			{
				super( "Find/Find next" );
			}

			public void actionPerformed( ActionEvent e )
			{
				boolean found = false;
				// Expands every node first, so that all nodes have rows; the row count and start
				// index are then taken from the expanded table.
				treeTable.expandAll();
				int startRow = nextRowIndex();

				if( forwardButton.isSelected() )
				{
					// Scans from the start row to the end (or down to 0 when searching backward)
					// without wrapping. Only the first match is selected, and selecting it also
					// updates currentRow.
					for( int row = startRow; row < treeTable.getRowCount(); row++ )
					{
						found = matchesNode( treeTable.getValueAt( row, 0 ) );
						if( found )
						{
							selectRow( row );
							break;
						}
					}
				}
				else
				{
					for( int row = startRow; row > -1; row-- )
					{

						found = matchesNode( treeTable.getValueAt( row, 0 ) );
						if( found )
						{
							selectRow( row );
							break;
						}
					}
				}

				if( !found )
				{
					UISupport.showErrorMessage( "String [" + findField.getText() + "] not found" );
				}
			}

		}
	}

	/**
	 * When a popup opens, selects the row under the mouse. getMousePosition is null when the
	 * pointer is outside the table, for example when the popup is opened from the keyboard.
	 */
	private class RowSelector implements PopupMenuListener
	{
		public void popupMenuWillBecomeVisible( PopupMenuEvent arg0 )
		{
			Point point = getMousePosition();
			if( point == null )
				return;
			int row = rowAtPoint( point );
			if( row != -1 )
				setSelectionRow( row );
		}

		public void popupMenuWillBecomeInvisible( PopupMenuEvent arg0 )
		{
		}

		public void popupMenuCanceled( PopupMenuEvent arg0 )
		{
		}

	}

	/**
	 * Each branch replaces selNode with the target node. The shared tail then selects that node's
	 * row, so keys that match no branch just reselect the current row.
	 */
	public final class InternalKeyAdapter extends KeyAdapter
	{
		public void keyPressed( KeyEvent e )
		{

			OutlineTreeNode selNode = getSelectedTreeNode();
			if( selNode == null )
				return;
			OutlineTreeNode parentNode = selNode.getParent();

			KeyStroke stroke = KeyStroke.getKeyStrokeForEvent( e );
			// Plain DOWN is handled only on the last row. There it expands a node with children so
			// that the table's own move can go on into them.
			if( stroke.equals( UISupport.getKeyStroke( "DOWN" ) ) )
			{
				if( getSelectedRow() == getRowCount() - 1 )
				{
					if( selNode.getChildCount() > 0 )
					{
						expandPath( selNode.getTreePath() );
					}
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt C" ) ) )
			{
				collapsePath( selNode.getTreePath() );
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt E" ) ) )
			{
				expandPath( selNode.getTreePath() );
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt shift C" ) ) )
			{
				expandPath( selNode.getTreePath() );
				for( int i = 0; i < selNode.getChildCount(); i++ )
				{
					TreePath p = selNode.getChild( i ).getTreePath();
					if( isVisible( p ) )
					{
						collapsePath( p );
					}
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt shift E" ) ) )
			{
				expandPath( selNode.getTreePath() );
				for( int i = 0; i < selNode.getChildCount(); i++ )
				{
					TreePath p = selNode.getChild( i ).getTreePath();
					if( isVisible( p ) )
					{
						expandPath( p );
					}
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt ctrl C" ) ) )
			{
				for( int i = 0; i < parentNode.getChildCount(); i++ )
				{
					TreePath p = parentNode.getChild( i ).getTreePath();
					if( isVisible( p ) )
					{
						collapsePath( p );
					}
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt ctrl E" ) ) )
			{
				for( int i = 0; i < parentNode.getChildCount(); i++ )
				{
					TreePath p = parentNode.getChild( i ).getTreePath();
					if( isVisible( p ) )
					{
						expandPath( p );
					}
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt DOWN" ) ) )
			{
				int ix = parentNode.getIndexOfChild( selNode );

				if( ix < parentNode.getChildCount() - 1 )
				{
					selNode = parentNode.getChild( ix + 1 );
				}
				else
				{
					int row = getSelectedRow();
					if( row < getRowCount() - 1 )
					{
						selNode = ( OutlineTreeNode )getPathForRow( row + 1 ).getLastPathComponent();
					}
					else
					{
						if( selNode.getChildCount() > 0 )
						{
							expandPath( selNode.getTreePath() );
							selNode = selNode.getChild( 0 );
						}
						else
						{
							return;
						}
					}
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt UP" ) ) )
			{
				int ix = parentNode.getIndexOfChild( selNode );

				if( ix > 0 )
				{
					selNode = parentNode.getChild( ix - 1 );
				}
				else
				{
					selNode = parentNode;
				}
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt LEFT" ) ) )
			{
				selNode = parentNode;
			}
			else if( stroke.equals( UISupport.getKeyStroke( "alt RIGHT" ) ) )
			{
				if( selNode.getChildCount() > 0 )
				{
					expandPath( selNode.getTreePath() );
					selNode = selNode.getChild( 0 );
				}
				else
				{
					int ix = parentNode.getIndexOfChild( selNode );
					for( int i = ix; i < parentNode.getChildCount() - 1; i++ )
					{
						selNode = parentNode.getChild( i + 1 );
						if( selNode.getChildCount() > 0 )
						{
							expandPath( selNode.getTreePath() );
							selNode = selNode.getChild( 0 );
							break;
						}
					}

					if( ix == parentNode.getChildCount() )
					{
						return;
					}
				}
			}

			if( selNode != null )
			{
				TreePath path = selNode.getTreePath();
				int ix = getRowForPath( path );

				setRowSelectionInterval( ix, ix );

				// Scrolling is deferred until the current key event has been handled, so that it
				// uses the final selection.
				SwingUtilities.invokeLater( new Runnable()
				{
					@SuppressWarnings( "synthetic-access" )
					public void run()
					{
						scrollRowToVisible( getSelectedRow() );
					}
				} );
			}
		}
	}

}
