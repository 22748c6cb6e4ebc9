package ro.ixsanix.restaurant;

/**
 * One row of the markup report; the sale price includes VAT and the ingredient value does not, and
 * cotaTva is a fraction.
 */
public class AdaosReportEntry {
    private String produs;
    private double pretVanzare;
    private double valIngrediente;
    private double adaosCoef;
    private double adaosProcent;
    private double diffValoare;
    private double cotaTva;
    private int idReteta = 0;
    private int idStock = 0;
    private boolean completed;
    private boolean selected;
    
    
    
    /**
     * @return Returns the cotaTva.
     */
    public double getCotaTva() {
        return cotaTva;
    }

    /**
     * @param cotaTva The cotaTva to set.
     */
    public void setCotaTva(double cotaTva) {
        this.cotaTva = cotaTva;
    }

    /**
     * Example: ingredients 10, cotaTva 0.19, price 23.8 give a coefficient of 2, a percent of 100
     * and a difference of 10. An ingredient value of 0 gives an infinite or NaN coefficient.
     */
    public void computeByPretVanzare (double pv) {
        setPretVanzare(pv);
        double adaos = pv / ((1 + cotaTva) * valIngrediente);
        double adaosProcent = (adaos - 1) * 100;
        setAdaosCoef(adaos);
        setAdaosProcent(adaosProcent);
        double diffValue = pv / (1 + cotaTva)- valIngrediente; 
        setDiffValoare(diffValue);
    }
    
    /**
     * Each of these methods turns its input into a VAT-inclusive sale price and recomputes every
     * field from that price, so they stay consistent.
     */
    public void computeByAdaosCoeficient (double adaosCoef) {
        double pretVz = adaosCoef * valIngrediente * (1 + cotaTva);
        computeByPretVanzare(pretVz);
    }
    
    public void computeByAdaosProcent (double adaosProcent) {
        double pretVz = ((100+adaosProcent)/100) * valIngrediente * (1 + cotaTva);
        computeByPretVanzare(pretVz);
    }
    
    public void computeByAdaosDiferenta (double adaosDiff) {
        // The difference is the net margin over ingredients, before VAT.
        double pretVz = (adaosDiff + valIngrediente) * (1 + cotaTva);
        computeByPretVanzare(pretVz);
    }    
    /**
     * @return Returns the diffValoare.
     */
    public double getDiffValoare() {
        return diffValoare;
    }
    /**
     * @param diffValoare The diffValoare to set.
     */
    public void setDiffValoare(double diffValoare) {
        this.diffValoare = diffValoare;
    }
    /**
     * @return Returns the produs.
     */
    public String getProdus() {
        return produs;
    }
    /**
     * @param produs The produs to set.
     */
    public void setProdus(String produs) {
        this.produs = produs;
    }
    /**
     * @return Returns the adaosCoef.
     */
    public double getAdaosCoef() {
        return adaosCoef;
    }
    /**
     * @param adaosCoef The adaosCoef to set.
     */
    public void setAdaosCoef(double adaosCoef) {
        this.adaosCoef = adaosCoef;
    }
    /**
     * @return Returns the adaosProcent.
     */
    public double getAdaosProcent() {
        return adaosProcent;
    }
    /**
     * @param adaosProcent The adaosProcent to set.
     */
    public void setAdaosProcent(double adaosProcent) {
        this.adaosProcent = adaosProcent;
    }
    /**
     * @return Returns the pretVanzare.
     */
    public double getPretVanzare() {
        return pretVanzare;
    }
    /**
     * @param pretVanzare The pretVanzare to set.
     */
    public void setPretVanzare(double pretVanzare) {
        this.pretVanzare = pretVanzare;
    }
    /**
     * @return Returns the valIngrediente.
     */
    public double getValIngrediente() {
        return valIngrediente;
    }
    /**
     * @param valIngrediente The valIngrediente to set.
     */
    public void setValIngrediente(double valIngrediente) {
        this.valIngrediente = valIngrediente;
    }

    /**
     * @return Returns the idReteta.
     */
    public int getIdReteta() {
        return idReteta;
    }
    /**
     * @param idReteta The idReteta to set.
     */
    public void setIdReteta(int idReteta) {
        this.idReteta = idReteta;
    }
    /**
     * @return Returns the idStock.
     */
    public int getIdStock() {
        return idStock;
    }
    /**
     * @param idStock The idStock to set.
     */
    public void setIdStock(int idStock) {
        this.idStock = idStock;
    }
    /**
     * @return Returns the completed.
     */
    public boolean isCompleted() {
        return completed;
    }
    /**
     * @param completed The completed to set.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
    /**
     * @param selected The selected to set.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    /**
     * @return Returns the selected.
     */
    public boolean isSelected() {
        return selected;
    }
    
    
}
