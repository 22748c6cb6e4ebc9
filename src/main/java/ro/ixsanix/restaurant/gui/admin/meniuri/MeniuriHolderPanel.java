/*
 * Builds a two-tab view of a menu list panel and an add-menu panel, each given the shared
 * RestLogic instance, the tabbed pane as parent and a link to the other, then stretches the tabbed
 * pane over this panel.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class MeniuriHolderPanel extends ReflectedJPanel implements CleanupRequired{

  private MeniuriPanel mp;
  private AddMeniuPanel amp;
  private JTabbedPane _tabbedPane = null;
  private RestLogic logic = RestLogic.getInstance();

  private void display() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridheight = 1;
    c.gridwidth = 1;
    // BOTH fill with weights of 1.0 lets the single tabbed pane grow with this panel in both
    // directions.
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(0,0,0,0);
    add(_tabbedPane, c);
  }

  private void init() {
    _tabbedPane = new JTabbedPane();
    mp = new MeniuriPanel();
    _tabbedPane.add("Meniuri",mp);

    amp = new AddMeniuPanel();
    _tabbedPane.add("Adauga meniu",amp);

    mp.setEditPanel(amp);
    amp.setListaPanel(mp);

    mp.setLogic(logic);
    amp.setLogic(logic);

    mp.setParent(_tabbedPane);
    amp.setParent(_tabbedPane);

    amp.doStuff();

    final int max = _tabbedPane.getTabCount();
    for (int j = 0; j < max; j++)   {
        // The cast requires every tab to be a ReflectedJPanel; userLogInterface is read here, so
        // it must be set before doStuff.
        ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(j);
        panel.setUserLogInterface(userLogInterface);
        _tabbedPane.setBackgroundAt(j, Constants.BO_TAB_LEVEL_TWO_COLOR);
    }

  }

  @Override
  public void doStuff() {
    // init must run first, since display adds _tabbedPane, which is null until init creates it.
    init();
    display();
  }

  @Override
  public void cleanup() {
    
  }
}
