/*
 * Turns a project description into a small HTML fragment with a bold "Project description"
 * heading, or into an empty string when there is nothing to show.
 */
package com.eviware.soapui.ui.support;

import org.apache.commons.lang3.StringUtils;

public class ProjectDescriptionStarterPageUtil
{
	private ProjectDescriptionStarterPageUtil()
	{}

	public static String emptyOrDescriptionWithTitle( String description )
	{
		// isBlank covers null, "" and whitespace-only input, so "   " yields ""; "Demo" yields the
		// heading paragraph followed by a paragraph containing Demo.
		return StringUtils.isBlank( description ) ? "" : new StringBuilder().//
				append( "<p style=\"margin-bottom:5px\"><b>Project description</b></p>" ).//
				append( "<p style=\"margin-top:5px\">" ).//
				append( description ).//
				append( "</p>" ).//
				toString();
	}
}
