// Stand-in for the SoapUI host core: the list of an assertable's assertions under a toolbar; a double-click selects the first error of an assertion.
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

public class AssertionsPanel extends JPanel
{
	private final DefaultListModel<String> assertionLabels = new DefaultListModel<String>();
	private final JList<String> assertionList = new JList<String>( assertionLabels );

	public AssertionsPanel( final Assertable assertable )
	{
		super( new BorderLayout() );
		JXToolBar toolbar = UISupport.createSmallToolbar();
		addToolbarButtons( toolbar );
		add( toolbar, BorderLayout.NORTH );

		for( TestAssertion assertion : assertable.getAssertionList() )
			assertionLabels.addElement( assertion.getLabel() );
		assertionList.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				int ix = assertionList.getSelectedIndex();
				if( e.getClickCount() < 2 || ix < 0 )
					return;
				AssertionError[] errors = assertable.getAssertionAt( ix ).getErrors();
				if( errors != null && errors.length > 0 )
					selectError( errors[0] );
			}
		} );
		add( new JScrollPane( assertionList ), BorderLayout.CENTER );
	}

	/**
	 * Shows where the error is; the stand-in panel has nowhere to show it.
	 */
	protected void selectError( AssertionError error )
	{
	}

	/**
	 * The stand-in panel has no buttons of its own.
	 */
	protected void addToolbarButtons( JXToolBar toolbar )
	{
	}

	/**
	 * Lets go of the assertions shown when the panel is closed.
	 */
	public void release()
	{
		assertionLabels.clear();
	}
}
