package ro.ixsanix.stocks;

/**
 * One line in the consum table.
 * 
 * 
 */
public class ConsumEntry {

    // the id of the produs
    private int idStock;
    // the name of the stock
    private String denumire;
    // the unit of measure
    private String unitateMasura;
    // the quantity input to the issue
    private float cantitate;
    // the buy value - simple: buy price * quantity
    private float valoareAchizitie;
    // the buy price
    private float pretAchizitie;

    /**
     * @return the pretAchizitie
     */
    public float getPretAchizitie() {
        // Stored on its own; valoareAchizitie becomes stale until compute() is called again.
        return pretAchizitie;
    }

    /**
     * @param pretAchizitie
     *            the pretAchizitie to set
     */
    public void setPretAchizitie(float pretAchizitie) {
        this.pretAchizitie = pretAchizitie;
    }

    /**
     * @return the unitateMasura
     */
    public String getUnitateMasura() {
        return unitateMasura;
    }

    /**
     * @param unitateMasura
     *            the unitateMasura to set
     */
    public void setUnitateMasura(String unitateMasura) {
        this.unitateMasura = unitateMasura;
    }

    /**
     * @return the idStock
     */
    public int getIdStock() {
        return idStock;
    }

    /**
     * @param idStock
     *            the idStock to set
     */
    public void setIdStock(int idStock) {
        this.idStock = idStock;
    }

    /**
     * @return the denumire
     */
    public String getDenumire() {
        return denumire;
    }

    /**
     * @param denumire
     *            the denumire to set
     */
    public void setDenumire(String denumire) {
        this.denumire = denumire;
    }

    /**
     * @return the cantitate
     */
    public float getCantitate() {
        return cantitate;
    }

    /**
     * @param cantitate
     *            the cantitate to set
     */
    public void setCantitate(float cantitate) {
        // Changing the quantity does not update the value until compute() runs.
        this.cantitate = cantitate;
    }

    /**
     * @return the valoareAchizitie
     */
    public float getValoareAchizitie() {
        return valoareAchizitie;
    }

    /**
     * Compute the buy value of this line.
     */
    public void compute() {
        // Must be called again after the price or quantity changes. For example, a price of 2.5
        // and a quantity of 4 give 10.
        this.valoareAchizitie = this.pretAchizitie * this.cantitate;
    }

}
