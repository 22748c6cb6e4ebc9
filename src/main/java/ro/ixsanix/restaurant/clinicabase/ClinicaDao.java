/*
 * Gives the clinic module its database access: medics and their functions, diagnoses, commission
 * percentages per category, weekly working schedules, visit bookings, referral tickets linked to
 * orders, lab analyses, and three reports. The constructor prepares every fixed statement once on
 * the given connection. Each public method then rebinds all of its statement's parameters,
 * executes it and maps the rows into the module's value objects, so calls on one instance must not
 * overlap. The ticket and analysis reports instead build SQL text from a criteria table, escaping
 * quoted text with sqlText and checking unquoted numbers with sqlNumber. Medics and visits are
 * marked with status 2 rather than removed, new visits start at 1, and visits in progress are 6.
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
 * Implements DaoInterface, whose buildPreparedStatements the constructor calls before the object
 * is returned.
 */
public class ClinicaDao implements DaoInterface {

    /**
     * Every statement below is created on this connection, so all of them stop working once it is
     * closed.
     */
    private Connection connection;
    /**
     * Each statement field is prepared once in buildPreparedStatements and reused. Bound
     * parameters persist between executions, which is why every method sets all placeholders
     * before running its statement.
     */
    private PreparedStatement addMedic;
    private PreparedStatement updateMedic;
    private PreparedStatement deleteMedic;
    private PreparedStatement getMedicById;
    private PreparedStatement getAllMedici;
    private PreparedStatement addFunctie;
    private PreparedStatement updateFunctie;
    private PreparedStatement deleteFunctie;
    private PreparedStatement getFunctii;
    
    private PreparedStatement getDiagnostice;
    private PreparedStatement getDiagnosticByCod;
    private PreparedStatement addDiagnostic;
    private PreparedStatement updateDiagnostic;
    private PreparedStatement deleteDiagnostic;
    
    private PreparedStatement addMedicProcent;
    private PreparedStatement updateMedicProcentById;
    private PreparedStatement updateMedicProcent;
    private PreparedStatement deleteMedicProcent;
    private PreparedStatement getProcenteByMedicId;
    private PreparedStatement getMedicProcentById;
    private PreparedStatement getAllProcente;
    private PreparedStatement getCountProcentByMedicAndCategoryId;
    
    private PreparedStatement addMedicProgram;
    private PreparedStatement updateMedicProgram;
    private PreparedStatement getProgramByMedicId;
    
    
    private PreparedStatement addProgramare;
    private PreparedStatement addProgramareReferrers;
    private PreparedStatement deleteVizita;
    private PreparedStatement isMedicBusy;
    private PreparedStatement isMedicPresent;
    private PreparedStatement getProgramariForDay;
    private PreparedStatement setProcessing;
    private PreparedStatement addBiletTrimitere;
    private PreparedStatement updateBiletTrimitere;
    private PreparedStatement linkBiletTrimitereToOrder;
    private PreparedStatement getBiletTrimitereForOrder;
    private PreparedStatement addAnaliza;
    private PreparedStatement setValoareForAnaliza;
    private PreparedStatement updateStatusForAnaliza;
    private PreparedStatement getRaportComisionMedici;
    
    /**
     * If preparing any statement throws SQLException, the exception propagates and no DAO is
     * produced.
     */
    public ClinicaDao(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }

    @Override
    public void buildPreparedStatements() throws SQLException {
        // A medic's sales are found through medici_users, which maps the medic to the user
        // recorded in sales.id_user2. The percent applies only when procente.id_category equals
        // the category of the product's subcategory. Close dates form a half-open range: start is
        // inclusive and stop is exclusive. Parameters 3 and 4 receive the same id, so -1 makes the
        // (... or ? = -1) test true and includes every user.
        getRaportComisionMedici = connection.prepareStatement("select products.label as produs, subcategories.label as categorie, sum(sales.quantity_float) as cantitate, sales.ppu as pret, procente.procent as procent_comision from medici " +
                "inner join medici_users on medici.id = medici_users.id_medic " +
                "inner join procente on medici.id = procente.id_medic " +
                "inner join sales on medici_users.id_user = sales.id_user2 " +
                "inner join products on sales.id_product = products.id " +
                "inner join subcategories on products.id_subcategory = subcategories.id " +
                "inner join orders on sales.id_order = orders.id " +
                "where orders.closedate >= ? and orders.closedate < ? and procente.id_category = subcategories.id_category and (sales.id_user2 = ? or ? = -1) group by products.label, subcategories.label, sales.ppu, procente.procent");
        updateStatusForAnaliza = connection.prepareStatement("update clinica_analize set status = ? where id = ?");
        addMedic = connection.prepareStatement("insert into medici ( nume, prenume, id_functie, loc_munca, telefon, telefon_mobil, adresa) values ( ?, ?, ?, ?, ?, ?,?)");
        updateMedic = connection.prepareStatement("update medici set nume = ?, prenume = ?, id_functie = ?, loc_munca = ?, telefon = ?, telefon_mobil = ?, adresa = ? where id = ?");
        // This is a soft delete: the row stays with status 2. getAllMedici lists only status 1,
        // while getMedicById ignores status.
        deleteMedic = connection.prepareStatement("update  medici set status = 2 where id = ?");
        // Because this is an inner join, a medic whose id_functie matches no functie row is not
        // found here. The left join in getAllMedici still lists such a medic, with a null
        // numeFunctie.
        getMedicById = connection.prepareStatement("select m.*,f.name as numeFunctie from medici m inner join functie f on m.id_functie = f.id where m.id = ?");
        getAllMedici = connection.prepareStatement("select m.*, f.name as numeFunctie from medici m left outer join functie f on m.id_functie = f.id where m.status = 1 order by nume, prenume");
    
        updateMedicProgram = connection.prepareStatement("update program_medici set ora_start = ?, ora_stop = ? where id = ?");
        // The filter on an, week and zi_saptamana applies to program_medici columns. A medic with
        // no schedule row for that day therefore gives no row at all, despite the left join.
        getProgramByMedicId = connection.prepareStatement("select program_medici.* from medici " +
    " left outer join program_medici on medici.id = program_medici.id_medic " +
    " where medici.id = ? and an = ? and week = ? and zi_saptamana = ?");
    
        // getProgramByMedicId reads back zi_saptamana values 1 through 7 only. an and week
        // together select the week the hours belong to.
        addMedicProgram = connection.prepareStatement("insert into program_medici ( id_medic, ora_start, ora_stop, zi_saptamana, an, week) values ( ?, ?, ?, ?, ?, ? )");
    
        addFunctie = connection.prepareStatement("insert into functie ( name ) values (?)");
        updateFunctie = connection.prepareStatement("update functie set name = ? where id = ?");
        deleteFunctie = connection.prepareStatement("delete from functie where id = ?");
        getFunctii = connection.prepareStatement("select * from functie order by name");        

        
        getDiagnostice = connection.prepareStatement("select * from clinica_diagnostice order by name");
        getDiagnosticByCod = connection.prepareStatement("select * from clinica_diagnostice where cod = ?");
        addDiagnostic = connection.prepareStatement("insert into clinica_diagnostice ( name, cod ) values (?, ?)");
        updateDiagnostic = connection.prepareStatement("update clinica_diagnostice set name = ?, cod = ? where id = ?");
        deleteDiagnostic = connection.prepareStatement("delete from clinica_diagnostice where id = ?");
        
        addMedicProcent = connection.prepareStatement("insert into procente ( id_medic, id_category, procent) values ( ?, ?, ?)");
        updateMedicProcentById = connection.prepareStatement("update procente set procent = ? where id = ?");
        // This is keyed by medic and category rather than by row id. It updates every row of that
        // pair, and none when the pair has no row.
        updateMedicProcent = connection.prepareStatement("update procente set procent = ? where id_medic = ? and id_category = ?");
        deleteMedicProcent = connection.prepareStatement("delete from procente where id = ?");
        // numeMedic is built with || from nume, a space and prenume. The inner joins drop
        // percentages whose medic or category row is missing.
        getProcenteByMedicId = connection.prepareStatement("select p.*, m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName from procente p inner join medici m on (p.id_medic = m.id) inner join categories c on (p.id_category = c.id) where p.id_medic = ?");
        getMedicProcentById = connection.prepareStatement("select p.*, m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName from procente p inner join medici m on (p.id_medic = m.id) inner join categories c on (p.id_category = c.id) where p.id = ?");
        getAllProcente = connection.prepareStatement("select p.*, m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName from procente p inner join medici m on (p.id_medic = m.id) inner join categories c on (p.id_category = c.id) order by numeMedic, categoryName");
        getCountProcentByMedicAndCategoryId = connection.prepareStatement("select count(*) from procente where id_medic = ? and id_category = ?");
        
        // This is the same day/medic/year/week lookup as getProgramByMedicId, but it reads
        // program_medici directly. Only the first matching row is used by isMedicPresent.
        isMedicPresent = connection.prepareStatement("select * from program_medici where zi_saptamana = ? and id_medic = ? and an = ? and week = ?");
        isMedicBusy = connection.prepareStatement("select * from vizite where vizite.data_vizita < ? and vizite.stopVizita > ? and id_medic = ? and vizite.status <> 2");
        // status is written as the literal 1, one of the two values getProgramariForDay lists.
        // durata and stopVizita are both stored as passed, and this method does not compare them.
        addProgramare = connection.prepareStatement("insert into vizite ( id_pacient, id_medic, id_specialitate, data_vizita, durata, stopVizita, status, consultatie ) values ( ?, ?, ?, ?, ?, ?, 1, ?)");
        addProgramareReferrers = connection.prepareStatement("insert into referrers ( idVizita, idMedic ) values ( ?, ? )");
        deleteVizita = connection.prepareStatement("update vizite set status = 2 where id = ?");
        // Lists visits in status 1 or 6 that overlap the window, so visits marked 2 drop out. The
        // (?=-1 or ...) pair receives the same id twice, and -1 returns every medic. The inner
        // joins drop visits whose subcategory, medic or patient row is missing.
        getProgramariForDay = connection.prepareStatement("select vizite.*, medici.nume || ' ' || medici.prenume as medic, subcategories.label as specializare, persoane_fizice.nume || ' ' || persoane_fizice.prenume as pacient from vizite " +
    "inner join subcategories on vizite.id_specialitate = subcategories.id " +
    "inner join medici on vizite.id_medic = medici.id " +
    "inner join persoane_fizice on vizite.id_pacient = persoane_fizice.id " +
    "where data_vizita < ? and stopVizita > ? and (   vizite.status = 1   or vizite.status = 6 ) and (?=-1 or vizite.id_medic = ?) order by medici.nume, medici.prenume, data_vizita");
        // Status 6 keeps the visit visible in getProgramariForDay, unlike status 2.
        setProcessing = connection.prepareStatement("update vizite set status = 6 where id = ?");
        addBiletTrimitere = connection.prepareStatement("insert into clinica_bilete_trimitere (id_platitor, id_pachet_cas, serie, numar, cod_diagnostic, diagnostic, cod_parafa, cod_asigurat, id_file) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        updateBiletTrimitere = connection.prepareStatement("update clinica_bilete_trimitere set id_platitor = ? ,id_pachet_cas = ? ,serie = ? ,numar = ? ,cod_diagnostic = ? ,diagnostic = ? ,cod_parafa = ? ,cod_asigurat = ? ,id_file = ? where id = ?");
        linkBiletTrimitereToOrder = connection.prepareStatement("insert into clinica_orders_bilete ( id_order, id_bilet) values (?, ?)");
        // coalesce turns a NULL id_file into -1. addBiletTrimitere and updateBiletTrimitere store
        // NULL when idFile is 0 or less.
        getBiletTrimitereForOrder = connection.prepareStatement("select clinica_bilete_trimitere.id_platitor, clinica_bilete_trimitere.id_pachet_cas, clinica_bilete_trimitere.serie, clinica_bilete_trimitere.numar, clinica_bilete_trimitere.cod_diagnostic, clinica_bilete_trimitere.diagnostic, clinica_bilete_trimitere.cod_parafa, clinica_bilete_trimitere.cod_asigurat, clinica_bilete_trimitere.id, coalesce(clinica_bilete_trimitere.id_file, -1) as id_file from clinica_bilete_trimitere inner join clinica_orders_bilete on clinica_orders_bilete.id_bilet = clinica_bilete_trimitere.id where id_order = ?");
        
        // externa is written as 1 or 0 by addAnaliza. getAnalizeReport reads 1 as external and any
        // other value as local.
        addAnaliza = connection.prepareStatement("insert into clinica_analize ( id_sale, externa ) values ( ?, ?) ");
        setValoareForAnaliza = connection.prepareStatement("update clinica_analize set valoare = ? where id = ?");
    }
    
    /**
     * functie should name an existing functie row. getMedicById uses an inner join and would not
     * find the medic otherwise.
     */
    public void  addMedic ( String nume, String prenume, int functie, String locMunca, String telefon, String telefonMobil, String adresa) throws SQLException {
        addMedic.setString(1,nume);
        addMedic.setString(2,prenume);
        addMedic.setInt(3,functie);
        addMedic.setString(4,locMunca);
        addMedic.setString(5,telefon);
        addMedic.setString(6,telefonMobil);
        addMedic.setString(7,adresa);
        
        addMedic.execute();
    }
    
    public void updateMedic(Medic toUpdate) throws SQLException{
        updateMedic.setString(1,toUpdate.getNume());
        updateMedic.setString(2,toUpdate.getPrenume());
        updateMedic.setInt(3,toUpdate.getIdFunctie());
        updateMedic.setString(4,toUpdate.getLocMunca());
        updateMedic.setString(5,toUpdate.getTelefon());
        updateMedic.setString(6,toUpdate.getTelefonMobil());
        updateMedic.setString(7,toUpdate.getAdresa());
        updateMedic.setInt(8,toUpdate.getId());

        updateMedic.execute();
    }
    
    /**
     * Only the id of toDelete is used; the row is kept with status 2.
     */
    public void deleteMedic(Medic toDelete) throws SQLException{
        deleteMedic.setInt(1,toDelete.getId());
        deleteMedic.execute();
    }
    
    /**
     * Returns the first matching row mapped by getMedicFromRS. Returns null when the id is unknown
     * or its functie row is missing. Medics with status 2 are still returned.
     */
    public Medic getMedicById(int id) throws SQLException {
        getMedicById.setInt(1,id);
        ResultSet rs = getMedicById.executeQuery();
        if (rs.next())
            return getMedicFromRS(rs);
        return null;
    }
    
    /**
     * Holds only status 1 medics, ordered by nume then prenume. Returns an empty Vector when there
     * are none.
     */
    public Vector getAllMedici() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = getAllMedici.executeQuery();
        while(rs.next()){
            Medic toAdd = getMedicFromRS(rs);
            result.add(toAdd);
        }
        return result;
    }
    
    /**
     * Public and static, so any result set with these columns plus a numeFunctie alias can be
     * mapped. The Medic constructor takes the seven strings first and the two ids last.
     */
    public static Medic getMedicFromRS(ResultSet rs) throws SQLException{
       return new Medic(rs.getString("nume"),
                        rs.getString("prenume"),
                        rs.getString("numeFunctie"),
                        rs.getString("loc_munca"),
                        rs.getString("telefon"),
                        rs.getString("telefon_mobil"),
                        rs.getString("adresa"),
                        rs.getInt("id"),
                        rs.getInt("id_functie"));
    }
    
    public void addFunctie(String name) throws SQLException{
        addFunctie.setString(1,name);
        addFunctie.execute();
    }

    /**
     * Only name changes; the row is chosen by getIdFunctie.
     */
    public void updateFunctie(Functie toUpdate) throws SQLException {
        updateFunctie.setString(1, toUpdate.getName());
        updateFunctie.setInt(2, toUpdate.getIdFunctie());
        updateFunctie.execute();
    }

    /**
     * Unlike deleteMedic, this removes the row. Medics still pointing at this id then drop out of
     * getMedicById.
     */
    public void deleteFunctie(Functie toDelete) throws SQLException {
        deleteFunctie.setInt(1, toDelete.getIdFunctie());
        deleteFunctie.execute();
    }

    public Vector getFunctii() throws SQLException{
        Vector result = new Vector();
        ResultSet rs = getFunctii.executeQuery();
        while (rs.next()){
            Functie toAdd = getFunctieFromRS(rs);
            result.add(toAdd);
        }
        return result;
    }

    private Functie getFunctieFromRS(ResultSet rs) throws SQLException{
        return new Functie(rs.getInt("id"), rs.getString("name"));
    }    
    /**
     * Returns every diagnosis ordered by name, or an empty Vector when there are none.
     */
    public Vector getDiagnostice() throws SQLException{
        Vector result = new Vector();
        ResultSet rs = getDiagnostice.executeQuery();
        while (rs.next()){
            Diagnostic toAdd = getDiagnosticeFromRS(rs);
            result.add(toAdd);
        }
        rs.close();
        return result;
    }    
    
    /**
     * Looks up by code, not by id. If several rows share the code, only the first is mapped.
     * Returns null when none match.
     */
    public Diagnostic getDiagnosticByCod(String cod) throws SQLException{
        Diagnostic result = null;
        getDiagnosticByCod.setString(1,cod);
        ResultSet rs = getDiagnosticByCod.executeQuery();
        if (rs.next()){
            result = getDiagnosticeFromRS(rs);
        }
        rs.close();
        return result;
    }    
    
    public void addDiagnostic (String name, String cod) throws SQLException {
        addDiagnostic.setString(1,name);
        addDiagnostic.setString(2,cod);

        addDiagnostic.execute();
    }    
    
    /**
     * Overwrites both name and cod in the row chosen by getIdDiagnostic.
     */
    public void updateDiagnostic(Diagnostic toUpdate) throws SQLException{
        updateDiagnostic.setString(1,toUpdate.getName());
        updateDiagnostic.setString(2,toUpdate.getCod());
        updateDiagnostic.setInt(3,toUpdate.getIdDiagnostic());

        updateDiagnostic.execute();
    }    
    
    /**
     * Removes the row by its id; no status flag is used here.
     */
    public void deleteDiagnostic(Diagnostic toDelete) throws SQLException{
        deleteDiagnostic.setInt(1,toDelete.getIdDiagnostic());
        deleteDiagnostic.execute();
    }    
    
    private Diagnostic getDiagnosticeFromRS(ResultSet rs) throws SQLException{
        return new Diagnostic(rs.getInt("id"), rs.getString("name"), rs.getString("cod"));
    }
    /**
     * procent is a percentage: getComisionMediciReport divides it by 100, so 10 means ten percent.
     */
    public void addMedicProcent(int idMedic, int idCategory, double procent) throws SQLException {
        addMedicProcent.setInt(1, idMedic);
        addMedicProcent.setInt(2, idCategory);
        addMedicProcent.setDouble(3, procent);
        
        addMedicProcent.execute();
    }
    
   /**
    * Changes only the percentage of one row chosen by its id; that row's medic and category stay
    * as they are.
    */
   public void updateMedicProcentById(MedicProcent toUpdate) throws SQLException { 
        updateMedicProcentById.setDouble(1, toUpdate.getProcent());
        updateMedicProcentById.setInt(2, toUpdate.getId());
        
        updateMedicProcentById.execute();
    }
    
    public void updateMedicProcent(int idMedic, int idCategory, double procent) throws SQLException {
        updateMedicProcent.setDouble(1, procent);
        updateMedicProcent.setInt(2, idMedic);
        updateMedicProcent.setInt(3, idCategory);
        
        updateMedicProcent.execute();
    }
    
    /**
     * Removes the row by its own id, not by the medic and category pair.
     */
    public void deleteMedicProcent(MedicProcent toDelete) throws SQLException {
        deleteMedicProcent.setInt(1, toDelete.getId());
        deleteMedicProcent.execute();
    }

    /**
     * Returns an empty Vector for a medic with no percentages.
     */
    public Vector getProcenteByMedicId(int idMedic) throws SQLException {
        Vector result = new Vector();
        getProcenteByMedicId.setInt(1, idMedic);
        ResultSet rs = getProcenteByMedicId.executeQuery();
        while (rs.next()){
            MedicProcent toAdd = getMedicProcentFromRS(rs);
            result.add(toAdd);
        }
        return result;
    }
    
    /**
     * Returns null when no percentage row has this id, or when its medic or category row is
     * missing.
     */
    public MedicProcent getMedicProcentById(int id) throws SQLException{
        getMedicProcentById.setInt(1,id);
        ResultSet rs = getMedicProcentById.executeQuery();
        if (rs.next())
            return getMedicProcentFromRS(rs);
        return null;
    }
    
    /**
     * Ordered by the concatenated medic name, then by category label.
     */
    public Vector getAllProcente() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = getAllProcente.executeQuery();
        while (rs.next()){
            MedicProcent toAdd = getMedicProcentFromRS(rs);
            result.add(toAdd);
        }
        return result;
    }
    
    /**
     * procent is read as a double and narrowed to float, so a value such as 12.3456789 keeps only
     * about seven significant digits.
     */
    private MedicProcent getMedicProcentFromRS(ResultSet rs) throws SQLException{
        return new MedicProcent (rs.getInt("id"), rs.getInt("id_medic"), rs.getString("numeMedic"), rs.getInt("id_category"), rs.getString("categoryName"), (float) rs.getDouble("procent"));
    }
    
    /**
     * count(*) always returns one row, so the fallback 0 applies only to an empty result set.
     * Otherwise the method returns the row count for the pair, which can itself be 0.
     */
    public int getCountProcentByMedicAndCategoryId(int idMedic, int idCategory) throws SQLException {
        getCountProcentByMedicAndCategoryId.setInt(1, idMedic);
        getCountProcentByMedicAndCategoryId.setInt(2, idCategory);
        ResultSet rs = getCountProcentByMedicAndCategoryId.executeQuery();
        if (rs.next())
            return rs.getInt(1);
        return 0;
    }
    /**
     * Moves a visit to status 6. getProgramariForDay keeps listing status 6 alongside status 1.
     */
    public void setVizitaProcessing(int idVizita) throws SQLException { 
        setProcessing.setInt(1, idVizita);
        setProcessing.execute();
    }
    
    /**
     * Parameters are bound in reverse: stop goes to data_vizita < ? and start goes to stopVizita >
     * ?, which selects visits overlapping the window. Both comparisons are strict. Example: a
     * 09:00–10:00 window catches a 09:45–10:15 visit, but not one that ends exactly at 09:00.
     */
    public Vector getProgramariForDay(Timestamp start, Timestamp stop, int idMedic) throws SQLException{
        Vector result = new Vector();
        getProgramariForDay.setTimestamp(1, stop);
        getProgramariForDay.setTimestamp(2, start);
        // idMedic is bound twice: once for the -1 test and once for the equality.
        getProgramariForDay.setInt(3, idMedic);
        getProgramariForDay.setInt(4, idMedic);
        ResultSet rs = getProgramariForDay.executeQuery();
        while (rs.next()){
            ProgramareEntry pe = new ProgramareEntry();
            pe.setIdMedic(rs.getInt("id_medic"));
            pe.setIdPacient(rs.getInt("id_pacient"));
            pe.setIdProgramare(rs.getInt("id"));
            pe.setIdSpecializare(rs.getInt("id_specialitate"));
            pe.setMedic(rs.getString("medic"));
            pe.setSpecializare(rs.getString("specializare"));
            pe.setPacient(rs.getString("pacient"));
            pe.setConsultatie(rs.getString("consultatie"));
            pe.setStatus(rs.getInt("status"));
            Timestamp d = rs.getTimestamp("data_vizita");
            // Only the visit's start time is kept, formatted with Formatters.TIME_FORMAT. The date
            // part and stopVizita are not copied into the entry.
            pe.setOra(Formatters.TIME_FORMAT.format(d));
            result.add(pe);
        }
        return result;
    }
    public boolean isMedicBusy(Timestamp start, Timestamp stop, int idMedic) throws SQLException{
        // Same strict overlap test as getProgramariForDay. Visits in status 2, written by
        // deleteVizita, are ignored; any other status counts. One overlapping
        // row is enough to return true.
        isMedicBusy.setTimestamp(1, stop);
        isMedicBusy.setTimestamp(2, start);
        isMedicBusy.setInt(3, idMedic);
        ResultSet rs = isMedicBusy.executeQuery();
        // Only the existence of a row is checked; the result set is not read further.
        if (rs.next()){
            return true;
        }
        return false;
    }    
    
    /**
     * Returns the schedule row for that weekday of the given year and week, or null when none
     * exists. null means there is no schedule entry. A row whose hours are NULL still yields a
     * DayProgram with null start and stop.
     */
    public DayProgram isMedicPresent(int idZiSaptamana, int idMedic, int an, int week) throws SQLException{
        isMedicPresent.setInt(1, idZiSaptamana);
        isMedicPresent.setInt(2, idMedic);
        isMedicPresent.setInt(3, an);
        isMedicPresent.setInt(4, week);
        ResultSet rs = isMedicPresent.executeQuery();
        if (rs.next()){
            return getMedicProgramFromRS(rs);
        }
        return null;
    }    

    /**
     * Marks the visit 2 instead of deleting it. isMedicBusy then ignores it, and
     * getProgramariForDay stops listing it.
     */
    public void deleteVizita(int id) throws SQLException {
        deleteVizita.setInt(1, id);
        deleteVizita.execute();
    }

    /**
     * The method takes idMedic first, but the insert's column list starts with id_pacient. So
     * idPacient is bound to position 1 and idMedic to position 2.
     */
    public void addProgramare(int idMedic, int idPacient, int idSpecializare, Timestamp startDate, Timestamp stopDate, int durata, String consultatie) throws SQLException{
        addProgramare.setInt(1, idPacient);
        addProgramare.setInt(2, idMedic);
        addProgramare.setInt(3, idSpecializare);
        addProgramare.setTimestamp(4, startDate);
        addProgramare.setInt(5, durata);
        addProgramare.setTimestamp(6, stopDate);
        addProgramare.setString(7, consultatie);
        addProgramare.execute();
    }
    
    /**
     * Writes one referrers row pairing the visit id with the medic id.
     */
    public void addProgramareReferrers(int idVizita, int idMedic) throws SQLException {
        addProgramareReferrers.setInt(1, idVizita);
        addProgramareReferrers.setInt(2, idMedic);
        addProgramareReferrers.execute();
    }
    
    /**
     * A null oraStart or oraStop is stored as SQL NULL via setNull with Types.TIME.
     * getMedicProgramFromRS then reads it back as null.
     */
    public void addMedicProgram(int idMedic, int idZi, Time oraStart, Time oraStop, int an, int week) throws SQLException {
        addMedicProgram.setInt(1, idMedic);        
        if (oraStart != null)
            addMedicProgram.setTime(2, oraStart);
        else 
            addMedicProgram.setNull(2, Types.TIME);
        if (oraStop != null)
            addMedicProgram.setTime(3, oraStop);
        else 
            addMedicProgram.setNull(3, Types.TIME);
        addMedicProgram.setInt(4, idZi);        
        addMedicProgram.setInt(5, an);
        addMedicProgram.setInt(6, week);
        addMedicProgram.execute();
    }
    
    /**
     * Rewrites both hours of one row chosen by id; passing null clears that hour. The row's day,
     * year and week stay unchanged.
     */
    public void updateMedicProgram(int id, Time oraStart, Time oraStop) throws SQLException {
        if (oraStart != null)
            updateMedicProgram.setTime(1, oraStart);
        else
            updateMedicProgram.setNull(1, Types.TIME);
        if (oraStop != null)
            updateMedicProgram.setTime(2, oraStop);
        else 
            updateMedicProgram.setNull(2, Types.TIME);
        updateMedicProgram.setInt(3, id);
        updateMedicProgram.execute();        
    }
    
    /**
     * Runs one query per weekday, binding zi_saptamana 1 through 7 and storing each result at
     * index day minus 1. Day 1 lands in result[0] and day 7 in result[6]. Days without a row stay
     * null in the array.
     */
    public DayProgram[] getProgramByMedicId(int idMedic, int an, int week) throws SQLException {
        DayProgram[] result = new DayProgram[7];
        for (int i = 0; i < 7; i++) {
            // All four parameters are rebound on each pass, though only the day changes.
            getProgramByMedicId.setInt(1,idMedic);
            getProgramByMedicId.setInt(2, an);
            getProgramByMedicId.setInt(3, week);
            getProgramByMedicId.setInt(4, i + 1);
            ResultSet rs = getProgramByMedicId.executeQuery();
            if (rs.next()){
                DayProgram toAdd = getMedicProgramFromRS(rs);
                result[i] = toAdd;
            }
        }
        return result;
    }

    /**
     * ora_start and ora_stop come back through getTime, which returns null for SQL NULL.
     */
    private DayProgram getMedicProgramFromRS(ResultSet rs) throws SQLException {
        DayProgram mp = new DayProgram();
        mp.setId(rs.getInt("id"));
        mp.setIdDay(rs.getInt("zi_saptamana"));
        mp.setStart(rs.getTime("ora_start"));
        mp.setStop(rs.getTime("ora_stop"));
        return mp;
    }
    
    /**
     * An idFile of 0 or less is stored as NULL, which getBiletTrimitereForOrder later returns as
     * -1. The generated ticket id is not returned by this method.
     */
    public void addBiletTrimitere(int idPlatitor, int idPachetCAS, String serie, String numar, String codDiagnostic, String diagnostic, String codParafa, String codAsigurat, int idFile) throws SQLException {
        addBiletTrimitere.setInt(1, idPlatitor);
        addBiletTrimitere.setInt(2, idPachetCAS);
        addBiletTrimitere.setString(3, serie);
        addBiletTrimitere.setString(4, numar);
        addBiletTrimitere.setString(5, codDiagnostic);
        addBiletTrimitere.setString(6, diagnostic);
        addBiletTrimitere.setString(7, codParafa);
        addBiletTrimitere.setString(8, codAsigurat);
        if (idFile > 0)
            addBiletTrimitere.setInt(9, idFile);
        else
            addBiletTrimitere.setNull(9, Types.INTEGER);
        addBiletTrimitere.execute();
    }

    /**
     * Binds the same values as addBiletTrimitere, with the ticket row id last at position 10. An
     * idFile of 0 or less clears id_file.
     */
    public void updateBiletTrimitere(int idPlatitor, int idPachetCAS, String serie, String numar, String codDiagnostic, String diagnostic, String codParafa, String codAsigurat, int idBiletTrimitere, int idFile) throws SQLException {
        updateBiletTrimitere.setInt(1, idPlatitor);
        updateBiletTrimitere.setInt(2, idPachetCAS);
        updateBiletTrimitere.setString(3, serie);
        updateBiletTrimitere.setString(4, numar);
        updateBiletTrimitere.setString(5, codDiagnostic);
        updateBiletTrimitere.setString(6, diagnostic);
        updateBiletTrimitere.setString(7, codParafa);
        updateBiletTrimitere.setString(8, codAsigurat);
        if (idFile > 0)
            updateBiletTrimitere.setInt(9, idFile);
        else
            updateBiletTrimitere.setNull(9, Types.INTEGER);
        updateBiletTrimitere.setInt(10, idBiletTrimitere);
        updateBiletTrimitere.execute();
    }

    /**
     * The report joins use every ticket linked to an order, but getBiletTrimitereForOrder maps
     * only the first one.
     */
    public void linkBiletToOrder(int idOrder, int idBilet) throws SQLException {
        linkBiletTrimitereToOrder.setInt(1, idOrder);
        linkBiletTrimitereToOrder.setInt(2, idBilet);
        linkBiletTrimitereToOrder.execute();
    }

    /**
     * Returns null when no ticket is linked to the order. If several are linked, only the first
     * row returned is used.
     */
    public BiletTrimitere getBiletTrimitereForOrder(int idOrder) throws SQLException {
        BiletTrimitere result = null;
        getBiletTrimitereForOrder.setInt(1, idOrder);
        ResultSet rs = getBiletTrimitereForOrder.executeQuery();
        if (rs.next()) {
            result = new BiletTrimitere();
            result.setIdPlatitor(rs.getInt("id_platitor"));
            result.setIdPachet(rs.getInt("id_pachet_cas"));
            result.setSerie(rs.getString("serie"));
            result.setNumar(rs.getString("numar"));
            result.setCodDiagnostic(rs.getString("cod_diagnostic"));
            result.setDenumireDiagnostic(rs.getString("diagnostic"));
            result.setCodParafa(rs.getString("cod_parafa"));
            result.setCodAsigurat(rs.getString("cod_asigurat"));
            result.setId(rs.getInt("id"));
            // id_file is -1 here when no file id was stored.
            result.setIdFile(rs.getInt("id_file"));
        }
        rs.close();
        return result;
    }

    // Escapes a value placed inside a quoted SQL literal.
    private static String sqlText(String value) {
        // Every single quote is doubled, so it's becomes it''s. A null value throws
        // NullPointerException, which is why callers test for null first.
        return value.replace("'", "''");
    }

    // Accepts only an integer before it is placed unquoted into SQL text.
    private static String sqlNumber(String value) throws SQLException {
        String trimmed = value.trim();
        // An optional minus followed by digits passes. " 42 " becomes "42", while "4.2" or ""
        // throws SQLException before any query runs.
        if (!trimmed.matches("-?\\d+")) {
            throw new SQLException("Invalid numeric criteria: " + value);
        }
        return trimmed;
    }

    /**
     * Returns ids of orders that have at least one linked referral ticket. Each criterion present
     * in the table adds an AND clause, and absent keys add nothing. An order with several linked
     * tickets appears once per ticket.
     */
    private Vector getOrdersForBileteTrimitere(Hashtable criteria, int what, boolean siNoteDeschise) throws SQLException {
        String s = " select orders.id as id from orders " +
                " inner join clinica_orders_bilete on orders.id = clinica_orders_bilete.id_order " +
                " inner join clinica_bilete_trimitere on clinica_orders_bilete.id_bilet = clinica_bilete_trimitere.id " +
                " where (status = 4" +
                " or status = 3";
        // Orders in status 3 or 4 are always accepted; status 5 or 1 is accepted only when
        // siNoteDeschise is true.
        if (siNoteDeschise)
                s+=  " or status = 5" +
                " or status = 1";
        // This parenthesis closes the OR group, so every AND filter below applies to all the
        // accepted statuses.
        s += ")";

        // The value under user_fo must be a User; any other type makes the cast throw
        // ClassCastException.
        User waiter = (User) criteria.get("user_fo");
        if (waiter != null)
            s += " and id_user = " + waiter.getId();

        // Timestamps are written inside quotes in their Timestamp.toString form, yyyy-mm-dd
        // hh:mm:ss.fffffffff. Both bounds are inclusive here, unlike the half-open range of
        // getComisionMediciReport.
        Date start = (java.util.Date) criteria.get(Constants.START_KEY);
        if (start != null)
            s += " and closedate >= '" + new java.sql.Timestamp(start.getTime()) + "'";

        Date stop = (java.util.Date) criteria.get(Constants.STOP_KEY);
        if (stop != null)
            s += " and closedate <= '" + new java.sql.Timestamp(stop.getTime()) + "'";

        // Text criteria must match exactly once sqlText has doubled their quotes.
        String type = (String) criteria.get("BILET_NUMAR");
        if (type != null)
            s += " and clinica_bilete_trimitere.numar = '" + sqlText(type) + "'";

        type = (String) criteria.get("BILET_SERIE");
        if (type != null)
            s += " and clinica_bilete_trimitere.serie = '" + sqlText(type) + "'";

        type = (String) criteria.get("BILET_COD_PARAFA");
        if (type != null)
            s += " and clinica_bilete_trimitere.cod_parafa = '" + sqlText(type) + "'";

        type = (String) criteria.get("BILET_COD_ASIGURAT");
        if (type != null)
            s += " and clinica_bilete_trimitere.cod_asigurat = '" + sqlText(type) + "'";

        type = (String) criteria.get("BILET_COD_DIAGNOSTIC");
        if (type != null)
            s += " and clinica_bilete_trimitere.cod_diagnostic = '" + sqlText(type) + "'";

        // BILET_PLATITOR and BILET_CLIENT are strings placed without quotes, so they go through
        // sqlNumber.
        type = (String) criteria.get("BILET_PLATITOR");
        if (type != null)
            s += " and clinica_bilete_trimitere.id_platitor = " + sqlNumber(type);

        type = (String) criteria.get("BILET_CLIENT");
        if (type != null)
            s += " and orders.id_client = " + sqlNumber(type);

        // what 2 keeps fiscal orders, what 3 keeps non-fiscal ones including NULL, and any other
        // value adds no fiscal filter. fiscal is compared as the text 'true' or 'false'.
        switch (what) {
            case 2:
                s += " and fiscal='true' ";
                break;

            case 3:
                s += " and (fiscal='false' or fiscal is null)";
                break;

            default:
                break;
        }
        
        System.out.println("executing query : " + s);
        Logger.logDebugVerbose(this, "executing query : " + s);
        // Runs the assembled text on this DAO's connection; column 1 is orders.id.
        ResultSet rs = SqlUtils.executeQuery(s, connection);
        Vector result = new Vector();
        while (rs.next()) {
            result.add(rs.getInt(1));
        }
        return result;
    }

    /**
     * Works in two passes. The helper first collects matching order ids, then those orders' sales
     * are summed and turned into NoteView rows. The helper takes what before siNoteDeschise, the
     * reverse of this method's order.
     */
    public Vector getRaportBileteTrimitere(Hashtable criteria, boolean siNoteDeschise, int what) throws SQLException {
        Vector ids = getOrdersForBileteTrimitere(criteria, what, siNoteDeschise);
        // If there are no ids, or more than 48000, an empty Vector is returned without running the
        // second query.
        if (ids.size() != 0 && ids.size() <= 48000) {
            // suma is the summed quantity times ppu, and discount_suma is the summed quantity
            // times discount. ppu and discount are grouped on, so each row carries one price.
            // Example: 2 units plus 3 units at ppu 10 in one order give cantitate 5 and suma 50.
            String s = "select users.name as waiter, users.id as waiter_id, " +
                    "sum(sales.quantity_float) as cantitate, " +
                    "sum(sales.quantity_float) * sales.ppu as suma, " +
                    "sum(sales.quantity_float) * sales.discount as discount_suma, " +
                    "tables.label || ' ' || locations.name as masa, " +
                    "products.label as nume_produs, sales.id_product as id_product, " +
                    "orders.closedate, orders.opendate, " +
                    "orders.id as id_order, orders.fiscal as fiscal, " +
                    "tables.id as id_table, locations.id as id_location from orders " +
                    "inner join sales on orders.id = sales.id_order " +
                    "inner join products on sales.id_product = products.id " +
                    "inner join users on orders.id_user = users.id " +
                    "inner join tables on orders.id_table = tables.id " +
                    "inner join locations on tables.id_locatie = locations.id";

            // The Utils.getSqlInSequence result is appended directly after "in", so it must form
            // the whole list expression.
            String s2 = Utils.getSqlInSequence(ids);
            s += " where id_order in " + s2;

            // Rows of one order share a closedate, and ordering by closedate keeps them together
            // for the nota grouping in the loop.
            s += " group by users.name, users.id, sales.ppu, sales.discount, tables.label, products.label, orders.closedate, orders.opendate, orders.id, orders.fiscal, tables.id, sales.id_product, locations.id, locations.name order by closedate desc";
            ResultSet rs = SqlUtils.executeQuery(s, connection);
            Vector result = new Vector();
            // lastTable starts empty and lastCloseDate starts null. newTable always contains a
            // comma and so never equals "", so the first row always opens a nota. That
            // short-circuit also means lastCloseDate.equals is never reached while it is null.
            String lastTable = "";
            Timestamp lastCloseDate = null;
            NoteView currentNota = null;
            while (rs.next()) {
                NoteView nv = new NoteView();
                nv.setCantitate((float) rs.getDouble("cantitate"));
                int idProduct = rs.getInt("id_product");
                String produs = rs.getString("nume_produs");
                nv.setIdProdus(idProduct);
                nv.setProdus(produs);
                String newTable = rs.getString("waiter") + "," + rs.getString("masa");
                // An order that is not yet closed falls back to its opendate.
                Timestamp t1 = rs.getTimestamp("closedate");
                if (t1 == null) {
                    t1 = rs.getTimestamp("opendate");
                }
                // A new nota begins when the waiter,table text (compared ignoring case) or the
                // date changes. Only that first row gets setOspatarMasa and setData and collects
                // the nota total. Two orders with the same waiter, table and date therefore share
                // one nota.
                if (!lastTable.equalsIgnoreCase(newTable) || !lastCloseDate.equals(t1)) {
                    nv.setOspatarMasa(newTable);
                    lastTable = newTable;
                    lastCloseDate = t1;
                    nv.setData(t1);
                    currentNota = nv;
                }
                double suma = rs.getDouble("suma");
                
                nv.setSuma((float) suma);
                nv.setDiscount((float) rs.getDouble("discount_suma"));
                nv.setIdOrder(rs.getInt("id_order"));
                nv.setIdTable(rs.getInt("id_table"));
                nv.setIdWaiter(rs.getInt("waiter_id"));
                boolean fiscal = false;
                String s1 = rs.getString("fiscal");
                // fiscal is true only for the text true in any letter case; NULL or any other text
                // gives false.
                if (Validators.correctString(s1) && s1.equalsIgnoreCase("true")) {
                    fiscal = true;
                }
                nv.setFiscal(fiscal);
                // Each row's suma is added to the nota's first row. For rows of 20 and then 5,
                // that first row ends with a total of 25.
                currentNota.setTotalNota((float) (currentNota.getTotalNota() + suma));
                result.add(nv);
            }
            rs.close();
            return result;
        } else {
            return new Vector();

        }
    }    

    /**
     * Lists analyses whose product subcategory belongs to category idSectieAnalize. The lower and
     * upper limits come from product attributes idMinAttribute and idMaxAtrribute. When the
     * Rezultat criterion is set, results are also filtered in Java.
     */
    public Vector getAnalizeReport(Hashtable criteria, int idSectieAnalize, int idMinAttribute, int idMaxAtrribute) throws SQLException {
        // min_value and max_value are scalar subqueries; a product without the attribute gives
        // NULL, which getDouble returns as 0. The left joins keep analyses without a ticket, with
        // id_bilet_trimitere -1, but criteria on ticket columns remove those rows. An order with
        // two tickets lists each of its analyses twice.
        String s = "select " +
                "(select(value) from mapping_product_attribute where mapping_product_attribute.id_product = products.id and mapping_product_attribute.id_attribute = " + idMinAttribute + ") as min_value," +
                " (select(value) from mapping_product_attribute where" +
                " mapping_product_attribute.id_product = products.id and mapping_product_attribute.id_attribute = " + idMaxAtrribute + ") as max_value," +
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
                " where subcategories.id_category = " + idSectieAnalize;

        // Sale-date bounds are both inclusive and are written in Timestamp.toString form.
        java.util.Date start = (java.util.Date) criteria.get(Constants.START_KEY);
        if (start != null)
            s += " and sales.saledate >= '" + new java.sql.Timestamp(start.getTime()) + "'";

        java.util.Date stop = (java.util.Date) criteria.get(Constants.STOP_KEY);
        if (stop != null)
            s += " and sales.saledate <= '" + new java.sql.Timestamp(stop.getTime()) + "'";

        // Criteria keys are the literal strings used here. Each value must have the type it is
        // cast to, or a ClassCastException is thrown.
        if (criteria.get("Categorie") != null) {
            Categorie subcat = (Categorie) criteria.get("Categorie");
            s += " and subcategories.id = " +subcat.getId();
        }

        if (criteria.get("Product") != null) {
            Integer product = (Integer) criteria.get("Product");
            s += " and products.id = " + product;
        }

        if (criteria.get("Bilet trimitere") != null) {
            String product = (String) criteria.get("Bilet trimitere");
            s += " and clinica_bilete_trimitere.numar = '" + sqlText(product) + "'";
        }

        if (criteria.get("Casa sanatate") != null) {
            Integer casaSanatate = (Integer) criteria.get("Casa sanatate");
            s += " and clinica_bilete_trimitere.id_platitor = " + casaSanatate;
        }

        // Only Externa or Locala, in any letter case, adds a filter; any other text keeps both
        // kinds.
        if (criteria.get("Locala / Externa") != null) {
            String s1 = (String) criteria.get("Locala / Externa");
            if (s1.equalsIgnoreCase("Externa")) {
                s += " and clinica_analize.externa = 1";
            } else if (s1.equalsIgnoreCase("Locala")) {
                s += " and clinica_analize.externa = 0";
            }
        }

        if (criteria.get("Status analiza") != null) {
            Integer status = (Integer) criteria.get("Status analiza");
            s += " and clinica_analize.status = " + status;
        }


        if (criteria.get("Cod bare comanda") != null) {
            String product = (String) criteria.get("Cod bare comanda");
            s += " and orders.barcode = '" + sqlText(product) + "'";
        }
        // Pacient takes precedence: when it is present, Angajati ids is ignored.
        if (criteria.get("Pacient") != null) {
            Client pf = (Client) criteria.get("Pacient");
            s += " and orders.id_client = " + pf.getId();
        } else {
            if (criteria.get("Angajati ids") != null) {
                Vector ids = (Vector) criteria.get("Angajati ids");
                String inSeq = Utils.getSqlInSequence(ids);
                s += " and orders.id_client in " + inSeq;
            }
        }

        ResultSet rs = SqlUtils.executeQuery(s, connection);
        Vector result = new Vector();
        while (rs.next()) {

            AnalizeReportEntry are = new AnalizeReportEntry();

            // is_externa 1 means external; 0 or any other value means local.
            are.setExterna(rs.getInt("is_externa") == 1);

            are.setIdPersFizica(rs.getInt("id_pers_fizica"));
            are.setNumePersFizica(rs.getString("nume_pacient"));

            are.setIdProdus(rs.getInt("id_produs"));
            are.setNumeProdus(rs.getString("nume_produs"));

            // A missing limit arrives here as 0 and is compared as 0 in the Rezultat checks.
            double minValue = rs.getDouble("min_value");
            are.setLimitaMinima(minValue);
            double maxValue = rs.getDouble("max_value");
            are.setLimitaMaxima(maxValue);
            are.setNumeCaterogie(rs.getString("nume_categorie"));

            are.setId(rs.getInt("id_analiza"));
            are.setStatus(rs.getInt("status_analiza"));
            are.setIdBiletTrimitere(rs.getInt("id_bilet_trimitere"));
            are.setIdOrder(rs.getInt("id_order"));

            are.setPret(rs.getDouble("pret"));

            // rezultat_analiza is valoare rendered by char(), or a single space when valoare is
            // NULL. Text that passes Validators.correctDouble is parsed and marks the analysis
            // completed.
            String s1 = rs.getString("rezultat_analiza");

            if (Validators.correctDouble(s1)) {
                double rezult = Utils.parseDouble(s1);
                are.setRezultatAnaliza(rezult);

                are.setCompleted(true);

                // For completed analyses, Rezultat compares the result with the limits and skips
                // rejected rows with continue. Example with min 4 and max 10: a result of 12 is
                // dropped by Normal and Hipo but kept by Anormal and Hiper, while 7 is kept only
                // by Normal. Limits count as normal, so 10 is Normal and not Hiper. Any other
                // Rezultat text keeps every completed row.
                if (criteria.get("Rezultat") != null) {
                    String s3 = (String) criteria.get("Rezultat");
                    if (s3.equalsIgnoreCase("Normal")) {
                        if (rezult > maxValue || rezult < minValue) {
                            continue;
                        }
                    } else if (s3.equalsIgnoreCase("Anormal")) {
                        if (rezult <= maxValue && rezult >= minValue) {
                            continue;
                        }
                    } else if (s3.equalsIgnoreCase("Hiper")) {
                        if (rezult <= maxValue) {
                            continue;
                        }
                    } else if (s3.equalsIgnoreCase("Hipo")) {
                        if (rezult >= minValue) {
                            continue;
                        }
                    }
                }
            } else {
                // An uncompleted analysis reports a result of 0.0.
                are.setRezultatAnaliza(0.0);
                are.setCompleted(false);
            }

            are.setData(rs.getTimestamp("data_comanda"));

            // With a Rezultat filter, uncompleted analyses are left out; without one, every row
            // reaching this point is added.
            if (are.isCompleted() || criteria.get("Rezultat") == null) {
                result.add(are);
            }
        }
        rs.close();
        return result;
    }    
    

    /**
     * Creates the analysis row for one sale. valoare and status are written separately, by
     * setValoareToAnaliza and updateStatusForAnaliza.
     */
    public void addAnaliza(int idSale, boolean externa) throws SQLException {
        addAnaliza.setInt(1, idSale);
        addAnaliza.setInt(2, externa ? 1 : 0);
        addAnaliza.execute();
    }

    /**
     * Once valoare is non-NULL, getAnalizeReport can parse it and mark the analysis completed.
     */
    public void setValoareToAnaliza(int id, double valoare) throws SQLException {
        setValoareForAnaliza.setDouble(1, valoare);
        setValoareForAnaliza.setInt(2, id);
        setValoareForAnaliza.execute();
    }

    /**
     * status is stored as given and becomes the Status analiza value that getAnalizeReport can
     * filter on.
     */
    public void updateStatusForAnaliza(int id, int status) throws SQLException {
        updateStatusForAnaliza.setInt(1, status);
        updateStatusForAnaliza.setInt(2, id);
        updateStatusForAnaliza.execute();
    }    
   
    
    /**
     * idMedic is compared with sales.id_user2 in the query, and -1 lists every user. On
     * orders.closedate, start is inclusive and stop is exclusive.
     */
    public Vector getComisionMediciReport(int idMedic, Timestamp start, Timestamp stop) throws SQLException {
        Vector result = new Vector();
        getRaportComisionMedici.setTimestamp(1, start);
        getRaportComisionMedici.setTimestamp(2, stop);
        getRaportComisionMedici.setInt(3, idMedic);
        getRaportComisionMedici.setInt(4, idMedic);
        ResultSet rs = getRaportComisionMedici.executeQuery();
        while (rs.next()) {
            ComisionReportEntry cre = new ComisionReportEntry();
            cre.setCantitate((float) rs.getDouble("cantitate"));
            cre.setCategorie(rs.getString("categorie"));
            cre.setPret((float) rs.getDouble("pret"));
            cre.setProdus(rs.getString("produs"));
            double procent = rs.getDouble("procent_comision");
            // valoare is price times quantity in float, and comision is valoare times procent /
            // 100. Example: pret 50, cantitate 3 and procent 10 give valoare 150 and comision 15.
            cre.setValoare(cre.getPret() * cre.getCantitate());
            cre.setComision((float) (cre.getValoare() * procent / 100));
            result.add(cre);
        }
        rs.close();
        return result;
    }
}
