/*
 * Gson adapter for Client: serialize writes a JSON object whose only property, "class", holds the
 * runtime class name, so no other Client data is written.
 */
package ro.ixsanix.restaurant.logic.exports.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import ro.ixsanix.utils.Client;

/**
 * Serializer pentru un client
 *
 */
public class ClientSerializer implements JsonSerializer<Client>, JsonDeserializer<Client> {
	
	@Override
	public JsonElement serialize(Client src, Type type, JsonSerializationContext context) {
		JsonObject o = new JsonObject();
		// getClass() gives the runtime type, so a subclass instance is recorded under the subclass
		// name rather than Client.
		o.addProperty("class", src.getClass().getName());
		return o;
	}
	
	@Override
	public Client deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {		
			json.getAsJsonObject();
			Class<?> clazz = Client.class;
			return null;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
}
