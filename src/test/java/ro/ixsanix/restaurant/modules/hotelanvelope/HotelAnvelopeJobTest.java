package ro.ixsanix.restaurant.modules.hotelanvelope;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.JobTestSupport;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;

/**
 * A tyre storage sheet (module hotelanvelope, tab "Adauga fisa"): a company made in the clients
 * screen (ClientLogic.addPersJuridica, as PersJuridicaAddEditPanel saves it) is found in the
 * sheet's client combo (EditFisaPanel: getAllClientsSorted; the name typed and Enter, as
 * XComboBox.keyReleased filters and picks a single match), the car and km are typed and
 * "Temporar" (SaveFisaAction) saves the sheet, which the sheets list (ListaFisePanel:
 * HaLogic.getFise) then shows for that client.
 */
public class HotelAnvelopeJobTest {

	@BeforeClass
	public static void connect() throws Exception {
		JobTestSupport.start();
		JobTestSupport.wireStocks();
	}

	@Test
	public void clientOfTheClientsScreenIsPickedAndTemporarSavesTheSheet() {
		String name = "Anvelope SRL " + System.nanoTime();
		int idClient = ClientLogic.getInstance().addPersJuridica(name, "RO789", "J40/3/2020", "", 1, "", "", "", "",
				"", "", "", "", "", "", 0, -1, "", 30, 0, "", "", "", "", "", "");
		Date start = new Date(System.currentTimeMillis() - 120000L);

		EditFisaPanel panel = new EditFisaPanel(new HotelAnvelopePanel());
		panel.doStuff();
		panel.clienti.setText(name);
		panel.clienti.keyReleased(new KeyEvent(panel.clienti, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
				KeyEvent.VK_ENTER, '\n'));
		panel.nrAuto.setText("B 12 ANV");
		panel.nrKm.setText("120000");
		new SaveFisaAction(panel, panel).actionPerformed(null);

		Hashtable criteria = new Hashtable();
		criteria.put(Constants.CLIENT_KEY, idClient);
		criteria.put(Constants.STATUS_CONTRACT_KEY, -1);
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, new Date(System.currentTimeMillis() + 60000L));
		Vector fise = HaLogic.getInstance().getFise(criteria);
		assertEquals(1, fise.size());
	}

	/** A stored sheet opened from the list (EditFisaActionListener) and saved again keeps its storage term. */
	@Test
	public void temporarOnAnOpenedSheetKeepsItsStorageTerm() {
		String name = "Depozit SRL " + System.nanoTime();
		int idClient = ClientLogic.getInstance().addPersJuridica(name, "RO790", "J40/4/2020", "", 1, "", "", "", "",
				"", "", "", "", "", "", 0, -1, "", 30, 0, "", "", "", "", "", "");
		Date start = new Date(System.currentTimeMillis() - 120000L);
		Date termen = new Date(System.currentTimeMillis() + 90 * 86400000L);

		EditFisaPanel panel = new EditFisaPanel(new HotelAnvelopePanel());
		panel.doStuff();
		panel.clienti.setText(name);
		panel.clienti.keyReleased(new KeyEvent(panel.clienti, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
				KeyEvent.VK_ENTER, '\n'));
		panel.nrAuto.setText("B 34 ANV");
		panel.nrKm.setText("5000");
		panel.termen.setValue(termen);
		new SaveFisaAction(panel, panel).actionPerformed(null);

		Hashtable criteria = new Hashtable();
		criteria.put(Constants.CLIENT_KEY, idClient);
		criteria.put(Constants.STATUS_CONTRACT_KEY, -1);
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, new Date(System.currentTimeMillis() + 60000L));
		EditFisaPanel other = new EditFisaPanel(new HotelAnvelopePanel());
		other.doStuff();
		other.setFisaToEdit((FisePanelView) HaLogic.getInstance().getFise(criteria).get(0));
		new SaveFisaAction(other, other).actionPerformed(null);

		FisePanelView saved = (FisePanelView) HaLogic.getInstance().getFise(criteria).get(0);
		assertEquals(Formatters.SHORT_DATE_FORMAT_RO.format(termen), Formatters.SHORT_DATE_FORMAT_RO.format(saved.getTermen()));
	}
}
