package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.testsuite.TestProperty;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * A Transferable carrying a single TestProperty
 *
 * @see DataFlavor
 * @see Transferable
 */
public class PropertySelection implements Transferable
{
	/**
	 * The property that is transferred
	 */
	private final TestProperty property;

	/**
	 * Create a PropertySelection
	 *
	 * @param property
	 */
	public PropertySelection( TestProperty property )
	{
		this.property = property;
	}

	/**
	 * Check whether the flavor is supported or not
	 */
	public boolean isDataFlavorSupported( DataFlavor flavor )
	{
		// Any instance of TestStepPropertyDataFlavor is accepted, matching by type rather than
		// DataFlavor equality.
		return flavor instanceof TestStepPropertyDataFlavor;
	}

	/**
	 * Return the TestProperty representation of the data to be transferred
	 */
	public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException, IOException
	{
		// Returns the very TestProperty object given to the constructor.
		if( isDataFlavorSupported( flavor ) )
			return property;
		else
			throw new UnsupportedFlavorException( flavor );
	}

	/**
	 * Return an array of flavors in which the data can be provided.
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		// Only FLAVOR is offered. A new array is made on each call.
		return new DataFlavor[] { TestStepPropertyDataFlavor.FLAVOR };
	}
}
