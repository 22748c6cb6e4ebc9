/*
 * Builds a report panel over editable configuration entries: the groups chosen in groupsBox become
 * criteria, getResult loads the matching entries from the Config singleton into the table, and
 * edited values in the value column are saved back through Config. The set selectedEntries is kept
 * in step with each entry's selected flag by left mouse presses and the selection buttons, and the
 * manager-only buttons apply group changes to every entry in that set. buildCustomParamsPanel must
 * run before buildCriteria, because it creates groupsBox. buildCriteria also stores the joined
 * group labels that writeExcel passes along with the rows. Print and print preview only show an
 * error dialog.
 */
package ro.ixsanix.utils.config.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
 * Report panel that lists editable config entries filtered by group, lets them be edited and
 * saved, and, for managers, edits group membership of selected entries.
 */
public class ConfigReport extends AbstractReportPanel{

	/**
	 * Shared Config singleton, fetched when the panel is constructed and used for loading, saving,
	 * defaults and every group change below.
	 */
	Config config = Config.getInstance();
	//column headers for the table and the Excel export
	private final static String[] columnNames = new String[]{
		"Nume", LangRoAll.valoare
	};

	/**
	 * The field names do not follow the buttons they receive in buildTotalPanel:
	 * defaultValuesButton gets the license-loading button, licenseButton gets the clear-selection
	 * button, and revertButton ends up holding the defaults button.
	 */
	private JButton saveButton, revertButton, defaultValuesButton, licenseButton, invertSelectionButton;

	/**
	 * Created in buildCustomParamsPanel and filled with ConfigGroup items; its selected items are
	 * the only input buildCriteria reads.
	 */
	private MultiboxList groupsBox;

	/**
	 * Maps CLIENTI_GROUPS_KEY to the comma-joined group labels; buildCriteria fills it and
	 * writeExcel hands it to ExcelUtils.writeExcel.
	 */
	private Hashtable criteriaLabels = new Hashtable();

	/**
	 * ConfigEntry objects whose selected flag is set. Each add happens only while the flag is
	 * false, so an entry appears once as long as the set and the flags agree.
	 */
	Vector selectedEntries = new Vector();

	/**
	 * Assigned only on the manager path of doStuff, where it is set on every table column.
	 */
	private ConfigReportCellRenderer cellRenderer;

	public ConfigReport(){
		super();
	}

	/**
	 * The dates are ignored; only the selected groups build the criteria, and their labels are
	 * joined with commas for the Excel header, e.g. "A,B".
	 */
	public Hashtable buildCriteria(Date from, Date to){
		Hashtable criteria = new Hashtable();
		Vector idGroups = new Vector();
		String text = "";
		ConfigGroup group;
		Vector selectedGroups = groupsBox.getSelectedItems();
		// Example: selected groups with ids 3 and 5 and labels A and B give idGroups [3, 5] and
		// the text "A,B".
		for(int i = 0; i < selectedGroups.size(); ++i){
			group = (ConfigGroup)(selectedGroups.elementAt(i));
			idGroups.add(Integer.valueOf(group.getId()));
			text += group.getLabel();
			// The separator goes after every label but the last, so one group gives "A" with no
			// trailing comma. No selected group gives an empty id list and an empty text.
			if(i < selectedGroups.size()-1){
				text += ",";
			}
		}
		// The same key is read back by getResult, so criteria passed there must come from this
		// method or carry a Vector under this key.
		criteria.put(CLIENTI_GROUPS_KEY, idGroups);
		criteriaLabels.put(CLIENTI_GROUPS_KEY, text);
		return criteria;
	}

	public void printReport(){
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila. Incercat Excel", LangRoAll.nuPotContinua);
	}

	public void printPreview(){
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila. Incercat Excel", LangRoAll.nuPotContinua);
	}

	/**
	 * Clearing the selection here keeps selectedEntries from holding entries of the previous
	 * result. With no group selected, only a manager sees entries, then unfiltered by group.
	 */
	public Vector getResult(Hashtable criteria){
		selectedEntries.clear();
		Vector groupsIds = ((Vector)criteria.get(CLIENTI_GROUPS_KEY));
		// The boolean passed to getGuiEditableConfigs is true only on the manager path with an
		// empty group list.
		if(groupsIds.size() > 0){
			return config.getGuiEditableConfigs(groupsIds, false);
		} else {
			if(config.isManager()){
				return config.getGuiEditableConfigs(groupsIds, true);
			} else {
				return new Vector();
			}
		}
	}

	public void writeExcel(File file){
		// Write and I/O errors are only logged, so a failed export gives the caller no exception
		// or return value to check.
		try {
			ExcelUtils.writeExcel(file, data, new ExcelProcessor(){

				public final String getSheetName() {
					// The sheet is named after the report, so it reads "Configurari".
					return ConfigReport.this.getName();
				}

				public final String[] getColumns() {
					return columnNames;
				}

				public final int buildHeader(WritableSheet excelSheet, int currentLine) {
					// No header cells are added here, and the method returns 0.
					return 0;
				}

				// Label and value go to columns 0 and 1, under the headers in columnNames; column 2
				// holds the sheet row index.
				public final void processLine(Object obj, WritableSheet excelSheet, int currentLine){
					try {
						ConfigEntry entry = (ConfigEntry)obj;
						excelSheet.addCell(new jxl.write.Number(2,currentLine,currentLine));
						excelSheet.addCell(new Label(0,currentLine,entry.getLabel()));
						excelSheet.addCell(new Label(1,currentLine,entry.getValue()));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				// Left empty, so the sheet has no totals row.
				public final void buildTotal(WritableSheet excelSheet, int startRow, int endRow, int currentRow){
				}
			}, criteriaLabels);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Key shared by criteria and criteriaLabels, so both maps use the same entry for the group
	 * selection.
	 */
	public final static String CLIENTI_GROUPS_KEY = "Grupuri";

	public DateSelectorInterface getDateSelector(){
		// No date selector is supplied, which fits buildCriteria ignoring its dates.
		return null;
	}

	public String getName() {
		return "Configurari";
	}

	public AbstractTM buildTableModel() {
		// Rows in data are ConfigEntry objects. getValueAt and setValueAt cast each row to that
		// type, so data must hold nothing else.
		return new AbstractTM(columnNames, Utils.getStringClass(columnNames.length), new TmInterface(){
			// Only the value column can be edited; the name column is read-only.
			public final boolean isCellEditable(int rowIndex, int columnIndex){
				switch(columnIndex){
					case 0 : return false;
					case 1 : return true;
					default : return false;
				}
			}
			public final void setValueAt(Object value, int rowIndex, int columnIndex, Vector data){
				ConfigEntry entry = (ConfigEntry)data.elementAt(rowIndex);
				switch(columnIndex){
					case 0 : break;
					// The value is cast to String. Only column 1 is editable, so edits reach only
					// this branch.
					case 1 : entry.setValue((String)value);
				}
			}
			public final Object getValueAt(int rowIndex, int columnIndex, Vector data){
				ConfigEntry entry = (ConfigEntry)data.elementAt(rowIndex);
				switch(columnIndex){
					case 0 : return entry.getLabel();
					case 1 : return entry.getValue();
					default : return "";
				}
			}
		});
	}

	/**
	 * Row 0 holds save, cancel, defaults and license load, plus add group for managers. For
	 * managers, row 1 holds invert, clear, add to group, remove from group and set group, with
	 * gridx rising by one per button.
	 */
	public JPanel buildTotalPanel() {
		// Kept so the anonymous listeners can parent their dialogs on this panel.
		final ConfigReport report = this;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		saveButton = new JButton(LangRoAll.salveaza);
		saveButton.addActionListener(new ActionListener(){
			public final void actionPerformed(ActionEvent event){
				// Saves the edited rows in data and then reloads them, so the table shows what was
				// stored.
				config.newValues(data);
				raport();
			}
		});
		panel.add(saveButton,c);
			c.gridx++;
			revertButton = new JButton(LangRoAll.renunta);
			revertButton.addActionListener(new ActionListener(){
				public final void actionPerformed(ActionEvent event){
					// Reloads without saving, so edits that are in data but were not passed to
					// config.newValues are replaced by what Config returns.
					raport();
				}
			});
			panel.add(revertButton,c);
			c.gridx++;
			// revertButton is reassigned here, so the field then refers to the defaults button,
			// not the cancel button.
			revertButton = new JButton("Valori implicite");
			revertButton.addActionListener(new ActionListener(){
				public final void actionPerformed(ActionEvent event){
					// The defaults are written only after the user confirms. Declining leaves
					// config and the table untouched.
					if(DialogUtils.confirmDialog(report,"Aceasta operatie modifica setarile si poate impacta negativ modul de lucru. Sunteti sigur","ATENTIE")){
						config.setDefaultValues();
						raport();
					}
				}
			});
			panel.add(revertButton,c);
			c.gridx++;
			defaultValuesButton = new JButton("Incarca licenta");
			defaultValuesButton.addActionListener(new ActionListener(){
				public final void actionPerformed(ActionEvent event){
					LicenseManager.getInstance().loadNewLicenseAttempt(false,false,false);
				}
			});
			panel.add(defaultValuesButton,c);
			// Group management and selection buttons exist only for managers, on a second row.
			if(Config.getInstance().isManager()){
					c.gridx++;
					JButton addGroupButton;
					addGroupButton = new JButton("Adauga grup configurari");
					addGroupButton.addActionListener(new ActionListener(){
						public final void actionPerformed(ActionEvent event){
							// The typed name goes straight to addConfigGroup. No reload follows,
							// and groupsBox keeps the list it was given in buildCustomParamsPanel.
							String groupName = DialogUtils.inputDialog(report, "", LangRoAll.grup);
							config.addConfigGroup(groupName);
						}
					});
					panel.add(addGroupButton,c);
				c.gridy++;
				c.gridx = 0;
				invertSelectionButton = new JButton("Inverseaza selectia");
				invertSelectionButton.addActionListener(new ActionListener(){
					public final void actionPerformed(ActionEvent event){
						// Entries are flipped one by one, so selectedEntries stays in step with
						// each entry's selected flag.
						for(int i=0; i<data.size(); ++i){
							ConfigEntry entry = (ConfigEntry)data.elementAt(i);
							if(entry.isSelected()){
								entry.setSelected(false);
								selectedEntries.remove(entry);
							} else {
								selectedEntries.add(entry);
								entry.setSelected(true);
							}
						}
						// The whole table is refreshed, since any row's flag may have changed.
						tm.fireTableDataChanged();
					}
				});
				panel.add(invertSelectionButton,c);
					c.gridx++;
					licenseButton = new JButton("Sterge selectia");
					licenseButton.addActionListener(new ActionListener(){
						public final void actionPerformed(ActionEvent event){
							// Both the set and every row's flag are cleared, so they agree again
							// after the press.
							selectedEntries.clear();
							for(int i=0; i<data.size(); ++i){
								ConfigEntry entry = (ConfigEntry)data.elementAt(i);
								entry.setSelected(false);
							}
							tm.fireTableDataChanged();
						}
					});
					panel.add(licenseButton,c);
					c.gridx++;
					JButton addToGroupButton;
					addToGroupButton = new JButton("Adauga selectate in grup");
					addToGroupButton.addActionListener(new ActionListener(){
						public final void actionPerformed(ActionEvent event){
							// -1 passes no single config to the selector; the chosen groups are
							// applied to every selected entry.
							GroupsSelectorPanel panel = new GroupsSelectorPanel(-1);
							JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Adauga selectate in grup", 2.0);
							panel.setParent(dialog);
							dialog.setVisible(true);
							if(panel.isSaved()){
								// With an empty selection no group is changed, but raport still
								// runs after a saved dialog.
								for(int i=0; i<selectedEntries.size(); ++i){
									ConfigEntry entry = (ConfigEntry)selectedEntries.elementAt(i);
									config.addGroupsForConfig(entry.getId(), panel.getData());
								}
								raport();
							}
						}
					});
					panel.add(addToGroupButton,c);
					c.gridx++;
					JButton deleteFromGroupButton;
					deleteFromGroupButton = new JButton("Sterge selectate din grup");
					deleteFromGroupButton.addActionListener(new ActionListener(){
						public final void actionPerformed(ActionEvent event){
							GroupsSelectorPanel panel = new GroupsSelectorPanel(-1);
							JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Sterge selectate din grup", 2.0);
							panel.setParent(dialog);
							dialog.setVisible(true);
							if(panel.isSaved()){
								for(int i=0; i<selectedEntries.size(); ++i){
									ConfigEntry entry = (ConfigEntry)selectedEntries.elementAt(i);
									// Same flow as adding, but the chosen groups are removed from
									// each selected entry.
									config.removeGroupsForConfig(entry.getId(), panel.getData());
								}
								raport();
							}
						}
					});
					panel.add(deleteFromGroupButton,c);
					c.gridx++;
					JButton setGroupButton;
					setGroupButton = new JButton("Seteaza grup selectate");
					setGroupButton.addActionListener(new ActionListener(){
						public final void actionPerformed(ActionEvent event){
							GroupsSelectorPanel panel = new GroupsSelectorPanel(-1);
							JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Seteaza grup selectate", 2.0);
							panel.setParent(dialog);
							dialog.setVisible(true);
							if(panel.isSaved()){
								for(int i=0; i<selectedEntries.size(); ++i){
									ConfigEntry entry = (ConfigEntry)selectedEntries.elementAt(i);
									// Same dialog flow, passing the chosen groups to
									// updateGroupsForConfig for each selected entry by id.
									config.updateGroupsForConfig(entry.getId(), panel.getData());
								}
								raport();
							}
						}
					});
					panel.add(setGroupButton,c);
			}
		return panel;
	}

	public JPanel buildCustomParamsPanel() {
		JPanel customParamsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0.0;
			customParamsPanel.add(new JLabel(LangRoAll.grup), c);
			c.gridx++;
			c.weightx = 1.0;
			groupsBox = new MultiboxList(new Vector(), 10);
				// Groups are read once, when the panel is built.
				Vector configGroups = Config.getInstance().getConfigGroups();
				groupsBox.refresh(configGroups);
				// All groups start selected, so the first report covers every group.
				groupsBox.setSelectedItems(configGroups, true);
				customParamsPanel.add(groupsBox, c);
		return customParamsPanel;
	}

	public void refreshTotalPanel(){
	}

	public void doStuff() {
		// Commits an open cell edit when the table loses focus, so Save sees values typed but not
		// confirmed with Enter.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// On the manager path every column gets the shared renderer, and the table allows one
		// highlighted row at a time. That highlight is separate from the selected flags kept in
		// selectedEntries.
		if(config.isManager()){
			cellRenderer = new ConfigReportCellRenderer(tm);
				TableColumnModel tcm = table.getColumnModel();
				Enumeration tcz = tcm.getColumns();
				TableColumn tc;
				while(tcz.hasMoreElements()){
					tc = (TableColumn)tcz.nextElement();
					tc.setCellRenderer(cellRenderer);
				}
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
    	table.addMouseListener(new MouseListener(){
			public final void mouseClicked(MouseEvent event){
			}
			public final void mouseEntered(MouseEvent event){
			}
			public final void mouseExited(MouseEvent event){
			}
			public final void mousePressed(MouseEvent event){
				Object src = event.getSource();
				int row = ((JTable)(src)).rowAtPoint(event.getPoint());
				// rowAtPoint gives -1 for a press outside any row, such as below the last one, and
				// such presses are ignored.
				if(row == -1){
					return;
				}
				// The entry is final so the popup listener below can use it after this method
				// returns.
				final ConfigEntry entry = (ConfigEntry)tm.getObjectAt(row);
				// A left press toggles selection; any other button opens the group association
				// menu for that row.
				int mod = event.getModifiers() & InputEvent.BUTTON1_MASK;
				if(mod > 0){
					// selectedEntries is updated before the flag flips, so both agree after the
					// toggle.
					if(!entry.isSelected()){
						selectedEntries.add(entry);
					} else {
						selectedEntries.remove(entry);
					}
					entry.setSelected(!entry.isSelected());
					tm.fireTableRowsUpdated(row,row);
				} else {
					// A fresh popup is built on each non-left press. Its single item edits the
					// groups of this one entry, looked up by id.
					JPopupMenu popup = new JPopupMenu();
					JMenuItem groups = new JMenuItem("Asociere grupuri");
						popup.add(groups);
							groups.addActionListener(new ActionListener(){
								public final void actionPerformed(ActionEvent event){
									GroupsSelectorPanel panel = new GroupsSelectorPanel(entry.getId());
									JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Asociere grupuri - " + entry.getLabel(), 2.0);
									panel.setParent(dialog);
									dialog.setVisible(true);
									if(panel.isSaved()){
										config.updateGroupsForConfig(entry.getId(), panel.getData());
										raport();
									}
								}
							});
					// The table is set as invoker while the popup is shown at the pressed
					// component and point.
					popup.setInvoker(table);
					popup.show(event.getComponent(), event.getX(), event.getY());
				}
			}
			public final void mouseReleased(MouseEvent event){
			}
    	});
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		// No comparator is supplied for any column.
		return null;
	}
}
