package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag-and-drop handler for test properties. Subclasses say which property a component currently
 * exposes, and that property serves both as the drag source and as the drop target.
 */
public abstract class AbstractPropertiesTransferHandler extends TransferHandler
{
	/**
	 * The component that receive the PropertySelection
	 */
	private final JComponent component;


	/**
	 * Create a TransferHandler with target component
	 *
	 * @param component
	 */
	public AbstractPropertiesTransferHandler( JComponent component )
	{
		this.component = component;
	}

	/**
	 * Create a Transferable to use as the source for a data transfer.
	 * Return the representation of the data to be transferred, or null
	 * if the component's property is null
	 */
	protected Transferable createTransferable( JComponent c )
	{
		TestProperty selectedProperty = getSelectedProperty( c );

		// Returning null means no drag starts when nothing is selected.
		if( selectedProperty != null )
		{
			return new PropertySelection( selectedProperty );
		}

		return null;
	}

	/**
	 * Return that property to use as transferable
	 *
	 * @param component
	 * @return the selected user property
	 */
	protected abstract TestProperty getSelectedProperty( JComponent component );

	/**
	 * Specify that we can only drag copy
	 */
	@Override
	public int getSourceActions( JComponent c )
	{
		// Only copies are offered, so a drag never removes the property from its source.
		return COPY;
	}

	/**
	 * Determine if the component could import this type of data
	 */
	public boolean canImport( JComponent c, DataFlavor[] flavors )
	{
		return hasPropertyFlavor( flavors );
	}

	/**
	 * Whether the flavors array contains a Property flavor
	 *
	 * @param flavors
	 * @return true if contains Property flavor
	 */
	protected boolean hasPropertyFlavor( DataFlavor[] flavors )
	{
		for( int i = 0; i < flavors.length; i++ )
		{
			// Any instance of TestStepPropertyDataFlavor counts, so matching is by type rather
			// than by DataFlavor equality.
			if( flavors[i] instanceof TestStepPropertyDataFlavor )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Perform the actual import.
	 */
	public boolean importData( JComponent comp, Transferable t )
	{
		if( hasPropertyFlavor( t.getTransferDataFlavors() ) )
		{
			try
			{

				TestProperty property = ( TestProperty )t.getTransferData( TestStepPropertyDataFlavor.FLAVOR );
				// The drop target is the property selected in the receiving component. The import
				// only shows both names and changes neither property.
				TestProperty target = getSelectedProperty( comp );
				UISupport.showInfoMessage( "PropertyTransfer should be created from " + property.getName() + " to "
						+ target.getName() );
				return true;
			}
			catch( Exception e )
			{
				// Any failure, such as an unsupported flavor or an I/O error, is logged and the
				// import reports false.
				SoapUI.logError( e );
			}
		}

		return false;
	}
}
