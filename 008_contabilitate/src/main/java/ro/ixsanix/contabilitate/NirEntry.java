/*
 * Plain mutable record of four int identifiers and three float amounts. The constructor sets all
 * seven values, and the matching setters change them one at a time, with no computation or
 * validation.
 */
package ro.ixsanix.contabilitate;

public class NirEntry {
	
	private int id,idNir,idFacturaEntry,idMagazie;
	/**
	 * The -1 initial values are overwritten by the constructor, which assigns all three from its
	 * arguments, so any -1 found here was passed in by the caller.
	 */
	private float adaos=-1, ppu=-1, pputva=-1;

	public NirEntry(int id, int idNir, int idFacturaEntry, float adaos, float ppu, float pputva, int idMagazie) {
		super();
		this.id = id;
		this.idNir = idNir;
		this.idFacturaEntry = idFacturaEntry;
		this.adaos = adaos;
		this.ppu = ppu;
		this.pputva = pputva;
		this.idMagazie = idMagazie;
	}
	public int getIdMagazie() {
		return idMagazie;
	}
	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}
	public float getAdaos() {
		return adaos;
	}
	public void setAdaos(float adaos) {
		this.adaos = adaos;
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
	public float getPpu() {
		return ppu;
	}
	public void setPpu(float ppu) {
		this.ppu = ppu;
	}
	public float getPputva() {
		return pputva;
	}
	public void setPputva(float pputva) {
		this.pputva = pputva;
	}

}
