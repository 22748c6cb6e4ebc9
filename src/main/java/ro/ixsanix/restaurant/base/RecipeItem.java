/*
 * Holds one RecipeItem linking a quantity to a stock id and a product id, plus idParent. idStock
 * and idProduct start at -1, so an unset link can be told apart from a real id.
 */
package ro.ixsanix.restaurant.base;

public class RecipeItem {
    
    private int id;
    private int idStock = -1;
    private float quantity;
    private int idProduct = -1;
    private int idParent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    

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

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public int getIdParent() {
        return idParent;
    }

    public void setIdParent(int idParent) {
        this.idParent = idParent;
    }
    
    /**
     * FOR debugging purposes
     * @return 
     */
    @Override
    public String toString(){
        // Omits idParent, so two items that differ only in their parent print the same; id and
        // idParent start at 0.
        return " id " + id + " stock : " + idStock + " product : " + idProduct + " quantity : " + quantity;
    }
    
}
