/*
 * Holds one OptiuneProdus record that carries ids and names side by side: the product with
 * idProdus, the categorie with idCategorie, plus optiune, pret and cantitate. Every field has a
 * getter and setter, and no check keeps a name matching its id.
 */
package ro.ixsanix.restaurant.base;

public class OptiuneProdus {
    
    private int id;
    private String product;
    private int idProdus;
    private float pret;
    private String optiune;
    private float cantitate;
    private String categorie;
    private int idCategorie;

    public int getIdCategorie() {
        return idCategorie;
    }

    public void setIdCategorie(int idCategorie) {
        this.idCategorie = idCategorie;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }
    
    

    public float getCantitate() {
        return cantitate;
    }

    public void setCantitate(float cantitate) {
        this.cantitate = cantitate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOptiune() {
        return optiune;
    }

    public void setOptiune(String optiune) {
        this.optiune = optiune;
    }

    /**
     * Ints and floats start at 0 and Strings at null, since no constructor sets them.
     */
    public int getIdProdus() {
        return idProdus;
    }

    public void setIdProdus(int idProdus) {
        this.idProdus = idProdus;
    }

    public float getPret() {
        return pret;
    }

    public void setPret(float pret) {
        this.pret = pret;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
    
    
}
