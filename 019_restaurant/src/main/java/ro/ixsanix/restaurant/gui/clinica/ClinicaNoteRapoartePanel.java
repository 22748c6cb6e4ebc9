/*
 * Note report for the clinic that writes each dated note's identification as
 * "company,person,waiter,total". It resolves the note's client id through ClientLogic and, for a
 * natural person, looks up that person's company. The static block replaces the inherited headers
 * and turns off the totals and subtotals rows.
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

public class ClinicaNoteRapoartePanel extends NoteReportPanel
{

	/**
	 * Define the correct column headers;
	 */
	static
	{
		// These are inherited static fields, so setting them here when the class loads changes
		// them for NoteReportPanel as a whole.
		columnHeaders = new String[] { "Societate," + LangRoAll.angajat + "," + LangRoAll.operator + "," + LangRoAll.total, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.suma, LangRoAll.inchisNota };
		showTotalsRow = false;
		showSubtotalsRow = false;
	}
	
	@Override
	protected String buildNoteText(NoteView nv)
	{
		if (nv.getData() != null)
		{
			int idClient = nv.getIdClient();
			String rez = "-,-";
			if (idClient > 0)
			{
				Client client = ClientLogic.getInstance().getClientById(idClient);
				if (client instanceof ClientPersFizica)
				{
					ClientPersFizica clientPersFizica = (ClientPersFizica) client;
					int idfirma = clientPersFizica.getIdPersJuridica();
					String firma = "-";
					if (idfirma > 0)
					{
						ClientPersJuridica persJur = ClientLogic.getInstance().getPersJuridicaById(idfirma);
						if (persJur != null)
						{
							firma = persJur.toString();
						}
					}
					rez = firma + "," + clientPersFizica.toString();
				}
				else if (client != null)
				{
					rez = client.toString() + "," + "-";
				}
			}
			// A note without a client (id 0) gives "-,-,waiter,total", with the total formatted to
			// two decimals.
			return rez + "," + nv.getOspatar() + "," + Utils.getString2Decimals(nv.getTotalNota());
		}
		// Notes with no date get an empty identification text.
		return "";
	}
	
	

}
