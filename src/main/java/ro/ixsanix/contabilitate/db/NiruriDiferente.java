/*
 * Holds diffTva and diffValoare for one idNir, plus the row's own id. All four values come through
 * the constructor, and each can later be replaced through its setter.
 */
package ro.ixsanix.contabilitate.db;

public class NiruriDiferente {
	private int id;
	private int idNir;
	private double diffTva;
	private double diffValoare;
	
	/**
	 * There is no no-argument constructor, so every instance needs both ids and both differences
	 * from the start.
	 */
	public NiruriDiferente(int id, int idNir, double diffTva, double diffValoare)
	{
		this.diffTva = diffTva;
		this.diffValoare = diffValoare;
		this.id = id;
		this.idNir = idNir;		
	}

	public double getDiffTva() {
		return diffTva;
	}

	public void setDiffTva(double diffTva) {
		this.diffTva = diffTva;
	}

	public double getDiffValoare() {
		return diffValoare;
	}

	public void setDiffValoare(double diffValoare) {
		this.diffValoare = diffValoare;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdNir() {
		return idNir;
	}

	public void setIdNir(int idNir) {
		this.idNir = idNir;
	}

}
