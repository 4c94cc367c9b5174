package com.eviware.soapui.impl.wsdl.refactoring;

/**
 * Holds the refactoring data together with the source and destination meta models.
 */
public interface RefactorMessagesData
{
	RefactoringData getRefactoringData();

	MetaModel getSourceMetaModel();

	MetaModel getDestinationMetaModel();
}
