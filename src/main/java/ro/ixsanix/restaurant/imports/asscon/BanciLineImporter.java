/*
 * Sets the bank name and IBAN on existing juridical clients from a DBF row, finding the client by
 * name first and by fiscal code second, and only printing a message for clients that are missing
 * or are physical persons.
 */
package ro.ixsanix.restaurant.imports.asscon;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.dbf.DbfImporterInterface;

class BanciLineImporter implements DbfImporterInterface {

	final AssconImporter importer;
	
	BanciLineImporter(AssconImporter importer){
		this.importer = importer;
	}
	
	public void importLine(Object[] objectLine) throws SQLException {
		String bank = Utils.getNotNullStringForDBF(objectLine[1]);
		String iban = Utils.getNotNullStringForDBF(objectLine[2]);
		String client = Utils.getNotNullStringForDBF(objectLine[3]);
		String codFiscal = Utils.getNotNullStringForDBF(objectLine[0]);
		
		Client c = ClientLogic.getInstance().getClientByNameNoCommit(client);
		
		// When several juridical clients share the fiscal code, the first one returned is used.
		if (c == null){
			Vector products = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(codFiscal);
			if (products.size() > 0)
				c = (Client)products.get(0);
		}
		
		// Unmatched rows are only reported, not raised as errors, so they never roll back the
		// file.
		if (c == null)
			System.out.println("Client: " + "\"" + client + "\", cui: " + "\"" + codFiscal + "\" nu a fost gasit nici dupa denumire nici dupa CUI");
		else if (c instanceof ClientPersJuridica){
			ClientPersJuridica cpr = (ClientPersJuridica)c;
			cpr.setBank(bank);
			cpr.setBankIban(iban);
			
			ClientLogic.getInstance().savePersJuridicaShortNoCommitNoGroups(cpr);
		} else
			System.out.println("Client: " + "\"" + client + "\", cui: " + "\"" + codFiscal + "\" este de fapt o persoana fizica !!");
	}

}
