/*
 * Report panel that lists editable configuration entries in a two-column table (label and value),
 * filtered by the groups ticked in a multi-select list, and saves edited values back to the Config
 * singleton. buildCriteria turns the ticked groups into a Vector of ids under CLIENTI_GROUPS_KEY,
 * and getResult uses those ids to fetch the entries; buildTableModel then exposes them to the
 * table. Managers also get a custom cell renderer, row selection by left click, a context menu for
 * group association, and buttons that add, remove or set groups for the entries in
 * selectedConfigs. The click, invert and clear handlers keep selectedConfigs and each entry's
 * selected flag in step.
 */
package ro.ixsanix.utils.config.gui;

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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.config.ConfigEntry;
import ro.ixsanix.utils.config.ConfigGroup;
import ro.ixsanix.utils.config.ConfigReportCellRenderer;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Raport pentru vizualizarea si editarea configurarilor, filtrate pe grupuri
 */
public class ConfigReport extends AbstractReportPanel {

	/**
	 * Singleton taken in the constructor; every read and write of configuration values and groups
	 * in this panel goes through it.
	 */
	private Config config;

	/**
	 * Shared by the table model and the Excel export, so both show the same two headers.
	 */
	private static String[] columns = new String[] { "Nume", LangRoAll.valoare };

	private JButton saveButton;
	private JButton cancelButton;
	private JButton reloadLicence;
	private JButton migrateLicence;
	private JButton extendLicence;
	private JButton newLicence;
	private JButton stergeSelectia;
	private JButton invertSelection;

	private MultiboxList grupuriCombo;

	/**
	 * Filled by buildCriteria with the comma-joined labels of the ticked groups and handed to
	 * ExcelUtils.writeExcel with the exported rows.
	 */
	private Hashtable printCriteria = new Hashtable();

	/**
	 * Entries whose selected flag is set; the bulk group buttons iterate over it and getResult
	 * empties it whenever the rows are reloaded.
	 */
	private Vector selectedConfigs = new Vector();

	private ConfigReportCellRenderer cellRenderer;

	/**
	 * Key used both for the id Vector in the criteria and for the label string in printCriteria.
	 */
	public final static String CLIENTI_GROUPS_KEY = "Grupuri";

	/**
	 * Constructor
	 */
	public ConfigReport() {
		this.config = Config.getInstance();
	}

	/**
	 * The dates are ignored. For ticked groups labelled A (id 3) and B (id 5), the criteria get
	 * the Vector [3, 5] and printCriteria gets "A,B".
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		// adaug la criterii grupurile selectate
		Vector groupIds = new Vector();
		String groupNames = "";
		Vector items = grupuriCombo.getSelectedItems();
		for (int i = 0; i < items.size(); i++) {
			ConfigGroup pg = (ConfigGroup) items.elementAt(i);
			groupIds.add(new Integer(pg.getId()));

			groupNames += pg.getLabel();
			// A comma goes only between labels, never after the last one.
			if (i < items.size() - 1) {
				groupNames += ",";
			}
		}
		result.put(CLIENTI_GROUPS_KEY, groupIds);
		printCriteria.put(CLIENTI_GROUPS_KEY, groupNames);
		return result;
	}

	public void printReport() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila. Incercat Excel", LangRoAll.nuPotContinua);
	}

	public void printPreview() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila. Incercat Excel", LangRoAll.nuPotContinua);
	}

	/**
	 * Selection is cleared because the returned entries replace the table rows. A non-empty id
	 * list fetches the entries of those groups. An empty list yields an empty Vector for
	 * non-managers, while managers still get the query with the flag set to true.
	 */
	public Vector getResult(Hashtable criteria) {
		selectedConfigs.clear();
		Vector ids = (Vector) criteria.get(CLIENTI_GROUPS_KEY);
		if (ids.size() > 0) {
			return this.config.getGuiEditableConfigs(ids, false);
		} else {
			if (this.config.isManager()) {
				return this.config.getGuiEditableConfigs(ids, true);
			} else {
				return new Vector();
			}
		}
	}

	/**
	 * Exceptions from the workbook as a whole are logged and not rethrown, so a failed export
	 * leaves the caller with no error signal.
	 */
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				public void processLine(Object o, WritableSheet sheet, int row) {
					ConfigEntry entry = (ConfigEntry) o;
					try {
						// Column 0 holds the row number as a numeric cell, column 1 the label and
						// column 2 the value.
						sheet.addCell(new jxl.write.Number(0, row, row));

						Label label = new Label(1, row, entry.getLabel());
						sheet.addCell(label);

						label = new Label(2, row, entry.getValue());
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
					return ConfigReport.this.getName();
				}

				public int buildHeader(WritableSheet sheet, int startRow) {
					// Adds nothing to the sheet and returns 0.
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

	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public String getName() {
		return "Configurari";
	}

	/**
	 * Column 0 (label) is read-only and column 1 (value) is editable. setValueAt casts the edited
	 * value to String and writes it straight into the ConfigEntry held in data, so edits stay in
	 * memory until Save passes data to Config.
	 */
	public AbstractTM buildTableModel() {
		return new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				ConfigEntry ce = (ConfigEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
					case 0:
					return ce.getLabel();
					case 1:
					return ce.getValue();
				}
				return "";
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				switch (columnIndex) {
					case 0:
					return false;
					case 1:
					return true;
				}
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				ConfigEntry ce = (ConfigEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
					case 1:
						String toSet = (String) aValue;
						ce.setValue(toSet);
					break;
				}
			}
		});
	}

	/**
	 * Construiesc panelul propriu-zis
	 * 
	 * @return un obiect de tip JPanel
	 */
	public JPanel buildTotalPanel() {
		// Captured so the anonymous listeners below can use this panel as the owner of their
		// dialogs.
		final Component parent = this;
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);

		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;

		// adaug butoanele
		saveButton = new JButton(LangRoAll.salveaza);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The whole data Vector, including unchanged rows, is passed to Config; raport()
				// then reruns the report.
				config.newValues(data);
				raport();
			}
		});
		result.add(saveButton, c);
		c.gridx++;
		cancelButton = new JButton(LangRoAll.renunta);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reruns the report without passing the edited rows to Config.
				raport();
			}
		});
		result.add(cancelButton, c);
		c.gridx++;
		cancelButton = new JButton("Valori implicite");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// config.setDefaultValues() runs only after the user confirms the warning.
				if (DialogUtils.confirmDialog(parent, "Aceasta operatie modifica setarile si poate impacta negativ modul de lucru. Sunteti sigur",
						"ATENTIE")) {
					config.setDefaultValues();
					raport();
				}
			}
		});

		c.gridx++;
		reloadLicence = new JButton("Incarca licenta");
		reloadLicence.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The licence buttons only delegate to the LicenseManager singleton, each with its
				// own combination of boolean flags.
				LicenseManager.getInstance().loadNewLicenseAttempt(false, false, false);
			}
		});
		result.add(reloadLicence, c);

		c.gridx++;
		migrateLicence = new JButton("Cere licenta JSON");
		migrateLicence.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LicenseManager.getInstance().requestFromPrivovia(true, false);
			}
		});
		result.add(migrateLicence, c);

		c.gridx++;
		extendLicence = new JButton("Cere extindere licenta JSON");
		extendLicence.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LicenseManager.getInstance().requestFromPrivovia(true, true);
			}
		});
		result.add(extendLicence, c);

		c.gridx++;
		newLicence = new JButton("Cere licenta JSON noua");
		newLicence.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LicenseManager.getInstance().requestNewLicense(false);
			}
		});
		result.add(newLicence, c);

		// Everything from here on, including the second button row, is built only for managers.
		if (Config.getInstance().isManager()) {
			c.gridx++;

			JButton addGroup = new JButton("Adauga grup configurari");
			addGroup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					String nume = DialogUtils.inputDialog(parent, "", LangRoAll.grup);
					config.addConfigGroup(nume);
				}
			});
			result.add(addGroup, c);

			// The selection and bulk-group buttons go on a new row that starts at column 0.
			c.gridy++;
			c.gridx = 0;
			invertSelection = new JButton("Inverseaza selectia");
			invertSelection.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					// Flips every row: selected entries are cleared and removed from
					// selectedConfigs, and unselected ones are added and marked.
					// fireTableDataChanged then repaints all rows.
					for (int i = 0; i < data.size(); i++) {
						ConfigEntry pve = (ConfigEntry) data.elementAt(i);
						if (pve.isSelected()) {
							pve.setSelected(false);
							selectedConfigs.remove(pve);
						} else {
							selectedConfigs.add(pve);
							pve.setSelected(true);
						}
					}
					tm.fireTableDataChanged();
				}
			});

			result.add(invertSelection, c);

			c.gridx++;
			stergeSelectia = new JButton("Sterge selectia");
			stergeSelectia.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					clearSelection();
				}
			});

			result.add(stergeSelectia, c);

			c.gridx++;

			JButton adaugaConfigurariLaGrup = new JButton("Adauga selectate in grup");
			adaugaConfigurariLaGrup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					String title = "Adauga selectate in grup";
					// Id -1 asks Config for group rows that do not belong to any single entry.
					// gsp.isSaved() is read right after setVisible(true) returns, and the loop
					// runs only if Save had set it by then.
					GroupsSelectorPanel gsp = new GroupsSelectorPanel(-1);
					JDialog dia = DialogUtils.getJDialog(gsp, GuiUtils.currentFrame, "Adauga selectate in grup", 2.0);
					gsp.setParent(dia);
					dia.setVisible(true);
					if (gsp.isSaved()) {
						for (int i = 0; i < selectedConfigs.size(); i++) {
							ConfigEntry entry = (ConfigEntry) selectedConfigs.elementAt(i);
							// Each selected entry receives the group rows from the dialog, with
							// their checkbox states, via addGroupsForConfig.
							config.addGroupsForConfig(entry.getId(), gsp.getData());
						}
						raport();
					}

				}
			});

			result.add(adaugaConfigurariLaGrup, c);

			c.gridx++;
			JButton stergeConfigurariLaGrup = new JButton("Sterge selectate din grup");
			stergeConfigurariLaGrup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					String title = "Sterge selectate din grup";
					GroupsSelectorPanel gsp = new GroupsSelectorPanel(-1);
					JDialog dia = DialogUtils.getJDialog(gsp, GuiUtils.currentFrame, "Sterge selectate din grup", 2.0);
					gsp.setParent(dia);
					dia.setVisible(true);
					if (gsp.isSaved()) {
						for (int i = 0; i < selectedConfigs.size(); i++) {
							ConfigEntry entry = (ConfigEntry) selectedConfigs.elementAt(i);
							// Same flow as the add button, but each selected entry is passed to
							// removeGroupsForConfig.
							config.removeGroupsForConfig(entry.getId(), gsp.getData());
						}
						raport();
					}
				}
			});

			result.add(stergeConfigurariLaGrup, c);

			c.gridx++;
			JButton setConfigurariLaGrup = new JButton("Seteaza grup selectate");
			setConfigurariLaGrup.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					String title = "Seteaza grup selectate";
					GroupsSelectorPanel gsp = new GroupsSelectorPanel(-1);
					JDialog dia = DialogUtils.getJDialog(gsp, GuiUtils.currentFrame, "Seteaza grup selectate", 2.0);
					gsp.setParent(dia);
					dia.setVisible(true);
					if (gsp.isSaved()) {
						for (int i = 0; i < selectedConfigs.size(); i++) {
							ConfigEntry entry = (ConfigEntry) selectedConfigs.elementAt(i);
							// Same flow again, with updateGroupsForConfig applied to every
							// selected entry.
							config.updateGroupsForConfig(entry.getId(), gsp.getData());
						}
						raport();
					}
				}
			});

			result.add(setConfigurariLaGrup, c);
		}

		return result;
	}

	/**
	 * The group filter is built here, and refreshGroupsFilter ticks every group, so the first
	 * report covers all groups.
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
		c.gridy = 0;
		c.gridx = 0;
		// creez filtrul pentru grupuri
		c.weightx = 0.0;
		result.add(new JLabel(LangRoAll.grup), c);
		c.gridx++;
		c.weightx = 1.0;
		grupuriCombo = new MultiboxList(new Vector(), 10);
		refreshGroupsFilter();

		result.add(grupuriCombo, c);
		return result;
	}

	public void refreshTotalPanel() {
	}

	/**
	 * terminateEditOnFocusLost commits a value being typed when the table loses focus, so pressing
	 * Save does not miss the last edit.
	 */
	public void doStuff() {
		table.putClientProperty("terminateEditOnFocusLost", true);

		if (this.config.isManager()) {
			// The renderer must exist before updateJTableColumns, which installs this field on
			// every column.
			cellRenderer = new ConfigReportCellRenderer(tm);
			updateJTableColumns(table);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {

				final JTable t = (JTable) e.getSource();

				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				// rowAtPoint returns -1 for a click below the last row, and then nothing happens.
				if (selRow == -1) {
					return;
				}
				final ConfigEntry sourceVe = (ConfigEntry) tm.getObjectAt(selRow);
				int modifiers = e.getModifiers();
				// click stanga comuta selectia, altfel se afiseaza meniul contextual
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					// selectedConfigs is updated from the flag's old value before the flag is
					// flipped, keeping the list and the flag in agreement.
					if (!sourceVe.isSelected()) {
						selectedConfigs.add(sourceVe);
					} else {
						selectedConfigs.remove(sourceVe);
					}
					sourceVe.setSelected(!sourceVe.isSelected());
					// Only the clicked row is repainted.
					tm.fireTableRowsUpdated(selRow, selRow);
				} else {
					JPopupMenu popup = new JPopupMenu();

					String title = "Asociere grupuri";
					{
						JMenuItem asociereGrupuri = new JMenuItem("Asociere grupuri");
						popup.add(asociereGrupuri);
						asociereGrupuri.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ev) {
								// Unlike the bulk buttons, the dialog is built for this entry's
								// id, and its result is applied only to this entry.
								GroupsSelectorPanel gsp = new GroupsSelectorPanel(sourceVe.getId());
								JDialog dia = DialogUtils.getJDialog(gsp, GuiUtils.currentFrame, "Asociere grupuri - " + sourceVe.getLabel(), 2.0);
								gsp.setParent(dia);
								dia.setVisible(true);
								if (gsp.isSaved()) {
									config.updateGroupsForConfig(sourceVe.getId(), gsp.getData());
									raport();
								}
							}
						});
					}

					popup.setInvoker(table);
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

	/**
	 * Reloads all groups from Config into the filter list and ticks all of them.
	 */
	private void refreshGroupsFilter() {
		Vector allItems = Config.getInstance().getConfigGroups();
		grupuriCombo.refresh(allItems);
		grupuriCombo.setSelectedItems(allItems, true);
	}

	/**
	 * Puts the same renderer instance on every column of the table.
	 */
	private void updateJTableColumns(JTable table) {
		TableColumnModel colModel = table.getColumnModel();
		Enumeration cols = colModel.getColumns();
		while (cols.hasMoreElements()) {
			TableColumn column = (TableColumn) cols.nextElement();
			column.setCellRenderer(this.cellRenderer);
		}
	}

	/**
	 * Empties selectedConfigs, clears the flag on every row, and repaints the table.
	 */
	private void clearSelection() {
		selectedConfigs.clear();
		for (int i = 0; i < data.size(); i++) {
			ConfigEntry stockViewEntry = (ConfigEntry) data.elementAt(i);
			stockViewEntry.setSelected(false);
		}
		tm.fireTableDataChanged();
	}

}
