/*
 * Pairs a Sale with a message string as one result value; both are fixed in the constructor, and
 * either may be null.
 */
package ro.ixsanix.restaurant.base;

public class SaleTryResult {

    private Sale newsaleentry;
    private String message;

    public SaleTryResult(Sale newsaleentry, String message) {
        this.newsaleentry = newsaleentry;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Sale getSale() {
        return this.newsaleentry;
    }

}
