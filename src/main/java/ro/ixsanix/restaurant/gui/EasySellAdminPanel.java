/*
 * Builds a smaller administration panel with only printer and user tabs, using literal tab titles
 * and no tab colouring. doStuff creates the tabs, then lays them out; it must run before cleanup,
 * because init is the only place usersPanel is set.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.print.gui.PrintersPanel;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.users.gui.UsersPanel;

public class EasySellAdminPanel extends ReflectedJPanel implements CleanupRequired{

  private JTabbedPane _tabbedPane = null;
  private PrintersPanel _printersPanel = null;
  private UsersPanel usersPanel;
  
  private void init(){
    _tabbedPane = new JTabbedPane();
    _printersPanel = new PrintersPanel();
    _tabbedPane.add("Configurare imprimanta",_printersPanel);
    
    UsersLogic usersL = UsersLogic.getInstance();
    this.usersPanel = new UsersPanel(usersL);
    _tabbedPane.add("Utilizatori", usersPanel);

    // Passes this panel's userLogInterface to both tabs; each tab must be a ReflectedJPanel or the
    // cast throws ClassCastException.
    int max = _tabbedPane.getTabCount();
    for (int i = 0; i < max; i++) {
      ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
      panel.setUserLogInterface(this.userLogInterface);
    }
  }

  private void display() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    // One cell with weights 1 and fill BOTH stretches the tabbed pane over the whole panel.
    c.weightx = 1;
    c.weighty = 1;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(0, 0, 0, 0);
    add(_tabbedPane, c);
  }

  public void doStuff() {
    init();
    display();
  }

  public void cleanup() {
    usersPanel.cleanup();
  }


}
