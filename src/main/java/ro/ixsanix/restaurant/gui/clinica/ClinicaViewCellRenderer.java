package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractTM;

/**
 * Colours the appointments list from the ProgramareEntry at the same index in the model's data (no
 * sorting or filtering): a visit being processed (status 6) is shown in yellow, the others in
 * white; the tooltip gives the patient, doctor and consultation.
 */
public class ClinicaViewCellRenderer extends DefaultTableCellRenderer {

	/** status of a visit that is being processed (ClinicaDao setProcessing) */
	private static final int STATUS_PROCESSING = 6;

	private AbstractTM model;

	public ClinicaViewCellRenderer(AbstractTM amodel) {
		model = amodel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean isCursor, boolean hasFocus, int arow, int acolumn) {
		super.getTableCellRendererComponent(table, obj, isCursor, hasFocus, arow, acolumn);

		ProgramareEntry entry = (ProgramareEntry) model.getData().elementAt(arow);
		setToolTipText("<html>" + entry.getOra() + " " + entry.getPacient() + "<br>" + entry.getMedic()
				+ " - " + entry.getSpecializare() + "<br>" + entry.getConsultatie() + "</html>");

		if (isCursor) {
			return this;
		}
		if (entry.getStatus() == STATUS_PROCESSING) {
			setBackground(Color.YELLOW);
		} else {
			setBackground(Color.WHITE);
		}
		setForeground(Color.BLACK);
		return this;
	}
}
