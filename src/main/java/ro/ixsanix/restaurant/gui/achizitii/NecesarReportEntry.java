/*
 * Holds one row of the Necesar report, made of a product name, a unit and three float quantities,
 * and orders rows by product name without regard to case.
 */
package ro.ixsanix.restaurant.gui.achizitii;

public class NecesarReportEntry implements Comparable{
	private String produs;
	private String um;
	private float necesar;
	private float existent;
	private float deAchizitionat;
	
	public String getUm() {
		return um;
	}
	public void setUm(String um) {
		this.um = um;
	}
	public float getDeAchizitionat() {
		return deAchizitionat;
	}
	public void setDeAchizitionat(float deAchizitionat) {
		this.deAchizitionat = deAchizitionat;
	}
	public float getExistent() {
		return existent;
	}
	public void setExistent(float existent) {
		this.existent = existent;
	}
	public float getNecesar() {
		return necesar;
	}
	public void setNecesar(float necesar) {
		this.necesar = necesar;
	}
	public String getProdus() {
		return produs;
	}
	public void setProdus(String produs) {
		this.produs = produs;
	}

	/**
	 * Returns -1 for any object of another type; between two entries, "apa" sorts before "Bere"
	 * because case is ignored.
	 */
	public int compareTo(Object o) {
		int result = -1;
		if (o instanceof NecesarReportEntry){
			NecesarReportEntry re = (NecesarReportEntry) o;
			result = this.produs.compareToIgnoreCase(re.produs);
		}
		return result;
	}	
}
