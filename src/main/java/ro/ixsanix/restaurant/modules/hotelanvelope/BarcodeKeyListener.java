/*
 * Fills the tyre fields of the edit panel from the barcode text when Enter is released. The shared
 * HaLogic instance is asked separately for the matching model and for the matching tyre. The
 * panel's model selector and its inaltime, latime, diametru and dot fields are then set from those
 * results, or cleared when nothing matches.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ro.ixsanix.utils.Utils;

class BarcodeKeyListener implements KeyListener
{
	final EditFisaPanel panel;
	
	BarcodeKeyListener(EditFisaPanel panel)
	{
		this.panel= panel;
	}
	
	public void keyPressed(KeyEvent e)
	{
	}
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			String codBare  = panel.codBare.getText();
			ModelAnv model =
				HaLogic.getInstance().getModelByCodBare(codBare);
			if (model != null)
				panel.model.setSelectedItem(model);
			else
				panel.model.setSelectedItem (null);
			Anvelopa val = HaLogic.getInstance().getAnvelopaByCodBare(codBare);
			// With no matching tyre the four fields are emptied and focus stays where it is; with
			// a match, focus moves on to the uzura field, which is never filled here.
			if (val == null)
			{
				panel.inaltime.setText ("");
				panel.latime.setText ("");
				panel.diametru.setText ("");
				panel.dot.setText ("");
			}
			else
			{
				panel.inaltime.setText(Utils.getString2Decimals(val.getInaltime()));
				panel.latime.setText(Utils.getString2Decimals(val.getLatime()));
				panel.diametru.setText (Utils.getString2Decimals (val.getDiametru()));
				panel.dot.setText (val.getDot());
				panel.uzura.requestFocus();
			}
		}
	}
	public void keyTyped(KeyEvent e) 
	{
	}
}
