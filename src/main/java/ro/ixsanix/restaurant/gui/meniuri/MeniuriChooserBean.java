package ro.ixsanix.restaurant.gui.meniuri;

import ro.ixsanix.restaurant.base.OptiuneProdus;

/**
 * One product row offered for a menu option in the menu chooser: the product, the preparation
 * options typed for it, the menu option entry it came from and whether it is the chosen one.
 */
public class MeniuriChooserBean {

    private int idProduct;

    private String numeProdus;

    private String optiuni;

    private OptiuneProdus op;

    private boolean selected;

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public String getNumeProdus() {
        return numeProdus;
    }

    public void setNumeProdus(String numeProdus) {
        this.numeProdus = numeProdus;
    }

    public String getOptiuni() {
        return optiuni;
    }

    public void setOptiuni(String optiuni) {
        this.optiuni = optiuni;
    }

    public OptiuneProdus getOp() {
        return op;
    }

    public void setOp(OptiuneProdus op) {
        this.op = op;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
