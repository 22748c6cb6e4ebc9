package ro.ixsanix.contabilitate.gui;

/**
 * Per-partner summary of invoices issued and received, amounts to collect and to pay, and their
 * balances.
 */
public class SituatieParteneriEntry {
    
    private double facturiEmise;
    private double facturiPrimite;
    /**
     * Stored as given; nothing here derives it from the issued and received amounts.
     */
    private double balantaFacturi;
    private double deincasat;
    private double deplata;
    private double balantaPlati;
    private String partener;

    private int idPartener;

    /**
     * @return the facturiEmise
     */
    public double getFacturiEmise() {
        return facturiEmise;
    }

    /**
     * @param facturiEmise the facturiEmise to set
     */
    public void setFacturiEmise(double facturiEmise) {
        this.facturiEmise = facturiEmise;
    }

    /**
     * @return the balantaFacturi
     */
    public double getBalantaFacturi() {
        return balantaFacturi;
    }

    /**
     * @param balantaFacturi the balantaFacturi to set
     */
    public void setBalantaFacturi(double balantaFacturi) {
        this.balantaFacturi = balantaFacturi;
    }

    /**
     * @return the balantaPlati
     */
    public double getBalantaPlati() {
        return balantaPlati;
    }

    /**
     * @param balantaPlati the balantaPlati to set
     */
    public void setBalantaPlati(double balantaPlati) {
        this.balantaPlati = balantaPlati;
    }

    /**
     * @return the deincasat
     */
    public double getDeincasat() {
        return deincasat;
    }

    /**
     * @param deincasat the deincasat to set
     */
    public void setDeincasat(double deincasat) {
        this.deincasat = deincasat;
    }

    /**
     * @return the deplata
     */
    public double getDeplata() {
        return deplata;
    }

    /**
     * @param deplata the deplata to set
     */
    public void setDeplata(double deplata) {
        this.deplata = deplata;
    }

    /**
     * @return the facturiPrimite
     */
    public double getFacturiPrimite() {
        return facturiPrimite;
    }

    /**
     * @param facturiPrimite the facturiPrimite to set
     */
    public void setFacturiPrimite(double facturiPrimite) {
        this.facturiPrimite = facturiPrimite;
    }

    /**
     * @return the idPartener
     */
    public int getIdPartener() {
        return idPartener;
    }

    /**
     * @param idPartener the idPartener to set
     */
    public void setIdPartener(int idPartener) {
        this.idPartener = idPartener;
    }

    /**
     * @return the partener
     */
    public String getPartener() {
        return partener;
    }

    /**
     * @param partener the partener to set
     */
    public void setPartener(String partener) {
        this.partener = partener;
    }
    
    
    
}
