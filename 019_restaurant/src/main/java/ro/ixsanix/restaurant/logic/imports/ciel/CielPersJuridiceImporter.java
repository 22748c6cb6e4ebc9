/*
 * Imports partners from a pipe-separated text file, one per line, creating legal persons with an
 * optional representative, or natural persons when the line has no valid code. Each line is
 * parsed, checked and written through the ClientLogic NoCommit calls, then committed on its own;
 * an SQLException rolls back only that line and the import moves on. The pooled connection is
 * released after every line, and once the whole file has been read, listeners are notified with
 * three codes.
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
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;

/**
 * Importa parteneri dintr-un fisier Ciel cu campuri separate prin '|', cate un partener pe linie.
 */
public class CielPersJuridiceImporter
{
    private static CielPersJuridiceImporter instance;

    /**
     * Lazily creates the single instance; synchronized so that two first callers cannot each build
     * one.
     */
    public static synchronized CielPersJuridiceImporter getInstance()
    {
        if ( instance == null )
            instance = new CielPersJuridiceImporter();
        return instance;
    }

    private CielPersJuridiceImporter()
    {
    }

    /**
     * Errors are handled at two levels: SQL failures on a line are logged and rolled back inside
     * the loop, while an I/O error opening or reading the file ends the whole import after
     * logging.
     */
    public void importPersJuridice( String file )
    {
        try
        {
            LineNumberReader in = new LineNumberReader( new FileReader( file ) );

            String line = in.readLine();

            // Counts from 1 and only feeds the warning messages; it advances together with
            // readLine().
            int lineNumber = 1;

            while ( line != null )
            {
                try
                {
                    Vector v = Utils.splitStringKeepStructure( line, '|', ' ' );

                    // Lines with fewer than 31 fields are skipped silently but still reach the
                    // commit below, which then has nothing to write. Fields used: 1 name, 3 and 4
                    // the client and furnizor flags, 6 code, 7-9 street, number and locality, 11 a
                    // prefix for the number, 12-15 phone, fax, email and bank, 16-17 county and
                    // locality, 18-19 representative names, 20 due days, 21 credit, 22 agent
                    // login, 30 the value stored as cod_fiscal_temp.
                    if ( v.size() >= 31 )
                    {
                        String denumire = ( String ) v.get( 1 );
                        String cod = ( String ) v.get( 6 );
                        String client = ( String ) v.get( 3 );
                        String furnizor = ( String ) v.get( 4 );
                        String str = ( String ) v.get( 7 );
                        String nr = ( String ) v.get( 8 );
                        String loc = ( String ) v.get( 9 );
                        String prefix_cedar = ( String ) v.get( 11 );
                        String tel = ( String ) v.get( 12 );
                        String fax = ( String ) v.get( 13 );
                        String email = ( String ) v.get( 14 );
                        String banca = ( String ) v.get( 15 );
                        String judet = ( String ) v.get( 16 );
                        String localitate = ( String ) v.get( 17 );
                        String nume = ( String ) v.get( 18 );
                        String prenume = ( String ) v.get( 19 );
                        String scadenta = ( String ) v.get( 20 );
                        String credit = ( String ) v.get( 21 );
                        String agent = ( String ) v.get( 22 );
                        String cod_fiscal_temp = ( String ) v.get( 30 );

                        // A valid name plus a valid code means a legal person; a valid name alone
                        // goes to the natural-person branch below; lines without a valid name add
                        // nothing.
                        if ( Validators.correctString( denumire ) && Validators.correctString( cod ) )
                        {
                            // primul caz : cod + denumire: creez pers_juridica
                            // al 2 lea caz (fara cod): creez pers_fizica
                            int idAgent = -1;

                            // The agent column is matched against user logins; an unknown login
                            // keeps idAgent at -1, but the partner is still imported with the raw
                            // agent text.
                            User u = UsersLogic.getInstance().getUserByLogin( agent );

                            if ( u != null )
                            {
                                idAgent = u.getId();
                            }
                            else
                            {
                                Logger.logWarning( this, "Linia: " + lineNumber + " agent \"" + agent + "\" inexistent" );
                            }

                            // Non-numeric due days or credit default to 0 with a warning instead
                            // of rejecting the line; for example, a credit of "abc" is stored as
                            // 0.
                            int nScadenta = 0;
                            // verific daca scadenta este numar...
                            if ( Validators.correctInteger( scadenta ) )
                            {
                                nScadenta = Integer.parseInt( scadenta );
                            }
                            else
                            {
                                Logger.logWarning( this, "Linia: " + lineNumber + " scadenta is not a number" );
                            }

                            float nCredit = 0;
                            // verific daca credit este numar
                            if ( Validators.correctFloat( credit ) )
                            {
                                nCredit = Float.parseFloat( credit );
                            }
                            else
                            {
                                Logger.logWarning( this, "Linia: " + lineNumber + " credit is not a number" );
                            }

                            String attr = null;
                            // Duplicates are detected by code: if a legal person with this code
                            // already exists, the line only prints a message, and nothing is added
                            // or updated.
                            Vector cls = ClientLogic.getInstance().getPersJuridiceByCodNoCommit( cod );

                            int idPersJuridica = -1;
                            // verific daca persoana cu codul "cod" exista
                            if ( cls.size() > 0 )
                            {
                                // exista
                                ClientPersJuridica pj = ( ClientPersJuridica ) cls.get( 0 );
                                System.out.println( "Linia " + lineNumber + " : CLIENT DEJA EXISTENT" );
                            }
                            else
                            {
                                // nu, caz cu pers juridica + (fizica)

                                // determin atributele partenerului
                                attr = "";

                                // determin flagurile
                                boolean bPartener = furnizor.equalsIgnoreCase( "-1" );
                                boolean bFurnizor = client.equalsIgnoreCase( "-1" );

                                if ( bPartener )
                                    attr += "1,";
                                if ( bFurnizor )
                                    attr += "2,";

                                // adaug clientul in baza de date
                                idPersJuridica = ClientLogic.getInstance().addPersJuridicaNoCommit( denumire, cod, str, prefix_cedar + " " + nr, 1, loc,
                                        judet, localitate, "", tel, fax, "", email, banca, agent, 0f, idAgent, cod_fiscal_temp, nScadenta, nCredit, attr, "",
                                        "", "", "", "" );

                                // Reloaded by its new id to obtain getIdPersJuridica(), which
                                // links the representative to this partner.
                                ClientPersJuridica pj = ( ClientPersJuridica ) ClientLogic.getInstance().getClientByIdNoCommit( idPersJuridica );

                                // A representative natural person is added when either part of the
                                // name is valid.
                                if ( Validators.correctString( nume ) || Validators.correctString( prenume ) )
                                {
                                    // are un reprezentant
                                    ClientLogic.getInstance().addPersFizicaNoCommit( nume, prenume, "", 1, "", -1, -1, pj.getIdPersJuridica(), "", "", "", "",
                                            "", "", "", "", new Date(), null );
                                }
                            }
                        }
                        else if ( Validators.correctString( denumire ) )
                        {
                            // tip 2: persoana fizica
                            String cnp = "";
                            String ci = "";
                            Date dataCi = new Date();

                            // verific daca persoana cu acest nume exista deja, daca da, nu o mai adaug
                            if ( ClientLogic.getInstance().getPersFizicaByNameNoCommit( denumire ) == null )
                            {
                                // preiau si codul unic
                                String cod_unic = cod_fiscal_temp;

                                // adaug clientul in baza de date
                                ClientLogic.getInstance().addPersFizicaNoCommit( denumire, "", nr, 1, loc, -1, -1, -1, tel, fax, "", email, banca, cod_unic,
                                        cnp, ci, dataCi, null );
                            } // else pers_fizica deja exista
                        }
                    }

                    // Commits the line's writes together; this is also reached for lines that
                    // added nothing.
                    ConnectionPool.getInstance().commit();
                }
                catch ( SQLException e )
                {
                    Logger.logException( this, e );
                    try
                    {
                        ConnectionPool.getInstance().rollBack();
                    }
                    catch ( SQLException e2 )
                    {
                        Logger.logException( this, e2 );
                    }
                }
                catch ( NoSuchElementException e )
                {
                }
                finally
                {
                    // Runs after every line, including failed ones, so each line's connection is
                    // returned to the pool.
                    ConnectionPool.getInstance().releaseConnection();
                }
                line = in.readLine();
                lineNumber++;
            }

            // Listeners are notified once, after the loop; this is skipped when an IOException
            // ends the import early.
            ClientLogic.getInstance().notifyListeners( 42 );
            ClientLogic.getInstance().notifyListeners( 41 );
            ClientLogic.getInstance().notifyListeners( 11 );
        }
        catch ( IOException e )
        {
            Logger.logException( "CielPersJuridiceImporter", e );
        }
    }
}
