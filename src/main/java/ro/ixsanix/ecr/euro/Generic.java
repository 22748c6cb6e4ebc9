/*
 * Converts a receipt into semicolon-separated text records and passes the whole document to
 * processBonFiscal. Every record has a two-digit type followed by six fields, each passed through
 * Utils.getStringMaxSize at widths 14, 14, 11, 2, 5 and 25. Type 01 carries a sale, 03 a comment
 * and 02 a payment, and they are written in that order. Whether a closing payment line with no
 * amount follows the listed payments depends on the forceTotal setting read in buildConfiguration.
 */
package ro.ixsanix.ecr.euro;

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
    /**
     * Read from the "forceTotal" property and false by default. When true, a closing payment line
     * is always added after explicit payments.
     */
    private boolean forceTotal;

    public void buildConfiguration(java.util.Properties p) {
        super.buildConfiguration(p);

        forceTotal = Boolean.parseBoolean(p.getProperty("forceTotal", "false"));
    }

    public void printBonFiscal(Vector sales, double total, Vector plati,
                               TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < sales.size(); i++) {
            EcrSale ecrSale = (EcrSale) sales.elementAt(i);
            // The VAT rate goes through FloatUtils.convertToLong with 2 decimals before it is
            // formatted into the 5-wide field.
            long tva = FloatUtils.convertToLong(ecrSale.getCotaTva(), 2);

            // Sale record: a fixed "." in the first field, then the price after discount, the
            // quantity with four decimals, the department and the VAT. The product name fills the
            // last, 25-wide field, and the line ends with a bare "\n".
            String line = "01;" + Utils.getStringMaxSize(14, ".", Character.valueOf(' '), false) + ";" +
                    Utils.getStringMaxSize(14, Utils.getString2DecimalsNoTrunc(ecrSale.getPpuDupaDiscount()),
                            Character.valueOf('0'), true) + ";" +
                    Utils.getStringMaxSize(11, Utils.getString4DecimalsNoTrunc(ecrSale.getQuantity()), Character.valueOf('0'), true) + ";" +
                    Utils.getStringMaxSize(2, ecrSale.getDepartament(), Character.valueOf('0'), true) + ";" +
                    Utils.getStringMaxSize(5, Utils.getString2DecimalsNoTrunc(tva), Character.valueOf('0'), true) + ";" +
                    Utils.getStringMaxSize(25, ecrSale.getProduct(), Character.valueOf(' '), false) + ";\n";

            s.append(line);
        }

        for (int i = 0; i < comments.size(); i++) {
            String comment = (String) comments.elementAt(i);

            // Comments are numbered from 1 in the first field, so the third comment carries "3";
            // every middle field is blank.
            String line = "03;" + Utils.getStringMaxSize(14, (i + 1) + "", Character.valueOf(' '), false) + ";" +
                    Utils.getStringMaxSize(14, " ", Character.valueOf(' '), false) + ";" +
                    Utils.getStringMaxSize(11, " ", Character.valueOf(' '), false) + ";" +
                    Utils.getStringMaxSize(2, " ", Character.valueOf(' '), false) + ";" +
                    Utils.getStringMaxSize(5, " ", Character.valueOf(' '), false) + ";" +
                    Utils.getStringMaxSize(25, comment, Character.valueOf(' '), false) + ";\n";
            s.append(line);
        }

        // Payment type "1" is the fallback when no cashDefault is given.
        String defaultEcrMap = "1";
        if (cashDefault != null) {
            defaultEcrMap = cashDefault.getEcrMapping();
        }

        // Without payments, one line is written with the default type and an empty amount field.
        if (plati == null || plati.size() == 0) {
            String line = getPlataLine(defaultEcrMap, "");
            s.append(line);
        } else {
            double totalPlatit = 0;
            Iterator iterator = plati.iterator();
            while (iterator.hasNext()) {
                EcrPlata plata = (EcrPlata) iterator.next();
                String line = getPlataLine(plata.getEcrMapping(), Utils.getString2DecimalsNoTrunc(plata.getSuma()));
                s.append(line);
                totalPlatit += plata.getSuma();
            }

            // Example: a total of 50 with payments summing to 30 gives 30 < 50, so a default-type
            // line with an empty amount follows. With forceTotal set, that line is added even when
            // the payments cover the total.
            if (forceTotal || totalPlatit < total) {
                String line = getPlataLine(defaultEcrMap, "");
                s.append(line);
            }
        }

        processBonFiscal(s.toString(), "", idOrder, null, null, null);
    }

    /**
     * Builds a type 02 record in which only the payment type and amount fields carry data; the
     * remaining fields are blank.
     */
    private String getPlataLine(String ecrMapping, String suma) {
        String line = "02;" + Utils.getStringMaxSize(14, ecrMapping, Character.valueOf(' '), false) + ";" +
                Utils.getStringMaxSize(14, suma, Character.valueOf('0'), true) + ";" +
                Utils.getStringMaxSize(11, " ", Character.valueOf(' '), false) + ";" +
                Utils.getStringMaxSize(2, " ", Character.valueOf(' '), false) + ";" +
                Utils.getStringMaxSize(5, " ", Character.valueOf(' '), false) + ";" +
                Utils.getStringMaxSize(25, " ", Character.valueOf(' '), false) + ";\n";
        return line;
    }

    public void forceTotal() {
    }
}
