/*
 * Tracks coverage for one WSDL interface as a set of per-operation coverage nodes, keyed by
 * operation and kept in insertion order. The constructor creates one operation coverage for each
 * operation without preparing its messages. It then prepares all of them in one pass if prepareNow
 * is set; the package-private constructor lets a caller defer that step to a later prepare call.
 * Child lookups go through the interface's current operation list and then this map, so index i
 * maps to whatever operation the interface holds at i.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

public class WsdlInterfaceCoverage extends InterfaceCoverage<WsdlOperationCoverage>
{
	private WsdlInterface wsdlInterface;
	/**
	 * Keyed by the operation object, so lookups depend on that type's equals and hashCode;
	 * getOperations returns this map's live values view.
	 */
	private LinkedHashMap<Operation,WsdlOperationCoverage> operationCoverages = new LinkedHashMap<Operation, WsdlOperationCoverage>();

	public WsdlInterfaceCoverage( WsdlInterface wsdlInterface, CoverageConfig config ) throws Exception
	{
		this( wsdlInterface, true, config );
	}
	
	/**
	 * With prepareNow false, no operation's messages are prepared until prepare is called.
	 */
	WsdlInterfaceCoverage( WsdlInterface wsdlInterface, boolean prepareNow, CoverageConfig config ) throws Exception
	{
		super( wsdlInterface, Type.INTERFACE );
		
		this.wsdlInterface = wsdlInterface;
		
		for( int c = 0; c < wsdlInterface.getOperationCount(); c++ )
		{
			// Each operation is built unprepared here, so that preparation happens in one place,
			// the loop in prepare.
			addOperationCoverage( wsdlInterface.getOperationAt( c ), false, config );
		}
		
		if( prepareNow )
			prepare( config );
	}

	private void addOperationCoverage( WsdlOperation operation, boolean prepareNow, CoverageConfig config ) throws Exception
	{
		WsdlOperationCoverage operationCoverage = new WsdlOperationCoverage( operation, prepareNow, config );
		operationCoverages.put( operation, operationCoverage );
		add( operationCoverage );
	}
	
	@Override
	void prepare( CoverageConfig config ) throws Exception
	{
		Iterator<WsdlOperationCoverage> i = operationCoverages.values().iterator();
		while( i.hasNext() )
			i.next().prepareMessages( config );
	}
	
	@Override
	void clear()
	{
		Iterator<WsdlOperationCoverage> i = operationCoverages.values().iterator();
		while( i.hasNext() )
			i.next().clear();
	}

	@Override
	public Interface getModelItem()
	{
		return wsdlInterface;
	}

	@Override
	public Object getChildAt( int index )
	{
		// If the interface gains an operation after this object was built, the map has no entry
		// for it and null is returned.
		return getOperationCoverage( getModelItem().getOperationAt( index ));
	}

	@Override
	public int getChildCount()
	{
		return getModelItem().getOperationCount();
	}

	@Override
	public ImageIcon getIcon()
	{
		return wsdlInterface.getIcon();
	}

	@Override
	public String getText()
	{
		return wsdlInterface.getName();
	}

	@Override
	public WsdlOperationCoverage getOperationCoverage( Operation operation )
	{
		return operationCoverages.get( operation );
	}

	@Override
	public Collection<WsdlOperationCoverage> getOperations()
	{
		return operationCoverages.values();
	}
}
