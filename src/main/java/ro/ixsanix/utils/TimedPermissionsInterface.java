/*
 * Decides from a creation Timestamp whether modifying or viewing is allowed; getViewError and
 * getModifyError supply the matching message strings.
 */
package ro.ixsanix.utils;

import java.sql.Timestamp;

public interface TimedPermissionsInterface
{
	abstract public boolean canModify(Timestamp creationTime);

	abstract public boolean canView(Timestamp creationTime);
	
	abstract public String getViewError();
	
	abstract public String getModifyError();
}
