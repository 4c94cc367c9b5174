package com.eviware.soapui.impl.wsdl.panels.testsuite;

/**
 * Interface for Tag Dialog Container. It is needed to identify container for update when some changes will occur in
 * Tag dialog.
 */
public interface TagsSelectorContainer
{
	/**
	 * Called after the tag panel's content changes, so the host can resize it.
	 */
	void update();
}
