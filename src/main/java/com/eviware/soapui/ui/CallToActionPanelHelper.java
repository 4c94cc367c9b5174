package com.eviware.soapui.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows a call to action (a text and the components that start the job) in place of a content panel until there is
 * content to show.
 */
public class CallToActionPanelHelper
{
	private static final String CALL_TO_ACTION = "callToAction";
	private static final String CONTENT = "content";

	private final JPanel component;
	private final CardLayout layout = new CardLayout();

	public CallToActionPanelHelper( String text, JComponent callToActionComponent, JComponent contentPanel )
	{
		JPanel callToActionPanel = new JPanel( new BorderLayout() );
		callToActionPanel.add( new JLabel( text, SwingConstants.CENTER ), BorderLayout.NORTH );
		callToActionPanel.add( callToActionComponent, BorderLayout.CENTER );

		component = new JPanel( layout );
		component.add( callToActionPanel, CALL_TO_ACTION );
		component.add( contentPanel, CONTENT );
	}

	public JComponent getComponent()
	{
		return component;
	}

	public void showContentPanel( boolean show )
	{
		layout.show( component, show ? CONTENT : CALL_TO_ACTION );
	}
}
