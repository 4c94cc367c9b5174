package com.eviware.soapui.impl;

import com.welvitro.ready.core.event.ReadyApiMessage;

/**
 * Posted on the event bus for the status bar: a text to show, a change of its progress bar, or the navigator's new
 * width (the status bar lines up with the navigator).
 */
public class StatusBarMessage implements ReadyApiMessage
{
	public enum MessageEvent
	{
		CLEAR_STATUS_BAR, START_PROGRESS_BAR, STOP_PROGRESS_BAR
	}

	private final MessageEvent event;
	private final String text;
	private final int navigatorWidth;

	public StatusBarMessage( MessageEvent event, String text )
	{
		this.event = event;
		this.text = text;
		this.navigatorWidth = -1;
	}

	public StatusBarMessage( MessageEvent event )
	{
		this( event, null );
	}

	/**
	 * @param navigatorWidth the navigator's width, -1 when no navigator is shown
	 */
	public StatusBarMessage( int navigatorWidth )
	{
		this.event = null;
		this.text = null;
		this.navigatorWidth = navigatorWidth;
	}

	public MessageEvent getEvent()
	{
		return event;
	}

	public String getText()
	{
		return text;
	}

	public int getNavigatorWidth()
	{
		return navigatorWidth;
	}
}
