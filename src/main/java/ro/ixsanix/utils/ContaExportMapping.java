/*
 * Plain mutable holder linking an external code to a product id, a stock id and an optional VAT
 * rate; each setter stores its argument unchecked.
 */
package ro.ixsanix.utils;

public class ContaExportMapping {
    
    private String externalCode;
    /**
     * -1 stands for an unset id until setIdProduct is called.
     */
    private int idProduct = -1;
    /**
     * Same -1 default as idProduct, kept separately for the stock.
     */
    private int idStock = -1;
    /** Cota TVA (fractie, ex. 0.19); null sau negativa = nestabilita. */
    private Double tva;
    
    public String getExternalCode() {
        return externalCode;
    }
    
    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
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

    public Double getTva() {
        return tva;
    }

    public void setTva(Double tva) {
        this.tva = tva;
    }
}
