/*
 * Holds a night count, two money totals and a growing vector of Integer ids. The vector is created
 * empty in the constructor, so addIdSale can append to it right away and getIdSales never returns
 * null.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Vector;

public class CazareTaxeBean {
    
    private int nrNopti;
    private double totalServiciiIncluse;
    private double totalCazare;
    private Vector<Integer> idSales;
    
    
    
    
    
    public CazareTaxeBean() {
        idSales=new Vector<Integer>();
    }
    /**
     * Appends every element of the given vector in its order. The parameter is a raw Vector, so
     * its elements are not checked as Integer when added, and a null argument makes addAll throw
     * NullPointerException.
     */
    public void addIdSale(Vector idSale){
        idSales.addAll(idSale);
        
    }
    /**
     * Returns the internal vector itself, so changes a caller makes to it are seen by this bean.
     */
    public Vector<Integer> getIdSales() {
        return idSales;
    }
    public int getNrNopti() {
        return nrNopti;
    }
    public void setNrNopti(int nrNopti) {
        this.nrNopti = nrNopti;
    }
    public double getTotalCazare() {
        return totalCazare;
    }
    public void setTotalCazare(double totalCazare) {
        this.totalCazare = totalCazare;
    }
    public double getTotalServiciiIncluse() {
        return totalServiciiIncluse;
    }
    public void setTotalServiciiIncluse(double totalServiciiIncluse) {
        this.totalServiciiIncluse = totalServiciiIncluse;
    }
    

}
