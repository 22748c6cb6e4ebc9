/*
 * A report panel that filters reservation data by room, name and address over a date range.
 * buildCustomParamsPanel creates the three text fields, and buildCriteria later reads them, so the
 * panel must be built first or the getText calls throw NullPointerException. buildCriteria returns
 * a fresh query map for getResult, and also updates the printCriteria map that persists between
 * calls. The Excel export writes printCriteria out alongside the rows. doStuff creates the PDF
 * adapter that printReport and printPreview use.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class CazariReport extends AbstractReportPanel{
    
    private ReportInterface pdfReportInterface;
    
    /**
     * Kept across calls and holds human-readable values for the export. A filter is removed when
     * its field is left invalid, so a filter from an earlier run does not reappear in a later
     * export.
     */
    Hashtable printCriteria = new Hashtable();
    
    /**
     * These headers are passed together with types to AbstractTM in buildTableModel.
     */
    static final String[] columns = new String[] {"Nume", "Act", "Adresa", "Perioada", "Camera", "Tarif"};
    
    private static final Class types[] = new Class[] {String.class, String.class, String.class, String.class, String.class};
    
    private JTextField cameraField;
    
    private JTextField adresaField;
    
    private JTextField numeField;

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildCriteria(java.util.Date, java.util.Date)
     */
    public Hashtable buildCriteria(Date startDateTime, Date stopDateTime) {
        // Built fresh on every call and holds the raw values for the query. It only gains entries,
        // whereas printCriteria also loses them.
        Hashtable ht = new Hashtable();
        
        String text = cameraField.getText();
        // A filter is added only when Validators.correctString accepts the text; otherwise it is
        // left out of the query and removed from printCriteria.
        if (Validators.correctString(text)) {
            ht.put("Camera", text);
            printCriteria.put("Camera", text);
        }
        else {
            printCriteria.remove("Camera");
        }
        
        String textNume = numeField.getText();
        if (Validators.correctString(textNume)) {
            ht.put("Nume", textNume);
            printCriteria.put("Nume", textNume);
        }
        else {
            printCriteria.remove("Nume");
        }
        
        String adresaNume = adresaField.getText();
        if (Validators.correctString(adresaNume)) {
            ht.put("Adresa", adresaNume);
            printCriteria.put("Adresa", adresaNume);
        }
        else {
            printCriteria.remove("Adresa");
        }
        // The dates are always included. The query map gets raw Date objects under Constants keys,
        // while printCriteria gets formatted strings under LangRoAll labels.
        ht.put(Constants.START_KEY, startDateTime);
        ht.put(Constants.STOP_KEY, stopDateTime);
        
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDateTime));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDateTime));

        return ht;
    }

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.reports.AbstractReportPanel#printReport()
     */
    public void printReport() {
        // Prints the current data through the adapter that doStuff created, passing null as the
        // third argument.
        PrintLogic.getInstance().printReport(this, pdfReportInterface,
                null, data);
    }

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.reports.AbstractReportPanel#printPreview()
     */
    public void printPreview() {
        // Preview renders the data to PDF text through the same adapter, then shows that text.
        String pdfText = PrintLogic.getInstance().buildReportPdfText(data,
                pdfReportInterface);

        PrintLogic.getInstance().printPreview(pdfText);
    }

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.reports.AbstractReportPanel#getResult(java.util.Hashtable)
     */
    public Vector getResult(Hashtable criteria) {
        // The query is handed to the RezervariLogic singleton, using the map that buildCriteria
        // produced.
        return RezervariLogic.getInstance().getRaportCazari(criteria);
    }
    
    
    /* (non-Javadoc)
     * @see ro.ixsanix.utils.reports.AbstractReportPanel#writeExcel(java.io.File)
     */
    public void writeExcel(File file) {
        // Both exception types are only logged, so the caller gets no sign that the export failed.
        try {
            ExcelUtils.writeExcel(file, data,
                    new CazariReportExcelProcessor(this), printCriteria);
        }
        catch (WriteException e) {
            Logger.logException(this, e);
        }
        catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public String getName() {
        return "Raport cazari";
    }

    public void refreshTotalPanel() {
    }    

    public AbstractTM buildTableModel() {
        // Assigns the inherited tm field and returns it. The row adapter receives this panel.
        tm = new AbstractTM(
                columns, types,
                new CazariReportTableAdapter(this));
        return tm;
    }

    public JPanel buildCustomParamsPanel() {
        // A two-column grid with one label and one field per row, stacked by increasing gridy.
        JPanel buzunarReportPanel = new JPanel(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        
        constraints.gridy = 0;
        constraints.gridx = 0;
        // Labels get weightx 0 and fields get 1, so any extra horizontal space goes to the text
        // fields.
        constraints.weightx = 0;
        buzunarReportPanel.add(new JLabel("Camera"), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
        // buildCriteria reads this field, so this method must run before criteria are built.
        cameraField = new JTextField(20);
        buzunarReportPanel.add(cameraField, constraints);
        
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        buzunarReportPanel.add(new JLabel("Nume"), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
        numeField = new JTextField(20);
        buzunarReportPanel.add(numeField, constraints);
        
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.weightx = 0;
        buzunarReportPanel.add(new JLabel("Adresa"), constraints);
        constraints.gridx++;
        constraints.weightx = 1;
        adresaField = new JTextField(20);
        buzunarReportPanel.add(adresaField, constraints);

        return buzunarReportPanel;
    }

    public JPanel buildTotalPanel() {
        return null;
    }

    public void doStuff() {
        // printReport and printPreview use this adapter, so it must be set before either is
        // called.
        pdfReportInterface = new CazariReportAdapter(this);
    }

    @Override
    public Comparator getComparatorForColumn(int colIndex) {
        // Returns no comparator for any column.
        return null;
    }
    
    

}
