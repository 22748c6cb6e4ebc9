/*
 * Creates one client per DBF row, choosing a juridical or a physical person from the identifier
 * columns, with the identity document number built from a range of columns.
 */
package ro.ixsanix.restaurant.imports.asscon;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.dbf.DbfImporterInterface;
import ro.ixsanix.utils.gui.Validators;

class FirmeLineImporter implements DbfImporterInterface {

	final AssconImporter importer;
	
	FirmeLineImporter(AssconImporter importer){
		this.importer = importer;
	}
	public void importLine(Object[] objectLine) throws SQLException {

		String name = Utils.getNotNullStringForDBF(objectLine[0]);
		String cnp = Utils.getNotNullStringForDBF(objectLine[1]);
		String cui = Utils.getNotNullStringForDBF(objectLine[2]);
		String nrreg = Utils.getNotNullStringForDBF(objectLine[3]);
		String serieCi = Utils.getNotNullStringForDBF(objectLine[4]);
		String noCi = "";
		// Joins the values of columns 4 to 13 that pass correctString, each followed by a space.
		for (int i = 4; i < 14; i++){
			String s = Utils.getNotNullStringForDBF(objectLine[i]);
			if (Validators.correctString(s))
				noCi += s + " ";
		}
		
		String localitate = Utils.getNotNullStringForDBF(objectLine[15]);
		String adresa = Utils.getNotNullStringForDBF(objectLine[16]);
		String iban = Utils.getNotNullStringForDBF(objectLine[17]);
		
		// A row is juridical if column 1 passes correctString, the register number starts with j
		// or J, or the fiscal code has 1 to 10 characters; e.g. cui 12345678 qualifies, while all
		// three empty give a physical person.
		if (Validators.correctString(cnp) || (Validators.correctString(nrreg) && (nrreg.startsWith("j") || nrreg.startsWith("J"))) || (cui.length() > 0 && cui.length() <= 10)){
			ClientLogic.getInstance().addPersJuridicaNoCommit(name, cui, nrreg, noCi, 1, serieCi, "", "", "", localitate, "", "", "", adresa, iban, 0, -1, "", 0, 0, "2", "", "", "", "", "");
		} else {
			try {
				ClientLogic.getInstance().addPersFizicaNoCommit(name, "", noCi, 1, serieCi, -1, -1, -1, localitate, "", "", adresa, "", "", "", "", new Date(), null);
			} catch (IOException e) {
				Logger.logException(this, e);
			}
		}		
	}	
}
