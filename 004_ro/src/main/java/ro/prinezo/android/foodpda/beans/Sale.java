package ro.prinezo.android.foodpda.beans;

import java.io.Serializable;

public class Sale implements Serializable
{
	
	private static final long serialVersionUID = 7568415322764011582L;
	private int idProduct;
	private float cantitateNoua; // cantitatea noua comandata
	private float pret; // pretul produsului
	private String numeProdus; // numele produsului
	private int idPlatou;
	/**
	 * The only constructor always overwrites idServire and servire. Only preparare keeps its ""
	 * default, until setPreparare is called.
	 */
	private int idServire = -1;
	private String preparare = "";
	private String servire ="";
	
	
	/**
	 * Arguments come as id, name, price, quantity. Price and quantity are both float, so swapping
	 * them still compiles.
	 */
	public Sale (int idProduct, String numeProdus, float pret, float cantitateNoua, int idPlatou, int idServire,String servire)
	{
		this.idProduct = idProduct;
		this.numeProdus = numeProdus;
		this.pret = pret;
		this.cantitateNoua = cantitateNoua;
		this.idPlatou = idPlatou;
		this.idServire = idServire;
		this.servire = servire;
	}


	/**
	 * @return the servire
	 */
	public String getServire() {
		return servire;
	}


	/**
	 * @param servire the servire to set
	 */
	public void setServire(String servire) {
		this.servire = servire;
	}


	/**
	 * @return the idServire
	 */
	public int getIdServire () {
		return idServire;
	}


	/**
	 * @param idServire the idServire to set
	 */
	public void setIdServire (int idServire) {
		this.idServire = idServire;
	}


	/**
	 * @return the idPlatou
	 */
	public int getIdPlatou () {
		return idPlatou;
	}


	/**
	 * @param idPlatou the idPlatou to set
	 */
	public void setIdPlatou (int idPlatou) {
		this.idPlatou = idPlatou;
	}


	public int getIdProduct () {
		return idProduct;
	}

	public float getCantitateNoua () {
		return cantitateNoua;
	}

	public float getPret () {
		return pret;
	}

	public String getNumeProdus () {
		return numeProdus;
	}

	public void setCantitateNoua(float cantitateNoua) {
		this.cantitateNoua = cantitateNoua;
	}

	/**
	 * @return the preparare
	 */
	public String getPreparare () {
		return preparare;
	}

	/**
	 * @param preparare the preparare to set
	 */
	public void setPreparare (String preparare) {
		this.preparare = preparare;
	}


	public String toString ()
	{
		// preparare is printed in parentheses even when empty, e.g. "Produs: Supa (), cantitate:
		// 2.0, pret: 10.5".
		String str = "Produs: " + numeProdus + " (" + preparare + ")" + ", cantitate: " + cantitateNoua + ", pret: " + pret;
		return str;
	}
	
}
