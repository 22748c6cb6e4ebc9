/*
 * Holds one NIR line as plain state: its own id, the NIR it belongs to (idNir), the invoice line
 * it came from (idFacturaEntry), the magazie it goes into, and adaos, ppu and pputva. Nothing is
 * computed or checked; each setter just replaces the stored value.
 */
package ro.ixsanix.contabilitate;

public class NirEntry {

	private int id;
//	id nir
	private int idNir;
//	id factura entry
	private int idFacturaEntry;

private int idMagazie;

private double adaos=-1;

public int getIdMagazie() {
	return idMagazie;
}

public void setIdMagazie(int idMagazie) {
	this.idMagazie = idMagazie;
}

public double getAdaos() {
	return adaos;
}

public void setAdaos(double adaos) {
	this.adaos = adaos;
}

//	pretul de achizitie al produsului
	private double ppu=-1;
//	 pretul de achizitie cu tva al produsului
	private double pputva=-1;


	/**
	 * The only constructor assigns every field, so the -1 initial values of adaos, ppu and pputva
	 * never survive construction.
	 */
	public NirEntry(int id, int idNir, int idFacturaEntry, double adaos,double ppu, double pputva, int idMagazie){
		this.id = id;
		this.idNir = idNir;
		this.idFacturaEntry = idFacturaEntry;
		this.adaos=adaos;
		this.ppu=ppu;
		this.pputva=pputva;
		this.idMagazie = idMagazie;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdFacturaEntry() {
		return idFacturaEntry;
	}

	public void setIdFacturaEntry(int idFacturaEntry) {
		this.idFacturaEntry = idFacturaEntry;
	}

	public int getIdNir() {
		return idNir;
	}

	public void setIdNir(int idNir) {
		this.idNir = idNir;
	}

	public double getPpu() {
		return ppu;
	}

	public void setPpu(double ppu) {
		this.ppu = ppu;
	}

	public double getPputva() {
		return pputva;
	}

	public void setPputva(double pputva) {
		this.pputva = pputva;
	}



}
