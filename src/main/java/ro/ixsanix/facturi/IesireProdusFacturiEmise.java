/*
 * Carries one product exit line from an issued invoice: quantity, value, unit price, product name,
 * invoice series and number, invoice and client ids, the date, the buyer's name as an individual
 * or a company, and the order type from StockLogic. It is filled either all at once through the
 * twelve-argument constructor or field by field through setters after the empty constructor. No
 * value is computed or cross-checked.
 */
package ro.ixsanix.facturi;

import java.sql.Timestamp;

import ro.ixsanix.stocks.StockLogic;

public class IesireProdusFacturiEmise {

    private double cantitate;
    private double valoare;
    private double ppu;
    private String serieFactura;
    /**
     * The two name fields are kept side by side; nothing here requires exactly one of them to be
     * set.
     */
    private String numePersFizica;
    private String numePersJuridica;
    private String produs;
    private int idFactura;
    private int idClient;
    private Timestamp data;
    private StockLogic.COMANDA_TYPE comandaType;
    private int numarFactura;

    /**
     * Leaves every field at its default (0 for numbers, null for objects, including comandaType)
     * for callers that fill it through the setters.
     */
    public IesireProdusFacturiEmise(){

    }

    /**
     * The parameter order differs from the field order: the series goes in as document, data
     * follows it, and numarFactura comes before comandaType. Several neighbouring parameters share
     * a type (three doubles, three Strings, three ints), so a swapped pair still compiles.
     */
    public IesireProdusFacturiEmise(double cantitate,
                                    double valoare,
                                    double ppu,
                                    String document,
                                    Timestamp data,
                                    String numePersFizica,
                                    String numePersJuridica,
                                    String produs,
                                    int idFactura,
                                    int idClient,
                                    int numarFactura,
                                    StockLogic.COMANDA_TYPE comandaType){
        this.cantitate=cantitate;
        this.valoare=valoare;
        this.ppu=ppu;
        this.serieFactura=document;
        this.data=data;
        this.numePersFizica=numePersFizica;
        this.numePersJuridica=numePersJuridica;
        this.idFactura=idFactura;
        this.idClient=idClient;
        this.produs=produs;
        this.comandaType = comandaType;
        this.numarFactura = numarFactura;
    }

    public double getCantitate() {
        return cantitate;
    }

    public void setCantitate(double cantitate) {
        this.cantitate = cantitate;
    }

    public double getValoare() {
        return valoare;
    }

    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    public double getPpu() {
        return ppu;
    }

    public void setPpu(double ppu) {
        this.ppu = ppu;
    }

    public String getSerieFactura() {
        return serieFactura;
    }

    /**
     * Takes the series under the parameter name document, the same name the constructor uses.
     */
    public void setSerieFactura(String document) {
        this.serieFactura = document;
    }

    public String getNumePersFizica() {
        return numePersFizica;
    }

    public void setNumePersFizica(String numePersFizica) {
        this.numePersFizica = numePersFizica;
    }

    public String getNumePersJuridica() {
        return numePersJuridica;
    }

    public void setNumePersJuridica(String numePersJuridica) {
        this.numePersJuridica = numePersJuridica;
    }

    public int getIdFactura() {
        return idFactura;
    }

    public void setIdFactura(int idFactura) {
        this.idFactura = idFactura;
    }

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public String getProdus() {
        return produs;
    }

    public void setProdus(String produs) {
        this.produs = produs;
    }

    public Timestamp getData() {
        return data;
    }

    public void setData(Timestamp data) {
        this.data = data;
    }

    public StockLogic.COMANDA_TYPE getComandaType() {
        return comandaType;
    }

    public void setComandaType(StockLogic.COMANDA_TYPE comandaType) {
        this.comandaType = comandaType;
    }

    public int getNumarFactura() {
        return numarFactura;
    }

    public void setNumarFactura(int numarFactura) {
        this.numarFactura = numarFactura;
    }
}
