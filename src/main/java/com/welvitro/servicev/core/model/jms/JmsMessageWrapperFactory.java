/*
 * Converts a received JMS message into the matching MessageWrapper subclass. It classifies the
 * message with JmsMessageType.typeOf, copies its properties as strings, then calls the wrapper
 * constructor for that type, which reads the body. Read failures are logged and not rethrown, so
 * callers get null both for a null message and for one whose body could not be read.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsMessageWrapperFactory {
	
	private static Logger logger = LoggerFactory.getLogger(JmsMessageWrapperFactory.class);


	public static MessageWrapper createWrapperFor(Message message) {
			
		if(message == null)
			return null;
		
		JmsMessageType messageType = JmsMessageType.typeOf(message);
		// Properties are collected before the body so every wrapper constructor receives them; a
		// failure while reading them still yields a wrapper holding the properties read before the
		// error.
		StringToStringMap messageProperties = getMessageProperties(message);

		MessageWrapper messageWrapper = null;
		
		try {
			
			switch (messageType) {
			case TEXT:
				messageWrapper = new TextMessageWrapper((TextMessage) message, messageProperties);
				break;
			case MAP:
				messageWrapper = new MapMessageWrapper((MapMessage) message, messageProperties);
				break;
			case BYTES:
				messageWrapper = new BytesMessageWrapper((BytesMessage) message, messageProperties);
				break;
			case STREAM:
				messageWrapper = new StreamMessageWrapper((StreamMessage) message, messageProperties);
				break;
			case OBJECT:
				messageWrapper = new ObjectMessageWrapper((ObjectMessage) message, messageProperties);
				break;
			case NOTHING:
				messageWrapper = new EmptyMessageWrapper(messageProperties);

			default:

				break;
			}

		} catch (JMSException e) {

			// On a body read error the wrapper stays null, so the caller gets null instead of an
			// exception.
			logger.error("Failed to read JMS message content.", e);
		}

		return messageWrapper;
	}

		@SuppressWarnings("unchecked")
	private static StringToStringMap getMessageProperties(Message message) {

		// Returned even on failure, holding the properties read up to that point; a null message
		// gives an empty map.
		StringToStringMap propertiesMap = new StringToStringMap();

		if (message == null)
			return propertiesMap;

		try {
			Enumeration<String> propertyNames = message.getPropertyNames();

			while (propertyNames.hasMoreElements()) {
				String propertyName = propertyNames.nextElement();

				// Values are fetched with getStringProperty, so numeric and boolean properties are
				// stored in their string form.
				propertiesMap.put(propertyName, message.getStringProperty(propertyName));
			}

		} catch (JMSException e) {

			logger.error("Failed to read JMS message properties.", e);
		}

		return propertiesMap;
	}

}
