/*
 * Holds one payment entry as a mutable bean: two product text lines, a payment mode string and an
 * amount, each readable and replaceable through a getter and setter pair. Nothing is validated, so
 * any field can be null.
 */
package ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans;

public class Payment {
    String productLine1;
    String productLine2;
    String payMode;
    Double sumAmount;

    /**
     * The amount is a boxed Double, so a null passed here stays null, and unboxing it later to a
     * double would throw.
     */
    public Payment(String productLine1, String productLine2, String payMode, Double sumAmont) {
        this.productLine1 = productLine1;
        this.productLine2 = productLine2;
        this.payMode = payMode;
        this.sumAmount = sumAmont;
    }

    public String getProductLine1() {
        return productLine1;
    }

    public void setProductLine1(String productLine1) {
        this.productLine1 = productLine1;
    }

    public String getProductLine2() {
        return productLine2;
    }

    public void setProductLine2(String productLine2) {
        this.productLine2 = productLine2;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public Double getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(Double sumAmount) {
        this.sumAmount = sumAmount;
    }
}
