/*
 * Holds one product row. The inputs idProdus, produs, cantNormata, pretInreg, pretNou and
 * cantConsumata arrive through setters, and compute derives all the other values from them. The
 * derived getters return Java's default 0 until compute has run, and after any input setter they
 * stay stale until compute is called again.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.FloatUtils;

public class FestiveTabel2Entry {

    protected int idProdus;
    protected String produs;
    protected float cantNormata;
    protected float cantNormala;
    protected float pretInreg;
    protected float valInregNormata;
    protected float pretNou;
    protected float diffNormata;
    protected float valNouNormala;
    protected float diffNormala;


    /**
     * Consumed quantity. It is the only input FestiveTabel2 lets the user edit, and it is the
     * divisor of pretDerivat.
     */
    protected float cantConsumata;
    protected float pretDerivat;
    protected float valInregEfectiva;
    protected float difEfectiva;

    protected float valNouNormata;
    protected float valInregNormala;

    public float getCantConsumata() {
        return cantConsumata;
    }

    public void setCantConsumata(float cantConsumata) {
        this.cantConsumata = cantConsumata;
    }

    public float getPretDerivat() {
        return pretDerivat;
    }

    public float getValInregEfectiva() {
        return valInregEfectiva;
    }

    public float getDifEfectiva() {
        return difEfectiva;
    }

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

    public float getPretInreg() {
        return pretInreg;
    }

    public void setPretInreg(float pretInreg) {
        this.pretInreg = pretInreg;
    }

    public float getPretNou() {
        return pretNou;
    }

    public void setPretNou(float pretNou) {
        this.pretNou = pretNou;
    }

    /**
     * Steps run in dependency order: cantNormala before the normal values, and diffNormala before
     * the effective values. Example with cantNormata 2 (so cantNormala is also 2), pretInreg 10,
     * pretNou 12 and cantConsumata 4. The registered and new values are 20 and 24, so both
     * differences are 4. pretDerivat is 4 / 4 = 1, valInregEfectiva is 40, and difEfectiva is 4 -
     * 40 = -36.
     */
    public void compute() {
        this.cantNormala = FloatUtils.roundFloat(cantNormata, 3);
        this.valInregNormata = cantNormata * pretInreg;
        this.valNouNormala = cantNormala * pretNou;
        this.valInregNormata = cantNormata * pretInreg;
        this.valNouNormata = cantNormata * pretNou;
        this.diffNormata = valNouNormata - valInregNormata;

        valInregNormala = cantNormala * pretInreg;
        valNouNormala = cantNormala * pretNou;
        diffNormala = valNouNormala - valInregNormala;

        // This is float division, so a cantConsumata of 0 gives Infinity, or NaN when diffNormala
        // is also 0, instead of throwing an exception.
        this.pretDerivat = diffNormala / cantConsumata;
        this.valInregEfectiva = pretInreg * cantConsumata;
        this.difEfectiva = diffNormala - valInregEfectiva;
    }

    public float getCantNormata() {
        return cantNormata;
    }

    public void setCantNormata(float cantNormata) {
        this.cantNormata = cantNormata;
    }

    public float getCantNormala() {
        return cantNormala;
    }

    public float getValInregNormata() {
        return valInregNormata;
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

    public float getValNouNormata() {
        return valNouNormata;
    }

    public float getValInregNormala() {
        return valInregNormala;
    }
}
