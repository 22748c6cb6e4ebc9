/*
 * Mutable record of one consultation: patient and doctor names, specialitate, contact and identity
 * strings, a timestamp and three money fields. The only constructor sets everything except
 * pretUnitar, valoare and medicValoare, which stay 0.0 until their setters run. dataConsultatie
 * has a getter but no setter, so the constructor fixes it for the object's lifetime.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.sql.Timestamp;

public class Consultatie {
    private String pacient;
    private String numeMedic;
    private String specialitate;
    /**
     * Amounts left at 0.0 by the constructor; nothing here derives valoare from pretUnitar or
     * medicValoare from either.
     */
    private double pretUnitar;
    private double valoare;
    private double medicValoare;
    /**
     * idVizita has a setter, so an entry can be moved to another visit id after construction,
     * unlike its timestamp.
     */
    private int idVizita;
    private int idSpecialitate;
    
    private Timestamp dataConsultatie;
    

    private String mobil;
    private String fix;
    private String adresa;
    /**
     * These "" initializers are always overwritten by the constructor, so a null argument leaves
     * the field null despite the default.
     */
    private String email="";
    private String cnp="";
    private String dataNasterii="";

    /**
     * Set from the functieMedic argument, which sits between adresa and email in the constructor's
     * parameter list.
     */
    private String functieMedic;
    
    /**
     * Parameters come in a different order from the fields: idVizita first, idSpecialitate after
     * specialitate, and dn is stored as dataNasterii. Strings are kept as given, with no trimming
     * or validation.
     */
    public Consultatie( final int idVizita, String pacient, String numeMedic, String specialitate, final int idSpecialitate, final Timestamp dataConsultatie,
                        String mobil, String fix, String adresa, String functieMedic, String email,
                        String cnp, String dn) {

        this.pacient = pacient;
        this.numeMedic = numeMedic;
        this.specialitate = specialitate;
        this.dataConsultatie = dataConsultatie;
        this.idVizita = idVizita;
        this.idSpecialitate = idSpecialitate;

        this.mobil = mobil;
        this.fix =fix;
        this.adresa = adresa;
        this.functieMedic = functieMedic;

        this.email = email;
        this.cnp = cnp;
        this.dataNasterii = dn;
    }

    public Timestamp getDataConsultatie() {
        return dataConsultatie;
    }

    public int getIdVizita() {
        return idVizita;
    }

    public void setIdVizita(int idVizita) {
        this.idVizita = idVizita;
    }

    public double getMedicValoare() {
        return medicValoare;
    }

    public void setMedicValoare(double medicValoare) {
        this.medicValoare = medicValoare;
    }

    public String getNumeMedic() {
        return numeMedic;
    }

    public void setNumeMedic(String numeMedic) {
        this.numeMedic = numeMedic;
    }

    public String getPacient() {
        return pacient;
    }

    public void setPacient(String pacient) {
        this.pacient = pacient;
    }

    public double getPretUnitar() {
        return pretUnitar;
    }

    public void setPretUnitar(double pretUnitar) {
        this.pretUnitar = pretUnitar;
    }

    public String getSpecialitate() {
        return specialitate;
    }

    public void setSpecialitate(String specialitate) {
        this.specialitate = specialitate;
    }

    public double getValoare() {
        return valoare;
    }

    public void setValoare(double valoare) {
        this.valoare = valoare;
    }

    public int getIdSpecialitate() {
        return idSpecialitate;
    }

    public void setIdSpecialitate(int idSpecialitate) {
        this.idSpecialitate = idSpecialitate;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getCnp() {
        return cnp;
    }

    public void setCnp(String cnp) {
        this.cnp = cnp;
    }

    public String getDataNasterii() {
        return dataNasterii;
    }

    public void setDataNasterii(String dataNasterii) {
        this.dataNasterii = dataNasterii;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFix() {
        return fix;
    }

    public void setFix(String fix) {
        this.fix = fix;
    }

    public String getFunctieMedic() {
        return functieMedic;
    }

    public void setFunctieMedic(String functieMedic) {
        this.functieMedic = functieMedic;
    }

    public String getMobil() {
        return mobil;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }
}
