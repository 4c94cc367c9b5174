/*
 * Holds a MapMessage body as a name-to-value map, filled either from a live message or by Jackson
 * from JSON, and offers a list view of it for display.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvitro.servicev.core.model.impl.jms.JmsMessageType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.MapMessage;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class MapMessageWrapper extends MessageWrapper {

	/**
	 * Initialised here because the JMS constructor fills it entry by entry; the Jackson
	 * constructor replaces it with the deserialised map, which is null when the JSON has no
	 * content.
	 */
	private Map<String, Object> messageContent = new HashMap<String, Object>();

	@JsonCreator
	public MapMessageWrapper(@JsonProperty("messageType") String messageType, @JsonProperty("messageContent") Map<String, Object> messageContent,
			@JsonProperty("messageProperties") StringToStringMap properties) {

		super(messageType, properties);

		this.messageContent = messageContent;
	}

	public MapMessageWrapper(MapMessage mapMessage, StringToStringMap properties) throws JMSException {

		super(JmsMessageType.MAP.name(), properties);

		for (@SuppressWarnings("unchecked") Enumeration<String> mapNames = mapMessage.getMapNames(); mapNames.hasMoreElements();) {

			String name = mapNames.nextElement().toString();

			// Each value is copied with getObject, so it keeps its own type such as Integer or a
			// byte array.
			messageContent.put(name, mapMessage.getObject(name));
		}
	}

	public Map<String, Object> getMessageContent() {
		return messageContent;
	}

	@JsonIgnore
	public List<Map<Object, Object>> getDisplayContent() {
		List<Map<Object, Object>> message = new ArrayList<Map<Object, Object>>();

		for (Map.Entry<String, Object> entry : this.messageContent.entrySet()) {

			Map<Object, Object> part = new HashMap<Object, Object>();
			part.put("name", entry.getKey());

			part.put("value", entry.getValue());

			message.add(part);
		}

		return message;
	}
}
