/*
 * Monetary report for the clinic that replaces the inherited column headers and writes the
 * operator column as "company,person". It resolves the client id stored in the customer's score
 * through ClientLogic. For a natural person it looks up that person's company by id.
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.restaurant.base.Customer;
import ro.ixsanix.restaurant.gui.reports.MonetarReportPanel;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ClinicaMonetarReportPanel extends MonetarReportPanel
{
	/**
	 * Define the column headers array
	 */
	static
	{
		// Assigns the inherited static field when the class loads, so the change affects the
		// shared MonetarReportPanel headers.
		columnHeaders = new String[] { "Societate," + LangRoAll.angajat, LangRoAll.modPlata, LangRoAll.suma, LangRoAll.inchisComanda };
	}

	/**
	 * Returns the operator name for the order
	 * 
	 * @param customer
	 *            the customer
	 * @return String
	 */
	@Override
	protected String getOperatorName(Customer customer)
	{
		if (customer.getCreated() != null)
		{
			// The customer's score is read as the client id; 0 or below keeps the "-,-"
			// placeholder.
			int idClient = customer.getScore();
			String representationForCharts = "-,-";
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
					// For example, a person linked to no company, or to a company id that is not
					// found, yields "-," followed by the person's name.
					representationForCharts = firma + "," + clientPersFizica.toString();
				}
				else if (client != null)
				{
					// A client that is not a natural person goes in the company slot, with "-" for
					// the person.
					representationForCharts = client.toString() + "," + "-";
				}
			}
			return representationForCharts;
		}
		// Customers with no creation date get an empty operator column.
		return "";
	}

}
