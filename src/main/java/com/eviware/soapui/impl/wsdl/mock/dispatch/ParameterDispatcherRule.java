package com.eviware.soapui.impl.wsdl.mock.dispatch;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A parameter dispatch rule: it holds when every one of its conditions holds (a rule without conditions never holds).
 * A condition compares a query parameter, a header or a path parameter of the request with a value.
 */
public class ParameterDispatcherRule implements ParameterRule
{
	public enum ParameterType
	{
		QUERY, HEADER, PATH
	}

	public static class Condition
	{
		private final ParameterType type;
		private final String name;
		private final String value;

		public Condition( ParameterType type, String name, String value )
		{
			this.type = type;
			this.name = name;
			this.value = value;
		}

		public ParameterType getType()
		{
			return type;
		}

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}
	}

	private final ParameterDispatcherContext context;
	private final List<Condition> conditions = new ArrayList<Condition>();
	private String ruleName;
	private String returnResponseName;

	public ParameterDispatcherRule( String ruleName, ParameterDispatcherContext context )
	{
		this.ruleName = ruleName;
		this.context = context;
	}

	public String getRuleName()
	{
		return ruleName;
	}

	public void setRuleName( String ruleName )
	{
		this.ruleName = ruleName;
	}

	public String getReturnResponseName()
	{
		return returnResponseName;
	}

	public void setReturnResponseName( String returnResponseName )
	{
		this.returnResponseName = returnResponseName;
	}

	/**
	 * The conditions, in order; the list may be changed.
	 */
	public List<Condition> getConditions()
	{
		return conditions;
	}

	public boolean evaluateRule( HttpServletRequest request )
	{
		if( conditions.isEmpty() )
			return false;

		for( Condition condition : conditions )
		{
			if( !condition.getValue().equals( getParameterValue( condition, request ) ) )
				return false;
		}
		return true;
	}

	private String getParameterValue( Condition condition, HttpServletRequest request )
	{
		switch( condition.getType() )
		{
		case QUERY :
			return request.getParameter( condition.getName() );
		case HEADER :
			return request.getHeader( condition.getName() );
		default :
			return getPathParameter( condition.getName(), request.getRequestURI() );
		}
	}

	// the resource path template ends the request path: /service/books/7 for /books/{id}
	private String getPathParameter( String name, String requestPath )
	{
		String template = context.getResourcePath();
		if( template == null || requestPath == null )
			return null;

		String[] templateSegments = template.replaceAll( "^/+|/+$", "" ).split( "/" );
		String[] pathSegments = requestPath.replaceAll( "^/+|/+$", "" ).split( "/" );
		int offset = pathSegments.length - templateSegments.length;
		if( offset < 0 )
			return null;

		for( int c = 0; c < templateSegments.length; c++ )
		{
			if( templateSegments[c].equals( "{" + name + "}" ) )
				return pathSegments[offset + c];
		}
		return null;
	}
}
