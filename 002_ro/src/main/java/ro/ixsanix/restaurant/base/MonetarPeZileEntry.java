/*
 * One row made of a day label, a total and an array of sums, one for each payment type.
 */
package ro.ixsanix.restaurant.base;

public class MonetarPeZileEntry {
    
    private String zi;
    private float total;
    /**
     * The getter returns and the setter stores the array reference itself, so edits made through
     * either side are seen by both.
     */
    private float[] sumaTipPlata;

    public float[] getSumaTipPlata() {
        return sumaTipPlata;
    }

    public void setSumaTipPlata(float[] sumaTipPlata) {
        this.sumaTipPlata = sumaTipPlata;
    }

    public String getZi() {
        return zi;
    }

    public void setZi(String zi) {
        this.zi = zi;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }
    
    
}
