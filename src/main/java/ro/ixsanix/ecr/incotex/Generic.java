/*
 * Drives the register through an IncotexImpl driver. Each operation is built as an ordered list of
 * message objects in a Bon and passed to driver.addBon. A receipt Bon holds an all-void message,
 * an open message, one message per sale, the payments, any top-up payment, the comments and a
 * close message. The driver is created in startECR, which finishInitialize calls, using the port
 * read in buildConfiguration. Configuration must therefore come first, and the print methods
 * depend on initialization having run.
 */
package ro.ixsanix.ecr.incotex;

import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.incotex.noarch.Bon;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessage;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageAllVoid;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageCloseFiscalReceipt;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageComment;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageDrawerCashEntry;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageOpenFiscalReceipt;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessagePayment;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageSaleProduct;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageXReport;
import ro.ixsanix.ecr.incotex.noarch.messages.IncotexMessageZReport;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
    IncotexImpl driver;
    private boolean discountGlobal;
    private boolean errorNotifications;
    private boolean discountLaProdus;
    private String port;

    public void buildConfiguration(java.util.Properties p) {
        super.buildConfiguration(p);

        discountGlobal = Boolean.parseBoolean(p.getProperty("discountGlobal", "false"));
        discountLaProdus = Boolean.parseBoolean(p.getProperty("discountLaProdus", "false"));
        errorNotifications = Boolean.parseBoolean(p.getProperty("errorNotifications", "true"));
        // "/dev/" is removed, so the default "/dev/ttyS0" reaches the driver as "ttyS0".
        port = p.getProperty("ecrPort", "/dev/ttyS0");
        port = port.replace("/dev/", "");
    }

    @Override
    public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder) {
        Bon b = new Bon();
        // Always the first message in the Bon, ahead of the open message.
        b.addSale(new IncotexMessageAllVoid());

        IncotexMessage openFiscalReceipt = new IncotexMessageOpenFiscalReceipt();
        b.addSale(openFiscalReceipt);

        double totalOriginal = 0;
        double totalDiscount = 0;

        for (Object o : sales) {
            EcrSale sale = (EcrSale) o;
            double price = sale.getPpuOriginal();
            // The discount is the whole line's price change: a price of 10 reduced to 8 with
            // quantity 2 gives (8 - 10) * 2 = -4, which is negative for a reduction.
            double discount = (sale.getPpuDupaDiscount() - sale.getPpuOriginal()) * sale.getQuantity();

            // Only the first character of the VAT code is sent, so getCodTva must be non-empty.
            IncotexMessageSaleProduct produs = new IncotexMessageSaleProduct(price, sale.getQuantity(), sale.getProduct(), (sale.getCodTva().charAt(0)), discount);
            b.addSale(produs);

            totalDiscount += sale.getDiscount() * sale.getQuantity();
            totalOriginal += sale.getPpuOriginal() * sale.getQuantity();

        }

        double totalPlatit = 0.0;
        // plati and comments are iterated directly, so both must be non-null here.
        for (Object o : plati) {
            EcrPlata plata = (EcrPlata) o;
            IncotexMessagePayment payment = new IncotexMessagePayment(plata.getEcrMapping(), plata.getSuma());
            b.addSale(payment);
            totalPlatit += plata.getSuma();
        }

        // The shortfall is paid through cashDefault: a total of 100 after payments of 60 adds a
        // payment of 40. For that reason cashDefault must be non-null whenever payments fall
        // short.
        if (totalPlatit < total) {
            IncotexMessagePayment payment = new IncotexMessagePayment(cashDefault.getEcrMapping(), total - totalPlatit);
            b.addSale(payment);
        }

        // Comments are placed after all payments and just before the close message.
        for (Object comment : comments) {
            String s = (String) comment;
            b.addSale(new IncotexMessageComment(s));
        }

        IncotexMessage closeFiscalReceipt = new IncotexMessageCloseFiscalReceipt();
        b.addSale(closeFiscalReceipt);

        driver.addBon(b);
    }

    public void printX() {
        Bon b = new Bon();
        b.addSale(new IncotexMessageXReport());
        driver.addBon(b);
    }

    public void printZ() {
        Bon b = new Bon();
        b.addSale(new IncotexMessageZReport());
        driver.addBon(b);
    }

    public void introduNumerar(double suma) {
        Bon b = new Bon();
        // A zero amount returns before anything is queued.
        if (suma == 0) {
            return;
        }
        b.addSale(new IncotexMessageDrawerCashEntry(suma));
        driver.addBon(b);
    }

    @Override
    public boolean numerarInputReady() {
        return true;
    }

    @Override
    public void finishInitialize() {
        super.finishInitialize();
        // startECR runs only after the superclass has finished its own initialization.
        startECR();
    }

    @Override
    public void startECR() {
        // Each call creates a new driver on the configured port, named "IncotexImpl", and starts
        // it.
        driver = new IncotexImpl(port);
        driver.setName("IncotexImpl");
        driver.start();
    }

    @Override
    public void deleteNonPrintedBons() {
        // The check is on inter; the driver is used without its own null check.
        if (inter != null) {
            driver.deleteNonPrintedBons(inter);
        }
    }

    @Override
    public int getNoOfBonsToPrint() {
        // Returns 0 until startECR has created the driver.
        if (driver != null) {
            return driver.getNoOfBonsToPrint();
        }
        return 0;
    }

    public void forceTotal() {
    }
}
