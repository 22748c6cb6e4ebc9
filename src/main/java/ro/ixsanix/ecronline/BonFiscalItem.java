/*
 * One sold line of a fiscal receipt with its quantity, identified by a barcode or a numeric code
 * depending on the reader's mode.
 */
package ro.ixsanix.ecronline;

public class BonFiscalItem {

	private String codBare;
	private String numarBon;
	private String numarZ;
	private int cod;
	private double quantity;
	private String key;
	
	/**
	 * Defaults are an empty preparation mode and -1 for idPlatou and idPromotion.
	 */
	private String modPreparare = "";
	private int idPlatou = -1;
	private int idPromotion = -1;
	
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
	
	public void setCodBare(String codProdus) {
		this.codBare = codProdus;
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
	
	public double getQuantity() {
		return quantity;
	}
	
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	
	/**
	 * Builds the same 'Z_bon' key as BonFiscal.setKey, so item and receipt keys compare equal when
	 * both numbers match; call it after both numbers are set.
	 */
	public void setKey() {
		this.key = this.numarZ + "_" + this.numarBon;
	}
	
	public String getKey() {
		return key;
	}
	
	
	
}
