/*
 * Captures a StreamMessage body as an ordered list of its values, read from a live message or
 * supplied by Jackson.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.StreamMessage;

public class StreamMessageWrapper extends MessageWrapper {
	
	public List<Object> messageContent;

	@JsonCreator
	public StreamMessageWrapper(@JsonProperty("messageType") String messageType, @JsonProperty("messageContent") List<Object> messageContent,
			@JsonProperty("messageProperties") StringToStringMap properties) {

		super(messageType, properties);
		this.messageContent = messageContent;
	}
	
	public StreamMessageWrapper(StreamMessage streamMessage, StringToStringMap properties) throws JMSException {
			
		super(JmsMessageType.STREAM.name(), properties);
		
		messageContent = new ArrayList<Object>();
		// reset rewinds to the first value and puts the message in read mode, so values read
		// earlier are still included.
		streamMessage.reset();
		boolean endOfStreamReached = false;
		
		// Values are read one at a time until the provider signals the end with
		// MessageEOFException; a stream holding 5, true and abc gives [5, true, abc]. Any other
		// JMSException leaves the loop and reaches the caller.
		while (!endOfStreamReached) {
			
			try {
				
				messageContent.add(streamMessage.readObject());
				
				
			} catch (MessageEOFException e) {
				endOfStreamReached = true;
			}
			
		}
		
	}

	public List<Object> getMessageContent() {
		return messageContent;
	}

}
