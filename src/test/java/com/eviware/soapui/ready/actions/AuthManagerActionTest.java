package com.eviware.soapui.ready.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.google.inject.Guice;
import com.welvitro.ready.license.LicenseInitializerModule;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

/**
 * The auth manager is a licensed feature: without a licence its tabs offer to enter one instead of the auth panels.
 */
public class AuthManagerActionTest
{
	@Test
	public void withoutLicenceTheTabsOfferToEnterOne()
	{
		AuthManagerAction action = Guice.createInjector( new LicenseInitializerModule() ).getInstance(
				AuthManagerAction.class );
		AuthManagerAction.AuthManagerDialog dialog = action.new AuthManagerDialog( new WsdlProjectPro(), null );

		JTabbedPane tabs = ( JTabbedPane )find( dialog, JTabbedPane.class );
		assertEquals( 2, tabs.getTabCount() );
		for( int c = 0; c < tabs.getTabCount(); c++ )
		{
			assertTrue( tabs.getComponentAt( c ) instanceof JButton );
			assertSame( EnterMissingLicenseAction.getInstance(), ( ( JButton )tabs.getComponentAt( c ) ).getAction() );
		}
		action.release();
	}

	@Test
	public void withoutLicenceTheDialogOpensWithAProfileAndHolderToSelect()
	{
		AuthManagerAction action = Guice.createInjector( new LicenseInitializerModule() ).getInstance(
				AuthManagerAction.class );
		AuthManagerAction.AuthManagerActionParams params = new AuthManagerAction.AuthManagerActionParams();
		params.setTabIdxToOpen( AuthManagerAction.TAB_IDX_AUTH_MANAGER );
		params.setProfileNameToSelect( "Basic" );
		params.setHolderNameToSelect( "Request" );
		AuthManagerAction.AuthManagerDialog dialog = action.new AuthManagerDialog( new WsdlProjectPro(), params );

		JTabbedPane tabs = ( JTabbedPane )find( dialog, JTabbedPane.class );
		assertEquals( AuthManagerAction.TAB_IDX_AUTH_MANAGER, tabs.getSelectedIndex() );
		action.release();
	}

	private static java.awt.Component find( java.awt.Container container, Class<?> type )
	{
		for( java.awt.Component component : container.getComponents() )
		{
			if( type.isInstance( component ) )
				return component;
			if( component instanceof java.awt.Container )
			{
				java.awt.Component found = find( ( java.awt.Container )component, type );
				if( found != null )
					return found;
			}
		}
		return null;
	}
}
