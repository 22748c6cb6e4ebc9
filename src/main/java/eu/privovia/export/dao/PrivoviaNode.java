package eu.privovia.export.dao;

/**
 * A node of the Privovia tree as it is exported: title, description, its own key and the key of
 * its parent. Sent to the worker as JSON.
 */
public class PrivoviaNode {
	private Long id;
	private String title;
	private String description;
	private String key;
	private String parent_key;

	public PrivoviaNode() {
	}

	public PrivoviaNode(String title) {
		this.title = title;
	}

	public PrivoviaNode(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setParent_key(String parent_key) {
		this.parent_key = parent_key;
	}
}
