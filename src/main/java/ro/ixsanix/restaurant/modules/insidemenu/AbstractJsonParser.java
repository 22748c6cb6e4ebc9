package ro.ixsanix.restaurant.modules.insidemenu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Holds the JSON serializer of the menu export and the database connection pool whose
 * transaction the export commits and releases when it is done.
 */
public class AbstractJsonParser {

    private static AbstractJsonParser instance;
    private static Gson serializer;

    public ConnectionPool connection;

    private AbstractJsonParser() {
        connection = ConnectionPool.getInstance();
    }

    public static synchronized AbstractJsonParser getInstance() {
        if (instance == null) {
            instance = new AbstractJsonParser();
        }
        return instance;
    }

    public static synchronized Gson getSerializer() {
        if (serializer == null) {
            serializer = new GsonBuilder().setPrettyPrinting().create();
        }
        return serializer;
    }
}
