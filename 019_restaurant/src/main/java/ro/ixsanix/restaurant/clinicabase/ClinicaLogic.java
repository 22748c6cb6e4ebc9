/*
 * Clinic back end over a shared connection pool: it reads and writes positions, diagnostics,
 * doctors, commissions, visits, weekly schedules, referrals and analysis results through
 * ClinicaDao, and fills text and ODT templates for printing and export. Each method that touches
 * the database gets a DAO bound to a pooled connection from getDao, commits after writes and also
 * after reads, rolls back on SQLException, and releases the connection in its finally block.
 * Failures are logged and turned into empty Vectors, null or -1 rather than thrown. Writes notify
 * listeners with numeric event codes: 74, 77, 71 or 73, depending on the kind of record. Document
 * methods gather values from ClientLogic, NomeclaturaLogic and the configuration, then generate,
 * print and file the output through PrintLogic and ClientLogic.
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
import ro.ixsanix.nomenclatura.ProductAttribute;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.gui.clinica.TableOrder;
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
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumenteLogic;

/**
 * Extends EventGenerator so that the write methods can call notifyListeners with their event
 * codes.
 */
public class ClinicaLogic extends EventGenerator {

	/**
	 * Lazily created single instance. Creating it also registers the cell listener with RestLogic.
	 */
	private static ClinicaLogic instance;
	/**
	 * The pool is shared with other logic classes. Each getDao call requests a connection from it,
	 * which is why every DAO-using method ends with releaseConnection.
	 */
	private ConnectionPool connectionPool = ConnectionPool.getInstance();

	/**
	 * Length in minutes of one appointment slot in getAvailableSlots. It is public and static, so
	 * a change affects every later slot computation.
	 */
	public static int slotMinutes = 20;

	/**
	 * Synchronized so that two threads racing on first use cannot build two instances and register
	 * two listeners.
	 */
	public static synchronized ClinicaLogic getInstance() {
		if (instance == null)
			instance = new ClinicaLogic();
		return instance;
	}

	/**
	 * The key is read once, when the instance is built. A configuration change made later is not
	 * seen by the listener.
	 */
	private ClinicaLogic() {
		String key = Config.getInstance().getString("clinicaExternaKey");
		// the product attribute named by the configured key decides the active flag
		RestLogic.getInstance().setClinicaInterface(new CellListener() {
			
			@Override
			public void onCellChanged(int column, int row) {
				// The row index is used to look up product attributes, while the column index
				// becomes the id passed to setActive.
				Vector productAttributes = NomeclaturaLogic.getInstance()
						.getProductAttributes(row);
				for (int i = 0; i < productAttributes.size(); i++) {
					ProductAttribute pa = (ProductAttribute) productAttributes
							.elementAt(i);
					// The label is matched case-insensitively against the configured key. If no
					// attribute matches, nothing is written.
					if (pa.getLabel().equalsIgnoreCase(key)) {
						String value = pa.getValue();
						boolean isActive = false;
						if (Utils.isYes(value))
							isActive = true;
						// Only a value accepted by Utils.isYes makes the flag true. Any other
						// value, including an empty one, stores false.
						ClinicaLogic.getInstance().setActive(column, isActive);
						// Stops at the first matching attribute, so a later duplicate label is
						// ignored.
						break;
					}
				}
			}
		});
	}

	/**
	 * Requests a connection and returns the pool's ClinicaDao for it, building the DAO on first
	 * use. Callers must later commit or roll back and then call releaseConnection.
	 */
	private synchronized ClinicaDao getDao() {
		ConnectionWrapper connection = connectionPool.requestConnection();
		ClinicaDao dao = null;
		// Loops because getDao on the pool returns null until buildDao has registered a DAO for
		// this connection. The next pass then picks up the DAO that was just built.
		while (dao == null) {
			dao = (ClinicaDao) connectionPool.getDao(ClinicaDao.class,
					connection);
			if (dao == null) {
				connectionPool
						.buildDao(ClinicaDao.class.getName(), connection);
			}
		}
		return dao;
	}

	/**
	 * Lists positions. An SQL error yields an empty Vector instead of an exception.
	 */
	public Vector getItems() {
		try {
			return getDao().listPositions();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				// Even a read is committed before the connection goes back to the pool. A failed
				// commit is only logged.
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Calls the DAO's insertPosition with the given name, commits, and sends event 74. On
	 * SQLException the transaction is rolled back and no event is sent.
	 */
	public void deleteItemByName(String name) {
		try {
			getDao().insertPosition(name);
			connectionPool.commit();
			notifyListeners(74);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}

	}

	/**
	 * Updates one position and sends event 74 after the commit succeeds.
	 */
	public void saveItem(CodeLabel position) {
		try {
			getDao().updatePosition(position);
			connectionPool.commit();
			notifyListeners(74);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Deletes one position. Listeners get event 74 only when the commit succeeds.
	 */
	public void deleteItem(CodeLabel position) {
		try {
			getDao().deletePosition(position);
			connectionPool.commit();
			notifyListeners(74);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Lists diagnostics, or returns an empty Vector when the query fails.
	 */
	public Vector getList() {
		try {
			return getDao().listDiagnostics();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Looks a diagnostic up by its code. The result is null both when the query fails and, if the
	 * DAO returns null, when nothing matches.
	 */
	public SelectItem findByName(String name) {
		try {
			return getDao().findDiagnosticByCode(name);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Inserts a diagnostic from the two strings, commits, and sends event 77.
	 */
	public void addMapping(String itemName, String entryName) {
		try {
			getDao().insertDiagnostic(itemName, entryName);
			connectionPool.commit();
			notifyListeners(77);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Updates one diagnostic and sends event 77 after the commit.
	 */
	public void saveEntry(SelectItem entry) {
		try {
			getDao().updateDiagnostic(entry);
			connectionPool.commit();
			notifyListeners(77);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Deletes one diagnostic. Event 77 goes out only after the commit succeeds.
	 */
	public void removeEntry(SelectItem entry) {
		try {
			getDao().deleteDiagnostic(entry);
			connectionPool.commit();
			notifyListeners(77);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Inserts a doctor row from the given fields and sends event 71 after the commit. The pass
	 * value is handed to the DAO as received.
	 */
	public void addRecord(String prenume, String nume, int gen, String user,
			String pass, String serie, String numar) {
		try {
			getDao().insertDoctor(prenume, nume, gen, user, pass, serie, numar);
			connectionPool.getIdentityLocal();
			connectionPool.commit();
			notifyListeners(71);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Updates the doctor row described by the PatientRecord and sends event 71.
	 */
	public void saveRecord(PatientRecord entry) {
		try {
			getDao().updateDoctor(entry);
			connectionPool.commit();
			notifyListeners(71);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Calls deactivateDoctor rather than a delete, so the row stays in the table. Listeners still
	 * get event 71.
	 */
	public void removeRecord(PatientRecord entry) {
		try {
			getDao().deactivateDoctor(entry);
			connectionPool.commit();
			notifyListeners(71);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Upserts the value for one doctor and category pair: the count query decides between insert
	 * and update. Unlike most writes here, it sends no event.
	 */
	public void saveValue(int id, int categoryId, float value) {
		try {
			// A count of zero means no row yet exists for this pair. Any non-zero count updates
			// the existing row or rows.
			if (getDao().countCommissions(id, categoryId) == 0) {
				getDao().insertCommission(id, categoryId, value);
			} else {
				getDao().updateCommissionByDoctorCategory(id, categoryId,
						value);
			}
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Writes the ProductOffer through updateCommission. It commits, rolls back on failure, and
	 * notifies no listeners.
	 */
	public void addPromotionLink(ProductOffer entry) {
		try {
			getDao().updateCommission(entry);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Lists all commission rows. The result is empty on an SQL error.
	 */
	public Vector getAllRecords() {
		try {
			return getDao().listCommissions();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Deletes the commission row for the offer and sends no event.
	 */
	public void removePromotionLink(ProductOffer entry) {
		try {
			getDao().deleteCommission(entry);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	// splits the doctor's schedule for that day into slots of slotMinutes and keeps the free ones
	public Vector getAvailableSlots(Date date, int doctorId) {
		Vector slots = new Vector();
		// Week and year select which weekly schedule row applies to the date.
		int week = DateUtils.getWeekInYear(date);
		int year = DateUtils.getYear(date);
		try {
			// Date.getDay returns 0 for Sunday. Mapping it to 7 gives days numbered 1 for Monday
			// through 7 for Sunday.
			int ziua = date.getDay();
			if (ziua == 0) {
				ziua = 7;
			}
			ScheduleSlot ss = getDao().findSchedule(ziua, doctorId, year, week);
			// If there is no schedule, or its start or end time is null, the loop is skipped and
			// the empty Vector is returned.
			if (ss != null && ss.getStartTime() != null && ss.getEndTime() != null) {
				Time startTime = ss.getStartTime();
				Time stopTime = ss.getEndTime();
				// Start and end are turned into milliseconds after midnight, from hours and
				// minutes only; seconds are dropped. For example, 08:30 gives (8*3600 +
				// 30*60)*1000 = 30,600,000.
				long startMs = (startTime.getHours() * 60 * 60 + startTime
						.getMinutes() * 60) * 1000;
				long stopMs = (stopTime.getHours() * 60 * 60 + stopTime
						.getMinutes() * 60) * 1000;
				// Adding the offsets to the start of the given day makes absolute timestamps on
				// that date.
				Timestamp startDate = new Timestamp(DateUtils.getStartOfDay(
						date).getTime()
						+ startMs);
				Timestamp endDate = new Timestamp(DateUtils.getStartOfDay(date)
						.getTime()
						+ stopMs);
				// The first candidate slot runs from the schedule start to the start plus
				// slotMinutes.
				Timestamp stopDate = new Timestamp(DateUtils.addMinutesToDate(
						startDate, slotMinutes).getTime());
				System.out.println("startDate : " + startDate + " stopDate : "
						+ stopDate);
				boolean cont = true;
				// The first slot is always checked before the end test, so a schedule shorter than
				// one slot can still offer its start time. For 08:00–09:00 with 20-minute slots,
				// the loop checks 08:00, 08:20 and 08:40. It stops when the next slot would end at
				// 09:20, which is after 09:00. Each slot without an overlapping visit adds a
				// holder for its start time.
				while (cont) {
					boolean overlap = getDao().hasVisitOverlap(startDate,
							stopDate, doctorId);
					if (!overlap) {
						TimestampHolder holder = new TimestampHolder();
						holder.setTimestamp(startDate);
						slots.add(holder);
					}
					startDate = stopDate;
					stopDate = new Timestamp(DateUtils.addMinutesToDate(
							stopDate, slotMinutes).getTime());
					// A slot that ends exactly at the end of the schedule is kept, because only an
					// end strictly after it stops the loop.
					if (stopDate.after(endDate)) {
						cont = false;
					}
				}
				return slots;
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		// Reached when there is no usable schedule or the query failed. In both cases the Vector
		// holds whatever was added so far.
		return slots;
	}

	/**
	 * Lists the doctor's visits between midnight of the date and midnight of the next day. Returns
	 * an empty Vector on error.
	 */
	public Vector getAppointmentsForDay(Date date, int doctorId) {
		try {
			Date dateStart = DateUtils.getStartOfDay(date);
			Timestamp startDate = new Timestamp(dateStart.getTime());
			// The upper bound is the start of the following day, not 23:59 of the same day.
			dateStart = DateUtils.addDaysToDate(dateStart, 1);
			Timestamp stopDate = new Timestamp(dateStart.getTime());
			return getDao().listVisits(startDate, stopDate, doctorId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Cancels the visit with this id through the DAO rather than deleting it, then sends event 73.
	 */
	public void deleteById(int id) {
		try {
			getDao().cancelVisit(id);
			connectionPool.commit();
			notifyListeners(73);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Inserts a visit and a referrer link in one transaction, so a failure in either rolls both
	 * back.
	 */
	public void addAppointment(int doctorId, int patientId, int platitorId,
			Timestamp start, int autoGenerate, Timestamp stop, String remarks) {
		try {
			getDao().insertVisit(doctorId, patientId, platitorId, start,
					stop, autoGenerate, remarks);
			// The generated id must be read right after insertVisit, on the same connection, so
			// that it belongs to the new visit.
			int visitId = connectionPool.getIdentityLocal();
			getDao().insertVisitReferrer(visitId, doctorId);
			connectionPool.commit();
			notifyListeners(73);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Returns the products of the category named by the configuration key
	 * clinicaCategoriePacheteCAS.
	 */
	public Vector getPackageProducts() {
		Categorie c = NomeclaturaLogic.getInstance().getCategoryByName(
				Config.getInstance().getString("clinicaCategoriePacheteCAS"));
		return NomeclaturaLogic.getInstance().getProductsForCategorie(c);
	}

	/**
	 * Returns the company partners of the fixed group name, passing 1 as the second argument of
	 * getPartnersInGroup.
	 */
	public Vector getHealthInsurancePartners() {
		return ClientLogic.getInstance().getPartnersInGroup(
				"pers_juridice_groups_clinica_case_sanatate",
				1);
	}

	/**
	 * Saves every slot of the schedule in one transaction and sends event 73 once, after the
	 * commit.
	 */
	public void saveSchedule(DoctorSchedule schedule, int dayOfWeek, int shift) {
		try {
			ScheduleSlot[] slots = schedule.getSlots();
			for (int i = 0; i < slots.length; i++) {
				ScheduleSlot ss = slots[i];
				// An empty slot position is filled with a new ScheduleSlot for the given day and
				// shift. It is written back into the array, so the caller's schedule object now
				// holds it.
				if (ss == null) {
					ss = new ScheduleSlot();
					ss.setDayOfWeek(dayOfWeek);
					ss.setShift(shift);
					// Room ids are one-based: array index 0 becomes room 1.
					ss.setRoomId(i + 1);
					slots[i] = ss;
				}
				// A positive getDoctorId value marks a slot that already has a row, so it is
				// updated. Zero or less means the slot is inserted.
				if (ss.getDoctorId() > 0) {
					getDao().updateSchedule(ss.getDoctorId(), ss.getStartTime(),
							ss.getEndTime());
				} else {
					getDao().insertSchedule(schedule.getGroupId(),
							ss.getRoomId(), ss.getStartTime(), ss.getEndTime(),
							ss.getDayOfWeek(), ss.getShift());
					// The generated key is stored through setDoctorId, so saving the same schedule
					// again takes the update branch for this slot.
					ss.setDoctorId(connectionPool.getIdentityLocal());
				}
			}
			// Commits only after all slots have been written. An SQLException in any slot rolls
			// back the whole save.
			connectionPool.commit();
			notifyListeners(73);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Builds one DoctorSchedule per active doctor for the day and shift. A doctor whose load
	 * failed contributes a null element.
	 */
	public Vector buildAppointments(int dayOfWeek, int shift) {
		Vector schedule = new Vector();
		Vector doctors = getEntries();
		for (int i = 0; i < doctors.size(); i++) {
			PatientRecord pr = (PatientRecord) doctors.elementAt(i);
			// The record's getAge() value is what is passed as the doctor id, and the display name
			// is first name plus space plus last name.
			DoctorSchedule ap = loadEntry(pr.getAge(), pr.getFirstName() + " "
					+ pr.getLastName(), dayOfWeek, shift);
			schedule.add(ap);
		}
		return schedule;
	}

	public DoctorSchedule loadEntry(int doctorId, String fullName,
			int dayOfWeek, int shift) {
		// The object is built before the query, but on failure null is returned instead of a
		// schedule without slots.
		DoctorSchedule appointment = new DoctorSchedule(doctorId, fullName);
		try {
			ScheduleSlot[] ss = getDao().listWeekSchedule(doctorId, dayOfWeek,
					shift);
			appointment.setSlots(ss);
		} catch (SQLException e) {
			Logger.logException(this, e);
			// This return runs before the finally block, so the connection is still committed and
			// released.
			return null;
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return appointment;
	}

	/**
	 * Lists active doctors. The result is empty if the query fails.
	 */
	public Vector getEntries() {
		try {
			return getDao().listActiveDoctors();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Builds an XSL-FO schedule file. Each entry fills the line template, and the joined lines go
	 * into the page template together with the doctor name and date.
	 */
	private String generateSchedule(Vector schedule, String templatePath,
			String inlineTemplatePath, Date appointmentDate) throws IOException,
			SQLException {
		templatePath = "conf" + File.separator + templatePath;
		inlineTemplatePath = "conf" + File.separator + inlineTemplatePath;
		// Template paths are relative to the conf directory under the working directory.
		String specialization = FileUtils.readFileToString(templatePath);
		String entries = "";
		String inlineDoc = "";
		String doctorName = "";
		for (int i = 0; i < schedule.size(); i++) {
			TableOrder tableOrder = (TableOrder) schedule.elementAt(i);
			// The line template is read again for every entry. Each entry therefore starts from
			// clean placeholders instead of the previous entry's filled text.
			inlineDoc = FileUtils.readFileToString(inlineTemplatePath);
			// The header name comes from the last entry's detail. With no entries it stays empty.
			doctorName = tableOrder.getDetail();
			String diagnostic = TextUtils.escapeForXML(tableOrder
					.getDescription());
			String procedure = TextUtils.escapeForXML(tableOrder.getLabel());
			// Appending an empty string turns the value into text, so a null operator becomes the
			// text "null" rather than being replaced with "".
			String patient = TextUtils.escapeForXML(tableOrder.getOperator() + "");
			String entryTime = TextUtils.escapeForXML(tableOrder.getRemarks()
					+ "");

			inlineDoc = replaceWithDefault(inlineDoc, "%%Specializare%%",
					diagnostic);
			inlineDoc = replaceWithDefault(inlineDoc, "%%consultatie%%",
					procedure);
			inlineDoc = replaceWithDefault(inlineDoc, "%%pacient%%", patient);
			inlineDoc = replaceWithDefault(inlineDoc, "%%ora%%", entryTime);

			entries += inlineDoc + "\n";
		}
		String toPrint = Formatters.DATE_FORMAT.format(appointmentDate);
		String newDoc = specialization;
		// A null name becomes the empty string in replaceWithDefault.
		newDoc = replaceWithDefault(newDoc, "%%medic%%", doctorName);
		newDoc = replaceWithDefault(newDoc, "%%data%%", toPrint);
		newDoc = replaceWithDefault(newDoc, "%%entries%%", entries);
		// The output file name is fixed and relative to the working directory, so each call
		// overwrites the previous file.
		String schedulePath = "programari_1.fo";
		FileWriter fw = new FileWriter(schedulePath);
		fw.write(newDoc);
		fw.close();
		return schedulePath;
	}

	/**
	 * Fetches the day's visits for the doctor, renders program.txt with linie_program.txt, and
	 * sends the file to printPdf with 1 as the second argument.
	 */
	public void printSchedule(int doctorId, Date date) {
		try {
			String outFile = generateSchedule(this
					.getAppointmentsForDay(date, doctorId),
					"program.txt", "linie_program.txt", date);
			PrintLogic.getInstance().printPdf(outFile,
					1);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void attachFrame(int type, JFrame frame) {

	}

	public void detachFrame(int type, JFrame frame) {

	}

	/**
	 * Replaces every match of field with value, and a null value becomes the empty string. Because
	 * String.replaceAll is used, field is read as a regular expression, and a backslash or dollar
	 * sign in value is read as replacement syntax.
	 */
	private String replaceWithDefault(String content, String field, String value) {
		String valueToSet = "";
		if (value != null)
			valueToSet = value;
		String newContent = content.replaceAll(field, valueToSet);
		return newContent;
	}

	/**
	 * Inserts a referral linked to orderId, then a link row that pairs doctorId with the new
	 * referral id. Both are in one transaction.
	 */
	public void addDocumentRecord(int bvId, int bvNumber, String bvSerie,
			String bvNumBareCode, String bvSerieBareCode, String bvSerieRevers,
			String bvNumarRevers, String bvProcedura, String codDiagnostic,
			int doctorId, int orderId) {
		try {
			getDao().insertReferral(bvId, bvNumber, bvSerie, bvNumBareCode,
					bvSerieBareCode, bvSerieRevers, bvNumarRevers, bvProcedura,
					orderId);
			// The identity is read on the same connection right after insertReferral, so it is the
			// id of that referral.
			int orderReferrerId = connectionPool.getIdentityLocal();
			getDao().insertOrderReferral(doctorId, orderReferrerId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Updates the referral row identified by bvIdRow with the given fields and doctor. No event is
	 * sent.
	 */
	public void updateDocumentRecord(int bvId, int bvNumber, String bvSerie,
			String bvNumBareCode, String bvSerieBareCode, String bvSerieRevers,
			String bvNumarRevers, String abonatId, String codDiagnostic, int bvIdRow, int doctorId) {
		try {
			getDao().updateReferral(bvId, bvNumber, bvSerie, bvNumBareCode,
					bvSerieBareCode, bvSerieRevers, bvNumarRevers, abonatId, bvIdRow, doctorId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}

	}

	/**
	 * Returns the referral stored for the order, or null when the query fails.
	 */
	public SeriesRecord getDetailById(int orderId) {
		try {
			return getDao().findReferralByOrder(orderId);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Stores the file through DocumenteLogic without a commit of its own and returns the new id.
	 * Returns -1 when the file cannot be opened or the insert fails, and an SQL failure also
	 * triggers a rollback.
	 */
	public int uploadFile(String file) {
		try {
			int newId = -1;
			File f = new File(file);
			// The length is cast to int, so sizes above Integer.MAX_VALUE do not fit. A missing
			// file gives 0 here, and the stream below then throws FileNotFoundException.
			int size = (int) f.length();
			FileInputStream fis = new FileInputStream(file);
			newId = DocumenteLogic.getInstance().addFileNoCommit(file, "",
					file, "", fis, size);
			return newId;
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
		return -1;
	}

	/**
	 * Fills the chosen ODT template with the client's data, prints it and attaches the generated
	 * file to the client under documentRole. Returns whether printing succeeded.
	 */
	public boolean printTemplateDocument(ClientPersFizica client,
			String templateName, String documentRole) {
		String vpHomePath = FileUtils.getCurrentDir();
		String tempDirPath = FileUtils.getTempDir();
		String template = VpConfig.getInstance().documentGeneratorTemplatesPath
				+ File.separator + templateName;
		String templateLocation = vpHomePath + File.separator + template;
		// Every call writes to the same temp file name, so a later call overwrites the earlier
		// output.
		String newFileLocation = tempDirPath + File.separator + "generated.odt";
		Hashtable values = new Hashtable();
		values.put("data", Formatters.DATE_FORMAT_RO.format(new Date()));

		String firmaName = "";
		int firmaId = client.getIdPersJuridica();
		// The employer name is filled only when the client has a positive company id. Otherwise it
		// stays empty.
		if (firmaId > 0) {
			ClientPersJuridica firma = ClientLogic.getInstance()
					.getPersJuridicaById(firmaId);
			firmaName = firma.getCompanyName();
		}
		values.put("angajator", firmaName);
		values.put("prenume", client.getFirstname());
		values.put("nume", client.getLastname());

		// Without identity-card data the cnp placeholder is set to "", because a Hashtable cannot
		// hold null values.
		BiCi buletinInfo = ClientLogic.getInstance().getBiCiById(
				client.getIdBuletin());
		if (buletinInfo != null) {
			values.put("cnp", buletinInfo.getCnp());
		} else {
			values.put("cnp", "");
		}
		values.put("data_nasterii", Formatters.DATE_FORMAT_RO.format(client
				.getDataNasterii()));
		String generatedLocation = PrintLogic.getInstance()
				.generateOdtDocument(templateLocation, values, newFileLocation);
		// The print result is returned, but the attachment below is made whether or not printing
		// succeeded.
		boolean printDone = PrintLogic.getInstance().printFacturaOpenOffice(
				generatedLocation, "printer_items_facturi");
		// The generated file is stored with the client under the category "Documente generate".
		ClientLogic.getInstance().addDocumentToClient(generatedLocation,
				documentRole, "Documente generate", client.getId());
		return printDone;
	}

	/**
	 * Builds the work sheet from a fixed template. It uses the client, the operator name, a
	 * barcode for the order and up to ten contact lines, then prints and files the sheet as "Fisa
	 * lucru".
	 */
	public boolean printWorkSheet(ClientPersFizica client, Vector returnList,
			User operator, TableVisit order) {
		String vpHomePath = FileUtils.getCurrentDir();
		String tempDirPath = FileUtils.getTempDir();
		String template = "conf" + File.separator
				+ "clinica_template_fisa_lucru.odt";
		String templateLocation = vpHomePath + File.separator + template;
		String newFileLocation = tempDirPath + File.separator
				+ "template_fisa_lucru.odt";
		Hashtable values = new Hashtable();

		String firmaName = "";
		int firmaId = client.getIdPersJuridica();
		if (firmaId > 0) {
			ClientPersJuridica firma = ClientLogic.getInstance()
					.getPersJuridicaById(firmaId);
			firmaName = firma.getCompanyName();
		}
		values.put("angajator", firmaName);
		values.put("prenume", client.getFirstname());
		values.put("nume", client.getLastname());
		values.put("operator", operator.getName());
		// The barcode image file made for the order becomes the picture of the single table row.
		String barcodeTmpfile = RestLogic.getInstance()
				.generateBarcodeForOrder(order);
		// The items table has exactly one row: a blank description line, today's date and the
		// barcode.
		List dataList = new ArrayList();
		Map row = new HashMap();
		row.put("description", "_____");
		row.put("quantity", Formatters.DATE_FORMAT_RO.format(new Date()));
		row.put("picture", barcodeTmpfile);
		dataList.add(row);
		values.put("items", dataList);

		BiCi buletinInfo = ClientLogic.getInstance().getBiCiById(
				client.getIdBuletin());
		if (buletinInfo != null) {
			values.put("cnp", buletinInfo.getCnp());
		} else {
			values.put("cnp", "");
		}
		values.put("data_nasterii", Formatters.DATE_FORMAT_RO.format(client
				.getDataNasterii()));
		// The template has placeholders a0–a9 and b0–b9. With 3 contact lines, a0–b2 are filled
		// and a3–b9 are set to a single space.
		int maxLines = 10;
		// This loop has no upper bound of its own. Lines beyond the tenth add keys from a10 up,
		// which the second loop does not touch.
		for (int i = 0; i < returnList.size(); i++) {
			ContactInfo line = (ContactInfo) returnList.elementAt(i);
			values.put("a" + i, line.getAddress() + "");
			values.put("b" + i, line.getName());
		}
		// the template has fixed line placeholders, blank the unused ones
		for (int i = returnList.size(); i < maxLines; i++) {
			values.put("a" + i, " ");
			values.put("b" + i, " ");
		}
		// The generated file goes to the same printer key as the other documents.
		String generatedFile = PrintLogic.getInstance().generateOdtDocument(
				templateLocation, values, newFileLocation);
		boolean printResult = PrintLogic.getInstance()
				.printFacturaOpenOffice(generatedFile, "printer_items_facturi");
		ClientLogic.getInstance().addDocumentToClient(generatedFile,
				"Fisa lucru", "Documente generate", client.getId());
		return printResult;
	}

	/**
	 * Fills the analysis results template with one table row per result, then prints it, files it
	 * as "Buletin analiza", and runs the external export command on it.
	 */
	public boolean printAnalysisResults(ClientPersFizica client,
			Vector returnList) {
		String vpHomePath = FileUtils.getCurrentDir();
		String tempDirPath = FileUtils.getTempDir();
		String template = "conf" + File.separator
				+ "clinica_rezultat_analize.odt";
		String templateLocation = vpHomePath + File.separator + template;
		String newFileLocation = tempDirPath + File.separator
				+ "result_clinica_rezultat_analize.odt";
		Hashtable values = new Hashtable();

		String firmaName = "";
		int firmaId = client.getIdPersJuridica();
		if (firmaId > 0) {
			ClientPersJuridica firma = ClientLogic.getInstance()
					.getPersJuridicaById(firmaId);
			firmaName = firma.getCompanyName();
		}
		values.put("angajator", firmaName);
		values.put("prenume", client.getFirstname());
		values.put("nume", client.getLastname());
		// Minimum and maximum values are formatted with two decimals, while the measured value is
		// taken as text from getValueText.
		List dataList = new ArrayList();
		for (int i = 0; i < returnList.size(); i++) {
			AnalysisResult ar = (AnalysisResult) returnList.elementAt(i);
			Map row = new HashMap();
			row.put("description", ar.getAnalysis());
			row.put("quantity", ar.getValueText());
			row.put("minvalue", Utils.getString2Decimals(ar.getMinValue()));
			row.put("maxvalue", Utils.getString2Decimals(ar.getMaxValue()));
			dataList.add(row);
		}
		values.put("items", dataList);

		BiCi buletinInfo = ClientLogic.getInstance().getBiCiById(
				client.getIdBuletin());
		if (buletinInfo != null) {
			values.put("cnp", buletinInfo.getCnp());
		} else {
			values.put("cnp", "");
		}
		values.put("data_nasterii", Formatters.DATE_FORMAT_RO.format(client
				.getDataNasterii()));
		String generatedFile = PrintLogic.getInstance().generateOdtDocument(
				templateLocation, values, newFileLocation);
		boolean printResult = PrintLogic.getInstance()
				.printFacturaOpenOffice(generatedFile, "printer_items_facturi");
		ClientLogic.getInstance().addDocumentToClient(generatedFile,
				"Buletin analiza", "Documente generate", client.getId());
		// The export runs after printing and filing, whatever the print result was.
		runExportCommand(generatedFile);
		return printResult;
	}

	/**
	 * Writes tmp/export_SIUI.xml from the report template. It contains one service block per
	 * qualifying result, the payer, the report and period dates, and the sum of their prices.
	 */
	public void exportSiuiReport(Vector results, String casaAsigurari,
			Date startDate, Date stopDate) {
		try {
			String reportTemplate = FileUtils
					.readFileToString("conf/clinica_export_siui.xml");
			StringBuffer services = new StringBuffer();
			float total = 0;
			for (int i = 0; i < results.size(); i++) {
				AnalysisResult ar = (AnalysisResult) results.elementAt(i);
				// Only results whose getCopies() equals 5 are exported and counted in the total.
				if (ar.getCopies() == 5) {
					String service = buildSiuiService(ar, casaAsigurari);
					services.append(service);
					services.append("\n\n");
					// The total adds each included result's getTolerance(). For example, 12.5 and
					// 30 give 42.5, which is written as two decimals.
					total += ar.getTolerance();
				}
			}
			// All placeholders use replaceAll, so casaAsigurari and the service text are read as
			// replacement strings, where a backslash or dollar sign has special meaning.
			String totalString = Utils.getString2Decimals(total);
			String newToken = reportTemplate.replaceAll("%%platitor%%",
					casaAsigurari);
			newToken = newToken.replaceAll("%%report_date%%",
					Formatters.DATE_FORMAT_RO.format(new Date()));
			newToken = newToken.replaceAll("%%report_start%%",
					Formatters.DATE_FORMAT_RO.format(startDate));
			newToken = newToken.replaceAll("%%report_stop%%",
					Formatters.DATE_FORMAT_RO.format(stopDate));
			newToken = newToken.replaceAll("%%total_analisys%%", totalString);
			newToken = newToken.replaceAll("%%services%%", services.toString());
			// The path is relative to the working directory, so a tmp folder must exist there.
			String fileLocation = "tmp/export_SIUI.xml";
			FileUtils.writeTextToFile(fileLocation, newToken);
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Fills one service block from the service template. It uses the patient's identity number,
	 * the service date and the payer, plus referral fields when a referral exists for the order.
	 */
	private String buildSiuiService(AnalysisResult ar, String casaAsigurari)
			throws IOException, SQLException {
		String template = FileUtils
				.readFileToString("conf/clinica_export_siui_service.xml");
		// The result's getNumber() is used as the client id for the patient lookup.
		int visitId = ar.getNumber();
		ClientPersFizica visitor = ClientLogic.getInstance()
				.getPersFizicaByIdNoCommit(visitId);
		BiCi bc = ClientLogic.getInstance().getBiCiById(
				visitor.getIdBuletin());
		String newToken = template
				.replaceAll("%%cnp%%", bc.getCnp())
				.replaceAll("%%data_serviciului%%", ar.getDateText())
				.replaceAll("%%casa_asigurari%%", casaAsigurari);
		// If no referral is found, its placeholders stay in the output text unreplaced.
		SeriesRecord sr = getDetailById(ar.getPosition());
		if (sr != null) {
			newToken = newToken.replaceAll("%%cod_asigurat%%", sr.getNotes())
					.replaceAll("%%cod_diagnostic%%", sr.getAnalysis())
					.replaceAll("%%cod_parafa%%", sr.getRemarks())
					.replaceAll("%%numar_bilet%%", sr.getNumar())
					.replaceAll("%%serie_bilet%%", sr.getSerie());
			// The referral's getRowCount() is used as the product id whose name fills the package
			// placeholder.
			int productId = sr.getRowCount();
			newToken = newToken.replaceAll("%%pachet_cas%%",
					NomeclaturaLogic.getInstance().getProductById(productId).getName())
					.replaceAll("%%pret%%",
							Utils.getString2Decimals(ar.getTolerance()));
		}
		return newToken;
	}

	// runs the configured command line with the file name filled in
	public void runExportCommand(String fileName) {
		// Reads the command template from conf on every call, so changes to the file take effect
		// without a restart.
		try {
			String cmdTemplate = FileUtils
					.readFileToString("conf/export_file_to_external_server_command.txt");
			// Every %%file%% is replaced by the generated file path.
			String cmd = cmdTemplate.replaceAll("%%file%%", fileName);
			try {
				// Runtime.exec with one string splits the command on whitespace, so a path that
				// contains spaces becomes several arguments. The process is started without
				// waiting for it to finish.
				Runtime.getRuntime().exec(cmd);
			} catch (IOException e) {
				Logger.logException(this, e);
			}
		} catch (IOException e) {
			Logger.logException(this, e);
		}
		
	}

	/**
	 * Passes the filter, the inherit flag and the report type to the DAO, and returns an empty
	 * Vector if the query fails.
	 */
	public Vector getNoteViews(Hashtable args, boolean locationInherit,
			int reportType) {
		try {
			return getDao().buildNoteViews(args, locationInherit, reportType);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Sums getSuma over the company's report entries for the current month. A null company gives
	 * 0.
	 */
	public float getMonthlyTotal(ClientPersJuridica firma) {
		float totalSuma = 0;
		if (firma != null) {
			Hashtable args = new Hashtable();
			// The period runs from the start of the current month until the moment of the call.
			Date dataStart = new Date();
			dataStart = DateUtils.getStartOfMonth(dataStart);
			Date dataStop = new Date();
			args.put(Constants.START_KEY, dataStart);
			args.put(Constants.STOP_KEY, dataStop);
			// The company id is passed as a string under BILET_PLATITOR, with report type 2 and
			// location inheritance on.
			args.put("BILET_PLATITOR", firma.getId() + "");
			Vector entries = getNoteViews(args, true, 2);
			for (int i = 0; i < entries.size(); i++) {
				NoteView note = (NoteView) entries.elementAt(i);
				totalSuma += note.getSuma();
			}
		}
		return totalSuma;
	}

	/**
	 * Sends one SMS per entry, built from the configured text with the date and that patient's
	 * time filled in.
	 */
	public void sendSmsReminders(Vector entries, String dateString) {
		String message = Config.getInstance().getString(
				"clinicaProgramariSmsText");
		for (int i = 0; i < entries.size(); i++) {
			TableOrder to = (TableOrder) entries.elementAt(i);
			// The entry's getSeatCount() is used as the patient's client id, and getRemarks()
			// supplies the time.
			int clientId = to.getSeatCount();
			ClientPersFizica pacient = ClientLogic.getInstance().getPersFizicaById(clientId);
			String orePacient = to.getRemarks();
			// The template uses single-percent placeholders (%data%, %ora%), unlike the %%name%%
			// form used in the files.
			String text = message.replaceAll("%data%", dateString);
			text = text.replaceAll("%ora%", orePacient);
			MailUtils.sendSms(pacient.getTelefonMobil(), text);
		}
	}

	/**
	 * Resolves the analysis section and the ids of the minimum and maximum attributes from
	 * configuration keys, then queries results with the filter.
	 */
	public Vector getAnalysisResults(Hashtable filter) {
		// These lookups run before the try block, so their exceptions are not caught here.
		String sectieName = Config.getInstance().getString("clinicaSectieAnalize");
		int idSectie = NomeclaturaLogic.getInstance().getSectieByName(sectieName)
						.getId();
		String minValueKey = Config.getInstance().getString("clinicaValoareMinimaKey");
		ProductAttribute minAttribute = NomeclaturaLogic.getInstance().getAttributeByName(minValueKey);
		String maxValueKey = Config.getInstance().getString("clinicaValoareMaximaKey");
		ProductAttribute maxAttribute = NomeclaturaLogic.getInstance().getAttributeByName(maxValueKey);
		// The attribute ids tell the DAO which attributes hold the lower and upper limits.
		int minIndex = minAttribute.getIdAttribute();
		int maxIndex = maxAttribute.getIdAttribute();
		try {
			Vector results = getDao().listAnalysisResults(
					filter, idSectie, minIndex, maxIndex);
			return results;
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		}
		finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Stores the flag for the id through insertAnalysis. The constructor's listener calls this
	 * with the changed cell's column.
	 */
	public void setActive(int eventPointId, boolean active) {
		try {
			getDao().insertAnalysis(eventPointId, active);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Stores the measured value and sets status 4 in one transaction, so either both change or
	 * neither does.
	 */
	public void updateValueAndFinalize(int idRezultat, float currentValue) {
		try {
			getDao().updateAnalysisValue(idRezultat, currentValue);
			// 4 is the code that getStatusCode returns for "Finalizata".
			getDao().updateAnalysisStatus(idRezultat, 4);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
		
	}

	/**
	 * Sets the result's status code with no checking of its range.
	 */
	public void updateStatus(int idRezultat, int statusCode) {
		try {
			getDao().updateAnalysisStatus(idRezultat, statusCode);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Maps a status label to its code, ignoring case. Codes run 1–6, "Validata" and "Predata"
	 * share 5, and any other label gives -1. A null status throws NullPointerException.
	 */
	public static int getStatusCode(String status) {
		if(status.equalsIgnoreCase("Noua")) {
			return 1;
		}
		if(status.equalsIgnoreCase("In lucru")) {
			return 2;
		}
		if(status.equalsIgnoreCase("Lipsa proba")) {
			return 3;
		}
		if(status.equalsIgnoreCase("Finalizata")) {
			return 4;
		}
		if(status.equalsIgnoreCase("Validata") || status.equalsIgnoreCase("Predata")) {
			return 5;
		}
		if(status.equalsIgnoreCase("Nefinalizata")) {
			return 6;
		}
		return -1;
	}

	/**
	 * Returns the categories of the configured analysis section sorted by name, or an empty Vector
	 * when the section is not found.
	 */
	public Vector getCategoriesForSection() {
		String sectieName = Config.getInstance().getString("clinicaSectieAnalize");
		Sectie section = NomeclaturaLogic.getInstance().getSectieByName(sectieName);
		if(section != null) {
			// Compares names ignoring case, so "abc" and "ABC" sort as equal.
			Comparator comp = new Comparator() {
				public int compare(Object arg0, Object arg1) {
					Categorie o1 = (Categorie) arg0;
					Categorie o2 = (Categorie) arg1;
					return o1.getName().compareToIgnoreCase(o2.getName());
				}
			};
			Vector categories = NomeclaturaLogic.getInstance().getCategorii(section.getId(), comp);
			return categories;
		}
		return new Vector();
	}

	/**
	 * Scans the client-promotion links and returns the promotion of the first link for this
	 * client, or null if none exists.
	 */
	public Promotion getPromotionForClient(int clientId) {
		
		Vector items = PromotionLogic.getInstance().getPromotiiClient();
		for (int i = 0; i < items.size(); i++) {
			ClientPromotieView cpv = (ClientPromotieView) items.elementAt(i);
			// Only the first match counts. Later links for the same client are ignored.
			if(cpv.getIdClient() == clientId) {
				return PromotionLogic.getInstance().getPromotionById(cpv.getIdPromotie());
			}
		}
		return null;
	}

	/**
	 * The filter must hold an Integer under WAITER_KEY and Dates under START_KEY and STOP_KEY. A
	 * missing entry throws NullPointerException, which this method does not catch.
	 */
	public Vector getAppointmentsInRange(Hashtable filter) {
		try {
			// The Integer taken from WAITER_KEY is passed to the DAO as the doctor id.
			int doctorId = ((Integer)filter.get(Constants.WAITER_KEY)).intValue();
			Date startDate = (Date) filter.get(Constants.START_KEY);
			Date stopDate = (Date) filter.get(Constants.STOP_KEY);
			return getDao().listCommissionReport(doctorId, new Timestamp(startDate.getTime()),
					new Timestamp(stopDate.getTime()));
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector();
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Lists the names, without paths, of files ending in .odt, matched case-insensitively, in the
	 * configured templates folder. Returns an empty Vector when the folder does not exist.
	 */
	public Vector getTemplateNames() {
		String templateLocation = VpConfig.getInstance().documentGeneratorTemplatesPath;
		File templateDir = new File(FileUtils.getCurrentDir()
				+ File.separator + templateLocation);
		Vector templates = new Vector();
		if(templateDir.exists()) {
			String[] files = templateDir.list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Lower-casing first lets names such as FORM.ODT match.
					if(name.toLowerCase().endsWith(".odt")) {
						return true;
					}
					else {
						return false;
					}
				}
			});
			for (int i = 0; i < files.length; i++) {
				templates.add(files[i]);
			}
		}
		return templates;
	}
}
