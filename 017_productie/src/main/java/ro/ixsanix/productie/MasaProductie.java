/*
 * Holds a masa string, a user string and a nou flag; ProductieLogic.triggerAlerts scans a Vector
 * of these for nou.
 */
package ro.ixsanix.productie;

public class MasaProductie
{
    private String masa;
    private String user;
    private boolean nou;

    public String getMasa ()
    {
        return masa;
    }


    public void setMasa (String masa)
    {
        this.masa = masa;
    }


    public boolean isNou ()
    {
        return nou;
    }


    public void setNou (boolean nou)
    {
        this.nou = nou;
    }


    public String getUser ()
    {
        return user;
    }


    public void setUser (String user)
    {
        this.user = user;
    }


    /**
     * Joins masa and user with one space; a null field prints as "null".
     */
    @Override
    public String toString ()
    {
        return masa + " " + user;
    }
}
