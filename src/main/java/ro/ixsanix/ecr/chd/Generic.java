package ro.ixsanix.ecr.chd;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Casa de marcat CHD. Continutul trimis spre casa de marcat va arata in felul
 * urmator:
 * 
 * <pre>
 * SALE: DEPTNR = 1; PRICE = 3.33; QNTY = 2.000; NAME = &quot;AQUA&quot;
 * TENDER: NAME = cash; AMOUNT = 6.66
 * TENDER
 * </pre>
 * 
 * Linia "TENDER" fara parametri inchide bonul; se adauga mereu cand nu exista
 * plati, iar dupa plati doar daca este setat forceTotal.
 */
public class Generic extends AbstractCashRegister
{

    /** Adauga linia TENDER de inchidere dupa plati */
    private boolean forceTotal;

    /**
     * forceTotal defaults to false, so with payments present the closing TENDER line is left out
     * unless it is configured.
     */
    @Override
    public void buildConfiguration(Properties conf)
    {
        super.buildConfiguration(conf);
        forceTotal = Boolean.parseBoolean(conf.getProperty("forceTotal", "false"));
    }

    /**
     * @see ro.ixsanix.ecr.AbstractCashRegister#printBonFiscal
     */
    @Override
    @SuppressWarnings("unchecked")
    public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault,
                    Vector comments, String orderIdentifier, int idOrder)
    {
        String file = "";
        for (Iterator iter = sales.iterator(); iter.hasNext();)
        {
            EcrSale ecrSale = (EcrSale) iter.next();
            // The product name is passed through getStringMaxSize with 18 as its limit before
            // being quoted.
            String p = Utils.getStringMaxSize(18, ecrSale.getProduct(), null, false);
            final String line = "SALE: DEPTNR = " + ecrSale.getDepartament() + ";"
                            + " PRICE = " + Utils.getString2Decimals(ecrSale.getPpuDupaDiscount()) + ";"
                            + " QNTY = " + Utils.getString3Decimals(ecrSale.getQuantity()) + ";"
                            + " NAME = \"" + p + "\"\r\n";
            file += line;
        }

        // A null or empty payment list always gets a bare TENDER line, so the receipt is still
        // closed.
        if (plati != null && plati.size() != 0)
        {
            for (Iterator iterator = plati.iterator(); iterator.hasNext();)
            {
                EcrPlata plata = (EcrPlata) iterator.next();
                // The ecr mapping of the payment is written unchanged as the tender name.
                file += "TENDER: NAME = " + plata.getEcrMapping() + "; AMOUNT = "
                                + Utils.getString2DecimalsNoTrunc(plata.getSuma()) + "\r\n";
            }
            if (forceTotal)
            {
                // The bare TENDER line has to come after all payment lines.
                file += "TENDER\r\n";
            }
        }
        else
        {// sa fie cu TENDER sa inchid mereu cand nu trimit plati
            file += "TENDER\r\n";
        }
        pt.addToQueue(file);

    }

    /**
     * @see ro.ixsanix.ecr.AbstractCashRegister#forceTotal()
     */
    @Override
    public void forceTotal()
    {

    }

}
