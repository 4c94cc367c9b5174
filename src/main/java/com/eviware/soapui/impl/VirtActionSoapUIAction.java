package com.eviware.soapui.impl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;

/**
 * An action on a virt (a mock service) that the Pro user interface offers; the Pro module binds them as a set.
 */
public interface VirtActionSoapUIAction<T extends ModelItem> extends SoapUIAction<T>
{
}
