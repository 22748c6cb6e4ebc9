/*
 * Groups five cash and invoice report panels into one tabbed panel. init builds the cash register
 * panel with the shared ContaLogic instance and a fixed title, and builds the other reports with
 * their own getName titles, calling doStuff on each before adding it. It then passes the
 * container's userLogInterface to every tab, colours the tabs and attaches the shared report mouse
 * listener; doStuff only delegates to init.
 */
package ro.ixsanix.contabilitate.gui;

import ro.ixsanix.utils.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FinanciarPanel extends ReflectedJPanel implements CleanupRequired
{
    /**
     * The singleton is handed only to the cash register panel; the other reports are built without
     * a logic argument.
     */
    private ContaLogic logic = ContaLogic.getInstance();
    private JTabbedPane _tabbedPane;

    private void init()
    {
        setLayout(new GridBagLayout());

        _tabbedPane = new JTabbedPane();

        RegCasaPanel regCasa = new RegCasaPanel(logic);
        regCasa.doStuff();
        _tabbedPane.add(regCasa, "Registru casa");

        FacturiFurnizoriReport evidFurnizori = new FacturiFurnizoriReport();
        evidFurnizori.doStuff();
        _tabbedPane.add(evidFurnizori, evidFurnizori.getName());

        FacturiClientiReport evidClienti= new FacturiClientiReport();
        evidClienti.doStuff();
        _tabbedPane.add(evidClienti, evidClienti.getName());

        IncasariClientiReport incasariClienti = new IncasariClientiReport();
        incasariClienti.doStuff();
        _tabbedPane.add(incasariClienti, incasariClienti.getName());

        PlatiFurnizoriReport platiFurnizori = new PlatiFurnizoriReport();
        platiFurnizori.doStuff();
        _tabbedPane.add(platiFurnizori, platiFurnizori.getName());

        int max = _tabbedPane.getTabCount();
        for (int i = 0; i < max; i++)
        {
            // Every tab component must be a ReflectedJPanel or this cast fails; userLogInterface
            // must be set before doStuff for the tabs to receive it.
            ReflectedJPanel panel = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        add(_tabbedPane, c);
    }

    public void doStuff()
    {
        init();
    }

    public void cleanup()
    {
    }

}
