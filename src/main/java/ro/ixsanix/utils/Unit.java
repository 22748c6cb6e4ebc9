package ro.ixsanix.utils;

/**
 * Models the behaviour of an unit that can be inherited by other.
 * 
 */
public class Unit {
	private String label;
	private int id;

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
	public String toString() {
		return label;
	}

	/**
	 * Verify is there's any possibility for two units to be the same
	 * */
	@Override
	public boolean equals(Object obj) {
		// Two units are equal only when they are of exactly the same class and have the same id
		// and label.
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Unit other = (Unit) obj;
		if (id != other.id) {
			return false;
		}
		// The label must not be null here; a null label throws NullPointerException.
		if (!label.equals(other.label)) {
			return false;
		}
		return true;
	}

	/**
	 * Combines the label and the id into a hash code
	 * */
	@Override
	public int hashCode() {
		int result;
		// Uses the same fields as equals, so equal units always give equal hash codes.
		result = label.hashCode();
		result = 31 * result + id;
		return result;
	}
}
