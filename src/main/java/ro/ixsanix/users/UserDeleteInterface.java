package ro.ixsanix.users;

/**
 * Aceasta interfata trebuie sa fie implementata de orice functionalitate ce trebuie sa stie
 * daca se poate sau nu sterge un anumit utilizator.
 */
public interface UserDeleteInterface {
	/**
	 * Verifica daca se poate sterge utilizatorul.   
	 * @return <code>null</code> daca se poate, un message de stat de ce nu se poate daca e cazul .
	 */
	public String canDeleteUser(User user);
}
