package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.ResultContainer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The coverage of a list of named items (e.g. the parameters of a REST method or the status codes of a
 * representation); its text has one line per item.
 */
public class ListCoverage implements Coverage<ModelItem>
{
	private final String name;
	private final ModelItem modelItem;
	private final Type type;
	private final LinkedHashMap<String, CoveredElement> items = new LinkedHashMap<String, CoveredElement>();
	private boolean complete;

	public ListCoverage( String name, ModelItem modelItem, Type type )
	{
		this.name = name;
		this.modelItem = modelItem;
		this.type = type;
	}

	public void add( String item )
	{
		if( complete )
			throw new IllegalStateException( "The list of " + name + " is complete" );
		items.put( item, new CoveredElement() );
	}

	/**
	 * Ends the list: no more items are added.
	 */
	public void complete()
	{
		complete = true;
	}

	public void clear()
	{
		for( CoveredElement item : items.values() )
			item.clear();
	}

	/**
	 * Marks an item covered by a message exchange; items that are not in the list are not counted.
	 */
	public void setCoveredBy( String item, boolean covered, MessageExchange messageExchange )
	{
		CoveredElement element = items.get( item );
		if( element != null && covered )
			element.setCoveredByMessage( messageExchange );
	}

	public String getText()
	{
		StringBuilder text = new StringBuilder();
		for( String item : items.keySet() )
		{
			if( text.length() > 0 )
				text.append( '\n' );
			text.append( item );
		}
		return text.toString();
	}

	public Coverage getCoverage( ResultContainer resultContainer )
	{
		CoverageImpl coverage = new CoverageImpl( modelItem, type );
		int line = 1;
		for( Map.Entry<String, CoveredElement> item : items.entrySet() )
		{
			boolean covered = item.getValue().isCoveredBy( resultContainer );
			boolean assertionCovered = item.getValue().isCoveredByAnyAssertionIn( resultContainer );
			coverage.incrementElementCount();
			if( covered )
				coverage.incrementCoverageCount();
			if( assertionCovered )
				coverage.incrementAssertionCount();
			coverage.putLineCoverage( line++ , new LineCoverage( covered, assertionCovered, null ) );
		}
		return coverage;
	}

	@Override
	public Type getType()
	{
		return type;
	}

	@Override
	public ModelItem getModelItem()
	{
		return modelItem;
	}

	@Override
	public int getElementCount()
	{
		return items.size();
	}

	@Override
	public int getCoverageCount()
	{
		return getCoverage( null ).getCoverageCount();
	}

	@Override
	public int getAssertionCoverageCount()
	{
		return getCoverage( null ).getAssertionCoverageCount();
	}

	@Override
	public LineCoverage[] getLineCoverage()
	{
		return getCoverage( null ).getLineCoverage();
	}

	@Override
	public String toString()
	{
		return name + ": " + getCoverageCount() + "/" + getElementCount();
	}
}
