/*
 * Builds a report of order lines (NoteView rows) for a period, filtered by operator, table, note
 * type, client, employee, payment type and optionally details, and offers actions on those orders.
 * doStuff fills the filter combos and wires the mouse, client and shift listeners. buildCriteria
 * turns the filters into the query map that getResult passes to RestLogic.getNote, and fills
 * printCriteria for printed and exported headers. The table model, the PDF and text
 * ReportInterfaces and the Excel writer all build the first column through getFirstColumnValue.
 * Selection lives in selectedOrders, keyed by order id, mirrored by each row's selected flag. The
 * components made in buildCustomParamsPanel and buildTotalPanel must exist before doStuff,
 * buildCriteria or updateTotals run.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.gui.AddFacturaPanel;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.PaymentLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class NoteReportPanel extends AbstractReportPanel {
	/**
	 * Header texts shared by the table model, the Excel sheet and the PDF output. The first header
	 * gains a details prefix only when showDetaliiNota is on, which matches the prefix
	 * getFirstColumnValue adds. Being static, the flag is read once, when the class initializes.
	 */
	public static String[] columns = new String[] {
			(VpConfig.getInstance().showDetaliiNota ? LangRoAll.detalii + "," : "") + LangRoAll.operatorMasaTotal, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.suma, LangRoAll.inchisNota };

	/**
	 * Empties the order map and clears every row's flag, so the map and the flags agree again. It
	 * resets the counter to "0" and fires a data change so the renderer repaints the highlight
	 * away. The popup actions reach it through stergeSelectia.doClick.
	 */
	private void clearSelection() {
		selectedOrders.clear();
		for (int i = 0; i < data.size(); i++) {
			NoteView nv = (NoteView) data.elementAt(i);
			nv.setSelected(false);
		}
		selectateLabel.setText("0");
		tm.fireTableDataChanged();
	}

	/**
	 * Only picks the logic singleton; every Swing component is created later by the build methods.
	 */
	public NoteReportPanel() {
		logic = RestLogic.getInstance();
	}

	@Override
	public Hashtable buildCriteria(final Date startDate, final Date stopDate) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);

		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

		Object waiter = waiters.getSelectedItem();
		// A null selection or any item that is not a User fails this instanceof test, so no
		// operator filter is applied.
		if (waiter instanceof User) {
			result.put("user_fo", waiter);
			printCriteria.put(LangRoAll.utilizator, waiter);
		} else {
			printCriteria.remove(LangRoAll.utilizator);
		}

		Object table = this.tables.getSelectedItem();
		if (table instanceof Table) {
			result.put(Constants.TABLE_KEY, table);
			printCriteria.put(Constants.TABLE_KEY, table);
		} else {
			printCriteria.remove(Constants.TABLE_KEY);
		}

		Object client = clienti.getSelectedItem();

		// The employee filter is read only when a company is chosen, because the clienti listener
		// empties angajati for anything else. Both the chosen employee and a directly chosen
		// person go under the same "client_pf" key.
		if (client instanceof ClientPersJuridica) {
			result.put("client_pj", client);
			printCriteria.put(LangRoAll.clientPJ, client);
			if (ComboUtils.anythingButAllSelected(angajati)) {
				Object angajat = angajati.getSelectedItem();
				result.put("client_pf", angajat);
				printCriteria.put(LangRoAll.clientPF, angajat);
			} else {
				printCriteria.remove(LangRoAll.clientPF);
			}
		} else if (client instanceof ClientPersFizica) {
			result.put("client_pf", client);
			printCriteria.put(LangRoAll.clientPF, client);
		} else {
			printCriteria.remove(LangRoAll.clientPJ);
			printCriteria.remove(LangRoAll.clientPF);
		}

		// Assumes doStuff has filled tip, so an item is selected. Any value other than "All" or
		// "Normal" (PROTOCOL_STRING in practice) maps to "true".
		String tipValue = (String) this.tip.getSelectedItem();
		if (!tipValue.equalsIgnoreCase("All")) {
			if (tipValue.equalsIgnoreCase("Normal")) {
				result.put("Tip protocol", "false");
				printCriteria.put(LangRoAll.tipNota, LangRoAll.clienti);
			} else {
				result.put("Tip protocol", "true");
				printCriteria.put(LangRoAll.tipNota, LangRoAll.protocol);
			}
		} else {
			printCriteria.remove(LangRoAll.tipNota);
		}

		// The detalii field exists only when this flag is on, because buildCustomParamsPanel
		// creates it under the same flag, so the guard also keeps it from being read while null.
		if (VpConfig.getInstance().showDetaliiNota) {
			String detaliiText = detalii.getText();
			if (Validators.correctString(detaliiText)) {
				result.put(LangRoAll.detalii, detaliiText);
				printCriteria.put(LangRoAll.detalii, detaliiText);
			} else {
				printCriteria.remove(LangRoAll.detalii);
			}
		}

		Object modPlataValue = this.modPlata.getSelectedItem();
		// Unlike the other filters, a missing payment type leaves a "toate" entry in
		// printCriteria, so printouts always show a payment line.
		if (modPlataValue instanceof TipPlata) {
			result.put("Tip plata", modPlataValue);
			printCriteria.put(LangRoAll.modPlata, modPlataValue);
		} else {
			printCriteria.put(LangRoAll.modPlata, LangRoAll.toate);
		}

		return result;
	}

	@Override
	public void printPreview() {
		// Renders the rows currently loaded through the PDF column layout, then opens the
		// generated file for preview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	@Override
	public void printReport() {
		PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		return logic.getNote(criteria, false, whatToPrint);
	}

	@Override
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				@Override
				public void processLine(Object o, WritableSheet sheet, int row) {
					NoteView entry = (NoteView) o;
					try {
						String s = getFirstColumnValue(entry);
						Label label = new Label(0, row, s);
						sheet.addCell(label);
						label = new Label(1, row, entry.getProdus());
						sheet.addCell(label);
						// Quantity and amount go out as numeric cells, not the formatted strings
						// the table shows, so the spreadsheet can add them up.
						sheet.addCell(new jxl.write.Number(2, row, entry.getCantitate()));
						sheet.addCell(new jxl.write.Number(3, row, entry.getSuma()));
						label = new Label(4, row, entry.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(entry.getData()) : "");
						sheet.addCell(label);
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				@Override
				public String[] getColumns() {
					return NoteReportPanel.columns;
				}

				@Override
				public String getSheetName() {
					return getName();
				}

				@Override
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				@Override
				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public String getName() {
		return LangRoAll.note;
	}

	@Override
	public AbstractTM buildTableModel() {
		// Read-only model with one value per header. Quantity is formatted to three decimals and
		// amount to two, and rows without a date show an empty date column.
		Class[] types = Utils.getStringClass(columns.length);

		tm = new AbstractTM(columns, types, new TmInterface() {

			@Override
			public Object getValueAt(final int rowIndex, final int columnIndex, final Vector data) {
				NoteView fe = (NoteView) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0: {
					return getFirstColumnValue(fe);
				}
				case 1: {
					return fe.getProdus();
				}
				case 2: {
					return Utils.getString3Decimals(fe.getCantitate());
				}
				case 3:
					return Utils.getString2Decimals(fe.getSuma());
				case 4: {
					return fe.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(fe.getData()) : "";
				}
				}

				return null;
			}

			@Override
			public boolean isCellEditable(final int rowIndex, final int columnIndex) {
				return false;
			}

			@Override
			public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex, final Vector data) {
			}
		});

		return tm;
	}

	/**
	 * Only rows that carry a date get the order summary; rows without one return "". For example,
	 * with details on, details "D", getOspatarMasa "W" and a total of 12.5 give "D,W," followed by
	 * the total formatted by getString2Decimals.
	 */
	protected String getFirstColumnValue(NoteView fe) {
		return fe.getData() != null ? (VpConfig.getInstance().showDetaliiNota ? fe.getDetalii() + "," : "") + fe.getOspatarMasa() + "," + Utils.getString2Decimals(fe.getTotalNota())
				: "";
	}

	@Override
	public JPanel buildTotalPanel() {

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		totalSuma = new JLabel("");
		result.add(totalSuma, c);
		c.gridx++;
		result.add(new JLabel(LangRoAll.discount), c);
		c.gridx++;
		totalDiscount = new JLabel("");
		result.add(totalDiscount, c);
		c.gridx++;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.noteSelectate)), c);
		c.gridx++;
		selectateLabel = new JLabel("");
		result.add(selectateLabel, c);

		// Inside the anonymous listeners, this points at the listener, so the panel is captured
		// here to serve as the dialog parent.
		final JComponent panel = this;

		c.gridx++;
		invertSelection = new JButton(Utils.getTranslation(LangRoAll.inverseazaSelectia));
		invertSelection.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent ev) {

				// Builds a fresh map: rows whose order was not selected become selected, and all
				// others are cleared. newSelection makes sure an order is fetched only once even
				// when it spans several rows. For example, with rows of orders 7, 7, 9 and 7
				// selected, the map becomes {9} and the label shows "1".
				Hashtable<Integer, Order> newSelection = new Hashtable<>();
				for (int i = 0; i < data.size(); i++) {
					NoteView pve = (NoteView) data.elementAt(i);
					int idOrder = pve.getIdOrder();
					pve.setSelected(false);
					if (selectedOrders.get(idOrder) == null) {
						if (newSelection.get(idOrder) == null) {
							Order o = logic.getOrderById(idOrder);
							newSelection.put(idOrder, o);
						}
						pve.setSelected(true);
					}
				}
				selectedOrders = newSelection;
				selectateLabel.setText(selectedOrders.size() + "");
				tm.fireTableDataChanged();

			}

		});
		invertSelection.setMargin(new Insets(1, 1, 1, 1));

		result.add(invertSelection, c);

		c.gridx++;
		stergeSelectia = new JButton(Utils.getTranslation(LangRoAll.stergeSelectia));
		stergeSelectia.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent ev) {

				clearSelection();

			}

		});
		stergeSelectia.setMargin(new Insets(1, 1, 1, 1));

		result.add(stergeSelectia, c);

		c.gridx++;
		JButton stoc = new JButton(LangRoAll.reproceseazaFisaStoc);
		stoc.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent ev) {

				// Requires two confirmations. It then raises event code 104 for the orders behind
				// the displayed rows, skipping a row only when its order equals the previous
				// row's. Orders 5, 5, 8, 5 therefore notify 5, 8 and 5.
				if (DialogUtils.confirmDialog(panel, LangRoAll.reprocesamFisaStocPtNote, LangRoAll.confirmare)) {
					if (DialogUtils.confirmDialog(panel, LangRoAll.putemDereglaFisaStoc, LangRoAll.confirmare)) {
						int lastOrder = -1;
						for (int i = 0; i < data.size(); i++) {
							NoteView noteView = (NoteView) data.elementAt(i);
							Order o = logic.getOrderById(noteView.getIdOrder());
							if (lastOrder != o.getId()) {
								logic.notifyObjectListeners(104, o);
							}
							lastOrder = o.getId();
						}
					}
				}

			}

		});
		stoc.setMargin(new Insets(1, 1, 1, 1));

		result.add(stoc, c);

		c.gridx++;
		JButton factura = new JButton(LangRoAll.factura);
		factura.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent ev) {
				// The client comes from the criteria of the last run; a company takes precedence
				// over a person. It is null when no client filter was used.
				Client clientPJ = (Client) criteria.get("client_pj");
				Client clientPF = (Client) criteria.get("client_pf");

				final Client c;
				if (clientPJ != null) {
					c = clientPJ;
				} else {
					c = clientPF;
				}
				boolean facturamSelectate = false;
				Vector<NoteView> deFacturat = new Vector<>();
				// With a selection, only rows of the selected orders are invoiced; with none,
				// every displayed row is.
				if (selectedOrders.size() > 0) {
					facturamSelectate = true;
					for (NoteView view : (Vector<NoteView>) data) {
						int idOrder = view.getIdOrder();
						if (selectedOrders.get(idOrder) != null) {
							deFacturat.add(view);
						}
					}
				} else {
					deFacturat.addAll(data);
				}

				if (DialogUtils.confirmDialog(panel, facturamSelectate ? LangRoAll.generamFacturaSelectate : LangRoAll.generamFacturaAfisate, LangRoAll.confirmare)) {
					// A null panel from getAddFacturaPanel is treated as no invoicing access, and
					// an error dialog is shown instead.
					AddFacturaPanel facturaPanel = FacturiLogic.getInstance().getAddFacturaPanel();
					if (facturaPanel != null) {
						addNoteToFactura(panel, deFacturat, facturaPanel, c);
					} else {
						DialogUtils.errorDialog(panel, LangRoAll.nuAvetiAccesLaFacturare, LangRoAll.nuPotContinua);
					}
				}

			}

		});
		factura.setMargin(new Insets(1, 1, 1, 1));

		result.add(factura, c);

		c.gridx++;
		JButton sterge = new JButton(LangRoAll.sterge);
		sterge.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent ev) {
				// Does nothing at all unless allowStergere is set. An order is skipped without
				// notice when any of its payments has a TipPlata with isDocumentDePlata. The
				// orders to delete are gathered first, and only then deleted.
				if (VpConfig.getInstance().allowStergere) {
					if (DialogUtils.confirmDialog(panel, LangRoAll.stergemNoteleSelectate, LangRoAll.confirmare)) {
						User currentLoggedUser = AdministrationPanel.loggedUser;
						Vector<Order> toDelete = new Vector<>();
						for (Order or : selectedOrders.values()) {
							if (or != null) {
								boolean canDelete = true;
								Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrder(or.getId());
								for (Plata plata : plati) {
									int idTipPlata = plata.getIdTipPlata();
									TipPlata tp = TipPlataProvider.getInstance().getTipPlataById(idTipPlata);
									if (tp.isDocumentDePlata()) {
										canDelete = false;
										break;
									}
								}
								if (canDelete) {

									toDelete.add(or);

								}
							}
						}
						for (Order order : toDelete) {
							logic.deleteOrder(order, currentLoggedUser, "", panel, false);
						}
						// Reloads with the stored criteria straight into the model, then clears
						// the selection, since the deleted orders' ids may no longer be among the
						// rows.
						tm.refresh(logic.getNote(criteria, false, whatToPrint));
						clearSelection();
					}
				}
			}

		});
		sterge.setMargin(new Insets(1, 1, 1, 1));

		result.add(sterge, c);

		return result;
	}

	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0;
		ture = new JComboBox();
		if (showTuraFilter) {
			result.add(new JLabel(LangRoAll.tura), c);
			c.gridx++;
			c.weightx = 1;
			result.add(ture, c);
			c.gridx = 0;
			c.gridy++;
		}

		if (VpConfig.getInstance().showDetaliiNota) {
			c.weightx = 0;
			result.add(new JLabel(LangRoAll.detalii), c);
			c.gridx++;
			c.weightx = 1;
			detalii = new JTextField(10);
			result.add(detalii, c);
			c.gridy++;
			c.gridx = 0;
		}
		c.weightx = 0;

		result.add(new JLabel(LangRoAll.operator), c);
		c.gridx++;
		c.weightx = 1;
		waiters = new JComboBox();
		result.add(waiters, c);
		tables = new JComboBox();
		if (showMasaFilter) {
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			result.add(new JLabel(LangRoAll.masa), c);
			c.gridx++;
			c.weightx = 1;
			result.add(tables, c);
		}
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.tip), c);
		c.gridx++;
		c.weightx = 1;
		tip = new JComboBox();
		result.add(tip, c);
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		c.weightx = 1;
		clienti = new JComboBox();
		result.add(clienti, c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.angajat), c);
		c.gridx++;
		c.weightx = 1;
		angajati = new JComboBox();
		result.add(angajati, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.modPlata), c);
		c.gridx++;
		c.weightx = 1;
		modPlata = new JComboBox();
		result.add(modPlata, c);

		return result;
	}

	@Override
	public void refreshTotalPanel() {
		updateTotals(data);
	}

	/**
	 * Adds note lines to the invoice panel. The unloading question is asked only when the config
	 * enables it. Amounts are summed and order ids collected, with Hashtable keys removing
	 * duplicates. With a positive livrariCodProdusFacturare code and confirmation, all lines
	 * collapse into one generic product line. For example, rows of 10, 5 and 2.5 across orders 3
	 * and 4 become quantity 1, amount 17.5, id list {3, 4} in unspecified key order. Otherwise
	 * each row is added with its warehouse. The panel is then sorted and discounts applied.
	 */
	private void addNoteToFactura(final Component parent, final Vector<NoteView> newData, AddFacturaPanel facturaPanel, Client client) {
		boolean inlocuimNota = false;
		if (VpConfig.getInstance().inlocuireNotaLaFacturareDialog) {
			inlocuimNota = DialogUtils.confirmDialog(parent, LangRoAll.adaugamFacturaCuDescarcare, LangRoAll.confirmare);
		}

		double suma = 0;

		Hashtable<Integer, Integer> ids = new Hashtable<>();
		for (int i = 0; i < newData.size(); i++) {
			NoteView noteView = (NoteView) newData.elementAt(i);
			suma += noteView.getSuma();
			ids.put(noteView.getIdOrder(), 1);
		}
		boolean addItems = true;
		int idCodProdusFacturare = VpConfig.getInstance().livrariCodProdusFacturare;
		if (idCodProdusFacturare > 0) {

			if (DialogUtils.confirmDialog(parent, Utils.getTranslation(LangRoAll.adaugamProdusulGeneric), LangRoAll.confirmare)) {
				Product p = NomeclaturaLogic.getInstance().getProductByCod(idCodProdusFacturare);
				if (p == null) {
					DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.produsulCuCodulInternNuAFostGasit, idCodProdusFacturare + ""), LangRoAll.confirmare);
					// Stops before anything is added when the product is missing, so the invoice
					// panel is left untouched.
					return;
				}
				NoteView nv = new NoteView();
				nv.setCantitate(1);
				nv.setProdus(p.getName());
				nv.setIdProdus(p.getId());
				nv.setSuma(suma);
				// An order id of -1 marks the synthetic line. The caller's vector is cleared and
				// refilled, so the caller sees only this line afterwards.
				nv.setIdOrder(-1);
				newData.clear();
				newData.add(nv);
				int idMagazie = 0;
				String magazie = LangRoAll.faraDescarcare;
				Vector<Integer> idList = new Vector<>(ids.keySet());
				facturaPanel.addNotaEntry(nv, magazie, idMagazie, client, idList);
				addItems = false;
			}
		}
		if (addItems) {
			for (int i = 0; i < newData.size(); i++) {
				NoteView noteView = newData.elementAt(i);

				int idMagazie = 0;
				String magazie = LangRoAll.faraDescarcare;
				// Resolves the warehouse from the product and the location of the row's table;
				// without unloading, id 0 and the faraDescarcare label are used.
				if (inlocuimNota) {
					Table t = RestLogic.getInstance().getTableById(noteView.getIdTable());
					int idLocatie = t.getIdLocatie();
					idMagazie = RestLogic.getInstance().getIdMagazie(noteView.getIdProdus(), idLocatie);
					Magazie m = StockLogic.getInstance().getMagazieById(idMagazie);
					magazie = m.getLabel();
				}
				facturaPanel.addNotaEntry(noteView, magazie, idMagazie, client, null);
			}
		}

		// Sorting and the discount pass run after every line has been added, on both paths.
		facturaPanel.sortEntries();
		facturaPanel.populateWithDiscount();
	}

	@Override
	public void doStuff() {
		ComboUtils.replaceItemsForCombo(waiters, logic.getWaiters());
		ComboUtils.replaceItemsForCombo(tables, logic.getTables());

		ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
		ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance().getShifts());
		ComboUtils.replaceItemsForCombo(modPlata, TipPlataProvider.getInstance().getTipPlata());
		tip.addItem("All");
		tip.addItem("Normal");
		tip.addItem(Constants.PROTOCOL_STRING);
		final JComponent parent = this;
		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {

				JTable t = (JTable) e.getSource();

				Point p = e.getPoint();
				// A press outside any row (rowAtPoint returns -1) is ignored.
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) {
					return;
				}
				final NoteView nv = (NoteView) data.elementAt(selRow);
				int modifiers = e.getModifiers();
				// A left-button press flips the flag of every row of the clicked order, so one
				// click acts on the whole order, and then adds or removes the order in the map.
				// Any other button opens the popup for that row.
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					int idOrder = nv.getIdOrder();
					for (Object obj : data) {
						NoteView n = (NoteView) obj;
						if (n.getIdOrder() == idOrder) {
							n.setSelected(!n.isSelected());
						}
					}
					Order o = selectedOrders.get(idOrder);
					if (o != null) {
						selectedOrders.remove(idOrder);
					} else {
						o = logic.getOrderById(idOrder);
						selectedOrders.put(idOrder, o);
					}
					selectateLabel.setText(selectedOrders.size() + "");
					tm.fireTableDataChanged();
				} else {

					// Which items appear depends on the static flags and on allowStergere, while
					// listeners are attached to every item whether shown or not.
					final JPopupMenu popup = new JPopupMenu();

					JMenuItem reprint = new JMenuItem(LangRoAll.retiparesteNota);
					JMenuItem factura = new JMenuItem(LangRoAll.trimiteLaFacturare);
					JMenuItem deleteProdus = new JMenuItem(LangRoAll.modificaCantitatea);
					JMenuItem delete = new JMenuItem(LangRoAll.stergeNota);
					JMenuItem facturaCiel = new JMenuItem(LangRoAll.exportFacturareCiel);
					if (popupShowFacturare) {
						popup.add(factura);
					}
					popup.add(reprint);
					if (VpConfig.getInstance().allowStergere) {
						popup.add(deleteProdus);
						popup.add(delete);
					}
					if (popupShowExportCiel) {
						popup.add(facturaCiel);
					}

					popup.setInvoker(table);

					deleteProdus.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(final ActionEvent ev) {

							// The input is prefilled with the row's quantity. Only a value that
							// passes correctDouble is sent to deleteQuantityFromClosedOrder, after
							// which the report reruns and the selection is cleared.
							if (DialogUtils.confirmDialog(parent, LangRoAll.modificamCantitateaLa + nv.getProdus(), LangRoAll.confirmare)) {
								String value = DialogUtils.inputDialog(parent, Utils.getString3Decimals(nv.getCantitate()), LangRoAll.cantitateaDeSters);
								if (Validators.correctDouble(value)) {
									double quantity = Utils.parseDouble(value);
									logic.deleteQuantityFromClosedOrder(nv.getIdOrder(), nv.getIdProdus(), nv.getProdus(), AdministrationPanel.loggedUser, quantity, null);

									raport();
									stergeSelectia.doClick();
								}
							}
							popup.setVisible(false);
						}

					});
					delete.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {

							if (DialogUtils.confirmDialog(parent, LangRoAll.stergemNota, LangRoAll.confirmare)) {
								// This path passes true as the last deleteOrder argument, while
								// the bulk delete passes false; it does not check payment types.
								Order or = logic.getOrderById(nv.getIdOrder());
								User currentLoggedUser = AdministrationPanel.loggedUser;
								logic.deleteOrder(or, currentLoggedUser, "", parent, true);
								raport();
								stergeSelectia.doClick();
							}
							popup.setVisible(false);
							stergeSelectia.doClick();
						}

					});
					reprint.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(final ActionEvent e) {
							// The note reprint and the fiscal receipt each have their own
							// confirmation, so either can be printed alone.
							Order o = logic.getOrderById(nv.getIdOrder());
							Table t = logic.getTableById(nv.getIdTable());
							if (DialogUtils.confirmDialog(parent, LangRoAll.tiparimNota, LangRoAll.confirmare)) {
								logic.reprintNota(o, t, null);
							}
							if (DialogUtils.confirmDialog(parent, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)) {
								logic.printBonFiscalSeparat(o, true);
							}

							popup.setVisible(false);
							raport();
							stergeSelectia.doClick();
						}

					});

					factura.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(final ActionEvent e) {
							// Reloads only this order's lines through "id_order_key", independent
							// of the current filters. The client comes from the order itself
							// rather than from the criteria.
							Hashtable h = new Hashtable();
							h.put("id_order_key", nv.getIdOrder());
							Vector newData = logic.getNote(h, false, whatToPrint);
							AddFacturaPanel facturaPanel = FacturiLogic.getInstance().getAddFacturaPanel();
							if (facturaPanel != null) {
								Order noteOrder = logic.getOrderById(nv.getIdOrder());
								Client client = ClientLogic.getInstance().getClientById(noteOrder.getIdClient());
								addNoteToFactura(parent, newData, facturaPanel, client);
							} else {
								DialogUtils.errorDialog(parent, LangRoAll.nuAvetiAccesLaFacturare, LangRoAll.nuPotContinua);
							}

							popup.setVisible(false);
							raport();
							stergeSelectia.doClick();
						}

					});

					facturaCiel.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(final ActionEvent e) {
							// Fetches the same single-order lines and hands them to
							// exportFacturaToCiel. An IOException is only logged.
							Hashtable h = new Hashtable();
							h.put("id_order_key", nv.getIdOrder());
							Vector newData = logic.getNote(h, false, whatToPrint);
							try {
								FacturiLogic.getInstance().exportFacturaToCiel(newData);
							} catch (IOException e1) {
								Logger.logException(this, e1);
							}
							popup.setVisible(false);
							raport();
							stergeSelectia.doClick();
						}

					});

					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		final ClientLogic clientLogic = ClientLogic.getInstance();
		// Two listeners, registered with 42 and 41, both refill the client combo whenever client
		// data changes.
		clientLogic.addListener(new EventListener() {

			@Override
			public String getName() {
				return "NoteReport_persJuridice";
			}

			@Override
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
			}
		}, 42);
		clientLogic.addListener(new EventListener() {

			@Override
			public String getName() {
				return "NoteReport_persFizice";
			}

			@Override
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
			}
		}, 41);

		// Keeps angajati in step with clienti: it is filled with a company's employees, and
		// emptied for a person or for the all entry. buildCriteria relies on this.
		clienti.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {

				if (ComboUtils.anythingButAllSelected(clienti)) {
					Client c = (Client) clienti.getSelectedItem();
					if (c instanceof ClientPersJuridica) {
						ClientPersJuridica pj = (ClientPersJuridica) c;
						Vector angajatiForCompanie = clientLogic.getAnjagati(pj.getIdPersJuridica());
						ComboUtils.replaceItemsForCombo(angajati, angajatiForCompanie);
					} else {
						ComboUtils.replaceItemsForCombo(angajati, new Vector());
					}
				} else {
					ComboUtils.replaceItemsForCombo(angajati, new Vector());
				}
			}
		});

		pdfReportInterface = new ReportInterface() {

			@Override
			public int getColumnCount() {
				return columns.length;
			}

			// Relative widths 6, 6, 2, 2 and 3 for the five columns, with 1 for any other index.
			@Override
			public int getColumnSize(final int column) {
				switch (column) {
				case 0:
					return 6;
				case 1:
					return 6;
				case 2:
					return 2;
				case 3:
					return 2;
				case 4:
					return 3;
				}
				return 1;
			}

			@Override
			public String getColumnName(final int column) {
				return columns[column];
			}

			@Override
			public String getTotal(final int column) {
				// The totals row shows the label under column 0, the amount total under column 3
				// and the discount total under column 4.
				switch (column) {
				case 0:
					return LangRoAll.total;
				case 3:
					return totalSuma.getText();
				case 4:
					return totalDiscount.getText();
				}
				return "";
			}

			@Override
			public String getReportTitle() {
				return getName();
			}

			@Override
			public Hashtable getCriteria() {
				return printCriteria;
			}

			@Override
			public boolean isLandscape() {
				return false;
			}

			@Override
			public String getCellContent(final Object row, final int column) {
				NoteView fe = (NoteView) row;
				if (fe == null) {
					return null;
				}

				switch (column) {
				case 0:
					return getFirstColumnValue(fe);
				case 1:
					return fe.getProdus();
				case 2:
					return Utils.getString3Decimals(fe.getCantitate());
				case 3:
					return Utils.getString2Decimals(fe.getSuma());
				case 4:
					return fe.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(fe.getData()) : "";
				}

				return null;
			}

		};

		// A one-column layout where each cell packs product, quantity and value separated by "|".
		asciiReportInterface = new ReportInterface() {

			@Override
			public int getColumnCount() {
				return 1;
			}

			@Override
			public int getColumnSize(int column) {
				return 1;
			}

			@Override
			public String getColumnName(int column) {
				switch (column) {
				case 0:
					return LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;
				}

				return null;
			}

			@Override
			public String getTotal(int column) {
				if (column == 0) {
					String s = LangRoAll.total + ": " + totalSuma.getText() + "\n" + LangRoAll.discount + ": " + totalDiscount.getText();
					return s;
				}
				return "";
			}

			@Override
			public String getReportTitle() {
				return getName();
			}

			@Override
			public Hashtable getCriteria() {
				return printCriteria;
			}

			@Override
			public boolean isLandscape() {
				return false;
			}

			@Override
			public String getCellContent(Object row, int column) {
				NoteView fe = (NoteView) row;
				if (fe == null) {
					return null;
				}
				// A row with a date starts with a newline, then an order line (first column value,
				// total and date), then the product line. A row without a date gives only the
				// product line.
				if (column == 0) {
					if (fe.getData() != null) {
						String s = "\n" + getFirstColumnValue(fe) + "," + Utils.getString2Decimals(fe.getTotalNota()) + "," + Formatters.DATE_AND_TIME_FORMAT.format(fe.getData());
						s = s + "\n";
						s = s + fe.getProdus() + "|" + Utils.getString3Decimals(fe.getCantitate()) + "|" + Utils.getString2Decimals(fe.getSuma());
						return s;
					} else {

						String s = fe.getProdus() + "|" + Utils.getString3Decimals(fe.getCantitate()) + "|" + Utils.getString2Decimals(fe.getSuma());
						return s;
					}
				}
				return "";
			}

		};

		// Picking a shift switches the selector to a period bounded by the shift's start and stop.
		// The all entry resets it to today, from start of day to end of day.
		ture.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {

				if (ComboUtils.anythingButAllSelected(ture)) {
					Shift s = (Shift) ture.getSelectedItem();
					dateSelector.selectPeriod();
					dateSelector.setStartDate(s.getStart());
					dateSelector.setStopDate(s.getStop());
				} else {
					dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
					dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
					dateSelector.selectDay();
				}
			}

		});
		updateJTableColumns(table);
		// Single selection, because multi-order selection is tracked in selectedOrders and shown
		// by the renderer, not by the JTable.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	public Comparator getComparatorForColumn(final int columnIndex) {
		// No comparator is supplied for any column.
		return null;
	}

	/**
	 * Sums the amount and discount over the given rows and shows both with two decimals. An empty
	 * vector yields zero for each.
	 */
	public void updateTotals(final Vector items) {
		double suma = 0;
		double discount = 0;

		for (Iterator iter = items.iterator(); iter.hasNext();) {
			NoteView element = (NoteView) iter.next();
			suma += element.getSuma();
			discount += element.getDiscount();
		}

		totalSuma.setText(Utils.getString2Decimals(suma));
		totalDiscount.setText(Utils.getString2Decimals(discount));
	}

	private void updateJTableColumns(JTable unu) {
		// One shared renderer. It looks up the row index in data and paints rows of selected
		// orders yellow and all others white, both with black text.
		TableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				NoteView nv = (NoteView) data.elementAt(row);

				if (nv.isSelected()) {
					setBackground(Color.YELLOW);
					setForeground(Color.BLACK);
				} else {
					setBackground(Color.WHITE);
					setForeground(Color.BLACK);
				}

				return this;
			}
		};

		TableColumnModel colModel = unu.getColumnModel();
		for (Enumeration cols = colModel.getColumns(); cols.hasMoreElements();) {
			TableColumn column = (TableColumn) cols.nextElement();
			column.setCellRenderer(cellRenderer);
		}
	}

	@Override
	public void exportToXml() {
		// Nothing happens when the save dialog returns null. Otherwise it exports the model's rows
		// together with the printed criteria.
		String inputFile = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xml");
		if (inputFile != null) {
			logic.exportOrdersToXml(printCriteria, tm.getData(), inputFile);
			DialogUtils.okDialog(this, LangRoAll.operatieExecutata, LangRoAll.succes);
		}
	}

	@Override
	public boolean showXmlButton() {
		return true;
	}

	/**
	 * Built in doStuff; used for PDF preview and printing.
	 */
	private ReportInterface pdfReportInterface;

	/**
	 * Built in doStuff; passed to printReport beside the PDF layout.
	 */
	private ReportInterface asciiReportInterface;

	protected RestLogic logic;

	protected JComboBox waiters;
	protected JComboBox tables;
	protected JComboBox tip;
	protected JComboBox clienti;
	protected JComboBox angajati;
	protected JComboBox ture;
	protected JComboBox modPlata;

	protected JLabel totalSuma;
	protected JLabel totalDiscount;
	protected JLabel selectateLabel;

	/**
	 * Keyed by display labels, not query keys. It is maintained by buildCriteria and read by
	 * printing, Excel and XML export.
	 */
	private Hashtable printCriteria = new Hashtable();

	protected JTextField detalii;

	/**
	 * Static, so these flags are shared by every instance: they hide the table filter, the shift
	 * filter, the invoicing popup item and the export popup item.
	 */
	protected static boolean showMasaFilter = true;
	protected static boolean showTuraFilter = true;
	protected static boolean popupShowFacturare = true;

	protected static boolean popupShowExportCiel = true;

	/**
	 * Maps order id to Order for every selected order. Every path that changes it also sets the
	 * row flags and updates selectateLabel.
	 */
	private Hashtable<Integer, Order> selectedOrders = new Hashtable<>();

	/**
	 * Kept as a field so the popup actions can clear the selection through doClick.
	 */
	private JButton stergeSelectia;

	private JButton invertSelection;
}
