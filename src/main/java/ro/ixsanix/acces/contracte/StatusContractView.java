/*
 * Mutable view of one client contract, filled through setters and then completed by compute, which
 * derives the status text and the age text. compute must run only after setAddDate, since it reads
 * addDate directly. compareTo sorts views by client name, contract name, promotion, card,
 * temporary card and finally id, all text compared ignoring case.
 */
package ro.ixsanix.acces.contracte;

import java.sql.Timestamp;

import ro.ixsanix.utils.DateUtils;

public class StatusContractView implements Comparable{
	
	private int nrZilePlataPartiala;
	private boolean plataPartiala;
	private int nrSedinte;
	private Timestamp lastPayment;
	public int getNrZilePlataPartiala() {
		return nrZilePlataPartiala;
	}

	public void setNrZilePlataPartiala(int nrZilePlataPartiala) {
		this.nrZilePlataPartiala = nrZilePlataPartiala;
	}

	public boolean isPlataPartiala() {
		return plataPartiala;
	}

	public void setPlataPartiala(boolean plataPartiala) {
		this.plataPartiala = plataPartiala;
	}

	public int getNrSedinte() {
		return nrSedinte;
	}

	public void setNrSedinte(int nrSedinte) {
		this.nrSedinte = nrSedinte;
	}
	
	private String nume,promotie;
	public String getNumeClient() {
		return nume;
	}

	public void setNumeClient(String numeClient) {
		this.nume = numeClient;
	}

	public String getPromotie() {
		return promotie;
	}

	public void setPromotie(String promotie) {
		this.promotie = promotie;
	}



	public int getIdPromotie() {
		return idPromotie;
	}

	public void setIdPromotie(int idPromotie) {
		this.idPromotie = idPromotie;
	}

	/**
	 * Defaults to -1 when setIdPromotie is never called.
	 */
	private int idPromotie=-1;

	private int period;
	public void setPeriod(int period) {
		this.period = period;
	}
	
	public void setLastPayment(Timestamp lastPayment) {
		this.lastPayment = lastPayment;
	}
	
	
	public Timestamp getLastPayment() {
		return lastPayment;
	}
	private Timestamp addDate;
	
	public void setAddDate(Timestamp addDate) {
		this.addDate = addDate;
	}

	/**
	 * vechime and numeStatus are only filled by compute and stay null before it runs.
	 */
	private String vechime;
	private int id;

	public String getVechime() {
		return vechime;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCardTemporar() {
		return cardTemporar;
	}
	public void setCardTemporar(String cardTemporar) {
		this.cardTemporar = cardTemporar;
	}

	private String cardTemporar;
	private String numeStatus;
	
	public String getNumeStatus() {
		return numeStatus;
	}
	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	private int idClient;
	private int idTipContract;
	private String card;
	private String numeContract;
	private int status;
	
	public int getIdClient() {
		return idClient;
	}

	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}

	public int getIdTipContract() {
		return idTipContract;
	}

	public void setIdTipContract(int idTipContract) {
		this.idTipContract = idTipContract;
	}

	public String getNumeContract() {
		return numeContract;
	}

	public void setNumeContract(String numeContract) {
		this.numeContract = numeContract;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void compute(){
		// Status codes 1 to 4 from TipContract map to their names; any other code leaves
		// numeStatus unchanged.
		switch(status){
			case TipContract.ACTIV_VALUE:{
				numeStatus = "ACTIV";break;
			}
			case TipContract.RENEW_VALUE:{
				numeStatus = "RENEW";break;
			}
			case TipContract.GRACED_VALUE:{
				numeStatus = "GRACED";break;
			}
			case TipContract.SUSPENDAT_VALUE:{
				numeStatus = "SUSPENDAT";break;
			}
		}
		long now = System.currentTimeMillis();
		long add = addDate.getTime();
		// The age is the text DateUtils.getDiferentaIntreOre builds from addDate and the current
		// time in milliseconds.
		vechime = DateUtils.getDiferentaIntreOre(add, now);
	}
	
	@Override
	public int compareTo(Object o) {
		int result = 0;
		StatusContractView scv = (StatusContractView) o;
		// When either client name is null this step is skipped, result stays 0 and ordering falls
		// through to the contract name.
		if (nume!=null && scv.getNumeClient()!=null){
			result =  nume.compareToIgnoreCase(scv.getNumeClient());
		}
		if (result != 0){
			return result;
		}
		// From here numeContract, promotie and card must be non-null on both sides, or
		// compareToIgnoreCase throws NullPointerException.
		result =  numeContract.compareToIgnoreCase(scv.getNumeContract());
		if (result != 0){
			return result;
		}
		
		result = promotie.compareToIgnoreCase(scv.getPromotie());
		if (result != 0){
			return result;
		}
		
		result = card.compareToIgnoreCase(scv.getCard());
		if (result != 0){
			return result;
		}
		// The temporary card only counts when both views have one; otherwise result is still 0
		// from the card step.
		if (cardTemporar!= null && scv.getCardTemporar() != null){
			result = cardTemporar.compareToIgnoreCase(scv.getCardTemporar());
		}
		if (result != 0){
			return result;
		}
		
		// Last tie-break is the id difference, so id 5 against id 9 gives -4 and sorts first.
		return id-scv.getId();
	}
	@Override
	public String toString(){
		return getNumeContract();
	}
}
