package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Keeps the report-scoped expansions (${#Report#name}) of a report template as they are, so that the report
 * engine fills them when the report is made, rather than the property expansion emptying them.
 */
public class ReportTemplateExpansionResolver implements PropertyResolver
{
	public static final String REPORT_REFERENCE = "#Report#";

	public String resolveProperty( PropertyExpansionContext context, String name, boolean globalOverride )
	{
		if( name == null || !name.startsWith( REPORT_REFERENCE ) )
			return null;

		return "${" + name + "}";
	}
}
