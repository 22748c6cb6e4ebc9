package eu.privovia.export.dao;

/**
 * A file attached to a node, as the worker lists it.
 */
public class PrivoviaFile {
	private String name;
	private String checksum;

	public String getName() {
		return name;
	}

	public String getChecksum() {
		return checksum;
	}
}
