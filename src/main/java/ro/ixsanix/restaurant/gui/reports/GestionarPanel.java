package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.gui.EditNirPanel;
import ro.ixsanix.contabilitate.gui.FacturiReport;
import ro.ixsanix.stocks.gui.RaportGestiunePanel;
import ro.ixsanix.stocks.gui.StocFapticPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

/**
 * Tabbed container for the stock panels, the NIR editor and the invoice report, all sharing one
 * set of timestamp permissions.
 */
public class GestionarPanel extends ReflectedJPanel implements CleanupRequired {
    JTabbedPane _tabbedPane = null;
    private StocFapticPanel fapticPanel;
    EditNirPanel eNirPanel;
    FacturiReport facturi;
    private RaportGestiunePanel balantaPanel;
    ContaLogic logic = ContaLogic.getInstance();

    public GestionarPanel() {
        super();
    }

    /**
     * Only the four panels built below are added as tabs; the loop further down casts every tab to
     * ReflectedJPanel, so any new tab must be one.
     */
    public void display() {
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

        // These two actions link the invoice tab and the NIR tab to each other, so both panels
        // must exist before either is set.
        facturi.setAction(new ShowNirOnDoubleClick(this));
        eNirPanel.setAction(new SwitchToFacturiTab(this));

        int tabCount = _tabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
        }

        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        this.add(_tabbedPane, gbc);
    }

    /**
     * display() must run first, because the panels receiving the permissions are created there and
     * are null before it.
     */
    public void doStuff() {
        display();
        TimestampPermissions perm = new TimestampPermissions(this);
        balantaPanel.setTimedPermissions(perm);
        eNirPanel.setTimePermission(perm);
        facturi.setTimedPermissions(perm);
        fapticPanel.setTimedPermissions(perm);

    }

    /**
     * balantaPanel is not cleaned up here; only the other three panels are.
     */
    public void cleanup() {
        fapticPanel.cleanup();
        eNirPanel.cleanup();
        facturi.cleanup();
    }
}
