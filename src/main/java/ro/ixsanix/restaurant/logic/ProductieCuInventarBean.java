/*
 * Holds twelve double figures in four groups of three (initial, intrare, iesire and stoc), each
 * with a quantity field ending in Cant and two companions ending in Acz and Vz. Each field has one
 * plain getter and one setter, and there is no computation, validation or link between fields.
 */
package ro.ixsanix.restaurant.logic;

public class ProductieCuInventarBean {
    /**
     * Every field starts at 0.0, so a figure that is never set reads as zero, not as missing.
     */
    private double intrareCant;
    private double intrareValAcz;
    private double intrareValVz;
    private double iesireCant;
    private double iesireCantAcz;
    private double iesireCantVz;
    private double stocCant;
    private double stocValAcz;
    private double stocValVz;

    /**
     * The initial group is set separately from the other three groups; nothing here derives any
     * group from another.
     */
    private double initialCant;
    private double initialValAcz;
    private double initialValVz;

    /**
     * Leaves all figures at zero; callers fill them through the setters.
     */
    public ProductieCuInventarBean() {
    }

    public double getInitialCant() {
        return initialCant;
    }

    public void setInitialCant(double initialCant) {
        this.initialCant = initialCant;
    }

    public double getInitialValAcz() {
        return initialValAcz;
    }

    public void setInitialValAcz(double initialValAcz) {
        this.initialValAcz = initialValAcz;
    }

    public double getInitialValVz() {
        return initialValVz;
    }

    public void setInitialValVz(double initialValVz) {
        this.initialValVz = initialValVz;
    }

    public double getIesireCant() {
        return iesireCant;
    }

    public void setIesireCant(double iesireCant) {
        this.iesireCant = iesireCant;
    }

    /**
     * The iesire companions are named iesireCantAcz and iesireCantVz rather than following the
     * ValAcz and ValVz pattern of the other groups, so callers must use these exact accessors.
     */
    public double getIesireCantAcz() {
        return iesireCantAcz;
    }

    public void setIesireCantAcz(double iesireCantAcz) {
        this.iesireCantAcz = iesireCantAcz;
    }

    public double getIesireCantVz() {
        return iesireCantVz;
    }

    public void setIesireCantVz(double iesireCantVz) {
        this.iesireCantVz = iesireCantVz;
    }

    public double getIntrareCant() {
        return intrareCant;
    }

    public void setIntrareCant(double intrareCant) {
        this.intrareCant = intrareCant;
    }

    public double getIntrareValAcz() {
        return intrareValAcz;
    }

    public void setIntrareValAcz(double intrareValAcz) {
        this.intrareValAcz = intrareValAcz;
    }

    public double getIntrareValVz() {
        return intrareValVz;
    }

    public void setIntrareValVz(double intrareValVz) {
        this.intrareValVz = intrareValVz;
    }

    public double getStocCant() {
        return stocCant;
    }

    public void setStocCant(double stocCant) {
        this.stocCant = stocCant;
    }

    public double getStocValAcz() {
        return stocValAcz;
    }

    public void setStocValAcz(double stocValAcz) {
        this.stocValAcz = stocValAcz;
    }

    public double getStocValVz() {
        return stocValVz;
    }

    public void setStocValVz(double stocValVz) {
        this.stocValVz = stocValVz;
    }
}
