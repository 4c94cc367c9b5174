// Stand-in for the SoapUI host core: shows where a debugged script stopped (its stack frames), or how its run ended.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.support.UISupport;
import com.sun.jdi.StackFrame;

public class StackInfoPanel extends JPanel
{
	private final DefaultListModel<String> lines = new DefaultListModel<String>();

	public StackInfoPanel()
	{
		super( new BorderLayout() );
		add( new JScrollPane( new JList<String>( lines ) ), BorderLayout.CENTER );
	}

	public void updateStackInfo( final List<StackFrame> stackFrames )
	{
		UISupport.invokeAndWaitIfNotInEDT( new Runnable()
		{
			public void run()
			{
				lines.clear();
				for( StackFrame frame : stackFrames )
					lines.addElement( String.valueOf( frame.location() ) );
			}
		} );
	}

	public void updateStackInfo( final WsdlTestStepResult result )
	{
		UISupport.invokeAndWaitIfNotInEDT( new Runnable()
		{
			public void run()
			{
				lines.clear();
				if( result == null )
					return;
				lines.addElement( "Status: " + result.getStatus() );
				for( String message : result.getMessages() )
					lines.addElement( message );
			}
		} );
	}
}
