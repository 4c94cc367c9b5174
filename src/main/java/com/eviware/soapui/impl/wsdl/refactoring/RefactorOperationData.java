/*
 * Gives the message pairs for one operation being refactored.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import java.util.List;

public interface RefactorOperationData
{
	List<? extends RefactorMessagesData> getMessages();
}
