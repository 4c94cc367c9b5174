package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;

import java.util.Collection;

/**
 * The coverage of an interface of a project (a WSDL binding or a REST service): the sum of its operations.
 */
public abstract class InterfaceCoverage<T extends OperationCoverage> extends AbstractCoverage<Interface>
{
	public InterfaceCoverage( Interface iface, Type type )
	{
		super( iface, type );
	}

	@Override
	void applyConfig( CoverageConfig config ) throws Exception
	{
		prepare( config );
	}

	/**
	 * Readies the coverage of the operations for counting; nothing to do by default.
	 */
	void prepare( CoverageConfig config ) throws Exception
	{
	}

	/**
	 * Forgets what sent messages covered.
	 */
	void clear()
	{
		clearResources();
	}

	void clearResources()
	{
	}

	public abstract Collection<T> getOperations();

	public abstract T getOperationCoverage( Operation operation );
}
