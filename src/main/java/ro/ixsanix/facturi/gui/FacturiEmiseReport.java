/*
 * Swing report panel that lists issued invoices for a date range and lets the user filter, print,
 * export and act on them. buildCustomParamsPanel and buildTotalPanel create the filter widgets,
 * total labels and Export button, and doStuff then fills the combos and attaches the table popup,
 * the Export menu, the data-change listeners and the print adapter, so both builders must run
 * before doStuff. buildCriteria turns the filter widgets into a query map for getResult and, at
 * the same time, updates printCriteria, the readable filter list shown on printouts and Excel
 * files. The inherited data vector holds FacturiEmiseView rows, and the table model, totals, print
 * adapter, Excel writer and popup menus all read from it.
 */
package ro.ixsanix.facturi.gui;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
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

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FacturiEmiseReport extends AbstractReportPanel implements CleanupRequired {

	/**
	 * Singleton used to fetch the invoices and to delete, validate and cancel them from the popup
	 * menu.
	 */
	private FacturiLogic logic;
	/**
	 * Running sums over the current rows, rebuilt from zero by computeTotals on every
	 * refreshTotalPanel call.
	 */
	private double			total;
	private double			totalTVA;
	private double			totalGeneral;

	/**
	 * Hold the formatted totals; the print adapter reads their text back, so printed totals match
	 * what is on screen.
	 */
	private JLabel totalLabel;
	private JLabel totalTVALabel;
	private JLabel totalGeneralLabel;

	/**
	 * Filter widgets, created in buildCustomParamsPanel and null until then; buildCriteria and
	 * doStuff both dereference them.
	 */
	private JComboBox agenti;
	private JComboBox status;
	private JComboBox societati;
	private XComboBox clienti;
	private FilterableComboBoxModel clientsComboModel;
	private JTextField nrFacturaField;

	/**
	 * Readable filter values printed with the report; kept between calls, so buildCriteria removes
	 * the key of any filter that is cleared, otherwise an old value would still be printed.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Print adapter built in doStuff; printReport and printPreview need it to exist.
	 */
	private ReportInterface reportInterface;
	/**
	 * Called by the "Vizualizeaza factura" popup item with the clicked row.
	 */
	private DoubleClicked action;
	private JButton exportButton;
	
	/**
	 * Seven headers shared by the table model and the print adapter; indices 0 to 6 must match the
	 * switches in getValueAt and getCellContent. The Excel export uses its own eight columns, with
	 * CUI/CNP inserted at index 1.
	 */
	public static final String[] columns = { LangRoAll.client, "Numar si serie", LangRoAll.data, LangRoAll.status, LangRoAll.valoare, LangRoAll.tva, LangRoAll.total };

	public FacturiEmiseReport() {
		logic = FacturiLogic.getInstance();
	}

	public DoubleClicked getAction() {
		return action;
	}

	public void setAction(DoubleClicked action) {
		this.action = action;
	}

	/**
	 * Client and agent get -1 when the "all" entry is selected, and the status is always put, so
	 * these three keys are always present, while the invoice number and company keys appear only
	 * when set. Example: client "all" and agent with id 5 give CLIENT_KEY=-1 and "Agent"=5.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		// Start and stop are always overwritten here, so they need no removal.
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

		String nrFactura = nrFacturaField.getText();
		// The number is sent to the query only when the text passes correctString; otherwise the
		// key is left out of the query map.
		if (Validators.correctString(nrFactura)) {
			result.put("Numar factura", nrFactura);
			printCriteria.put("Numar factura", nrFactura);
		} else {
			printCriteria.remove("Numar factura");
		}

		if (ComboUtils.anythingButAllSelected(clienti)) {
			Client c = (Client)clienti.getSelectedItem();
			result.put(Constants.CLIENT_KEY, c.getId());
			printCriteria.put(Constants.CLIENT_KEY, c.toString());
		} else {
			result.put(Constants.CLIENT_KEY, -1);
			printCriteria.remove(Constants.CLIENT_KEY);
		}

		if (ComboUtils.anythingButAllSelected(agenti)) {
			User u = (User) agenti.getSelectedItem();
			result.put("Agent", u.getId());
			printCriteria.put("Agent", u.toString());
		} else {
			printCriteria.remove("Agent");
			result.put("Agent", -1);
		}

		// The selected string is mapped to a status id for the query, while the printout shows the
		// string itself.
		String s = (String) status.getSelectedItem();
		int idStatus = FacturiLogic.getInstance().getStatusForString(s);
		result.put(Constants.STATUS_FACTURA_KEY, idStatus);
		printCriteria.put(Constants.STATUS_FACTURA_KEY, s);

		// Removed first so that the key is dropped both when the company feature is off and when
		// "all" is selected.
		printCriteria.remove("Societate");
		if (FacturiLogic.getInstance().isMultipleSocietatiEnabled()) {
			if (ComboUtils.anythingButAllSelected(societati)) {
				ClientPersJuridica societate = (ClientPersJuridica)societati.getSelectedItem();
				result.put("Societate", societate);
				printCriteria.put("Societate", societate.getCompanyName());
			}
		}

		return result;
	}

	/**
	 * Builds one label/field row per filter; the company row is added only when multiple companies
	 * are enabled.
	 */
	public JPanel buildCustomParamsPanel() {

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		// Created even when its row is not shown, because buildCriteria and doStuff use it
		// unconditionally.
		societati = new JComboBox();
		c.gridy = 0;
		c.gridx = 0;
		if (FacturiLogic.getInstance().isMultipleSocietatiEnabled()) {
			// Labels get weight 0 and fields 1.0, so any extra width goes to the field column.
			c.weightx = 0;
			result.add(new JLabel("Societatea"), c);
			c.gridx++;
			c.weightx = 1.0;
			result.add(societati, c);

			c.gridy++;
			c.gridx = 0;
		}

		c.weightx = 0;
		result.add(new JLabel("Numar factura"), c);
		c.gridx++;
		c.weightx = 1.0;
		nrFacturaField = new JTextField(20);
		result.add(nrFacturaField, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		c.weightx = 1.0;
		// Loaded here and refreshed again in doStuff and whenever client data changes.
		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getClientsSorted());
		clienti = new XComboBox(clientsComboModel, true);
		// The prototype fixes the combo's preferred width, so long client names do not widen the
		// panel.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		result.add(clienti, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel("Agent"), c);
		c.gridx++;
		c.weightx = 1.0;
		// The agent and status combos start empty and are filled in doStuff.
		agenti = new JComboBox();
		result.add(agenti, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.status), c);
		c.gridx++;
		c.weightx = 1.0;
		status = new JComboBox();
		result.add(status, c);

		return result;
	}

	/**
	 * Read-only model: edits are ignored and each cell is built from the FacturiEmiseView at that
	 * row. All columns are declared as strings, with amounts formatted to two decimals, so sorting
	 * relies on getComparatorForColumn, not on the cell values.
	 */
	public AbstractTM buildTableModel() {
		AbstractTM model = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			public void setValueAt(Object aValue,
					int rowIndex,
					int columnIndex,
					Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				FacturiEmiseView st = (FacturiEmiseView) data.elementAt(rowIndex);
				switch (columnIndex)
				{
				case 0:
					return st.getClient();
				case 1:
					return st.getSerieNumar();
				case 2:
					return Formatters.DATE_FORMAT_RO.format(st.getData());
				case 3:
					return FacturiLogic.getInstance().getStringForStatus(st.getStatusFactura());
				case 4:
					return Utils.getString2Decimals(st.getTotal());
				case 5:
					return Utils.getString2Decimals(st.getTva());
				case 6:
					return Utils.getString2Decimals(st.getTotalGeneral());
				default:
					return null;
				}
			}

		});
		return model;
	}

	/**
	 * Lays out one row of label/value pairs for the three totals, followed by the Export button.
	 * The value labels stay empty until refreshTotalPanel.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel("Total facturi"), c);
		c.gridx++;
		totalLabel = new JLabel("");
		result.add(totalLabel, c);

		c.gridx++;
		result.add(new JLabel("Total TVA"), c);
		c.gridx++;
		totalTVALabel = new JLabel("");
		result.add(totalTVALabel, c);

		c.gridx++;
		result.add(new JLabel("Total General"), c);
		c.gridx++;
		totalGeneralLabel = new JLabel("");
		result.add(totalGeneralLabel, c);

		// Its popup menu is attached in doStuff, which therefore needs this method to have run
		// first.
		exportButton = new JButton("Export");
		c.gridx++;
		result.add(exportButton, c);

		return result;
	}

	public String getName() {
		return "Facturi emise";
	}

	public Vector getResult(Hashtable criteria) {
		// whatToPrint comes from the base class and is passed through unchanged.
		return logic.getFacturiEmise(criteria, whatToPrint);
	}

	public void printReport() {
		// Requires doStuff to have created reportInterface.
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	/**
	 * The sums must be computed before the labels are set, and the print adapter later reads these
	 * labels.
	 */
	public void refreshTotalPanel() {
		computeTotals(data);
		totalLabel.setText(Utils.getString2Decimals(total));
		totalTVALabel.setText(Utils.getString2Decimals(totalTVA));
		totalGeneralLabel.setText(Utils.getString2Decimals(totalGeneral));
	}

	/**
	 * Writes one sheet row per element of data under eight headers. buildHeader returns 0 and
	 * buildTotal writes nothing, so the sheet has no extra header or totals rows. A write error
	 * inside a row is logged and ends only that row's remaining cells; file-level errors are
	 * logged by the outer catch.
	 */
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				public void processLine(Object o, WritableSheet sheet, int row) {
					FacturiEmiseView st = (FacturiEmiseView) o;
					try {
						int column = 0;
						Label label = new Label(column, row, st.getClient());
						sheet.addCell(label);
						column++;

						label = new Label(column, row, st.getCui());
						sheet.addCell(label);
						column++;

						label = new Label(column, row, st.getSerieNumar());
						sheet.addCell(label);
						column++;

						label = new Label(column, row, Formatters.DATE_FORMAT_RO.format(st.getData()));
						sheet.addCell(label);
						column++;

						label = new Label(column, row, FacturiLogic.getInstance().getStringForStatus(st.getStatusFactura()));
						sheet.addCell(label);
						column++;

						// Amounts are written as numeric cells, not text, so the spreadsheet can
						// calculate with them.
						sheet.addCell(new jxl.write.Number(column, row, st.getTotal()));
						column++;
						sheet.addCell(new jxl.write.Number(column, row, st.getTva()));
						column++;

						sheet.addCell(new jxl.write.Number(column, row, st.getTotalGeneral()));
						column++;

					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return new String[] { LangRoAll.client, "CUI/CNP", "Numar si serie", LangRoAll.data, LangRoAll.status, LangRoAll.valoare, LangRoAll.tva, LangRoAll.total };
				}

				public String getSheetName() {
					return FacturiEmiseReport.this.getName();
				}

				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Fills the combos from the current data and then attaches the popup menus, listeners and
	 * print adapter. It uses table and exportButton, so the table and total panels must already be
	 * built.
	 */
	public void doStuff() {
		clientsComboModel.refresh(ClientLogic.getInstance().getClientsSorted());
		ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted());
		ComboUtils.replaceItemsForCombo(agenti, UsersLogic.getInstance().getUsersInGroup("group_agenti"));
		ComboUtils.replaceItemsForCombo(status, FacturiLogic.getInstance().getAllStatuses());

		final JPanel panel = this;
		table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// Builds a context menu whose items depend on the clicked invoice's status; it opens
			// only on presses where the left button is not part of the event.
			public void mousePressed(MouseEvent e) {
				int modifiers = e.getModifiers();
				// the popup is not shown for the left button
				int onLeft = modifiers & InputEvent.BUTTON1_MASK;
				// A right-click leaves the BUTTON1_MASK bit clear, so onLeft is 0 and the menu is
				// built; a left press returns here.
				if (onLeft > 0) {
					return;
				}

				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				// A click below the last row gives -1 and opens no menu.
				if (selRow == -1) {
					return;
				}

				// The view row index is used directly as an index into data.
				final FacturiEmiseView st = (FacturiEmiseView) data.elementAt(selRow);
				final JPopupMenu popup = new JPopupMenu();
				// Every status except cancelled can be viewed.
				if (st.getStatusFactura() != FacturiLogic.FACTURA_ANULATA) {
					JMenuItem vizualizeaza = new JMenuItem("Vizualizeaza factura");
					vizualizeaza.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							popup.setVisible(false);
							action.doubleClicked(st);
						}
					});
					popup.add(vizualizeaza);
				}

				// Delete is offered for proforma and temporary invoices, and for cancelled ones
				// only when the facturareAllowStergereFacturaAnulata setting is true.
				if (st.getStatusFactura() == FacturiLogic.FACTURA_PROFORMA || st.getStatusFactura() == FacturiLogic.FACTURA_TEMPORAR || (st.getStatusFactura() == FacturiLogic.FACTURA_ANULATA && Config.getInstance().getBoolean("facturareAllowStergereFacturaAnulata"))) {
					JMenuItem sterge = new JMenuItem("Sterge factura");
					sterge.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							popup.setVisible(false);
							boolean result = DialogUtils.confirmDialog(panel, "Stergem aceasta factura", "");
							if (result) {
								logic.deleteFactura(st.getIdFactura(), st.getData());
								// Each action is followed by raport(), which reruns the query so
								// the table shows the new state.
								FacturiEmiseReport.this.raport();
							}
						}
					});
					popup.add(sterge);
				}

				// Validation is offered only for invoices with the listed status.
				if (st.getStatusFactura() == FacturiLogic.FACTURA_LISTATA) {
					JMenuItem valideaza = new JMenuItem("Valideaza factura");
					valideaza.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							popup.setVisible(false);

							boolean result = DialogUtils.confirmDialog(panel, "Validam aceasta factura", "");
							if (result) {
								logic.valideazaFactura(st);
								FacturiEmiseReport.this.raport();
							}
						}
					});
					popup.add(valideaza);
				}

				// Cancel is offered for listed and validated invoices and for the AVIZ status.
				if (st.getStatusFactura() == FacturiLogic.FACTURA_LISTATA || st.getStatusFactura() == FacturiLogic.FACTURA_VALIDATA || st.getStatusFactura() == FacturiLogic.AVIZ) {
					JMenuItem anuleaza = new JMenuItem("Anuleaza");
					anuleaza.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							popup.setVisible(false);
							boolean confirm = DialogUtils.confirmDialog(panel, "Anulam acest document", "");
							if (confirm) {
								logic.anuleazaFactura(st, whatToPrint);
								FacturiEmiseReport.this.raport();
							}
						}
					});
					popup.add(anuleaza);
				}

				// Download is offered for every status; the lookup itself reports when no stored
				// file exists.
				JMenuItem descarcaFactura = new JMenuItem("Descarca factura");
				descarcaFactura.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						Hashtable map = FacturiLogic.getInstance().getFileIdByIdFactura(st.getIdFactura());
						Integer idFile = (Integer) map.get("id");
						String fileName = (String) map.get("title");

						// The lookup map must contain both "id" and "title"; if either is missing,
						// an error dialog is shown and nothing is written.
						if (idFile == null || fileName == null) {
							DialogUtils.errorDialog(table, "Nu exista nici o factura salvata in baza de date", "Eroare");
							return;
						}

						String path = FileUtils.getTempDir() + File.separator + "descarcari_from_db";
						File f = new File(path);
						// mkdirs creates the temporary subfolder on first use and does nothing if
						// it already exists.
						f.mkdirs();
						path = path + File.separator + fileName;
						File file = new File(path);
						DocumenteLogic.getInstance().saveDocument(file, idFile);
						DialogUtils.okDialog(table, "Factura a fost salvata in " + path, "Factura salvata");

						try {
							// Opens the saved file with the desktop's default application; a
							// failure is only printed, after the success dialog has already been
							// shown.
							Desktop.getDesktop().open(file);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				});

				popup.add(descarcaFactura);
				popup.setInvoker(table);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

		// Keeps the client combo current when client data changes.
		ClientLogic.getInstance().addListener(
				new EventListener() {
					public void dataChanged() {
						clientsComboModel.refresh(ClientLogic.getInstance().getClientsSorted());
					}

					public String getName() {
						return "FacturaPanel_persFizica";
					}
				},
				41);

		// Also reloads the company combo, since the own-company list comes from ClientLogic too.
		ClientLogic.getInstance().addListener(
				new EventListener() {
					public void dataChanged() {
						clientsComboModel.refresh(ClientLogic.getInstance().getClientsSorted());
						ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted());
					}

					public String getName() {
						return "FacturaPanel_persJuridica";
					}
				},
				42);

		// Reloads the agent combo when the users change.
		UsersLogic.getInstance().addListener(
				new EventListener() {
					public void dataChanged() {
						ComboUtils.replaceItemsForCombo(FacturiEmiseReport.this.agenti, UsersLogic.getInstance().getUsersInGroup("group_agenti"));
					}

					public String getName() {
						return "FacturiEmiseReport_users";
					}
				},
				4);

		// Adapter that PrintLogic uses to lay out the printed and PDF report, with the same seven
		// columns as the table.
		reportInterface = new ReportInterface() {

			public int getColumnCount() {
				return columns.length;
			}

			public int getColumnSize(int column) {
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			// Columns 0 to 3 of the totals row show only the "total" caption; columns 4 to 6 read
			// the total labels, so the printout shows the values from the last refreshTotalPanel.
			public String getTotal(int column) {
				switch (column)
				{
				case 0:
					return LangRoAll.total;
				case 1:
					return "";
				case 2:
					return "";
				case 3:
					return "";
				case 4:
					return totalLabel.getText();
				case 5:
					return totalTVALabel.getText();
				case 6:
					return totalGeneralLabel.getText();
				default:
					return null;
				}
			}

			public String getReportTitle() {
				return FacturiEmiseReport.this.getName();
			}

			public Hashtable getCriteria() {
				// Returns the live table, so a print shows the filters from the most recent
				// buildCriteria call.
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object row, int column) {
				FacturiEmiseView sve = (FacturiEmiseView) row;
				switch (column)
				{
				case 0:
					return sve.getClient();
				case 1:
					return sve.getSerieNumar();
				case 2:
					return Formatters.DATE_FORMAT_RO.format(sve.getData());
				case 3:
					return FacturiLogic.getInstance().getStringForStatus(sve.getStatusFactura());
				case 4:
					return Utils.getString2Decimals(sve.getTotal());
				case 5:
					return Utils.getString2Decimals(sve.getTva());
				case 6:
					return Utils.getString2Decimals(sve.getTotalGeneral());
				default:
					return null;
				}
			}
		};

		final JComponent parent = this;
		// Like the table popup, this menu opens only on presses where the left button is not part
		// of the event.
		exportButton.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int modifiers = e.getModifiers();
				// the menu is not shown for the left button
				int onLeft = modifiers & InputEvent.BUTTON1_MASK;
				if (onLeft > 0) {
					return;
				}

				JPopupMenu menu = new JPopupMenu();
				JMenuItem exportWinmentor = new JMenuItem("Export WinMentor");
				exportWinmentor.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						// A null path from the exporter means failure and gives the error dialog.
						String filePath = WinmentorExportLogic.getInstance().exportDateWinMentorFacturiEmise(parent, data);
						if (filePath != null) {
							DialogUtils.okDialog(parent, "Datele au fost salvate la " + filePath, LangRoAll.succes);
						} else {
							DialogUtils.errorDialog(parent, "Export esuat", LangRoAll.eroare);
						}
					}
				});
				menu.add(exportWinmentor);

				JMenuItem exportDeverJSON = new JMenuItem("Export Dever");
				exportDeverJSON.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The period comes from the inherited criteria map of the last search, not
						// from the date fields as currently set.
						Date start = (Date) criteria.get(Constants.START_KEY);
						Date stop = (Date) criteria.get(Constants.STOP_KEY);

						// Exports the rows held by the table model, with the search period passed
						// along.
						boolean b = ContaLogic.getInstance().exportFacturiEmiseToJSON(tm.getData(), start, stop);
						if (b) {
							DialogUtils.okDialog(parent, "Exportul a fost efectuat", LangRoAll.succes);
						} else {
							DialogUtils.errorDialog(parent, "Export esuat", LangRoAll.eroare);
						}
					}
				});
				menu.add(exportDeverJSON);

				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	/**
	 * Only client, number and date can be sorted; every other column returns null.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		switch (columnIndex)
		{
		case 0:
			return client_sorter;
		case 1:
			return serie_numar_sorter;
		case 2:
			return date_sorter;
		default:
			return null;
		}
	}

	/**
	 * Resets the three sums and adds each row's amounts; an empty vector leaves all three at 0.0.
	 */
	private void computeTotals(Vector items) {
		total = 0.0;
		totalTVA = 0.0;
		totalGeneral = 0.0;
		Iterator iter = items.iterator();
		while (iter.hasNext())
		{
			FacturiEmiseView element = (FacturiEmiseView) iter.next();
			total += element.getTotal();
			totalTVA += element.getTva();
			totalGeneral += element.getTotalGeneral();
		}
	}

	/**
	 * Orders by invoice date, oldest first.
	 */
	private static Comparator date_sorter = new Comparator() {

		public int compare(Object o1, Object o2) {
			FacturiEmiseView item1 = (FacturiEmiseView) o1;
			FacturiEmiseView item2 = (FacturiEmiseView) o2;
			return item1.getData().compareTo(item2.getData());
		}
	};

	/**
	 * Client names are compared ignoring case, so "abc" and "ABC" compare as equal.
	 */
	private static Comparator client_sorter = new Comparator() {

		public int compare(Object o1, Object o2) {
			FacturiEmiseView item1 = (FacturiEmiseView) o1;
			FacturiEmiseView item2 = (FacturiEmiseView) o2;
			return item1.getClient().compareToIgnoreCase(item2.getClient());
		}
	};
	/**
	 * Series and numbers are compared as text ignoring case, so "F10" sorts before "F9".
	 */
	private static Comparator serie_numar_sorter = new Comparator() {

		public int compare(Object o1, Object o2) {
			FacturiEmiseView item1 = (FacturiEmiseView) o1;
			FacturiEmiseView item2 = (FacturiEmiseView) o2;
			return item1.getSerieNumar().compareToIgnoreCase(item2.getSerieNumar());
		}
	};

	public void cleanup() {

	}
}
