/*
 * Reloads the locations diagram on its panel when the button is pressed, passing false to
 * loadLocatiiDiagram.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadLocationsDiagramListener implements ActionListener 
{
    final LocationPanel2 panel;
    
    LoadLocationsDiagramListener(LocationPanel2 panel)
    {
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent evt) {
        panel.loadLocatiiDiagram(false);
    }
    
}
