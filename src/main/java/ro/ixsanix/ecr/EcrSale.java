/*
 * Serializable holder for one sale line: product name, quantity, the unit price before and after
 * discount, discount, VAT code and rate, product code, department, group, section name, and an
 * amount still open for return. Callers read the original price to build totals and the discounted
 * one to show the line.
 */
package ro.ixsanix.ecr;

import java.io.Serializable;

/**
 * Holds the info about an item to be sold
 */
public class EcrSale implements Serializable {
    private String product ;

    private double quantity ;

    private double ppuDupaDiscount ;
    private double ppuOriginal ;

    private double discount ;

    private double cotaTva ;

    private int cod ;

    private String departament ;

    private String codTva ;

    private String numeSectie ;

    private int grupa ;

    /**
     * Set by the constructor to the absolute line value after discount; quantity -2 at 4.5 gives
     * 9.0.
     */
    private double returPending ;

    public double getReturPending() {
        return returPending;
    }

    public void setReturPending(double returPending) {
        this.returPending = returPending;
    }

    /**
     * A fixed value keeps serialized sales readable after recompiling the class, as long as the
     * fields stay compatible.
     */
    public static final long serialVersionUID = -8871460794490181402L ;
    
    /**
     * The parameter ppu becomes ppuDupaDiscount; ppuOriginal is stored separately and is not
     * checked against it.
     */
    public EcrSale(String product , double quantity , double ppu  , double ppuOriginal , double discount, int cod, String departament, int grupa, String codTva, double cotaTva , String numeSectie){
        this.product = product ;
        this.quantity = quantity ;
        this.ppuDupaDiscount = ppu ;
        this.cod = cod ;
        this.departament = departament ;
        this.grupa = grupa ;
        this.codTva = codTva ;
        this.ppuOriginal = ppuOriginal ;
        this.discount = discount ;
        this.cotaTva = cotaTva ;
        this.numeSectie = numeSectie ;
        setReturPending(Math.abs(ppu*quantity)) ;
    }

    public EcrSale(String product , double quantity , double ppu  , double ppuOriginal , double discount, int cod, String departament, int grupa, String codTva, double cotaTva){
        // Same as the full constructor with an empty section name.
        this(product, quantity, ppu, ppuOriginal, discount, cod, departament, grupa, codTva, cotaTva, "") ;
    }

    public double getCotaTva(){
        return cotaTva ;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getPpuOriginal() {
        return ppuOriginal;
    }

    public void setPpuOriginal(double ppuOriginal) {
        this.ppuOriginal = ppuOriginal;
    }

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public double getPpuDupaDiscount() {
        return ppuDupaDiscount;
    }

    public void setPpuDupaDiscount(double ppu) {
        this.ppuDupaDiscount = ppu;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getDepartament() {
        return departament;
    }

    public int getGrupa() {
        return grupa;
    }

    public String getCodTva() {
        return codTva;
    }

    public void setCodTva(String codTva) {
        this.codTva = codTva;
    }

    @Override
    public String toString(){
        // The text shows only the discounted price and omits original price, discount, VAT rate,
        // section name and the return amount.
        return "Product : " + product + " quantity : " + quantity + " ppu : " + ppuDupaDiscount + " cod : " + cod + " departament : " + departament + " grupa : " + grupa + " codTva : " + codTva ;
    }

    public String getNumeSectie() {
        return numeSectie;
    }

    public void setNumeSectie(String numeSectie) {
        this.numeSectie = numeSectie;
    }




}
