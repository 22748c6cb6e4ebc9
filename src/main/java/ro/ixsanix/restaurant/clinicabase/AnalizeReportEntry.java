/*
 * Mutable row for one analysis order that combines ids, names, result and limits, price, flags and
 * a timestamp, filled through setters and read back by callers. Beyond plain accessors it builds
 * display text: result and limits go through Utils.getString6Decimals, data goes through
 * Formatters.DATE_FORMAT_RO, and getTooltip assembles a multi-line summary from the names and the
 * formatted date. The derived methods read fields at call time, so the relevant setters should run
 * before them.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class AnalizeReportEntry {
    
    /**
     * Numeric ids of the linked records; each starts at 0 until set, and no method here resolves
     * them to the name fields.
     */
    private int id;
    private int idPersFizica;
    private int idPersJuridica;
    private int idProdus;
    private int status;
    private int idBiletTrimitere;
    private int idOrder;

    /**
     * rezultatAnaliza feeds getRezultatAsString, and limitaMinima with limitaMaxima form the range
     * text of getValoriNormale. Nothing here compares the result against the limits.
     */
    private double rezultatAnaliza;
    private double limitaMinima;
    private double limitaMaxima;
    private double pret;
    

    /**
     * Shown in the tooltip as DA when true and NU when false.
     */
    private boolean externa;

    private String numePersFizica;
    private String numePersJuridica;
    private String numeProdus;
    private String numeStatus;
    /**
     * Category name, spelled as it stands in the accessors; getTooltip appends it without the
     * correctString check that guards the other names.
     */
    private String numeCaterogie;
    private String numeCasaSanatate;
    private String codBare;
    
    /**
     * Raw Vector with no declared element type; the setter keeps the given reference and the
     * getter returns it, so callers share one list.
     */
    private Vector events;
    
    /**
     * Order timestamp, read by getDataComenzii and, through it, by getTooltip.
     */
    private Timestamp data;

    /**
     * Two independent flags; nothing here ties isSelected or isCompleted to the numeric status
     * field.
     */
    private boolean isSelected;
    private boolean isCompleted;


    public double getPret() {
        return pret;
    }

    public void setPret(double pret) {
        this.pret = pret;
    }

    public int getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public int getIdBiletTrimitere() {
        return idBiletTrimitere;
    }

    public void setIdBiletTrimitere(int idBiletTrimitere) {
        this.idBiletTrimitere = idBiletTrimitere;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdPersFizica() {
        return idPersFizica;
    }

    public void setIdPersFizica(int idPersFizica) {
        this.idPersFizica = idPersFizica;
    }

    public int getIdPersJuridica() {
        return idPersJuridica;
    }

    public void setIdPersJuridica(int idPersJuridica) {
        this.idPersJuridica = idPersJuridica;
    }

    public int getIdProdus() {
        return idProdus;
    }

    public void setIdProdus(int idProdus) {
        this.idProdus = idProdus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getRezultatAnaliza() {
        return rezultatAnaliza;
    }

    public void setRezultatAnaliza(double rezultatAnaliza) {
        this.rezultatAnaliza = rezultatAnaliza;
    }

    public double getLimitaMinima() {
        return limitaMinima;
    }

    public void setLimitaMinima(double limitaMinima) {
        this.limitaMinima = limitaMinima;
    }

    public double getLimitaMaxima() {
        return limitaMaxima;
    }

    public void setLimitaMaxima(double limitaMaxima) {
        this.limitaMaxima = limitaMaxima;
    }

    public boolean isExterna() {
        return externa;
    }

    public void setExterna(boolean externa) {
        this.externa = externa;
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

    public String getNumeProdus() {
        return numeProdus;
    }

    public void setNumeProdus(String numeProdus) {
        this.numeProdus = numeProdus;
    }

    public String getNumeStatus() {
        return numeStatus;
    }

    public void setNumeStatus(String numeStatus) {
        this.numeStatus = numeStatus;
    }

    public String getNumeCaterogie() {
        return numeCaterogie;
    }

    public void setNumeCaterogie(String numeCaterogie) {
        this.numeCaterogie = numeCaterogie;
    }

    public String getNumeCasaSanatate() {
        return numeCasaSanatate;
    }

    public void setNumeCasaSanatate(String numeCasaSanatate) {
        this.numeCasaSanatate = numeCasaSanatate;
    }

    public String getCodBare() {
        return codBare;
    }

    public void setCodBare(String codBare) {
        this.codBare = codBare;
    }

    public Vector getEvents() {
        return events;
    }

    public void setEvents(Vector events) {
        this.events = events;
    }


    public String getRezultatAsString() {
     return ro.ixsanix.utils.Utils.getString6Decimals(rezultatAnaliza);   
    }

    /**
     * Joins the two formatted limits with " - ", minimum first, with no check that the minimum is
     * the lower value.
     */
    public String getValoriNormale(){
        return Utils.getString6Decimals(limitaMinima)+" - "+Utils.getString6Decimals(limitaMaxima);
    }

    /**
     * Formats data on every call with no caching, and getTooltip calls it twice, once for its
     * check and once for its text.
     */
    public String getDataComenzii() {
        return Formatters.DATE_FORMAT_RO.format(data);
    }

    public Timestamp getData() {
        return data;
    }

    public void setData(Timestamp data) {
        this.data = data;
    }
    
    /**
     * Each included item is written as the separator followed by a labeled value, so the text
     * begins with lineSeparator rather than ending with it. Names and the date are included only
     * if Validators.correctString accepts them, while Externa and Categorie are always written, so
     * the result is never empty. For example, with lineSeparator "\n", externa true, category
     * "Biochimie" and numeProdus "Glicemie" the only checked value accepted, the result is
     * "\nAnaliza: Glicemie\nExterna: DA\nCategorie: Biochimie".
     */
    public String getTooltip( String lineSeparator ) {

        StringBuffer result = new StringBuffer();

       if( Validators.correctString( numePersFizica )) {
           result.append( lineSeparator );
           result.append("Pacient: "+numePersFizica );
        }

        if( Validators.correctString( numePersJuridica )) {
           result.append( lineSeparator );
           result.append("Companie: "+numePersJuridica );
        }

        if( Validators.correctString( numeProdus )) {
           result.append( lineSeparator );
           result.append("Analiza: "+numeProdus );
        }

        if( Validators.correctString( numeStatus )) {
           result.append( lineSeparator );
           result.append("Status: "+numeStatus );
        }

        result.append( lineSeparator );
        result.append("Externa: "+(externa?"DA":"NU") );

        result.append( lineSeparator );
        result.append("Categorie: "+numeCaterogie );

        if( Validators.correctString( numeCasaSanatate )) {
           result.append( lineSeparator );
           result.append("Casa Sanatate: "+numeCasaSanatate );
        }

        if( Validators.correctString( codBare )) {
           result.append( lineSeparator );
           result.append("Cod bare: "+codBare );
        }

        if( Validators.correctString( getDataComenzii() )) {
           result.append( lineSeparator );
           result.append("Data: "+getDataComenzii() );
        }

        return result.toString();
    }
}
