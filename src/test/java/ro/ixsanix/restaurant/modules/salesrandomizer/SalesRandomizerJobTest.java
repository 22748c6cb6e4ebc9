package ro.ixsanix.restaurant.modules.salesrandomizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * The sales randomizer module: its init makes random bills of two products of section 1 for each
 * day of the months given, at the tables and by the users given, each saved and closed by
 * RestLogic.notaByBonFiscal as one order. (Products of section 1 without a bar code, left there by
 * other tests, make their bill refused as a whole.)
 */
public class SalesRandomizerJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start("salesrandomizer-test", "salesrandomizer.log");
		JobTestSupport.wireOrderScreens();
	}

	@Test
	public void eachRandomBillOfTwoProductsIsOneOrder() throws Exception {
		RestLogic logic = RestLogic.getInstance();
		NomeclaturaLogic nom = NomeclaturaLogic.getInstance();
		long stamp = System.currentTimeMillis();
		// the module draws from section 1 (the first section made in a new database)
		if (logic.getSectieById(1) == null) {
			nom.addSectie("Bar " + stamp, "", "");
		}
		assertNotNull(logic.getSectieById(1));
		TvaLogic.getInstance().addTva(0.19, "A");
		int idCategorie = nom.newCategory(1, "Random " + stamp, 0, "1",
				TvaLogic.getInstance().getTvaByCota(0.19).getId(), false, 0);
		for (int i = 1; i <= 2; i++) {
			Vector<String> barcodes = new Vector<String>();
			barcodes.add("R" + i + stamp);
			logic.newRetetaProduct(idCategorie, "Random " + i + " " + stamp, 10 + i, new Vector(), 0, "R" + i,
					"R" + i, "", "", "", false, false, false, new Vector(), null, "", barcodes);
		}
		Table table = logic.newTable("R", 4, false, "R " + stamp, logic.addLocation("Sala R " + stamp, 1, "").getId());
		UserEntry waiter = UsersLogic.getInstance().addUser("Ospatar R", "", "r" + stamp, 1, new Vector(),
				new Vector(), "", "");

		// February 2008: about three bills a day (sales of 2000 / 30 a day)
		new Module().init(new String[] { "-salesRandomizerValues", "2=2000", "-salesRandomizerTables",
				"" + table.getId(), "-salesRandomizerUsers", "" + waiter.getId() });

		Connection c = DatabaseManager.getInstance().getFirstConnection();
		PreparedStatement ps = c.prepareStatement("select orders.id, count(sales.id) from orders left join sales "
				+ "on sales.id_order = orders.id where orders.id_table = ? group by orders.id");
		ps.setInt(1, table.getId());
		ResultSet rs = ps.executeQuery();
		int bills = 0;
		while (rs.next()) {
			bills++;
			assertEquals("order " + rs.getInt(1), 2, rs.getInt(2));
		}
		rs.close();
		ps.close();
		DatabaseManager.getInstance().closeTransaction(true);
		assertTrue(bills > 0);
	}
}
