/*
 * Mutable bean holding one product quantity tied to a section, each carried as both an id and a
 * name. With no constructor, the ints start at 0, cantitate at 0.0 and the strings at null until
 * setters run.
 */
package ro.ixsanix.restaurant.base.reports;

public class VanzareNedescarcata {
    /**
     * The id and name pairs are set independently, and nothing keeps idProduct matched to produs
     * or idSectie to sectie.
     */
    private int idProduct;
    private int idSectie;
    private String sectie;
    private String produs;
    private double cantitate;


    public double getCantitate() {
        return cantitate;
    }

    public void setCantitate(double cantitate) {
        this.cantitate = cantitate;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public int getIdSectie() {
        return idSectie;
    }

    public void setIdSectie(int idSectie) {
        this.idSectie = idSectie;
    }

    public String getProdus() {
        return produs;
    }

    public void setProdus(String produs) {
        this.produs = produs;
    }

    public String getSectie() {
        return sectie;
    }

    public void setSectie(String sectie) {
        this.sectie = sectie;
    }
}
