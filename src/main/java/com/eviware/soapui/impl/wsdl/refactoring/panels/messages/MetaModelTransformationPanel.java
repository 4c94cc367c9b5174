/*
 * Shows the source and destination meta models side by side as two MetaModelPanel trees, each
 * watched by a MetaModelTreeController that records its tree's selected node and MetaModel. A
 * selection in either tree moves the other tree's selection to the linked counterpart and
 * recomputes which toolbar buttons are enabled from the two selected models. Toolbar actions
 * change the selected old or new model and then call update, which refreshes both selected nodes,
 * repaints and recomputes the buttons. Drags start only from the old tree and go to a
 * drag-and-drop handler that has this panel as its listener.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessagesData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelDragAndDropHandler;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelDragAndDropable;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelListener;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.ModalFrameDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MetaModelTransformationPanel extends JPanel implements MetaModelListener
{
	/**
	 * Can become null through setMessageParent; createToolbar guards against null when it reads
	 * the pretty print flag.
	 */
	private RefactorMessagesData messagesData;
	private MetaModelPanel oldPanel;
	private MetaModelPanel newPanel;
	private JCheckBox filterCheckBox;
	private JCheckBox namespacesCheckBox;
	private JButton connectButton;
	private JButton disconnectButton;
	private JButton discardButton;
	private JButton setValueButton;
	private JCheckBox prettyPrintCheckBox;

	/**
	 * The controllers' selectedNode and selectedModel fields are read directly by updateButtons,
	 * update and every toolbar action, so they are the panel's shared selection state.
	 */
	private MetaModelTreeController oldController;
	private MetaModelTreeController newController;

	public MetaModelTransformationPanel( RefactorMessagesData messagesData )
	{
		super( new BorderLayout() );

		this.messagesData = messagesData;

		oldPanel = new MetaModelPanel( "Old Schema", messagesData.getSourceMetaModel(), true );
		newPanel = new MetaModelPanel( "New Schema", messagesData.getDestinationMetaModel(), false );

		// Each panel is given a reference to its counterpart.
		oldPanel.setOther( newPanel );
		newPanel.setOther( oldPanel );

		oldController = new MetaModelTreeController( oldPanel );
		newController = new MetaModelTreeController( newPanel );

		// Both links must be set before any selection event arrives, because
		// updateSelectionInOtherPanel dereferences otherController without a null check.
		oldController.otherController = newController;
		newController.otherController = oldController;

		JPanel panel = new JPanel( new GridLayout( 1, 2 ) );
		panel.add( oldPanel );
		panel.add( newPanel );

		add( panel, BorderLayout.CENTER );
		// createToolbar calls updateButtons, which reads both controllers, so the controllers must
		// exist before this line.
		add( createToolbar(), BorderLayout.SOUTH );

		// Needs the trees of both panels, so it runs after the panels are built.
		initDragAndDrop();
	}

	private JComponent createToolbar()
	{
		JPanel toolbar = new JPanel( new FlowLayout() );

		filterCheckBox = new JCheckBox( "Filter" );
		namespacesCheckBox = new JCheckBox( "Namespaces" );

		connectButton = new JButton( "Connect" );
		disconnectButton = new JButton( "Disconnect" );
		discardButton = new JButton( "Discard" );
		setValueButton = new JButton( "Set Value" );

		prettyPrintCheckBox = new JCheckBox( "Pretty Print" );

		if( messagesData != null )
			prettyPrintCheckBox.setSelected( messagesData.getRefactoringData().isPrettyPrint() );

		toolbar.add( filterCheckBox );
		toolbar.add( namespacesCheckBox );
		toolbar.add( connectButton );
		toolbar.add( disconnectButton );
		toolbar.add( discardButton );
		toolbar.add( setValueButton );
		toolbar.add( prettyPrintCheckBox );

		// With no selection yet, both selected models are null and all four buttons start
		// disabled.
		updateButtons();

		// The filter and namespace settings always go to both panels together, so the two trees
		// stay in the same display mode.
		filterCheckBox.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				boolean selected = filterCheckBox.isSelected();
				oldPanel.setFilterDefaultTransformation( selected );
				newPanel.setFilterDefaultTransformation( selected );
			}
		} );

		namespacesCheckBox.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				boolean selected = namespacesCheckBox.isSelected();
				oldPanel.setShowNamespaces( selected );
				newPanel.setShowNamespaces( selected );
			}

		} );

		// The connect, disconnect and discard actions read the old selection without checking it,
		// so they depend on the button states that updateButtons sets.
		connectButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				connectSelected();
			}
		} );

		disconnectButton.addActionListener( new ActionListener()
		{

			public void actionPerformed( ActionEvent e )
			{
				disconnectSelected();
			}
		} );

		discardButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				discardSelected();
			}
		} );

		setValueButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				promptNewValue();
			}
		} );

		prettyPrintCheckBox.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				boolean selected = prettyPrintCheckBox.isSelected();
				messagesData.getRefactoringData().setPrettyPrint( selected );
			}
		} );
		return toolbar;
	}

	/**
	 * The handler knows both trees and uses ACTION_MOVE, but a gesture recognizer is registered
	 * only on the old tree, with ACTION_COPY, so drags can begin only there.
	 */
	private void initDragAndDrop()
	{
		DragSource dragSource = DragSource.getDefaultDragSource();
		MetaModelDragAndDropHandler dragHandler = new MetaModelDragAndDropHandler( new MetaModelDragAndDropable( oldPanel
				.getTree() ), new MetaModelDragAndDropable( newPanel.getTree() ), DnDConstants.ACTION_MOVE );
		dragHandler.setListener( this );

		dragSource.createDefaultDragGestureRecognizer( oldPanel.getTree(), DnDConstants.ACTION_COPY, dragHandler );
	}

	/**
	 * One instance per tree; it keeps that tree's current selection and mirrors selections into
	 * the paired controller's panel.
	 */
	private class MetaModelTreeController implements TreeExpansionListener, TreeSelectionListener
	{
		private MetaModelPanel panel;
		private MetaModelTreeController otherController;
		protected DefaultMutableTreeNode selectedNode;
		protected MetaModel selectedModel;

		MetaModelTreeController( MetaModelPanel panel )
		{
			this.panel = panel;
			panel.getTree().addTreeSelectionListener( this );
			panel.getTree().addTreeExpansionListener( this );
		}

		/**
		 * If the new node's user object is not a MetaModel, selectedNode changes but selectedModel
		 * keeps its previous value; an empty selection clears both.
		 */
		public void valueChanged( TreeSelectionEvent e )
		{
			TreePath selectionPath = panel.getTree().getSelectionPath();
			if( selectionPath != null )
			{
				selectedNode = ( DefaultMutableTreeNode )selectionPath.getLastPathComponent();
				if( selectedNode.getUserObject() instanceof MetaModel )
					selectedModel = ( MetaModel )selectedNode.getUserObject();
			}
			else
			{
				selectedNode = null;
				selectedModel = null;
			}

			updateSelectionInOtherPanel();
			updateButtons();
		}

		/**
		 * Example: selecting a source model whose destination is D selects D in the new tree. If
		 * it has no destination, the other tree is cleared only when it has no selection or its
		 * selection is already linked, so an unlinked node picked there stays selected and the two
		 * can then be connected.
		 */
		protected void updateSelectionInOtherPanel()
		{
			// update selection
			if( selectedModel != null )
			{
				if( panel.isSource() )
				{
					if( selectedModel.getDestination() != null )
					{
						otherController.panel.select( selectedModel.getDestination() );
					}
					else if( otherController.selectedModel == null || otherController.selectedModel.getSource() != null )
					{
						otherController.panel.select( null );
					}
				}
				else
				{
					if( selectedModel.getSource() != null )
					{
						otherController.panel.select( selectedModel.getSource() );
					}
					else if( otherController.selectedModel == null || otherController.selectedModel.getDestination() != null )
					{
						otherController.panel.select( null );
					}
				}
			}
		}

		/**
		 * Repaints the other panel on every collapse or expand, whichever node changed.
		 */
		public void treeCollapsed( TreeExpansionEvent event )
		{
			// for now update always, todo: only update if selected nodes are
			// related with expanded/collapsed node
			otherController.panel.repaint();
		}

		public void treeExpanded( TreeExpansionEvent event )
		{
			// for now update always, todo: only update if selected nodes are
			// related with expanded/collapsed node
			otherController.panel.repaint();
		}
	}

	/**
	 * Passing the current instance does nothing. Null clears both trees, while the pretty print
	 * box is only synced from non-null data.
	 */
	public void setMessageParent( RefactorMessagesData messageParent )
	{
		if( messagesData == messageParent )
			return;

		messagesData = messageParent;
		if( messagesData != null )
		{
			oldPanel.setMetaModel( messagesData.getSourceMetaModel() );
			newPanel.setMetaModel( messagesData.getDestinationMetaModel() );

			RefactoringData model = messagesData.getRefactoringData();
			prettyPrintCheckBox.setSelected( model.isPrettyPrint() );
		}
		else
		{
			oldPanel.setMetaModel( null );
			newPanel.setMetaModel( null );
		}
	}

	/**
	 * Example: new model selected and canSetSource(old) is true enables Connect; Disconnect and
	 * Discard depend only on the old model, and Set Value only on the new one.
	 */
	private void updateButtons()
	{
		MetaModel oldModel = oldController.selectedModel;
		MetaModel newModel = newController.selectedModel;

		connectButton.setEnabled( newModel != null && newModel.canSetSource( oldModel ) );

		disconnectButton.setEnabled( oldModel != null && oldModel.canSetDestination( null ) );

		discardButton.setEnabled( oldModel != null && oldModel.canDiscardValues() );

		setValueButton.setEnabled( newModel != null && newModel.canSetValueForNewElements() );
	}

	private void connectSelected()
	{
		oldController.selectedModel.setDestinationTree( newController.selectedModel );
		update();
	}

	private void disconnectSelected()
	{
		oldController.selectedModel.setDestinationTree( null );
		update();
	}

	private void discardSelected()
	{
		oldController.selectedModel.setDiscardValues();
		update();
	}

	/**
	 * Cancelling the dialog returns null and changes nothing; an empty answer is stored as null,
	 * which clears the value for new elements.
	 */
	private void promptNewValue()
	{
		MetaModel model = newController.selectedModel;
		String message = "New value for " + ( model.isAttribute() ? "attribute" : "element" ) + " " + model.getLocalName()
				+ ":";
		String title = "Set Value for New Nodes";

		String oldValue = model.getValueForNewElements();
		String response = ModalFrameDialog.showInputDialog( UISupport.getParentFrame( this ), message, title, oldValue );
		if( response != null )
		{
			if( response.equals( "" ) )
				response = null;
			model.setValueForNewElements( response );
			update();
		}
	}

	/**
	 * Refreshes the nodes selected in each tree (either may be null), repaints both panels and
	 * then recomputes the buttons from the changed models.
	 */
	public void update()
	{
		newPanel.updateNode( newController.selectedNode );
		oldPanel.updateNode( oldController.selectedNode );
		// todo: consider update strategy
		oldPanel.repaint();
		newPanel.repaint();

		updateButtons();
	}
}
