/*
 * Holds one product line of a detailed collection: its value, the amount already collected, the
 * amount collected now, and the remainder derived from them, which is recomputed whenever the
 * current amount changes.
 */
package ro.ixsanix.facturi;

public class IncasareDetaliataEntry {
	
	private int idEntry;
	private float valoare;
	private float incasat;
	private float incasamAcum;
	private float rest;
	private String produs;
	
	public IncasareDetaliataEntry( String produs, int idEntry, float valoare, float incasat ){
		this.idEntry = idEntry;
		this.valoare = valoare;
		this.incasat = incasat;
		this.produs = produs;
		// incasamAcum is still 0 here, so rest starts as valoare minus incasat.
		this.compute();
	}
	
	public float getValoare() {
		return valoare;
	}
	public float getIncasat() {
		return incasat;
	}
	public String getProdus() {
		return produs;
	}
	
	public float getIncasamAcum() {
		return incasamAcum;
	}
	public void setIncasamAcum(float incasamAcum) {
		this.incasamAcum = incasamAcum;
		// For example, valoare 100 and incasat 30 with 50 collected now gives rest 20.
		this.compute();
	}
	public float getRest() {
		return rest;
	}
	
	public void compute(){
		// No clamping is applied, so rest goes negative when the amounts collected exceed the
		// value.
		rest = valoare - incasat - incasamAcum;
	}

	public int getIdEntry() {
		return idEntry;
	}
	
}
