// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.serializer;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * Writes an exception as its class name and message. It is read back as a plain Exception carrying
 * both (no class named by the peer is loaded).
 */
public class ExceptionSerializer implements JsonSerializer<Exception>, JsonDeserializer<Exception> {
	public ExceptionSerializer() {
	}

	public JsonElement serialize(Exception src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject o = new JsonObject();
		o.addProperty("class", src.getClass().getName());
		o.addProperty("message", src.getMessage());
		return o;
	}

	public Exception deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject o = json.getAsJsonObject();
		JsonElement m = o.get("message");
		return new Exception(o.get("class").getAsString() + (m == null || m.isJsonNull() ? "" : ": " + m.getAsString()));
	}
}
