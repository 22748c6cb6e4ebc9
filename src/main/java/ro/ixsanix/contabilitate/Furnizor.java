/*
 * Holds one supplier's identity, location and bank details as mutable fields. Equality and hashing
 * use only the id, so two instances with the same id are equal in sets and maps whatever their
 * other fields hold. toString gives the name, which is what appears wherever the object is shown
 * as text.
 */
package ro.ixsanix.contabilitate;

public class Furnizor {
    private int id;
    private String nume;
    private String judet;
    private String cui;
    private String iban;
    private String banca;
    private String localitate;
    private String adresa;
    private String cod;
    private String analitic;

    /**
     * autos is not set by the constructor and stays null until setAutos is called.
     */
    private String autos;

    public Furnizor(int id, String nume, String judet, String cui, String iban, String banca,
            String localitate, String adresa, String cod, String analitic) {
        this.id = id;
        this.nume = nume;
        this.judet = judet;
        this.cui = cui;
        this.iban = iban;
        this.banca = banca;
        this.localitate = localitate;
        this.adresa = adresa;
        this.cod = cod;
        this.analitic = analitic;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getAutos() {
        return autos;
    }

    public void setAutos(String autos) {
        this.autos = autos;
    }

    public String getBanca() {
        return banca;
    }

    public void setBanca(String banca) {
        this.banca = banca;
    }

    public String getCui() {
        return cui;
    }

    public void setCui(String cui) {
        this.cui = cui;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id changes hashCode, so an instance must not have its id changed while it sits
     * in a HashSet or serves as a HashMap key.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * getJ and setJ read and write the judet field.
     */
    public String getJ() {
        return judet;
    }

    public void setJ(String judet) {
        this.judet = judet;
    }

    public String getLocalitate() {
        return localitate;
    }

    public void setLocalitate(String localitate) {
        this.localitate = localitate;
    }

    public String getNume() {
        return nume;
    }

    public void setNume(String nume) {
        this.nume = nume;
    }

    @Override
    public String toString() {
        return nume;
    }

    public String getAnalitic() {
        return analitic;
    }

    public void setAnalitic(String analitic) {
        this.analitic = analitic;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    @Override
    public boolean equals(Object object) {
        Furnizor client;
        // Any object that is not a Furnizor, null included, is unequal, because instanceof is
        // false for it.
        if (!(object instanceof Furnizor)) {
            return false;
        }
        client = (Furnizor) object;
        if (client.getId() == id) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
