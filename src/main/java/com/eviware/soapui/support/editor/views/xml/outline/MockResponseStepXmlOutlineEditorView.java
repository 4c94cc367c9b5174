/*
 * Outline editor view for a mock response test step's response, whose popup offers to transfer
 * values into the response from properties of other steps. The "Transfer from..." submenu is
 * rebuilt on every showing from the test case's current steps and all their properties. Each entry
 * is an action that lazily creates transfer-from and transfer-to actions bound to this view. It
 * may first create a Properties step placed ahead of this step and a new source property, then
 * creates the transfer and, on success, refreshes the document.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferFromPropertyAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferToPropertyAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollableMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@SuppressWarnings( "serial" )
public class MockResponseStepXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final WsdlMockResponseTestStep testStep;

	public MockResponseStepXmlOutlineEditorView( XmlEditor editor, WsdlMockResponseTestStep testStep )
	{
		super( editor, testStep );
		this.testStep = testStep;
	}

	@Override
	public TestProperty getMessageProperty()
	{
		// Reads the "Response" property of the step's underlying test step.
		return testStep.getTestStep().getProperty( "Response" );
	}

	@Override
	protected void buildUI()
	{
		super.buildUI();

		// The popup is attached only when the base build produced an outline table.
		if( getOutlineTable() != null )
		{
			JPopupMenu transferFromMenu = new JPopupMenu( "Transfer from" );
			// Placeholder at index 0, replaced by a freshly built submenu each time the popup
			// opens.
			transferFromMenu.add( new JMenu( "Transfer from..." ) );
			transferFromMenu.addPopupMenuListener( new RequestPopupMenuListener() );
			getOutlineTable().setComponentPopupMenu( transferFromMenu );
		}
	}

	public class RequestPopupMenuListener implements PopupMenuListener
	{

		public void popupMenuCanceled( PopupMenuEvent e )
		{
		}

		public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
		{
		}

		public void popupMenuWillBecomeVisible( PopupMenuEvent e )
		{
			ScrollableMenu transferFrom = new ScrollableMenu( "Transfer from..." );
			WsdlTestCase testCase = testStep.getTestCase();
			for( int c = 0; c < testCase.getTestStepCount(); c++ )
			{
				WsdlTestStep testStep = testCase.getTestStepAt( c );
				// Skips the edited step object itself when listing sources.
				if( testStep == MockResponseStepXmlOutlineEditorView.this.testStep )
					continue;

				ScrollableMenu sourceMenu = new ScrollableMenu( "Step " + ( c + 1 ) + ": [" + testStep.getName() + "]" );
				// Every property is listed, read-only ones included, because each is only read as
				// a source.
				for( String property : testStep.getPropertyNames() )
				{
					sourceMenu.add( new TransferFromPropertyActionInvoker( testStep, property ) );
				}

				if( testStep instanceof WsdlPropertiesTestStep )
				{
					// Properties steps also get a "Create new..." header that adds a new source
					// property first.
					sourceMenu.addHeader( new TransferFromPropertyActionInvoker( testStep ) );
				}

				if( sourceMenu.getMenuComponentCount() > 0 )
					transferFrom.add( sourceMenu );
			}

			transferFrom.addHeader( new TransferFromPropertyActionInvoker() );
			// A new transfer-to action is built for this header on every showing.
			transferFrom.addHeader( new TransferToPropertyAction( testStep, MockResponseStepXmlOutlineEditorView.this ) );

			final JPopupMenu source = ( JPopupMenu )e.getSource();
			// Swaps the stale submenu at index 0 for the one just built.
			source.remove( 0 );
			source.insert( transferFrom, 0 );
		}
	}

	/**
	 * The constructor used sets the behaviour. With a step and a property it transfers from that
	 * property. With only a step it first creates a new property there. With neither it first
	 * creates a new Properties step.
	 */
	public class TransferFromPropertyActionInvoker extends AbstractAction
	{
		private TransferFromPropertyAction transferFromAction;
		private TransferToPropertyAction transferToAction;
		private WsdlTestStep testStep;
		private String property;

		public TransferFromPropertyActionInvoker( WsdlTestStep selectedTestStep, String propertyName )
		{
			super( "Property [" + propertyName + "]" );
			this.testStep = selectedTestStep;
			this.property = propertyName;
		}

		public TransferFromPropertyActionInvoker( WsdlTestStep selectedTestStep )
		{
			super( "Create new..." );
			this.testStep = selectedTestStep;
		}

		public TransferFromPropertyActionInvoker()
		{
			super( "Add Properties Step..." );
		}

		public void actionPerformed( ActionEvent e )
		{
			// Both actions are built on this entry's first use and kept. The selected node is read
			// from the transfer-from action, while the transfer itself is created through the
			// transfer-to action.
			if( transferFromAction == null )
			{
				transferFromAction = new TransferFromPropertyAction( MockResponseStepXmlOutlineEditorView.this.testStep,
						MockResponseStepXmlOutlineEditorView.this );
				transferToAction = new TransferToPropertyAction( MockResponseStepXmlOutlineEditorView.this.testStep,
						MockResponseStepXmlOutlineEditorView.this );
			}

			boolean createdStep = false;
			WsdlTestCase testCase = MockResponseStepXmlOutlineEditorView.this.testStep.getTestCase();
			if( testStep == null )
			{
				// Proposes the first free "Properties N" name, for example "Properties 3" when 1
				// and 2 exist, then prompts until the name is unused or the user cancels.
				String name = "Properties 1";
				int c = 1;
				while( testCase.getTestStepByName( name ) != null )
				{
					c++;
					name = "Properties " + c;
				}

				name = UISupport.prompt( "Specify name of Properties step to create", "Create Properties Step", name );
				while( name != null && testCase.getTestStepByName( name ) != null )
				{
					name = UISupport.prompt( "Name is taken, specify unique name of Properties Step to create",
							"Create Properties Step", name );
				}

				if( name == null )
					return;

				// Inserts at the edited step's current index, so the new Properties step lands
				// ahead of it.
				testStep = testCase.insertTestStep( "properties", name, testCase
						.getIndexOfTestStep( MockResponseStepXmlOutlineEditorView.this.testStep.getTestStep() ) );
				// A null result means no step was created, and the action ends without a transfer.
				if( testStep != null )
				{
					createdStep = true;
				}
				else
				{
					return;
				}
			}

			if( property == null && testStep instanceof WsdlPropertiesTestStep )
			{
				WsdlPropertiesTestStep propertiesTestStep = ( WsdlPropertiesTestStep )testStep;
				OutlineTreeNode<?> selected = transferFromAction.getSelectedNode();
				if( selected != null && propertiesTestStep.getProperty( selected.getNodeName() ) == null )
					property = selected.getNodeName();

				// Prompts until the name is unused. The accepted name is then added to the
				// Properties step as a new property before the transfer is made.
				property = UISupport.prompt( "Specify name of source property to create", "Create source property",
						property );
				while( property != null && propertiesTestStep.getProperty( property ) != null )
				{
					property = UISupport.prompt( "Name is taken, specify unique name of source property to create",
							"Create source property", property );
				}

				// Cancelling aborts, and a step created above is removed again so nothing
				// half-made is left.
				if( property == null )
				{
					if( createdStep )
						testCase.removeTestStep( testStep );

					return;
				}

				( ( WsdlPropertiesTestStep )testStep ).addProperty( property );
			}

			// The document is refreshed only when the transfer was actually created.
			if( transferToAction.createTransfer( testStep.getName(), property ) )
			{
				updateDocumentContentsFromOutline( null );
			}
		}
	}

}
