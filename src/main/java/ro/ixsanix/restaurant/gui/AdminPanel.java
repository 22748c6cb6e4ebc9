/*
 * Builds an administration panel as one tabbed pane holding printer, user and configuration tabs
 * that fills the whole panel. Callers run doStuff, which creates the tabs in init and then lays
 * them out in display. cleanup forwards only to the users tab and needs doStuff first, since
 * usersPanel is set only in init.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.print.gui.PrintersPanel;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.UsersPanel;

public class AdminPanel extends ReflectedJPanel implements CleanupRequired{

  private JTabbedPane _tabbedPane = null;
  private PrintersPanel _printersPanel = null;
  private UsersPanel usersPanel;
  private ConfigReport configPanel;

  private void init(){
    _tabbedPane = new JTabbedPane();
    _printersPanel = new PrintersPanel();
    _tabbedPane.add(LangRoAll.imprimante,_printersPanel);
    
    UsersLogic usersL = UsersLogic.getInstance();
    this.usersPanel = new UsersPanel(usersL);
    _tabbedPane.add(LangRoAll.utilizatori, usersPanel);

    configPanel = new ConfigReport();
    _tabbedPane.add(LangRoAll.configurare, configPanel);

    // Only the configuration tab has doStuff called on it here.
    configPanel.doStuff();

    // The tabs are all added before this loop, so it reaches every one; each must be a
    // ReflectedJPanel or the cast throws ClassCastException.
    int max = _tabbedPane.getTabCount();
    for (int i = 0; i < max; i++) {
      ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
      // Each tab gets the userLogInterface value held at the moment doStuff runs.
      panel.setUserLogInterface(this.userLogInterface);
      _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
    }
  }

  private void display() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    // Weights of 1 with fill BOTH make the single cell, and so the tabbed pane, take all the space
    // the panel is given.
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
    this.usersPanel.cleanup();
  }


}
