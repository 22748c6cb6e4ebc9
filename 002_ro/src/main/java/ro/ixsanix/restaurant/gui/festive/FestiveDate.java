/*
 * Plain data holder with no checks or logic: it pairs the ints idFestive and idProdus with its own
 * id, a price and an effective quantity, each reached only through its getter and setter.
 */
package ro.ixsanix.restaurant.gui.festive;

public class FestiveDate {
	private int idFestive;
	private int idProdus;
	private int id;
	private float pret;
	private float cantEfectiva;
	
	
	
	public float getCantEfectiva() {
		return cantEfectiva;
	}
	public void setCantEfectiva(float cantEfectiva) {
		this.cantEfectiva = cantEfectiva;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIdFestive() {
		return idFestive;
	}
	public void setIdFestive(int idFestive) {
		this.idFestive = idFestive;
	}
	public int getIdProdus() {
		return idProdus;
	}
	public void setIdProdus(int idProdus) {
		this.idProdus = idProdus;
	}
	public float getPret() {
		return pret;
	}
	public void setPret(float pret) {
		this.pret = pret;
	}
}
