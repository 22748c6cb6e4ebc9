/*
 * Hosts the NIR screens as tabs: an editor for NIRs and three reports, with the invoice report
 * feeding the editor. Double-clicking an invoice looks up its NIR by invoice id, loads both into
 * the editor and brings that tab forward. The editor's SwitchToList action goes back to the
 * invoice list. doStuff builds everything, and cleanup reaches the child panels, which exist only
 * after doStuff has run.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class NirPanel extends ReflectedJPanel implements CleanupRequired {
    
    private ContaLogic contaLogic = ContaLogic.getInstance();
    
    private EditNirPanel editNirPanel;
    
    private IntrariFurnizoriReport intrariFurnizoriReport;
    
    private IntrariReport intrariReport;
    
    private FacturiReport facturiReport;
    
    private JTabbedPane tabbedPane;
    
    public NirPanel() {
        super();
    }
    
    private void buildLayout() {
        setLayout(new GridBagLayout());
        
        editNirPanel = new EditNirPanel(contaLogic, this);
        
        tabbedPane = new JTabbedPane();
        tabbedPane.add(editNirPanel, "Adaugare nir");
        
        facturiReport = new FacturiReport();
        facturiReport.doStuff();
        tabbedPane.add(facturiReport, facturiReport.getName());
        // Each double-clicked row is cast to Factura, so the invoice report's rows have to be
        // Factura objects.
        facturiReport.setAction(new DoubleClicked() {
            public void doubleClicked(Object selected) {
                Factura factura = (Factura)selected;
                Nir nir = contaLogic.getNirByFacturaId(factura.getId());
                editNirPanel.setFactura(factura, nir);
                tabbedPane.setSelectedComponent(editNirPanel);
            }

            // The three-argument double-click variant does nothing here.
            public void doubleClicked(Object selected, Object action, int source) {
            }
        });
        editNirPanel.setAction(new SwitchToList() {
            public void doAction() {
                tabbedPane.setSelectedComponent(facturiReport);
            }
        });
        
        intrariReport = new IntrariReport();
        intrariReport.doStuff();
        tabbedPane.add(intrariReport, intrariReport.getName());
        
        intrariFurnizoriReport = new IntrariFurnizoriReport();
        intrariFurnizoriReport.doStuff();
        tabbedPane.add(intrariFurnizoriReport, intrariFurnizoriReport.getName());
        
        // Each tab is cast to ReflectedJPanel, so anything added above must extend it. Every tab
        // receives this panel's userLogInterface and the same tab background color.
        int tabCount = tabbedPane.getTabCount();
        for (int i=0; i < tabCount; i++) {
            ReflectedJPanel panel = (ReflectedJPanel)tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        
        GuiUtils.addPiratGuiMouseListenerForReports(tabbedPane);
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(tabbedPane, gridBagConstraints);
    }
    
    public void doStuff() {
        buildLayout();
    }
    
    public void cleanup() {
        editNirPanel.cleanup();
        intrariFurnizoriReport.cleanup();
        intrariReport.cleanup();
        facturiReport.cleanup();
    }
}
