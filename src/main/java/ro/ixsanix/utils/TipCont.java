package ro.ixsanix.utils;

/**
 * Un tip de cont al clientilor (ex. cont de avans); produsFictiv este produsul folosit la
 * incarcarea contului.
 */
public class TipCont {

	private int id;
	private String label;
	private int produsFictiv;

	public TipCont() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getProdusFictiv() {
		return produsFictiv;
	}

	public void setProdusFictiv(int produsFictiv) {
		this.produsFictiv = produsFictiv;
	}

	@Override
	public String toString() {
		return label;
	}
}
