/*
 * Stores one detail row: a nota string, a data string and a necesar amount, all mutable through
 * setters.
 */
package ro.ixsanix.restaurant.base.reports;

public class VanzariNedescataDetaliiEntry
{
    private String nota;

    private String data;

    private float necesar;

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public float getNecesar()
    {
        return necesar;
    }

    public void setNecesar(float necesar)
    {
        this.necesar = necesar;
    }

    public String getNota()
    {
        return nota;
    }

    public void setNota(String nota)
    {
        this.nota = nota;
    }

}
