package ro.ixsanix.ecr.xkube;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * ECR implementation that queues xkube printer commands
 */
public class Generic extends AbstractCashRegister
{
    /**
     * vat code for default
     */
    private String defaultVatCode = "1";

    /**
     * nonfiscalReceiptNumber
     */
    private int nonfiscalReceiptNumber = 1;

    /**
     * where to put non fiscal receipt
     */
    private String nonfiscalReceiptDestination;

    /**
     * print z command
     */
    public void printZ()
    {
        pt.addToQueue("15");
    }

    /**
     * print x command
     */
    public void printX()
    {
        pt.addToQueue("30");
    }

    /**
     * numerar
     */
    public void introduNumerar(float numerar)
    {
        long n = 1;
        for (int i = 0; i < onlineDecimalPlaces; ++i)
        {
            n *= 10;
        }

        final String command;
        final long numerarLong;
        final String description;
        if (numerar < 0f)
        {
            numerarLong = (long)(-numerar * n);
            command = "1";
            description = "PLATI";
        }
        else
        {
            description = "SOLD INITIAL";
            command = "2";
            numerarLong = (long)(numerar * n);
        }
        final String desc = Utils.getStringMaxSize(32, description, null, false);
        final String numerarCommand = "25;" + command + ";" + numerarLong + ";" + desc;
        pt.addToQueue(numerarCommand);
    }

    public boolean numerarInputReady()
    {
        return true;
    }

    public void buildConfiguration(Properties props)
    {
        super.buildConfiguration(props);
        final String DEFAULT_NONFISCAL_DEST = "xkube/Online_nf_%%nrbon%%.txt";
        nonfiscalReceiptDestination = props.getProperty("nonfiscalReceiptDestinationMask",
                DEFAULT_NONFISCAL_DEST);
    }

    public void printBonFiscal(Vector items, float totalPlata, Vector listaPlati, TipPlata tipPlata,
            Vector ads, String clientId, int orderId)
    {
        String fiscalBon = "";

        long n = 1;
        for (int i = 0; i < onlineDecimalPlaces; ++i)
        {
            n *= 10;
        }

        for (int i = 0, size = items.size(); i < size; i++)
        {

            final EcrSale item = (EcrSale)items.elementAt(i);
            final String productName = item.getProduct();
            final float quantity = item.getQuantity();
            final float initialPrice = item.getPpuOriginal();
            final float price = item.getPpuDupaDiscount();

            final long pInt = (long)(n * initialPrice);
            final long qInt = (long)(quantity * 1000);

            String vatCode = defaultVatCode + "";
            if (Validators.correctString(item.getCodTva()))
            {
                vatCode = item.getCodTva();
            }
            final String prod = Utils.getStringMaxSize(32, productName, ' ', false);
            final String deptId = Utils
                    .getStringMaxSize(2, item.getDepartament(), '0', true);

            final String prodCommand = "1;" + prod + ";1;" + deptId + ";" + vatCode + ";" + pInt
                    + ";" + qInt + ";0;1";
            fiscalBon += prodCommand;
            fiscalBon += "\n";
            if (initialPrice != price)
            {
                final long extInt = (long)(n * initialPrice * quantity);
                final long extInt2 = (long)(n * price * quantity);
                final String op;
                final long lastNum;
                if (initialPrice > price)
                {
                    op = "1";
                    lastNum = extInt - extInt2;
                }
                else
                {
                    op = "0";
                    lastNum = extInt2 - extInt;
                }
                final String discountCommand = "7;" + op
                        + ";0;1;0;"
                        + lastNum + ";1";
                fiscalBon += discountCommand + "\n";
            }
        }
        if (listaPlati != null && listaPlati.size() != 0)
        {
            float totalPlatit = 0f;
            for (int i = 0, size = listaPlati.size(); i < size; i++)
            {
                final EcrPlata curentPlata = (EcrPlata)listaPlati.elementAt(i);

                final long sInt = (long)(curentPlata.getSuma() * n);
                final String payCommand = "5;" + sInt
                                + ";"
                                + curentPlata.getEcrMapping() + ";1;0;";
                fiscalBon += payCommand + "\n";
                totalPlatit += curentPlata.getSuma();
            }

            final float rest = totalPlata - totalPlatit;
            if (Utils.isValueGreaterThanZero(rest))
            {
                final long airInt = (long)(rest * n);
                final String airCommand = "5;" + airInt
                                + ";"
                                + tipPlata.getEcrMapping() + ";1;0;";
                fiscalBon += airCommand + "\n";
            }
        }
        else
        {
            fiscalBon += "5;" + (long)(totalPlata * n) + ";1;1;0";
            fiscalBon += "\n";
        }
        // Adaugare text publicitar
        for (int i = 0; i < ads.size(); ++i)
        {
            String adText = (String)ads.elementAt(i);
            if (!Validators.correctString(adText = adText.toUpperCase()))
            {
                adText = "*";
            }
            int start, stop;
            for (start = 0; start < adText.length(); start = stop)
            {
                if (start + 20 > adText.length())
                {
                    stop = adText.length();
                }
                else
                {
                    stop = start + 20;
                }
                final String st = adText.substring(start, stop);
                final String thisPart = Utils.getStringMaxSize(20, st, ' ', false);
                final String ad = "12;1;" + thisPart + ";";
                fiscalBon += ad
                        + "\n";
            }
        }

        pt.addToQueue(fiscalBon);
    }

    public void forceTotal()
    {
        // do nothing
    }

    public void printNonFiscalBon(String file)
    {
        final File src = new File(file);
        final String dest = nonfiscalReceiptDestination.replaceAll("%%nrbon(%%)?",
                "" + nonfiscalReceiptNumber++);
        final File destFile = new File(dest);
        boolean done = false;
        int maxIt = 10;
        while (!done && maxIt > 0)
        {
            done = src.renameTo(destFile);
            --maxIt;
            if (!done)
            {
                try
                {
                    Thread.sleep(300);
                }
                catch (final InterruptedException ie)
                {
                }
            }
        }
        if (!done)
        {
            Logger.logError(this, "EROARE LA MUTARE FISIER !");
        }
    }
}
