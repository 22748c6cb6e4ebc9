/*
 * Sends fiscal receipts over HTTP to one or more print servers, one per configured section.
 * buildConfiguration turns locationsList into LocatieTransmisie destinations. printBonFiscal
 * builds one XML receipt per section that has products, can first probe each server with verify=on
 * and ask the user how to go on, and then turns each receipt into a URL that is appended to a
 * queue serialized in client.ser. start launches a thread that every 500 ms reads the head of that
 * queue, posts it, and removes it only when the reply is "OK". The queue methods are synchronized
 * on this instance and each one re-reads the whole file, so the receipt builder and the sender
 * thread share the queue only through that file.
 */
package ro.ixsanix.ecr.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrDialogUtils;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Client casa de marcat prin retea. Bonul fiscal este trimis ca XML prin HTTP
 * catre serverele de casa de marcat configurate pe sectii.
 * <p>
 * Comenzile sunt pastrate intr-o coada salvata pe disc si sunt trimise de un
 * fir separat; o comanda este scoasa din coada doar dupa ce serverul raspunde
 * "OK".
 * </p>
 */
public class Generic extends AbstractCashRegister
{
    /** Portul la care se conecteaza calculatorul cu serverul de imprimare */
    private int ecrClientPort;

    /** Ip la care se conecteaza calculatorul cu serverul de imprimare */
    private String ecrClientHost;

    /**
     * Relative path, so it resolves against the process working directory. The file holds the
     * whole queue as one serialized Vector of URL strings.
     */
    private static final String casaFile = "client.ser";

    /**
     * Filled by buildConfiguration. When an "All" entry is configured, it is the only element.
     */
    private Vector<LocatieTransmisie> sectii;

    /**
     * When true, printBonFiscal checks each destination with a verify=on request before queuing
     * and shows dialogs based on the reply. Defaults to true.
     */
    private boolean serverErrorNotifications;

    /**
     * Set when locationsList contains "All". It also decides whether multiplePaymentTypesSupported
     * defers to the superclass.
     */
    private boolean catreToateSectiile = false;

    @SuppressWarnings("unchecked")
    private void writeToDisk(Vector vector)
    {
        try
        {
            // Replaces the file contents with the entire vector on every call. Errors are only
            // logged, so callers such as removeTop and addCommand do not learn whether the change
            // was stored.
            FileOutputStream fout = new FileOutputStream(casaFile);
            ObjectOutputStream out = new ObjectOutputStream(fout);
            out.writeObject(vector);
            out.flush();
            out.close();
            fout.close();
        }
        catch (IOException e)
        {
            Logger.logException(this, e);
        }
    }

    private void keepDamagedQueue(FileInputStream fin)
    {
        try
        {
            if (fin != null)
            {
                fin.close();
            }
        }
        catch (IOException e)
        {
            Logger.logException(this, e);
        }
        // Renames the file to client.ser.<millis>.bad. The next addCommand then writes a fresh
        // queue instead of overwriting the unreadable commands.
        new File(casaFile).renameTo(new File(casaFile + "." + System.currentTimeMillis() + ".bad"));
    }

    /**
     * A missing file means an empty queue. Read or class errors also give an empty queue; the
     * damaged file is first moved aside, so its commands are kept and not overwritten.
     */
    @SuppressWarnings("unchecked")
    private Vector readFromDisk()
    {
        FileInputStream fin = null;
        try
        {
            fin = new FileInputStream(casaFile);
            ObjectInputStream in = new ObjectInputStream(fin);
            Vector s = (Vector) in.readObject();
            in.close();
            fin.close();
            return s;
        }
        catch (FileNotFoundException e)
        {
            // fisierul nu exista inca: coada este goala
        }
        catch (IOException e)
        {
            Logger.logException(this, e);
            keepDamagedQueue(fin);
        }
        catch (ClassNotFoundException e)
        {
            Logger.logException(this, e);
            keepDamagedQueue(fin);
        }
        return new Vector<String>();
    }

    /**
     * Obtine prima comanda din coada salvata pe disc
     * @return prima comanda sau null daca coada este goala
     */
    public synchronized String getCommands()
    {
        String tmp;

        // Reads the whole queue and returns its head without removing it. A command that fails to
        // send stays first and is retried on the next loop, so later commands wait behind it and
        // order is kept.
        Vector list = readFromDisk();
        if (list.size() > 0)
        {
            tmp = (String) list.get(0);
            return tmp;
        }

        return null;
    }

    /**
     * remove top
     */
    public synchronized void removeTop()
    {
        // Re-reads the file instead of reusing a list from getCommands, so commands appended
        // meanwhile by addCommand are kept. Only the sender thread removes entries and addCommand
        // only appends, so index 0 is still the command that was just posted.
        Vector list = readFromDisk();
        if (list.size() > 0)
        {
            list.remove(0);
            writeToDisk(list);
        }
    }

    /**
     * Adauga o comanda la coada salvata pe disc
     * @param urlRequest comanda la casa de marcat de tinut minte
     */
    @SuppressWarnings("unchecked")
    public synchronized void addCommand(String urlRequest)
    {
        Vector list = readFromDisk();
        // Appends at the end, making the queue first-in first-out.
        list.add(urlRequest);
        writeToDisk(list);
    }

    @Override
    public void buildConfiguration(Properties conf)
    {
        ecrClientHost = conf.getProperty("ecrClientHost");
        // Integer.parseInt throws NumberFormatException if ecrClientPort is absent or not numeric.
        // This property is therefore required even when locationsList is used.
        ecrClientPort = Integer.parseInt(conf.getProperty("ecrClientPort"));
        sectii = new Vector<LocatieTransmisie>();
        String sectiiString = conf.getProperty("locationsList");
        if (sectiiString != null && !sectiiString.isEmpty())
        {
            // Entries are separated by "|". For example, "1|2|All" adds sections 1 and 2, then the
            // All entry clears them and stays alone.
            String[] sectiiSplit = sectiiString.split("\\|");
            int numarSectii = sectiiSplit.length;
            for (int i = 0; i < numarSectii && !catreToateSectiile; i++)
            {
                String s = sectiiSplit[i];

                LocatieTransmisie loc = new LocatieTransmisie(s);
                if (loc.getSectie().equalsIgnoreCase("All"))
                {// All inlocuieste toate celelalte sectii
                    catreToateSectiile = true;
                    sectii.removeAllElements();
                    sectii.add(loc);
                    break;
                }
                else
                {
                    sectii.add(loc);
                }
            }
        }
        else
        {// Compatibil cu softu vechi. fara export pe sectii
            // With no locationsList, a single All destination is built from ecrClientHost and
            // ecrClientPort, so every sale and payment goes to that one server.
            LocatieTransmisie locatieTransmisie = new LocatieTransmisie();
            locatieTransmisie.setIp(ecrClientHost);
            locatieTransmisie.setPort(ecrClientPort);
            locatieTransmisie.setSectie("All");
            sectii.add(locatieTransmisie);
        }
        serverErrorNotifications = Boolean.parseBoolean(conf.getProperty("serverErrorNotifications", "true"));
    }

    @Override
    public boolean start()
    {
        // The thread loops forever and has no stop condition. Queued commands are sent only while
        // it runs.
        Thread objThread =
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                while (true)
                                {
                                    String fullUrl = getCommands();
                                    if (null != fullUrl)
                                    {
                                        try
                                        {
                                            // A null reply, any reply other than "OK", or an
                                            // exception leaves the command at the head of the
                                            // queue for the next attempt.
                                            String result = HttpUtils.postHttpPage(fullUrl);
                                            if (null != result)
                                            {
                                                if (result.equalsIgnoreCase("OK"))
                                                {
                                                    removeTop();
                                                }
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            Logger.logException(this, e);
                                        }
                                    }

                                    try
                                    {
                                        // The pause applies whether or not a command was sent, so
                                        // the queue is polled and retried at most about twice a
                                        // second.
                                        Thread.sleep(500);
                                    }
                                    catch (InterruptedException e)
                                    {
                                    }
                                }
                            }
                        };
        objThread.start();
        return true;
    }

    /**
     * Construieste bonul XML pentru fiecare sectie si il pune in coada de
     * trimitere.
     * 
     * @see ro.ixsanix.ecr.AbstractCashRegister#printBonFiscal
     */
    @Override
    @SuppressWarnings("unchecked")
    public void printBonFiscal(Vector sales, double total, Vector plati, TipPlata cashDefault,
                    Vector comments, String orderIdentifier, int idOrder)
    {
        String tipPlata;

        // Request format:
        // http://<ip_ECR>:<port_ECR>/ecrPrint/all?xml=<xml codat UTF-8>

        Vector<String> comenzi = new Vector<String>();
        // URLs are collected locally and queued only after all sections are built. This lets a
        // cancel in the verify dialog drop the whole receipt.
        for (LocatieTransmisie loc : sectii)
        {
            StringBuffer text = new StringBuffer();
            double suma = 0d;
            boolean existaProdusePeSectie = false;
            // orderIdentifier is inserted without XML escaping, unlike product labels and
            // comments.
            text.append("<receipt bonId=\"" + orderIdentifier + "\" idOrder=\"" + idOrder + "\">\n");
            for (int i = 0; i < sales.size(); i++)
            {
                EcrSale sale = (EcrSale) sales.elementAt(i);
                // Section names match case-insensitively. An All destination takes every sale
                // regardless of its section.
                if (sale.getNumeSectie().equalsIgnoreCase(loc.getSectie()) || loc.getSectie().equalsIgnoreCase("All"))
                {
                    existaProdusePeSectie = true;
                    // The VAT code falls back to "1" when the sale's code does not pass
                    // Validators.correctString.
                    String codTva = "1";
                    if (Validators.correctString(sale.getCodTva()))
                    {
                        codTva = sale.getCodTva() + "";
                    }

                    String prod = TextUtils.escapeForXML(sale.getProduct());
                    text.append("<product" + " label=\"" + prod + "\"" + " price=\""
                                    + Utils.getString2DecimalsNoTrunc(sale.getPpuDupaDiscount()) + "\"" + " priceOriginal=\""
                                    + Utils.getString2DecimalsNoTrunc(sale.getPpuOriginal()) + "\"" + " quantity=\""
                                    + Utils.getString3DecimalsNoTrunc(sale.getQuantity()) + "\"" + " department=\""
                                    + sale.getDepartament() + "\"" + " group=\"" + sale.getGrupa() + "\"" + " vat=\""
                                    + codTva + "\"" + " vatRate=\"" + Utils.getString2Decimals(sale.getCotaTva())
                                    + "\"" + " productCode=\"" + sale.getCod() + "\"" + " />\n");
                    // Subtotal of this section from the discounted unit price. For example, 3.33 ×
                    // 2.000 gives 6.66. It is used only as the payment amount on non-All receipts.
                    suma += sale.getPpuDupaDiscount() * sale.getQuantity();
                }
            }

            if (!existaProdusePeSectie)
            {// intr-o lista de sectii posibile ex: 1|2|3 daca nu exista produse
                // pe sectia curenta nu se tipareste nimic pentru ea.
                continue;
            }

            // The same comments are written into every section's receipt, one ad element each,
            // with no line breaks between them.
            for (int i = 0; i < comments.size(); i++)
            {
                String com = (String) comments.elementAt(i);
                com = TextUtils.escapeForXML(com);
                text.append("<ad text=\"" + com + "\" />");
            }

            // tip plata pentru potential plati

            if (loc.getSectie().equalsIgnoreCase("All"))
            {
                // For All, each payment is written with its own type and amount.
                for (int i = 0; i < plati.size(); i++)
                {
                    EcrPlata pl = (EcrPlata) plati.elementAt(i);
                    text.append("<payment type=\"" + pl.getTipPlata() + "\" amount=\""
                                    + Utils.getString2DecimalsNoTrunc(pl.getSuma()) + "\" />");
                }
            }
            else
            {
                // The type label is chosen in this order: the first payment's type, then the
                // cashDefault label, then "Cash". The amount is the section subtotal, not any
                // payment's amount. One element is written per entry in plati, each with the same
                // type and subtotal. With no payments, no payment element is written.
                tipPlata = "Cash";
                if (cashDefault != null)
                {
                    tipPlata = cashDefault.getLabel();
                }
                if (plati.size() > 0)
                {
                    EcrPlata plata = (EcrPlata) plati.get(0);
                    tipPlata = plata.getTipPlata();
                }
                for (int i = 0; i < plati.size(); i++)
                {
                    text.append("<payment type=\"" + tipPlata + "\" amount=\""
                                    + Utils.getString2DecimalsNoTrunc(suma) + "\" />");
                }

            }
            text.append("</receipt>\n");
            Logger.logDebugVerbose(this, "Locatia " + loc.getSectie() + ": Content bon fiscal "
                            + orderIdentifier + ": " + text);

            String fullUrl;
            if (serverErrorNotifications)
            {//se verifica pe fiecare sectie daca exista server
                // in requestString trimitem un camp ?verify=on ....
                fullUrl =
                                "http://" + loc.getIp() + ":" + loc.getPort() + "/ecrPrint/all?" + "verify=on";
                // A null result is treated as an unreachable server. "OK" means the printer is
                // ready, and any other text means the server answered but the register is not
                // ready.
                final String result = HttpUtils.getHttpPage(fullUrl);
                if (null == result)
                {
                    String message =
                                    "<html>Server de casa de marcat negasit la <font color=red size=4>"
                                                    + loc.getIp() + ":" + loc.getPort() + "</font>" +
                                                    "<br>Cauze posibile:" +
                                                    "<br>1) Server inchis" +
                                                    "<br>2) Greseli de configurare" + "</html>";
                    String[] buttons =
                                    { "Trimite bonul, va fi tiparit la repornirea serverului", "Anuleaza bonul" };

                    String rs1 = null;
                    // The dialog is shown again until it returns a non-null choice. Choosing the
                    // first button falls through and queues the receipt.
                    while (rs1 == null)
                    {
                        rs1 =
                                        EcrDialogUtils.choiseDialog(GuiUtils.currentFrame, message, "Atentie", buttons);
                    }
                    // Cancelling returns from the method before any section is queued.
                    if (rs1.equals(buttons[1]))
                    {
                        final String mesaj =
                                        "BON FISCAL ANULAT !!!! Folositi functia de retiparire !!!";
                        DialogUtils.errorDialog(GuiUtils.currentFrame, mesaj, "Atentie");
                        return;
                    }
                }
                else if (result.equalsIgnoreCase("OK"))
                {

                }
                else
                {
                    // When the server answers with anything other than "OK", the user is told the
                    // register is disconnected. The receipt is still queued and will print once
                    // the sender gets an "OK".
                    final String m =
                                    "<html><font color=red size=5>Casa de marcat deconectata !!!</font><br>Verificati:"
                                                    + "<font color=blue><br>1) Casa este conectata la calculator<br>2) Casa este in modul vanzare<br>3) Scoateti Z (golire)</font></html>";
                    DialogUtils.errorDialog(GuiUtils.currentFrame, m, "Atentie");
                    final String m2 =
                                    "<html>Bonul fiscal va fi tiparit AUTOMAT dupa conectarea casei de marcat.<br><font color=\"red\" size=5>NU DATI RETIPARIRE</font></html>";
                    DialogUtils.errorDialog(GuiUtils.currentFrame, m2, "Atentie");
                }
            }

            try
            {
                // UTF-8 is a charset every Java runtime must support, so the catch branch, which
                // would skip only this section, is not expected to run.
                String encodedText = URLEncoder.encode(text.toString(), "UTF-8");
                fullUrl =
                                "http://" + loc.getIp() + ":" + loc.getPort() + "/ecrPrint/all?" + "xml="
                                                + encodedText;
                // The commands are persisted after all sections are built. They are sent by the
                // thread from start(), so nothing is printed unless start has run.
                comenzi.add(fullUrl);
            }
            catch (UnsupportedEncodingException e)
            {
                Logger.logException(this, e);
            }
        }
        // Commands are appended in section order, so the sender posts them to their servers in
        // that order.
        for (String comanda : comenzi)
        {
            addCommand(comanda);
        }
    }

    public boolean startServer()
    {
        return false;
    }

    @Override
    public void processXml(String fileName)
    {

    }

    /**
     * @see ro.ixsanix.ecr.AbstractCashRegister#forceTotal()
     */
    @Override
    public void forceTotal()
    {

    }

    @Override
    public boolean multiplePaymentTypesSupported()
    {
        // Per-section receipts collapse all payments into one type and the section subtotal. Only
        // an All configuration keeps the individual payments, so only then is the superclass
        // answer used.
        if (catreToateSectiile)
        {//daca exista doar All sa mearga super
            return super.multiplePaymentTypesSupported();
        }
        return false;
    }

}
