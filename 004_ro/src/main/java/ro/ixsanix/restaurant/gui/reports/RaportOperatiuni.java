/*
 * Report tab that lists activity lines for the most recent shift, optionally narrowed to one
 * section and one operator. buildCustomParamsPanel creates the section and operator combo boxes,
 * and doStuff fills them from RestLogic. buildCriteria combines their selections with the last
 * shift's start and stop into the criteria that getResult passes to RestLogic's
 * getRaportActivitate. Each result row is a single String shown in a one-column, read-only table.
 * Printing goes through PrintLogic's two-column text output, and Excel export only shows a
 * not-implemented error.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportOperatiuni extends AbstractReportPanel {
    /**
     * A single translated column; its length also sizes the column class array in buildTableModel.
     */
    public static final String[] columns = new String[] {
        Utils.getTranslation(LangRoAll.activitate)
    };

    private JLabel _categoryLabel;
    private JComboBox _categoryComboBox;
    private JComboBox waiters;

    /**
     * Holds human-readable copies of the criteria and is reused across calls, so stale entries
     * have to be removed explicitly, as the waiter branch does.
     */
    private Hashtable printCriteria = new Hashtable();

    @Override
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        // get the current shift
        Hashtable result = new Hashtable();
        // The startDate and stopDate arguments are overwritten, so the range always comes from the
        // last shift in the list. An empty shift list makes lastElement throw
        // NoSuchElementException.
        Vector shifts = RestLogic.getInstance().getShifts();
        Shift lastShift = (Shift) shifts.lastElement();
        startDate = lastShift.getStart();
        stopDate = lastShift.getStop();
        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

        // Requires a selected Sectie; with nothing selected, cat is null and getName throws
        // NullPointerException.
        Sectie cat = (Sectie) _categoryComboBox.getSelectedItem();
        result.put(Constants.SECTIE_KEY, cat);
        printCriteria.put(Constants.SECTIE_KEY, cat.getName());

        Object waiter = waiters.getSelectedItem();
        // Any selection that is not a User means no operator filter. Removing WAITER_KEY keeps an
        // operator chosen on an earlier run out of the printed criteria.
        if (waiter instanceof User) {
            result.put("user_fo", waiter);
            printCriteria.put(Constants.WAITER_KEY, waiter);
        } else {
            printCriteria.remove(Constants.WAITER_KEY);
        }

        return result;
    }

    @Override
    public DateSelectorInterface getDateSelector() {
        // No date selector is offered, because buildCriteria takes its range from the last shift
        // instead.
        return null;
    }

    @Override
    public void printReport() {
        // Prints the rows held in data from the last getResult run.
        PrintLogic.getInstance().print2ColumnText(data, 1);
    }

    @Override
    public void printPreview() {
        // Builds a PDF file from the rows and opens a preview of it; the returned path links the
        // two calls.
        String pdfFile = PrintLogic.getInstance().preparePrint2ColumnText(data);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    @Override
    public Vector getResult(Hashtable criteria) {
        return RestLogic.getInstance().getRaportActivitate(criteria);
    }


    @Override
    public void writeExcel(File reportFile) {
        // Excel export is not available for this report, so the user gets an error dialog and
        // reportFile is not written.
        DialogUtils.errorDialog(GuiUtils.currentFrame, Utils.getTranslation(LangRoAll.functieNeimplementata),
            LangRoAll.nuPotContinua);
    }

    @Override
    public String getName() {
        return Utils.getTranslation(LangRoAll.raportOperatiuni);
    }

    @Override
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
            new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                // Each row is a String and is returned whatever the column index, since the table
                // has only one column.
                String sve = (String) data.elementAt(rowIndex);
                return sve;
            }
        });
        return tm;
    }

    @Override
    public JPanel buildTotalPanel() {
        return null;
    }

    @Override
    public JPanel buildCustomParamsPanel() {
        // The combos are created here and filled later in doStuff, so this method must run before
        // doStuff and before buildCriteria reads them.
        _categoryLabel = new JLabel(LangRoAll.sectie);
        _categoryComboBox = new JComboBox();

        JPanel categPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);

        c.gridx = 0;
        c.gridy = 0;
        // Labels get weightx 0, so the combo in the second column takes all the spare width.
        c.weightx = 0;
        categPanel.add(_categoryLabel, c);
        c.gridx++;
        c.weightx = 1;
        categPanel.add(_categoryComboBox, c);

        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        categPanel.add(new JLabel(LangRoAll.operator), c);
        c.gridx++;
        c.weightx = 1;
        waiters = new JComboBox();
        categPanel.add(waiters, c);

        return categPanel;
    }

    public void refreshTotalPanel() {

    }

    @Override
    public void doStuff() {
        // Refills both combos from RestLogic; buildCriteria later reads whatever is selected in
        // them.
        ComboUtils.replaceItemsForCombo(_categoryComboBox, RestLogic.getInstance().getSectii(), false);
        ComboUtils.replaceItemsForCombo(waiters, RestLogic.getInstance().getWaiters());
    }

    public Comparator getComparatorForColumn(final int columnIndex) {
        return null;
    }

}
