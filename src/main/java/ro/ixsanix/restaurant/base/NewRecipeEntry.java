/*
 * Holds one NewRecipeEntry as mutable fields linking a stock id and a product id with a name,
 * quantity and um, each with a getter and setter.
 */
package ro.ixsanix.restaurant.base;

public class NewRecipeEntry {

    private int idStock;
    private int idProduct;
    private String name;
    private float quantity;
    private String um;
    private int id;

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }
    
    

    public int getIdStock() {
        return idStock;
    }

    public void setIdStock(int idStock) {
        this.idStock = idStock;
    }
    
    

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public String getUm() {
        return um;
    }

    public void setUm(String um) {
        this.um = um;
    }

    /**
     * id starts at 0, and name and um start at null, as no constructor sets them; nothing checks
     * that the stock and product ids exist.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
