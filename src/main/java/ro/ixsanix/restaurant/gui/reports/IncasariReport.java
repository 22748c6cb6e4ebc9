package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.reports.IncasariEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Income report listing entries per operator, section and product, with a total label broken down
 * by section.
 */
public class IncasariReport extends AbstractReportPanel {
    private JLabel _incomesTotalLabel;
    private JLabel _waitersLabel;
    private JComboBox _waitersComboBox;
    private ReportInterface pdfReportInterface;
    private ReportInterface asciiReportInterface;
    Hashtable printCriteria = new Hashtable();
    /**
     * There are seven columns, but only the first six have a comparator; the promotion column
     * cannot be sorted.
     */
    static final String columns[] = {LangRoAll.operator, LangRoAll.sectie, LangRoAll.produs,
            LangRoAll.cantitate, LangRoAll.valUnitara, LangRoAll.valTotala, LangRoAll.promotie};
    private static final Class types[] = {
            String.class, String.class, String.class, String.class, String.class, String.class, String.class
    };

    /**
     * The query criteria and printCriteria are filled in separately. The operator filter goes into
     * both, and printCriteria keeps entries across calls, so the operator is removed explicitly
     * when "all" is selected. start and stop are not used here.
     */
    public Hashtable buildCriteria(Date start, Date stop) {
        Hashtable criteria = new Hashtable();

        if (ComboUtils.anythingButAllSelected(_waitersComboBox)) {
            User user = (User) _waitersComboBox.getSelectedItem();
            criteria.put(LangRoAll.operator, user.getLogin());
            printCriteria.put(LangRoAll.operator, user.getLogin());
        } else {
            printCriteria.remove(LangRoAll.operator);
        }
        return criteria;
    }

    public void printPreview() {
        String report = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(report);
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
    }

    public Vector getResult(Hashtable hash) {
        return RestLogic.getInstance().getIncasariReport(hash, whatToPrint);
    }

    public void writeExcel(File file) {
        try {
            // Write and IO failures are only logged, so the caller gets no signal that the export
            // failed.
            ExcelUtils.writeExcel(file, data, new IncasariExcelProcessor(this), printCriteria);
        } catch (WriteException e1) {
            Logger.logException(this, e1);
        } catch (IOException e1) {
            Logger.logException(this, e1);
        }
    }

    public String getName() {
        return LangRoAll.incasari;
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(columns, types, new IncasariTableModel(this));
    }

    /**
     * The label starts as just the total caption; refreshTotalPanel later replaces its text.
     */
    public JPanel buildTotalPanel() {
        JPanel totalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = gbc.weighty = 1;///get extra space
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        _incomesTotalLabel = new JLabel(LangRoAll.total);


        totalPanel.add(_incomesTotalLabel, gbc);

        return totalPanel;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel customParams = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = gbc.weighty = 0;///use none extra space
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        _waitersLabel = new JLabel(LangRoAll.operator);
        customParams.add(_waitersLabel, gbc);
        gbc.gridx++;
        gbc.insets = new java.awt.Insets(0, 0, 0, 0);
        _waitersComboBox = new JComboBox();
        customParams.add(_waitersComboBox, gbc);

        return customParams;
    }

    /**
     * The text has the form "total X dinCare A=1.50 B=2.00 ", with each section written as
     * name=value and followed by a trailing space.
     */
    public void refreshTotalPanel() {
        String total = LangRoAll.total + " "
                + Utils.getString2Decimals(getTotalValue(data)) + LangRoAll.dinCare;
        String details[][] = getDetails();
        for (int i = 0; i < details[0].length; i++) {
            total += details[0][i] + "=" + details[1][i] + " ";
        }
        _incomesTotalLabel.setText(total);
    }


    /**
     * The two report interfaces are created only here, so printing before doStuff passes null
     * interfaces.
     */
    public void doStuff() {
        Vector waiters = RestLogic.getInstance().getWaiters();
        ComboUtils.replaceItemsForCombo(_waitersComboBox, waiters);
        pdfReportInterface = new IncasariPdfInterface(this);
        asciiReportInterface = new IncasariAsciiInterface(this);
    }

    public DateSelectorInterface getDateSelector() {
        return null;
    }

    public Comparator getComparatorForColumn(int index) {
        switch (index) {
            case 0:
                return waiter_sorter;
            case 1:
                return category_sorter;
            case 2:
                return product_sorter;
            case 3:
                return quantity_sorter;
            case 4:
                return ppu_sorter;
            case 5:
                return totalvalue_sorter;
            default:
                return null;
        }
    }


    private static Comparator waiter_sorter = new WaiterComparator();
    private static Comparator product_sorter = new IncasariProductComparator();
    private static Comparator category_sorter = new IncasariCategoryComparator();
    private static Comparator quantity_sorter = new IncasariQuantityComparator();
    private static Comparator ppu_sorter = new IncasariPpuComparator();
    private static Comparator totalvalue_sorter = new IncasariTotalValueComparator();

    /**
     * Row 0 holds section names and row 1 holds their totals, in the order the sections collection
     * is iterated. With no sections, both arrays are empty.
     */
    public String[][] getDetails() {
        Collection sectii = RestLogic.getInstance().getSectii();
        String details[][] = new String[2][sectii.size()];
        int i = 0;
        for (Iterator iter = sectii.iterator(); iter.hasNext(); i++) {
            Sectie sect = (Sectie) iter.next();
            String name = sect.getName();
            Collection items = getItemsForCategory(sect);
            details[0][i] = name;
            details[1][i] = Utils.getString2Decimals(getTotalValue(items));

        }
        return details;
    }

    /**
     * The sum is kept in a float, so large totals lose precision. An empty collection gives 0.
     */
    final float getTotalValue(Collection vals) {
        Iterator it = vals.iterator();
        float total = 0;

        for (; it.hasNext(); ) {
            IncasariEntry e = (IncasariEntry) it.next();
            total += e.getTotal();
        }
        return total;
    }


    /**
     * Entries are matched to a section by comparing the entry's category with the section name, so
     * an entry whose category matches no section name appears in the grand total but in no section
     * total.
     */
    private Collection getItemsForCategory(Sectie sect) {
        Vector result = new Vector();
        Iterator items = data.iterator();

        for (; items.hasNext(); ) {
            IncasariEntry e = (IncasariEntry) items.next();
            if (e.getCategory().equals(sect.getName())) {
                result.add(e);
            }
        }
        return result;
    }

}
