/*
 * Holds one row of a magazie record: a date kept as text, a document, a product with its supplier
 * name and barcode, entered, exited and stock quantities, and the matching values under Pa and Pv.
 * Nothing here is derived: every quantity and value is stored exactly as set, so the caller keeps
 * stoc and its values consistent with intrata and iesita. The row also carries the ids of the
 * record, stock, client and magazie and a StockLogic.COMANDA_TYPE.
 */
package ro.ixsanix.stocks;

public class FisaMagazieEntry {
	/**
	 * data is a String, so any sorting or comparison done on it works on the text, not on a date.
	 */
	private String data;
	private String document;
	private String produs;
	/**
	 * denumireLaFurnizor and codBare start as empty strings, unlike data, document and produs,
	 * which start as null.
	 */
	private String denumireLaFurnizor = "";
	private String codBare = "";
	/**
	 * intrata, iesita and stoc are set independently; setting intrata does not update stoc.
	 */
	private double intrata;
	private double iesita;
	private double stoc;
	/**
	 * Each Pa field has a Pv twin for the same movement, and both are stored without being checked
	 * against each other.
	 */
	private double valIntrataPa;
	private double valIntrataPv;
	private double valIesitaPa;
	private double valIesitaPv;
	private double valStocPa;
	private double valStocPv;
	private double pretAchizitie;
	/**
	 * The id fields are int and read 0 until set.
	 */
	private int id;
	private int idStoc;
	private int idClient;
	private int idMagazie;
	/**
	 * comandaType stays null until setComandaType is called.
	 */
	private StockLogic.COMANDA_TYPE comandaType;

	public String getCodBare() {
		return codBare;
	}

	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}

	public String getDenumireLaFurnizor() {
		return denumireLaFurnizor;
	}

	public void setDenumireLaFurnizor(String denumireLaFurnizor) {
		this.denumireLaFurnizor = denumireLaFurnizor;
	}

	public double getPretAchizitie() {
		return pretAchizitie;
	}

	public void setPretAchizitie(double pretAchizitie) {
		this.pretAchizitie = pretAchizitie;
	}

	public String getProdus() {
		return produs;
	}

	public void setProdus(String produs) {
		this.produs = produs;
	}

	public double getValIntrataPa() {
		return valIntrataPa;
	}

	public void setValIntrataPa(double valIntrataPa) {
		this.valIntrataPa = valIntrataPa;
	}

	public double getValIntrataPv() {
		return valIntrataPv;
	}

	public void setValIntrataPv(double valIntrataPv) {
		this.valIntrataPv = valIntrataPv;
	}

	public double getValIesitaPa() {
		return valIesitaPa;
	}

	public void setValIesitaPa(double valIesitaPa) {
		this.valIesitaPa = valIesitaPa;
	}

	public double getValIesitaPv() {
		return valIesitaPv;
	}

	public void setValIesitaPv(double valIesitaPv) {
		this.valIesitaPv = valIesitaPv;
	}

	public double getValStocPa() {
		return valStocPa;
	}

	public void setValStocPa(double valStocPa) {
		this.valStocPa = valStocPa;
	}

	public double getValStocPv() {
		return valStocPv;
	}

	public void setValStocPv(double valStocPv) {
		this.valStocPv = valStocPv;
	}

	public int getIdStoc() {
		return idStoc;
	}

	public void setIdStoc(int idStoc) {
		this.idStoc = idStoc;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDocument() {
		return document;
	}

	public void setDocument(String document) {
		this.document = document;
	}

	public double getIesita() {
		return iesita;
	}

	public void setIesita(double iesita) {
		this.iesita = iesita;
	}

	public double getIntrata() {
		return intrata;
	}

	public void setIntrata(double intrata) {
		this.intrata = intrata;
	}

	public double getStoc() {
		return stoc;
	}

	public void setStoc(double stoc) {
		this.stoc = stoc;
	}

	public StockLogic.COMANDA_TYPE getComandaType() {
		return comandaType;
	}

	public void setComandaType(StockLogic.COMANDA_TYPE comandaType) {
		this.comandaType = comandaType;
	}

	public int getIdClient() {
		return idClient;
	}

	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}

	public int getIdMagazie() {
		return idMagazie;
	}

	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}
}
