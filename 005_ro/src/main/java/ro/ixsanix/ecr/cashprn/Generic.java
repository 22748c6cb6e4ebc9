/*
 * Turns a receipt into semicolon-separated command lines and hands the whole text to the print
 * queue pt as one item, with lines joined by CRLF. It writes one line per sale, one per non-empty
 * text line, and then a closing line. Each line starts with the configured prefix, then a record
 * type (1 for a sale, 2 for text, 0 for the close) and the port.
 */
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

public class Generic extends AbstractCashRegister {

  private int port = 1;
  private int decimalPointPosition = 2;
  private String commandPrefix = "";

  public void buildConfiguration(Properties config) {
    super.buildConfiguration(config);
    port = Integer.parseInt(config.getProperty("ecrPort", "1"));
    // One more space is appended to the configured prefix, so the default value ends up followed
    // by two spaces before the record type.
    commandPrefix = config.getProperty("cashPrnCommand", "cashprn ") + " ";
    decimalPointPosition = Integer.parseInt(config.getProperty("decimalPointPosition", "3"));
  }

  public void forceTotal() {
  }

  /**
   * Returning false reports that a receipt cannot be split across payment types.
   */
  public boolean multiplePaymentTypesSupported() {
    return false;
  }

  public void printBonFiscal(Vector sales, float total, Vector payments,
                             TipPlata tipPlata, Vector bonuri, String bonFiscal, int uid) {
    // validare
    for (int i = 0; i < payments.size(); i++) {
      EcrPlata ecrPlata = (EcrPlata) payments.elementAt(i);
      if (!Validators.correctString(ecrPlata.getEcrMapping())) {
        Logger.logWarning(Generic.this, "Tipul de plata : " + ecrPlata.getTipPlata() + " nu are setat ecr mapping.");
        return;
      }
    }
    String bon = "";
    for (int i = 0; i < sales.size(); i++) {
      EcrSale sale = (EcrSale) sales.elementAt(i);
      String price = Utils.getString2DecimalsNoTrunc(sale.getPpuDupaDiscount());
      // The price is sent without its decimal point, so a formatted "12.50" becomes "1250";
      // decimalPointPosition travels in the same line beside it.
      price = price.replace(".", "");
      String bonLine = commandPrefix + "1;" + port + ";1;"
              + sale.getCod() + ";"
              + sale.getDepartament() + ";"
              + Utils.getStringMaxSize(12, sale.getProduct(), ' ', false) + ";"
              + Utils.getString3DecimalsNoTrunc(sale.getQuantity()) + ";"
              + price + ";0;"
              + decimalPointPosition + ";1;"
              + sale.getCodTva();
      bon += bonLine + "\r\n";
    }
    for (int i = 0; i < bonuri.size(); i++) {
      String adline = (String) bonuri.elementAt(i);
      // Empty or invalid text lines are skipped rather than sent as blank type 2 records.
      if (Validators.correctString(adline)) {
        String bonLine = commandPrefix + "2;" + port + ";1;"
              + Utils.getStringMaxSize(16, adline, ' ', false);
        bon += bonLine + "\r\n";
      }
    }
    // The type 0 record carries no data and is always appended last, after all sale and text
    // lines.
    String bonLine = commandPrefix + "0;" + port + ";1";
    bon += bonLine + "\r\n";
    Logger.logDebugVerbose(Generic.this, "Content bon fiscal : " + bon);
    pt.addToQueue(bon);
  }

}
