/*
 * Report panel listing loyalty event instances between two dates, with a button that adds a manual
 * event and a right-click menu that deletes one. buildCriteria packs the dates under START_KEY and
 * STOP_KEY, and getResult passes that table to FidelityLogic.getEvenimenteReport; the table model
 * shows each EventInstance as name, location, start, stop and a status marker. Adding asks the
 * user to pick an active MANUAL definition and passes it with the restaurant's locations to
 * addEventInstanceLocally. Deleting needs a logged-in user in group_manager_evenimente plus a
 * confirmation, and both actions rerun raport to reload the table.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.fidelitybo.FidelityLogic.TIP_EVENIMENT;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class EvenimenteFidelityReport extends AbstractReportPanel
{
    /**
     * Column headers in the same order as the switch in getValueAt.
     */
    private static final String[] _columnNames = {
            LangRoAll.denumire, LangRoAll.locatie, LangRoAll.start,
            LangRoAll.stop, LangRoAll.status };

    /**
     * Human-readable start and stop strings keyed by the translated labels, overwritten on each
     * buildCriteria call.
     */
    private Hashtable printCriteria = new Hashtable();

    public Hashtable buildCriteria(Date startDate, Date stopDate)
    {
        Hashtable result = new Hashtable();

        result.put(Constants.START_KEY, startDate);
        result.put(Constants.STOP_KEY, stopDate);

        // These keep seconds, while the table cells use DATE_AND_TIME_FORMAT.
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
        
        return result;
    }

    public void printReport()
    {

    }

    public void printPreview()
    {

    }

    public Vector getResult(Hashtable criteria)
    {
        return FidelityLogic.getInstance().getEvenimenteReport(criteria);
    }

    public void writeExcel(File reportFile)
    {

    }

    public String getName()
    {
        return "Evenimente";
    }

    public Comparator getComparatorForColumn(int columnIndex)
    {
        return null;
    }

    public AbstractTM buildTableModel()
    {
        // Every column is declared String, which matches getValueAt formatting dates into text.
        tm = new AbstractTM(_columnNames, Utils.getStringClass(_columnNames.length), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex,
                    int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data)
            {
                // Rows in data are expected to be EventInstance objects, as returned by
                // getEvenimenteReport.
                EventInstance pe = (EventInstance) data.elementAt(rowIndex);
                switch (columnIndex)
                {
                case 0:
                    return pe.getNumeEventDef();
                case 1:
                    return pe.getNumeLocatie();
                case 2:
                    return Formatters.DATE_AND_TIME_FORMAT.format(pe.getDataStart());
                case 3:
                    return Formatters.DATE_AND_TIME_FORMAT.format(pe.getDataStop());
                case 4:
                    // Deleted instances stay in the result and are marked Canceled; all others
                    // show an empty status.
                    return (pe.isDeleted() ? "Canceled" : "");
                }

                return null;
            }
        });

        return tm;
    }

    public JPanel buildTotalPanel()
    {
        JPanel total = new JPanel(new MigLayout());
        
        JButton add = new JButton("Adauga Eveniment");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only definitions of type MANUAL are offered in the chooser.
                Vector<TIP_EVENIMENT> tips = new Vector<TIP_EVENIMENT>();
                tips.add(TIP_EVENIMENT.MANUAL);
                
                Object result = DialogUtils.getItemChooserDialog(FidelityLogic.getInstance().getAllActiveEventDef(tips), 4, false);
                EventDef eventDef = (EventDef) result;
                // Closing the chooser without a choice yields null, and nothing is added.
                if (eventDef == null)
                    return;
                Vector<Location> locations = RestLogic.getInstance().getLocations();
                FidelityLogic.getInstance().addEventInstanceLocally(eventDef, locations);
                // Reruns the report with the current criteria so the new instance appears.
                raport();
            }
        });
        
        total.add(add);
        return total;
    }

    public JPanel buildCustomParamsPanel()
    {
        return null;
    }

    public void refreshTotalPanel()
    {

    }

    public void doStuff()
    {
        final Component parent = this;
        table.addMouseListener(new MouseListener() {

            public void mouseReleased(MouseEvent e)
            {

            }

            public void mousePressed(MouseEvent e)
            {
                // The row is checked before the button, so a press outside any row returns early
                // whatever the button.
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                final int selRow = t.rowAtPoint(p);
                if (selRow == -1)
                    return;

                int modifiers = e.getModifiers();
                // Middle or right button opens the menu; left presses do nothing here.
                if ((modifiers & MouseEvent.BUTTON2_MASK) > 0 || (modifiers & MouseEvent.BUTTON3_MASK) > 0 )
                {
                    // The instance is read from the panel's data vector at the row index under the
                    // pointer.
                    final EventInstance nv = (EventInstance) data.elementAt(selRow);

                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem delete = new JMenuItem(LangRoAll.sterge);
                    popup.add(delete);
                    popup.setInvoker(table);

                    delete.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Checks run in order: a logged-in user, then membership in
                            // group_manager_evenimente, then confirmation; each failure shows its
                            // own error and deletes nothing.
                            User loggedUser = AdministrationPanel.loggedUser;
                            if (loggedUser != null)
                            {
                                if (UsersLogic.getInstance().isUserInGroup(loggedUser.getId(), "group_manager_evenimente"))
                                {
                                    if (DialogUtils.confirmDialog(
                                            parent,
                                            "Stergem acest eveniment",
                                            LangRoAll.confirmare))
                                    {
                                        // After deletion raport reloads the table, where the
                                        // instance may show as Canceled if the report still
                                        // returns it.
                                        FidelityLogic.getInstance().deleteEventInstance(nv);
                                        raport();
                                    }
                                }
                                else
                                {
                                    DialogUtils
                                            .errorDialog(
                                                    parent,
                                                    "Drepturi insuficiente",
                                                    LangRoAll.nuPotContinua);
                                }
                            }
                            else
                            {
                                DialogUtils
                                        .errorDialog(parent,
                                                LangRoAll.neautentificat,
                                                LangRoAll.nuPotContinua);
                            }
                            
                            // The menu is hidden whether or not the deletion went ahead.
                            popup.setVisible(false);
                        }
                    });
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }

            public void mouseExited(MouseEvent e)
            {

            }

            public void mouseEntered(MouseEvent e)
            {

            }

            public void mouseClicked(MouseEvent e)
            {

            }

        });
    }

}
