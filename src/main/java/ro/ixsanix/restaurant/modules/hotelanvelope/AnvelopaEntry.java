/*
 * A mutable record of one entry. It holds string details (two positions, codBare, model,
 * observatii, detaliiJanta), int ids linking it to a model, product, anvelopa and promotie, float
 * measurements and prices, and a boolean janta flag. It can be built empty and filled through
 * setters, or filled in one step through the full constructor. Every accessor stores or returns
 * its value unchanged, with no validation. No check ties janta to detaliiJanta or discount to
 * pret.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public class AnvelopaEntry
{
    private String pozitiaInDepozit ;
    private String pozitiaPeMasina ;
    private String dot ;
    private String codBare ;
    private String model ;
    private String observatii ;
    private String detaliiJanta ;

    /**
     * These ids default to 0 when not set, and nothing here tells a real id of 0 apart from a link
     * that was never filled in.
     */
    private int idModel ;
    private int idProduct ;
    private int idAnvelopa ;
    private int idPromotie ;

    /**
     * uzura and the three measurements are stored exactly as given, with no range or sign check.
     */
    private float uzura ;
    private float latime ;
    private float inaltime ;
    private float diametru ;
    /**
     * pret and discount are kept as independent values; this class computes no final price from
     * them, so any discount arithmetic is left to whoever reads both.
     */
    private float pret ;
    private float discount ;

    /**
     * janta is only a flag; detaliiJanta is stored separately and can be set or left null whatever
     * janta holds.
     */
    private boolean janta ;

    /**
     * Leaves every String field null, every int and float 0 and janta false, so callers who fill
     * the entry through setters must set each field they later read.
     */
    public AnvelopaEntry()
    {
    }

    /**
     * The parameter order differs from the field order: idAnvelopa comes first, and pret, discount
     * and idPromotie are appended after uzura. Several neighbouring parameters share a type, for
     * example the floats uzura, pret and discount, so passing two of them in swapped order still
     * compiles and silently stores wrong values.
     */
    public AnvelopaEntry(int idAnvelopa, String codBare, String detaliiJanta, float diametru, String dot,
                         int idModel, int idProduct, float inaltime, boolean janta, float latime, String model,
                         String observatii, String pozitiaInDepozit, String pozitiaPeMasina, float uzura
                         , float pret, float discount, int idPromotie)
    {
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
        this.pret = pret ;
        this.discount = discount ;
        this.idPromotie = idPromotie ;
    }

    public int getIdPromotie()
    {
        return idPromotie;
    }

    public void setIdPromotie(int idPromotie)
    {
        this.idPromotie = idPromotie;
    }

    public float getDiscount()
    {
        return discount;
    }

    public void setDiscount(float discount)
    {
        this.discount = discount;
    }

    public float getPret()
    {
        return pret;
    }

    public void setPret(float pret)
    {
        this.pret = pret;
    }

    public String getDetaliiJanta()
    {
        return detaliiJanta;
    }

    public void setDetaliiJanta(String detaliiJanta)
    {
        this.detaliiJanta = detaliiJanta;
    }

    public boolean isJanta()
    {
        return janta;
    }

    public void setJanta(boolean janta)
    {
        this.janta = janta;
    }

    public int getIdProduct()
    {
        return idProduct;
    }

    public void setIdProduct(int idProduct)
    {
        this.idProduct = idProduct;
    }

    public String getCodBare()
    {
        return codBare;
    }

    public void setCodBare(String codBare)
    {
        this.codBare = codBare;
    }

    public String getPozitiaInDepozit()
    {
        return pozitiaInDepozit;
    }

    public void setPozitiaInDepozit(String pozitiaInDepozit)
    {
        this.pozitiaInDepozit = pozitiaInDepozit;
    }

    public String getPozitiaPeMasina()
    {
        return pozitiaPeMasina;
    }

    public void setPozitiaPeMasina(String pozitiaPeMasina)
    {
        this.pozitiaPeMasina = pozitiaPeMasina;
    }

    public float getDiametru()
    {
        return diametru;
    }

    public void setDiametru(float diametru)
    {
        this.diametru = diametru;
    }

    public float getInaltime()
    {
        return inaltime;
    }

    public void setInaltime(float inaltime)
    {
        this.inaltime = inaltime;
    }

    public float getLatime()
    {
        return latime;
    }

    public void setLatime(float latime)
    {
        this.latime = latime;
    }

    public String getDot()
    {
        return dot;
    }

    public void setDot(String dot)
    {
        this.dot = dot;
    }

    public int getIdModel()
    {
        return idModel;
    }

    public void setIdModel(int idModel)
    {
        this.idModel = idModel;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getObservatii()
    {
        return observatii;
    }

    public void setObservatii(String observatii)
    {
        this.observatii = observatii;
    }

    public float getUzura()
    {
        return uzura;
    }

    public void setUzura(float uzura)
    {
        this.uzura = uzura;
    }

    public int getIdAnvelopa()
    {
        return idAnvelopa;
    }

    public void setIdAnvelopa(int idAnvelopa)
    {
        this.idAnvelopa = idAnvelopa;
    }
}
