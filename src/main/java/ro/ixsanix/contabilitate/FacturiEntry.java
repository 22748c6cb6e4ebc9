/*
 * Mutable summary row for one factura and its NIR. It holds the factura id and number, the NIR
 * number, the issue date both as a Date and as a separate string, the general total, furnizor and
 * societate ids and names, and a ContaLogic.TIP_DOCUMENT_NIR type. There is no explicit
 * constructor, so numeric fields start at 0 and the rest at null until their setters run.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

public class FacturiEntry {

    /*Factura:*/
    private int idFactura;
    private String nrFactura;

    /*NIR*/
    private String nrNir;
    private Date dataEmiterii;
    /**
     * Kept apart from dataEmiterii. Neither setter updates the other field, so callers must set
     * both to keep them consistent.
     */
    private String dataEmiteriiString;


    /*Totals:*/

    private double totalGeneral;
    /*supplier:*/
    private int idFurnizor;
    private String furnizor;

    /*Societate:*/
    private int idSocietate;
    private String societate;

    private ContaLogic.TIP_DOCUMENT_NIR tipFactura;

    public int getIdSocietate() {
        return idSocietate;
    }

    public void setIdSocietate(int idSocietate) {
        this.idSocietate = idSocietate;
    }

    public String getSocietate() {
        return societate;
    }

    public void setSocietate(String societate) {
        this.societate = societate;
    }

    public int getIdFurnizor() {
        return idFurnizor;
    }

    public void setIdFurnizor(int idFurnizor) {
        this.idFurnizor = idFurnizor;
    }

    public String getNrNir() {
        return nrNir;
    }

    public void setNrNir(String nrNir) {
        this.nrNir = nrNir;
    }

    public Date getDataEmiterii() {
        return dataEmiterii;
    }

    public void setDataEmiterii(Date dataEmiterii) {
        this.dataEmiterii = dataEmiterii;
    }

    public String getDataEmiteriiString() {
        return dataEmiteriiString;
    }

    /**
     * The parameter is named dataEmiterii but it sets only the string field.
     */
    public void setDataEmiteriiString(String dataEmiterii) {
        this.dataEmiteriiString = dataEmiterii;
    }

    public String getFurnizor() {
        return furnizor;
    }

    public void setFurnizor(String furnizor) {
        this.furnizor = furnizor;
    }

    public int getIdFactura() {
        return idFactura;
    }

    public void setIdFactura(int idFactura) {
        this.idFactura = idFactura;
    }

    public String getNrFactura() {
        return nrFactura;
    }

    public void setNrFactura(String nrFactura) {
        this.nrFactura = nrFactura;
    }

    public double getTotalGeneral() {
        return totalGeneral;
    }

    public void setTotalGeneral(double totalGeneral) {
        this.totalGeneral = totalGeneral;
    }

    public ContaLogic.TIP_DOCUMENT_NIR getTipFactura() {
        return tipFactura;
    }

    public void setTipFactura(ContaLogic.TIP_DOCUMENT_NIR tipFactura) {
        this.tipFactura = tipFactura;
    }
}
