/*
 * Mutable holder pairing a client id with primary and secondary card strings and a subscription's
 * name and id, each read and written through plain getters and setters.
 */
package ro.ixsanix.acces.contracte;

public class CardClientBean {

	private int idClient;
	private String card;
	private String cardSecundar;
	private String numeAbonament;
	private int idAbonament;
	

	public String getCardSecundar() {
		return cardSecundar;
	}
	public void setCardSecundar(String cardSecundar) {
		this.cardSecundar = cardSecundar;
	}
	public String getNumeAbonament() {
		return numeAbonament;
	}
	public void setNumeAbonament(String numeAbonament) {
		this.numeAbonament = numeAbonament;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public int getIdAbonament() {
		return idAbonament;
	}
	public void setIdAbonament(int idAbonament) {
		this.idAbonament = idAbonament;
	}
	public int getIdClient() {
		return idClient;
	}
	public void setIdClient(int idClient) {
		this.idClient = idClient;
	}
	
	/**
	 * Text form is only the subscription name, so it reads null until setNumeAbonament runs.
	 */
	@Override
	public String toString(){
		return getNumeAbonament();
	}
}
