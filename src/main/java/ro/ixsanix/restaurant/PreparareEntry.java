/*
 * Mutable bean for one preparation line, holding the product name, barcode, quantity, sale value,
 * sale price and several related ids behind plain getters and setters. Entries order by product
 * name, ignoring case, so sorting a list of them gives alphabetical order.
 */
package ro.ixsanix.restaurant;

public class PreparareEntry implements Comparable {
   private String produs;
   private  String codBare;
    private int idProdusReteta;
    private float cantitate;
	private float valoareVanzare;
	private float pretVanzare;
   private int idFabricare;
   private int idProduct;

    /**
     * Throws ClassCastException for a non-PreparareEntry and NullPointerException when this produs
     * is null. "apple" against "Banana" is negative, and "ABC" against "abc" is 0, although equals
     * still treats two such entries as distinct objects.
     */
    public int compareTo(Object o) {
        PreparareEntry other = (PreparareEntry) o;
        return produs.compareToIgnoreCase(other.getProdus());
    }

	public int getIdProduct() {
		return idProduct;
	}

	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}

	public float getPretVanzare() {
		return pretVanzare;
	}

	public void setPretVanzare(float pretVanzare) {
		this.pretVanzare = pretVanzare;
	}

	public String getCodBare() {
		return codBare;
	}

	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}

	public float getValoareVanzare() {
		return valoareVanzare;
	}

	public void setValoareVanzare(float valoareVanzare) {
		this.valoareVanzare = valoareVanzare;
	}

	public int getIdFabricare() {
      return idFabricare;
   }

   public void setIdFabricare(int idFabricare) {
      this.idFabricare = idFabricare;
   }

   public String getProdus() {
        return produs;
    }

    public void setProdus(String s) {
        produs = s;
    }

    public int getIdProdusReteta() {
        return idProdusReteta;
    }

    public void setIdProdusReteta(int i) {
        idProdusReteta = i;
    }

    public float getCantitate() {
        return cantitate;
    }

    public void setCantitate(float f) {
        cantitate = f;
    }
}
