/*
 * Swing form for creating and editing one tyre-storage record (a fisa). It holds a client section,
 * a tyre-detail entry section, a table of tyre entries, monthly totals and a bar of action
 * buttons. The constructor only builds components; doStuff must run afterwards to register data
 * listeners, fill the combos and reset to a blank record. setFisaToEdit loads a record and its
 * entries into anvelopeTm, whose data Vector is the working list that Adauga, Modifica and Sterge
 * change. updatePretPeLuna recomputes the shared totals t1, t2 and t3, which the payment and
 * contract buttons read. Each action calls HaLogic, and status changes go through updateStatus,
 * which saves the state and lets setButtonsStatus decide which controls stay enabled.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPriceProviderImpl;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * One instance edits one record at a time. fisaToEdit tells a new, unsaved record (null) apart
 * from a loaded one, and the panel calls back into its HotelAnvelopePanel parent to return to the
 * list.
 */
public class EditFisaPanel extends ReflectedJPanel implements CleanupRequired {


    /**
     * The position, tariff and promotion combos are created empty and filled only in doStuff. Code
     * that selects index 0 on them, such as completeIstoricFields(null), needs that to have
     * happened first.
     */
    private JComboBox pozitiaPeMasina;
    private JComboBox tarif;
    private JComboBox promotie;
    private XComboBox clienti;
    private XComboBox model;
    private MDateEntryField data;
    private MDateEntryField termen;

    private JTextField nrAuto;
    private JTextField nrKm;
    private JTextField codBare;
    private JTextField uzura;
    private JTextField observatii;
    private JTextField latime;
    private JTextField inaltime;
    private JTextField diametru;
    private JTextField dot;
    private JTextField time;
    private JTextField pozitiaInDepozit;
    private JTextField detaliiJanta;

    /**
     * The filterable models are kept as fields so the listeners registered in doStuff can refresh
     * the client and model lists in place without rebuilding the combos.
     */
    private FilterableComboBoxModel clientsComboModel;
    private FilterableComboBoxModel modelsComboModel;
    private JTable anvelopeTable;
    /**
     * The model's data Vector of AnvelopaEntry objects is the in-memory list of tyres for the
     * record. It is passed as-is to addFisa, updateFisa, the payment calls and the contract call.
     */
    private AbstractTM anvelopeTm;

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
    private HotelAnvelopePanel parent;
    private JCheckBox janta;

    private JLabel totalDePlataPerLuna;
    private JLabel totalDiscountPerLuna;
    private JLabel totalValoarePerLuna;
    /**
     * Null means a new record that has not been saved. Table editability, the popup menu, the
     * action buttons and updateStatus all branch on it, so it must be set before the buttons and
     * table are refreshed.
     */
    private FisePanelView fisaToEdit = null;
    /**
     * t1 is the sum of entry prices (to pay per month), t2 the sum of entry discounts and t3 = t1
     * + t2. Only updatePretPeLuna writes them, so after any change to the entry list it must be
     * called before a payment or contract button reads them.
     */
    private double t1;
    private double t2;
    private double t3;


    /**
     * Builds every component through display(). The combos stay empty and no listeners exist until
     * doStuff is called.
     */
    public EditFisaPanel(HotelAnvelopePanel parent) {
        this.parent = parent;
        display();
    }


    /**
     * Builds the scrollable entry table and its right-click menu. The table model reads its rows
     * straight from AnvelopaEntry objects in the data Vector.
     */
    private JPanel buildAnvelopeTable() {
        final Component panel = this;
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        // Wear is turned into text by string concatenation, so the table shows the raw double (for
        // example 2.5 or 3.0), not the two-decimal form used in the entry fields.
        anvelopeTm = new AbstractTM(new String[]{"Model", "Poz depozit", "Poz pe masina", "Uzura",
                "Obs"}, Utils.getStringClass(6), new TmInterface() {
            @Override
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                AnvelopaEntry ae = (AnvelopaEntry) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return ae.getModel();
                    case 1:
                        return ae.getPozitiaInDepozit();
                    case 2:
                        return ae.getPozitiaPeMasina();
                    case 3:
                        return ae.getUzura() + "";
                    case 4:
                        return ae.getObservatii();
                    default:
                        return "";
                }
            }

            // Only the storage-position column is editable, and only while there is no saved
            // record or its numeric status is below DEPOZITATA's. The check relies on the
            // FisaState numbers rising in workflow order.
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                if (columnIndex == 1 && (EditFisaPanel.this.fisaToEdit == null
                        || EditFisaPanel.this.fisaToEdit.getIdStatus() < FisaState.DEPOZITATA.getState())) {
                    return true;
                }
                return false;
            }

            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                // The same guard is repeated here so an edit cannot reach a record that is already
                // stored. The value is written directly into the entry object; position does not
                // affect price, so the totals are not recomputed.
                if (columnIndex == 1 && (EditFisaPanel.this.fisaToEdit == null
                        || EditFisaPanel.this.fisaToEdit.getIdStatus() < FisaState.DEPOZITATA.getState())) {
                    AnvelopaEntry ae = (AnvelopaEntry) data.elementAt(rowIndex);
                    ae.setPozitiaInDepozit((String) aValue);

                }
            }
        });
        anvelopeTable = new JTable(anvelopeTm);
        anvelopeTable.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                JTable source = (JTable) e.getSource();
                // The row under the pointer is captured as a final local so the menu actions,
                // which run later, act on the row that was right-clicked.
                final int selRow = source.rowAtPoint(e.getPoint());
                int modifiers = e.getModifiers();
                // the context menu is not shown for left clicks
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                    return;
                }
                // A new popup is built on every non-left press, so its items always match the
                // record state at that moment.
                final JPopupMenu popup = new JPopupMenu();
                JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
                modifica.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Modifica moves the entry back into the form fields and removes it from
                        // the list. Re-adding it with Adauga prices it again and saves the tyre
                        // again, so an unchanged entry comes back at the current price.
                        popup.setVisible(false);
                        AnvelopaEntry ae = (AnvelopaEntry) anvelopeTm.getObjectAt(selRow);
                        completeAllAnvelopaFields(ae);
                        eraseEntry(selRow);
                        updatePretPeLuna();
                    }
                });
                JMenuItem sterge = new JMenuItem(LangRoAll.sterge);
                sterge.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        popup.setVisible(false);
                        // Deletion needs confirmation and only changes the in-memory list. The
                        // stored record changes only when Temporar saves it.
                        if (DialogUtils.confirmDialog(parent, "Doriti sa stergeti aceasta linie", LangRoAll.confirmare)) {
                            eraseEntry(selRow);
                            updatePretPeLuna();
                        }
                    }
                });
                // Edit and delete items are added only for a new record or one still in TEMPORAR.
                // In every other state the popup is shown with no items.
                if (EditFisaPanel.this.fisaToEdit == null ||
                        EditFisaPanel.this.fisaToEdit.getIdStatus() == FisaState.TEMPORAR.getState()) {
                    popup.add(modifica);
                    popup.add(sterge);
                }
                popup.setInvoker(anvelopeTable);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }
        });
        JScrollPane preorderScroll = new JScrollPane(anvelopeTable);
        c.weighty = 1;
        c.weightx = 1;
        result.add(preorderScroll, c);
        return result;
    }

    /**
     * Removes by row index from the model's Vector and fires a full data change. The index must
     * still match a row, which holds because the menu acts immediately after the press.
     */
    private void eraseEntry(int selRow) {
        anvelopeTm.getData().removeElementAt(selRow);
        anvelopeTm.fireTableDataChanged();
    }

    /**
     * A null entry clears the tyre-detail fields. Otherwise it fills the dimensions and wear with
     * two decimals and selects the model by looking it up from the barcode, not from the entry's
     * stored model id.
     */
    private void completeAnvelopaFields(AnvelopaEntry ae) {
        if (ae == null) {
            codBare.setText("");
            latime.setText("");
            inaltime.setText("");
            diametru.setText("");
            model.setSelectedItem(null);
            uzura.setText("");
            dot.setText("");
            observatii.setText("");
        } else {
            inaltime.setText(Utils.getString2Decimals(ae.getInaltime()));
            latime.setText(Utils.getString2Decimals(ae.getLatime()));
            diametru.setText(Utils.getString2Decimals(ae.getDiametru()));
            uzura.setText(Utils.getString2Decimals(ae.getUzura()));
            dot.setText(ae.getDot());
            ModelAnv m = HaLogic.getInstance().getModelByCodBare(ae.getCodBare());
            model.setSelectedItem(m);
            codBare.setText(ae.getCodBare());
            observatii.setText(ae.getObservatii());
        }
    }

    /**
     * Fills the storage-side fields: rim, tariff product, storage and car positions, and
     * promotion. A null entry resets the positions and promotion to their first items but leaves
     * the tariff selection unchanged.
     */
    private void completeIstoricFields(AnvelopaEntry ae) {
        if (ae == null) {
            janta.setSelected(false);
            detaliiJanta.setText("");
            detaliiJanta.setEnabled(false);
            pozitiaInDepozit.setText("");
            pozitiaPeMasina.setSelectedIndex(0);
            promotie.setSelectedIndex(0);
        } else {
            // With a rim the details field is filled, enabled and the checkbox ticked. Without one
            // the details are cleared and disabled.
            if (ae.isJanta()) {
                detaliiJanta.setText(ae.getDetaliiJanta());
                janta.setSelected(true);
                detaliiJanta.setEnabled(true);
            } else {
                detaliiJanta.setEnabled(false);
                detaliiJanta.setText("");
            }
            Product p = NomeclaturaLogic.getInstance().getProductById(ae.getIdProduct());
            tarif.setSelectedItem(p);
            pozitiaInDepozit.setText(ae.getPozitiaInDepozit());
            String s = ae.getPozitiaPeMasina();
            // The car position is stored on the entry as text and mapped back to its
            // PozitiaPeMasina constant before selecting it.
            pozitiaPeMasina.setSelectedItem(PozitiaPeMasina.valueByString(s));
            int idPromo = ae.getIdPromotie();
            // A promotion id of 0 or less means no promotion was applied, and the combo goes back
            // to its first item.
            if (idPromo > 0) {
                Promotion pr = PromotionLogic.getInstance().getPromotionById(idPromo);
                promotie.setSelectedItem(pr);
            } else {
                promotie.setSelectedIndex(0);
            }
        }
    }

    /**
     * Loads both the tyre-detail and the storage fields. Modifica calls it with an entry and
     * Adauga with null to clear the form.
     */
    private void completeAllAnvelopaFields(AnvelopaEntry ae) {
        completeAnvelopaFields(ae);
        completeIstoricFields(ae);
    }

    /**
     * For a loaded record the client is found by id, and the time field is formatted from the same
     * timestamp as the date. For a new record, date and term both default to now.
     */
    private void completeClientFields(FisePanelView toEdit) {
        if (toEdit != null) {
            nrAuto.setText("" + toEdit.getAuto());
            nrKm.setText(toEdit.getNrKm() + "");
            int idClient = toEdit.getIdClient();
            Client c = ClientLogic.getInstance().getClientById(idClient);
            clienti.setSelectedItem(c);
            Timestamp t = toEdit.getData();
            data.setValue(t);
            termen.setValue(toEdit.getTermen());
            time.setText(Formatters.TIME_FORMAT.format(t));
        } else {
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
     * Entry point for loading a record (or null for a blank one). fisaToEdit is set first because
     * the table model and button states read it. Then the entries are loaded, the buttons set from
     * the status and the totals recomputed.
     */
    public void setFisaToEdit(FisePanelView toEdit) {
        fisaToEdit = toEdit;
        completeClientFields(toEdit);
        if (toEdit == null) {
            // A new empty Vector is handed to the table model, so entries from a previously shown
            // record do not carry over.
            anvelopeTm.refresh(new Vector());
            anvelopeTm.fireTableDataChanged();
            setButtonsStatus(FisaState.TEMPORAR);
        } else {
            Vector fise = HaLogic.getInstance().getAnvelopeEntriesForFisa(toEdit.getIdFisa());
            anvelopeTm.refresh(fise);
            anvelopeTm.fireTableDataChanged();
            // The stored integer status is mapped back to a FisaState. Only the six states handled
            // in setButtonsStatus enable anything.
            setButtonsStatus(FisaState.valueByInt(toEdit.getIdStatus()));
        }
        updatePretPeLuna();
    }

    /**
     * Enables or disables every client-section input together. setButtonsStatus calls it so the
     * client data can be edited only in TEMPORAR.
     */
    private void enableClientPanel(boolean status) {
        clienti.setEnabled(status);
        clientNou.setEnabled(status);
        nrAuto.setEnabled(status);
        nrKm.setEnabled(status);
        data.setEnabled(status);
        time.setEnabled(status);
    }

    /**
     * Same as enableClientPanel for the tyre-detail inputs, including the label-print button. The
     * Adauga button is handled separately in setButtonsStatus.
     */
    private void enableDetaliiAnvelopaPanel(boolean status) {
        codBare.setEnabled(status);
        codBareNou.setEnabled(status);
        model.setEnabled(status);
        modelNou.setEnabled(status);
        latime.setEnabled(status);
        inaltime.setEnabled(status);
        diametru.setEnabled(status);
        uzura.setEnabled(status);
        dot.setEnabled(status);
        pozitiaInDepozit.setEnabled(status);
        pozitiaPeMasina.setEnabled(status);
        observatii.setEnabled(status);
        tarif.setEnabled(status);
        janta.setEnabled(status);
        printEticheta.setEnabled(status);
    }

    /**
     * Works as a state table: everything is disabled first, then the switch enables what the state
     * allows. Renunta is never touched here, so it stays enabled in every state.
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

        switch (status) {
            // TEMPORAR is the only state where the form and entry list can be edited. It also
            // covers a new record, where the advance buttons are enabled but their handlers refuse
            // an unsaved record.
            case TEMPORAR:
                temporar.setEnabled(true);
                avansCuBonFiscal.setEnabled(true);
                avansCuFactura.setEnabled(true);
                adaugaLaLista.setEnabled(true);
                enableClientPanel(true);
                enableDetaliiAnvelopaPanel(true);
                break;
            // After an advance payment the contract can be printed, and Temporar stays available
            // to save changes.
            case PLATIT_AVANS:
                temporar.setEnabled(true);
                tiparesteContract.setEnabled(true);
                break;
            // Once the contract is printed the tyres can be marked as stored.
            case CONTRACT_PRINTED:
                ataseazaContract.setEnabled(true);
                veziContract.setEnabled(true);
                depozitare.setEnabled(true);
                temporar.setEnabled(true);
                break;
            // While stored, intermediate and final payments become available. Temporar is no
            // longer enabled, so the record can't be saved again.
            case DEPOZITATA:
                veziContract.setEnabled(true);
                ataseazaContract.setEnabled(true);
                intermediaraCuBonFiscal.setEnabled(true);
                intermediaraCuFactura.setEnabled(true);
                finalizareCuBonFiscal.setEnabled(true);
                finalizareCuFactura.setEnabled(true);
                break;
            // After full payment only the return document can be printed, plus contract viewing.
            case PLATITA_INTEGRAL:
                tiparesteRestituire.setEnabled(true);
                veziContract.setEnabled(true);
                ataseazaContract.setEnabled(true);
                break;
            // Final state: only viewing and attaching the contract and return documents stay
            // enabled.
            case RESTITUIRE_PRINTED:
                veziContract.setEnabled(true);
                veziRestituire.setEnabled(true);
                ataseazaContract.setEnabled(true);
                ataseazaRestituire.setEnabled(true);
                break;
        }
    }

    /**
     * Lays out the tyre-detail section in four grid rows: barcode and model, dimensions with wear,
     * DOT and storage position, car position with notes, then tariff, promotion, rim and the
     * Eticheta and Adauga buttons. Each gridx step must match the gridwidth just used, or later
     * cells overlap.
     */
    private JPanel buildAnvelopaPanel() {
        final Component panel = this;
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.codBare), c);
        c.gridx++;
        c.gridwidth = 5;
        codBare = new JTextField(20);
        codBare.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {

            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Only Enter on key release triggers the lookup, so typing a barcode character by
                // character does no database work.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String cod = codBare.getText();
                    ModelAnv m = HaLogic.getInstance().getModelByCodBare(cod);
                    if (m != null) {
                        model.setSelectedItem(m);
                    } else {
                        model.setSelectedItem(null);
                    }
                    // The model and the stored tyre are looked up separately. A known tyre fills
                    // its dimensions and DOT and moves focus to wear, the first field it does not
                    // supply. An unknown code clears those fields.
                    Anvelopa ae = HaLogic.getInstance().getAnvelopaByCodBare(cod);
                    if (ae != null) {
                        inaltime.setText(Utils.getString2Decimals(ae.getInaltime()));
                        latime.setText(Utils.getString2Decimals(ae.getLatime()));
                        diametru.setText(Utils.getString2Decimals(ae.getDiametru()));
                        dot.setText(ae.getDot());
                        uzura.requestFocus();
                    } else {
                        inaltime.setText("");
                        latime.setText("");
                        diametru.setText("");
                        dot.setText("");
                    }
                }
            }
        });
        result.add(codBare, c);
        c.gridx += 5;
        c.weightx = 0;
        c.gridwidth = 1;
        codBareNou = new JButton("+");
        // Generates a new internal code for a tyre with no barcode and clears the dimensions so no
        // values from a previous tyre stay. The model selection is left as it is.
        codBareNou.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                int code = HaLogic.getInstance().generateNextCodIntern();
                codBare.setText(code + "");
                inaltime.setText("");
                latime.setText("");
                diametru.setText("");
                dot.setText("");
            }
        });
        result.add(codBareNou, c);
        c.gridwidth = 1;
        c.weightx = 0;
        c.gridx++;
        result.add(new JLabel("Model"), c);
        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 4;
        // The model list is read once here. Later additions reach the combo through the HaLogic
        // listener that doStuff registers, which refreshes this model.
        modelsComboModel = new FilterableComboBoxModel(HaLogic.getInstance().getModeleAnvelope());
        model = new XComboBox(modelsComboModel, true);
        model.setPrototypeDisplayValue("111111111111111111111111111111111");
        model.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                model.selectAllText();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        result.add(model, c);
        c.gridwidth = 1;
        c.gridx += 4;
        c.weightx = 0;
        modelNou = new JButton("+");
        modelNou.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // The values are read from the panel after setVisible(true) returns from the
                // dialog.
                HaAddModelPanel haModel = new HaAddModelPanel();
                JDialog dialog = DialogUtils.getJDialogOKButton(haModel, GuiUtils.currentFrame, "Introduceti modelul", 2);
                dialog.setVisible(true);
                String prod = haModel.getProducator();
                // This local 'model' hides the combo field of the same name, which is why the
                // combo is reached below through EditFisaPanel.this.model.
                String model = haModel.getProfil();
                String indicePresiune = "0";
                // A blank pressure index is sent as "0"; the speed index is passed unchecked.
                if (Validators.correctString(haModel.getIndice())) indicePresiune = haModel.getIndice();
                String getIndiceViteza = haModel.getIndiceViteza();
                // A model is added only when both producer and profile are valid strings. The
                // combo selection is then cleared rather than set to the new model.
                if (Validators.correctString(prod) && Validators.correctString(model)) {
                    HaLogic.getInstance().addModel(getIndiceViteza, prod, model, indicePresiune);
                    EditFisaPanel.this.model.setSelectedItem(null);
                }
            }
        });
        result.add(modelNou, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Dimensiunea"), c);
        c.gridx++;
        c.weightx = 0.1;
        latime = new JTextField(3);
        result.add(latime, c);
        c.weightx = 0;
        c.gridx++;
        result.add(new JLabel("/"), c);
        c.gridx++;
        c.weightx = 0.1;
        c.gridwidth = 2;
        inaltime = new JTextField(3);
        result.add(inaltime, c);
        c.weightx = 0;
        c.gridx += 2;
        c.gridwidth = 1;
        result.add(new JLabel("/"), c);
        c.gridx++;
        c.weightx = 0.1;
        diametru = new JTextField(3);
        result.add(diametru, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Uzura"), c);
        c.gridx++;
        c.weightx = 0.1;
        uzura = new JTextField(3);
        result.add(uzura, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("DOT"), c);
        c.gridx++;
        c.weightx = 0.1;
        dot = new JTextField(8);
        result.add(dot, c);
        c.gridwidth = 1;
        c.gridx++;
        result.add(new JLabel("Poz depozit"), c);
        c.gridx++;
        pozitiaInDepozit = new JTextField(10);
        result.add(pozitiaInDepozit, c);
        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Poz masina"), c);
        c.gridx++;
        c.gridwidth = 6;
        pozitiaPeMasina = new JComboBox();
        result.add(pozitiaPeMasina, c);
        c.gridx += 6;
        result.add(new JLabel("Obs"), c);
        c.gridx++;
        c.gridwidth = 5;
        c.weightx = 1;
        observatii = new JTextField(30);
        result.add(observatii, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Tarif"), c);
        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 3;
        tarif = new JComboBox();
        result.add(tarif, c);
        c.gridx += 3;
        c.gridwidth = 1;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.promotie), c);
        c.gridx++;
        c.weightx = 0;
        c.gridwidth = 2;
        promotie = new JComboBox();
        result.add(promotie, c);
        c.gridx += 2;
        c.gridwidth = 1;
        c.weightx = 0;
        janta = new JCheckBox("Janta");
        janta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Ticking or unticking the rim box always clears the details, so switching it off
                // and on discards any text typed before.
                detaliiJanta.setEnabled(janta.isSelected());
                detaliiJanta.setText("");

            }
        });
        result.add(janta, c);
        c.gridx++;
        c.gridwidth = 3;
        detaliiJanta = new JTextField(30);
        c.weightx = 1;
        result.add(detaliiJanta, c);
        // The rim details start disabled because the checkbox starts unticked.
        detaliiJanta.setEnabled(false);
        c.gridwidth = 1;
        c.weightx = 0;
        c.gridx += 3;
        printEticheta = new JButton("Eticheta");
        printEticheta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // The label is printed only when a client is chosen. Rim details are sent only
                // when the rim box is ticked, otherwise an empty string.
                Client c = (Client) clienti.getSelectedItem();
                if (c != null) {
                    HaLogic.getInstance().printEticheta(nrAuto.getText(), c.toString(),
                            codBare.getText(),
                            pozitiaPeMasina.getSelectedItem().toString(), pozitiaInDepozit.getText(),
                            observatii.getText(), janta.isSelected() ? detaliiJanta.getText() : "");
                }
            }
        });

        result.add(printEticheta, c);
        c.gridx++;
        adaugaLaLista = new JButton(LangRoAll.adauga);
        adaugaLaLista.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Builds a new entry from the form. Validation runs in field order (width, height,
                // diameter, model, wear, barcode), and each failure shows an error, focuses the
                // field and returns without adding anything.
                AnvelopaEntry ae = new AnvelopaEntry();
                Object o = tarif.getSelectedItem();
                // The tariff selection is cast to Product and its id is read before any field is
                // validated.
                Product product = (Product) o;
                ae.setIdProduct(product.getId());
                ae.setDot(dot.getText());
                ae.setObservatii(observatii.getText());
                ae.setPozitiaInDepozit(pozitiaInDepozit.getText());
                ae.setPozitiaPeMasina(pozitiaPeMasina.getSelectedItem().toString());
                String d1 = latime.getText();
                // Each numeric field is checked with correctDouble before parsing. An invalid
                // width, for example, is cleared so the user types it again.
                if (!Validators.correctDouble(d1)) {
                    DialogUtils.errorDialog(panel, "Latimea trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    latime.setText("");
                    latime.requestFocus();
                    return;
                }
                ae.setLatime(Utils.parseDouble(d1));
                d1 = inaltime.getText();
                if (!Validators.correctDouble(d1)) {
                    DialogUtils.errorDialog(panel, "Inaltimea trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    inaltime.setText("");
                    inaltime.requestFocus();
                    return;
                }
                ae.setInaltime(Utils.parseDouble(d1));
                d1 = diametru.getText();
                if (!Validators.correctDouble(d1)) {
                    DialogUtils.errorDialog(panel, " Diametrul trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    diametru.setText("");
                    diametru.requestFocus();
                    return;
                }
                ae.setDiametru(Utils.parseDouble(d1));
                ModelAnv m = (ModelAnv) model.getSelectedItem();
                if (m == null) {
                    DialogUtils.errorDialog(panel, "Alegeti un model de anvelopa", LangRoAll.nuPotContinua);
                    return;
                }
                ae.setIdModel(m.getId());
                ae.setModel(m.getLabel());
                d1 = uzura.getText();
                if (!Validators.correctDouble(d1)) {
                    DialogUtils.errorDialog(panel, "Uzura trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    uzura.setText("");
                    uzura.requestFocus();
                    return;
                }
                ae.setUzura(Utils.parseDouble(d1));
                if (!Validators.correctString(codBare.getText())) {
                    DialogUtils.errorDialog(panel, "Cod bare necompletat", LangRoAll.nuPotContinua);
                    codBare.requestFocus();
                    return;
                }
                ae.setCodBare(codBare.getText());
                ae.setJanta(janta.isSelected());
                ae.setDetaliiJanta(detaliiJanta.getText());

                // The base price comes from RestLogic for the tariff product. Without a promotion
                // it is stored as-is with a discount of 0.
                double price = RestLogic.getInstance().getPriceForProductCommit(product.getId());
                double discount = 0;
                // With a real promotion chosen, the price is recomputed from the product, its
                // category and section, the promotion and the current time. For example, if the
                // provider returns price 40 and diffPret 10 for a base of 50, the entry stores
                // price 40 and discount 10.
                if (ComboUtils.anythingButAllSelected(promotie)) {
                    Promotion promo = (Promotion) promotie.getSelectedItem();
                    Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
                    Sectie sec = NomeclaturaLogic.getInstance().getSectieById(cat.getSectie());
                    PriceProvider priceProvider = new PromotionPriceProviderImpl();
                    PriceWrapper pw = priceProvider.getPriceForProduct(product.getId(), cat.getId(),
                            sec.getId(), promo.getId(),price, System.currentTimeMillis(), 0, true);
                    price = pw.getPrice();
                    discount = pw.getDiffPret();
                    ae.setIdPromotie(promo.getId());
                }
                ae.setPret(price);
                ae.setDiscount(discount);
                // The tyre itself is written to the database now, before the record is saved, and
                // the returned id links the entry to it.
                int idAnvelopa = HaLogic.getInstance().updateAnvelopaInDb(ae.getCodBare(), ae.getIdModel(), ae.getLatime(), ae.getInaltime(), ae.getDiametru(), ae.getDot());
                ae.setIdAnvelopa(idAnvelopa);
                anvelopeTm.getData().add(ae);
                anvelopeTm.fireTableDataChanged();
                updatePretPeLuna();
                // After the entry is added the totals are recomputed and the whole form is cleared
                // for the next tyre.
                completeAllAnvelopaFields(null);
            }
        });
        result.add(adaugaLaLista, c);
        result.setBorder(new TitledBorder("Detalii anvelopa"));
        return result;
    }

    /**
     * Sums price into t1 and discount into t2 over all entries, then sets t3 = t1 + t2 and shows
     * all three with two decimals. For example, entries at 40 with discount 10 and at 50 with
     * discount 0 give to pay 90, discount 10 and value 100.
     */
    private void updatePretPeLuna() {
        t1 = 0;
        t2 = 0;
        for (int i = 0; i < anvelopeTm.getData().size(); i++) {
            AnvelopaEntry ae = (AnvelopaEntry) anvelopeTm.getData().elementAt(i);
            int idProduct = ae.getIdProduct();
            // Entries without a product id are left out of every total.
            if (idProduct > 0) {
                double price = ae.getPret();
                t1 += price;
                double discount = ae.getDiscount();
                t2 += discount;
            }
        }
        t3 = t1 + t2;
        totalValoarePerLuna.setText(Utils.getString2Decimals(t3) + " LEI");
        totalDiscountPerLuna.setText(Utils.getString2Decimals(t2) + " LEI");
        totalDePlataPerLuna.setText(Utils.getString2Decimals(t1) + " LEI");
    }

    /**
     * Lays out the client section: client combo with a new-client button on the first row, then
     * car number, kilometres, storage term, record date and time.
     */
    private JPanel buildClientPanel() {
        final Component panel = this;
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 7;
        clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());
        clienti = new XComboBox(clientsComboModel, true);
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
        clienti.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                clienti.selectAllText();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        result.add(clienti, c);
        c.gridx += 7;
        c.weightx = 0;
        c.gridwidth = 1;
        clientNou = new JButton("+");
        clientNou.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // The confirm answer chooses the client type: yes for a natural person. The editor
                // receives the negated answer as its flag.
                boolean pf = DialogUtils.confirmDialog(parent, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
                ClientEditPanelProvider provider = new ClientEditPanelProvider() {

                    @Override
                    public PersFizicaAddEditPanel getPfPanel() {
                        return new PersFizicaAddEditPanel();
                    }

                    @Override
                    public PersJuridicaAddEditPanel getPjPanel() {
                        return new PersJuridicaAddEditPanel();
                    }
                };
                // A newly created client reaches the combo through the ClientLogic listeners
                // registered in doStuff, not through this handler.
                new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !pf, provider);
            }
        });
        result.add(clientNou, c);
        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Nr auto"), c);
        c.gridx++;
        c.weightx = 1;
        nrAuto = new JTextField(12);
        result.add(nrAuto, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Nr km"), c);
        c.gridx++;
        c.weightx = 1;
        nrKm = new JTextField(8);
        result.add(nrKm, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Termen depozitare"), c);
        c.gridx++;
        // The storage term defaults to today and is filled from an edited fisa by
        // completeClientFields.
        c.weightx = 1;
        termen = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        termen.setValue(new Date());
        termen.setEditable(true);
        MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
        c1.firstDay = 2;
        c1.changerStyle = 2;
        termen.setConstraints(c1);
        termen.setToolTipText("Termen depozitare");
        termen.setMinimum(DateUtils.getStartOfCentury());
        termen.setShowTodayButton(true);
        result.add(termen, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.data), c);
        c.gridx++;
        c.weightx = 1;
        // The record date is combined with the text in the time field when Temporar saves the
        // record.
        data = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        data.setValue(new Date());
        data.setEditable(true);
        c1 = new MDefaultPullDownConstraints();
        c1.firstDay = 2;
        c1.changerStyle = 2;
        data.setConstraints(c1);
        data.setToolTipText(LangRoAll.data);
        data.setMinimum(DateUtils.getStartOfCentury());
        data.setShowTodayButton(true);
        result.add(data, c);
        c.gridx++;
        c.weightx = 0;
        time = new JTextField(6);
        // 00:00 is only a starting value; completeClientFields replaces it for both new and loaded
        // records.
        time.setText("00:00");
        result.add(time, c);
        result.setBorder(new TitledBorder("Detaliii fisa"));
        return result;
    }

    /**
     * Builds the sections top to bottom: client, tyre details, the growing entry table, then
     * totals and buttons side by side on the last row. All fields used by setButtonsStatus and
     * updatePretPeLuna exist once this returns.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1;
        c.weighty = 0;
        c.gridwidth = 2;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        add(buildClientPanel(), c);
        c.gridy++;
        c.gridx = 0;
        add(buildAnvelopaPanel(), c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 1;
        c.weighty = 1;
        add(buildAnvelopeTable(), c);
        c.gridy++;
        c.gridx = 0;
        c.weighty = 0;
        c.weightx = 0;
        c.gridwidth = 1;
        add(buildTotalsPanel(), c);
        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 1;
        add(buildButtonsPanel(), c);
    }


    /**
     * Second stage of setup, to be called once after construction. It registers list-refresh
     * listeners, fills the fixed combos, loads the client list and resets to a blank record.
     */
    public void doStuff() {
        ClientLogic clientLogic = ClientLogic.getInstance();
        // Two client listeners are registered with different ids, and both refresh the same sorted
        // client list. Any client change of either kind updates the combo.
        clientLogic.addListener(new EventListener() {
            public String getName() {
                return "EditFisaPanel_persJuridice";
            }

            public void dataChanged() {
                clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 42);
        clientLogic.addListener(new EventListener() {
            public String getName() {
                return "EditFisaPanel_persFizice";
            }

            public void dataChanged() {
                clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 41);
        clientsComboModel.refresh(ClientLogic.getInstance().getAllClientsSorted());

        // Keeps the model combo current when HaLogic signals a data change, such as after modelNou
        // adds a model.
        HaLogic.getInstance().addListener(new EventListener() {
            public String getName() {
                return "EditFisaPanel_modele";
            }

            public void dataChanged() {
                modelsComboModel.refresh(HaLogic.getInstance().getModeleAnvelope());
            }
        }, 901);

        // addItem appends, so calling doStuff a second time would list every position and tariff
        // twice.
        for (PozitiaPeMasina p : PozitiaPeMasina.values()) {
            pozitiaPeMasina.addItem(p);
        }

        for (Object p : HaLogic.getInstance().getTarifeDepozitare()) {
            tarif.addItem(p);
        }

        // The promotion combo's items are replaced with the list from getFidelitatePromotions.
        ComboUtils.replaceItemsForCombo(promotie, PromotionLogic.getInstance().getFidelitatePromotions());

        // Resetting is left for last because it selects index 0 on the combos just filled and
        // writes to the totals labels.
        setFisaToEdit(null);
    }

    /**
     * Three label pairs for value, discount and to-pay amounts. The value labels stay empty until
     * updatePretPeLuna first runs.
     */
    private JPanel buildTotalsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 0;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        result.add(new JLabel("Valoare pe luna"), c);
        c.gridx++;
        totalValoarePerLuna = new JLabel();
        result.add(totalValoarePerLuna, c);
        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Discount pe luna"), c);
        c.gridx++;
        totalDiscountPerLuna = new JLabel();
        result.add(totalDiscountPerLuna, c);
        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("De plata pe luna"), c);
        c.gridx++;
        totalDePlataPerLuna = new JLabel();
        result.add(totalDePlataPerLuna, c);
        result.setBorder(new TitledBorder(LangRoAll.total));
        return result;
    }

    /**
     * Builds the action buttons in a grid of three rows; their enabled state is controlled only by
     * setButtonsStatus.
     */
    private JPanel buildButtonsPanel() {
        final Component panel = this;
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1;
        c.gridx = 0;
        c.gridy = 0;
        temporar = new JButton("Temporar");
        temporar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // The start is the record date with the time text applied. A null from the helper
                // means it could not be built, and saving stops.
                Date start = DateUtils.setTimeToDate(panel, data, time);
                if (start == null) return;
                // The end of storage is the last minute of the term day.
                Date stop = DateUtils.setTimeToDate(panel, termen, "23:59");
                if (stop == null) return;
                Client c = (Client) clienti.getSelectedItem();
                if (c == null) {
                    DialogUtils.errorDialog(panel, "Alegeti clientul", LangRoAll.nuPotContinua);
                    return;
                }
                String nr = nrAuto.getText();
                String km = nrKm.getText();
                if (!Validators.correctString(nr)) {
                    DialogUtils.errorDialog(panel, "Completati nr auto", LangRoAll.nuPotContinua);
                    nrAuto.requestFocus();
                    return;
                }
                // Kilometres must be a whole number because they are parsed with Integer.parseInt
                // below.
                if (!Validators.correctInteger(km)) {
                    DialogUtils.errorDialog(panel, "Nr km trebuie sa fie un numar", LangRoAll.nuPotContinua);
                    nrKm.setText("");
                    nrKm.requestFocus();
                    return;
                }
                // A new record is added, while a loaded one is updated by id. Both receive the
                // current entry list and the two timestamps.
                if (EditFisaPanel.this.fisaToEdit == null)
                    HaLogic.getInstance().addFisa(c.getId(), nr, Integer.parseInt(km), new Timestamp(start.getTime()), anvelopeTm.getData(), new Timestamp(stop.getTime()));
                else
                    HaLogic.getInstance().updateFisa(EditFisaPanel.this.fisaToEdit.getIdFisa(),c.getId(), nr, Integer.parseInt(km), new Timestamp(start.getTime()), anvelopeTm.getData(), new Timestamp(stop.getTime()));
                // After saving, the form goes back to a blank new record. The saved record's
                // status is not changed here.
                setFisaToEdit(null);
            }
        });
        result.add(temporar, c);
        c.gridx++;
        avansCuBonFiscal = new JButton("Avans cu bon fiscal");
        avansCuBonFiscal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // An advance needs a saved record because the payment is linked to its id and its
                // months already paid.
                if (fisaToEdit != null) {
                    String s = "";
                    // The prompt repeats, offering 2, until the text is a valid integer; zero and
                    // negative values are then rejected separately.
                    while (!Validators.correctInteger(s)) {
                        s = DialogUtils.inputDialog(panel, "2", "Numar de luni platite in avans");
                    }
                    int nrLuni = Integer.parseInt(s);
                    if (nrLuni <= 0) {
                        DialogUtils.errorDialog(panel, "Valoare incorecta", LangRoAll.nuPotContinua);
                        return;
                    }
                    // The amount is months times the monthly to-pay total. For example, 3 months
                    // at a t1 of 90 gives 270.
                    double total = nrLuni * t1;
                    if (!DialogUtils.confirmDialog(panel, "De plata: " + Utils.getString2Decimals(total) + ". Confirmati", LangRoAll.confirmare)) {
                        DialogUtils.errorDialog(panel, "Operatie anulata", LangRoAll.nuPotContinua);
                        return;
                    }
                    // The status moves to PLATIT_AVANS only when the payment call reports that the
                    // receipt was printed.
                    boolean bonPrinted = HaLogic.getInstance().plataCuBonFiscal(nrLuni,anvelopeTm.getData(),fisaToEdit.getIdClient(),panel,fisaToEdit.getNrLuniPlatite(),fisaToEdit.getIdFisa());
                    if (bonPrinted) updateStatus(FisaState.PLATIT_AVANS);
                } else {
                    DialogUtils.errorDialog(panel, "Fisa nesalvata", LangRoAll.nuPotContinua);
                }
            }
        });
        result.add(avansCuBonFiscal, c);
        c.gridx++;
        avansCuFactura = new JButton("Avans cu factura");
        avansCuFactura.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {

                if (fisaToEdit != null) {
                    String s = "";
                    while (!Validators.correctInteger(s)) {
                        s = DialogUtils.inputDialog(panel, "2", "Numar de luni platite in avans");
                    }
                    int nrLuni = Integer.parseInt(s);
                    if (nrLuni <= 0) {
                        DialogUtils.errorDialog(panel, "Valoare incorecta", LangRoAll.nuPotContinua);
                        return;
                    }
                    double total = nrLuni * t1;
                    if (!DialogUtils.confirmDialog(panel, "De plata: " + Utils.getString2Decimals(total) + ". Confirmati", LangRoAll.confirmare)) {
                        DialogUtils.errorDialog(panel, "Operatie anulata", LangRoAll.nuPotContinua);
                        return;
                    }
                    s="";
                    // The printed-form number is asked for only when the facturareRequestNrTipizat
                    // setting is on. Otherwise an empty string is passed.
                    while (Config.getInstance().getBoolean("facturareRequestNrTipizat") && !Validators.correctString(s)) {
                        s = DialogUtils.inputDialog(panel, "", "Introduceti numar tipizat");
                    }
                    // The invoice uses the client currently selected in the combo, not the
                    // record's client id, and passes t1 as the monthly amount.
                    boolean bonPrinted = HaLogic.getInstance().plataCuFactura(nrLuni,anvelopeTm.getData(),(Client)clienti.getSelectedItem(),panel,fisaToEdit.getNrLuniPlatite(),fisaToEdit.getIdFisa(),t1,s,"","",StockLogic.COMANDA_TYPE.EFECTUAT);
                    if (bonPrinted) updateStatus(FisaState.PLATIT_AVANS);

                } else {
                    DialogUtils.errorDialog(panel, "Fisa nesalvata", LangRoAll.nuPotContinua);
                }
            }
        });
        result.add(avansCuFactura, c);
        c.gridx++;
        tiparesteContract = new JButton("Tipareste contract");
        tiparesteContract.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // The contract receives the three totals as value t3, discount t2 and to-pay t1,
                // together with the record's own data. Printing success moves the status to
                // CONTRACT_PRINTED.
                boolean ok = HaLogic.getInstance().tiparesteContract(fisaToEdit.getIdClient(),fisaToEdit.getIdFisa(),fisaToEdit.getData(),anvelopeTm.getData(),"",panel,fisaToEdit.getAuto(),fisaToEdit.getNrKm(),t3,fisaToEdit.getAchitat(),fisaToEdit.getTermen(),t2,t1);
                if (ok) updateStatus(FisaState.CONTRACT_PRINTED);
            }
        });
        result.add(tiparesteContract, c);
        c.gridx++;
        ataseazaContract = new JButton("Ataseaza contract");
        ataseazaContract.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
            }
        });
        result.add(ataseazaContract, c);
        c.gridy++;
        c.gridx = 0;
        veziContract = new JButton("Vezi contract");
        veziContract.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
            }
        });
        result.add(veziContract, c);
        c.gridx++;
        depozitare = new JButton("Depozitare");
        depozitare.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Marking as stored only changes the status; this locks storage-position edits in
                // the table.
                updateStatus(FisaState.DEPOZITATA);
            }
        });
        result.add(depozitare, c);
        c.gridx++;
        intermediaraCuBonFiscal = new JButton("Plata cu bon fiscal");
        intermediaraCuBonFiscal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
            }
        });
        result.add(intermediaraCuBonFiscal, c);
        c.gridx++;
        intermediaraCuFactura = new JButton("Plata cu factura");
        result.add(intermediaraCuFactura, c);
        c.gridx++;
        finalizareCuBonFiscal = new JButton("Finalizare cu bon fiscal");
        finalizareCuBonFiscal.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Only the status is changed to PLATITA_INTEGRAL here; no payment call is made.
                updateStatus(FisaState.PLATITA_INTEGRAL);
            }
        });
        result.add(finalizareCuBonFiscal, c);
        c.gridy++;
        c.gridx = 0;
        finalizareCuFactura = new JButton("Finalizare cu factura");
        finalizareCuFactura.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Same as finalizareCuBonFiscal: only the status is changed.
                updateStatus(FisaState.PLATITA_INTEGRAL);
            }
        });
        result.add(finalizareCuFactura, c);
        c.gridx++;
        tiparesteRestituire = new JButton("Tipareste restituire");
        tiparesteRestituire.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // Only the status is changed; no document call is made here.
                updateStatus(FisaState.RESTITUIRE_PRINTED);
            }
        });
        result.add(tiparesteRestituire, c);
        c.gridx++;
        ataseazaRestituire = new JButton("Ataseaza restituire");
        result.add(ataseazaRestituire, c);
        c.gridx++;
        veziRestituire = new JButton("Vezi restituire");
        result.add(veziRestituire, c);
        c.gridx++;
        renunta = new JButton(LangRoAll.renunta);
        renunta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // When a loaded record is being edited, it is dropped and the parent returns to
                // the list. For a new one the form is just cleared and the panel stays shown.
                if (fisaToEdit != null) {
                    setFisaToEdit(null);
                    parent.backToList();
                } else {
                    setFisaToEdit(null);
                }
            }
        });
        result.add(renunta, c);
        result.setBorder(new TitledBorder(LangRoAll.actiuni));
        return result;
    }

    /**
     * The new state is saved through HaLogic first, then the local copy and the buttons are
     * updated to match. With no loaded record nothing happens.
     */
    private void updateStatus(FisaState newStatus) {
        if (fisaToEdit != null) {
            HaLogic.getInstance().setFisaStatus(fisaToEdit.getIdFisa(), newStatus);
            fisaToEdit.setIdStatus(newStatus.getState());
            setButtonsStatus(newStatus);
        }
    }

    public void cleanup() {
    }

}
