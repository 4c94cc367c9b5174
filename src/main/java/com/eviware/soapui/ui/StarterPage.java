package com.eviware.soapui.ui;

import java.net.URL;
import java.util.Map;

/**
 * The page a module shows on its desktop when nothing else is open: a title and the address of its content, with a
 * backup address for when the first cannot be reached. Built by {@link AStarterPage}.
 */
public class StarterPage
{
	private final String title;
	private final String description;
	private final URL url;
	private final String moduleId;
	private final Map<String, Object> javaScriptHandlers;
	private final URL backupUrl;

	public StarterPage( String title, String description, URL url, String moduleId,
			Map<String, Object> javaScriptHandlers, URL backupUrl )
	{
		this.title = title;
		this.description = description;
		this.url = url;
		this.moduleId = moduleId;
		this.javaScriptHandlers = javaScriptHandlers;
		this.backupUrl = backupUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public URL getUrl()
	{
		return url;
	}

	public URL getBackupUrl()
	{
		return backupUrl;
	}

	/**
	 * The objects the page's scripts call, by the name the page knows them under.
	 */
	public Map<String, Object> getJavaScriptHandlers()
	{
		return javaScriptHandlers;
	}
}
