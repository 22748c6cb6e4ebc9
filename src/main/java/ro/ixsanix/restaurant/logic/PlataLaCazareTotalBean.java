/*
 * Plain holder pairing a VAT id and section id with a total amount. All three fields start at zero
 * until set, and the setters perform no checks, so negative totals or unknown ids are stored as
 * given.
 */
package ro.ixsanix.restaurant.logic;

public class PlataLaCazareTotalBean
{

    private int idTva;
    private int idSectie;
    private double total;

    public int getIdSectie()
    {
        return idSectie;
    }

    public void setIdSectie(int idSectie)
    {
        this.idSectie = idSectie;
    }

    public int getIdTva()
    {
        return idTva;
    }

    public void setIdTva(int idTva)
    {
        this.idTva = idTva;
    }

    public double getTotal()
    {
        return total;
    }

    public void setTotal(double total)
    {
        this.total = total;
    }
}
