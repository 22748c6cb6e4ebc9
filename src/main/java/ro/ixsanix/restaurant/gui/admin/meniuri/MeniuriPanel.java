/*
 * Lists every menu by name and active flag in a single-selection table and passes a chosen menu to
 * the edit panel. Rows load once in the constructor and again whenever MeniuriDataListener,
 * registered with the logic under code 401, is notified. setEditPanel and setParent must be called
 * before editMeniu, which loads the menu into the edit panel and then switches the tabbed pane to
 * it.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class MeniuriPanel extends ReflectedJPanel {
    RestLogic logic = RestLogic.getInstance();
    private AddMeniuPanel editPanel;
    private JTabbedPane parent;
    AbstractTM _tableModel;
    JTable _table;
    private EventListener meniuriListener = new MeniuriDataListener(this);

    public MeniuriPanel() {
        this.logic.addListener(this.meniuriListener, 401);
        init();
        display();
        // init must run first, because display wraps the table it creates and the refresh needs
        // its model.
        this._tableModel.refresh(this.logic.getAllMeniuri());
    }

    public void setEditPanel(AddMeniuPanel editPanel) {
        this.editPanel = editPanel;
    }

    public void setLogic(RestLogic logic) {
        this.logic = logic;
    }

    public void setParent(JTabbedPane parent) {
        this.parent = parent;
    }

    public void doStuff() {
    }

    private void init() {
        String[] headers = new String[2];
        headers[0] = "Nume";
        headers[1] = "Activ";
        // The column classes String and Boolean follow the header order Nume, Activ.
        this._tableModel = new AbstractTM(headers, new Class[]{String.class, Boolean.class},
                new MeniuTableInterface(this));
        this._table = new JTable(this._tableModel);
        // Only a single row can be selected.
        this._table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Mouse events on the table go to IncarcaCasaListener, which holds a reference to this
        // panel.
        this._table.addMouseListener(new IncarcaCasaListener(this));
    }

    final void editMeniu(Meniu meniu) {
        this.editPanel.setMeniuCurent(meniu);
        this.parent.setSelectedComponent(this.editPanel);
    }

    private void display() {
        GridBagConstraints gridConstrains = new GridBagConstraints();
        setLayout(new GridBagLayout());
        int y = 0;

        gridConstrains.gridx = 0;
        gridConstrains.gridy = y;
        gridConstrains.weightx = 1.0D;
        gridConstrains.weighty = 1.0D;
        gridConstrains.anchor = GridBagConstraints.CENTER;
        gridConstrains.fill = GridBagConstraints.BOTH;
        gridConstrains.insets = new Insets(2, 2, 2, 2);
        // Both weights are 1 and fill is BOTH, so the scrolled table takes up the whole panel.
        add(new JScrollPane(this._table), gridConstrains);
    }
}
