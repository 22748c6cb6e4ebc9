/*
 * Holds one supply request row as a mutable bean: who made and supervised it, the magazie,
 * furnizor and stock ids, its status, the requested quantity and price, and a set of reference
 * quantities and timestamps. The quantity fields are boxed Double, so each may be null, while the
 * id fields are int and read 0 until set. equals and hashCode use only id, so the selected flag
 * and every quantity are ignored when entries are compared or placed in hashed collections.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

public class CerereAprovizionareEntry {
	private int operator;
	private int supervizor;
	private int id;
	private int idMagazie;
	private int idFurnizor;
	private int idStock;
	/**
	 * Status is a StockLogic.APROVIZIONARE_STATUS value and stays null until setStatus is called.
	 */
	private StockLogic.APROVIZIONARE_STATUS status;
	/**
	 * The Double fields start as null, so a caller that unboxes one into a double before it is set
	 * gets a NullPointerException.
	 */
	private Double cantitateCeruta;
	private Double pretNegociat;
	private Double nrZileComanda;
	private Double cantitateRecomandataMinim;
	private Double cantitateRecomandataMaxim;
	private Double cantitateIesitaReferinta;
	private Double cantitateIntrataMediePerComandaReferinta;
	private Double cantitateExistentaMagazie;
	private Double cantitateDejaComandata;
	private Double cantitateExistentaTotal;
	/**
	 * The three Timestamp fields are stored and returned as the same objects that callers pass in.
	 */
	private Timestamp referintaStart;
	private Timestamp referintaStop;
	private Timestamp dataCerere;
	/**
	 * The selected flag is outside equals and hashCode, so toggling it never changes how an entry
	 * is found in a set or map.
	 */
	private boolean selected;

	public Double getCantitateCeruta() {
		return cantitateCeruta;
	}

	public void setCantitateCeruta(Double cantitateCeruta) {
		this.cantitateCeruta = cantitateCeruta;
	}

	public Double getCantitateDejaComandata() {
		return cantitateDejaComandata;
	}

	public void setCantitateDejaComandata(Double cantitateDejaComandata) {
		this.cantitateDejaComandata = cantitateDejaComandata;
	}

	public Double getCantitateExistentaMagazie() {
		return cantitateExistentaMagazie;
	}

	public void setCantitateExistentaMagazie(Double cantitateExistentaMagazie) {
		this.cantitateExistentaMagazie = cantitateExistentaMagazie;
	}

	public Double getCantitateIesitaReferinta() {
		return cantitateIesitaReferinta;
	}

	public void setCantitateIesitaReferinta(Double cantitateIesitaReferinta) {
		this.cantitateIesitaReferinta = cantitateIesitaReferinta;
	}

	public Double getCantitateIntrataMediePerComandaReferinta() {
		return cantitateIntrataMediePerComandaReferinta;
	}

	public void setCantitateIntrataMediePerComandaReferinta(Double cantitateIntrataMediePerComandaReferinta) {
		this.cantitateIntrataMediePerComandaReferinta = cantitateIntrataMediePerComandaReferinta;
	}

	public Double getCantitateRecomandataMaxim() {
		return cantitateRecomandataMaxim;
	}

	public void setCantitateRecomandataMaxim(Double cantitateRecomandataMaxim) {
		this.cantitateRecomandataMaxim = cantitateRecomandataMaxim;
	}

	public Double getCantitateRecomandataMinim() {
		return cantitateRecomandataMinim;
	}

	public void setCantitateRecomandataMinim(Double cantitateRecomandataMinim) {
		this.cantitateRecomandataMinim = cantitateRecomandataMinim;
	}

	public Timestamp getDataCerere() {
		return dataCerere;
	}

	public void setDataCerere(Timestamp dataCerere) {
		this.dataCerere = dataCerere;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public Double getNrZileComanda() {
		return nrZileComanda;
	}

	public void setNrZileComanda(Double nrZileComanda) {
		this.nrZileComanda = nrZileComanda;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public Double getPretNegociat() {
		return pretNegociat;
	}

	public void setPretNegociat(Double pretNegociat) {
		this.pretNegociat = pretNegociat;
	}

	public Timestamp getReferintaStart() {
		return referintaStart;
	}

	public void setReferintaStart(Timestamp referintaStart) {
		this.referintaStart = referintaStart;
	}

	public Timestamp getReferintaStop() {
		return referintaStop;
	}

	public void setReferintaStop(Timestamp referintaStop) {
		this.referintaStop = referintaStop;
	}

	public StockLogic.APROVIZIONARE_STATUS getStatus() {
		return status;
	}

	public void setStatus(StockLogic.APROVIZIONARE_STATUS status) {
		this.status = status;
	}

	public int getSupervizor() {
		return supervizor;
	}

	public void setSupervizor(int supervizor) {
		this.supervizor = supervizor;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Double getCantitateExistentaTotal() {
		return cantitateExistentaTotal;
	}

	public void setCantitateExistentaTotal(Double cantitateExistentaTotal) {
		this.cantitateExistentaTotal = cantitateExistentaTotal;
	}

		/**
		 * Equality is by id alone: two entries with id 7 are equal even when every quantity
		 * differs, and entries whose id was never set all share 0 and compare equal.
		 */
		@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CerereAprovizionareEntry that = (CerereAprovizionareEntry) o;

		if (id != that.id) return false;

		return true;
	}

	/**
	 * Returns id itself, which matches equals; changing id while the entry sits in a HashSet or
	 * HashMap leaves it stored under its old hash.
	 */
	@Override
	public int hashCode() {
		return id;
	}
	
	
}
