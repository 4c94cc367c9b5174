// Stand-in for the SoapUI host core: a listener of a request submit.
package com.eviware.soapui.model.iface;

public interface SubmitListener
{
	public boolean beforeSubmit( Submit submit, SubmitContext context );

	public void afterSubmit( Submit submit, SubmitContext context );
}
