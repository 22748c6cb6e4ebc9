/*
 * Holds one row of the lot report: product, warehouse, supplier, lot numbers, stock and dates. It
 * also carries a selected flag and an expiry status, which the cell renderer uses for colouring.
 */
package ro.ixsanix.stocks.gui;

import java.util.Date;

import ro.ixsanix.stocks.StockLogic;

public class LoturiReportEntry {
    private int idStock;
    /**
     * Ids default to -1; for idLot the report shows that default as "-".
     */
    private int idMagazie = -1;
    private int idLot = -1;
    private int idFurnizor = -1;
    /**
     * Shown with three decimals in the table and the PDF, and as a raw number in Excel.
     */
    private double stocExistent;
    private double cantitateTotala;
    private String nrLotFurnizor;
    /**
     * Defaults to "-" so an unset lot barcode still shows a placeholder.
     */
    private String codbareLot = "-";

    private String denumireProdus;
    private String detaliiReceptie = "";
    private String numeFurnizor = "";
    /**
     * magazie and dataReceptie start null; the report replaces only a null dataReceptie with "-".
     */
    private String magazie = null;
    /**
     * The report formats this date with no null check, so it should be set on every entry.
     */
    private Date dataExpirare;
    private Date dataReceptie = null;
    /**
     * When true, the product cell is painted yellow by LoturiReportCellRenderer.
     */
    private boolean selected;
    /**
     * The renderer calls getColor on this value for the expiry column, so every displayed entry
     * needs it set.
     */
    private StockLogic.EXPIRARE_STATUS expirare_status;

    public String getCodbareLot() {
        return codbareLot;
    }

    public void setCodbareLot(String codbareLot) {
        this.codbareLot = codbareLot;
    }

    public Date getDataExpirare() {
        return dataExpirare;
    }

    public void setDataExpirare(Date dataExpirare) {
        this.dataExpirare = dataExpirare;
    }

    public Date getDataReceptie() {
        return dataReceptie;
    }

    public void setDataReceptie(Date dataReceptie) {
        this.dataReceptie = dataReceptie;
    }

    public String getDenumireProdus() {
        return denumireProdus;
    }

    public void setDenumireProdus(String denumireProdus) {
        this.denumireProdus = denumireProdus;
    }

    public String getDetaliiReceptie() {
        return detaliiReceptie;
    }

    public void setDetaliiReceptie(String detaliiReceptie) {
        this.detaliiReceptie = detaliiReceptie;
    }

    public int getIdFurnizor() {
        return idFurnizor;
    }

    public void setIdFurnizor(int idFurnizor) {
        this.idFurnizor = idFurnizor;
    }

    public int getIdLot() {
        return idLot;
    }

    public void setIdLot(int idLot) {
        this.idLot = idLot;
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

    public String getNrLotFurnizor() {
        return nrLotFurnizor;
    }

    public void setNrLotFurnizor(String nrLotFurnizor) {
        this.nrLotFurnizor = nrLotFurnizor;
    }

    public String getNumeFurnizor() {
        return numeFurnizor;
    }

    public void setNumeFurnizor(String numeFurnizor) {
        this.numeFurnizor = numeFurnizor;
    }

    public double getStocExistent() {
        return stocExistent;
    }

    public void setStocExistent(double stocExistent) {
        this.stocExistent = stocExistent;
    }

    public String getMagazie() {
        return magazie;
    }

    public void setMagazie(String magazie) {
        this.magazie = magazie;
    }

    public double getCantitateTotala() {
        return cantitateTotala;
    }

    public void setCantitateTotala(double cantitateTotala) {
        this.cantitateTotala = cantitateTotala;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public StockLogic.EXPIRARE_STATUS getExpirare_status() {
        return expirare_status;
    }

    public void setExpirare_status(StockLogic.EXPIRARE_STATUS expirare_status) {
        this.expirare_status = expirare_status;
    }
}
