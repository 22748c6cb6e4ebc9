/*
 * Holds one invoice line for display: the line, warehouse, product and lot ids, the quantity, the
 * unit, the names, and two parallel sets of unit prices and totals, with and without VAT. Each
 * value is stored exactly as passed to a constructor or setter. No field is computed from another,
 * so callers must keep quantity, unit prices and totals consistent. The only method with logic
 * formats the second product line in parentheses.
 */
package ro.ixsanix.utils.facturi;

import ro.prinezo.drivers.datecs.gen3.noarch.Validators;

public class FacturaItemView {

    private int id;
    private double cantitate;
    private int idMagazie;
    private int idProduct;
    /**
     * None of the three constructors sets the lot, so it stays -1 until setIdLot is called.
     */
    private int idLot = -1;
    /**
     * Starts as an empty string rather than null, and no constructor assigns it, so getProdusLine1
     * returns "" until setProdusLine1 runs.
     */
    private String produsLine1 = "";
    /**
     * Null unless the full constructor or setProdusLine2 supplies it; getProdusLine2Full handles
     * that case.
     */
    private String produsLine2;

    private String magazie;
    private String produs;

    private double ppuFaraTva;
    private double ppuCuTva;
    private double valoare;
    private double valoareTva;
    private double valoareCuTva;
    private double cotaTva;
    private String um;
    /**
     * Second set of prices and totals, mirroring the first set. Only the full constructor and
     * these fields' setters fill them; otherwise they stay 0.
     */
    private double ppuFaraTva2;
    private double ppuCuTva2;
    private double valoare2;
    private double valoareTva2;
    private double valoareCuTva2;

    /**
     * Parameter order differs from field order: produs follows ppuFaraTva, and ppuCuTva comes
     * after valoareTva. The second set repeats that order. Most parameters are doubles, so swapped
     * arguments still compile.
     */
    public FacturaItemView(int id, double cantitate, int idMagazie, int idProduct, String magazie, double ppuFaraTva, String produs, String um, double valoare,
	    double valoareTva, double ppuCuTva, double valoareCuTva, double cotaTva, double ppuFaraTva2, double valoare2, double valoareTva2, double ppuCuTva2,
	    double valoareCuTva2, String produsLine2) {

	this.id = id;
	this.cantitate = cantitate;
	this.idMagazie = idMagazie;
	this.idProduct = idProduct;
	this.magazie = magazie;
	this.ppuFaraTva = ppuFaraTva;
	this.produs = produs;
	this.um = um;
	this.valoare = valoare;
	this.valoareTva = valoareTva;
	this.ppuCuTva = ppuCuTva;
	this.valoareCuTva = valoareCuTva;
	this.cotaTva = cotaTva;
	this.ppuFaraTva2 = ppuFaraTva2;
	this.valoare2 = valoare2;
	this.valoareTva2 = valoareTva2;
	this.ppuCuTva2 = ppuCuTva2;
	this.valoareCuTva2 = valoareCuTva2;
	this.produsLine2 = produsLine2;
    }

    /**
     * Only the first set of prices; the "2" values stay 0 and produsLine2 null.
     */
    public FacturaItemView(int id, double cantitate, int idMagazie, int idProduct, String magazie, double ppuFaraTva, String produs, String um, double valoare,
	    double valoareTva, double ppuCuTva, double valoareCuTva, double cotaTva) {

	this.id = id;
	this.cantitate = cantitate;
	this.idMagazie = idMagazie;
	this.idProduct = idProduct;
	this.magazie = magazie;
	this.ppuFaraTva = ppuFaraTva;
	this.produs = produs;
	this.um = um;
	this.valoare = valoare;
	this.valoareTva = valoareTva;
	this.ppuCuTva = ppuCuTva;
	this.valoareCuTva = valoareCuTva;
	this.cotaTva = cotaTva;
    }

    /**
     * Leaves every number at 0, and the names and unit null. produsLine1 stays "" and idLot stays
     * -1, so callers fill the rest through setters.
     */
    public FacturaItemView() {
    }

    public String getProdusLine1() {
	return produsLine1;
    }

    public void setProdusLine1(String produsLine1) {
	this.produsLine1 = produsLine1;
    }

    public String getProdusLine2() {
	return produsLine2;
    }

    /**
     * For a produsLine2 of "500 ml" that Validators.correctString accepts, this returns "(500
     * ml)". Otherwise it returns "", so the result can be appended to text without a null check.
     */
    public String getProdusLine2Full() {
	if (Validators.correctString(produsLine2)) {
	    return "(" + produsLine2 + ")";
	}
	return "";
    }

    public void setProdusLine2(String produsLine2) {
	this.produsLine2 = produsLine2;
    }

    /**
     * Only the quantity changes; valoare, valoareTva and valoareCuTva keep their old values until
     * set separately.
     */
    public void setCantitate(double cantitate) {
	this.cantitate = cantitate;
    }

    public void setCotaTva(double cotaTva) {
	this.cotaTva = cotaTva;
    }

    public void setIdMagazie(int idMagazie) {
	this.idMagazie = idMagazie;
    }

    public void setIdProduct(int idProduct) {
	this.idProduct = idProduct;
    }

    public void setMagazie(String magazie) {
	this.magazie = magazie;
    }

    public void setProdus(String produs) {
	this.produs = produs;
    }

    public void setUm(String um) {
	this.um = um;
    }

    public void setValoare(double valoare) {
	this.valoare = valoare;
    }

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public double getCotaTva() {
	return cotaTva;
    }

    public double getPpuCuTva() {
	return ppuCuTva;
    }

    public double getValoareCuTva() {
	return valoareCuTva;
    }

    public double getValoareTva() {
	return valoareTva;
    }

    public double getValoare() {
	return valoare;
    }

    public double getCantitate() {
	return cantitate;
    }

    public int getIdMagazie() {
	return idMagazie;
    }

    public int getIdProduct() {
	return idProduct;
    }

    public String getMagazie() {
	return magazie;
    }

    public double getPpuFaraTva() {
	return ppuFaraTva;
    }

    public String getProdus() {
	return produs;
    }

    public String getUm() {
	return um;
    }

    public void setPpuFaraTva(double ppuFaraTva) {
	this.ppuFaraTva = ppuFaraTva;
    }

    public void setValoareTva(double valoareTva) {
	this.valoareTva = valoareTva;
    }

    public double getPpuCuTva2() {
	return ppuCuTva2;
    }

    public void setPpuCuTva2(double ppuCuTva2) {
	this.ppuCuTva2 = ppuCuTva2;
    }

    public double getPpuFaraTva2() {
	return ppuFaraTva2;
    }

    public void setPpuFaraTva2(double ppuFaraTva2) {
	this.ppuFaraTva2 = ppuFaraTva2;
    }

    public double getValoare2() {
	return valoare2;
    }

    public void setValoare2(double valoare2) {
	this.valoare2 = valoare2;
    }

    public double getValoareCuTva2() {
	return valoareCuTva2;
    }

    public void setValoareCuTva2(double valoareCuTva2) {
	this.valoareCuTva2 = valoareCuTva2;
    }

    public double getValoareTva2() {
	return valoareTva2;
    }

    public void setValoareTva2(double valoareTva2) {
	this.valoareTva2 = valoareTva2;
    }

    public void setPpuCuTva(double ppuCuTva) {
	this.ppuCuTva = ppuCuTva;
    }

    public void setValoareCuTva(double valoareCuTva) {
	this.valoareCuTva = valoareCuTva;
    }

    /**
     * Returns -1 when no lot has been assigned.
     */
    public int getIdLot() {
	return idLot;
    }

    public void setIdLot(int idLot) {
	this.idLot = idLot;
    }

}
