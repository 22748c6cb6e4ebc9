package ro.ixsanix.ecr_online_native.database;

import ro.ixsanix.ecr_online_native.StrangeCodeException;
import ro.ixsanix.ecr_online_native.newecr.online_event.PaymentType;

/**
 * Interfata pe care o are de implementat o clasa doritoare sa
 * primeasca notificari despa traficul pe ecr (de ex stick)
 */
public abstract class TransfersInterface {
    /**
     * Se apeleaza la inceputul vanzarii
     *
     * @param code
     * @param quantity
     */
    @Deprecated
    public abstract void sellProduct(String code, double quantity);

    /**
     * Apelata la plata cash a notei
     *
     * @param notaValuare
     * @param backChash
     */
    @Deprecated
    public abstract void totalNUMERAR(double notaValuare, double backChash);

    /**
     * Apelata la plata prin tichete
     *
     * @param notaValuare
     * @param backChash
     */
    @Deprecated
    public abstract void totalTICHET(double notaValuare, double backChash);

    /**
     * Apelata la plata prin euro
     *
     * @param notaValuare
     * @param backChash
     */
    @Deprecated
    public abstract void totalEUR(double notaValuare, double backChash);

    /**
     * Apelata la plata prin card
     *
     * @param notaValuare
     * @param backChash
     */
    @Deprecated
    public abstract void totalCEC(double notaValuare, double backChash);

    /**
     * Se apeleaza cand se plateste
     *
     * @param type        - Tipul platii
     * @param notaValuare - Suma care se pune in casa din nota (cea efectiva de plata)
     * @param backChash   - Suma care se da ca rest (daca e cazul)
     * @param totalBon    - Valoarea totala a notei - care se afiseaza
     * @param nrBon       - Nr bon
     * @param nrZ         - Nr z
     * @param serieCasa   - Seria casei
     */
    public abstract void total(PaymentType type, double notaValuare, double backChash, double totalBon, int nrBon, int nrZ, String serieCasa);

    /**
     * Stergere produs
     *
     * @param code
     */
    public abstract void removeProduct(String code);


    /**
     * Stergere ultimul produs temporar
     */
    public abstract void removeLastTempProduct();

    /**
     * Trimite info despre produs la ecr
     *
     * @param code
     * @param quantity
     * @param price
     * @param serieCasa
     */
    public abstract void productSentToEcr(String code, double quantity, double price, String serieCasa);

    /**
     * Intoarce un obiect cu date adaugate in plus, cum ar fi din baza de date
     *
     * @param code
     * @param quantity
     * @param serial
     * @return
     * @throws StrangeCodeException - aruncata cand ceva mulce, care face imprimarea sa esueze
     */
    public abstract ProductData getProductData(String code, double quantity, String serial) throws StrangeCodeException;


    /**
     * Calls the old per-type callback first and then total(); a payment type not listed here
     * returns early, so neither callback is called.
     */
    public final void notifyTotal(PaymentType type, double currentTotal, double restPlata, double totalBon, int nrBon, int nrZ, String serieCasa) {
        switch (type) {
            case NUMERAR:
                totalNUMERAR(currentTotal, restPlata);
                break;
            case TICKET:
                totalTICHET(currentTotal, restPlata);
                break;
            case CEC:
                totalCEC(currentTotal, restPlata);
                break;
            case EUR:
                totalEUR(currentTotal, restPlata);
                break;
            default:
                return;
        }
        total(type, currentTotal, restPlata, totalBon, nrBon, nrZ, serieCasa);
    }

    /**
     * Calls both the old two-argument callback and the newer one, in that order, so
     * implementations must tolerate receiving both.
     */
    public final void notifySell(String code, double cantitate, double price, String serieCasa) {
        sellProduct(code, cantitate);
        sellProduct(code, cantitate, price, serieCasa);
    }

    public abstract void sellProduct(String code, double cantitate, double price, String serieCasa);
}
