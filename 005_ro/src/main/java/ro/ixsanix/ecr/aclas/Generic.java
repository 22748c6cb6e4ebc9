/*
 * Turns the generic cash-register calls into queued jobs for a printer driver. Each sale, XML
 * receipt, X or Z report and cash movement becomes a Bon holding an ordered list of protocol
 * messages, which is handed to aclasImpl through addBon. The driver is created, named and started
 * on ecrPort in startECR, which finishInitialize calls. So buildConfiguration must run first, and
 * each method that queues a Bon needs startECR to have run, because aclasImpl stays null until
 * then.
 */
package ro.ixsanix.ecr.aclas;

import java.io.IOException;
import java.util.Iterator;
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
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageOpenDrawer;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessagePayment;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageSaleProduct;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageTotalDue;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageXReport;
import ro.ixsanix.ecr.aclas.noarch.messages.AclasMessageZReport;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

    /**
     * Driver that receives every Bon; it is assigned only in startECR.
     */
    private AclasDefaultImpl aclasImpl;
    /**
     * When either discount mode is set, products print at their original price and the reduction
     * goes out as a separate message.
     */
    private boolean discountGlobal;
    private boolean discountPerProduct;
    private String defaultPayment = "";
    private String ecrPort;
    
    public Generic() {
        super();
    }
    
    @Override
    public void buildConfiguration(Properties p) {
        super.buildConfiguration(p);
        discountGlobal = Boolean.parseBoolean(p.getProperty("discountGlobal", "false"));
        // Per-product mode is read from the key discountLaProdus; both modes default to false.
        discountPerProduct = Boolean.parseBoolean(p.getProperty("discountLaProdus", "false"));
        
        Boolean.parseBoolean(p.getProperty("errorNotifications", "true"));
        defaultPayment = p.getProperty("defaultPayment", "").toUpperCase();
        Logger.logInfo(this, "table = " + paymentTypes + " defaultPayment : " + defaultPayment);
        // Used only when startECR builds the driver, so a new value takes effect on the next
        // startECR.
        ecrPort = p.getProperty("ecrPort", "/dev/ttyS0");
    }
        
    @Override
    public void processXml(String contents) {
        
        // Parse errors are printed and the receipt is dropped without queuing any Bon.
        try {
            AclasXmlHandler xmlHandler = new AclasXmlHandler(paymentTypes, defaultPayment);
            
            Utils.importXml(xmlHandler, contents);
        
            Bon b = xmlHandler.getReceipt();
            
            aclasImpl.addBon(b);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * The value is 100 * totalActual / totalNormal: 50 and 40 give 80.0 with the discount text,
     * while 40 and 50 give 125.0 flagged as a surcharge. A zero totalActual returns null, and
     * equal totals give a fixed 99.99 discount.
     */
    private static AclasMessageDiscount createDiscount(float totalNormal, float totalActual, boolean global) {
        if (totalActual == 0) {
            return null;
        }
        if (totalNormal < totalActual) {
            // majorare
            AclasMessageDiscount ret = new AclasMessageDiscount(global, 100 * totalActual / totalNormal, LangRoAll.majorare, true);
            return ret;
        } else {
            if (totalNormal > totalActual) {
                AclasMessageDiscount ret = new AclasMessageDiscount(global, 100 * totalActual / totalNormal, LangRoAll.discount, false);
                return ret;
            }
        }
        AclasMessageDiscount ret = new AclasMessageDiscount(global, 99.99f, LangRoAll.discount, false);
        return ret;
    }
    
    @Override
    public void printBonFiscal(Vector produse, 
            float total,
            Vector achitari, 
            TipPlata tipPlata,
            Vector tarife,
            String marcaMasina,
            int nrBon) {

        Bon b = new Bon(nrBon);
        
        AclasMessageDiscount d;
        float totalNormal = 0;
        float totalActual = 0;
        float val;
        AclasMessageTotalDue total2 = new AclasMessageTotalDue();
            
        for (Iterator iter = produse.iterator(); iter.hasNext();) {
            EcrSale p = (EcrSale) iter.next();
            
            // With no discount mode the line uses the post-discount unit price and no reduction
            // message follows.
            val = p.getPpuDupaDiscount();
            if (discountGlobal || discountPerProduct) {
                val = p.getPpuOriginal();
            }
            AclasMessageSaleProduct prod = new AclasMessageSaleProduct(val, p.getQuantity(), p.getProduct(), "", p.getDepartament());
            b.addProduct(prod);
            if (discountPerProduct) {
                // Compares the original unit price with getDiscount; when getDiscount is 0,
                // createDiscount returns null and that null is passed on to addProduct.
                d = createDiscount(p.getPpuOriginal(), p.getDiscount(), false);
                b.addProduct(d);
            } else
                if (discountGlobal) {
                    // For example, getDiscount 8 and original price 10 with quantity 2 add 16 to
                    // totalNormal and 20 to totalActual.
                    totalNormal += p.getDiscount() * p.getQuantity();
                    totalActual += p.getPpuOriginal() * p.getQuantity();
                }
        }
        
        if (discountGlobal && totalNormal != 0) {
            // cream mesajul cu discountul
            d = createDiscount(totalActual, totalNormal, true);
            if (d != null) {
                b.addProduct(total2);
                b.addProduct(d);
            }
        } 
        float totalachitari = 0;
        for (Iterator iter = achitari.iterator(); iter.hasNext();) {
            EcrPlata p = (EcrPlata) iter.next();
        
            AclasMessagePayment pay = new AclasMessagePayment(p.getEcrMapping(), p.getSuma());
            b.addProduct(pay);
            totalachitari += p.getSuma();
        }
        // Any amount the listed payments leave uncovered is paid with tipPlata: a total of 100
        // with 60 paid adds a payment of 40, while overpayment adds nothing.
        if (totalachitari < total) {
            AclasMessagePayment pay = new AclasMessagePayment(tipPlata.getEcrMapping(), total - totalachitari);
            b.addProduct(pay);
        }
        b.addProduct(new AclasMessageOpenDrawer());
        aclasImpl.addBon(b);    
    }

    @Override
    public void printX() {
        Bon b = new Bon();
        b.addProduct(new AclasMessageXReport());
        aclasImpl.addBon(b);    
    }
    
    @Override
    public void printZ() {
        Bon b = new Bon();
        b.addProduct(new AclasMessageZReport());
        aclasImpl.addBon(b);    
    }
    
    @Override
    public void introduNumerar(float numerar) {
        Bon b = new Bon();
        if (numerar > 0) {
            b.addProduct(new AclasMessageDrawerCashEntry(numerar));
            aclasImpl.addBon(b);
        } else
            if (numerar < 0) {
                b.addProduct(new AclasMessageDrawerCashPaid(-numerar));
                aclasImpl.addBon(b);
            } 
    }

    @Override
    public boolean numerarInputReady() {
        return true;
    }
    
    @Override
    public boolean ecrConnectedAtStartup() {
        return false;
    }
    

    @Override
    public void finishInitialize() {
        super.finishInitialize();
        startECR();
    }
    
    @Override
    public void startECR() {
        // Each call replaces aclasImpl with a new driver on ecrPort.
        aclasImpl = new AclasDefaultImpl(ecrPort);
        aclasImpl.setName("AclasImpl");
        aclasImpl.start();
    }
    
    @Override
    public void deleteNonPrintedBons() {
        // Deletion is skipped when the inherited inter is null.
        if (this.inter != null) {
            aclasImpl.deleteNonPrintedBons(inter);
        }
    }
    
    @Override
    public int getNoOfBonsToPrint() {
        // Reports 0 before startECR has created the driver.
        if (aclasImpl != null) {
            return aclasImpl.getNoOfBonsToPrint();
        } else {
            return 0;
        }
    }

    @Override
    public void forceTotal() {
    }
}
