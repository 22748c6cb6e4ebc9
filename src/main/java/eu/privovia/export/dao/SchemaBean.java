package eu.privovia.export.dao;

/**
 * A storage (schema) the logged in user may use, as the login server lists it: its name, owner and
 * the address of the worker that holds it.
 */
public class SchemaBean {
	private String longName;
	private String owner_email;
	private String ip;
	private Integer port;

	public String getLongName() {
		return longName;
	}

	public String getOwner_email() {
		return owner_email;
	}

	public String getIp() {
		return ip;
	}

	public Integer getPort() {
		return port;
	}
}
