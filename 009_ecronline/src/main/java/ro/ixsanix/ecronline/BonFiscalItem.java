/*
 * Holds one sold line of a receipt, tied to it by the same Z and receipt numbers, with a barcode
 * or a numeric code, a quantity and optional tray, preparation and promotion values.
 */
package ro.ixsanix.ecronline;

public class BonFiscalItem {

	private String numarZ;
	private String numarBon;
	private String codBare;
	private float quantity;
	private String key;
	/**
	 * idPlatou and idPromotion default to -1 and modPreparare to an empty string, so unset values
	 * are never null or zero.
	 */
	private int idPlatou=-1;
	private String modPreparare = "";
	private int idPromotion = -1;
	private int cod;
	
	public int getCod() {
		return cod;
	}

	public void setCod(int cod) {
		this.cod = cod;
	}

	public int getIdPromotion() {
		return idPromotion;
	}

	public void setIdPromotion(int idPromotion) {
		this.idPromotion = idPromotion;
	}

	public String getModPreparare() {
		return modPreparare;
	}

	public void setModPreparare(String modPreparare) {
		this.modPreparare = modPreparare;
	}

	public int getIdPlatou() {
		return idPlatou;
	}

	public void setIdPlatou(int idPlatou) {
		this.idPlatou = idPlatou;
	}

	public String getCodBare() {
		return codBare;
	}

	public void setCodBare(String cod) {
		this.codBare = cod;
	}

	public String getNumarBon() {
		return numarBon;
	}

	public void setNumarBon(String numarBon) {
		this.numarBon = numarBon;
	}

	public String getNumarZ() {
		return numarZ;
	}

	public void setNumarZ(String numarZ) {
		this.numarZ = numarZ;
	}

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float cantitate) {
		this.quantity = cantitate;
	}
	
	/**
	 * Built from the Z and receipt numbers only, so all items of one receipt share its key; call
	 * after both are set.
	 */
	public void setKey() {
		this.key = numarZ + "_" + numarBon;
	}
	
	public String getKey() {
		return this.key;
	}
	
}
