// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi.serializer;

import java.lang.reflect.Type;

import com.google.code.gsonrmi.Parameter;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/** Writes a parameter as the JSON of its value; reads it back as JSON kept until the target type is known. */
public class ParameterSerializer implements JsonSerializer<Parameter>, JsonDeserializer<Parameter> {
	public ParameterSerializer() {
	}

	public JsonElement serialize(Parameter src, Type typeOfSrc, JsonSerializationContext context) {
		return src.getJson() != null ? src.getJson() : context.serialize(src.getValue());
	}

	public Parameter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return Parameter.fromJson(json);
	}
}
