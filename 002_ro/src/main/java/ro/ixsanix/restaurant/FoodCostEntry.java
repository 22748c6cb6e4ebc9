/*
 * Plain holder for one product row: a produs String and five float amounts, each set and read on
 * its own.
 */
package ro.ixsanix.restaurant;

public class FoodCostEntry {
    private String produs;

    private float pretVanzare;
    private float costuri;
    private float vanzare;
    private float foodCost;
    /**
     * Nothing here derives foodCost or adaos from the other amounts; each getter returns exactly
     * what its setter last stored, or 0 if never set, so any relation between these fields must be
     * kept by the caller.
     */
    private float adaos;

    public float getAdaos() {
        return adaos;
    }

    public void setAdaos(float adaos) {
        this.adaos = adaos;
    }

    public float getCosturi() {
        return costuri;
    }

    public void setCosturi(float costuri) {
        this.costuri = costuri;
    }

    public float getFoodCost() {
        return foodCost;
    }

    public void setFoodCost(float foodCost) {
        this.foodCost = foodCost;
    }

    public float getPretVanzare() {
        return pretVanzare;
    }

    public void setPretVanzare(float pretVanzare) {
        this.pretVanzare = pretVanzare;
    }

    public float getVanzare() {
        return vanzare;
    }

    public void setVanzare(float vanzare) {
        this.vanzare = vanzare;
    }

    public String getProdus() {
        return produs;
    }

    public void setProdus(String produs) {
        this.produs = produs;
    }
}
