/*
 * Holds coverage options for a project, or the global settings when no project is found, and
 * answers per-node questions during coverage calculation: whether a value counts as covered,
 * whether an element is excluded, and which values to check for a multi-valued element. The two
 * counting flags are read from Settings on every call, while excluded names and multi values are
 * parsed into fields when constructed and whenever their setters run. Setters write back to
 * Settings with updatingSettings raised so that set() ignores any call arriving during that write.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.settings.SettingsImpl;
import com.eviware.soapui.impl.wsdl.support.xsd.SettingUtils;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Node;

@AForm( description = "Configure coverage options for the project", name = "Coverage Options", helpUrl = "/features/coverage/options" )
public class CoverageConfig
{
	@AField( name = "Count Empty Values", description = "Count empty values as covered", type = AField.AFieldType.BOOLEAN )
	public final static String COUNT_EMPTY_VALUES = "Count Empty Values";

	@AField( name = "Count ? Values", description = "Count '?' values as covered", type = AField.AFieldType.BOOLEAN )
	public final static String COUNT_GENERATED_VALUES = "Count ? Values";

	@AField( name = "Excluded elements", description = "Elements to exclude in coverage calculation", type = AField.AFieldType.STRINGLIST )
	public final static String EXCLUDED_ELEMENTS = "Excluded elements";

	@AField( name = "Multi values", description = "Elements with multiple values to check", type = AField.AFieldType.STRINGLIST, defaultValue = "day@http://example.com=MON,TUE,WED" )
	public final static String MULTI_VALUES = "Multi values";

	private Settings settings;
	private boolean ignoreFailures = false;
	/**
	 * Parsed form of EXCLUDED_ELEMENTS, updated in place by updateExcludedTypes.
	 */
	private HashSet<QName> excludedTypes = new HashSet<QName>();
	/**
	 * Parsed form of MULTI_VALUES keyed by element or attribute name; empty until a setting is
	 * parsed, which lets the lookups return null early.
	 */
	private Map<QName,String[]> multiValues = Collections.emptyMap();

	/**
	 * Raised while this object writes to settings; volatile so the change is visible across
	 * threads.
	 */
	private volatile boolean updatingSettings = false;


	/**
	 * Uses the project's settings when the model item belongs to one, else the global SoapUI
	 * settings, then loads the cached multi-value and excluded lists from them.
	 */
	public CoverageConfig( ModelItem modelItem )
	{
		Project project = ( modelItem == null ? null : ModelSupport.getModelItemProject( modelItem ) );
		settings = ( project == null ? SoapUI.getSettings() : project.getSettings() );

		updateMultiValues( settings.getString( CoverageConfig.MULTI_VALUES, null ) );
		updateExcludedTypes( settings.getString( CoverageConfig.EXCLUDED_ELEMENTS, null ) );
	}


	/**
	 * Starts with a fresh SettingsImpl and leaves both cached lists empty, without reading any
	 * stored value.
	 */
	public CoverageConfig()
	{
		settings = new SettingsImpl();
	}


	public Settings getSettings()
	{
		return settings;
	}


	/**
	 * Routes a changed setting to its setter and returns true when the id is one of the four
	 * coverage keys, false otherwise. While updatingSettings is raised it returns true at once, so
	 * a call made during this object's own write does nothing further. Boolean values go through
	 * Boolean.parseBoolean, so anything but "true" in any case turns the option off.
	 */
	public boolean set( String settingId, String value )
	{
		if( updatingSettings )
			return true;

		if( COUNT_EMPTY_VALUES.equals( settingId ) )
		{
			setEmptyValuesCovered( Boolean.parseBoolean( value ) );
			return true;
		}
		else if( COUNT_GENERATED_VALUES.equals( settingId ) )
		{
			setGeneratedValuesCovered( Boolean.parseBoolean( value ) );
			return true;
		}
		else if( EXCLUDED_ELEMENTS.equals( settingId ) )
		{
			setExcludedTypes( value );
			return true;
		}
		else if( MULTI_VALUES.equals( settingId ) )
		{
			setMultiValues( value );
			return true;
		}

		return false;
	}


	public boolean isIgnoreFailures()
	{
		return ignoreFailures;
	}


	public void setIgnoreFailures( boolean ignoreFailures )
	{
		if( ignoreFailures == isIgnoreFailures() )
			return;

		this.ignoreFailures = ignoreFailures;
	}


	/**
	 * Read from settings on each call rather than cached, so it follows changes made elsewhere.
	 */
	public boolean isGeneratedValuesCovered()
	{
		return settings.getBoolean( COUNT_GENERATED_VALUES );
	}


	/**
	 * Skips the write when unchanged; the flag is reset in finally so an exception from settings
	 * does not leave set() disabled.
	 */
	public void setGeneratedValuesCovered( boolean generatedValuesCovered )
	{
		if( generatedValuesCovered == isGeneratedValuesCovered() )
			return;

		updatingSettings = true;
		try
		{
			settings.setBoolean( COUNT_GENERATED_VALUES, generatedValuesCovered );
		}
		finally
		{
			updatingSettings = false;
		}
	}


	public boolean isEmptyValuesCovered()
	{
		return settings.getBoolean( COUNT_EMPTY_VALUES );
	}


	public void setEmptyValuesCovered( boolean emptyValuesCovered )
	{
		if( emptyValuesCovered == isEmptyValuesCovered() )
			return;

		updatingSettings = true;
		try
		{
			settings.setBoolean( COUNT_EMPTY_VALUES, emptyValuesCovered );
		}
		finally
		{
			updatingSettings = false;
		}
	}


	/**
	 * Non-blank values count unless they are exactly "?", which counts only with
	 * COUNT_GENERATED_VALUES; null or whitespace-only values count only with COUNT_EMPTY_VALUES.
	 * For example "abc" is covered, "?" depends on the flag, and " ? " is covered because only an
	 * exact "?" is treated as generated.
	 */
	public boolean valueIsCovered( String contentValue )
	{
		if( contentValue != null && ! contentValue.trim().equals( "" ) )
			return contentValue.equals( "?" ) ? isGeneratedValuesCovered() : true;

		return isEmptyValuesCovered();
	}


	/**
	 * Refreshes the parsed set before storing the raw string, both while the flag is raised.
	 */
	public void setExcludedTypes( String value )
	{
		updatingSettings = true;
		try
		{
			updateExcludedTypes( value );
			settings.setString( EXCLUDED_ELEMENTS, value );
		}
		finally
		{
			updatingSettings = false;
		}
	}


	/**
	 * Clears and refills the same set rather than replacing it.
	 */
	private void updateExcludedTypes( String string )
	{
		Collection<QName> list = SettingUtils.string2QNames( string );
		excludedTypes.clear();
		excludedTypes.addAll( list );
	}


	public String getExcludedTypes()
	{
		return settings.getString( EXCLUDED_ELEMENTS, null );
	}


	public boolean isExcludedType( QName name )
	{
		return excludedTypes.contains( name );
	}


	/**
	 * A node without a local name is never excluded; otherwise its namespace and local name form
	 * the lookup key.
	 */
	public boolean isExcludedType( Node node )
	{
		if( node.getLocalName() == null )
			return false;

		return isExcludedType( new QName( node.getNamespaceURI(), node.getLocalName() ) );
	}


	public void setMultiValues( String value )
	{
		updatingSettings = true;
		try
		{
			updateMultiValues( value );
			settings.setString( MULTI_VALUES, value );
		}
		finally
		{
			updatingSettings = false;
		}
	}


	/**
	 * Replaces the map object, so a map returned earlier by getMultiValuesMap keeps the old
	 * entries.
	 */
	private void updateMultiValues( String string )
	{
		multiValues = SettingUtils.string2QNameValues( string );
	}


	public String getMultiValues()
	{
		return settings.getString( MULTI_VALUES, null );
	}


	public Map<QName, String[]> getMultiValuesMap()
	{
		return multiValues;
	}


	String[] getMultiValuesFor( QName qName )
	{
		return multiValues.get( qName );
	}


	/**
	 * Only element and attribute nodes are looked up; other node types and an empty configuration
	 * give null.
	 */
	String[] getMultiValuesFor( Node node )
	{
		if( multiValues.isEmpty() )
			return null;

		if( node.getNodeType() == Node.ELEMENT_NODE || node.getNodeType() == Node.ATTRIBUTE_NODE )
			return getMultiValuesFor( new QName( node.getNamespaceURI(), node.getLocalName() ) );

		return null;
	}


	/**
	 * The values checked for an element or attribute (see {@link #MULTI_VALUES}), or null when it has none.
	 */
	String[] getValueConfig( Node node )
	{
		return getMultiValuesFor( node );
	}


	/**
	 * The string becomes a QName with only a local part, so it matches entries stored without a
	 * namespace.
	 */
	String[] getMultiValuesFor( String qNameString )
	{
		if( multiValues.isEmpty() )
			return null;

		return getMultiValuesFor( new QName( qNameString ) );
	}
}
