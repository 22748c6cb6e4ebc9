package ro.ixsanix.nomenclatura;

/**
 * A section (sectie) given by its name and id.
 */
public class SectieEntry {

	private String name;
	private Integer id;

	public SectieEntry(String name, Integer id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public Integer getId() {
		return id;
	}

	public String toString() {
		return name;
	}
}
