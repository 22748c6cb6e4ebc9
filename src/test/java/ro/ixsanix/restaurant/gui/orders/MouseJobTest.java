package ro.ixsanix.restaurant.gui.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.ProductWithPrice;
import ro.ixsanix.nomenclatura.gui.ProductChooser;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.ScreenDialogs;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.erpsales.ErpSalesOrderPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.mouse.Module;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The mouse order screen (module "mouse": MainPanel with its logo, one OrderPanel per open table):
 * two products are added with the panel's product chooser (product, quantity, "Adauga"), sent
 * ("Bon"), the bill asked ("Nota") and closed ("Incasat"), as the buttons do it.
 */
public class MouseJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("mouse-test", "mouse.log");
		// no fiscal device configured: the sale prints on RestLogic's DummyCashRegister
		EcrLogic.getInstance(new String[0], false, JobTestSupport.wireOrderScreens());
	}

	@Test
	public void twoProductsSoldAndBillClosed() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		int idSectie = nom.addSectie("Bar MS" + run, "", "");
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(idSectie, "Cafea MS" + run, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		int espresso = JobTestSupport.newProduct(idCategorie, "Espresso MS" + run, 7.5, "Espresso", "Espresso");
		int ceai = JobTestSupport.newProduct(idCategorie, "Ceai MS" + run, 6, "Ceai", "Ceai");
		Location location = logic.addLocation("Sala MS" + run, 1, "");
		Table table = logic.newTable("M1", 4, false, "Masa MS" + run, location.getId());
		UserEntry entry = UsersLogic.getInstance().addUser("Ospatar MS" + run, "", "oms" + run, 1, new Vector(),
				new Vector(), "", "");
		User waiter = UsersLogic.getInstance().getUserById(entry.getId());

		// the module with its default logo, the screen and the table's order panel
		new Module().init(new String[] {"-sectii", "Bar MS" + run});
		MainPanel main = new MainPanel();
		ProductChooser.pricesLoaded = false;
		OrderPanel panel = new OrderPanel(table, waiter, main);

		ProductChooser chooser = ScreenDialogs.find(panel, ProductChooser.class).get(0);
		JComboBox combo = child(chooser, JComboBox.class);
		JTextField cantitate = child(chooser, JTextField.class);
		JButton adauga = child(chooser, JButton.class);
		for (Object item : chooser.getData()) {
			ProductWithPrice p = (ProductWithPrice) item;
			if (p.getProduct().getId() == espresso || p.getProduct().getId() == ceai) {
				combo.setSelectedItem(p);
				cantitate.setText(p.getProduct().getId() == espresso ? "2" : "1");
				adauga.doClick();
			}
		}
		assertTrue(panel.marcajButton.isEnabled());
		panel.marcajButton.doClick();
		Order order = panel.get_order();
		assertNotNull(order);
		assertEquals(21f, logic.getTotal(order, -1), 0.001f);
		panel.notaButton.doClick();
		JButton incasat = null;
		for (JButton b : ScreenDialogs.find(panel, JButton.class)) {
			if (LangRoAll.incasat.equals(b.getText())) {
				incasat = b;
			}
		}
		assertTrue(incasat.isEnabled());
		incasat.doClick();

		assertNull(panel.get_order());
		assertNull(logic.getOpenOrderAtTable(table));
		assertTrue(logic.getOrderById(order.getId()).isIncasat());
		List<String> sold = new ArrayList<String>();
		for (Object o : logic.getSales(order.getId(), true, -1, new ScreenSaleInterface())) {
			Sale sale = (Sale) o;
			sold.add(sale.getIdProduct() + " x" + sale.getCantitateMarcata());
		}
		assertEquals(2, sold.size());
		assertTrue(sold.toString(), sold.contains(espresso + " x2.0"));
		assertTrue(sold.toString(), sold.contains(ceai + " x1.0"));
	}

	@Test
	public void productsSentWithBonStandInTheOrderTable() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(nom.addSectie("Bar MB" + run, "", ""), "Cafea MB" + run, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		int espresso = JobTestSupport.newProduct(idCategorie, "Espresso MB" + run, 7.5, "Espresso", "Espresso");
		Table table = logic.newTable("M2", 4, false, "Masa MB" + run, logic.addLocation("Sala MB" + run, 1, "").getId());
		User waiter = UsersLogic.getInstance().getUserById(UsersLogic.getInstance().addUser("Ospatar MB" + run, "", "omb" + run,
				1, new Vector(), new Vector(), "", "").getId());

		new Module().init(new String[] {"-sectii", "Bar MB" + run});
		ProductChooser.pricesLoaded = false;
		OrderPanel panel = new OrderPanel(table, waiter, new MainPanel());
		ProductChooser chooser = ScreenDialogs.find(panel, ProductChooser.class).get(0);
		for (Object item : chooser.getData()) {
			if (((ProductWithPrice) item).getProduct().getId() == espresso) {
				child(chooser, JComboBox.class).setSelectedItem(item);
				child(chooser, JTextField.class).setText("2");
				child(chooser, JButton.class).doClick();
			}
		}
		panel.marcajButton.doClick();

		// the two espressos sent stand in the panel's order table, which the payments are reckoned on
		assertEquals(1, panel._orderTableModel.getRowCount());
		assertEquals(15f, panel._orderTableModel.getTotal(), 0.001f);
	}

	/**
	 * The erpsales order screen (ErpSalesOrderPanel): the tables chosen one after another (setTable)
	 * leave one client history strip above the product search.
	 */
	@Test
	public void erpSalesTablesChosenInTurnKeepOneClientHistory() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		String run = String.valueOf(System.nanoTime());
		Table table = logic.newTable("E1", 4, false, "Masa ES" + run, logic.addLocation("Sala ES" + run, 1, "").getId());
		ErpSalesOrderPanel panel = new ErpSalesOrderPanel(logic, null, VpConfig.getInstance(), new Vector(), false, true, false);
		int shown = panel.getComponentCount();
		panel.setTable(table, null, null);
		panel.setTable(table, null, null);
		assertEquals(shown, panel.getComponentCount());
	}

	/** The chooser's own field of that type (the combo holds a text field and a button of its own). */
	private static <T> T child(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}
}
