/*
 * Drives an Aclas register by turning sales, payments, reports and cash movements into Bon objects
 * of Aclas messages and handing each to an AclasDefaultImpl driver thread. buildConfiguration
 * reads the discount mode, default payment and port. finishInitialize then calls startECR, which
 * creates and starts the driver. The methods that queue receipts use that driver, so they rely on
 * startECR having run first. Discounts are sent either as a percentage after each product or as
 * one percentage after a subtotal, depending on configuration.
 */
package ro.ixsanix.ecr.aclas;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.aclas.noarch.AclasXmlHandler;
import ro.ixsanix.ecr.aclas.noarch.Bon;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageDiscount;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageDrawerCashEntry;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageDrawerCashPaid;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessagePayment;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageSaleProduct;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageSubtotal;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageXReport;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageZReport;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
   AclasDefaultImpl driver;
   private boolean discountGlobal;
   private boolean errorNotifications;
   private boolean discountLaProdus;
   private String port;
   private String defaultPayment = "";

   @Override
   public void buildConfiguration(Properties conf) {
      super.buildConfiguration(conf);
      discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));
      discountLaProdus = Boolean.parseBoolean(conf.getProperty("discountLaProdus", "false"));
      errorNotifications = Boolean.parseBoolean(conf.getProperty("errorNotifications", "true"));
      // Upper-cased so it compares alike with payment names handled by AclasXmlHandler.
      defaultPayment = conf.getProperty("defaultPayment", "").toUpperCase();
      Logger.logInfo(this, "table = " + paymentTypes + " defaultPayment : " + defaultPayment);
      port = conf.getProperty("ecrPort", "/dev/ttyS0");
      // Keeps only the device name, e.g. "/dev/ttyS0" becomes "ttyS0", before it is passed to
      // AclasDefaultImpl.
      port = port.replace("/dev/", "");
   }

   @Override
   public void processXml(String fileName) {
      try {
         AclasXmlHandler xmlHandler = new AclasXmlHandler(paymentTypes, defaultPayment);
         Utils.importXml(xmlHandler, fileName);
         processBon(xmlHandler.getReceipt());

      } catch (IOException e) {
         e.printStackTrace();
      } catch (SAXException e) {
         e.printStackTrace();
      }
   }

   private void processBon(Bon b) {
      driver.addBon(b);
   }

   /**
    * Expresses a discount amount as a percentage of the original value, e.g. original 50 and
    * discount 10 give 20 labelled as a discount. If the discount exceeds the original, e.g. 10 and
    * 15, it gives 150 labelled majorare with the last flag true. An equal amount yields 99.99, and
    * zero yields null.
    */
   private AclasMessageDiscount calculeazaProcentDiscount(double valoareOriginala, double discount, boolean discountGlobal) {
      if (discount == 0) {
         return null;
      }
      if (valoareOriginala < discount) {
         double procent = ((discount * 100) / valoareOriginala);
         return new AclasMessageDiscount(discountGlobal, procent, LangRoAll.majorare, true);
      } else if (valoareOriginala > discount) {
         double procent = ((discount * 100) / valoareOriginala);
         return new AclasMessageDiscount(discountGlobal, procent, LangRoAll.discount, false);
      } else {
         return new AclasMessageDiscount(discountGlobal, 99.99, LangRoAll.discount, false);
      }
   }

   @Override
   public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {

      Bon b = new Bon(idOrder);
      b.setCashDefault(cashDefault);
      double totalOriginal = 0;
      double totalDiscount = 0;
      for (Object o : sales) {
         EcrSale sale = (EcrSale) o;
         // By default the price already includes the discount, so no discount message follows.
         double price = sale.getPpuDupaDiscount();

         // In either discount mode the original price is printed, because the discount is sent as
         // its own message.
         if (discountGlobal || discountLaProdus) {
            price = sale.getPpuOriginal();
         }

         AclasMessageSaleProduct produs = new AclasMessageSaleProduct(
                 price, sale.getQuantity(), sale.getProduct(), "", sale.getDepartament()
         );
         b.addProduct(produs);
         if (discountLaProdus) {
            b.addProduct(calculeazaProcentDiscount(sale.getPpuOriginal(), sale.getDiscount(), false));
         } else if (discountGlobal) {
            // Both totals are weighted by quantity. For example, 2 units at 10 with 1 off each
            // give totalOriginal 20 and totalDiscount 2, which becomes a global 10 percent.
            totalDiscount += sale.getDiscount() * sale.getQuantity();
            totalOriginal += sale.getPpuOriginal() * sale.getQuantity();
         }
      }
      if (discountGlobal && totalDiscount != 0) {
         AclasMessageDiscount disc = calculeazaProcentDiscount(totalOriginal, totalDiscount, true);
         if (disc != null) {
            // The subtotal message is queued before the global discount so that the discount
            // applies to the whole receipt.
            b.addProduct(new AclasMessageSubtotal());
            b.addProduct(disc);
         }
      }
      double totalPlatit = 0;
      for (Object o : plati) {
         EcrPlata plata = (EcrPlata) o;
         // Each payment carries the register-side payment mapping rather than the local payment
         // type.
         AclasMessagePayment payment = new AclasMessagePayment(plata.getEcrMapping(), plata.getSuma());
         b.addPayment(payment);
         totalPlatit += plata.getSuma();
      }

      driver.addBon(b);
   }


   @Override
   public void printX() {
      Bon b = new Bon();
      b.addProduct(new AclasMessageXReport());
      driver.addBon(b);
   }

   @Override
   public void printZ() {
      Bon b = new Bon();
      b.addProduct(new AclasMessageZReport());
      driver.addBon(b);
   }

   @Override
   public void introduNumerar(double suma) {
      Bon b = new Bon();
      // A positive amount is a cash entry. A negative amount is sent as a cash payout of its
      // absolute value. Zero returns without queuing anything.
      if (suma > 0) {
         b.addProduct(new AclasMessageDrawerCashEntry(suma));
      } else if (suma < 0) {
         b.addProduct(new AclasMessageDrawerCashPaid(-suma));
      } else {
         return;
      }
      driver.addBon(b);
   }

   @Override
   public boolean numerarInputReady() {
      return true;
   }

   @Override
   public void finishInitialize() {
      super.finishInitialize();
      startECR();
   }

   @Override
   public void startECR() {
      driver = new AclasDefaultImpl(port);
      driver.setName("AclasImpl");
      driver.start();
   }


   @Override
   public void deleteNonPrintedBons() {
      // Does nothing until the inherited inter is set.
      if (inter != null) {
         driver.deleteNonPrintedBons(inter);
      }
   }

   @Override
   public int getNoOfBonsToPrint() {
      // Reports 0 before startECR has created the driver.
      if (driver != null) {
         return driver.getNoOfBonsToPrint();
      }
      return 0;
   }

   @Override
   public void forceTotal() {
   }

   @Override
   public boolean ecrConnectedAtStartup() {
      return false;
   }

}
