// Stand-in for the SoapUI host core: the action that asks for an assertion type and adds it to an assertable.
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;

public class AddAssertionAction extends AbstractAction
{
	private final Assertable assertable;

	public AddAssertionAction( Assertable assertable )
	{
		super( "Add Assertion" );
		this.assertable = assertable;
		putValue( Action.SHORT_DESCRIPTION, "Adds an assertion to this item" );
		putValue( Action.SMALL_ICON, UISupport.createImageIcon( "/add_assertion.gif" ) );
	}

	/**
	 * Offers the registered assertions that can check the assertable and adds the one picked.
	 */
	public void actionPerformed( ActionEvent e )
	{
		List<String> labels = new ArrayList<String>();
		for( AbstractTestAssertionFactory factory : TestAssertionRegistry.getInstance().getFactories() )
		{
			if( factory.canAssert( assertable ) )
				labels.add( factory.getAssertionLabel() );
		}
		if( labels.isEmpty() )
		{
			UISupport.showErrorMessage( "No assertions can be added to this item" );
			return;
		}

		Object selection = UISupport.prompt( "Select assertion to add", "Add Assertion", labels.toArray(), labels.get( 0 ) );
		if( selection != null )
			assertable.addAssertion( selection.toString() );
	}
}
