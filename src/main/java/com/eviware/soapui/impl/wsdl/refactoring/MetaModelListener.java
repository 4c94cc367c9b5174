/*
 * Receives change notifications from MetaModel nodes, including changes passed up from
 * descendants.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

public interface MetaModelListener
{
	void metaModelChanged(MetaModel changedModel);
}
