package ro.ixsanix.utils.plati;

/**
 * O promotie vazuta din modulul de plati: doar id si eticheta (afisata in combo-uri).
 */
public class SimplePromotion {

	protected int id;
	protected String label;

	public SimplePromotion(int id, String label) {
		this.id = id;
		this.label = label;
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

	@Override
	public String toString() {
		return label;
	}
}
