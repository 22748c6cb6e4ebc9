/*
 * Holds one cash register entry as plain mutable state: document numbers, explanation, receipt and
 * payment amounts, running balance, date and two flags for receipt or payment. Values go in
 * through the constructors or setters and come out through the getters. No method checks or
 * derives one field from another, and getDataAsString only formats the date for display.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

import ro.ixsanix.utils.Formatters;

public class RegistruCasaEntry {
	
	private String nrActCasa;
	private String nrAnexa;
	private String explicatii;
	private float incasari;
	private float plati;
	/**
	 * Neither constructor sets this, so it stays 0 until setSold is called; nothing here computes
	 * it from incasari and plati.
	 */
	private float sold;
	private int id;
	private int idCont;
	private Date data;
	private boolean incasare;
	private boolean plata;
	
	public RegistruCasaEntry( int id, int idCont, String nrActCasa, String nrAnexa,
			String explicatii, float incasari, float plati, Date data, boolean incasare, boolean plata ) {
		this.idCont = idCont;
		this.nrActCasa = nrActCasa;
		this.nrAnexa = nrAnexa;
		this.explicatii = explicatii;
		this.incasari = incasari;
		this.plati = plati;
		this.id = id;
		this.data = data;
		this.incasare = incasare;
		this.plata = plata;
	}
	
	/**
	 * Builds an entry that is not yet tied to a stored row, so id and idCont are both set to -1.
	 */
	public RegistruCasaEntry(  String nrActCasa, String nrAnexa,
			String explicatii, float incasari, float plati, Date data, boolean incasare, boolean plata ) {
		this( -1, -1, nrActCasa, nrAnexa, explicatii, incasari, plati, data, incasare, plata );
	}
	
	public boolean isIncasare() {
		return incasare;
	}



	public void setIncasare(boolean incasare) {
		this.incasare = incasare;
	}



	public boolean isPlata() {
		return plata;
	}



	public void setPlata(boolean plata) {
		this.plata = plata;
	}



	public Date getData() {
		return data;
	}



	public void setData(Date data) {
		this.data = data;
	}



	public float getSold() {
		return sold;
	}



	public void setSold(float sold) {
		this.sold = sold;
	}



	public int getIdCont() {
		return idCont;
	}



	public void setIdCont(int idCont) {
		this.idCont = idCont;
	}



	public String getExplicatii() {
		return explicatii;
	}



	public void setExplicatii(String explicatii) {
		this.explicatii = explicatii;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public float getIncasari() {
		return incasari;
	}



	public void setIncasari(float incasari) {
		this.incasari = incasari;
	}



	public String getNrActCasa() {
		return nrActCasa;
	}



	public void setNrActCasa(String nrActCasa) {
		this.nrActCasa = nrActCasa;
	}



	public String getNrAnexa() {
		return nrAnexa;
	}



	public void setNrAnexa(String nrAnexa) {
		this.nrAnexa = nrAnexa;
	}



	public float getPlati() {
		return plati;
	}



	public void setPlati(float plati) {
		this.plati = plati;
	}


	/**
	 * Formats data with the shared DATE_FORMAT_RO formatter from Formatters, using whatever the
	 * constructor or setData last stored.
	 */
	public String getDataAsString() {
		return Formatters.DATE_FORMAT_RO.format( data );
	}
	
}
