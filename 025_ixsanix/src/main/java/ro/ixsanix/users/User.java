/*
 * Represents a user account: id, login, password, display name, a numeric language, two code
 * strings and a virtual flag. Identity is the id alone: equals matches any User with the same id,
 * including a subclass such as UserEntry, and toString shows the login.
 */
package ro.ixsanix.users;

public class User {
	private int id;
	private String name;
	private String password;
	private String login;
	private int language;
	private String codAutentificare;
	private String codUnic;
	private boolean virtual;
	
	
	/**
	 * The id goes through setId, while every other field is assigned directly.
	 */
	public User(int id, String login, String password, String name, int language, String codAutentificare, String codUnic, boolean virtual){
		setId(id);
		this.name = name;
		this.password = password;
		this.login=login;
		this.language=language;
		this.codAutentificare = codAutentificare;
		this.codUnic = codUnic;
		this.virtual=virtual;
	}
		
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
		return codAutentificare;
	}

	public void setCodAutentificare(String codAutentificare) {
		this.codAutentificare = codAutentificare;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		// The Integer is unboxed back to int, so the stored value equals the argument.
		this.id = new Integer(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	
	/**
	 * Null and non-User arguments return false before the cast. Logins, names and passwords are
	 * not compared, so two users with id 5 are equal whatever else differs.
	 */
	public boolean equals(Object obj) {
		if (obj==null) return false;
        boolean fidOk = obj instanceof User;
        if (!fidOk) return false;
		User aux = (User)obj;
		if (id != aux.id) return false;
		return true;
	}
	
	public String toString() {
		return login;
	}
	
	
}
