package ro.ixsanix.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.monitor.gui.EditableStateListener;
import ro.ixsanix.monitor.gui.SaveModifyPanel;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockConfig;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.users.gui.UsersPanel;

/**
 * Users and their rights: a user is saved as the users admin screen (UsersPanel.saveUser) does,
 * in the back office group with the view right on one panel. The logins (LoginDialog through
 * getAdminPanel / requestAdminLogin, the touch WaiterSelectionPanel) go to UsersLogic.getUser, which
 * compares the password as stored (plain text) or the card code, then checks the group;
 * AdministrationPanel then shows the children of the gui_bo panel the user has a right on.
 * Panel licensing (LicenseManager, in getAllPanels and buildGui) is a separate check; only the tab
 * colour test runs buildGui, behind it.
 */
public class UsersJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		Config config = Config.getInstance();
		VpConfig.getInstance(config);
		StockConfig.getInstance(config);
		// RestaurantAppInit: RestLogic decides whether a user may be deleted
		UsersLogic.getInstance().setUserInterface(RestLogic.getInstance());
	}

	/** The admin logged in the back office (AdministrationPanel.loggedUser); the screen reads its language. */
	private static final User ADMIN = new User(-1, "admin", "", "admin", 1, "", "", false);

	@Test
	public void operatorLogsInAndOpensOnlyThePermittedPanel() throws Exception {
		UsersLogic users = UsersLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		Collection roots = users.getBoLevelOnePanels(ADMIN);
		assertEquals(1, roots.size());
		int idRoot = ((GuiPanel) roots.iterator().next()).getId();
		int idPermitted = addPanel("gui_users_" + run, UsersPanel.class.getName(), idRoot);
		int idOther = addPanel("gui_user_log_" + run, UserLogReport.class.getName(), idRoot);

		// UsersPanel: group from the group combo, a section with the view right from the rights combo
		Vector groups = JobTestSupport.userGroups("Utilizatori back office");
		assertEquals(1, groups.size());
		Vector permissions = new Vector();
		for (Object p : users.getAllPermissions(ADMIN)) {
			Permission permission = (Permission) p;
			if (permission.getLabel().equals("permissions_view")) {
				permissions.add(new PermissionEntry("gui_users_" + run, permission.getLabel(), idPermitted,
						permission.getId(), UsersPanel.class.getName()));
			}
		}
		assertEquals(1, permissions.size());
		String login = "op" + run;
		String card = "C" + run;
		assertEquals(-1, users.getIdUserWithLogin(login));
		UserEntry saved = users.addUser("Operator " + run, "4321", login, 1, groups, permissions, card, "");
		assertNotNull(saved);

		// back office LoginDialog: login + password, or only the card code
		User u = users.verifyAdminLogin(login, "4321");
		assertEquals(saved.getId(), u.getId());
		assertNull(users.verifyAdminLogin(login, "1234"));
		assertNull(users.verifyAdminLogin(login, ""));
		assertEquals(saved.getId(), users.verifyAdminLogin("", "", card, true, true).getId());
		// not in the waiters' group: the touch waiter login refuses the right password
		assertNull(users.verifyWaiterLogin(login, "4321"));

		// AdministrationPanel.init: the children of gui_bo that the user has a right on
		Vector<Integer> shown = new Vector<Integer>();
		for (Object p : users.getChildrenForPanel(idRoot, u.getId(), u)) {
			shown.add(((GuiPanel) p).getId());
		}
		assertTrue(shown.contains(idPermitted));
		assertTrue(!shown.contains(idOther));

		// UsersPanel delete: the user is deactivated (status 2) and no longer logs in
		assertNull(users.deleteUser(u, ADMIN));
		assertNull(users.verifyAdminLogin(login, "4321"));
		assertNull(users.verifyAdminLogin("", "", card, true, true));
	}

	@Test
	public void waiterWithAnOpenTableIsNotDeleted() throws Exception {
		UsersLogic users = UsersLogic.getInstance();
		RestLogic rest = RestLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		Vector groups = JobTestSupport.userGroups("Ospatari");
		UserEntry waiter = users.addUser("Ospatar " + run, "77", "osp" + run, 1, groups, new Vector(), "", "");
		Table table = rest.newTable("U " + run, 2, false, "U", rest.addLocation("Sala " + run, 1, "").getId());
		rest.newOrder(table.getId(), waiter.getId());

		assertEquals("Acest utilizator are mese deschise", users.deleteUser(waiter, ADMIN));
		assertEquals(waiter.getId(), users.verifyWaiterLogin("osp" + run, "77").getId());
	}

	/**
	 * Touch order screens (TouchOrder4, RampOrderPanel) serve a table by a team of waiters through
	 * createTeam: a team of two of the three waiters of an existing team is a team of its own.
	 */
	@Test
	public void teamOfSomeWaitersOfALargerTeamIsItsOwnTeam() throws Exception {
		UsersLogic users = UsersLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		Vector groups = JobTestSupport.userGroups("Ospatari");
		Vector three = new Vector();
		for (int i = 0; i < 3; i++) {
			three.add(new Integer(users.addUser("Ospatar " + i + " " + run, "7" + i, "e" + i + run, 1, groups,
					new Vector(), "", "").getId()));
		}
		int idLarger = users.createTeam(three);
		Vector two = new Vector(three.subList(0, 2));

		int idTeam = users.createTeam(two);
		assertTrue(idTeam != idLarger);
		assertEquals(two, users.getTeamMembers(idTeam));
		assertEquals(idTeam, users.createTeam(two));
	}

	/**
	 * AdministrationPanel.init for a user of another language, whose messages translate the rights
	 * ("View" for permissions_view): the panel he has the view right on comes with its view flag.
	 */
	@Test
	public void viewRightIsSetForAUserOfATranslatedLanguage() throws Exception {
		UsersLogic users = UsersLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		int idRoot = ((GuiPanel) users.getBoLevelOnePanels(ADMIN).iterator().next()).getId();
		int idPanel = addPanel("gui_users_en_" + run, UsersPanel.class.getName(), idRoot);
		int idLang = insertId("insert into languages (lang, lang_short) values ('English " + run + "', 'en') returning id");
		insertId("insert into messages (id_key, id_lang, label) select id_key, " + idLang
				+ ", 'Users' from gui_panels where id = " + idPanel + " returning id");
		insertId("insert into messages (id_key, id_lang, label) select id, " + idLang
				+ ", 'View' from keys where label = 'permissions_view' returning id");
		Vector permissions = new Vector();
		for (Object p : users.getAllPermissions(ADMIN)) {
			Permission permission = (Permission) p;
			if (permission.getLabel().equals("permissions_view")) {
				permissions.add(new PermissionEntry("gui_users_en_" + run, permission.getLabel(), idPanel,
						permission.getId(), UsersPanel.class.getName()));
			}
		}
		UserEntry saved = users.addUser("Operator en " + run, "4321", "en" + run, idLang,
				JobTestSupport.userGroups("Utilizatori back office"), permissions, "", "");
		User u = new User(saved.getId(), "en" + run, "", "Operator en " + run, idLang, "", "", false);

		GuiPanel shown = null;
		for (Object p : users.getChildrenForPanel(idRoot, u.getId(), u)) {
			if (((GuiPanel) p).getId() == idPanel) {
				shown = (GuiPanel) p;
			}
		}
		assertNotNull(shown);
		assertTrue(shown.isView());
	}

	/**
	 * UsersPanel: a user of the second language is chosen for editing (the table row's "Modifica",
	 * UserRowMenuListener) and saved with the language combo untouched: he keeps his language.
	 */
	@Test
	public void editedUserKeepsHisLanguage() throws Exception {
		UsersLogic users = UsersLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		int idLang = insertId("insert into languages (lang, lang_short) values ('English " + run + "', 'en') returning id");
		UserEntry saved = users.addUser("Operator lang " + run, "4321", "lang" + run, idLang,
				JobTestSupport.userGroups("Utilizatori back office"), new Vector(), "", "");
		AdministrationPanel.loggedUser = ADMIN;
		UsersPanel panel = new UsersPanel(users);
		UserEntry row = null;
		for (Object o : users.getUserEntries(ADMIN)) {
			if (((UserEntry) o).getId() == saved.getId()) {
				row = (UserEntry) o;
			}
		}
		Method edit = UsersPanel.class.getDeclaredMethod("editUser", UserEntry.class);
		edit.setAccessible(true);
		edit.invoke(panel, row);
		for (JButton b : ScreenDialogs.find(panel, JButton.class)) {
			if (LangRoAll.salveaza.equals(b.getText())) {
				b.doClick();
			}
		}
		assertEquals(idLang, users.getUserById(saved.getId()).getLanguage());
	}

	/**
	 * AdministrationPanel's buildGui: a panel whose class does not load adds no tab, so the next
	 * panel's tab (here a group of panels) is the first and gets the level one colour. Behind the
	 * licence check: a passed check leaves both panels in LicenseManager's valid panels.
	 */
	@Test
	public void panelThatFailsToLoadTakesNoTabColour() throws Exception {
		Field f = LicenseManager.class.getDeclaredField("validPanels");
		f.setAccessible(true);
		Object licensed = f.get(LicenseManager.getInstance());
		Vector panels = new Vector();
		panels.add(new GuiPanel("ro.ixsanix.NoSuchPanel", -1, "Lipsa"));
		panels.add(new GuiPanel("", -1, "Grup"));
		Vector<String> valid = new Vector<String>();
		valid.add("ro.ixsanix.NoSuchPanel");
		valid.add("");
		f.set(LicenseManager.getInstance(), valid);
		try {
			JTabbedPane tabs = new JTabbedPane();
			UsersLogic.getInstance().buildGui(tabs, panels, ADMIN, null, 1);
			assertEquals(1, tabs.getTabCount());
			assertEquals("Grup", tabs.getTitleAt(0));
			assertEquals(Constants.BO_TAB_LEVEL_ONE_COLOR, tabs.getBackgroundAt(0));
		} finally {
			f.set(LicenseManager.getInstance(), licensed);
		}
	}

	/**
	 * The monitor's SaveModifyPanel with password logins turned off (allowPasswords 0): a back office
	 * user's login and password in its LoginDialog do not unlock the settings for editing.
	 */
	@Test
	public void passwordDoesNotUnlockMonitorSettingsWhenPasswordsAreOff() throws Exception {
		Assume.assumeFalse("the login dialog needs a screen", GraphicsEnvironment.isHeadless());
		String run = String.valueOf(System.nanoTime());
		UsersLogic.getInstance().addUser("Monitor " + run, "4321", "mon" + run, 1,
				JobTestSupport.userGroups("Utilizatori back office"), new Vector(), "", "");
		boolean[] editable = new boolean[1];
		SaveModifyPanel panel = new SaveModifyPanel();
		panel.addEditableStateListener(new EditableStateListener() {
			public void setEditable(boolean e) {
				editable[0] = e;
			}

			public void saveConfigurations() {
			}
		});
		Config.getInstance().updateValueAndCommit("allowPasswords", "0");
		try {
			// the login dialog: login and password (the first two fields), OK
			Thread login = ScreenDialogs.answer(1, d -> {
				List<JTextField> fields = ScreenDialogs.find(d.getContentPane(), JTextField.class);
				fields.get(0).setText("mon" + run);
				fields.get(1).setText("4321");
				d.getRootPane().getDefaultButton().doClick();
			});
			ScreenDialogs.find(panel, JButton.class).get(0).doClick();
			login.join(10000);
		} finally {
			Config.getInstance().updateValueAndCommit("allowPasswords", "1");
		}
		assertFalse(editable[0]);
	}

	/** The id returned by an insert on the first connection, committed. */
	private static int insertId(String sql) throws SQLException {
		PreparedStatement ps = DatabaseManager.getInstance().getFirstConnection().prepareStatement(sql);
		ResultSet rs = ps.executeQuery();
		rs.next();
		int id = rs.getInt(1);
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
		return id;
	}

	/** A screen under the back office root; the program has no add for gui_panels. */
	private static int addPanel(String key, String className, int idParent) throws SQLException {
		Connection c = DatabaseManager.getInstance().getFirstConnection();
		PreparedStatement ps = c.prepareStatement("insert into keys (label) values (?) returning id");
		ps.setString(1, key);
		ResultSet rs = ps.executeQuery();
		rs.next();
		int idKey = rs.getInt(1);
		rs.close();
		ps.close();
		ps = c.prepareStatement("insert into messages (id_key, id_lang, label) values (?, 1, ?)");
		ps.setInt(1, idKey);
		ps.setString(2, key);
		ps.execute();
		ps.close();
		ps = c.prepareStatement("insert into gui_panels (id_key, classname, id_parent) values (?, ?, ?) returning id");
		ps.setInt(1, idKey);
		ps.setString(2, className);
		ps.setInt(3, idParent);
		rs = ps.executeQuery();
		rs.next();
		int id = rs.getInt(1);
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
		return id;
	}
}
