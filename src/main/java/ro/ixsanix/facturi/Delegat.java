/*
 * Holds one delegat as a mutable bean: two int ids, a label, and the serBi, nrBi and politia
 * strings, each set and read through unchecked accessors.
 */
package ro.ixsanix.facturi;

public class Delegat {
    private int idPersFizica;
    private int idUser;
    private String label;
    /**
     * These three fields start empty rather than null, so getters return "" until a setter stores
     * another value.
     */
    private String serBi = "";
    private String nrBi = "";
    private String politia = "";

	public String getNrBi() {
		return nrBi;
	}
	
	public void setNrBi(String nrBi) {
		this.nrBi = nrBi;
	}
	
	public String getPolitia() {
		return politia;
	}
	
	public void setPolitia(String politia) {
		this.politia = politia;
	}
	
	public String getSerBi() {
		return serBi;
	}
	
	public void setSerBi(String serBi) {
		this.serBi = serBi;
	}
	
	public int getIdPersFizica() {
		return idPersFizica;
	}
	public void setIdPersFizica(int idPersFizica) {
		this.idPersFizica = idPersFizica;
	}
	public int getIdUser() {
		return idUser;
	}
	
	public void setIdUser(int idUser) {
		this.idUser = idUser;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Shows only the label, which is null until setLabel is called.
	 */
	public String toString(){
		return label;		
	}
}
