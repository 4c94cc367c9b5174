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
	private final JComponent callToActionComponent;
	private boolean contentPanelDisplayed;

	public CallToActionPanelHelper( String text, JComponent callToActionComponent, JComponent contentPanel )
	{
		this.callToActionComponent = callToActionComponent;
		JPanel callToActionPanel = new JPanel( new BorderLayout() );
		callToActionPanel.add( new JLabel( text, SwingConstants.CENTER ), BorderLayout.NORTH );
		callToActionPanel.add( callToActionComponent, BorderLayout.CENTER );

		component = new JPanel( layout );
		component.add( callToActionPanel, CALL_TO_ACTION );
		component.add( contentPanel, CONTENT );
	}

	/**
	 * A call to action that only tells what to do: the text and a description below it
	 */
	public CallToActionPanelHelper( String text, String description, JComponent contentPanel )
	{
		this( text, new JLabel( description, SwingConstants.CENTER ), contentPanel );
	}

	public JComponent getComponent()
	{
		return component;
	}

	public void showContentPanel( boolean show )
	{
		contentPanelDisplayed = show;
		layout.show( component, show ? CONTENT : CALL_TO_ACTION );
	}

	public boolean isContentPanelDisplayed()
	{
		return contentPanelDisplayed;
	}

	/**
	 * The component of the call to action, where a walkthrough points to.
	 */
	public JComponent getWalkthroughComponent()
	{
		return callToActionComponent;
	}
}
