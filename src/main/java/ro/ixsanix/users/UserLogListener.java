package ro.ixsanix.users;

import java.sql.SQLException;

/**
 * Aceasta interfata trebuie sa fie implementata de orice functionalitate care
 * tine jurnalul de actiuni al utilizatorilor (billing, front office, etc).  
 */
public interface UserLogListener {
	/**
	 * Se apeleaza pentru fiecare operatiune logata. 
	 * @param code cod recunoscut de catre listener
	 * @param message mesajul de jurnalizat.
	 */
	
	public void log(int code, String message) throws SQLException;
}
