/*
 * Plain mutable bean for one product entry, holding a float price, a name, an integer section id,
 * a barcode string and an integer code; every setter stores its argument unchanged.
 */
package ro.ixsanix.ecronline;

public class PluItem {

	private float price;
	private String productName;
	private int idSectie;
	private String codBare;
	private int cod;
	
	public int getCod() {
		return cod;
	}
	public void setCod(int cod) {
		this.cod = cod;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getCodBare() {
		return codBare;
	}
	/**
	 * The argument named pluCode is stored in codBare and read back through getCodBare.
	 */
	public void setCodBare(String pluCode) {
		this.codBare = pluCode;
	}
	public int getIdSectie() {
		return idSectie;
	}
	/**
	 * The argument named sectionId is stored in idSectie.
	 */
	public void setIdSectie(int sectionId) {
		this.idSectie = sectionId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	
	
}
