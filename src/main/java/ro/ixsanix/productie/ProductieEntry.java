/*
 * Carries one production line between the DAO and its callers. In the grouped query, quantity is a
 * sum and the per-row fields keep their defaults. The value is derived from price and quantity,
 * and toString builds a one-line display of time, quantity, product and details.
 */
package ro.ixsanix.productie;

import ro.ixsanix.utils.Utils;

/**
 * An Item record (entity class) for production
 */
public class ProductieEntry {
	private int idProductie;
	private int idUser;
	private int idLiber;
	private int idSectie;
	private int idSubcategory;
	private int idProduct;
	private int idPlatou;
	private int status;
	private int idOrder;
	
	private String liber;
	private String subcategorie;
	private String produs;
	private String detalii;
	private String ora;
	private float cantitate;
	private float pret;
	/**
	 * A UI-side flag: no code here sets it, and the DAO never reads or writes it.
	 */
	private boolean selected=false;

	public int getIdOrder() {
		return idOrder;
	}

	public void setIdOrder(int idOrder) {
		this.idOrder = idOrder;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public float getPret() {
		return pret;
	}

	public void setPret(float pret) {
		this.pret = pret;
	}
	
	/**
	 * The value is computed on each call rather than stored; e.g. pret 2.5 with cantitate 4 gives
	 * 10.0.
	 */
	public float getValoare() {
		return pret*cantitate;
	}

	public String getOra() {
		return ora;
	}

	/**
	 * toEntry may store eight spaces here to hide a repeated platou time, and grouped rows leave
	 * it null.
	 */
	public void setOra(String ora) {
		this.ora = ora;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getCantitate() {
		return cantitate;
	}

	public void setCantitate(float q) {
		this.cantitate = q;
	}

	public String getDetalii() {
		return detalii;
	}

	public void setDetalii(String detalii) {
		this.detalii = detalii;
	}

	public int getIdLiber() {
		return idLiber;
	}

	public void setIdLiber(int idLiber) {
		this.idLiber = idLiber;
	}

	public int getIdPlatou() {
		return idPlatou;
	}

	public void setIdPlatou(int idPlatou) {
		this.idPlatou = idPlatou;
	}

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public int getIdProductie() {
		return idProductie;
	}

	public void setIdProductie(int idProductie) {
		this.idProductie = idProductie;
	}

	public int getIdSectie() {
		return idSectie;
	}

	public void setIdSectie(int idSectie) {
		this.idSectie = idSectie;
	}

	public int getIdSubcategory() {
		return idSubcategory;
	}

	public void setIdSubcategory(int idSubcategory) {
		this.idSubcategory = idSubcategory;
	}

	public int getIdUser() {
		return idUser;
	}

	public void setIdUser(int idUser) {
		this.idUser = idUser;
	}

	public String getLiber() {
		return liber;
	}

	public void setLiber(String liber) {
		this.liber = liber;
	}

	public String getProdus() {
		return produs;
	}

	public void setProdus(String produs) {
		this.produs = produs;
	}

	public String getSubcategorie() {
		return subcategorie;
	}

	public void setSubcategorie(String subcategory) {
		this.subcategorie = subcategory;
	}

	@Override
	public String toString() {
		// The time prefix appears only when ora is non-null, so grouped rows start with the
		// quantity; e.g. "12:01 2.000 * <product> <details>", assuming getString3Decimals prints
		// three decimals.
		return (getOra()!=null ? getOra()+" " : "")+ Utils.getString3Decimals(getCantitate())+" * " + getProdus()+" "+this.detalii;
	}
}
