package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * The base of the coverage inspectors of message editors: shows the default message of the operation with what the
 * message in the editor covers of it, and the covered fraction in its title. It counts while it is shown; changes
 * made meanwhile are counted a moment later, once.
 */
public abstract class CoverageInspector extends AbstractXmlInspector implements PropertyChangeListener
{
	private static final int UPDATE_DELAY = 500;

	private final CoverageConfig config;
	private final JCoverageEditTextArea textArea = new JCoverageEditTextArea();
	private final JScrollPane scrollPane = new JScrollPane( textArea );
	private final Timer updateTimer;

	protected CoverageInspector( ModelItem modelItem )
	{
		super( "Coverage: ?", "The coverage of the message by the WSDL operation's default message", true,
				CoverageInspectorFactory.INSPECTOR_ID );
		config = new CoverageConfig( modelItem );

		updateTimer = new Timer( UPDATE_DELAY, new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				update();
			}
		} );
		updateTimer.setRepeats( false );

		scrollPane.addHierarchyListener( new HierarchyListener()
		{
			public void hierarchyChanged( HierarchyEvent e )
			{
				if( ( e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED ) != 0 && scrollPane.isShowing() )
					delayedUpdate();
			}
		} );
	}

	public JComponent getComponent()
	{
		return scrollPane;
	}

	protected CoverageConfig getConfig()
	{
		return config;
	}

	/**
	 * The inspector is shown: its coverage is counted.
	 */
	protected boolean isActive()
	{
		return scrollPane.isShowing();
	}

	protected void delayedUpdate()
	{
		updateTimer.restart();
	}

	/**
	 * Counts the coverage of the message now.
	 */
	protected abstract void update();

	protected void setTextAndCoverage( String text, Coverage coverage )
	{
		textArea.setText( text == null ? "" : text );
		textArea.setCaretPosition( 0 );
		textArea.setCoverage( coverage );
	}

	JCoverageEditTextArea getTextArea()
	{
		return textArea;
	}

	@Override
	public void release()
	{
		updateTimer.stop();
		super.release();
	}
}
