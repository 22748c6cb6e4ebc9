/*
 * Holds a group's numeric id and name, both changeable after construction; the name serves as its
 * string form.
 */
package ro.ixsanix.users;

public class Group {
	private int id;
	private String name;
	
	public Group(int id, String name){
		this.id=id;
		this.name = name;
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

	
	public String toString(){
		return getName();
	}
	
	
	/**
	 * Equality looks only at the id, so groups with different names but one id count as equal; a
	 * non-Group argument makes the cast throw ClassCastException.
	 */
	public boolean equals(Object obj) {
		if (obj==null) return false;
		Group group = (Group) obj;
		if (this.id == group.id) return true;
		return false;
	}
	
	
	


	
}
