/*
 * Keeps a keyword list and a matching list of keyword types for each handler type, and runs a
 * project's event handlers for one type. invokeHandlers finds the item's project and goes on only
 * for a WsdlProjectPro with handlers of that type. It then adds a Groovy log to the caller's
 * context map and copies that map into a property expansion context, which is used only to judge
 * each handler's target. Enabled handlers whose target matches run in array order, and their
 * results are collected. A handler that throws is logged and skipped.
 */
package com.eviware.soapui.eventhandlers.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.eventhandlers.EventHandlerMetaData;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.eventhandlers.impl.EventHandlersRequestFilter;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

public abstract class AbstractEventHandlerMetaData implements EventHandlerMetaData {
	/**
	 * Messages go to the logger named after EventHandlersRequestFilter, not this class.
	 */
	private final static Logger logger = Logger.getLogger( EventHandlersRequestFilter.class );
	private Map<String, String[]> keywordsByType = new HashMap<String, String[]>();

	/**
	 * Entries line up by index with the arrays in keywordsByType for the same type.
	 */
	private Map<String, String[]> keywordTypesByType = new HashMap<String, String[]>();

	/**
	 * Types come back in HashMap iteration order, which is unspecified.
	 */
	public String[] getHandlerTypes() {
		return keywordsByType.keySet().toArray( new String[keywordsByType.size()] );
	}

	public String[] getKeywords( String type ) {
		return keywordsByType.get( type );
	}

	/**
	 * An unknown type leaves keywords null, so the loop throws a NullPointerException instead of
	 * returning null.
	 */
	public String getKeywordType( String type, String keyword )
	{
		String[] keywords = keywordsByType.get( type );
		String[] kwTypes = keywordTypesByType.get( type );

		for( int c = 0; c < keywords.length; c++ )
		{
			if( keyword.equals( keywords[c] ))
			{
				// With keywords {"a","b"} and types {"x"}, "a" gives "x" but "b" gives null
				// because the types array is shorter.
				return c < kwTypes.length ? kwTypes[c]: null;
			}
		}

		return null;
	}

	/**
	 * Registering a type again replaces both arrays for it.
	 */
	public void addType( String type, String[] keywords, String[] keywordTypes ) {
		this.keywordsByType.put( type, keywords );
		this.keywordTypesByType.put( type, keywordTypes );
	}

	public void invokeHandlers(ModelItem modelItem, StringToObjectMap context, String type) {
		invokeHandlers(modelItem, context, type, false);
	}

    /**
     * With stopOnResult, null results are still added and the loop ends at the first non-null one,
     * so results null then "x" return [null, "x"].
     */
    public Object[] invokeHandlers(ModelItem modelItem, StringToObjectMap context, String type, boolean stopOnResult) {
        List<Object> resultList = new ArrayList<Object>();
        Project project = ModelSupport.getModelItemProject(modelItem);
        if (project == null || !(project instanceof WsdlProjectPro)) {
            return resultList.toArray();
        }

        SoapUIEventHandler[] handlers = ((WsdlProjectPro) project).getEventHandlers(type);
        if (handlers.length == 0) {
            return resultList.toArray();
        }

        // This writes into the caller's map, so scripts get a "log" variable and the caller sees
        // it afterwards.
        context.put("log", SoapUI.ensureGroovyLog());

        DefaultPropertyExpansionContext propertyContext = new DefaultPropertyExpansionContext(modelItem);
        // The expansion context is built once before the loop and is read only by matchesTarget.
        propertyContext.putAll(context);

        for (SoapUIEventHandler handler : handlers) {
            if (!handler.isDisabled() && matchesTarget(handler, modelItem, propertyContext)) {
                try {
                    Object result = handler.invoke(context);
                    resultList.add(result);
                    if (result != null && stopOnResult) {
                        return resultList.toArray();
                    }
                } catch (Throwable e) {
                    logger.error(e);
                    SoapUI.logError(e);
                }
            }
        }
        return resultList.toArray();
    }

	/**
	 * An empty target matches every item. A target starting with "${" whose expansion is "true" or
	 * "false" decides directly. Any other expansion is a regex that must match the whole item
	 * name, so "Test.*" matches "TestCase 1" but not "My TestCase".
	 */
	private boolean matchesTarget(SoapUIEventHandler handler, ModelItem modelItem, PropertyExpansionContext context ) {
		if(  StringUtils.isNullOrEmpty( handler.getTarget() )) {
			return true;
		}

		String expandedTarget = context.expand( handler.getTarget() );
		if( handler.getTarget().startsWith( "${" )) {
			if( expandedTarget.equalsIgnoreCase( "true" ))
				return true;
			else if( expandedTarget.equalsIgnoreCase( "false" ))
				return false;
		}

		try {
			return Pattern.matches( expandedTarget, modelItem.getName() );
		} catch( PatternSyntaxException e ) {
			logger.error( e );
			return false;
		}
	}   
}
