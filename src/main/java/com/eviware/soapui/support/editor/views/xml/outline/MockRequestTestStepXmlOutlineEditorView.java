/*
 * Outline editor view for the request of a mock response test step, with a popup for adding XPath
 * assertions and for transferring values into other steps' properties. The assertion submenu is
 * filled the first time the popup shows. The "Transfer to..." submenu is rebuilt on every showing
 * from the test case's current steps and their writable properties. Each transfer entry is an
 * action that may first create a Properties step and a target property by prompting. It then asks
 * the shared transfer-from action to create the transfer and, on success, refreshes the document.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathCountAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathExistenceAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathRegExContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferFromPropertyAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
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
public class MockRequestTestStepXmlOutlineEditorView extends XmlOutlineEditorView
{
	/**
	 * The mock response step being edited; it is handed to every assertion and transfer action
	 * built below.
	 */
	private final WsdlMockResponseTestStep testStep;
	private JMenu assertionMenu;
	private TransferFromPropertyAction transferFromAction;

	public MockRequestTestStepXmlOutlineEditorView( XmlEditor editor, WsdlMockResponseTestStep testStep )
	{
		super( editor, null );
		this.testStep = testStep;
	}

	@Override
	public TestProperty getMessageProperty()
	{
		// Reads the "Request" property of the step's underlying test step.
		return testStep.getTestStep().getProperty( "Request" );
	}

	@Override
	protected void addPopupMenuTo( AbstractOutlineTreeTable outlineTable )
	{
		JPopupMenu rootMenu = new JPopupMenu();
		assertionMenu = new JMenu( "Add Assertion..." );
		// Placeholder at index 0 that each showing replaces; the assertion menu goes to index 1 so
		// it stays after it.
		rootMenu.add( new JMenu( "Transfer to..." ) );
		rootMenu.add( assertionMenu, 1 );

		rootMenu.addPopupMenuListener( new ResponsePopupMenuListener() );

		outlineTable.setComponentPopupMenu( rootMenu );
	}

	public class ResponsePopupMenuListener implements PopupMenuListener
	{

		public void popupMenuCanceled( PopupMenuEvent e )
		{
		}

		public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
		{
		}

		public void popupMenuWillBecomeVisible( PopupMenuEvent e )
		{
			// Created on the first showing and then reused. The invokers below read its selected
			// node and create transfers through it, and they are only reachable from this popup.
			if( transferFromAction == null )
			{
				transferFromAction = new TransferFromPropertyAction( testStep, MockRequestTestStepXmlOutlineEditorView.this );
			}

			// Filled only once, since these entries do not depend on which steps the test case
			// holds.
			if( assertionMenu.getMenuComponentCount() == 0 )
			{
				assertionMenu.add( new AddXPathContentAssertionAction( testStep, MockRequestTestStepXmlOutlineEditorView.this ) );
				assertionMenu.add( new AddXPathCountAssertionAction( testStep, MockRequestTestStepXmlOutlineEditorView.this ) );
				assertionMenu.add( new AddXPathExistenceAssertionAction( testStep, MockRequestTestStepXmlOutlineEditorView.this ) );
				assertionMenu.add( new AddXPathRegExContentAssertionAction( testStep, MockRequestTestStepXmlOutlineEditorView.this ) );
			}

			ScrollableMenu transferTo = new ScrollableMenu( "Transfer to..." );
			WsdlTestCase testCase = testStep.getTestCase();
			// One submenu per other step; the label uses a one-based index, so the third step
			// named "Props" appears as "Step 3: [Props]".
			for( int c = 0; c < testCase.getTestStepCount(); c++ )
			{
				WsdlTestStep testStep = testCase.getTestStepAt( c );
				// Skips the step being edited, so its own properties are never offered as targets.
				if( testStep == MockRequestTestStepXmlOutlineEditorView.this.testStep.getTestStep() )
					continue;

				ScrollableMenu targetMenu = new ScrollableMenu( "Step " + ( c + 1 ) + ": [" + testStep.getName() + "]" );
				for( String property : testStep.getPropertyNames() )
				{
					if( !testStep.getProperty( property ).isReadOnly() )
						targetMenu.add( new TransferToPropertyActionInvoker( testStep, property ) );
				}

				if( testStep instanceof WsdlPropertiesTestStep )
				{
					// Properties steps also get a "Create new..." header that creates the target
					// property before transferring.
					targetMenu.addHeader( new TransferToPropertyActionInvoker( testStep ) );
				}

				// A step with no writable properties that is not a Properties step gets no
				// submenu.
				if( targetMenu.getMenuComponentCount() > 0 )
					transferTo.add( targetMenu );
			}

			transferTo.addHeader( new TransferToPropertyActionInvoker() );
			transferTo.addHeader( transferFromAction );

			final JPopupMenu source = ( JPopupMenu )e.getSource();
			// Swaps the stale "Transfer to..." menu at index 0 for the freshly built one, leaving
			// the assertion menu at index 1.
			source.remove( 0 );
			source.insert( transferTo, 0 );
		}
	}

	/**
	 * The constructor used sets the behaviour. With a step and a property it transfers into that
	 * property. With only a step it first prompts for a new property. With neither it first
	 * creates a new Properties step.
	 */
	public class TransferToPropertyActionInvoker extends AbstractAction
	{
		private WsdlTestStep testStep;
		private String property;

		public TransferToPropertyActionInvoker( WsdlTestStep selectedTestStep, String propertyName )
		{
			super( "Property [" + propertyName + "]" );
			this.testStep = selectedTestStep;
			this.property = propertyName;
		}

		public TransferToPropertyActionInvoker( WsdlTestStep selectedTestStep )
		{
			super( "Create new..." );
			this.testStep = selectedTestStep;
		}

		public TransferToPropertyActionInvoker()
		{
			super( "Add Properties Step..." );
		}

		public void actionPerformed( ActionEvent e )
		{
			boolean createdStep = false;
			WsdlTestCase testCase = MockRequestTestStepXmlOutlineEditorView.this.testStep.getTestCase();
			// No step given: propose the first free "Properties N" name (for example "Properties
			// 3" when 1 and 2 exist), then prompt until the name is unused or the user cancels.
			if( testStep == null )
			{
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

				createdStep = true;
				// createdStep lets a later cancel remove this freshly added step again.
				testStep = testCase.addTestStep( "properties", name );
			}

			if( property == null && testStep instanceof WsdlPropertiesTestStep )
			{
				WsdlPropertiesTestStep propertiesTestStep = ( WsdlPropertiesTestStep )testStep;
				// Suggests the selected node's name as the new property name when the step has no
				// property of that name yet.
				OutlineTreeNode<?> selected = transferFromAction.getSelectedNode();
				if( selected != null && propertiesTestStep.getProperty( selected.getNodeName() ) == null )
					property = selected.getNodeName();

				property = UISupport.prompt( "Specify name of target property to create", "Create target property",
						property );
				while( property != null && propertiesTestStep.getProperty( property ) != null )
				{
					property = UISupport.prompt( "Name is taken, specify unique name of target property to create",
							"Create target property", property );
				}

				// Cancelling the property prompt aborts, and a step created above is removed so no
				// half-made step is left behind.
				if( property == null )
				{
					if( createdStep )
						testCase.removeTestStep( testStep );

					return;
				}
			}

			// The document is refreshed only when the transfer was actually created.
			if( transferFromAction.createTransfer( testStep.getName(), property ) )
			{
				updateDocumentContentsFromOutline( null );
			}
		}
	}

}
