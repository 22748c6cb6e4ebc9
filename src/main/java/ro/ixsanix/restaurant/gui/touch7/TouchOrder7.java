/*
 * Builds a touch order screen whose left side holds order tabs and two raw-material detail tables,
 * and whose right side holds action buttons, a category-then-product selector, a fixed-size
 * keypad, an optional production panel, a quick table and picture/instruction tabs. Clicks on
 * preorder and order rows either show a product's details or use the keypad value to lower a
 * quantity, change a price or return a marked quantity. The detail panels, picture panel and
 * instruction text area are created only while display() builds the layout. The listeners and
 * refresh methods therefore expect display() to have run first.
 */
package ro.ixsanix.restaurant.gui.touch7;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.gui.ProductPicturePanel;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.productie.gui.QuickSmallProductiePanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad3;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchOrder7 extends TouchOrder2 {

    /**
     * Stays null unless the configuration flag and the license both allow the production panel, so
     * every use is guarded by a null check.
     */
    private QuickSmallProductiePanel quickProductionPanel;
    /**
     * Both extra action buttons only open an error dialog when pressed.
     */
    private JButton productieCuTransfer;
    private JButton trimiteLaFacturare;
    private ProductPicturePanel productPicturePanel;
    /**
     * Lists the recipe lines of the product last clicked or chosen.
     */
    private DetailsPanel detaliiProdus;
    /**
     * Lists raw materials summed over all sales of the current order.
     */
    private DetailsPanel detaliiComanda;
    /**
     * Shows the preparation text of the recipe of the product last clicked; marcaj clears it.
     */
    private JTextArea modPreparare;

    /**
     * After super, the arguments are stored again in the inherited fields; the autoMarcaj flag
     * goes into marcajAtPrecomandaAdd.
     */
    public TouchOrder7(RestLogic logic, TouchMain7 main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
        super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
        this.logic = logic;
        this.main = main;
        this.config = config;
        this.sectii = sectii;
        this.marcajAtPrecomandaAdd = autoMarcaj;
        this.deleteAllPlateau = deleteAllPlateau;
    }

    /**
     * Lays out the right side in a grid with two columns. Row 0 holds the buttons across both
     * columns. Row 1 puts the selector in column 0 and the keypad in column 1. The keypad spans
     * four rows, so the production row, quick table and tabs below only use column 0.
     */
    private JPanel getRightPanel() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 0;

        JPanel result = new JPanel(new GridBagLayout());

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        // adaugam butoanele
        result.add(getButtonsPanel(), gbc);

        // cream tastatura virtuala
        Insets keypadInsets = new Insets(5, 5, 5, 5);
        Insets buttonInsets = new Insets(5, 5, 5, 5);
        // The keypad is created here, before any listener reads kp, and its size is pinned at
        // 150x375 so the grid cannot stretch or shrink it.
        kp = new VirtualKeypad3(VpConfig.getInstance().touchSelectorFontSize, true, keypadInsets, buttonInsets, 1);
        Dimension dimKp = new Dimension(150, 375);
        kp.setMinimumSize(dimKp);
        kp.setMaximumSize(dimKp);
        kp.setPreferredSize(dimKp);

        // adaugam selectorul
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;
        result.add(getSelectorPanel(), gbc);

        // adaugam tastatura virtuala
        gbc.gridx++;
        // Zero weights keep the keypad column from taking any extra width.
        gbc.weightx = 0d;
        gbc.weighty = 0d;
        gbc.gridheight = 4;
        result.add(kp, gbc);

        // si panoul de productie
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weighty = 0d;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        // The production panel needs both the touch6ShowProductiePanel flag and a license for that
        // panel class; otherwise an empty label fills the row so the rows below keep their
        // positions.
        if (VpConfig.getInstance().touch6ShowProductiePanel == true && LicenseManager.getInstance().isGuiPanelLicenced(QuickSmallProductiePanel.class.getName())) {
            int fontSize = Config.getInstance().getInt("productieFontSize", 20);
            // This local ProductieLogic hides the RestLogic field of the same name inside this
            // block only.
            ProductieLogic logic = ProductieLogic.getInstance();
            quickProductionPanel = new QuickSmallProductiePanel(fontSize, ProductieLogic.getInstance(), logic.getReadIds(), logic.getWriteIds(), ProductieLogic.waiterInterface);
            quickProductionPanel.setBorder(new TitledBorder("In lucru"));
            // Fixing minimum, preferred and maximum at 600x200 keeps the panel at that size
            // whatever space the grid offers.
            Dimension size = new Dimension(600, 200);
            quickProductionPanel.setMinimumSize(size);
            quickProductionPanel.setPreferredSize(size);
            quickProductionPanel.setMaximumSize(size);

            result.add(quickProductionPanel, gbc);
        } else {
            result.add(new JLabel(), gbc);
        }
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridy++;
        gbc.weighty = 0d;
        gbc.weightx = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        result.add(getQuickTablePanel(), gbc);

        // tab-uri cu imaginea si instructiunile produsului
        gbc.gridy++;
        gbc.gridx = 0;
        // Only this last row has vertical weight, so the picture and instruction tabs take all the
        // spare height.
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.BOTH;
        JTabbedPane tabs = new JTabbedPane();
        productPicturePanel = new ProductPicturePanel(false, VpConfig.getInstance().productPictureDx);
        tabs.addTab("Imagine", productPicturePanel);
        tabs.add(getInstructiuniPanel(), LangRoAll.instructiuni);
        result.add(tabs, gbc);
        return result;
    }

    @Override
    public void addLaPrecomanda(Product p, float qtToAdd, Component frame) {
        // After the product is added, its picture, recipe lines and preparation text are shown.
        super.addLaPrecomanda(p, qtToAdd, frame);
        refreshProduct(p.getId());
    }

    @Override
    protected MouseAdapter getPreorderMouseListener() {
        // Column 1 shows the product's details, column 2 lowers the preorder quantity and column 3
        // sets the price. Clicks outside any row are ignored.
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                JTable table = (JTable) e.getSource();
                Point p = e.getPoint();
                int row = table.rowAtPoint(p);
                if (row == -1) {
                    return;
                }
                Sale q = preorderTm.getEntryAtRow(row);

                int col = table.columnAtPoint(p);
                switch (col) {
                    case 1:
                        // detalii produs
                        refreshProduct(q.getIdProduct());
                        break;
                    case 2:
                        // modificam cantitatea
                        float old = q.getCantitateNoua();
                        float subtract = old;
                        if (kp.getValue() > 0) {
                            subtract = (float) kp.getValue();
                            // The keypad is cleared only when its value was used, so it cannot
                            // carry over into the next click.
                            kp.reset();
                        }
                        float nouaCantitate = q.getCantitateNoua() - subtract;
                        if (nouaCantitate < 0) {
                            nouaCantitate = 0;
                        }
                        q.setCantitateNoua(nouaCantitate);
                        // A line that reaches zero is taken out of the preorder model instead of
                        // being kept with a zero quantity.
                        if (nouaCantitate == 0) {
                            // stergem produsul
                            preorderTm.removeTempSale(q, row);
                        }
                        preorderTm.fireTableDataChanged();
                        updateTotalPreorder();
                        // The order details are rebuilt from the order table's sales, not from the
                        // preorder.
                        detaliiComanda.refreshDetails(-1, orderTm.getAllSales());
                        break;
                    case 3:
                        // modificam pretul produsului din precomanda
                        User admin = null;
                        // When passwordForPret is set, an admin must log in first; a failed or
                        // cancelled login returns without changing the price.
                        if (config.passwordForPret) {
                            admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                        }
                        if (admin == null && config.passwordForPret) {
                            return;
                        }
                        // A valid number on the keypad becomes the new unit price. Otherwise the
                        // line goes back to the product's current price at this moment. Both the
                        // price and ppuOriginal are set, so they stay equal.
                        if (Validators.correctFloat(kp.getValueS())) {
                            float pret = (float) kp.getValue();

                            q.setPrice(pret);
                            q.setPpuOriginal(pret);
                            updateTotalPreorder();
                        } else {
                            // cautam pretul actual;
                            float pret = logic.getPriceForProductCommit(q.getIdProduct(), DateUtils.getCurrentTimestamp());
                            q.setPrice(pret);
                            q.setPpuOriginal(pret);
                            updateTotalPreorder();
                        }
                        // The keypad is cleared even when the price came from logic rather than
                        // from the keypad.
                        kp.reset();
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected MouseAdapter getOrderMouseListener(final Component frame) {
        // Column 1 shows the product's details and column 2 returns marked quantity. Clicks
        // outside any row are ignored.
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                JTable table = (JTable) e.getSource();
                Point p = e.getPoint();
                int row = table.rowAtPoint(p);
                if (row == -1) {
                    return;
                }
                Sale sale = orderTm.getEntryAtRow(row);


                int col = table.columnAtPoint(p);
                switch (col) {
                    case 1:
                        refreshProduct(sale.getIdProduct());
                        break;
                    case 2:
                        // A return is refused with an error dialog when the order is already at
                        // payment and deleting after the bill is not allowed.
                        if (order != null && order.isLaPlata() && !config.allowStergereAfterNota) {
                            DialogUtils.errorDialog(frame, LangRoAll.nuPutetiEfectuaReturDupaNota, LangRoAll.nuPotContinua);
                            return;
                        }

                        // Returns happen only when allowRetur is set; otherwise the click does
                        // nothing.
                        if (config.allowRetur) {
                            // The keypad value, if positive, is the amount to return. It is capped
                            // at the marked quantity. Example: marked 2 with keypad 5 returns 2,
                            // and an empty keypad returns the whole 2.
                            float returCantitate = sale.getCantitateMarcata();
                            if (kp.getValue() > 0) {
                                returCantitate = (float) kp.getValue();
                                kp.reset();
                            }

                            // daca am dat cantitate mai mare decat cea actuala, luam totul
                            if (returCantitate > sale.getCantitateMarcata()) {
                                returCantitate = sale.getCantitateMarcata();
                            }

                            // daca facem retur la un plateau si comanda este cu plateaux,
                            // atunci vom face retur la tot plateau-ul
                            if (sale.getIdPlatou() > 0 && deleteAllPlateau) {
                                deleteAllPlateau(returCantitate, frame, sale);
                            } else {
                                deleteSingleProduct(returCantitate, frame, sale, row);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Updates the picture, the product detail table and the preparation text for one product. It
     * passes null sales so that only the single-product branch of refreshDetails runs.
     */
    private void refreshProduct(int idProdus) {
        productPicturePanel.reload(idProdus);
        detaliiProdus.refreshDetails(idProdus, null);

        // The preparation text comes from the product's recipe, so the recipe id is looked up
        // first.
        int idReteta = logic.getIdReteta(idProdus);
        String modPreparareReteta = logic.getModPreparareForReteta(idReteta);
        modPreparare.setText(modPreparareReteta);
    }

    /**
     * Runs the inherited marcaj with false as its third argument. It then refreshes the production
     * panel if it exists, rebuilds the order totals and clears the preparation text.
     */
    protected void marcaj(boolean deFacturat, Component frame) {
        super.marcaj(deFacturat, frame, false);

        if (quickProductionPanel != null) {
            quickProductionPanel.refreshData();
        }
        detaliiComanda.refreshDetails(-1, orderTm.getAllSales());
        modPreparare.setText("");
    }

    /**
     * The nota button, relabelled as production here, calls RestLogic.productie on all order
     * sales. The warehouse id comes from configuration, and Integer.parseInt throws
     * NumberFormatException if that text is not an integer. Only on a true result are the detail
     * panels emptied, the order dropped and the fields and quick table reloaded; on false nothing
     * on screen changes.
     */
    @Override
    protected void notaClicked(Component frame, ActionEvent ae) {
        // apelam productia fara transfer
        if (RestLogic.getInstance().productie(orderTm.getAllSales(), order,
                Integer.parseInt(VpConfig.getInstance().productieSemifabricateMagazieProductie))) {
            // Passing an empty Vector sets the "Toata comanda" title with no rows; with -1 the
            // product branch is skipped.
            detaliiComanda.refreshDetails(-1, new Vector());
            detaliiProdus.refreshDetails(-1, new Vector());
            // Clearing order before setFields makes the reload start from the table and waiter
            // with no current order.
            order = null;
            setFields(table, waiter);
            refreshQuickTable();
        }
    }

    @Override
    protected void setFields(Table table, User waiter) {
        // When the production panel exists, waiter must be non-null here because its id and login
        // are read directly.
        super.setFields(table, waiter);
        if (quickProductionPanel != null) {
            quickProductionPanel.setUser(waiter.getId(), waiter.getLogin());
            quickProductionPanel.refreshData();
        }
        detaliiComanda.refreshDetails(-1, orderTm.getAllSales());
    }

    @Override
    protected JPanel getSelectorPanel() {
        // cream un selector pentru categorii si produse
        DataProvider2 provider = new DataProvider2() {

            @Override
            public int getLinesPerPage(int level) {
                switch (level) {
                    case 0:
                        return config.selector2Level2LinesPerPage;
                    case 1:
                        return config.selector2Level3LinesPerPage;
                    default:
                        return 0;
                }
            }

            @Override
            public int getItemsPerLine(int level) {
                switch (level) {
                    case 0:
                        return config.selector2Level2ItemsPerLine;
                    case 1:
                        return config.selector2Level3ItemsPerLine;
                    default:
                        return 0;
                }
            }

            @Override
            public int getFontSize(int level) {
                switch (level) {
                    case 0:
                        return config.selector2Level2FontSize;
                    case 1:
                        return config.selector2Level3FontSize;
                    default:
                        return 0;
                }
            }

            @Override
            public int getFontStyle(int level) {
                return Font.BOLD;
            }

            @Override
            public int getMaxLevels() {
                return 2;
            }

            @Override
            public String getTitle(int level) {
                switch (level) {
                    case 0:
                        return LangRoAll.categorii;
                    case 1:
                        return LangRoAll.produse;
                    default:
                        return "";
                }
            }

            @Override
            public Vector getData(int level, Object selected) {
                switch (level) {
                    case 0:
                        return getSubcategoriesRow(selected);
                    case 1:
                        return getProductsRow(selected);
                    case 2:
                        // e produsul ales
                        productChosen(selected, GuiUtils.currentFrame);
                        return null;
                    default:
                        return new Vector();
                }
            }

            // Button minimum sizes use the Level1, Level2 and Level3 keys for levels 0, 1 and 2,
            // one key lower than the page layout getters above.
            public int getMinBtnHeight(int level) {
                switch (level) {
                    case 0:
                        return config.selector2Level1MinHeight;
                    case 1:
                        return config.selector2Level2MinHeight;
                    case 2:
                        return config.selector2Level3MinHeight;
                    default:
                        return 0;
                }
            }

            public int getMinBtnWidth(int level) {
                switch (level) {
                    case 0:
                        return config.selector2Level1MinWidth;
                    case 1:
                        return config.selector2Level2MinWidth;
                    case 2:
                        return config.selector2Level3MinWidth;
                    default:
                        return 0;
                }
            }
        };
        return new Selector2(provider);
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void display() {
        // The details panel sits on top with no vertical weight. The split pane below gets weight
        // 1 and takes all the extra height.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1d;
        gbc.weighty = 0d;
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(getDetaliiPanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 1;
        // The left and right panels are built here, which is also where the detail panels, picture
        // panel and instruction area are created.
        JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getLeftPanel(), getRightPanel());
        // The divider is asked to sit at 40% of the width, leaving 60% for the right side.
        sp.setDividerLocation(0.4);
        add(sp, gbc);
    }

    /**
     * Stacks the inherited tabs and the two detail panels, which share the height in a 0.4 / 0.3 /
     * 0.3 ratio.
     */
    private JPanel getLeftPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JTabbedPane tabbed = getTabs();

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1d;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weighty = 0.4;
        panel.add(tabbed, gbc);
        gbc.gridy++;
        gbc.weighty = 0.3;
        detaliiProdus = new DetailsPanel("Produs");
        panel.add(detaliiProdus, gbc);

        gbc.gridy++;
        gbc.weighty = 0.3;
        detaliiComanda = new DetailsPanel("Comanda");
        panel.add(detaliiComanda, gbc);
        return panel;
    }

    // aici definim butoanele si panelul propriu-zis
    @Override
    protected JPanel getButtonsPanel() {
        // initButtons must run before the inherited marcaj, nota, plan and logout buttons are
        // relabelled and added below.
        initButtons();
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        result.setBorder(new TitledBorder(LangRoAll.actiuni));
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // gridx is increased before the first add, so the buttons start in column 1 and column 0
        // stays empty.
        gbc.gridx++;
        // The inherited buttons get new captions here: marcaj saves, nota runs production and plan
        // goes back.
        marcaj.setText(LangRoAll.salveaza);
        result.add(marcaj, gbc);
        gbc.gridx++;
        nota.setText(LangRoAll.productie);
        result.add(nota, gbc);
        // The listeners below use owner as the parent of their dialogs.
        TouchOrder7 owner = this;
        gbc.gridx++;
        productieCuTransfer = new JButton(LangRoAll.productieCuTransfer);
        productieCuTransfer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                DialogUtils.errorDialog(owner, LangRoAll.functieNeimplementataInVersiuneaDemo, LangRoAll.nuPotContinua);
            }
        });
        result.add(productieCuTransfer, gbc);
        gbc.gridx++;
        trimiteLaFacturare = new JButton(LangRoAll.trimiteLaFacturare);
        trimiteLaFacturare.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                DialogUtils.errorDialog(owner, LangRoAll.functieNeimplementataInVersiuneaDemo, LangRoAll.nuPotContinua);
            }
        });
        result.add(trimiteLaFacturare, gbc);
        gbc.gridx++;
        plan.setText(LangRoAll.inapoi);
        result.add(plan, gbc);

        // si ultimul buton, de logout
        gbc.gridx++;
        result.add(logout, gbc);

        return result;
    }

    /**
     * Creates the preparation text area with 100 rows, 30 columns and line wrapping, and puts it
     * inside a scroll pane that fills the tab.
     */
    private JPanel getInstructiuniPanel() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        modPreparare = new JTextArea(100, 30);
        modPreparare.setLineWrap(true);
        contentPanel.add(new JScrollPane(modPreparare), gbc);
        return contentPanel;
    }

    /**
     * Shows a titled table of raw materials, either the recipe lines of one product or totals for
     * a whole order. Its column arrays and rows are package-visible, and the list panel is given
     * this panel and the outer order.
     */
    class DetailsPanel extends JPanel {

        private JLabel titleLabel;
        String columnNames[] = {"Materie prima", LangRoAll.cantitate, "Unitate", LangRoAll.pret, LangRoAll.valoare};
        Class columnClasses[] = {String.class, String.class, String.class, String.class, String.class};
        /**
         * Holds the current table lines and is replaced, not cleared, on every refresh.
         */
        Vector rows = new Vector();
        private AbstractListPanel listPanel;

        DetailsPanel(String header) {
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.insets = insets;
            gbc.weightx = 1d;
            gbc.weighty = 0d;
            gbc.gridx = 0;
            gbc.gridy = 0;
            titleLabel = new JLabel("");
            // Row 0 shows the fixed header next to a title label that each refresh changes.
            add(new JLabel(header + ":"), gbc);
            gbc.gridx++;
            add(titleLabel, gbc);
            gbc.gridy++;
            gbc.gridx = 0;
            gbc.gridwidth = 2;
            gbc.weighty = 1;
            // The list panel spans both columns and gets all vertical weight, so the table fills
            // the space under the title.
            listPanel = new OrderTableListPanel(this, TouchOrder7.this);

            listPanel.doStuff();

            add(listPanel, gbc);

            setBorder(new EtchedBorder());
        }

        /**
         * With a positive product id, it shows that product's name and the recipe lines of its
         * recipe. With non-null sales, it then shows the summed order instead, so the sales view
         * wins when both are given. With -1 and null nothing changes.
         */
        public void refreshDetails(int idProdus, Vector sales) {
            if (idProdus > 0) {
                Product p = NomeclaturaLogic.getInstance().getProductById(idProdus);

                titleLabel.setText(p.getName());
                int idReteta = logic.getIdReteta(idProdus);
                rows = logic.getRecipesForProdusReteta(idReteta, 1);

                // refreshTable is called after rows is replaced, so the table shows the new lines.
                listPanel.refreshTable();
            }

            if (sales != null) {
                titleLabel.setText("Toata comanda");
                // cumulam materiile prime din retetele tuturor produselor marcate
                Hashtable<String, NewRecipeEntry> data = new Hashtable<String, NewRecipeEntry>();
                for (Object o : sales) {
                    Sale s = (Sale) o;
                    int idProduct = s.getIdProduct();
                    int idReteta = logic.getIdReteta(idProduct);
                    for (Object nreo : logic.getRecipesForProdusReteta(idReteta, 1)) {
                        NewRecipeEntry entry = (NewRecipeEntry) nreo;

                        // The first entry seen for a name is stored and scaled in place. Later
                        // entries with the same name only add their scaled quantity to it.
                        NewRecipeEntry entryExistenta = data.get(entry.getName());
                        if (entryExistenta != null) {
                            entryExistenta.setQuantity(entryExistenta.getQuantity() + entry.getQuantity() * s.getCantitateMarcata());
                        } else {
                            entry.setQuantity(entry.getQuantity() * s.getCantitateMarcata());
                            data.put(entry.getName(), entry);
                        }
                    }
                }
                // Hashtable values come in no defined order, so the table rows have no fixed sort.
                rows = new Vector(data.values());
                listPanel.refreshTable();
            }
        }
    }
}
