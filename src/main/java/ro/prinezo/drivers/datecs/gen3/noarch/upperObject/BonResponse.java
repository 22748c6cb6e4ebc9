/*
 * Serializable value object for one receipt result: strings nrBon, totalBon, nrZ and data,
 * Vector<String> lists of payments and error messages, and the bonTiparit flag. Constructors and
 * setters only assign fields, with no validation or copying, so the Vectors are shared with
 * whoever passes them in or reads them out.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.upperObject;

import java.io.Serializable;
import java.util.Vector;

public class BonResponse implements Serializable {

	private String nrBon;
	private String totalBon;
	private String nrZ;
	private String data;
	private Vector<String> payments;
	private Vector<String> errorMsg;
	private boolean bonTiparit;
	
	/**
	 * Fixed version id that Java serialization checks on read; changing it makes data serialized
	 * under the old value fail to deserialize.
	 */
	protected static final long serialVersionUID = 8464200515295725458L;
	
	public BonResponse(String nrBon, String totalBon, String nrZ, String data,
			Vector<String> payments, Vector<String> errorMessage,boolean bonTiparit) {
		this.nrBon = nrBon;
		this.totalBon = totalBon;
		this.nrZ = nrZ;
		this.data = data;
		this.payments = payments;
		this.errorMsg = errorMessage;
		this.bonTiparit = bonTiparit;
	}
	
	/**
	 * Leaves every String and Vector null and bonTiparit false until the setters are called.
	 */
	public BonResponse() {
	
	}
	
	public String getNrBon() {
		return nrBon;
	}
	public void setNrBon(String nrBon) {
		this.nrBon = nrBon;
	}
	public String getTotalBon() {
		return totalBon;
	}
	public void setTotalBon(String totalBon) {
		this.totalBon = totalBon;
	}
	public String getNrZ() {
		return nrZ;
	}
	public void setNrZ(String nrZ) {
		this.nrZ = nrZ;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public Vector<String> getPayments() {
		return payments;
	}
	public void setPayments(Vector<String> payments) {
		this.payments = payments;
	}
	public Vector<String> getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(Vector<String> errorMessage) {
		this.errorMsg = errorMessage;
	}
	public boolean isBonTiparit() {
		return bonTiparit;
	}
	public void setBonTiparit(boolean bonTiparit) {
		this.bonTiparit = bonTiparit;
	}
}
