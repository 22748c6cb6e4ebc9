/*
 * Paints every cell of a table row in one background colour chosen from the alert level of the
 * MasaProductie at that model row. The level checks run in sequence, so a later match overrides an
 * earlier one; a level matching none of the four stays white.
 */
package ro.ixsanix.productie.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class MeseProductieCellRenderer extends DefaultTableCellRenderer {
	private AbstractTM model;
	public MeseProductieCellRenderer( AbstractTM model ){
		this.model = model;
	}
	public Component getTableCellRendererComponent
	( final JTable table, final Object value,final boolean isSelected,final boolean hasFocus,final int row,final int column ) {
		super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
		// The view row index is used directly as the model index, so it assumes the table is
		// neither sorted nor filtered.
		Object o = model.getData().elementAt( row );
		Color c = Color.WHITE;
		MasaProductie masaProductie = (MasaProductie)o;
		int l = masaProductie.getAlertLevel();
		if( l == MasaProductie.ALERT_LEVELS.ALL_GATA.getLevel() ){
			c = Color.GREEN;
		}
		if( l == MasaProductie.ALERT_LEVELS.ALL_PROCESSING.getLevel() ){
			c = Color.WHITE;
		}
		if( l == MasaProductie.ALERT_LEVELS.PRODUSE_NEINCEPUTE.getLevel() ){
			c = Color.YELLOW;
		}
		if( l == MasaProductie.ALERT_LEVELS.PRODUSE_NEVAZUTE.getLevel() ){
			c = Color.RED;
		}
		this.setBackground(c);
		return this;
	}
}
