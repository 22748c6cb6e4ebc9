/*
 * Turns sales, payments, cash movements and XML receipts into line-based command text for a cash
 * register driver and hands each block to an MP55Impl instance. buildConfiguration reads the
 * settings, and finishInitialize then passes the payment table to the XML handler and starts the
 * driver. Each print method builds its text and then, under indexLock, reads a counter file, tags
 * the job with the computer name and that counter, submits it and writes the counter back.
 * startECR and deleteNonPrintedBons replace the driver instance with a new one.
 */
package ro.ixsanix.ecr.datecs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {
    private CasaDeMarkatXmlHandler xmlHandler;

    private MP55Impl mp55;

    private boolean forceTotal;
    private boolean forceTotalAt2Decimals;
    private boolean discountGlobal;
    private boolean errorNotifications;

    /**
     * Licence codes passed to every new driver in startECR; filled by buildConfiguration, which
     * adds a built-in code when no prefixed property supplies one.
     */
    private Vector licenceCodes = new Vector();

    private Hashtable paymentTypesTable;

    private int ecrId = 0;

    /**
     * Serialises the read, submit and increment sequence on the counter file so two jobs never get
     * the same "_L_" number.
     */
    private Object indexLock = new Object();

    private Vector portFilters = new Vector();

    @Override
    public void buildConfiguration(Properties paramProperties)
    {
        super.buildConfiguration(paramProperties);
        // Missing or unparseable boolean properties fall back to false through
        // Boolean.parseBoolean, except errorNotifications, which defaults to true.
        this.forceTotal = Boolean.parseBoolean(paramProperties.getProperty("forceTotal", "false"));
        this.forceTotalAt2Decimals = Boolean.parseBoolean(paramProperties.getProperty("forceTotalAt2Decimals", "false"));

        for (Enumeration localEnumeration = paramProperties.propertyNames(); localEnumeration.hasMoreElements(); )
        {
            String str;
            if ((str = (String)localEnumeration.nextElement()).startsWith("datecs.ecr.code."))
            {
                String lcode = paramProperties.getProperty(str);
                this.licenceCodes.add(lcode);
            }
        }
        if (this.licenceCodes.size() == 0)
        {
            this.licenceCodes.add("772274515e9e02e8f1aaf17f7b3aac5c56cd85");
        }

        String expcode = paramProperties.getProperty("ecrLicenceCode");

        // The extra code is added only when it is non-empty by Validators and differs from the
        // built-in code, so the default is not listed twice.
        if ((Validators.correctString(expcode)) && (!expcode.equals("772274515e9e02e8f1aaf17f7b3aac5c56cd85"))) {
            this.licenceCodes.add(expcode);
        }
        this.discountGlobal = Boolean.parseBoolean(paramProperties.getProperty("discountGlobal", "false"));

        this.errorNotifications = Boolean.parseBoolean(paramProperties.getProperty("errorNotifications", "true"));

        // Integer.parseInt throws NumberFormatException if ecrId is set to a non-numeric value,
        // aborting the rest of the configuration.
        this.ecrId = Integer.parseInt(paramProperties.getProperty("ecrId", "0"));

        this.paymentTypesTable = new Hashtable();
        String str = paramProperties.getProperty("paymentTypes", "Cash");
        Vector localVector2 = Utils.splitString(str, ',');

        // Keys are stored upper-cased, so "Cash,Card" gives CASH and CARD, each mapped to its
        // paymentType_Cash or paymentType_Card value or to an empty string; a repeated name
        // overwrites the earlier entry.
        for (int i = 0; i < localVector2.size(); i++)
        {
            String str1 = (String)localVector2.elementAt(i);
            String str2 = paramProperties.getProperty("paymentType_" + str1, "");
            String str3 = str1.toUpperCase();
            this.paymentTypesTable.put(str3, str2);
        }

        Logger.logInfo(this, "table = " + this.paymentTypesTable);

        // The comma-separated port patterns are passed to the driver through setFilters in
        // startECR.
        this.portFilters = Utils.splitString(paramProperties.getProperty("ecrPortFilters", "/dev/ttyS.,/dev/ttyUSB.,COM."), ',');
    }

    protected Hashtable getPaymentTypes()
    {
        return this.paymentTypesTable;
    }

    public Generic()
    {
        this.xmlHandler = new CasaDeMarkatXmlHandler();
    }

    @Override
    public void processBonFiscal(String paramString1, String paramString2, int paramInt)
    {
        // Only the content and order id reach the driver; the second argument is not used here,
        // and nothing is queued before startECR has created the driver.
        if (this.mp55 != null)
        {
            this.mp55.process(paramString1, paramInt);
        }
    }

    @Override
    public synchronized void stopECR()
    {
        Logger.logVerbose(this, "STOPING ECR DRIVER");
        this.mp55.stop();
    }

    @Override
    public synchronized void startECR()
    {
        Logger.logVerbose(this, "STARTING ECR DRIVER");

        // The previous driver is stopped first so two instances do not run at once; settings are
        // applied before start so the new driver starts with them.
        if (this.mp55 != null) this.mp55.stop();

        this.mp55 = new MP55Impl(this.licenceCodes, this.ecrId);
        this.mp55.setForceTotal(this.forceTotal);
        this.mp55.setFilters(this.portFilters);
        this.mp55.setErrorNotifications(this.errorNotifications);
        this.mp55.start();
    }

    @Override
    public void processXml(String paramString)
    {
        try
        {
            // The handler is reused between calls, so its buffer is cleared and the group limits
            // are refreshed before each import.
            this.xmlHandler.resetBuffer();
            this.xmlHandler.setMaxGrp(this.ecrMaxGrp);
            this.xmlHandler.setMinGrp(this.ecrMinGrp);

            Utils.importXml(this.xmlHandler, paramString);

            String str1 = this.xmlHandler.getBuffer().toUpperCase();

            String str2 = this.xmlHandler.getIdBon();
            Logger.logDebug(this, "Received from xml bon:" + str2);
            Logger.logDebugVerbose(this, "Received from xml, content = " + str1);

            processBonFiscal(str1, str2, this.xmlHandler.getIdOrder());
        }
        catch (Throwable localThrowable)
        {
            Logger.logError(this, localThrowable);
        }
    }

    public void printBonFiscal(Vector paramVector1, float paramFloat, Vector paramVector2, TipPlata paramTipPlata, Vector extraLines, String intervalSchimb, int idOrder)
    {
        String str1 = "";
        Iterator localIterator = paramVector1.iterator();
        boolean flag1 = false;

        float originalValueBon = 0;
        float totalDiscountValue = 0;

        while (localIterator.hasNext())
        {
            // Each sale becomes one line: header, name cut to 22 characters, unit price, quantity
            // with three decimals, department, group, VAT code when present, then "0;0;". A sale
            // of 2 units at 3.5 yields a value of 7.0 for the check below.
            String str2 = "S,1,______,_,__;";

            EcrSale localEcrSale = (EcrSale)localIterator.next();

            String str3 = localEcrSale.getProduct().toUpperCase();

            str2 = str2 + Utils.getStringMaxSize(22, str3, null, false) + ";";

            float quantity = localEcrSale.getQuantity();
            // With a global discount the lines carry original prices and a single percentage
            // adjustment is added after the items; otherwise each line already carries its
            // discounted price.
            float ppu = discountGlobal ? localEcrSale.getPpuOriginal() : localEcrSale.getPpuDupaDiscount();

            str2 = str2 + Utils.getString2DecimalsNoTrunc(ppu) + ";";

            str2 = str2 + Utils.getString3DecimalsNoTrunc(quantity) + ";";
            String str4 = getDepartament(localEcrSale);

            str2 = str2 + str4 + ";";
            String str5 = getGrupa(localEcrSale);
            str2 = str2 + str5 + ";";

            String str8;
            if (Validators.correctString(str8 = localEcrSale.getCodTva()))
            {
                str2 = str2 + str8 + ";";
            }
            str2 = str2 + "0;0;";
            str1 = str1 + str2 + "\n";

            float valoare = ppu * localEcrSale.getQuantity();

            // Both totals are always accumulated but are used only when discountGlobal is set.
            originalValueBon += localEcrSale.getPpuOriginal() * localEcrSale.getQuantity();
            totalDiscountValue += (localEcrSale.getPpuOriginal() - localEcrSale.getPpuDupaDiscount()) * localEcrSale.getQuantity();

            // Marks the receipt when a line value changes under FloatUtils.roundFloat with 1; the
            // flag can force a total line when forceTotalAt2Decimals is set.
            if (valoare != FloatUtils.roundFloat(valoare, 1))
            {
                Logger.logWarning(this, "2 Zecimale !! " + str2);
                flag1 = true;
            }
        }

        // All extra lines go into one "P" record, each followed by ";", and the record is closed
        // with ";;;\n".
        if (extraLines.size() > 0)
        {
            str1 = str1 + "P,1,______,_,__;";
        }

        for (int i = 0; i < extraLines.size(); i++)
        {
            String line = (String)extraLines.elementAt(i);
            line = line.toUpperCase();
            str1 = str1 + line + ";";
        }

        if (extraLines.size() > 0)
        {
            str1 = str1 + ";;;\n";
        }

        if (discountGlobal && totalDiscountValue != 0)
        {
            str1 = str1 + "T,1,______,_,__;4;;;;;\n";
            int type = 49; // discount
            if (totalDiscountValue < 0) {
                type = 48; // surcharge
                totalDiscountValue = -totalDiscountValue;
            }
            // The adjustment is a percentage of the original total: an original of 50 with 5 of
            // discount gives 5 * 100 / 50 = 10. (char) 49 writes the character '1' and (char) 48
            // writes '0'.
            str1 = str1 + "C,1,______,_,__;" + (char) type + ";" + Utils.getString2DecimalsNoTrunc(totalDiscountValue * 100 / originalValueBon) + ";;;;\n";
        }

        if ((paramVector2 != null) && (paramVector2.size() != 0))
        {
            float f2 = 0.0F;
            Iterator localIterator1 = paramVector2.iterator();

            while (localIterator1.hasNext())
            {
                // One "T" line is written per payment, with its register mapping and amount, and
                // the amounts are summed in f2.
                String localObject = "T,1,______,_,__;";

                EcrPlata localEcrPlata = (EcrPlata)localIterator1.next();
                String str6 = localEcrPlata.getEcrMapping();
                localObject = localObject + str6 + ";";

                float f1 = localEcrPlata.getSuma();
                localObject = localObject + Utils.getString2DecimalsNoTrunc(f1) + ";;;;\n";

                str1 = str1 + localObject;
                f2 += localEcrPlata.getSuma();
            }

            // A bare total line is added when forced, when payments fall short (30 paid against
            // 45.5), or when a flagged line meets forceTotalAt2Decimals; with no payments the else
            // branch always adds one.
            if ((forceTotal) || (f2 < paramFloat) || ((flag1) && (forceTotalAt2Decimals)))
            {
                str1 = str1 + "T,1,______,_,__;\n";
            }
        }
        else
        {
            str1 = str1 + "T,1,______,_,__;\n";
        }

        synchronized (this.indexLock) {
            int i = readIndex();
            // On the first run the counter file is absent, so readIndex gives 1, the job is
            // "<computer>_L_1" and 2 is stored for the next job.
            String localObject = Utils.getLocalComputerName() + "_L_" + i;
            processBonFiscal(str1, localObject, idOrder);
            writeIndex(i + 1);
            Logger.logDebug(this, "Tiparim bon fiscal: " + localObject);
        }

        Logger.logDebugVerbose(this, "Content bon fiscal : " + str1);
    }

    @Override
    public void printX()
    {
    }

    @Override
    public void printZ()
    {
    }

    @Override
    public void introduNumerar(float paramFloat)
    {
        Object localObject1 = null;
        Object localObject2 = null;

        // The sign picks the flag: 25.5 sends "0" and -25.5 sends "1", both with the amount 25.5;
        // zero sends nothing.
        if (paramFloat > 0.0F)
            localObject1 = "0";
        else if (paramFloat < 0.0F)
        {
            localObject1 = "1";
        }
        else
        {
            return;
        }

        float f = Math.abs(paramFloat);

        String str1 = Utils.getString2DecimalsNoTrunc(f);

        String str2 = "I,1,______,_,__;" + (String)localObject1 + ";" + str1 + ";;;;\n";

        synchronized (this.indexLock)
        {
            int i = readIndex();
            String localObject3 = Utils.getLocalComputerName() + "_L_" + i;
            // Cash movements have no order, so -1 is passed as the order id, as forceTotal also
            // does.
            processBonFiscal(str2, localObject3, -1);
            writeIndex(i + 1);
            Logger.logDebug(this, "Tiparim bon fiscal: " + localObject3);
        }

        Logger.logDebugVerbose(this, "Content bon fiscal : " + str2);
    }

    @Override
    public boolean numerarInputReady()
    {
        return true;
    }

    @Override
    public void finishInitialize()
    {
        super.finishInitialize();
        // Must come after buildConfiguration has filled the table and before startECR, so XML
        // receipts can resolve payment types.
        this.xmlHandler.setPaymentTypes(getPaymentTypes());
        startECR();
    }

    public void modifyECRparametres(String param, int what)
    {
        Logger.logVerbose(this, "modifyECRparametres() method does NOT modify ANYTHING, deprecated");
    }

    public void forceTotal()
    {
        // Sends a bare total line as a job of its own, numbered from the same counter.
        String str1 = "T,1,______,_,__;\n";
        synchronized (this.indexLock)
        {
            int i = readIndex();
            String str2 = Utils.getLocalComputerName() + "_L_" + i;
            processBonFiscal(str1, str2, -1);
            writeIndex(i + 1);
            Logger.logDebug(this, "Tiparim bon fiscal: " + str2);
        }
        Logger.logDebugVerbose(this, "Content bon fiscal : " + str1);
    }

    private synchronized int readIndex()
    {
        try
        {
            // The counter file is resolved against the working directory, so runs from different
            // directories keep separate counters.
            File localFile = new File("datecs_index.ser");
            System.out.println("FullPath for datecs_index.ser" + localFile.getAbsolutePath());
            FileInputStream localFileInputStream = new FileInputStream(localFile.getAbsolutePath());
            ObjectInputStream localObjectInputStream = new ObjectInputStream(localFileInputStream);
            Integer localInteger = (Integer)localObjectInputStream.readObject();
            localObjectInputStream.close();
            localFileInputStream.close();
            return localInteger.intValue();
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
        }
        catch (IOException localIOException)
        {
            Logger.logException(this, localIOException);
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
            Logger.logException(this, localClassNotFoundException);
        }

        // A missing file returns 1 silently; read or class errors are logged and also return 1,
        // restarting the numbering.
        return 1;
    }

    private synchronized void writeIndex(int paramInt)
    {
        try
        {
            File localFile = new File("datecs_index.ser");
            System.out.println("FullPath for datecs_index.ser" + localFile.getAbsolutePath());
            // The file is overwritten each time with a single serialised Integer, which readIndex
            // reads back.
            FileOutputStream localFileOutputStream = new FileOutputStream(localFile.getAbsolutePath());
            ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
            localObjectOutputStream.writeObject(new Integer(paramInt));
            localObjectOutputStream.flush();
            localObjectOutputStream.close();
            localFileOutputStream.close();
        }
        catch (IOException localIOException)
        {
            Logger.logException(this, localIOException);
        }
    }

    @Override
    public int getNoOfBonsToPrint()
    {
        // Reports 0 until startECR has created a driver.
        if (this.mp55 != null) {
            return this.mp55.getNoOfBonsToPrint();
        }
        return 0;
    }

    @Override
    public void deleteNonPrintedBons()
    {
        if (this.inter != null)
        {
            // Pending jobs are dropped via the inherited inter object, the cancel flag is set on
            // the old driver, and the driver is restarted after a two-second pause.
            this.mp55.deleteNonPrintedBons(this.inter);
            this.mp55.setAnulareBon(true);
            stopECR();

            try
            {
                Thread.sleep(2000L);
            }
            catch (InterruptedException localInterruptedException)
            {
                // An interrupted pause is only logged; the restart still runs.
                Logger.logException(this, localInterruptedException);
            }

            startECR();
        }
    }
}
