package ro.ixsanix.restaurant.gui.admin.articole;

/**
 * One row of the articles report: a product of any kind (recipe or service, goods, raw material)
 * with its section, category, sell price, VAT rate and internal-use flag. Recipes are known by
 * their product id, goods and raw materials also by their stock id.
 */
public class ArticolBean {

	/** the kind of article; the report's popup menu depends on it */
	public enum ARTICOL_TYPE {
		RETETA_SAU_SERVICIU("Reteta sau serviciu"), MARFA("Marfa"), MATERIE_PRIMA("Materie prima");

		private final String label;

		ARTICOL_TYPE(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/** the production filter of the report */
	public enum PRODUCTIE_TYPE {
		PRODUCTIE("Productie"), FARA_PRODUCTIE("Fara productie");

		private final String label;

		PRODUCTIE_TYPE(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	/** the internal-use filter of the report */
	public enum UZINTERN_TYPE {
		UZ_INTERN("Uz intern"), FARA_UZ_INTERN("Fara uz intern");

		private final String label;

		UZINTERN_TYPE(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private ARTICOL_TYPE type;
	private int idProdus;
	private int idStock;
	private int idSectie;
	private String nume;
	private String sectie;
	private String categorie;
	private double pretVanzare;
	private double cotaTva;
	private boolean uzIntern;

	public ARTICOL_TYPE getType() {
		return type;
	}

	public void setType(ARTICOL_TYPE type) {
		this.type = type;
	}

	public int getIdProdus() {
		return idProdus;
	}

	public void setIdProdus(int idProdus) {
		this.idProdus = idProdus;
	}

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public int getIdSectie() {
		return idSectie;
	}

	public void setIdSectie(int idSectie) {
		this.idSectie = idSectie;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public String getSectie() {
		return sectie;
	}

	public void setSectie(String sectie) {
		this.sectie = sectie;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public double getPretVanzare() {
		return pretVanzare;
	}

	public void setPretVanzare(double pretVanzare) {
		this.pretVanzare = pretVanzare;
	}

	public double getCotaTva() {
		return cotaTva;
	}

	public void setCotaTva(double cotaTva) {
		this.cotaTva = cotaTva;
	}

	public boolean isUzIntern() {
		return uzIntern;
	}

	public void setUzIntern(boolean uzIntern) {
		this.uzIntern = uzIntern;
	}

	@Override
	public String toString() {
		return nume;
	}
}
