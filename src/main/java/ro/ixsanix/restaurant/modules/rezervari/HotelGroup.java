package ro.ixsanix.restaurant.modules.rezervari;

/**
 * A group of guests (hotel_groups): name, agency, status. Shown by name in the groups combo;
 * equal when the group id is the same, so a group stays selected after the list is reloaded.
 */
public class HotelGroup {
	private int idGrup;
	private String nume = "";
	private int idAgentie;
	private int status;

	public int getIdGrup() {
		return idGrup;
	}

	public void setIdGrup(int idGrup) {
		this.idGrup = idGrup;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public void setIdAgentie(int idAgentie) {
		this.idAgentie = idAgentie;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean equals(Object o) {
		if (!(o instanceof HotelGroup)) {
			return false;
		}
		return ((HotelGroup) o).idGrup == idGrup;
	}

	public int hashCode() {
		return idGrup;
	}

	public String toString() {
		return nume;
	}
}
