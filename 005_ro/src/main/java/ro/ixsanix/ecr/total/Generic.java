package ro.ixsanix.ecr.total;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.EcrUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * ECR implementation class
 */
public class Generic extends AbstractCashRegister
{
    /** should we print item base price or discounted values? */
    private boolean globalDiscount;

    /* configuration */

    public void buildConfiguration(Properties props)
    {
        super.buildConfiguration(props);
        globalDiscount = Boolean.parseBoolean(props.getProperty("discountGlobal", "false"));
    }

    /* printing aka the work */

    public void printBonFiscal(final Vector items, final float totalPlata, final Vector listaPlati,
            final TipPlata tipPlata, final Vector ads, final String clientId, final int orderId)
    {
        String fiscalBon = "KARAT\n";

        for (int i = 0, size = items.size(); i < size; i++)
        {

            final EcrSale item = (EcrSale)items.elementAt(i);
            final float cantitate = item.getQuantity();
            final float ppu = globalDiscount ? item.getPpuOriginal() : item.getPpuDupaDiscount();

            final String pretFmt = EcrUtils.getPrice(8, onlineDecimalPlaces, ppu);
            final String prod = item.getProduct();
            final String shortProd;
            final int limit = 16;
            if (prod.length() > limit)
            {
                shortProd = prod.substring(0, limit);
            }
            else if (prod.length() < limit)
            {
                // adjust with spaces
                String tempProd = prod;
                for (int p = prod.length(); p < limit; ++p)
                {
                    tempProd += " ";
                }
                shortProd = tempProd;
            }
            else
            // just right
            {
                shortProd = prod;
            }
            final String bigProd = shortProd.toUpperCase();
            final String qty = EcrUtils.getPrice(9, 3, cantitate);
            fiscalBon += "*" + bigProd + "        " + pretFmt + onlineDecimalPlaces + qty
                    + item.getCodTva();
            final String dept = "" + item.getDepartament();
            if (!Validators.correctString(dept))
            {
                fiscalBon += "00";
            }
            else
            {
                fiscalBon += dept + "0";
            }
            fiscalBon += "\n";
            if (globalDiscount)
            {
                final float fTpu = item.getPpuOriginal();
                final float fDpu = item.getPpuDupaDiscount();
                float diff = fTpu - fDpu;
                final char plusMinus;
                if (fTpu > fDpu)
                {
                    plusMinus = '-';
                }
                else if (fTpu < fDpu)
                {
                    plusMinus = '+';
                    diff = -diff;
                }
                else
                // no discount
                {
                    continue;
                }
                final long diffLong = FloatUtils.convertToLong(diff, 2);
                final String diffString = Utils.getStringMaxSize(8, diffLong + "", '0', true);
                final String discLine = plusMinus + diffString + "2" + item.getCodTva();
                fiscalBon += discLine + "\n";
            }
        }

        if (listaPlati != null && listaPlati.size() != 0)
        {
            float totalPlatit = 0f;
            for (int i = 0, size = listaPlati.size(); i < size; i++)
            {
                final EcrPlata curentPlata = (EcrPlata)listaPlati.elementAt(i);
                fiscalBon += "T";
                final int sInt = (int)(curentPlata.getSuma() * 1000.0f);
                fiscalBon += Utils.getStringMaxSize(9, "" + sInt, '0', true);
                fiscalBon += curentPlata.getEcrMapping();
                fiscalBon += Utils.getStringMaxSize(6, curentPlata.getTipPlata().toUpperCase(),
                        Character.valueOf(' '), false);
                fiscalBon += "\n";
                totalPlatit += curentPlata.getSuma();
            }
            if (totalPlatit < totalPlata)
            {
                fiscalBon += "T0000010000ABCDEF\n";
            }
        }
        else
        {
            fiscalBon += "T0000010000ABCDEF\n";
        }
        fiscalBon += "END KARAT\n";
        pt.addToQueue(fiscalBon);
    }

    /**
     * Force receipt total
     */
    public void forceTotal()
    {
        // do nothing
    }
}
