/*
 * Renders reader messages for ReaderListPanel's single read-only column, newest first, coloring
 * each by a leading digit; setting values does nothing.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.util.Vector;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.messaging.Message;

class ReaderMessageRenderer implements TmInterface {
	final ReaderListPanel owner;
	ReaderMessageRenderer(ReaderListPanel owner) {
		this.owner = owner;
	}
	public Object getValueAt(int rowIndex, int columnIndex,
			Vector data) {
		// Rows index the vector from its end: with 5 messages, row 0 reads element 4 and row 4
		// reads element 0.
		Message m = (Message) data.elementAt(data.size() - rowIndex - 1);
		String mess = m.getText();
		// Messages need at least one character, since the first one is always taken as the prefix.
		String prefix = mess.substring(0,1);
		// A leading digit 1 to 4 is stripped and picks green, blue, #db9418 or red HTML text; any
		// other digit is stripped and shown plain, and a non-digit first character keeps the whole
		// text.
		if (Validators.correctInteger(prefix)) {
			mess = mess.substring(1, mess.length());
			switch (Integer.parseInt(prefix)) {
				case 1: return "<html><font color=\""+"green"+"\">"+mess+"</font></html>";
				case 2: return "<html><font color=\""+"blue"+"\">"+mess+"</font></html>";
				case 3: return "<html><font color=\""+"#db9418"+"\">"+mess+"</font></html>";
				case 4: return "<html><font color=\""+"red"+"\">"+mess+"</font></html>";
			}
		}		
		return mess;
	}
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	public void setValueAt(Object aValue, int rowIndex,
			int columnIndex, Vector data) {
		
	}
}
