/*
 * Builds a tabbed panel that groups a stock panel, a stock balance report, a NIR editor and an
 * invoice list. Double-clicking an invoice looks up its NIR and opens both in the editor tab, and
 * the editor's switch action returns to the invoice tab. doStuff must be called first: display
 * creates every sub-panel, and the time permissions are then attached to all four of them. cleanup
 * reads those same fields, so it also depends on doStuff having run.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;

import javax.swing.JTabbedPane;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.contabilitate.gui.FacturiReport;
import ro.ixsanix.stocks.gui.RaportGestiunePanel;
import ro.ixsanix.stocks.gui.StocFapticPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.TimedPermissionsInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class GestionarPanel extends ReflectedJPanel implements CleanupRequired
{
    private JTabbedPane _tabbedPane = null;
    
    private StocFapticPanel fapticPanel;
    private EditNirPanel eNirPanel;
    private FacturiReport facturi;
    private RaportGestiunePanel balantaPanel;
    
    /**
     * A single shared instance is used both by the NIR editor and by the double-click handler for
     * invoices.
     */
    private ContaLogic logic = ContaLogic.getInstance();

    public void display()
    {
        _tabbedPane = new JTabbedPane();
                
        fapticPanel = new StocFapticPanel();
        _tabbedPane.add(fapticPanel.getName(), fapticPanel);
        fapticPanel.doStuff();
        
        balantaPanel = new RaportGestiunePanel();
        _tabbedPane.add(balantaPanel.getName(), balantaPanel);
        balantaPanel.doStuff();

        eNirPanel = new EditNirPanel(logic, this);
        _tabbedPane.add(eNirPanel, "Adaugare nir");

        facturi = new FacturiReport();
        facturi.doStuff();
        _tabbedPane.add(facturi, facturi.getName());
        facturi.setAction(new DoubleClicked()
        {
            // This overload is left empty, so only the single-object variant below reacts to a
            // double-click.
            public void doubleClicked(Object o2, Object o1, int selectedRow)
            {
            }

            // The clicked row object is cast to Factura, so the invoice list must hand over
            // Factura rows. The matching Nir is looked up by invoice id and passed along with the
            // invoice.
            public void doubleClicked(Object o)
            {
                Factura factura = (Factura) o;
                Nir n = logic.getNirByFacturaId(factura.getId());
                eNirPanel.setFactura(factura, n);
                _tabbedPane.setSelectedComponent(eNirPanel);
            }
        });
        
        eNirPanel.setAction(new SwitchToList()
        {
            public void doAction()
            {
                _tabbedPane.setSelectedComponent(facturi);
            }
        });

        // Each tab component is cast to ReflectedJPanel, so adding a tab of any other type would
        // throw ClassCastException here. The inherited userLogInterface is copied into every tab.
        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++)
        {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
        }

        // One grid cell with weights of 1 and fill BOTH makes the tabbed pane take up the whole
        // panel.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);
        add(_tabbedPane, c);

    }

    public void doStuff()
    {
        // This must run first, because the permission setters below use fields that display
        // assigns.
        display();
        TimedPermissionsInterface i = new TimedPermissionsInterface()
        {
            // A time is allowed when lastOpen <= time <= now. The checks use strict before and
            // after, so both endpoints pass. Example: with lastOpen at 08:00 and now at 12:00,
            // 10:00 passes, while 07:59 and 12:01 fail.
            public boolean canModify(Timestamp time)
            {
                Timestamp now = DateUtils.getCurrentTimestamp();
                Timestamp lastOpen = EventsLogic.getInstance()
                        .getLastOpenDate(1);
                if (time.before(lastOpen) || time.after(now)) return false;
                return true;
            }

            // Viewing uses the same time window as modifying.
            public boolean canView(Timestamp time)
            {
                return canModify(time);
            }

            public String getViewError()
            {
                return "Data si ora nu se incadreaza in intervalul permis";
            }
            
            public String getModifyError()
            {
                return "Data si ora nu se incadreaza in intervalul permis";
            }
        };

        balantaPanel.setTimedPermissions(i);
        eNirPanel.setTimePermission(i);
        facturi.setTimedPermissions(i);
        fapticPanel.setTimedPermissions(i);
    }

    /**
     * Each field is null until display runs, so calling this before doStuff throws
     * NullPointerException.
     */
    public void cleanup()
    {
        fapticPanel.cleanup();
        eNirPanel.cleanup();
        facturi.cleanup();
    }
}
