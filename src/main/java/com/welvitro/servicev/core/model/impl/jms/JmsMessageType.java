/*
 * Maps each JMS message interface to a constant and uses that mapping three ways: typeOf
 * classifies a received message, createEmptyMessage asks a Session for a blank message of the
 * constant's kind, and getStringContent renders a body as text. Classification checks the
 * constants in declaration order and skips NOTHING, so NOTHING is returned only when no specific
 * interface matches.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.support.StringUtils;

import java.nio.charset.StandardCharsets;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

/**
 * JMS Message Types
 */
public enum JmsMessageType {

	TEXT(TextMessage.class),
	MAP(MapMessage.class),
	BYTES(BytesMessage.class),
	STREAM(StreamMessage.class),
	OBJECT(ObjectMessage.class),
	/** 
	 * untyped javax.jms.Message, treated as a message with no body.
	 */
	NOTHING(Message.class);;
	

	/**
	 * Interface tested by isInstance; for NOTHING it is the base Message type, which every JMS
	 * message implements.
	 */
	private final Class<? extends Message> associatedClass;
	
	private JmsMessageType(Class<? extends Message> associatedClass) {
		this.associatedClass = associatedClass;
	}
	
	/**
	 * @param message to be tested
	 * @return true if the <code>message</code>'s class matches this type
	 */
	public boolean isInstance(Message message) {
		return associatedClass.isInstance(message);
	}

	public Class<? extends Message> getAssociatedClass() {
		return associatedClass;
	}

	@Override
	public String toString() {
		// Display form built from the constant name by StringUtils.capitalize; code that needs the
		// exact constant name, such as the wrapper type names, uses name() instead.
		return StringUtils.capitalize(name());
	}

	public Message createEmptyMessage(Session session) throws JMSException {

		// Each constant maps to the matching Session factory method, and the returned message has
		// no body set.
		switch (this) {
		case TEXT: return session.createTextMessage();
		case MAP: return session.createMapMessage();
		case BYTES: return session.createBytesMessage();
		case STREAM: return session.createStreamMessage();
		case OBJECT: return session.createObjectMessage();
		case NOTHING: return session.createMessage();

		default: throw new RuntimeException("Not all JMS Message types covered! "
				+ "Unrecognized type: " + name());
		}

	}

	public static String getStringContent(final Message message) throws JMSException {
		final JmsMessageType type = typeOf(message);

		// MAP and STREAM bodies fall back to the message's own toString, whose text depends on the
		// JMS provider; a message with no typed body yields an empty string.
		switch (type) {
		case TEXT: return ((TextMessage)message).getText();
		case MAP: return message.toString();
		case BYTES: return readBytesContent((BytesMessage)message);
		case STREAM: return message.toString();
		case OBJECT: return readObjectContent((ObjectMessage)message);
		case NOTHING: return "";

		default: throw new RuntimeException("Not all JMS Message types covered! "
				+ "Unrecognized type: ");
		}
	}

	private static String readBytesContent(BytesMessage message) throws JMSException {
		// reset puts the message in read mode and rewinds to the start of the body, so earlier
		// reads do not shorten the result; the whole body is then decoded as UTF-8.
		message.reset();
		byte[] body = new byte[(int) message.getBodyLength()];
		message.readBytes(body);
		return new String(body, StandardCharsets.UTF_8);
	}

	private static String readObjectContent(ObjectMessage message) throws JMSException {
		final Object payload = message.getObject();
		// A null payload becomes an empty string rather than the text null.
		return payload == null ? "" : payload.toString();
	}

	/**
	 * Get type of the received JMS message.
	 * Not to confuse with <code>message.getJMSType()</code>
	 */
	public static JmsMessageType typeOf(Message message) {
		for (JmsMessageType type : values()) {
			// NOTHING must be skipped here because its associated class Message would match every
			// message.
			if (!type.equals(JmsMessageType.NOTHING) && type.isInstance(message))
				return type;
		}
		return JmsMessageType.NOTHING;
	}

}
