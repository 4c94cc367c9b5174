/*
 * Mock request that also gives access to its underlying message through a MessageWrapper.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.welvitro.servicev.core.model.jms.MessageWrapper;

public interface CustomMockRequest extends GenericMockRequest {
    MessageWrapper getMessageWrapper();
}
