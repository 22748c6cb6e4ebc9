/*
 * Holds one country's numeric id, name, short name and flag path as mutable fields, with string
 * conversion giving just the name and equality decided by id alone.
 */
package ro.ixsanix.utils;

public class Country {

	private String name;
	private String shortName;
	private String pathToFlag;
	private int id;
	
	public Country(int id, String name, String shortName, String pathToFlag) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		this.pathToFlag = pathToFlag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPathToFlag() {
		return pathToFlag;
	}

	public void setPathToFlag(String pathToFlag) {
		this.pathToFlag = pathToFlag;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		
		if(o == null)
			return false;

		if(!(o instanceof Country))
			return false;
		
		Country country;
		if((country = (Country) o).getId() == id)
			return true;
		
		return false;
	}

}
