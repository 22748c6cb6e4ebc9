/*
 * Swing report panel that lists natural-person clients filtered by CNP, name and address, and lets
 * the user tick rows to build a list of client objects. That list feeds the contact exports, SMS
 * sending and Excel export. buildCriteria turns the three text fields into a criteria table whose
 * keys getResult reads to query ClientLogic. The inherited data, tm and table are shared by every
 * handler here, so doStuff, which installs the renderer and mouse handling, needs tm and table to
 * exist first. The selectedPartners list and each entry's selected flag are kept in step by the
 * click, invert and clear handlers. A popup also imports clients from an Excel sheet through
 * ClientLogic.
 */
package ro.ixsanix.clienti.gui;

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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ContinentalAngajatiImportBean;
import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.restaurant.modules.servletsms.SmsLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.sms.AndroidSmsSender;
import ro.ixsanix.utils.sms.SmsBean;

public class PersFizicaReport extends AbstractReportPanel {

	/**
	 * Row count label, set by refreshTotalPanel to data.size().
	 */
	private JLabel numarLabel;
	/**
	 * Selection count label, updated by the click, invert and clear handlers and reset to "0" on
	 * refresh.
	 */
	private JLabel selectateLabel;
	/**
	 * Optional owner panel; when set, the Modifica popup item asks it to edit the clicked entry.
	 */
	private ClientiPanel main;
	
	private JTextField numeField;
	private JTextField adresaField;
	private JTextField cnpField;

	/**
	 * Holds only the filters that are currently non-blank and is passed to ExcelUtils.writeExcel;
	 * buildCriteria removes a key when its field is blank, so an old value does not linger.
	 */
	private Hashtable printCriteria = new Hashtable();
	private JButton stergeSelectia;
	private JButton comaseazaProduse;
	private JButton invertSelection;
	private JButton exportDateContact;
	private JButton importButton;

	/**
	 * Holds the client objects from getClientObject of the ticked rows, not the view entries; the
	 * exports and SMS actions read it.
	 */
	private Vector selectedPartners = new Vector();

	private PersFiziceCellRenderer cellRenderer;

	/**
	 * Optional callback run with the clicked entry when Modifica is chosen.
	 */
	private DoubleClicked action;

	/**
	 * Header order matches the getValueAt switch and the four cells written by writeExcel.
	 */
	private static final String[] columns = {
		"Nume",
		"Prenume",
		"Adresa",
		"Act identitate",
	};

	/**
	 * The dates are ignored; a field goes into the result under its key only if
	 * Validators.correctString accepts it. Example: CNP "123" with blank name and address gives
	 * {CNP=123}, and Nume and Adresa are removed from printCriteria.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();

		String cnp = cnpField.getText();
		if (Validators.correctString(cnp)) {
			result.put("CNP", cnp);
			printCriteria.put("CNP", cnp);
		} else {
			printCriteria.remove("CNP");
		}

		String nume = numeField.getText();
		if (Validators.correctString(nume)) {
			result.put("Nume", nume);
			printCriteria.put("Nume", nume);
		} else {
			printCriteria.remove("Nume");
		}

		String adresa = adresaField.getText();
		if (Validators.correctString(adresa)) {
			result.put("Adresa", adresa);
			printCriteria.put("Adresa", adresa);
		} else {
			printCriteria.remove("Adresa");
		}

		return result;
	}

	/**
	 * Three label/field rows; labels get weightx 0 so extra width goes to the text fields.
	 */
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
		result.add(new JLabel("CNP"), c);
		c.gridx++;
		c.weightx = 1;
		cnpField = new JTextField(20);
		result.add(cnpField, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel("Nume"), c);
		c.gridx++;
		c.weightx = 1;
		numeField = new JTextField(20);
		result.add(numeField, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel("Adresa"), c);
		c.gridx++;
		c.weightx = 1;
		adresaField = new JTextField(20);
		result.add(adresaField, c);

		return result;
	}

	/**
	 * One String type per column, in the same order as columns.
	 */
	public Class[] buildTypes() {
		return new Class[] {
			String.class,
			String.class,
			String.class,
			String.class,
		};
	}

	public AbstractTM buildTableModel() {
		// Read-only model: setValueAt does nothing and no cell is editable; each row object must
		// be a PersFizicaViewEntry.
		tm = new AbstractTM(columns, buildTypes(), new TmInterface() {
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				PersFizicaViewEntry ve = (PersFizicaViewEntry) data.elementAt(rowIndex);
				switch(columnIndex) {
					case 0:
						return ve.getNume();
					case 1:
						return ve.getPrenuma();
					case 2:
						return ve.getAdresa();
					case 3:
						return ve.getAct();
					// Any column past 3 falls through to return null.
					default:
						break;
				}
				return null;
			}
		});
		return tm;
	}

	/**
	 * Creates numarLabel and selectateLabel, so it must run before refreshTotalPanel or
	 * clearSelection touch them.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = .1;
		c.weighty = .1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;


		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel("Nr linii"), c);
		c.gridx++;
		numarLabel = new JLabel("");
		result.add(numarLabel, c);

		c.gridx++;
		result.add(new JLabel("Selectate"), c);
		c.gridx++;
		selectateLabel = new JLabel("");
		result.add(selectateLabel, c);

		// Captured so the anonymous listeners can parent their dialogs to this panel.
		final JComponent parent = this;

		c.weightx = 1;
		c.gridx++;
		invertSelection = new JButton("Invert selection");
		invertSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Flips every entry and mirrors each flip on selectedPartners, counting after the
				// flip. Example: 5 rows with 2 ticked ends with 3 ticked and the label showing
				// "3".
				int selected = 0;
				for (int i = 0; i < data.size(); i++) {
					PersFizicaViewEntry pve = (PersFizicaViewEntry) data.elementAt(i);
					if (pve.isSelected()) {
						pve.setSelected(false);

						selectedPartners.remove(pve.getClientObject());
					} else {
						selectedPartners.add(pve.getClientObject());

						pve.setSelected(true);
					}
					if (pve.isSelected()) {
						selected++;
					}
				}
				selectateLabel.setText(selected + "");
				tm.fireTableDataChanged();
			}
		});
		result.add(invertSelection, c);

		c.gridx++;
		exportDateContact = new JButton("Colecteaza date contact");
		exportDateContact.addMouseListener(new MouseAdapter() {
			// The popup and its items are rebuilt on every mouse press, so listeners are attached
			// to fresh items each time.
			public void mousePressed(MouseEvent e) {
				JPopupMenu popup = new JPopupMenu();
				JMenuItem excelDateContact = new JMenuItem("Excel date contact");
				popup.add(excelDateContact);
				JMenuItem collectEmail = new JMenuItem("Exporta adrese email");
				popup.add(collectEmail);
				JMenuItem collectMobil = new JMenuItem("Exporta numere de mobil");
				popup.add(collectMobil);
				JMenuItem collectFax = new JMenuItem("Exporta numere fax");
				popup.add(collectFax);
				JMenuItem trimiteSMS = new JMenuItem("Trimite SMS");
				JMenuItem exportSMS = new JMenuItem("Export SMS");
				popup.add(exportSMS);

				excelDateContact.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A null location means the user cancelled; the popup is hidden in both
						// cases.
						String inputFile = FileDialog.getSaveDialogLocation(parent, LangRoAll.alegetiFisierulDestinatie, "xls");
						if (inputFile != null) {
							File f = new File(inputFile);
							exportDateContactExcel(f);
							DialogUtils.okDialog(parent, "Export efectuat", LangRoAll.succes);
						}
						popup.setVisible(false);
					}
				});

				collectEmail.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String inputFile = FileDialog.getSaveDialogLocation(parent, LangRoAll.alegetiFisierulDestinatie, "txt");
						if (inputFile != null) {
							// Writes the contact data of the selected clients to the chosen text
							// file.
							ClientLogic.getInstance().collectEmailAddresses(inputFile, selectedPartners);
							DialogUtils.okDialog(parent, "Export efectuat", LangRoAll.succes);
						}
						popup.setVisible(false);
					}
				});

				collectMobil.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String inputFile = FileDialog.getSaveDialogLocation(parent, LangRoAll.alegetiFisierulDestinatie, "txt");
						if (inputFile != null) {
							ClientLogic.getInstance().collectMobil(inputFile, selectedPartners);
							DialogUtils.okDialog(parent, "Export efectuat", LangRoAll.succes);
						}
						popup.setVisible(false);
					}
				});

				collectFax.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String inputFile = FileDialog.getSaveDialogLocation(parent, LangRoAll.alegetiFisierulDestinatie, "txt");
						if (inputFile != null) {
							ClientLogic.getInstance().collectFax(inputFile, selectedPartners);
							DialogUtils.okDialog(parent, "Export efectuat", LangRoAll.succes);
						}
						popup.setVisible(false);
					}
				});

				trimiteSMS.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Stops with an error when nothing is ticked.
						if (selectedPartners.size() <= 0) {
							DialogUtils.errorDialog(parent, "Nu ati selectat nimic", LangRoAll.nuPotContinua);
							return;
						}
						String text = DialogUtils.inputDialog(parent, "Textul mesajului", "Textul mesajului");

						// With a null file path, collectMobil is used only for the returned list
						// of numbers.
						Vector<String> destinations = ClientLogic.getInstance().collectMobil(null, selectedPartners);
						if (DialogUtils.confirmDialog(parent, "Doriti sa trimiteti mesajul \"" + text + "\" la " + destinations.size() + " numere ", LangRoAll.confirmare)) {
							// One SmsBean per number is queued on AndroidSmsSender, and only after
							// the user confirms.
							for (String mobil : destinations) {
								SmsBean bean = new SmsBean();
								bean.setMessage(text);
								bean.setDestination(mobil);
								AndroidSmsSender.getInstance().addSms(bean);
							}
						}
					}
				});

				exportSMS.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (selectedPartners.size() <= 0) {
							DialogUtils.errorDialog(parent, "Nu ati selectat nimic", LangRoAll.nuPotContinua);
							return;
						}

						Vector<String> numbers = ClientLogic.getInstance().collectMobil(null, selectedPartners);
						// Numbers are filtered by SmsLogic before the text is asked for, so the
						// handler can stop early when no selected person has a usable number.
						Vector<String> destinations = SmsLogic.getCorrectNumberOfCellPhoneNumbers(numbers);
						if (destinations.size() == 0) {
							DialogUtils.errorDialog(parent, "Nici una din persoanele selectate nu are numarul de SMS configurat", LangRoAll.nuPotContinua);
							return;
						}
						String text = DialogUtils.inputDialog(parent, "Textul mesajului", "Textul mesajului");
						if (DialogUtils.confirmDialog(parent, "Doriti sa trimiteti mesajul \"" + text + "\" la " + destinations.size() + " numere ", LangRoAll.confirmare)) {
							String xmlContent = SmsLogic.buildSmsXMLContent(destinations, text);
							// A null XML result ends the action without a dialog.
							if (xmlContent == null) {
								return;
							}
							// The XML is sent as the xml query parameter to the SMS servlet; a
							// null response is reported as a send error.
							String s = HttpUtils.postHttpPage(HttpUtils.smsServletAddress + "?xml=" + xmlContent);
							if (s == null) {
								DialogUtils.errorDialog(parent, "Eroare la transmitere SMS", LangRoAll.nuPotContinua);
								return;
							}
							DialogUtils.okDialog(parent, "SMS-uri transmise cu succes", LangRoAll.succes);
						}
					}
				});


				// Shows the menu at the press position on the button.
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		result.add(exportDateContact, c);


		final JComponent panel = this;
		c.gridx++;
		importButton = new JButton(Utils.getTranslation("Import clienti"));
		importButton.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				JPopupMenu popup = new JPopupMenu();
				JMenuItem importClientiDinExcel = new JMenuItem("Import clienti din excel ( card | CAS | prenume | nume | valoare cont | telefon | data nasterii | data numelui )");
				popup.add(importClientiDinExcel);

				importClientiDinExcel.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de importat", "xls");
						if (inputFile == null) {
							return;
						}
						// The format typed here is passed to
						// DateUtils.getDateFromStringMultipleFormats for columns 6 and 7.
						String dateFormat = DialogUtils.inputDialog(panel, "MM/dd/yyyy", "Alegeti formatul de data corect !!!");

						final Vector<ContinentalAngajatiImportBean> toImport = new Vector<>();
						final Vector<ContinentalAngajatiImportBean> errors = new Vector<>();
						Vector<TipCont> tipConts = ClientLogic.getInstance().getAllConturi();
						// Every imported client gets the first account type returned by
						// getAllConturi; get(0) throws if that list is empty.
						final TipCont tipCont = tipConts.get(0);

						try {
							ExcelUtils.readExcel(new File(inputFile), new ExcelImportInterface() {
								// Per-line state: lineStart creates the bean, valueRead fills it
								// and lineEnd files it and sets it to null, so valueRead relies on
								// lineStart having run for the same line.
								ContinentalAngajatiImportBean currentBean;

								public void valueRead(int row, int column, String value) {
									// Cells are trimmed and stripped of backticks before use; the
									// stored line is row + 1.
									value = value.trim();
									value = value.replaceAll("`", "");
									currentBean.setLine(row + 1);

									String cod;
									switch (column) {
										case 0:
											// Keeps only digits and dots. Example: " 12-34.5a"
											// becomes "1234.5".
											cod = value.replaceAll("[^\\d.]", "");
											cod = cod.trim();
											currentBean.setCodCard(cod);
											break;
										case 1:
											cod = value.replaceAll("[^\\d.]", "");
											cod = cod.trim();
											currentBean.setCodCAS(cod);
											break;
										case 2:
											currentBean.setPrenume(value);
											break;
										case 3:
											currentBean.setNume(value);
											break;
										case 4:
											// The amount is set only when Validators.correctDouble
											// accepts the text; otherwise the bean keeps whatever
											// value it starts with.
											if (Validators.correctDouble(value)) {
												currentBean.setDisponibil(Double.parseDouble(value));
											}
											break;
										case 5:
											currentBean.setNumarTelefon(value);
											break;
										case 6:
											currentBean.setDataNasterii(DateUtils.getDateFromStringMultipleFormats(value, dateFormat));
											break;
										case 7:
											currentBean.setDataNumelui(DateUtils.getDateFromStringMultipleFormats(value, dateFormat));
											break;
										default:
											break;
									}
								}

								public void lineEnd() {
									// Lines the bean reports as empty are dropped; others go to
									// toImport when isOk passes and to errors when it does not.
									if (currentBean.isEmpty()) {
										// nothing
									} else {
										if (currentBean.isOk()) {
											toImport.add(currentBean);
										} else {
											errors.add(currentBean);
										}
									}
									currentBean = null;
								}

								public void lineStart() {
									currentBean = new ContinentalAngajatiImportBean();
								}

								public void sheetStart(String sheetName) {
								}

								public void sheetEnd(String sheetName) {
								}
							}, 1);
						} catch (IOException e1) {
							// A read failure is logged and the import is abandoned before anything
							// is sent to ClientLogic.
							Logger.logException(this, e1);
							DialogUtils.errorDialog(parent, "Fisierul nu poate fi citit", LangRoAll.nuPotContinua);
							return;
						} catch (BiffException e1) {
							Logger.logException(this, e1);
							DialogUtils.errorDialog(parent, "Fisierul nu poate fi citit", LangRoAll.nuPotContinua);
							return;
						}

						if (errors.size() > 0) {
							// Each rejected line is logged with its line number; if the user
							// declines to continue, nothing is imported.
							for (ContinentalAngajatiImportBean error : errors) {
								Logger.logWarning(this, "Linia " + error.getLine() + " : " + error.toString());
							}

							DialogUtils.errorDialog(parent, "Exista erori la import. Consultati logul pentru detalii", LangRoAll.atentie);
							if (!DialogUtils.confirmDialog(parent, "Continuam importul", LangRoAll.confirmare)) {
								return;
							}
						}
						
						// Only the beans that passed isOk are imported.
						ClientLogic.getInstance().importAngajatiContinental(toImport, parent, tipCont, false, false);
						DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				});

				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		result.add(importButton, c);

		c.gridx++;
		stergeSelectia = new JButton("Sterge selectia");
		stergeSelectia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				clearSelection();
			}
		});
		result.add(stergeSelectia, c);
		return result;
	}

	/**
	 * Empties the list and clears every entry's flag, then repaints the whole table.
	 */
	private void clearSelection() {
		selectedPartners.clear();
		selectateLabel.setText("0");
		for (int i = 0; i < data.size(); i++) {
			PersFizicaViewEntry stockViewEntry = (PersFizicaViewEntry) data.elementAt(i);
			stockViewEntry.setSelected(false);
		}
		tm.fireTableDataChanged();
	}

	private void exportDateContactExcel(File reportFile) {
		ClientLogic.getInstance().excelDateContactPersFizice(reportFile, selectedPartners);
	}

	public String getName() {
		return "Persoane fizice";
	}

	/**
	 * Reads the keys written by buildCriteria; a missing key passes null for that filter to
	 * getPersFiziceViewEntry.
	 */
	public Vector getResult(Hashtable criteria) {
		String nume = (String) criteria.get("Nume");
		String adresa = (String) criteria.get("Adresa");
		String cnp = (String) criteria.get("CNP");
		return ClientLogic.getInstance().getPersFiziceViewEntry(nume, adresa, cnp);
	}

	public void printPreview() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila.", LangRoAll.nuPotContinua);
	}

	public void printReport() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila.", LangRoAll.nuPotContinua);
	}

	/**
	 * Empties selectedPartners, shows "0" selected and displays the number of loaded rows.
	 */
	public void refreshTotalPanel() {
		selectedPartners.clear();
		selectateLabel.setText("0");
		numarLabel.setText(data.size() + "");
	}

	/**
	 * Writes one sheet row per entry with four text cells in the order of columns. buildHeader
	 * returns 0 and no total row is written.
	 */
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				public void processLine(Object o, WritableSheet sheet, int row) {
					PersFizicaViewEntry entry = (PersFizicaViewEntry) o;
					Label label;
					try {
						label = new Label(0, row, entry.getNume());
						sheet.addCell(label);

						label = new Label(1, row, entry.getPrenuma());
						sheet.addCell(label);

						label = new Label(2, row, entry.getAdresa());
						sheet.addCell(label);

						label = new Label(3, row, entry.getAct());
						sheet.addCell(label);
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return columns;
				}

				public String getSheetName() {
					return getName();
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
	 * Applies the same renderer to every column of the table.
	 */
	private void updateJTableColumns(JTable jtable) {
		TableColumnModel colModel = jtable.getColumnModel();
		Enumeration cols = colModel.getColumns();

		while (cols.hasMoreElements()) {
			TableColumn column = (TableColumn) cols.nextElement();
			column.setCellRenderer(cellRenderer);
		}
	}

	/**
	 * Uses tm and table, so it must run after both have been built.
	 */
	public void doStuff() {
		cellRenderer = new PersFiziceCellRenderer(tm);
		updateJTableColumns(table);

		// Single selection mode; the ticks are tracked separately through each entry's selected
		// flag.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				// A press outside any row is ignored.
				if (selRow == -1) return;

				final PersFizicaViewEntry pve = (PersFizicaViewEntry) tm.getObjectAt(selRow);

				int modifiers = e.getModifiers();

				// A press that includes the left button toggles the row; any other press opens the
				// Modifica menu. Example: an unticked row has its client added, the label shows
				// the new list size, the flag is set and only that row is repainted.
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					// left button toggles the row selection
					if (!pve.isSelected()) {
						selectedPartners.add(pve.getClientObject());
						selectateLabel.setText(selectedPartners.size() + "");
					} else {
						selectedPartners.remove(pve.getClientObject());
						selectateLabel.setText(selectedPartners.size() + "");
					}
					pve.setSelected(!pve.isSelected());
					tm.fireTableRowsUpdated(selRow, selRow);
				} else {
					JPopupMenu popup = new JPopupMenu();
					JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
					popup.add(modifica);
					popup.setInvoker(table);
					modifica.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// When both main and action are set, both are called for the same
							// entry.
							if (main != null) {
								main.editPersFizica(pve);
							}
							if (action != null) {
								action.doubleClicked(pve);
							}
							popup.setVisible(false);
						}
					});
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	public void setMain(ClientiPanel main) {
		this.main = main;
	}

	/**
	 * No date selector is provided, which matches buildCriteria ignoring its date arguments.
	 */
	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public void setAction(DoubleClicked action) {
		this.action = action;
	}
}
