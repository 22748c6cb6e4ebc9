/*
 * Pairs a java.sql.Timestamp with a boolean flag; with no explicit constructor, ok starts false
 * and ora null.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.sql.Timestamp;

public class OraOk {

	private Timestamp ora;
	private boolean ok;
	
	
	public boolean isOk() {
		return ok;
	}
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	public Timestamp getOra() {
		return ora;
	}
	public void setOra(Timestamp ora) {
		this.ora = ora;
	}
	
	
}
