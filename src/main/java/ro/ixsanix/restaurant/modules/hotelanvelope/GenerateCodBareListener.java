/*
 * Puts the next internal code from the shared HaLogic instance into the barcode field and empties
 * the inaltime, latime, diametru and dot fields.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GenerateCodBareListener implements ActionListener
{
    final EditFisaPanel panel;
	
    GenerateCodBareListener(EditFisaPanel panel)
    {
    	this.panel =panel;
    }
    
	public void actionPerformed(ActionEvent e)
    {
        int nextCodBare = HaLogic.getInstance().generateNextCodIntern();
        // Concatenating with the empty string turns the int into its decimal text, e.g. 1042
        // becomes "1042".
        panel.codBare.setText("" + nextCodBare);
        panel.inaltime.setText("");
        panel.latime.setText("");
        panel.diametru.setText("");
        panel.dot.setText("");
	}
}
