/*
 * Builds a fiscal receipt as CRLF-terminated lines and hands the text to pt.addToQueue. Each sale
 * becomes a comma-separated line with a name padded to 20 characters, then the quantity, the price
 * and the department. An optional "+" subtotal line follows. Then comes either a line per payment
 * or one default payment line, where each line is the payment mapping followed directly by its
 * amount. How amounts are formatted depends on the showDecimalSimbol and decimalSimbol settings
 * from buildConfiguration.
 */
package ro.ixsanix.ecr.sapel;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

    private boolean subtotalRequired;
    private boolean showDecimalSimbol;
    /**
     * The "." default keeps decimalSimbol.charAt(0) valid even if buildConfiguration has not run.
     */
    private String decimalSimbol = ".";

    public void buildConfiguration(Properties conf) {
        super.buildConfiguration(conf);
        subtotalRequired = Boolean.parseBoolean(conf.getProperty("subtotalRequired", "false"));
        showDecimalSimbol = Boolean.parseBoolean(conf.getProperty("showDecimalSimbol", "false"));
        // A configured empty decimalSimbol would make the later charAt(0) calls throw, so this
        // value needs at least one character.
        decimalSimbol = conf.getProperty("decimalSimbol", ".");
    }

    public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {
        String items = "";
        Iterator iter = sales.iterator();
        while (iter.hasNext()) {
            String line = "";
            EcrSale newsaleentry = (EcrSale) iter.next();
            line += Utils.getStringMaxSize(20, newsaleentry.getProduct(), ' ', false) + ",";
            double quantity = newsaleentry.getQuantity();
            line += Utils.getStringMaxSize(8, Utils.getString3DecimalsNoTrunc(quantity), '0', true) + ",";
            // The discounted unit price becomes a whole number using onlineDecimalPlaces, and that
            // number is then fitted to 8 characters with '0' padding.
            long l = FloatUtils.convertToLong(newsaleentry.getPpuDupaDiscount(), onlineDecimalPlaces);
            String price = l + "";
            line += Utils.getStringMaxSize(8, price, '0', true) + ",";
            String dep = "" + newsaleentry.getDepartament();
            // The department is fitted to 2 characters with '0' padding, and it ends the line with
            // no trailing comma.
            dep = Utils.getStringMaxSize(2, dep, new Character('0'), true);
            line += dep;
            items += line + "\r\n";
        }
        if (subtotalRequired) {
            // When subtotalRequired is set, a "+" line sits between the sales and the payments.
            items += "+\r\n";
        }

        /*
         see if there is payment information
         */

        if ((plati != null) && (plati.size() != 0)) {
            Iterator iterator = plati.iterator();
            while (iterator.hasNext()) {
                EcrPlata plata = (EcrPlata) iterator.next();
                String sumaPlata = Utils.getString2DecimalsNoTrunc(plata.getSuma());
                // Any comma in the configured symbol makes the decimal separators switch, so the
                // amount matches the register's separator.
                if (decimalSimbol.contains(",")) {
                    sumaPlata = Utils.switchDecimalSimbols(sumaPlata);
                }
                if (!showDecimalSimbol) {
                    // When the symbol is hidden, stripDots removes that separator, and the amount
                    // is sent as bare digits.
                    sumaPlata = Utils.stripDots(sumaPlata, decimalSimbol.charAt(0));
                }
                items += plata.getEcrMapping() + "" + sumaPlata + "\r\n";
            }
        } else {
            /*
            set the default payment type
            */

            if (cashDefault == null) {
                // With neither payments nor a default cash type, a lone "<" line closes the
                // receipt.
                items += "<\r\n";
            } else {
                // The default cash type pays the full receipt total, formatted the same way as the
                // individual payments.
                String sumaPlata = Utils.getString2DecimalsNoTrunc(total);
                if (decimalSimbol.contains(",")) {
                    sumaPlata = Utils.switchDecimalSimbols(sumaPlata);
                }
                if (!showDecimalSimbol) {
                    sumaPlata = Utils.stripDots(sumaPlata, decimalSimbol.charAt(0));
                }
                items += cashDefault.getEcrMapping() + "" + sumaPlata + "\r\n";
            }
        }
        pt.addToQueue(items);
    }

    public void forceTotal() {
    }
}
