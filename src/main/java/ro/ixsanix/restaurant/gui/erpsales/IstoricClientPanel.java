/*
 * Shows one client's history in two side-by-side boxes: client data on the left and a tabbed
 * history area on the right. The constructor stores the client and then builds the whole layout in
 * one pass, and every builder reads that stored client. Data is fetched once, at build time, from
 * the client and sales logic singletons. The notes tab uses IncasariTableAdapter and the
 * generated-documents tab uses DocumentsTableAdapter. Nothing refreshes after construction, so a
 * new panel is needed to see newer data.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractTM;

/**
 * Se afiseaza istoricul pentru un client.
 * 
 *
 */
public class IstoricClientPanel extends JPanel {

	private Client client;

	/**
	 * The client is assigned before display() because each builder called from there reads the
	 * field; reversing the two lines would make the builders dereference a null client.
	 */
	public IstoricClientPanel(Client client) {
		super();
		this.client = client;
		display();
	}

	/**
	 * Both boxes sit in one row, at gridx 0 and 1, with weightx and weighty 1 and BOTH fill, so
	 * they share any extra width evenly and stretch to the panel's height.
	 */
	private void display() {
		setLayout(new GridBagLayout());

		GridBagConstraints constr = new GridBagConstraints();
		constr.insets = new Insets(2, 2, 2, 2);
		constr.gridheight = 1;
		constr.gridwidth = 1;
		constr.weightx = 1;
		constr.weighty = 1;
		constr.anchor = GridBagConstraints.CENTER;
		constr.fill = GridBagConstraints.BOTH;

		constr.gridx = 0;
		constr.gridy = 0;
		JPanel panel = buildDatePacient();
		panel.setBorder(new TitledBorder("Date client"));
		add(panel, constr);

		constr.gridx++;
		panel = buildIstoricPanel();
		panel.setBorder(new TitledBorder("Istoric"));
		add(panel, constr);
	}

	/**
	 * Each row pairs a caption in column 0 with a value in column 1; gridy moves down one per row
	 * and gridx is reset to 0 before each caption.
	 */
	private JPanel buildDatePacient() {
		JPanel returnPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();
		constr.insets = new Insets(2, 2, 2, 2);
		constr.gridheight = 1;
		constr.gridwidth = 1;
		constr.weightx = 1;
		constr.weighty = 1;
		constr.anchor = GridBagConstraints.CENTER;
		constr.fill = GridBagConstraints.NONE;

		constr.gridx = 0;
		constr.gridy = 0;
		returnPanel.add(new JLabel("Nume"), constr);
		constr.gridx++;
		returnPanel.add(new JLabel(client.toString()), constr);

		constr.gridy++;
		constr.gridx = 0;
		returnPanel.add(new JLabel("Cod"), constr);
		constr.gridx++;
		// A ClientPersFizica gets its code from ClientLogic; any other client is cast to
		// ClientPersJuridica and shows its CUI, so only these two client types are expected here.
		String cod = "";
		if (client instanceof ClientPersFizica) {
			cod = ClientLogic.getInstance()
					.getCNPForClient((ClientPersFizica) client);
		} else {
			cod = ((ClientPersJuridica) client).getCui();
		}
		returnPanel.add(new JLabel(cod), constr);

		constr.gridy++;
		constr.gridx = 0;
		returnPanel.add(new JLabel("Vechime"), constr);
		constr.gridx++;
		// The age is DateUtils' text for the span between the client's last-updated time and the
		// current system time, both in milliseconds.
		String vechime = DateUtils.getDiferentaIntreOre(client.getLastUpdated()
				.getTime(), System.currentTimeMillis());
		returnPanel.add(new JLabel(vechime), constr);

		constr.gridy++;
		constr.gridx = 0;
		returnPanel.add(new JLabel("Valoare cont - total"), constr);
		constr.gridx++;
		// The double total from RestLogic is narrowed to float and shown with two decimals by
		// Utils.getString2Decimals.
		float vcTotal = (float) RestLogic.getInstance().getTotalIncasari(client,
				DateUtils.getStartOfDays());
		returnPanel.add(new JLabel(Utils.getString2Decimals(vcTotal)), constr);

		constr.gridy++;
		constr.gridx = 0;
		returnPanel.add(new JLabel("Valoare cont - 6 luni"), constr);
		constr.gridx++;
		// The six-month window starts 180 days before now, so on a given day the total counts
		// payments from that point back 180 days onward.
		float vc6Luni = (float) RestLogic.getInstance().getTotalIncasari(client,
				DateUtils.addDaysToDate(new Date(), -180));
		returnPanel.add(new JLabel(Utils.getString2Decimals(vc6Luni)), constr);

		return returnPanel;
	}

	private JPanel buildComentarii() {
		JPanel returnPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constr = new GridBagConstraints();
		constr.insets = new Insets(2, 2, 2, 2);
		constr.gridheight = 1;
		constr.gridwidth = 1;
		constr.weightx = 1;
		constr.weighty = 1;
		constr.anchor = GridBagConstraints.WEST;
		constr.fill = GridBagConstraints.BOTH;

		Vector incasari = RestLogic.getInstance().getIncasariByIdClient(
				client.getId());
		// The single header needs exactly one column class, hence getStringClass(1); the adapter
		// returns the order's details for every column of a payment row.
		AbstractTM tm = new AbstractTM(
				new String[] { "Observatii" }, Utils.getStringClass(1),
				new IncasariTableAdapter(this));
		JTable table = new JTable(tm);
		// The table model is filled only after the JTable is attached to it, so the table is
		// notified of the loaded rows.
		tm.refresh(incasari);

		returnPanel.add(new JScrollPane(table), constr);

		return returnPanel;
	}

	private JPanel buildIstoricVanzari() {
		JPanel returnPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constr = new GridBagConstraints();
		constr.insets = new Insets(2, 2, 2, 2);
		constr.gridheight = 1;
		constr.gridwidth = 1;
		constr.weightx = 1;
		constr.weighty = 1;
		constr.anchor = GridBagConstraints.WEST;
		constr.fill = GridBagConstraints.HORIZONTAL;

		return returnPanel;
	}

	private JPanel buildIstoricPanel() {
		JPanel returnPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();
		constr.insets = new Insets(2, 2, 2, 2);
		constr.gridheight = 1;
		constr.gridwidth = 1;
		constr.weightx = 1;
		constr.weighty = 1;
		constr.anchor = GridBagConstraints.WEST;
		constr.fill = GridBagConstraints.BOTH;

		constr.gridx = 0;
		constr.gridy = 0;
		// Tabs are added in display order: notes, generated documents, then sales history.
		JTabbedPane jtp = new JTabbedPane();
		jtp.addTab("Observatii", buildComentarii());
		jtp.addTab("Documente generate", buildDocumenteGeneratePanel());
		jtp.addTab("Istoric", buildIstoricVanzari());
		returnPanel.add(jtp, constr);
		return returnPanel;
	}

	private JPanel buildDocumenteGeneratePanel() {
		JPanel returnPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constr = new GridBagConstraints();
		constr.insets = new Insets(2, 2, 2, 2);
		constr.gridheight = 1;
		constr.gridwidth = 1;
		constr.weightx = 1;
		constr.weighty = 1;
		constr.anchor = GridBagConstraints.WEST;
		constr.fill = GridBagConstraints.BOTH;

		Vector docs = ClientLogic.getInstance()
				.getDocumenteClient(client.getId());
		// Three headers are paired with getStringClass(3); DocumentsTableAdapter maps columns 0, 1
		// and 2 to formatted date, document category and title.
		AbstractTM tm = new AbstractTM(
				new String[] { "Data", "Tip document", "Titlu" },
				Utils.getStringClass(3), new DocumentsTableAdapter(this));
		JTable table = new JTable(tm);
		tm.refresh(docs);

		// se adauga un mouse listener
		returnPanel.add(new JScrollPane(table), constr);
		// The listener receives the same table model so it can map a clicked row back to its
		// DocumenteClient object.
		table.addMouseListener(new DocumentsMouseListener(this, tm));

		return returnPanel;
	}

}
