package com.eviware.soapui.ui.readydialog.wizardpanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.ui.WizardDialog;

/**
 * The new-project wizard's "existing API" step offers the workspace's APIs that have operations.
 */
public class ExistingAPIPanelTest
{
	private final Workspace previous = SoapUI.getWorkspace();
	private WizardDialog wizard;

	@After
	public void tearDown()
	{
		if( wizard != null )
			wizard.dispose();
		SoapUI.setWorkspace( previous );
	}

	@Test
	public void offersOnlyApisWithOperationsAndHandsOnTheChosenOnesOperations()
	{
		WorkspaceImpl workspace = new WorkspaceImpl( "Workspace" );
		SoapUI.setWorkspace( workspace );
		RestService shop = ( RestService )workspace.createProject( "Shop" ).addNewInterface( "Shop API", RestService.TYPE );
		shop.addNewResource( "orders", "/orders" );
		workspace.createProject( "Empty" ).addNewInterface( "No operations", RestService.TYPE );

		ExistingAPIPanel panel = new ExistingAPIPanel();
		wizard = new WizardDialog( "New project" );
		wizard.addStep( panel );
		JTree tree = findTree( panel );
		assertEquals( 2, tree.getRowCount() );
		assertEquals( "Shop", tree.getPathForRow( 0 ).getLastPathComponent().toString() );
		assertEquals( "Shop API", tree.getPathForRow( 1 ).getLastPathComponent().toString() );
		assertFalse( panel.isReadyToProceed() );

		tree.setSelectionRow( 0 );
		assertFalse( panel.isReadyToProceed() );
		tree.setSelectionRow( 1 );
		assertTrue( panel.isReadyToProceed() );
		wizard.next();
		assertTrue( wizard.isFinished() );
		assertEquals( shop.getOperationList(), wizard.getContext().get( "Resources" ) );
	}

	private static JTree findTree( Container container )
	{
		for( Component component : container.getComponents() )
		{
			if( component instanceof JTree )
				return ( JTree )component;
			if( component instanceof Container )
			{
				JTree tree = findTree( ( Container )component );
				if( tree != null )
					return tree;
			}
		}
		return null;
	}
}
