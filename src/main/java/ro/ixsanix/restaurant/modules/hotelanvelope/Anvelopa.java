/*
 * A plain mutable holder for one record: an int id, three float measurements latime, inaltime and
 * diametru, and a dot string. Each field is read and written through its own getter and setter,
 * with no checks or conversions.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public class Anvelopa
{
    /**
     * id stays 0 until setId is called, and nothing here assigns it or checks that it is unique.
     */
    private int id;
    
    private float latime ;
    private float inaltime ;
    private float diametru ;
    private String dot ;

    public float getDiametru()
    {
        return diametru;
    }

    public void setDiametru(float diametru)
    {
        this.diametru = diametru;
    }

    public String getDot()
    {
        return dot;
    }

    public void setDot(String dot)
    {
        this.dot = dot;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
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
}
