/*
 * Holds one Tva record: an id, a cota and a codCasa string. getCota returns the stored cota
 * rounded by FloatUtils.round6Decimals, and toString formats that rounded value with
 * Utils.getString2DecimalsNoTrunc.
 */
package ro.ixsanix.utils.tva;

import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;

public class Tva
{
    private int id;
    private double cota;
    private String codCasa;

    public Tva(int id,double cota, String codCasa)
    {
        this.id=id;
        this.cota = cota;
        this.codCasa = codCasa;
    }
    
    public String getCodCasa()
    {
        return codCasa;
    }

    public void setCodCasa(String codCasa)
    {
        this.codCasa = codCasa;
    }

    public double getCota()
    {
        return FloatUtils.round6Decimals(cota);
    }

    public void setCota(double cota)
    {
        this.cota = cota;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }
    
    @Override
    public String toString()
    {
        return Utils.getString2DecimalsNoTrunc(getCota());
    }

    @Override
    public boolean equals(Object obj)
    {
        // Identity rests on the id alone: equals and hashCode ignore cota and codCasa, so two
        // records with the same id are equal and hash alike.
        if (!(obj instanceof Tva))
        {
            return false;
        }
        Tva t=(Tva)obj;
        return t.getId()==id;
    }

    @Override
    public int hashCode()
    {
        return id;
    }
}
