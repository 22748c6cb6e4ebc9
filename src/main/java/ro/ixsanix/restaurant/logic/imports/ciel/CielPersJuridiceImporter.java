/*
 * Imports legal-entity and natural-person clients from a pipe-separated export, one record per
 * line with at least 31 fields; shorter lines are skipped. A record with a name and a fiscal code
 * becomes a legal entity, matched first by that code so an existing one is not inserted again. A
 * new one can also get a contact person built from the delegate columns. A record with a name but
 * no code becomes a natural person, added only when none with that name exists. Each line is
 * committed or rolled back on its own, and listeners are notified once after the file.
 */
package ro.ixsanix.restaurant.logic.imports.ciel;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;

public class CielPersJuridiceImporter {

    private static CielPersJuridiceImporter instance;

    /**
     * Lazily creates the single shared importer under the class lock.
     */
    public synchronized static CielPersJuridiceImporter getInstance(){
        if(instance == null)
            instance = new CielPersJuridiceImporter();
        return instance;
    }

    private CielPersJuridiceImporter(){}

    public void importPersoaneJuridice(String inputFile){
        try {
            LineNumberReader reader = new LineNumberReader(new FileReader(inputFile));

            String line = reader.readLine();
            int lineNumber = 1;
            while (line != null) {

                try {
                    // Only positions 1, 3, 4, 6 to 9, 11 to 22 and 30 are read; the rest of each
                    // record is ignored.
                    Vector fields = Utils.splitStringKeepStructure(line, '|', ' ');

                    if(fields.size() >= 31){                // matches the number of columns from the export file
                        String nume = (String)fields.get(1);
                        String isClientS = (String)fields.get(3);
                        String isFurnizorS = (String)fields.get(4);
                        String cui = (String)fields.get(6);
                        String j = (String)fields.get(7);
                        String adresa = (String)fields.get(8);
                        String oras = (String)fields.get(9);
                        // The country is never read from the file, so every client gets country id
                        // 1.
                        int idTara = 1;
                        String codPostal = (String)fields.get(11);
                        String fix = (String)fields.get(12);
                        String fax = (String)fields.get(13);
                        String email = (String)fields.get(14);
                        String website = (String)fields.get(15);
                        String banca = (String)fields.get(16);
                        String iban  = (String)fields.get(17);
                        String numeDelegat = (String)fields.get(18);
                        String prenumeDelegat = (String)fields.get(19);
                        String zileScadenta = (String)fields.get(20);
                        String credit = (String)fields.get(21);
                        String numeAgent = (String)fields.get(22);
                        String observatii = (String)fields.get(30);

                        String risk = "";       // UPDATE WHEN ADDING RISK FIELD.

                        // The fiscal code decides the branch. With a code the record is a legal
                        // entity, and without one a named record falls through to the
                        // natural-person branch. A record with no name is skipped.
                        if(Validators.correctString(nume) && Validators.correctString(cui)){

                            int idAgent = -1;
                            // The agent column is matched against user logins. An unknown login
                            // only logs a warning and leaves idAgent at -1, and the line still
                            // imports.
                            User u = UsersLogic.getInstance().getUserByLogin(numeAgent);
                            if(u != null)
                                idAgent = u.getId();
                            else
                                Logger.logWarning(this, "Linia: "+lineNumber+" agent \""+numeAgent+"\" inexistent");

                            // Bad due-days or credit values do not stop the line: each one logs a
                            // warning and falls back to 0.
                            int nrZileScadenta = 0;
                            if(Validators.correctInteger(zileScadenta))
                                nrZileScadenta = Integer.parseInt(zileScadenta);
                            else
                                Logger.logWarning(this, "Linia: "+lineNumber+" scadenta is not a number");

                            double creditF = 0;
                            if(Validators.correctDouble(credit))
                                creditF = Utils.parseDouble(credit);
                            else
                                Logger.logWarning(this, "Linia: "+lineNumber+" credit is not a number");

                            ClientPersJuridica cpj = null;
                            
                            // Legal entities are matched by fiscal code only. When matches exist
                            // the first is taken, and nothing is inserted or updated for this
                            // line.
                            Vector cpjs = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(cui);
                            if(cpjs.size() > 0){
                                cpj = (ClientPersJuridica)cpjs.get(0);
                                System.out.println("Linia "+lineNumber+" : CLIENT DEJA EXISTENT");
                            }else{
                                // The export marks true as "-1". For example, supplier "-1" and
                                // client "-1" give groups "1,2,", while "0" in both leaves groups
                                // empty.
                                boolean isFurnizor = isFurnizorS.equalsIgnoreCase("-1");
                                boolean isClient = isClientS.equalsIgnoreCase("-1");
                                String groups = "";
                                if(isFurnizor)
                                    groups += "1,";    // id for parteneri in database
                                if(isClient)
                                    groups += "2,";    // id for clienti in database
                                // add client
                                int idClientPersJuridica = ClientLogic.getInstance().addPersJuridicaNoCommit(nume, cui, j, codPostal+" "+adresa, idTara, oras, banca, iban, "", fix,
                                    fax, "", email, website, numeAgent /*persoana contact*/, 0, idAgent, observatii, nrZileScadenta, (float) creditF, groups, "", "", "", "", "");
                                // The insert above stores postal code and address as one string,
                                // postal code first. The new client is then read back by its
                                // returned id to get the legal-entity id that links the contact
                                // person below.
                                cpj = (ClientPersJuridica)ClientLogic.getInstance().getClientByIdNoCommit(idClientPersJuridica);
                                // add persoana contact
                                if(Validators.correctString(numeDelegat) || Validators.correctString(prenumeDelegat))
                                    ClientLogic.getInstance().addPersFizicaNoCommit(numeDelegat, prenumeDelegat, "", 1, "", -1, -1, cpj.getIdPersJuridica(), "", "", "", "", "", "", "", "", new Date(), null, new Date(), "");
                            }
                        }else if(Validators.correctString(nume)){
                            // Natural persons are matched by name. When none exists, one is added
                            // with the address alone, without the postal code, and with -1 where
                            // the contact-person call passes the legal-entity id.
                            ClientPersFizica cpf = ClientLogic.getInstance().getPersFizicaByNameNoCommit(nume);
                            if(cpf == null)
                                ClientLogic.getInstance().addPersFizicaNoCommit(nume, "", adresa, idTara, oras, -1, -1, -1, fix, fax, "", email, website, observatii, risk, "", new Date(), null, new Date(), "");
                        }
                    }

                    // The commit runs for every line, including skipped ones, so each record's
                    // inserts are saved before the next line is read.
                    ConnectionPool.getInstance().commit();

                } catch (SQLException e) {
                    Logger.logException(this, e);
                    try {
                        ConnectionPool.getInstance().rollBack();
                    } catch (SQLException e1) {
                        Logger.logException(this, e1);
                    }
                } catch (NoSuchElementException e) {
                } finally {
                    // Runs after every line, whatever its outcome, so the connection is released
                    // once per record.
                    ConnectionPool.getInstance().releaseConnection();
                }
                line = reader.readLine();
                lineNumber ++;
            }
            // Sent once after the last line; an IOException skips them.
            ClientLogic.getInstance().notifyListeners(42);
            ClientLogic.getInstance().notifyListeners(41);

            ClientLogic.getInstance().notifyListeners(11);
            
        } catch (IOException e) {
            Logger.logException("CielPersJuridiceImporter", e);
        }
    }

}
