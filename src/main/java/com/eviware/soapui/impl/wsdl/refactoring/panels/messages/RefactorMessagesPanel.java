/*
 * Splits the refactoring view into a tree of operations and messages on the left and, on the
 * right, a vertical split with the meta model transformation panel above and the message panel
 * below. Tree selections are translated into which messages group the transformation panel shows
 * and which single message the message panel shows. setData builds every component and must run
 * before any selection, since selection handling uses detailSplitPane.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessageData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessagesData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorOperationData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.Logger;

public class RefactorMessagesPanel extends JSplitPane
{
	private JTree tree;
	private JSplitPane detailSplitPane;
	private MetaModelTransformationPanel transformationPanel;
	private RefactorMessagePanel messagePanel;

	public RefactorMessagesPanel()
	{
		super( JSplitPane.HORIZONTAL_SPLIT );
	}

	public void setData( RefactoringData refactorModel )
	{
		setLeftComponent( new JScrollPane( createTree( refactorModel ) ) );

		JComponent messageComp = createTransformationPanel( refactorModel );

		messagePanel = new RefactorMessagePanel();

		detailSplitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
		detailSplitPane.setTopComponent( messageComp );
		detailSplitPane.setBottomComponent( messagePanel );
		detailSplitPane.setDividerLocation( 200 );

		setRightComponent( detailSplitPane );
		setDividerLocation( 200 );
	}

	private JTree createTree( RefactoringData refactorModel )
	{
		tree = new JTree( refactorModel.getTreeModel() );
		tree.setCellRenderer( new RefactorTreeNodeRenderer() );
		// Exceptions from treeSelected are logged here instead of reaching the Swing event
		// dispatch.
		tree.addTreeSelectionListener( new TreeSelectionListener()
		{
			public void valueChanged( TreeSelectionEvent e )
			{
				try
				{
					treeSelected( e );
				}
				catch( Exception ex )
				{
					Logger.getLogger(RefactorMessagesPanel.class).error( "treeSelected", ex );
				}
			}
		} );

		return tree;
	}

	/**
	 * With no first message node a blank label is the placeholder and transformationPanel stays
	 * null, so setMessagesData creates the panel later.
	 */
	private JComponent createTransformationPanel( RefactoringData refactorModel )
	{
		RefactoringData.MessageParentNode node = refactorModel.getFirstMessageNode();
		if( node == null )
			return new JLabel();

		transformationPanel = new MetaModelTransformationPanel( node );
		return transformationPanel;
	}

	/**
	 * An operation shows its first messages group, or none if it has no messages; a messages group
	 * shows itself; in both cases the message panel is cleared. A single message shows its parent
	 * group and its own content.
	 */
	protected void treeSelected( TreeSelectionEvent e )
	{
		Object object = e.getPath().getLastPathComponent();
		if( object instanceof RefactorOperationData )
		{
			List<? extends RefactorMessagesData> messages = ( ( RefactorOperationData )object ).getMessages();
			setMessagesData( messages.isEmpty() ? null : messages.get( 0 ) );
			setMessageData( ( RefactorMessageData )null );
		}
		else if( object instanceof RefactorMessagesData )
		{
			setMessagesData( ( RefactorMessagesData )object );
			setMessageData( ( RefactorMessageData )null );
		}
		else if( object instanceof RefactorMessageData )
		{
			RefactorMessageData messageData = ( RefactorMessageData )object;
			setMessagesData( messageData.getParent() );
			setMessageData( messageData );
		}
	}

	/**
	 * Creates the transformation panel only on the first non-null data and swaps it into the top
	 * slot; a null with no panel yet does nothing.
	 */
	private void setMessagesData( RefactorMessagesData messagesData )
	{
		if( transformationPanel == null && messagesData != null )
		{
			transformationPanel = new MetaModelTransformationPanel( messagesData );
			detailSplitPane.setTopComponent( transformationPanel );
		}
		else if( transformationPanel != null )
		{
			transformationPanel.setMessageParent( messagesData );
		}
	}

	private void setMessageData( RefactorMessageData messageData )
	{
		if( messagePanel != null )
		{
			messagePanel.setMessage( messageData );
		}
	}
}
