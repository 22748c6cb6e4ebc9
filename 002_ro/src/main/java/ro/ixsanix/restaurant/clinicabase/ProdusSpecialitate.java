/*
 * Holds idProdus and produs from the constructor, plus specializare, idSpecializare, idReteta and
 * a checked flag set later, which start as null, 0, 0 and false.
 */
package ro.ixsanix.restaurant.clinicabase;

public class ProdusSpecialitate {
    
	private String produs;
    private String specializare;
    private int idProdus;
    private int idSpecializare;
    private int idReteta;
    /**
     * checked is a plain flag that only its getter and setter touch.
     */
    private boolean checked; 
    
    public ProdusSpecialitate(int idProdus, String produs) {
        super();
        this.idProdus = idProdus;
        this.produs = produs;
    }

    public int getIdProdus() {
        return idProdus;
    }

    public void setIdProdus(int idProdus) {
        this.idProdus = idProdus;
    }

    public int getIdSpecializare() {
        return idSpecializare;
    }

    public void setIdSpecializare(int idSpecializare) {
        this.idSpecializare = idSpecializare;
    }

    public String getProdus() {
        return produs;
    }

    /**
     * The parameter nume is stored in produs, which getProdus returns.
     */
    public void setProdus(String nume) {
        this.produs = nume;
    }

    public String getSpecializare() {
        return specializare;
    }

    public void setSpecializare(String specializare) {
        this.specializare = specializare;
    }

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getIdReteta() {
		return idReteta;
	}

	/**
	 * The parameter is named idMedicament but is stored in idReteta, which getIdReteta returns.
	 */
	public void setIdReteta(int idMedicament) {
		this.idReteta = idMedicament;
	}
    
}
