/*
 * User whose virtual flag is always false, with group and permission collections attached after
 * construction through setters.
 */
package ro.ixsanix.users;

import java.util.Vector;

public class UserEntry extends User {
	/**
	 * Both Vectors stay null until their setters run; getters hand out the stored reference, so
	 * callers share it.
	 */
	private Vector /*UserEntry*/ groups;
	private Vector /*PermissionEntry*/ permissions;
	
	

	public UserEntry(int id, String login, String password, String name, int defaultLanguage, String codAutentificare, String codUnic) {
		super(id, login, password,name, defaultLanguage, codAutentificare, codUnic, false);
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
