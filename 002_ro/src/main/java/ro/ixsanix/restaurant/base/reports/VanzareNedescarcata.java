/*
 * Holds one row for the VanzareNedescarcata report: a product and a sectie, each given as both an
 * id and a display string, plus a cantitate.
 */
package ro.ixsanix.restaurant.base.reports;

public class VanzareNedescarcata
{
    /**
     * The ids and the matching display strings are set separately, so they stay consistent only
     * when callers set both.
     */
    private int idProduct;

    private int idSectie;

    private String sectie;

    private String produs;

    private float cantitate;

    public float getCantitate()
    {
        return cantitate;
    }

    public void setCantitate(float cantitate)
    {
        this.cantitate = cantitate;
    }

    public int getIdProduct()
    {
        return idProduct;
    }

    public void setIdProduct(int idProduct)
    {
        this.idProduct = idProduct;
    }

    public int getIdSectie()
    {
        return idSectie;
    }

    public void setIdSectie(int idSectie)
    {
        this.idSectie = idSectie;
    }

    public String getProdus()
    {
        return produs;
    }

    public void setProdus(String produs)
    {
        this.produs = produs;
    }

    public String getSectie()
    {
        return sectie;
    }

    public void setSectie(String sectie)
    {
        this.sectie = sectie;
    }

}
