package ro.ixsanix.restaurant.gui.clinica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.ComisionReportEntry;
import ro.ixsanix.restaurant.clinicabase.Functie;
import ro.ixsanix.restaurant.clinicabase.Medic;
import ro.ixsanix.restaurant.clinicabase.MedicProcent;
import ro.ixsanix.restaurant.clinicabase.MedicProgram;
import ro.ixsanix.restaurant.clinicabase.OraOk;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The clinic: a doctor (MedicPanel) gets a commission percentage on a section
 * (MediciProcentePanel) and a weekly schedule (ProgramMediciPanel); a patient (the new-patient
 * path of PacientSelectPanel) is booked in a free slot of the doctor's day (ProgramPanel: Cauta
 * lists ClinicaLogic.orePosibile, ticking a slot calls addProgramare); the visit's service is
 * billed on an order served by the doctor's user (the touch order screen ClinicaOrderPanel, closed
 * as in SaleJobTest); ComisionMediciReport then gives the doctor price x quantity x percent / 100.
 * The doctor-to-user link (medici_users) has no screen in the program: the test writes it.
 */
public class ClinicaJobTest {

	private static RestLogic resto;
	private static ClinicaLogic clinica;

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		resto = JobTestSupport.wireOrderScreens();
		// no fiscal device configured: EcrLogic finds none and RestLogic keeps its DummyCashRegister
		assertNull(EcrLogic.getInstance(new String[0], false, resto).getEcr());
		clinica = ClinicaLogic.getInstance();
	}

	@Test
	public void appointmentBilledGivesDoctorHisCommission() throws Exception {
		String tag = "clin" + System.nanoTime();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();

		// nomenclature: a section "Consultatii" with a category and a 150 consultation
		int idSectie = nom.addSectie("Consultatii " + tag, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idCategorie = nom.newCategory(idSectie, "Cardiologie " + tag, 0, "1", tva.getId(), false, 0);
		int idProduct = JobTestSupport.newProduct(idCategorie, "Consult " + tag, 150, "Consult", "Consult");
		assertTrue(idProduct > 0);

		// MedicPanel: a doctor with a job title; his user serves the clinic's orders
		clinica.addFunctie("Cardiolog " + tag);
		Functie functie = find(clinica.getFunctii(), "Cardiolog " + tag);
		clinica.addMedic("Ionescu", tag, functie.getIdFunctie(), "Cabinet 1", "021", "07", "Str. 1");
		Medic medic = find(clinica.getAllMedici(), tag);
		int idUser = UsersLogic.getInstance().addUser("Dr Ionescu " + tag, "", tag, 1, new Vector(), new Vector(),
				"", "").getId();
		sql("insert into medici_users (id_medic, id_user) values (?, ?)", medic.getId(), idUser);

		// MediciProcentePanel: 10 % on the section, saved again as 12.5 % (one row per pair)
		clinica.addMedicProcent(medic.getId(), idSectie, 10f);
		clinica.addMedicProcent(medic.getId(), idSectie, 12.5f);
		int rows = 0;
		for (MedicProcent mp : (Vector<MedicProcent>) clinica.getAllProcente()) {
			if (mp.getIdMedic() == medic.getId()) {
				rows++;
				assertEquals(12.5f, mp.getProcent(), 0.0001f);
			}
		}
		assertEquals(1, rows);

		// ProgramMediciPanel: 08:00-10:00 on the visit's weekday of that week
		Date day = nextWednesday();
		int an = DateUtils.getYear(day);
		int week = DateUtils.getWeekInYear(day);
		MedicProgram program = null;
		for (MedicProgram mp : (Vector<MedicProgram>) clinica.getProgramMedici(an, week)) {
			if (mp.getIdMedic() == medic.getId()) {
				program = mp;
			}
		}
		assertNotNull(program);
		assertTrue(program.setTimesFromString(2, "08:00-10:00", an, week));
		clinica.saveMedicProgram(program, an, week);

		// the patient (PacientSelectPanel "Pacient nou" -> the client edit dialog)
		int idClient = ClientLogic.getInstance().addPersFizica("Pop", "Ana " + tag, "", 0, "", -1, -1, -1, "", "",
				"", "", "", "", "", "", new Date(), null, "");
		ClientPersFizica pacient = pacient(idClient);
		assertNotNull(pacient);

		// ProgramPanel: Cauta lists the 20-minute slots 08:00 .. 09:40 (the last ends at 10:00); tick 08:20 for 30 minutes
		assertEquals("[08:00, 08:20, 08:40, 09:00, 09:20, 09:40]", slots(day, medic));
		OraOk ora = (OraOk) clinica.orePosibile(day, medic.getId()).get(1);
		Timestamp stop = new Timestamp(DateUtils.addMinutesToDate(new Date(ora.getOra().getTime()), 30).getTime());
		clinica.addProgramare(medic.getId(), pacient.getIdPersFizica(), idCategorie, ora.getOra(), 30, stop,
				"control");
		// 08:20-08:50 is taken: the slots it overlaps are no longer offered (08:00 ends as it starts)
		assertEquals("[08:00, 09:00, 09:20, 09:40]", slots(day, medic));
		Vector<ProgramareEntry> zi = clinica.getProgramariForInterval(day, medic.getId());
		assertEquals(1, zi.size());
		assertEquals("08:20", zi.get(0).getOra());
		assertEquals("Pop Ana " + tag, zi.get(0).getPacient());

		// the visit is billed: the doctor's order for the patient, one consultation, paid and closed
		Location location = resto.addLocation("Cabinet " + tag, 1, "");
		Table table = resto.newTable("C1", 1, false, "Cabinet " + tag, location.getId());
		TipPlataProvider.getInstance().addTipPlata("Numerar " + tag, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + tag);
		long now = System.currentTimeMillis();
		float price = resto.getPriceForProductCommit(idProduct, new Timestamp(now));
		Sale sale = resto.buildSale(nom.getProductById(idProduct), 0, 1, "", -1, -1, -1, -1, -1, now, price, "");
		Order order = resto.newOrder(table.getId(), idUser);
		resto.setClientForOrder(order, idClient, "");
		Vector preSales = new Vector();
		preSales.add(sale);
		JobTestSupport.marcaj(order, table, preSales);
		resto.recomputePrices(order);
		float total = resto.getTotal(order, -1);
		assertEquals(150f, total, 0.001f);
		JobTestSupport.payAndClose(order, table, numerar);
		assertTrue(resto.getOrderById(order.getId()).isIncasat());
		JobTestSupport.processDocuments();

		// ComisionMediciReport with this doctor picked (his user id under WAITER_KEY)
		Vector<ComisionReportEntry> report = comisionReport(idUser, now);
		assertEquals(1, report.size());
		ComisionReportEntry entry = report.get(0);
		assertEquals("Consult " + tag, entry.getProdus());
		assertEquals("Cardiologie " + tag, entry.getCategorie());
		assertEquals(1f, entry.getCantitate(), 0.0001f);
		assertEquals(150f, entry.getValoare(), 0.001f);
		assertEquals(150f * 12.5f / 100, entry.getComision(), 0.001f);
	}

	@Test
	public void commissionTakesEachSaleAtItsOwnSectionPercent() throws Exception {
		String tag = "clin2" + System.nanoTime();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();

		// a doctor with 10 % on "Consultatii" and 20 % on "Ecografii"; one 100 consultation billed
		TvaLogic.getInstance().addTva(0.19, "A");
		Tva tva = TvaLogic.getInstance().getTvaByCota(0.19);
		int idConsultatii = nom.addSectie("Consultatii " + tag, "", "");
		int idEcografii = nom.addSectie("Ecografii " + tag, "", "");
		int idCategorie = nom.newCategory(idConsultatii, "Cardiologie " + tag, 0, "1", tva.getId(), false, 0);
		int idProduct = JobTestSupport.newProduct(idCategorie, "Consult " + tag, 100, "Consult", "Consult");
		clinica.addMedic("Popescu", tag, -1, "Cabinet 2", "021", "07", "Str. 2");
		Medic medic = find(clinica.getAllMedici(), tag);
		int idUser = UsersLogic.getInstance().addUser("Dr Popescu " + tag, "", tag, 1, new Vector(), new Vector(),
				"", "").getId();
		sql("insert into medici_users (id_medic, id_user) values (?, ?)", medic.getId(), idUser);
		clinica.addMedicProcent(medic.getId(), idConsultatii, 10f);
		clinica.addMedicProcent(medic.getId(), idEcografii, 20f);

		Location location = resto.addLocation("Cabinet " + tag, 1, "");
		Table table = resto.newTable("C2", 1, false, "Cabinet " + tag, location.getId());
		TipPlataProvider.getInstance().addTipPlata("Numerar " + tag, "P", true, -1, -1, false, false, false);
		TipPlata numerar = TipPlataProvider.getInstance().getTipPlataByNameCommit("Numerar " + tag);
		long now = System.currentTimeMillis();
		Sale sale = resto.buildSale(nom.getProductById(idProduct), 0, 1, "", -1, -1, -1, -1, -1, now,
				resto.getPriceForProductCommit(idProduct, new Timestamp(now)), "");
		Order order = resto.newOrder(table.getId(), idUser);
		Vector preSales = new Vector();
		preSales.add(sale);
		JobTestSupport.marcaj(order, table, preSales);
		JobTestSupport.payAndClose(order, table, numerar);
		JobTestSupport.processDocuments();

		// ComisionMediciReport: the consultation once, at the consultations percent only
		Vector<ComisionReportEntry> report = comisionReport(idUser, now);
		assertEquals(1, report.size());
		assertEquals(1f, report.get(0).getCantitate(), 0.0001f);
		assertEquals(10f, report.get(0).getComision(), 0.001f);
	}

	@Test
	public void cancelledAppointmentFreesItsSlot() throws Exception {
		String tag = "clin3" + System.nanoTime();
		int idSectie = NomeclaturaLogic.getInstance().addSectie("Consultatii " + tag, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = NomeclaturaLogic.getInstance().newCategory(idSectie, "Cardiologie " + tag, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		clinica.addMedic("Georgescu", tag, -1, "Cabinet 3", "021", "07", "Str. 3");
		Medic medic = find(clinica.getAllMedici(), tag);
		Date day = nextWednesday();
		int an = DateUtils.getYear(day);
		int week = DateUtils.getWeekInYear(day);
		for (MedicProgram mp : (Vector<MedicProgram>) clinica.getProgramMedici(an, week)) {
			if (mp.getIdMedic() == medic.getId()) {
				assertTrue(mp.setTimesFromString(2, "08:00-09:00", an, week));
				clinica.saveMedicProgram(mp, an, week);
			}
		}
		int idClient = ClientLogic.getInstance().addPersFizica("Dinu", "Ion " + tag, "", 0, "", -1, -1, -1, "", "",
				"", "", "", "", "", "", new Date(), null, "");
		ClientPersFizica pacient = pacient(idClient);

		// ProgramPanel: book 08:20 for 30 minutes, then "Sterge" on the day list's row
		OraOk ora = (OraOk) clinica.orePosibile(day, medic.getId()).get(1);
		Timestamp stop = new Timestamp(DateUtils.addMinutesToDate(new Date(ora.getOra().getTime()), 30).getTime());
		clinica.addProgramare(medic.getId(), pacient.getIdPersFizica(), idCategorie, ora.getOra(), 30, stop, "");
		assertEquals("[08:00]", slots(day, medic));
		Vector<ProgramareEntry> zi = clinica.getProgramariForInterval(day, medic.getId());
		assertEquals(1, zi.size());
		clinica.deleteProgramare(zi.get(0).getIdProgramare());
		assertEquals("[08:00, 08:20, 08:40]", slots(day, medic));
	}

	/** The patient as PacientSelectPanel lists it (the clinic's natural persons). */
	private static ClientPersFizica pacient(int idClient) {
		for (Object c : ClientLogic.getInstance().getAllPersFiziceSorted()) {
			if (((ClientPersFizica) c).getId() == idClient) {
				return (ClientPersFizica) c;
			}
		}
		return null;
	}

	/** ComisionMediciReport with the doctor's user picked (under WAITER_KEY), one hour around now. */
	private static Vector<ComisionReportEntry> comisionReport(int idUser, long now) {
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, new Date(now - 3600 * 1000L));
		criteria.put(Constants.STOP_KEY, new Date(now + 3600 * 1000L));
		criteria.put(Constants.WAITER_KEY, idUser);
		return clinica.getComisionReport(criteria);
	}

	/** The slot times ProgramPanel's "Cauta" shows for the doctor on that day. */
	private static String slots(Date day, Medic medic) {
		Vector<String> times = new Vector<String>();
		for (Object o : clinica.orePosibile(day, medic.getId())) {
			times.add(Formatters.TIME_FORMAT.format(((OraOk) o).getOra()));
		}
		return times.toString();
	}

	/** A Wednesday (schedule column 2) a week or more ahead, at noon. */
	private static Date nextWednesday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 7);
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, 12);
		return c.getTime();
	}

	/** The Functie of that name, or the Medic of that first name. */
	private static <T> T find(Vector list, String text) {
		for (Object o : list) {
			String name = o instanceof Functie ? ((Functie) o).getName() : ((Medic) o).getPrenume();
			if (text.equals(name)) {
				return (T) o;
			}
		}
		throw new AssertionError(text + " not found");
	}

	private static void sql(String sql, Object... args) throws SQLException {
		Connection c = DatabaseManager.getInstance().getFirstConnection();
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		ps.execute();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
	}
}
