/*
 * Swing form for creating and editing recipe-based products: category, names, price, internal
 * code, free texts and flags, plus ingredients taken from stock or from other products,
 * attributes, a picture, related products and barcodes. The constructor registers listeners that
 * refresh the ingredient combo, product combo and category list. It then runs init, which builds
 * the components, and display, which lays them out; components made inside display's helpers exist
 * only after both have run. The _product field selects the mode. While it is null (adding),
 * ingredients collect in the table model and are written in one newRetetaProduct call. A product
 * passed to setProduct is edited in place: ingredient changes go to RestLogic at once, and saving
 * updates it through RestLogic and NomeclaturaLogic. Leaving the form selects the recipes tab of
 * the pane given to setParent, or disposes the dialog given to setParentDialog; back and prev/next
 * navigation also need setRecipesPanel.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductAttribute;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.nomenclatura.gui.ProductPicturePanel;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.BarCodesPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The doStuff override adds the ingredient table's right-click menu. Most component fields below
 * are created in init, initializeCombos or the layout helpers called from display, not at
 * declaration.
 */
public class AddRecipePanel extends ReflectedJPanel {
    private JLabel _categoriesLabel;
    private JLabel _nameLabel;
    private JLabel _priceLabel;
    private JLabel _codeLabel;
    /**
     * Shows the unit label of the stock item picked in the ingredient combo, filled by
     * setUnitValue. Its text is also stored as the unit of a pending ingredient row while adding.
     */
    JLabel unitValue;
    /**
     * These three labels are created in getPretCostPanel and filled only by its calculate button.
     * setProduct and resetFields clear them so figures never outlive the product they were
     * computed for.
     */
    JLabel _valoareIngrediente;
    JLabel _adaosCoeficient;
    JLabel _adaosProcent;
    private JLabel _fontLabel;

    JComboBox _categoriesComboBox;
    JComboBox _fontCombo;
    /**
     * ingredient lists Stock items and produse lists Product items; both are XComboBox instances
     * over filterable models built in initializeCombos.
     */
    XComboBox ingredient;
    XComboBox produse;

    private JButton addIngredient;
    JButton _addRecipeButton;
    private JButton _removeRecipeButton;
    private JButton _backButton;
    private JButton addProduct;

    private JButton prev;
    private JButton next;
    private JButton preview;
    private JButton addProductAsRelated;

    JTextField _nameField;
    JTextField _priceField;
    JTextField _codeField;

    JTextField quantity;
    JTextField prodQuantity;
    JTextField casaText;
    JTextField sectieText;
    JTextField free1Text;
    JTextField free2Text;
    JTextArea modPreparare;
    /**
     * For a new product this model holds the pending rows that save reads through getRecipeItems.
     * For a saved product, refreshIngredients reloads it from logic after every change.
     */
    AddRecipeTableModel _ingredientsListTableModel = null;
    private JTable _ingredientsListTable = null;
    /**
     * Created in getProduseRelatedPanel; it lists the products linked to _product.
     */
    private AbstractListPanel produseRelatedTable;

    /**
     * Section whose categories fill the category combo; fixed at construction and returned by
     * getCategoryAssociatedToPanel.
     */
    private Sectie _sectie;

    /** modifying? */
    Product _product;

    /**
     * The products listener is registered on this RestLogic instance, and cleanup passes listeners
     * to its removeListener.
     */
    RestLogic logic = RestLogic.getInstance();

    /**
     * Tab pane that holds recipesPanel; backToList selects the list tab in it unless a parent
     * dialog is set. The delete handler also uses it as the owner of its dialogs.
     */
    JTabbedPane parent;
    private JDialog parentDialog;
    private RecipesPanel recipesPanel;

    /**
     * Kept in fields so cleanup can pass the same instances to removeListener.
     */
    private EventListener subcategoriesListener;
    private EventListener productsListener;
    private EventListener stockListener;

    /**
     * productie starts selected in init and returns to selected in resetFields; uzIntern starts
     * cleared.
     */
    JCheckBox uzIntern;
    JCheckBox productie;

    /**
     * Taken from the category label's default font in init. font only preselects the font combo,
     * while fontSize is the size fontChosen applies to every new family.
     */
    private String font;
    private int fontSize;

    /**
     * Kept as fields so the stock and product listeners can swap the combo contents with refresh
     * instead of rebuilding the combos.
     */
    FilterableComboBoxModel ingredientsComboModel;
    FilterableComboBoxModel produseComboModel;
    
    /**
     * Attribute list built in getDetaliiPanel; on save its model data, with any edited values, is
     * passed to NomeclaturaLogic.
     */
    AbstractListPanel atribute;
    /**
     * Picture panel. Its getNewPictureFile result is stored with the product on save.
     */
    ProductPicturePanel ppp;
    /**
     * Created at the end of init because getDetaliiPanel adds it as a tab while display runs.
     */
    private BarCodesPanel barCodesPanel;

    /**
     * _sectie must be set before init, which reads its id to load the categories.
     */
    public AddRecipePanel(Sectie sectie) {
        _sectie = sectie;
        _product = null;
        // Reloads the ingredient combo from the power-search stock list whenever StockLogic
        // notifies this listener.
        stockListener = new EventListener() {

            @Override
            public void dataChanged() {
                ingredientsComboModel.refresh(StockLogic.getInstance().getPowerSearchStocks());
            }

            @Override
            public String getName() {
                return "AddRecipePanelIngredients";
            }
        };
        logic.getStockLogic().addListener(stockListener, 26);
        subcategoriesListener = new EventListener() {

            @Override
            public void dataChanged() { rebuildSubcategoriesCombo(); }

            @Override
            public String getName() { return "AddRecipePanelSubcategories"; }
        };
        NomeclaturaLogic.getInstance().addListener(subcategoriesListener, 1);
        // Refreshes the product combo. While adding, it also re-proposes the next free code, so a
        // code just taken by a save is not offered again.
        productsListener = new EventListener() {

            @Override
            public void dataChanged() {
                produseComboModel.refresh(NomeclaturaLogic.getInstance().getAllProducts(-1));
                if (_product == null) {
                    updateCodeAfterAdd();
                }
            }

            @Override
            public String getName() { return "AddRecipePanelProducts"; }
        };
        logic.addListener(productsListener, 2);

        // Order matters: display's helpers add the components init creates, including
        // barCodesPanel.
        init();
        display();
    }
    
    /**
     * Adds the right-click menu to the ingredient table. It reads _ingredientsListTable, so it
     * works only after init has created it.
     */
    @Override
    public void doStuff() {
        final Component parent = this;

        // right click pe ingrediente ducand eel el pentru delete / edit
        _ingredientsListTable.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // A press that includes the left button returns at once, so only other buttons
                // open the menu; a press outside any row (rowAtPoint gives -1) is ignored as well.
                int modifiers = e.getModifiers();
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                    return;
                }
                final JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                final int selRow = t.rowAtPoint(p);
                if (selRow == -1) {
                    return;
                }

                final JPopupMenu popup = new JPopupMenu();
                // The single menu item takes the row out of the recipe and puts its values back
                // into the entry fields. Editing an ingredient therefore means removing it and
                // adding it again with the add buttons.
                JMenuItem edit = new JMenuItem(LangRoAll.modifica);
                popup.add(edit);
                
                edit.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // selRow was captured when the menu opened, so the row is looked up by
                        // that index when the item is chosen.
                        NewRecipeEntry sc = (NewRecipeEntry) _ingredientsListTableModel.getIngredientAtRow(selRow);
                        // For a saved product the removal goes to logic (product name, ingredient
                        // id, name, quantity) and the table is reloaded from storage. For a new
                        // product only the pending row is dropped from the model.
                        if (_product != null) {
                            // sterge asta de aici
                            logic.removeIngredientFromProduct(_product.getName(), sc.getId(),
                                    sc.getName(), sc.getQuantity());
                            refreshIngredients();
                        } else {
                            _ingredientsListTableModel.removeIngredient(sc);
                        }
                        _ingredientsListTableModel.fireTableDataChanged();
                        // completeaza fieldurile
                        if (sc.getIdStock() > 0) {
                            // pune valoarea asta prin alea
                            Stock s = StockLogic.getInstance().getStockById(sc.getIdStock());
                            // A positive stock id marks a stock ingredient: the stock item is
                            // selected again in the ingredient combo, and its unit and quantity
                            // refill the fields. Any other row is a product used as an ingredient
                            // and goes back into the product combo and its quantity field.
                            ingredient.setSelectedItem(s);
                            ingredient.setText(sc.getName());
                            ingredient.selectAllText();
                            unitValue.setText(sc.getUm());
                            quantity.setText(Utils.getString6Decimals(sc.getQuantity()));
                            quantity.select(0, sc.getName().length());
                            ingredient.requestFocus();
                        } else {
                            // The product is looked up by id so the product combo can select the
                            // same object it lists.
                            Product p = NomeclaturaLogic.getInstance().getProductById(sc.getIdProduct());
                            produse.setSelectedItem(p);
                            prodQuantity.setText(Utils.getString6Decimals(sc.getQuantity()));
                            prodQuantity.select(0, sc.getName().length());
                            prodQuantity.requestFocus();
                        }
                        popup.setVisible(false);
                    }
                });
                // The menu is built anew on every qualifying press and shown at the click point.
                popup.show(e.getComponent(), e.getX(), e.getY());

            }
        });
    }

    /**
     * Passes the subcategory and product listeners to logic.removeListener and empties the
     * category combo.
     */
    public void cleanup() {
        logic.removeListener(subcategoriesListener);
        logic.removeListener(productsListener);
        _categoriesComboBox.removeAllItems();
    }

    /**
     * Switches to edit mode for p, which must not be null because populatePanel and p.getId
     * dereference it. _product is assigned first because populatePanel, the attribute list and the
     * related-products table all read it. The save button is relabelled, and delete and back
     * become enabled.
     */
    public void setProduct(Product p) {
        _product = p;
        populatePanel();
        _addRecipeButton.setText(LangRoAll.salveazaReteta);
        _removeRecipeButton.setEnabled(true);
        _backButton.setEnabled(true);
        _valoareIngrediente.setText("");
        _adaosCoeficient.setText("");
        _adaosProcent.setText("");
        // set poza
        ppp.reload(p.getId());
        produseRelatedTable.refreshTable();
       
    }

    /**
     * Replaces the combo items with the categories of _sectie in natural order. The earlier
     * selection is not kept; with the default combo model the first category added becomes
     * selected.
     */
    void rebuildSubcategoriesCombo() {
        Collection sc = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(_sectie.getId());
        _categoriesComboBox.removeAllItems();
        Iterator iter = sc.iterator();
        while (iter.hasNext()) {
            Categorie sub = (Categorie)iter.next();
            _categoriesComboBox.addItem(sub);
        }
    }

    /**
     * Looks up the Unit by the selected stock item's unit id and shows its label, or clears the
     * label when nothing is selected. The product combo calls this too, and the label still
     * follows the ingredient combo's selection.
     */
    void setUnitValue() {
        Stock selected = (Stock)ingredient.getSelectedItem();
        if (selected != null) {
            Unit u = UnitsLogic.getInstance().getUnitById(selected.getIdUnit());
            String unitName = u.getLabel();
            unitValue.setText(unitName);
        } else {
            unitValue.setText("");
        }
    }

    /**
     * Builds a bold font of the given family at the size captured in init and applies it to the
     * form's text fields and both item combos. Labels, the quantity fields and the table keep
     * their fonts.
     */
    void fontChosen(String family) {
        Font newFont = new Font(family, Font.BOLD, fontSize);
        _categoriesComboBox.setFont(newFont);
        _nameField.setFont(newFont);
        _priceField.setFont(newFont);
        _codeField.setFont(newFont);
        casaText.setFont(newFont);
        sectieText.setFont(newFont);
        free1Text.setFont(newFont);
        free2Text.setFont(newFont);
        produse.setFont(newFont);
        ingredient.setFont(newFont);
    }

    /**
     * Creates the components and attaches every button handler; the layout itself is done later in
     * display.
     */
    private void init() {
        final JPanel panel = this;

        // The category label's default font supplies the base font name and size used by the font
        // combo and by fontChosen.
        _categoriesLabel = new JLabel(LangRoAll.categorie + " (*)");
        Font f = _categoriesLabel.getFont();
        font = f.getName();
        fontSize = f.getSize();
        Collection sc = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(_sectie.getId());
        // The Vector copy of the categories gives the initial items; the subcategories listener
        // rebuilds them later.
        _categoriesComboBox = new JComboBox(new Vector(sc));
        
        _fontLabel = new JLabel(LangRoAll.font);
        _fontCombo = new JComboBox(GuiUtils.getAllFonts());
        _fontCombo.setSelectedItem(font);
        _fontCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                String f = (String) _fontCombo.getSelectedItem();
                fontChosen(f);
            }           
        });

        _nameLabel = new JLabel(LangRoAll.denumire + " (*)");
        _nameField = new JTextField(20);

        _priceLabel = new JLabel(LangRoAll.pret + " (*)");
        _priceField = new JTextField(10);

        _codeLabel = new JLabel(LangRoAll.codIntern + " (*)");
        _codeField = new JTextField(10);
        // Proposes the next free product code. Save checks again that the code is unused, because
        // another product may have taken it meanwhile.
        _codeField.setText("" + NomeclaturaLogic.getInstance().getNextProductCode());

        casaText = new JTextField(10);
        sectieText = new JTextField(10);
        free1Text = new JTextField(10);
        free2Text = new JTextField(10);

        uzIntern = new JCheckBox();
        productie = new JCheckBox();
        productie.setSelected(true);

        unitValue = new JLabel();
        // Must run here so that ingredient and produse exist before the layout helpers place them.
        initializeCombos();
        quantity = new JTextField(7);

        // Starts from an empty vector because a new product has no ingredients yet.
        _ingredientsListTableModel = new AddRecipeTableModel(new Vector<>(), logic);
        _ingredientsListTable = new JTable(_ingredientsListTableModel);

        prodQuantity = new JTextField(7);
        addProduct = new JButton(LangRoAll.adaugaProdusCaMP);
        // Adds the product selected in the product combo as an ingredient with the typed quantity.
        addProduct.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String q = prodQuantity.getText();
                // An invalid quantity returns before the try block, so the finally clause does not
                // run: the text stays in the field and no listeners are notified.
                if (!Validators.correctDouble(q)) {
                    return;
                }
                try {
                    double qf = Utils.parseDouble(q);
                    Product selected = (Product)produse.getSelectedItem();
                    if (_product != null) {
                        // When logic.isRecipeRecursed reports the pair, an error dialog shows and
                        // nothing is stored. The finally clause still clears the quantity field.
                        boolean recursed = logic.isRecipeRecursed(selected.getId(), _product.getId());
                        if (recursed) {
                            DialogUtils.errorDialog(panel, LangRoAll.operatieNepermisa, LangRoAll.nuPotContinua);
                            return;
                        }
                        // The -1 in the stock-id slot marks the component as a product rather than
                        // a stock item.
                        int idReteta = logic.getIdReteta(_product.getId());
                        logic.addIngredientToProduct(idReteta, -1, selected.getId(), (float) qf,
                                selected.getName(), _product.getName());
                        refreshIngredients();
                    } else {
                        // While adding, the row stays pending in the model with LangRoAll.buc as
                        // its unit until the whole product is saved.
                        _ingredientsListTableModel.addProduct(selected.getId(), (float) qf,
                                selected.getName(), LangRoAll.buc);
                    }
                    _ingredientsListTableModel.fireTableDataChanged();
                    produse.requestFocus();
                } catch (NumberFormatException e1) {
                    prodQuantity.requestFocus();
                } finally {
                    // Runs after a success, a parse failure or the recursion return. It empties
                    // the quantity field and notifies RestLogic under 2, the same number
                    // productsListener was registered with.
                    prodQuantity.setText("");
                    RestLogic.getInstance().notifyListeners(2);
                }
            }
        });


        addProductAsRelated = new JButton(LangRoAll.adaugaProdusRelated);
        // Links the selected product to the edited product as related. It does nothing for an
        // unsaved product or an empty selection, and clears the combo text after linking.
        addProductAsRelated.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (_product == null) {
                    return;
                }
                Product selected = (Product) produse.getSelectedItem();
                if (selected != null) {
                    NomeclaturaLogic.getInstance().addProduseRelated(_product.getId(), selected.getId());
                    produseRelatedTable.refreshTable();
                    produse.clearAllText();
                }
            }
        });


        addIngredient = new JButton(LangRoAll.adauga);
        // Adds the selected stock item with the typed quantity, either straight into the saved
        // recipe or as a pending row.
        addIngredient.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                final Stock selectedIngr = (Stock)ingredient.getSelectedItem();
                String quantityString = quantity.getText();
                // Requires a selected item and non-empty quantity text; text that fails to parse
                // is caught below and focus returns to the quantity field.
                if (selectedIngr == null || quantityString == null || quantityString.length() <= 0) {
                    return;
                }
                try {
                    double toAdd = Utils.parseDouble(quantityString);
                    if (_product != null) {
                        int idReteta = logic.getIdReteta(_product.getId());
                        // The -1 in the product-id slot marks a stock component, the mirror of the
                        // add-product call.
                        logic.addIngredientToProduct(idReteta, selectedIngr.getId(), -1, (float) toAdd,
                                selectedIngr.getLabel(), _product.getName());
                        refreshIngredients();
                    } else {
                        _ingredientsListTableModel.addIngredient(selectedIngr.getId(), (float) toAdd,
                                selectedIngr.getLabel(), unitValue.getText());
                    }
                    // Fired in both branches so the table repaints whether rows came from logic or
                    // from the pending model.
                    _ingredientsListTableModel.fireTableDataChanged();
                    ingredient.requestFocus();
                    ingredient.selectAllText();
                } catch (NumberFormatException ex) {
                    quantity.requestFocus();
                } finally {
                    // The quantity is cleared even after a parse failure, so the user retypes it
                    // in the field that now has focus.
                    quantity.setText("");
                }
            }
        });
        // Keyboard mnemonic D, so ingredients can be added without the mouse.
        addIngredient.setMnemonic(KeyEvent.VK_D);

        prev = new JButton("<<");
        // Asks whether to save first, then moves back one recipe. doClick runs the save handler at
        // once, before switchRecipe. The move happens even when save returned early on a
        // validation error.
        prev.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                boolean save = DialogUtils.confirmDialog(panel, LangRoAll.salvam, LangRoAll.confirmare);
                if (save) {
                    _addRecipeButton.doClick();
                }
                switchRecipe(-1);
            }
        });

        next = new JButton(">>");
        next.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                boolean save = DialogUtils.confirmDialog(panel, LangRoAll.salvam, LangRoAll.confirmare);
                if (save) {
                    _addRecipeButton.doClick();
                }
                switchRecipe(1);
            }
        });

        preview = new JButton(LangRoAll.previewReteta);
        // A preview needs a stored recipe, so an unsaved product gets an error dialog instead.
        preview.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                if (_product != null) {
                    RestLogic.getInstance().previewReteta(_product.getId());
                } else {
                    DialogUtils.errorDialog(panel, LangRoAll.salvatiProdusulIntai, LangRoAll.nuPotContinua);
                }
            }
        });

        _addRecipeButton = new JButton(LangRoAll.adaugaReteta);
        // Saves the form: it creates a new product when _product is null and updates the edited
        // one otherwise.
        _addRecipeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Categorie sc = (Categorie)_categoriesComboBox.getSelectedItem();
                String name = _nameField.getText();
                String priceString = _priceField.getText();
                // Read before validation but used only when creating; an edited product's
                // ingredients are already stored by the add and remove actions.
                Vector recipeItems = _ingredientsListTableModel.getRecipeItems();

                // Category, name and price text are required. If any is missing the handler
                // returns silently, with no dialog.
                if (sc == null || name == null || name.length() <= 0 || priceString == null
                        || priceString.length() <= 0) {
                    return;
                } else {
                    String casaName = casaText.getText();
                    // When Validators.correctString rejects the register name or section name, the
                    // product name is used for it.
                    if (!Validators.correctString(casaName)) {
                        casaName = name;
                    }
                    String sectieName = sectieText.getText();
                    if (!Validators.correctString(sectieName)) {
                        sectieName = name;
                    }
                    String free1 = free1Text.getText();
                    String free2 = free2Text.getText();
                    String mp = modPreparare.getText();
                    
                    boolean uzI = uzIntern.isSelected();
                    boolean produc = productie.isSelected();
                    try {
                        if (_product == null) {
                            // nu e modificare
                            int cod = -1;
                            try {
                                // The code must parse as an int and must not belong to an existing
                                // product. On either failure a dialog shows, the field is refilled
                                // with the next free code and nothing is saved.
                                cod = Integer.parseInt(_codeField.getText());
                                if (NomeclaturaLogic.getInstance().getProductByCod(cod) != null) {
                                    DialogUtils.errorDialog(panel, LangRoAll.codDejaFolosit, LangRoAll.nuPotContinua);
                                    _codeField.setText(NomeclaturaLogic.getInstance().getNextProductCode() + "");
                                    _codeField.requestFocus();
                                    return;
                                } else {
                                    _nameField.requestFocus();
                                }
                            } catch (NumberFormatException n) {
                                DialogUtils.errorDialog(panel, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
                                _codeField.setText("");
                                _codeField.setText(NomeclaturaLogic.getInstance().getNextProductCode() + "");
                                _codeField.requestFocus();
                                return;
                            }
                            // A price that fails to parse throws NumberFormatException to the
                            // outer catch: the stack trace is printed, nothing is saved and the
                            // fields keep their text.
                            double price = Utils.parseDouble(priceString);
                            // The internal code is also passed as the barcode text; for example,
                            // code 105 is sent as "105".
                            String codBareS = ""+cod;

                            // A name already in use blocks creation unless
                            // VpConfig.allowProduseDuplicate is set.
                            if (NomeclaturaLogic.getInstance().isProductDefined(name)
                                    && !(VpConfig.getInstance().allowProduseDuplicate)) {
                                DialogUtils.errorDialog(panel, LangRoAll.existaUnProdusCuAcestNume, LangRoAll.nuPotContinua);
                                return;
                            }

                            // One call creates the product with its category, names, price,
                            // pending recipe items, code, free texts, preparation text, flags,
                            // attribute rows, picture file and barcodes.
                            logic.newRetetaProduct(sc.getId(), name, price, recipeItems, cod, 
                                    casaName, sectieName, free1, free2, mp, uzI, produc, false, atribute.getTm().getData(),
                                    ppp.getNewPictureFile(), codBareS,
                                    barCodesPanel.getModifiedBarcodes());
                            // The barcode panel is emptied. The form stays in add mode, ready for
                            // the next product, because this branch does not call backToList.
                            barCodesPanel.setProduct(null);                            
                        } else {
                            // e modificare
                            // The name conflicts only when it belongs to a different product id,
                            // so keeping the product's own name passes.
                            Product existingProduct = NomeclaturaLogic.getInstance().getProductByName(name);
                            if (existingProduct != null) {
                                if (existingProduct.getId() != _product.getId() 
                                        && !(VpConfig.getInstance().allowProduseDuplicate)) {
                                    DialogUtils.errorDialog(panel, LangRoAll.existaUnProdusCuAcestNume, LangRoAll.nuPotContinua);
                                    return;
                                }
                            }

                            // When editing, an unparsable code clears the field and returns
                            // without a dialog. The product object takes the new code as soon as
                            // it parses, before the price is parsed.
                            int cod = -1;
                            try {
                                cod = Integer.parseInt(_codeField.getText());
                                _product.setCod(cod);
                            } catch (NumberFormatException n) {
                                _codeField.setText("");
                                _codeField.requestFocus();
                                return;
                            }
                            
                            double price = Utils.parseDouble(priceString);
                            // Price, preparation text and production flag are stored per recipe
                            // through logic. The remaining fields are set on the product object
                            // and persisted by updateProduct.
                            int idReteta = logic.getIdReteta(_product.getId());
                                                                                                               
                            logic.setPriceForRetetaProduct(idReteta, (float) price, false);
                            _product.setIdCategorie(sc.getId());
                            _product.setName(name);
                            _product.setNumeCasa(casaName);
                            _product.setNumeSectie(sectieName);
                            _product.setLiber1(free1);
                            _product.setLiber2(free2);
                            logic.setModPreparareForReteta(idReteta, mp);
                            _product.setUzIntern(uzI);
                            // This form always stores the export flag as false.
                            _product.setExportCantar(false);
                            logic.setProductieForReteta(idReteta, produc);

                            _product.setPictureFile(ppp.getNewPictureFile());
                            // updateProduct receives the price and the edited attribute rows. The
                            // modified barcodes are then written both to the product and to the
                            // power-search data.
                            NomeclaturaLogic.getInstance().updateProduct(_product, price, atribute.getTm().getData());
                            NomeclaturaLogic.getInstance().updateBarcodesForProductById(_product.getId(),
                                    barCodesPanel.getModifiedBarcodes());
                            NomeclaturaLogic.getInstance().updatePowerSearchProducts(_product.getId(),
                                    barCodesPanel.getModifiedBarcodes());
                            logic.modifiedRetetaProduct(); // notify nomencl.
                            barCodesPanel.setProduct(null);
                            // Leaves edit mode and returns to the list; resetFields below then
                            // clears the form.
                            backToList();
                        }
                        // Runs after both branches, so every successful save ends with an empty
                        // form in add mode.
                        resetFields();
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
            }
        });
        // Keyboard mnemonic A for save.
        _addRecipeButton.setMnemonic(KeyEvent.VK_A);

        _removeRecipeButton = new JButton(LangRoAll.stergeReteta);
        // Deletes the edited product, or acts as back while adding.
        _removeRecipeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (_product != null) {
                    // An empty string from PromotionLogic means no promotion uses the product.
                    // Only then, and only after confirmation, is the product removed; otherwise
                    // the promotions are listed in an error dialog.
                    String promos = PromotionLogic.getInstance().getPromotionsThatUseProduct(_product.getId());
                    if (promos.equals("")) {
                        if (DialogUtils.confirmDialog(parent, LangRoAll.aceastaRetetaVaFiStersa, LangRoAll.confirmare)) {
                            logic.removeProduct(_product);
                            resetFields();
                            backToList();
                            DialogUtils.okDialog(parent, LangRoAll.operatieExecutata, LangRoAll.succes);
                        }
                    } else {
                        DialogUtils.errorDialog(parent,
                                LangRoAll.urmatoarelePromotiiFolosescAcestProdus + promos, LangRoAll.nuPotContinua);
                    }
                } else {
                    backToList();
                }
            }
        });
        // Delete and back stay disabled in add mode; setProduct enables them and backToList
        // disables them again.
        _removeRecipeButton.setEnabled(false);

        _backButton = new JButton(LangRoAll.inapoi);
        _backButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                resetFields();
                backToList();
            }
        });
        _backButton.setEnabled(false);

        barCodesPanel = new BarCodesPanel();
    }

    /**
     * Clicking back first clears the form and leaves it. recipesPanel.navigate then moves by
     * direction: -1 from the << button, 1 from the >> button. recipesPanel must have been set.
     */
    void switchRecipe(int direction) {
        _backButton.doClick();
        recipesPanel.navigate(direction);
    }

    /**
     * Builds both item combos over FilterableComboBoxModel instances so the listeners can refresh
     * their contents later.
     */
    private void initializeCombos() {
        Vector<Stock> powerSearchStocks = StockLogic.getInstance().getPowerSearchStocks();
        ingredientsComboModel = new FilterableComboBoxModel(powerSearchStocks);
        ingredient = new XComboBox(ingredientsComboModel);
        // The prototype value sets the combo width from that one string instead of measuring every
        // item.
        ingredient.setPrototypeDisplayValue("111111111111111111111111111111111");
        ingredient.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setUnitValue();
            }
        });

        Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
        produseComboModel = new FilterableComboBoxModel(products);

        produse = new XComboBox(produseComboModel);
        produse.setPrototypeDisplayValue("111111111111111111111111111111111");
        produse.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The product combo also calls setUnitValue, which reads the ingredient combo's
                // selection.
                setUnitValue();
            }
        });

    }

    /**
     * Called by the products listener while adding, so the proposed code follows the product list.
     */
    void updateCodeAfterAdd() {
        _codeField.setText(""+NomeclaturaLogic.getInstance().getNextProductCode());
    }

    /**
     * Returns the form to add mode: empties all inputs, pending rows and cost labels, and proposes
     * the next free code.
     */
    void resetFields() {
        _nameField.setText("");
        _priceField.setText("");
        quantity.setText("");
        _codeField.setText(""+NomeclaturaLogic.getInstance().getNextProductCode());
        unitValue.setText("");
        _ingredientsListTableModel.removeAllIngredients();
        // _product is cleared before atribute.refreshTable, so the attribute rows are rebuilt for
        // id -1, as for a new product.
        _product = null;
        _valoareIngrediente.setText("");
        _adaosCoeficient.setText("");
        _adaosProcent.setText("");
        casaText.setText("");
        sectieText.setText("");
        free1Text.setText("");
        free2Text.setText("");
        modPreparare.setText("");
        uzIntern.setSelected(false);
        productie.setSelected(true);
        atribute.refreshTable();
        // Reloads the picture with -1, the same id the attribute list uses when no product is set.
        ppp.reload(-1);
        barCodesPanel.setProduct(null);
    }

    /**
     * Restores the add-mode button state, then leaves the form.
     */
    void backToList() {
        // change back to list panel

        _addRecipeButton.setText(LangRoAll.adaugaReteta);
        _removeRecipeButton.setEnabled(false);
        _backButton.setEnabled(false);
        // Shown in a dialog (articles report) there is no list to go back to: the dialog closes.
        if (parentDialog != null) {
            parentDialog.dispose();
            return;
        }
        // Requires setParent to have been called when no parent dialog is set.
        parent.setSelectedComponent(recipesPanel);
    }

    /**
     * For a panel shown in a dialog instead of the recipes tabs; going back closes that dialog.
     */
    public void setParentDialog(JDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    /**
     * Builds the cost tab. It has three label rows, and the calculate button sits in the third
     * column of the first row because gridx is 1 after the last row and the increment makes it 2.
     */
    private JPanel getPretCostPanel(final Component parent) {
        JPanel pricePanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 2, 0);

        c.gridx = 0;
        c.gridy = 0;
        pricePanel.add(new JLabel(LangRoAll.valoareIngrediente), c);
        c.gridx++;
        _valoareIngrediente = new JLabel("");
        pricePanel.add(_valoareIngrediente, c);

        c.gridy++;
        c.gridx = 0;

        pricePanel.add(new JLabel(LangRoAll.adaosCoeficient), c);
        c.gridx++;
        _adaosCoeficient = new JLabel("");
        pricePanel.add(_adaosCoeficient, c);

        c.gridy++;
        c.gridx = 0;
        pricePanel.add(new JLabel(LangRoAll.adaosProcentual), c);
        c.gridx++;
        _adaosProcent = new JLabel("");
        pricePanel.add(_adaosProcent, c);


        // buton
        c.gridy = 0;
        c.gridx++;
        c.weightx = 0;
        JButton calcul = new JButton(LangRoAll.calculeaza);
        calcul.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {

                // The cost comes from the stored recipe, so an unsaved product only gets an error
                // dialog.
                if (_product == null) {
                    DialogUtils.errorDialog(parent, LangRoAll.salvatiProdusulIntai, LangRoAll.nuPotContinua);
                    return;
                }
                double pretIngrediente = 0;
                try {
                    pretIngrediente = getPretIngrediente(_product.getId());
                } catch (NotEnoughIngredientsException e) {
                    // The missing items carried by the exception are turned into a message by
                    // logic.getAdaosNecesar and shown. The labels keep their earlier text.
                    Vector missing = e.getMissing();
                    final String adaosText = logic.getAdaosNecesar(missing);
                    DialogUtils.errorDialog(parent, adaosText, LangRoAll.nuPotContinua);
                    return;
                }
                _valoareIngrediente.setText(Utils.getString2Decimals(pretIngrediente));

                String vanzare = _priceField.getText();
                // An invalid sale price still shows the ingredient cost but clears both markup
                // labels.
                if (Validators.correctDouble(vanzare)) {
                    double v = Utils.parseDouble(vanzare);
                    Tva tvaProdus = logic.getTvaForProduct(_product.getId());
                    // The markup coefficient divides the sale price by the VAT-inclusive
                    // ingredient cost. For example, price 24, cost 10 and rate 0.2 give 24 / (10 ×
                    // 1.2) = 2.00, and a percentage of (2 − 1) × 100 = 100.00. A zero cost gives
                    // Infinity, or NaN when the price is also zero, in double arithmetic rather
                    // than an exception.
                    double adaos = v / (pretIngrediente * (1 + tvaProdus.getCota()));
                    _adaosCoeficient.setText(Utils.getString2Decimals(adaos));
                    double adaosProcent = (adaos - 1) * 100;
                    _adaosProcent.setText(Utils.getString2Decimals(adaosProcent));
                } else {
                    _adaosCoeficient.setText("");
                    _adaosProcent.setText("");
                }
            }
        });
        pricePanel.add(calcul, c);

        pricePanel.setBorder(new TitledBorder(LangRoAll.valoareIngrediente));

        return pricePanel;
    }

    /**
     * Resolves the product's recipe id and asks logic for the committed ingredient cost. Each call
     * passes a new exception object and an empty Vector, so nothing carries over between
     * calculations.
     */
    double getPretIngrediente(int idProduct) throws NotEnoughIngredientsException {

        int idReteta = logic.getIdReteta(idProduct);
        Vector stack = new Vector();
        return logic.getPretIngredienteCommit(idReteta, new NotEnoughIngredientsException(), stack);
    }

    /**
     * Two-column form: labels in column 0 without fill, inputs in column 1 stretched horizontally,
     * one row per field in the order the save handler reads them.
     */
    private JPanel getRecipePanel() {
        JPanel recipePanel = new JPanel(new GridBagLayout());
        recipePanel.setBorder(new TitledBorder(LangRoAll.reteta));

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;

        c.fill = GridBagConstraints.NONE;
        recipePanel.add(_categoriesLabel, c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(_categoriesComboBox, c);

        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(_fontLabel, c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(_fontCombo, c);


        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(_nameLabel, c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(_nameField, c);

        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(_priceLabel, c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(_priceField, c);

        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(_codeLabel, c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(_codeField, c);

        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(new JLabel(LangRoAll.numeCasaMarcat), c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(casaText, c);


        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(new JLabel(LangRoAll.numeSectie), c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(sectieText, c);


        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(new JLabel(LangRoAll.textLiber1), c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(free1Text, c);


        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(new JLabel(LangRoAll.textLiber2), c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(free2Text, c);

        c.gridy++;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(new JLabel(LangRoAll.uzIntern), c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(uzIntern, c);

        c.gridy++;
        c.gridx = 0;
        c.fill = GridBagConstraints.NONE;
        recipePanel.add(new JLabel(LangRoAll.productie), c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        recipePanel.add(productie, c);

        return recipePanel;
    }

    /**
     * One row with the quantity label, quantity field, unit label and the add button anchored
     * east.
     */
    private JPanel getQuantityPanel() {
        JPanel quantityPanel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 2, 5, 2);

        c.gridx = 0;
        c.gridy = 0;
        quantityPanel.add(new JLabel(LangRoAll.cantitate), c);

        c.gridx = 1;
        c.gridy = 0;
        quantityPanel.add(quantity, c);

        c.gridx = 2;
        c.gridy = 0;
        quantityPanel.add(unitValue, c);

        c.gridx = 3;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        quantityPanel.add(addIngredient, c);

        return quantityPanel;
    }

    /**
     * The product combo and its label span both columns; the quantity row and the two action
     * buttons sit below.
     */
    private JPanel getProductsPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 0, 0, 0);

        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        result.add(new JLabel(LangRoAll.produs), c);

        c.gridy++;
        result.add(produse, c);

        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        result.add(new JLabel(LangRoAll.cantitate), c);

        c.gridx++;
        result.add(prodQuantity, c);

        c.gridy++;
        c.gridx = 0;
        result.add(addProduct, c);

        c.gridx++;
        result.add(addProductAsRelated, c);


        result.setBorder(new TitledBorder(LangRoAll.produse));

        
        return result;
    }

    /**
     * Ingredient tab: combo label, the combo spanning two columns, and the quantity row.
     */
    private JPanel getIngredientsPanel() {
        JPanel ingredientsPanel = new JPanel(new GridBagLayout());
        ingredientsPanel.setBorder(new TitledBorder(LangRoAll.ingrediente));
        
        GridBagConstraints c = new GridBagConstraints();

        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);

        c.gridwidth = 1;
        c.gridx = 0;
        // gridy starts as GridBagConstraints.RELATIVE (-1), so this first increment puts the label
        // on row 0.
        c.gridy++;
        ingredientsPanel.add(new JLabel(LangRoAll.numeIngredient), c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        ingredientsPanel.add(ingredient, c);

        c.gridx = 0;
        c.gridy++;
        ingredientsPanel.add(getQuantityPanel(), c);

        return ingredientsPanel;
    }

    /**
     * Recipe form on top, then the tab pane, which takes all spare height (weighty 1). Below are
     * the save/delete/back row and the prev/preview/next row, each button in one of three columns.
     */
    private JPanel getLeftPanel() {
        JPanel leftPanel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(5, 5, 0, 0);
        c.weightx = 0;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;

        // Created before placement; its tabs are added afterwards, once the parent reference is
        // taken.
        final JTabbedPane leftTabs = new JTabbedPane();

        leftPanel.add(getRecipePanel(), c);

        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        leftPanel.add(leftTabs, c);
        
        final Component parent = this;
        leftTabs.addTab(LangRoAll.ingrediente, getIngredientsPanel());
        leftTabs.addTab(LangRoAll.produse, getProductsPanel());
        // getPretCostPanel creates the cost labels, so setProduct and resetFields need this layout
        // to have run.
        leftTabs.addTab(LangRoAll.valoareIngrediente, getPretCostPanel(parent));

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0;
        c.gridy++;

        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        leftPanel.add(_addRecipeButton, c);

        c.gridx = 1;
        leftPanel.add(_removeRecipeButton, c);

        c.gridx = 2;
        leftPanel.add(_backButton, c);

        c.gridy++;
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        leftPanel.add(prev, c);
        c.gridx++;
        leftPanel.add(preview, c);
        c.gridx++;
        leftPanel.add(next, c);

        return leftPanel;

    }

    /**
     * Left panel spans two rows in column 0. Column 1 holds the ingredient table over the details
     * tabs, each with weighty 0.5 so they split the height evenly.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(3, 3, 3, 3);
        c.weightx = 0;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 2;
        add(getLeftPanel(), c);

        c.gridy++;
        c.gridheight = 1;
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0.5;
        add(new JScrollPane(_ingredientsListTable), c);
        c.gridy++;
        add(getDetaliiPanel(), c);
    }

    /**
     * Details tabs: picture, attributes, preparation text, related products and barcodes.
     */
    private JPanel getDetaliiPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;

        final JTabbedPane _tabbedPane = new JTabbedPane();
        JPanel instructiuni = getInstructiuniPanel();

        // Attribute list for _product; its rows come from NomeclaturaLogic and are edited in
        // place.
        atribute = new AbstractListPanel() {
            
            @Override
            public String[] buildColumns() {
                return new String[] {LangRoAll.atribut, LangRoAll.valoare};
            }
            
            @Override
            public Vector buildData() {
                // -1 stands for no product, both for an unsaved product and after resetFields.
                int idProduct = -1;
                if (_product != null) {
                    idProduct = _product.getId();
                }
                return NomeclaturaLogic.getInstance().getProductAttributes(idProduct);
            }
            
            @Override
            public AbstractTM buildTableModel() {
                tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    
                    @Override
                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        ProductAttribute op = (ProductAttribute)data.elementAt(rowIndex);
                        switch(columnIndex) {
                            case 0: return op.getLabel();
                            case 1: return op.getValue();
                            default : return null;
                        }
                    }
                    
                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        // Only the value column is editable. setValueAt writes the edit into the
                        // ProductAttribute held in the model data, which save later passes on
                        // through atribute.getTm().getData().
                        if (columnIndex == 1) { return true; }
                        return false;
                    }
                    
                    @Override
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                        if (columnIndex == 1) {
                            ProductAttribute op = (ProductAttribute)data.elementAt(rowIndex);
                            String s = (String)aValue;
                            op.setValue(s);
                        }
                    }
                    
                });
                return tm;
            }
            
            @Override
            public Class[] buildTypes() {
                return Utils.getStringClass(buildColumns().length);
            }
            
            @Override
            public JPanel getBottomPanel() {
                return null;
            }
            
            @Override
            public void doStuff() {
                display();
            
            }
            
        };
        // Builds the list's table now, so the panel is ready before it is added as a tab.
        atribute.doStuff();

        JPanel produseRelated = getProduseRelatedPanel();

        ppp = new ProductPicturePanel(VpConfig.getInstance().productPictureDx);

        // pentru imagine
        _tabbedPane.add(ppp, "Imagine");
        ppp.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Any mouse press on the picture asks whether to load another one. A chosen file
                // replaces the shown image, but it is stored only when the form is saved, through
                // getNewPictureFile.
                if (DialogUtils.confirmDialog(parent, "Incarcam alta poza", LangRoAll.confirmare)) {
                    String inputFile = FileDialog.getLoadDialogLocation(parent, "Selectati poza in format jpg/png/gif", "gif,jpg,jpeg,png");
                    if (inputFile != null) {
                        ppp.reload(inputFile);
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });
        _tabbedPane.add(atribute, LangRoAll.atribute);
        _tabbedPane.add(instructiuni, LangRoAll.instructiuni);
        _tabbedPane.addTab(LangRoAll.produseRelated, produseRelated);
        _tabbedPane.add(LangRoAll.coduriDeBare, barCodesPanel);
        result.add(_tabbedPane, c);

        return result;
    }

    private JPanel getInstructiuniPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;

        // 100 rows by 30 columns with line wrap, inside a scroll pane; its text is saved as the
        // recipe's preparation text.
        modPreparare = new JTextArea(100, 30);
        modPreparare.setLineWrap(true);
        JScrollPane s = new JScrollPane(modPreparare);
        result.add(s, c);
        
        return result;
    }

    /**
     * Table of the products linked to _product, with a right-click item that removes a link.
     */
    private JPanel getProduseRelatedPanel() {
        JPanel result = new JPanel();
        result.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.CENTER;

        produseRelatedTable = new AbstractListPanel() {

            @Override
            public AbstractTM buildTableModel() {
                tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

                    @Override
                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        // The single column shows each related product's toString.
                        Product currentP = (Product) data.get(rowIndex);
                        return currentP.toString();
                    }

                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    @Override
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }
                });
                return tm;
            }

            @Override
            public JPanel getBottomPanel() {
                return null;
            }

            @Override
            public Vector buildData() {
                // An unsaved product has no links, so the table shows no rows.
                if (_product != null) {
                    return NomeclaturaLogic.getInstance().getProduseRelated(_product);
                } else {
                    return new Vector();
                }
            }

            @Override
            public String[] buildColumns() {
                return new String[]{ LangRoAll.produseRelated };
            }

            @Override
            public Class[] buildTypes() {
                return new Class[]{ String.class };
            }

            @Override
            public void doStuff() {
                display();
                table.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mousePressed(MouseEvent e) {
                        // As in the ingredient table, left-button presses and presses outside a
                        // row are ignored; presses also do nothing while no product is set.
                        int modifiers = e.getModifiers();
                        if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                            return;
                        }
                        JTable t = (JTable) e.getSource();
                        Point p = e.getPoint();
                        int selRow = t.rowAtPoint(p);
                        if (selRow == -1) {
                            return;
                        }
                        if (_product == null) {
                            return;
                        }
                        final JPopupMenu popup = new JPopupMenu();
                        final Product child = (Product) tm.getData().get(selRow);
                        JMenuItem edit = new JMenuItem(LangRoAll.sterge);
                        popup.add(edit);
                        edit.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Deletes the link in NomeclaturaLogic, then refreshTable reloads
                                // the rows.
                                NomeclaturaLogic.getInstance().deleteProduseRelated(_product.getId(), child.getId());
                                popup.setVisible(false);
                                refreshTable();
                            }
                        });

                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                });
            }
        };
        produseRelatedTable.doStuff();
        result.add(produseRelatedTable, c);


        return result;
    }

    /** copy from product to fields */
    private void populatePanel() {
        // Copies the stored product into the form; _product must be set.
        Integer scId = _product.getIdCategorie();
        Categorie sc = logic.getCategorieById(scId);
        _categoriesComboBox.setSelectedItem(sc);
        _nameField.setText(_product.getName());
        // The price comes from logic's committed price for the product, not from a field of the
        // product object.
        _priceField.setText(""+logic.getPriceForProductCommit(_product.getId()));
        _codeField.setText(""+_product.getCod());
        casaText.setText(_product.getNumeCasa());
        sectieText.setText(_product.getNumeSectie());
        free1Text.setText(_product.getLiber1());
        free2Text.setText(_product.getLiber2());

        int idReteta = logic.getIdReteta(_product.getId());
        final String mp = logic.getModPreparareForReteta(idReteta);
        final boolean productie1 = logic.isProductie(_product.getId());
        modPreparare.setText(mp);
        uzIntern.setSelected(_product.isUzIntern());
        productie.setSelected(productie1);

        // Clears the ingredient selection and quantity so an entry started for another product is
        // not carried over.
        ingredient.setSelectedIndex(-1);
        quantity.setText("");
        atribute.refreshTable();
        // Loads this product's barcodes; resetFields and save pass null to empty the barcode panel
        // again.
        barCodesPanel.setProduct(_product);
        refreshIngredients();
    }

    /**
     * Reloads the table from the stored recipe, or empties it when no product is set.
     */
    void refreshIngredients() {
        Vector all = new Vector();
        if (_product != null) {
            int idReteta = logic.getIdReteta(_product.getId());
            // Rows come in the logged user's language, so AdministrationPanel.loggedUser must be
            // set.
            all = logic.getRecipesForProdusReteta(idReteta, AdministrationPanel.loggedUser.getLanguage());
        }
        _ingredientsListTableModel.setIngredients(all);
    }

    /**
     * Tab pane that backToList returns to; set it before the form can be left.
     */
    public void setParent(JTabbedPane parent) {
        this.parent = parent;
    }

    /**
     * List panel that backToList shows and switchRecipe navigates.
     */
    public void setRecipesPanel(RecipesPanel recipesPanel) {
        this.recipesPanel = recipesPanel;
    }

    /**
     * Returns the section passed to the constructor.
     */
    public Sectie getCategoryAssociatedToPanel() {
        return _sectie;
    }



}
