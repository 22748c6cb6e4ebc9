/*
 * Plain data holder for a named rule with an id and three integer settings (early, late,
 * overtime), with no logic beyond get and set; its string form is just the name.
 */
package ro.ixsanix.pontaj;

public class PontajRule
{
    private String nume;
    private int early;
    private int late;
    private int overtime;
    private int id;

    /**
     * Returns the name alone, so this is null until setNume has been called.
     */
    public String toString()
    {
        return nume;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getNume()
    {
        return nume;
    }

    public void setNume(String nume)
    {
        this.nume = nume;
    }

    public int getEarly()
    {
        return early;
    }

    public void setEarly(int early)
    {
        this.early = early;
    }

    public int getLate()
    {
        return late;
    }

    public void setLate(int late)
    {
        this.late = late;
    }

    public int getOvertime()
    {
        return overtime;
    }

    public void setOvertime(int overtime)
    {
        this.overtime = overtime;
    }
}
