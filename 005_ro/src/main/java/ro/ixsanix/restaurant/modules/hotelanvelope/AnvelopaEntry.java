/*
 * Mutable holder for one tyre record: its ids, size, wear, position strings, price, discount,
 * promotion and rim details. Values come either from the full constructor or from the no-argument
 * constructor followed by setters, and no member validates or derives anything.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public class AnvelopaEntry {
    private String pozitiaInDepozit;
    private String pozitiaPeMasina;
    private String dot;
    private String codBare;
    private String model;
    private String observatii;
    private String detaliiJanta;
    /**
     * Kept separately from the model string, and nothing keeps the two consistent.
     */
    private int idModel;
    private int idProduct;
    private int idAnvelopa;
    private int idPromotie;
    /**
     * uzura, latime, inaltime and diametru are plain doubles, stored unchecked with no unit or
     * range enforced.
     */
    private double uzura;
    private double latime;
    private double inaltime;
    private double diametru;
    /**
     * Price and discount are stored side by side; no member combines them into a net value.
     */
    private double pret;
    private double discount;
    /**
     * Separate from detaliiJanta, and neither field depends on the other.
     */
    private boolean janta;
    
    /**
     * Leaves every String null, every number 0 and janta false until setters run.
     */
    public AnvelopaEntry(){
        
    }

    /**
     * The parameter order is not the field order, and several neighbouring parameters share a type
     * (diametru, inaltime, latime; uzura, pret, discount), so swapped arguments still compile and
     * go unnoticed.
     */
    public AnvelopaEntry(int idAnvelopa, String codBare, String detaliiJanta, double diametru, String dot, int idModel, 
                         int idProduct, double inaltime, boolean janta, double latime, String model, String observatii, 
                         String pozitiaInDepozit, String pozitiaPeMasina, double uzura, double pret, double discount,
                         int idPromotie) {
        this.idAnvelopa = idAnvelopa;
        this.codBare = codBare;
        this.detaliiJanta = detaliiJanta;
        this.diametru = diametru;
        this.dot = dot;
        this.idModel = idModel;
        this.idProduct = idProduct;
        this.inaltime = inaltime;
        this.janta = janta;
        this.latime = latime;
        this.model = model;
        this.observatii = observatii;
        this.pozitiaInDepozit = pozitiaInDepozit;
        this.pozitiaPeMasina = pozitiaPeMasina;
        this.uzura = uzura;
        this.pret = pret;
        this.discount = discount;
        this.idPromotie = idPromotie;
    }

    public int getIdPromotie() {
        return idPromotie;
    }

    public void setIdPromotie(int idPromotie) {
        this.idPromotie = idPromotie;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Stored exactly as given, with no range check.
     */
    public void setDiscount(double discount) {
        this.discount = discount;
    }
    
    public double getPret() {
        return pret;
    }

    public void setPret(double pret) {
        this.pret = pret;
    }    

    public String getDetaliiJanta() {
        return detaliiJanta;
    }

    public void setDetaliiJanta(String detaliiJanta) {
        this.detaliiJanta = detaliiJanta;
    }

    public boolean isJanta() {
        return janta;
    }

    public void setJanta(boolean janta) {
        this.janta = janta;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    
    public String getCodBare() {
        return codBare;
    }

    public void setCodBare(String codBare) {
        this.codBare = codBare;
    }

    public String getPozitiaInDepozit() {
        return pozitiaInDepozit;
    }

    public void setPozitiaInDepozit(String pozitiaInDepozit) {
        this.pozitiaInDepozit = pozitiaInDepozit;
    }

    public String getPozitiaPeMasina() {
        return pozitiaPeMasina;
    }

    public void setPozitiaPeMasina(String pozitiaPeMasina) {
        this.pozitiaPeMasina = pozitiaPeMasina;
    }
    
    public double getDiametru() {
        return diametru;
    }

    public void setDiametru(double diametru) {
        this.diametru = diametru;
    }

    public double getInaltime() {
        return inaltime;
    }

    public void setInaltime(double inaltime) {
        this.inaltime = inaltime;
    }

    public double getLatime() {
        return latime;
    }

    public void setLatime(double latime) {
        this.latime = latime;
    }

    public String getDot() {
        return dot;
    }

    public void setDot(String dot) {
        this.dot = dot;
    }

    public int getIdModel() {
        return idModel;
    }

    public void setIdModel(int idModel) {
        this.idModel = idModel;
    }    

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getObservatii() {
        return observatii;
    }

    public void setObservatii(String observatii) {
        this.observatii = observatii;
    }

    public double getUzura() {
        return uzura;
    }

    public void setUzura(double uzura) {
        this.uzura = uzura;
    }

    public int getIdAnvelopa() {
        return idAnvelopa;
    }

    public void setIdAnvelopa(int idAnvelopa) {
        this.idAnvelopa = idAnvelopa;
    }

    
}
