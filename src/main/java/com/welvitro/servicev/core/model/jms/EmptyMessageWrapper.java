/*
 * Wrapper for messages with no typed body; it carries only the type name and the properties.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import javax.jms.JMSException;

public class EmptyMessageWrapper extends MessageWrapper {
	
	/**
	 * Neither constructor assigns this, so it stays an empty string and serialized output shows
	 * empty content.
	 */
	public String messageContent="";
	

	@JsonCreator
	public EmptyMessageWrapper(@JsonProperty("messageType") String messageType, 
			@JsonProperty("messageProperties") StringToStringMap properties) {
		
		super(messageType, properties);
	}
	
	public EmptyMessageWrapper(StringToStringMap properties) throws JMSException {
			
		// The type is fixed to NOTHING, the name Jackson uses to select this subclass when reading
		// JSON.
		super(JmsMessageType.NOTHING.name(), properties);
	}

}
