package ro.ixsanix.stocks;

/**
 * Value of stock released from one warehouse; the value may be null.
 */
public class SaleDescarcareBean {
    private int idMagazie;
    private Float valDescarcarePa;

    public int getIdMagazie() {
        return idMagazie;
    }

    public void setIdMagazie(int idMagazie) {
        this.idMagazie = idMagazie;
    }

    public Float getValDescarcarePa() {
        return valDescarcarePa;
    }

    public void setValDescarcarePa(Float valDescarcarePa) {
        this.valDescarcarePa = valDescarcarePa;
    }
}
