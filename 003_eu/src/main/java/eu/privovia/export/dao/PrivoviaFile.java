package eu.privovia.export.dao;

/**
 * A file attached to a node, as the worker lists it.
 */
public class PrivoviaFile {
	private String name;

	public String getName() {
		return name;
	}
}
