package ro.ixsanix.simplestocks;

import ro.ixsanix.stocks.StockInputEntry;

public class SimpleStockEntry extends StockInputEntry {
	private double initial;
	private double intrare;
	private double intrarePartiala;
	private double iesire;
	private double scriptic;
	private double faptic;
	private double diferenta;
	private String magazie;
	private int id;
	private int idMagazie;
	
	public SimpleStockEntry() {
	}
	
	public double getIntrarePartiala() {
		return intrarePartiala;
	}

	public void setIntrarePartiala(double intrarePartiala) {
		this.intrarePartiala = intrarePartiala;
	}

	public String getMagazie() {
		return magazie;
	}
	public void setMagazie(String magazie) {
		this.magazie = magazie;
	}
	public int getIdMagazie() {
		return idMagazie;
	}
	public void setIdMagazie(int idMagazie) {
		this.idMagazie = idMagazie;
	}
	public double getInitial() {
		return initial;
	}
	public void setInitial(double initial) {
		this.initial = initial;
	}
	public double getIntrare() {
		return intrare;
	}
	public void setIntrare(double intrare) {
		this.intrare = intrare;
	}
	public double getIesire() {
		return iesire;
	}
	public void setIesire(double iesire) {
		this.iesire = iesire;
	}
	public double getScriptic() {
		return scriptic;
	}
	public double getFaptic() {
		return faptic;
	}
	public void setFaptic(double faptic) {
		this.faptic = faptic;
	}
	public double getDiferenta() {
		return diferenta;
	}
	@Override
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public void compute() {
		scriptic = initial + intrare + intrarePartiala - iesire;
		if (faptic > 0) {
			diferenta = faptic - scriptic;
		} else {
			diferenta = 0d;
		}
	}
}
