/*
 * Mutable bean holding a nota, a data string and a necesar amount; they start as null or 0.0 until
 * their setters are called, and nothing is validated.
 */
package ro.ixsanix.restaurant.base.reports;

public class VanzariNedescataDetaliiEntry {
    private String nota;

    private String data;
    private double necesar;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getNecesar() {
        return necesar;
    }

    public void setNecesar(double necesar) {
        this.necesar = necesar;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }
}
