/*
 * Pairs a Sale with a message; both are fixed by the constructor and read through getters only.
 */
package ro.ixsanix.restaurant.base;

public class SaleTryResult {
    
    private Sale sale;
    private String message;

    public SaleTryResult(Sale sale, String message) {
        this.sale = sale;
        this.message = message;
    }
    
    public String getMessage(){
        return message;
    }
    
    public Sale getSale(){
        return sale;
    }
}
