package ro.ixsanix.restaurant.gui.admin.prices;

/**
 * One row of the prices report: a product with its sell price, either from a stock record
 * (idStock > 0) or from its recipe (idReteta), plus the cost/adaos figures and the label
 * printing flag.
 */
public class PricePanelEntry {

	private int idStock;
	private int idReteta;
	private int idProduct;
	private int idCategorie;
	private String product;
	private String category;
	private String codBare;
	private String codIntern;
	private float pret;
	private float pretRedus;
	private float lastPretAcz;
	private float adaos;
	private boolean mustPrint;
	private int copies;

	public PricePanelEntry() {
	}

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public int getIdReteta() {
		return idReteta;
	}

	public void setIdReteta(int idReteta) {
		this.idReteta = idReteta;
	}

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public int getIdCategorie() {
		return idCategorie;
	}

	public void setIdCategorie(int idCategorie) {
		this.idCategorie = idCategorie;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCodBare() {
		return codBare;
	}

	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}

	public void setCodIntern(String codIntern) {
		this.codIntern = codIntern;
	}

	public float getPret() {
		return pret;
	}

	public void setPret(float pret) {
		this.pret = pret;
	}

	public void setPret(double pret) {
		this.pret = (float) pret;
	}

	public float getPretRedus() {
		return pretRedus;
	}

	public void setPretRedus(float pretRedus) {
		this.pretRedus = pretRedus;
	}

	public float getLastPretAcz() {
		return lastPretAcz;
	}

	public void setLastPretAcz(float lastPretAcz) {
		this.lastPretAcz = lastPretAcz;
	}

	public float getAdaos() {
		return adaos;
	}

	public void setAdaos(float adaos) {
		this.adaos = adaos;
	}

	public boolean isMustPrint() {
		return mustPrint;
	}

	public void setMustPrint(boolean mustPrint) {
		this.mustPrint = mustPrint;
	}

	public int getCopies() {
		return copies;
	}

	public void setCopies(int copies) {
		this.copies = copies;
	}
}
