package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;

import javax.xml.namespace.QName;

/**
 * A report template exposed as a property, with name, value, scope and path, backed by an
 * XmlTemplatesTypeConfig entry.
 */
public interface XmlTemplateInterface {

	/***
	 * Method to set the name for the template property
	 * 
	 * @param name
	 */
	public void setName(String name);

	/***
	 * 
	 * Method to get the template property name
	 * 
	 * @return The property name
	 */
	public String getName();

	/***
	 * Method to get the type
	 */
	public QName getType();

	/***
	 * 
	 * Method to get the value contained by the template property
	 */
	public String getValue();

	/***
	 * Method to set the string value for that property.
	 * 
	 * @param value
	 */
	public void setValue(String value);

	/**
	 * 
	 * Method to get the scope of the parameter
	 * 
	 */

	public ScopeTypeConfig.Enum getScope();

	/**
	 * Counterpart of getScope.
	 */
	public void setScope(ScopeTypeConfig.Enum scope);

	/**
	 * 
	 * Method to change the config of the xml template
	 * 
	 * @param newConfig
	 * 
	 */

	public void setConfig(XmlTemplatesTypeConfig newConfig);

	/***
	 * 
	 * Method to set the path of the property
	 * 
	 * @param path
	 */

	public void setPath(String path);

	/***
	 * 
	 * Method to get the path of the property
	 * 
	 */

	public String getPath();

	/**
	 * Counterpart of setConfig.
	 */
	public XmlTemplatesTypeConfig getConfig();

}
