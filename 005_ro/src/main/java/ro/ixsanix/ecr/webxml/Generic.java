package ro.ixsanix.ecr.webxml;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Simple implementation for Web XML ECR
 */

public class Generic extends AbstractCashRegister
{

    /**
     * vector with bons to print
     */
    private static Vector pendingBons = new Vector();

    /**
     * lock for receipts
     */
    private static Object bonsLock = new Object();

    /* configuration */

    public void buildConfiguration(Properties props) throws RuntimeException
    {
        super.buildConfiguration(props);
        Boolean.parseBoolean(props.getProperty("discountGlobal", "false"));
    }

    /**
     * Stop virtual ecr
     */
    public void stopECR()
    {
        // do nothing
    }

    /* printing aka the work */
    /**
     * Start virtual ECR
     */
    public void startECR()
    {
        try
        {
            try
            {
                Logger.logInfo(this, "starting webecr servlets");
                if (webserver != null)
                {
                    webserver.prepareWebServer(webServerPort);
                    final String context = "/webecr";
                    final String wa = "./webapps/webecr/";
                    Utils.addWebApplication(context, wa);
                }
            }
            catch (final Exception e)
            {
                Logger.logException(this, e);
            }
        }
        catch (final IllegalArgumentException e)
        {
            Logger.logException(this, e);
        }
        catch (final Exception e)
        {
            Logger.logException(this, e);
        }
    }

    public void processXml(String xml)
    {
    }

    /**
     * Gets and removes all bonuri inside. Is static since servlet mechanism needs access from servlet.
     */
    public static String getAndRemoveAllBons()
    {
        synchronized (Generic.bonsLock)
        {
            String ret = "<?xml version='1.0' encoding='utf-8'?>\n\n<document>\n\n";

            for (final Iterator iter = Generic.pendingBons.iterator(); iter.hasNext();)
            {
                final String element = (String)iter.next();
                ret += element;
            }
            ret += "\n\n</document>";
            Generic.pendingBons.clear();

            return ret;
        }
    }

    /**
     * Escapes a value for use inside an XML attribute.
     */
    private static String escapeXml(final String text)
    {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public void printBonFiscal(final Vector items, final float totalPlata, final Vector listaPlati,
            final TipPlata tipPlata, final Vector ads, final String clientId, final int orderId)
    {
        synchronized (Generic.bonsLock)
        {
            String fiscalBon = "<receipt bonId=\"" + escapeXml(clientId) + "\" idOrder=\"" + orderId + "\">\n\n";

            for (int i = 0, size = items.size(); i < size; i++)
            {

                final EcrSale item = (EcrSale)items.elementAt(i);
                final String productName = item.getProduct();
                final float quantity = item.getQuantity();
                final float price = item.getPpuDupaDiscount();
                final String prodBon = "<product label=\"" + escapeXml(productName) + "\" price=\""
                        + Utils.getString2Decimals(price) + "\" quantity=\"" + quantity
                        + "\" vat=\"" + escapeXml(item.getCodTva()) + "\" priceOriginal=\""
                        + Utils.getString2DecimalsNoTrunc(item.getPpuOriginal()) + "\"/>\n";
                item.getPpuOriginal();
                item.getPpuOriginal();
                item.getPpuDupaDiscount();
                fiscalBon += prodBon;
            }

            fiscalBon += "\n\n";
            for (final Iterator iter = ads.iterator(); iter.hasNext();)
            {
                final Object element = iter.next();
                final String adText = (String)element;
                final String adBon = "<ad text=\"" + escapeXml(adText) + "\"/>\n";
                fiscalBon += adBon;
            }

            fiscalBon += "\n\n";
            for (final Iterator iter = listaPlati.iterator(); iter.hasNext();)
            {
                final EcrPlata plata = (EcrPlata)iter.next();
                final String plataBon = "<payment type=\"" + escapeXml(plata.getTipPlata()) + "\" amount=\""
                        + plata.getSuma() + "\"/>\n";
                fiscalBon += plataBon;
            }
            fiscalBon += "</receipt>\n\n";
            Generic.pendingBons.add(fiscalBon);
        }
    }

    /**
     * Force receipt total
     */
    public void forceTotal()
    {
        // do nothing
    }

    /**
     * Start initalization routine
     */
    public void finishInitialize()
    {
        super.finishInitialize();
        startECR();
    }

    /**
     * Deletes all non printed bons, so this reset them to initial state
     */
    public void deleteNonPrintedBons()
    {
        synchronized (Generic.bonsLock)
        {
            Generic.pendingBons.clear();
        }
    }

    /**
     * Get number of bons to print
     */
    public int getNoOfBonsToPrint()
    {
        int ret;
        synchronized (Generic.bonsLock)
        {
            ret = Generic.pendingBons.size();
        }
        return ret;
    }
}
