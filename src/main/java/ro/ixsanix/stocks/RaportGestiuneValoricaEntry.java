/*
 * Holds one operation of a value-based stock report, with entered and exited values under Pa and
 * Pv and a date, all set once by the constructor. Only the two balances change, through
 * computeSold, which carries the balance from the previous entry. Calling it on the entries in
 * order builds a running balance.
 */
package ro.ixsanix.stocks;

import java.util.Date;

public class RaportGestiuneValoricaEntry {
	private String tipOperatie;
	private double intrataPa;
	private double iesitaPa;
	/**
	 * soldPa and soldPv read 0.0 until computeSold is called.
	 */
	private double soldPa;
	private double intrataPv;
	private double iesitaPv;
	private double soldPv;
	/**
	 * The Date object passed to the constructor is stored and returned as it is.
	 */
	private Date date;

	public RaportGestiuneValoricaEntry(String tipOperatie, double intrataPa, double iesitaPa
			, double intrataPv, double iesitaPv, Date date) {
		this.tipOperatie = tipOperatie;
		this.intrataPa = intrataPa;
		this.iesitaPa = iesitaPa;
		this.intrataPv = intrataPv;
		this.iesitaPv = iesitaPv;
		this.date = date;
	}

	public String getTipOperatie() {
		return tipOperatie;
	}

	public double getIntrataPa() {
		return intrataPa;
	}

	public double getIesitaPa() {
		return iesitaPa;
	}

	public Date getDate() {
		return date;
	}

	public double getSoldPa() {
		return soldPa;
	}

	public double getIntrataPv() {
		return intrataPv;
	}

	public double getIesitaPv() {
		return iesitaPv;
	}

	public double getSoldPv() {
		return soldPv;
	}

	/**
	 * Example: a previous soldPa of 100, intrataPa 20 and iesitaPa 5 give 115. The first entry in
	 * a run is given 0 as its previous balance, and each later call takes the sold values of the
	 * entry before it.
	 */
	public void computeSold(double previousSoldPa, double previousSoldPv) {
		soldPa = previousSoldPa + intrataPa - iesitaPa;
		soldPv = previousSoldPv + intrataPv - iesitaPv;
	}
}
