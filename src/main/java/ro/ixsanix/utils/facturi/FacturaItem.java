/*
 * Holds one invoice line: quantity, warehouse and product ids, unit price with and without VAT,
 * the VAT value and the owning invoice id, plus an optional product name and first description
 * line. The double-based constructor narrows every number to float and delegates to the basic one,
 * then sets the two texts, which otherwise stay empty strings.
 */
package ro.ixsanix.utils.facturi;

public class FacturaItem {

	private float cantitate,ppuFaraTva,valoareTva,ppuCuTva;
	private int idMagazie,idProduct,idFactura;
	/**
	 * Neither constructor assigns id, so it stays 0 until setId is called.
	 */
	private int id;
	/** Denumirea produsului pe factura si prima linie de descriere (pot lipsi). */
	private String numeProdus = "";
	private String produsLine1 = "";
		
	
	public FacturaItem(float cantitate,
			int idMagazie,
			int idProduct,
			float ppuCuTva,
			float ppuFaraTva,
			float valoareTva,
			int idFactura){
		
		this.cantitate=cantitate;
		this.idMagazie=idMagazie;
		this.idProduct=idProduct;
		this.ppuCuTva=ppuCuTva;
		this.idFactura=idFactura;
		this.ppuFaraTva=ppuFaraTva;
		this.valoareTva=valoareTva;
		
	}
	
	/**
	 * Linia de factura citita din baza de date, cu denumirea si prima linie de descriere.
	 */
	public FacturaItem(double cantitate,
			int idMagazie,
			int idProduct,
			double ppuCuTva,
			double ppuFaraTva,
			double valoareTva,
			int idFactura,
			String numeProdus,
			String produsLine1){
		// A float keeps about seven significant digits, so amounts with more digits are rounded
		// here.
		this((float) cantitate, idMagazie, idProduct, (float) ppuCuTva, (float) ppuFaraTva, (float) valoareTva, idFactura);
		this.numeProdus = numeProdus;
		this.produsLine1 = produsLine1;
	}

	public String getNumeProdus() {
		return numeProdus;
	}

	public String getProdusLine1() {
		return produsLine1;
	}

	public float getPpuFaraTva() {
		return ppuFaraTva;
	}

	public float getValoareTva() {
		return valoareTva;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdFactura() {
		return idFactura;
	}

	public void setIdFactura(int idFactura) {
		this.idFactura = idFactura;
	}

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public int getIdMagazie() {
		return idMagazie;
	}

	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}

	public float getPpuCuTva() {
		return ppuCuTva;
	}

	public void setPpuCuTva(float pretPerUm) {
		this.ppuCuTva = pretPerUm;
	}

	public float getCantitate() {
		return cantitate;
	}

	public void setCantitate(float cantitate) {
		this.cantitate = cantitate;
	}

	
}
