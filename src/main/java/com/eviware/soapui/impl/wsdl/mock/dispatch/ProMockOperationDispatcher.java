/*
 * Declares a mock operation dispatcher whose editor component is built with a StartTrialAction, so
 * an implementation can place a trial link in its editor.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.welvitro.ready.license.action.StartTrialAction;

import javax.swing.JComponent;

public interface ProMockOperationDispatcher<RequestType extends GenericMockRequest, ResponseType extends GenericMockResponse>
		extends MockOperationDispatcher<RequestType, ResponseType>
{
	JComponent getEditorComponent( StartTrialAction startTrialAction );
}
