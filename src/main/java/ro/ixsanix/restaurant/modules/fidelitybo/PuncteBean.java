package ro.ixsanix.restaurant.modules.fidelitybo;

/**
 * Points given to a client for one event at a card read: the number of points and the event's
 * description.
 */
public class PuncteBean {
	private int nrPuncte;
	private String descriere;

	public int getNrPuncte() {
		return nrPuncte;
	}

	public void setNrPuncte(int nrPuncte) {
		this.nrPuncte = nrPuncte;
	}

	public String getDescriere() {
		return descriere;
	}

	public void setDescriere(String descriere) {
		this.descriere = descriere;
	}
}
