// Stand-in for the SoapUI host core: a modal dialog with a description, a content area and OK/Cancel buttons.
package com.eviware.soapui.impl.wsdl.actions.project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.support.components.JButtonBar;

public abstract class SimpleDialog extends JDialog
{
	private final String description;
	private final String helpUrl;
	private final boolean okAndCancel;
	private boolean built;
	protected JButtonBar buttons;

	public SimpleDialog( String title, String description, String helpUrl, boolean okAndCancel, boolean resizable )
	{
		setTitle( title );
		setModal( true );
		setResizable( resizable );
		this.description = description;
		this.helpUrl = helpUrl;
		this.okAndCancel = okAndCancel;
	}

	public SimpleDialog( String title, String description, String helpUrl, boolean okAndCancel )
	{
		this( title, description, helpUrl, okAndCancel, true );
	}

	public SimpleDialog( String title, String description, String helpUrl )
	{
		this( title, description, helpUrl, true, true );
	}

	protected abstract Component buildContent();

	protected abstract boolean handleOk();

	/**
	 * @return true if the dialog may close; Cancel then hides it
	 */
	protected boolean handleCancel()
	{
		return true;
	}

	/**
	 * A hook for subclasses to change the buttons once they are built.
	 */
	protected void modifyButtons()
	{
	}

	@Override
	public void setVisible( boolean visible )
	{
		if( visible && !built )
		{
			buildUI();
			built = true;
		}
		if( visible )
			beforeShow();
		super.setVisible( visible );
		if( !visible )
			afterHide();
	}

	/**
	 * A hook for subclasses, called before the dialog is shown.
	 */
	protected void beforeShow()
	{
	}

	/**
	 * A hook for subclasses, called after the dialog is hidden.
	 */
	protected void afterHide()
	{
	}

	private void buildUI()
	{
		JLabel descriptionLabel = new JLabel( description );
		descriptionLabel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		getContentPane().add( descriptionLabel, BorderLayout.NORTH );
		// a content that could not be built (e.g. refused for want of a licence) leaves the area empty
		Component content = buildContent();
		if( content != null )
			getContentPane().add( content, BorderLayout.CENTER );

		buttons = new JButtonBar();
		if( helpUrl != null )
			buttons.add( new JButton( new ShowOnlineHelpAction( helpUrl ) ) );
		JButton okButton = new JButton( new AbstractAction( "OK" )
		{
			public void actionPerformed( ActionEvent e )
			{
				if( handleOk() )
					setVisible( false );
			}
		} );
		buttons.add( okButton );
		if( okAndCancel )
		{
			buttons.add( new JButton( new AbstractAction( "Cancel" )
			{
				public void actionPerformed( ActionEvent e )
				{
					if( handleCancel() )
						setVisible( false );
				}
			} ) );
		}
		modifyButtons();
		getRootPane().setDefaultButton( okButton );
		getContentPane().add( buttons, BorderLayout.SOUTH );
		pack();
		setLocationRelativeTo( getOwner() );
	}
}
