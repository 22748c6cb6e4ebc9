/*
 * Builds a receipt as a text block between a "KARAT" line and an "END KARAT" line and hands it to
 * pt.addToQueue. The block holds a "*" line for each sale, an optional "-" or "+" adjustment line
 * after a sale, then "P" comment lines and payment lines. A closing total line is added whenever
 * the payments do not settle the receipt in one line. The discountGlobal setting from
 * buildConfiguration decides whether sales show the original price with separate adjustment lines,
 * or only the discounted price. introduNumerar sends a cash-in or cash-out as its own block with
 * an "RI" line.
 */
package ro.ixsanix.ecr.total;

import java.util.Iterator;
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

public class Generic extends AbstractCashRegister {

    private boolean discountGlobal;

    public void buildConfiguration(Properties conf) {
        super.buildConfiguration(conf);
        discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));
    }

    public void printBonFiscal(Vector<EcrSale> sales, double total, Vector<EcrPlata> plati, TipPlata cashDefault, Vector<String> commentsq, String orderIdentifier, int idOrder) {
        String items = "KARAT" + "\n";
        Iterator iter = sales.iterator();
        while (iter.hasNext()) {
            EcrSale ecrSale = (EcrSale) iter.next();
            double nrPortii = ecrSale.getQuantity();
            // With discountGlobal, the sale line uses the original price, and the difference goes
            // on a separate adjustment line below.
            double ppu = discountGlobal ? ecrSale.getPpuOriginal() : ecrSale.getPpuDupaDiscount();
            String priceString = EcrUtils.getPrice(8, onlineDecimalPlaces, ppu);
            String prodName = getString(16, ecrSale.getProduct()).toUpperCase();
            String portiiString = EcrUtils.getPrice(9, 3, nrPortii);
            // The sale line joins these parts in order: the name padded to 16 characters and
            // upper-cased, eight spaces, the 8-character price, the value of onlineDecimalPlaces,
            // the quantity with 3 decimals in 9 characters, and the VAT code.
            String commandText = "*" + prodName + "        " + priceString
                    + onlineDecimalPlaces + portiiString + ecrSale.getCodTva();
            String dep = "" + ecrSale.getDepartament();
            // When the department string fails Validators.correctString, "00" is written;
            // otherwise the department followed by "0" is written.
            if (!Validators.correctString(dep)) {
                commandText = commandText + "00";
            } else {
                commandText = commandText + dep + "0";
            }
            items += commandText;
            items += "\n";
            if (discountGlobal) {
                String tip = "";
                double pretOrig = ecrSale.getPpuOriginal();
                double ppuDupaDiscount = ecrSale.getPpuDupaDiscount();
                double diff = pretOrig - ppuDupaDiscount;
                // The difference is always made positive, and its sign goes into tip. An original
                // price of 10.00 with a discounted price of 8.75 gives "-" and 1.25.
                if (pretOrig > ppuDupaDiscount) {
                    tip = "-";
                } else if (pretOrig < ppuDupaDiscount) {
                    tip = "+";
                    diff = -diff;
                } else {
                    // The continue skips only the adjustment line, because it is the last step of
                    // the loop, so a sale whose two prices are equal gets no adjustment line.
                    continue;
                }
                // The difference uses two decimal places, which matches the "2" written after it.
                long l = FloatUtils.convertToLong(diff, 2);
                String s = Utils.getStringMaxSize(8, l + "", '0', true);
                String s1 = tip + s + "2" + ecrSale.getCodTva();
                items += s1 + "\n";
            }
        }

        //print the comments
        for (String commentLine : commentsq) {
            // Each comment becomes a "P" line fitted to 16 characters.
            items += "P" + Utils.getStringMaxSize(16, commentLine, null, false) + "\n";
        }

        /*
         see if there is payment information
         */
        String closeWithForceTotalLine = "T0000010000  CASH\n";
        if ((plati != null) && (plati.size() != 0)) {
            double totalPlatit = 0.0D;
            // Several payments each get an "RQ" line with the one-character mapping, the payment
            // type in 6 characters, four spaces, the amount as 8 digits and a "2".
            if ((plati.size() > 1)) {
                //use payment mode
                for (EcrPlata plata : plati) {
                    items += "RQ";
                    items += Utils.getStringMaxSize(1, plata.getEcrMapping(), null, false);
                    items += Utils.getStringMaxSize(6, plata.getTipPlata().toUpperCase(), ' ', false);
                    items += "    ";
                    String number = Utils.getStringMaxSize(8, getAsLong(Utils.getString2DecimalsNoTrunc(plata.getSuma())), '0', true);
                    items += number;
                    items += "2";
                    items += "\n";
                    totalPlatit += plata.getSuma();
                }
            } else {
                EcrPlata plata = plati.get(0);
                items += "T";
                // A single payment uses thousandths in 9 digits, rounded to the nearest thousandth, e.g.
                // 12.5 gives "000012500".
                int number = (int) Math.round(plata.getSuma() * 1000);
                String value = Utils.getStringMaxSize(9, number + "", '0', true);
                items += value;
                // A single payment becomes a "T" line with its amount first, then the mapping and
                // the payment type in 6 characters.
                items += plata.getEcrMapping();
                items += Utils.getStringMaxSize(6, plata.getTipPlata().toUpperCase(), ' ', false);
                items += "\n";
                totalPlatit += plata.getSuma();
            }
            // The closing line is added if the payments sum to less than the total, or if the
            // payment was split, so the receipt is always closed. A single payment that covers the
            // total closes it without this line.
            if ((totalPlatit < total) || (plati.size() > 1)) {
                items += closeWithForceTotalLine;
            }
        } else {
            // With no payments, only the closing line settles the receipt.
            items += closeWithForceTotalLine;
        }
        items += "END KARAT" + "\n";
        pt.addToQueue(items);
    }

    public boolean numerarInputReady() {
        return true;
    }

    /*
    use direct method to introduce the suma in the cash register
     */
    public void introduNumerar(double suma) {
        String s = "KARAT\n";
        s += "RI";
        // The absolute value is used because getAsLong removes every non-digit, a minus sign
        // included; the sign is written separately as "+" or "-".
        String number = Utils.getStringMaxSize(8, getAsLong(Utils.getString2DecimalsNoTrunc(Math.abs(suma))), '0', true);
        if (suma < 0) {
            s += "-" + number + "2  CASH0" + "\n";
        } else if (suma > 0) {
            s += "+" + number + "2  CASH0" + "\n";
        } else {
            //do nothing
            return;
        }
        s += "T0000010000   LEI" + "\n";
        s += "END KARAT" + "\n";
        pt.addToQueue(s);
    }

    private String getAsLong(String toStrip) {
        // Every non-digit is dropped, so a string such as "12.50" becomes "1250" and "-3.00"
        // becomes "300".
        return toStrip.replaceAll("[^0-9]", "");
    }

    private String getString(int totalDigits, String toConvert) {
        // The result is always exactly totalDigits characters. For a width of 16, "COLA" is padded
        // on the right with 12 spaces, and a longer name is cut to its first 16 characters.
        if (toConvert.length() > totalDigits) {
            return toConvert.substring(0, totalDigits);
        } else if (toConvert.length() < totalDigits) {
            String result = toConvert;
            for (int i = toConvert.length(); i < totalDigits; i++) {
                result += " ";
            }
            return result;
        }
        return toConvert;
    }

    public void forceTotal() {
    }
}
