/*
 * Edits one menu through three forms and a table: one form for the name, weekdays, start and stop
 * time and active flag; one for an option with a product or category, unit price and quantity; one
 * for the save, delete and cancel buttons; and a table listing the menu's options. The menu being
 * edited lives in meniuCurent, where null means a new, unsaved menu. Package listener classes read
 * the package-visible fields and call its methods directly. The constructor builds the widgets and
 * registers for product changes, but the combos stay empty until doStuff is called.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AddMeniuPanel extends ReflectedJPanel {
    RestLogic logic = RestLogic.getInstance();
    private MeniuriPanel listaPanel;
    JTabbedPane parent;
    /**
     * Menu being edited, or null for a new one; saveMenu, the options table's buildData and
     * AddProdusButtonListener all branch on it.
     */
    Meniu meniuCurent;
    /**
     * Created as a field initializer, so it exists when the constructor registers it with the
     * logic.
     */
    private EventListener productsListener = new AddMeniuProductsListener(this);
    JComboBox optiuni;
    JComboBox produse;
    JComboBox categorii;
    private JTextField numeMeniu;
    JTextField pretOptiune;
    JTextField cantitate;
    private JTextField zile;
    private JTextField oraStart;
    private JTextField oraStop;

    private JCheckBox activMeniu;
    AbstractListPanel produsePanel;

    public AddMeniuPanel() {
        // Registered under code 2; when notified, the listener rebuilds the product combo through
        // rebuildProductsCombo.
        this.logic.addListener(this.productsListener, 2);
        display();
    }

    /**
     * Lays out a grid of two columns and three rows. The menu form sits at (0,0) and the buttons
     * at (0,1). The product form sits at (1,0) and spans two rows, and the options table spans
     * both columns in row 2. The buttons row gets weighty 0, so spare height goes to the other
     * rows.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridConstrains = new GridBagConstraints();

        int y = 0;
        gridConstrains.gridwidth = 1;
        gridConstrains.fill = GridBagConstraints.BOTH;
        gridConstrains.anchor = GridBagConstraints.CENTER;
        gridConstrains.insets = new Insets(1, 1, 1, 1);

        gridConstrains.weightx = 1.0D;
        gridConstrains.weighty = 1.0D;

        gridConstrains.gridx = 0;
        gridConstrains.gridy = y;
        add(getNumePanel(), gridConstrains);

        y++;

        gridConstrains.gridx = 0;
        gridConstrains.gridy = y;
        gridConstrains.weighty = 0.0D;
        add(getButtonsPanel(), gridConstrains);

        y = 0;
        gridConstrains.weighty = 1.0D;
        gridConstrains.gridy = y;
        gridConstrains.gridx = 1;
        // Spanning two rows makes the product form as tall as the menu form and the buttons
        // together.
        gridConstrains.gridheight = 2;
        add(getProdusePanel(), gridConstrains);

        y = 2;

        gridConstrains.gridx = 0;
        gridConstrains.gridy = y;
        // The constraints object is reused, so gridheight goes back to 1 here, while the table
        // spans both columns.
        gridConstrains.gridwidth = 2;
        gridConstrains.gridheight = 1;
        add(getTablePanel(), gridConstrains);
    }

    /**
     * One label and field per row: g.gridx++ moves from the label to its field, then gridx returns
     * to 0 for the next row.
     */
    private JPanel getNumePanel() {

        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();

        int y = 0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.CENTER;
        g.insets = new Insets(1, 1, 1, 1);
        g.weightx = 1.0D;
        g.weighty = 1.0D;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel("Nume"), g);

        g.gridx++;
        this.numeMeniu = new JTextField(10);
        p.add(this.numeMeniu, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel("Zile saptamana (*,1,2..)"), g);

        g.gridx++;
        this.zile = new JTextField(10);
        p.add(this.zile, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel("Ora start (HH:mm)"), g);

        g.gridx++;
        this.oraStart = new JTextField(10);
        p.add(this.oraStart, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel("Ora stop (HH:mm)"), g);

        g.gridx++;
        this.oraStop = new JTextField(10);
        p.add(this.oraStop, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel("Activ"), g);

        g.gridx++;
        this.activMeniu = new JCheckBox();
        // New menus start active; setMeniuCurent(null) restores the same default.
        this.activMeniu.setSelected(true);
        p.add(this.activMeniu, g);

        p.setBorder(new TitledBorder(LangRoAll.meniu));
        return p;
    }

    /**
     * Checks the name, weekdays, start time and stop time in that order and stops at the first
     * failure, showing an error dialog and focusing the bad field. Both times must parse with
     * Formatters.TIME_FORMAT. It inserts or updates only when every check passes.
     */
    final void saveMenu() {
        String nume = this.numeMeniu.getText();
        if (!Validators.correctString(nume)) {
            DialogUtils.errorDialog(this, "Completati numele meniului", LangRoAll.nuPotContinua);
            this.numeMeniu.requestFocus();
            return;
        }
        String zileS = this.zile.getText();
        if (!Validators.correctString(zileS)) {
            DialogUtils.errorDialog(this, "Completati zilele saptamanii (*,1,2..)", LangRoAll.nuPotContinua);
            this.zile.requestFocus();
            return;
        }
        String oraStart = this.oraStart.getText();
        if (!Validators.correctDate(oraStart, Formatters.TIME_FORMAT)) {
            DialogUtils.errorDialog(this, "Completati corect ora", LangRoAll.nuPotContinua);
            this.oraStart.requestFocus();
            return;
        }
        String oraStop = this.oraStop.getText();
        if (!Validators.correctDate(oraStop, Formatters.TIME_FORMAT)) {
            DialogUtils.errorDialog(this, "Completati corect ora", LangRoAll.nuPotContinua);
            this.oraStop.requestFocus();
            return;
        }
        // Insert path: a positive id from addMeniu means success, and the menu is reloaded by that
        // id so meniuCurent is set for later option additions; the form keeps its values and the
        // table is not refreshed here.
        if (this.meniuCurent == null) {
            int id = this.logic.addMeniu(nume, zileS, oraStart, oraStop);
            if (id > 0) {
                this.meniuCurent = this.logic.getMeniuById(id);
            } else {
                DialogUtils.errorDialog(this, "Nu am adaugat meniul", LangRoAll.eroare);
            }
        } else {
            // Update path: after saving, setMeniuCurent(null) clears the form, restores the
            // defaults and empties the options table, returning the panel to new-menu mode.
            this.logic.updateMeniu(nume,
                    this.activMeniu.isSelected(), this.meniuCurent.getId(), zileS, oraStart, oraStop);
            setMeniuCurent(null);
        }
    }

    /**
     * The option form; AddProdusButtonListener reads these fields and uses the selected product if
     * there is one, otherwise the selected category.
     */
    private JPanel getProdusePanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();

        int y = 0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.CENTER;
        g.insets = new Insets(1, 1, 1, 1);
        g.weightx = 1.0D;
        g.weighty = 1.0D;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel("Optiune"), g);

        g.gridx++;
        this.optiuni = new JComboBox();
        p.add(this.optiuni, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel(LangRoAll.categorie), g);

        g.gridx++;
        this.categorii = new JComboBox();
        p.add(this.categorii, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel(LangRoAll.produs), g);

        g.gridx++;
        this.produse = new JComboBox();
        p.add(this.produse, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel(LangRoAll.cantitate), g);

        g.gridx++;
        this.cantitate = new JTextField(10);
        p.add(this.cantitate, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        p.add(new JLabel("Pret unitar"), g);

        g.gridx++;
        this.pretOptiune = new JTextField(10);
        p.add(this.pretOptiune, g);

        y++;
        g.gridx = 0;
        g.gridy = y;
        g.gridwidth = 2;
        JButton adauga = new JButton("Adauga produs");
        adauga.addActionListener(new AddProdusButtonListener(this));
        p.add(adauga, g);

        p.setBorder(new TitledBorder("Adaugare produse"));
        return p;
    }

    private JPanel getTablePanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();

        int y = 0;
        g.fill = GridBagConstraints.BOTH;
        g.anchor = GridBagConstraints.CENTER;
        g.insets = new Insets(1, 1, 1, 1);
        g.weightx = 1.0D;
        g.weighty = 1.0D;
        g.gridx = 0;
        g.gridy = y;

        // The panel gets this both as owner and as its component. doStuff builds its table and
        // attaches the delete listener, then refreshTable loads the rows, of which there are none
        // while meniuCurent is null.
        this.produsePanel = new OptiuniProdusPanel(this, this);
        this.produsePanel.doStuff();
        this.produsePanel.refreshTable();
        p.add(this.produsePanel, g);
        p.setBorder(new TitledBorder("Tabel meniu"));
        return p;
    }

    /**
     * One row of buttons; each action is a package listener holding a reference to this panel.
     */
    private JPanel getButtonsPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();

        int y = 0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.CENTER;
        g.insets = new Insets(1, 1, 1, 1);
        g.weightx = 1.0D;
        g.weighty = 1.0D;
        g.gridx = 0;
        g.gridy = y;
        // me is the same reference as this; DeleteMeniuListener receives it twice.
        AddMeniuPanel me = this;
        JButton salveaza = new JButton(LangRoAll.salveaza);
        salveaza.addActionListener(new SaveMenuListener(this));
        p.add(salveaza, g);

        g.gridx++;
        JButton sterge = new JButton(LangRoAll.sterge);
        sterge.addActionListener(new DeleteMeniuListener(this, me));

        p.add(sterge, g);

        g.gridx++;
        JButton cancel = new JButton(LangRoAll.renunta);
        cancel.addActionListener(new ClearMeniuListener(this));

        p.add(cancel, g);

        p.setBorder(new TitledBorder(LangRoAll.actiuni));
        return p;
    }

    /**
     * Clears the product combo and copies every product from the nomenclature logic (argument -1)
     * into a new Vector. It sorts the copy with ProductNameComparator and refills the combo, so
     * the logic's own collection keeps its order.
     */
    public void rebuildProductsCombo() {
        this.produse.removeAllItems();
        Vector prods = new Vector(NomeclaturaLogic.getInstance().getAllProducts(-1));
        Collections.sort(prods, new ProductNameComparator(this));
        ComboUtils.replaceItemsForCombo(this.produse, prods);
    }

    public Meniu getMeniuCurent() {
        return this.meniuCurent;
    }

    /**
     * Switches the edited menu: a menu's label, active flag, weekdays and times fill the form,
     * while null clears it, with weekdays set to "*" and active checked. In both cases the options
     * table is refreshed to match.
     */
    public void setMeniuCurent(Meniu meniuCurent) {
        this.meniuCurent = meniuCurent;
        if (meniuCurent == null) {
            this.numeMeniu.setText("");
            this.zile.setText("*");
            this.oraStart.setText("");
            this.oraStop.setText("");
            this.activMeniu.setSelected(true);
        } else {
            this.numeMeniu.setText(meniuCurent.getLabel());
            this.activMeniu.setSelected(meniuCurent.isActiv());
            this.zile.setText(meniuCurent.getZile());
            this.oraStart.setText(meniuCurent.getOraStart());
            this.oraStop.setText(meniuCurent.getOraStop());
        }
        this.produsePanel.refreshTable();
    }

    public MeniuriPanel getListaPanel() {
        return this.listaPanel;
    }

    public void setListaPanel(MeniuriPanel listaPanel) {
        this.listaPanel = listaPanel;
    }

    public RestLogic getLogic() {
        return this.logic;
    }

    public void setLogic(RestLogic logic) {
        this.logic = logic;
    }

    /**
     * Overrides Component.getParent to return the assigned tabbed pane rather than the Swing
     * container; it is null until setParent runs.
     */
    @Override
    public JTabbedPane getParent() {
        return this.parent;
    }

    public void setParent(JTabbedPane parent) {
        this.parent = parent;
    }

    /**
     * Fills the option, product and category combos; it must run after construction, which leaves
     * them empty. The option combo uses the ComboUtils overload with false, the other two use the
     * shorter one.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(this.optiuni, this.logic.getAllOptiuni(), false);
        rebuildProductsCombo();
        ComboUtils.replaceItemsForCombo(this.categorii, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
    }
}
