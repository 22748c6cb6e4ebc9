/*
 * Builds plain-text command batches for the fiscal printer and hands each finished batch to
 * pt.addToQueue, so one receipt, X report or Z report becomes one queued string. A receipt is
 * assembled in a fixed order: one line per sale, then an optional discount line, then the payment
 * lines. Every line ends with the CRLF held in endOfLine.
 */
package ro.ixsanix.ecr.eltrade;

import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
    private String endOfLine = "\r\n";

    @Override
    public void printBonFiscal(Vector sales, double total, Vector plati,
                               TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {
        // Lines accumulate here and are queued once at the end, so a failed cast partway through
        // queues nothing.
        String items = "";
        Iterator iter = sales.iterator();
        double discount = 0;
        while (iter.hasNext()) {
            EcrSale sale = (EcrSale) iter.next();

            String codS = Utils.getStringMaxSize(4, sale.getCod() + "", '0', true);
            String produs = Utils.getStringMaxSize(12, sale.getProduct(), ' ', false);

            String priceS = getValue(sale.getPpuOriginal(), 2);
            priceS = Utils.getStringMaxSize(8, priceS, '0', true);

            String quantity = getValue(sale.getQuantity(), 3);
            quantity = Utils.getStringMaxSize(8, quantity, '0', true);

            String tva = Utils.getStringMaxSize(1, sale.getCodTva(), null, false);

            String departament = Utils.getStringMaxSize(2, sale.getDepartament(), '0', true);

            // Field order is code, name, unit price, quantity, VAT code, department. The price is
            // the original one, because the discount is sent as its own line below.
            String saleCommand = codS + produs + priceS + quantity + tva + departament + endOfLine;

            items += saleCommand;

            // The discount is per unit, so quantity 3 with a discount of 0.5 adds 1.5 to the
            // receipt discount.
            discount += sale.getQuantity() * sale.getDiscount();
        }

        // Rounded to two decimals before the test below and before formatting.
        discount = FloatUtils.roundDoubleUp(discount, 2);

        if (discount > 0) {
            String d = getValue(discount, 2);
            d = Utils.getStringMaxSize(4, d, '0', true);
            items += "#S-" + d + endOfLine;
        }

        // With no payments, a single "#E1" line closes the receipt. Otherwise each payment gets a
        // "#E" line with its ECR mapping and a two-decimal amount, and an empty line follows.
        if (plati == null || plati.size() == 0) {
            items += "#E1" + endOfLine;
        } else {
            Iterator iterator = plati.iterator();
            while (iterator.hasNext()) {
                EcrPlata plata = (EcrPlata) iterator.next();
                if (plata.equals(cashDefault)) {
                    continue;
                }
                String p = Utils.getString2Decimals(plata.getSuma());
                items += "#E" + plata.getEcrMapping() + p + endOfLine;
            }
            items += endOfLine;
        }

        pt.addToQueue(items);
    }

    /**
     * Returns the digits of FloatUtils.convertToLong at the given precision; it is used with 2 for
     * prices and the discount and with 3 for quantities.
     */
    private String getValue(double toConvert, int decimals) {
        long l = FloatUtils.convertToLong(toConvert, decimals);
        return l + "";
    }

    /**
     * Queues "$FI" for the X report; printZ below queues "$FN" the same way.
     */
    public void printX() {
        String cmd = "$FI" + endOfLine;
        pt.addToQueue(cmd);
    }

    public void printZ() {
        String cmd = "$FN" + endOfLine;
        pt.addToQueue(cmd);
    }

    public void forceTotal() {
    }

}
