// Stand-in for gson-rmi (com.google.code.gsonrmi fork, not on Maven Central): only the members this program calls.
package com.google.code.gsonrmi;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/** One argument of a call: a live object (local call) or the JSON received from the network. */
public class Parameter {
	private final Object value;
	private final JsonElement json;

	public Parameter(Object value) {
		this(value, null);
	}

	private Parameter(Object value, JsonElement json) {
		this.value = value;
		this.json = json;
	}

	public static Parameter fromJson(JsonElement json) {
		return new Parameter(null, json);
	}

	/** The JSON form if the parameter came from the network, else null. */
	public JsonElement getJson() {
		return json;
	}

	public Object getValue() {
		return value;
	}

	/** The value as the given (possibly generic) type; JSON is converted with gson. */
	public Object getValue(Type type, Gson gson) {
		return json != null ? gson.fromJson(json, type) : value;
	}
}
