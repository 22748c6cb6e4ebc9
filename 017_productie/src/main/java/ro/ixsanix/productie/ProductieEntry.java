/*
 * Carries one production record: its own id, the ids of user, sectie, subcategory, product, platou
 * and liber, their display strings, a status code, a time string, a float quantity and free-text
 * detalii. ProductieLogic reads these back from ProductieDao.getById and getByWaiter, and uses the
 * quantity and product name to build its refusal and completion messages.
 */
package ro.ixsanix.productie;

import ro.ixsanix.utils.Utils;

public class ProductieEntry
{
    private int idProductie;
    private int idUser;
    private int idLiber;
    private int idSectie;
    private int idSubcategory;
    private int idProduct;
    private int idPlatou;
    /**
     * Status code as stored; ProductieLogic writes 7, 8, 6, 5 and 4 through its acceptata,
     * refuzata, inLucru, terminata and servita methods.
     */
    private int status;
    private String liber;
    private String subcategorie;
    private String produs;
    private String detalii;
    private String ora;
    /**
     * Float quantity; every text form shown here formats it through Utils.getString3Decimals
     * instead of printing it raw.
     */
    private float cantitate;

    public String getOra ()
    {
        return ora;
    }


    public void setOra (String ora)
    {
        this.ora = ora;
    }


    public int getStatus ()
    {
        return status;
    }


    public void setStatus (int status)
    {
        this.status = status;
    }


    public float getCantitate ()
    {
        return cantitate;
    }


    public void setCantitate (float cantitate)
    {
        this.cantitate = cantitate;
    }


    public String getDetalii ()
    {
        return detalii;
    }


    public void setDetalii (String detalii)
    {
        this.detalii = detalii;
    }


    public int getIdLiber ()
    {
        return idLiber;
    }


    public void setIdLiber (int idLiber)
    {
        this.idLiber = idLiber;
    }


    public int getIdPlatou ()
    {
        return idPlatou;
    }


    public void setIdPlatou (int idPlatou)
    {
        this.idPlatou = idPlatou;
    }


    public int getIdProduct ()
    {
        return idProduct;
    }


    public void setIdProduct (int idProduct)
    {
        this.idProduct = idProduct;
    }


    public int getIdProductie ()
    {
        return idProductie;
    }


    public void setIdProductie (int idProductie)
    {
        this.idProductie = idProductie;
    }


    public int getIdSectie ()
    {
        return idSectie;
    }


    public void setIdSectie (int idSectie)
    {
        this.idSectie = idSectie;
    }


    public int getIdSubcategory ()
    {
        return idSubcategory;
    }


    public void setIdSubcategory (int idSubcategory)
    {
        this.idSubcategory = idSubcategory;
    }


    public int getIdUser ()
    {
        return idUser;
    }


    public void setIdUser (int idUser)
    {
        this.idUser = idUser;
    }


    public String getLiber ()
    {
        return liber;
    }


    public void setLiber (String liber)
    {
        this.liber = liber;
    }


    public String getProdus ()
    {
        return produs;
    }


    public void setProdus (String produs)
    {
        this.produs = produs;
    }


    public String getSubcategorie ()
    {
        return subcategorie;
    }


    public void setSubcategorie (String subcategorie)
    {
        this.subcategorie = subcategorie;
    }


    /**
     * Builds ora, a space, the formatted quantity, " * ", the product and detalii, so a null
     * detalii ends the text with "null". ProductieLogic.servita prints this string on the delivery
     * slip.
     */
    @Override
    public String toString ()
    {
        return getOra () + " "
                + Utils.getString3Decimals (getCantitate ())
                + " * " + getProdus () + " " + detalii;
    }
}
