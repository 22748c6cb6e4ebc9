/*
 * Sale is one order line: a product with its price, the quantity already marked and the newly
 * added quantity, grouping ids (idPlatou, idSectie, idServire) and flags for printed, billed and
 * selected for partial payment. compareTo sorts lines by idPlatou, then idSectie, then idServire,
 * then sale date. The equals variants each compare a different subset of fields, so callers can
 * match lines for general lookup, printing, payment type or partial payment. Several sale ids can
 * be merged into one line through idSales. The two copy methods share the same core fields, and
 * only cloneWithBooleans also carries the three flags.
 */
package ro.ixsanix.restaurant.base;

import java.util.Vector;

import ro.ixsanix.utils.Utils;

public class Sale implements Comparable {

    private double price;
    /**
     * Starts at -1 rather than 0, as do idServire and idPromotie; compareTo and equals treat -1
     * like any other id value.
     */
    private int idPlatou = -1;
    private String modPreparare;
    private int idServire = -1;
    private int idPromotie = -1;
    private String promotie;
    /**
     * The already-marked quantity; together with cantitateNoua it drives isEmpty, getQuantity and
     * getTotal.
     */
    private double cantitateMarcata;
    private double cantitateNoua;
    private int idProduct;
    private String productName;
    private String sectieName;
    /**
     * Collects the sale ids merged into this line, in the order they were added and with
     * duplicates kept. It starts empty, so getFirstIdSale returns -1 until something is added.
     * Neither copy method copies it, so a copy starts with an empty list.
     */
    private Vector<Integer> idSales = new Vector<Integer>();
    private int idOrder;
    private long saledate;
    private double ppuOriginal;
    private double discount;
    private int idSectie;
    private int idCategorie;
    /**
     * Defaults to 0. It is not used by compareTo or any equals variant, and neither copy method
     * copies it.
     */
    private int clientIndex = 0;
    /**
     * equals compares this flag, so a printed and an unprinted line for the same product are
     * different entries.
     */
    private boolean printed; //is the product printed
    private boolean selectedForIntermediara; //is the product selected for partial spendings
    private boolean facturata; //is the product billed
    private int idCalendar;
    /**
     * The free fields start at -1 or an empty string, and neither copy method copies them.
     */
    private int freeI1 = -1;
    private String freeS1 = "";
    private String freeS2 = "";
    private double freeD1 = -1;
    private double freeD2 = -1;
    /**
     * Stays false unless the constructor that takes ignorePromotions or setIgnorePromotion sets
     * it.
     */
    private boolean ignorePromotions = false;
    private String img = null;
    private int idLot;

    public int getClientIndex() {
        return clientIndex;
    }

    public void setClientIndex(int clientIndex) {
        this.clientIndex = clientIndex;
    }

    public double getFreeD1() {
        return freeD1;
    }

    public void setFreeD1(double freeD1) {
        this.freeD1 = freeD1;
    }

    public double getFreeD2() {
        return freeD2;
    }

    public void setFreeD2(double freeD2) {
        this.freeD2 = freeD2;
    }

    public int getFreeI1() {
        return freeI1;
    }

    public void setFreeI1(int freeI1) {
        this.freeI1 = freeI1;
    }

    public String getFreeS1() {
        return freeS1;
    }

    public void setFreeS1(String freeS1) {
        this.freeS1 = freeS1;
    }

    public String getFreeS2() {
        return freeS2;
    }

    public void setFreeS2(String freeS2) {
        this.freeS2 = freeS2;
    }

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

    /**
     * Builds a new Sale with the no-arg constructor and copies the price, quantities, ids, names,
     * date and discount. promotie, clientIndex, idSales, idCalendar, idLot, img, the free fields
     * and all flags keep the defaults of a new Sale. Because printed is left false, a copy of a
     * printed line is not equal to its source under equals. A copy of an unprinted line is equal
     * to its source, since every other field that equals checks is copied.
     */
    @Override
    public Sale clone() {
        Sale s = new Sale();
        s.price = this.price;
        s.idPlatou = this.idPlatou;
        s.modPreparare = this.modPreparare;
        s.idServire = this.idServire;
        s.idPromotie = this.idPromotie;
        s.cantitateMarcata = this.cantitateMarcata;
        s.cantitateNoua = this.cantitateNoua;
        s.idProduct = this.idProduct;
        s.productName = this.productName;
        s.sectieName = this.sectieName;
        s.idOrder = this.idOrder;
        s.saledate = this.saledate;
        s.ppuOriginal = this.ppuOriginal;
        s.discount = this.discount;
        s.idSectie = this.idSectie;
        s.idCategorie = this.idCategorie;
        return s;
    }

    /**
     * Makes the same copy as clone and also copies facturata, printed and selectedForIntermediara.
     * As a result the copy matches its source under equals and under both equalsForTipPlata
     * variants.
     */
    public Sale cloneWithBooleans() {
        Sale s = new Sale();
        s.price = this.price;
        s.idPlatou = this.idPlatou;
        s.modPreparare = this.modPreparare;
        s.idServire = this.idServire;
        s.idPromotie = this.idPromotie;
        s.cantitateMarcata = this.cantitateMarcata;
        s.cantitateNoua = this.cantitateNoua;
        s.idProduct = this.idProduct;
        s.productName = this.productName;
        s.sectieName = this.sectieName;
        s.idOrder = this.idOrder;
        s.saledate = this.saledate;
        s.ppuOriginal = this.ppuOriginal;
        s.discount = this.discount;
        s.idSectie = this.idSectie;
        s.idCategorie = this.idCategorie;
        s.facturata = this.isFacturata();
        s.printed = this.isPrinted();
        s.selectedForIntermediara = this.isSelectedForIntermediara();
        return s;
    }

    public Sale() {

    }

    /**
     * Sets every field passed in. idSales stays empty, the flags stay false and ignorePromotions
     * stays false.
     */
    public Sale(final double cantitateMarcata, final double cantitateNoua, final double discount,
            final int idCategorie, final int idOrder, final int idPlatou,
            final int idProduct, final int idPromotie, final int idSectie,
            final int idServire, final String modPreparare, final double ppuOriginal,
            final double price, final String productName, final String sectieName,
            final String promotie, final long saledate, int clientIndex) {
        super();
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
        this.clientIndex = clientIndex;
    }

    /**
     * Delegates to the constructor above and then sets ignorePromotions, which is the only
     * difference between the two constructors.
     */
    public Sale(final double cantitateMarcata, final double cantitateNoua, final double discount,
            final int idCategorie, final int idOrder, final int idPlatou,
            final int idProduct, final int idPromotie, final int idSectie,
            final int idServire, final String modPreparare, final double ppuOriginal,
            final double price, final String productName, final String sectieName,
            final String promotie, final long saledate, int clientIndex, boolean ignorePromotions) {
        this(cantitateMarcata,
                cantitateNoua,
                discount,
                idCategorie,
                idOrder,
                idPlatou,
                idProduct,
                idPromotie,
                idSectie,
                idServire,
                modPreparare,
                ppuOriginal,
                price,
                productName,
                sectieName,
                promotie,
                saledate,
                clientIndex);
        this.ignorePromotions = ignorePromotions;
    }

    /**
     * @return the idSectie
     */
    public int getIdSectie() {
        return idSectie;
    }

    /**
     * @param idSectie the idSectie to set
     */
    public void setIdSectie(int idSectie) {
        this.idSectie = idSectie;
    }

    /**
     * @return the idCategorie
     */
    public int getIdCategorie() {
        return idCategorie;
    }

    /**
     * @param idCategorie the idCategorie to set
     */
    public void setIdCategorie(int idCategorie) {
        this.idCategorie = idCategorie;
    }

    /**
     * @return the discount
     */
    public double getDiscount() {
        return discount;
    }

    /**
     * @param discount the discount to set
     */
    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * @return the idOrder
     */
    public int getIdOrder() {
        return idOrder;
    }

    /**
     * @param idOrder the idOrder to set
     */
    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    /**
     * Appends without checking for duplicates, so adding the same id twice keeps two entries.
     */
    public void addIdSale(int idSale) {
        this.idSales.add(idSale);
    }

    /**
     * Appends every element of idsToAdd in its iteration order. A null argument is not guarded
     * against.
     */
    public void addIdSales(Vector<Integer> idsToAdd) {
        this.idSales.addAll(idsToAdd);

    }

    /**
     * Returns the earliest added id. For example, after addIdSale(7) and addIdSale(3) it returns
     * 7, and with no ids it returns -1.
     */
    public int getFirstIdSale() {
        int result = -1;
        if (this.idSales.size() > 0) {
            result = this.idSales.get(0);
        }
        return result;
    }

    /**
     * Returns the internal Vector itself, not a copy, so any change a caller makes to it changes
     * this sale's ids.
     */
    public Vector<Integer> getIdSales() {
        return this.idSales;
    }

    /**
     * @return the ppuOriginal
     */
    public double getPpuOriginal() {
        return ppuOriginal;
    }

    /**
     * @param ppuOriginal the ppuOriginal to set
     */
    public void setPpuOriginal(double ppuOriginal) {
        this.ppuOriginal = ppuOriginal;
    }

    /**
     * @return the saledate
     */
    public long getSaledate() {
        return saledate;
    }

    /**
     * @param saledate the saledate to set
     */
    public void setSaledate(long saledate) {
        this.saledate = saledate;
    }

    /**
     * @return the idProduct
     */
    public int getIdProduct() {
        return idProduct;
    }

    /**
     * @param idProduct the idProduct to set
     */
    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    /**
     * @return the productName
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @param productName the productName to set
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * @return the sectieName
     */
    public String getSectieName() {
        return sectieName;
    }

    /**
     * @param sectieName the sectieName to set
     */
    public void setSectieName(String sectieName) {
        this.sectieName = sectieName;
    }

    /**
     * @return the cantitateMarcata
     */
    public double getCantitateMarcata() {
        return cantitateMarcata;
    }

    /**
     * @param cantitateMarcata the cantitateMarcata to set
     */
    public void setCantitateMarcata(double cantitateMarcata) {
        this.cantitateMarcata = cantitateMarcata;
    }

    /**
     * @return the cantitateNoua
     */
    public double getCantitateNoua() {
        return cantitateNoua;
    }

    /**
     * @param cantitateNoua the cantitateNoua to set
     */
    public void setCantitateNoua(double cantitateNoua) {
        this.cantitateNoua = cantitateNoua;
    }

    /**
     * @return the idPlatou
     */
    public int getIdPlatou() {
        return idPlatou;
    }

    /**
     * @param idPlatou the idPlatou to set
     */
    public void setIdPlatou(int idPlatou) {
        this.idPlatou = idPlatou;
    }

    /**
     * @return the idPromotie
     */
    public int getIdPromotie() {
        return idPromotie;
    }

    /**
     * @param idPromotie the idPromotie to set
     */
    public void setIdPromotie(int idPromotie) {
        this.idPromotie = idPromotie;
    }

    /**
     * @return the idServire
     */
    public int getIdServire() {
        return idServire;
    }

    /**
     * @param idServire the idServire to set
     */
    public void setIdServire(int idServire) {
        this.idServire = idServire;
    }

    /**
     * @return the modPreparare
     */
    public String getModPreparare() {
        return modPreparare;
    }

    /**
     * @param modPreparare the modPreparare to set
     */
    public void setModPreparare(String modPreparare) {
        this.modPreparare = modPreparare;
    }

    /**
     * @return the price
     */
    public double getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * @return the promotie
     */
    public String getPromotie() {
        return promotie;
    }

    /**
     * @param promotie the promotie to set
     */
    public void setPromotie(String promotie) {
        this.promotie = promotie;
    }

    /**
     * Uses exact double comparison. For example, marked 2 with new -2 is not empty, even though
     * the two quantities cancel out in getTotal.
     */
    public boolean isEmpty() {
        return (this.cantitateMarcata == 0 && this.cantitateNoua == 0);
    }

    public boolean hasCantitateNoua() {
        return (this.cantitateNoua != 0);
    }

    /**
     * Builds an HTML label from the positive quantities only. For example, marked 2 with new 1
     * gives "<html>", then the formatted 2, then " + ", then the formatted 1 wrapped in red bold,
     * then "</html>". Zero or negative quantities are left out, so a line with both quantities at
     * 0 yields "<html></html>".
     */
    public String getQuantity() {
        String result = "<html>";
        if (cantitateMarcata > 0) {
            result += Utils.getString3Decimals(cantitateMarcata);
        }
        if (cantitateMarcata > 0 && cantitateNoua > 0) {
            result += " + ";
        }
        if (cantitateNoua > 0) {
            result += "<strong><font color=\"red\">" + Utils.getString3Decimals(cantitateNoua) + "</font></strong>";
        }
        return result + "</html>";
    }

    /**
     * Shows only cantitateMarcata and ignores cantitateNoua. A positive value is plain text; a
     * zero or negative value is wrapped in red bold.
     */
    public String getQuantityForKeys() {
        String result = "<html>";
        if (cantitateMarcata > 0) {
            result += Utils.getString3Decimals(cantitateMarcata);
        } else {
            result += "<strong><font color=\"red\">" + Utils.getString3Decimals(cantitateMarcata) + "</font></strong>";
        }
        return result + "</html>";
    }

    /**
     * Multiplies the summed quantities by price, without applying discount or ppuOriginal. For
     * example, 2 marked plus 1 new at price 10.5 gives 31.5.
     */
    public double getTotal() {
        return (this.cantitateMarcata + this.cantitateNoua) * this.price;
    }

    @Override
    public int compareTo(Object o) {
        // A non-Sale argument returns -1, so this sale is ranked before it.
        if (!(o instanceof Sale)) {
            return -1;
        }
        Sale s1 = (Sale) this;
        Sale s2 = (Sale) o;
        //clientIndex is not compared
        if (s1.getIdPlatou() == s2.getIdPlatou()) {
            // Reached only when idPlatou is equal, so lines sort first by idPlatou, then by
            // idSectie. For example, sectie 3 against sectie 5 returns -2.
            if (s1.getIdSectie() == s2.getIdSectie()) {
                //then by serving
                if (s1.getIdServire() == s2.getIdServire()) {
                    //then by sale date
                    return Long.compare(s1.getSaledate(), s2.getSaledate());
                } else {
                    // The servire difference orders the lines ascending within the same platou and
                    // sectie.
                    return s1.getIdServire() - s2.getIdServire();
                }
            } else {
                return s1.getIdSectie() - s2.getIdSectie();
            }
        } else {
            // Lines are grouped by idPlatou first, so lines still at the default -1 sort before
            // those with positive ids.
            return s1.getIdPlatou() - s2.getIdPlatou();
        }

    }

    /**
     * Compares order, product, exact price, platou, servire, printed flag and preparation mode.
     * modPreparare matches when both strings are equal or both are null. ScreenSaleInterface finds
     * lines through Vector.indexOf, which relies on this method.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Sale)) {
            return false;
        }
        Sale s = (Sale) obj;

        if (s.idOrder == this.idOrder
                && s.idProduct == this.idProduct
                && s.price == this.price
                && s.idPlatou == this.idPlatou
                && s.idServire == this.idServire
                && s.printed == this.printed
                && ((s.modPreparare != null && this.modPreparare != null && s.modPreparare.equals(this.modPreparare)) || (s.modPreparare == null && this.modPreparare == null))) {
            return true;
        }
        return false;
    }

    /**
     * Matches on order, product and exact price only. Lines that differ in preparation mode,
     * servire or any flag still count as the same.
     */
    public boolean equalsForPrint(Object obj) {
        if (!(obj instanceof Sale)) {
            return false;
        }
        Sale s = (Sale) obj;

        if (s.idOrder == this.idOrder
                && s.idProduct == this.idProduct
                && s.price == this.price
                ) {
            return true;
        }
        return false;
    }

    /**
     * Uses the equalsForPrint fields plus the printed and facturata flags. This keeps billed and
     * unbilled lines for the same product apart.
     */
    public boolean equalsForTipPlata(Object obj) {
        if (!(obj instanceof Sale)) {
            return false;
        }
        Sale s = (Sale) obj;

        if (s.idOrder == this.idOrder
                && s.idProduct == this.idProduct
                && s.price == this.price
                && s.isPrinted() == this.printed
                && s.isFacturata() == this.facturata
                ) {
            return true;
        }
        return false;
    }

    /**
     * Applies the equalsForTipPlata checks and also requires the same selectedForIntermediara
     * flag, so lines picked for a partial payment stay separate from the rest.
     */
    public boolean equalsForTipPlataIntermediara(Object obj) {
        if (!(obj instanceof Sale)) {
            return false;
        }
        Sale s = (Sale) obj;

        if (s.idOrder == this.idOrder
                && s.idProduct == this.idProduct
                && s.price == this.price
                && s.isPrinted() == this.printed
                && s.isFacturata() == this.facturata
                && s.isSelectedForIntermediara() == this.isSelectedForIntermediara()
                ) {
            return true;
        }
        return false;
    }

    public boolean ignorePromotion() {
        return this.ignorePromotions;
    }

    public void setIgnorePromotion(boolean ignorePromotions) {
        this.ignorePromotions = ignorePromotions;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIdLot() {
        return idLot;
    }

    public void setIdLot(int idLot) {
        this.idLot = idLot;
    }
}
