/*
 * Keeps the deserialised payload of an ObjectMessage, or the object Jackson builds from the JSON
 * content field.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class ObjectMessageWrapper extends MessageWrapper {
	
	/**
	 * With no type information in the JSON, Jackson rebuilds this as generic maps, lists, strings
	 * or numbers rather than the payload's own class.
	 */
	public Object messageContent;

	@JsonCreator
	public ObjectMessageWrapper(@JsonProperty("messageType") String messageType, @JsonProperty("messageContent") Object messageContent,
			@JsonProperty("messageProperties") StringToStringMap properties) {

		super(messageType, properties);
		this.messageContent = messageContent;
	}

	public ObjectMessageWrapper(ObjectMessage message, StringToStringMap properties) throws JMSException {

		super(JmsMessageType.OBJECT.name(), properties);
		// getObject deserialises the payload, so its class must be loadable here; a failure
		// reaches the factory as a JMSException.
		this.messageContent = message.getObject();
	}


	public Object getMessageContent() {
		return messageContent;
	}


}
