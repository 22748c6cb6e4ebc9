/*
 * Manages restaurant tables (shown to the user as orders): add a named one in a chosen location,
 * pick one from the list, or delete it. The constructor loads the tables from RestLogic, then init
 * builds the table model, the list, the buttons and the location combo, and display lays them out.
 * Clicking a row copies its name and location into the edit fields and remembers it in selected.
 * Each add or delete goes through RestLogic and then reloads the list; doStuff keeps the location
 * combo in step with RestLogic changes, and cleanup empties the model.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TablesNoPanel extends ReflectedJPanel implements CleanupRequired {

	private RestLogic logic;

	private EditTablesModel model;

	/**
	 * Snapshot of RestLogic's tables shared by the model and the row-click handler; it is
	 * replaced, not updated, on each reload.
	 */
	private Vector tables;

	private JTable tabel;

	private JButton addButton;

	private JButton stergeButton;

	private JLabel locatieLabel;

	private JLabel numeLabel;

	private JComboBox locatii;

	private JTextField numeTF;

	/**
	 * Table last clicked in the list, the one the delete button acts on; null until a row is
	 * clicked and again after a delete.
	 */
	private Table selected;

	public TablesNoPanel() {
	    logic=RestLogic.getInstance();
        // setData must run before init, which builds the model from tables, and init before
        // display, which lays out the components init creates.
        setData();
		init();
		display();
	}

	public void doStuff() {
		// Each time RestLogic reports a data change, the location combo is rebuilt from the
		// current locations.
		RestLogic.getInstance().addListener(new EventListener() {

			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(locatii, logic.getLocations(),
						false);
			}

			public String getName() {
				return "TablesNoPanel_locatii";
			}
		}, 54);
	}

	private void refresh() {
		model.setData(tables);
	}

	private void setData() {
		// A fresh Vector copy, so each reload hands the model a new vector.
		tables = new Vector<Table>(logic.getTables());
	}

	private void init() {
		model = new EditTablesModel(tables);
		tabel = new JTable(model);
		tabel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabel.addMouseListener(new MouseListener() {

			public void mousePressed(MouseEvent e) {
				// The view row is used directly as an index into tables; this holds because no
				// sorter or filter is installed on the JTable.
				int selRow = tabel.rowAtPoint(e.getPoint());
				if (selRow != -1) {
					Table t = (Table) tables.elementAt(selRow);
					numeTF.setText(t.getLabel());
					numeTF.selectAll();
					Location l = logic.getLocationById(t.getIdLocatie());
					locatii.setSelectedItem(l);
					selected = t;
				}
			}

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
		String save = LangRoAll.adauga;
		String erase = LangRoAll.sterge;
		addButton = new JButton(save);
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				String nume = numeTF.getText();
				Location l = (Location) locatii.getSelectedItem();
				// An empty name is ignored silently; no dialog is shown.
				if ((nume == null) || (nume.length() == 0)) {
					return;
				}
				// After creating the table through RestLogic, the list is reloaded from RestLogic
				// instead of adding the row locally.
				logic.newTable(nume, 4, false, "", l.getId());
				setData();
				refresh();
			}
		});
		stergeButton = new JButton(erase);
		final Component panel = this;
		stergeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (selected == null) {
					return;
				}
				// A table with an open order cannot be deleted; an error dialog is shown and
				// nothing changes.
				Order o=logic.getOpenOrderAtTable(selected);
				if(o != null){
	                DialogUtils.errorDialog(panel,"Inchideti bonurile deschise la aceasta comanda",LangRoAll.nuPotContinua);
	                return;
				}
				logic.deleteTable(selected);
				// Cleared so a second press of delete does nothing instead of acting on a table
				// that is already gone.
				selected = null;
				setData();
				refresh();
			}
		});
		locatieLabel = new JLabel(LangRoAll.locatie);
		numeLabel = new JLabel("Nume comanda");
		numeTF = new JTextField(10);
		locatii = new JComboBox();
		// Filled once here; later updates come from the listener registered in doStuff.
		ComboUtils.replaceItemsForCombo(locatii, logic.getLocations(), false);
	}

	private void display() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.5;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(20, 5, 10, 5);
		JPanel titlePanel = getTitlePanel("Adauga / modifica / sterge comenzi");
		this.add(titlePanel, c);
		c.gridy = 1;
		c.insets = new Insets(5, 5, 5, 5);
		JPanel buttonsPanel = getButtonsPanel();
		buttonsPanel.setBorder(new TitledBorder("Modifica comanda"));
		this.add(buttonsPanel, c);
		c.gridy = 2;
		// Only the list row gets vertical weight, so it takes all extra height while the title and
		// edit rows keep their preferred size.
		c.weighty = 1;
		c.insets = new Insets(5, 5, 5, 5);
		JPanel tablePanel = getTablePanel();
		tablePanel.setBorder(new TitledBorder("Vizualizare comenzi"));
		this.add(tablePanel, c);
	}

	private JPanel getTitlePanel(String title) {
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 0;
		JPanel p = new JPanel(new GridBagLayout());
		p.add(new JLabel(title), c);
		return p;
	}

	private JPanel getTablePanel() {
		JPanel tablePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		tablePanel.add(new JScrollPane(tabel), c);
		return tablePanel;
	}

	private JPanel getButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 10, 5, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		buttonsPanel.add(numeLabel, c);
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTH;
		buttonsPanel.add(numeTF, c);
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHEAST;
		buttonsPanel.add(addButton, c);
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.WEST;
		buttonsPanel.add(locatieLabel, c);
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.CENTER;
		buttonsPanel.add(locatii, c);
		c.gridx = 2;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		buttonsPanel.add(stergeButton, c);
		return buttonsPanel;
	}

	public void cleanup() {
		// Only the model is emptied; the tables field keeps its last snapshot until setData runs
		// again.
		model.setData(new Vector());
	}
}
