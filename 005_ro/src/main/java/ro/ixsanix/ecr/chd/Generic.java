/*
 * Renders a receipt as plain-text commands and queues the text on pt. Each item becomes a SALE
 * line with its department, its price in two-decimal form, its quantity in three-decimal form and
 * its name cut to 18 characters. TENDER lines for the payments follow the sales.
 */
package ro.ixsanix.ecr.chd;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

  private boolean forceTotalEnabled;

  public void buildConfiguration(Properties config) {
    super.buildConfiguration(config);
    // Decides whether a bare TENDER line also closes receipts that list explicit payments.
    forceTotalEnabled = Boolean.parseBoolean(config.getProperty("forceTotal", "false"));
  }

  public void forceTotal() {
  }

  public void printBonFiscal(Vector sales, float total, Vector payments, 
                             TipPlata tipPlata, Vector bonuri, String bonFiscal,
                             int uid) {
    String plainText = "";
    for (int i = 0; i < sales.size(); i++) {
      EcrSale sale = (EcrSale) sales.elementAt(i);
      String prod = Utils.getStringMaxSize(18, sale.getProduct(), null, false);
      String plainTextRow = "SALE: DEPTNR = " + sale.getDepartament();
      // preturile sunt in lei si nu in bani
      plainTextRow += "; PRICE = " + Utils.getString2Decimals(sale.getPpuDupaDiscount());
      plainTextRow += "; QNTY = " + Utils.getString3Decimals(sale.getQuantity());
      plainTextRow += "; NAME = \"" + prod + "\"" + "\r\n";
      plainText += plainTextRow;
    }
    // With a null or empty payment list, a single bare TENDER line is the only tender record.
    if ((payments == null) || (payments.size() == 0)) {
      plainText += "TENDER\r\n";
    } else {
      for (int i = 0; i < payments.size(); i++) {
        EcrPlata ecrPlata = (EcrPlata) payments.elementAt(i);
        // Each payment names its ECR mapping and amount; with payments of 10 and 5 there are two
        // TENDER lines, plus a bare TENDER only when forceTotal is enabled.
        plainText += "TENDER: NAME = " + ecrPlata.getEcrMapping()
                + "; AMOUNT = " + Utils.getString2DecimalsNoTrunc(ecrPlata.getSuma()) + "\r\n";
      }
      if (forceTotalEnabled) {
        plainText += "TENDER\r\n";
      }
    }
    pt.addToQueue(plainText);
  }

}
