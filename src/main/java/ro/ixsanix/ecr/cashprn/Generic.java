package ro.ixsanix.ecr.cashprn;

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
 * Operatare casa de marcat cu cashprn. Bonul este trimis ca o lista de comenzi
 * cashprn, cate una pe linie: o linie pentru fiecare produs, o linie pentru
 * fiecare comentariu si o linie finala de inchidere.
 * <p>
 * Nu permite multiple payment.
 */
public class Generic extends AbstractCashRegister
{
    /** Portul casei de marcat */
    private int ecrPort = 1;
    /** Pozitia punctului zecimal in pretul produsului */
    private int decimalPointPosition = 2;
    /**
     * Comanda cu care se apeleaza cashprn
     */
    private String cashPrnCommand = "";

    /**
     * Reads the port, the cashprn command and the decimal point position. Numeric values go
     * through Integer.parseInt, so a value that is not a number throws and stops configuration.
     */
    @Override
    public void buildConfiguration(Properties conf)
    {
        super.buildConfiguration(conf);
        ecrPort = Integer.parseInt(conf.getProperty("ecrPort", "1"));
        cashPrnCommand = conf.getProperty("cashPrnCommand", "cashprn ");
        // A space always separates the command from its arguments, even when the configured value
        // already ends in one.
        cashPrnCommand += " ";
        decimalPointPosition = Integer.parseInt(conf.getProperty("decimalPointPosition", "3"));
    }

    /**
     * @see ro.ixsanix.ecr.AbstractCashRegister#printBonFiscal
     */
    @Override
    public void printBonFiscal(Vector<EcrSale> sales, double total, Vector<EcrPlata> plati, TipPlata cashDefault,
                    Vector<String> comments, String orderIdentifier, int idOrder)
    {
        // If any payment has no ecr mapping, nothing is printed at all and only a warning is
        // logged.
        for (EcrPlata plata : plati)
        {
            if (!Validators.correctString(plata.getEcrMapping()))
            {
                Logger.logWarning(this, "Tipul de plata : " + plata.getTipPlata()
                                + " nu are setat ecr mapping.");
                return;
            }

        }
        String items = "";
        for (EcrSale sale : sales)
        {
            // The dot is removed from the two-decimal price, so a price formatted as 12.50 is sent
            // as 1250. The decimal point position field carries the scale separately.
            String price_p1 = Utils.getString2DecimalsNoTrunc(sale.getPpuDupaDiscount());
            String price = price_p1.replace(".", "");

            // Sale line, command 1: port, code, department, product name limited to 12 characters,
            // quantity with three decimals, price without dot, decimal point position and VAT
            // code.
            String line = cashPrnCommand + "1;" + ecrPort + ";1;" + sale.getCod() + ";"
                            + sale.getDepartament() + ";" + Utils.getStringMaxSize(12, sale.getProduct(), ' ', false) + ";"
                            + Utils.getString3DecimalsNoTrunc(sale.getQuantity()) + ";" + price + ";0;" + decimalPointPosition + ";1;"
                            + sale.getCodTva();
            items += line + "\r\n";
        }
        for (String comment : comments)
        {
            if (Validators.correctString(comment))
            {
                // Comment line, command 2, limited to 16 characters. Empty or invalid comments are
                // skipped.
                String line = cashPrnCommand + "2;" + ecrPort + ";1;" + Utils.getStringMaxSize(16, comment, ' ', false);
                items += line + "\r\n";
            }
        }
        // Command 0 closes the receipt, so it has to stay the last line.
        String line = cashPrnCommand + "0;" + ecrPort + ";1";
        items += line + "\r\n";
        Logger.logDebugVerbose(this, "Content bon fiscal : " + items);
        // The whole receipt is queued as a single item.
        pt.addToQueue(items);
    }

    /**
     * @see ro.ixsanix.ecr.AbstractCashRegister#forceTotal()
     */
    @Override
    public void forceTotal()
    {

    }

    /**
     * @see ro.ixsanix.ecr.AbstractCashRegister#multiplePaymentTypesSupported()
     */
    @Override
    public boolean multiplePaymentTypesSupported()
    {
        return false;
    }

}
