/*
 * Groups a NIR entry form and three reports in one tabbed panel and wires them together.
 * Double-clicking an invoice in the invoices report looks up its NIR, loads both into the entry
 * form and switches to that tab. The form's switch action goes back to the invoices list. Nothing
 * is built in the constructor: doStuff creates every child, so cleanup only works after doStuff.
 */
package ro.ixsanix.contabilitate.gui;

import ro.ixsanix.utils.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class NirPanel extends ReflectedJPanel implements CleanupRequired {
  private ContaLogic logic = ContaLogic.getInstance();

  private EditNirPanel eNirPanel;
  private IntrariFurnizoriReport intrariReport;
  private FacturiReport facturi;
  private IntrariReport intrari;
  
  private JTabbedPane _tabbedPane;
  
  /**
   * Empty on purpose here; all building happens in doStuff, and the child fields stay null until
   * then.
   */
  public NirPanel() {
  }

  private void init() {
    setLayout(new GridBagLayout());
    
    eNirPanel = new EditNirPanel(logic, this);
    
    _tabbedPane = new JTabbedPane();
    
    _tabbedPane.add(eNirPanel, "Adaugare nir");
    
    facturi = new FacturiReport();
    facturi.doStuff();
    _tabbedPane.add(facturi, facturi.getName());
    facturi.setAction(new DoubleClicked(){
      public void doubleClicked(Object o) {
        Factura factura = (Factura)o;
        
        // Looks up the NIR stored for this invoice's id and hands both to the form, which edits
        // that NIR for the invoice.
        Nir n = logic.getNirByFacturaId(factura.getId());
        
        eNirPanel.setFactura(factura, n);
        _tabbedPane.setSelectedComponent(eNirPanel);
      }

      // The three-argument double-click form does nothing here.
      public void doubleClicked(Object o, Object o1, int selRow) {};
    });
    
    eNirPanel.setAction(new SwitchToList(){
      public void doAction() {
        _tabbedPane.setSelectedComponent(facturi);
      }
    });
    
    intrari = new IntrariReport();
    intrari.doStuff();
    _tabbedPane.add(intrari, intrari.getName());

    intrariReport = new IntrariFurnizoriReport();
    intrariReport.doStuff();
    _tabbedPane.add(intrariReport, intrariReport.getName());
    
    // Each tab is cast to ReflectedJPanel to pass on the same userLogInterface, so any tab added
    // above must be a ReflectedJPanel or this cast fails.
    int max = _tabbedPane.getTabCount();
    for (int i = 0; i < max; i++) {
      ReflectedJPanel panel = (ReflectedJPanel)_tabbedPane.getComponentAt(i);
      panel.setUserLogInterface(userLogInterface);
      
      _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
    }
    
    GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    add(_tabbedPane, c);
  }
  
  public void doStuff() {
    init();  
  }

  /**
   * Cleans up each of the four child panels. It requires doStuff to have run, otherwise the fields
   * are null.
   */
  public void cleanup() {
    eNirPanel.cleanup();
    intrariReport.cleanup();
    intrari.cleanup();
    facturi.cleanup();
  }
}
