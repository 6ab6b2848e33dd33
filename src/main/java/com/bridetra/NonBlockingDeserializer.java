package com.bridetra;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonStreamContext;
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
		// Only JsonMappingException becomes null, and the rest of the value is skipped so the
		// enclosing read goes on after it. Malformed JSON (JsonParseException) and other I/O errors
		// still propagate.
		JsonStreamContext outside = jp.getCurrentToken() != null && jp.getCurrentToken().isStructStart()
				? jp.getParsingContext().getParent() : jp.getParsingContext();
		try {
			return delegate.deserialize(jp, ctxt);
		} catch (JsonMappingException e) {
			while (jp.getParsingContext() != outside && jp.nextToken() != null) {
			}
			return null;
		}
	}

}
