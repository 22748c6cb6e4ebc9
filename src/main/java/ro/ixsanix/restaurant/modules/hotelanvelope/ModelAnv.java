package ro.ixsanix.restaurant.modules.hotelanvelope;

/**
 * A tyre model: maker, profile, pressure and speed indices, and the label built from them. Shown
 * by label in the models combo; equal when the id is the same, so a model read again selects the
 * combo's item.
 */
public class ModelAnv {
	private int id;
	private String indicePresiune;
	private String indiceViteza;
	private String label;
	private String producator;
	private String profil;

	public ModelAnv(int id, String indicePresiune, String indiceViteza, String label, String producator, String profil) {
		this.id = id;
		this.indicePresiune = indicePresiune;
		this.indiceViteza = indiceViteza;
		this.label = label;
		this.producator = producator;
		this.profil = profil;
	}

	public int getId() {
		return id;
	}

	public String getIndicePresiune() {
		return indicePresiune;
	}

	public String getIndiceViteza() {
		return indiceViteza;
	}

	public String getLabel() {
		return label;
	}

	public String getProducator() {
		return producator;
	}

	public String getProfil() {
		return profil;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ModelAnv)) {
			return false;
		}
		return ((ModelAnv) o).id == id;
	}

	public int hashCode() {
		return id;
	}

	public String toString() {
		return label;
	}
}
