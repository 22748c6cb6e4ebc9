/*
 * Holds one product row of the event supply table: its per-serving quantity items and its recorded
 * and new unit prices. compute derives every quantity, value and difference from these inputs. The
 * derived fields stay unchanged until compute is called again.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Vector;

import ro.ixsanix.utils.FloatUtils;

public class FestiveTabel1Entry {
    private int idProdus;
    private String produs;
    /**
     * Each element must be a FestiveTabel1Bean, in the same order as the table's serving columns.
     */
    private Vector items;
    private float cantNormata;
    private float cantNormala;
    private float pretInreg;
    private float valInregNormata;
    private float pretNou;
    private float valNouNormata;
    private float valInregNormala;
    private float valNouNormala;
    private float diffNormata;
    private float diffNormala;

    public int getIdProdus() {
        return idProdus;
    }

    public void setIdProdus(int idProdus) {
        this.idProdus = idProdus;
    }

    public String getProdus() {
        return produs;
    }

    public void setProdus(String produs) {
        this.produs = produs;
    }

    public Vector getItems() {
        return items;
    }

    public void setItems(Vector items) {
        this.items = items;
    }

    public float getPretInreg() {
        return pretInreg;
    }

    public void setPretInreg(float pretPreg) {
        this.pretInreg = pretPreg;
    }

    public float getPretNou() {
        return pretNou;
    }

    /**
     * Does not recompute; the caller must call compute afterwards, as FestiveTabel1 does.
     */
    public void setPretNou(float pretNou) {
        this.pretNou = pretNou;
    }

    /**
     * items must be set before this runs. The "Normata" values use the raw quantity sum, and the
     * "Normala" values use that sum after FloatUtils.roundFloat with 3. Example: quantities 1.5
     * and 2.25 sum to 3.75. With pretInreg 10 and pretNou 12, the recorded value is 37.5, the new
     * value is 45, and the difference is 7.5.
     */
    public void compute() {
        float sum = 0;
        for (int i = 0; i < items.size(); i++) {
            FestiveTabel1Bean it = (FestiveTabel1Bean) items.elementAt(i);
            sum += it.getCantitate();
        }
        this.cantNormata = sum;
        this.cantNormala = FloatUtils.roundFloat(cantNormata, 3);
        valInregNormata = cantNormata * pretInreg;
        valNouNormata = cantNormata * pretNou;
        diffNormata = valNouNormata - valInregNormata;
        valInregNormala = cantNormala * pretInreg;
        valNouNormala = cantNormala * pretNou;
        diffNormala = valNouNormala - valInregNormala;
    }

    public float getCantNormata() {
        return cantNormata;
    }

    public float getCantNormala() {
        return cantNormala;
    }

    public float getValInregNormata() {
        return valInregNormata;
    }

    public float getValNouNormata() {
        return valNouNormata;
    }

    public float getValInregNormala() {
        return valInregNormala;
    }

    public float getValNouNormala() {
        return valNouNormala;
    }

    public float getDiffNormata() {
        return diffNormata;
    }

    public float getDiffNormala() {
        return diffNormala;
    }
}
