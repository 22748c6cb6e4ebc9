/*
 * Panel that holds two contract tabs in a tabbed pane filling the whole panel. doStuff must run
 * init before display, because display adds the tabbed pane that init creates; each child panel
 * runs its own doStuff before it is added.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class ContractePanel
extends ReflectedJPanel
implements CleanupRequired
{

    private JTabbedPane _tabbedPane = null;
    
   public void doStuff()
   {
      init();
      display();
   }

   public void cleanup()
   {
   }
   
   private void init()
   {
       _tabbedPane = new JTabbedPane();
       
       TipContractePanel tCP = new TipContractePanel();
       tCP.doStuff();
       _tabbedPane.add("Tip abonamente", tCP);
       
       StatusContracte sC = new StatusContracte();
       sC.doStuff();
       // The second tab's title is taken from the child's getName(), while the first uses a fixed
       // label.
       _tabbedPane.add(sC.getName(), sC);
   }
   
   private void display()
   {
      setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.gridwidth = 1;
      // One cell with weights 1 and fill BOTH, so the tabbed pane stretches with the panel.
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      gridBagConstraints.insets = new Insets(0, 0, 0, 0);
      
      add(_tabbedPane, gridBagConstraints);
   }
}
