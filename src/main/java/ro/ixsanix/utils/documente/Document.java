/*
 * Mutable holder for one document's data: several integer ids, a status, a Timestamp, a text
 * string, a fiscal flag and a StockLogic.COMANDA_TYPE. Each field has a plain getter and setter
 * that store and return values as given, with no checks or links between fields, so callers decide
 * which ids are set. Unset ints read as 0, and the Timestamp and String read as null.
 */
package ro.ixsanix.utils.documente;

import java.sql.Timestamp;

import ro.ixsanix.stocks.StockLogic;

public class Document {
    /**
     * The id fields are independent, and nothing here requires only one of them to be nonzero.
     */
    private int idOrder;

    private int idConsum;

    private int idTransfer;

    private int idProductie;

    /**
     * status is an arbitrary int, and no range is enforced here.
     */
    private int status;

    private int id;

    private int idFacturaEmisa;

    private int idCorectie;

    private int idFactura;

    private int idModificarePret;

    private Timestamp timeDocument;

    private String document;

    private boolean fiscal;

    /**
     * Starts as EFECTUAT, so getComandaType returns null only after setComandaType(null) is
     * called.
     */
    private StockLogic.COMANDA_TYPE comandaType = StockLogic.COMANDA_TYPE.EFECTUAT;

    public int getIdFactura() {
        return idFactura;
    }

    public void setIdFactura(int idFactura) {
        this.idFactura = idFactura;
    }

    public int getIdModificarePret() {
        return idModificarePret;
    }

    public void setIdModificarePret(int idModificarePret) {
        this.idModificarePret = idModificarePret;
    }

    public boolean isFiscal() {
        return fiscal;
    }

    public void setFiscal(boolean fiscal) {
        this.fiscal = fiscal;
    }

    public int getIdCorectie() {
        return idCorectie;
    }

    public void setIdCorectie(int idCorectie) {
        this.idCorectie = idCorectie;
    }

    public int getIdFacturaEmisa() {
        return idFacturaEmisa;
    }

    public void setIdFacturaEmisa(int idFacturaEmisa) {
        this.idFacturaEmisa = idFacturaEmisa;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public int getIdConsum() {
        return idConsum;
    }

    public void setIdConsum(int idConsum) {
        this.idConsum = idConsum;
    }

    public int getIdProductie() {
        return idProductie;
    }

    public void setIdProductie(int idProductie) {
        this.idProductie = idProductie;
    }

    public int getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public int getIdTransfer() {
        return idTransfer;
    }

    public void setIdTransfer(int idTransfer) {
        this.idTransfer = idTransfer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored Timestamp object itself, and setTimeDocument keeps the caller's object,
     * so mutating either one later changes this Document's time.
     */
    public Timestamp getTimeDocument() {
        return timeDocument;
    }

    public void setTimeDocument(Timestamp timeDocument) {
        this.timeDocument = timeDocument;
    }

    public StockLogic.COMANDA_TYPE getComandaType() {
        return comandaType;
    }

    public void setComandaType(StockLogic.COMANDA_TYPE comandaType) {
        this.comandaType = comandaType;
    }
}
