/*
 * A notes report whose first column joins company, employee, operator and note total with commas.
 * The company and employee are resolved through the client lookup in the same way as in the clinic
 * monetar report. The static block also turns off the table and shift filters.
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.restaurant.gui.reports.NoteReportPanel;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ClinicaNoteRapoartePanel extends NoteReportPanel {

	static {//warning . final nu
		// The first header packs four comma-separated names, matching the four comma-separated
		// parts that getFirstColumnValue returns.
		columns = new String[] { "Societate," + LangRoAll.angajat + "," + LangRoAll.operator + "," + LangRoAll.total, LangRoAll.produs,
				LangRoAll.cantitate, LangRoAll.suma, LangRoAll.inchisNota };
		// These static flags are set at class load, before any instance is built.
		showMasaFilter = false;
		showTuraFilter = false;
	}

	public ClinicaNoteRapoartePanel() {
		super();
	}

	protected String getFirstColumnValue(NoteView fe) {
		if (fe.getData() != null) {
			int idClient = fe.getIdClient();
			String client = "-,-";
			if (idClient > 0) {
				Client c = ClientLogic.getInstance().getClientById(idClient);
				if (c instanceof ClientPersFizica) {
					ClientPersFizica cpf = (ClientPersFizica) c;
					int idPersJ = cpf.getIdPersJuridica();
					String soc = "-";
					if (idPersJ > 0) {
						ClientPersJuridica cpj = ClientLogic.getInstance().getPersJuridicaById(idPersJ);
						if (cpj != null) {
							soc = cpj.toString();
						}
					}
					client = soc + "," + cpf.toString();
				}
				else if (c != null) {
					client = c.toString() + ",-";
				}
			}
			// Appends getOspatar and the note total formatted by Utils.getString2Decimals, giving
			// company, employee, operator and total in that order.
			return client + "," + fe.getOspatar() + "," + Utils.getString2Decimals(fe.getTotalNota());
		}
		else {
			return "";
		}
	}

}
