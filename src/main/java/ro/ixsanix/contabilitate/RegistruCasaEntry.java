/*
 * Holds one row of a cash register: nrActCasa, nrAnexa, explicatii, the account's idCont and
 * numeCont, the amounts incasari and plati, a running sold, a date, the incasare and plata flags
 * and an idCotaTva. The full constructor stores every field except sold, and the shorter one fills
 * id and idCont with -1. sold can only be given through setSold, so a caller must compute it after
 * construction.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

import ro.ixsanix.utils.Formatters;

public class RegistruCasaEntry {
	private String nrActCasa;
	private String nrAnexa;
	private String explicatii;
	private String numeCont;
	
	private double incasari;
	private double plati;
	/**
	 * No constructor sets this, so it reads 0.0 until setSold is called.
	 */
	private double sold;
	
	private int id;
	private int idCont;
	private Date data;
	/**
	 * Stored exactly as passed; nothing here links these flags to whether incasari or plati is
	 * non-zero, so both can be true or both false.
	 */
	private boolean incasare;
	private boolean plata;
	private int idCotaTva;
	
	public RegistruCasaEntry(int id, int idCont, String nrActCasa,
							 String nrAnexa, String explicatii, double incasari, double plati,
							 Date data, boolean incasare, boolean plata, int idCotaTva, String numeCont) {
		super();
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
		this.idCotaTva = idCotaTva;
		this.numeCont = numeCont;
	}
	
	public RegistruCasaEntry(String nrActCasa, String nrAnexa, 
							  String explicatii, double incasari, double plati,
							  Date data, boolean incasare, boolean plata, int idCotaTva, String numeCont) {
			// id and idCont both become -1, which callers can test for until setId and setIdCont
			// give real values.
			this(-1, -1, nrActCasa, nrAnexa, explicatii,
				 incasari, plati, data, incasare, plata, idCotaTva, numeCont);
	}

	/**
	 * numeCont has no setter, so it is fixed once the entry is constructed.
	 */
	public String getNumeCont() {
		return numeCont;
	}

	public int getIdCotaTva() {
		return idCotaTva;
	}

	public void setIdCotaTva(int idCotaTva) {
		this.idCotaTva = idCotaTva;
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

	public double getSold() {
		return sold;
	}

	public void setSold(double sold) {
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

	public double getIncasari() {
		return incasari;
	}

	public void setIncasari(double incasari) {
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

	public double getPlati() {
		return plati;
	}

	public void setPlati(double plati) {
		this.plati = plati;
	}
	
	/**
	 * Formats data through the shared Formatters.DATE_FORMAT_RO pattern rather than returning the
	 * Date.
	 */
	public String getDataAsString()
	{
		return Formatters.DATE_FORMAT_RO.format(data);
	}

}
