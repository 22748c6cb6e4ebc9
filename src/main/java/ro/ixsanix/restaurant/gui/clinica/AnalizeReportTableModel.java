package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Model of the analyses report: patient, product, result (the only editable column), normal
 * values, external flag and order date.
 */
class AnalizeReportTableModel implements TmInterface {

	final AnalizeReport report;

	AnalizeReportTableModel(AnalizeReport report) {
		this.report = report;
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
		AnalizeReportEntry e = (AnalizeReportEntry) data.elementAt(rowIndex);
		switch (columnIndex) {
		case 2:
			Float newValue = (Float) value;
			// Typing a result marks the entry completed locally before the value is written
			// through ClinicaLogic, and the row is repainted so the renderer sees the new state.
			e.setCompleted(true);

			e.setRezultatAnaliza(newValue);
			ClinicaLogic.getInstance().setValoareForAnaliza(e.getId(), newValue);
			// Only the changed row is repainted, leaving other rows and the selection flags
			// untouched.
			report.tm.fireTableRowsUpdated(rowIndex, rowIndex);
			break;
		default:

		}
	}

	public boolean isCellEditable(int row, int column) {
		AnalizeReportEntry anlize = (AnalizeReportEntry) report.tm.getData().elementAt(row);
		if (column == 2) {
			// 5 = validata, 4 = finalizata
			if (anlize.getStatus() == 5 || anlize.getStatus() == 5) {
				return false;
			} else if (anlize.getStatus() == 4) {
				// A finished result (status 4) can still be edited, but only by a member of
				// group_sef_laborator.
				if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_sef_laborator")) {
					return true;
				} else {
					return false;
				}
			} else {
				// Every status other than 4 and 5 leaves the result column open for entry.
				return true;
			}
		} else {
			// Only the result column (index 2) is ever editable.
			return false;
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
		// A null row returns null for every column instead of failing.
		AnalizeReportEntry e = (AnalizeReportEntry) data.elementAt(rowIndex);
		if (e == null) {
			return null;
		}
		switch (columnIndex) {
		case 0:
			return e.getNumePersFizica();
		case 1:
			return e.getNumeProdus();
		case 2:
			return e.getRezultatAnaliza();
		case 3:
			return e.getValoriNormale();
		case 4:
			return new Boolean(e.isExterna());
		case 5:
			return e.getDataComenzii();
		default:
			return null;
		}
	}
}
