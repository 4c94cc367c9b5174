// Stand-in for the SoapUI host core: updates a WSDL interface from a definition URL that the user gives.
package com.eviware.soapui.impl.wsdl.actions.iface;

import javax.wsdl.BindingOperation;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class UpdateInterfaceAction extends AbstractSoapUIAction<WsdlInterface>
{
	public UpdateInterfaceAction( String name, String description )
	{
		super( name, description );
	}

	/**
	 * Asks for the definition URL, then takes its binding for the interface: an operation of the same name as one of
	 * the binding's operations gets that one, the others of the binding are added; its endpoints are added.
	 */
	public void perform( WsdlInterface iface, Object param )
	{
		String url = UISupport.prompt( "Definition URL", getName(), iface.getDefinition() );
		if( url == null || url.trim().length() == 0 )
			return;

		try
		{
			WsdlInterface.BindingTuple tuple = iface.prepareUpdateDefinition( url.trim() );
			if( tuple == null )
				return;

			iface.updateDefinition( tuple );
			iface.setDefinition( url.trim() );
			for( Object entry : tuple.binding.getBindingOperations() )
			{
				BindingOperation bindingOperation = ( BindingOperation )entry;
				WsdlOperation operation = iface.getOperationByName( bindingOperation.getName() );
				if( operation != null )
					operation.setBindingOperation( bindingOperation );
				else
					iface.addNewOperation( bindingOperation, WsdlUtils.isRpc( tuple.context.getDefinition(), bindingOperation ) );
			}
			iface.transferEndpoints( tuple.port );
			iface.getProject().fireInterfaceUpdated( iface );
		}
		catch( Exception e )
		{
			SoapUI.logError( e );
			UISupport.showErrorMessage( e );
		}
	}
}
