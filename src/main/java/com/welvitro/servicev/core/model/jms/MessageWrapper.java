/*
 * Base class for the JMS message wrappers, holding the type name and the string properties common
 * to every kind. Jackson reads the messageType field of the JSON to choose the subclass listed in
 * JsonSubTypes, whose names match JmsMessageType constant names, and visible=true also passes that
 * value to the subclass constructor.
 */
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "messageType", visible = true)
@JsonSubTypes({
		@JsonSubTypes.Type(value = MapMessageWrapper.class, name = "MAP"),
		@JsonSubTypes.Type(value = TextMessageWrapper.class, name = "TEXT"),
		@JsonSubTypes.Type(value = EmptyMessageWrapper.class, name = "NOTHING"),
		@JsonSubTypes.Type(value = BytesMessageWrapper.class, name = "BYTES"),
		@JsonSubTypes.Type(value = ObjectMessageWrapper.class, name = "OBJECT"),
		@JsonSubTypes.Type(value = StreamMessageWrapper.class, name = "STREAM")
})
public class MessageWrapper {

	@JsonIgnore
	@JsonProperty("messageType")
	private String messageType;
	// Properties as copied by the factory; null when the wrapper is built from JSON lacking
	// messageProperties.
	private StringToStringMap messageProperties;

	@JsonCreator
	public MessageWrapper(@JsonProperty("messageType") String messageType, @JsonProperty("messageProperties") StringToStringMap properties) {
		this.messageType = messageType;
		this.messageProperties = properties;
	}

	@JsonIgnore
	@JsonProperty("messageType")
	public String getMessageType() {
		return messageType;
	}


	public StringToStringMap getMessageProperties() {
		return messageProperties;
	}


}
