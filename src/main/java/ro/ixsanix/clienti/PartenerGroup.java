package ro.ixsanix.clienti;

/**
 * A partner group (id_grup, nume_grup, keyname).
 */
public class PartenerGroup {

	private int id;
	private String label;
	private String key;

	public PartenerGroup() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String toString() {
		return label;
	}

	/**
	 * Groups are matched by id, so a group loaded again from the database selects the same entry.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof PartenerGroup)) {
			return false;
		}
		return ((PartenerGroup) o).id == id;
	}

	public int hashCode() {
		return id;
	}
}
