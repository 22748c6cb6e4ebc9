/*
 * Drives a cash register through an MP55Impl driver held in casa, which startECR creates and
 * finishInitialize first starts. Receipt text is built by the static buildBonFiscalText from
 * sales, comments, discounts and payments, then handed to processBonFiscal, which passes it to the
 * driver. Receipts, cash in/out and forced totals are handed over under syncLock. startECR
 * rebuilds the driver with the current configuration and carries over its listeners. processXml
 * either defers to the superclass or parses the file with CasaDeMarkatXmlHandler and sends the
 * upper-cased buffer. The queue, feedback and listener methods delegate to casa, so they rely on
 * the driver having been started.
 */
package ro.ixsanix.ecr.datecs;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrFeedbackInterface;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.ecr.datecs.nativeImpl.MP55Interface;
import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

    /**
     * Used only by processXml when useDefaultXmlHandler is false; finishInitialize gives it the
     * payment types.
     */
    private CasaDeMarkatXmlHandler xmlHandler;

    /**
     * Null until startECR runs, and replaced by a new instance on each restart.
     */
    protected MP55Interface casa;

    protected boolean forceTotal;

    /**
     * Forzeaza afisarea bonului cu TOTAL atunci cand sunt produse cu valori de tipul 40.49 (9.99 *4.05), ce au 2 zecimale
     */
    protected boolean forceTotalAt2Decimals;

    /**
     * Va face discount global in loc de discount la produs
     */
    protected boolean discountGlobal;
    /**
     * Unlike the other flags, this defaults to true when the key is missing.
     */
    protected boolean errorNotifications;

    //se pot trece mai multe coduri de licenta
    protected Vector ecrLicenseCode = new Vector();

    /**
     * Text printed on the P line that follows a discount C line; adaosText is used instead when
     * the reduction is negative.
     */
    private String discountText;
    private String adaosText;

    protected int ecrId = 0;

    /**
     * printBonFiscal, introduNumerar and forceTotal hand text to the driver only while holding
     * this lock, so their hand-offs never interleave. startECR and stopECR lock the instance
     * instead.
     */
    private Object syncLock = new Object();

    /**
     * Port name patterns passed to the driver; the default comes from ecrPortFilters.
     */
    protected Vector<String> filters = new Vector<String>();

    private boolean useDefaultXmlHandler;

    protected boolean rts = false;

    protected boolean discountLaProdus;

    protected PortSettingsPureJava.SerialLibrary serialLibraryType = PortSettingsPureJava.SerialLibrary.PURE_JAVA;

    /**
     * The handler is created here, so processXml and finishInitialize can use it whatever the
     * configuration.
     */
    public Generic() {
        xmlHandler = new CasaDeMarkatXmlHandler();
    }

    @Override
    public void buildConfiguration(Properties conf) {
        super.buildConfiguration(conf);
        discountText = conf.getProperty("discountText", "Discount");
        adaosText = conf.getProperty("adaosText", "Adaos");

        forceTotal = Boolean.parseBoolean(conf.getProperty("forceTotal", "false"));

        forceTotalAt2Decimals = Boolean.parseBoolean(conf.getProperty("forceTotalAt2Decimals", "false"));

        // Every property whose name starts with "datecs.ecr.code." adds one code.
        // Properties.propertyNames gives no fixed order, so these codes may come in any order.
        for (Enumeration enu = conf.propertyNames(); enu.hasMoreElements(); ) {
            String nume = (String) enu.nextElement();
            if (nume.startsWith("datecs.ecr.code.")) {
                String value = conf.getProperty(nume);
                ecrLicenseCode.add(value);
            }
        }
        //codul de licenta din configurare
        String s2 = conf.getProperty("ecrLicenceCode");

        // ecrLicenceCode is added only when it passes Validators.correctString. The fixed literal
        // below is always appended last.
        if (Validators.correctString(s2)) {
            ecrLicenseCode.add(s2);
        }

        ecrLicenseCode.add("ECR_LICENSE_CODE_PLACEHOLDER");

        discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));
        discountLaProdus = Boolean.parseBoolean(conf.getProperty("discountLaProdus", "false"));
        errorNotifications = Boolean.parseBoolean(conf.getProperty("errorNotifications", "true"));

        // A non-numeric ecrId throws NumberFormatException from Integer.parseInt.
        ecrId = Integer.parseInt(conf.getProperty("ecrId", "0"));

        //implicit, porturile seriale si cablurile USB-Serial
        String prop = conf.getProperty("ecrPortFilters", "/dev/ttyS.,/dev/ttyUSB.,COM.");
        // The comma-separated list becomes one filter per entry, e.g. "/dev/ttyS.", "/dev/ttyUSB."
        // and "COM." by default.
        filters = Utils.splitString(prop, ',');

        // Per-product discount takes priority: with both flags set, only the per-line C lines are
        // produced.
        if (discountLaProdus) {
            discountGlobal = false;
        }

        useDefaultXmlHandler = Boolean.parseBoolean(conf.getProperty("useDefaultXmlHandler", "true"));

        rts = Boolean.parseBoolean(conf.getProperty("rts", "false"));

        // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for any
        // other value.
        serialLibraryType = PortSettingsPureJava.SerialLibrary.valueOf(conf.getProperty("serialLibraryType", "PURE_JAVA"));

        System.out.println("Filters: " + filters + " ecrId : " + ecrId);
    }


    @Override
    public void addLicenseCode(String licenseCode) {
        // Codes only accumulate: nothing is removed, and each buildConfiguration call appends its
        // own set again.
        ecrLicenseCode.add(licenseCode);
    }

    @Override
    public boolean ecrConnectedAtStartup() {
        return false;
    }

    public void processBonFiscal(String items, String bonId, int orderId) {

        System.out.println("Received bonId \"" + bonId + "\" items \"" + items + "\"");

        // Without a driver the text is only printed to standard output and is not sent anywhere.
        if (casa != null) {
            casa.process(items, orderId, bonId);
        }
    }

    @Override
    public synchronized void stopECR() {
        Logger.logVerbose(this, "STOPING ECR DRIVER");
        casa.stop();
    }

    @Override
    public synchronized void startECR() {
        Logger.logVerbose(this, "STARTING ECR DRIVER");

        // Listeners of the old driver are copied into the new one, so those registered through
        // addListener survive a restart.
        Vector<EcrFeedbackInterface> feedbackInterface = new Vector<EcrFeedbackInterface>();

        //if it has listeners, add them to the feedbackInterface

        if (casa != null) {
            //oprire serviciu
            casa.stop();
            feedbackInterface = casa.getListeners();
        }

        // Force total, filters and error notifications are set before start(), from the values
        // read in buildConfiguration.
        casa = new MP55Impl(ecrLicenseCode, ecrId, feedbackInterface, rts, serialLibraryType);
        casa.setForceTotal(forceTotal);
        casa.setFilters(filters);
        casa.setErrorNotifications(errorNotifications);
        casa.start();
    }

    @Override
    public void processXml(String xmlFilename) {

        if (useDefaultXmlHandler) {
            super.processXml(xmlFilename);
        } else {
            try {
                // The handler is reused across calls, so its buffer is reset and the group limits
                // are set before each import.
                xmlHandler.resetBuffer();
                xmlHandler.setMaxGrp(this.ecrMaxGrp);
                xmlHandler.setMinGrp(ecrMinGrp);
                Utils.importXml(xmlHandler, xmlFilename);

                // The whole buffer is upper-cased, matching the upper-cased product names and
                // comments in built receipts.
                String bon = xmlHandler.getBuffer().toUpperCase();
                String idBon = xmlHandler.getIdBon();
                Logger.logDebug(this, "Received from xml bon:" + idBon);
                Logger.logDebugVerbose(this, "Received from xml, content = " + bon);

                int idOrder = xmlHandler.getIdOrder();

                //processat
                processBonFiscal(bon, idBon, idOrder);
            } catch (Throwable e) {
                Logger.logError(this, e);
            }
        }
    }

    /**
     * Static, so it has no access to instance settings: every flag and text is passed in, and it
     * only returns the text without sending it.
     */
    public static String buildBonFiscalText(Vector sales, double total, Vector plati, TipPlata defaultPaymentType, Vector comments, String bonID, int orderId, boolean discountGlobal, boolean discountLaProdus, boolean forceTotal, boolean forceTotalAt2Decimals, String discountText, String adaosText) {
        boolean subtotal = false;

        //iteram printre vanzari
        String items = "";
        Iterator iter = sales.iterator();
        boolean aDouaZecimala = false;
        double totalFaraReducere = 0;
        double totalReducere = 0;
        while (iter.hasNext()) {
            String line = "S,1,______,_,__;";
            EcrSale newsaleentry = (EcrSale) iter.next();
            String pNou = newsaleentry.getProduct().toUpperCase();
            line += Utils.getStringMaxSize(22, pNou, null, false) + ";";
            double quantity = newsaleentry.getQuantity();
            double discount = 0;
            // With either discount mode the original unit price is printed. Only discountLaProdus
            // reads the per-line discount that triggers a C line after the sale.
            double price = discountGlobal || discountLaProdus ? newsaleentry.getPpuOriginal() : newsaleentry.getPpuDupaDiscount();
            discount = discountLaProdus ? newsaleentry.getDiscount() : 0;

            line += Utils.getString2DecimalsNoTrunc(price) + ";";
            line += Utils.getString3DecimalsNoTrunc(quantity) + ";";

            // Rezolvare asociere produse cu departament
            //In cazul in care se folosesc grupele si departamentele
            String dep = getDepartament(newsaleentry);
            line += dep + ";";

            // -- end formatare linie --
            line += getGrupa(newsaleentry) + ";";

            String codTva = newsaleentry.getCodTva();
            if (Validators.correctString(codTva)) {
                line += codTva + ";";
            }
            // end codtva;
            line += "0;0;";

            items += line + "\n";

            //ALERT! Suma pentru 2 zecimale
            double value = price * newsaleentry.getQuantity();

            // Example: original 10, reduced 8 and quantity 3 give valoareCurentFaraReducere 30 and
            // reducereCurenta 6.
            double valoareCurentFaraReducere = newsaleentry.getPpuOriginal() * newsaleentry.getQuantity();
            totalFaraReducere += valoareCurentFaraReducere;
            double reducereCurenta = (newsaleentry.getPpuOriginal() - newsaleentry.getPpuDupaDiscount()) * newsaleentry.getQuantity();
            totalReducere += reducereCurenta;

            double valueFaraZecimala = FloatUtils.roundDoubleUp(value, 1);
            if (value != valueFaraZecimala) {
                Logger.logWarning(Generic.class.getName(), "2 Zecimale !! " + line);
                aDouaZecimala = true;
            }

            // discount individual la produs
            if (discount != 0) {
                char command = '1';
                String text = discountText;
                if (reducereCurenta < 0) {
                    command = '0';
                    reducereCurenta = -reducereCurenta;
                    text = adaosText;
                }
                //un discount de 100% se trimite ca 99.99%
                double procent = reducereCurenta * 100 / valoareCurentFaraReducere;
                if (procent == 100) {
                    procent = 99.99;
                }
                items += "C,1,______,_,__;" + command + ";" + Utils.getString2DecimalsNoTrunc(procent) + ";;;;\n";

                //nume discount
                items += "P,1,______,_,__;" + text + ";;;;;\n";
            }
        }

        //se printeaza informatii suplimentare de pe bon
        if (comments.size() > 0) {
            String line = "P,1,______,_,__;";
            items += line;
        }
        for (int i = 0; i < comments.size(); i++) {
            String o = (String) comments.elementAt(i);
            // A comment that fails Validators.correctString becomes a single space, so it still
            // produces one chunk.
            if (!Validators.correctString(o)) {
                o = " ";
            }
            o = o.toUpperCase();

            //comentariul se imparte in bucati de cate 16 caractere
            List<String> lines = Utils.splitEqually(o, 16);
            for (String line : lines) {
                items += line + ";";
            }
        }

        if (comments.size() > 0) {
            //go line;          
            items += ";;;\n";
        }

        //totalul
        if (discountGlobal && totalReducere != 0) {
            // This is the same global block as per-product, but it also adds a P line with
            // discountText or adaosText, and a 100% total is sent as 99.99.
            items += "T,1,______,_,__;4;;;;;\n";
            //se aplica discount / adaos
            char command = '1';
            String text = discountText;
            if (totalReducere < 0) {
                command = '0';
                totalReducere = -totalReducere;
                text = adaosText;
            }
            // Example: original total 200 and total reduction 50 give 25.
            double procent = totalReducere * 100 / totalFaraReducere;
            if (procent == 100) {
                procent = 99.99;
            }

            items += "C,1,______,_,__;" + command + ";" + Utils.getString2DecimalsNoTrunc(procent) + ";;;;\n";
            //nume discount
            items += "P,1,______,_,__;" + text + ";;;;;\n";
        }

        //platile
        if (plati != null && plati.size() != 0) {

            double totalPlatit = 0;

            Iterator iterator = plati.iterator();
            while (iterator.hasNext()) {
                EcrPlata plata = (EcrPlata) iterator.next();

                //plata implicita acopera restul, fara suma explicita
                if (!plata.isDefault()) {
                    double platimAcum = plata.getSuma();
                    items += "T,1,______,_,__;" + plata.getEcrMapping() + ";" + Utils.getString2DecimalsNoTrunc(platimAcum) + ";;;;\n";
                    totalPlatit += platimAcum;
                } else {
                    // The default payment is written, without an amount, only while the total is
                    // not yet covered, and totalPlatit is then set to total. Example: total 100, a
                    // 60 card payment, then the default gives the card line with 60 and a default
                    // line with no amount. If earlier payments already cover the total, the
                    // default adds nothing.
                    if (totalPlatit < total) {
                        items += "T,1,______,_,__;" + plata.getEcrMapping() + ";;;;;\n";
                        totalPlatit = total;
                    }
                }
            }

            // Because a default payment sets totalPlatit to total, it alone never triggers this
            // line; only forceTotal or the two-decimal flag still can.
            if (forceTotal || totalPlatit < total || (aDouaZecimala && forceTotalAt2Decimals)) {
                items += "T,1,______,_,__;\n";
            }
        } else {
            items += "T,1,______,_,__;\n";
        }
        return items;
    }

    @Override
    public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata defaultPaymentType, Vector comments, String bonID, int orderId) {
        // The text is built outside the lock; only the hand-off to the driver is serialized.
        String items = buildBonFiscalText(sales, total, plati, defaultPaymentType, comments, bonID, orderId, discountGlobal, discountLaProdus, forceTotal, forceTotalAt2Decimals, discountText, adaosText);
        synchronized (syncLock) {
            processBonFiscal(items, bonID, orderId);
        }
        Logger.logDebugVerbose(this, "Content bon fiscal : " + items);
    }

    @Override
    public void printX() {
    }

    @Override
    public void printZ() {
    }

    @Override
    public void introduNumerar(double suma) {
        String codOp = "";
        String sumaNoua = "";
        if (suma > 0) {
            codOp = "0";
        } else if (suma < 0) {
            codOp = "1";
        } else {
            return;
        }
        suma = Math.abs(suma);
        sumaNoua = Utils.getString2DecimalsNoTrunc(suma);
        String s = "I,1,______,_,__;" + codOp + ";" + sumaNoua + ";;;;\n";

        synchronized (syncLock) {
            // Cash operations are identified by the local computer name plus "_L_numerar", with
            // order id -1.
            String idBon = Utils.getLocalComputerName() + "_L_" + "numerar";
            processBonFiscal(s, idBon, -1);
        }

        Logger.logDebugVerbose(this, "Content bon fiscal : " + s);
    }

    @Override
    public boolean numerarInputReady() {
        return true;
    }

    @Override
    public void finishInitialize() {
        super.finishInitialize();

        // Payment types are given to the XML handler before startECR creates and starts the
        // driver.
        xmlHandler.setPaymentTypes(paymentTypes);

        startECR();
    }

    public void modifyECRparametres(String portname, int speed) {
        // Both arguments are ignored; the method only logs.
        Logger.logVerbose(this, "modifyECRparametres() method does NOT modify ANYTHING, deprecated");
    }

    @Override
    public void forceTotal() {
        String items = "T,1,______,_,__;\n";

        synchronized (syncLock) {
            String idBon = Utils.getLocalComputerName() + "_L_" + "total";
            processBonFiscal(items, idBon, -1);
        }

        Logger.logDebugVerbose(this, "Content bon fiscal : " + items);
    }

    @Override
    public int getNoOfBonsToPrint() {
        // Reports 0 when no driver has been started yet.
        if (casa != null) {
            return casa.getNoOfBonsToPrint();
        }

        return 0;
    }

    @Override
    public void deleteNonPrintedBons() {
        // Runs only when inter is set. It deletes the pending receipts, flags the cancellation,
        // then restarts the driver after a 2-second pause. An interrupt during the pause is
        // logged, and the restart still happens.
        if (inter != null) {
            //stergerea bonurilor neprintate
            casa.deleteNonPrintedBons(inter);
            //se marcheaza anularea bonurilor
            casa.setAnulareBon(true);
            stopECR();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Logger.logException(this, e);
            }
            startECR();
        }
    }

    @Override
    public void deleteBonByIdentifier(String identifier) {
        // This and the following delegations call casa directly, so they need startECR, normally
        // through finishInitialize, to have run first.
        casa.deleteByIdentifier(identifier);
    }

    @Override
    public void clearFeedbackFile() {
        casa.clearFeedbackFile();
    }

    @Override
    public String getFeedbackByIdentifier(String identifier) {
        return casa.getFeedback(identifier);
    }

    @Override
    public void addListener(EcrFeedbackInterface listener) {
        // Listeners added here are copied into each new driver that startECR creates.
        casa.addListener(listener);
    }
}
