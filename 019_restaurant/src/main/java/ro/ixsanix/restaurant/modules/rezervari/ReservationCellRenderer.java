/*
 * Table cell renderer that styles each cell from the row's ReservationDraft, taken from the
 * model's data vector by row index. Cells past the first column use one of the draft's Reservation
 * items for colours and an HTML tooltip with id, client, sex, times and contact data; first-column
 * cells are white on black when the draft is confirmed and black on white otherwise.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.awt.Component;
import java.sql.Timestamp;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class ReservationCellRenderer extends DefaultTableCellRenderer
{
	private AbstractTM tableModel;
	
	public ReservationCellRenderer(AbstractTM tableModel)
	{
		super();
		this.tableModel = tableModel;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column)
	{
		// Sets the text from value and default colours, which the branches below then overwrite.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// The row index is used directly as an index into the model's data vector.
		ReservationDraft resDraft = (ReservationDraft)tableModel.getData().elementAt(row);
		
		if(column > 0)
		{
			// Items are offset by three columns, so column 3 shows item 0 and column 5 shows item
			// 2.
			Reservation res = (Reservation)resDraft.getItems().elementAt(column-3);
			setBackground(res.getBackground());
			setForeground(res.getForeground());
			
			Timestamp start = res.getStart();
			String startStr = "-";
			// A missing start or stop is shown as "-" instead of a formatted date.
			if(start != null)
				startStr = Formatters.DATE_AND_TIME_FORMAT.format(start);
			
			Timestamp stop = res.getStop();
			String stopStr = "-";
			if(stop != null)
				stopStr = Formatters.DATE_AND_TIME_FORMAT.format(stop);
			
			String clientNameStr = "-";
			Client client = res.getClient();
			if(client != null)
				clientNameStr = client.toString();
			
			String dateContactStr = "-";
			if(client != null)
				dateContactStr = client.getDateContact("<br><li>");
			
			String toolTipText="";
			// Reservations without a positive id get an empty tooltip; setting it every time
			// matters because the one renderer component is reused for all cells.
			if(res.getReservationId() > 0)
				toolTipText = "<html>Id: " + res.getReservationId() + "<br>" + "Client: " + clientNameStr + "<br>" + "Sex: " + ReservationManager.getInstance().getGenderLabel(res.getSex()) +
							  "<br>" + "Start: " + startStr + "<br>" + "Stop: " + stopStr + "<br>" + "Date contact: " + dateContactStr + "</html>";
			
			setToolTipText(toolTipText); 
		}
		else
			if(resDraft.isConfirmed())
			{
				setBackground(Color.BLACK);
				setForeground(Color.WHITE);
			}
			else
				{
					setBackground(Color.WHITE);
					setForeground(Color.BLACK);
				};
		
		return this;		
	}
}
