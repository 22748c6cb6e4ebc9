/*
 * Holds one row for a tab-separated export: idNir and nrNir, magazie and furnizor with their ids,
 * cui, dataFacturii and dataExpirarii, the totals, valVz, idTva and cota. All values arrive
 * through setters. toString joins a fixed subset of them with tab characters, formatting both
 * dates with PLATFORMA_DATE_AND_TIME_FORMAT and the three money values with
 * Utils.getString2Decimals.
 */
package ro.ixsanix.contabilitate.export.platforma;

import java.util.Date;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;

public class ExportNirPlatforma {
	private int idNir;
	private int idTva;
	private int idMagazie;
	private int idFurnizor;
	private String nrNir;
	private String magazie;
	private String furnizor;
	private String cui;
	private Date dataFacturii;
	private Date dataExpirarii;
	/**
	 * These three amounts are only converted through Utils.getString2Decimals when printed, and
	 * the stored doubles are left unchanged.
	 */
	private double totalFTva;
	private double totalTva;
	private double valVz;
	private double cota;
	
	public int getIdFurnizor() {
		return idFurnizor;
	}
	public void setIdFurnizor(int idFurnizor) {
		this.idFurnizor = idFurnizor;
	}
	public int getIdMagazie() {
		return idMagazie;
	}
	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}
	public double getCota() {
		return cota;
	}
	public void setCota(double cota) {
		this.cota = cota;
	}
	public String getFurnizor() {
		return furnizor;
	}
	public void setFurnizor(String furnizor) {
		this.furnizor = furnizor;
	}
	public String getCui() {
		return cui;
	}
	public void setCui(String cui) {
		this.cui = cui;
	}
	public int getIdNir() {
		return idNir;
	}
	public void setIdNir(int idNir) {
		this.idNir = idNir;
	}
	public int getIdTva() {
		return idTva;
	}
	public void setIdTva(int idTva) {
		this.idTva = idTva;
	}
	public String getNrNir() {
		return nrNir;
	}
	public void setNrNir(String nrNir) {
		this.nrNir = nrNir;
	}
	public String getMagazie() {
		return magazie;
	}
	public void setMagazie(String magazie) {
		this.magazie = magazie;
	}
	public Date getDataFacturii() {
		return dataFacturii;
	}
	public void setDataFacturii(Date dataFacturii) {
		this.dataFacturii = dataFacturii;
	}
	public Date getDataExpirarii() {
		return dataExpirarii;
	}
	public void setDataExpirarii(Date dataExpirarii) {
		this.dataExpirarii = dataExpirarii;
	}
	public double getTotalFTva() {
		return totalFTva;
	}
	public void setTotalFTva(double totalFTva) {
		this.totalFTva = totalFTva;
	}
	public double getTotalTva() {
		return totalTva;
	}
	public void setTotalTva(double totalTva) {
		this.totalTva = totalTva;
	}
	public double getValVz() {
		return valVz;
	}
	public void setValVz(double valVz) {
		this.valVz = valVz;
	}
	/**
	 * Columns come out in this order: idNir, nrNir, dataFacturii, magazie, furnizor, cui,
	 * dataExpirarii, totalFTva, totalTva, idTva, valVz. That gives eleven columns separated by ten
	 * tabs; idMagazie, idFurnizor and cota are not written.
	 */
	@Override
	public String toString() {
		// String concatenation turns a null nrNir, magazie, furnizor or cui into the text null in
		// its column.
		return idNir + "\t" + 
				nrNir + "\t" + 
				Formatters.PLATFORMA_DATE_AND_TIME_FORMAT.format(
					dataFacturii) + "\t" + 
				magazie + "\t" + 
				furnizor + "\t" + 
				cui + "\t" + 
				Formatters.PLATFORMA_DATE_AND_TIME_FORMAT.format(
					dataExpirarii) + "\t" + 
				Utils.getString2Decimals(totalFTva)  + "\t" + 
				Utils.getString2Decimals(totalTva)  + "\t" + 
				idTva + "\t" +
				Utils.getString2Decimals(valVz);
	}

	
}
