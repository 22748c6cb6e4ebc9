/*
 * Record of one subscription period that feeds display text and sorting. The constructor fixes
 * counts, dates, ids, status and partial-payment flags, while the paid sum, paid-until date and
 * stop time can change later through setters. compareTo orders entries by status, then by type
 * name.
 */
package ro.ixsanix.acces.contracte;

import java.sql.Timestamp;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;

public class PerioadaEntry implements Comparable {
	private int intrariConsumate;
	private int intrariTotale;
	private Timestamp startTime;
	private Timestamp stopTime;
	private Timestamp payedUntil;
	private String tipAbonament;
	private int idContract;
	private int id;
	private int idTipContract;
	private int status;
	private boolean plataPartiala;
	private double plataPartialaPayedSum;
	private int zilePlataPartiala;
	private int forcedDays;
	
	/**
	 * payedUntil and plataPartialaPayedSum are not taken here; they stay null and 0 until their
	 * setters are called.
	 */
	public PerioadaEntry(int intrariFolosite, int intrariTotale, Timestamp tstart, Timestamp tstop,int idContract, String tipAbonament,int idPerioada,int idTipContract,boolean plataPartiala,int zilePlataPartiala,int status,int forcedDays) {
		this.intrariConsumate = intrariFolosite;
		this.intrariTotale = intrariTotale;
		this.startTime=tstart;
		this.stopTime = tstop;
		this.idContract = idContract;
		this.tipAbonament = tipAbonament;
		this.id = idPerioada;
		this.idTipContract = idTipContract;
		this.plataPartiala = plataPartiala;
		this.zilePlataPartiala = zilePlataPartiala;
		this.status = status;
		this.forcedDays = forcedDays;
	}
	public int getForcedDays() {
		return forcedDays;
	}
	
	public int getStatus() {
		return status;
	}

	// ordine: status 1, apoi 6, apoi 2; in cadrul aceluiasi status dupa tipul abonamentului
	public int compareTo(Object o) {
		// An argument that is not a PerioadaEntry throws ClassCastException here.
		PerioadaEntry pe = (PerioadaEntry) o;
		if (status == 1 && pe.status == 1){
			// Within one status, tipAbonament is compared ignoring case; a null tipAbonament
			// throws NullPointerException.
			return tipAbonament.compareToIgnoreCase(pe.tipAbonament);
		}
		if (status == 1 && pe.status == 6){
			return -1;
		}
		if (status == 1 && pe.status == 2){
			return -1;
		}
		if (status == 6 && pe.status == 1){
			return 1;
		}
		if (status == 6 && pe.status == 6){
			return tipAbonament.compareToIgnoreCase(pe.tipAbonament);
		}
		if (status == 6 && pe.status == 2){
			return -1;
		}
		if (status == 2 && pe.status == 1){
			return 1;
		}
		if (status == 2 && pe.status == 6){
			return 1;
		}
		if (status == 2 && pe.status == 2){
			return tipAbonament.compareToIgnoreCase(pe.tipAbonament);
		}
		// Any pair where either status is not 1, 6 or 2 compares as equal.
		return 0;
	}

	public double getPlataPartialaPayedSum() {
		return plataPartialaPayedSum;
	}

	public void setPlataPartialaPayedSum(double plataPartialaPayedSum) {
		this.plataPartialaPayedSum = plataPartialaPayedSum;
	}

	public int getZilePlataPartiala() {
		return zilePlataPartiala;
	}

	public void setPayedUntil(Timestamp payedUntil) {
		this.payedUntil = payedUntil;
	}
	
	public Timestamp getPayedUntil() {
		return payedUntil;
	}
	
	public boolean isPlataPartiala() {
		return plataPartiala;
	}

	public void setStopTime(Timestamp stopTime) {
		this.stopTime = stopTime;
	}

	public int getIdTipContract() {
		return idTipContract;
	}

	public Timestamp getStartTime() {
		return startTime;
	}

	public Timestamp getStopTime() {
		return stopTime;
	}

	public int getId() {
		return id;
	}

	public String getTipAbonament() {
		return tipAbonament;
	}

	/**
	 * Example: with start text S, stop text T, no partial payment and forcedDays 3, the result is
	 * S -T  (3 zile ).
	 */
	public String getValabilitate(){
		String perioada = "";
			if (startTime != null){
				perioada += Formatters.REZERVARI_FORMAT.format(startTime)+" ";
			}
			// The dash is always added, so with both dates null the text is just -.
			perioada += "-";
			if (stopTime != null){
				perioada += Formatters.REZERVARI_FORMAT.format(stopTime)+" ";
			}
			if (plataPartiala){
				// Partial payments append the paid sum to two decimals and, when payedUntil is
				// set, an equals sign with that date.
				perioada += " ("+Utils.getString2Decimals(plataPartialaPayedSum);
				if (payedUntil != null){
					perioada+= "="+Formatters.REZERVARI_FORMAT.format(payedUntil);
				}
				perioada += ")";
			}
			if (forcedDays > 0){
				perioada +=" ("+forcedDays+" zile )";
			}
		return perioada;
	}
	
	public String getIntrari(){
		// Example: 10 total and 3 used gives 7/10/3, that is remaining/total/used; a total of 0 or
		// less gives ---.
		if (intrariTotale > 0){
			return (intrariTotale-intrariConsumate)+"/"+intrariTotale+"/"+intrariConsumate;
		}
		return "---";
	}
	

	public int getIdContract() {
		return idContract;
	}
	
}
