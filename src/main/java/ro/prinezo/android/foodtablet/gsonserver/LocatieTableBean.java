/*
 * Plain mutable bean holding an int idMasa, which defaults to 0, and a String codLocatie, with no
 * persistence mapping.
 */
package ro.prinezo.android.foodtablet.gsonserver;

public class LocatieTableBean  {

    private int idMasa;

    private String codLocatie;

    public String getCodLocatie() {
        return codLocatie;
    }

    public void setCodLocatie(String codLocatie) {
        this.codLocatie = codLocatie;
    }

    public int getIdMasa() {
        return idMasa;
    }

    public void setIdMasa(int idMasa) {
        this.idMasa = idMasa;
    }
}
