/*
 * Gives the clinic screens one place to read and write their data: doctors and their job titles,
 * diagnoses, per-category commission percentages, weekly work schedules, appointments, referral
 * tickets and lab analyses, plus three reports built from orders and sales. Every call runs on the
 * single Connection passed to the constructor. Most operations rebind and execute a
 * PreparedStatement built once in buildPreparedStatements, so these methods share statement state
 * between calls. The bilete, analize and commission reports are the exception: the first two
 * concatenate their SQL from a Hashtable of filters and run it through SqlUtils. Appointment rows
 * move between statuses 1, 6 and 2 through addProgramare, setVizitaProcessing and deleteVizita.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.restaurant.gui.clinica.ProgramareEntry;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Holds one prepared statement per fixed query. Each method sets every parameter of its statement
 * before running it, because a JDBC PreparedStatement keeps its earlier bindings between
 * executions.
 */
public class ClinicaDao implements DaoInterface {
  /**
   * Shared by all prepared statements and by the ad-hoc report queries. Statements stay bound to
   * this connection for the object's lifetime.
   */
  private Connection connection;
  private PreparedStatement addMedicStmt;
  private PreparedStatement updateMedicStmt;
  private PreparedStatement deleteMedicStmt;
  private PreparedStatement selectMedicByIdStmt;
  private PreparedStatement selectAllMediciStmt;
  private PreparedStatement insertFunctieStmt;
  private PreparedStatement updateFunctieStmt;
  private PreparedStatement deleteFunctieStmt;
  private PreparedStatement selectFunctiiStmt;
  private PreparedStatement selectDiagnosticeStmt;
  private PreparedStatement selectDiagnosticByCodStmt;
  private PreparedStatement insertDiagnosticStmt;
  private PreparedStatement updateDiagnosticStmt;
  private PreparedStatement deleteDiagnosticStmt;
  private PreparedStatement insertMedicProcentStmt;
  private PreparedStatement updateMedicProcentByIdStmt;
  private PreparedStatement updateMedicProcentStmt;
  private PreparedStatement deleteMedicProcentStmt;
  private PreparedStatement selectProcenteByMedicIdStmt;
  private PreparedStatement selectMedicProcentByIdStmt;
  private PreparedStatement selectAllProcenteStmt;
  private PreparedStatement countProcentStmt;
  private PreparedStatement insertMedicProgramStmt;
  private PreparedStatement updateMedicProgramStmt;
  private PreparedStatement selectMedicProgramStmt;
  private PreparedStatement insertProgramareStmt;
  private PreparedStatement insertProgramareReferrerStmt;
  private PreparedStatement cancelVizitaStmt;
  private PreparedStatement selectBusyVizitePStmt;
  private PreparedStatement selectMedicPresentStmt;
  private PreparedStatement selectProgramariStmt;
  private PreparedStatement setVizitaProcessingStmt;
  private PreparedStatement insertBiletStmt;
  private PreparedStatement updateBiletStmt;
  private PreparedStatement insertOrderBiletStmt;
  private PreparedStatement selectBiletForOrderStmt;
  private PreparedStatement insertAnalizaStmt;
  private PreparedStatement updateAnalizaValoareStmt;
  private PreparedStatement updateAnalizaStatusStmt;
  private PreparedStatement selectComisionStmt;

  /**
   * Prepares every statement right away, so a missing table or column makes construction throw
   * SQLException instead of failing on first use.
   */
  public ClinicaDao( Connection conn ) throws SQLException {
    connection = conn;
    buildPreparedStatements();
  }

  /**
   * Public and callable again: each call prepares fresh statements on the current connection and
   * replaces the field values.
   */
  public void buildPreparedStatements() throws SQLException {
    // Links a medic to sales through medici_users (sales.id_user2) and picks the procente row
    // whose category matches the sold product's subcategory. The date range is half-open, and
    // passing -1 as both user parameters turns off the user filter.
    selectComisionStmt = connection.prepareStatement( "select products.label as produs, subcategories.label as categorie, " +
                                                      "sum(sales.quantity_float) as cantitate, sales.ppu as pret, procente.procent as procent_comision " +
                                                      "from medici " +
                                                      "inner join medici_users on medici.id = medici_users.id_medic " +
                                                      "inner join procente on medici.id = procente.id_medic " +
                                                      "inner join sales on medici_users.id_user = sales.id_user2 " +
                                                      "inner join products on sales.id_product = products.id " +
                                                      "inner join subcategories on products.id_subcategory = subcategories.id and subcategories.id_category = procente.id_category " +
                                                      "inner join orders on sales.id_order = orders.id " +
                                                      "where orders.closedate >= ? and orders.closedate < ? and (sales.id_user2 = ? or ? = -1) " +
                                                      "group by products.label, subcategories.label, sales.ppu, procente.procent" );
    updateAnalizaStatusStmt = connection.prepareStatement( "update clinica_analize set status = ? where id = ?" );
    addMedicStmt = connection.prepareStatement( "insert into medici ( nume, prenume, " + 
                                                "id_functie, loc_munca, telefon, telefon_mobil, adresa) " +
                                                "values ( ?, ?, ?, ?, ?, ?,?)" );
    updateMedicStmt = connection.prepareStatement( "update medici set nume = ?, prenume = ?, " + 
                                                   "id_functie = ?, loc_munca = ?, telefon = ?, " +
                                                   "telefon_mobil = ?, adresa = ? where id = ?" );
    // Soft delete: the row stays in medici with status 2. getAllMedici lists only status 1, so
    // deleted doctors disappear from that list but can still be loaded by id.
    deleteMedicStmt = connection.prepareStatement( "update  medici set status = 2 where id = ?" );
    // Inner join on functie, so a doctor whose id_functie matches no functie row is not found
    // here. selectAllMediciStmt uses a left join and still lists such a doctor with a null
    // numeFunctie.
    selectMedicByIdStmt = connection.prepareStatement( "select m.*,f.name as numeFunctie from " + 
                                                       "medici m inner join functie f on m.id_functie = f.id " + 
                                                       "where m.id = ?" );
    selectAllMediciStmt = connection.prepareStatement( "select m.*, f.name as numeFunctie from " + 
                                                       "medici m left outer join functie f on m.id_functie = f.id " +
                                                       "where m.status = 1 order by nume, prenume" );
    updateMedicProgramStmt = connection.prepareStatement( "update program_medici set ora_start = ?, ora_stop = ? " +
                                                          "where id = ?" );
    // The WHERE clause tests program_medici columns, so the left outer join still yields no row
    // for a day that has no schedule entry.
    selectMedicProgramStmt = connection.prepareStatement( "select program_medici.* from medici  " + 
                                                          "left outer join program_medici on medici.id = program_medici.id_medic " + 
                                                          "where medici.id = ? and an = ? and week = ? and zi_saptamana = ?" );
    insertMedicProgramStmt = connection.prepareStatement( "insert into program_medici ( id_medic, ora_start, ora_stop, " + 
                                                          "zi_saptamana, an, week) values ( ?, ?, ?, ?, ?, ? )" );
    insertFunctieStmt = connection.prepareStatement( "insert into functie ( name ) values (?)" );
    updateFunctieStmt = connection.prepareStatement( "update functie set name = ? where id = ?" );
    deleteFunctieStmt = connection.prepareStatement( "delete from functie where id = ?" );
    selectFunctiiStmt = connection.prepareStatement( "select * from functie order by name" );
    selectDiagnosticeStmt = connection.prepareStatement( "select * from clinica_diagnostice order by name" );
    selectDiagnosticByCodStmt = connection.prepareStatement( "select * from clinica_diagnostice where cod = ?" );
    insertDiagnosticStmt = connection.prepareStatement( "insert into clinica_diagnostice ( name, cod ) values (?, ?)" );
    updateDiagnosticStmt = connection.prepareStatement( "update clinica_diagnostice set name = ?, cod = ? where id = ?" );
    deleteDiagnosticStmt = connection.prepareStatement( "delete from clinica_diagnostice where id = ?" );    
    insertMedicProcentStmt = connection.prepareStatement( "insert into procente ( id_medic, id_category, procent) values ( ?, ?, ?)" );
    updateMedicProcentByIdStmt = connection.prepareStatement( "update procente set procent = ? where id = ?" );
    updateMedicProcentStmt = connection.prepareStatement( "update procente set procent = ? where id_medic = ? and id_category = ?" );
    deleteMedicProcentStmt = connection.prepareStatement( "delete from procente where id = ?" );
    selectProcenteByMedicIdStmt = connection.prepareStatement( "select p.*, m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName " +
                                                               "from procente p inner join medici m on (p.id_medic = m.id) " +
                                                               "inner join categories c on (p.id_category = c.id) " +
                                                               "where p.id_medic = ?" );
    selectMedicProcentByIdStmt = connection.prepareStatement( "select p.*, m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName " +
                                                               "from procente p inner join medici m on (p.id_medic = m.id) " +
                                                               "inner join categories c on (p.id_category = c.id) " +
                                                               "where p.id = ?" );
    selectAllProcenteStmt = connection.prepareStatement( "select p.*, m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName " +
                                                               "from procente p inner join medici m on (p.id_medic = m.id) " +
                                                               "inner join categories c on (p.id_category = c.id) " +
                                                               "order by numeMedic, categoryName" );
    countProcentStmt = connection.prepareStatement( "select count(*) from procente where id_medic = ? and id_category = ?" );
    // One row per doctor, ISO-like year/week pair and weekday number. Weekdays are stored 1 to 7,
    // as getProgramByMedicId binds them.
    selectMedicPresentStmt = connection.prepareStatement( "select * from program_medici " +
                                                               "where zi_saptamana = ? and id_medic = ? and an = ? and week = ?" );
    // Interval-overlap test: the first parameter is the requested end and the second the requested
    // start. It matches any visit that begins before the end and finishes after the start,
    // whatever its status.
    selectBusyVizitePStmt = connection.prepareStatement( "select * from vizite where vizite.data_vizita < ? and " +
                                                         "vizite.stopVizita > ? and id_medic = ?" );
    // New appointments always start with status 1. The durata column and stopVizita are stored
    // separately, and this statement does not cross-check them.
    insertProgramareStmt = connection.prepareStatement( "insert into vizite ( id_pacient, id_medic, id_specialitate, " +
                                                        "data_vizita, durata, stopVizita, status, consultatie ) " +
                                                        "values ( ?, ?, ?, ?, ?, ?, 1, ?)" );
    insertProgramareReferrerStmt = connection.prepareStatement( "insert into referrers ( idVizita, idMedic ) values ( ?, ? )" );
    cancelVizitaStmt = connection.prepareStatement( "update vizite set status = 2 where id = ?" );
    
    // Shows only status 1 (scheduled) and status 6 (set by setVizitaProcessing). Cancelled visits
    // (status 2) are left out. The medic filter is off when both medic parameters are -1.
    selectProgramariStmt = connection.prepareStatement( "select vizite.*, medici.nume || ' ' || medici.prenume as medic," +
                                                        " subcategories.label as specializare," +
                                                        " persoane_fizice.nume || ' ' || persoane_fizice.prenume as pacient" + 
                                                        " from vizite" +
                                                        " inner join subcategories on vizite.id_specialitate = subcategories.id" +
                                                        " inner join medici on vizite.id_medic = medici.id" +
                                                        " inner join persoane_fizice on vizite.id_pacient = persoane_fizice.id" +
                                                        " where data_vizita < ? and stopVizita > ? and ( " +
                                                        "  vizite.status = 1 " +
                                                        "  or vizite.status = 6 ) and (?=-1 or vizite.id_medic = ?)" +
                                                        " order by medici.nume, medici.prenume, data_vizita" );
    setVizitaProcessingStmt = connection.prepareStatement( "update vizite set status = 6 where id = ?" );
    insertBiletStmt = connection.prepareStatement( "insert into clinica_bilete_trimitere (id_platitor, " + 
                                                   "id_pachet_cas, serie, numar, cod_diagnostic, diagnostic, " +
                                                   "cod_parafa, cod_asigurat, id_file) values (?, ?, ?, ?, ?, ?, ?, ?, ?)" );
    updateBiletStmt = connection.prepareStatement( "update clinica_bilete_trimitere set id_platitor = ?" + 
                                                   " ,id_pachet_cas = ?" +
                                                   " ,serie = ?" + 
                                                   " ,numar = ?" + 
                                                   " ,cod_diagnostic = ?" + 
                                                   " ,diagnostic = ?" +
                                                   " ,cod_parafa = ?" + 
                                                   " ,cod_asigurat = ?" +
                                                   " ,id_file = ?" +
                                                   " where id = ?" );
    insertOrderBiletStmt = connection.prepareStatement( "insert into clinica_orders_bilete ( id_order, id_bilet)" +
                                                        " values (?, ?)" );
    // A ticket with no file reads back as -1 instead of SQL NULL, which matches the idFile
    // greater-than-zero rule used when writing.
    selectBiletForOrderStmt = connection.prepareStatement( "select clinica_bilete_trimitere.id_platitor," +
                                                           " clinica_bilete_trimitere.id_pachet_cas," +
                                                           " clinica_bilete_trimitere.serie," +
                                                           " clinica_bilete_trimitere.numar," +
                                                           " clinica_bilete_trimitere.cod_diagnostic," +
                                                           " clinica_bilete_trimitere.diagnostic," +
                                                           " clinica_bilete_trimitere.cod_parafa," +
                                                           " clinica_bilete_trimitere.cod_asigurat," +
                                                           " clinica_bilete_trimitere.id," +
                                                           " coalesce(clinica_bilete_trimitere.id_file, -1) as id_file" +
                                                           " from clinica_bilete_trimitere" + 
                                                           " inner join clinica_orders_bilete on clinica_orders_bilete.id_bilet = clinica_bilete_trimitere.id" +
                                                           " where id_order = ?" );
    // externa is stored as an integer flag, 1 or 0. The valoare and status columns are filled in
    // later by separate updates.
    insertAnalizaStmt = connection.prepareStatement( "insert into clinica_analize ( id_sale, externa ) values ( ?, ?) " );
    updateAnalizaValoareStmt = connection.prepareStatement( "update clinica_analize set valoare = ? where id = ?" );
  }

  /**
   * Inserts a new doctor without setting status in this statement. getAllMedici shows only status
   * 1 rows, so the table default decides whether the doctor appears there.
   */
  public void addMedic( String nume, String prenume, int idFunctie, 
                        String locMunca, String telefon, String telefonMobil, String adresa ) throws SQLException {
    addMedicStmt.setString( 1, nume );
    addMedicStmt.setString( 2, prenume );
    addMedicStmt.setInt( 3, idFunctie );
    addMedicStmt.setString( 4, locMunca );
    addMedicStmt.setString( 5, telefon );
    addMedicStmt.setString( 6, telefonMobil );
    addMedicStmt.setString( 7, adresa );
    addMedicStmt.execute();
  }

  /**
   * Rewrites every editable column of the row identified by medic.getId(). Null strings from the
   * Medic are written as given.
   */
  public void updateMedic( Medic medic ) throws SQLException {
    updateMedicStmt.setString( 1, medic.getNume() );
    updateMedicStmt.setString( 2, medic.getPrenume() );
    updateMedicStmt.setInt( 3, medic.getIdFunctie() );
    updateMedicStmt.setString( 4, medic.getLocMunca() );
    updateMedicStmt.setString( 5, medic.getTelefon() );
    updateMedicStmt.setString( 6, medic.getTelefonMobil() );
    updateMedicStmt.setString( 7, medic.getAdresa() );
    updateMedicStmt.setInt( 8, medic.getId() );
    updateMedicStmt.execute();
  }

  /**
   * Only the id of the passed Medic is used.
   */
  public void deleteMedic( Medic medic ) throws SQLException {
    deleteMedicStmt.setInt( 1, medic.getId() );
    deleteMedicStmt.execute();
  }

  /**
   * Returns null when no row matches, including the inner-join case described at the statement.
   */
  public Medic getMedicById( int id ) throws SQLException {
    selectMedicByIdStmt.setInt( 1, id );
    ResultSet rs = selectMedicByIdStmt.executeQuery();
    if ( rs.next() ) {
      return getMedicFromRS( rs );
    }
    return null;
  }

  /**
   * Ordered by nume then prenume. Returns an empty Vector when no doctor has status 1.
   */
  public Vector getAllMedici() throws SQLException {
    Vector vector = new Vector();
    ResultSet rs = selectAllMediciStmt.executeQuery();
    while ( rs.next() ) {
      vector.add( getMedicFromRS( rs ) );
    }
    return vector;
  }
  
  /**
   * Static so other readers can map a row, but the row must carry every column read here,
   * including the numeFunctie alias produced by the medici queries.
   */
  public static Medic getMedicFromRS( ResultSet rs ) throws SQLException {
    return new Medic( rs.getString( "nume" ), rs.getString( "prenume" ),
                      rs.getString( "numeFunctie" ), rs.getString( "loc_munca" ), 
                      rs.getString( "telefon" ), rs.getString( "telefon_mobil" ), 
                      rs.getString( "adresa" ), rs.getInt( "id" ), rs.getInt( "id_functie" ) );
  }

  public void addFunctie( String name ) throws SQLException {
    insertFunctieStmt.setString( 1, name );
    insertFunctieStmt.execute();
  }

  public void updateFunctie( Functie functie ) throws SQLException {
    updateFunctieStmt.setString( 1, functie.getName() );
    updateFunctieStmt.setInt( 2, functie.getIdFunctie() );
    updateFunctieStmt.execute();
  }

  public void deleteFunctie( Functie functie ) throws SQLException {
    deleteFunctieStmt.setInt( 1, functie.getIdFunctie() );
    deleteFunctieStmt.execute();
  }

  /**
   * Sorted by name, one Functie per functie row.
   */
  public Vector getFunctii() throws SQLException {
    Vector vector = new Vector();
    ResultSet rs = selectFunctiiStmt.executeQuery();
    while ( rs.next() ) {
      vector.add( mapFunctie( rs ) );
    }
    return vector;
  }

  private Functie mapFunctie( ResultSet rs ) throws SQLException {
    return new Functie( rs.getInt( "id" ), rs.getString( "name" ) );
  }

  /**
   * Sorted by name. This method closes its result set once it has read every row.
   */
  public Vector getDiagnostice() throws SQLException {
    Vector vector = new Vector();
    ResultSet rs = selectDiagnosticeStmt.executeQuery();
    while ( rs.next() ) {
      vector.add( mapDiagnostic( rs ) );
    }
    rs.close();
    return vector;
  }

  /**
   * cod is not enforced unique by this code, so when several rows share a code only the first
   * returned is mapped. Returns null if none match.
   */
  public Diagnostic getDiagnosticByCod( String cod ) throws SQLException {
    Diagnostic diagnostic = null;
    selectDiagnosticByCodStmt.setString( 1, cod );
    ResultSet rs = selectDiagnosticByCodStmt.executeQuery();
    if ( rs.next() ) {
      diagnostic = mapDiagnostic( rs );
    }
    rs.close();
    return diagnostic;
  }

  public void addDiagnostic( String name, String cod ) throws SQLException {
    insertDiagnosticStmt.setString( 1, name );
    insertDiagnosticStmt.setString( 2, cod );
    insertDiagnosticStmt.execute();
  }

  public void updateDiagnostic( Diagnostic diagnostic ) throws SQLException {
    updateDiagnosticStmt.setString( 1, diagnostic.getName() );
    updateDiagnosticStmt.setString( 2, diagnostic.getCod() );
    updateDiagnosticStmt.setInt( 3, diagnostic.getIdDiagnostic() );
    updateDiagnosticStmt.execute();
  }

  public void deleteDiagnostic( Diagnostic diagnostic ) throws SQLException {
    deleteDiagnosticStmt.setInt( 1, diagnostic.getIdDiagnostic() );
    deleteDiagnosticStmt.execute();
  }

  private Diagnostic mapDiagnostic( ResultSet rs ) throws SQLException {
    return new Diagnostic( rs.getInt( "id" ), rs.getString( "name" ), rs.getString( "cod" ) );
  }

  /**
   * Inserts without checking for an existing (medic, category) pair.
   * getCountProcentByMedicAndCategoryId reports whether such a row already exists.
   */
  public void addMedicProcent( int idMedic, int idCategory, float procent ) throws SQLException {
    insertMedicProcentStmt.setInt( 1, idMedic );
    insertMedicProcentStmt.setInt( 2, idCategory );
    insertMedicProcentStmt.setFloat( 3, procent );
    insertMedicProcentStmt.execute();
  }

  /**
   * Targets one procente row by its own id, unlike updateMedicProcent, which updates every row for
   * a medic/category pair.
   */
  public void updateMedicProcentById( MedicProcent procent ) throws SQLException {
    updateMedicProcentByIdStmt.setFloat( 1, procent.getProcent() );
    updateMedicProcentByIdStmt.setInt( 2, procent.getId() );
    updateMedicProcentByIdStmt.execute();
  }

  public void updateMedicProcent( int idMedic, int idCategory, float procent ) throws SQLException {
    updateMedicProcentStmt.setFloat( 1, procent );
    updateMedicProcentStmt.setInt( 2, idMedic );
    updateMedicProcentStmt.setInt( 3, idCategory );
    updateMedicProcentStmt.execute();
  }

  public void deleteMedicProcent( MedicProcent procent ) throws SQLException {
    deleteMedicProcentStmt.setInt( 1, procent.getId() );
    deleteMedicProcentStmt.execute();
  }

  /**
   * Inner joins on medici and categories, so percentages whose doctor or category row is missing
   * are not returned.
   */
  public Vector getProcenteByMedicId( int idMedic ) throws SQLException {
    Vector list = new Vector();
    selectProcenteByMedicIdStmt.setInt( 1, idMedic );
    ResultSet resultSet = selectProcenteByMedicIdStmt.executeQuery();
    while ( resultSet.next() ) {
      list.add( mapMedicProcent( resultSet ) );
    }
    return list;
  }

  /**
   * Returns null when the id is absent or its joined doctor/category row is missing.
   */
  public MedicProcent getMedicProcentById( int id ) throws SQLException {
    selectMedicProcentByIdStmt.setInt( 1, id );
    ResultSet rs = selectMedicProcentByIdStmt.executeQuery();
    if ( rs.next() ) {
      return mapMedicProcent( rs );
    }
    return null;
  }

  public Vector getAllProcente() throws SQLException {
    Vector vector = new Vector();
    ResultSet rs = selectAllProcenteStmt.executeQuery();
    while ( rs.next() ) {
      vector.add( mapMedicProcent( rs ) );
    }
    return vector;
  }

  /**
   * Reads the numeMedic and categoryName aliases, so only the three procente selects can feed it.
   */
  private MedicProcent mapMedicProcent( ResultSet rs ) throws SQLException {
    return new MedicProcent( rs.getInt( "id" ), rs.getInt( "id_medic" ), rs.getString( "numeMedic" ),
                             rs.getInt( "id_category" ), rs.getString( "categoryName" ), rs.getFloat( "procent" ) );
  }

  /**
   * COUNT always yields one row, so the fallback 0 is reached only if the driver returns none.
   */
  public int getCountProcentByMedicAndCategoryId( int idMedic, int idCategory ) throws SQLException {
    countProcentStmt.setInt( 1, idMedic );
    countProcentStmt.setInt( 2, idCategory );
    ResultSet rs = countProcentStmt.executeQuery();
    if ( rs.next() ) {
      return rs.getInt( 1 );
    }
    return 0;
  }

  /**
   * Moves an appointment to status 6, which still appears in getProgramariForDay.
   */
  public void setVizitaProcessing( int id ) throws SQLException {
    setVizitaProcessingStmt.setInt( 1, id );
    setVizitaProcessingStmt.execute();
  }

  /**
   * Lists every appointment that overlaps [start, stop], not only those that begin inside it. For
   * example, with a window from 08:00 to 20:00, a visit from 19:30 to 20:30 is included.
   */
  public Vector getProgramariForDay( Timestamp start, Timestamp stop, int idMedic ) throws SQLException {
    Vector vector = new Vector();
    // The first placeholder is the upper bound for data_vizita, so stop is bound before start.
    selectProgramariStmt.setTimestamp( 1, stop );
    selectProgramariStmt.setTimestamp( 2, start );
    // The same id fills both medic placeholders, so -1 returns all doctors.
    selectProgramariStmt.setInt( 3, idMedic );
    selectProgramariStmt.setInt( 4, idMedic );
    ResultSet rs = selectProgramariStmt.executeQuery();
    while ( rs.next() ) {
      ProgramareEntry entry = new ProgramareEntry();
      entry.setIdMedic( rs.getInt( "id_medic" ) );
      entry.setIdPacient( rs.getInt( "id_pacient" ) );
      entry.setIdProgramare( rs.getInt( "id" ) );
      entry.setIdSpecializare( rs.getInt( "id_specialitate" ) );
      entry.setMedic( rs.getString( "medic" ) );
      entry.setSpecializare( rs.getString( "specializare" ) );
      entry.setPacient( rs.getString( "pacient" ) );
      entry.setConsultatie( rs.getString( "consultatie" ) );
      entry.setStatus( rs.getInt( "status" ) );
      // Only the time of day is kept on the entry, formatted with Formatters.TIME_FORMAT. The date
      // part of the visit is dropped.
      Timestamp dataVizita = rs.getTimestamp( "data_vizita" ); 
      entry.setOra( Formatters.TIME_FORMAT.format( dataVizita ) );
      vector.add( entry );
    }
    return vector;
  }

  /**
   * Ends touch without overlapping. For example, an existing visit from 10:00 to 10:30 and a
   * request from 10:30 to 11:00 give stopVizita 10:30 > 10:30, which is false, so the doctor is
   * not busy. Any status counts, including cancelled visits.
   */
  public boolean isMedicBusy( Timestamp start, Timestamp stop, int idMedic ) throws SQLException {
    selectBusyVizitePStmt.setTimestamp( 1, stop );
    selectBusyVizitePStmt.setTimestamp( 2, start );
    selectBusyVizitePStmt.setInt( 3, idMedic );
    if ( selectBusyVizitePStmt.executeQuery().next() ) {
      return true;
    }
    return false;
  }

  /**
   * Returns the first schedule row for that weekday, week and year, or null when the doctor has
   * none. A row with null hours is still returned.
   */
  public DayProgram isMedicPresent( int zi, int idMedic, int an, int week ) throws SQLException {
    selectMedicPresentStmt.setInt( 1, zi );
    selectMedicPresentStmt.setInt( 2, idMedic );
    selectMedicPresentStmt.setInt( 3, an );
    selectMedicPresentStmt.setInt( 4, week );
    ResultSet rs = selectMedicPresentStmt.executeQuery();
    if ( rs.next() ) {
      return mapDayProgram( rs );
    }
    return null;
  }

  /**
   * Despite the name, the visit row stays and only its status becomes 2, which hides it from
   * getProgramariForDay but not from isMedicBusy.
   */
  public void deleteVizita( int id ) throws SQLException {
    cancelVizitaStmt.setInt( 1, id );
    cancelVizitaStmt.execute();
  }

  /**
   * The parameter order differs from the column order: idPacient is bound first, then idMedic.
   * stopVizita is taken as given and not computed from durata.
   */
  public void addProgramare( int idMedic, int idPacient, int idSpecialitate,
                             Timestamp dataVizita, Timestamp stopVizita, int durata, String consultatie ) throws SQLException {
    insertProgramareStmt.setInt( 1, idPacient );
    insertProgramareStmt.setInt( 2, idMedic );
    insertProgramareStmt.setInt( 3, idSpecialitate );
    insertProgramareStmt.setTimestamp( 4, dataVizita );
    insertProgramareStmt.setInt( 5, durata );
    insertProgramareStmt.setTimestamp( 6, stopVizita );
    insertProgramareStmt.setString( 7, consultatie );
    insertProgramareStmt.execute();
  }

  /**
   * Records one referring doctor for a visit. Repeated calls with the same pair insert duplicate
   * rows.
   */
  public void addProgramareReferrers( int idVizita, int idMedic ) throws SQLException {
    insertProgramareReferrerStmt.setInt( 1, idVizita );
    insertProgramareReferrerStmt.setInt( 2, idMedic );
    insertProgramareReferrerStmt.execute();
  }

  /**
   * A null start or stop time is stored as SQL NULL typed TIME, so a day can be saved with missing
   * hours.
   */
  public void addMedicProgram( int idMedic, int zi, Time oraStart, Time oraStop, int an, int week ) throws SQLException {
    insertMedicProgramStmt.setInt( 1, idMedic );
    if ( oraStart != null ) {
      insertMedicProgramStmt.setTime( 2, oraStart );
    } else {
      insertMedicProgramStmt.setNull( 2, Types.TIME );
    }
    if ( oraStop != null ) {
      insertMedicProgramStmt.setTime( 3, oraStop );
    } else {
      insertMedicProgramStmt.setNull( 3, Types.TIME );
    }
    insertMedicProgramStmt.setInt( 4, zi );
    insertMedicProgramStmt.setInt( 5, an );
    insertMedicProgramStmt.setInt( 6, week );
    insertMedicProgramStmt.execute();
  }

  /**
   * Uses the program_medici row id. The day, week and doctor of that row stay unchanged.
   */
  public void updateMedicProgram( int id, Time oraStart, Time oraStop ) throws SQLException {
    if ( oraStart != null ) {
      updateMedicProgramStmt.setTime( 1, oraStart );
    } else { 
      updateMedicProgramStmt.setNull( 1, Types.TIME );
    }
    if ( oraStop != null ) {
      updateMedicProgramStmt.setTime( 2, oraStop );
    } else {
      updateMedicProgramStmt.setNull( 2, Types.TIME );
    }
    updateMedicProgramStmt.setInt( 3, id );
    updateMedicProgramStmt.execute();
  }

  /**
   * Runs one query per weekday and stores weekday 1 to 7 at index 0 to 6. Days without a schedule
   * stay null, so callers must check each slot.
   */
  public DayProgram[] getProgramByMedicId( int idMedic, int an, int week ) throws SQLException {
    DayProgram[] result = new DayProgram[7];
    for ( int zi = 0; zi < 7; zi++ ) {
      selectMedicProgramStmt.setInt( 1, idMedic );
      selectMedicProgramStmt.setInt( 2, an );
      selectMedicProgramStmt.setInt( 3, week );
      selectMedicProgramStmt.setInt( 4, zi + 1 );
      // Re-executing the same statement closes the previous ResultSet, which is fine because each
      // one is fully read before the next iteration.
      ResultSet rs = selectMedicProgramStmt.executeQuery();
      if ( rs.next() ) {
        result[ zi ] = mapDayProgram( rs );
      }
    }
    return result;
  }

  /**
   * getTime returns null for SQL NULL, matching the null hours that addMedicProgram and
   * updateMedicProgram can write.
   */
  private DayProgram mapDayProgram( ResultSet rs ) throws SQLException {
    DayProgram program = new DayProgram();
    program.setId( rs.getInt( "id" ) );
    program.setIdDay( rs.getInt( "zi_saptamana" ) );
    program.setStart( rs.getTime( "ora_start" ) );
    program.setStop( rs.getTime( "ora_stop" ) );
    return program;
  }

  /**
   * Only a positive idFile is stored. Zero or negative means no file and writes SQL NULL.
   */
  public void addBiletTrimitere( int idPlatitor, int idPachet, String serie, String numar, String codDiagnostic, String diagnostic, String codParafa, String codAsigurat, int idFile ) throws SQLException {
    insertBiletStmt.setInt( 1, idPlatitor );
    insertBiletStmt.setInt( 2, idPachet );
    insertBiletStmt.setString( 3, serie );
    insertBiletStmt.setString( 4, numar );
    insertBiletStmt.setString( 5, codDiagnostic );
    insertBiletStmt.setString( 6, diagnostic );
    insertBiletStmt.setString( 7, codParafa );
    insertBiletStmt.setString( 8, codAsigurat );
    // Any idFile of 0 or less becomes NULL, and getBiletTrimitereForOrder reads it back as -1.
    if ( idFile > 0 ) {
      insertBiletStmt.setInt( 9, idFile );
    } else {
      insertBiletStmt.setNull( 9, Types.INTEGER );
    }    
    insertBiletStmt.execute();
  }

  /**
   * id selects the ticket row and is bound last, after the same nine values as the insert.
   */
  public void updateBiletTrimitere( int idPlatitor, int idPachet, String serie, String numar, String codDiagnostic, String diagnostic, String codParafa, String codAsigurat, int id, int idFile ) throws SQLException {
    updateBiletStmt.setInt( 1, idPlatitor );
    updateBiletStmt.setInt( 2, idPachet );
    updateBiletStmt.setString( 3, serie );
    updateBiletStmt.setString( 4, numar );
    updateBiletStmt.setString( 5, codDiagnostic );
    updateBiletStmt.setString( 6, diagnostic );
    updateBiletStmt.setString( 7, codParafa );
    updateBiletStmt.setString( 8, codAsigurat );
    if ( idFile > 0 ) {
      updateBiletStmt.setInt( 9, idFile );
    } else {
      updateBiletStmt.setNull( 9, Types.INTEGER );
    }
    updateBiletStmt.setInt( 10, id );
    updateBiletStmt.execute();      
  }

  /**
   * Only inserts the link row. Linking a second ticket to one order is allowed here, but
   * getBiletTrimitereForOrder returns just one of them.
   */
  public void linkBiletToOrder( int idOrder, int idBilet ) throws SQLException {
    insertOrderBiletStmt.setInt( 1, idOrder );
    insertOrderBiletStmt.setInt( 2, idBilet );
    insertOrderBiletStmt.execute();
  }

  /**
   * Returns null when the order has no linked ticket. With several links, the first row the
   * database returns wins.
   */
  public BiletTrimitere getBiletTrimitereForOrder( int idOrder ) throws SQLException {
    BiletTrimitere trimitere = null;
    selectBiletForOrderStmt.setInt( 1, idOrder );
    ResultSet rs = selectBiletForOrderStmt.executeQuery();
    if ( rs.next() ) {
      trimitere = new BiletTrimitere();
      trimitere.setIdPlatitor( rs.getInt( "id_platitor" ) );
      trimitere.setIdPachet( rs.getInt( "id_pachet_cas" ) );
      trimitere.setSerie( rs.getString( "serie" ) );
      trimitere.setNumar( rs.getString( "numar" ) );
      trimitere.setCodDiagnostic( rs.getString( "cod_diagnostic" ) );
      trimitere.setDenumireDiagnostic( rs.getString( "diagnostic" ) );
      trimitere.setCodParafa( rs.getString( "cod_parafa" ) );
      trimitere.setCodAsigurat( rs.getString( "cod_asigurat" ) );
      trimitere.setId( rs.getInt( "id" ) );
      trimitere.setIdFile( rs.getInt( "id_file" ) );
    }
    rs.close();
    return trimitere;
  }

  // doubles single quotes so a value can be placed inside a quoted SQL literal
  private static String escapeSql( String value ) {
    // For example, O'Neil becomes O''Neil. A null value throws NullPointerException, so callers
    // test for null first.
    return value.replace( "'", "''" );
  }
  
  /**
   * Builds the query text from the filters and returns the ids of matching orders that have a
   * referral ticket. The ticket filters below are exact matches.
   */
  private Vector getBiletIdsForReport( Hashtable filters, int fiscal, boolean includeExtraStatus ) throws SQLException {
    // The status test always accepts 3 and 4. Its parenthesis stays open so the optional statuses
    // can be added before it is closed.
    String query = " select orders.id as id from orders" + 
                   " inner join clinica_orders_bilete on orders.id = clinica_orders_bilete.id_order" + 
                   " inner join clinica_bilete_trimitere on clinica_orders_bilete.id_bilet = clinica_bilete_trimitere.id" +
                   " where (status = 4 or status = 3";
    if (includeExtraStatus) {
      query += " or status = 5 or status = 1";
    }
    query += ")";
    
    // Filter keys are literal strings or Constants keys, and each value is cast to a fixed type,
    // so a value of another type throws ClassCastException.
    User user = ( User ) filters.get( "user_fo");
    if ( user != null ) {
      query += " and id_user = " + user.getId();
    }    
    // Both date bounds are inclusive, and each is written as a Timestamp literal.
    Date start = ( Date ) filters.get( Constants.START_KEY );
    if ( start != null ) {
      query += " and closedate >= '" + new Timestamp( start.getTime() ) + "'"; 
    }
    Date stop = ( Date ) filters.get( Constants.STOP_KEY);
    if ( stop != null ) {
      query += " and closedate <= '" + new Timestamp( stop.getTime() ) + "'";
    }
    String numar = ( String ) filters.get( "BILET_NUMAR" );
    if ( numar != null ) {
      query += " and clinica_bilete_trimitere.numar = '" + escapeSql( numar ) + "'";
    }
    String serie = ( String ) filters.get( "BILET_SERIE" );
    if ( serie != null ) {
      query += " and clinica_bilete_trimitere.serie = '" + escapeSql( serie ) + "'";
    }
    String codParafa = ( String ) filters.get( "BILET_COD_PARAFA" );
    if ( codParafa != null ) {
      query += " and clinica_bilete_trimitere.cod_parafa = '" + escapeSql( codParafa ) + "'";
    }  
    String codAsigurat = ( String ) filters.get( "BILET_COD_ASIGURAT" );
    if ( codAsigurat != null ) {
      query += " and clinica_bilete_trimitere.cod_asigurat = '" + escapeSql( codAsigurat ) + "'";
    }  
    String codDiagnostic = ( String ) filters.get( "BILET_COD_DIAGNOSTIC" );
    if ( codDiagnostic != null ) {
      query += " and clinica_bilete_trimitere.cod_diagnostic = '" + escapeSql( codDiagnostic ) + "'";
    }
    String platitor = ( String ) filters.get( "BILET_PLATITOR" );
    // Platitor and client ids are passed as strings and inserted without quotes, so they must
    // already be numeric text.
    if ( platitor != null ) {
      query += " and clinica_bilete_trimitere.id_platitor = " + platitor;
    }    
    String client = ( String ) filters.get( "BILET_CLIENT" );
    if ( client != null ) {
      query += " and orders.id_client = " + client;
    }
    // 2 keeps fiscal orders only, 3 keeps non-fiscal orders including a null flag, and any other
    // value adds no fiscal condition.
    switch ( fiscal ) {
      case 2:
        query += " and fiscal='true' ";
        break;
      case 3:
        query += " and (fiscal='false' or fiscal is null)";
        break;
      default:
        break;
    }    
    // The full query text goes both to standard output and to the debug log.
    System.out.println("executing query : " + query );
    Logger.logDebugVerbose(this, "executing query : " + query );
    ResultSet rs = SqlUtils.executeQuery( query, connection );
    Vector vector = new Vector();
    while ( rs.next() ) {
      vector.add( rs.getInt( 1 ) );
    }    
    return vector;
  }

  /**
   * Builds one NoteView per grouped sale line of the selected orders. Rows of the same waiter,
   * table and close time form one note, whose total collects on its first row.
   */
  public Vector getRaportBileteTrimitere( Hashtable filters, boolean includeExtraStatus, int fiscal ) throws SQLException {
    
     Vector ids = getBiletIdsForReport( filters, fiscal, includeExtraStatus );
     // No matching orders, or more than 48000 ids, returns an empty Vector without running the
     // sales query.
     if ( ids.size() == 0 || ids.size() > 48000 ) {
      return new Vector();
    }
    // suma is the total quantity times the unit price of the group. For example, sales of 2 and 1
    // units at ppu 12.5 in one order group into cantitate 3 and suma 37.5.
    String query = "select users.name as waiter, users.id as waiter_id, sum(sales.quantity_float) as cantitate," + 
                   " sum(sales.quantity_float) * sales.ppu as suma, sum(sales.quantity_float) * sales.discount" +
                   " as discount_suma," + 
                   " tables.label || ' ' || locations.name as masa," +
                   " products.label as nume_produs," + 
                   " sales.id_product as id_product," + 
                   " orders.closedate," + 
                   " orders.opendate," + 
                   " orders.id as id_order," +
                   " orders.fiscal as fiscal," + 
                   " tables.id as id_table," + 
                   " locations.id as id_location" + 
                   " from orders" + 
                   " inner join sales on orders.id = sales.id_order" +
                   " inner join products on sales.id_product = products.id" + 
                   " inner join users on orders.id_user = users.id" + 
                   " inner join tables on orders.id_table = tables.id" +
                   " inner join locations on tables.id_locatie = locations.id";
    // The id list goes into an IN clause built by Utils.getSqlInSequence. The grouping below keeps
    // different prices and discounts of one product as separate rows.
    String sqlInSequence = Utils.getSqlInSequence( ids );
    query += " where id_order in " + sqlInSequence;
    ResultSet rs = SqlUtils.executeQuery( query + " group by users.name, users.id, sales.ppu, sales.discount," + 
                                          " tables.label," + 
                                          " products.label," + 
                                          " orders.closedate," + 
                                          " orders.opendate," + 
                                          " orders.id," +
                                          " orders.fiscal," + 
                                          " tables.id," + 
                                          " sales.id_product," + 
                                          " locations.id," + 
                                          " locations.name order by closedate desc", connection );
    Vector result = new Vector();
    // previousKey, lastTimestamp and currentView carry the current note across rows. Newest notes
    // come first because of the closedate desc order.
    String previousKey = "";
    Timestamp lastTimestamp = null;
    NoteView currentView = null;
    while ( rs.next() ) {
      NoteView view = new NoteView();
      view.setCantitate( rs.getFloat( "cantitate" ) );
      int idProdus = rs.getInt( "id_product" );
      String produsNume = rs.getString( "nume_produs" );
      view.setIdProdus( idProdus );
      view.setProdus( produsNume );
      // Waiter name and table label joined by a comma form the note key, compared without regard
      // to case.
      String key = rs.getString( "waiter" ) + "," + rs.getString( "masa" );
      Timestamp closedate = rs.getTimestamp( "closedate" );
      // Open orders without a close date are grouped and dated by their open date.
      if ( closedate == null ) {
        closedate = rs.getTimestamp( "opendate" );
      }
      // a new waiter/table or date starts a new note; the note total accumulates on its first row
      if ( previousKey.equalsIgnoreCase( key ) == false || lastTimestamp.equals( closedate ) == false ) {
        view.setOspatarMasa( key );
        previousKey = key;
        lastTimestamp = closedate;
        view.setData( closedate );
        currentView = view;
      }      
      // Each row keeps its own suma. Only the note's first view, held as currentView, also
      // receives the running total.
      float suma = rs.getFloat( "suma" );
      view.setSuma( suma );
      view.setDiscount( rs.getFloat( "discount_suma" ) );
      view.setIdOrder( rs.getInt( "id_order" ) );
      view.setIdTable( rs.getInt( "id_table" ) );
      view.setIdWaiter( rs.getInt( "waiter_id" ) );
      // Only the text true, in any case, that passes Validators.correctString counts as fiscal.
      // Null and other values give false.
      boolean fiscalValue = false;
      String fiscalText = rs.getString( "fiscal" );
      if ( Validators.correctString( fiscalText ) && fiscalText.equalsIgnoreCase( "true" ) ) {
        fiscalValue = true;
      }
      view.setFiscal( fiscalValue );
      // For example, three rows of one note with sums 10, 5 and 2.5 leave 17.5 as the total of the
      // first row's view.
      currentView.setTotalNota( currentView.getTotalNota() + suma );
      result.add( view );
    }
    rs.close();
    return result;
  }

  /**
   * Lists analyses of products in one category, with each product's normal range read from two
   * attribute ids and the patient and ticket data joined in. It can then filter in Java by whether
   * the result falls inside that range.
   */
  public Vector getAnalizeReport( Hashtable filters, int categoryId, int minAttributeId, int maxAttributeId ) throws SQLException {
    // The min and max limits come from correlated subqueries on mapping_product_attribute. A
    // missing attribute gives SQL NULL, which getFloat reads as 0.
    String query = "select (" + 
                   "select(value) from mapping_product_attribute" + 
                   " where mapping_product_attribute.id_product = products.id and mapping_product_attribute.id_attribute = " + minAttributeId + ") as min_value," +
                   " (select(value) from mapping_product_attribute" + 
                   " where mapping_product_attribute.id_product = products.id and mapping_product_attribute.id_attribute = " + maxAttributeId + ") as max_value," +
                   " coalesce( char(clinica_analize.valoare), ' ') as rezultat_analiza," +
                   " products.label as nume_produs," + 
                   " subcategories.label as nume_categorie," + 
                   " sales.saledate as data_comanda," + 
                   " orders.id as id_order," + 
                   " sales.ppu as pret," + 
                   " products.id as id_produs," + 
                   " clinica_analize.externa as is_externa," +
                   " persoane_fizice.id as id_pers_fizica," + 
                   " persoane_fizice.id_pers_juridica as id_companie," + 
                   " persoane_fizice.nume || ' ' || persoane_fizice.prenume as nume_pacient," +
                   " clinica_analize.id as id_analiza," + 
                   " clinica_analize.status as status_analiza," +
                   " coalesce(clinica_bilete_trimitere.id, " + -1 + ") as id_bilet_trimitere" +
                   " from" + 
                   " clinica_analize" +
                   " inner join sales on clinica_analize.id_sale = sales.id" +
                   " inner join orders on sales.id_order = orders.id" +
                   " inner join products on sales.id_product = products.id" + 
                   " inner join subcategories on products.id_subcategory = subcategories.id" +
                   " inner join clienti on orders.id_client = clienti.id" +
                   " inner join persoane_fizice on clienti.idpersfizica = persoane_fizice.id" +
                   " left outer join clinica_orders_bilete on orders.id = clinica_orders_bilete.id_order" +
                   " left outer join clinica_bilete_trimitere on clinica_orders_bilete.id_bilet = clinica_bilete_trimitere.id" +
                   " where subcategories.id_category = " + categoryId;
    // The date filters apply to sales.saledate, not to the order close date, and both bounds are
    // inclusive.
    Date start = ( Date ) filters.get( Constants.START_KEY );
    if ( start != null ) {
      query += " and sales.saledate >= '" + new Timestamp( start.getTime() ) + "'"; 
    }
    Date stop = ( Date ) filters.get( Constants.STOP_KEY );
    if ( stop != null ) {
      query += " and sales.saledate <= '" + new Timestamp( stop.getTime() ) + "'";
    }
    // Each filter is matched by its display label as a Hashtable key and cast to the type shown.
    // Categorie narrows the search to one subcategory inside categoryId.
    if ( filters.get( "Categorie" ) != null ) {
      Categorie categorie = ( Categorie ) filters.get( "Categorie" );
      query += " and subcategories.id = " + categorie.getId();
    }
    if ( filters.get( "Product" ) != null ) {
      Integer produs = ( Integer ) filters.get( "Product" );
      query += " and products.id = " + produs;
    }
    // Ticket filters work through the left joins, so setting them drops analyses whose order has
    // no ticket.
    if ( filters.get( "Bilet trimitere" ) != null ) {
      String numarBilet = ( String ) filters.get( "Bilet trimitere" );
      query += " and clinica_bilete_trimitere.numar = '" + escapeSql( numarBilet ) + "'";
    }

    if ( filters.get( "Casa sanatate" ) != null ) {
      Integer platitor = ( Integer ) filters.get( "Casa sanatate" );
      query += " and clinica_bilete_trimitere.id_platitor = " + platitor;
    }

    // Values other than Externa or Locala add no condition.
    if ( filters.get( "Locala / Externa" ) != null ) {
      String locatie = ( String ) filters.get( "Locala / Externa" );
      if ( locatie.equalsIgnoreCase( "Externa" ) ) {
        query += " and clinica_analize.externa = 1";
      } else if ( locatie.equalsIgnoreCase( "Locala" ) ) {
        query += " and clinica_analize.externa = 0";
      }
    }

    if ( filters.get( "Status analiza" ) != null ) {
      Integer status = ( Integer ) filters.get( "Status analiza" );
      query += " and clinica_analize.status = " + status.intValue();
    }

    if ( filters.get( "Cod bare comanda" ) != null ) {
      String codBare = ( String ) filters.get( "Cod bare comanda" );
      query += " and orders.barcode = '" + escapeSql( codBare ) + "'";
    }
    // A Pacient filter wins. The Angajati ids list is used only when no patient is given.
    if ( filters.get( "Pacient" ) != null ) {
      Client client = ( Client ) filters.get( "Pacient" );
      query += " and orders.id_client = " + client.getId();
    } else if ( filters.get( "Angajati ids" ) != null ) {
      String sqlInSequence = Utils.getSqlInSequence( ( Vector ) filters.get( "Angajati ids" ) );
      query += " and orders.id_client in " + sqlInSequence;
    }
    
    // Rows are returned in whatever order the database produces, since this query has no ORDER BY.
    ResultSet rs = SqlUtils.executeQuery( query, connection );
    Vector vector = new Vector();
    while ( rs.next() ) {
      AnalizeReportEntry entry = new AnalizeReportEntry();
      entry.setExterna( rs.getInt( "is_externa" ) == 1 );
      entry.setIdPersFizica( rs.getInt( "id_pers_fizica" ) );
      entry.setNumePersFizica( rs.getString( "nume_pacient" ) );
      entry.setIdProdus( rs.getInt( "id_produs" ) );
      entry.setNumeProdus( rs.getString( "nume_produs" ) );
      // Both limits default to 0 when the attribute is missing, which affects the range tests
      // below.
      float minValue = rs.getFloat( "min_value" );
      entry.setLimitaMinima( minValue );
      float maxValue = rs.getFloat( "max_value" );
      entry.setLimitaMaxima( maxValue );
      entry.setNumeCaterogie( rs.getString( "nume_categorie" ) );
      entry.setId( rs.getInt( "id_analiza" ) );
      entry.setStatus( rs.getInt( "status_analiza" ) );
      entry.setIdBiletTrimitere( rs.getInt( "id_bilet_trimitere" ) );
      entry.setIdOrder( rs.getInt( "id_order" ) );
      entry.setPret( rs.getFloat( "pret" ) );
      String rezultatText = rs.getString( "rezultat_analiza" );
      // A stored value counts as completed only when Validators.correctFloat accepts the text. The
      // coalesced blank for a missing value yields an incomplete entry with result 0.
      if ( Validators.correctFloat( rezultatText ) ) {
        float parseFloat = Float.parseFloat( rezultatText );
        entry.setRezultatAnaliza( parseFloat );
        entry.setCompleted( true );
        // Normal keeps values from min to max inclusive, Anormal keeps values outside that range,
        // Hiper keeps values above max and Hipo values below min. For example, with min 3.5, max
        // 5.0 and value 6.2, Anormal and Hiper keep the entry while Normal and Hipo skip it.
        if ( filters.get( "Rezultat" ) != null ) {
          String rezultat = ( String ) filters.get( "Rezultat" );
          if ( rezultat.equalsIgnoreCase( "Normal" ) ) {
            if ( parseFloat > maxValue || parseFloat < minValue ) {
              continue;
            }
          } else if ( rezultat.equalsIgnoreCase( "Anormal" ) ) {
            if ( parseFloat <= maxValue && parseFloat >= minValue ) {
              continue;
            }
          } else if ( rezultat.equalsIgnoreCase( "Hiper" ) ) {
            if ( parseFloat <= maxValue ) {
              continue;
            }
          } else if ( rezultat.equalsIgnoreCase( "Hipo" ) ) {
            if ( parseFloat >= minValue ) {
              continue;
            }
          }          
        }        
      } else {
        entry.setRezultatAnaliza( 0 );
        entry.setCompleted( false );
      }
      entry.setData( rs.getTimestamp( "data_comanda" ) );
      // When any Rezultat filter is set, incomplete analyses are left out. An unknown Rezultat
      // text therefore keeps only completed ones.
      if ( entry.isCompleted() || filters.get( "Rezultat" ) == null ) {
        vector.add( entry );
      }
    }
    rs.close();
    return vector;
  }

  /**
   * The flag is written as 1 or 0, which getAnalizeReport reads back with a test for 1.
   */
  public void addAnaliza( int idSale, boolean externa ) throws SQLException {
    insertAnalizaStmt.setInt( 1, idSale );
    insertAnalizaStmt.setInt( 2, externa ? 1 : 0 );
    insertAnalizaStmt.execute();
  }

  /**
   * Stores the numeric result. getAnalizeReport reads it back as text through char(), so it must
   * pass Validators.correctFloat to count as completed.
   */
  public void setValoareToAnaliza( int id, float valoare ) throws SQLException {
    updateAnalizaValoareStmt.setFloat( 1, valoare );
    updateAnalizaValoareStmt.setInt( 2, id );
    updateAnalizaValoareStmt.execute();
  }

  /**
   * Writes any status value given. getAnalizeReport can filter on it through the Status analiza
   * key.
   */
  public void updateStatusForAnaliza( int id, int status ) throws SQLException {
    updateAnalizaStatusStmt.setInt( 1, status );
    updateAnalizaStatusStmt.setInt( 2, id );
    updateAnalizaStatusStmt.execute();
  }

  /**
   * Covers sales whose order closed in [start, stop). The idMedic argument is compared with
   * sales.id_user2, and -1 includes everyone.
   */
  public Vector getComisionMediciReport( int idMedic, Timestamp start, Timestamp stop ) throws SQLException {
    Vector vector = new Vector();
    selectComisionStmt.setTimestamp( 1, start );
    selectComisionStmt.setTimestamp( 2, stop );
    selectComisionStmt.setInt( 3, idMedic );
    selectComisionStmt.setInt( 4, idMedic );
    ResultSet rs = selectComisionStmt.executeQuery();
    while ( rs.next() ) {
      ComisionReportEntry entry = new ComisionReportEntry(); 
      entry.setCantitate( rs.getFloat( "cantitate" ) );
      entry.setCategorie( rs.getString( "categorie" ) );
      entry.setPret( rs.getFloat( "pret" ) );
      entry.setProdus( rs.getString( "produs" ) );
      float procentComision = rs.getFloat( "procent_comision" );
      // The value is price times grouped quantity, and the commission is that value times the
      // percentage divided by 100. For example, pret 50, cantitate 3 and procent 10 give valoare
      // 150 and comision 15.
      entry.setValoare( entry.getPret() * entry.getCantitate() );
      entry.setComision( entry.getValoare() * procentComision / 100.0f );      
      vector.add( entry );
    }
    rs.close();
    return vector;
  }
}
