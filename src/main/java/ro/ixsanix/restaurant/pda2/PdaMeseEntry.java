package ro.ixsanix.restaurant.pda2;

public class PdaMeseEntry {
	private boolean[] pdas;
	private int idMasa;
	private String masa;
	
	public void setPda(int index, boolean newValue) {
		pdas[index-1] = newValue;
	}

	public String getMasa() {
		return masa;
	}

	public void setMasa(String masa) {
		this.masa = masa;
	}

	public int getIdMasa() {
		return idMasa;
	}

	public void setIdMasa(int idMasa) {
		this.idMasa = idMasa;
	}

	public boolean containsPda(int i) {
		return pdas[i-1];
	}

	public boolean[] getPdas() {
		return pdas;
	}

	public void setPdas(boolean[] pdas) {
		this.pdas = pdas;
	}
	

}
