/*
 * Pairs an int id with a name, both given to the sole constructor; toString yields just the name,
 * so displays show no id.
 */
package ro.ixsanix.restaurant.clinicabase;

public class Functie {

	private int idFunctie;
	private String name;
	
	public Functie(int idFunctie, String name) {
		super();
		this.idFunctie = idFunctie;
		this.name = name;
	}

	public int getIdFunctie() {
		return idFunctie;
	}

	public void setIdFunctie(int idFunctie) {
		this.idFunctie = idFunctie;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String toString () {
		return name;
	}
}
