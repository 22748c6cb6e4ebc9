/*
 * Holds one partner's row for the partner situation report. It keeps the partner name and id, the
 * invoiced amounts issued and received with their balance, and the amounts to collect and to pay
 * with their balance. The fields are set by whoever builds the rows. The report shows every field
 * except idPartener, and it never recalculates the two balance fields per row.
 */
package ro.ixsanix.contabilitate.gui;

public class SituatieParteneriEntry {

	private float facturiEmise;
	
	private float facturiPrimite;
	
	/**
	 * Shown as the obligations balance column. The report uses the stored value and does not
	 * derive it from the two invoice totals.
	 */
	private float balantaFacturi;
	
	private float deincasat;
	
	private float deplata;
	
	/**
	 * Shown as the monetary balance column, using the stored value as is.
	 */
	private float balantaPlati;
	
	private String partener;
	
	private int idPartener;
	
	public float getFacturiEmise() {
		return facturiEmise;
	}

	public void setFacturiEmise(float facturiEmise) {
		this.facturiEmise = facturiEmise;
	}

	public float getBalantaFacturi() {
		return balantaFacturi;
	}

	public void setBalantaFacturi(float balantaFacturi) {
		this.balantaFacturi = balantaFacturi;
	}

	public float getBalantaPlati() {
		return balantaPlati;
	}

	public void setBalantaPlati(float balantaPlati) {
		this.balantaPlati = balantaPlati;
	}

	public float getDeincasat() {
		return deincasat;
	}

	public void setDeincasat(float deincasat) {
		this.deincasat = deincasat;
	}

	public float getDeplata() {
		return deplata;
	}

	public void setDeplata(float deplata) {
		this.deplata = deplata;
	}

	public float getFacturiPrimite() {
		return facturiPrimite;
	}

	public void setFacturiPrimite(float facturiPrimite) {
		this.facturiPrimite = facturiPrimite;
	}

	public int getIdPartener() {
		return idPartener;
	}

	public void setIdPartener(int idPartener) {
		this.idPartener = idPartener;
	}

	public String getPartener() {
		return partener;
	}

	public void setPartener(String partener) {
		this.partener = partener;
	}
	
	
}
