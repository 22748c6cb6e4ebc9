package ro.ixsanix.utils.tags;

/**
 * O eticheta (tabela tags) care poate fi pusa pe stocuri.
 */
public class Tag {

	private int id;
	private String label;

	public Tag() {
	}

	public Tag(int id, String label) {
		this.id = id;
		this.label = label;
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

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Tag)) {
			return false;
		}
		return id == ((Tag) obj).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return label;
	}
}
