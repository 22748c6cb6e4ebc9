/*
 * Drives a fiscal cash register through a connection object in casa, a Dp25SerialImpl or, when the
 * port starts with "tcp", a Dp25TcpImpl, turning sales into lists of driver Command objects that
 * the connection queues as receipts. buildConfiguration must run first: it reads port, speed,
 * discount modes and license codes and installs the notification callback that startECR later
 * hands to the connection. finishInitialize calls startECR, and every method that dereferences
 * casa relies on that having happened. Receipts arrive either as EcrSale and EcrPlata vectors
 * through printBonFiscal or as a line-based text file through processBonFiscal, which may validate
 * the file, parses it with parseNativeFile and queues the main receipt plus any report or
 * cash-movement receipts. Finished receipts are reported to every listener in feedbackListeners
 * through the notification callback.
 */
package ro.ixsanix.ecr.datecsgen3;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.BonValidatorResponseInterface;
import ro.ixsanix.ecr.EcrFeedbackInterface;
import ro.ixsanix.ecr.EcrLicenseVerifier;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.ecr.EcrSerialNumberReadInterface;
import ro.ixsanix.ecr.EcrType;
import ro.ixsanix.ecr.datecs.nativeImpl.BonValidator;
import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.prinezo.drivers.datecs.gen3.noarch.Bon;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost.ReadingDate;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others.SeparatorLine;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.ClosingFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.OpenFiscalReceipt;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.PrintFreeFiscalText;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Sale;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Subtotal;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.request.sales.Total;

public class Generic extends AbstractCashRegister
{
    /**
     * The active connection; null until startECR runs and replaced on each restart, which is why
     * the callback setter checks it for null.
     */
    private Dp25SerialImpl casa;
    /**
     * discountGlobal and discountLaProdus choose which unit price and discount printBonFiscal
     * sends; buildConfiguration clears discountGlobal whenever discountLaProdus is true, so both
     * are never set together.
     */
    protected boolean discountGlobal;
    /**
     * When false, error dialogs are suppressed and confirmation questions are answered with true
     * without asking the user.
     */
    protected boolean errorNotifications;
    protected boolean discountLaProdus;
    /**
     * Codes collected from configuration and addLicenseCode; the license verifier receives this
     * list when the connection reports the fiscal series number.
     */
    private Vector<String> ecrLicenseCode = new Vector<>();
    private int ecrId=0;
    /**
     * Port name prefixes from ecrPortFilters with every "/dev/" removed, so the default yields
     * "ttyS.", "ttyUSB." and "COM.".
     */
    private Vector<String> portFilters = new Vector<>();
    private String ecrPort = "";
    /**
     * Line speed passed only to the serial connection; the TCP constructor does not take it.
     */
    private int speed=38400;
    private UserNotifiyInterface userNotifiyInterface;
    protected Vector<EcrFeedbackInterface> feedbackListeners = new Vector<>();

    @Override
    public void buildConfiguration(Properties conf)
    {
        super.buildConfiguration(conf);
        // ecrPort must be present, because startECR calls startsWith on it and a missing property
        // leaves it null.
        ecrPort = conf.getProperty("ecrPort");

        // Every property whose name starts with "datecs.ecr.code." contributes its value; the
        // order follows the Properties enumeration, which is not sorted.
        Enumeration list = conf.propertyNames();
        while(list.hasMoreElements())
        {
            String nume = (String) list.nextElement();
            if (nume.startsWith("datecs.ecr.code."))
            {
                String value = conf.getProperty(nume);
                ecrLicenseCode.add(value);
            }
        }

        // The single ecrLicenceCode property is added after those, and only when
        // Validators.correctString accepts it.
        String licenceCode = conf.getProperty("ecrLicenceCode");
        if (Validators.correctString(licenceCode))
        {
            ecrLicenseCode.add(licenceCode);
        }

        // A fixed code is appended last, so the list is never empty once configuration has run.
        ecrLicenseCode.add("ECR_LICENSE_CODE_PLACEHOLDER");

        discountGlobal = Boolean.parseBoolean(conf.getProperty("discountGlobal", "false"));
        discountLaProdus = Boolean.parseBoolean(conf.getProperty("discountLaProdus", "false"));
        errorNotifications = Boolean.parseBoolean(conf.getProperty("errorNotifications", "true"));

        // Integer.parseInt throws NumberFormatException on a non-numeric ecrId or ecrSpeed, which
        // ends configuration before the notification callback below is installed.
        ecrId = Integer.parseInt(conf.getProperty("ecrId", "0"));
        speed = Integer.parseInt(conf.getProperty("ecrSpeed", "38400"));

        String prop = conf.getProperty("ecrPortFilters", "/dev/ttyS.,/dev/ttyUSB.,COM.");

        // Example: the default "/dev/ttyS.,/dev/ttyUSB.,COM." becomes "ttyS.,ttyUSB.,COM." and is
        // split on commas into three filters.
        prop=prop.replace("/dev/", "");
        portFilters = Utils.splitString(prop, ',');

        // Per-product discount takes precedence, so a configuration that enables both ends up with
        // only discountLaProdus.
        if (discountLaProdus)
        {
            discountGlobal=false;
        }
        System.out.println("Filters: "+portFilters+" ecrId : " + ecrId);

        // The callback is stored here and also forwarded to casa if a connection already exists;
        // startECR passes the stored one to each new connection.
        setUserNotifiyInterface(new UserNotifiyInterface() {
            @Override
            public void showTextToUserAndWait(String text)
            {
                if (errorNotifications)
                {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, text, LangRoAll.atentie);
                }
            }

            @Override
            public boolean askTextToUserAndWait(String text) {
                if (errorNotifications)
                {
                    // With notifications on, the user's answer is returned; with them off the
                    // question is treated as confirmed.
                    return DialogUtils.confirmDialog(GuiUtils.currentFrame, text, LangRoAll.confirmare);
                }
                return true;
            }

            @Override
            public void bonFinished(int nrBon, int nrZ, int idOrder, String orderIdentifier, int idCasa, boolean lastBon) {
                for (EcrFeedbackInterface feedbackListener : feedbackListeners)
                {
                    feedbackListener.bonFinished(idOrder, nrBon, nrZ, idCasa, MP55Impl.CASA_EXPLAIN_MESSAGES.BON_SELLED_NORMALLY, orderIdentifier, lastBon);
                }
            }
        });
    }

    /**
     * Saves the callback for future connections and hands it to the current one only if casa is
     * already created.
     */
    public void setUserNotifiyInterface(UserNotifiyInterface userNotifiyInterface) {
        this.userNotifiyInterface = userNotifiyInterface;
        if (casa!=null) casa.setUserNotifiyInterface(userNotifiyInterface);
    }

    @Override
    public void setEcrSerialNumberReadInterface(EcrSerialNumberReadInterface ecrSerialNumberInterface) {
        // Requires startECR to have run, because casa is dereferenced without a null check.
        casa.setSerialNumberInterface(ecrSerialNumberInterface);
    }

    @Override
    public boolean ecrConnectedAtStartup() {
        return false;
    }

    @Override
    public synchronized void stopECR()
    {
        Logger.logVerbose(this, "STOPING ECR DRIVER");
        casa.stopRunning();
    }

    @Deprecated
    private Bon createBon(Vector saleVector, Vector paymentVector, Vector textVector, int userCode, Command subtotal, String key)
    {
        Bon bon = new Bon(key, "Comanda");
        Command openfiscal = new OpenFiscalReceipt(userCode, String.valueOf(userCode), 1, false);
        Command getDate = new ReadingDate();
        Command separatorLine = new SeparatorLine('1');
        Command closeFiscal = new ClosingFiscalReceipt();

        bon.addCommand(openfiscal);
        bon.addCommand(getDate);
        bon.addCommandVector(saleVector);
        bon.addCommand(separatorLine);
        if(subtotal != null)
        {
            bon.addCommand(subtotal);
        }
        bon.addCommand(separatorLine);
        bon.addCommandVector(paymentVector);
        bon.addCommandVector(textVector);
        bon.addCommand(closeFiscal);
        return bon;
    }

    @Override
    public synchronized void startECR()
    {
        Logger.logVerbose(this, "STARTING ECR DRIVER");
        if (casa != null)
        {
            casa.stopRunning();
        }
        // A port string beginning with "tcp" selects the network implementation; anything else is
        // opened as a serial port at speed.
        if (ecrPort.startsWith("tcp"))
        {
            casa = new Dp25TcpImpl(ecrPort, userNotifiyInterface);
        } else {
            casa = new Dp25SerialImpl(ecrPort, speed, userNotifiyInterface);
        }
        // When the connection reads the fiscal series number, the verifier gets it together with
        // ecrLicenseCode as that field stands at callback time, so codes added earlier through
        // addLicenseCode are included.
        casa.setSerialNumberInterface(new EcrSerialNumberReadInterface()
        {
            @Override
            public void licenseBySerieFiscala(String serieFiscala)
            {
                EcrLicenseVerifier.getInstance().setSerieFiscalaCasaAndLicenseOldSchool(serieFiscala, ecrLicenseCode);
            }
        });
    }

    @Override
    public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault, Vector comments, String orderIdentifier, int idOrder)
    {
        int oprartorCode = 1;
        String operatorPassword = "1";
        int nrPointOfSale = 1;
        boolean printInvoice = false;

        Vector<Sale> saleVector = new Vector<Sale>();
        Vector<Total> paymentVector = new Vector<Total>();
        Vector<PrintFreeFiscalText> commentsVector = new Vector<PrintFreeFiscalText>();

        Iterator iter = sales.iterator();
        double totalValoare=0;
        double totalFaraReducere = 0;
        double totalReducere = 0;
        while(iter.hasNext())
        {
            EcrSale newsaleentry = (EcrSale) iter.next();
            String pNou = newsaleentry.getProduct().toUpperCase();
            String productLine1 = Utils.getStringMaxSize(30, pNou, null,false);
            double quantity = newsaleentry.getQuantity();
            // With neither discount mode the already discounted unit price is printed; with either
            // mode the original price is printed and the discount is shown separately or applied
            // elsewhere.
            double price = !discountGlobal && !discountLaProdus ? newsaleentry.getPpuDupaDiscount():newsaleentry.getPpuOriginal();
            double discount = discountLaProdus ? newsaleentry.getDiscount():0;
            // Only the first character of the VAT code is used, uppercased; an empty code makes
            // charAt throw.
            Character codTva = newsaleentry.getCodTva().toUpperCase().charAt(0);


            // This local holds the line discount amount, negative and rounded to two decimals: a
            // unit discount of 1.5 on quantity 2 gives -3.00.
            double discountLaProdus = FloatUtils.roundDoubleUp(-discount*quantity,2);

            //verific sa nu am cantitate negativa
            if (quantity >= 0)
            {
                // A non-negative quantity keeps price and discount as they are, for example price
                // 10, quantity 2 and discount -3.00.
                Sale saleLine = new Sale(productLine1, null, codTva, price, quantity, discountLaProdus);
                saleVector.add(saleLine);
            } else {
                // For a negative quantity the sign moves to the price and the discount is dropped:
                // price 5 with quantity -2 is sent as price -5 with quantity 2.
                Sale saleLine = new Sale(productLine1, null, codTva, -price, -quantity, 0.0);
                saleVector.add(saleLine);
            }

            double valoareCurentFaraReducere = newsaleentry.getPpuOriginal() * (newsaleentry.getQuantity());
            double reducereCurenta = (newsaleentry.getPpuOriginal()- newsaleentry.getPpuDupaDiscount()) * (newsaleentry.getQuantity());
            totalFaraReducere+=valoareCurentFaraReducere;
            totalReducere+=reducereCurenta;

            // totalValoare adds the rounded line value and the negative discount, so price 10,
            // quantity 2 and discount -3.00 contribute 17.00; it is later compared with the amount
            // paid.
            totalValoare+= FloatUtils.roundDoubleUp(price*quantity,2);
            totalValoare+=discountLaProdus;
        }

        //Comanda in scop de informare :)
        if (comments.size() > 0)
        {
            // A blank text line frames the comment block before and after, and only when there is
            // at least one comment.
            commentsVector.add(new PrintFreeFiscalText(" "));
        }

        for(int i = 0; i < comments.size(); i++)
        {
            // Each comment that Validators.correctString rejects becomes a single space; the text
            // is uppercased and cut by Utils.splitEqually into pieces of size 22, each printed as
            // its own free-text line.
            String o = (String) comments.elementAt(i);
            if (!Validators.correctString(o)) o=" ";
            o=o.toUpperCase();
            List<String> lines = Utils.splitEqually(o, 22);
            for(String line : lines)
            {
                PrintFreeFiscalText fText = new PrintFreeFiscalText(line);
                commentsVector.add(fText);
            }
        }
        if (comments.size() > 0)
        {
            commentsVector.add(new PrintFreeFiscalText(" "));
        }

        double totalPlatit=0;
        // A null or empty payment vector adds no Total; payments flagged as default are skipped
        // and each other becomes a Total using the first character of its ECR mapping.
        if (plati != null && plati.size() != 0)
        {
            iter = plati.iterator();
            while(iter.hasNext())
            {
                EcrPlata plata = (EcrPlata) iter.next();
                if (plata.isDefault()) continue;
                double platimAcum = plata.getSuma();
                paymentVector.add(new Total(plata.getTipPlata(), null, plata.getEcrMapping().toUpperCase().charAt(0), platimAcum));
                totalPlatit+=platimAcum;
            }
        }

        // Commands are ordered as sales, then payments, then comment text, then the optional
        // forced total.
        Vector<Command> items = new Vector<Command>();
        items.addAll(saleVector);
        items.addAll(paymentVector);
        items.addAll(commentsVector);
        // When the value left unpaid is positive, for example 17.00 owed against 10.00 paid, a
        // Total with code (char)80 and no amount is appended after everything else.
        if (Utils.isValueGreaterThanZero(totalValoare-totalPlatit))
        {
            Logger.logWarning(this, "FORCING TOTAL : TotalValoare = "+ totalValoare +" totalPlatit = "+totalPlatit);
            Command totalCommand = new Total(null, null, (char)80, null);
            items.add(totalCommand);
        }

        // Requires a running connection; casa is used without a null check.
        casa.addBon(items, orderIdentifier);
    }

    @Override
    public void printX()
    {
        // Each report is prepared by the connection and handed to printAuxiliaryBon, not queued
        // with the sale receipts through addBon.
        casa.printAuxiliaryBon(casa.prepareRaportX());
    }

    @Override
    public void printZ()
    {
        casa.printAuxiliaryBon(casa.prepareRaportZ());
    }

    @Override
    public void introduNumerar(double suma)
    {
        // The amount is passed with its sign unchanged; processBonFiscal negates it itself for
        // cash-out records.
        casa.printAuxiliaryBon(casa.prepareDebitingCrediting(suma));
    }

    @Override
    public boolean numerarInputReady()
    {
        return true;
    }

    @Override
    public void finishInitialize()
    {
        // The superclass finishes first, then startECR creates the connection that the other
        // methods depend on.
        super.finishInitialize();
        startECR();
    }

    @Override
    public void forceTotal()
    {
    }

    @Override
    public int getNoOfBonsToPrint()
    {
        return casa.getUnprintedBons();
    }

    @Override
    public void deleteNonPrintedBons()
    {
        // Does its work by restarting the connection, and only when inter is non-null: stop, wait
        // two seconds, start again; an interrupted sleep is logged and the restart still happens.
        if (inter != null)
        {
            stopECR();
            try {Thread.sleep(2000);} catch (InterruptedException e)
            {
                Logger.logException(this,e);
            }
            startECR();
        }
    }

    @Override
    public void deleteBonByIdentifier(String identifier)
    {
    }

    @Override
    public void clearFeedbackFile()
    {
        // Both feedback methods delegate to the connection and need startECR to have run.
        casa.clearFeedbackFile();
    }

    @Override
    public String getFeedbackByIdentifier(String identifier)
    {
         return casa.getFeedback(identifier);
    }

        private void parseNativeFile(String fileContent, Vector<Command> items, Vector<Bon> auxiliaryBons)
        {
            // CRLF, lone CR and LF are all turned into "\n" through a temporary "&&&" marker, so
            // any literal "&&&" in the file also becomes a line break.
            String text1 = fileContent.replaceAll("\\r\\n|\\r|\\n", "&&&");
            String text = text1.replaceAll("&&&", "\n");
            Sale lastSale = null;

            // The first 16 characters of every record line are skipped; only the text after them
            // is split into fields.
            int startOfData = 16;
            // stl becomes true at the first T record of type 4; until then C records change the
            // last sale, afterwards they become Subtotal commands.
            boolean stl=false;

            boolean lastCommandIsSale=false;
            boolean totalStarted=false;
            Vector<String> list = Utils.splitString(text, '\n');

            for(String line : list)
            {
                // Free-text P lines are added only when printCodFiscalEnabled is licensed; in
                // every other branch acceptCommand ends false and the line is dropped.
                if (line.startsWith("P"))
                {
                    String payload = line.substring(startOfData);
                    Vector<String> tokens = Utils.splitString(payload, ';');
                    String text2 = tokens.get(0);

                    boolean acceptCommand = false;

                    //daca e licentiat nu filtram nimic
                    if (EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.printCodFiscalEnabled))
                    {
                        acceptCommand = true;
                    } else if (lastCommandIsSale)
                    {
                        //linie dupa o vanzare: caut secvente numerice lungi
                        Vector<String> elements = Utils.splitString(text2, ' ');
                        Iterator iterator = elements.iterator();

                        while(iterator.hasNext())
                        {
                            String element = (String) iterator.next();
                            element=element.replaceAll("[^\\d.]", "");
                            if (element.length()>5)
                            {
                                //posibil cod fiscal
                                break;
                            }
                        }
                        acceptCommand = false;
                    } else {
                        acceptCommand = false;
                    }
                    if (acceptCommand)
                    {
                        items.add(new PrintFreeFiscalText(text2));
                    }
                    lastCommandIsSale=false;
                }
                else
                if (line.startsWith("S"))
                {
                    lastCommandIsSale=true;
                    // S fields: 0 is the product, with a second line after '|', 1 the price, 2 the
                    // quantity and 5 the VAT number; fewer than six fields makes get throw.
                    String payload = line.substring(startOfData);
                    Vector<String> tokens = Utils.splitString(payload, ';');

                    Double price = Utils.parseDouble(tokens.get(1));
                    price = FloatUtils.roundDouble(price, 2);
                    Double qty = Utils.parseDouble(tokens.get(2));
                    qty = FloatUtils.roundDouble(qty, 2);
                    Integer tva = Integer.parseInt(tokens.get(5));
                    String product = tokens.get(0);
                    String line1 = null;
                    String line2 = null;

                    Vector<String> productLines = Utils.splitString(product, '|');

                    if (productLines.size() > 0)
                    {
                        line1 = productLines.get(0);
                        if (productLines.size() > 1)
                        {
                            line2 = productLines.get(1);
                        }
                    }

                    // The VAT number maps to a letter, 1 giving 'A' and 2 giving 'B', and the sale
                    // is remembered so that a following C record can change it.
                    lastSale = new Sale(line1, line2, (char) (65 + tva - 1), price, qty, null, null);
                    items.add(lastSale);
                }
                else
                if (line.startsWith("C"))
                {
                    lastCommandIsSale=false;
                    // C fields: 0 is the type and 1 the value; type "1" negates it, so "1;10"
                    // yields -10, applied to lastSale before a subtotal and as a Subtotal command
                    // after one, and ignored if no sale has been seen yet.
                    String payload = line.substring(startOfData);
                    Vector<String> tokens = Utils.splitString(payload, ';');

                    Double value = FloatUtils.roundDouble(Utils.parseDouble(tokens.get(1)), 2);
                    String type = tokens.get(0);

                    if (type.equals("1"))
                    {
                        value = -value;
                    }

                    if (!stl)
                    {
                        //aplica reducere la ultimul sale
                        if (lastSale != null) lastSale.setReducerePercent(value);
                    } else {
                        Subtotal subtotal = new Subtotal(true, true, value, 0);
                        items.add(subtotal);
                    }

                }
                else
                if (line.startsWith("T"))
                {
                    lastCommandIsSale=false;

                    // Before the first T record only, a pending CUI from EcrLogic is printed as
                    // free text and then cleared, so it lands just before the payments and is not
                    // reused on the next receipt.
                    if (!totalStarted)
                    {
                        String bonCui = EcrLogic.getInstance().getNextBonCUI();
                        if (Validators.correctString(bonCui))
                        {
                            items.add(new PrintFreeFiscalText(bonCui));
                            EcrLogic.getInstance().setNextBonCUI(null);
                        }
                    }

                    totalStarted=true;
                    String payload = line.substring(startOfData);

                    Vector<String> tokens = Utils.splitStringKeepStructure(payload, ';', '_');
                    if (tokens.size() > 0)
                    {
                        Integer type = Integer.parseInt(tokens.get(0));
                        boolean subtotalNow = false;
                        // Payment types with no case below, such as 7, keep this default code.
                        char code = (char)80;
                        switch (type)
                        {
                            case 1:
                                code = 'N';
                                break;
                            case 2:
                                code = 'C';
                                break;
                            case 3:
                                code = 'D';
                                break;
                            case 4:
                                //subtotal: reducerile urmatoare se aplica pe subtotal
                                subtotalNow=true;
                                stl=true;
                                break;
                            case 5:
                                code = 'I';
                                break;
                            case 6:
                                code = 'J';
                                break;
                            case 8:
                                Bon duplicat = casa.prepareDuplicat();
                                auxiliaryBons.add(duplicat);
                                return;
                        }

                        if (!subtotalNow)
                        {
                            Double suma = null;

                            // The amount is used only when field 1 exists, contains no '_' and
                            // passes correctDouble; otherwise the Total has a null amount.
                            if (tokens.size() > 1)
                            {
                                String sumaS = tokens.get(1);
                                if (!sumaS.contains("_"))
                                {
                                    //sa fiu sigur ca-i valid

                                    if (Validators.correctDouble(sumaS))
                                    {
                                        double toRound = Utils.parseDouble(sumaS);
                                        suma = FloatUtils.roundDoubleUp(toRound, 2);
                                    }
                                }
                            }

                            Total t = new Total(null, null, code, suma);
                            items.add(t);
                        }
                    }
                } else
                if (line.startsWith("I"))
                {
                    lastCommandIsSale=false;
                    String payload = line.substring(startOfData);
                    Vector<String> tokens = Utils.splitStringKeepStructure(payload, ';', '_');
                    if (tokens.size() >= 2)
                    {
                        String typeToken = tokens.get(0);
                        String amountToken = tokens.get(1);
                        if (Validators.correctInteger(typeToken) && Validators.correctDouble(amountToken))
                        {
                            Double amount = Utils.parseDouble(amountToken);
                            Integer type = Integer.parseInt(typeToken);

                            if (type.intValue() == 1)
                            {
                                amount=-amount;
                            }

                            Bon creditDebit = casa.prepareDebitingCrediting(amount);
                            auxiliaryBons.add(creditDebit);
                        }
                    }
                } else if (line.startsWith("X"))
                {
                    // X, Z and D records each add a prepared report or duplicate to auxiliaryBons,
                    // in file order.
                    lastCommandIsSale=false;
                    Bon bonX = casa.prepareRaportX();
                    auxiliaryBons.add(bonX);
                } else if (line.startsWith("Z"))
                {
                    lastCommandIsSale=false;
                    Bon bonZ = casa.prepareRaportZ();
                    auxiliaryBons.add(bonZ);
                } else if (line.startsWith("D"))
                {
                    lastCommandIsSale=false;
                    Bon duplicat = casa.prepareDuplicat();
                    auxiliaryBons.add(duplicat);
                }
            }
        }

    @Override
    public void processBonFiscal(String items, String bonId, int idOrder, EcrType ecrType, String serieFiscala, BonValidatorResponseInterface responseInterface)
    {
        if (!EcrLogic.getInstance().checkBonLimitForTodayAndIncreaseUsage()) return;

        System.out.println("Received bonId \""+bonId+"\" items \"" + items+"\" ecrType : "+ecrType+" serieFiscala : "+serieFiscala);
        boolean bonHasErrors=false;
        if ((ecrType != null) && (serieFiscala != null) && (responseInterface != null))
        {
            BonValidator bv = new BonValidator();

            boolean canCorrect = false;
            //permit corectare bonuri daca are licenta de corectare
            if (EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.correctBonEnabled))
            {
                canCorrect = true;
            }

            Vector<Map<BonValidator.ERROR_FUNCTION, BonValidator.ERROR_TYPE>> generalErrors = new Vector();

            // Correction is requested only when correctBonEnabled is licensed; general errors are
            // collected into generalErrors by the same call.
            Map<Integer, Vector<Map<BonValidator.ERROR_FUNCTION, BonValidator.ERROR_TYPE>> > errors = bv.checkForErrors(items, ecrType, null, canCorrect, 2, 3, generalErrors);
            System.out.println(errors);

            responseInterface.processErrors(errors, items, serieFiscala, bonId, generalErrors);

            // Scanning stops at the first line holding an ERROR, since one is enough to mark the
            // receipt.
            for(Integer line : errors.keySet())
            {
                //daca am deja o eroare n-are sens sa mai parcurg restul
                if (bonHasErrors) break;

                Vector<Map<BonValidator.ERROR_FUNCTION, BonValidator.ERROR_TYPE>> errorsForLine = errors.get(line);

                for(Map<BonValidator.ERROR_FUNCTION, BonValidator.ERROR_TYPE> map : errorsForLine)
                {
                    for(BonValidator.ERROR_FUNCTION function : map.keySet())
                    {
                        switch (function)
                        {
                            case ERROR:
                                //RETINEM EROAREA
                                bonHasErrors=true;
                                break;
                        }
                    }
                }
            }

            //acum verifica daca sunt oarece eroari generale la nivel de bon
            for(Map<BonValidator.ERROR_FUNCTION, BonValidator.ERROR_TYPE> map : generalErrors)
            {
                for(BonValidator.ERROR_FUNCTION function : map.keySet())
                {
                    switch (function)
                    {
                        case ERROR:
                            //RETINEM EROAREA
                            bonHasErrors=true;
                            break;
                    }
                }
            }
        }


        // A receipt with errors is dropped only when prevalidation is enabled; otherwise it is
        // still parsed and sent.
        if (bonHasErrors && isPrevalidareBonuriEnabled()) return;

        if (casa != null)
        {
            Vector<Command> commands = new Vector<>();
            Vector<Bon> auxiliarBons = new Vector<>();

            parseNativeFile(items, commands, auxiliarBons);
            if (commands.size() > 0)
            {
                casa.addBon(commands, bonId);
            }

            for(Bon auxiliarBon : auxiliarBons)
            {
                casa.printAuxiliaryBon(auxiliarBon);
            }
        }
    }

    @Override
    public void addLicenseCode(String licenseCode)
    {
        // Added to the same list the serial-number callback reads, so it is used only for series
        // numbers read after this call.
        ecrLicenseCode.add(licenseCode);
    }

    /**
     * For some ECRs you need to handle the listener individually
     *
     * @param listener
     */
    @Override
    public void addListener(EcrFeedbackInterface listener)
    {
        feedbackListeners.add(listener);
    }

    @Override
    public boolean start()
    {
       // Always reports success; the connection itself is created in startECR.
       return true;
    }

    @Override
    public void copieBon()
    {
        // Prepares a duplicate through the connection and prints it like the X and Z reports.
        casa.printAuxiliaryBon(casa.prepareDuplicat());
    }
}
