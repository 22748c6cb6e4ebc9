/*
 * Mutable account record holding id, login, password, display name, language number,
 * authentication code, codUnic and a virtual flag, all set by the constructor and changeable
 * through setters. Identity is the numeric id alone, and the string form is the login.
 */
package ro.ixsanix.users;

public class User {
	private int _id;
	private String _name;
	private String _password;
	private String login;
	private String codUnic;
	private int language;
	private String codAutentificare;
	private boolean virtual;

	public User(int id, String login, String password, String name, int defaultLanguage, String codAutentificare, String codUnic, boolean virtual) {
		this.setId(id);
		_name = name;
		_password = password;
		this.login = login;
		this.language = defaultLanguage;
		this.codAutentificare = codAutentificare;
		this.codUnic = codUnic;
		this.virtual = virtual;
	}

	/**
	 * Virtual users are skipped when WaitersSelection2.refreshButtons builds its grid of user
	 * buttons.
	 */
	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public String getCodUnic() {
		return codUnic;
	}

	public void setCodUnic(String codUnic) {
		this.codUnic = codUnic;
	}

	public String getCodAutentificare() {
		return this.codAutentificare;
	}
	
	public void setCodAutentificare(String codAutentificare) {
		this.codAutentificare = codAutentificare;
	}
	
	public int getLanguage() {
		return this.language;
	}
	
	public void setLanguage(int defaultLanguage) {
		this.language = defaultLanguage;
	}
	
	public String getLogin() {
		return this.login;
	}
	
	public void setLogin(String login) {
		this.login = login;
	}
	
	public int getId() {
		return _id;
	}

	public void setId(int newId) {
		_id = new Integer(newId);
	}

	public String getName() {
		return _name;
	}

	public void setName(String newUserName) {
		_name = newUserName;
	}
	
	public String getPassword() {
		return _password;
	}
	
	public void setPassword(String password) {
		_password = password;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof User)) {
			return false;
		}
		User u = (User) obj;
		// Only the id is compared, so two objects with id 7 but different logins or passwords are
		// equal.
		if (_id != u._id) {
			return false;
		}
		return true;
	}
	
	public String toString() {
		// Returns the login, so string concatenation or a default list rendering of a User shows
		// its login.
		return login;
	}
}
