/*
 * Turns receipts and documents into XSL-FO text and prints it through FOP to a Java print job.
 * Order tickets, delivery slips and plain pages are built as text and wrapped in a configured
 * wrapper template. Bills are built by filling %%name%% placeholders in a bill template and a
 * per-product line template read from the conf directory. Each result is written to a fixed file
 * in the temp directory and handed to printFop, which prints it once per requested copy. Invoices
 * and custody reports arrive as ready FO file paths and go straight to printFop.
 */
package ro.ixsanix.print.printers;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.xml.sax.InputSource;

import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.print.PrinterSale;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProguardKeepNames;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PdfPrinter extends AbstractPrinter implements ProguardKeepNames {

    /**
     * These template names are read from the inherited config while the instance is created. Field
     * initializers run after the AbstractPrinter constructor, so config must already be set by
     * then.
     */
    private String notaTemplate = config.getString("pdfNotaTemplate");
    private String notaEntryTemplate = config.getString("pdfNotaEntryTemplate");
    private String wrapperTemplate = config.getString("pdfWrapperTemplate");
    private String a4template = config.getString("a4template");

    public PdfPrinter() {

    }

    /**
     * Builds one bill row from the template file, which is re-read on each call. The product name
     * is XML-escaped, but the price, quantity and total are inserted as given.
     */
    private String getProductLine(String inFile, String product, String ppu, String quantity,
            String total) throws IOException {
        String productEscaped = TextUtils.escapeForXML(product);
        String linie = FileUtils.readFileToString(inFile);
        linie = linie.replaceAll("%%product%%", productEscaped);
        // A null ppu only clears %%quantity_ppu%% and leaves any %%ppu%% or %%quantity%%
        // placeholders in the row. The empty-row call in printNota passes "" rather than null, so
        // it takes the first branch and every placeholder becomes empty.
        if (ppu != null) {
            linie = linie.replaceAll("%%quantity_ppu%%", quantity);
            linie = linie.replaceAll("%%ppu%%", ppu);
            linie = linie.replaceAll("%%quantity%%", quantity);
        } else {
            linie = linie.replaceAll("%%quantity_ppu%%", "");
        }
        linie = linie.replaceAll("%%total%%", total);

        return linie + "\n";
    }

    /**
     * Prints foFile once per copy, with a new input stream, Driver, PrinterJob and renderer each
     * time. If exemplare is zero or negative, nothing is printed.
     */
    private void printFop(String foFile, int exemplare) {
        for (int i = 0; i < exemplare; i++) {
            try {
                // the XSL FO file
                InputSource source = new InputSource(new FileInputStream(foFile));

                // construct the Driver and setup input/output
                Driver driver = new Driver(source, null);

                // setup Renderer (output format)
                // PDF/Print
                PrinterJob pj = PrinterJob.getPrinterJob();
                // The renderer sends the pages to the inherited printService through the fresh
                // PrinterJob.
                PrintRenderer renderer = new PrintRenderer(pj, printService);
                driver.setRenderer(renderer);

                // run Driver
                driver.run();
            } catch (PrinterException e) {
                // Failures are logged for each copy separately, so one failed copy does not stop
                // the copies after it.
                Logger.logException(this, e);
            } catch (FileNotFoundException e) {
                Logger.logException(this, e);
            } catch (IOException e) {
                Logger.logException(this, e);
            } catch (FOPException e) {
                Logger.logException(this, e);
            }
        }
    }

    @Override
    public void printPdf(String pdfFile, int copii) {
        printFop(pdfFile, copii);
    }

    @Override
    public String printBon(Vector<PrinterBonItem> bonItems, String waiter, boolean protocol,
            String nrBon, String table, String titluBon, int copii, String total,
            String detaliiLivrare, boolean cutter, String adresaClient, String numeClient,
            String telefonClient) {
        boolean printValue = config.getBoolean("printBonValue");
        // The header is the title, number, table and, when printBonValue is set, the total,
        // followed by the waiter and the current time. For example, "Bar", "12", "5" and "30.00"
        // give "Bar 12 5 30.00".
        String s = titluBon + " " + nrBon + " " + table + (printValue ? " " + total : "") + "\n"
                + waiter + " " + Utils.getCurrentDateAndTimeForPrinter() + "\n";
        Iterator iter = bonItems.iterator();
        while (iter.hasNext()) {
            PrinterBonItem element = (PrinterBonItem) iter.next();
            s += element.getProduct();
            // Each item becomes one line: the product, then " =value" if values are printed, then
            // " PROTOCOL" for protocol orders.
            if (printValue) {
                s += " =" + element.getValoare();
            }
            if (protocol) {
                s += " PROTOCOL";
            }
            s += "\n";
        }
        Vector v = new Vector();
        v.add(s);
        // The whole ticket is printed as a single page, and the same text is returned to the
        // caller.
        printText(v, false);
        return s;
    }

    @Override
    public void printBonLivrare(Vector<PrinterBonItem> livrareItems, String ospatar, String table,
            String data, double valoare) {
        boolean printValue = config.getBoolean("printBonValue");
        // The header shows the given date string, while the total is formatted from the double
        // with two decimals. Each item line that follows starts with its quantity.
        String s = "Livrare " + data + "\n" + ospatar + " " + table;
        if (printValue) {
            s += " Total= " + Utils.getString2Decimals(valoare);
        }
        s += "\n";
        for (PrinterBonItem item : livrareItems) {
            s += item.getQuantity() + "   " + item.getProduct();
            if (printValue) {
                s += " =" + item.getValoare();
            }
            s += "\n";
        }
        Vector v = new Vector();
        v.add(s);
        printText(v, false);
    }

    @Override
    public void printText(Vector pagini, boolean raport) {
        // Every page is wrapped with wrapperTemplate and written to the same bon.txt file. That
        // file is printed before the next page overwrites it, so pages come out in order, one copy
        // each.
        for (int i = 0; i < pagini.size(); i++) {
            String text = (String) pagini.elementAt(i);
            try {
                String foFile = PrintLogic.wrapText(text, wrapperTemplate);
                String outFile = FileUtils.getTempDir() + File.separator + "bon.txt";
                FileWriter fw = new FileWriter(outFile);
                fw.write(foFile);
                fw.close();
                printFop(outFile, 1);
            } catch (IOException e) {
                Logger.logException(this, e);
            }
        }
    }

    @Override
    public void print2ColumnText(Vector pagini, boolean raport) {
        for (int i = 0; i < pagini.size(); i++) {
            String text = (String) pagini.elementAt(i);
            try {
                // Same flow as printText, but with the fixed wrapper_2columns.txt template.
                String foFile = PrintLogic.wrapText(text, "wrapper_2columns.txt");
                String outFile = FileUtils.getTempDir() + File.separator + "bon.txt";
                FileWriter fw = new FileWriter(outFile);
                fw.write(foFile);
                fw.close();
                printFop(outFile, 1);
            } catch (IOException e) {
                Logger.logException(this, e);
            }
        }
    }

    /**
     * The text goes into the %%content%% slot of the A4 template without escaping. It is written
     * to landscape.txt, and printFop re-reads that file for each of the copii copies.
     */
    public void printTextLandscape(String text, int copii) {
        try {
            String inFile = "conf" + File.separator + a4template;
            String foFile = FileUtils.readFileToString(inFile);
            foFile = foFile.replaceAll("%%content%%", text);
            String outFile = FileUtils.getTempDir() + File.separator + "landscape.txt";
            FileWriter fw = new FileWriter(outFile);
            fw.write(foFile);
            fw.close();
            printFop(outFile, copii);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public void printNota(Vector<PrinterSale> sales, String discount, String total,
            String totalDupaDiscount, String waiter, String table, boolean protocol, String tva,
            Vector plati, String promoName, int nrNota, String adresaClient, String numeClient,
            String telefonClient, String detaliiNota, String cnpClient, String serieAct) {
        // One full bill is generated and printed for each entry in notaExemplare, and each reuses
        // the temp file nota.txt.
        for (int i = 0; i < notaExemplare.size(); i++) {
            String exemplar = (String) notaExemplare.elementAt(i);
            try {
                String inFile = "conf" + File.separator + notaTemplate;
                String inProductFile = "conf" + File.separator + notaEntryTemplate;
                String foFile = FileUtils.readFileToString(inFile);
                String productsText = "";
                Iterator iter = sales.iterator();
                while (iter.hasNext()) {
                    PrinterSale newsaleentry = (PrinterSale) iter.next();
                    // An empty-line entry becomes a template row with all values empty, which
                    // keeps a blank row in the bill.
                    if (newsaleentry.isEmptyLine()) {
                        productsText += getProductLine(inProductFile, "", "", "", "");
                        continue;
                    }
                    productsText += getProductLine(inProductFile, newsaleentry.getProduct(),
                            newsaleentry.getPrice(), newsaleentry.getQuantity(),
                            newsaleentry.getValue());
                }
                foFile = foFile.replaceAll("%%products%%", productsText);
                // A non-null discount fills the TOTAL, DISCOUNT and final-total rows, and the
                // final total is totalDupaDiscount. Otherwise the first two rows are blanked to a
                // single space and the final-total slot shows total.
                if (discount != null) {
                    String discountString = "DISCOUNT" + promoName;
                    if (protocol) {
                        discountString += " PROTOCOL";
                    }
                    foFile = foFile.replaceAll("%%discount_string%%", discountString);
                    foFile = foFile.replaceAll("%%discount_value%%", discount);
                    foFile = foFile.replaceAll("%%total1_value%%", total);
                    foFile = foFile.replaceAll("%%total1_string%%", "TOTAL");
                    foFile = foFile.replaceAll("%%total2_value%%", totalDupaDiscount);
                } else {
                    foFile = foFile.replaceAll("%%total1_string%%", " ");
                    foFile = foFile.replaceAll("%%total1_value%%", " ");
                    foFile = foFile.replaceAll("%%discount_string%%", " ");
                    foFile = foFile.replaceAll("%%discount_value%%", " ");
                    foFile = foFile.replaceAll("%%total2_value%%", total);
                }
                // The VAT value and its label are set or cleared together, and only on a null
                // check. The client fields below instead use Validators.correctString.
                if (tva != null) {
                    foFile = foFile.replaceAll("%%tva%%", tva);
                    foFile = foFile.replaceAll("%%tva_string%%", LangRoAll.tva);
                } else {
                    foFile = foFile.replaceAll("%%tva%%", "");
                    foFile = foFile.replaceAll("%%tva_string%%", "");
                }

                // Venue data and client values are XML-escaped before they go into the FO text.
                // Date, totals and exemplar are inserted as given.
                foFile = foFile.replaceAll("%%entity%%", TextUtils.escapeForXML(entity));
                foFile = foFile.replaceAll("%%phone%%", TextUtils.escapeForXML(phone));
                foFile = foFile.replaceAll("%%address%%", TextUtils.escapeForXML(address));
                foFile = foFile.replaceAll("%%date%%",
                        Formatters.currentDateAndTimeForPrinter.format(new Date()));
                foFile = foFile.replaceAll("%%waiter%%", TextUtils.escapeForXML(waiter));
                foFile = foFile.replaceAll("%%table%%", TextUtils.escapeForXML(table));
                if (Validators.correctString(adresaClient)) {
                    foFile = foFile.replaceAll("%%adresa_client%%",
                            TextUtils.escapeForXML(adresaClient));
                } else {
                    foFile = foFile.replaceAll("%%adresa_client%%", "");
                }
                if (Validators.correctString(numeClient)) {
                    foFile = foFile.replaceAll("%%nume_client%%",
                            TextUtils.escapeForXML(numeClient));
                } else {
                    foFile = foFile.replaceAll("%%nume_client%%", "");
                }
                if (Validators.correctString(cnpClient)) {
                    foFile = foFile.replaceAll("%%cnp_client%%", TextUtils.escapeForXML(cnpClient));
                } else {
                    foFile = foFile.replaceAll("%%cnp_client%%", "");
                }
                if (Validators.correctString(serieAct)) {
                    foFile = foFile.replaceAll("%%act_client%%", TextUtils.escapeForXML(serieAct));
                } else {
                    foFile = foFile.replaceAll("%%act_client%%", "");
                }
            
                if (Validators.correctString(telefonClient)) {
                    foFile = foFile.replaceAll("%%telefon_client%%",
                            TextUtils.escapeForXML(telefonClient));
                } else {
                    foFile = foFile.replaceAll("%%telefon_client%%", "");
                }
                if (Validators.correctString(detaliiNota)) {
                    // The "Detalii: " prefix is added before escaping and only when details exist,
                    // so an absent value leaves no label behind.
                    foFile = foFile.replaceAll("%%detalii_nota%%",
                            TextUtils.escapeForXML("Detalii: " + detaliiNota));
                } else {
                    foFile = foFile.replaceAll("%%detalii_nota%%", "");
                }

                foFile = foFile.replaceAll("%%exemplar%%", exemplar);
                String platiS = PrintLogic.getInstance().getPlatiString(plati);
                if (Validators.correctString(platiS)) {
                    // Newlines from the payment summary are replaced with ", ", so all payments
                    // appear on one line in the bill.
                    platiS = platiS.replaceAll("\n", ", ");
                    foFile = foFile.replaceAll("%%plati%%", platiS);
                } else {
                    foFile = foFile.replaceAll("%%plati%%", "");
                }
                String outFile = FileUtils.getTempDir() + File.separator + "nota.txt";
                FileWriter fw = new FileWriter(outFile);
                fw.write(foFile);
                fw.close();
                printFop(outFile, 1);
            } catch (IOException e) {
                Logger.logException(this, e);
            }
        }
    }

    @Override
    public boolean isPdfPrinter() {
        return true;
    }

    @Override
    public void printFactura(String toPrint, int nrCopii) {
        // toPrint is treated as the path of a finished FO file, not as text.
        printPdf(toPrint, nrCopii);
    }

    @Override
    public void printPVCustodie(String toPrint, int nrCopii) {
        printPdf(toPrint, nrCopii);
    }

    @Override
    public void printBarcodeLabel(String barcode, String nume, String pretNormal, String pretRedus) {

    }

    @Override
    public void printBarcodeLot(Map<Constants.ETICHETA_LOT_FIELDS, String> map, int copies) {
   
    }

}
