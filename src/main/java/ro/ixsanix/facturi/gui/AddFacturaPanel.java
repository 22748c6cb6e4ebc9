/*
 * Builds a Swing form for composing a sales document (invoice, invoice with receipt, offer, firm
 * order or delivery note) from a client, a series and number, dates and a table of item lines, and
 * for reopening a saved document to change it. Lines reach the table by hand through the product
 * section (addEntry) or from order notes (addNotaEntry), where notes for the same product at the
 * same unit price merge and discounts are pooled per VAT rate. Every change to the table goes
 * through updateTotals, which recomputes the net, VAT and gross totals and the per-rate VAT text.
 * The print buttons call printFacturaOdt, which validates the form, gathers buyer and delegate
 * data, renders an ODT template and then calls salveaza to add or update the stored document and
 * reset the form. The state shared by these steps is the table model's data vector, orderIds,
 * facturaByNotaHash, discountHash and the `factura` being edited, where null means a new document.
 */
package ro.ixsanix.facturi.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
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

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.Delegat;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.FacturaEmitent;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.MagazieDisponibilBean;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.valute.Valuta;
import ro.ixsanix.utils.valute.ValuteLogic;

/**
 * Panel for one document at a time: the same instance is reused after each save or cancel because
 * resetFields returns it to an empty new-document state; subclasses can hide buttons through the
 * protected show* hooks.
 */
public class AddFacturaPanel extends ReflectedJPanel implements CleanupRequired {

    /**
     * When set, every print, save or cancel action disposes this dialog after it runs.
     */
    private JDialog parentDialog;
    /**
     * Owner component for most error and confirmation dialogs.
     */
    private Component parent;
    private JComboBox magazii;
    private JComboBox agenti, delegati;
    private JComboBox serii;
    private JComboBox societati;
    private XComboBox clienti, produse;
    private JTextField numarIntern, numarTipizat, time;
    /**
     * Per-line input fields of the product section, plus the client and document fields;
     * initFields clears only name lines, unit and quantity, not the prices.
     */
    private JTextField produsFacturaLine2, umText, cantitate, pretCuTva, pretFaraTva, modPlata, auto, credit, observatii, nrBon, produsFacturaLine1;
    private JTextField adaosImpus;
    private JCheckBox faraTva;
    private JButton adauga, printProforma, renunta, printFactura, printFacturaCuChitanta, temporarButton, adaugaDelegat, avizButton;
    private MDateEntryField data, scadenta;
    private JLabel totalFactura, totalTva, totalFacturaCuTva;
    /**
     * Table model whose data vector holds FacturaItemView rows; other methods add, remove and
     * merge rows by changing that vector directly and then firing a table change.
     */
    private AbstractTM itemsTm;
    /**
     * Net total, VAT total and gross total from the items' primary values; recomputed by
     * updateTotals and passed to addFactura or updateFactura when saving.
     */
    private double valoareTotala, tvaTotal1, totalGeneral;
    /**
     * Same totals built from the items' second set of values (getValoare2, getValoareTva2); they
     * are only passed to the template renderer.
     */
    private double valoareTotala2, tvaTotal2, totalGeneral2;
    /**
     * Per-rate VAT summaries built by updateTotals, for example "19% : 15.97 ; TOTAL = 15.97"; the
     * first is also shown in the totals panel.
     */
    private String totalTvaText, totalTvaText2;
    private FacturiLogic facturiLogic;
    private SwitchToList action;
    private FilterableComboBoxModel clientsComboModel;
    private FilterableComboBoxModel productsComboModel;
    /**
     * Document currently being edited; null while a new one is composed. It decides between add
     * and update in salveaza, whether the series listener keeps the stored number, and whether
     * table rows may be changed.
     */
    private FacturiEmiseView factura;
    private JPanel produsPanel, facturaPanel, clientPanel, societatePanel;
    /**
     * Set to true by any key released in the net price field and cleared by updateProductName;
     * only while true does leaving the net price field recompute the gross price.
     */
    private boolean computePriceCuTva = false;
    /**
     * Ids of the orders whose notes went into this document, without duplicates; shown
     * comma-separated in the receipt number field and passed to addFactura.
     */
    private Vector orderIds = new Vector();
    private User emitent;
    /**
     * Maps "idProduct_grossUnitPrice" to the row already added from notes, so later notes with the
     * same key add to that row instead of creating a new one.
     */
    private Hashtable facturaByNotaHash = new Hashtable();
    /**
     * One pooled discount line per VAT rate, built while notes are added and appended to the table
     * by populateWithDiscount.
     */
    private Hashtable<Double, FacturaItemView> discountHash = new Hashtable();
    /**
     * Delegate that printFacturaOdt uses instead of the combo selection; initFields clears it, so
     * it lasts only until the next item is added or the form is reset.
     */
    private Delegat forcedDelegat = null;
    /**
     * Config flag facturareAllowEditFacturaListata; lets listed invoices be edited and lets table
     * rows be changed for any status.
     */
    private boolean allowEditGlobal = false;

    /**
     * Because initFields clears the field, call this after the last item has been added and before
     * printing.
     */
    public void setForcedDelegat(Delegat forcedDelegat) {
        this.forcedDelegat = forcedDelegat;
    }

    /**
     * The action's doAction is run by resetFields when the form leaves edit mode.
     */
    public SwitchToList getAction() {
        return action;
    }

    /**
     * Must be set before a document is edited, because resetFields calls doAction on it once the
     * edited document is dropped.
     */
    public void setAction(SwitchToList action) {
        this.action = action;
    }

    /**
     * Issuing user; its login selects the receipt series and number, and its name and unique code
     * are printed.
     */
    public User getEmitent() {
        return emitent;
    }

    public void setEmitent(User emitent) {
        this.emitent = emitent;
    }

    /**
     * init builds every component, including the product section, so the product combo's listeners
     * exist before the first product is selected here; the unit and both name lines are then
     * filled for that product.
     */
    public AddFacturaPanel(Component parent) {
        this.parent = parent;
        this.facturiLogic = FacturiLogic.getInstance();
        this.init();
        if (produse.getItemCount() > 0) {
            produse.setSelectedIndex(0);
            updateUnitateMasura();
            updateProductName();
        }
    }

    /**
     * Criteria are applied only after the full constructor so the buttons and fields they enable
     * or disable exist.
     */
    public AddFacturaPanel(Component parent, Hashtable criteria) {
        this(parent);
        enableButtonsBasedOnCriteria(criteria);
    }

    /**
     * Asks the invoice logic for the unit of measure of the selected product; with no selection
     * the field keeps its text.
     */
    private void updateUnitateMasura() {
        Product s = (Product) produse.getSelectedItem();
        if (s != null) {
            umText.setText(facturiLogic.getUmForProduct(s.getId()));
        }
    }

    private void updateProductName() {
        computePriceCuTva = false;
        Product s = (Product) produse.getSelectedItem();
        if (s != null) {
            String productLine2 = NomeclaturaLogic.getInstance().getAllBarcodesForProductAsString(s.getId());
            produsFacturaLine1.setText(s.getName());
            produsFacturaLine2.setText(productLine2);
        }
    }

    /**
     * Re-reads the same config flag that init reads, so a caller can pick up a change without
     * rebuilding the panel.
     */
    public void doStuff() {
        allowEditGlobal = Config.getInstance().getBoolean("facturareAllowEditFacturaListata");
    }

    /**
     * Combos must exist before getTopPanel because the section builders add these same instances;
     * the listeners registered at the end keep the combos current when clients, companies,
     * warehouses, users or products change elsewhere.
     */
    private void init() {
        allowEditGlobal = Config.getInstance().getBoolean("facturareAllowEditFacturaListata");
        clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getClientsSorted());
        clienti = new XComboBox(clientsComboModel, true);
        // A fixed prototype value gives the combo a stable preferred width that does not depend on
        // the longest client name.
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
        societati = new JComboBox(ClientLogic.getInstance().getSocietatiPropriiSorted());
        productsComboModel = new FilterableComboBoxModel(facturiLogic.getAllProducts());
        produse = new XComboBox(productsComboModel, true);
        produse.setPrototypeDisplayValue("111111111111111111111111111111111");
        // Selecting the whole text on focus lets the user type a new search without clearing the
        // old one.
        produse.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                produse.selectAllText();
            }

            public void focusLost(FocusEvent e) {
            }
        });
        agenti = new JComboBox();
        ComboUtils.replaceItemsForCombo(agenti, UsersLogic.getInstance().getUsersInGroup("group_agenti"));

        // The top panel spans both columns and is the only one with vertical weight; totals and
        // buttons sit side by side beneath it with no vertical weight.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;

        add(getTopPanel(), c);
        c.gridy++;
        c.gridx = 0;
        c.weighty = 0;
        c.gridwidth = 1;
        JPanel total = getTotalFacturaPanel();
        add(total, c);
        c.gridx++;
        JPanel buttons = getButtonsPanel();
        add(buttons, c);


        // Each listener reloads the full sorted list into the filterable model instead of patching
        // single entries.
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                clientsComboModel.refresh(ClientLogic.getInstance().getClientsSorted());
            }

            public String getName() {
                return "FacturaPanel_persFizica";
            }
        }, 41);
        // Besides the clients, this one also reloads our own companies into the company combo.
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                clientsComboModel.refresh(ClientLogic.getInstance().getClientsSorted());
                ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted(), false);
            }

            public String getName() {
                return "FacturaPanel_persJuridica";
            }
        }, 42);

        // Stock changes rebuild the warehouse combo without availability, since -1 is not a
        // product id above zero.
        StockLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                refreshMagaziiCombo(-1);
            }

            public String getName() {
                return "AddFacturaPanel_magazii";
            }
        }, 27);
        UsersLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(agenti, UsersLogic.getInstance().getUsersInGroup("group_agenti"));
            }

            public String getName() {
                return "AddFacturaPanel_users";
            }
        }, 4);
        NomeclaturaLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                refreshIngredientsCombo();
            }

            public String getName() {
                return "AddFacturaPanel_produseReteta";
            }
        }, 2);
        // Stock changes also reload the product list, just as catalogue changes do.
        StockLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                refreshIngredientsCombo();
            }

            public String getName() {
                return "AddFacturaPanel_stocks";
            }
        }, 26);

    }

    /**
     * Stacks company, client, document and product sections over the items table. The company
     * section is always built, because printFacturaOdt and salveaza read its combo, but it is
     * shown only when multiple own companies are enabled. Only the table row has weighty 1, so it
     * takes any extra height.
     */
    private JPanel getTopPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weighty = 0;
        c.weightx = 1;
        c.gridy = 0;
        c.gridx = 0;
        societatePanel = getSocietatePanel();
        if (facturiLogic.isMultipleSocietatiEnabled()) {
            result.add(societatePanel, c);
            c.gridy++;
            c.gridx = 0;
        }
        c.weightx = 1;
        clientPanel = getClientPanel();
        result.add(clientPanel, c);
        c.weightx = 1;
        facturaPanel = getFacturaPanel();
        c.gridx = 0;
        c.gridy++;
        result.add(facturaPanel, c);
        c.gridy++;
        c.gridx = 0;
        produsPanel = getProdusPanel();
        result.add(produsPanel, c);
        c.gridx = 0;
        c.gridy++;
        c.weighty = 1;
        JPanel nirTable = getNirTablePanel();
        result.add(nirTable, c);
        return result;
    }

    /**
     * Fills both price fields for a product. With a valid markup the net price is the purchase
     * price times (1 + markup/100): purchase 10 with markup 25 gives net 12.50, and with rate 0.19
     * gross 12.50 × 1.19. Without a markup the list price is taken as gross and net is gross/(1 +
     * rate): 11.90 gives 10.00. With the no-VAT box ticked both fields show the net price. It ends
     * by rebuilding the warehouse combo with availability for this product.
     */
    private void updatePriceFieldsForProduct(Product p) {
        System.out.println("update price fields for product " + p);
        if (p != null) {
            String adaosText = adaosImpus.getText();
            if (Validators.correctDouble(adaosText)) {
                double adaos = Utils.parseDouble(adaosText);
                System.out.println("adaos : " + adaos);
                // The rate is used as a fraction, so a rate of 0.19 means 19 percent.
                double ppuNoTva = facturiLogic.getPretAchizitieForProduct(p) * (1 + adaos / 100d);
                pretFaraTva.setText(Utils.getString2Decimals(ppuNoTva));
                if (faraTva.isSelected()) {
                    pretCuTva.setText(Utils.getString2Decimals(ppuNoTva));
                } else {
                    Categorie c = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
                    Tva tva = TvaLogic.getInstance().getTvaById(c.getIdTva());
                    double ppuTva = ppuNoTva * (1 + tva.getCota());
                    pretCuTva.setText(Utils.getString2Decimals(ppuTva));
                }
            } else {
                System.out.println("fara adaos");
                // A blank or non-numeric markup lands here, so the catalogue price drives both
                // fields.
                double ppuTva = facturiLogic.getPriceForProduct(p);
                Categorie c = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
                Tva tva = TvaLogic.getInstance().getTvaById(c.getIdTva());
                double ppuNoTva = ppuTva / (1 + tva.getCota());
                pretFaraTva.setText(Utils.getString2Decimals(ppuNoTva));
                if (faraTva.isSelected()) {
                    pretCuTva.setText(Utils.getString2Decimals(ppuNoTva));
                } else {
                    pretCuTva.setText(Utils.getString2Decimals(ppuTva));
                }
            }
            // Warehouse availability is refreshed on every product selection so the combo shows
            // stock for the chosen product.
            refreshMagaziiCombo(p.getId());
        } else {
            System.out.println("p is null");
        }
    }

    /**
     * Lays out the product entry section and wires its listeners. After every field exists it
     * loads the combos and clears the fields, then sets a focus cycle covering only this section.
     */
    private JPanel getProdusPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder("Date produse"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.produs), c);
        c.gridx++;
        c.weightx = 1;
        // Each selection in the product combo, including one made by code, refreshes the price
        // fields and warehouse availability.
        produse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Product p = (Product) produse.getSelectedItem();
                updatePriceFieldsForProduct(p);

            }
        });
        result.add(produse, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.cantitate), c);
        c.gridx++;
        c.weightx = 1;
        cantitate = new JTextField(10);
        result.add(cantitate, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.produslinie1), c);
        c.gridx++;
        c.weightx = 1;
        produsFacturaLine1 = new JTextField(10);
        // Selecting on focus lets a typed name replace the default; clearing the selection on
        // focus loss leaves no highlighted text.
        produsFacturaLine1.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                produsFacturaLine1.selectAll();
            }

            public void focusLost(FocusEvent e) {
                produsFacturaLine1.select(0, 0);
            }
        });
        result.add(produsFacturaLine1, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Pret fara tva"), c);
        c.gridx++;
        c.weightx = 1;
        pretFaraTva = new JTextField(10);
        pretFaraTva.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                pretFaraTva.setSelectionStart(0);
                pretFaraTva.setSelectionEnd(pretFaraTva.getText().length());
            }

            // Runs only after the user typed in this field. Invalid text is cleared after an
            // error. Otherwise the rate and then the gross price are both rounded up to
            // facturareRoundDecimals: net 10.00 at rate 0.19 with 2 decimals gives 11.90. With no
            // VAT the gross field copies the net price.
            public void focusLost(FocusEvent e) {
                if (computePriceCuTva) {
                    Product p = (Product) produse.getSelectedItem();
                    if (p != null) {
                        if (!Validators.correctDouble(pretFaraTva.getText())) {
                            DialogUtils.errorDialog(parent, "Pretul fara tva nu este un numar", LangRoAll.nuPotContinua);
                            pretFaraTva.setText("");
                            return;
                        }
                        double ppuNoTva = Utils.parseDouble(pretFaraTva.getText());
                        if (!faraTva.isSelected()) {
                            Categorie c = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
                            Tva tva = TvaLogic.getInstance().getTvaById(c.getIdTva());
                            double cota1 = tva.getCota();
                            double cota = FloatUtils.roundDoubleUp(cota1, VpConfig.getInstance().facturareRoundDecimals);
                            double ppuTva = ppuNoTva * (1 + cota);
                            ppuTva = FloatUtils.roundDoubleUp(ppuTva, VpConfig.getInstance().facturareRoundDecimals);
                            pretCuTva.setText(Utils.getStringXDecimals(ppuTva, VpConfig.getInstance().facturareRoundDecimals));
                        } else {
                            pretCuTva.setText(Utils.getStringXDecimals(ppuNoTva, VpConfig.getInstance().facturareRoundDecimals));
                        }


                    }
                }
            }
        });
        // Any key released here, including navigation keys, marks the net price as typed.
        pretFaraTva.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                computePriceCuTva = true;
            }
        });
        result.add(pretFaraTva, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.produslinie2), c);
        c.gridx++;
        c.weightx = 1;
        produsFacturaLine2 = new JTextField(10);
        result.add(produsFacturaLine2, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Pret cu tva"), c);
        c.gridx++;
        c.weightx = 1;
        pretCuTva = new JTextField(10);
        pretCuTva.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                pretCuTva.setSelectionStart(0);
                pretCuTva.setSelectionEnd(pretCuTva.getText().length());
            }

            public void focusLost(FocusEvent e) {
            }
        });
        result.add(pretCuTva, c);
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel("U.M."), c);
        c.gridx++;
        c.weightx = 1;
        umText = new JTextField(10);
        result.add(umText, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Magazie"), c);
        c.gridx++;
        c.weightx = 1;
        magazii = new JComboBox();
        result.add(magazii, c);
        c.gridy++;
        c.gridx = 0;
        c.weightx = 1;
        c.gridwidth = 4;
        adauga = new JButton(LangRoAll.adauga);
        adauga.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEntry();
            }
        });
        result.add(adauga, c);
        // These calls come after every field has been created because initFields and the combo
        // refreshes write to them.
        refreshIngredientsCombo();
        refreshMagaziiCombo(-1);
        initFields();

        FocusTraversalPolicy focus = new FocusTraversalPolicy() {
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                if (GuiUtils.isXComboBox(aComponent)) {
                    updateUnitateMasura();
                    updateProductName();
                    return produsFacturaLine1;
                } else if (aComponent.equals(produsFacturaLine1)) {
                    return magazii;
                } else if (aComponent.equals(magazii)) {
                    return cantitate;
                } else if (aComponent.equals(cantitate)) {
                    return pretFaraTva;
                } else if (aComponent.equals(pretFaraTva)) {
                    return pretCuTva;
                } else if (aComponent.equals(pretCuTva)) {
                    return adauga;
                }
                return getDefaultComponent(aContainer);
            }

            public Component getComponentBefore(Container aContainer, Component aComponent) {
                return null;
            }

            public Component getDefaultComponent(Container aContainer) {
                produse.selectAllText();
                return produse;
            }

            public Component getFirstComponent(Container aContainer) {
                return produse;
            }

            public Component getLastComponent(Container aContainer) {
                return adauga;
            }
        };
        // Making the section a focus cycle root keeps Tab inside it, so after Add the cursor
        // returns to the product search.
        result.setFocusCycleRoot(true);
        result.setFocusTraversalPolicy(focus);

        return result;
    }

    private void updateMagazieDisponibilLabel(Product product) {
        if (ComboUtils.anythingButAllSelected(magazii)) {
            MagazieDisponibilBean m = (MagazieDisponibilBean) magazii.getSelectedItem();
            System.out.println("UPDATING PRICES" + m);
        } else {
            int idMagazie = -1;
            Hashtable<Integer, String> dis = StockLogic.getInstance().getStockInterface().getStringDisponibilForMagazieAndStock(product.getId(), idMagazie, false);
            System.out.println("UPDATING PRICES" + dis.get(-1));
        }
    }

    /**
     * Replaces the product combo's contents with the list returned for argument -1.
     */
    private void refreshIngredientsCombo() {
        productsComboModel.refresh(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1));
    }

    /**
     * Creates one bean per warehouse. Availability text is looked up, one query per warehouse,
     * only when facturareShowCantitatePerMagazii is on and the id is above zero; with -1 the combo
     * shows plain warehouses.
     */
    private void refreshMagaziiCombo(int idProduct) {
        Vector<Magazie> m = StockLogic.getInstance().getMagazii();
        boolean showDisponibil = Config.getInstance().getBoolean("facturareShowCantitatePerMagazii");
        Vector<MagazieDisponibilBean> magazieDisponibilBeans = new Vector<MagazieDisponibilBean>();
        for (Magazie magazie : m) {
            MagazieDisponibilBean mdb = new MagazieDisponibilBean();
            mdb.setMagazie(magazie);
            if ((showDisponibil) && (idProduct > 0)) {
                Hashtable<Integer, String> s = StockLogic.getInstance().getStockInterface().getStringDisponibilForMagazieAndStock(idProduct, magazie.getId(), true);
                mdb.setDisponibil(s.get(magazie.getId()));
                mdb.setShowDisponibil(true);
            }
            magazieDisponibilBeans.add(mdb);
        }
        ComboUtils.replaceItemsForCombo(magazii, magazieDisponibilBeans);
    }

    /**
     * Clears the name lines, unit and quantity after each added item, and drops any forced
     * delegate; prices and the product selection stay as they are.
     */
    private void initFields() {
        produsFacturaLine2.setText("");
        produsFacturaLine1.setText("");
        umText.setText("");
        cantitate.setText("");
        forcedDelegat = null;
    }

    /**
     * Holds only the own-company combo; the top panel decides whether it is shown.
     */
    private JPanel getSocietatePanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder("Societate"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weighty = 0;
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Societatea noastra"), c);
        c.gridx++;
        c.weightx = 1;
        result.add(societati, c);
        return result;
    }

    /**
     * Series come from the comma-separated facturareSerii config value. They are added before the
     * action listener is attached, so adding the first item, which selects it, does not run the
     * number lookup while numarIntern does not exist yet.
     */
    private JPanel getFacturaPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder("Date factura"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weightx = 0;
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 0;
        result.add(new JLabel("Seria"), c);
        serii = new JComboBox();
        c.gridx++;
        c.weightx = 1;
        result.add(serii, c);
        Vector v = Utils.splitString(Config.getInstance().getString("facturareSerii"), ',');
        for (int i = 0; i < v.size(); i++) {
            String s = (String) v.elementAt(i);
            serii.addItem(s);
        }
        serii.addActionListener(new ActionListener() {
            // On a new document a series change loads the next number for that series; while
            // editing, setNrFactura keeps the stored number when the chosen series is the
            // document's own.
            public void actionPerformed(ActionEvent ev) {
                if (factura == null) {
                    setNrFactura();
                } else {
                    String serieFactura = factura.getSerie();
                    setNrFactura(serieFactura, factura.getNumarIntern());
                }
            }
        });
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Nr intern"), c);
        numarIntern = new JTextField(10);
        c.gridx++;
        c.weightx = 1;
        result.add(numarIntern, c);
        // Runs after numarIntern exists, since it writes the number into that field.
        setNrFactura();
        if (Config.getInstance().getBoolean("facturareNrInternReadOnly")) {
            numarIntern.setEditable(false);
        }
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Nr tipizat"), c);
        numarTipizat = new JTextField(10);
        c.gridx++;
        c.weightx = 1;
        result.add(numarTipizat, c);

        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel(LangRoAll.data), c);
        c.gridx++;
        c.weightx = 1;
        data = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        data.setValue(new Date());
        data.setEditable(true);
        MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
        c1.firstDay = 2;
        c1.changerStyle = 2;
        data.setConstraints(c1);
        data.setToolTipText("Data facturii");
        data.setMinimum(DateUtils.getStartOfCentury());
        data.setShowTodayButton(true);
        result.add(data, c);
        c.gridx++;
        c.weightx = 1;
        // Time of day typed as text; salveaza joins it to the date field through
        // DateUtils.setTimeToDate.
        time = new JTextField();
        time.setText("00:00");
        result.add(time, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Scadenta"), c);
        c.gridx++;
        c.weightx = 1;
        scadenta = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        scadenta.setValue(new Date());
        scadenta.setEditable(true);
        MDefaultPullDownConstraints c2 = new MDefaultPullDownConstraints();
        c2.firstDay = 2;
        c2.changerStyle = 2;
        scadenta.setConstraints(c2);
        scadenta.setToolTipText("Data scadenta");
        scadenta.setMinimum(DateUtils.getStartOfCentury());
        scadenta.setShowTodayButton(true);
        result.add(scadenta, c);
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        result.add(new JLabel("Plata"), c);
        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 3;
        modPlata = new JTextField(5);
        result.add(modPlata, c);
        c.gridwidth = 1;
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Nr Bon"), c);
        c.gridx++;
        c.weightx = 1;
        // Read-only; updateTotals fills it with the comma-separated order ids.
        nrBon = new JTextField(10);
        result.add(nrBon, c);
        nrBon.setEditable(false);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Adaos %"), c);
        c.gridx++;
        c.weightx = 1;
        // Markup percentage read by updatePriceFieldsForProduct; left blank, the catalogue price
        // is used instead.
        adaosImpus = new JTextField(3);
        result.add(adaosImpus, c);
        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Fara TVA"), c);
        c.gridx++;
        c.weightx = 1;
        // setFaraTvaEnabled locks this box once the table has rows, because existing lines were
        // computed under one VAT mode.
        faraTva = new JCheckBox();
        faraTva.setSelected(false);
        result.add(faraTva, c);
        return result;
    }

    /**
     * Lays out client, agent, notes, credit, vehicle and delegate fields, with a focus cycle that
     * starts at the client search and loads the client's details when it is left.
     */
    private JPanel getClientPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder("Date client"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.weightx = 0;
        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.client), c);
        c.gridx++;
        c.gridwidth = 6;
        c.weightx = 1;
        result.add(clienti, c);
        c.gridwidth = 1;
        c.gridx += 6;
        c.weightx = 0;
        result.add(new JLabel("Agent"), c);
        c.gridx++;
        c.gridwidth = 3;
        result.add(agenti, c);
        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Obs"), c);
        c.gridx++;
        c.gridwidth = 2;
        c.weightx = 1;
        observatii = new JTextField(30);
        result.add(observatii, c);
        c.gridwidth = 1;
        c.gridx += 2;
        c.weightx = 0;
        result.add(new JLabel("Credit"), c);
        c.gridx++;
        c.weightx = 0;
        credit = new JTextField(10);
        result.add(credit, c);

        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Auto"), c);
        c.gridx++;
        c.weightx = 0;
        auto = new JTextField(10);
        result.add(auto, c);

        c.gridx++;
        c.weightx = 0;
        result.add(new JLabel("Delegat"), c);
        c.gridx++;
        c.weightx = 1;
        c.gridwidth = 2;
        delegati = new JComboBox();
        result.add(delegati, c);
        // Final reference to the panel so the anonymous listener can pass it to the delegate
        // dialog.
        final Component panel = this;
        c.gridwidth = 1;
        c.gridx += 2;
        c.weightx = 0;
        adaugaDelegat = new JButton("+");
        // Delegates belong to legal entities, so a missing client or a natural person stops with
        // an error; otherwise the dialog receives the delegate combo along with the selected
        // company.
        adaugaDelegat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                Client client = (Client) clienti.getSelectedItem();
                if ((client == null) || (client instanceof ClientPersFizica)) {
                    DialogUtils.errorDialog(parent, "Alegeti o persoana juridica", LangRoAll.nuPotContinua);
                    return;
                }
                ClientPersJuridica cpj = (ClientPersJuridica) client;
                new AddDelegatDialog(panel, parentDialog, GuiUtils.currentFrame, cpj, delegati);
                return;
            }
        });


        result.add(adaugaDelegat, c);
        // Tab order: client, internal number, date, time, agent, notes, credit, payment method;
        // unlisted components fall back to the client search.
        FocusTraversalPolicy focus = new FocusTraversalPolicy() {
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                if (GuiUtils.isXComboBox(aComponent)) {
                    updateDetaliiClienti();
                    return numarIntern;
                } else if (aComponent.equals(numarIntern)) {
                    return data;
                } else if (aComponent.equals(data)) {
                    return time;
                } else if (aComponent.equals(time)) {
                    return agenti;
                } else if (aComponent.equals(agenti)) {
                    return observatii;
                } else if (aComponent.equals(observatii)) {
                    return credit;
                } else if (aComponent.equals(credit)) {
                    return modPlata;
                }
                return getDefaultComponent(aContainer);
            }

            public Component getComponentBefore(Container aContainer, Component aComponent) {
                return null;
            }

            public Component getDefaultComponent(Container aContainer) {
                clienti.selectAllText();
                return clienti;
            }

            public Component getFirstComponent(Container aContainer) {
                return clienti;
            }

            public Component getLastComponent(Container aContainer) {
                return modPlata;
            }
        };

        result.setFocusCycleRoot(true);
        result.setFocusTraversalPolicy(focus);
        return result;
    }

    /**
     * Fills dependent fields from the selected client. For a legal entity it sets the agent, or
     * index 0 when the id is not above zero, plus notes, credit and the delegate list. With
     * facturareModificareDataAutomat on it sets date and time to now and the due date to now plus
     * the client's due days, e.g. 30 days later. Any other selection resets agent, notes and
     * credit and leaves delegates as they were.
     */
    public void updateDetaliiClienti() {
        final Client c = (Client) clienti.getSelectedItem();
        if (c instanceof ClientPersJuridica) {
            ClientPersJuridica cpj = (ClientPersJuridica) c;
            int idAgent = cpj.getIdAgent();
            if (idAgent > 0) {
                User u = UsersLogic.getInstance().getUserById(idAgent);
                agenti.setSelectedItem(u);
            } else {
                agenti.setSelectedIndex(0);
            }
            observatii.setText(cpj.getObservatii());
            if (Config.getInstance().getBoolean("facturareModificareDataAutomat")) {
                Date now = new Date();
                data.setValue(now);
                time.setText(Formatters.TIME_FORMAT.format(now));

                int nrZileScadenta = cpj.getNrZileScadenta();
                Date d2 = DateUtils.addDaysToDate(now, nrZileScadenta);
                this.scadenta.setValue(d2);
            }
            credit.setText("" + cpj.getCredit());


            int idPersJuridica = cpj.getIdPersJuridica();
            Vector del2 = facturiLogic.getDelegati(idPersJuridica);
            ComboUtils.replaceItemsForCombo(delegati, del2, false);
        } else {
            agenti.setSelectedIndex(0);
            observatii.setText("");

            if (Config.getInstance().getBoolean("facturareModificareDataAutomat")) {
                scadenta.setValue(new Date());
                data.setValue(new Date());
                time.setText(Formatters.TIME_FORMAT.format(new Date()));
            }
            credit.setText("");
        }
    }

    /**
     * Three labels that updateTotals rewrites: net total, VAT summary text and gross total.
     */
    private JPanel getTotalFacturaPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder(LangRoAll.total));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.valoare), c);
        c.gridx++;
        totalFactura = new JLabel("0");
        result.add(totalFactura, c);
        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel("Valoare TVA"), c);
        c.gridx++;
        totalTva = new JLabel("0");
        result.add(totalTva, c);
        c.gridy++;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.total), c);
        c.gridx++;
        totalFacturaCuTva = new JLabel("0");
        result.add(totalFacturaCuTva, c);
        return result;
    }

    /**
     * Builds the action buttons. The first row holds invoice, invoice with receipt and offer; firm
     * order starts the second row, followed by delivery note and cancel. Print and save actions
     * ask for confirmation only when an existing document is being edited.
     */
    private JPanel getButtonsPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder(LangRoAll.actiuni));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;
        printFactura = new JButton("Tipareste factura");
        printFactura.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean confirmat = true;
                // A new document needs no confirmation; an edited one does, because printing
                // overwrites it.
                if (factura != null) {
                    confirmat = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Confirmare", "");
                }
                if (confirmat) {
                    printFacturaOdt("Factura fiscala", FacturiLogic.FACTURA_LISTATA, emitent, false, 0, StockLogic.COMANDA_TYPE.EFECTUAT);
                    if (parentDialog != null) {
                        parentDialog.dispose();
                    }
                }
            }
        });
        result.add(printFactura, c);
        printFacturaCuChitanta = new JButton("Tipareste factura + chitanta");
        printFacturaCuChitanta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The paid amount defaults to the shown gross total; non-numeric input stops
                // before anything is printed.
                String total = DialogUtils.inputDialog(GuiUtils.currentFrame, totalFacturaCuTva.getText(), "Suma achitata");
                if (!Validators.correctDouble(total)) {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, "Introduceti un numar", LangRoAll.nuPotContinua);
                    return;
                }
                double t = Utils.parseDouble(total);
                boolean confirmat = true;
                if (factura != null) {
                    confirmat = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Confirmare", "");
                }
                if (confirmat) {
                    printFacturaOdt("Factura fiscala", FacturiLogic.FACTURA_LISTATA, emitent, true, t, StockLogic.COMANDA_TYPE.EFECTUAT);
                    if (parentDialog != null) {
                        parentDialog.dispose();
                    }
                }
            }
        });
        if (showFacturaSiChitantaButton()) {
            c.gridx++;
            result.add(printFacturaCuChitanta, c);
        }

        printProforma = new JButton("Oferta");
        printProforma.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                StockLogic.COMANDA_TYPE comandaType = StockLogic.COMANDA_TYPE.EFECTUAT;
                // With future stocks enabled an offer is saved as a temporary stock movement
                // instead of a completed one.
                if (VpConfig.getInstance().futureStocksEnabledFacturiEmise) {
                    comandaType = StockLogic.COMANDA_TYPE.TEMPORARA;
                }
                boolean confirmat = true;
                if (factura != null) {
                    confirmat = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Confirmare", "");
                }
                if (confirmat) {
                    printFacturaOdt("Oferta", FacturiLogic.FACTURA_PROFORMA, emitent, false, 0, comandaType);
                    if (parentDialog != null) {
                        parentDialog.dispose();
                    }
                }
            }
        });
        if (showProformaButton()) {
            c.gridx++;
            result.add(printProforma, c);
        }

        temporarButton = new JButton("Comanda ferma");
        temporarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                StockLogic.COMANDA_TYPE comandaType = StockLogic.COMANDA_TYPE.EFECTUAT;
                // With future stocks enabled a firm order is saved as a firm stock order instead
                // of a completed one.
                if (VpConfig.getInstance().futureStocksEnabledFacturiEmise) {
                    comandaType = StockLogic.COMANDA_TYPE.COMANDA_FERMA;
                }
                boolean confirmat = true;
                if (factura != null) {
                    confirmat = DialogUtils.confirmDialog(GuiUtils.currentFrame, "Confirmare", "");
                }
                if (confirmat) {
                    // Saves without printing, so no file path is passed and no payment is added.
                    salveaza(FacturiLogic.FACTURA_TEMPORAR, false, 0, -1, null, null, comandaType);
                    if (parentDialog != null) {
                        parentDialog.dispose();
                    }
                }
            }
        });
        if (showTemporarButton()) {
            c.gridx = 0;
            c.gridy++;
            result.add(temporarButton, c);
        }

        avizButton = new JButton("Tipareste aviz");
        avizButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Prints a delivery note without the edit confirmation used by the other print
                // buttons.
                printFacturaOdt("Aviz de insotire a marfii", FacturiLogic.AVIZ, emitent, false, 0, StockLogic.COMANDA_TYPE.EFECTUAT);
                if (parentDialog != null) {
                    parentDialog.dispose();
                }
            }
        });
        if (showAvizButton()) {
            c.gridx++;
            result.add(avizButton, c);
        }


        c.gridx++;
        renunta = new JButton(LangRoAll.renunta);
        renunta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancelling clears the form as after a save, so the panel can be reused.
                resetFields();
                if (parentDialog != null) {
                    parentDialog.dispose();
                }
            }
        });
        result.add(renunta, c);
        return result;
    }

    /**
     * Hooks for subclasses; when one returns false the button is still created and toggled by
     * other methods but never added to the panel.
     */
    protected boolean showProformaButton() {
        return true;
    }

    protected boolean showFacturaSiChitantaButton() {
        return true;
    }

    protected boolean showTemporarButton() {
        return true;
    }

    protected boolean showAvizButton() {
        return true;
    }

    /**
     * Validates in order: client selected, internal number is an integer, date and time parse,
     * date is not before the last validation, due date at 23:59 is not before the document date,
     * and the printed form number is present when facturareRequestNrTipizat is on. Then it adds a
     * new document or updates the edited one, records a payment when a receipt was printed, links
     * the printed file for listed invoices, and resets the form. Each failed check returns without
     * saving.
     */
    private void salveaza(int status, boolean chitanta, double totalAchitat, int idLocatie, String cumparator, String facturaPath, StockLogic.COMANDA_TYPE comandaType) {
        boolean aviz = (status == FacturiLogic.AVIZ);
        Client c = (Client) clienti.getSelectedItem();
        if (c == null) {
            DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            return;
        }
        String nr = numarIntern.getText();
        int nr1 = 0;
        if (!Validators.correctInteger(nr)) {
            DialogUtils.errorDialog(parent, "Numarul facturii este incorect", LangRoAll.nuPotContinua);
            // A bad number is replaced with the next free one for the series, so the user can
            // retry at once.
            setNrFactura();
            numarIntern.requestFocus();
            return;
        } else {
            nr1 = Integer.parseInt(nr);
        }
        // A null result stops the save with no extra dialog here.
        Date d = DateUtils.setTimeToDate(this, this.data, time);
        if (d == null) {
            return;
        }
        Timestamp data = new Timestamp(d.getTime());
        boolean canAdd = facturiLogic.canAddFactura(data);
        if (!canAdd) {
            DialogUtils.errorDialog(this, "Data este mai mica decat ultima validare", LangRoAll.nuPotContinua);
            return;
        }
        int idAgent = -1;
        if (ComboUtils.anythingButAllSelected(agenti)) {
            User u = (User) agenti.getSelectedItem();
            idAgent = u.getId();
        }
        // Fixing the due time at 23:59 lets a due date on the document's own day pass the check
        // against a document time earlier that day.
        Date d2 = DateUtils.setTimeToDate(this, this.scadenta, "23:59");
        if (d2 == null) {
            return;
        }
        Timestamp data2 = new Timestamp(d2.getTime());
        // Example: document on the 10th at 14:00 and due on the 9th gives 23:59 on the 9th, which
        // is before and is rejected.
        if (data2.before(data)) {
            DialogUtils.errorDialog(this, "Scadenta este mai mica decat data facturii", LangRoAll.nuPotContinua);
            return;
        }
        String nt1 = "";
        if (Validators.correctString(numarTipizat.getText())) {
            nt1 = numarTipizat.getText();
        } else if (Config.getInstance().getBoolean("facturareRequestNrTipizat")) {
            DialogUtils.errorDialog(this, "Completati numar tipizat", LangRoAll.nuPotContinua);
            numarTipizat.requestFocus();
            return;
        }
        String nrAuto = "";
        if (Validators.correctString(auto.getText())) {
            nrAuto = auto.getText();
        }
        String serie = "";
        if (serii.getItemCount() > 0) {
            serie = (String) serii.getSelectedItem();
        }

        // Stays -1 unless multiple own companies are enabled and a real company, not the all
        // entry, is selected.
        int idSocietateaNoastra = -1;
        if (facturiLogic.isMultipleSocietatiEnabled()) {
            if (ComboUtils.anythingButAllSelected(societati)) {
                ClientPersJuridica societateaNoastra = (ClientPersJuridica) societati.getSelectedItem();
                idSocietateaNoastra = societateaNoastra.getIdPersJuridica();
            }
        }

        // The totals saved are the ones updateTotals computed after the last table change.
        if (factura == null) {
            int idFacturaAdded = facturiLogic.addFactura(c.getId(), valoareTotala, tvaTotal1, totalGeneral, serie, nr1, data, this.itemsTm.getData(), idAgent, data2, status, orderIds, nt1, nrAuto, aviz, whatToPrint, idSocietateaNoastra, comandaType);
            if (chitanta) {
                facturiLogic.addPlataLaFactura(totalAchitat, cumparator, idLocatie, nr1, idFacturaAdded);
            }
            // Only listed invoices store the printed file's path; offers, delivery notes and firm
            // orders do not.
            if (status == FacturiLogic.FACTURA_LISTATA) {
                facturiLogic.linkFacturaFileInDb(facturaPath, idFacturaAdded);
            }
        } else {
            facturiLogic.updateFactura(factura, c.getId(), valoareTotala, tvaTotal1, totalGeneral, serie, nr1, data, data2, itemsTm.getData(), status, factura.getStatusFactura(), nt1, nrAuto, aviz, whatToPrint, idSocietateaNoastra, comandaType);
            if (chitanta) {
                addPlataLaFactura(totalAchitat, cumparator, idLocatie, factura);
            }
            if (status == FacturiLogic.FACTURA_LISTATA) {
                facturiLogic.linkFacturaFileInDb(facturaPath, factura.getIdFactura());
            }
        }
        // With deleteFacturaFileAfterSave on, the printed file is removed after its path has been
        // linked.
        if (VpConfig.getInstance().deleteFacturaFileAfterSave) {
            deleteFacturaFile(facturaPath);
        }
        // Only temporary documents get this log entry here; printed ones were logged in
        // printFacturaOdt.
        if (status == FacturiLogic.FACTURA_TEMPORAR) {
            UsersLogic.getInstance().addBOUserLogCommit("Factura temporara  seria: " + serie + " numar: " + nr1);

        }
        resetFields();
    }

    private void addPlataLaFactura(double totalAchitat, String cumparator, int idLocatie, FacturiEmiseView factura) {
        facturiLogic.addPlataLaFactura(totalAchitat, cumparator, idLocatie, factura.getNumarIntern(), factura.getIdFactura());
    }

    private void deleteFacturaFile(String facturaPath) {
        FileUtils.deleteFile(facturaPath);
    }

    /**
     * Checks that the table has rows, a client is chosen, both dates parse and the form number is
     * present when required. It builds buyer, delegate, series and issuer values, picks the
     * template from the status, renders the document, and saves through salveaza only when
     * rendering returned a path. For a receipt it first fetches the user's receipt series and
     * number; a null answer stops without saving.
     */
    private void printFacturaOdt(String title, int status, User emitent, boolean chitanta, double totalPlatit, StockLogic.COMANDA_TYPE comandaType) {
        if (this.itemsTm.getData().size() == 0) {
            DialogUtils.errorDialog(parent, "Adaugati cel putin un produs", LangRoAll.nuPotContinua);
            return;
        }
        Client client = (Client) clienti.getSelectedItem();
        if (client == null) {
            DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            return;
        }

        Date d;
        try {
            d = this.data.getValue();
        } catch (ParseException e1) {
            DialogUtils.errorDialog(parent, "Data este incorecta", LangRoAll.nuPotContinua);
            return;
        }
        // The date is formatted again here because the renderer takes text, not a Date.
        String data = Formatters.DATE_FORMAT_RO.format(d);

        String nt1 = "";
        if (Validators.correctString(numarTipizat.getText())) {
            nt1 = numarTipizat.getText();
        } else if (Config.getInstance().getBoolean("facturareRequestNrTipizat")) {
            DialogUtils.errorDialog(this, "Completati numar tipizat", LangRoAll.nuPotContinua);
            numarTipizat.requestFocus();
            return;
        }
        String serieChitanta = "";
        String numarChitanta = "";
        if (chitanta) {
            Hashtable<String, String> serieSiNumarChitanteForUser = FacturiLogic.getInstance().getSerieSiNumarChitanteForUser(this, emitent.getLogin());
            if (serieSiNumarChitanteForUser == null) {
                return;
            }
            serieChitanta = serieSiNumarChitanteForUser.get("serie_chitanta");
            numarChitanta = serieSiNumarChitanteForUser.get("numar_chitanta");


        }
        String cumparator, j, cui, iban, banca;
        // A natural person has no trade register number or tax code, so those slots carry the CNP
        // and identity card text when the card record exists, and stay empty otherwise.
        if (client instanceof ClientPersFizica) {
            ClientPersFizica pf = (ClientPersFizica) client;
            cumparator = pf.getFirstname() + " " + pf.getLastname();
            j = "";
            cui = "";
            iban = "";
            banca = "";
            int idBuletin = pf.getIdBuletin();
            BiCi bici = ClientLogic.getInstance().getBiCiById(idBuletin);

            if (bici != null) {
                j = "CNP: " + bici.getCnp();
                cui = "Bi/Ci: " + bici.getSeria() + " " + bici.getNumarul() + " emis de " + bici.getSectia();
            }
        } else {
            ClientPersJuridica pj = (ClientPersJuridica) client;
            cumparator = pj.getCompanyName();
            j = pj.getJ();
            cui = pj.getCui();
            iban = pj.getBankIban();
            banca = pj.getBank();
        }
        String adresa = client.getAddress1();
        String judet = client.getCity();
        Date d2 = null;
        try {
            d2 = this.scadenta.getValue();
        } catch (ParseException e) {
            DialogUtils.errorDialog(parent, "Data scadenta este incorecta", LangRoAll.nuPotContinua);
            return;
        }

        String dS = Formatters.DATE_FORMAT_RO.format(d2);
        // The printed time string is taken from the due date value, not from the document date.
        String timeS = Formatters.TIME_FORMAT.format(d2);
        String cnp = "";
        String nume = "";

        // With no issuer set, the issuer's name and code are printed empty.
        if (emitent != null) {
            cnp = emitent.getCodUnic();
            nume = emitent.getName();
        }
        String nrFactura = this.numarIntern.getText();
        String numeDelegat = "";
        String serBi = "";
        String nrBi = "";
        String politia = "";
        // A forced delegate wins over the combo; with neither, the delegate fields are printed
        // empty.
        Delegat del = forcedDelegat;
        if (del == null) {
            del = (Delegat) this.delegati.getSelectedItem();
        }
        if (del != null) {
            numeDelegat = del.getLabel();
            serBi = del.getSerBi();
            nrBi = del.getNrBi();
            politia = del.getPolitia();
        }
        String seria = "";
        if (this.serii.getItemCount() > 0) {
            seria = (String) serii.getSelectedItem();
        }
        String autoS = auto.getText();
        int oldStatus = -1;

        if (factura != null) {
            oldStatus = factura.getStatusFactura();
        }

        // oldStatus is above -1 only while editing, so a new document skips this; an edited one
        // whose status changes needs confirmation before printing.
        if ((oldStatus >= 0) && (status != oldStatus)) {
            if (!DialogUtils.confirmDialog(parent, "Ati modificat seria conform cu operatia solicitata", LangRoAll.confirmare)) {
                return;
            }
        }

        // Chooses the template and the log label by status: offers and delivery notes have their
        // own templates, a listed invoice with a receipt uses the combined one, and any other
        // status keeps the invoice template with an empty label.
        String templateFactura = "template_factura_openoffice.odt";
        String tipFactura = "";
        switch (status) {
            case FacturiLogic.FACTURA_PROFORMA: {
                tipFactura = FacturiLogic.FACTURA_PROFORMA_LABEL;
                templateFactura = "template_oferta_openoffice.odt";
                break;
            }
            case FacturiLogic.FACTURA_LISTATA: {
                if (chitanta) {
                    templateFactura = "template_factura_cu_chitanta_openoffice.odt";
                }
                tipFactura = "Listata";
                break;
            }
            case FacturiLogic.AVIZ: {
                tipFactura = "Aviz";
                templateFactura = "template_aviz_openoffice.odt";
                break;
            }
            default: {
                break;
            }
        }
        // Logged before rendering, so the entry is written even when rendering later fails.
        UsersLogic.getInstance().addBOUserLogCommit("Tiparire factura  tip: " + tipFactura + " seria: " + seria + " numar: " + nrFactura);

        // Issuer company data is passed only when multiple own companies are enabled, and then one
        // must be selected.
        FacturaEmitent fe = null;
        if (facturiLogic.isMultipleSocietatiEnabled()) {
            ClientPersJuridica cpj = (ClientPersJuridica) societati.getSelectedItem();
            if (cpj == null) {
                DialogUtils.errorDialog(parent, "Adaugati o societate proprie", LangRoAll.nuPotContinua);
                return;
            } else {
                fe = FacturiLogic.getFacturaEmitent(cpj);
            }
        }
        // The currency chosen through the criteria is printed; otherwise the main currency is,
        // when one exists.
        Hashtable optionsHash = new Hashtable();
        if (valutaSelectata == null) {
            Valuta valutaPrincipala = ValuteLogic.getInstance().getValutaPrincipala();
            if (valutaPrincipala != null) {
                optionsHash.put("Valuta", valutaPrincipala.toString());
            }
        } else {
            optionsHash.put("Valuta", valutaSelectata.toString());
        }
        String facturaPath = facturiLogic.tiparesteFacturaOdt(title, cumparator, j, cui, adresa, judet, iban, banca, nrFactura, data, this.itemsTm.getData(), Utils.getString2DecimalsNoTrunc(valoareTotala), totalTvaText, Utils.getString2DecimalsNoTrunc(totalGeneral), dS, modPlata.getText(), observatii.getText(), numeDelegat, nume, cnp, seria, serBi, nrBi, politia, autoS, timeS, templateFactura, chitanta, Utils.getString2Decimals(totalPlatit), facturiLogic.getAfterAddInterface(), client.getId(), fe, Utils.getString2DecimalsNoTrunc(valoareTotala2), totalTvaText2, Utils.getString2DecimalsNoTrunc(totalGeneral2), serieChitanta, numarChitanta, optionsHash);
        // A null path means rendering failed; nothing is saved in that case.
        if (facturaPath != null) {
            int idLocatie = -1;
            salveaza(status, chitanta, totalPlatit, idLocatie, cumparator, facturaPath, comandaType);
        } else {
            DialogUtils.errorDialog(parent, "Eroare la tiparire. Consultati logul pt detalii", LangRoAll.eroare);
        }
    }

    /**
     * Returns the panel to a new empty document: fresh number, empty table, cleared totals, order
     * ids and merge keys, all buttons enabled, and dates set to now when the config asks. Leaving
     * edit mode also runs the SwitchToList action. Clearing the table first lets setFaraTvaEnabled
     * unlock the no-VAT box.
     */
    private void resetFields() {
        initFields();
        setNrFactura();
        itemsTm.refresh(new Vector());
        valoareTotala = 0;
        tvaTotal1 = 0;
        totalTvaText = "";
        totalGeneral = 0;
        orderIds.clear();
        facturaByNotaHash.clear();
        // Recomputes totals from the empty table, which also zeroes the second set of totals and
        // empties the receipt number field.
        updateTotals();
        enableAllButtons(true);
        numarTipizat.setText("");
        auto.setText("");
        adaosImpus.setText("");
        faraTva.setSelected(false);
        if (Config.getInstance().getBoolean("facturareModificareDataAutomat")) {
            Date now = new Date();
            data.setValue(now);
            time.setText(Formatters.TIME_FORMAT.format(now));
            scadenta.setValue(now);
        }
        if (factura != null) {
            factura = null;
            action.doAction();
        }
        setFaraTvaEnabled();
        produse.setSelectedItem(null);
        refreshMagaziiCombo(-1);
    }

    /**
     * A number fixed through the "Numar oferta" criterion always wins; otherwise the next number
     * is the last one for the selected series plus one, e.g. last 57 gives 58, and an empty series
     * is used when no series is configured.
     */
    private void setNrFactura() {
        if (numarFactura == null) {
            String serie = "";
            if (this.serii.getItemCount() > 0) {
                serie = (String) serii.getSelectedItem();
            }

            int lastFactura = facturiLogic.getLastNrFactura(serie) + 1;

            numarIntern.setText(lastFactura + "");
        } else {
            numarIntern.setText(numarFactura + "");
        }
    }

    /**
     * Keeps the edited document's number while the selected series equals its own, ignoring case;
     * any other series gets that series' next number.
     */
    private void setNrFactura(String serieFacturaToEdit, int numberFacturaToEdit) {
        String serie = "";
        if (serii.getItemCount() > 0) {
            serie = (String) serii.getSelectedItem();
        }
        if ((serieFacturaToEdit != null) && (serie.equalsIgnoreCase(serieFacturaToEdit))) {
            numarIntern.setText(numberFacturaToEdit + "");
        } else {
            int lastFactura = facturiLogic.getLastNrFactura(serie) + 1;
            numarIntern.setText(lastFactura + "");
        }

    }

    /**
     * Any row present locks the no-VAT choice; an empty table unlocks it.
     */
    private void setFaraTvaEnabled() {
        if (this.itemsTm.getData().size() > 0) {
            faraTva.setEnabled(false);
        } else {
            faraTva.setEnabled(true);
        }
    }

    /**
     * Adds the product section's values as one table row. Quantity and gross price must be
     * numbers; the warehouse defaults to id 0 with the no-discharge label when the all entry is
     * selected. With no VAT the entered price is the net price and VAT is 0; otherwise the line
     * VAT and the net unit price are derived from quantity times the entered price and the
     * category's rate. Manual rows never merge and are not put in the merge map.
     */
    private void addEntry() {
        double cant = 0, ppu = 0;
        Object selectedItem = this.produse.getSelectedItem();
        if ((selectedItem != null) && (selectedItem instanceof Product)) {
            Product product = (Product) selectedItem;
            String productName = this.produsFacturaLine1.getText();
            String productLine2 = this.produsFacturaLine2.getText();
            String unitName = this.umText.getText();
            String cantS = this.cantitate.getText();
            if (!Validators.correctDouble(cantS)) {
                DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.cantitateaNaN), LangRoAll.nuPotContinua);
                cantitate.requestFocus();
                return;
            }
            cant = Utils.parseDouble(cantS);
            String pretS = pretCuTva.getText();
            if (!Validators.correctDouble(pretS)) {
                DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.pretulNaN), LangRoAll.nuPotContinua);
                pretCuTva.requestFocus();
                return;
            }
            ppu = Utils.parseDouble(pretS);
            int idMagazie = 0;
            String magazie = LangRoAll.faraDescarcare;
            // Only a real warehouse selection yields a bean; the all entry keeps id 0, so no stock
            // is discharged.
            if (ComboUtils.anythingButAllSelected(magazii)) {
                MagazieDisponibilBean bean = (MagazieDisponibilBean) magazii.getSelectedItem();
                Magazie m = bean.getMagazie();
                idMagazie = m.getId();
                magazie = m.getLabel();
            }

            double ppuFaraTva = 0;
            double tva = 0;
            if (faraTva.isSelected()) {
                ppuFaraTva = ppu;
                tva = 0;
            } else {
                // The rate comes from the product's category, so every product of one category
                // shares a rate.
                Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(product.getIdCategorie());
                Tva t = TvaLogic.getInstance().getTvaById(cat.getIdTva());
                double tvaNoi = t.getCota();
                double valoareFaraTva = cant * ppu;
                tva = FloatUtils.getTva(valoareFaraTva, tvaNoi);
                ppuFaraTva = FloatUtils.getValoareFaraTva(ppu, tvaNoi);
            }
            FacturaItemView fi = facturiLogic.buildFacturaItemView(cant, idMagazie, product.getId(), product.getIdCategorie(), magazie, ppu, ppuFaraTva, tva, productName, unitName, productLine2);
            fi.setProdusLine1(productName);
            Vector entries = itemsTm.getData();
            entries.add(fi);
            itemsTm.fireTableDataChanged();
            initFields();
            updateTotals();
            // The unit is restored after initFields cleared it, so a second line of the same
            // product keeps it.
            umText.setText(unitName);
            setFaraTvaEnabled();
        } else {
            DialogUtils.errorDialog(parent, Utils.getTranslation(LangRoAll.alegetiUnProdus), LangRoAll.nuPotContinua);
        }

    }

    /**
     * Adds each note with its billing warehouse, or with id 0 and the no-discharge label when it
     * has none, then appends the pooled discount lines, locks the no-VAT box and recomputes
     * totals.
     */
    public void addNotaEntries(Vector<NoteView> notaEntries, Client client) {
        StockLogic.getInstance().getMagazii();
        for (int i = 0; i < notaEntries.size(); i++) {
            NoteView o = notaEntries.elementAt(i);
            int idMagazie = 0;
            String magazie1 = LangRoAll.faraDescarcare;
            Magazie m = o.getMagazieForFacturare();
            if (m != null) {
                idMagazie = m.getId();
                magazie1 = m.getLabel();
            }
            addNotaEntry(o, magazie1, idMagazie, client, null);
        }
        populateWithDiscount();
        setFaraTvaEnabled();
        updateTotals();
    }

    /**
     * Appends every pooled discount line after flipping the sign of its value, then empties the
     * pool so a later call cannot add the same lines twice. The rows follow the hashtable's
     * iteration order, which is not tied to the order the rates were added.
     */
    public void populateWithDiscount() {
        for (Iterator<Double> it = discountHash.keySet().iterator(); it.hasNext();) {
            Double aDouble = it.next();
            FacturaItemView e = discountHash.get(aDouble);
            e.setValoare(-e.getValoare());
            this.itemsTm.getData().add(e);
        }
        discountHash.clear();
        updateTotals();

    }

    /**
     * Sorts the data vector in place by product name, ignoring case; no table change event is
     * fired here.
     */
    public void sortEntries() {
        Collections.sort(this.itemsTm.getData(), new Comparator() {
            public int compare(Object o1, Object o2) {
                FacturaItemView f1 = (FacturaItemView) o1;
                FacturaItemView f2 = (FacturaItemView) o2;
                return f1.getProdus().compareToIgnoreCase(f2.getProdus());
            }
        });
    }

    /**
     * Turns one note into a table row. The gross total is the note's sum; in discount mode
     * (facturareCodProdusDiscount not -1) the discount is added back, so the row shows the price
     * before discount and the discount goes to a separate line pooled per rate. Example: sum 90,
     * discount 10, quantity 2, rate 0.19 gives total 100, gross unit 50, net unit 50/1.19, VAT (50
     * − 50/1.19) × 2 and discount net 10/1.19. A zero quantity makes the unit price infinite or
     * NaN, since double division does not throw.
     */
    public void addNotaEntry(NoteView nv, String magazie, int idMagazie, Client client, Vector<Integer> forcedOrderIds) {
        double cotaTva = facturiLogic.getDataProvider().getCotaTvaForProduct(nv.getIdProdus());
        int discountProductCode = VpConfig.getInstance().facturareCodProdusDiscount;
        boolean workWithProductDiscount = false;
        if (discountProductCode != -1) {
            workWithProductDiscount = true;
        }

        // The unit of measure is fixed to "Buc" for every note line further down, whatever the
        // product's own unit.
        double cantitate = nv.getCantitate();
        String produs = nv.getProdus();
        String produsLine2 = "";
        if (Validators.correctString(nv.getModPreparare())) {
            produsLine2 = nv.getModPreparare();
        }
        double discountNv = nv.getDiscount();
        double discountFaraTva = discountNv / (1 + cotaTva);
        double tvaDiscount = discountNv - discountFaraTva;
        double totalCuTva = nv.getSuma();
        if (workWithProductDiscount) {
            totalCuTva += discountNv;
        }
        double ppuCuTva = totalCuTva / cantitate;
        Categorie c = facturiLogic.getDataProvider().getCategorieForProduct(nv.getIdProdus());
        double ppuFaraTva = ppuCuTva / (1 + cotaTva);
        double valTva = (ppuCuTva - ppuFaraTva) * cantitate;


        FacturaItemView fi = facturiLogic.buildFacturaItemView(cantitate, idMagazie, nv.getIdProdus(), c.getId(), magazie, ppuCuTva, ppuFaraTva, valTva, produs, "Buc", produsLine2);
        FacturaItemView discountItem = null;
        // The discount line uses the configured discount product, quantity -1 and negated discount
        // amounts, under a label naming the VAT rate.
        if (workWithProductDiscount) {
            Product discountProduct = NomeclaturaLogic.getInstance().getProductByCod(discountProductCode);
            discountItem = facturiLogic.buildFacturaItemView(-1, idMagazie, discountProduct.getId(), c.getId(), magazie, -discountNv, -discountFaraTva, -tvaDiscount, "Discount - TVA " + cotaTva, "Buc", "");
        }
        // identical product at identical unit price is merged into a single line
        String key = fi.getIdProduct() + "_" + fi.getPpuCuTva();

        FacturaItemView fiw = (FacturaItemView) facturaByNotaHash.get(key);
        if (workWithProductDiscount) {
            // An existing pooled line for this rate absorbs the discount amounts even when they
            // are zero; a new pooled line is created only for a discount above zero.
            FacturaItemView discountItemInHash = discountHash.get(cotaTva);
            if (discountItemInHash != null) {
                discountItemInHash.setPpuFaraTva(discountItemInHash.getPpuFaraTva() + discountItem.getPpuFaraTva());
                discountItemInHash.setValoare(discountItemInHash.getValoare() + discountItem.getValoare());
                discountItemInHash.setValoareTva(discountItemInHash.getValoareTva() + discountItem.getValoareTva());
            } else {
                if (discountNv > 0) {
                    discountHash.put(cotaTva, discountItem);
                }
            }
        }
        // Merging sums quantity, net value and VAT; unit prices stay as they are because the key
        // already fixes the gross unit price.
        if (fiw != null) {
            fiw.setCantitate(fiw.getCantitate() + fi.getCantitate());
            fiw.setValoare(fiw.getValoare() + fi.getValoare());
            fiw.setValoareTva(fiw.getValoareTva() + fi.getValoareTva());
        } else {
            Vector entries = itemsTm.getData();

            entries.add(fi);
            facturaByNotaHash.put(key, fi);
        }
        itemsTm.fireTableDataChanged();

        // Order ids given by the caller replace the note's own id; a note's own id counts only
        // when it is above zero. Duplicates are skipped in both cases.
        if (forcedOrderIds != null) {
            for (Iterator<Integer> it = forcedOrderIds.iterator(); it.hasNext();) {
                Integer idOrder = it.next();
                if (!orderIds.contains(idOrder)) {
                    orderIds.add(idOrder);
                }
            }
        } else {
            Integer idOrder = nv.getIdOrder();
            if ((idOrder > 0) && (!orderIds.contains(idOrder))) {
                orderIds.add(idOrder);
            }
        }
        // The client of the notes becomes the selected client, which changes the buyer printed on
        // the document.
        if (client != null) {
            clienti.setSelectedItem(client);
        }
        initFields();
        updateTotals();
        setFaraTvaEnabled();
    }

    /**
     * Appends a prebuilt line as is: no merge key, no order id and no discount pooling.
     */
    public void addFacturaItem(FacturaItemView fi) {
        Vector entries = itemsTm.getData();
        entries.add(fi);

        itemsTm.fireTableDataChanged();
        initFields();
        updateTotals();
        setFaraTvaEnabled();
    }

    /**
     * Sums net value and VAT for both value sets, grouping VAT by rate text with two decimals. The
     * text after the last dot, with one leading zero removed, becomes the label: 0.19 gives "19%",
     * 0.05 gives "5%". Rates whose VAT sums to zero are left out, so the text looks like "19% :
     * 15.97 ; 9% : 2.00 ; TOTAL = 17.97", with rate order set by the hashtable. It then writes the
     * labels and joins the order ids into the receipt number field, e.g. "12,15".
     */
    private void updateTotals() {
        valoareTotala = 0;
        valoareTotala2 = 0;
        tvaTotal1 = 0;
        tvaTotal2 = 0;
        Hashtable<String, Double> tvas1 = new Hashtable<String, Double>();
        Hashtable<String, Double> tvas2 = new Hashtable<String, Double>();
        for (int i = 0; i < itemsTm.getData().size(); i++) {
            FacturaItemView e = (FacturaItemView) itemsTm.getObjectAt(i);
            valoareTotala += e.getValoare();
            valoareTotala2 += e.getValoare2();

            String cota = Utils.getString2DecimalsNoTrunc(e.getCotaTva());
            Double totalPerCota = tvas1.get(cota);
            double totalNow = e.getValoareTva();
            if (totalPerCota != null) {
                totalNow += totalPerCota;
            }
            tvas1.put(cota, totalNow);


            Double totalPerCota2 = tvas2.get(cota);
            double totalNow2 = e.getValoareTva2();
            if (totalPerCota2 != null) {
                totalNow2 += totalPerCota2;
            }
            tvas2.put(cota, totalNow2);

            tvaTotal1 += e.getValoareTva();
            tvaTotal2 += e.getValoareTva2();
            // Updated on each row for the trace line below; the final values are set again after
            // the loop, which also covers an empty table.
            totalGeneral = valoareTotala + tvaTotal1;
            totalGeneral2 = valoareTotala2 + tvaTotal2;
            System.out.println("Valoare : " + e.getValoare() + " tva : " + e.getValoareTva() + " valoare cu tva : " + (e.getValoareCuTva()) + " valoareTotala : " + valoareTotala + " tvaTotal : " + tvaTotal1 + " totalGeneral : " + totalGeneral);
        }

        totalGeneral = valoareTotala + tvaTotal1;
        totalGeneral2 = valoareTotala2 + tvaTotal2;
        totalTvaText = "";
        totalTvaText2 = "";
        for (Iterator<String> it = tvas1.keySet().iterator(); it.hasNext();) {
            String cota = it.next();
            String c = cota.substring(cota.lastIndexOf('.') + 1);
            if (c.startsWith("0")) {
                c = c.substring(1);
            }

            double valoare = tvas1.get(cota).doubleValue();
            if (valoare != 0) {
                totalTvaText += c + "% : " + Utils.getString2Decimals(valoare) + " ; ";
            }
        }
        // Takes off the trailing " ; " and puts it back, so the text still ends with " ; " before
        // "TOTAL".
        if ((tvas1.size() > 0) && (totalTvaText.length() >= 3)) {
            totalTvaText = totalTvaText.substring(0, totalTvaText.length() - 3) + " ; ";
        }
        for (Iterator<String> it = tvas2.keySet().iterator(); it.hasNext();) {
            String cota = it.next();
            String c = cota.substring(cota.lastIndexOf('.') + 1);
            if (c.startsWith("0")) {
                c = c.substring(1);
            }
            double valoare = tvas2.get(cota).doubleValue();

            if (valoare != 0) {
                totalTvaText2 += c + "% : " + Utils.getString2Decimals(valoare) + " ; ";
            }
        }
        if ((tvas2.size() > 0) && (totalTvaText2.length() >= 3)) {
            totalTvaText2 = totalTvaText2.substring(0, totalTvaText2.length() - 3) + " ; ";
        }
        totalTvaText += "TOTAL = " + Utils.getString2Decimals(tvaTotal1);
        totalTvaText2 += "TOTAL = " + Utils.getString2Decimals(tvaTotal2);
        totalFactura.setText(Utils.getString2Decimals(valoareTotala));
        totalTva.setText(totalTvaText);
        totalFacturaCuTva.setText(Utils.getString2Decimals(totalGeneral));
        String nrBonText = "";
        for (int i = 0; i < orderIds.size(); i++) {
            Integer id = (Integer) orderIds.elementAt(i);
            nrBonText += id;
            if (i < orderIds.size() - 1) {
                nrBonText += ",";
            }
        }
        nrBon.setText(nrBonText);
    }
    /**
     * Column headers; getValueAt below relies on this order.
     */
    public static final String[] columns = new String[]{LangRoAll.denumire, "UM", "Cant", "Magazia", "Ppu f TVA", "Val f TVA", "TVA Total"};
    private JTable table;

    private JPanel getNirTablePanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        result.setBorder(new TitledBorder("Produse"));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;
        // Read-only model: every cell refuses edits and setValueAt does nothing, so rows change
        // only through the popup menu. Column 0 shows two lines as HTML, and column 4 uses the
        // configured decimals instead of two.
        itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                FacturaItemView e = (FacturaItemView) data.get(rowIndex);
                switch (columnIndex) {
                    case (0): {
                        return "<html><b>" + e.getProdus()+"</b><br/><i>" + e.getProdusLine2Full()+"</i></html>";
                    }
                    case (1): {
                        return e.getUm();
                    }
                    case (2): {
                        return Utils.getString3Decimals(e.getCantitate());
                    }
                    case (3): {
                        return e.getMagazie();
                    }
                    case (4): {
                        return Utils.getStringXDecimals(e.getPpuFaraTva(), VpConfig.getInstance().facturareRoundDecimals);
                    }
                    case (5): {
                        return Utils.getString2Decimals(e.getValoare());
                    }
                    case (6): {
                        return Utils.getString2Decimals(e.getValoareTva());
                    }
                    default: {
                        return null;
                    }
                }
            }
        });
        table = new JTable(itemsTm);
        // Any mouse press over the table opens the edit/delete popup when the document's status
        // allows changes.
        table.addMouseListener(new MouseListener() {
            public void mouseExited(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                JTable source = (JTable) e.getSource();
                int selRow = source.rowAtPoint(e.getPoint());

                // items may be edited only on new documents, offers, temporary orders and delivery notes, unless editing is globally allowed
                if ((factura == null) || (factura.getStatusFactura() == FacturiLogic.FACTURA_PROFORMA) || (factura.getStatusFactura() == FacturiLogic.FACTURA_TEMPORAR) || (factura.getStatusFactura() == FacturiLogic.AVIZ) || (allowEditGlobal)) {

                    final JPopupMenu popup = new JPopupMenu();
                    JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
                    // The row is copied back into the product section before it is removed,
                    // because completeEntry reads it; the user then re-adds it with Add.
                    modifica.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            popup.setVisible(false);
                            FacturaItemView item = (FacturaItemView) itemsTm.getObjectAt(selRow);
                            completeEntry(item);
                            eraseEntry(selRow);

                        }
                    });
                    JMenuItem sterge = new JMenuItem(LangRoAll.sterge);
                    sterge.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            popup.setVisible(false);
                            // Deletion needs a confirmation; cancelling leaves the row.
                            if (DialogUtils.confirmDialog(parent, "Doriti sa stergeti acest produs", LangRoAll.confirmare)) {
                                eraseEntry(selRow);
                            }
                        }
                    });

                    popup.add(modifica);
                    popup.add(sterge);
                    popup.setInvoker(table);
                    popup.show(e.getComponent(), e.getX(), e.getY());

                }
            }

            public void mouseClicked(MouseEvent e) {
            }
        });

        JScrollPane scroll = new JScrollPane(table);
        result.add(scroll, c);
        // Row height follows the touch font size from config.
        GuiUtils.updateJTableRowSize(table, VpConfig.getInstance().touchTableFontSize);
        return result;
    }

    /**
     * Loads a row's values into the product section. The product is selected first, so if that
     * selection refreshes the price fields, the lines after it overwrite them with the stored
     * values. Warehouse id 0 stands for no discharge and selects the all entry; otherwise a new
     * bean wraps the warehouse looked up by id.
     */
    private void completeEntry(FacturaItemView view) {
        Product p = NomeclaturaLogic.getInstance().getProductById(view.getIdProduct());
        produse.setSelectedItem(p);
        pretCuTva.setText(Utils.getString2Decimals(view.getPpuCuTva()));
        produsFacturaLine2.setText(view.getProdusLine2Full());
        produsFacturaLine1.setText(view.getProdusLine1());
        cantitate.setText(Utils.getString3Decimals(view.getCantitate()));
        umText.setText(view.getUm());
        int idMagazie = view.getIdMagazie();
        if (idMagazie == 0) {
            magazii.setSelectedItem("All");
        } else {
            Magazie m = StockLogic.getInstance().getMagazieById(idMagazie);
            MagazieDisponibilBean mdb = new MagazieDisponibilBean();
            mdb.setMagazie(m);
            magazii.setSelectedItem(mdb);
        }
    }

    /**
     * The row is removed from the merge map by value, so later notes with the same product and
     * price create a new row instead of adding to the deleted one.
     */
    private void eraseEntry(int selRow) {
        facturaByNotaHash.values().remove(itemsTm.getData().elementAt(selRow));
        itemsTm.getData().removeElementAt(selRow);
        itemsTm.fireTableDataChanged();
        updateTotals();
        setFaraTvaEnabled();
    }

    /**
     * Loads a saved document for editing: own company, client, numbers, series, dates, items and
     * order ids, then sets which controls are enabled for its status. Listed invoices become
     * editable only when the global flag is on, and that edit is logged. The merge map is cleared,
     * so notes added later never merge into loaded rows. Markup, no-VAT box, notes and payment
     * method are reset.
     */
    public void setFacturaToEdit(FacturiEmiseView fev) {
        if (facturiLogic.isMultipleSocietatiEnabled()) {
            int idSoc = fev.getIdSocietateaNoastra();
            ClientPersJuridica cpj = ClientLogic.getInstance().getPersJuridicaById(idSoc);
            if (cpj != null) {
                societati.setSelectedItem(cpj);
            }
        }

        boolean allowEdit = false;
        if ((fev.getStatusFactura() == FacturiLogic.FACTURA_LISTATA) && (allowEditGlobal)) {
            allowEdit = true;
            UsersLogic.getInstance().addBOUserLogCommit("Modificare factura  serie numar: " + fev.getSerieNumar());

        }
        // The document is stored before the series is selected, so the series listener keeps the
        // stored number instead of loading the next one.
        this.factura = fev;
        Client c = ClientLogic.getInstance().getClientById(factura.getIdClient());
        this.clienti.setSelectedItem(c);
        this.numarIntern.setText(fev.getNumarIntern() + "");
        this.numarTipizat.setText(fev.getNumarTipizat());
        this.auto.setText(fev.getNumarAuto());
        serii.setSelectedItem(fev.getSerie());
        this.data.setValue(factura.getData());
        time.setText(DateUtils.getTimeFromDate(factura.getData()));
        this.scadenta.setValue(fev.getScadenta());
        Vector newData = facturiLogic.getFacturiItems(fev.getIdFactura());
        itemsTm.refresh(newData);
        orderIds.clear();
        facturaByNotaHash.clear();
        orderIds.addAll(fev.getOrderIds());
        updateTotals();
        setButtonStatus(fev, allowEdit);
        adaosImpus.setText("");
        faraTva.setSelected(false);
        setFaraTvaEnabled();
        observatii.setText("");
        modPlata.setText("");
    }

    /**
     * Enables or disables every input of the product section, including the add button.
     */
    private void enableProdusPanel(boolean status) {

        adauga.setEnabled(status);
        produse.setEnabled(status);
        cantitate.setEnabled(status);
        produsFacturaLine2.setEnabled(status);
        produsFacturaLine1.setEnabled(status);
        pretCuTva.setEnabled(status);
        umText.setEnabled(status);
        pretFaraTva.setEnabled(status);
        magazii.setEnabled(status);
        adauga.setEnabled(status);

    }

    private void enableSocietatiPanel(boolean status) {
        societati.setEnabled(status);
    }

    /**
     * Enables or disables the client and document inputs, including the delegate button and the
     * no-VAT box.
     */
    private void enableFacturaPanel(boolean status) {
        clienti.setEnabled(status);
        numarIntern.setEnabled(status);
        time.setEnabled(status);
        data.setEnabled(status);
        scadenta.setEnabled(status);
        agenti.setEnabled(status);
        observatii.setEnabled(status);
        credit.setEnabled(status);
        modPlata.setEnabled(status);
        adaugaDelegat.setEnabled(status);
        serii.setEnabled(status);
        numarIntern.setEnabled(status);
        numarTipizat.setEnabled(status);
        auto.setEnabled(status);
        faraTva.setEnabled(status);

    }

    /**
     * Starts with everything disabled and enables by status: a listed invoice can only be
     * reprinted unless editing is allowed; offers and temporary documents enable all actions and
     * panels; validated invoices only reprint; delivery notes enable delivery note and invoice
     * printing plus the panels. Any other status leaves everything disabled. The
     * invoice-with-receipt button is not changed here.
     */
    private void setButtonStatus(FacturiEmiseView fev, boolean allowEdit) {
        enableAllButtons(false);
        switch (fev.getStatusFactura()) {
            case FacturiLogic.FACTURA_LISTATA: {
                printFactura.setEnabled(true);
                if (allowEdit) {
                    temporarButton.setEnabled(true);
                    avizButton.setEnabled(true);
                    printProforma.setEnabled(true);
                    enableFacturaPanel(true);
                    enableProdusPanel(true);
                    enableSocietatiPanel(true);

                }
                break;
            }
            case FacturiLogic.FACTURA_PROFORMA: {
                printProforma.setEnabled(true);
                temporarButton.setEnabled(true);
                printFactura.setEnabled(true);
                avizButton.setEnabled(true);
                enableFacturaPanel(true);
                enableProdusPanel(true);
                enableSocietatiPanel(true);
                break;
            }
            case FacturiLogic.FACTURA_TEMPORAR: {
                temporarButton.setEnabled(true);
                avizButton.setEnabled(true);
                printProforma.setEnabled(true);
                printFactura.setEnabled(true);
                enableFacturaPanel(true);
                enableProdusPanel(true);
                enableSocietatiPanel(true);
                break;
            }
            case FacturiLogic.FACTURA_VALIDATA: {
                printFactura.setEnabled(true);
                break;
            }
            case FacturiLogic.AVIZ: {
                avizButton.setEnabled(true);
                printFactura.setEnabled(true);
                enableFacturaPanel(true);
                enableProdusPanel(true);
                enableSocietatiPanel(true);

                break;
            }
        }

    }

    /**
     * Covers all three input panels and four action buttons; the invoice-with-receipt and cancel
     * buttons are not touched.
     */
    private void enableAllButtons(boolean status) {
        enableFacturaPanel(status);
        enableProdusPanel(status);
        enableSocietatiPanel(status);
        printProforma.setEnabled(status);
        temporarButton.setEnabled(status);
        printFactura.setEnabled(status);
        avizButton.setEnabled(status);
    }

    /**
     * Empties the warehouse combo when the panel is cleaned up.
     */
    public void cleanup() {
        magazii.removeAllItems();
    }

    public void setParentDialog(JDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    /**
     * Lets a caller prefill the payment method text.
     */
    public void setModPlata(String s) {
        modPlata.setText(s);
    }

    /**
     * Enables buttons by key presence: "Oferta" for offers, "Comanda ferma" for firm orders,
     * "Active" for both invoice buttons and the document fields; the delivery note button is
     * always disabled. An "Numar oferta" value must be an Integer and fixes the document number; a
     * "Valuta" value must be a Valuta and sets the printed currency. The product section is left
     * as it is.
     */
    public void enableButtonsBasedOnCriteria(Hashtable criteria) {
        boolean ofertaTrue = (criteria.get("Oferta") != null);
        boolean comandaFermaTrue = (criteria.get("Comanda ferma") != null);
        boolean b = (criteria.get("Active") != null);
        printProforma.setEnabled(ofertaTrue);
        temporarButton.setEnabled(comandaFermaTrue);
        printFactura.setEnabled(b);
        printFacturaCuChitanta.setEnabled(b);
        avizButton.setEnabled(false);
        Object o = criteria.get("Numar oferta");
        if (o != null) {
            numarFactura = (Integer) o;
            setNrFactura();
        }
        enableFacturaPanel(b);
        Object ao = criteria.get("Valuta");
        if (ao != null) {
            valutaSelectata = (Valuta) ao;
        }
    }
    /**
     * Once set, every later setNrFactura() call, including the one in resetFields, shows this
     * number instead of the next free one.
     */
    private Integer numarFactura;
    /**
     * Currency chosen through the criteria; when null, printFacturaOdt prints the main currency.
     */
    private Valuta valutaSelectata = null;

    /**
     * With a currency chosen, converts the rows' prices through the invoice logic, reloads the
     * table and recomputes totals; without one it does nothing.
     */
    public void updateItemsPriceValuta() {
        if (valutaSelectata != null) {
            Vector data = itemsTm.getData();
            FacturiLogic.getInstance().updatePricesFacturaItemViewValuta(data, valutaSelectata);
            itemsTm.refresh(data);
            updateTotals();
        }
    }
}
