/*
 * Mutable link between a product and a specializare, carrying an idReteta and a checked flag. The
 * constructor sets only idProdus and produs; the specializare fields and idReteta stay null or 0,
 * and checked stays false, until their setters run.
 */
package ro.ixsanix.restaurant.clinicabase;

public class ProdusSpecialitate {
    private String produs;
    private String specializare;
    private int idProdus;
    private int idSpecializare;
    private int idReteta;

    /**
     * Changed only through setChecked, and nothing else in the class reads it.
     */
    private boolean checked;

    public ProdusSpecialitate( final int idProdus, String produs ) {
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

    public void setProdus(String produs) {
        this.produs = produs;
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

    public void setIdReteta(int idReteta) {
        this.idReteta = idReteta;
    }


}
