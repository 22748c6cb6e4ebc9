/*
 * A monetar report whose first column shows the company and the employee of the order's client,
 * joined by a comma. A natural-person client shows its linked legal entity, or "-" if it has none,
 * followed by the person. Any other client shows its own name followed by "-".
 */
package ro.ixsanix.restaurant.gui.clinica;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.restaurant.base.MonetarView;
import ro.ixsanix.restaurant.gui.reports.MonetarReportPanel;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ClinicaMonetarReportPanel extends MonetarReportPanel {
	static {//warning . final nu
		   // Runs once at class load and assigns the inherited static columns; the first header
		   // has two comma-separated names to match the two-part value.
		   columns = new String[] {
				   "Societate,"+LangRoAll.angajat,
		   LangRoAll.modPlata,
		   LangRoAll.suma,
		   LangRoAll.inchisComanda};		
	   }
	public ClinicaMonetarReportPanel() {
		super();
	}
	
	/**
	 * Rows with null data give an empty cell. Client id 0 gives "-,-". A natural person with no
	 * company gives "-,Name". Any other found client gives "Name,-".
	 */
	protected String getFirstColumnValue(MonetarView fe) {
		if (fe.getData() != null) {
			int idClient = fe.getIdClient();
			String client = "-,-";
            if(idClient > 0) {
                Client c = ClientLogic.getInstance().getClientById(idClient);
                if(c instanceof ClientPersFizica) {
                    ClientPersFizica cpf = (ClientPersFizica)c;
                    int idPersJ = cpf.getIdPersJuridica();
                    String soc = "-";
                    if(idPersJ > 0) {
                        ClientPersJuridica cpj = ClientLogic.getInstance().getPersJuridicaById(idPersJ);
                        if(cpj != null) {
                            soc = cpj.toString();
                        }
                    }
                    client = soc + "," + cpf.toString();
                } else if (c != null) {
                    client = c.toString() + ",-";
                }
            }
			return client; 
		} 
		else {
			return "";
		}
	}

}
