package ro.ixsanix.pontaj.gui;

/**
 * A counter row of the attendance report: person name, number, department and count.
 */
public class CounterView {

	private String nume;
	private String numar;
	private String departament;
	private int count;

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public String getNumar() {
		return numar;
	}

	public void setNumar(String numar) {
		this.numar = numar;
	}

	public String getDepartament() {
		return departament;
	}

	public void setDepartament(String departament) {
		this.departament = departament;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
