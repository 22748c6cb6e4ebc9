/*
 * Bean with no constructor: every field starts at null or 0 and is filled through setters. It
 * carries the invoice and supplier ids, the furnizor name, nrFactura, nrNir as text and
 * totalGeneral for one listing row.
 */
package ro.ixsanix.contabilitate;

import java.util.Date;

public class FacturiEntry {

    private int idFactura;
    private int idFurnizor;
    private String nrFactura;
    private  String furnizor;
    /**
     * The date is kept twice, as text and as a Date; each setter changes only its own field, so
     * callers must keep the two consistent.
     */
    private String dataEmiteriiString;
    /**
     * nrNir is a String here, unlike the int numarNir in Nir, so it is stored as given with no
     * numeric check.
     */
    private String nrNir;
    private Date dataEmiterii;
    private float totalGeneral;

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

    public void setDataEmiteriiString(String dataEmiteriiString) {
        this.dataEmiteriiString = dataEmiteriiString;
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

    public float getTotalGeneral() {
        return totalGeneral;
    }

    public void setTotalGeneral(float totalGeneral) {
        this.totalGeneral = totalGeneral;
    }

}
