/*
 * Central clinic service layer covering occupations, diagnoses, doctors and their per-category
 * percentages, weekly doctor schedules, appointments, referral tickets and lab analyses, plus the
 * documents printed or exported from them. Most database methods follow one pattern. They get a
 * DAO through getClinicaDao, which requests a pooled connection, and run the DAO call. Writes
 * commit or roll back on SQLException, reads commit in finally, errors are logged rather than
 * thrown, and the connection is released in finally. Several write methods then notify listeners
 * with a per-entity event code. Document methods fill text or ODT templates from files and hand
 * the result to PrintLogic, ClientLogic, a file or an external command.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.ProductAttribute;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.clinica.ProgramareEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.MailUtils;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumenteLogic;

/**
 * Extends EventGenerator so writes can call notifyListeners with an integer code; each entity
 * group reuses one code: 74 for every functie change, 77 for diagnostics, 71 for doctors, and 73
 * for appointments and saved schedules.
 */
public class ClinicaLogic extends EventGenerator {
    /**
     * Set lazily by getInstance and never cleared, so one instance serves the whole program.
     */
    private static ClinicaLogic instance;
    /**
     * Shared pool used by every method here; getClinicaDao requests connections from it, and the
     * same object is used for commit, rollBack and releaseConnection, so no connection is passed
     * between methods.
     */
    private ConnectionPool connectionPool = ConnectionPool.getInstance();

    /**
     * Group key that getCaseSanatate passes to ClientLogic.getPartnersInGroup to select the
     * partners it returns.
     */
    public static final String KEY_GRUP_CASE_SANATATE = "pers_juridice_groups_clinica_case_sanatate";
    /**
     * Slot length in minutes for orePosibile; it is a mutable static, so changing it affects every
     * later slot computation. With 20, a 09:00 to 10:00 program yields slots starting 09:00, 09:20
     * and 09:40.
     */
    public static int DURATA_VIZITA = 20; //minutes
    public static final String GRUP_SEF_LABORATOR = "group_sef_laborator";
    public static final String BILET_SERIE = "BILET_SERIE";
    public static final String BILET_NUMAR = "BILET_NUMAR";
    public static final String BILET_COD_DIAGNOSTIC = "BILET_COD_DIAGNOSTIC";
    public static final String BILET_DIAGNOSTIC = "BILET_DIAGNOSTIC";
    public static final String BILET_COD_ASIGURAT = "BILET_COD_ASIGURAT";
    public static final String BILET_COD_PARAFA = "BILET_COD_PARAFA";
    /**
     * Key under which getCreditConsumatThisMonth puts the payer id, stored as a String, in the
     * report selection table.
     */
    public static final String BILET_ID_PLATITOR = "BILET_PLATITOR";
    public static final String BILET_ID_CLIENT = "BILET_CLIENT";

    public static final String BILET_TRIMITERE_KEY = "Bilet trimitere";
    public static final String COD_BARE_COMANDA_KEY = "Cod bare comanda";
    public static final String CASA_SANATATE_KEY = "Casa sanatate";

    /**
     * Synchronized so concurrent first calls still create only one instance; the first call also
     * runs the constructor's registration with RestLogic.
     */
    public static synchronized ClinicaLogic getInstance() {
        if (instance == null) {
            instance = new ClinicaLogic();
        }

        return instance;
    }

    private ClinicaLogic() {
        String extId = Config.getInstance().getString("clinicaExternaKey");
        // Registers a ProductAttributeAnalyzer bound to this instance and to the clinicaExternaKey
        // setting, so RestLogic holds a clinic callback as soon as the singleton exists.
        RestLogic.getInstance().setClinicaInterface(new ProductAttributeAnalyzer(this, extId));
    }

    /**
     * Requests a pooled connection and returns the ClinicaDao for it. When the pool has no DAO for
     * that connection yet, the loop asks it to build one and looks again until getDao returns
     * non-null. Every call requests a connection, which the public methods pair with
     * releaseConnection in their finally blocks.
     */
    private synchronized ClinicaDao getClinicaDao() {
        ConnectionWrapper con = connectionPool.requestConnection();
        ClinicaDao dao = null;

        while (dao == null) {
            dao = (ClinicaDao) connectionPool.getDao(ClinicaDao.class, con);

            if (dao == null) {
                connectionPool.buildDao(ClinicaDao.class.getName(), con);
            }
        }

        return dao;
    }

    /** ******************** FUNCTII ************************ */

    public Vector getFunctii() {
        // Starts as an empty Vector so callers get an empty list, not null, when the query throws;
        // the finally block commits before releasing, the sequence every read method here uses.
        Vector functii = new Vector();

        try {
            functii = getClinicaDao().getFunctii();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return functii;
    }

    public void addFunctie(String nume) {
        try {
            // The commit comes before notifyListeners, so a listener that queries again sees the
            // new row; on SQLException no event is sent and the insert is rolled back.
            getClinicaDao().addFunctie(nume);
            connectionPool.commit();
            notifyListeners(74);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void updateFunctie(Functie f) {
        try {
            getClinicaDao().updateFunctie(f);
            connectionPool.commit();
            notifyListeners(74);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteFunctie(Functie f) {
        try {
            getClinicaDao().deleteFunctie(f);
            connectionPool.commit();
            notifyListeners(74);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /** ***********************DIAGNOSTIC***************************** */
    public Vector getDiagnostice() {
        // Returns the DAO's Vector, or this empty one if the query throws.
        Vector diagnostice = new Vector();

        try {
            diagnostice = getClinicaDao().getDiagnostice();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return diagnostice;
    }

    public Diagnostic getDiagnosticByCod(String cod) {
        // Stays null if the DAO call throws, so callers must be ready for a null diagnostic.
        Diagnostic d = null;

        try {
            d = getClinicaDao().getDiagnosticByCod(cod);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return d;
    }

    public void addDiagnostic(String cod, String nume) {
        try {
            getClinicaDao().addDiagnostic(cod, nume);
            connectionPool.commit();
            // Same event code as updateDiagnostic and deleteDiagnostic, so one listener covers
            // every diagnostic change.
            notifyListeners(77);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void updateDiagnostic(Diagnostic d) {
        try {
            getClinicaDao().updateDiagnostic(d);
            connectionPool.commit();
            notifyListeners(77);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteDiagnostic(Diagnostic d) {
        try {
            getClinicaDao().deleteDiagnostic(d);
            connectionPool.commit();
            notifyListeners(77);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /** ***********************MEDIC***************************** */

    public void addMedic(String nume, String prenume, int specializare, String telefon, String email, String adresa, String obs) {
        try {
            // On SQLException no event is sent and the insert is rolled back; on success listeners
            // get code 71, the code shared with updateMedic and deleteMedic.
            getClinicaDao().addMedic(nume, prenume, specializare, telefon, email, adresa, obs);
            connectionPool.getIdentityLocal();
            connectionPool.commit();
            notifyListeners(71);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void updateMedic(Medic m) {
        try {
            getClinicaDao().updateMedic(m);
            connectionPool.commit();
            notifyListeners(71);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteMedic(Medic m) {
        try {
            getClinicaDao().deleteMedic(m);
            connectionPool.commit();
            notifyListeners(71);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /** *************** PROCENTE ***************** */
    public void addMedicProcent(int idMedic, int idCategorie, float procentCas) {
        try {
            // Works as an upsert keyed by doctor and category. A zero count inserts a new
            // percentage row; any other count updates that pair instead. No listener event is sent
            // for percentage changes.
            int count = getClinicaDao().getCountProcentByMedicAndCategoryId(idMedic, idCategorie);

            if (count == 0) {
                getClinicaDao().addMedicProcent(idMedic, idCategorie, procentCas);
            } else {
                getClinicaDao().updateMedicProcent(idMedic, idCategorie, procentCas);
            }

            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void updateMedicProcentById(MedicProcent mp) {
        try {
            getClinicaDao().updateMedicProcentById(mp);
            // Like the other percentage writes, this sends no listener event after the commit.
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Vector getAllProcente() {
        Vector procente = new Vector();

        try {
            procente = getClinicaDao().getAllProcente();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return procente;
    }

    public void deleteMedicProcent(MedicProcent mp) {
        try {
            getClinicaDao().deleteMedicProcent(mp);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /** ******************* MEDIC PROGRAM ************************ */
    public Vector orePosibile(Date date, int idMedic) {
        // Lists free appointment slots of DURATA_VIZITA minutes for one doctor on one date. The
        // doctor's program is looked up by weekday, year and week of that date. With no program,
        // or a null start or stop, the result is empty.
        Vector ore = new Vector();
        int week = DateUtils.getWeekInYear(date);
        int an = DateUtils.getYear(date);

        try {
            // Date.getDay returns 0 for Sunday, so it is remapped to 7, giving day numbers Monday
            // 1 through Sunday 7.
            int dayOfWeek = date.getDay(); //mon 1, tue 2, wed 3, thu 4, fri 5

            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }

            DayProgram dayProgram = getClinicaDao()
                                        .isMedicPresent(dayOfWeek, idMedic, an, week);

            if (dayProgram != null && (dayProgram.getStart() != null) &&
                    (dayProgram.getStop() != null)) {
                Time t1 = dayProgram.getStart();
                Time t2 = dayProgram.getStop();
                // Converts each program time to milliseconds after midnight, ignoring seconds. For
                // example, 08:30 gives (8*3600 + 30*60)*1000 = 30,600,000 ms, which is added to
                // the start of the given date.
                long startTime = ((t1.getHours() * 3600) + (t1.getMinutes() * 60)) * 1000;
                long stopTime = ((t2.getHours() * 3600) + (t2.getMinutes() * 60)) * 1000;

                Timestamp startDate = new Timestamp(DateUtils.getStartOfDay(date).getTime() +
                        startTime);
                Timestamp stopDate = new Timestamp(DateUtils.getStartOfDay(date).getTime() +
                        stopTime);
                // thisTime is the end of the first candidate slot: program start plus
                // DURATA_VIZITA minutes.
                Timestamp thisTime = new Timestamp(DateUtils.addMinutesToDate(startDate,
                            DURATA_VIZITA).getTime());

                System.out.println("startDate : " + startDate + " stopDate : " +
                    thisTime);

                if ((startDate != null) && (stopDate != null)) {
                    boolean done = false;

                    // Trace with a 09:00 to 10:00 program and 20-minute visits: the loop checks
                    // 09:00-09:20, 09:20-09:40 and 09:40-10:00. The next end, 10:20, is after
                    // 10:00, so the loop stops.
                    while (!done) {
                        // A slot is offered only when the DAO reports the doctor free for the
                        // whole interval from startDate to thisTime; busy slots are skipped and
                        // the scan continues.
                        boolean medicBusy = getClinicaDao()
                                                .isMedicBusy(startDate, thisTime,
                                idMedic);

                        if (!medicBusy) {
                            OraOk ora = new OraOk();
                            ora.setOra(startDate);
                            ore.add(ora);
                        }

                        // Moves one slot forward. The loop stops once the next slot would end
                        // after stopDate, so no slot runs past the doctor's program.
                        startDate = thisTime;
                        thisTime = new Timestamp(DateUtils.addMinutesToDate(thisTime,
                                    DURATA_VIZITA).getTime());

                        if (thisTime.after(stopDate)) {
                            done = true;
                        }
                    }
                }
            }
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return ore;
    }

    public Vector getProgramariForInterval(Date start, int idMedic) {
        Vector programari = new Vector();

        try {
            // Covers one calendar day, from the start of the given date up to the start of the
            // next day, whatever time of day start carries.
            Date startOfDay = DateUtils.getStartOfDay(start);
            Timestamp startOfDayTimestamp = new Timestamp(startOfDay.getTime());
            Date stopOfDay = DateUtils.addDaysToDate(startOfDay, 1);
            Timestamp stopOfDayTimestamp = new Timestamp(stopOfDay.getTime());
            programari = getClinicaDao()
                             .getProgramariForDay(startOfDayTimestamp,
                    stopOfDayTimestamp, idMedic);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return programari;
    }

    public void deleteProgramare(int idVizita) {
        try {
            // Uses event 73, the same code sent when appointments are added and schedules saved.
            getClinicaDao().deleteVizita(idVizita);
            connectionPool.commit();
            notifyListeners(73);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void addProgramare(int idMedic, int idPacient, int pers_juridica,
        Timestamp timStart, int idDiagnostic, Timestamp timStop, String contact) {
        try {
            getClinicaDao()
                .addProgramare(idMedic, idPacient, pers_juridica, timStart,
                timStop, idDiagnostic, contact);

            // The identity read right after the insert is taken as the new visit's id and used to
            // add its referrer row for the same doctor. Both inserts share one commit and are
            // rolled back together on an SQLException.
            int id_vizita = connectionPool.getIdentityLocal();
            getClinicaDao().addProgramareReferrers(id_vizita, idMedic);
            connectionPool.commit();
            notifyListeners(73);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Vector getPacheteCAS() {
        // The clinicaCategoriePacheteCAS setting must name an existing category; its products are
        // returned as the package list.
        Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(Config.getInstance().getString("clinicaCategoriePacheteCAS"));

        return NomeclaturaLogic.getInstance().getProductsForCategorie(c);
    }

    public Vector getCaseSanatate() {
        return ClientLogic.getInstance()
                .getPartnersInGroup(KEY_GRUP_CASE_SANATATE,
            1);
    }

    public void saveMedicProgram(MedicProgram program, int an, int week) {
        try {
            // Array index i stands for day i + 1, so index 0 is day 1 and the array length sets
            // how many days are saved.
            DayProgram[] items = program.getItems();

            for (int i = 0; i < items.length; i++) {
                DayProgram dayProgram = items[i];

                // A missing day gets a fresh DayProgram with the given year, week and day number.
                // It is stored back into the array, so the same object is saved and then carries
                // its new id.
                if (dayProgram == null) {
                    dayProgram = new DayProgram();
                    dayProgram.setAn(an);
                    dayProgram.setWeek(week);
                    dayProgram.setIdDay(i + 1);
                    items[i] = dayProgram;
                }

                // Rows that already have an id only get their start and stop updated; their year,
                // week and day stay as stored. Other rows are inserted, and a non-null entry with
                // id 0 keeps its own year and week rather than the method parameters.
                if (dayProgram.getId() > 0) {
                    getClinicaDao()
                        .updateMedicProgram(dayProgram.getId(),
                        dayProgram.getStart(), dayProgram.getStop());
                } else {
                    //add
                    getClinicaDao()
                        .addMedicProgram(program.getIdMedic(),
                        dayProgram.getIdDay(), dayProgram.getStart(),
                        dayProgram.getStop(), dayProgram.getAn(),
                        dayProgram.getWeek());
                    // Keeping the generated id means a second save of the same program updates
                    // these rows instead of inserting them again.
                    dayProgram.setId(connectionPool.getIdentityLocal());
                }
            }

            // All days are committed together after the loop; an SQLException on any day rolls
            // back the whole save and sends no event.
            connectionPool.commit();
            notifyListeners(73);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public Vector getProgramMedici(int an, int week) {
        Vector medici = new Vector();
        // Builds one MedicProgram per doctor, in the order getAllMedici returns them, each named
        // by getNume, a space and getPrenume. getProgramByMedicId returns null when its query
        // fails, so entries in the result can be null.
        Vector toti_medicii = getAllMedici();

        for (Iterator iter = toti_medicii.iterator(); iter.hasNext();) {
            Medic m = (Medic) iter.next();
            MedicProgram mp = getProgramByMedicId(m.getId(),
                    m.getNume() + " " + m.getPrenume(), an, week);
            medici.add(mp);
        }

        return medici;
    }

    public MedicProgram getProgramByMedicId(int id, String numeMedic, int an,
        int week) {
        // Created before the query so the doctor id and name are set; on SQLException it is
        // discarded and null is returned.
        MedicProgram mp = new MedicProgram(id, numeMedic);

        try {
            DayProgram[] items = getClinicaDao().getProgramByMedicId(id, an, week);
            mp.setItems(items);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
            mp = null;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return mp;
    }

    /********************** PROGRAMARI *******************************/
    public Vector getAllMedici() {
        // Empty Vector when the query throws; getProgramMedici then returns an empty list as well.
        Vector medici = new Vector();

        try {
            medici = getClinicaDao().getAllMedici();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return medici;
    }

    private String generateProgramariDocument(Vector programari, String program,
        String linie, Date zi) throws IOException, SQLException {
        // Both template names are resolved under the conf directory relative to the working
        // directory. The outer template gets %%medic%%, %%data%% and %%entries%%, and the line
        // template is filled once per appointment.
        program = "conf" + File.separator + program;
        linie = "conf" + File.separator + linie;

        String programString = FileUtils.readFileToString(program);

        String items = "";

        int poz = 1;
        String numeMedic = "";

        for (Iterator iter = programari.iterator(); iter.hasNext();) {
            ProgramareEntry pe = (ProgramareEntry) iter.next();

            // The line template is read again on every iteration, so each appointment starts from
            // an unfilled copy.
            String linieString = FileUtils.readFileToString(linie);
            String medic = pe.getMedic();
            // numeMedic ends up as the doctor of the last entry; with no appointments it stays
            // empty, so %%medic%% is blanked.
            numeMedic = medic;

            // Values are XML-escaped because the filled text becomes an XSL-FO (.fo) document.
            String spec = TextUtils.escapeForXML(pe.getSpecializare());
            String consultatie = TextUtils.escapeForXML(pe.getConsultatie());
            String pacient = TextUtils.escapeForXML(String.valueOf(
                        pe.getPacient()));
            String ora = TextUtils.escapeForXML(String.valueOf(pe.getOra()));

            linieString = replacePlaceholder(linieString, "%%Specializare%%",
                    spec);
            linieString = replacePlaceholder(linieString, "%%consultatie%%",
                    consultatie);
            linieString = replacePlaceholder(linieString, "%%pacient%%",
                    pacient);
            linieString = replacePlaceholder(linieString, "%%ora%%", ora);

            // Each filled line is followed by a newline, and the joined lines replace %%entries%%
            // in the outer template.
            items += linieString + "\n";
        }

        String documentDate = Formatters.DATE_FORMAT.format(zi);

        programString = replacePlaceholder(programString, "%%medic%%",
                numeMedic);
        programString = replacePlaceholder(programString, "%%data%%",
                documentDate);
        programString = replacePlaceholder(programString, "%%entries%%", items);

        // poz never changes, so the output is always programari_1.fo in the working directory, and
        // each call overwrites the previous file.
        String fileName = "programari_" + poz + ".fo";

        FileWriter writer = new FileWriter(fileName);
        writer.write(programString);
        writer.close();

        return fileName;
    }

    public void printProgramariMedic(int id, Date start) {
        //	get programari
        try {
            // Loads the doctor's appointments for the day containing start, renders them into the
            // .fo file and passes its name to PrintLogic.printPdf with 1 as the second argument.
            // SQL and IO failures are logged, and nothing is printed.
            Vector programari = getProgramariForInterval(start, id);
            String file = generateProgramariDocument(programari, "program.txt",
                    "linie_program.txt", start);
            PrintLogic.getInstance().printPdf(file, 1);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } catch (IOException ioe) {
            Logger.logException(this, ioe);
        }
    }

    public void printFoaieConsultatieIntegral(int idConsultatie, JFrame window) {
    }

    public void printFoaieConsultatieCuSelectie(int idConsultatie, JFrame window) {
    }

    private String replacePlaceholder(String program, String arg0, String arg1) {
        // replaceAll treats the placeholder as a regular expression and replaces every occurrence;
        // a null value becomes an empty string.
        return program.replaceAll(arg0,
            ((arg1 == null) ? "" : arg1));
    }

    public void addBiletTrimitere(int platitor, int client, String serie,
        String numar, String codDiag, String diag, String codAsigurat,
        String codParafa, String codBareBilet, int id_analiza, int idPachet) {
        try {
            // Inserts the ticket, reads its generated id and links it to order id_analiza. Both
            // writes go through one commit, so a failure in either rolls back both.
            getClinicaDao()
                .addBiletTrimitere(platitor, client, serie, numar, codDiag,
                diag, codAsigurat, codParafa, idPachet);

            int idBilet = connectionPool.getIdentityLocal();
            int idOrder = id_analiza;
            getClinicaDao().linkBiletToOrder(idOrder, idBilet);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle2) {
                Logger.logException(this, sqle2);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void updateBiletTrimitere(int platitor, int client, String serie,
        String numar, String codDiag, String diag, String codAsigurat,
        String codParafa, String codBareBilet, int idBilet, int idPachet) {
        try {
            getClinicaDao()
                .updateBiletTrimitere(platitor, client, serie, numar, codDiag,
                diag, codAsigurat, codParafa, idBilet, idPachet);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public BiletTrimitere getBiletForOrder(int id_analiza) {
        BiletTrimitere biletTrimitere = null;

        try {
            biletTrimitere = getClinicaDao()
                                 .getBiletTrimitereForOrder(id_analiza);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return biletTrimitere;
    }

    public int incarcaBiletTrimitere(String fisier) {
        // Returns -1 when the file is missing or the insert throws; otherwise it returns the value
        // from DocumenteLogic.addFileNoCommit. The given path is passed as both the first and
        // third arguments.
        int ret = -1;

        try {
            File file = new File(fisier);
            // The file size is cast to int and handed over together with the open stream.
            int length = (int) file.length();
            FileInputStream fis = new FileInputStream(fisier);

            ret = DocumenteLogic.getInstance()
                                .addFileNoCommit(fisier, "", fisier, "", fis,
                    length);
        } catch (FileNotFoundException fnfe) {
            Logger.logException(this, fnfe);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle2) {
                Logger.logException(this, sqle2);
            }
        } finally {
            connectionPool.releaseConnection();
        }

        return ret;
    }

    public boolean tiparesteOdtDupaTemplate(ClientPersFizica c,
        String templatePath, String templateName) {
        // build path
        String path = FileUtils.getCurrentDir() + File.separator +
            VpConfig.getInstance().documentGeneratorTemplatesPath +
            File.separator + templatePath;

        String finalName = FileUtils.getTempDir() + File.separator +
            "generated.odt";

        // Keys are the field names the ODT template is filled from: data (today, Romanian date
        // format), angajator, prenume, nume, cnp and data_nasterii.
        Hashtable ht = new Hashtable();
        ht.put("data", Formatters.DATE_FORMAT_RO.format(new Date()));

        String angajator = "";
        int idPersJuridica = c.getIdPersJuridica();

        // angajator is the linked company's name only when the person has a legal-entity id above
        // 0; otherwise it stays empty.
        if (idPersJuridica > 0) {
            ClientPersJuridica clientPersJuridica = ClientLogic.getInstance()
                                                               .getPersJuridicaById(idPersJuridica);
            angajator = clientPersJuridica.getCompanyName();
        }

        ht.put("angajator", angajator);
        ht.put("prenume", c.getFirstname());
        ht.put("nume", c.getLastname());

        int idBuletin = c.getIdBuletin();
        BiCi bc = ClientLogic.getInstance().getBiCiById(idBuletin);

        // Without a BiCi record the cnp field is set to an empty string rather than left out, so
        // the template field is blanked.
        if (bc != null) {
            ht.put("cnp", bc.getCnp());
        } else {
            ht.put("cnp", "");
        }

        ht.put("data_nasterii",
            Formatters.DATE_FORMAT_RO.format(c.getDataNasterii()));

        // Output always goes to generated.odt in the temp directory, so successive calls reuse
        // that name. The file is attached to the client under Documente generate even when
        // printing fails; the return value reflects the print only.
        String odtFile = PrintLogic.getInstance().generateOdtDocument(path, ht,
                finalName);
        boolean print = PrintLogic.getInstance()
                                  .printFacturaOpenOffice(odtFile,
                "printer_items_facturi");
        ClientLogic.getInstance()
                   .addDocumentToClient(odtFile, templateName,
            "Documente generate", c.getId());

        return print;
    }

    public boolean tiparesteFisaLucru(ClientPersFizica c, Vector entries,
        User u, Order order) {
        // build path
        String path = FileUtils.getCurrentDir() + File.separator + "conf" +
            File.separator + "clinica_template_fisa_lucru.odt";
        // Uses a fixed template under conf and a fixed temp output name, the same for every
        // client.
        String finalName = FileUtils.getTempDir() + File.separator +
            "template_fisa_lucru.odt";

        Hashtable ht = new Hashtable();

        String angajator = "";
        int idPersJuridica = c.getIdPersJuridica();

        if (idPersJuridica > 0) {
            ClientPersJuridica clientPersJuridica = ClientLogic.getInstance()
                                                               .getPersJuridicaById(idPersJuridica);
            angajator = clientPersJuridica.getCompanyName();
        }

        ht.put("angajator", angajator);
        ht.put("prenume", c.getFirstname());
        ht.put("nume", c.getLastname());
        ht.put("operator", u.getName());

        Vector anals = entries;

        String barCodePath = RestLogic.getInstance()
                                .generateBarcodeForOrder(order);

        // items is a one-row table whose row holds placeholder text, today's date and the path of
        // the order's barcode image, so the template can show the barcode as a picture.
        List images = new ArrayList();
        HashMap rowValues = new HashMap();
        rowValues.put("description", "_____");
        rowValues.put("quantity", Formatters.DATE_FORMAT_RO.format(new Date()));
        rowValues.put("picture", barCodePath);
        images.add(rowValues);

        ht.put("items", images);

        int idBuletin = c.getIdBuletin();
        BiCi bc = ClientLogic.getInstance().getBiCiById(idBuletin);

        if (bc != null) {
            ht.put("cnp", bc.getCnp());
        } else {
            ht.put("cnp", "");
        }

        ht.put("data_nasterii",
            Formatters.DATE_FORMAT_RO.format(c.getDataNasterii()));

        int i = 0;
        int maxi = 10;

        // Each analysis fills aN with its name and bN with its barcode, and the padding loop sets
        // the remaining slots up to a9/b9 to a single space. With 3 entries, a0-a2 are filled and
        // a3-a9 are blank. With more than 10, the padding loop does nothing, and keys past a9 are
        // still added.
        for (i = 0; i < anals.size(); i++) {
            AnalizeEntry ae = (AnalizeEntry) anals.elementAt(i);
            ht.put("a" + i, "" + ae.getDenumire());
            ht.put("b" + i, ae.getCodBare());
        }

        for (int j = i; j < maxi; j++) {
            ht.put("a" + j, " ");
            ht.put("b" + j, " ");
        }

        String odtFile = PrintLogic.getInstance().generateOdtDocument(path, ht,
                finalName);
        boolean print = PrintLogic.getInstance()
                                  .printFacturaOpenOffice(odtFile,
                "printer_items_facturi");
        ClientLogic.getInstance()
                   .addDocumentToClient(odtFile, "Fisa lucru",
            "Documente generate", c.getId());

        return print;
    }

    public boolean tiparesteRezultatAnalize(ClientPersFizica c,
        Vector rezultate) {
        // build path
        String path = FileUtils.getCurrentDir() + File.separator + "conf" +
            File.separator + "clinica_rezultat_analize.odt";
        String finalName = FileUtils.getTempDir() + File.separator +
            "result_clinica_rezultat_analize.odt";

        Hashtable ht = new Hashtable();

        String angajator = "";
        int idPersJuridica = c.getIdPersJuridica();

        if (idPersJuridica > 0) {
            ClientPersJuridica clientPersJuridica = ClientLogic.getInstance()
                                                               .getPersJuridicaById(idPersJuridica);
            angajator = clientPersJuridica.getCompanyName();
        }

        ht.put("angajator", angajator);
        ht.put("prenume", c.getFirstname());
        ht.put("nume", c.getLastname());

        List images = new ArrayList();

        // One table row per result: product name, result text, and minimum and maximum limits
        // formatted by Utils.getString2Decimals.
        for (int i = 0; i < rezultate.size(); i++) {
            AnalizeReportEntry entry = (AnalizeReportEntry) rezultate.elementAt(i);

            HashMap rowValues = new HashMap();
            rowValues.put("description", entry.getNumeProdus());
            rowValues.put("quantity", entry.getRezultatAsString());
            rowValues.put("minvalue",
                Utils.getString2Decimals(entry.getLimitaMinima()));
            rowValues.put("maxvalue",
                Utils.getString2Decimals(entry.getLimitaMaxima()));

            images.add(rowValues);
        }

        ht.put("items", images);

        int idBuletin = c.getIdBuletin();
        BiCi bc = ClientLogic.getInstance().getBiCiById(idBuletin);

        if (bc != null) {
            ht.put("cnp", bc.getCnp());
        } else {
            ht.put("cnp", "");
        }

        ht.put("data_nasterii",
            Formatters.DATE_FORMAT_RO.format(c.getDataNasterii()));

        String odtFile = PrintLogic.getInstance().generateOdtDocument(path, ht,
                finalName);
        boolean print = PrintLogic.getInstance()
                                  .printFacturaOpenOffice(odtFile,
                "printer_items_facturi");
        ClientLogic.getInstance()
                   .addDocumentToClient(odtFile, "Buletin analiza",
            "Documente generate", c.getId());
        // After printing and attaching, the same ODT file is handed to the external export
        // command.
        exportRezultatAnalizeToWebsite(odtFile);

        return print;
    }

    public void exportAnalizeToSiui(Vector masterEntries, String casaAsigurari,
        Date start, Date stop) {
        try {
            // Only entries with status 5 (Validata or Predata in getValueForStatusAnaliza) become
            // service blocks, separated by blank lines, and only their prices go into
            // %%total_analisys%%. Example: statuses 5, 4 and 5 with prices 40, 30 and 60 give two
            // services and a total of 100.
            String templatePath = "conf/clinica_export_siui.xml";
            String templateContent = FileUtils.readFileToString(templatePath);
            StringBuffer services = new StringBuffer();

            float totalAnalizaSiui = 0.0f;

            for (int i = 0; i < masterEntries.size(); i++) {
                AnalizeReportEntry report = (AnalizeReportEntry) masterEntries.elementAt(i);

                if (report.getStatus() == 5) {
                    String service = generateSiuiServiceXml(report,
                            casaAsigurari);
                    services.append(service);
                    services.append("\n\n");
                    totalAnalizaSiui += report.getPret();
                }
            }

            templateContent = templateContent.replaceAll("%%platitor%%",
                    casaAsigurari);
            templateContent = templateContent.replaceAll("%%report_date%%",
                    Formatters.DATE_FORMAT_RO.format(new Date()));
            templateContent = templateContent.replaceAll("%%report_start%%",
                    Formatters.DATE_FORMAT_RO.format(start));
            templateContent = templateContent.replaceAll("%%report_stop%%",
                    Formatters.DATE_FORMAT_RO.format(stop));
            templateContent = templateContent.replaceAll("%%total_analisys%%",
                    Utils.getString2Decimals(totalAnalizaSiui));
            templateContent = templateContent.replaceAll("%%services%%",
                    services.toString());
            // Every export writes to the same relative path, tmp/export_SIUI.xml.
            String outputPath = "tmp/export_SIUI.xml";
            FileUtils.writeTextToFile(outputPath, templateContent);
        } catch (Exception sqle) {
            // Any exception, including a failure to read the templates, is logged; the finally
            // block still commits and releases the connection used by the client lookups.
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }
    }

    private String generateSiuiServiceXml(AnalizeReportEntry report,
        String casaAsigurari) throws IOException, SQLException {
        String templatePath = "conf/clinica_export_siui_service.xml";
        String templateContent = FileUtils.readFileToString(templatePath);

        // Fills one service block: patient CNP, order date and payer, then the referral-ticket
        // fields when the order has a ticket.
        int idPersFizica = report.getIdPersFizica();
        ClientPersFizica cpf = ClientLogic.getInstance()
                                          .getPersFizicaByIdNoCommit(idPersFizica);

        int idBuletin = cpf.getIdBuletin();
        BiCi bc = ClientLogic.getInstance().getBiCiById(idBuletin);
        // Without an identity card record, the CNP is left blank.
        if (bc != null) {
            templateContent = templateContent.replaceAll("%%cnp%%", bc.getCnp());
        } else {
            templateContent = templateContent.replaceAll("%%cnp%%", "");
        }
        templateContent = templateContent.replaceAll("%%data_serviciului%%",
                report.getDataComenzii());
        templateContent = templateContent.replaceAll("%%casa_asigurari%%",
                casaAsigurari);

        // getBiletForOrder commits and releases on its own. When it returns null, the ticket,
        // package and price placeholders stay unreplaced in the block.
        BiletTrimitere bt = getBiletForOrder(report.getIdOrder());

        if (bt != null) {
            templateContent = templateContent.replaceAll("%%cod_asigurat%%",
                    bt.getCodAsigurat());
            templateContent = templateContent.replaceAll("%%cod_diagnostic%%",
                    bt.getCodDiagnostic());
            templateContent = templateContent.replaceAll("%%cod_parafa%%",
                    bt.getCodParafa());
            templateContent = templateContent.replaceAll("%%numar_bilet%%",
                    bt.getNumar());
            templateContent = templateContent.replaceAll("%%serie_bilet%%",
                    bt.getSerie());

            // The package id stored on the ticket is resolved to a product name through
            // NomeclaturaLogic.
            int pk = bt.getIdPachet();
            templateContent = templateContent.replaceAll("%%pachet_cas%%",
                    NomeclaturaLogic.getInstance().getProductById(pk).getName());
            templateContent = templateContent.replaceAll("%%pret%%",
                    Utils.getString2Decimals(report.getPret()));
        }

        return templateContent;
    }

    public void exportRezultatAnalizeToWebsite(String file) {
        try {
            // The command line is read from a conf file, and %%file%% is replaced literally with
            // the path (replace, not replaceAll).
            String exportCommand = FileUtils.readFileToString(
                    "conf/export_file_to_external_server_command.txt");
            String command = exportCommand.replace("%%file%%", file);

            try {
                // Runtime.exec(String) splits the command at whitespace and returns once the
                // process starts; its output and exit code are not read.
                Runtime.getRuntime().exec(command);
            } catch (IOException ioe) {
                Logger.logException(this, ioe);
            }
        } catch (IOException ioe) {
            Logger.logException(this, ioe);
        }
    }

    public Vector getRaportBileteTrimitere(Hashtable selectie,
        boolean ignoreCreditClienti, int reportType) {
        try {
            // The return value is computed first, then the finally commit and release run before
            // the caller receives it; on SQLException an empty Vector is returned instead.
            return getClinicaDao()
                       .getRaportBileteTrimitere(selectie, ignoreCreditClienti,
                reportType);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return new Vector();
    }

    public float getCreditConsumatThisMonth(ClientPersJuridica cpj) {
        // Sums the amounts of the payer's referral-ticket notes from the first day of the current
        // month up to now, using report type 2 with ignoreCreditClienti true. Example: notes of
        // 120.0 and 80.5 give 200.5. A null payer gives 0.
        float creditLunarConsumat = 0.0f;

        if (cpj != null) {
            Hashtable selectie = new Hashtable();
            Date stop = new Date();
            Date start = DateUtils.getStartOfMonth(stop);
            selectie.put(Constants.START_KEY, start);
            selectie.put(Constants.STOP_KEY, stop);
            selectie.put(ClinicaLogic.BILET_ID_PLATITOR, cpj.getId() + "");

            Vector report = getRaportBileteTrimitere(selectie, true, 2);

            for (int i = 0; i < report.size(); i++) {
                NoteView nv = (NoteView) report.elementAt(i);
                creditLunarConsumat += nv.getSuma();
            }
        }

        return creditLunarConsumat;
    }

    public void trimiteSMS(Vector selectedRows, String date) {
        // The template uses single percent signs, %data% and %ora%. The date is the same for every
        // row, while the hour comes from each appointment.
        String smsTemplate = Config.getInstance()
                                   .getString("clinicaProgramariSmsText");

        for (int i = 0; i < selectedRows.size(); i++) {
            ProgramareEntry entry = (ProgramareEntry) selectedRows.elementAt(i);
            int idPacient = entry.getIdPacient();
            ClientPersFizica cpf = ClientLogic.getInstance()
                                              .getPersFizicaById(idPacient);
            String time = entry.getOra();
            String content = smsTemplate.replaceAll("%data%", date)
                                        .replaceAll("%ora%", time);
            // Sends one SMS per selected appointment to the mobile number stored on the patient's
            // client record.
            MailUtils.sendSms(cpf.getTelefonMobil(), content);
        }
    }

    public Vector getAnalizeReport(Hashtable ht) {
        // The section and the min/max attribute ids are resolved from config names before the try,
        // so only failures of the report query itself are logged and turned into an empty Vector.
        String nume = Config.getInstance().getString("clinicaSectieAnalize");
        int idSectie = NomeclaturaLogic.getInstance()
                                       .getSectieByName(nume).getId();

        String numeAttrMin = Config.getInstance()
                                   .getString("clinicaValoareMinimaKey");
        ProductAttribute attrMin = NomeclaturaLogic.getInstance()
                                                   .getAttributeByName(numeAttrMin);
        String numeMax = Config.getInstance()
                               .getString("clinicaValoareMaximaKey");
        ProductAttribute attrMax = NomeclaturaLogic.getInstance()
                                                   .getAttributeByName(numeMax);

        int idAttrMin = attrMin.getIdAttribute();
        int idAttrMax = attrMax.getIdAttribute();

        try {
            return getClinicaDao()
                       .getAnalizeReport(ht, idSectie, idAttrMin, idAttrMax);
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return new Vector();
    }

    public void addAnaliza(int idAnaliza, boolean finalizata) {
        try {
            // finalizata is passed to the DAO unchanged; this write sends no listener event.
            getClinicaDao().addAnaliza(idAnaliza, finalizata);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setValoareForAnaliza(int id_analiza, float valoare) {
        try {
            // Stores the value and moves the analysis to status 4 (Finalizata in
            // getValueForStatusAnaliza) under one commit, so both changes persist or both are
            // rolled back.
            getClinicaDao().setValoareToAnaliza(id_analiza, valoare);
            getClinicaDao().updateStatusForAnaliza(id_analiza, 4);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setStatusForAnaliza(int id_analiza, int status) {
        try {
            // The number is passed through without a range check, so -1 from an unknown label in
            // getValueForStatusAnaliza would be stored as given.
            getClinicaDao().updateStatusForAnaliza(id_analiza, status);
            connectionPool.commit();
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);

            try {
                connectionPool.rollBack();
            } catch (SQLException sqle1) {
                Logger.logException(this, sqle1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public static int getValueForStatusAnaliza(String status) {
        // Maps a status label, ignoring case, to its stored number; Validata and Predata both map
        // to 5, and any other label returns -1. status must be non-null, since equalsIgnoreCase is
        // called on it.
        if (status.equalsIgnoreCase("Noua")) {
            return 1;
        }

        if (status.equalsIgnoreCase("In lucru")) {
            return 2;
        }

        if (status.equalsIgnoreCase("Lipsa proba")) {
            return 3;
        }

        if (status.equalsIgnoreCase("Finalizata")) {
            return 4;
        }

        if (status.equalsIgnoreCase("Validata")) {
            return 5;
        }

        if (status.equalsIgnoreCase("Predata")) {
            return 5;
        }

        if (status.equalsIgnoreCase("Nefinalizata")) {
            return 6;
        }

        return -1;
    }

    public Vector getCategoriiAnalize() {
        // Returns the categories of the section named by clinicaSectieAnalize, sorted with
        // CategorieNameComparator, or an empty Vector when that section is not found.
        String nume = Config.getInstance().getString("clinicaSectieAnalize");
        Sectie sectie = NomeclaturaLogic.getInstance().getSectieByName(nume);

        if (sectie != null) {
            CategorieNameComparator comparator = new CategorieNameComparator(this);

            return NomeclaturaLogic.getInstance()
                                   .getCategorii(Integer.valueOf(
                    sectie.getId()), comparator);
        }

        return new Vector();
    }

    public Promotion getPromotieForCasaSanatate(int id_casa_sanatate) {
        // Scans all client promotions and returns the promotion of the first entry whose client id
        // matches, or null when none does.
        Vector toate = PromotionLogic.getInstance().getPromotiiClient();

        for (int i = 0; i < toate.size(); i++) {
            ClientPromotieView cp = (ClientPromotieView) toate.elementAt(i);

            if (cp.getIdClient() == id_casa_sanatate) {
                return PromotionLogic.getInstance()
                                     .getPromotionById(cp.getIdPromotie());
            }
        }

        return null;
    }

    public Vector getComisionReport(Hashtable selectie) {
        try {
            // selectie must hold an Integer under WAITER_KEY, used as the doctor id, and Dates
            // under START_KEY and STOP_KEY. Only SQLException is caught, so a missing or wrongly
            // typed entry propagates to the caller.
            int doctor = ((Integer) selectie.get(Constants.WAITER_KEY)).intValue();
            Date start = (Date) selectie.get(Constants.START_KEY);
            Date stop = (Date) selectie.get(Constants.STOP_KEY);

            return getClinicaDao()
                       .getComisionMediciReport(doctor,
                new Timestamp(start.getTime()),
                new Timestamp(stop.getTime()));
        } catch (SQLException sqle) {
            Logger.logException(this, sqle);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }

            connectionPool.releaseConnection();
        }

        return new Vector();
    }

    public Vector getTemplateFiles() {
        // Lists the file names that OdtFileFilter accepts in the document-generator templates
        // directory, or returns an empty Vector when the directory does not exist;
        // tiparesteOdtDupaTemplate resolves its templatePath against the same directory.
        String path = VpConfig.getInstance().documentGeneratorTemplatesPath;
        File file = new File(FileUtils.getCurrentDir() + File.separator + path);

        Vector v = new Vector();

        if (file.exists()) {
            String[] l = file.list(new OdtFileFilter(this));

            for (int i = 0; i < l.length; i++) {
                v.add(l[i]);
            }
        }

        return v;
    }
}
