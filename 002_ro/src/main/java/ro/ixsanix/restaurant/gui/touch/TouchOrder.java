/*
 * Touch-screen order entry for one table. Operators pick products through the bottom selector and
 * the keypad, which builds temporary sales in the table model. Marcaj sends those sales per sectie
 * to the order through RestLogic. Nota moves the order to payment, and Incasat fiscalizes and
 * closes it. setTable must run before most actions, because order, table and waiter come from it
 * and createOrderIfNull creates the order lazily. The fields produsCurent, entry, cantitateCurenta
 * and kb_mode hold the in-progress selection and decide whether keypad digits build a quantity or
 * a payment amount.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.ModPreparareDialog;
import ro.ixsanix.restaurant.gui.OrdineServireDialog;
import ro.ixsanix.restaurant.gui.ProdusDialog;
import ro.ixsanix.restaurant.gui.TransferDialog;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.gui.selector.DataProvider;
import ro.ixsanix.utils.gui.selector.Selector;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataButtonPushed;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.users.gui.ChooseUserDialog;

/**
 * Build the panel once in the constructor, then reuse it for each table through setTable. Many
 * handlers read the order, table and waiter fields that setTable fills in.
 */
public class TouchOrder extends JPanel {
    private JLabel tableNo;
    private JLabel total;
    private JCheckBox protocol;
    private JButton incasat;
    private JButton marcaj;
    private JButton retur;
    private JButton platouButton;
    private JButton fidelitate;
    private JButton promotie;
    private JButton transfer;
    private JButton preparare;
    private JButton servireButton;
    private JButton incarcaCasaButton;
    private JButton ospatar;
    private JLabel selectie;
    private JLabel promoText;
    private JLabel clientText;
    private Insets insets = new Insets(1,1,1,1);

    private RestLogic logic;
    private VpConfig config;
    private PlatiOperationsInterface op;
    /**
     * Holds both the temporary sales typed on this screen and the sales already stored for the
     * order. Its getTotal drives the total label and the payment checks.
     */
    private TouchOrderTableModel tm;
    /**
     * Product picker at the bottom of the screen. It is reset when a row of the sales table is
     * clicked, so that the two kinds of selection do not overlap.
     */
    private Selector selector;

    /**
     * Shared accumulator for the keypad. In KB_CANT_MODE it is the quantity of the selected
     * product. In KB_PLATA_MODE it is the payment amount for tipPlata. Every completed action
     * resets it to 0.
     */
    private float cantitateCurenta = 0;
    /**
     * Catalogue price captured when the Pret button is used, kept next to the operator's override
     * in pretCurent.
     */
    private float pretNormal;
    /**
     * Product being entered or corrected, set either by the selector or by clicking a table row.
     * It supplies the name shown in the selection label.
     */
    private Product produsCurent;
    /**
     * Sale row clicked in the table, or null when the product came from the selector. okPressed
     * and retur branch on whether it is null.
     */
    private Sale entry;

    // flag sa marcheze ca urmeaza un platou
    private boolean platou;
    // daca operatorul a modificat pretul prin peste normal
    private boolean alterPrice;

    /**
     * Last plate number handed out for this order. setTable sets it to -1 or to the order's
     * current maximum, and each platou start increments it.
     */
    private int platouId = 0;
    /**
     * Serving-order id attached to sales built while it is set. The value -1 means none, and
     * marcaj, nota, incasat, goToMese and logout reset it to -1.
     */
    private int idServire = -1;

    // un string de preparare pentru produsul care urmeaza a fi marcat
    private String preparareString;

    private TouchMain main;
    private Table table;
    private Order order;
    private User waiter;
    // masa de unde incepe un transfer
    private Table transferSource;
    private int decimals;
    private DecimalFormat truncFormat;
    private DecimalFormat notruncFormat;
    // sectiile afisate in selector (toate, daca lista e goala)
    private Vector sectiiNames;
    // tmp variable to store price retrieved from screen
    private float pretCurent = -1;

    /**
     * Keypad modes: digits either build a product quantity or a payment amount for a payment type.
     */
    private final static int KB_CANT_MODE = 1;
    private final static int KB_PLATA_MODE = 2;
    // by default we ask for cant
    private int kb_mode = KB_CANT_MODE;
    /**
     * Payment type whose amount is being typed. It is set only by the payment buttons when they
     * switch the keypad into KB_PLATA_MODE.
     */
    private TipPlata tipPlata = null;

    /**
     * Only touchDecimals values 0 to 3 assign the two number formats. truncFormat is used to show
     * counts built by tapping, and notruncFormat is used while digits are typed on the keypad.
     */
    public TouchOrder(RestLogic logic, TouchMain main, Vector sectiiNames) {
        this.logic   = logic;
        this.main    = main;
        this.sectiiNames = sectiiNames;

        config       = VpConfig.getInstance();

        this.decimals = config.touchDecimals;
        switch(decimals) {
            case 0:
                this.truncFormat = Formatters.NUMBER_0DECIMALS;
                this.notruncFormat = Formatters.NUMBER_0DECIMALS;
                break;
            case 1:
                this.truncFormat = Formatters.NUMBER_1DECIMALS;
                this.notruncFormat = Formatters.NUMBER_1DECIMALS_NO_TRUNC;
                break;
            case 2:
                this.truncFormat = Formatters.NUMBER_2DECIMALS;
                this.notruncFormat = Formatters.NUMBER_2DECIMALS_NO_TRUNC;
                break;
            case 3:
                this.truncFormat = Formatters.NUMBER_3DECIMALS;
                this.notruncFormat = Formatters.NUMBER_3DECIMALS_NO_TRUNC;
                break;
        }

        init();
        display();
    }

    /**
     * Lays out the panel on a grid. The top panel spans three columns. Below it sit the left
     * actions, the middle sales table (the only one that grows in width) and the right keypad. The
     * selector is the last row and takes all extra height.
     */
    private void display() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.fill  = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;
        gc.insets = insets;
        gc.weightx = 1;
        gc.weighty = 0;

        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 3;

        add(getTopPanel(), gc);

        gc.gridy = 1;
        gc.gridx = 0;
        gc.gridwidth = 1;

        // left panel
        gc.weighty = 0;
        gc.weightx = 0;
        JPanel leftPanel = getLeftPanel();
        add(leftPanel, gc);
        gc.gridx++;

        gc.weighty = 0;
        gc.weightx = 1;
        JPanel middlePanel = getMiddlePanel();
        add(middlePanel, gc);
        gc.gridx++;

        gc.weighty = 0;
        gc.weightx = 0;
        JPanel rightPanel = getRightPanel();
        add(rightPanel, gc);

        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 3;
        gc.weighty = 1;
        gc.weightx = 1;

        this.selector = getBottomPanel();

        add(selector, gc);
        // final setup of panel sizes
        int leftPanelSize = 150;
        int middlePanelSize = 480;
        int rightPanelSize = 370;
        int topPanelSize = 270;

        leftPanel.setPreferredSize(new Dimension(leftPanelSize, topPanelSize));
        middlePanel.setPreferredSize(new Dimension(middlePanelSize, topPanelSize));
        rightPanel.setPreferredSize(new Dimension(rightPanelSize, topPanelSize));
    }

    private void init() {
    }

    /**
     * Builds the column of main action buttons: Nota, the optional Proforma, Incasat, Mese and
     * Logout. incasat is created here disabled and is enabled only once an order reaches payment.
     */
    private JPanel getLeftPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        final TouchOrder touchOrderAlias = this;
        panel.setBorder(new TitledBorder(LangRoAll.actiuni));

        gc.fill  = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;
        gc.insets = insets;
        gc.weightx = 1;
        gc.weighty = 1.0;
        gc.gridy = 0;

        JButton nota = new JButton("<html><center>Nota<br></center></html>");
        nota.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // With this option, pressing Nota first fires Marcaj, so products still unsent are
                // stored before the note is produced.
                if (VpConfig.getInstance().notaTriggersBon) {
                    marcaj.doClick();
                }

                // When the cash register has an item limit and the note has more rows, the
                // operator must confirm. For example, with a limit of 20 and 25 rows a
                // confirmation is shown, and declining stops the note.
                int rowCount = tm.getRowCount();
                int maxItems = config.ecrMaxItems;
                if (maxItems > 0 && rowCount > maxItems) {
                    if (!DialogUtils.confirmDialog(touchOrderAlias, LangRoAll.maxProducts1+maxItems+LangRoAll.maxProducts2, "Atentie")) {
                        return;
                    }
                }

                // A note already printed can be printed again only when duplicates are allowed and
                // the operator confirms.
                boolean isLaPlata = (order != null && order.isLaPlata());
                if (isLaPlata) {
                    // if flag is false, don't allow to print this note again
                    if (!VpConfig.getInstance().allowNoteDuplicate) {
                        return;
                    }

                    if (!DialogUtils.confirmDialog(touchOrderAlias, LangRoAll.tiparimNotaDuplicat, LangRoAll.confirmare)) {
                        return;
                    }
                }
                // When Nota chains into Incasat, nota() is told not to navigate or log out, so
                // that the Incasat handler does that step itself.
                boolean notaTriggersIncasat = VpConfig.getInstance().notaTriggersIncasat;
                boolean doLogout = !notaTriggersIncasat;

                nota(doLogout);

                idServire = -1;

                if (notaTriggersIncasat) {
                    incasat.doClick();
                }
            }
        });

        panel.add(nota, gc);

        if (VpConfig.getInstance().showProformaButton) {
            gc.gridy++;
            JButton proforma = new JButton("<html><center>Proforma<br></center></html>");
            proforma.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    User proformaUser = null;
                    // The proforma is printed only if no admin login is required, or if the login
                    // returned a user.
                    if(config.passwordForProforma) {
                        proformaUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    }

                    // if we need a pasword, and we have it, or we don't need it at all
                    if (proformaUser != null || (!config.passwordForProforma)) {
                        logic.notaProforma(order, table, null);
                    }
                }
            });

            panel.add(proforma, gc);
        }

        gc.gridy++;
        incasat = new JButton("<html><center>Incasat<br></center></html>");
        incasat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // GuiUtilsRest.getF decides from the click event whether the fiscal receipt is
                // printed.
                boolean doPrint = GuiUtilsRest.getF(event);
                incasat(doPrint);

                // After payment the screen either logs out or returns to the notes view, depending
                // on logoutAtIncasat.
                if (config.logoutAtIncasat) {
                    logout();
                } else {
                    // go to note
                    main.nota(order);
                }
            }
        });
        incasat.setEnabled(false);
        panel.add(incasat, gc);

        gc.gridy++;
        JButton mese = new JButton("<html><center>Mese<br></center></html>");
        mese.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                goToMese();
            }
        });
        panel.add(mese, gc);

        gc.gridy++;
        JButton logout = new JButton("<html><center>Logout<br></center></html>");
        logout.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                logout();
            }
        });
        panel.add(logout, gc);
        return panel;
    }

    /*
     * return true if there was an order to send to payment
     */
    private boolean nota(boolean doLogout) {
        // Sends the order to payment. It returns true if an order existed and false for an empty
        // table. Marcaj stays enabled only when allowMarcajAfterNota is set, and Incasat becomes
        // available.
        if (order != null) {
            logic.laPlataOrder(order, table, null);
            if (!config.allowMarcajAfterNota) {
                marcaj.setEnabled(false);
            }
            incasat.setEnabled(true);

            // if we have set fiscal bon for laplata
            if (VpConfig.getInstance().bonFiscalAtNota) {
                logic.printBonFiscal(order, true, -1);
            }

            // When doLogout is false, the caller handles navigation. The Nota button passes false
            // when Incasat follows.
            if (doLogout) {
                main.nota(order);
                if (VpConfig.getInstance().logoutAtNota) {
                    logout();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Closes the current order. If passwordForIncasat is set, an admin login must succeed first. A
     * receipt is printed unless one was already issued at Nota, then the order is closed. The
     * buttons go back to entry mode, and the order field, the serving order and the payment labels
     * are cleared.
     */
    private void incasat(boolean doPrint) {
        // check with password
        boolean allowIncasat = false;
        if (VpConfig.getInstance().passwordForIncasat) {
            User incasatUser = null;
            incasatUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            if (incasatUser != null) {
                allowIncasat = true;
            }
        } else {
            allowIncasat = true;
        }

        if (!allowIncasat) {
            return;
        }

        // when we fiscalized the note at nota, we don't fiscalize again at incasat
        if (!VpConfig.getInstance().bonFiscalAtNota) {
            logic.printBonFiscal(order, doPrint, -1);
        }
        // The clearing steps after closeOrder make the next product on this table start a new
        // order through createOrderIfNull.
        logic.closeOrder(order);

        marcaj.setEnabled(true);
        incasat.setEnabled(false);
        order = null;
        idServire = -1;

        // clean payments button label
        TipPlataProvider.getInstance().cleanPlatiLabel();
    }

    private void updateTotal() {
        // The total is always shown with two decimals, whatever touchDecimals is set to.
        String s = Utils.getString2Decimals(tm.getTotal());
        total.setText(s);
    }

    /**
     * Builds the header row. Column 0 holds the waiter button and the table label, and columns 1
     * to 7 hold protocol, the promotion and client labels, tips, price, menu, cash load, invoice,
     * client, loyalty, promotion, serving and plate controls. Optional items appear according to
     * VpConfig flags.
     */
    private JPanel getTopPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.fill  = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;
        gc.insets = insets;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.gridheight = 1;

        final TouchOrder touchOrderAlias = this;

        gc.gridx = 0;
        gc.gridy = 0;

        ospatar = new JButton("");
        ospatar.setForeground(Color.RED);
        ospatar.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
        ospatar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Changing the waiter needs an existing order, a confirmation, a successful admin
                // login and an order that is not at payment. The chosen id is written to the
                // order, and the screen returns to the table plan.
                if (order == null) {
                    return;
                }

                if (!DialogUtils.confirmDialog(touchOrderAlias, LangRoAll.schimbamOspatarul, LangRoAll.confirmare)) {
                    return;
                }

                Vector waiters = logic.getWaiters();
                User waiter  = null;
                waiter = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);

                // if waiter is null, it means the administrator does not have privilege to change waiter to an order!
                if (waiter != null && (!order.isLaPlata())) {
                    if (waiters.size() > 0) {
                        // The dialog is shown only when at least one waiter is available;
                        // otherwise nothing changes.
                        ChooseUserDialog cud = new ChooseUserDialog(4, waiters);
                        int selectedUserId = cud.getSelected();
                        logic.setUserToOrder(selectedUserId, order);
                        goToMese();
                    }
                }
            }});
        panel.add(ospatar, gc);

        gc.gridy = 1;
        tableNo = new JLabel("");
        panel.add(tableNo, gc);

        gc.gridy = 0;
        protocol = new JCheckBox(LangRoAll.protocol);
        protocol.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // checked is the new checkbox state. Every refusal puts the checkbox back to the
                // opposite value, so it keeps matching the order's stored protocol flag.
                boolean checked = protocol.isSelected();
                // check for password if needed
                User protocolUser = null;
                if(config.passwordForProtocol) {
                    protocolUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                }

                if (protocolUser == null && config.passwordForProtocol) {
                    // we clicked on protocol without password... we need to reset it to initial state
                    protocol.setSelected(!checked);
                } else {
                    // Toggling protocol on an empty table creates the order so the flag can be
                    // stored. An order already at payment keeps its flag.
                    createOrderIfNull();
                    if (!order.isLaPlata()) {
                        logic.setProtocolForOrder(order, checked);
                        order.setProtocol(checked);
                        setProtocolColor();
                    } else {
                        // we clicked on protocol with bon deja tiparit
                        protocol.setSelected(!checked);
                    }
                }
            }
        });
        gc.weightx = 1;
        if(VpConfig.getInstance().showProtocolButton) {
            gc.gridx = 1;
            panel.add(protocol, gc);
        }

        gc.gridx = 2;
        gc.gridy = 0;
        promoText = new JLabel("");
        promoText.setForeground(Color.RED);
        promoText.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
        panel.add(promoText, gc);

        gc.gridy = 1;
        clientText = new JLabel("");
        clientText.setForeground(Color.RED);
        clientText.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
        panel.add(clientText, gc);

        gc.gridheight = 1;
        if (VpConfig.getInstance().showTipsButton) {
            gc.gridx = 3;
            gc.gridy = 0;

            JButton tips = new JButton(LangRoAll.tips);
            tips.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // computeTipsForOrder returns a suggested amount of 0 or more. Negative values
                    // select an error message: -1 and -2 each map to their own message. A valid
                    // amount is written to the order, and the sales are reloaded so the tips line
                    // and total appear.
                    if (order != null) {
                        float result = logic.computeTipsForOrder(order);
                        if (result >= 0) {
                            String tips = DialogUtils.inputDialog(touchOrderAlias, Utils.getString2Decimals(result), LangRoAll.totalTips);
                            if (Validators.correctFloat(tips)) {
                                float tipsAmount = Float.parseFloat(tips);
                                logic.setTipsToOrder(order, tipsAmount, null);
                                // refresh table
                                Vector sales = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
                                tm.updateTable(sales);
                                updateTotal();
                            } else {
                                DialogUtils.errorDialog(touchOrderAlias, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
                            }
                        } else {
                            if (result == -1) {
                                DialogUtils.errorDialog(touchOrderAlias, LangRoAll.completatiCodProdusTips, LangRoAll.nuPotContinua);
                            } else if (result == -2) {
                                DialogUtils.errorDialog(touchOrderAlias, LangRoAll.codProdusTipsIncorect, LangRoAll.nuPotContinua);
                            }
                        }
                    } else {
                        DialogUtils.errorDialog(touchOrderAlias, "Nu pot stabili tips la o masa goala", LangRoAll.nuPotContinua);
                    }
                }
            });

            panel.add(tips, gc);
        }

        // if the config says we should show pret
        if (VpConfig.getInstance().showPriceButton) {
            gc.gridx = 3;
            gc.gridy = 1;

            JButton pret = new JButton(LangRoAll.pret);
            pret.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (produsCurent == null) {
                        DialogUtils.errorDialog(touchOrderAlias, "Selectati un produs", LangRoAll.nuPotContinua);
                        pretCurent = -1;
                    } else {
                        // check with password
                        User pretUser = null;
                        if(config.passwordForPret) {
                            pretUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                        }
                        // if we need a password, and we have it, or we don't need it at all
                        if (pretUser != null || (!config.passwordForPret)) {
                            // The current catalogue price fills the input dialog. A valid entry
                            // becomes pretCurent and is used by the next OK in quantity mode. An
                            // invalid entry, or pressing with no product, sets pretCurent to -1,
                            // which means the catalogue price is used.
                            pretCurent = logic.getPriceForProductCommit(produsCurent.getId(), DateUtils.getCurrentTimestamp());
                            pretNormal = pretCurent;

                            String pretProdus = DialogUtils.inputDialog(touchOrderAlias, Utils.getString2Decimals(pretCurent), "Pret pentru " + produsCurent.getName());
                            if (Validators.correctFloat(pretProdus)) {
                                pretCurent = Float.parseFloat(pretProdus);
                                alterPrice = true;
                            } else {
                                DialogUtils.errorDialog(touchOrderAlias, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
                                pretCurent = -1;
                            }
                        }
                    }
                }
            });
            panel.add(pret, gc);
        }

        gc.gridx = 4;
        gc.gridy = 0;

        // A menu is entered option by option. For each option of the chosen menu, a dialog picks
        // one product, and a sale is built with that option's quantity and price. An option with
        // no product picked adds nothing.
        JButton meniu = new JButton(LangRoAll.meniu);
        meniu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Vector meniuri = logic.getAllMeniuri();
                if (meniuri.size() > 0) {
                    MeniuriDialog md = new MeniuriDialog(5, meniuri);
                    Meniu meniu = md.getMeniu();
                    if (meniu != null) {
                        Vector optiuniMenuList = logic.getOptiuniForMenu(meniu.getId());
                        for (int z=0; z<optiuniMenuList.size(); z++) {
                            OptiuneMeniu om = (OptiuneMeniu) optiuniMenuList.elementAt(z);
                            Vector optiuni = logic.getOptiuniProdusFrontOffice(meniu.getId(), om.getIdOptiune());
                            ProdusDialog pd = new ProdusDialog(5, optiuni);
                            OptiuneProdus op = pd.getP();
                            if (op != null) {
                                int  idProdus = op.getIdProdus();
                                Product p = NomeclaturaLogic.getInstance().getProductById(idProdus);
                                long time = System.currentTimeMillis();
                                // Menu sales carry the current preparation text and serving order
                                // but no plate id, and they go into the table model as temporary
                                // sales like keypad entries do.
                                Sale s = logic.buildSale(p, 0, op.getCantitate(), preparareString, -1, -1, -1, -1, idServire, time, op.getPret(), "");
                                tm.addSale(s);
                            }
                        }

                        // Clears the selection the same way okPressed does, so the next keypad
                        // input starts fresh.
                        produsCurent = null;
                        entry = null;
                        cantitateCurenta = 0;
                        setSelectie(selectie, "");
                        disableCorrectionButtons();
                        resetPreparare();
                        updateTotal();
                    }
                }
            }
        });
        panel.add(meniu, gc);

        // The cash-load button exists only when the cash register reports it can accept cash
        // input. A non-numeric amount is rejected before introduceNumerar is called.
        if (logic.getCashRegister().numerarInputReady()) {
            gc.gridy++;
            incarcaCasaButton = new JButton(LangRoAll.incarcaCasa);
            incarcaCasaButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    String sum = DialogUtils.inputDialog(touchOrderAlias, "0", LangRoAll.valoareIncarcaCasa);
                    if (!Validators.correctFloat(sum)) {
                        DialogUtils.errorDialog(touchOrderAlias, "Valoare incorecta", LangRoAll.nuPotContinua);
                        return;
                    }
                    float suma = Float.parseFloat(sum);
                    logic.introduNumerar(suma);
                }
            });

            panel.add(incarcaCasaButton, gc);
        }

        gc.gridy = 0;
        gc.gridx = 5;

        JButton factura = new JButton(LangRoAll.factura);
        factura.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Vector articole = new Vector();
                // The invoice dialog opens only for an existing order. It is filled with the
                // order's note lines, looked up by the id_order_key condition, and with the
                // order's client.
                if (order != null) {
                    Hashtable<String, Integer> conditions = new Hashtable<String, Integer>();
                    conditions.put("id_order_key", order.getId());
                    articole = logic.getNote(conditions, true, 1);
                    AddFacturaDialog afd = new AddFacturaDialog(true, panel,articole, order.getIdClient(),null);
                }
            }
        });
        panel.add(factura, gc);

        gc.gridy = 1;
        gc.gridheight = 1;
        JButton addClient = new JButton(LangRoAll.client);
        // Supplies fresh person and company edit panels to the client edit dialogs opened below.
        final ClientEditPanelProvider clientEditPanelProvider = new ClientEditPanelProvider() {
            @Override
            public PersFizicaAddEditPanel getPfPanel() {
                return new PersFizicaAddEditPanel();
            }

            @Override
            public PersJuridicaAddEditPanel getPjPanel() {
                return new PersJuridicaAddEditPanel();
            }
        };

        addClient.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The order is created before selection, so the chosen client always has an order
                // to attach to.
                createOrderIfNull();
                ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame);

                int idClient = csd.getSelected1();
                Client client = csd.getSelectedClient1();

                // An id of -1 means nothing was picked. If the dialog asked for a new client,
                // answering yes adds a natural person; the company flag passed is the opposite of
                // that answer. The new client's id then takes the place of -1.
                if (idClient == -1) {
                    if (csd.isMustAdd1()) {
                        boolean persFizica = DialogUtils.confirmDialog(touchOrderAlias, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
                        ClientEditDialog cCD = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !persFizica, clientEditPanelProvider);
                        idClient = cCD.getClientId();
                    }
                } else {
                    // if configured, we show the edit screen for the selected client
                    if (config.showClientEditDialogAtClientSelection) {
                        ClientEditDialog cCD = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, (client instanceof ClientPersJuridica), clientEditPanelProvider);
                    }
                }

                // we set client for order if we have clicked on a client
                if (idClient != -1) {
                    // The client is stored together with the address chosen in the selection
                    // dialog, and the client label is refreshed.
                    logic.setClientForOrder(order, idClient, csd.getSelectedAdresa());
                    setClientText();
                }
            }
        });
        panel.add(addClient, gc);

        gc.gridy = 0;
        gc.gridx = 6;
        gc.gridheight = 1;
        fidelitate = new JButton(LangRoAll.fidelitate);
        fidelitate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event){
                // check with password
                User fidelitateUser = null;
                // Loyalty cards follow the same password rule as the other guarded buttons. The
                // card code is read with the configured code length, and focus goes back to the
                // main window after the dialog closes.
                if(config.passwordForFidelitate) {
                    fidelitateUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                }
                // if we need a password, and we have it, or we don't need it at all
                if (fidelitateUser != null || (!config.passwordForFidelitate)) {
                    CardInputDialog cid = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);
                    cid.setVisible(true);

                    main.requestFocus();

                    // A card that maps to a client and promotion sets both on the order, in memory
                    // and through logic, unless the order is already at payment. An unknown card
                    // changes nothing.
                    ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(cid.getCodAutentificare());
                    if (cpv != null) {
                        createOrderIfNull();
                        if (!order.isLaPlata()){
                            order.setIdPromotie(cpv.getIdPromotie());
                            order.setIdClient(cpv.getIdClient());
                            logic.setClientAndPromotionForOrder(order, cpv.getIdClient(), cpv.getIdPromotie());
                            setPromotionText();
                            setClientText();
                        }
                    }
                }
            }
        });
        panel.add(fidelitate, gc);

        gc.gridy = 1;
        promotie = new JButton(LangRoAll.promotie);
        promotie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // check with password
                User promoUser = null;
                if(config.passwordForPromo) {
                    promoUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                }
                // if we need a pasword, and we have it, or we don't need it at all
                if (promoUser != null || (!config.passwordForPromo)) {
                    createOrderIfNull();
                    if (!order.isLaPlata()) {
                        // Only loyalty promotions are offered. The selected id is written to the
                        // order both through logic and on the in-memory order, so the label can be
                        // refreshed without a reload.
                        Vector promotii = PromotionLogic.getInstance().getFidelitatePromotions();
                        if (promotii.size() > 0) {
                            PromotiiDialog pd = new PromotiiDialog(4, promotii);
                            int selectedPromotion = pd.getSelected();
                            logic.setPromotionForOrder(order, selectedPromotion);
                            order.setIdPromotie(selectedPromotion);
                            setPromotionText();
                        }
                    }
                }
            }
        });
        panel.add(promotie, gc);


        gc.gridx = 7;
        gc.gridy = 0;
        servireButton = new JButton(LangRoAll.servire);
        servireButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The chosen serving order stays in idServire and is attached to every sale built
                // until one of the reset points clears it. The button caption shows its name.
                Vector vos = logic.getOrdineServire(-1);
                if (vos.size() > 0) {
                    OrdineServireDialog osd = new OrdineServireDialog(5, vos);
                    idServire = osd.getIdServire();
                    osd.dispose();
                    setServireButtonText();
                }
            }
        });
        panel.add(servireButton, gc);

        gc.gridy = 1;
        platouButton = new JButton("<html><center>Platou start<br>&nbsp;</center></html>");
        platouButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Each press toggles plate grouping. Starting a plate moves to the next number.
                // After setTable gives -1 (no order yet), the first start asks logic for the
                // current maximum. For example, if the order's highest plate is 2, the next plate
                // is 3.
                if (platou) {
                    platou = false;
                } else {
                    platou = true;
                    if (platouId == -1) {
                        platouId = logic.getMaxPlatouIdForOrder(order);
                    }

                    platouId++;
                }

                setPlatouButtonText();
            }
        });

        panel.add(platouButton, gc);

        return panel;
    }

    /**
     * The serving name is looked up for the caption only while a serving order is selected.
     */
    private void setServireButtonText() {
        if (idServire != -1) {
            String ordineServireName = logic.getOrdineServireName(idServire);
            servireButton.setText("<html>Servire <strong><font color=\"red\">"+ordineServireName+"</font></strong></html>");
        } else {
            servireButton.setText("<html>Servire</html>");
        }
    }

    private void setPlatouButtonText() {
        if (platou) {
            platouButton.setText("<html><strong><font color=\"red\">Platou gata</font></strong></html>");
        } else {
            platouButton.setText("<html>Platou start</html>");
        }
    }

    /**
     * When names were passed in, the first selector level shows only those sectii; an empty list
     * shows all of them.
     */
    private Vector getSectiiRow() {
        Vector sectii;
        if (sectiiNames.size() > 0) {
            sectii = logic.getSectiiInSet(sectiiNames);
        } else {
            sectii = logic.getSectii();
        }
        return sectii;
    }

    /**
     * Returns the categories of the chosen sectie in their configured order. Null or a non-Sectie
     * selection gives an empty list and is only logged.
     */
    private Vector getSubcategoriesRow(Object object) {
        Vector result = new Vector();
        if (object != null) {
            if (object instanceof Sectie) {
                Sectie s = (Sectie) object;
                result = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(s.getId());
                if (result.size() == 0) {
                    Logger.logDebug(this, "getSubcategoriesRow returned 0 for selection \""+object+"\"");
                }
            } else {
                Logger.logDebug(this, "getSubcategoriesRow class cast, received \""+object+"\"");
            }
        } else {
            Logger.logDebug(this, "getSubcategoriesRow selection is null");
        }

        return result;
    }

    /**
     * Returns the products of the chosen category. Null or a non-Categorie selection gives an
     * empty list and is only logged.
     */
    private Vector getProductsRow(Object object) {
        Vector result = new Vector();
        if (object != null) {
            if (object instanceof Categorie) {
                Categorie c = (Categorie) object;
                result = NomeclaturaLogic.getInstance().getProductsForCategorie(c);
                if (result.size() == 0) {
                    Logger.logDebug(this, "getProductsRow returned 0 for selection \""+object+"\"");
                }
            } else {
                Logger.logDebug(this, "getProductsRow class cast, received \""+object+"\"");
            }
        } else {
            Logger.logDebug(this, "getProductsRow selection is null");
        }

        return result;
    }

    private void productChosen(Object object) {
        // if we are in payments mode, we go back to quantity mode when we choose a product
        if (this.kb_mode == KB_PLATA_MODE) {
            // During payment entry a product tap is refused while an order exists, so the typed
            // amount is not lost. With no order, the keypad simply returns to quantity mode.
            if (order != null) {
                DialogUtils.errorDialog(this, "Finalizati modul de plata, apasand pe OK", LangRoAll.nuPotContinua);
                return;
            } else {
                kb_mode = KB_CANT_MODE;
                setSelectie(selectie, "");
            }
        }

        Product p = (Product) object;
        // if we are back to the same selection, we can continue
        if (!p.equals(produsCurent)) {
            // Tapping a different product restarts the count; tapping the same one keeps counting.
            cantitateCurenta = 0;
        }

        produsCurent = p;
        entry = null;

        // each selection of the product adds one unit
        cantitateCurenta = cantitateCurenta + 1;
        // Each tap adds one unit. For example, tapping a product twice shows 2, and tapping
        // another product then shows 1. New tapping sets entry to null, so okPressed adds a new
        // sale instead of editing a row.
        String s = truncFormat.format(cantitateCurenta);
        setSelectie(selectie, s);
    }

    /**
     * Chooses between two browsing hierarchies: sectie → category → product, or category →
     * product. The level after products returns null and records the pick through productChosen.
     * Each data request disables retur, because browsing drops any selected table row.
     */
    private Selector getBottomPanel() {
        DataProvider dp = new DataProvider() {
            public Vector getData(int level, Object selection) {
                disableCorrectionButtons();
                switch (level) {
                    case 0:
                        return getSectiiRow();
                    case 1:
                        return getSubcategoriesRow(selection);
                    case 2:
                        return getProductsRow(selection);
                    case 3:
                        productChosen(selection);
                        return null;
                }

                return new Vector();
            }
        };

        // The flat hierarchy starts from all categories; -1 is passed instead of a sectie id.
        DataProvider dpc = new DataProvider() {
            public Vector getData(int level, Object selection) {
                disableCorrectionButtons();
                switch (level) {
                    case 0:
                        return NomeclaturaLogic.getInstance().getCategoriiForcedOrder(-1);
                    case 1:
                        return getProductsRow(selection);
                    case 2:
                        productChosen(selection);
                        return null;
                }

                return new Vector();
            }
        };


        Selector selector;
        if (config.touchShowCategoriesInSelector) {
            selector = new Selector(dp, config.touchSelectorFontSize, config.selectorShowStartButton, config.touchSelectorItemsPerLine, config.touchSelectorLinesPerPage, config.selectorHtmlButtons);
        } else {
            selector = new Selector(dpc, config.touchSelectorFontSize, config.selectorShowStartButton, config.touchSelectorItemsPerLine, config.touchSelectorLinesPerPage, config.selectorHtmlButtons);
        }

        return selector;
    }

    /**
     * Builds the selection label, the virtual keypad and the Marcaj, Preparare, Retur and Transfer
     * buttons. Keypad events act on the shared state according to kb_mode.
     */
    private JPanel getRightPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        final TouchOrder touchOrderAlias = this;

        gc.fill  = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;
        gc.insets = insets;
        gc.gridwidth = 2;
        gc.weightx = 1;
        gc.weighty = 1;

        gc.gridx = 0;
        gc.gridy = 0;

        selectie = new JLabel();
        selectie.setFont(new Font(null, Font.BOLD, config.touchKeypadFontSize));
        selectie.setForeground(Color.RED);
        panel.add(selectie, gc);

        gc.gridy++;
        panel.add(new JLabel(""), gc);
        gc.gridy++;

        VirtualKeypad kp = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);

        KeypadListener keypadListener = new KeypadListener() {
            public void keypadPressed(int digit) {
                switch(kb_mode) {
                    case KB_CANT_MODE:
                        // Digits shift in from the right at the configured precision. For example,
                        // with 2 decimals, pressing 1, 2, 5 gives 0.01, 0.12, 1.25. A count
                        // already tapped is shifted too: 1 followed by 5 at 0 decimals gives 15.
                        float fDigit = (float)digit * (float)Math.pow(10, -decimals);
                        cantitateCurenta = cantitateCurenta * 10 + fDigit;
                        String s = notruncFormat.format(cantitateCurenta);
                        setSelectie(selectie, s);
                        break;
                    case KB_PLATA_MODE:
                        // payments are always entered with 2 decimals
                        int plataDecimals = 2;
                        // Payment amounts always use two decimals and are rounded after each
                        // digit. For example, a suggested 12.50 followed by 3 becomes 125.03.
                        float gDigit = (float)digit * (float)Math.pow(10, -plataDecimals);
                        cantitateCurenta = cantitateCurenta * 10 + gDigit;
                        cantitateCurenta = FloatUtils.roundFloat(cantitateCurenta, plataDecimals);
                        setSelectie(selectie, Formatters.NUMBER_2DECIMALS_NO_TRUNC.format(cantitateCurenta), tipPlata.getLabel());
                        break;
                }
            }

            public void decimalPressed() {}

            public void enterPressed() {}

            // OK commits the shared keypad value. In quantity mode it adds a new sale or updates
            // the new quantity of a clicked row. In payment mode it records a payment. The
            // selection state is then cleared.
            public void okPressed() {
                switch (kb_mode) {
                    case KB_CANT_MODE:
                        if (entry == null) {
                            // we can't continue with 0 cantitate
                            if (cantitateCurenta == 0) {
                                // A zero quantity leaves everything as it is, including the chosen
                                // product, so the operator can still type one.
                                return;
                            } else if (produsCurent != null) {
                                int platouIdForSale = -1;
                                if (platou) {
                                    platouIdForSale = platouId;
                                }

                                int idAngajat = -1;
                                long id = System.currentTimeMillis();
                                Sale s = null;
                                // A price set through the Pret button is passed to the
                                // price-taking buildSale overload; -1 uses the overload without a
                                // price.
                                if (pretCurent != -1) {
                                    s = logic.buildSale(produsCurent, 0, cantitateCurenta, preparareString, -1, platouIdForSale, idAngajat, -1, idServire, id, pretCurent, "");
                                } else {
                                    s = logic.buildSale(produsCurent, 0, cantitateCurenta, preparareString, -1, platouIdForSale, idAngajat, -1, idServire, id);
                                }

                                // The stock check uses the sale's timestamp and the table's
                                // location. A shortage only asks for confirmation, and declining
                                // returns with the selection kept.
                                if (VpConfig.getInstance().checkEnoughStock && (!logic.enoughStockForSale(s, new Timestamp(id), table.getIdLocatie()))) {
                                    if (!DialogUtils.confirmDialog(touchOrderAlias, "Cantitate insuficienta pentru produsul " + produsCurent.getName() + ". Continuam", LangRoAll.confirmare)) {
                                        return;
                                    }
                                }

                                // The sale is only stored in the table model here; it reaches the
                                // order when Marcaj is pressed.
                                tm.addSale(s);

                                alterPrice = false;
                                pretCurent = -1;
                            }
                        } else {
                            // A clicked row gets its new quantity and is then passed to the
                            // model's removeTempSale before the table repaints.
                            entry.setCantitateNoua(cantitateCurenta);
                            tm.removeTempSale(entry);
                            tm.fireTableDataChanged();
                            alterPrice = false;
                            pretCurent = -1;
                        }

                        produsCurent = null;
                        entry = null;
                        cantitateCurenta = 0;
                        setSelectie(selectie, "");
                        disableCorrectionButtons();
                        resetPreparare();
                        updateTotal();
                        break;
                    case KB_PLATA_MODE:
                        if (tipPlata != null) {
                            if (VpConfig.getInstance().verificaPlati) {
                                // verificam ca nu cumva sa se depaseasca valoarea facturii
                                float totalPlati = logic.getTotalPlati(order.getId(), tipPlata.getId());
                                // With verificaPlati, the amount plus the payments already
                                // recorded for this payment type must not exceed the note total
                                // without confirmation. For example, a total of 100 with 60
                                // recorded and 50 typed asks first. Declining drops back to
                                // quantity mode.
                                if (cantitateCurenta + totalPlati > tm.getTotal()) {
                                    if (!DialogUtils.confirmDialog(touchOrderAlias, "Platile depasesc totalul notei. Continuam", LangRoAll.confirmare)) {
                                        kb_mode = KB_CANT_MODE;
                                        cantitateCurenta = 0;
                                        setSelectie(selectie, "");
                                        return;
                                    }
                                }
                            }

                            boolean inputOk = false;
                            String comment = "";
                            // Payment types that require a comment keep asking until a valid
                            // string is entered.
                            while (tipPlata.isRequestComment() && !inputOk) {
                                String input =  DialogUtils.inputDialog(touchOrderAlias, "", LangRoAll.detalii);
                                if (Validators.correctString(input)) {
                                    comment = input;
                                    inputOk = true;
                                }
                            }

                            // The payment is stored on the order, and the labels of all payment
                            // buttons are rebuilt from the order's full payment list.
                            Plata plata = new Plata(tipPlata.getId(), cantitateCurenta, tipPlata.getEcrMapping(), tipPlata.getLabel(), comment, -1);
                            logic.addPlataToOrder(order, plata);

                            // update labels on buttons
                            Vector allPlati = logic.getPlatiForOrder(order.getId());
                            TipPlataProvider.getInstance().updatePlatiLabels(allPlati, op);
                        }
                        // After any OK in payment mode, including the case with no payment type,
                        // the keypad goes back to quantity entry at 0.
                        kb_mode = KB_CANT_MODE;
                        cantitateCurenta = 0;
                        setSelectie(selectie, "");
                        break;
                    default:
                        kb_mode = KB_CANT_MODE;
                        break;
                }
            }

            // Backspace clears the whole value instead of one digit.
            public void backspace() {
                eraseQuantity();
            }};
        kp.addKeypadListener(keypadListener);

        panel.add(kp, gc);

        gc.gridwidth = 1;
        gc.gridy++;
        gc.gridx = 0;

        marcaj = new JButton("<html><center>Marcaj<br>&nbsp;</center></html>");
        marcaj.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Marking needs an open day. A running plate is closed first by clicking its
                // button, which toggles it off.
                if (!EventsLogic.getInstance().isDayOpen(1)) {
                    DialogUtils.errorDialog(panel, "Va rog deschideti ziua", LangRoAll.nuPotContinua);
                    return;
                }
                // if we have platou ON, we end platou start
                if (platou) {
                    platouButton.doClick();
                }

                // Temporary sales are grouped per sectie and sent sectie by sectie, with the
                // protocol flag read from the checkbox. The order is created only when at least
                // one sectie has something to send.
                boolean protocolFlag = protocol.isSelected();
                Vector sectii = logic.getSectii();
                for (int i=0; i < sectii.size(); i++) {
                    Sectie s = (Sectie) sectii.elementAt(i);
                    Vector tempProducts = logic.getTemporarySalesForCategory(s, tm.getAllSales());
                    if (tempProducts.size() != 0) {
                        createOrderIfNull();
                        logic.productsSold(tempProducts, order, table, s, protocolFlag, null);
                    }
                }

                // order is still null when nothing was sent on a table without an order, so the
                // table is reloaded only when an order exists.
                if (order != null) {
                    // Reloading from logic replaces the temporary rows with the stored sales.
                    Vector sales = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
                    tm.updateTable(sales);
                }
                disableCorrectionButtons();
                updateTotal();
                // The serving order applies only to one batch of marked products.
                idServire = -1;

                if (VpConfig.getInstance().logoutAtMarcaj) {
                    logout();
                }
            }
        });

        panel.add(marcaj, gc);

        gc.gridx++;
        preparare = new JButton("<html><center>Preparare<br>&nbsp;</center></html>");
        preparare.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Preparation modes apply to the product about to be added. Choices are joined
                // with commas, an empty choice clears them, and okPressed or the menu flow clears
                // them after use through resetPreparare.
                if (produsCurent == null) {
                    DialogUtils.errorDialog(panel, "Selectati intai un produs nemarcat", LangRoAll.nuPotContinua);
                    return;
                }

                // first we get the list of preparation modes
                Vector modPreps = logic.getModuriPreparare();
                if (modPreps.size() > 0) {
                    ModPreparareDialog mpd = new ModPreparareDialog(4, modPreps, produsCurent.getName());
                    String temp = mpd.getModPreparare();
                    // an empty selection resets the preparation
                    if (!Validators.correctString(temp)) {
                        preparareString = "";
                    } else {
                        // A null string means no earlier mode was chosen, so the first choice
                        // starts the list.
                        if (preparareString == null) { // if we don't have a previous modprep
                            preparareString = temp;
                        } else {
                            preparareString += ","+temp;
                        }
                    }
                }
            }
        });

        panel.add(preparare, gc);

        gc.gridy++;
        gc.gridx = 0;
        retur = new JButton("<html><center>Retur<br>&nbsp;</center></html>");
        retur.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                retur();
            }
        });

        panel.add(retur, gc);

        gc.gridx++;
        String transferaText = "<html><center>Transfera<br>&nbsp;</center></html>";
        String aiciText = "<html><center>Aici<br>&nbsp;</center></html>";
        // One button drives a two-step transfer, and its caption tracks the step; the caption is
        // compared case-insensitively. Step one records the current table as source and opens the
        // table plan. Step two, pressed on the destination table, opens TransferDialog from source
        // to here and restores the caption.
        transfer = new JButton(transferaText);
        transfer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (transfer.getText().equalsIgnoreCase(transferaText)) {
                    // check with password
                    User transferUser = null;
                    if(config.passwordForTransfer) {
                        transferUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                    }

                    // An order already at payment can be moved only when allowTransferAfterNota is
                    // set.
                    if ((order != null && order.isLaPlata()) && !config.allowTransferAfterNota) {
                        DialogUtils.errorDialog(touchOrderAlias, "Nu putem efectua transferuri dupa tiparirea notei.", "Nu pot continua.");
                        return;
                    }

                    // if we need a password, and we have it, or we don't need it at all
                    if ((transferUser != null || (!config.passwordForTransfer)) && order != null) {
                        // The first step needs an existing order and, if configured, a successful
                        // admin login; otherwise the button stays on its first caption.
                        transferSource = table;
                        transfer.setText(aiciText);
                        goToMese();
                    }
                } else {
                    // The destination may be an empty table, so an order is created first, giving
                    // the reload below an order id.
                    createOrderIfNull();
                    TransferDialog td = new TransferDialog(logic, transferSource, table);
                    transferSource = null;
                    transfer.setText(transferaText);

                    disableCorrectionButtons();

                    tm.updateTable(logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));
                    updateTotal();
                }
            }
        });
        panel.add(transfer, gc);
        disableCorrectionButtons();
        return panel;
    }

    /**
     * Sets the preparation to an empty string rather than null.
     */
    private void resetPreparare() {
        preparareString = "";
    }

    /**
     * Leaves for the table plan and passes the current order along.
     */
    private void goToMese() {
        idServire = -1;
        main.plan(order);
        disableCorrectionButtons();
    }

    /**
     * Creates the order from the ids of the current table and waiter, so setTable must have run.
     * Repeated calls return the same order.
     */
    private Order createOrderIfNull() {
        if (order == null) {
            order = logic.newOrder(table.getId(), waiter.getId());
        }
        return order;
    }

    /**
     * Sets the keypad value to 0. In payment mode the label keeps showing the payment type name
     * instead of the product.
     */
    private void eraseQuantity() {
        cantitateCurenta = 0;
        String s = truncFormat.format(cantitateCurenta);
        switch (kb_mode) {
            case KB_CANT_MODE:
                setSelectie(selectie, s);
                break;
            case KB_PLATA_MODE:
                setSelectie(selectie, s, tipPlata.getLabel());
                break;
        }
    }

    /**
     * Clears the serving order before handing the current order to the main window's logout.
     */
    private void logout() {
         idServire = -1;
         main.logout(order);
         disableCorrectionButtons();
    }

    /**
     * Returns up to the typed quantity of a marked sale. It runs only when returns are allowed and
     * a quantity above 0 was typed, and a required password must succeed. The returned user, or
     * the waiter, is recorded as the one who deleted.
     */
    private void retur() {
        if (config.allowRetur &&
           cantitateCurenta > 0) {
            // check with password
            User returUser = null;
            if(config.passwordForStergereRetur) {
                returUser = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
            }

            // if we need a password, and we have it, or we don't need it at all
            if (returUser == null && config.passwordForStergereRetur) {
                DialogUtils.errorDialog(this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
                return;
            }

            // if we want to delete more than we have
            if (cantitateCurenta > entry.getCantitateMarcata()) {
                // The amount is capped at what was marked. For example, 3 marked and 5 typed
                // returns 3.
                cantitateCurenta = entry.getCantitateMarcata();
            }

            User userStergere = ((returUser != null) ? returUser : waiter);
            logic.decrementSale(order, entry, userStergere, "", cantitateCurenta, table, null);

            // A row with no marked quantity left is removed from the table model.
            if (entry.getCantitateMarcata() == 0) {
                tm.removeTempSale(entry);
            }

            tm.fireTableDataChanged();
            disableCorrectionButtons();
            updateTotal();
            produsCurent = null;

            eraseQuantity();
        }
    }

    /**
     * Retur is the only correction button. It is enabled only after a marked row is clicked, and
     * most other actions disable it.
     */
    private void disableCorrectionButtons() {
        retur.setEnabled(false);
    }

    private void enableCorrectionButtons() {
        retur.setEnabled(true);
    }

    /**
     * Labels the selection with the current product name, or an empty name when there is none.
     */
    private void setSelectie(JLabel selectie, String text) {
        String name = "";

        if (produsCurent != null) {
            name = produsCurent.getName();
        }

        setSelectie(selectie, text, name);
    }

    /**
     * Shows "quantity * name", for example "2 * <product name>". In payment mode the name is the
     * payment type label.
     */
    private void setSelectie(JLabel selectie, String text, String name) {
        selectie.setText(text + " * " + name);
    }

    /**
     * Builds the sales table with its colour renderer and font sizes, and places the total and
     * payment panel under it.
     */
    private JPanel getMiddlePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.fill  = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;
        gc.insets = insets;
        gc.weightx = 1;
        gc.weighty = 1;

        tm = new TouchOrderTableModel();
        JTable table = new JTable(tm);
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            // Clicking a row selects its sale for editing or return and resets the selector, so
            // selector taps do not add to it.
            public void mouseReleased(MouseEvent e) {
                int row = ((JTable)e.getSource()).rowAtPoint(e.getPoint());
                if (row != -1) {
                    entry = tm.getEntryAtRow(row);
                    produsCurent = NomeclaturaLogic.getInstance().getProductById(entry.getIdProduct());
                    cantitateCurenta = 0;
                    selector.reset();
                    // if the sale is not yet marked, we edit its new quantity
                    if (entry.hasCantitateNoua()) {
                        // A row with a new quantity has not been marked yet, so that quantity is
                        // loaded and OK will change it.
                        cantitateCurenta = entry.getCantitateNoua();
                    } else if ((!order.isLaPlata()) || config.allowStergereAfterNota){
                        cantitateCurenta = 0;
                        // the product is marked, so it can be returned
                        enableCorrectionButtons();
                    }

                    String s = truncFormat.format(cantitateCurenta);
                    setSelectie(selectie, s);
                }
            }
        });

        TouchOrderColorProvider renderer = new TouchOrderColorProvider(tm);
        CustomCellRenderer cellRenderer = new CustomCellRenderer(renderer, tm);

        // Column sizes and row height are set before the renderer is attached to every column.
        GuiUtils.updateJTableColumnSize(table, tm);
        // set font size
        GuiUtils.updateJTableRowSize(table, config.touchTableFontSize);
        // update cell renderer
        Enumeration en = table.getColumnModel().getColumns();
        while(en.hasMoreElements()) {
            TableColumn tc = (TableColumn)en.nextElement();
            tc.setCellRenderer(cellRenderer);
        }

        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 2;
        panel.add(new JScrollPane(table), gc);

        gc.gridy = 1;
        gc.gridwidth = 2;
        gc.weighty = 0;
        gc.weightx = 1;
        gc.anchor = GridBagConstraints.EAST;

        panel.add(buildTotalPanel(), gc);
        return panel;
    }

    /**
     * Builds the total label, the payment buttons and a trailing filler that takes the extra
     * width.
     */
    private JPanel buildTotalPanel() {
        JPanel totalPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 1;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.insets = new Insets(2, 2, 2, 2);

        gc.gridy = 0;
        gc.weightx = 0;

        gc.gridx = 0;
        JLabel t = new JLabel(LangRoAll.total);
        totalPanel.add(t, gc);

        gc.gridx++;
        total = new JLabel("");
        totalPanel.add(total, gc);

        // Connects the payment panel to this screen. Operations need an order, suggested amounts
        // come from logic against the table total, and every payment type is accepted.
        op = new PlatiOperationsInterface() {
            public boolean canRunOperations() {
                if (order == null) {
                    return false;
                }
                return true;
            }

            // The selected client index is ignored; -1 is always passed.
            public float getSumaForPlata(int idTipPlata, int selectedClientIdx) {
                return logic.getSumaForPlata(order, idTipPlata, tm.getTotal(), -1);
            }

            public void addPlata(Plata p) {
                logic.addPlataToOrder(order, p);
                // update labels on buttons
                Vector allPlati = logic.getPlatiForOrder(order.getId());
                TipPlataProvider.getInstance().updatePlatiLabels(allPlati, op);
            }

            public float getTotal() {
                return tm.getTotal();
            }

            public int getClientIndex() {
                return -1;
            }

            public boolean filterTipPlata(TipPlata trecut) {
                return true;
            }
        };

        final TouchOrder touchOrderAlias = this;
        gc.gridx++;
        // Pressing a payment button switches the keypad into payment mode and pre-fills the amount
        // logic suggests for that type; typed digits then extend that amount. An empty table shows
        // an error instead.
        totalPanel.add(TipPlataProvider.getInstance().buildPlatiPanel(this, op, new TipPlataButtonPushed() {
            public void startEditSuma(TipPlata tipPlata) {
                if (op.canRunOperations()) {
                    kb_mode = KB_PLATA_MODE;
                    cantitateCurenta = logic.getSumaForPlata(order, tipPlata.getId(), tm.getTotal(), -1);
                    TouchOrder.this.tipPlata = tipPlata;
                    String suma = Utils.getString2Decimals(cantitateCurenta);
                    setSelectie(selectie, suma, TouchOrder.this.tipPlata.getLabel());
                } else {
                    DialogUtils.errorDialog(touchOrderAlias, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
                }
            }
        }), gc);

        gc.weightx = 1;
        gc.gridx++;
        totalPanel.add(new JLabel(""), gc);

        totalPanel.setBorder(new TitledBorder("-"));
        return totalPanel;
    }

    /*
     * We set the table for the entire UI grid and load products
     */
    public void setTable(Table table, User waiter, Order order) {
        // Switches the screen to a table. It stores order, waiter and table, turns plate mode off
        // and sets platouId to the order's current maximum (or -1 with no order), then refreshes
        // every field.
        this.order = order;
        this.waiter = waiter;
        this.table = table;
        platou = false;
        this.platouId = -1;
        if (order != null) {
            this.platouId = logic.getMaxPlatouIdForOrder(order);
        }
        platouButton.setText(LangRoAll.platouStart);
        setFields(table, waiter);
    }

    /**
     * Refreshes header, buttons, sales, payment labels, total, promotion and client from the order
     * field, or resets them when the table has no order.
     */
    private void setFields(Table table, User waiter) {
        // clean payments button label
        TipPlataProvider.getInstance().cleanPlatiLabel();

        // The time shown next to the table name is the order's start time, or the current time for
        // an empty table.
        Date date = new Date();
        if (order != null) {
            date = new Date(order.getStartTime());
        }
        String hour = Formatters.TIME_FORMAT.format(date);
        tableNo.setText(logic.getFullNameForTable(table.getLabel(), table.getIdLocatie()) + " ("+ hour + ")");

        ospatar.setText(waiter.getLogin());

        // A note already printed enables Incasat, and Marcaj only when allowed. An open order
        // disables Incasat and enables Marcaj.
        if (order != null) {
            if (order.isLaPlata()) {
                // the note is printed, products can be added only if the config allows it
                incasat.setEnabled(true);
                if (!config.allowMarcajAfterNota) {
                    marcaj.setEnabled(false);
                }
            } else {
                incasat.setEnabled(false);
                marcaj.setEnabled(true);
            }

            protocol.setSelected(order.isProtocol());
            setProtocolColor();
            // load all sales of the order
            tm.updateTable(logic.getSales(order.getId(), true, -1, new ScreenSaleInterface()));

            // Payment button labels are rebuilt from the payments already stored for the order.
            Vector allPlati = logic.getPlatiForOrder(order.getId());
            TipPlataProvider.getInstance().updatePlatiLabels(allPlati, op);
        } else {
            // An empty table shows no sales, no protocol and enabled protocol and loyalty
            // controls.
            incasat.setEnabled(false);
            marcaj.setEnabled(true);
            protocol.setEnabled(true);
            fidelitate.setEnabled(true);
            protocol.setSelected(false);
            fidelitate.setSelected(false);
            protocol.setForeground(Color.BLACK);
            tm.clear();
        }

        updateTotal();
        setPromotionText();
        setClientText();
    }

    /**
     * Shows the order's promotion label, or nothing when there is no order or the id does not
     * resolve to a promotion.
     */
    private void setPromotionText() {
        if (order != null) {
            Promotion promotion = PromotionLogic.getInstance().getPromotionById(order.getIdPromotie());
            if (promotion != null) {
                String label = promotion.getLabel();
                promoText.setText(label);
            } else {
                promoText.setText("");
            }
        } else {
            promoText.setText("");
        }
    }

    /**
     * Shows the order's client, or nothing when there is no order or the id does not resolve to a
     * client.
     */
    private void setClientText() {
        if (order != null) {
            Client client = ClientLogic.getInstance().getClientById(order.getIdClient());
            if (client != null) {
                String label = client.toString();
                clientText.setText(label);
            } else {
                clientText.setText("");
            }
        } else {
            clientText.setText("");
        }
    }

    /**
     * Reads the protocol flag from the order, so it is called only where an order exists.
     */
    private void setProtocolColor() {
        if (order.isProtocol()) {
            this.protocol.setForeground(LocationPanel.PROTOCOL_COLOR);
        } else {
            this.protocol.setForeground(Color.BLACK);
        }
    }
}
