/*
 * Reads a pipe-separated text file and creates one legal-entity client per line, taking each value
 * from a fixed field position. Each line runs in its own transaction: group ids are looked up,
 * fields are parsed, the client is inserted without commit, and then the pool commits. An SQL
 * failure rolls back only that line, and the connection is released after every line. A line with
 * too few fields is logged by its number and skipped. After the last line three listener
 * notifications go out; an IOException while opening or reading ends the import before them.
 */
package ro.ixsanix.restaurant.logic.imports;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilanguage.LanguageLogic;

public class DeverStardardImporter {

    private static DeverStardardImporter instance = null;

    private DeverStardardImporter(){}

    /**
     * Lazily creates the single shared importer; synchronized so two first callers cannot each
     * build one.
     */
    public static synchronized DeverStardardImporter getInstance(){
        if(instance == null)
            instance = new DeverStardardImporter();
        return instance;
    }

    public void importClientiPersJuridice(String inputFile) {
        try {
            LineNumberReader reader = new LineNumberReader(new FileReader(inputFile));

            String line = reader.readLine();
            int lineNumber = 1;
            while (line != null) {
                try {
                    // The three group ids are fetched on every line inside the try, so a failing
                    // lookup is logged and rolled back against that line, like a failed insert.
                    String idGrupPlatitorTva =  ClientLogic.getInstance().getGroupIdsFromGroupKeysNoCommit("pers_juridice_groups_platitor_tva");
                    String idGrupTvaIncasare = ClientLogic.getInstance().getGroupIdsFromGroupKeysNoCommit("pers_juridice_groups_tvaincasare");
                    String idGrupClient      = ClientLogic.getInstance().getGroupIdsFromGroupKeysNoCommit("pers_juridice_groups_client");

                    // The line must hold at least 21 pipe-separated fields. A shorter line throws
                    // IndexOutOfBoundsException, which is logged against that line, and the loop
                    // moves on to the next one.
                    Vector<String> fields = Utils.splitStringKeepStructure(line, '|', ' ');

                    String name = fields.get(0);
                    String alias = fields.get(1);
                    String cui = fields.get(2);
                    String platitoareTvaS = fields.get(3);
                    String platitoareTvaIncasareS = fields.get(4);
                    String J = fields.get(5);
                    
                    String adresa = fields.get(6);
                    String oras = fields.get(7);
                    // The country defaults to id 1 whenever the name in field 8 does not match a
                    // known country.
                    int idTara = 1;
                    String taraS = fields.get(8);
                    Country country = LanguageLogic.getInstance().getCountryByNameNoCommit(taraS);
                    if(country != null)
                        idTara = country.getId();
                    String zip = fields.get(9);
                    String banca = fields.get(10);
                    String iban = fields.get(11);

                    String persoanaContact = fields.get(12);
                    String email = fields.get(13);
                    String fix = fields.get(14);
                    String mobil = fields.get(15);
                    String fax = fields.get(16);
                    String website = fields.get(17);

                    String observatii = fields.get(18);
                    String zileScadentaS = fields.get(19);
                    // A due-days value that is not an integer becomes 0: "30" gives 30 and "abc"
                    // gives 0. The credit below follows the same rule as a double.
                    int nrZileScadenta = Validators.correctInteger(zileScadentaS)?Integer.parseInt(zileScadentaS):0;
                    String creditS = fields.get(20);
                    double creditF = Validators.correctDouble(creditS)?Double.parseDouble(creditS):0;

                    // Every imported client gets the client group, and each VAT flag appends its
                    // own group after a comma. So flags "Da" and "0" give idGrupClient + "," +
                    // idGrupPlatitorTva.
                    String groups = idGrupClient;

                    if(Validators.correctString(platitoareTvaS) && (platitoareTvaS.equalsIgnoreCase("da") || platitoareTvaS.equalsIgnoreCase("yes") || platitoareTvaS.equalsIgnoreCase("y") || platitoareTvaS.equals("1")))
                        groups += ","+ idGrupPlatitorTva;
                    if(Validators.correctString(platitoareTvaIncasareS) && (platitoareTvaIncasareS.equalsIgnoreCase("da") || platitoareTvaIncasareS.equalsIgnoreCase("yes") || platitoareTvaIncasareS.equalsIgnoreCase("y") || platitoareTvaIncasareS.equals("1")))
                        groups += ","+ idGrupTvaIncasare;
                    
                    // The address and postal code are stored as one string joined by a space, and
                    // the alias from field 1 is passed as the last argument.
                    ClientLogic.getInstance().addPersJuridicaNoCommit(name, cui, J, adresa+" "+zip, idTara, oras, banca, iban, "", fix, fax, mobil, email, website, persoanaContact, 0, -1, observatii,
                                                                                nrZileScadenta, (float) creditF, groups, "", "", "", "", alias);

                    // Committing per line keeps earlier lines saved when a later one fails.
                    ConnectionPool.getInstance().commit();

                } catch (SQLException e) {
                    Logger.logWarning(this, "Eroare la Linia: " + lineNumber);
                    Logger.logException(this, e);
                    try {
                        ConnectionPool.getInstance().rollBack();
                    } catch (SQLException e1) {
                        Logger.logException(this, e1);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // All field reads come before the insert, so this case has written nothing and
                    // no rollback is attempted.
                    Logger.logWarning(this, "Eroare la Linia: " + lineNumber);
                    Logger.logException(this, e);
                } finally {
                    // Runs for every line, on success and failure alike, so the connection is
                    // released once per line.
                    ConnectionPool.getInstance().releaseConnection();
                }
                line = reader.readLine();
                lineNumber++;
            }
            // Reached only when the whole file was read, so listeners are told once after all
            // lines rather than once per insert.
            ClientLogic.getInstance().notifyListeners(42);
            ClientLogic.getInstance().notifyListeners(41);

            ClientLogic.getInstance().notifyListeners(11);
            
        } catch (IOException e) {
            Logger.logException(this, e);
        }

    }
}
