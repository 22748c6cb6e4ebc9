/*
 * Builds a read-only table of natural persons for a clients list. It supplies four column names
 * and types, takes its rows from logic with three null arguments, and uses a model that reads each
 * row as a PersFizicaViewEntry. The column and type arrays must keep the same length and order as
 * the cases below.
 */
package ro.ixsanix.clienti.gui;

import java.util.Vector;

import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public class PersFizicaListPanel extends ClientiListPanel {
	
	public String[] buildColumns() {
		String tempStr[] = new String[4];
		tempStr[0] = "Nume";
		tempStr[1] = "Prenume";
		tempStr[2] = "Adresa";
		tempStr[3] = "Act identitate";
		return tempStr;
	}

	public Class[] buildTypes() {
		Class tempClass[] = new Class[4];
		tempClass[0] = String.class;
		tempClass[1] = String.class;
		tempClass[2] = String.class;
		tempClass[3] = String.class;
		return tempClass;
	}
	
	public Vector buildData() {
		return logic.getPersFiziceViewEntry(null,null,null);
	}	
	
	public AbstractTM buildTableModel() {
		AbstractTM atm = new AbstractTM(this.buildColumns(), this.buildTypes(),
				new TmInterface() {
					public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
						PersFizicaViewEntry pfve = 
						(PersFizicaViewEntry) data.elementAt(rowIndex);
						// Cases follow the order of buildColumns; any index outside 0 to 3 yields
						// null.
						switch(columnIndex) {
							case 0:
								return pfve.getNume();
							case 1:
								return pfve.getPrenuma();
							case 2:
								return pfve.getAdresa();
							case 3:
								return pfve.getAct();
						}
						return null;
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					// Left empty because isCellEditable returns false for every cell.
					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
					}
				});
		return atm;
	}

}
