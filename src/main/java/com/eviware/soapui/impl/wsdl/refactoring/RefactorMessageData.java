/*
 * Contract for one message in a refactoring: original and current content, a manual-edit flag,
 * error text, XML validation errors, the parent pair data and property change listeners.
 */
package com.eviware.soapui.impl.wsdl.refactoring;

import com.eviware.soapui.support.editor.xml.support.ValidationError;

import java.beans.PropertyChangeListener;
import java.util.List;

public interface RefactorMessageData
{
	public static final String CONTENT = "content";
	public static final String ERROR = "error";

	RefactorMessagesData getParent();

	String getOldContent();

	String getContent();

	void setContent( String content );

	boolean isChangedManually();

	void setError( String error );

	String getError();

	List<ValidationError> getXmlErrors();

	void addPropertyChangeListener( PropertyChangeListener listener );

	void removePropertyChangeListener( PropertyChangeListener listener );
}
