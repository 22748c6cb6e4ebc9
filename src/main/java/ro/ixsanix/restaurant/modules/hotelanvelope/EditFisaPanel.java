/*
 * Builds and drives a Swing form for creating and advancing one fisa and its list of entries, with
 * a client section, an entry-details section, a table of entries, monthly totals and a grid of
 * action buttons. The constructor lays out every widget through display(). Combo contents,
 * listener registration with ClientLogic and HaLogic, and the initial empty state come only from
 * doStuff(), which has to run before the form is used. setFisaToEdit loads a record, or clears the
 * form for a new one: it refills the table model, recomputes the totals and calls
 * setButtonsStatus, which enables only the widgets allowed for the record's FisaState. State is
 * shared through fisaToEdit, the table model's data Vector and the three per-month totals. Each
 * listener object is handed this panel, and eraseEntry, completeAllAnvelopaFields,
 * updatePretPeLuna and updateStatus are package-visible methods that are not called within this
 * class.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Widget fields are package-visible, while most buttons are private and reachable only through
 * setButtonsStatus and the panel builders.
 */
public class EditFisaPanel extends ReflectedJPanel implements CleanupRequired {

    /**
     * pozitiaPeMasina is filled with PozitiaPeMasina constants and tarif with HaLogic tariffs,
     * both in doStuff, so both combos are empty until it runs.
     */
    JComboBox pozitiaPeMasina;
    JComboBox tarif;
    /**
     * promotie gets its items from PromotionLogic in doStuff; completeIstoricFields selects its
     * first item whenever an entry's promotion id is not above zero.
     */
    JComboBox promotie;
    /**
     * Editable filterable combos backed by clientsComboModel and modelsComboModel;
     * setSelectedItem(null) is how the form clears them.
     */
    XComboBox clienti;
    XComboBox model;
    /**
     * data holds the fisa date and termen the deadline date; both use the short Romanian date
     * format and are reset to the current moment for a new fisa.
     */
    MDateEntryField data;
    MDateEntryField termen;
    JTextField nrAuto;
    JTextField nrKm;
    JTextField codBare;
    JTextField uzura;
    JTextField observatii;
    JTextField latime;
    JTextField inaltime;
    JTextField diametru;
    JTextField dot;
    /**
     * Shows the hour part of the fisa date through Formatters.TIME_FORMAT; the initial 00:00 is
     * overwritten as soon as setFisaToEdit runs.
     */
    JTextField time;
    JTextField pozitiaInDepozit;
    JTextField detaliiJanta;
    /**
     * Kept as fields so the client and model lists can be refreshed in place; doStuff reloads the
     * client list through clientsComboModel after the combo is built.
     */
    FilterableComboBoxModel clientsComboModel;
    FilterableComboBoxModel modelsComboModel;
    JTable anvelopeTable;
    /**
     * Its data Vector is the single list of entries for the loaded fisa; updatePretPeLuna casts
     * every element to AnvelopaEntry, so only entries may be stored in it.
     */
    AbstractTM anvelopeTm;
    /**
     * Every enabled flag of these action buttons is set by setButtonsStatus, which first disables
     * them all and then opens the subset for the current state.
     */
    private JButton temporar;
    private JButton avansCuBonFiscal;
    private JButton avansCuFactura;
    private JButton finalizareCuBonFiscal;
    private JButton finalizareCuFactura;
    private JButton tiparesteContract;
    private JButton renunta;
    private JButton depozitare;
    private JButton clientNou;
    private JButton codBareNou;
    private JButton modelNou;
    private JButton printEticheta;
    private JButton adaugaLaLista;
    private JButton ataseazaContract;
    private JButton tiparesteRestituire;
    private JButton ataseazaRestituire;
    private JButton veziContract;
    private JButton veziRestituire;
    private JButton intermediaraCuBonFiscal;
    private JButton intermediaraCuFactura;

    HotelAnvelopePanel parent;
    /**
     * Decides whether detaliiJanta is editable; completeIstoricFields keeps the two in step when
     * an entry is loaded.
     */
    JCheckBox janta;
    /**
     * Written only by updatePretPeLuna, each as a two-decimal amount followed by LEI.
     */
    private JLabel totalDePlataPerLuna;
    private JLabel totalDiscountPerLuna;
    private JLabel totalValoarePerLuna;
    /**
     * Null means a new record that is not yet stored; setFisaToEdit then uses TEMPORAR for the
     * buttons and updateStatus ignores calls.
     */
    FisePanelView fisaToEdit = null;
    /**
     * Rebuilt from zero on every updatePretPeLuna call; valoarePerLuna is always dePlataPerLuna
     * plus discountPerLuna.
     */
    float dePlataPerLuna;
    float discountPerLuna;
    float valoarePerLuna;

    /**
     * Builds the whole widget tree but leaves the position, tariff and promotion combos empty and
     * no fisa loaded; doStuff completes the setup.
     */
    public EditFisaPanel(HotelAnvelopePanel p) {
        parent = p;
        display();
    }

    /**
     * Wraps the entry table in a scroll pane that grows in both directions; anvelopeTm is created
     * here, so it is null until display() has run.
     */
    private JPanel buildAnvelopeTable() {
        EditFisaPanel that = this;
        JPanel anvelopeTablePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;

        // Only the column headers are given here; row content comes from the AnvelopaTableModel
        // constructed with this panel.
        anvelopeTm = new AbstractTM(new String[] {"Model", "Poz depozit", "Poz pe masina", "Uzura", "Obs"},
                                    Utils.getStringClass(6), new AnvelopaTableModel(this));
        anvelopeTable = new JTable(anvelopeTm);
        anvelopeTable.addMouseListener(new EntryPopupMouseListener(this));
        
        JScrollPane pane = new JScrollPane(anvelopeTable);
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        anvelopeTablePanel.add(pane, gbc);
        return anvelopeTablePanel;
    }

    /**
     * Removes the entry at rowPos directly from the model's Vector and repaints the table; an
     * index outside 0..size-1 makes Vector throw ArrayIndexOutOfBoundsException. Totals are not
     * recomputed, so the labels only match the table again after updatePretPeLuna is called.
     */
    final void eraseEntry(int rowPos) {
        anvelopeTm.getData().removeElementAt(rowPos);
        anvelopeTm.fireTableDataChanged();
    }
    
    /**
     * Fills the entry description fields from one AnvelopaEntry; with null, every text field
     * becomes empty and the model combo loses its selection.
     */
    private void completeAnvelopaFields(AnvelopaEntry entry) {
        if (entry == null) {
            codBare.setText("");
            latime.setText("");
            inaltime.setText("");
            diametru.setText("");
            model.setSelectedItem(null);
            uzura.setText("");
            dot.setText("");
            observatii.setText("");
        } else {
            inaltime.setText(Utils.getString2Decimals(entry.getInaltime()));
            latime.setText(Utils.getString2Decimals(entry.getLatime()));
            diametru.setText(Utils.getString2Decimals(entry.getDiametru()));
            uzura.setText(Utils.getString2Decimals(entry.getUzura()));
            dot.setText(entry.getDot());
            // The model is not read from the entry but looked up by the entry's barcode, so the
            // combo shows whatever model HaLogic maps that barcode to at this moment.
            ModelAnv ma = HaLogic.getInstance().getModelByCodBare(entry.getCodBare());
            model.setSelectedItem(ma);
            codBare.setText(entry.getCodBare());
            observatii.setText(entry.getObservatii());
        }

    }

    /**
     * Fills or clears the per-entry settings: rim flag and details, tariff, depot position,
     * position on the vehicle and promotion. Clearing selects index 0 of pozitiaPeMasina and
     * promotie, which needs doStuff to have filled both, because JComboBox throws
     * IllegalArgumentException for an index outside its items. tarif keeps its selection when
     * clearing.
     */
    private void completeIstoricFields(AnvelopaEntry entry) {
        if (entry == null) {
            janta.setSelected(false);
            detaliiJanta.setText("");
            detaliiJanta.setEnabled(false);
            pozitiaInDepozit.setText("");
            pozitiaPeMasina.setSelectedIndex(0);
            promotie.setSelectedIndex(0);
        } else {
            // detaliiJanta is enabled only while the flag is set, and its text is wiped otherwise,
            // so details from a previously loaded entry do not remain.
            if (entry.isJanta()) {
                detaliiJanta.setText(entry.getDetaliiJanta());
                janta.setSelected(true);
                detaliiJanta.setEnabled(true);
            } else {
                janta.setSelected(false);
                detaliiJanta.setEnabled(false);
                detaliiJanta.setText("");
            }

            // tarif holds Product objects, so the entry's product id is resolved through
            // NomeclaturaLogic first; a non-editable JComboBox changes its selection only when an
            // equal item is in its list.
            Product p = NomeclaturaLogic.getInstance().getProductById(entry.getIdProduct());
            tarif.setSelectedItem(p);

            pozitiaInDepozit.setText(entry.getPozitiaInDepozit());

            String po = entry.getPozitiaPeMasina();
            // The position is stored as a string and mapped back to its PozitiaPeMasina constant,
            // since the combo holds constants.
            pozitiaPeMasina.setSelectedItem(PozitiaPeMasina.valueByString(po));

            int promo = entry.getIdPromotie();
            // Ids of zero or below mean no promotion: an entry with id 0 falls back to the first
            // promotion item without any lookup.
            if (promo > 0) {
                Promotion p1 = PromotionLogic.getInstance().getPromotionById(promo);
                promotie.setSelectedItem(p1);
            } else {
                promotie.setSelectedIndex(0);
            }
        }
    }

    /**
     * Loads one entry into the description and settings groups together; null clears both groups,
     * apart from tarif.
     */
    final void completeAllAnvelopaFields(AnvelopaEntry entry) {
        completeAnvelopaFields(entry);
        completeIstoricFields(entry);
    }

    /**
     * Copies the fisa header into the client section, or resets it for a new fisa. The client is
     * resolved by id through ClientLogic and selected in the filterable combo. The date field and
     * the time text both come from the same fisa timestamp, so the hour shown is that of the
     * stored date.
     */
    private void completeClientFields(FisePanelView fisa) {

        if (fisa != null) {
            nrAuto.setText(fisa.getAuto()+"");
            nrKm.setText(fisa.getNrKm() + "");
            int idClient = fisa.getIdClient();

            Client c = ClientLogic.getInstance().getClientById(idClient);
            clienti.setSelectedItem(c);

            Timestamp d = fisa.getData();
            data.setValue(d);
            termen.setValue(fisa.getTermen());
            time.setText(Formatters.TIME_FORMAT.format(d));

        } else {

            // A new fisa starts with the date and the deadline both at the current moment, and the
            // time text shows the current hour and minute.
            Date d = new Date();
            data.setValue(d);
            termen.setValue(d);
            time.setText(Formatters.TIME_FORMAT.format(d));

            clienti.setSelectedItem(null);
            nrAuto.setText("");
            nrKm.setText("");
        }
    }
    
    /**
     * Switches the form to another record in a fixed order: header fields, then table contents,
     * then allowed actions, then totals. The totals come last because updatePretPeLuna sums the
     * table model's data, which is only current after the refresh.
     */
    public void setFisaToEdit(FisePanelView fisa) {
        fisaToEdit = fisa;

        completeClientFields(fisa);
        
        if (fisa == null) {
            // A fresh empty Vector drops the rows of the previous record, and a new fisa is
            // treated as TEMPORAR, so all input widgets are open.
            anvelopeTm.refresh(new Vector());
            anvelopeTm.fireTableDataChanged();
            setButtonsStatus(FisaState.TEMPORAR);

        } else {
            Vector anvelope = HaLogic.getInstance().getAnvelopeEntriesForFisa(fisa.getIdFisa());
            anvelopeTm.refresh(anvelope);
            anvelopeTm.fireTableDataChanged();
            // Entries are fetched from HaLogic by fisa id, and the stored integer status is mapped
            // to its FisaState to choose the buttons.
            setButtonsStatus(FisaState.valueByInt(fisa.getIdStatus()));

        }
        updatePretPeLuna();
    }

    /**
     * Enables or disables the client-section inputs as one group; only setButtonsStatus calls it.
     */
    private void enableClientPanel(boolean enable) {
        clienti.setEnabled(enable);
        clientNou.setEnabled(enable);
        nrAuto.setEnabled(enable);
        nrKm.setEnabled(enable);
        data.setEnabled(enable);
        time.setEnabled(enable);
    }

    /**
     * Enables or disables the entry-details inputs as one group, including both + buttons and the
     * label print button.
     */
    private void enableDetaliiAnvelopaPanel(boolean enable) {
        codBare.setEnabled(enable);
        codBareNou.setEnabled(enable);
        model.setEnabled(enable);
        modelNou.setEnabled(enable);
        latime.setEnabled(enable);
        inaltime.setEnabled(enable);
        diametru.setEnabled(enable);
        uzura.setEnabled(enable);
        dot.setEnabled(enable);
        pozitiaInDepozit.setEnabled(enable);
        pozitiaPeMasina.setEnabled(enable);
        observatii.setEnabled(enable);
        tarif.setEnabled(enable);
        janta.setEnabled(enable);
        printEticheta.setEnabled(enable);
    }
    /**
     * Disables every action button and both input sections, then enables the subset that the given
     * FisaState allows. Only TEMPORAR reopens the client and entry inputs and the add-to-list
     * button, so every later state leaves the form read-only. A state with no case of its own
     * falls to default and ends with all of these disabled. renunta is never touched here.
     */
    private void setButtonsStatus(FisaState status) {
        temporar.setEnabled(false);
        tiparesteContract.setEnabled(false);
        ataseazaContract.setEnabled(false);
        veziContract.setEnabled(false);
        avansCuBonFiscal.setEnabled(false);
        avansCuFactura.setEnabled(false);
        depozitare.setEnabled(false);
        tiparesteRestituire.setEnabled(false);
        ataseazaRestituire.setEnabled(false);
        veziRestituire.setEnabled(false);
        finalizareCuBonFiscal.setEnabled(false);
        finalizareCuFactura.setEnabled(false);
        intermediaraCuBonFiscal.setEnabled(false);
        intermediaraCuFactura.setEnabled(false);
        adaugaLaLista.setEnabled(false);
        enableClientPanel(false);
        enableDetaliiAnvelopaPanel(false);

        // For example, a fisa loaded with CONTRACT_PRINTED ends with exactly ataseazaContract,
        // veziContract, depozitare and temporar enabled among the buttons handled here.
        switch (status) {
            case TEMPORAR:
                temporar.setEnabled(true);
                avansCuBonFiscal.setEnabled(true);
                avansCuFactura.setEnabled(true);
                adaugaLaLista.setEnabled(true);
                enableClientPanel(true);
                enableDetaliiAnvelopaPanel(true);
                break;
            case PLATIT_AVANS:
                temporar.setEnabled(true);
                tiparesteContract.setEnabled(true);
                break;
            case CONTRACT_PRINTED:
                ataseazaContract.setEnabled(true);
                veziContract.setEnabled(true);
                depozitare.setEnabled(true);
                temporar.setEnabled(true);
                break;
            case DEPOZITATA:
                veziContract.setEnabled(true);
                ataseazaContract.setEnabled(true);
                intermediaraCuBonFiscal.setEnabled(true);
                intermediaraCuFactura.setEnabled(true);
                finalizareCuBonFiscal.setEnabled(true);
                finalizareCuFactura.setEnabled(true);
                break;
            case PLATITA_INTEGRAL:
                tiparesteRestituire.setEnabled(true);
                veziContract.setEnabled(true);
                ataseazaContract.setEnabled(true);
                break;
            case RESTITUIRE_PRINTED:
                veziContract.setEnabled(true);
                veziRestituire.setEnabled(true);
                ataseazaContract.setEnabled(true);
                ataseazaRestituire.setEnabled(true);
                break;
            default:
                break;
        }

    }


    /**
     * Lays out the entry-details grid in four rows over thirteen columns, counted from gridx and
     * gridwidth. Row 0 is the barcode label at 0, the barcode field at 1-5, its + button at 6, the
     * Model label at 7, the model combo at 8-11 and its + button at 12. Listener objects, each
     * built with this panel, go on the barcode field, both + buttons, the model combo, the
     * checkbox and the two bottom buttons.
     */
    private JPanel buildAnvelopaPanel() {
        EditFisaPanel that = this;
        JPanel anvelopaPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;

        anvelopaPanel.add(new JLabel(LangRoAll.codBare), gbc);
        gbc.gridx++;
        gbc.gridwidth = 5;
        codBare = new JTextField(20);
        codBare.addKeyListener(new BarcodeKeyListener(this));
        anvelopaPanel.add(codBare, gbc);
        // Moving gridx past all five columns the barcode spans keeps the next widget from being
        // placed on top of it.
        gbc.gridx += 5;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        codBareNou = new JButton("+");
        codBareNou.addActionListener(new GenerateCodBareListener(this));
        anvelopaPanel.add(codBareNou, gbc);
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.gridx++;
        anvelopaPanel.add(new JLabel("Model"), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.gridwidth = 4;
        // The model list is loaded once here from HaLogic; keeping modelsComboModel lets the list
        // be replaced later without rebuilding the combo.
        modelsComboModel = new FilterableComboBoxModel(HaLogic.getInstance().getModeleAnvelope());
        model = new XComboBox(modelsComboModel, true);
        // A prototype value fixes the combo's preferred width from that text instead of measuring
        // every model, which keeps the layout steady for long lists.
        model.setPrototypeDisplayValue("111111111111111111111111111111111");
        model.addFocusListener(new FocusSelectClientiListener(this));
        anvelopaPanel.add(model, gbc);
        gbc.gridwidth = 1;
        gbc.gridx += 4;
        gbc.weightx = 0;
        modelNou = new JButton("+");
        modelNou.addActionListener(new AddModelListener(this));
        anvelopaPanel.add(modelNou, gbc);

        // Row 1 uses the same thirteen columns: width 1, slash 2, height 3-4, slash 5, diameter 6,
        // wear label and field 7-8, DOT label and field 9-10, depot position label and field
        // 11-12.
        gbc.gridy++;
        gbc.gridx = 0;

        gbc.weightx = 0;
        anvelopaPanel.add(new JLabel("Dimensiunea"), gbc);
        gbc.gridx++;
        // Small weightx values let the short fields widen a little when the panel grows, while
        // labels at weight 0 keep their preferred width.
        gbc.weightx = .1;
        latime = new JTextField(3);
        anvelopaPanel.add(latime, gbc);
        gbc.weightx = 0;
        gbc.gridx++;
        anvelopaPanel.add(new JLabel("/"), gbc);
        gbc.gridx++;
        gbc.weightx = .1;
        gbc.gridwidth = 2;
        inaltime = new JTextField(3);
        anvelopaPanel.add(inaltime, gbc);
        gbc.weightx = 0;
        gbc.gridx += 2;
        gbc.gridwidth = 1;
        anvelopaPanel.add(new JLabel("/"), gbc);
        gbc.gridx++;
        gbc.weightx = .1;
        diametru = new JTextField(3);
        anvelopaPanel.add(diametru, gbc);

        gbc.gridx++;
        gbc.weightx = 0;
        anvelopaPanel.add(new JLabel("Uzura"), gbc);
        gbc.gridx++;
        gbc.weightx = .1;
        uzura = new JTextField(3);
        anvelopaPanel.add(uzura, gbc);

        gbc.gridx++;
        gbc.weightx = 0;
        anvelopaPanel.add(new JLabel("DOT"), gbc);
        gbc.gridx++;
        gbc.weightx = .1;
        dot = new JTextField(8);
        anvelopaPanel.add(dot, gbc);

        gbc.gridwidth = 1;
        gbc.gridx++;
        anvelopaPanel.add(new JLabel("Poz depozit"), gbc);
        gbc.gridx++;
        pozitiaInDepozit = new JTextField(10);
        anvelopaPanel.add(pozitiaInDepozit, gbc);


        gbc.gridy++;
        gbc.gridx = 0;
        anvelopaPanel.add(new JLabel("Poz masina"), gbc);
        gbc.gridx++;
        gbc.gridwidth = 6;
        pozitiaPeMasina = new JComboBox();
        anvelopaPanel.add(pozitiaPeMasina, gbc);
        gbc.gridx += 6;
        anvelopaPanel.add(new JLabel("Obs"), gbc);
        gbc.gridx++;
        gbc.gridwidth = 5;
        gbc.weightx = 1.0;
        observatii = new JTextField(30);
        anvelopaPanel.add(observatii, gbc);

        // Row 3 puts the tariff at 1-3, the promotion label at 4 and combo at 5-6, the checkbox at
        // 7, rim details at 8-10, the label button at 11 and the add button at 12.
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        anvelopaPanel.add(new JLabel("Tarif"), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.gridwidth = 3;
        tarif = new JComboBox();
        anvelopaPanel.add(tarif, gbc);

        gbc.gridx += 3;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        anvelopaPanel.add(new JLabel(LangRoAll.promotie), gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.gridwidth = 2;
        promotie = new JComboBox();
        anvelopaPanel.add(promotie, gbc);

        gbc.gridx += 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        janta = new JCheckBox("Janta");
        janta.addActionListener(new JantaToggleListener(this));
        anvelopaPanel.add(janta, gbc);
        gbc.gridx++;
        gbc.gridwidth = 3;

        detaliiJanta = new JTextField(30);
        gbc.weightx = 1;
        anvelopaPanel.add(detaliiJanta, gbc);
        // Rim details start disabled; within this class only completeIstoricFields enables them,
        // and only for an entry whose rim flag is set.
        detaliiJanta.setEnabled(false);
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.gridx += 3;
        printEticheta = new JButton("Eticheta");
        printEticheta.addActionListener(new PrintLabelListener(this));
        anvelopaPanel.add(printEticheta, gbc);
        gbc.gridx++;
        adaugaLaLista = new JButton(LangRoAll.adauga);
        adaugaLaLista.addActionListener(new AddAnvelopaListener(this, that));
        anvelopaPanel.add(adaugaLaLista, gbc);

        anvelopaPanel.setBorder(new TitledBorder("Detalii anvelopa"));
        return anvelopaPanel;
    }


    /**
     * Recomputes the three monthly totals from the table's entries and writes them to the labels.
     * Only entries with a product id above zero count. Each adds its price to the amount due and
     * its discount to the discount total, and the value is their sum. For example, prices 50 and
     * 30 with discounts 10 and 0 give a due of 80, a discount of 10 and a value of 90, and an
     * extra entry with product id 0 changes nothing. An empty table sets all three to zero.
     */
    final void updatePretPeLuna() {
        // The fields outlive each call, so they must be reset first, or the totals would pile up
        // across refreshes.
        dePlataPerLuna = 0;
        discountPerLuna = 0;
        for (int i = 0; i < anvelopeTm.getData().size(); i++) {
            AnvelopaEntry ae = (AnvelopaEntry)anvelopeTm.getData().elementAt(i);
            if (ae.getIdProduct() > 0) {
                float pret = ae.getPret();
                dePlataPerLuna += pret;
                float discount = ae.getDiscount();
                discountPerLuna += discount;
            }
        }
        
        valoarePerLuna = dePlataPerLuna + discountPerLuna;
        totalValoarePerLuna.setText(Utils.getString2Decimals(valoarePerLuna) + " LEI");
        totalDiscountPerLuna.setText(Utils.getString2Decimals(discountPerLuna) + " LEI");
        totalDePlataPerLuna.setText(Utils.getString2Decimals(dePlataPerLuna) + " LEI");

    }

    /**
     * Builds the header grid: the client combo spans columns 1-7 with its + button at 8, and row 1
     * holds nrAuto, nrKm, the deadline date, the record date and the time. Both date fields get
     * the same setup: short Romanian format, editable, the current date as initial value, a lowest
     * allowed date from DateUtils.getStartOfCentury and a today button.
     */
    private JPanel buildClientPanel() {
        EditFisaPanel that = this;
        JPanel clientPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        clientPanel.add(new JLabel(LangRoAll.client), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.gridwidth = 7;

        // Clients come from ClientLogic already sorted; doStuff refreshes this same model after
        // registering the client listeners.
        clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
        
        clienti = new XComboBox(clientsComboModel, true);
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
        clienti.addFocusListener(new ClientFieldFocusListener(this));
        clientPanel.add(clienti, gbc);
        gbc.gridx += 7;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        clientNou = new JButton("+");
        clientNou.addActionListener(new AddClientAction(this));
        clientPanel.add(clientNou, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        clientPanel.add(new JLabel("Nr auto"), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        nrAuto = new JTextField(12);
        clientPanel.add(nrAuto, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        clientPanel.add(new JLabel("Nr km"), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        nrKm = new JTextField(8);
        clientPanel.add(nrKm, gbc);

        gbc.gridx++;
        gbc.weightx = 0;
        clientPanel.add(new JLabel("Termen depozitare"), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        termen = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        termen.setValue(new Date());
        termen.setEditable(true);

        MDefaultPullDownConstraints pdc = new MDefaultPullDownConstraints();
        pdc.firstDay = 2;
        pdc.changerStyle = 2;
        termen.setConstraints(pdc);
        termen.setToolTipText("Termen depozitare");
        termen.setMinimum(DateUtils.getStartOfCentury());
        termen.setShowTodayButton(true);

        clientPanel.add(termen, gbc);
        
        gbc.gridx++;
        gbc.weightx = 0;
        clientPanel.add(new JLabel(LangRoAll.data), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        data = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        data.setValue(new Date());
        data.setEditable(true);

        MDefaultPullDownConstraints pdr = new MDefaultPullDownConstraints();
        pdr.firstDay = 2;
        pdr.changerStyle = 2;
        data.setConstraints(pdr);
        data.setToolTipText(LangRoAll.data);
        data.setMinimum(DateUtils.getStartOfCentury());
        data.setShowTodayButton(true);

        clientPanel.add(data, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        time = new JTextField(6);
        time.setText("00:00");
        clientPanel.add(time, gbc);

        clientPanel.setBorder(new TitledBorder("Detaliii fisa"));
        return clientPanel;
    }

    /**
     * Stacks the sections: the client and detail rows span two columns with no vertical weight,
     * and the table row takes all extra height. The bottom row puts the totals, at fixed width,
     * beside the buttons, which take all extra width. Every widget field is assigned through these
     * builders, so setFisaToEdit and doStuff can only work once the constructor has returned.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(buildClientPanel(), gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        add(buildAnvelopaPanel(), gbc);   
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(buildAnvelopeTable(), gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weighty = 0.0;
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        add(buildTotalsPanel(), gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;
        add(buildButtonsPanel(), gbc);

    }

    /**
     * Second phase of setup, run after construction. It registers listener objects with
     * ClientLogic and HaLogic under fixed ids, refreshes the client list, fills the position,
     * tariff and promotion combos, and ends with setFisaToEdit(null) so the form starts empty with
     * the TEMPORAR actions. pozitiaPeMasina and tarif are filled with addItem, which appends, so a
     * second call would list every position and tariff twice.
     */
    public void doStuff() {
        ClientLogic.getInstance().addListener(new EditFisaJuridiceListener(this), 42);
        ClientLogic.getInstance().addListener(new EditFisaFiziceListener(this), 41);
        clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
        HaLogic.getInstance().addListener(new EditFisaModeleListener(this), 901);
        for (PozitiaPeMasina pm : PozitiaPeMasina.values()) {
            pozitiaPeMasina.addItem(pm);
        }
        for (Object pret : HaLogic.getInstance().getTarifeDepozitare()) {
            tarif.addItem(pret);
        }
        ComboUtils.replaceItemsForCombo(promotie, PromotionLogic.getInstance().getFidelitatePromotions());
        setFisaToEdit(null);
        
    }

    /**
     * Stacks three label pairs for value, discount and amount due per month; the value labels
     * start empty and first get text from the updatePretPeLuna call inside setFisaToEdit.
     */
    private JPanel buildTotalsPanel() {
        JPanel cantitatiPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 0;
        gbc.weighty = 0;

        gbc.gridx = 0;
        gbc.gridy = 0;
        cantitatiPanel.add(new JLabel("Valoare pe luna"), gbc);
        gbc.gridx++;
        totalValoarePerLuna = new JLabel();
        cantitatiPanel.add(totalValoarePerLuna, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        cantitatiPanel.add(new JLabel("Discount pe luna"), gbc);
        gbc.gridx++;
        totalDiscountPerLuna = new JLabel();
        cantitatiPanel.add(totalDiscountPerLuna, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        cantitatiPanel.add(new JLabel("De plata pe luna"), gbc);
        gbc.gridx++;
        totalDePlataPerLuna = new JLabel();
        cantitatiPanel.add(totalDePlataPerLuna, gbc);

        cantitatiPanel.setBorder(new TitledBorder(LangRoAll.total));
        return cantitatiPanel;
    }


    /**
     * Arranges the action buttons five per row in three rows, all with weightx 1, so they share
     * the width evenly. Each listener object is constructed with this panel, and the save, advance
     * and contract actions receive it twice, once as this and once as that.
     */
    private JPanel buildButtonsPanel() {
        EditFisaPanel that = this;
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        temporar = new JButton("Temporar");
        temporar.addActionListener(new SaveFisaAction(this, that));
        buttonsPanel.add(temporar, gbc);
        gbc.gridx++;
        avansCuBonFiscal = new JButton("Avans cu bon fiscal");
        avansCuBonFiscal.addActionListener(new PayAdvanceReceiptAction(this, that));
        buttonsPanel.add(avansCuBonFiscal, gbc);
        gbc.gridx++;
        avansCuFactura = new JButton("Avans cu factura");
        avansCuFactura.addActionListener(new PayAdvanceInvoiceAction(this, that));
        buttonsPanel.add(avansCuFactura, gbc);
        gbc.gridx++;
        tiparesteContract = new JButton("Tipareste contract");
        tiparesteContract.addActionListener(new PrintContractAction(this, that));
        buttonsPanel.add(tiparesteContract, gbc);
        gbc.gridx++;
        ataseazaContract = new JButton("Ataseaza contract");
        ataseazaContract.addActionListener(new EmptyActionListener(this));
        buttonsPanel.add(ataseazaContract, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        veziContract = new JButton("Vezi contract");
        veziContract.addActionListener(new NoOpActionListener(this));
        buttonsPanel.add(veziContract, gbc);
        gbc.gridx++;
        depozitare = new JButton("Depozitare");
        depozitare.addActionListener(new SetDepozitataListener(this));
        buttonsPanel.add(depozitare, gbc);
        gbc.gridx++;
        intermediaraCuBonFiscal = new JButton("Plata cu bon fiscal");
        intermediaraCuBonFiscal.addActionListener(new NoOpAltActionListener(this));
        buttonsPanel.add(intermediaraCuBonFiscal, gbc);
        gbc.gridx++;
        intermediaraCuFactura = new JButton("Plata cu factura");
        buttonsPanel.add(intermediaraCuFactura, gbc);
        gbc.gridx++;
        finalizareCuBonFiscal = new JButton("Finalizare cu bon fiscal");
        finalizareCuBonFiscal.addActionListener(new SetPlatitaIntegralListener(this));
        buttonsPanel.add(finalizareCuBonFiscal, gbc);
        
        gbc.gridy++;
        gbc.gridx = 0;
        finalizareCuFactura = new JButton("Finalizare cu factura");
        finalizareCuFactura.addActionListener(new SetPlatitaIntegralAltListener(this));
        buttonsPanel.add(finalizareCuFactura, gbc);

        gbc.gridx++;
        tiparesteRestituire = new JButton("Tipareste restituire");
        tiparesteRestituire.addActionListener(new SetRestituirePrintedListener(this));
        buttonsPanel.add(tiparesteRestituire, gbc);

        gbc.gridx++;
        ataseazaRestituire = new JButton("Ataseaza restituire");
        buttonsPanel.add(ataseazaRestituire, gbc);

        gbc.gridx++;
        veziRestituire = new JButton("Vezi restituire");
        buttonsPanel.add(veziRestituire, gbc);

        gbc.gridx++;
        renunta = new JButton(LangRoAll.renunta);
        // renunta is the only action that setButtonsStatus leaves alone, so it stays usable in
        // every state.
        renunta.addActionListener(new CancelEditListener(this));
        buttonsPanel.add(renunta, gbc);

        buttonsPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
        return buttonsPanel;
    }

    /**
     * Moves the loaded fisa to a new state. The state is stored through HaLogic first, so a
     * failing store leaves the in-memory copy and buttons unchanged; then the number goes into
     * fisaToEdit so later reads agree with storage, and the enabled actions are recomputed. Calls
     * are ignored while fisaToEdit is null.
     */
    final void updateStatus(FisaState fs) {
        if (fisaToEdit != null) {
            HaLogic.getInstance().setFisaStatus(fisaToEdit.getIdFisa(), fs);
            fisaToEdit.setIdStatus(fs.getState());
            setButtonsStatus(fs);
        }
    }


    /**
     * Required by CleanupRequired; this panel performs no teardown in it.
     */
    public void cleanup() {
    }
}
