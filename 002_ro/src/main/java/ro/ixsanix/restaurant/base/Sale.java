/*
 * Represents one product line on an order. It carries a price, quantities split into
 * cantitateMarcata and cantitateNoua, product, section, category and promotion ids and names, and
 * a Vector of sale ids. Three equality tests compare different field subsets: equals is reached
 * through Vector.indexOf in ScreenSaleInterface, equalsForPrint through PrintSaleInterface, and
 * equalsForTipPlata through HotelOrderSaleInterface. compareTo sorts by idPlatou, then idSectie,
 * then idServire, then sale date, and getTotal and the two HTML quantity builders derive display
 * values from the quantities.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

import ro.ixsanix.utils.Utils;

public class Sale implements Comparable {

    private float price;

    /**
     * Starts at -1 until set; compareTo sorts on it first, so all lines without a value group
     * together.
     */
    private int idPlatou = -1;

    private String modPreparare;

    /**
     * Starts at -1 and takes part in both equals and compareTo.
     */
    private int idServire = -1;

    private int idPromotie = -1;
    private String promotie;

    private float cantitateMarcata;

    private float cantitateNoua;

    private int idProduct;

    private String productName;

    private String sectieName;
    /**
     * A raw Vector created for Integer values: addIdSale autoboxes, addIdSales appends whatever
     * the given Vector holds, and getFirstIdSale casts element 0 to Integer, so a non-Integer
     * stored first throws ClassCastException there.
     */
    private Vector idSales = new Vector<Integer>();

    private int idOrder;

    private long saledate;

    private float ppuOriginal; //pentru a stii pretul original, inainte sa intre tax-urile

    private float discount;

    private int idSectie;
    private int idCategorie;
    
    //indexul clientului
    private int clientIndex;
    
    /**
     * Compared in equals and equalsForTipPlata, so flipping it changes which existing line this
     * Sale matches.
     */
    private boolean printed;
    
    private boolean selectedForIntermediara;
    
    /**
     * Compared only in equalsForTipPlata.
     */
    private boolean facturata;
    
    //link la Tabela Calendar
    private int idCalendar;

    public int getIdCalendar() {
        return idCalendar;
    }

    public void setIdCalendar(int idCalendar) {
        this.idCalendar = idCalendar;
    }
    

    public boolean isFacturata() {
        return facturata;
    }

    public void setFacturata(boolean facturata) {
        this.facturata = facturata;
    }
    

    public boolean isSelectedForIntermediara() {
        return selectedForIntermediara;
    }

    public void setSelectedForIntermediara(boolean selectedForIntermediara) {
        this.selectedForIntermediara = selectedForIntermediara;
    }    
    
    public boolean isPrinted() {
        return printed;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }
    
    

    public int getClientIndex() {
        return clientIndex;
    }

    public void setClientIndex(int clientIndex) {
        this.clientIndex = clientIndex;
    }
    
    
    /**
     * Builds a new Sale and copies the scalar and string fields one by one without calling
     * super.clone. promotie, idSales, clientIndex, printed, selectedForIntermediara, facturata and
     * idCalendar are not copied, so the copy gets an empty idSales Vector, a null promotie and
     * default flags.
     */
    @Override
    public Sale clone(){
        Sale ret = new Sale();
        ret.price = this.price;
        ret.idPlatou = this.idPlatou;
        ret.modPreparare = this.modPreparare;
        ret.idServire = this.idServire;
        ret.idPromotie = this.idPromotie;
        ret.cantitateMarcata = this.cantitateMarcata;
        ret.cantitateNoua = this.cantitateNoua;
        ret.idProduct = idProduct;
        ret.productName = productName;
        ret.sectieName = sectieName;
        ret.idOrder = idOrder;
        ret.saledate = saledate;
        ret.ppuOriginal = ppuOriginal;
        ret.discount = discount;
        ret.idSectie = idSectie;
        ret.idCategorie = idCategorie;
        
        return ret;
    } 
    
    /**
     * Leaves idPlatou, idServire and idPromotie at -1 and all other fields at zero, false or null;
     * clone starts from this state.
     */
    public Sale() {
    
    }
    
    /**
     * Sets every value it takes; idSales starts empty, and the boolean flags and clientIndex keep
     * their defaults.
     */
    public Sale(float cantitateMarcata, float cantitateNoua, float discount, int idCategorie, int idOrder, int idPlatou, int idProduct, int idPromotie, int idSectie, int idServire, String modPreparare, float ppuOriginal, float price, String productName, String sectieName, String promotie, long saledate) {
        this.cantitateMarcata = cantitateMarcata;
        this.cantitateNoua = cantitateNoua;
        this.discount = discount;
        this.idCategorie = idCategorie;
        this.idOrder = idOrder;
        this.idPlatou = idPlatou;
        this.idProduct = idProduct;
        this.idPromotie = idPromotie;
        this.idSectie = idSectie;
        this.idServire = idServire;
        this.modPreparare = modPreparare;
        this.ppuOriginal = ppuOriginal;
        this.price = price;
        this.productName = productName;
        this.sectieName = sectieName;
        this.promotie = promotie;
        this.saledate = saledate;
    }

    public int getIdSectie() {
        return idSectie;
    }

    public void setIdSectie(int idSectie) {
        this.idSectie = idSectie;
    }

    public int getIdCategorie() {
        return idCategorie;
    }

    public void setIdCategorie(int idCategorie) {
        this.idCategorie = idCategorie;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
    
    

    public int getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public void addIdSale(int idSale) {
        // The int is autoboxed to Integer before it is stored.
        idSales.add(idSale);
    }
    
    /**
     * Appends in the given order and keeps duplicates, because Vector allows them.
     */
    public void addIdSales(Vector sales) {
        idSales.addAll(sales);
    }
    
    
    /**
     * Returns -1 when no id has been added; otherwise it returns the earliest id still at position
     * 0.
     */
    public int getFirstIdSale(){
        int ret = -1;
        
        if(idSales.size() > 0){
            ret = (Integer) idSales.get(0);
        }
        
        return ret;
    }
    
    
    /**
     * Returns the stored Vector itself, so a caller's changes alter this Sale's ids.
     */
    public Vector getIdSales(){
        return idSales;
    }  

    public float getPpuOriginal() {
        return ppuOriginal;
    }

    public void setPpuOriginal(float ppuOriginal) {
        this.ppuOriginal = ppuOriginal;
    }
    
    
    
    public long getSaledate() {
        return saledate;
    }

    public void setSaledate(long saledate) {
        this.saledate = saledate;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSectieName() {
        return sectieName;
    }

    public void setSectieName(String sectieName) {
        this.sectieName = sectieName;
    }   
    
    
    public float getCantitateMarcata() {
        return cantitateMarcata;
    }

    public void setCantitateMarcata(float cantitateMarcata) {
        this.cantitateMarcata = cantitateMarcata;
    }

    public float getCantitateNoua() {
        return cantitateNoua;
    }

    public void setCantitateNoua(float cantitateNoua) {
        this.cantitateNoua = cantitateNoua;
    }

    public int getIdPlatou() {
        return idPlatou;
    }

    public void setIdPlatou(int idPlatou) {
        this.idPlatou = idPlatou;
    }

    public int getIdPromotie() {
        return idPromotie;
    }

    public void setIdPromotie(int idPromotie) {
        this.idPromotie = idPromotie;
    }

    public int getIdServire() {
        return idServire;
    }

    public void setIdServire(int idServire) {
        this.idServire = idServire;
    }

    public String getModPreparare() {
        return modPreparare;
    }

    public void setModPreparare(String modPreparare) {
        this.modPreparare = modPreparare;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPromotie() {
        return promotie;
    }

    public void setPromotie(String promotie) {
        this.promotie = promotie;
    }
    
    public boolean isEmpty(){
        // True only when both quantities are exactly 0; a negative value in either makes it false.
        return cantitateMarcata == 0 && cantitateNoua == 0;
    }
    
    public boolean hasCantitateNoua(){
        return cantitateNoua != 0;
    }

    public String getQuantity(){
        // The result is HTML: when both quantities are positive it holds the marked amount, " + ",
        // then the new amount in bold red; when neither is positive it is just "<html></html>", so
        // zero and negative amounts are not shown.
        String ret = "<html>";
        
        if(cantitateMarcata > 0){
            ret += Utils.getString3Decimals(cantitateMarcata);
        }
        if(cantitateMarcata  > 0 && cantitateNoua > 0){
            ret += " + ";
        }
        if(cantitateNoua > 0){
            ret += "<strong><font color=\"red\">" + Utils.getString3Decimals(cantitateNoua) + "</font></strong>";
        }
        
        ret += "</html>";
        
        return ret;
    }
     

    public String getQuantityForKeys() {
        // Shows only cantitateMarcata: a positive value appears plain, while zero or a negative
        // value is wrapped in bold red.
        String ret = "<html>";

        if (cantitateMarcata > 0) {
            ret += Utils.getString3Decimals(cantitateMarcata);
        } else {
            ret += "<strong><font color=\"red\">" + Utils.getString3Decimals(cantitateMarcata) + "</font></strong>";
        }

        ret += "</html>";

        return ret;
    }
    
    public float getTotal(){
        // For example, 2 marked plus 1 new at price 4.5 gives 13.5; discount is not applied here.
        return (cantitateMarcata + cantitateNoua) * price;
    }

    /**
     * Returns -1 for any argument that is not a Sale, null included.
     */
    public int compareTo(Object o) {
        
        if (!(o instanceof Sale)) {
            return -1;
        }
        
        Sale ca = this;
        Sale cb = (Sale) o;

        if (ca.getIdPlatou() == cb.getIdPlatou()) {
            if (ca.getIdSectie() == cb.getIdSectie()) {
                if (ca.getIdServire() == cb.getIdServire()) {
                    // The long date difference is cast to int, so a difference outside the int
                    // range wraps and can come back with the wrong sign.
                    return (int) (ca.getSaledate() - cb.getSaledate());
                } else {
                    // For example, idServire 2 against 5 returns -3, so the lower id sorts first;
                    // the same subtraction pattern applies to idSectie and idPlatou below.
                    return ca.getIdServire() - cb.getIdServire();
                }
            } else {
                return ca.getIdSectie() - cb.getIdSectie();
            }
        } else {
            return ca.getIdPlatou() - cb.getIdPlatou();
        }
    }

    /**
     * metoda de egalitate intre doua obiecte Sale<br>
     * cantitateMarcata si cantitateNoua nu sunt comparate
     * 
     * @param o
     * @return 
     */
    @Override
    public boolean equals(Object o) {
        
        if (!(o instanceof Sale)) {
            return false;
        }
        
        Sale s = (Sale) o;
        
        // Matches on order, product, exact float price, idPlatou, idServire and printed, and
        // compares modPreparare by value, with two nulls counted as equal; hashCode is not
        // overridden alongside.
        if (  s.idOrder == this.idOrder &&
                s.idProduct == this.idProduct &&
                s.price == this.price &&
                s.idPlatou == this.idPlatou &&
                s.idServire == this.idServire &&
                s.printed == this.printed &&
                (   (s.modPreparare != null && this.modPreparare != null && s.modPreparare.equals(this.modPreparare))
                || (s.modPreparare == null && this.modPreparare == null)
                )    
            ){

            return true;
        }
        
        return false;
    }
    
    
    public boolean equalsForPrint(Object o) {
        
        if (!(o instanceof Sale)) {
            return false;
        }
        
        Sale s = (Sale) o;
        
        // Looser than equals: only order, product and exact price are compared, so lines that
        // differ in preparation, platou, servire or printed still match.
        if (  s.idOrder == this.idOrder &&
                s.idProduct == this.idProduct &&
                s.price == this.price){

            return true;
        }
        
        return false;
    }
    
    public boolean equalsForTipPlata(Object o) {
        
        if (!(o instanceof Sale)) {
            return false;
        }
        
        Sale s = (Sale) o;
        
        // Compares order, product and exact price plus printed and facturata, while ignoring
        // modPreparare, idPlatou and idServire.
        if (  s.idOrder == this.idOrder &&
                s.idProduct == this.idProduct &&
                s.price == this.price &&
                s.isPrinted() == this.printed &&
                 s.isFacturata() == this.facturata 
            ){

            return true;
        }
        
        return false;
    }

  


     
}
