/*
 * Renders cells of the reservation JTable from a ReservationTableModel2. For every column between
 * the first and the last, it reads the row's cell at the column index minus four. It takes that
 * cell's colours and builds an HTML tooltip with room, client, time span and contact details. The
 * first and last columns show only the row's selection flag, as black on white or white on black.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.awt.Component;
import java.sql.Timestamp;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.Client;
import ro.prinezo.utils.noarch.Formatters;
import ro.prinezo.utils.noarch.Validators;

public final class ReservationCellRenderer extends DefaultTableCellRenderer {
  
  private ReservationTableModel2 model;
	
	public ReservationCellRenderer(ReservationTableModel2 model) {
	  this.model = model;
	}
	
	/**
	 * Paints the cell for the given view row and column and returns this same renderer component.
	 */
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {		
		// The superclass sets text, border and default colours from value and selection, and the
		// lines below then override the colours.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		ReservationRow reservationRow;
		// The view row index is used directly as an index into the model's data vector.
		reservationRow = (ReservationRow) model.data.elementAt(row);
		if (column > 0 && column < model.getColumnCount()-1) {
			ReservationCell reservationCell;
			Client client;
			Timestamp timeStamp;
			// Cells are offset by four from table columns, so table column 6 maps to cells index
			// 2.
			reservationCell = reservationRow.cells.elementAt(column-4);
			setBackground(reservationCell.background);
			setForeground(reservationCell.foreground);
			
			String start = "-";
			
			// A missing start or stop time is shown as "-".
			if ((timeStamp = reservationCell.startTime) != null) {
			  start = Formatters.DATE_AND_TIME_FORMAT.format(timeStamp);
			}
			
			String stop = "-";
			
			if ((timeStamp = reservationCell.stopTime) != null) {
			  stop = Formatters.DATE_AND_TIME_FORMAT.format(timeStamp);
			}
			
      String clientStr = "-";
			
			if ((client = reservationCell.client) != null) {
			  clientStr = client.toString();
			}
			
      String dateContact = "-";
			
			if (client != null) {
			  // The separator puts each contact entry on its own HTML line in the tooltip.
			  dateContact = client.getDateContact("<br><li>");
			}
			
			String tt = "";
			
			// A positive personId marks an occupied cell; otherwise the tooltip shows only the
			// room name.
			if (reservationCell.personId > 0) {
			  SexLabels.getInstance();
			  tt = "<html>Camera: " + reservationRow.name + "<br>Id: " + reservationCell.personId + "<br>Client: " 
		            + clientStr + "<br>Sex: " + 
		            SexLabels.getLabel(reservationCell.sex) + "<br>Start: " + start + 
		            "<br>Stop: " + stop + "<br>Date contact: " + dateContact;
		      // details is read without a null check, so every cell with a positive personId needs
		      // it set.
		      String ccommentary = reservationCell.details.description;
	        
	        // The description is appended only when Validators.correctString accepts it, and the
	        // closing html tag always follows.
	        if (Validators.correctString(ccommentary)) {
	          tt += "<br>Detalii: " + ccommentary;
	        }
	        tt += "</html>";
			} else {
			  tt = "<html>Camera: " + reservationRow.name + "</html>";
			}
			setToolTipText(tt);			
		} else {			     
			// Edge columns ignore the cell data and show only whether the row is selected.
			if (reservationRow.selected) {
				setBackground(Color.BLACK);
				setForeground(Color.WHITE);
			} else {
				setBackground(Color.WHITE);
				setForeground(Color.BLACK);
			}
		}
		return this;
	}

}
