/*
 * Builds the HTML text shown for each row of the main panel's order table. The row index picks an
 * Order from the data vector, and the column is ignored. The text starts with the order's start
 * time, shown as time only when the order began today and with a short date otherwise. For orders
 * with a client id above zero it adds the delivery address, the order id with the client, and the
 * order total from the panel logic. Cells are read-only, and edits are dropped.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Return a text for each order row
 * 
 */
class OrderRowValueProvider implements TmInterface {

	/**
	 * Reference to livrari panel
	 */
	final LivrariMainPanel panel;

	/**
	 * Default constructor saves panel reference
	 * 
	 * @param panel
	 *            livrari panel reference
	 */
	OrderRowValueProvider(LivrariMainPanel panel) {
		this.panel = panel;
	}

	public Object getValueAt(int row, int col, Vector data) {
		Order comanda = (Order)data.get(row);
		int idClient = comanda.getIdClient();
		long startTime = comanda.getStartTime();
		Timestamp ts = new Timestamp(startTime);
		Timestamp now = DateUtils.getCurrentTimestamp();
		String ret = "<html>";
		if ( DateUtils.sameDay(ts, now) ) {
			String timpFormat = Formatters.TIME_FORMAT.format(ts);
			ret += timpFormat;
		} else {
			String datetimeFromat = Formatters.SHORT_DATE_AND_TIME_FORMAT.format(ts);
			ret += datetimeFromat;
		}
		String comandaId =  comanda.getId() + " ";
		// Without a client the cell shows only the time. A client id that finds no client still
		// has the total appended.
		if ( idClient > 0 ) { 
			Client c = ClientLogic.getInstance().getClientById(idClient);
			if ( c != null ) {
				ret+=(" " + comanda.getAdresaLivrare() + "<br>");
				comandaId += c.toString(); 
				ret+=(" " + comandaId);
			}
			ret += (" = " + Utils.getString2Decimals(panel.logic.getTotal(comanda)));
			ret+="</html>"; 
		}
		return ret;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

}
