/*
 * Holds one product line of a stock report: initial, entered, exited and final quantities, each
 * with a value under Acz and under Vz, plus the unit, stock id and a second product line.
 * computeFinal derives the three final figures from the others, so it must run after the initial,
 * entered and exited setters, or the final fields keep stale or zero values. The final fields also
 * have setters, and a later call to one overrides what computeFinal stored.
 */
package ro.ixsanix.stocks;

import ro.prinezo.drivers.datecs.gen3.noarch.Validators;

public class RaportGestiuneEntry {
	private String produs;
	private String um;
	private String productLine2;
	private double cantInitiala;
	private double valInitialaAcz;
	private double valInitialaVz;
	private double cantIntrata;
	private double valIntrataAcz;
	private double valIntrataVz;
	private double cantIesita;
	private double valIesitaAcz;
	private double valIesitaVz;
	private double cantFinala;
	private double valFinalaAcz;
	private double valFinalaVz;
	/**
	 * idStoc is an int and reads 0 until set.
	 */
	private int idStoc;

	public void setCantFinala(double cantFinala) {
		this.cantFinala = cantFinala;
	}

	public void setValFinalaAcz(double valFinalaAcz) {
		this.valFinalaAcz = valFinalaAcz;
	}

	public String getUm() {
		return um;
	}

	public void setUm(String um) {
		this.um = um;
	}

	public int getIdStoc() {
		return idStoc;
	}

	public void setIdStoc(int idStoc) {
		this.idStoc = idStoc;
	}

	public void setCantIesita (double _cantIesita) {
		cantIesita = _cantIesita;
	}
	public void setCantInitiala (double _cantInitiala) {
		cantInitiala = _cantInitiala;
	}

	public void setCantIntrata (double _cantIntrata) {
		cantIntrata = _cantIntrata;
	}

	public void setProdus (String _produs) {
		produs = _produs;
	}

	public void setValIesitaAcz (double _valIesitaAcz) {
		valIesitaAcz = _valIesitaAcz;
	}

	public void setValInitialaAcz (double _valInitialaAcz) {
		valInitialaAcz = _valInitialaAcz;
	}

	public void setValIntrataAcz (double _valIntrataAcz) {
		valIntrataAcz = _valIntrataAcz;
	}

	public double getCantFinala () {
		return cantFinala;
	}

	public double getCantIesita () {
		return cantIesita;
	}

	public double getCantInitiala () {
		return cantInitiala;
	}

	public double getCantIntrata () {
		return cantIntrata;
	}

	public String getProdus () {
		return produs;
	}

	public double getValFinalaAcz () {
		return valFinalaAcz;
	}

	public double getValIesitaAcz () {
		return valIesitaAcz;
	}

	public double getValInitialaAcz () {
		return valInitialaAcz;
	}

	public double getValIntrataAcz () {
		return valIntrataAcz;
	}

	public double getValInitialaVz() {
		return valInitialaVz;
	}

	public void setValInitialaVz(double _valInitialaVz) {
		valInitialaVz = _valInitialaVz;
	}

	public double getValIntrataVz() {
		return valIntrataVz;
	}

	public void setValIntrataVz(double _valIntrataVz) {
		valIntrataVz = _valIntrataVz;
	}

	public double getValIesitaVz() {
		return valIesitaVz;
	}

	public void setValIesitaVz(double _valIesitaVz) {
		valIesitaVz = _valIesitaVz;
	}

	public double getValFinalaVz() {
		return valFinalaVz;
	}

	public void setValFinalaVz(double _valFinalaVz) {
		valFinalaVz = _valFinalaVz;
	}

	/**
	 * Worked example: initial 10, entered 5, exited 3 gives final 12; values Acz 100, 50, 30 give
	 * 120, and the Vz values are handled the same way.
	 */
	public void computeFinal() {
		cantFinala = cantInitiala + cantIntrata - cantIesita;
		valFinalaAcz = valInitialaAcz + valIntrataAcz - valIesitaAcz;
		valFinalaVz = valInitialaVz + valIntrataVz - valIesitaVz;
	}

	/**
	 * When Validators.correctString accepts productLine2, the text comes back wrapped, so "500g"
	 * becomes " ( 500g )"; otherwise an empty string is returned, so callers can append the result
	 * without a null check.
	 */
	public synchronized String getProdusLine2Full() {
		if (Validators.correctString(productLine2)) {
			return " ( " + productLine2 + " )";
		} else {
			return "";
		}
	}

	public void setProductLine2(String productLine2) {
		this.productLine2 = productLine2;
	}
}
