// Stand-in for the SoapUI host core: a panel whose content is shown or hidden with a button in its tool bar.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JCollapsiblePanel extends JPanel
{
	private final JXToolBar toolbar = new JXToolBar();
	private final JButton toggleButton = new JButton( new ToggleAction() );
	private JComponent contentPanel;
	private boolean expanded = true;

	/**
	 * @param title the title shown in the tool bar, or null for none
	 */
	public JCollapsiblePanel( JComponent contentPanel, String title )
	{
		super( new BorderLayout() );
		toolbar.setFloatable( false );
		toolbar.addFixed( toggleButton );
		if( title != null )
			toolbar.addFixed( new JLabel( title ) );
		add( toolbar, BorderLayout.NORTH );
		setContentPanel( contentPanel );
	}

	public JXToolBar getToolbar()
	{
		return toolbar;
	}

	public void setContentPanel( JComponent contentPanel )
	{
		if( this.contentPanel != null )
			remove( this.contentPanel );
		this.contentPanel = contentPanel;
		contentPanel.setVisible( expanded );
		add( contentPanel, BorderLayout.CENTER );
		revalidate();
	}

	public void setExpanded( boolean expanded )
	{
		this.expanded = expanded;
		contentPanel.setVisible( expanded );
		toggleButton.setText( expanded ? "-" : "+" );
		revalidate();
	}

	private class ToggleAction extends AbstractAction
	{
		public ToggleAction()
		{
			super( "-" );
			putValue( SHORT_DESCRIPTION, "Shows or hides the content" );
		}

		public void actionPerformed( ActionEvent e )
		{
			setExpanded( !expanded );
		}
	}
}
