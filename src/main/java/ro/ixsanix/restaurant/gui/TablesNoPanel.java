/*
 * Admin panel for the restaurant's tables: a grid lists every table from RestLogic, and a form
 * with a name field, a location combo and add and delete buttons edits them. The package-private
 * fields are state shared with the listeners in this package: they read numeTF and locatii, write
 * selected, and call setData followed by refresh to reload the grid. The constructor fetches the
 * data before building components, because the grid model is created from the tables vector.
 * doStuff subscribes to location changes so the combo stays current, and cleanup empties the grid
 * model.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TablesNoPanel extends ReflectedJPanel
        implements CleanupRequired {

    /**
     * RestLogic singleton; the listeners reach the logic through this field.
     */
    RestLogic logic;

    /**
     * Copy of logic.getTables() made by setData; TableRowSelectListener indexes it by grid row, so
     * it must match what the model last received.
     */
    Vector tables;
    JTable tabel;

    private EditTablesModel model;
    private JButton addButton, stergeButton;
    private JLabel locatieLabel, numeLabel;
    /**
     * Filled in init and refilled by LocationsChangeListener; AddTableListener reads its selection
     * as the new table's location.
     */
    JComboBox locatii;
    /**
     * Written by TableRowSelectListener with the picked table's label and read by AddTableListener
     * as the new table's name.
     */
    JTextField numeTF;

    /**
     * The table last picked by a mouse press. It stays null until a row is pressed, and
     * DeleteTableListener clears it after a deletion.
     */
    Table selected;

    /**
     * The order matters: setData creates the vector that init hands to EditTablesModel, and
     * display lays out components that init has created.
     */
    public TablesNoPanel() {
        logic = RestLogic.getInstance();

        setData();
        init();
        display();
    }

    /**
     * Keeps the location combo in step with later changes by subscribing a LocationsChangeListener
     * to the logic singleton.
     */
    public void doStuff() {
        // 54: locations changed event
        RestLogic.getInstance().addListener(new LocationsChangeListener(this), 54);
    }

    /**
     * Gives the current tables vector to the model; call it after setData, or the grid keeps
     * showing the previous list.
     */
    final void refresh() {
        model.setData(tables);
    }

    /**
     * Builds a fresh Vector instead of changing the old one, so the vector the model was given
     * earlier is not modified here.
     */
    final void setData() {
        tables = new Vector(logic.getTables());
    }

    private void init() {
        model = new EditTablesModel(tables);
        tabel = new JTable(model);
        // Single selection matches the single table that the delete button acts on.
        tabel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabel.addMouseListener(new TableRowSelectListener(this));

        String adauga = LangRoAll.adauga;
        String sterge = LangRoAll.sterge;
        addButton = new JButton(adauga);
        addButton.addActionListener(new AddTableListener(this));
        stergeButton = new JButton(sterge);
        // The panel serves both as the data source and as the parent of DeleteTableListener's
        // error dialog.
        stergeButton.addActionListener(new DeleteTableListener(this, this));

        locatieLabel = new JLabel(LangRoAll.locatie);
        numeLabel = new JLabel("Nume comanda");

        numeTF = new JTextField(10);

        locatii = new JComboBox();
        // Loaded once at build time; changes after that arrive through the listener added in
        // doStuff.
        ComboUtils.replaceItemsForCombo(locatii, logic.getLocations(), false);
    }

    /**
     * Stacks three rows in one column: the title, the edit form in a titled border and the grid in
     * a titled border. Only the grid row gets weighty 1, so any extra height goes to the grid.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.5;

        int line = -1;

        c.gridx = 0;
        c.gridy = ++line;
        c.insets = new Insets(20, 5, 10, 5);
        add(getTitlePanel("Adauga / modifica / sterge comenzi"), c);

        c.gridy = ++line;
        c.insets = new Insets(5, 5, 5, 5);
        JPanel panel = getButtonsPanel();
        Border b = new TitledBorder("Modifica comanda");
        panel.setBorder(b);
        add(panel, c);

        c.gridy = ++line;
        c.weighty = 1;
        c.insets = new Insets(5, 5, 5, 5);
        panel = getTablePanel();
        b = new TitledBorder("Vizualizare comenzi");
        panel.setBorder(b);
        add(panel, c);
    }

    private JPanel getTitlePanel(String title) {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 5, 5, 5);
        c.gridx = 0;
        c.gridy = 0;

        JPanel panel = new JPanel(new GridBagLayout());
        JLabel y = new JLabel(title);
        panel.add(y, c);
        return panel;
    }

    private JPanel getTablePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;

        // These replace the anchor and fill set above, so the scroll pane stretches to fill its
        // whole cell.
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;

        panel.add(new JScrollPane(tabel), c);

        return panel;
    }

    /**
     * Two-row form: name label, name field and add button on row 0; location label, location combo
     * and delete button on row 1.
     */
    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 10, 5, 10);

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(numeLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTH;
        panel.add(numeTF, c);

        c.gridx = 2;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHEAST;
        panel.add(addButton, c);

        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        panel.add(locatieLabel, c);

        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.CENTER;
        panel.add(locatii, c);

        c.gridx = 2;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        panel.add(stergeButton, c);

        return panel;
    }

    /**
     * Empties the grid by giving the model a new, empty vector.
     */
    public void cleanup() {
        model.setData(new Vector());
    }
}
