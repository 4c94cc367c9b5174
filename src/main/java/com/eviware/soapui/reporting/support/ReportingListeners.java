package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;

/**
 * Told of the changes to a project's report templates, report properties and xml templates.
 */
public interface ReportingListeners
{
	public void reportPropertyAdded( PropertiesTypeConfig property );

	public void reportPropertyRemoved( PropertiesTypeConfig property );

	public void reportPropertyUpdated( PropertiesTypeConfig property );

	public void reportTemplateAdded( ReportTemplate reportTemplate );

	public void reportTemplateRemoved( ReportTemplate reportTemplate );

	public void reportTemplateUpdated( ReportTemplate reportTemplate );

	public void xmlTemplateAdded( XmlTemplatesTypeConfig template );

	public void xmlTemplateRemoved( XmlTemplatesTypeConfig template );

	public void xmlTemplateUpdated( XmlTemplatesTypeConfig template );
}
