/*
 * Reads and writes the clinic's data over one JDBC connection: doctors, positions, diagnostics,
 * commission percentages, visits, weekly schedules, referral tickets, lab analyses and two sales
 * reports. The constructor prepares a fixed set of statements once. Each simple method then binds
 * its arguments into one of them, executes it, and maps the rows into value objects such as
 * PatientRecord, SelectItem, ProductOffer, ScheduleSlot, Referral, TableOrder and StockItem. The
 * filter-driven reports (note views and analysis results) build their SQL text at call time and
 * run it through SqlUtils.executeQuery on the same connection. The statement objects are shared
 * fields, and every method sets their parameters and then executes, so calls on one instance must
 * not interleave.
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
import ro.ixsanix.restaurant.gui.clinica.TableOrder;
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
 * Data-access object for the clinic tables. No method here closes the connection or any prepared
 * statement, so their lifetime is tied to whoever supplied the connection.
 */
public class ClinicaDao implements DaoInterface {
    /**
     * The only connection used: every prepared statement is created on it, and the dynamic report
     * queries also run on it.
     */
    private Connection connection;

    private PreparedStatement updateAnalysisStatusStatement;

    private PreparedStatement insertVisitStatement;

    private PreparedStatement insertVisitReferrerStatement;

    private PreparedStatement selectVisitsStatement;

    /**
     * Overlap probe for one doctor. It is bound as (new stop, new start, doctor), so a stored
     * visit matches when it starts before the new stop and ends after the new start.
     */
    private PreparedStatement selectOverlappingVisitsStatement;

    private PreparedStatement selectScheduleForDayStatement;

    /**
     * Counts percentage rows for a doctor and category pair, so a caller can decide between
     * insertCommission and updateCommissionByDoctorCategory.
     */
    private PreparedStatement countCommissionsStatement;

    private PreparedStatement updateCommissionByDoctorCategoryStatement;

    private PreparedStatement selectCommissionsByDoctorStatement;

    private PreparedStatement selectCommissionByIdStatement;

    private PreparedStatement deleteCommissionStatement;

    private PreparedStatement updateCommissionStatement;

    private PreparedStatement insertCommissionStatement;

    private PreparedStatement selectAllCommissionsStatement;

    private PreparedStatement deleteDiagnosticStatement;

    private PreparedStatement updateDiagnosticStatement;

    private PreparedStatement insertDiagnosticStatement;

    private PreparedStatement selectDiagnosticByCodeStatement;

    private PreparedStatement selectDiagnosticsStatement;

    private PreparedStatement deletePositionStatement;

    private PreparedStatement updatePositionStatement;

    private PreparedStatement insertPositionStatement;

    private PreparedStatement selectPositionsStatement;

    private PreparedStatement insertReferralStatement;

    private PreparedStatement updateReferralStatement;

    private PreparedStatement cancelVisitStatement;

    private PreparedStatement insertScheduleStatement;

    private PreparedStatement updateScheduleStatement;

    private PreparedStatement selectWeekScheduleStatement;

    private PreparedStatement insertDoctorStatement;

    private PreparedStatement updateDoctorStatement;

    private PreparedStatement deactivateDoctorStatement;

    private PreparedStatement selectDoctorByIdStatement;

    private PreparedStatement selectActiveDoctorsStatement;

    private PreparedStatement insertOrderReferralStatement;

    private PreparedStatement selectReferralByOrderStatement;

    private PreparedStatement insertAnalysisStatement;

    private PreparedStatement updateAnalysisValueStatement;

    /**
     * Sets a visit's status to 6, one of the two statuses listVisits selects.
     */
    private PreparedStatement markVisitPendingStatement;

    /**
     * Commission report query used by listCommissionReport, with parameters start, stop, user
     * filter and the same user filter again.
     */
    private PreparedStatement selectCommissionReportStatement;

    /**
     * Prepares every statement immediately. Any SQLException from a bad statement aborts
     * construction, so a constructed instance always has all statement fields set.
     */
    public ClinicaDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    /**
     * Assigns every statement field from the shared connection. It is public, so it can be called
     * again to rebuild all of them on the same connection.
     */
    public void buildPreparedStatements() throws SQLException {
        // The procente join matches both the doctor and the sale's category (through
        // subcategories.id_category), so each sold line picks up the percentage configured for its
        // category. Sales without such a row drop out. The closedate range is half-open [start,
        // stop). The third and fourth parameters compare against sales.id_user2, and -1 disables
        // that filter. Grouping includes ppu and procent, so one product sold at two prices yields
        // two rows.
        selectCommissionReportStatement = connection.prepareStatement(
                "select products.label as produs, " +
                        "subcategories.label as categorie, " +
                        "sum(sales.quantity_float) as cantitate, " +
                        "sales.ppu as pret, procente.procent as procent_comision " +
                        "from medici " +
                        "inner join medici_users on medici.id = medici_users.id_medic " +
                        "inner join procente on medici.id = procente.id_medic " +
                        "inner join sales on medici_users.id_user = sales.id_user2 " +
                        "inner join products on sales.id_product = products.id " +
                        "inner join subcategories on products.id_subcategory = subcategories.id " +
                        "and procente.id_category = subcategories.id_category " +
                        "inner join orders on sales.id_order = orders.id " +
                        "where orders.closedate >= ? and orders.closedate < ? " +
                        "and (sales.id_user2 = ? or ? = -1) " +
                        "group by products.label, subcategories.label, sales.ppu, procente.procent");
        updateAnalysisStatusStatement = connection.prepareStatement("update clinica_analize set status = ? where id = ?");
        // Column order nume, prenume, id_functie, loc_munca, telefon, telefon_mobil, adresa,
        // matching insertDoctor's argument order.
        insertDoctorStatement = connection.prepareStatement("insert into medici ( nume, prenume, id_functie, loc_munca, " +
                "telefon, telefon_mobil, adresa) values ( ?, ?, ?, ?, ?, ?,?)");
        // The eighth parameter is the doctor id in the where clause.
        updateDoctorStatement = connection.prepareStatement("update medici set nume = ?, prenume = ?, " +
                "id_functie = ?, loc_munca = ?, telefon = ?, telefon_mobil = ?, adresa = ? where id = ?");
        // Keeps the row but sets status 2. listActiveDoctors returns only status 1, so the doctor
        // disappears from that list.
        deactivateDoctorStatement = connection.prepareStatement("update  medici set status = 2 where id = ?");
        // Inner join on functie, so a doctor whose id_functie has no functie row returns no row
        // here.
        selectDoctorByIdStatement = connection.prepareStatement(
                "select m.*," +
                        "f.name as numeFunctie from medici m inner join functie f on m.id_functie = f.id where m.id = ?");
        // Left outer join, so doctors without a matching functie row are still listed, with a null
        // numeFunctie. Only status 1 rows are returned, ordered by nume then prenume.
        selectActiveDoctorsStatement = connection.prepareStatement("select m.*, f.name as numeFunctie from medici m " +
                "left outer join functie f " +
                "on m.id_functie = f.id " +
                "where m.status = 1 order by nume, prenume");
        updateScheduleStatement = connection.prepareStatement("update program_medici set ora_start = ?, ora_stop = ? " +
                "where id = ?");
        // Although it starts from medici with a left outer join, the where clause tests the
        // program_medici columns an, week and zi_saptamana. A day with no schedule row therefore
        // returns no row at all, not a row of nulls.
        selectWeekScheduleStatement = connection.prepareStatement("select program_medici.* from " +
                "medici  left outer join program_medici on medici.id = program_medici.id_medic where medici.id = ? " +
                "and an = ? and week = ? and zi_saptamana = ?");
        insertScheduleStatement = connection.prepareStatement("insert into program_medici ( id_medic, ora_start, ora_stop, " +
                "zi_saptamana, an, week) values ( ?, ?, ?, ?, ?, ? )");
        insertPositionStatement = connection.prepareStatement("insert into functie ( name ) values (?)");
        updatePositionStatement = connection.prepareStatement("update functie set name = ? where id = ?");
        deletePositionStatement = connection.prepareStatement("delete from functie where id = ?");
        selectPositionsStatement = connection.prepareStatement("select * from functie order by name");
        selectDiagnosticsStatement = connection.prepareStatement("select * from clinica_diagnostice order by name");
        // Looks up by the cod column. findDiagnosticByCode keeps only the first row if several
        // share a code.
        selectDiagnosticByCodeStatement = connection.prepareStatement("select * from clinica_diagnostice where cod = ?");
        insertDiagnosticStatement = connection.prepareStatement("insert into clinica_diagnostice ( name, cod ) values (?, ?)");
        updateDiagnosticStatement = connection.prepareStatement("update clinica_diagnostice set name = ?, cod = ? where id = ?");
        deleteDiagnosticStatement = connection.prepareStatement("delete from clinica_diagnostice where id = ?");
        insertCommissionStatement = connection.prepareStatement("insert into procente ( id_medic, id_category, " +
                "procent) values ( ?, ?, ?)");
        updateCommissionStatement = connection.prepareStatement("update procente set procent = ? where id = ?");
        // Updates by doctor and category instead of by id. If duplicate pairs exist, every
        // matching row gets the new percentage.
        updateCommissionByDoctorCategoryStatement = connection.prepareStatement(
                "update procente set procent = ? where id_medic = ? and id_category = ?"
        );
        deleteCommissionStatement = connection.prepareStatement("delete from procente where id = ?");
        // Inner joins on medici and categories drop percentage rows whose doctor or category row
        // is missing. numeMedic is nume and prenume joined by a space.
        selectCommissionsByDoctorStatement = connection.prepareStatement("select p.*, " +
                "m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName from procente p " +
                "inner join medici m on (p.id_medic = m.id) inner join categories c on (p.id_category = c.id) " +
                "where p.id_medic = ?");
        selectCommissionByIdStatement = connection.prepareStatement("select p.*, " +
                "m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName from procente p " +
                "inner join medici m on (p.id_medic = m.id) inner join categories c on (p.id_category = c.id) " +
                "where p.id = ?");
        // Same columns as the per-doctor query, ordered by the concatenated doctor name and then
        // the category label.
        selectAllCommissionsStatement = connection.prepareStatement("select p.*, " +
                "m.nume || ' ' || m.prenume as numeMedic, c.label as categoryName from procente p " +
                "inner join medici m on (p.id_medic = m.id) inner join categories c on (p.id_category = c.id) " +
                "order by numeMedic, categoryName");
        countCommissionsStatement = connection.prepareStatement(
                "select count(*) from procente where id_medic = ? and id_category = ?"
        );
        selectScheduleForDayStatement = connection.prepareStatement("select * from program_medici where zi_saptamana = ? " +
                "and id_medic = ? and an = ? and week = ?");
        // No status condition, so visits of every status, including those set to 2 by cancelVisit,
        // still count as overlapping.
        selectOverlappingVisitsStatement = connection.prepareStatement("select * from vizite where " +
                "vizite.data_vizita < ? and vizite.stopVizita > ? and id_medic = ?");
        // Status is fixed at 1 in the SQL, so every new visit starts in a status that listVisits
        // returns.
        insertVisitStatement = connection.prepareStatement("insert into vizite ( id_pacient, id_medic, id_specialitate, " +
                "data_vizita, durata, stopVizita, status, consultatie ) values ( ?, ?, ?, ?, ?, ?, 1, ?)");
        insertVisitReferrerStatement = connection.prepareStatement("insert into referrers ( idVizita, idMedic ) values ( ?, ? )");
        cancelVisitStatement = connection.prepareStatement("update vizite set status = 2 where id = ?");
        // Returns visits intersecting the window: the visit starts before the window's end and
        // ends after its start. Only statuses 1 and 6 are included, and "?=-1" lets -1 mean all
        // doctors. Inner joins drop visits whose specialty, doctor or patient row is missing.
        // Results are ordered by doctor name, then visit start.
        selectVisitsStatement = connection.prepareStatement("select vizite.*, " +
                "medici.nume || ' ' || medici.prenume as medic, subcategories.label as specializare, persoane_fizice.nume || ' ' || persoane_fizice.prenume as " +
                "pacient from vizite inner join subcategories on vizite.id_specialitate = subcategories.id " +
                "inner join medici on vizite.id_medic = medici.id " +
                "inner join persoane_fizice on vizite.id_pacient = persoane_fizice.id " +
                "where data_vizita < ? and stopVizita > ? and ( " +
                "  vizite.status = 1 " +
                "  or vizite.status = 6 " +
                ") and (?=-1 or vizite.id_medic = ?) " +
                "order by medici.nume, medici.prenume, data_vizita");
        markVisitPendingStatement = connection.prepareStatement("update vizite set status = 6 where id = ?");
        insertReferralStatement = connection.prepareStatement("insert into clinica_bilete_trimitere (id_platitor, id_pachet_cas, " +
                "serie, numar, cod_diagnostic, diagnostic, cod_parafa, cod_asigurat, id_file) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // Same nine columns as the insert, in the same order; the tenth parameter is the referral
        // id.
        updateReferralStatement = connection.prepareStatement("update clinica_bilete_trimitere set id_platitor = ? ," +
                "id_pachet_cas = ? ," +
                "serie = ? ," +
                "numar = ? ," +
                "cod_diagnostic = ? ," +
                "diagnostic = ? ," +
                "cod_parafa = ? ," +
                "cod_asigurat = ? ," +
                "id_file = ? " +
                "where id = ?");
        insertOrderReferralStatement = connection.prepareStatement("insert into clinica_orders_bilete ( id_order, id_bilet) " +
                "values (?, ?)");
        // id_file is coalesced to -1 so that a NULL file reads back as -1, rather than as the 0
        // that getInt returns for NULL.
        selectReferralByOrderStatement = connection.prepareStatement("select clinica_bilete_trimitere.id_platitor, " +
                "clinica_bilete_trimitere.id_pachet_cas, " +
                "clinica_bilete_trimitere.serie, " +
                "clinica_bilete_trimitere.numar, " +
                "clinica_bilete_trimitere.cod_diagnostic, " +
                "clinica_bilete_trimitere.diagnostic, " +
                "clinica_bilete_trimitere.cod_parafa, " +
                "clinica_bilete_trimitere.cod_asigurat, " +
                "clinica_bilete_trimitere.id, " +
                "coalesce(clinica_bilete_trimitere.id_file, -1) as id_file from clinica_bilete_trimitere " +
                "inner join clinica_orders_bilete on clinica_orders_bilete.id_bilet = clinica_bilete_trimitere.id " +
                "where id_order = ?");
        // externa is an integer column; insertAnalysis writes 1 or 0.
        insertAnalysisStatement = connection.prepareStatement("insert into clinica_analize ( id_sale, externa ) values ( ?, ?) ");
        updateAnalysisValueStatement = connection.prepareStatement("update clinica_analize set valoare = ? where id = ?");
    }

    /**
     * Binds the arguments in column order. pozitie is stored as id_functie, and companie as
     * loc_munca.
     */
    public void insertDoctor(String nume, String prenume, int pozitie, String companie, String telefonFix, String telefonMobil, String adresa) throws SQLException {
        insertDoctorStatement.setString(1, nume);
        insertDoctorStatement.setString(2, prenume);
        insertDoctorStatement.setInt(3, pozitie);
        insertDoctorStatement.setString(4, companie);
        insertDoctorStatement.setString(5, telefonFix);
        insertDoctorStatement.setString(6, telefonMobil);
        insertDoctorStatement.setString(7, adresa);
        insertDoctorStatement.execute();
    }

    /**
     * Binds PatientRecord getters by position: firstName to nume, lastName to prenume, rank to
     * id_functie, city to loc_munca, county to telefon, country to telefon_mobil, zipCode to
     * adresa. The value of getAge() is used as the row id.
     */
    public void updateDoctor(PatientRecord doctor) throws SQLException {
        updateDoctorStatement.setString(1, doctor.getFirstName());
        updateDoctorStatement.setString(2, doctor.getLastName());
        updateDoctorStatement.setInt(3, doctor.getRank());
        updateDoctorStatement.setString(4, doctor.getCity());
        updateDoctorStatement.setString(5, doctor.getCounty());
        updateDoctorStatement.setString(6, doctor.getCountry());
        updateDoctorStatement.setString(7, doctor.getZipCode());
        updateDoctorStatement.setInt(8, doctor.getAge());
        updateDoctorStatement.execute();
    }

    /**
     * The value of doctor.getAge() is bound as the id of the row whose status becomes 2.
     */
    public void deactivateDoctor(PatientRecord doctor) throws SQLException {
        deactivateDoctorStatement.setInt(1, doctor.getAge());
        deactivateDoctorStatement.execute();
    }

    /**
     * Returns an empty Vector when no doctor has status 1. Rows keep the nume, prenume order of
     * the query.
     */
    public Vector listActiveDoctors() throws SQLException {
        Vector doctors = new Vector();
        ResultSet rs = selectActiveDoctorsStatement.executeQuery();
        while (rs.next()) {
            doctors.add(readDoctor(rs));
        }
        return doctors;
    }

    /**
     * Static, so it can read any result set that has the medici columns plus a numeFunctie alias.
     * The constructor receives nume, prenume, numeFunctie, loc_munca, telefon, telefon_mobil,
     * adresa, id and id_functie, in that order.
     */
    public static PatientRecord readDoctor(ResultSet rs) throws SQLException {
        PatientRecord pers =
                new PatientRecord(rs.getString("nume"), rs.getString("prenume"), rs.getString("numeFunctie"),
                        rs.getString("loc_munca"), rs.getString("telefon"), rs.getString("telefon_mobil"),
                        rs.getString("adresa"), rs.getInt("id"), rs.getInt("id_functie"));
        return pers;
    }

    public void insertPosition(String label) throws SQLException {
        insertPositionStatement.setString(1, label);
        insertPositionStatement.execute();
    }

    /**
     * getLabel() becomes the new name; getCode() selects the functie row by id.
     */
    public void updatePosition(CodeLabel position) throws SQLException {
        updatePositionStatement.setString(1, position.getLabel());
        updatePositionStatement.setInt(2, position.getCode());
        updatePositionStatement.execute();
    }

    public void deletePosition(CodeLabel position) throws SQLException {
        deletePositionStatement.setInt(1, position.getCode());
        deletePositionStatement.execute();
    }

    /**
     * Returns every functie row, sorted by name, as CodeLabel(id, name).
     */
    public Vector listPositions() throws SQLException {
        Vector positions = new Vector();
        ResultSet rs = selectPositionsStatement.executeQuery();
        while (rs.next()) {
            positions.add(readPosition(rs));
        }
        return positions;
    }

    private CodeLabel readPosition(ResultSet rs) throws SQLException {
        return new CodeLabel(rs.getInt("id"), rs.getString("name"));
    }

    /**
     * Returns all diagnostics sorted by name and closes its result set before returning.
     */
    public Vector listDiagnostics() throws SQLException {
        Vector diagnostics = new Vector();
        ResultSet rs = selectDiagnosticsStatement.executeQuery();
        while (rs.next()) {
            diagnostics.add(readDiagnostic(rs));
        }
        rs.close();
        return diagnostics;
    }

    /**
     * Returns null when no diagnostic has the code. With duplicates, whichever row the database
     * returns first wins, since the query has no ordering.
     */
    public SelectItem findDiagnosticByCode(String code) throws SQLException {
        SelectItem result = null;
        selectDiagnosticByCodeStatement.setString(1, code);
        ResultSet rs = selectDiagnosticByCodeStatement.executeQuery();
        if (rs.next()) {
            result = readDiagnostic(rs);
        }
        rs.close();
        return result;
    }

    public void insertDiagnostic(String label, String code) throws SQLException {
        insertDiagnosticStatement.setString(1, label);
        insertDiagnosticStatement.setString(2, code);
        insertDiagnosticStatement.execute();
    }

    /**
     * getLabel() is written to name, getDescription() to cod and getIndex() selects the id. These
     * are the three columns readDiagnostic passes to the SelectItem constructor, in order id,
     * name, cod.
     */
    public void updateDiagnostic(SelectItem diagnostic) throws SQLException {
        updateDiagnosticStatement.setString(1, diagnostic.getLabel());
        updateDiagnosticStatement.setString(2, diagnostic.getDescription());
        updateDiagnosticStatement.setInt(3, diagnostic.getIndex());
        updateDiagnosticStatement.execute();
    }

    public void deleteDiagnostic(SelectItem diagnostic) throws SQLException {
        deleteDiagnosticStatement.setInt(1, diagnostic.getIndex());
        deleteDiagnosticStatement.execute();
    }

    private SelectItem readDiagnostic(ResultSet rs) throws SQLException {
        return new SelectItem(rs.getInt("id"), rs.getString("name"), rs.getString("cod"));
    }

    /**
     * Inserts without checking for an existing doctor and category pair; countCommissions can be
     * used first to avoid a duplicate.
     */
    public void insertCommission(int idMedic, int idCategory, float procent) throws SQLException {
        insertCommissionStatement.setInt(1, idMedic);
        insertCommissionStatement.setInt(2, idCategory);
        insertCommissionStatement.setFloat(3, procent);
        insertCommissionStatement.execute();
    }

    /**
     * The ProductOffer's getPrice() is written as the percentage, and getCount() selects the
     * procente row id.
     */
    public void updateCommission(ProductOffer prod) throws SQLException {
        updateCommissionStatement.setFloat(1, prod.getPrice());
        updateCommissionStatement.setInt(2, prod.getCount());
        updateCommissionStatement.execute();
    }

    public void updateCommissionByDoctorCategory(int idMedic, int idCategory, float procent) throws SQLException {
        updateCommissionByDoctorCategoryStatement.setFloat(1, procent);
        updateCommissionByDoctorCategoryStatement.setInt(2, idMedic);
        updateCommissionByDoctorCategoryStatement.setInt(3, idCategory);
        updateCommissionByDoctorCategoryStatement.execute();
    }

    /**
     * getCount() is taken as the procente row id to delete.
     */
    public void deleteCommission(ProductOffer prod) throws SQLException {
        deleteCommissionStatement.setInt(1, prod.getCount());
        deleteCommissionStatement.execute();
    }

    public Vector listCommissions() throws SQLException {
        Vector commissions = new Vector();
        ResultSet result = selectAllCommissionsStatement.executeQuery();
        while (result.next()) {
            commissions.add(readCommission(result));
        }
        return commissions;
    }

    /**
     * The constructor receives the row id, doctor id, doctor name, category id, category label and
     * percentage, in that order.
     */
    private ProductOffer readCommission(ResultSet result) throws SQLException {
        ProductOffer cpo = new ProductOffer(
                result.getInt("id"),
                result.getInt("id_medic"),
                result.getString("numeMedic"),
                result.getInt("id_category"),
                result.getString("categoryName"),
                result.getFloat("procent")
        );
        return cpo;
    }

    /**
     * count(*) yields one row, so the result is the number of percentage rows for the pair. The 0
     * fallback covers a result set with no rows.
     */
    public int countCommissions(int idMedic, int idCategory) throws SQLException {
        countCommissionsStatement.setInt(1, idMedic);
        countCommissionsStatement.setInt(2, idCategory);
        ResultSet rs = countCommissionsStatement.executeQuery();
        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * stop is bound first and start second, because the SQL compares data_vizita < stop and
     * stopVizita > start. Example: a window of 08:00–20:00 includes a visit running 19:45–20:15.
     * Passing idMedic -1 returns all doctors. The ora field holds only the visit start, formatted
     * with Formatters.TIME_FORMAT.
     */
    public Vector listVisits(Timestamp start, Timestamp stop, int idMedic) throws SQLException {
        Vector visits = new Vector();
        selectVisitsStatement.setTimestamp(1, stop);
        selectVisitsStatement.setTimestamp(2, start);
        selectVisitsStatement.setInt(3, idMedic);
        selectVisitsStatement.setInt(4, idMedic);
        ResultSet result = selectVisitsStatement.executeQuery();
        while (result.next()) {
            TableOrder order = new TableOrder();
            order.setIdMedic(result.getInt("id_medic"));
            order.setIdPacient(result.getInt("id_pacient"));
            order.setId(result.getInt("id"));
            order.setIdSpecialitate(result.getInt("id_specialitate"));
            order.setMedic(result.getString("medic"));
            order.setSpecializare(result.getString("specializare"));
            order.setPacient(result.getString("pacient"));
            order.setConsultatie(result.getString("consultatie"));
            order.setStatus(result.getInt("status"));
            Timestamp time = result.getTimestamp("data_vizita");
            order.setOra(Formatters.TIME_FORMAT.format(time));
            visits.add(order);
        }
        return visits;
    }

    /**
     * Returns true as soon as one overlapping row exists. Example: an existing visit 10:00–10:30
     * and a new slot 10:30–11:00 give 10:00 < 11:00 true but 10:30 > 10:30 false, so touching
     * visits do not overlap.
     */
    public boolean hasVisitOverlap(Timestamp start, Timestamp stop, int idMedic) throws SQLException {
        selectOverlappingVisitsStatement.setTimestamp(1, stop);
        selectOverlappingVisitsStatement.setTimestamp(2, start);
        selectOverlappingVisitsStatement.setInt(3, idMedic);
        ResultSet result = selectOverlappingVisitsStatement.executeQuery();
        if (result.next()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the doctor has no row for that weekday, year and week; otherwise it reads
     * the first row returned.
     */
    public ScheduleSlot findSchedule(int zi, int idMedic, int an, int week) throws SQLException {
        selectScheduleForDayStatement.setInt(1, zi);
        selectScheduleForDayStatement.setInt(2, idMedic);
        selectScheduleForDayStatement.setInt(3, an);
        selectScheduleForDayStatement.setInt(4, week);
        ResultSet rs = selectScheduleForDayStatement.executeQuery();
        if (rs.next()) {
            return readSchedule(rs);
        }
        return null;
    }

    public void cancelVisit(int idVisit) throws SQLException {
        cancelVisitStatement.setInt(1, idVisit);
        cancelVisitStatement.execute();
    }

    /**
     * Arguments arrive as (medic, patient, ...) but are bound as (patient, medic, ...) to follow
     * the column order. durata and stop are stored as given; neither is derived from the other
     * here.
     */
    public void insertVisit(int idMedic, int idPacient, int idSpecialitate, Timestamp start, Timestamp stop, int durata,
                            String consultatie) throws SQLException {
        insertVisitStatement.setInt(1, idPacient);
        insertVisitStatement.setInt(2, idMedic);
        insertVisitStatement.setInt(3, idSpecialitate);
        insertVisitStatement.setTimestamp(4, start);
        insertVisitStatement.setInt(5, durata);
        insertVisitStatement.setTimestamp(6, stop);
        insertVisitStatement.setString(7, consultatie);
        insertVisitStatement.execute();
    }

    public void insertVisitReferrer(int idVisit, int idMedic) throws SQLException {
        insertVisitReferrerStatement.setInt(1, idVisit);
        insertVisitReferrerStatement.setInt(2, idMedic);
        insertVisitReferrerStatement.execute();
    }

    /**
     * A null start or stop is stored as SQL NULL through setNull with Types.TIME, because setTime
     * is only used for non-null values. zi goes to zi_saptamana, and wYear and wWeek go to an and
     * week.
     */
    public void insertSchedule(int idMedic, int zi, Time start, Time stop, int wYear, int wWeek) throws SQLException {
        insertScheduleStatement.setInt(1, idMedic);
        if (start != null) {
            insertScheduleStatement.setTime(2, start);
        } else {
            insertScheduleStatement.setNull(2, Types.TIME);
        }
        if (stop != null) {
            insertScheduleStatement.setTime(3, stop);
        } else {
            insertScheduleStatement.setNull(3, Types.TIME);
        }
        insertScheduleStatement.setInt(4, zi);
        insertScheduleStatement.setInt(5, wYear);
        insertScheduleStatement.setInt(6, wWeek);
        insertScheduleStatement.execute();
    }

    /**
     * Uses the same null handling as insertSchedule, so passing null clears a time.
     */
    public void updateSchedule(int id, Time start, Time stop) throws SQLException {
        if (start != null) {
            updateScheduleStatement.setTime(1, start);
        } else {
            updateScheduleStatement.setNull(1, Types.TIME);
        }
        if (stop != null) {
            updateScheduleStatement.setTime(2, stop);
        } else {
            updateScheduleStatement.setNull(2, Types.TIME);
        }
        updateScheduleStatement.setInt(3, id);
        updateScheduleStatement.execute();
    }

    /**
     * Runs the day query seven times with zi_saptamana 1 to 7, rebinding all four parameters each
     * time. Array index cc holds day cc+1, and days without a row stay null. Example: slots only
     * on days 1 and 3 give [slot, null, slot, null, null, null, null].
     */
    public ScheduleSlot[] listWeekSchedule(int idMedic, int an, int nup) throws SQLException {
        ScheduleSlot[] result = new ScheduleSlot[7];
        for (int cc = 0; cc < 7; cc++) {
            selectWeekScheduleStatement.setInt(1, idMedic);
            selectWeekScheduleStatement.setInt(2, an);
            selectWeekScheduleStatement.setInt(3, nup);
            selectWeekScheduleStatement.setInt(4, cc+1);
            ResultSet rs = selectWeekScheduleStatement.executeQuery();
            if (rs.next()) {
                result[cc] = readSchedule(rs);
            }
        }
        return result;
    }

    /**
     * The row id goes into setDoctorId and zi_saptamana into setRoomId. The times may be null when
     * stored as NULL.
     */
    private ScheduleSlot readSchedule(ResultSet rs) throws SQLException {
        ScheduleSlot result = new ScheduleSlot();
        result.setDoctorId(rs.getInt("id"));
        result.setRoomId(rs.getInt("zi_saptamana"));
        result.setStartTime(rs.getTime("ora_start"));
        result.setEndTime(rs.getTime("ora_stop"));
        return result;
    }

    /**
     * A referralFile of 0 or below is stored as NULL instead of a file id. Example: 0 stores NULL,
     * 17 stores 17.
     */
    public void insertReferral(int idPlatitor, int idPachet, String serie, String numar, String codDiagnostic,
                               String diagnostic, String codParafa, String codAsigurat, int referralFile)
            throws SQLException {
        insertReferralStatement.setInt(1, idPlatitor);
        insertReferralStatement.setInt(2, idPachet);
        insertReferralStatement.setString(3, serie);
        insertReferralStatement.setString(4, numar);
        insertReferralStatement.setString(5, codDiagnostic);
        insertReferralStatement.setString(6, diagnostic);
        insertReferralStatement.setString(7, codParafa);
        insertReferralStatement.setString(8, codAsigurat);
        if (referralFile > 0) {
            insertReferralStatement.setInt(9, referralFile);
        } else {
            insertReferralStatement.setNull(9, Types.INTEGER);
        }
        insertReferralStatement.execute();
    }

    /**
     * Uses the same NULL rule for referralFile as insertReferral. id is bound last because it is
     * the tenth placeholder, in the where clause.
     */
    public void updateReferral(int idPlatitor, int idPachet, String serie, String numar, String codDiagnostic,
                               String diagnostic, String codParafa, String codAsigurat, int id,
                               int referralFile) throws SQLException {
        updateReferralStatement.setInt(1, idPlatitor);
        updateReferralStatement.setInt(2, idPachet);
        updateReferralStatement.setString(3, serie);
        updateReferralStatement.setString(4, numar);
        updateReferralStatement.setString(5, codDiagnostic);
        updateReferralStatement.setString(6, diagnostic);
        updateReferralStatement.setString(7, codParafa);
        updateReferralStatement.setString(8, codAsigurat);
        if (referralFile > 0) {
            updateReferralStatement.setInt(9, referralFile);
        } else {
            updateReferralStatement.setNull(9, Types.INTEGER);
        }
        updateReferralStatement.setInt(10, id);
        updateReferralStatement.execute();
    }

    /**
     * Links an order to a referral in clinica_orders_bilete; nothing prevents linking the same
     * pair twice.
     */
    public void insertOrderReferral(int idOrder, int idRef) throws SQLException {
        insertOrderReferralStatement.setInt(1, idOrder);
        insertOrderReferralStatement.setInt(2, idRef);
        insertOrderReferralStatement.execute();
    }

    /**
     * Returns null when the order has no linked referral, and reads only the first row when it has
     * several. Columns map to setters as the code shows, for example id_platitor to setSheetNo,
     * id_pachet_cas to setRowCount and cod_parafa to setRemarks. id_file arrives as -1 when no
     * file is stored.
     */
    public Referral findReferralByOrder(int idOrder) throws SQLException {
        Referral trimitere = null;
        selectReferralByOrderStatement.setInt(1, idOrder);
        ResultSet rs = selectReferralByOrderStatement.executeQuery();
        if (rs.next()) {
            trimitere = new Referral();
            trimitere.setSheetNo(rs.getInt("id_platitor"));
            trimitere.setRowCount(rs.getInt("id_pachet_cas"));
            trimitere.setSerie(rs.getString("serie"));
            trimitere.setNumar(rs.getString("numar"));
            trimitere.setAnalysis(rs.getString("cod_diagnostic"));
            trimitere.setDiagnostic(rs.getString("diagnostic"));
            trimitere.setRemarks(rs.getString("cod_parafa"));
            trimitere.setNotes(rs.getString("cod_asigurat"));
            trimitere.setOrdinal(rs.getInt("id"));
            trimitere.setColumnCount(rs.getInt("id_file"));
        }
        rs.close();
        return trimitere;
    }

    // Doubles single quotes so a filter value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // Example: 12'A becomes 12''A. A null value would throw NullPointerException, and every
        // caller checks for null before calling.
        return value.replace("'", "''");
    }

    /**
     * Returns the ids of orders that have at least one linked referral and pass every filter
     * present in the map. Absent keys add no condition. An order linked to two referrals matching
     * the filters appears twice, since the query has no distinct.
     */
    private Vector findOrderIdsByFilters(Hashtable filter, int fiscal, boolean timeRestriction) throws SQLException {
        // Base statuses are 4 and 3; when timeRestriction is true, statuses 5 and 1 are also
        // accepted.
        String query = " select orders.id as id from orders inner join clinica_orders_bilete on orders.id = clinica_orders_bilete.id_order " +
                "inner join clinica_bilete_trimitere on clinica_orders_bilete.id_bilet = clinica_bilete_trimitere.id where (status = 4 or status = 3";
        if (timeRestriction) {
            query = query + " or status = 5 or status = 1";
        }
        query = query + ")";
        // The "user_fo" entry must be a User; its id is compared with the order's id_user.
        User user = (User) filter.get("user_fo");
        if (user != null) {
            query += " and id_user = " + user.getId();
        }
        Date start = (Date) filter.get(Constants.START_KEY);
        // Both date bounds are inclusive here, and the Timestamp's string form is embedded as an
        // SQL literal.
        if (start != null) {
            query += " and closedate >= '" + new Timestamp(start.getTime()) + "'";
        }
        Date stop = (Date) filter.get(Constants.STOP_KEY);
        if (stop != null) {
            query += " and closedate <= '" + new Timestamp(stop.getTime()) + "'";
        }
        String numar = (String) filter.get("BILET_NUMAR");
        if (numar != null) {
            query += " and clinica_bilete_trimitere.numar = '" + escapeSql(numar) + "'";
        }
        String serie = (String) filter.get("BILET_SERIE");
        if (serie != null) {
            query += " and clinica_bilete_trimitere.serie = '" + escapeSql(serie) + "'";
        }
        String parafa = (String) filter.get("BILET_COD_PARAFA");
        if (parafa != null) {
            query += " and clinica_bilete_trimitere.cod_parafa = '" + escapeSql(parafa) + "'";
        }
        String asigurat = (String) filter.get("BILET_COD_ASIGURAT");
        if (asigurat != null) {
            query += " and clinica_bilete_trimitere.cod_asigurat = '" + escapeSql(asigurat) + "'";
        }
        String codDiagnostic = (String) filter.get("BILET_COD_DIAGNOSTIC");
        if (codDiagnostic != null) {
            query += " and clinica_bilete_trimitere.cod_diagnostic = '" + escapeSql(codDiagnostic) + "'";
        }
        // BILET_PLATITOR and BILET_CLIENT are strings parsed with Integer.parseInt after trimming.
        // A non-numeric value throws NumberFormatException before any query runs.
        String idPlatitor = (String) filter.get("BILET_PLATITOR");
        if (idPlatitor != null) {
            query += " and clinica_bilete_trimitere.id_platitor = " + Integer.parseInt(idPlatitor.trim());
        }
        String idClient = (String) filter.get("BILET_CLIENT");
        if (idClient != null) {
            query += " and orders.id_client = " + Integer.parseInt(idClient.trim());
        }
        // fiscal 2 keeps only fiscal='true', and 3 keeps 'false' or NULL. Any other value adds no
        // fiscal condition.
        switch (fiscal) {
            case 2: {
                query += " and fiscal='true' ";
                break;
            }
            case 3: {
                query += " and (fiscal='false' or fiscal is null)";
                break;
            }
        }
        // The full query text goes both to standard output and to Logger.
        System.out.println("executing query : " + query);
        Logger.logDebugVerbose(this, "executing query : " + query);
        ResultSet rs = SqlUtils.executeQuery(query, connection);
        Vector result = new Vector();
        while (rs.next()) {
            Integer inter = rs.getInt(1);
            result.add(inter);
        }
        return result;
    }

    /**
     * Builds one NoteView per order, product, price and discount group for the filtered orders. No
     * matching ids, or more than 48000, returns an empty Vector without running the detail query,
     * which keeps the generated in-list bounded.
     */
    public Vector buildNoteViews(Hashtable filter, boolean timeRestriction, int fiscal) throws SQLException {
        Vector ids = findOrderIdsByFilters(filter, fiscal, timeRestriction);
        if ((ids.size() == 0) || (ids.size() > 48000)) {
            return new Vector();
        }
        // suma is the summed quantity times ppu, and discount_suma the summed quantity times
        // discount. Example: 3 units at ppu 12.5 with discount 1 give suma 37.5 and discount_suma
        // 3.
        String query = "select users.name as waiter, " +
                "users.id as waiter_id, " +
                "sum(sales.quantity_float) as cantitate, " +
                "sum(sales.quantity_float) * sales.ppu as suma, " +
                "sum(sales.quantity_float) * sales.discount as discount_suma, " +
                "tables.label || ' ' || locations.name as masa, " +
                "products.label as nume_produs, " +
                "sales.id_product as id_product, " +
                "orders.closedate, " +
                "orders.opendate, " +
                "orders.id as id_order, " +
                "orders.fiscal as fiscal, " +
                "tables.id as id_table, " +
                "locations.id as id_location " +
                "from orders inner join sales on orders.id = sales.id_order inner join products on sales.id_product = products.id " +
                "inner join users on orders.id_user = users.id " +
                "inner join tables on orders.id_table = tables.id " +
                "inner join locations on tables.id_locatie = locations.id";
        String inClause = Utils.getSqlInSequence(ids);
        // Grouping includes order, product, price and discount, so a product sold in one order at
        // two prices yields two rows. Rows come newest close date first.
        query += " where id_order in " + inClause + " group by users.name, users.id, sales.ppu, sales.discount, tables.label, " +
                "products.label, orders.closedate, orders.opendate, orders.id, orders.fiscal, " +
                "tables.id, sales.id_product, locations.id, locations.name order by closedate desc";
        ResultSet rs = SqlUtils.executeQuery(query, connection);
        Vector result = new Vector();
        // These start as an empty name and a null date. Every real name contains a comma, so the
        // first row always takes the header branch, and short-circuit evaluation skips
        // lastDate.equals while lastDate is still null.
        String lastName = "";
        Timestamp lastDate = null;
        NoteView lastView = null;
        while (rs.next()) {
            NoteView nv = new NoteView();
            float cantitate = rs.getFloat("cantitate");
            nv.setCantitate(cantitate);
            int idProdus = rs.getInt("id_product");
            String produs = rs.getString("nume_produs");
            nv.setIdProdus(idProdus);
            nv.setProdus(produs);
            String name = rs.getString("waiter") + "," + rs.getString("masa");
            Timestamp date = rs.getTimestamp("closedate");
            // Orders that are not closed are dated by their open date instead.
            if (date == null) {
                date = rs.getTimestamp("opendate");
            }
            // A new header starts whenever the waiter and table text or the date changes. Only
            // header rows get ospatarMasa and data set, and lastView points at the current header.
            // Because rows are ordered only by close date, two orders with the same waiter, table
            // and close time fall under one header.
            if ((!lastName.equalsIgnoreCase(name)) || (!lastDate.equals(date))) {
                nv.setOspatarMasa(name);
                lastName = name;
                lastDate = date;
                nv.setData(date);
                lastView = nv;
            }
            float f = rs.getFloat("suma");
            nv.setSuma(f);
            nv.setDiscount(rs.getFloat("discount_suma"));
            nv.setIdOrder(rs.getInt("id_order"));
            nv.setIdTable(rs.getInt("id_table"));
            nv.setIdWaiter(rs.getInt("waiter_id"));
            // A fiscal value that fails Validators.correctString counts as false; otherwise only
            // "true", in any case, counts as true.
            boolean fiscalBool = false;
            String fiscalStr = rs.getString("fiscal");
            if (Validators.correctString(fiscalStr)) {
                if (fiscalStr.equalsIgnoreCase("true")) {
                    fiscalBool = true;
                } else {
                    fiscalBool = false;
                }
            }
            nv.setFiscal(fiscalBool);
            // Every row's suma, including the header's own, is added to its header's totalNota.
            // Example: rows of 10 and 5 under one header, then a new header with 7, leave totals
            // of 15 and 7.
            lastView.setTotalNota(lastView.getTotalNota() + f);
            result.add(nv);
        }
        rs.close();
        return result;
    }

    /**
     * Lists analyses for one category with their reference range, recorded value, patient, order
     * and referral. Optional filters are added as SQL conditions, and the "Rezultat" filter is
     * applied in Java after reading each row. Analyses without a referral are still returned, with
     * referral id -1. An order linked to several referrals repeats each of its analyses once per
     * referral.
     */
    public Vector listAnalysisResults(Hashtable filters, int idCategory, int minValCode, int maxValCode)
            throws SQLException {
        String query = "select ";
        // minValCode and maxValCode are attribute ids. The two subselects read those attributes of
        // the product as the lower and upper bound of its range.
        query += "(select(value) from mapping_product_attribute where mapping_product_attribute.id_product = products.id " +
                "and mapping_product_attribute.id_attribute = " + minValCode + ") as min_value,";
        query += " (select(value) from mapping_product_attribute where mapping_product_attribute.id_product = products.id " +
                "and mapping_product_attribute.id_attribute = " + maxValCode + ") as max_value,";
        // An analysis with no stored value yields a blank string instead of NULL, and that string
        // then fails the float check below.
        query += " coalesce( char(clinica_analize.valoare), ' ') as rezultat_analiza,";
        query += " products.label as nume_produs,";
        query += " subcategories.label as nume_categorie,";
        query += " sales.saledate as data_comanda,";
        query += " orders.id as id_order,";
        query += " sales.ppu as pret,";
        query += " products.id as id_produs,";
        query += " clinica_analize.externa as is_externa,";
        query += " persoane_fizice.id as id_pers_fizica,";
        query += " persoane_fizice.id_pers_juridica as id_companie,";
        query += " persoane_fizice.nume || ' ' || persoane_fizice.prenume as nume_pacient,";
        query += " clinica_analize.id as id_analiza,";
        query += " clinica_analize.status as status_analiza,";
        query += " coalesce(clinica_bilete_trimitere.id, " + (-1) + ") as id_bilet_trimitere";
        query += " from";
        query += " clinica_analize";
        query += " inner join sales on clinica_analize.id_sale = sales.id";
        query += " inner join orders on sales.id_order = orders.id";
        query += " inner join products on sales.id_product = products.id";
        query += " inner join subcategories on products.id_subcategory = subcategories.id";
        query += " inner join clienti on orders.id_client = clienti.id";
        query += " inner join persoane_fizice on clienti.idpersfizica = persoane_fizice.id";
        query += " left outer join clinica_orders_bilete on orders.id = clinica_orders_bilete.id_order";
        query += " left outer join clinica_bilete_trimitere on clinica_orders_bilete.id_bilet = clinica_bilete_trimitere.id";
        // The category condition is always present; every other condition below is appended only
        // when its filter key is set.
        query += " where subcategories.id_category = " + idCategory;
        Date start = (Date) filters.get(Constants.START_KEY);
        if (start != null) {
            Timestamp timeStart = new Timestamp(start.getTime());
            // The sale date bounds are inclusive on both ends.
            query += " and sales.saledate >= '" + timeStart + "'";
        }
        Date stop = (Date) filters.get(Constants.STOP_KEY);
        if (stop != null) {
            Timestamp timeStop = new Timestamp(stop.getTime());
            query += " and sales.saledate <= '" + timeStop + "'";
        }
        // Each filter value must have the type its cast expects: Categorie for "Categorie",
        // Integer for "Product", "Casa sanatate" and "Status analiza", and String for the text
        // filters. Otherwise a ClassCastException is thrown.
        if (filters.get("Categorie") != null) {
            Categorie categorie = (Categorie) filters.get("Categorie");
            query += " and subcategories.id = " + categorie.getId();
        }
        if (filters.get("Product") != null) {
            Integer idProduct = (Integer) filters.get("Product");
            query += " and products.id = " + idProduct;
        }
        if (filters.get("Bilet trimitere") != null) {
            String numarTrimitere = (String) filters.get("Bilet trimitere");
            query += " and clinica_bilete_trimitere.numar = '" + escapeSql(numarTrimitere) + "'";
        }
        if (filters.get("Casa sanatate") != null) {
            Integer idPlatitor = (Integer) filters.get("Casa sanatate");
            query += " and clinica_bilete_trimitere.id_platitor = " + idPlatitor;
        }
        // Only "Externa" and "Locala", ignoring case, add a condition; any other value filters
        // nothing.
        if (filters.get("Locala / Externa") != null) {
            String loc = (String) filters.get("Locala / Externa");
            if (loc.equalsIgnoreCase("Externa")) {
                query += " and clinica_analize.externa = 1";
            } else if (loc.equalsIgnoreCase("Locala")) {
                query += " and clinica_analize.externa = 0";
            }
        }
        if (filters.get("Status analiza") != null) {
            Integer status = (Integer) filters.get("Status analiza");
            query += " and clinica_analize.status = " + status;
        }
        if (filters.get("Cod bare comanda") != null) {
            String barcode = (String) filters.get("Cod bare comanda");
            query += " and orders.barcode = '" + escapeSql(barcode) + "'";
        }
        // A specific patient takes precedence; the "Angajati ids" list is used only when no
        // "Pacient" is given.
        if (filters.get("Pacient") != null) {
            Client client = (Client) filters.get("Pacient");
            query += " and orders.id_client = " + client.getId();
        } else if (filters.get("Angajati ids") != null) {
            Vector ids = (Vector) filters.get("Angajati ids");
            String clause = Utils.getSqlInSequence(ids);
            query += " and orders.id_client in " + clause;
        }
        ResultSet rs = SqlUtils.executeQuery(query, connection);
        Vector result = new Vector();
        // Columns map to setters as the code shows: is_externa equal to 1 sets external, the
        // person id goes to setNumber, the analysis id to setPatientAge, the status to setCopies,
        // the referral id to setPriority, the order id to setPosition and the price to
        // setTolerance.
        while (rs.next()) {
            AnalysisResult res = new AnalysisResult();
            int idCompanie = rs.getInt("is_externa");
            res.setExternal(idCompanie == 1);
            int idPersoana = rs.getInt("id_pers_fizica");
            res.setNumber(idPersoana);
            String pacient = rs.getString("nume_pacient");
            res.setPatientName(pacient);
            int idProdus = rs.getInt("id_produs");
            res.setProductId(idProdus);
            String analiza = rs.getString("nume_produs");
            res.setAnalysis(analiza);
            // getFloat returns 0 for a NULL attribute value, so a product without range attributes
            // is compared against 0 in the filter below.
            float minInterval = rs.getFloat("min_value");
            res.setMinValue(minInterval);
            float maxInterval = rs.getFloat("max_value");
            res.setMaxValue(maxInterval);
            String category = rs.getString("nume_categorie");
            res.setCategory(category);
            int idAnaliza = rs.getInt("id_analiza");
            res.setPatientAge(idAnaliza);
            int status = rs.getInt("status_analiza");
            res.setCopies(status);
            int idTrimitere = rs.getInt("id_bilet_trimitere");
            res.setPriority(idTrimitere);
            int idOrder = rs.getInt("id_order");
            res.setPosition(idOrder);
            float pret = rs.getFloat("pret");
            res.setTolerance(pret);
            String rezultatString = rs.getString("rezultat_analiza");
            // Rezultat filters: "Normal" keeps min ≤ value ≤ max, "Anormal" keeps values outside
            // that range, "Hiper" keeps value > max and "Hipo" keeps value < min. Example: with
            // range 3.5–5.0 and value 5.2, Normal drops the row, Anormal keeps it, Hiper keeps it
            // and Hipo drops it.
            if (Validators.correctFloat(rezultatString)) {
                float rezultat = Float.parseFloat(rezultatString);
                res.setValue(rezultat);
                res.setValidated(true);
                if (filters.get("Rezultat") != null) {
                    String filledFilter = (String) filters.get("Rezultat");
                    if (filledFilter.equalsIgnoreCase("Normal")) {
                        if ((rezultat > maxInterval) || (rezultat < minInterval)) {
                            continue;
                        }
                    } else if (filledFilter.equalsIgnoreCase("Anormal")) {
                        if ((rezultat <= maxInterval) && (rezultat >= minInterval)) {
                            continue;
                        }
                    } else if (filledFilter.equalsIgnoreCase("Hiper")) {
                        if (rezultat <= maxInterval) {
                            continue;
                        }
                    } else if (filledFilter.equalsIgnoreCase("Hipo")) {
                        if (rezultat >= minInterval) {
                            continue;
                        }
                    }
                }
            } else {
                res.setValue(0f);
                res.setValidated(false);
            }
            Timestamp dataComanda = rs.getTimestamp("data_comanda");
            res.setDate(dataComanda);
            // Whenever any "Rezultat" filter is set, even an unrecognized one, analyses without a
            // parseable value are dropped.
            if ((!res.isValidated()) && (filters.get("Rezultat") != null)) {
                continue;
            }
            result.add(res);
        }
        rs.close();
        return result;
    }

    /**
     * Stores externa as 1 or 0, the same values listAnalysisResults compares is_externa and the
     * Locala / Externa filter against.
     */
    public void insertAnalysis(int idSale, boolean externa) throws SQLException {
        insertAnalysisStatement.setInt(1, idSale);
        insertAnalysisStatement.setInt(2, externa ? 1 : 0);
        insertAnalysisStatement.execute();
    }

    public void updateAnalysisValue(int idAnaliza, float valoare) throws SQLException {
        updateAnalysisValueStatement.setFloat(1, valoare);
        updateAnalysisValueStatement.setInt(2, idAnaliza);
        updateAnalysisValueStatement.execute();
    }

    /**
     * Writes the raw status number; listAnalysisResults can filter on it through "Status analiza".
     */
    public void updateAnalysisStatus(int idAnaliza, int status) throws SQLException {
        updateAnalysisStatusStatement.setInt(1, status);
        updateAnalysisStatusStatement.setInt(2, idAnaliza);
        updateAnalysisStatusStatement.execute();
    }

    /**
     * Produces one StockItem per product, category, price and percentage group in the half-open
     * range [start, stop). An idMedic of -1 includes every user, because it fills both parameters
     * of the "= ? or ? = -1" test.
     */
    public Vector listCommissionReport(int idMedic, Timestamp start, Timestamp stop) throws SQLException {
        Vector result = new Vector();
        selectCommissionReportStatement.setTimestamp(1, start);
        selectCommissionReportStatement.setTimestamp(2, stop);
        selectCommissionReportStatement.setInt(3, idMedic);
        selectCommissionReportStatement.setInt(4, idMedic);
        ResultSet rs = selectCommissionReportStatement.executeQuery();
        while (rs.next()) {
            StockItem nota = new StockItem();
            nota.setCantitate(rs.getFloat("cantitate"));
            nota.setCategorie(rs.getString("categorie"));
            nota.setPret(rs.getFloat("pret"));
            nota.setProdus(rs.getString("produs"));

            float procent = rs.getFloat("procent_comision");
            // Value is price times quantity; the commission is that value times the percentage
            // divided by 100. Example: price 50, quantity 3 and percentage 10 give value 150 and
            // commission 15.
            nota.setValoare(nota.getPret() * nota.getCantitate());

            nota.setComision(nota.getValoare() * procent / 100f);

            result.add(nota);
        }
        rs.close();
        return result;
    }

}
