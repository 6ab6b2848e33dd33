package com.bridetra;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

class NonBlockingDeserializer<T> extends JsonDeserializer<T> {
	private StdDeserializer<T> delegate;

	public NonBlockingDeserializer(StdDeserializer<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	public T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		// Only JsonMappingException becomes null. Malformed JSON (JsonParseException) and other
		// I/O errors still propagate.
		try {
			return delegate.deserialize(jp, ctxt);
		} catch (JsonMappingException e) {
			return null;
		}
	}

}
