/*
 * Holds one table's record: its id, label, location id, seat count and flags, with getters and
 * setters for each. Equality and hashing use only the id, so two instances with the same id count
 * as the same table in hashed collections. The display text is not built here: toString passes the
 * label and location id to the shared RestLogic instance.
 */
package ro.ixsanix.restaurant.base;

import ro.ixsanix.restaurant.logic.RestLogic;

public class Table
{

    private Integer id;

    private String label;

    private int idLocatie;

    private int locuri;

    private boolean virtuala;

    private String fullDetails;

    private boolean defecta;

    private boolean murdara;

    /**
     * The id goes through setId(Integer) while the other fields are assigned directly. defecta and
     * murdara are not parameters, so a new table starts with both false.
     */
    public Table(Integer id, String label, int idLocatie, int locuri, boolean virtuala, String fullDetails)
    {
        setId(id);
        this.label = label;
        this.idLocatie = idLocatie;
        this.locuri = locuri;
        this.virtuala = virtuala;
        this.fullDetails = fullDetails;
    }

    public boolean isMurdara()
    {
        return murdara;
    }

    public void setMurdara(boolean murdara)
    {
        this.murdara = murdara;
    }

    public boolean isDefecta()
    {
        return defecta;
    }

    public void setDefecta(boolean defecta)
    {
        this.defecta = defecta;
    }

    public boolean isVirtuala()
    {
        return virtuala;
    }

    public void setVirtuala(boolean virtuala)
    {
        this.virtuala = virtuala;
    }

    public String getFullDetails()
    {
        return fullDetails;
    }

    public void setFullDetails(String fullDetails)
    {
        this.fullDetails = fullDetails;
    }

    public int getLocuri()
    {
        return locuri;
    }

    public void setLocuri(int locuri)
    {
        this.locuri = locuri;
    }

    public int getIdLocatie()
    {
        return idLocatie;
    }

    public void setIdLocatie(int idLocatie)
    {
        this.idLocatie = idLocatie;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    /**
     * This overload accepts a primitive and boxes it, so both setters fill the same Integer-typed
     * field.
     */
    public void setId(int id)
    {
        this.id = new Integer(id);
    }

    /**
     * The ids are compared with Integer.equals, so two tables match when their ids have the same
     * numeric value. It throws NullPointerException if this table's id is null or t is null.
     */
    public boolean sameId(Table t)
    {
        if (this.id.equals(t.getId()))
        {
            return true;
        }
        return false;
    }

    /**
     * Every field except the id is ignored, so tables with different labels or flags still compare
     * equal. The instanceof check returns false for null before the cast.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Table))
        {
            return false;
        }
        Table t = (Table) obj;
        if (t == null)
        {
            return false;
        }
        else
        {
            return t.getId().equals(this.id);
        }
    }

    /**
     * The hash is the id itself (id 7 gives 7), which agrees with equals because both read only
     * the id. A null id makes this throw.
     */
    public int hashCode()
    {
        return this.id.intValue();
    }

    /**
     * The shown name depends on RestLogic.getInstance(), so the shared logic instance must be
     * reachable whenever a table is printed or logged.
     */
    public String toString()
    {
        return RestLogic.getInstance().getFullNameForTable(label, idLocatie);
    }

}
