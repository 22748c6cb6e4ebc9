/*
 * Holds name fragments that ExportGsonClient combines into RMI channel names and routes, plus a
 * shared integer constant.
 */
package eu.privovia.export.main;

public class Constants {

    static final String server_login = "login_server";
    static final String CHANNEL_TEST = "TestClient";
    static final String CHANNEL_MANAGER = "channelManager";
    static final String SERVER = "server_";
    static final String CLIENT = "client_";

    public static final int NULL_VALUE = -1;
}
