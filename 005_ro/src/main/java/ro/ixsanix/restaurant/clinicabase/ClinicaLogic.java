/*
 * Acts as the single service layer for a clinic module. It covers medics and their job titles,
 * diagnoses, commission percentages per category, weekly work schedules, appointments, referral
 * tickets and lab analyses, all through a ClinicaDao taken from the shared ConnectionPool. Every
 * database method gets the DAO, runs one DAO call or a short sequence of them, commits, and
 * releases the connection in finally. On SQLException it logs, rolls back writes, and returns an
 * empty Vector, null or -1 instead of throwing. Printing fills either FO templates by %%name%%
 * text replacement for PrintLogic.printPdf, or ODT templates through a Hashtable mapping, which
 * are then printed and attached to the client. The constructor hooks into RestLogic so that
 * selling a product with the configured "externa" attribute creates an analysis row, whose integer
 * status follows getValueForStatusAnaliza.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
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
 * Extends EventGenerator so that successful writes can call notifyListeners with one code per data
 * group: 74 after functie changes, 77 after diagnostic changes, 71 after medic changes, and 73
 * after appointment and schedule changes.
 */
public class ClinicaLogic extends EventGenerator {
	/**
	 * Created lazily by getInstance; the constructor is private, so this field is the only way
	 * other classes reach the logic.
	 */
	private static ClinicaLogic instance;

	/**
	 * Taken once in the constructor. getDao borrows a connection from it, and each public database
	 * method ends with releaseConnection in its finally block.
	 */
	private ConnectionPool pool;

	/**
	 * Group key handed to ClientLogic.getPartnersInGroup by getCaseSanatate to list the health
	 * insurance houses.
	 */
	public static final String KEY_GRUP_CASE_SANATATE = "pers_juridice_groups_clinica_case_sanatate";

	/**
	 * Length in minutes of one appointment slot; orePosibile steps through a medic's day by this
	 * amount. It is public and not final, so assigning 30 makes later calls offer 08:00, 08:30 and
	 * so on.
	 */
	public static int DURATA_VIZITA = 20;

	public static final String GRUP_SEF_LABORATOR = "group_sef_laborator";

	public static final String BILET_SERIE = "BILET_SERIE";

	public static final String BILET_NUMAR = "BILET_NUMAR";

	public static final String BILET_COD_DIAGNOSTIC = "BILET_COD_DIAGNOSTIC";

	public static final String BILET_DIAGNOSTIC = "BILET_DIAGNOSTIC";

	public static final String BILET_COD_ASIGURAT = "BILET_COD_ASIGURAT";

	public static final String BILET_COD_PARAFA = "BILET_COD_PARAFA";

	/**
	 * Used by getCreditConsumatThisMonth as the criteria key for the payer, with the payer id
	 * stored as a String.
	 */
	public static final String BILET_ID_PLATITOR = "BILET_PLATITOR";

	public static final String BILET_ID_CLIENT = "BILET_CLIENT";

	public static final String BILET_TRIMITERE_KEY = "Bilet trimitere";
	public static final String COD_BARE_COMANDA_KEY = "Cod bare comanda";
	public static final String CASA_SANATATE_KEY = "Casa sanatate";

	/**
	 * Synchronized so that two first callers cannot each build an instance; each construction
	 * would register another callback with RestLogic.
	 */
	public static synchronized ClinicaLogic getInstance() {
		if (instance == null) {
			instance = new ClinicaLogic();
		}
		return instance;
	}

	private ClinicaLogic() {
		pool = ConnectionPool.getInstance();
		// RestLogic calls back here to register an analysis for each sold
		// product that carries the "externa" attribute
		final String externaKey = Config.getInstance().getString(
				"clinicaExternaKey");
		RestLogic.getInstance().setClinicaInterface(
				new ClinicaAnalizeInterface() {
					@Override
					public void addAnaliza(int idSale, int idProduct) {
						Vector attributes = NomeclaturaLogic.getInstance()
								.getProductAttributes(idProduct);
						// Scans the product's attributes for the first one whose label equals
						// externaKey, ignoring case. A product without that attribute adds no
						// analysis at all.
						for (int i = 0; i < attributes.size(); i++) {
							ProductAttribute productAttribute = (ProductAttribute) attributes
									.elementAt(i);
							if (productAttribute.getLabel().equalsIgnoreCase(
									externaKey)) {
								String val = productAttribute.getValue();
								boolean externa = false;
								// Any value that Utils.isYes rejects still registers the analysis,
								// only with externa false.
								if (Utils.isYes(val)) {
									externa = true;
								}

								ClinicaLogic.getInstance().addAnaliza(idSale,
										externa);
								// Only the first matching attribute counts, so a duplicate label
								// cannot add a second analysis for the same sale.
								break;
							}
						}

					}
				});
	}

	/**
	 * Synchronized so that concurrent callers do not interleave the request-then-build sequence on
	 * the pool.
	 */
	private synchronized ClinicaDao getDao() {
		ConnectionWrapper connection = pool.requestConnection();
		ClinicaDao dao = null;
		// If the pool has no ClinicaDao bound to this connection yet, buildDao creates one and the
		// lookup is retried until it returns one.
		while (dao == null) {
			dao = (ClinicaDao) pool.getDao(ClinicaDao.class, connection);
			if (dao == null) {
				pool.buildDao(ClinicaDao.class.getName(), connection);
			}
		}
		return dao;
	}

	/**
	 * Read methods commit in finally whether or not the query threw, then release the connection.
	 * A failure yields an empty Vector rather than null, so callers can iterate without checks.
	 */
	public Vector getFunctii() {
		try {
			return getDao().getFunctii();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Commit happens before notifyListeners, so listeners that reload data see the new row. On
	 * SQLException the work is rolled back and no event is sent.
	 */
	public void addFunctie(String name) {
		try {
			getDao().addFunctie(name);
			pool.commit();

			notifyListeners(74);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}

	}

	public void updateFunctie(Functie toUpdate) {
		try {
			getDao().updateFunctie(toUpdate);
			pool.commit();
			notifyListeners(74);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void deleteFunctie(Functie toDelete) {
		try {
			getDao().deleteFunctie(toDelete);
			pool.commit();
			notifyListeners(74);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public Vector getDiagnostice() {
		try {
			return getDao().getDiagnostice();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Returns null both when the lookup fails and when the DAO finds nothing for cod.
	 */
	public Diagnostic getDiagnosticByCod(String cod) {
		try {
			return getDao().getDiagnosticByCod(cod);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return null;
	}

	public void addDiagnostic(String name, String cod) {
		try {
			getDao().addDiagnostic(name, cod);
			pool.commit();
			notifyListeners(77);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void updateDiagnostic(Diagnostic toUpdate) {
		try {
			getDao().updateDiagnostic(toUpdate);
			pool.commit();
			notifyListeners(77);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void deleteDiagnostic(Diagnostic toDelete) {
		try {
			getDao().deleteDiagnostic(toDelete);
			pool.commit();
			notifyListeners(77);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Inserts and commits in one transaction, then notifies with 71 like updateMedic and
	 * deleteMedic.
	 */
	public void addMedic(String nume, String prenume, int fct,
			String locMunca, String telefon, String mobil, String adresa) {
		try {
			getDao().addMedic(nume, prenume, fct, locMunca, telefon, mobil,
					adresa);

			pool.getIdentityLocal();
			pool.commit();
			notifyListeners(71);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void updateMedic(Medic toUpdate) {
		try {
			getDao().updateMedic(toUpdate);
			pool.commit();
			notifyListeners(71);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void deleteMedic(Medic toDelete) {
		try {
			getDao().deleteMedic(toDelete);
			pool.commit();
			notifyListeners(71);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Upserts the percent for a medic and category pair. A count of 0 inserts a new row; any other
	 * count updates the existing one. Count and write share one transaction. None of the procent
	 * methods notify listeners.
	 */
	public void addMedicProcent(int idMedic, int idCategory, double procentMedic) {
		try {
			if (getDao().getCountProcentByMedicAndCategoryId(idMedic,
					idCategory) == 0) {
				getDao().addMedicProcent(idMedic, idCategory, procentMedic);

			} else {
				getDao()
						.updateMedicProcent(idMedic, idCategory, procentMedic);
			}
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Unlike addMedicProcent, this one addresses the row by its own id taken from toUpdate, not by
	 * the medic and category pair.
	 */
	public void updateMedicProcentById(MedicProcent toUpdate) {
		try {
			getDao().updateMedicProcentById(toUpdate);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public Vector getAllProcente() {
		try {
			return getDao().getAllProcente();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	public void deleteMedicProcent(MedicProcent toDelete) {
		try {
			getDao().deleteMedicProcent(toDelete);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Returns one OraOk per free slot of length DURATA_VIZITA inside the medic's program for the
	 * weekday, ISO-like week and year of d. The Vector is empty when the medic has no program that
	 * day, when start or stop is missing, or on a database error.
	 */
	public Vector orePosibile(Date d, int idMedic) {
		Vector result = new Vector();
		int week = DateUtils.getWeekInYear(d);
		int an = DateUtils.getYear(d);
		try {
			// Date.getDay gives 0 for Sunday through 6 for Saturday in the default time zone.
			// Monday to Saturday keep their values 1 to 6.
			int idZiSaptamana = d.getDay();
			if (idZiSaptamana == 0) {
				// Getday returneaza duminica cu 0, pentru noi ea ramane 7
				idZiSaptamana = 7;
			}
			DayProgram prog = getDao().isMedicPresent(idZiSaptamana, idMedic,
					an, week);
			// The first slot is checked before any comparison with timeLimit, so the loop body
			// runs at least once whenever a program exists.
			if (prog != null && prog.getStart() != null
					&& prog.getStop() != null) {
				// medicul lucreaza in ziua asta
				// Populam vectorul cu toate intervalele posibile
				Time s1 = prog.getStart();
				Time s2 = prog.getStop();
				// Only hours and minutes count. For start 08:30 the offset is (8*3600 +
				// 30*60)*1000 = 30,600,000 ms after the start of day.
				long offset1 = (s1.getHours() * 3600 + s1.getMinutes() * 60)*1000;
				long offset2 = (s2.getHours() * 3600 + s2.getMinutes() * 60)*1000;
				Timestamp startDate = new Timestamp(DateUtils.getStartOfDay(d)
						.getTime()
						+ offset1);
				Timestamp timeLimit = new Timestamp(DateUtils.getStartOfDay(d)
						.getTime()
						+ offset2);
				Timestamp stopDate = new Timestamp(DateUtils.addMinutesToDate(
						startDate, DURATA_VIZITA).getTime());
				System.out.println("startDate : " + startDate + " stopDate : "
						+ stopDate);
				boolean stop = false;
				// With start 08:00, stop 09:00 and DURATA_VIZITA 20, the loop checks 08:00, 08:20
				// and 08:40. It ends once the next slot would end after timeLimit, so no slot runs
				// past the medic's program.
				while (!stop) {
					// One isMedicBusy query runs per slot, so a 08:00 to 16:00 program with
					// 20-minute slots makes 24 queries.
					if (!getDao().isMedicBusy(startDate, stopDate, idMedic)) {
						OraOk ok = new OraOk();
						ok.setOra(startDate);
						result.add(ok);
					}
					// Slots are back to back: the next start is the previous end, with no gap.
					startDate = stopDate;
					stopDate = new Timestamp(DateUtils.addMinutesToDate(
							stopDate, DURATA_VIZITA).getTime());
					// A slot ending exactly at timeLimit is kept, because only a stop strictly
					// after the limit ends the loop.
					if (stopDate.after(timeLimit)) {
						stop = true;
					}
				}

			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Covers the whole calendar day of d, from its start up to the start of the next day.
	 * printProgramariMedic reads the elements as ProgramareEntry.
	 */
	public Vector getProgramariForInterval(Date d, int idMedic) {
		try {
			Date startOfDay = DateUtils.getStartOfDay(d);
			Timestamp start = new Timestamp(startOfDay.getTime());
			Timestamp stop = new Timestamp(DateUtils.addDaysToDate(startOfDay,
					1).getTime());
			return getDao().getProgramariForDay(start, stop, idMedic);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	public void deleteProgramare(int idVizita) {
		try {
			getDao().deleteVizita(idVizita);

			pool.commit();
			notifyListeners(73);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Stores the visit, then links the medic as referrer using the generated visit id. Both writes
	 * commit together or are rolled back together.
	 */
	public void addProgramare(int idMedic, int idPacient, int idSpecializare,
			Timestamp startDate, int durata, Timestamp stopTime,
			String consultatie) {
		try {
			getDao().addProgramare(idMedic, idPacient, idSpecializare,
					startDate, stopTime, durata, consultatie);

			// Must be read right after the insert on the same connection, before any other insert
			// could change the last identity.
			int idVizita = pool.getIdentityLocal();

			getDao().addProgramareReferrers(idVizita, idMedic);
			pool.commit();
			notifyListeners(73);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * The category name comes from the clinicaCategoriePacheteCAS setting. The result lists that
	 * category's products, which are the CAS packages whose ids appear as idPachetCAS on referral
	 * tickets.
	 */
	public Vector getPacheteCAS() {
		Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(
				Config.getInstance().getString("clinicaCategoriePacheteCAS"));
		Vector produse = NomeclaturaLogic.getInstance().getProductsForCategorie(
				c);
		return produse;
	}

	public Vector getCaseSanatate() {
		return ClientLogic.getInstance().getPartnersInGroup(
				KEY_GRUP_CASE_SANATATE, 1);
	}

	/**
	 * Saves all seven day entries of one medic's week in a single transaction. Existing rows (id >
	 * 0) are updated. New rows are inserted and get their generated id written back into the array
	 * from getItems, so a second save of the same object updates instead of inserting again.
	 */
	public void saveMedicProgram(MedicProgram toUpdate, int an, int week) {
		try {
			DayProgram[] items = toUpdate.getItems();
			for (int i = 0; i < items.length; i++) {
				DayProgram dp = items[i];
				// An empty day is replaced by a fresh DayProgram for this year and week, so every
				// day gets a row, even one with no start or stop.
				if (dp == null) {
					dp = new DayProgram();
					dp.setAn(an);
					dp.setWeek(week);
					// Array index 0 becomes day 1, matching the 1 to 7 numbering orePosibile uses,
					// with Sunday as 7.
					dp.setIdDay(i + 1);
					items[i] = dp;
				}
				if (dp.getId() > 0) {
					getDao().updateMedicProgram(dp.getId(), dp.getStart(),
							dp.getStop());
				} else {
					getDao().addMedicProgram(toUpdate.getIdMedic(),
							dp.getIdDay(), dp.getStart(), dp.getStop(),
							dp.getAn(), dp.getWeek());
					int id = pool.getIdentityLocal();
					dp.setId(id);
				}

			}

			pool.commit();
			notifyListeners(73);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}

	}

	/**
	 * Builds one MedicProgram per medic, named "nume prenume". An entry is null when that medic's
	 * schedule query failed.
	 */
	public Vector getProgramMedici(int an, int week) {
		Vector result = new Vector();
		Vector medici = getAllMedici();
		for (Iterator iter = medici.iterator(); iter.hasNext();) {
			Medic element = (Medic) iter.next();
			result.add(getProgramByMedicId(element.getId(), element.getNume()
					+ " " + element.getPrenume(), an, week));
		}
		return result;
	}

	/**
	 * Returns null on SQLException, not an empty MedicProgram, so callers of getProgramMedici may
	 * meet null elements.
	 */
	public MedicProgram getProgramByMedicId(int idMedic, String numeMedic,
			int an, int week) {
		MedicProgram mp = new MedicProgram(idMedic, numeMedic);

		try {
			DayProgram[] items = getDao().getProgramByMedicId(idMedic, an, week);
			mp.setItems(items);
			return mp;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return null;
	}

	public Vector getAllMedici() {
		try {
			return getDao().getAllMedici();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Fills the conf/fisaFile model with one copy of the conf/fisaLine template per appointment.
	 * It writes the result to programari_1.fo in the working directory, overwriting any earlier
	 * run, and returns that name.
	 */
	private String makeRaportProgramariFoFile(Vector entries, String fisaFile,
			String fisaLine, Date dataCurenta) throws IOException, SQLException {
		String modelFile = "conf" + File.separator + fisaFile;
		String lineFile = "conf" + File.separator + fisaLine;
		String foFile = FileUtils.readFileToString(modelFile);
		String date = "";
		int i = 1;
		String medic = "";
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			ProgramareEntry ps = (ProgramareEntry) iter.next();
			// The line template is read again for every entry, because each copy is modified by
			// the replacements.
			String linie = FileUtils.readFileToString(lineFile);
			// Each entry overwrites medic, so the header shows the last entry's medic, or an empty
			// string for no entries.
			medic = ps.getMedic();
			String specializare = TextUtils
					.escapeForXML(ps.getSpecializare());
			String consultatie = TextUtils
					.escapeForXML(ps.getConsultatie());
			String pacient = TextUtils.escapeForXML(ps.getPacient()
					+ "");
			String ora = TextUtils.escapeForXML(ps.getOra() + "");
			linie = replaceNotNull(linie, "%%Specializare%%", specializare);
			linie = replaceNotNull(linie, "%%consultatie%%", consultatie);
			linie = replaceNotNull(linie, "%%pacient%%", pacient);
			linie = replaceNotNull(linie, "%%ora%%", ora);
			date += linie + "\n";
		}
		String dataProgramare = Formatters.DATE_FORMAT.format(dataCurenta);

		foFile = replaceNotNull(foFile, "%%medic%%", medic);
		foFile = replaceNotNull(foFile, "%%data%%", dataProgramare);
		foFile = replaceNotNull(foFile, "%%entries%%", date);
		String filename = "programari_1.fo";
		FileWriter fw = new FileWriter(filename);
		fw.write(foFile);
		fw.close();

		return filename;
	}

	/**
	 * Loads the medic's appointments for the day of dataProgramare, renders them with program.txt
	 * and linie_program.txt, and prints the resulting FO file once.
	 */
	public void printProgramariMedic(int idMedic, Date dataProgramare) {
		try {
			Vector programari = getProgramariForInterval(dataProgramare,
					idMedic);
			String foFile = makeRaportProgramariFoFile(programari,
					"program.txt", "linie_program.txt", dataProgramare);
			PrintLogic.getInstance().printPdf(foFile, 1);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void printFoaieConsultatieIntegral(int idVizita, JFrame parent) {
	}

	/**
	 * Prints a consultation sheet with at most two products in the first column, then marks the
	 * visit as processing. This method itself neither commits nor releases the connection.
	 */
	private void printFoaieConsultatie(int idVizita, JFrame parent,
			Vector produse, Consultatie cons) throws IOException, SQLException {
		String foFile = makeRaportGestiuneFoFile(produse, "fisa.txt",
				"linie.txt", 2, cons.getDataConsultatie(), cons
						.getSpecialitate(), cons.getIdVizita(), cons
						.getPacient(), cons.getDataNasterii(), cons
						.getNumeMedic(), cons.getFunctieMedic(), cons
						.getAdresa(), cons.getFix(), cons.getMobil(), cons
						.getCnp(), cons.getEmail());
		PrintLogic.getInstance().printPdf(foFile, 1);
		getDao().setVizitaProcessing(idVizita);
	}

	public void printFoaieConsultatieCuSelectie(int idVizita, JFrame parent) {
	}

	/**
	 * Renders the consultation sheet. Products are split across two columns, and patient and medic
	 * details replace the header placeholders. The output is written to fisa_1.fo, overwriting any
	 * earlier run.
	 */
	private String makeRaportGestiuneFoFile(Vector entries, String fisaFile,
			String fisaLine, int liniiPerCol, Date data, String specialitate,
			int visitId, String numePacient, String dataNasteriiPacient,
			String numeMedic, String functie, String adresa, String telFix,
			String telMobil, String cnp, String email) throws IOException,
			SQLException {
		String modelFile = "conf" + File.separator + fisaFile;
		String lineFile = "conf" + File.separator + fisaLine;
		String foFile = FileUtils.readFileToString(modelFile);
		String date1 = "";
		String date2 = "";
		int i = 1;

		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			ProdusSpecialitate ps = (ProdusSpecialitate) iter.next();
			String linie = FileUtils.readFileToString(lineFile);
			String productEscaped = TextUtils.escapeForXML(ps.getProdus());
			linie = replaceNotNull(linie, "%%Articol%%", productEscaped);
			// The first liniiPerCol products go to %%entries1%% and the rest to %%entries2%%. With
			// liniiPerCol 2 and five products, items 1 and 2 land in entries1 and items 3 to 5 in
			// entries2.
			if (i > liniiPerCol) {
				date2 += linie + "\n";
			} else {
				date1 += linie + "\n";
			}
			i++;
		}

		String startDate = Formatters.DATE_AND_TIME_FORMAT.format(data);
		foFile = replaceNotNull(foFile, "%%data%%", startDate);
		foFile = replaceNotNull(foFile, "%%dataTiparire%%", Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
		foFile = replaceNotNull(foFile, "%%visitId%%", visitId + "");
		foFile = replaceNotNull(foFile, "%%specialitate%%", specialitate);
		foFile = replaceNotNull(foFile, "%%medic%%", numeMedic);
		foFile = replaceNotNull(foFile, "%%nume%%", numePacient);
		foFile = replaceNotNull(foFile, "%%dataNasterii%%", dataNasteriiPacient);
		foFile = replaceNotNull(foFile, "%%functieMedic%%", functie);
		foFile = replaceNotNull(foFile, "%%email%%", email);
		foFile = replaceNotNull(foFile, "%%mobil%%", telMobil);
		foFile = replaceNotNull(foFile, "%%cnp%%", cnp);
		foFile = replaceNotNull(foFile, "%%telefon%%", telFix);
		foFile = replaceNotNull(foFile, "%%address%%", adresa);
		foFile = replaceNotNull(foFile, "%%entries1%%", date1);
		foFile = replaceNotNull(foFile, "%%entries2%%", date2);
		String filename = "fisa_1.fo";
		FileWriter fw = new FileWriter(filename);
		fw.write(foFile);
		fw.close();

		return filename;
	}

	/**
	 * Replaces every match of field, which String.replaceAll treats as a regular expression, with
	 * value. A null value becomes an empty string, so a missing field leaves no %% marker behind.
	 */
	private String replaceNotNull(String total, String field, String value) {
		String newValue = "";
		if (value != null)
			newValue = value;
		return total.replaceAll(field, newValue);
	}

	/**
	 * Inserts the ticket, then links it to the order through the generated ticket id. Both steps
	 * share one transaction. The scanFile argument is not passed on; the stored document is
	 * referenced by idFile.
	 */
	public void addBiletTrimitere(int idPlatitor, int idPachetCAS,
			String serie, String numar, String codDiagnostic,
			String diagnostic, String codParafa, String codAsigurat,
			String scanFile, int idOrder, int idFile // biletul este legat de
	// un document
	) {
		try {
			getDao().addBiletTrimitere(idPlatitor, idPachetCAS, serie, numar,
					codDiagnostic, diagnostic, codParafa, codAsigurat, idFile);
			// Must follow the insert directly on the same connection, so that the id belongs to
			// the ticket just written.
			int idBilet = pool.getIdentityLocal();
			getDao().linkBiletToOrder(idOrder, idBilet);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void updateBiletTrimitere(int idPlatitor, int idPachetCAS,
			String serie, String numar, String codDiagnostic,
			String diagnostic, String codParafa, String codAsigurat,
			String scanFile, int idBiletTrimitere, int idFile // biletul este
	// legat de un
	// document
	) {
		try {
			getDao().updateBiletTrimitere(idPlatitor, idPachetCAS, serie,
					numar, codDiagnostic, diagnostic, codParafa, codAsigurat,
					idBiletTrimitere, idFile);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Returns null when no ticket is linked to the order or when the query fails.
	 * getSiuiExportForAnaliza treats both cases alike.
	 */
	public BiletTrimitere getBiletForOrder(int idOrder) {
		try {
			BiletTrimitere bt = getDao().getBiletTrimitereForOrder(idOrder);
			return bt;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return null;
	}

	/**
	 * Stores the file's bytes through DocumenteLogic and returns the new document id. It returns
	 * -1 when the file does not exist or the insert fails. No commit is made in this method.
	 */
	public int incarcaBiletTrimitere(String file) {
		try {
			File f = new File(file);
			// File.length is cast to int and passed as the byte count together with the open
			// stream.
			int size = (int) f.length();
			FileInputStream fin = new FileInputStream(file);

			int idFile = DocumenteLogic.getInstance().addFileNoCommit(file, "",
					file, "", fin, size);
			return idFile;
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
		return -1;

	}

	/**
	 * Fills a user-chosen ODT template from the configured templates folder with today's date, the
	 * employer, name, CNP and birth date. It writes the result to generated.odt in the temp
	 * folder, prints it, and files it under the client's "Documente generate" with the given
	 * title.
	 */
	public boolean tiparesteOdtDupaTemplate(ClientPersFizica cpf,
			String template, String title) {
		String templateFile = FileUtils.getCurrentDir()
				+ File.separator
				+ VpConfig.getInstance().documentGeneratorTemplatesPath
				+ File.separator + template;
		String outputFile = FileUtils.getTempDir() + File.separator
				+ "generated.odt";
		Hashtable mapping = new Hashtable();
		mapping.put("data", Formatters.DATE_FORMAT_RO.format(new Date()));
		String angajator = "";
		int idCompanie = cpf.getIdPersJuridica();
		// The employer is looked up only when the person is linked to a company, so an id of 0 or
		// less gives an empty employer.
		if (idCompanie > 0) {
			ClientPersJuridica cpj = ClientLogic.getInstance()
					.getPersJuridicaById(idCompanie);
			angajator = cpj.getCompanyName();
		}
		mapping.put("angajator", angajator);
		mapping.put("prenume", cpf.getFirstname());
		mapping.put("nume", cpf.getLastname());
		int idBuletin = cpf.getIdBuletin();
		// A person without an identity card record still prints, with an empty CNP.
		BiCi buletin = ClientLogic.getInstance().getBiCiById(idBuletin);
		if (buletin != null) {
			mapping.put("cnp", buletin.getCnp());
		} else {
			mapping.put("cnp", "");
		}
		mapping.put("data_nasterii", Formatters.DATE_FORMAT_RO.format(cpf
				.getDataNasterii()));
		String path = PrintLogic.getInstance().generateOdtDocument(
				templateFile, mapping, outputFile);

		// The return value is the print result only. The document is attached to the client even
		// when printing fails.
		boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path,
				"printer_items_facturi");
		ClientLogic.getInstance().addDocumentToClient(path, title,
				"Documente generate", cpf.getId());
		return ok;
	}

	/**
	 * Fills the fixed work-sheet template with one table row that carries today's date and the
	 * order's barcode image, plus numbered a/b fields for each analysis name and barcode. It
	 * prints the sheet and attaches it as "Fisa lucru".
	 */
	public boolean tiparesteFisaLucru(ClientPersFizica cpf, Vector items,
			User user, Order o) {
		String templateFile = FileUtils.getCurrentDir() + File.separator
				+ "conf" + File.separator + "clinica_template_fisa_lucru.odt";
		String outputFile = FileUtils.getTempDir() + File.separator
				+ "template_fisa_lucru.odt";
		Hashtable mapping = new Hashtable();

		String angajator = "";
		int idCompanie = cpf.getIdPersJuridica();
		if (idCompanie > 0) {
			ClientPersJuridica cpj = ClientLogic.getInstance()
					.getPersJuridicaById(idCompanie);
			angajator = cpj.getCompanyName();
		}
		mapping.put("angajator", angajator);
		mapping.put("prenume", cpf.getFirstname());
		mapping.put("nume", cpf.getLastname());
		mapping.put("operator", user.getName());

		// RestLogic creates the barcode image for the order, and its path is put in the "picture"
		// column of the single table row.
		String barcodePath = RestLogic.getInstance().generateBarcodeForOrder(o);

		List tableItems = new ArrayList();
		Map line1 = new HashMap();
		line1.put("description", "_____");
		line1.put("quantity", Formatters.DATE_FORMAT_RO.format(new Date()));
		line1.put("picture", barcodePath);
		tableItems.add(line1);

		mapping.put("items", tableItems);

		int idBuletin = cpf.getIdBuletin();
		BiCi buletin = ClientLogic.getInstance().getBiCiById(idBuletin);
		if (buletin != null) {
			mapping.put("cnp", buletin.getCnp());
		} else {
			mapping.put("cnp", "");
		}
		mapping.put("data_nasterii", Formatters.DATE_FORMAT_RO.format(cpf
				.getDataNasterii()));
		// The template has ten numbered line pairs. With 3 items, a0 to a2 and b0 to b2 get data
		// and a3 to a9 and b3 to b9 get a space. With more than 10 items the padding loop does
		// nothing and keys from a10 onward are still added.
		int maxLines = 10;
		for (int i = 0; i < items.size(); i++) {
			AnalizeEntry item = (AnalizeEntry) items.elementAt(i);
			mapping.put("a" + i, item.getDenumire() + "");
			mapping.put("b" + i, item.getCodBare());
		}
		// completeaza liniile ramase din sablon cu spatii
		for (int i = items.size(); i < maxLines; i++) {
			mapping.put("a" + i, " ");
			mapping.put("b" + i, " ");
		}

		String path = PrintLogic.getInstance().generateOdtDocument(
				templateFile, mapping, outputFile);

		boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path,
				"printer_items_facturi");
		ClientLogic.getInstance().addDocumentToClient(path, "Fisa lucru",
				"Documente generate", cpf.getId());
		return ok;
	}

	/**
	 * Builds the results bulletin with one table row per analysis: the product name, the result
	 * text, and the minimum and maximum limits via Utils.getString2Decimals. It prints the
	 * bulletin, attaches it as "Buletin analiza", and passes the generated file to
	 * exportRezultatAnalizeToWebsite.
	 */
	public boolean tiparesteRezultatAnalize(ClientPersFizica cpf,
			Vector analize) {
		String templateFile = FileUtils.getCurrentDir() + File.separator
				+ "conf" + File.separator + "clinica_rezultat_analize.odt";
		String outputFile = FileUtils.getTempDir() + File.separator
				+ "result_clinica_rezultat_analize.odt";
		Hashtable mapping = new Hashtable();

		String angajator = "";
		int idCompanie = cpf.getIdPersJuridica();
		if (idCompanie > 0) {
			ClientPersJuridica cpj = ClientLogic.getInstance()
					.getPersJuridicaById(idCompanie);
			angajator = cpj.getCompanyName();
		}
		mapping.put("angajator", angajator);
		mapping.put("prenume", cpf.getFirstname());
		mapping.put("nume", cpf.getLastname());
		List tableItems = new ArrayList();

		for (int i = 0; i < analize.size(); i++) {
			AnalizeReportEntry ae = (AnalizeReportEntry) analize.elementAt(i);
			Map line1 = new HashMap();
			line1.put("description", ae.getNumeProdus());
			line1.put("quantity", ae.getRezultatAsString());
			line1.put("minvalue", Utils.getString2Decimals(ae
							.getLimitaMinima()));
			line1.put("maxvalue", Utils.getString2Decimals(ae
					.getLimitaMaxima()));
			tableItems.add(line1);
		}
		mapping.put("items", tableItems);

		int idBuletin = cpf.getIdBuletin();
		BiCi buletin = ClientLogic.getInstance().getBiCiById(idBuletin);
		if (buletin != null) {
			mapping.put("cnp", buletin.getCnp());
		} else {
			mapping.put("cnp", "");
		}
		mapping.put("data_nasterii", Formatters.DATE_FORMAT_RO.format(cpf
				.getDataNasterii()));

		String path = PrintLogic.getInstance().generateOdtDocument(
				templateFile, mapping, outputFile);

		boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path,
				"printer_items_facturi");
		ClientLogic.getInstance().addDocumentToClient(path, "Buletin analiza",
				"Documente generate", cpf.getId());
		exportRezultatAnalizeToWebsite(path);

		return ok;
	}

	/**
	 * Writes tmp/export_SIUI.xml from the conf/clinica_export_siui.xml model for one insurance
	 * house and reporting period. Any exception is logged and the export stops. The commit in
	 * finally closes the work done by the no-commit client lookups.
	 */
	public void exportAnalizeToSiui(Vector analize, String casaAsigurari,
			Date reportStart, Date reportStop) {
		try {
			String s = FileUtils.readFileToString("conf/clinica_export_siui.xml");
			StringBuffer services = new StringBuffer();
			double total = 0;
			for (int i = 0; i < analize.size(); i++) {
				AnalizeReportEntry ae = (AnalizeReportEntry) analize.elementAt(i);
				// Status 5 is what getValueForStatusAnaliza returns for "Validata" and "Predata".
				// For entries with status 5, 4 and 5 priced 50, 30 and 20, two services are
				// exported and the total is 70.
				if (ae.getStatus() == 5) { // export doar analizele validate
					String s1 = getSiuiExportForAnaliza(ae, casaAsigurari);
					services.append(s1);
					services.append("\n\n");

					total += ae.getPret();
				}
	
			}
			s = s.replaceAll("%%platitor%%", casaAsigurari);
			s = s.replaceAll("%%report_date%%", Formatters.DATE_FORMAT_RO.format(new Date()));
			s = s.replaceAll("%%report_start%%", Formatters.DATE_FORMAT_RO.format(reportStart));
			s = s.replaceAll("%%report_stop%%", Formatters.DATE_FORMAT_RO.format(reportStop));
			s = s.replaceAll("%%total_analisys%%", Utils.getString2Decimals(total));
			s = s.replaceAll("%%services%%", services.toString());
			FileUtils.writeTextToFile("tmp/export_SIUI.xml", s);
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}


	}

	/**
	 * Fills one service block from conf/clinica_export_siui_service.xml. The template is re-read
	 * on each call, so every analysis gets a fresh copy.
	 */
	private String getSiuiExportForAnaliza(AnalizeReportEntry ae, String casaAsigurari) throws IOException, SQLException {
		String s = FileUtils.readFileToString("conf/clinica_export_siui_service.xml");
		int idPacient = ae.getIdPersFizica();
		ClientPersFizica pacient = ClientLogic.getInstance().getPersFizicaByIdNoCommit(idPacient);
		int idBuletin = pacient.getIdBuletin();
		BiCi buletin = ClientLogic.getInstance().getBiCiById(idBuletin);
		if (buletin != null) {
			s = s.replaceAll("%%cnp%%", buletin.getCnp());
		} else {
			s = s.replaceAll("%%cnp%%", "");
		}
		s = s.replaceAll("%%data_serviciului%%", ae.getDataComenzii());
		s = s.replaceAll("%%casa_asigurari%%", casaAsigurari);

		int idOrder = ae.getIdOrder(); // pointa din comanda in bt
		BiletTrimitere bt = getBiletForOrder(idOrder);

		// Without a referral ticket for the order, the ticket, package and price placeholders stay
		// in the returned text unreplaced.
		if (bt != null) {
			s = s.replaceAll("%%cod_asigurat%%", bt.getCodAsigurat());
			s = s.replaceAll("%%cod_diagnostic%%", bt.getCodDiagnostic());
			s = s.replaceAll("%%cod_parafa%%", bt.getCodParafa());
			s = s.replaceAll("%%numar_bilet%%", bt.getNumar());
			s = s.replaceAll("%%serie_bilet%%", bt.getSerie());
			int idPachet = bt.getIdPachet();
			Product pachet = NomeclaturaLogic.getInstance().getProductById(idPachet);
			s = s.replaceAll("%%pachet_cas%%", pachet.getName());
			s = s.replaceAll("%%pret%%", Utils.getString2Decimals(ae.getPret()));
		}
		return s;
	}

	/**
	 * Reads a command line from conf/export_file_to_external_server_command.txt, puts the local
	 * file path into it, and starts it without waiting for it to finish. Failures to read or start
	 * are only logged.
	 */
	public void exportRezultatAnalizeToWebsite(String lcalPath) {
		try {
			String command = FileUtils.readFileToString("conf/export_file_to_external_server_command.txt");
			// Uses literal String.replace, unlike the regex-based replaceAll elsewhere, so
			// characters in the path are copied as they are.
			command = command.replace("%%file%%", lcalPath);
			try {
				// Runtime.exec(String) splits the command on whitespace into separate arguments
				// before starting the process.
				Runtime.getRuntime().exec(command);
			} catch (IOException e) {
				Logger.logException(this, e);
			}
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}


	public Vector getRaportBileteTrimitere(Hashtable criteria,
			boolean siNoteDeschise, int what) {
		try {
			return getDao().getRaportBileteTrimitere(criteria, siNoteDeschise, what);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Sums NoteView.getSuma over the payer's referral tickets from the start of the current month
	 * until now, including open notes. A null payer gives 0.
	 */
	public double getCreditConsumatThisMonth(ClientPersJuridica platitor) {
		double value = 0;
		if (platitor != null) {
			Hashtable result = new Hashtable();
			Date d = new Date();
			Date startDate = DateUtils.getStartOfMonth(d);
			result.put(Constants.START_KEY, startDate);
			result.put(Constants.STOP_KEY, d);
			result.put(ClinicaLogic.BILET_ID_PLATITOR, platitor.getId() + "");
			Vector allBilete = getRaportBileteTrimitere(result, true, 2);
			for (int i = 0; i < allBilete.size(); i++) {
				NoteView nv = (NoteView) allBilete.elementAt(i);
				value += nv.getSuma();
			}
		}
		return value;
	}

	/**
	 * Sends one SMS per appointment, using the clinicaProgramariSmsText setting with %data% and
	 * %ora% replaced. Each patient is loaded by id to get the mobile number.
	 */
	public void trimiteSMS(Vector items, String data) {
		String text = Config.getInstance().getString("clinicaProgramariSmsText");
		for (int i = 0; i < items.size(); i++) {
			ProgramareEntry programareEntry = (ProgramareEntry) items.elementAt(i);
			int itPacient = programareEntry.getIdPacient();
			ClientPersFizica cpf = ClientLogic.getInstance().getPersFizicaById(itPacient);
			String ora = programareEntry.getOra();
			String text1 = text.replaceAll("%data%", data);
			text1 = text1.replaceAll("%ora%", ora);
			String mobil = cpf.getTelefonMobil();
			MailUtils.sendSms(mobil, text1);
		}
	}

	/**
	 * Resolves the analyses section and the minimum and maximum value attributes from their
	 * configured names before querying. These lookups run outside the try block.
	 */
	public Vector getAnalizeReport(Hashtable criteria) {
		String sectieAnalize = Config.getInstance().getString("clinicaSectieAnalize");
		Sectie sec = NomeclaturaLogic.getInstance().getSectieByName(sectieAnalize);
		int idSectie = sec.getId();

		String valMinimaS = Config.getInstance().getString("clinicaValoareMinimaKey");
		ProductAttribute valMinAttr = NomeclaturaLogic.getInstance()
				.getAttributeByName(valMinimaS);
		String valMaximaS = Config.getInstance().getString("clinicaValoareMaximaKey");
		ProductAttribute valMaxAttr = NomeclaturaLogic.getInstance()
				.getAttributeByName(valMaximaS);

		int idAtributMinim = valMinAttr.getIdAttribute();
		int idAtributMaxim = valMaxAttr.getIdAttribute();
		
		try {
			Vector result = getDao().getAnalizeReport(criteria, idSectie,
					idAtributMinim, idAtributMaxim);
			return result;
		} catch (SQLException e) {
			// The return here still passes through finally, so the commit and release run before
			// the empty Vector reaches the caller.
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Adds one analysis row for a sale in its own transaction. The RestLogic callback registered
	 * in the constructor calls it with the flag read from the product attribute.
	 */
	public void addAnaliza(int idSale, boolean externa) {
		try {
			getDao().addAnaliza(idSale, externa);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void setValoareForAnaliza(int id, double valoare) {
		try {
			// The value and the status change share one transaction. Status 4 is what
			// getValueForStatusAnaliza returns for "Finalizata".
			getDao().setValoareToAnaliza(id, valoare);
			// setarea valorii marcheaza analiza ca finalizata
			getDao().updateStatusForAnaliza(id, 4);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}

	}

	public void setStatusForAnaliza(int id, int newStatus) {
		try {
			getDao().updateStatusForAnaliza(id, newStatus);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}

	}

	/**
	 * Maps a status label, ignoring case, to its stored number; any other label gives -1. A null
	 * status throws, because equalsIgnoreCase is called on it.
	 */
	public static int getValueForStatusAnaliza(String status) {
		if (status.equalsIgnoreCase("Noua")) {
			return 1;
		} else
			if (status.equalsIgnoreCase("In lucru")) {
				return 2;
			} else if (status.equalsIgnoreCase("Lipsa proba")) {
				return 3;
			} else if (status.equalsIgnoreCase("Finalizata")) {
				return 4;
			} else if (status.equalsIgnoreCase("Validata")) {
				return 5;
			} else if (status.equalsIgnoreCase("Predata")) {
				// "Predata" maps to the same value as "Validata", so both are counted by the
				// status 5 filter in exportAnalizeToSiui.
				return 5;
			} else if (status.equalsIgnoreCase("Nefinalizata")) {
				return 6;
			} else { 
				return -1;
		}
	}

	/**
	 * Lists the categories of the configured analyses section, sorted by name without regard to
	 * case. It returns an empty Vector when no section has that name.
	 */
	public Vector getCategoriiAnalize() {
		String sectieAnalize = Config.getInstance().getString("clinicaSectieAnalize");
		Sectie sec = NomeclaturaLogic.getInstance().getSectieByName(sectieAnalize);
		if (sec != null) {
			Comparator comp = new Comparator() {
				public int compare(Object o1, Object o2) {
					Categorie c1 = (Categorie) o1;
					Categorie c2 = (Categorie) o2;

					return c1.getName().compareToIgnoreCase(c2.getName());
				}
			};
			Vector categories = NomeclaturaLogic.getInstance().getCategorii(
					Integer.valueOf(sec.getId()), comp);
			return categories;
		}
		return new Vector();
	}

	/**
	 * Returns the promotion of the first client-promotion link whose client id matches, or null
	 * when the insurance house has none.
	 */
	public Promotion getPromotieForCasaSanatate(int idCasaSanatate) {
		Vector promotii = PromotionLogic.getInstance().getPromotiiClient();
		for (int i = 0; i < promotii.size(); i++) {
			ClientPromotieView clientPromotieView = (ClientPromotieView) promotii.elementAt(i);
			if (clientPromotieView.getIdClient() == idCasaSanatate) {
				Promotion p = PromotionLogic.getInstance().getPromotionById(
						clientPromotieView.getIdPromotie());
				return p;
			}
		}
		return null;
	}

	/**
	 * criteria must hold an Integer under WAITER_KEY and Dates under START_KEY and STOP_KEY. A
	 * missing key throws before the DAO is reached, and only SQLException is caught.
	 */
	public Vector getComisionReport(Hashtable criteria) {
		try {
			int idUser = ((Integer) criteria.get(Constants.WAITER_KEY))
					.intValue();
			Date start = (Date) criteria.get(Constants.START_KEY);
			Date stop = (Date) criteria.get(Constants.STOP_KEY);
			return getDao().getComisionMediciReport(idUser,
					new Timestamp(start.getTime()),
					new Timestamp(stop.getTime()));
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Lists the .odt file names, ignoring case of the extension, in the same templates folder that
	 * tiparesteOdtDupaTemplate reads from, so each name can be passed to it as the template
	 * argument.
	 */
	public Vector getTemplateFiles() {
		String templatesPath = VpConfig.getInstance().documentGeneratorTemplatesPath;
		File f = new File(FileUtils.getCurrentDir() + File.separator
				+ templatesPath);
		Vector result = new Vector();
		// When the folder does not exist the list is empty rather than null.
		if (f.exists()) {
			String[] files = f.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (name.toLowerCase().endsWith(".odt")) {
						return true;
					}
					return false;
				}
			});
			for (int i = 0; i < files.length; i++) {
				String el = files[i];
				result.add(el);
			}

		}
		return result;
	}
}
