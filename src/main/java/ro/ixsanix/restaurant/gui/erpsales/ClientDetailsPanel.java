/*
 * Builds a read-only profile of one client: a "Date client" grid of labels on the left and a
 * tabbed "Istoric" area on the right. All data is fetched once while the constructor runs, through
 * the ClientLogic and RestLogic singletons, and nothing is reloaded later. The constructor stores
 * the client and then calls initLayout. initLayout builds the label grid and the tabs, and every
 * builder reads the client field. The documents tab adds a popup menu that opens the stored file
 * of the row the mouse was pressed on.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public class ClientDetailsPanel extends JPanel {
	/**
	 * Set once by the constructor and read by every builder method, so it must be non-null before
	 * initLayout runs.
	 */
	private Client	client;

	public ClientDetailsPanel(Client client) {
		super();
		this.client = client;
		// Must come after the assignment, because every panel builder dereferences client.
		initLayout();
	}

	private void initLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		// Both columns get weight 1, so extra width and height are split evenly between the data
		// panel and the tabs panel.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		JPanel clientDataPanel = createClientDataPanel();
		clientDataPanel.setBorder(new TitledBorder("Date client"));
		add(clientDataPanel, gridBagConstraints);
		// Same row, next column: the history tabs sit to the right of the client data.
		gridBagConstraints.gridx++;
		JPanel tabsPanel = createTabsPanel();
		tabsPanel.setBorder(new TitledBorder("Istoric"));
		add(tabsPanel, gridBagConstraints);
	}

	private JPanel createClientDataPanel() {
		JPanel clientDataPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		// NONE keeps each label at its preferred size, centred in its cell, instead of stretching
		// it.
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		clientDataPanel.add(new JLabel("Nume"), gridBagConstraints);
		gridBagConstraints.gridx++;
		clientDataPanel.add(new JLabel(client.toString()), gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		clientDataPanel.add(new JLabel("Cod"), gridBagConstraints);
		gridBagConstraints.gridx++;
		// CNP for individuals, CUI for companies
		String clientTypeInfo = "";
		// Any client that is not a ClientPersFizica is cast to ClientPersJuridica, so only these
		// two subtypes can be shown without a ClassCastException.
		if (client instanceof ClientPersFizica) {
			clientTypeInfo = ClientLogic.getInstance().getCNPForClient((ClientPersFizica) client);
		} else {
			clientTypeInfo = ((ClientPersJuridica) client).getCui();
		}
		clientDataPanel.add(new JLabel(clientTypeInfo), gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		clientDataPanel.add(new JLabel("Vechime"), gridBagConstraints);
		gridBagConstraints.gridx++;
		// getLastUpdated must be non-null; the label shows the span from that moment to now as
		// formatted by DateUtils.
		String dif = DateUtils.getDiferentaIntreOre(client.getLastUpdated().getTime(), System.currentTimeMillis());
		clientDataPanel.add(new JLabel(dif), gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		clientDataPanel.add(new JLabel("Valoare cont - total"), gridBagConstraints);
		gridBagConstraints.gridx++;
		// The receipt total from RestLogic is cast to float and then formatted with two decimals,
		// so 1234.5 shows as 1234.50 if getString2Decimals pads as its name and use suggest.
		float value = (float) RestLogic.getInstance().getTotalIncasari(client, DateUtils.getStartOfDays());
		clientDataPanel.add(new JLabel(Utils.getString2Decimals(value)), gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		clientDataPanel.add(new JLabel("Valoare cont - 6 luni"), gridBagConstraints);
		gridBagConstraints.gridx++;
		// The window starts 180 days before the current date, which the label presents as six
		// months.
		value = (float) RestLogic.getInstance().getTotalIncasari(client, DateUtils.addDaysToDate(new Date(), -180));
		clientDataPanel.add(new JLabel(Utils.getString2Decimals(value)), gridBagConstraints);
		return clientDataPanel;
	}

	private JPanel createObservationsPanel() {
		JPanel observationsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// One table row per receipt entry returned for this client id.
		Vector ordersForClient = RestLogic.getInstance().getIncasariByIdClient(client.getId());
		AbstractTM tableModel = new AbstractTM(new String[] { "Observatii" }, Utils
				.getStringClass(1), new TmInterface() {

			// JTable calls this whenever the cell is painted, so the order lookup by id repeats on
			// each repaint, and getOrderById must not return null for any listed entry.
			public Object getValueAt(int rowIndex, int columnIndex, Vector rows) {
				IncasareClientView order = (IncasareClientView) rows.get(rowIndex);
				return RestLogic.getInstance().getOrderById(order.getIdOrder()).getDetalii();
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector rows) {
				// not used
			}

		});
		JTable table = new JTable(tableModel);
		// Rows are loaded into the model after the table is attached, so the refresh is reflected
		// in the view.
		tableModel.refresh(ordersForClient);
		observationsPanel.add(new JScrollPane(table), gridBagConstraints);
		return observationsPanel;
	}

	private JPanel createHistoryPanel() {
		JPanel historyPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		return historyPanel;
	}

	private JPanel createTabsPanel() {
		JPanel tabsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// Tabs appear in insertion order: observations, generated documents, history.
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Observatii", createObservationsPanel());
		tabbedPane.addTab("Documente generate", createDocumentsPanel());
		tabbedPane.addTab("Istoric", createHistoryPanel());
		tabsPanel.add(tabbedPane, gridBagConstraints);
		return tabsPanel;
	}

	private JPanel createDocumentsPanel() {
		JPanel observationsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// Loaded once; documents added later appear only when a new panel is built.
		Vector documenteClient = ClientLogic.getInstance().getDocumenteClient(client.getId());
		// Declared final so the popup menu's action listener can read rows through it.
		final AbstractTM tableModel = new AbstractTM(new String[] { "Data", "Tip document", "Titlu" },
				Utils.getStringClass(3), new TmInterface() {

					public Object getValueAt(int rowIndex, int columnIndex, Vector rows) {
						DocumenteClient order = (DocumenteClient) rows.get(rowIndex);
						// Cases follow the header order Data, Tip document, Titlu; any other index
						// gives an empty string.
						switch (columnIndex) {
						case 0:
							return Formatters.DATE_AND_TIME_FORMAT.format(order.getData());
						case 1:
							return order.getCategorieDocument();
						case 2:
							return order.getTitle();
						default:
							return "";
						}
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector rows) {
						// not used
					}

				});
		JTable table = new JTable(tableModel);
		tableModel.refresh(documenteClient);
		observationsPanel.add(new JScrollPane(table), gridBagConstraints);
		table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// A fresh popup is built on every press, with any mouse button, and shown at the press
			// position.
			public void mousePressed(final MouseEvent e) {
				JPopupMenu menu = new JPopupMenu();
				JMenuItem openFile = new JMenuItem("Open");
				openFile.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent event) {
						// the row is taken from the mouse press that opened the menu
						JTable table = (JTable) e.getSource();
						// rowAtPoint returns -1 when the press lands below the last row, and then
						// nothing is opened.
						int row = table.rowAtPoint(e.getPoint());
						if (row == -1) {
							return;
						}
						// No sorter is set on this table, so the view row index equals the model
						// row index used here.
						DocumenteClient doc = (DocumenteClient) tableModel.getObjectAt(row);
						DocumenteLogic.getInstance().openFile(doc.getIdFile(), "123.odt");
					}
				});
				menu.add(openFile);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
			}

		});
		return observationsPanel;
	}

}
