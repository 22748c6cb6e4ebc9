/*
 * Display form of an invoice line: besides the ids it carries the warehouse, product and unit
 * names as text, plus the line totals and the VAT rate. It is built either in one step by the full
 * constructor, or empty and then filled through setters.
 */
package ro.ixsanix.utils.facturi;

public class FacturaItemView {

	private float cantitate,ppuFaraTva,valoare,valoareTva,ppuCuTva,valoareCuTva,cotaTva;
	private int idMagazie,idProduct;
	private int id;
	private String um,magazie,produs;
	
	/**
	 * Stores each argument as given; nothing is derived here, so the totals are taken as passed,
	 * not computed from cantitate and the prices.
	 */
	public FacturaItemView(int id,float cantitate,int idMagazie,int idProduct,String magazie,float ppuFaraTva,String produs,String um,float valoare,float valoareTva,float ppuCuTva,float valoareCuTva,float cotaTva){
		
		this.id=id;
		this.cantitate=cantitate;
		this.idMagazie=idMagazie;
		this.idProduct=idProduct;
		this.magazie=magazie;
		this.ppuFaraTva=ppuFaraTva;
		this.produs=produs;
		this.um=um;
		this.valoare=valoare;
		this.valoareTva=valoareTva;
		this.ppuCuTva=ppuCuTva;
		this.valoareCuTva=valoareCuTva;
		this.cotaTva=cotaTva;
		
	}
	
	/**
	 * Leaves the numbers at 0 and the strings null; ppuCuTva and valoareCuTva have no setter, so
	 * on this path they stay 0.
	 */
	public FacturaItemView(){}

	public void setCantitate(float cantitate) {
		this.cantitate=cantitate;
	}

	public void setCotaTva(float cotaTva) {
		this.cotaTva=cotaTva;
	}

	public void setIdMagazie(int idMagazie) {
		this.idMagazie=idMagazie;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct=idProduct;
	}

	public void setMagazie(String magazie) {
		this.magazie=magazie;
	}

	public void setProdus(String produs) {
		this.produs=produs;
	}

	public void setUm(String um) {
		this.um=um;
	}

	public void setValoare(float valoare) {
		this.valoare=valoare;
	}

	public int getId() {
		return id;
	}

	
	
	public void setId(int id) {
		this.id = id;
	}

	public float getCotaTva() {
		return cotaTva;
	}

	public float getPpuCuTva() {
		return ppuCuTva;
	}

	public float getValoareCuTva() {
		return valoareCuTva;
	}

	public float getValoareTva() {
		return valoareTva;
	}

	public float getValoare() {
		return valoare;
	}

	public float getCantitate() {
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

	public float getPpuFaraTva() {
		return ppuFaraTva;
	}

	public String getProdus() {
		return produs;
	}

	public String getUm() {
		return um;
	}

	public void setPpuFaraTva(float ppuFaraTva) {
		this.ppuFaraTva = ppuFaraTva;
	}

	public void setValoareTva(float valoareTva) {
		this.valoareTva = valoareTva;
	}
	
	
	
}
