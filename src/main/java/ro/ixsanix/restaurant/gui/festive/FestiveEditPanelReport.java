/*
 * Supplies the print layer with the edit panel's product rows, mapping each FestiveProductEntry to
 * five columns: servire, produs, cantitate, pret and valoare. Quantities are printed with three
 * decimals and money with two. Column titles come from FestiveEditPanel.columns. The footer puts
 * the total label under column 0 and the panel's current totalFloat under column 4.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Hashtable;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class FestiveEditPanelReport implements ReportInterface {
	
	final Hashtable criteria;
	
	final FestiveEditPanel editPanel;
	
	FestiveEditPanelReport(FestiveEditPanel epanel, Hashtable acriteria) {
		editPanel = epanel;
		criteria = acriteria;
	}
	
	public String getCellContent(Object _bean, int column) {
		FestiveProductEntry bean = (FestiveProductEntry) _bean;
		switch (column) {
		case 0:
			return bean.getServire();
		case 1:
			return bean.getProdus();
		case 2:
			return Utils.getString3Decimals(bean.getCantitate());
		case 3:
			return Utils.getString2Decimals(bean.getPret());
		case 4:
			return Utils.getString2Decimals(bean.getValoare());
		}
		return null;
	}

	public int getColumnCount() {
		return FestiveEditPanel.columns.length;
	}

	public String getColumnName(int column) {
		return FestiveEditPanel.columns[column];
	}

	/**
	 * Relative widths: produs gets 4 shares, servire and valoare 2 each, and cantitate and pret 1
	 * each; any other index falls back to 1.
	 */
	public int getColumnSize(int column) {
		switch (column) {
		case 0:
			return 2;
		case 1:
			return 4;
		case 2:
			return 1;
		case 3:
			return 1;
		case 4:
			return 2;
		default:
			return 1;
		}
	}

	public Hashtable getCriteria() {
		return criteria;
	}

	public String getReportTitle() {
		return "Detalii eveniment";
	}

	public String getTotal(int column) {
		switch (column) {
		case 0:
			return LangRoAll.total;
		case 4:
			return Utils.getString2Decimals(editPanel.totalFloat);
		default:
			return "";
		}
	}

	public boolean isLandscape() {
		return false;
	}

}
