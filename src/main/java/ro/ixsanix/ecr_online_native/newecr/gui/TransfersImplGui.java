/*
 * Turns register events into saved receipts. The price-carrying sellProduct adds items to the
 * current Bon, and productSentToEcr collects temporary items in a second Bon. total feeds payments
 * into the receipt until the Bon reports it closed. At that point missing temporary items may be
 * merged in, the receipt is written as XML and CSV through Vanzari, and both Bons are discarded.
 * lastNrBon and lastZ remember the last saved receipt so a repeated total for it is ignored.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.ecr_online_native.database.TransfersInterface;
import ro.ixsanix.ecr_online_native.newecr.online_event.PaymentType;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class TransfersImplGui extends TransfersInterface {
    private Vanzari vanzari;
    /**
     * The receipt being built. It is created on demand and set back to null once saved.
     */
    private Bon lastBon;
    /**
     * Items reported as sent to the register, kept apart from confirmed sales until the receipt
     * closes.
     */
    private Bon produseTemporare;
    /**
     * Together with lastZ, this identifies the last saved receipt; both start at 0, so a total for
     * receipt 0 in Z 0 is treated as already saved.
     */
    private int lastNrBon = 0;
    private int lastZ = 0;

    public TransfersImplGui() {
        vanzari = new Vanzari();
    }

    /**
     * These callbacks do nothing here; receipts are built only through the overloads that carry a
     * price and register serial.
     */
    public void sellProduct(String code, double cantitate) {
    }

    public void totalTICHET(double total, double restPlata) {
    }

    public void totalCEC(double total, double restPlata) {
    }

    public void totalEUR(double total, double restPlata) {
    }

    public void totalNUMERAR(double total, double restPlata) {
    }

    public void removeProduct(String code) {
    }

    /**
     * The product lookup is delegated to Products for this register serial.
     */
    public ProductData getProductData(String code, double cantitate, String serieCasa) {
        return Products.getInstance().getProductForCode(code, serieCasa);
    }

    public void sellProduct(String code, double cantitate, double price, String serieCasa) {
        // The name is left empty when the code is unknown, and the item is still recorded with the
        // given price.
        Produs produs = new Produs();
        String name = "";
        ProductData pd = Products.getInstance().getProductForCode(code, serieCasa);
        if (pd != null) {
            name = pd.getProductName();
        }
        produs.setName(name);
        produs.setCode(code);
        produs.setQuantity(cantitate);
        produs.setPrice(price);
        // A sale with no open receipt starts a new one.
        if (lastBon == null) {
            lastBon = new Bon();
        }
        lastBon.addProdus(produs);
        Logger.logDebug(this, "VALOARE PRODUSE BON CURENT: " + Utils.getString2Decimals(lastBon.getValoareProduse()));
    }

    public void productSentToEcr(String code, double cantitate, double price, String serieCasa) {
        Produs produs = new Produs();
        String name = "";
        ProductData pd = Products.getInstance().getProductForCode(code, serieCasa);
        if (pd != null) {
            name = pd.getProductName();
        }
        produs.setName(name);
        produs.setCode(code);
        produs.setQuantity(cantitate);
        produs.setPrice(price);
        // The temporary list is also created lazily, and it is dropped when a receipt is saved.
        if (produseTemporare == null) {
            produseTemporare = new Bon();
        }
        produseTemporare.addProdus(produs);
        Logger.logDebug(this, "VALOARE PRODUSE TEMPORARE: " + Utils.getString2Decimals(produseTemporare.getValoareProduse()));
    }

    public void removeLastTempProduct() {
        // Nothing is logged or removed when no temporary list exists.
        if (produseTemporare != null) {
            boolean somethingDone = produseTemporare.removeLastProduct();
            if (somethingDone) {
                Logger.logDebug(this, "STERS ULTIMUL PRODUS TEMPORAR");
            } else {
                Logger.logDebug(this, "PRODUS TEMPORAR INEXISTENT - NU AM CE STERGE");
            }
            Logger.logDebug(this, "VALOARE PRODUSE TEMPORARE: " + Utils.getString2Decimals(produseTemporare.getValoareProduse()));
        }
    }

    public void total(PaymentType type, double currentTotal, double restPlata, double totalBon, int nrBon, int nrZ, String serieCasa) {
        // A repeated total for the receipt already saved is ignored, which prevents writing it
        // twice.
        if (lastNrBon == nrBon && lastZ == nrZ) {
            // bonul a fost deja salvat
            return;
        }
        if (lastBon == null) {
            // niciun bon deschis
            lastBon = new Bon();
        }
        // Bon alone decides from the payments whether the receipt is closed; until then the
        // payment is only accumulated.
        lastBon.addPayment(type, currentTotal, restPlata, totalBon, nrBon, nrZ);
        if (lastBon.isClosed()) {
            lastNrBon = nrBon;
            lastZ = nrZ;
            double totalVz = lastBon.getValoareProduse();
            // If the receipt total exceeds the confirmed items, every temporary item is appended.
            // For example, items of 10.00 with a total of 15.00 and temporary items of 5.00 give
            // 15.00. There is no check that the sums then match.
            if (totalBon > totalVz && produseTemporare != null) {
                // totalul bonului depaseste valoarea produselor: adaugam produsele temporare
                Logger.logWarning(this, "EROARE TOTAL: valoare produse : " + Utils.getString2Decimals(totalVz) + ", total bon : " + Utils.getString2Decimals(totalBon));
                Logger.logWarning(this, "ADAUGAM PRODUSELE TEMPORARE in valoare de : " + Utils.getString2Decimals(produseTemporare.getValoareProduse()));
                lastBon.addAll(produseTemporare.getProduse());
            }

            // bonul s-a terminat
            vanzari.save(lastBon, serieCasa, nrBon, nrZ);
            // After both writes both lists are cleared, so the next sale or payment starts a fresh
            // receipt.
            vanzari.saveCSV(lastBon, serieCasa, nrBon, nrZ);
            lastBon = null;
            produseTemporare = null;
        }
    }
}
