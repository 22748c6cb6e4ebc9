/*
 * Plain holder for one counted-quantity row: a stock item and its Magazie, each given both as id
 * and as name, plus a running number nrCrt and a quantity. It only stores values; nothing here
 * fills or checks nrCrt, so its order comes from the caller.
 */
package ro.ixsanix.stocks;

public class StockFapticView {

    private int idMagazie;
    private int idStock;
    private int nrCrt;
    private String stock;
    private String magazie;
    private double cantitate;

    public String getMagazie() {
        return magazie;
    }

    public void setMagazie(String magazie) {
        this.magazie = magazie;
    }


    public int getNrCrt() {
        return nrCrt;
    }

    public void setNrCrt(int nrCrt) {
        this.nrCrt = nrCrt;
    }

    public int getIdMagazie() {
        return idMagazie;
    }

    public void setIdMagazie(int idMagazie) {
        this.idMagazie = idMagazie;
    }

    public int getIdStock() {
        return idStock;
    }

    public void setIdStock(int idStock) {
        this.idStock = idStock;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public double getCantitate() {
        return cantitate;
    }

    public void setCantitate(double cantitate) {
        this.cantitate = cantitate;
    }
}
