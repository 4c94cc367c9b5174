package com.eviware.soapui.ui;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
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
	private final JPanel callToActionPanel;
	private boolean contentPanelDisplayed;

	public CallToActionPanelHelper( String text, JComponent callToActionComponent, Component contentPanel )
	{
		this.callToActionComponent = callToActionComponent;
		callToActionPanel = new JPanel( new BorderLayout() );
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

	/**
	 * A call to action with a button that performs the action
	 */
	public CallToActionPanelHelper( String text, Action action, String buttonText, JComponent contentPanel )
	{
		this( text, buttonPanel( action, buttonText ), contentPanel );
	}

	private static JComponent buttonPanel( Action action, String buttonText )
	{
		JButton button = new JButton( action );
		button.setText( buttonText );
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		panel.add( button );
		return panel;
	}

	/**
	 * Adds a link to the help page below the call to action.
	 */
	public void addHelpLink( String helpUrl, String text )
	{
		callToActionPanel.add( UISupport.createLabelLink( helpUrl, text ), BorderLayout.SOUTH );
	}

	public JPanel getComponent()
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
