/*
 * A variant of the hint panel whose action button runs the add-assertion action for the shown
 * model item and then hides the hint.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.teststeps.actions.AddAssertionAction;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.welvitro.ready.util.RoundedButton;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class TestRequestHintComponent extends RequestHintComponent
{
	public TestRequestHintComponent( ModelItem modelItem )
	{
		super( modelItem );
	}

	@Override
	protected JComponent buildActionComponent()
	{

		ModelItem modelItem = getModelItem();
		// The button is returned without the centring wrapper. A model item that is not Assertable
		// gets no action component.
		if( modelItem instanceof Assertable )
		{
			RoundedButton closeHintButton = new RoundedButton( new AddAssertionAndCloseHintAction(
					( Assertable )modelItem ) );
			closeHintButton.setBackground( BACKGROUND_COLOR );
			closeHintButton.setFont( closeHintButton.getFont().deriveFont( 12f ) );
			return closeHintButton;
		}
		return null;
	}

	private class AddAssertionAndCloseHintAction extends AddAssertionAction
	{

		public AddAssertionAndCloseHintAction( Assertable assertable )
		{
			super( assertable );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			// Hides the panel only after the inherited assertion action has run.
			super.actionPerformed( e );
			closeHint();
		}

	}

}
