/*
 * Read-only table model that builds one HTML text per Order, ignoring the column index. The text
 * starts with the start time, shown as time only on the current day and as short date and time
 * otherwise. For a positive client id it adds the client's first address and toString when the
 * client is found, then the order total. setValueAt does nothing.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.table.TmInterface;

class OrderTableModel implements TmInterface {

	final ErpSalesMainPanel mainPanel;


	OrderTableModel(ErpSalesMainPanel mainPanel) {
		this.mainPanel = mainPanel;
	}

	public Object getValueAt(int row, int index, Vector data) {
		Order v = (Order) data.get(row);
		int idClient1 = v.getIdClient();
		long t = v.getStartTime();
		Timestamp timestamp1 = new Timestamp(t);
		Timestamp timestamp2 = DateUtils.getCurrentTimestamp();
		String txt = "<html>";

		boolean sameDay = DateUtils.sameDay(timestamp1, timestamp2);
		if (sameDay) {
			txt += Formatters.TIME_FORMAT.format(timestamp1);
		} else {
			txt += Formatters.SHORT_DATE_AND_TIME_FORMAT.format(timestamp1);
		}
		if (idClient1 > 0) {
			Client client = ClientLogic.getInstance().getClientById(idClient1);
			if (client != null) {
				txt += " " + client.getAddress1() + "<br>";
				String ts = client.toString();
				txt += " " + ts;
			}
			txt += " = " + mainPanel.logic.getTotal(v);
			txt += "</html>";
		}
		return txt;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object arg0, int arg1, int arg2, Vector arg3) {
	}

}
