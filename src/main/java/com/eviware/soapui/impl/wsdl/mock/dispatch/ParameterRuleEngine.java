package com.eviware.soapui.impl.wsdl.mock.dispatch;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered parameter dispatch rules of a mock operation.
 */
public class ParameterRuleEngine
{
	private final ParameterDispatcherContext context;
	private final List<ParameterDispatcherRule> rules = new ArrayList<ParameterDispatcherRule>();

	public ParameterRuleEngine( ParameterDispatcherContext context )
	{
		this.context = context;
	}

	public List<ParameterDispatcherRule> getRuleList()
	{
		return rules;
	}

	public ParameterDispatcherRule addRule( String ruleName )
	{
		ParameterDispatcherRule rule = new ParameterDispatcherRule( ruleName, context );
		rules.add( rule );
		return rule;
	}

	public void removeRule( ParameterRule rule )
	{
		rules.remove( rule );
	}

	/**
	 * Moves the rule at position from to position to; positions outside the list are ignored.
	 */
	public void reorderRulePosition( int from, int to )
	{
		if( from < 0 || to < 0 || from >= rules.size() || to >= rules.size() )
			return;
		rules.add( to, rules.remove( from ) );
	}
}
