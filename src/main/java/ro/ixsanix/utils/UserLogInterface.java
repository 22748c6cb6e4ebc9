/*
 * Records a note either for an idUser or as a BO entry, each with a NoCommit form that may throw
 * SQLException and a Commit form that does not declare it.
 */
package ro.ixsanix.utils;

import java.sql.SQLException;

public interface UserLogInterface {

	public void addUserLogNoCommit(int idUser, String note)throws SQLException;
	
	public void addUserLogCommit(int idUser, String note);
	
	public void addBOUserLogNoCommit(String note) throws SQLException;
	
	public void addBOUserLogCommit(String note);
}
