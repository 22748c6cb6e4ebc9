/*
 * Holds one record of integer keys, float figures, display names, a Vector of events and a
 * Timestamp, all filled through setters after the no-argument constructor. A few getters turn the
 * stored numbers and date into text on every call, and getTooltip joins the names into one string
 * with a separator the caller chooses. Nothing is computed when a setter runs, so fields can be
 * set in any order before the text getters are used.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class AnalizeReportEntry {
	//keys
	private int idPersFizica;
	private int idPersJuridica;
	private int idProdus;
	private int status;
	private int id;
	private int idBiletTrimitere;
	private int idOrder;
	/**
	 * rezultatAnaliza is printed by getRezultatAsString, and the two limits are printed together
	 * by getValoriNormale; nothing here checks that the result lies between them or that
	 * limitaMinima is not above limitaMaxima.
	 */
	private float rezultatAnaliza;
	private float limitaMinima;
	private float limitaMaxima;
	private float pret;
	
	/**
	 * getTooltip shows this flag as DA when true and NU when false.
	 */
	private boolean externa;
	
	// details
	private String numePersFizica;
	private String numePersJuridica;
	private String numeProdus;
	private String numeStatus;
	private String numeCategorie;
	private String numeCasaSanatate;
	private String codBare;
	/**
	 * Raw Vector with no element type; setEvents keeps the caller's own Vector, so later changes
	 * the caller makes show through getEvents.
	 */
	private Vector events;
	/**
	 * Read by getDataComenzii, and through it by getTooltip, each time those are called.
	 */
	private Timestamp data;
	
	/**
	 * Both flags start false and change only through their setters; nothing in this class reads
	 * them.
	 */
	private boolean selected;
	private boolean completed;
	
	public AnalizeReportEntry() {
		super();
	}
	
	
	
	public float getPret() {
		return pret;
	}



	public void setPret(float pret) {
		this.pret = pret;
	}



	public int getIdOrder() {
		return idOrder;
	}



	public void setIdOrder(int idOrder) {
		this.idOrder = idOrder;
	}



	public int getIdBiletTrimitere() {
		return idBiletTrimitere;
	}



	public void setIdBiletTrimitere(int idBiletTrimitere) {
		this.idBiletTrimitere = idBiletTrimitere;
	}

	public boolean isCompleted() {
		return completed;
	}


	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdPersFizica() {
		return idPersFizica;
	}
	public void setIdPersFizica(int idPersFizica) {
		this.idPersFizica = idPersFizica;
	}
	public int getIdPersJuridica() {
		return idPersJuridica;
	}
	public void setIdPersJuridica(int idPersJuridica) {
		this.idPersJuridica = idPersJuridica;
	}
	public int getIdProdus() {
		return idProdus;
	}
	public void setIdProdus(int idProdus) {
		this.idProdus = idProdus;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public float getRezultatAnaliza() {
		return rezultatAnaliza;
	}
	public void setRezultatAnaliza(float rezultatAnaliza) {
		this.rezultatAnaliza = rezultatAnaliza;
	}
	public float getLimitaMinima() {
		return limitaMinima;
	}
	public void setLimitaMinima(float limitaMinima) {
		this.limitaMinima = limitaMinima;
	}
	public float getLimitaMaxima() {
		return limitaMaxima;
	}
	public void setLimitaMaxima(float limitaMaxima) {
		this.limitaMaxima = limitaMaxima;
	}
	public boolean isExterna() {
		return externa;
	}
	public void setExterna(boolean externa) {
		this.externa = externa;
	}
	public String getNumePersFizica() {
		return numePersFizica;
	}
	public void setNumePersFizica(String numePersFizica) {
		this.numePersFizica = numePersFizica;
	}
	public String getNumePersJuridica() {
		return numePersJuridica;
	}
	public void setNumePersJuridica(String numePersJuridica) {
		this.numePersJuridica = numePersJuridica;
	}
	public String getNumeProdus() {
		return numeProdus;
	}
	public void setNumeProdus(String numeProdus) {
		this.numeProdus = numeProdus;
	}
	public String getNumeStatus() {
		return numeStatus;
	}
	public void setNumeStatus(String numeStatus) {
		this.numeStatus = numeStatus;
	}
	public String getNumeCaterogie() {
		return numeCategorie;
	}
	public void setNumeCaterogie(String numeCategorie) {
		this.numeCategorie = numeCategorie;
	}
	public String getNumeCasaSanatate() {
		return numeCasaSanatate;
	}
	public void setNumeCasaSanatate(String numeCasaSanatate) {
		this.numeCasaSanatate = numeCasaSanatate;
	}
	public String getCodBare() {
		return codBare;
	}
	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}
	
	public Vector getEvents() {
		return events;
	}
	public void setEvents(Vector events) {
		this.events = events;
	}


	/**
	 * Formats with Utils.getString6Decimals, the same helper getValoriNormale uses, so the result
	 * and the limits print in one style.
	 */
	public String getRezultatAsString() {
		return Utils.getString6Decimals(this.rezultatAnaliza);
	}
	
	/**
	 * Joins the two formatted limits with " - ", e.g. limits 3.5 and 7.2 give the text of 3.5,
	 * then " - ", then the text of 7.2.
	 */
	public String getValoriNormale() {
		return Utils.getString6Decimals(this.limitaMinima) + " - " + Utils.getString6Decimals(this.limitaMaxima);
	}
	

	/**
	 * Formats data with Formatters.DATE_FORMAT_RO on each call, so the text follows the latest
	 * setData.
	 */
	public String getDataComenzii() {
		return Formatters.DATE_FORMAT_RO.format(data);
	}
	
	public Timestamp getData() {
		return data;
	}

	public void setData(Timestamp data) {
		this.data = data;
	}

	/**
	 * Every entry is preceded by sep, so the result starts with sep and has none at the end. The
	 * Pacient, Companie, Analiza, Status, Casa Sanatate, Cod bare and Data entries appear only
	 * when Validators.correctString accepts their value, while Externa and Categorie are always
	 * added. Example: sep ", ", externa true, numeCategorie "Lab" and every checked value rejected
	 * gives ", Externa: DA, Categorie: Lab".
	 */
	public String getTooltip(String sep) {
		StringBuffer sb= new StringBuffer();
		if (Validators.correctString(this.numePersFizica)) {
			sb.append(sep);
			sb.append("Pacient: " + numePersFizica);
		}
		if (Validators.correctString(this.numePersJuridica)) {
			sb.append(sep);
			sb.append("Companie: " + numePersJuridica);
		}
		if (Validators.correctString(this.numeProdus)) {
			sb.append(sep);
			sb.append("Analiza: " + numeProdus);
		}
		if (Validators.correctString(this.numeStatus)) {
			sb.append(sep);
			sb.append("Status: " + numeStatus);
		}
		sb.append(sep);
		sb.append("Externa: " + (externa?"DA":"NU"));
		
		// Categorie has no check, so a null numeCategorie is printed as the text null by string
		// concatenation.
		sb.append(sep);
		sb.append("Categorie: " + numeCategorie);
		
		if (Validators.correctString(this.numeCasaSanatate)) {
			sb.append(sep);
			sb.append("Casa Sanatate: " + numeCasaSanatate);
		}

		if (Validators.correctString(this.codBare)) {
			sb.append(sep);
			sb.append("Cod bare: " + codBare);
		}
		
		// getDataComenzii runs twice, once for the check and once for the text, and both calls
		// format the same data value.
		if (Validators.correctString(this.getDataComenzii())) {
			sb.append(sep);
			sb.append("Data: " + getDataComenzii());
		}
		
		
		return sb.toString();
	}
}
