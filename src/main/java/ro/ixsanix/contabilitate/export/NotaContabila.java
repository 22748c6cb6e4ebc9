/*
 * Holds one export row made of contDebitor, contCreditor, numarArticolContabil, explicatie, grupa,
 * a double suma and a Date. There is no constructor with arguments, so every field starts as null
 * or 0.0 and is filled only through its setter; nothing here checks the values.
 */
package ro.ixsanix.contabilitate.export;

import java.util.Date;

public class NotaContabila
{
	private String contDebitor;
	private String contCreditor;
	private String numarArticolContabil;
	private String explicatie;
	private String grupa;
	/**
	 * Kept as a double, so 0.1 + 0.2 is held as 0.30000000000000004 rather than exactly 0.3.
	 */
	private double suma;
	private Date data;
	
	
	
	public String getContCreditor() {
		return contCreditor;
	}
	public void setContCreditor(String contCreditor) {
		this.contCreditor = contCreditor;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	public String getExplicatie() {
		return explicatie;
	}
	public void setExplicatie(String explicatie) {
		this.explicatie = explicatie;
	}
	public String getGrupa() {
		return grupa;
	}
	public void setGrupa(String grupa) {
		this.grupa = grupa;
	}
	public String getNumarArticolContabil() {
		return numarArticolContabil;
	}
	public void setNumarArticolContabil(String numarArticolContabil) {
		this.numarArticolContabil = numarArticolContabil;
	}
	public double getSuma() {
		return suma;
	}
	public void setSuma(double suma) {
		this.suma = suma;
	}
	public String getContDebitor() {
		return contDebitor;
	}
	public void setContDebitor(String contDebitor) {
		this.contDebitor = contDebitor;
	}
	
	
}
