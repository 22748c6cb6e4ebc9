/*
 * A User that also carries groups and permissions as untyped Vectors, which stay null until their
 * setters are called. Its constructor always passes false for the virtual flag.
 */
package ro.ixsanix.users;

import java.util.Vector;

public class UserEntry extends User {
	private Vector groups;
	private Vector permissions;
	
	public UserEntry(int id, String login, String password, String name, int language, String codAutentificare, String codUnic){
		super(id, login, password, name, language, codAutentificare, codUnic, false);
	}

	public Vector getGroups() {
		return groups;
	}

	public void setGroups(Vector groups) {
		this.groups = groups;
	}

	public Vector getPermissions() {
		return permissions;
	}

	public void setPermissions(Vector permissions) {
		this.permissions = permissions;
	}

}
