/*
 * Holds a collected amount and a total, and derives the uncollected rest. The derived value is not
 * updated by the setters, so compute must run after both amounts are set.
 */
package ro.ixsanix.restaurant.modules.rezervari;

public class CheckoutSiNeincasatBean {
    
    private double incasat;
    private double total;
    private double neincasat;
    
    private int idOrder;
    private int idCalendar;
    
    private String numeCamera;
    private String numeTurist;
    
    public double getIncasat() {
        return incasat;
    }
    
    public void setIncasat(double incasat) {
        this.incasat = incasat;
    }
    
    public double getTotal() {
        return total;
    }
    
    public void setTotal(double total) {
        this.total = total;
    }
    
    /**
     * For example, total 300 and incasat 120 give neincasat 180. Before the first call,
     * getNeincasat returns 0.0.
     */
    public void compute(){
        neincasat=total-incasat;
    }
    
    public double getNeincasat() {
        return neincasat;
    }
    
}
