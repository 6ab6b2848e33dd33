/*
 * Builds an ObjectMapper in which each configured StdDeserializer is wrapped in a
 * NonBlockingDeserializer and registered for the class it reports. As a result, a mapping failure
 * inside one such value yields null instead of failing the whole read.
 */
package com.bridetra;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.util.ArrayList;
import java.util.List;

public class JacksonNonBlockingObjectMapperFactory {

	private List<StdDeserializer> jsonDeserializers = new ArrayList<>();

	public ObjectMapper createObjectMapper() {
		ObjectMapper mapper = new ObjectMapper();
		SimpleModule module = new SimpleModule("customJacksonModule", new Version(1, 0, 0, null));
		for (StdDeserializer deserializer : jsonDeserializers) {
			Class<Object> type = deserializer.getValueClass();
			JsonDeserializer<?> deserializerToRegister = new NonBlockingDeserializer(deserializer);
			module.addDeserializer(type, deserializerToRegister);
		}
		mapper.registerModule(module);
		return mapper;
	}

	public JacksonNonBlockingObjectMapperFactory setJsonDeserializers(List<StdDeserializer> jsonDeserializers) {
		// Keeps the given list itself, so later changes to it show up in later createObjectMapper
		// calls; a null list makes createObjectMapper throw.
		this.jsonDeserializers = jsonDeserializers;
		return this;
	}
}
