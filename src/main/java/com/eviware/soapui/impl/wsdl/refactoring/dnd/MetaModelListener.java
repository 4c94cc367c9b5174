package com.eviware.soapui.impl.wsdl.refactoring.dnd;

/**
 * Told when a drag and drop has connected meta models, to show the change.
 */
public interface MetaModelListener
{
	void update();
}
