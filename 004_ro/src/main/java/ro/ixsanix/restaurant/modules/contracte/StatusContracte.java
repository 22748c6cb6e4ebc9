/*
 * Shows subscription contracts (client, subscription type, promotion, status, card, partial
 * payment) as a filterable report and also provides a form to add, change or delete one contract.
 * doStuff fills the combos, registers change listeners, builds the PDF column adapter, adds the
 * status choices and wires the table double-click. buildCriteria turns the filter combos into a
 * criteria map that getResult queries. A double-click loads a row into the form through
 * setObjectToEdit, and save and delete act on the loaded row before re-running the report.
 * printCriteria holds the readable filter labels that the Excel and PDF output print, and the
 * combos built by the panel methods must exist before doStuff fills them.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jxl.write.WritableSheet;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class StatusContracte extends AbstractReportPanel {
	/**
	 * Column order is shared by the table model, the Excel export and the PDF adapter, and each of
	 * their switch indexes relies on this order.
	 */
	private static final String columns[] = { LangRoAll.client, "Abonament",
			LangRoAll.promotie, LangRoAll.status, "Card", "Plata partiala",
			"Zile per plata" };
	/**
	 * Index 5 is Boolean because the table model returns a Boolean for partial payment, while the
	 * export paths turn the same value into text.
	 */
	private static final Class types[] = { String.class, String.class,
			String.class, String.class, String.class, Boolean.class,
			String.class };
	private ReportInterface pdfReportInterface;
	/**
	 * Maps each active filter to its display text for report headers. It lives across runs, so
	 * each filter removes its own key when reset to keep an old label from showing.
	 */
	private Hashtable printCriteria = new Hashtable();
	private JMultilineLabel total;
	private JComboBox clienti;
	private JComboBox abonamente;
	private JComboBox status;
	private JComboBox clientiT;
	private JComboBox abonamenteT;
	private JComboBox promotii;
	private JCheckBox plataPartiala;
	private JTextField card;
	private JTextField nrZilePlataPartiala;
	/**
	 * Null means the next save creates a new contract. Otherwise save updates this object in
	 * place, and delete removes it.
	 */
	private StatusContractView toEdit;

	/**
	 * Builds two maps in one pass: the returned map carries ids and codes for the query, and
	 * printCriteria gets the matching readable text. The date arguments are not used here.
	 */
	public Hashtable buildCriteria(java.util.Date startDate, java.util.Date stopDate) {
		Hashtable result = new Hashtable();
		// Stamps the time on every call so printed reports show when they were built.
		printCriteria.put("Data raport", Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT
				.format(new java.util.Date()));
		if (ComboUtils.anythingButAllSelected(clienti)) {
			Client cat = (Client) clienti.getSelectedItem();
			result.put(Constants.CLIENT_KEY, cat.getId());
			printCriteria.put(Constants.CLIENT_KEY, cat.toString());
		} else
			printCriteria.remove(Constants.CLIENT_KEY);
		if (ComboUtils.anythingButAllSelected(abonamente)) {
			TipContract cat = (TipContract) abonamente.getSelectedItem();
			result.put("Tip abonament", cat.getId());
			printCriteria.put("Tip abonament", cat.toString());
		} else
			printCriteria.remove("Tip abonament");
		// The status combo holds only the strings added in doStuff, so the cast holds.
		String tipValue = (String) status.getSelectedItem();
		if (!tipValue.equalsIgnoreCase("All")) {
			// Maps a status name to its numeric code; for example "GRACED" gives 3. A name outside
			// the four known ones would reach the query as -1.
			int value = -1;
			if (tipValue.equalsIgnoreCase("ACTIV"))
				value = 1;
			else if (tipValue.equalsIgnoreCase("GRACED"))
				value = 3;
			else if (tipValue.equalsIgnoreCase("RENEW"))
				value = 2;
			else if (tipValue.equalsIgnoreCase("SUSPENDAT"))
				value = 4;
			result.put(Constants.STATUS_CONTRACT_KEY, value);
			printCriteria.put(Constants.STATUS_CONTRACT_KEY, tipValue);
		} else
			printCriteria.remove(Constants.STATUS_CONTRACT_KEY);
		return result;
	}

	/**
	 * Lays out the filter row of the report: labels in column 0 and combos in column 1, one row
	 * each. The combos stay empty until doStuff fills them.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel categPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		categPanel.add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		clienti = new JComboBox();
		// The prototype value sets a fixed combo width, so long client names don't stretch the
		// layout.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		categPanel.add(clienti, c);
		c.gridx = 0;
		c.gridy++;
		categPanel.add(new JLabel("Abonament"), c);
		c.gridx++;
		abonamente = new JComboBox();
		abonamente.setPrototypeDisplayValue("111111111111111111111111111111111");
		categPanel.add(abonamente, c);
		c.gridx = 0;
		c.gridy++;
		categPanel.add(new JLabel(LangRoAll.status), c);
		c.gridx++;
		status = new JComboBox();
		status.setPrototypeDisplayValue("111111111111111111111111111111111");
		categPanel.add(status, c);
		return categPanel;
	}

	/**
	 * Read-only model: setValueAt does nothing and no cell is editable, so changes go only through
	 * the form below the table.
	 */
	public AbstractTM buildTableModel() {
		AbstractTM model = new AbstractTM(columns, types, new TmInterface() {
			public void setValueAt(Object aValue, int rowIndex, int columnIndex,
					java.util.Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex,
					java.util.Vector data) {
				// Rows are the StatusContractView objects returned by getResult, and each case
				// matches the same index in columns.
				StatusContractView scv = (StatusContractView) data
						.elementAt(rowIndex);
				if (scv == null)
					return null;
				switch (columnIndex) {
				case 0:
					return scv.getNumeClient();
				case 1:
					return scv.getNumeContract();
				case 2:
					return scv.getPromotie();
				case 3:
					return scv.getNumeStatus();
				case 4:
					return scv.getCard();
				case 5:
					return new Boolean(scv.isPlataPartiala());
				case 6:
					return scv.getNrZilePlataPartiala();
				}
				return null;
			}
		});
		return model;
	}

	/**
	 * Copies a contract into the form, or clears the form when given null. Clearing resets only
	 * the card, the partial-payment checkbox and the days field; the client, subscription and
	 * promotion combos keep their last selection. For example, a contract with partial payment and
	 * 30 days shows "30" in an enabled field.
	 */
	public void setObjectToEdit(StatusContractView scv) {
		String card1 = "";
		String cardTemp1 = "";
		if (scv != null) {
			card1 = scv.getCard();
			cardTemp1 = scv.getCardTemporar();
			int idClient = scv.getIdClient();
			// Client and subscription type are looked up by id. A non-editable JComboBox ignores a
			// setSelectedItem for an item it doesn't contain.
			Client c = ClientLogic.getInstance().getClientById(idClient);
			clientiT.setSelectedItem(c);
			int idContract = scv.getIdTipContract();
			TipContract tc = ContracteLogic.getInstance().getTipContractById(
					idContract);
			abonamenteT.setSelectedItem(tc);
			int idPromotion = scv.getIdPromotie();
			Promotion p = PromotionLogic.getInstance().getPromotionById(
					idPromotion);
			// An unknown promotion id falls back to the first combo entry.
			if (p != null)
				promotii.setSelectedItem(p);
			else
				promotii.setSelectedIndex(0);
			if (scv.isPlataPartiala()) {
				nrZilePlataPartiala.setText(scv.getNrZilePlataPartiala() + "");
			} else {
				nrZilePlataPartiala.setText("");
			}
			plataPartiala.setSelected(scv.isPlataPartiala());
			nrZilePlataPartiala.setEditable(scv.isPlataPartiala());
			nrZilePlataPartiala.setEnabled(scv.isPlataPartiala());
		} else {
			plataPartiala.setSelected(false);
			nrZilePlataPartiala.setText("");
			nrZilePlataPartiala.setEditable(false);
			nrZilePlataPartiala.setEnabled(false);
		}
		// Runs after both branches, so null leaves the card field empty.
		card.setText(card1);
		// Set last, so save and delete see the new target only after the form shows it.
		toEdit = scv;
	}

	/**
	 * Builds the edit form as three rows: label, field, label, field, then an action button
	 * (cancel, save, delete) in the last column.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0.0;
		result.add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		c.weightx = 1.0;
		clientiT = new JComboBox();
		result.add(clientiT, c);
		c.gridx++;
		c.weightx = 0.0;
		result.add(new JLabel("Card"), c);
		c.gridx++;
		c.weightx = 1.0;
		card = new JTextField(10);
		card.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				int clickCount = e.getClickCount();
				// Even click counts of 2 or more open the card reader. A double click (2) or a
				// fourth click triggers it, but a triple click does not.
				if (clickCount >= 2 && clickCount % 2 == 0) {
					String cardCitit = citireCard();
					card.setText(cardCitit);
				}

			}
		});
		result.add(card, c);
		c.gridx++;
		c.weightx = 0.0;
		JButton renunta = new JButton(LangRoAll.renunta);
		renunta.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Cancels the edit. With toEdit null again, the next save creates a contract.
				setObjectToEdit(null);
			}
		});
		result.add(renunta, c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.0;
		result.add(new JLabel("Abonament"), c);
		c.gridx++;
		c.weightx = 1.0;
		abonamenteT = new JComboBox();
		result.add(abonamenteT, c);
		c.gridx++;
		c.weightx = 0.0;
		result.add(new JLabel("Plata partiala"), c);
		c.gridx++;
		c.weightx = 1.0;
		plataPartiala = new JCheckBox();
		// Keeps the days field usable only while partial payment is ticked, matching what
		// setObjectToEdit does when loading.
		plataPartiala.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				nrZilePlataPartiala.setEditable(plataPartiala.isSelected());
				nrZilePlataPartiala.setEnabled(plataPartiala.isSelected());
			}
		});
		result.add(plataPartiala, c);
		plataPartiala.setSelected(false);
		// Dialogs need the panel as parent; inside the listeners "this" would be the listener.
		final JPanel parent = this;
		c.gridx++;
		c.weightx = 0.0;
		JButton salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// The temporary card is always saved as an empty string.
				String card2 = "";
				String card1;
				card1 = card.getText();
				Client c = (Client) clientiT.getSelectedItem();
				TipContract t = (TipContract) abonamenteT.getSelectedItem();
				int idPromotion = -1;
				if (ComboUtils.anythingButAllSelected(promotii)) {
					Promotion p = (Promotion) promotii.getSelectedItem();
					idPromotion = p.getId();
				}
				if (VpConfig.getInstance().abonamenteAutoGenerateCodCard) {
					card1 = c.getId() + "_" + t.getId();
				}
				// Days are parsed only when partial payment is ticked. Otherwise -1 is stored, and
				// a bad number stops the save before anything is written.
				boolean pp = plataPartiala.isSelected();
				int nrZile = -1;
				if (pp) {
					if (!Validators.correctInteger(nrZilePlataPartiala.getText())) {
						DialogUtils
								.errorDialog(
										parent,
										"Numarul de zile pentru plata trebuie sa fie un numar",
										LangRoAll.nuPotContinua);
						nrZilePlataPartiala.setText("");
						nrZilePlataPartiala.requestFocus();
						return;
					}
					nrZile = Integer.parseInt(nrZilePlataPartiala.getText());
				}
				if (Validators.correctString(card1)) {
					// Fetches every contract already holding this card, for the uniqueness checks
					// below.
					java.util.Vector contracte = ContracteLogic.getInstance()
							.getStatusContracteByCard(card1);
					// For a new contract, a card is rejected if it already carries the chosen type
					// or belongs to another client. One card can therefore hold several
					// subscription types, but only for the same client.
					if (toEdit == null) {
						for (int i = 0; i < contracte.size(); i++) {
							StatusContractView scv = (StatusContractView) contracte
									.elementAt(i);
							if (scv.getIdTipContract() == t.getId()) {
								DialogUtils
										.errorDialog(
												parent,
												"Acest card este deja definit pentru tipul de abonament selectat",
												LangRoAll.nuPotContinua);
								return;
							}
							if (scv.getIdClient() != c.getId()) {
								DialogUtils
										.errorDialog(
												parent,
												"Acest card este deja folosit de un alt client",
												LangRoAll.nuPotContinua);
								return;
							}
						}
						ContracteLogic.getInstance().addContract(c.getId(),
								t.getId(), idPromotion, card1, card2, pp, nrZile);
					} else {
						// Editing runs the same checks but skips the contract being edited, so
						// re-saving it with its own card doesn't clash with itself. The type check
						// comes first, so a card on another client with the same type reports the
						// type error.
						for (int i = 0; i < contracte.size(); i++) {
							StatusContractView scv = (StatusContractView) contracte
									.elementAt(i);
							if (scv.getId() != toEdit.getId())
								if (scv.getIdTipContract() == t.getId()) {
									DialogUtils
											.errorDialog(
													parent,
													"Acest card este deja definit pentru tipul de abonament selectat",
													LangRoAll.nuPotContinua);
									return;
								} else if (scv.getIdClient() != c.getId()) {
									DialogUtils
											.errorDialog(
													parent,
													"Acest card este deja folosit de un alt client",
													LangRoAll.nuPotContinua);
									return;
								}
						}
						// Changes the loaded object in place before sending it to updateContract,
						// so the form values replace all of its editable fields.
						toEdit.setIdClient(c.getId());
						toEdit.setIdTipContract(t.getId());
						toEdit.setCard(card1);
						toEdit.setCardTemporar(card2);
						toEdit.setIdPromotie(idPromotion);
						toEdit.setPlataPartiala(pp);
						toEdit.setNrZilePlataPartiala(nrZile);
						ContracteLogic.getInstance().updateContract(toEdit);
					}
					// Re-runs the report so the table shows the change, then clears the form and
					// returns focus to the card field for the next entry.
					raport();
					setObjectToEdit(null);
					card.requestFocus();
				} else {
					DialogUtils.errorDialog(parent, "Card incorect",
							LangRoAll.nuPotContinua);
					card.setText("");
					card.requestFocus();
				}
			}
		});
		result.add(salveaza, c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.0;
		result.add(new JLabel(LangRoAll.promotie), c);
		c.gridx++;
		c.weightx = 1.0;
		promotii = new JComboBox();
		result.add(promotii, c);
		c.gridx++;
		c.weightx = 0.0;
		result.add(new JLabel("Zile per plata"), c);
		c.gridx++;
		c.weightx = 1.0;
		nrZilePlataPartiala = new JTextField(10);
		result.add(nrZilePlataPartiala, c);
		nrZilePlataPartiala.setEditable(false);
		nrZilePlataPartiala.setEnabled(false);
		c.gridx++;
		c.weightx = 0.0;
		JButton sterge = new JButton(LangRoAll.sterge);
		sterge.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (DialogUtils.confirmDialog(parent, "Stergem acest contract",
						LangRoAll.confirmare)) {
					// Deletes the contract last loaded by double-click, then refreshes and clears
					// the form like save does.
					ContracteLogic.getInstance().deleteContract(toEdit);
					raport();
					setObjectToEdit(null);
				}
			}
		});
		result.add(sterge, c);
		result.setBorder(new TitledBorder("Salvare/stergere"));
		return result;
	}

	/**
	 * Reads a card code through a CardInputDialog. When an access interface exists, a listener on
	 * event 701 appends the received object and closes the dialog, and the listener is removed
	 * after setVisible returns. Otherwise the code typed into the dialog is used. The StringBuffer
	 * is final so the anonymous listener can append to it.
	 */
	private String citireCard() {
		final StringBuffer card = new StringBuffer();
		EventGenerator soyal = RestLogic.getInstance().getAccesInterface();
		if (soyal != null) {
			System.out.println("StatusContracte: 1");
			final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
			ObjectEventListener l = new ObjectEventListener() {
				public void dataChanged(Object o) {
					System.out.println("Object Listener received data : "
							+ o.toString());
					card.append(o);
					dialog.dispose();
				}

				public String getName() {
					return "touch3_soyal_fidelitate";
				}
			};
			soyal.addObjectListener(l, 701);
			dialog.setVisible(true);
			soyal.removeObjectListener(l);
		} else {
			final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
			dialog.setVisible(true);
			card.append(dialog.getCodAutentificare());
		}
		return card.toString();
	}

	/**
	 * No date selector, so reports are filtered only by the combos.
	 */
	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public String getName() {
		return "Abonamente";
	}

	/**
	 * Fills each row's client name from ClientLogic by id, since the table and exports show names,
	 * then sorts by StatusContractView's natural order.
	 */
	public Vector getResult(Hashtable criteria) {
		Vector result = ContracteLogic.getInstance().getContracte(criteria);
		for (int i = 0; i < result.size(); i++) {
			StatusContractView scv = (StatusContractView) result.elementAt(i);
			scv.setNumeClient(ClientLogic.getInstance().getClientById(
					scv.getIdClient()).toString());
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Both print paths use the shown data and the adapter built in doStuff, so they need doStuff
	 * to have run first.
	 */
	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
	}

	public void refreshTotalPanel() {
	}

	/**
	 * Writes one sheet row per contract in column order, with partial payment as "Da"/"Nu". Cell
	 * errors are logged per line and file errors for the whole export, and none is rethrown.
	 */
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				public void processLine(Object o, WritableSheet sheet, int row) {
					StatusContractView entry = (StatusContractView) o;
					try {
						jxl.write.Label label = new jxl.write.Label(0, row,
								entry.getNumeClient());
						sheet.addCell(label);
						label = new jxl.write.Label(1, row, entry
								.getNumeContract());
						sheet.addCell(label);
						label = new jxl.write.Label(2, row, entry.getPromotie());
						sheet.addCell(label);
						label = new jxl.write.Label(3, row, entry
								.getNumeStatus());
						sheet.addCell(label);
						label = new jxl.write.Label(4, row, entry.getCard());
						sheet.addCell(label);
						label = new jxl.write.Label(5, row, entry
								.isPlataPartiala() ? "Da" : "Nu");
						sheet.addCell(label);
						label = new jxl.write.Label(6, row, entry
								.getNrZilePlataPartiala()
								+ "");
						sheet.addCell(label);
					} catch (jxl.write.biff.RowsExceededException e) {
						Logger.logException(this, e);
					} catch (jxl.write.WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return columns;
				}

				public String getSheetName() {
					return StatusContracte.this.getName();
				}

				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row,
						int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
		} catch (jxl.write.WriteException e) {
			Logger.logException(this, e);
		} catch (java.io.IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * The filter combo and the edit combo are reloaded from the same sorted client list; the edit
	 * combo uses the variant of the call with false.
	 */
	private void refreshClients() {
		ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance()
				.getAllClientsSorted());
		ComboUtils.replaceItemsForCombo(clientiT, ClientLogic.getInstance()
				.getAllClientsSorted(), false);
	}

	/**
	 * Same reload for subscription types, the filter combo and the edit combo each.
	 */
	private void refreshAbonamente() {
		ComboUtils.replaceItemsForCombo(abonamente, ContracteLogic
				.getInstance().getTipuriContract());
		ComboUtils.replaceItemsForCombo(abonamenteT, ContracteLogic
				.getInstance().getTipuriContract(), false);
	}

	private void refreshPromotii() {
		ComboUtils.replaceItemsForCombo(promotii, PromotionLogic.getInstance()
				.getPromotions());

	}

	/**
	 * Setup step: loads the combos, then subscribes to the data sources so each listener reloads
	 * only the combos fed by its source.
	 */
	public void doStuff() {
		refreshClients();
		refreshAbonamente();
		refreshPromotii();
		ClientLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				refreshClients();
			}

			public String getName() {
				return "StatusContracte_persFizica";
			}
		}, 41);
		ClientLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				refreshClients();
			}

			public String getName() {
				return "StatusContracte_persJuridica";
			}
		}, 42);
		ContracteLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				refreshAbonamente();
			}

			public String getName() {
				return "StatusContracte_abonamente";
			}
		}, 801);
		PromotionLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				refreshPromotii();
			}

			public String getName() {
				return "StatusContracte_promotii";
			}
		}, 8);
		// PDF adapter sharing the column list and printCriteria; cell text mirrors the table, with
		// partial payment as "Da"/"Nu".
		pdfReportInterface = new ReportInterface() {
			public int getColumnCount() {
				return columns.length;
			}

			public int getColumnSize(int column) {
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			public String getTotal(int column) {
				return "";
			}

			public String getReportTitle() {
				return StatusContracte.this.getName();
			}

			public java.util.Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object row, int column) {
				StatusContractView scv = (StatusContractView) row;
				if (scv == null)
					return null;
				switch (column) {
				case 0:
					return scv.getNumeClient();
				case 1:
					return scv.getNumeContract();
				case 2:
					return scv.getPromotie();
				case 3:
					return scv.getNumeStatus();
				case 4:
					return scv.getCard();
				case 5:
					return scv.isPlataPartiala() ? "Da" : "Nu";
				case 6:
					return scv.getNrZilePlataPartiala() + "";
				}
				return null;
			}
		};
		// These strings must match the names buildCriteria compares against, or the status filter
		// falls to -1.
		status.addItem("All");
		status.addItem("ACTIV");
		status.addItem("RENEW");
		status.addItem("GRACED");
		status.addItem("SUSPENDAT");
		// A double-click on a row loads it into the form; rowAtPoint gives -1 when the click falls
		// below the last row.
		table.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent e) {
				int selRow = table.rowAtPoint(e.getPoint());
				if (selRow == -1)
					return;
				if (e.getClickCount() >= 2) {
					StatusContractView p = (StatusContractView) tm
							.getObjectAt(selRow);
					setObjectToEdit(p);
				}
			}
		});
	}

	/**
	 * Returns no comparator for any column.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}
}
