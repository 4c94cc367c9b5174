/*
 * Describes handler types and, for each type, its keywords and each keyword's type name.
 */
package com.eviware.soapui.eventhandlers;

public interface EventHandlerMetaData {
	
	String [] getHandlerTypes();
	
	String [] getKeywords( String handlerType );
	
	String getKeywordType( String handlerType, String keyword );

}
