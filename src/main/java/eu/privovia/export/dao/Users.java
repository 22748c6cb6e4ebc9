package eu.privovia.export.dao;

/**
 * The worker's user record of the logged in account.
 */
public class Users {
	private Long id;
	private String login_name;

	public Long getId() {
		return id;
	}

	public String getLogin_name() {
		return login_name;
	}
}
