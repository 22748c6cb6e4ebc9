/*
 * Swing form that creates a recipe product or edits an existing one, together with its ingredient
 * rows (stock items and other products), attributes, picture and preparation text. The product
 * field decides the mode. While it is null, added ingredients live only in ingredientsModel and
 * saving calls newRetetaProduct. Once loadProduct sets it, each ingredient change and each save
 * write through RestLogic and NomeclaturaLogic, and the table is reloaded from them. The
 * constructor registers change listeners, then initComponents creates the inputs and buildLayout
 * builds the sub-panels, which also create the cost labels, attributes panel and text area that
 * later methods use. The owner must call setTabbedPane and setRecipesPanel, and doStuff adds the
 * table's popup menu.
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import ro.ixsanix.restaurant.base.SizedItem;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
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
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Panel for adding and editing recipe products.
 */
public class AddRecipePanel extends ReflectedJPanel
{

   private JLabel			categoryLabel;

   private JLabel			nameLabel;

   private JLabel			priceLabel;

   private JLabel			codeLabel;

   /**
    * Shows the unit label of the stock chosen in stockCombo, set by updateUnitLabel or by the
    * popup menu. In add mode its text is also stored as the unit of a new stock row.
    */
   JLabel				unitLabel;

   /**
    * The three cost labels are created by buildCostPanel, so they stay null until buildLayout has
    * run. loadProduct and clearForm blank them because they describe only the last computation.
    */
   private JLabel			ingredientCostLabel;

   private JLabel			coefficientLabel;

   private JLabel			markupLabel;

   private JLabel			fontLabel;

   /**
    * Holds the Categorie objects of the current section; the selected item supplies the category
    * id on save.
    */
   private JComboBox		categoryCombo;

   /**
    * Lists the font names from GuiUtils; each selection restyles the input fields through
    * applyFont.
    */
   private JComboBox		fontCombo;

   /**
    * Searchable combo over stockModel; the selected Stock plus quantityField make up a stock
    * ingredient row.
    */
   XComboBox				stockCombo;

   /**
    * Searchable combo over productModel; the selected Product plus productQuantityField make up a
    * product ingredient row, so one recipe can contain another product.
    */
   XComboBox				productCombo;

   private JButton			addIngredientButton;

   private JButton			saveRecipeButton;

   private JButton			deleteRecipeButton;

   private JButton			backButton;

   private JButton			addProductIngredientButton;

   private JButton			previousButton;

   private JButton			nextButton;

   private JButton			previewButton;

   private JTextField		nameField;

   private JTextField		priceField;

   private JTextField		codeField;

   JTextField				quantityField;

   JTextField				productQuantityField;

   private JTextField		barcodeField;

   private JTextField		receiptNameField;

   private JTextField		sectionNameField;

   private JTextField		free1Field;

   private JTextField		free2Field;

   private JTextArea		preparationTextArea;

   /**
    * Rows of the ingredients table as SizedItem values. In add mode it is the only copy of the
    * ingredients and is passed to newRetetaProduct; in edit mode its rows are replaced by data
    * read back from RestLogic.
    */
   IngredientTableModel	ingredientsModel	= null;

   private JTable			ingredientsTable	= null;

   /**
    * Section whose categories fill categoryCombo, both at start and in reloadCategories.
    */
   private Sectie			section;

   /**
    * Product being edited, or null in add mode. Every handler branches on it; loadProduct sets it
    * and clearForm resets it.
    */
   Product				product;

   RestLogic				restLogic;

   /**
    * Set through setTabbedPane. resetButtonStates selects recipesPanel on it, and the delete and
    * picture dialogs use it as their parent.
    */
   private JTabbedPane	tabbedPane;

   /**
    * Set through setRecipesPanel; navigateRecipes moves its selection by the given step.
    */
   private RecipesPanel	recipesPanel;

   /**
    * Registered on NomeclaturaLogic; it rebuilds the category list.
    */
   private EventListener	subcategoriesListener;

   /**
    * Registered on RestLogic; it reloads productModel and proposes a new product code.
    */
   private EventListener	productsListener;

   /**
    * Registered on the stock logic; it reloads stockModel with the search list of stocks.
    */
   private EventListener	ingredientsListener;

   private JCheckBox		internUseCheckBox;

   private JCheckBox		productionCheckBox;

   /**
    * Initial font name and size come from the category label's default font. fontSize stays fixed
    * while fontCombo changes only the face.
    */
   private String			fontName;

   private int				fontSize;

   /**
    * Filterable model behind stockCombo, created in createComboBoxes and refreshed by
    * ingredientsListener.
    */
   private FilterableComboBoxModel			stockModel;

   /**
    * Filterable model behind productCombo, created in createComboBoxes and refreshed by
    * productsListener.
    */
   private FilterableComboBoxModel		productModel;

   /**
    * Created in buildRightPanel. Its table data is the list of ProductAttribute objects handed to
    * the logic layer on every save.
    */
   private AbstractListPanel				attributesPanel;

   /**
    * Shows the stored picture of the edited product, or a file picked by the user. Saving reads
    * that file through getNewPictureFile.
    */
   private ProductPicturePanel	picturePanel	= new ProductPicturePanel();

   /**
    * The three listeners are registered before any widget exists. Their callbacks use stockModel,
    * productModel and categoryCombo, which exist only after initComponents. initComponents must
    * run before buildLayout because the builders place the components it created.
    */
   public AddRecipePanel (Sectie section)
   {
      restLogic = RestLogic.getInstance();
      this.section = section;
      product = null;
      ingredientsListener = new EventListener()
      {
         public void dataChanged ()
         {
            stockModel.refresh(StockLogic.getInstance()
               .getPowerSearchStocks());
         }

         public String getName ()
         {
            return "AddRecipePanelIngredients";
         }
      };
      restLogic.getStockLogic().addListener(ingredientsListener, 26);
      subcategoriesListener = new EventListener()
      {
         public void dataChanged ()
         {
            reloadCategories();
         }

         public String getName ()
         {
            return "AddRecipePanelSubcategories";
         }
      };
      NomeclaturaLogic.getInstance().addListener(subcategoriesListener, 1);
      productsListener = new EventListener()
      {
         public void dataChanged ()
         {
            // the products data has changed; refresh the declared
            // components.
            productModel.refresh(NomeclaturaLogic
               .getInstance().getAllProducts(-1));
            // Also rewrites codeField with the next free product code, replacing any code typed
            // into the form at that moment.
            refreshNextCode();
         }

         public String getName ()
         {
            return "AddRecipePanelProducts";
         }
      };
      restLogic.addListener(productsListener, 2);
      initComponents();
      buildLayout();
   }

   /**
    * Attaches the ingredient editing menu to the ingredients table. The constructor does not call
    * it, so the owner has to call it once after construction.
    */
   public void doStuff ()
   {
      final AddRecipePanel panel = this;
      // table rows selection
      ingredientsTable.addMouseListener(new MouseListener()
      {
         public void mouseClicked (MouseEvent arg0)
         {
            // nothing
         }

         public void mouseReleased (MouseEvent e)
         {

         }

         public void mouseEntered (MouseEvent arg0)
         {
            // nothing
         }

         public void mouseExited (MouseEvent arg0)
         {
            // nothing
         }

         public void mousePressed (MouseEvent arg0)
         {
            int modifiers = arg0.getModifiers();
            // Any press that includes the left button is ignored, so only the other buttons open
            // the menu.
            if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
               // nu ne intereseaza default button
               return;
            }
            final JTable table = (JTable)arg0.getSource();
            Point point = arg0.getPoint();
            final int rowAtPoint = table.rowAtPoint(point);
            // A press below the last row gives rowAtPoint -1, and no menu appears.
            if (rowAtPoint == -1)
               return;
            // show popup
            final JPopupMenu menu = new JPopupMenu();
            // The single item moves the clicked row back into the input fields. The ingredient is
            // removed, then its values are prefilled so the user can correct them and add the row
            // again.
            JMenuItem item = new JMenuItem(LangRoAll.modifica);
            menu.add(item);
            item.addActionListener(new ActionListener()
            {
               public void actionPerformed (ActionEvent e)
               {
                  // scoatem ingredientul / produsul la care s-a dat click.
                  SizedItem ingredient = (SizedItem)ingredientsModel
                     .getRow(rowAtPoint);
                  // daca reteta este in curs de editare, scoatem ingredientul
                  // din baza de date;
                  // daca nu, scoatem doar din modelul de date.
                  if (product != null) {
                     // scoatem ingredientul din baza pe care o definim
                     restLogic.removeIngredientFromProduct(product.getName(),
                        ingredient.getIndex(), ingredient.getTitle(),
                        ingredient.getWeight());
                     // reincarcam datele din model
                     refreshIngredientsTable();
                  } else {
                     // In add mode the row exists only in the model, so removing it there is the
                     // whole deletion.
                     ingredientsModel.removeRow(ingredient);
                  }
                  // Notifies the table after either branch has changed the rows.
                  ingredientsModel.fireTableDataChanged();
                  // plasam fie un stoc, fie un produs (reteta) in campul de
                  // introducere stoc/produs.
                  if (ingredient.getCount() > 0) {
                     // e stoc
                     Stock ingredientStock = StockLogic.getInstance()
                        .getStockById(ingredient.getCount());
                     // Reached for rows whose count is positive; this code treats the count as a
                     // stock id. The stock is selected and its title is also typed into the
                     // editable combo text.
                     stockCombo.setSelectedItem(ingredientStock);
                     stockCombo.setText(ingredient.getTitle());
                     stockCombo.selectAllText();
                     // punem si unitatea de masura
                     unitLabel.setText(ingredient.getSubtitle());
                     // punem si cantitatea
                     quantityField.setText(Utils.getString6Decimals(ingredient
                        .getWeight()));
                     // Selects text in the quantity field starting at 0, using the ingredient
                     // title's length as the end index.
                     quantityField.select(0, ingredient.getTitle().length());
                     stockCombo.requestFocus();
                  } else {
                     // e produs/reteta
                     Product product = NomeclaturaLogic.getInstance()
                        .getProductById(ingredient.getSize());
                     // Rows with no positive count are product rows, and their size is used as the
                     // product id. The local variable shadows the product field only inside this
                     // branch.
                     productCombo.setSelectedItem(product);
                     productQuantityField.setText(Utils
                        .getString6Decimals(ingredient.getWeight()));
                     productQuantityField.select(0, ingredient.getTitle().length());
                     productQuantityField.requestFocus();                     
                  }
                  // ascundem menu-ul
                  menu.setVisible(false);
               }
            });
            // Shows the menu at the press point, relative to the table that was clicked.
            menu.show(arg0.getComponent(), arg0.getX(), arg0.getY());
         }
      });
   }

   /**
    * Calls restLogic.removeListener for the subcategory and product listeners and empties
    * categoryCombo.
    */
   public void detach ()
   {
      // deregister listeners
      restLogic.removeListener(subcategoriesListener);
      restLogic.removeListener(productsListener);
      this.categoryCombo.removeAllItems();
   }

   /**
    * Switches the form to edit mode for the given product, which must not be null. The field is
    * set first because loadProductFields, the attributes table and refreshIngredientsTable all
    * read it. The save button is relabelled, delete and back are enabled, and the picture is
    * loaded by product id.
    */
   public void loadProduct (Product product)
   {
      this.product = product;
      // completam campurile
      loadProductFields();
      // modificăm butoanele implicate
      saveRecipeButton.setText(LangRoAll.salveazaReteta);
      deleteRecipeButton.setEnabled(true);
      backButton.setEnabled(true);
      // resetam informatiile privind valoarea produsului
      ingredientCostLabel.setText("");
      coefficientLabel.setText("");
      markupLabel.setText("");
      // punem poza
      picturePanel.reload(product.getId());
   }

   /**
    * Rebuilds the combo from the section's categories in natural order. Emptying it first keeps
    * repeated calls from duplicating entries.
    */
   private void reloadCategories ()
   {
      // categoriile
      Collection categories = NomeclaturaLogic.getInstance()
         .getCategoriiNaturalOrder(Integer.valueOf(section.getId()));
      this.categoryCombo.removeAllItems();
      for (Iterator iit = categories.iterator(); iit.hasNext();)
      {
         Categorie cat = (Categorie)iit.next();
         this.categoryCombo.addItem(cat);
      }
   }

   /**
    * Looks up the unit of the stock selected in stockCombo through UnitsLogic and shows its label;
    * with no selection the label is blanked. Both combos call it, but it reads only stockCombo.
    */
   private void updateUnitLabel ()
   {
      Stock stk = (Stock)stockCombo.getSelectedItem();
      if (stk != null) {
         String label = UnitsLogic.getInstance().getUnitById(
            stk.getIdUnit()).getLabel();
         unitLabel.setText(label);
      } else {
         unitLabel.setText("");
      }
   }

   /**
    * Builds a bold font with the chosen face and the stored fontSize. It is set on the category
    * combo, the text inputs and both ingredient combos; labels, buttons, quantity fields and the
    * text area keep their font.
    */
   private void applyFont (String fontName)
   {
      Font newFont = new Font(fontName, Font.BOLD, fontSize);
      categoryCombo.setFont(newFont);
      nameField.setFont(newFont);
      priceField.setFont(newFont);
      codeField.setFont(newFont);
      receiptNameField.setFont(newFont);
      sectionNameField.setFont(newFont);
      free1Field.setFont(newFont);
      free2Field.setFont(newFont);
      productCombo.setFont(newFont);
      stockCombo.setFont(newFont);
   }

   /**
    * Creates the inputs and wires their handlers. The cost labels, preparation text area and
    * attributes panel are created later by the builders in buildLayout.
    */
   private void initComponents ()
   {
      final AddRecipePanel panel = this;
      // labels
      categoryLabel = new JLabel(LangRoAll.categorie + " (*)");
      // font
      Font font = categoryLabel.getFont();
      // The label's default font gives the starting name and size that fontCombo and applyFont
      // use.
      fontName = font.getName();
      fontSize = font.getSize();
      // combos
      // incarcam categoriile
      Vector categories = NomeclaturaLogic.getInstance()
         .getCategoriiNaturalOrder(Integer.valueOf(section.getId()));
      // The category list is copied into a new Vector for the combo's model.
      categoryCombo = new JComboBox(new Vector(categories));
      fontLabel = new JLabel(LangRoAll.font);
      fontCombo = new JComboBox(GuiUtils.getAllFonts());
      fontCombo.setSelectedItem(fontName);
      // Runs applyFont on every selection change of the font list.
      fontCombo.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            String fontName = (String)fontCombo.getSelectedItem();
            applyFont(fontName);
         }
      });
      // text fields
      nameLabel = new JLabel(LangRoAll.denumire + " (*)");
      nameField = new JTextField(20);
      priceLabel = new JLabel(LangRoAll.pret + " (*)");
      priceField = new JTextField(10);
      codeLabel = new JLabel(LangRoAll.codIntern + " (*)");
      codeField = new JTextField(10);
      // Proposes the next free product code for a new recipe; the user may type another one.
      codeField.setText("" + NomeclaturaLogic.getInstance().getNextProductCode());
      barcodeField = new JTextField(10);
      receiptNameField = new JTextField(10);
      sectionNameField = new JTextField(10);
      free1Field = new JTextField(10);
      free2Field = new JTextField(10);
      // check
      internUseCheckBox = new JCheckBox();
      productionCheckBox = new JCheckBox();
      // by default, orice produs este in productie
      productionCheckBox.setSelected(true);
      // product label
      unitLabel = new JLabel();
      // combo boxes
      createComboBoxes();
      // quantity field
      quantityField = new JTextField(7);
      // model
      ingredientsModel = new IngredientTableModel(new Vector(), restLogic);
      // ingredients table
      // - it will be packet into a JScrollPanel
      ingredientsTable = new JTable(ingredientsModel);
      // product ingredient quantity
      productQuantityField = new JTextField(7);
      // Add product ingredient button
      addProductIngredientButton = new JButton(LangRoAll.adauga);
      // Adds another product as an ingredient, after the quantity passes Validators.correctFloat.
      // In edit mode a recursion check runs first, then the ingredient is written to the recipe
      // and the table is reloaded. In add mode the row is only appended to the model, with unit
      // LangRoAll.buc and no recursion check.
      addProductIngredientButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            String s_quantity = productQuantityField.getText();
            if (!Validators.correctFloat(s_quantity)) return;           
            try
            {
               float quantity = Float.parseFloat(s_quantity);            
               Product prod = (Product)productCombo.getSelectedItem();
               if (product != null) {
                  // verificăm dacă nu cumva se produce o recursivitate                
                  if (restLogic.isRecipeRecursed(prod.getId(), product.getId()))
                  {
                     // Adding prod would make the recipe contain itself through the chain of
                     // product ingredients, so the operation stops with an error.
                     DialogUtils.errorDialog(panel, LangRoAll.operatieNepermisa, LangRoAll.nuPotContinua);
                     return;
                  }
                  // adaugam ingredientul de produs
                  int idReteta = restLogic.getIdReteta(product.getId());
                  // -1 fills the stock id slot, since this ingredient is a product.
                  restLogic.addIngredientToProduct(idReteta, -1, prod
                     .getId(), quantity, prod.getName(), product.getName());
                  // reincarcam tabela de ingrediente
                  refreshIngredientsTable();
               } else {
                  // produsul / reteta nu a fost definita
                  ingredientsModel.addRecipeIngredient(prod.getId(), quantity,
                     prod.getName(), LangRoAll.buc);
               }
               // notificam modelul
               ingredientsModel.fireTableDataChanged();
               // cu zisu' focus in combo, beibi.
               productCombo.requestFocus();
            } catch (NumberFormatException exc) {
               // On a parse error focus returns to the quantity field. The finally block still
               // empties it, so the user retypes the value.
               productQuantityField.requestFocus();
            } finally {
               productQuantityField.setText("");
            }
         }
      });
      // buttons
      addIngredientButton = new JButton(LangRoAll.adauga);
      // Adds the selected stock with the typed quantity. No stock or an empty quantity returns
      // before the try and leaves the field as typed; past that point the quantity field is
      // emptied in every case. Edit mode writes the ingredient with -1 as product id and reloads
      // the table; add mode appends a model row carrying the unit label's text.
      addIngredientButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            Stock ingredient = (Stock)stockCombo.getSelectedItem();
            String s_quantity = quantityField.getText();
            if (ingredient == null || s_quantity == null || s_quantity.length() == 0)
               return;
            try
            {
               float quantity = Float.parseFloat(s_quantity);
               if (product != null) {
                  // adaugam ingredientul direct in baza de date
                  int idReteta = restLogic.getIdReteta(product.getId());
                  restLogic.addIngredientToProduct(idReteta, ingredient.getId(),
                     -1, quantity, ingredient.getLabel(), product.getName());
                  // reincarcam ingredientele produsului
                  refreshIngredientsTable();
               } else {
                  ingredientsModel.addStockIngredient(ingredient.getId(),
                     quantity, ingredient.getLabel(), unitLabel.getText());
               }
               // notificam modelul
               ingredientsModel.fireTableDataChanged();
               // cu zisu' focus in combo, beibi
               stockCombo.requestFocus();
               // Focus and selected text return to the stock combo so the next ingredient name can
               // be typed over it.
               stockCombo.selectAllText();               
            } catch (NumberFormatException exc) {
               quantityField.requestFocus();
            } finally {
               quantityField.setText("");
            }
         }
      });
      // Mnemonic D triggers the add-ingredient button from the keyboard.
      addIngredientButton.setMnemonic(KeyEvent.VK_D);
      previousButton = new JButton("<<");
      // Offers to save the current form, then clears it and moves the recipes list selection by
      // -1. The move happens whether or not the user chose to save.
      previousButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent arg0)
         {
            // verificam intai pentru salvare
            if (DialogUtils.confirmDialog(panel, LangRoAll.salvam, LangRoAll.confirmare))
               saveRecipeButton.doClick();
            navigateRecipes(-1);
         }
      });
      nextButton = new JButton(">>");
      // Same flow as previousButton, but the selection moves by +1.
      nextButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent arg0)
         {
            // verificam intai pentru salvare
            if (DialogUtils.confirmDialog(panel, LangRoAll.salvam, LangRoAll.confirmare))
               saveRecipeButton.doClick();
            navigateRecipes(1);
         }
      });
      previewButton = new JButton(LangRoAll.previewReteta);
      previewButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent arg0)
         {
            // Preview needs the stored recipe, so an unsaved recipe gets an error dialog instead.
            if (product != null)
               RestLogic.getInstance().previewReteta(product.getId());
            else
               DialogUtils.errorDialog(panel, LangRoAll.salvatiProdusulIntai, LangRoAll.nuPotContinua);
         }
      });
      // Labelled for adding. loadProduct relabels it for saving and resetButtonStates restores
      // this label.
      saveRecipeButton = new JButton(LangRoAll.adaugaReteta);
      // Does nothing unless a category is selected and both name and price are non-empty. Empty
      // receipt and section names fall back to the product name. A price that fails to parse
      // reaches the outer catch, which only prints the stack trace and leaves the form filled.
      saveRecipeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            // put stuff she type
            Categorie category = (Categorie)categoryCombo.getSelectedItem();
            String name = nameField.getText();
            String s_price = priceField.getText();
            Vector ingredients = ingredientsModel.getRows();
            if (category != null && name != null && name.length() > 0
               && s_price != null && s_price.length() > 0) {
                   String receiptName = receiptNameField.getText();
                   if (!Validators.correctString(receiptName))
                       receiptName = name;
                   String sectionName = sectionNameField.getText();
                   if (!Validators.correctString(sectionName))
                       sectionName = name;
                   String free1 = free1Field.getText();
                   String free2 = free2Field.getText();
                   String prepInstructions = preparationTextArea.getText();
                   boolean internUse = internUseCheckBox.isSelected();
                   boolean production = productionCheckBox.isSelected();
               try
               {
                  // Add mode checks code, name and barcode in that order, then creates the product
                  // with the model's ingredient rows.
                  if (product == null) {
                     // don't add if the code exists
                     int exportCode = -1;
                     try {
                        // returns null if the product does not exist
                        exportCode = Integer.parseInt(codeField.getText());
                        // A code already taken is refused and replaced in the field by the next
                        // free one.
                        if (NomeclaturaLogic.getInstance().getProductByCod(exportCode) != null) {
                           DialogUtils.errorDialog(panel, LangRoAll.codDejaFolosit, LangRoAll.nuPotContinua);
                           codeField.setText(NomeclaturaLogic.getInstance()
                              .getNextProductCode() + "");
                           codeField.requestFocus();
                           return;
                        }
                        nameField.requestFocus();
                     } catch (NumberFormatException nfe) {
                        // A non-numeric code is refused the same way.
                        DialogUtils.errorDialog(panel, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
                        codeField.setText("");
                        codeField.setText(NomeclaturaLogic.getInstance().getNextProductCode() + "");
                        codeField.requestFocus();
                        return;
                     }
                     float price = Float.parseFloat(s_price);
                     // Without a valid barcode in barcodeField, the export code is used as the
                     // barcode; for example, code 105 gives barcode "105".
                     String barcodeStr = exportCode + "";
                     if (Validators.correctString(barcodeField.getText()))
                        barcodeStr = barcodeField.getText();
                     // daca produsul exista, iesim cu eroare
                     if (NomeclaturaLogic.getInstance().isProductDefined(name)
                        && !VpConfig.getInstance().allowProduseDuplicate) {
                        // Duplicate names are refused unless VpConfig.allowProduseDuplicate is
                        // set.
                        DialogUtils.errorDialog(panel, LangRoAll.existaUnProdusCuAcestNume, LangRoAll.nuPotContinua);
                        return;
                     }
                     // daca codul de bare este utilizat
                     if (NomeclaturaLogic.getInstance().isCodBareDefined(barcodeStr)) {
                        // Barcode clashes are refused regardless of that setting, including the
                        // default barcode built from the code.
                        DialogUtils.errorDialog(panel, LangRoAll.existaUnProdusCuAcestCodBare, LangRoAll.nuPotContinua);
                        codeField.setText(NomeclaturaLogic.getInstance().getNextProductCode() + "");
                        return;
                     }
                     // Creates the product in one call with the model's ingredients, the attribute
                     // values edited in the attributes tab and any newly chosen picture file.
                     restLogic.newRetetaProduct(category.getId(), name, price,
                        ingredients, exportCode, barcodeStr, receiptName, sectionName, free1, free2, prepInstructions, 
                        internUse, production, false, attributesPanel.getTm().getData(), picturePanel.getNewPictureFile());
                  } else {
                     // update the product code first
                     int exportCode = -1;
                     // Edit mode parses the code and sets it on the product object first. A bad
                     // code blanks the field and stops without a message.
                     try {
                        exportCode = Integer.parseInt(codeField.getText());
                        product.setCod(exportCode);
                     } catch (NumberFormatException nfe) {
                        codeField.setText("");
                        codeField.requestFocus();
                        return;
                     }
                     // intai actualizam pretul in produs/reteta
                     float price = Float.parseFloat(s_price);
                     // Price, preparation text and production flag go to restLogic right away, so
                     // they are already written if a name or barcode check below returns early.
                     // The other field values are only set on the product object until
                     // updateProduct.
                     int idReteta = restLogic.getIdReteta(product.getId());
                     restLogic.setPriceForRetetaProduct(idReteta, price, false);
                     product.setIdCategorie(category.getId());
                     product.setName(name);
                     product.setCodBare(barcodeField.getText());
                     product.setNumeCasa(receiptName);
                     product.setNumeSectie(sectionName);
                     product.setLiber1(free1);
                     product.setLiber2(free2);
                     restLogic.setModPreparareForReteta(idReteta, prepInstructions);
                     product.setUzIntern(internUse);
                     product.setExportCantar(false);
                     restLogic.setProductieForReteta(idReteta, production);
                     // apoi salvam restul datelor
                     Product productWithSameName = NomeclaturaLogic.getInstance()
                        .getProductByName(name);
                     // if this is not the same product (by db id)
                     if (productWithSameName != null
                        && productWithSameName.getId() != product.getId()
                        && !VpConfig.getInstance().allowProduseDuplicate) {
                        // Another product with this name blocks the save unless duplicates are
                        // allowed. Finding the same product by name does not block it.
                        DialogUtils.errorDialog(panel, LangRoAll.existaUnProdusCuAcestNume, LangRoAll.nuPotContinua);
                        return;
                     }
                     // daca codul de bare este utilizat
                     String barcodeStr = "";
                     // An invalid barcode is looked up as an empty string. Only a different
                     // product with the same barcode blocks the save.
                     if (Validators.correctString(barcodeField.getText()))
                        barcodeStr = barcodeField.getText();
                     Product productWithSameBarcode = NomeclaturaLogic.getInstance()
                        .getProductByCodBare(barcodeStr);                        
                     if (productWithSameBarcode != null 
                        && productWithSameBarcode.getId() != product.getId()) {
                        DialogUtils.errorDialog(panel, LangRoAll.existaUnProdusCuAcestCodBare, LangRoAll.nuPotContinua);
                        return;
                     }                 
                     // schimbam poza
                     product.setPictureFile(picturePanel.getNewPictureFile());
                     // update principal
                     NomeclaturaLogic.getInstance().updateProduct(product, price, 
                        attributesPanel.getTm().getData());
                     // marcheaza necesitatea retiparii desfacerii
                     restLogic.updateToPrint(true, product.getId());
                     // Reports the modified recipe product to restLogic. resetButtonStates then
                     // restores add mode and shows the recipes tab.
                     restLogic.modifiedRetetaProduct();
                     resetButtonStates();
                  }
                  // golim panoul
                  clearForm();
               } catch (NumberFormatException nfe) {
                  nfe.printStackTrace();
               }
            }
         }
      });
      // Mnemonic A triggers the save button from the keyboard.
      saveRecipeButton.setMnemonic(KeyEvent.VK_A);
      deleteRecipeButton = new JButton(LangRoAll.stergeReteta);
      // Refuses deletion while any promotion uses the product and lists their names. Otherwise it
      // asks for confirmation, removes the product, clears the form and returns to the recipes
      // tab. With no product loaded it only resets the buttons.
      deleteRecipeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            if (product != null) {
               String promoNames = PromotionLogic.getInstance()
                  .getPromotionsThatUseProduct(product.getId());
               // Deletion is allowed only when the returned text of promotion names is empty.
               if (promoNames.equals("")) {
                  boolean confirmDeletion = DialogUtils.confirmDialog(tabbedPane, 
                     LangRoAll.aceastaRetetaVaFiStersa, LangRoAll.confirmare);
                  if (confirmDeletion) {
                     restLogic.removeProduct(product);
                     clearForm();
                     resetButtonStates();
                     DialogUtils.okDialog(tabbedPane, LangRoAll.operatieExecutata, LangRoAll.succes);
                  }
               } else {
                  DialogUtils.errorDialog(tabbedPane, 
                     LangRoAll.urmatoarelePromotiiFolosescAcestProdus + promoNames, LangRoAll.nuPotContinua);
               }
            } else {
               resetButtonStates();
            }
         }
      });
      // Delete and back start disabled because they apply only in edit mode, which loadProduct
      // enables.
      deleteRecipeButton.setEnabled(false);
      backButton = new JButton(LangRoAll.inapoi);
      // Abandons the loaded product without saving and shows the recipes list.
      backButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            clearForm();
            resetButtonStates();
         }
      });
      backButton.setEnabled(false);
   }

   /**
    * Clicks backButton programmatically so the form is cleared and the recipes tab selected.
    * recipesPanel.moveSelection then shifts the selection by step.
    */
   private void navigateRecipes (int step)
   {
      // back button simulates all we wanna do
      backButton.doClick();
      // then move the selection in the table
      recipesPanel.moveSelection(step);
   }

   /**
    * Builds both searchable combos over filterable models that the listeners refresh later. The
    * long prototype string fixes the width the combos request, regardless of item texts.
    */
   private void createComboBoxes ()
   {
      // stock combo
      Vector stocks = StockLogic.getInstance().getPowerSearchStocks();
      stockModel = new FilterableComboBoxModel(stocks);
      stockCombo = new XComboBox(stockModel);
      stockCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
      stockCombo.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            // Keeps the unit label in step with the stock selection.
            updateUnitLabel();
         }
      });
      // product/recipe combo
      Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
      productModel = new FilterableComboBoxModel(products);
      productCombo = new XComboBox(productModel);
      productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
      productCombo.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            updateUnitLabel();
         }
      });
   }

   private void refreshNextCode ()
   {
      // Also called by productsListener whenever RestLogic reports product changes.
      codeField.setText("" + NomeclaturaLogic.getInstance().getNextProductCode());
   }

   /**
    * Returns the form to add mode with defaults: a fresh product code, production checked and
    * intern use unchecked. product is nulled before attributesPanel.refreshTable, whose buildData
    * then loads attributes for id -1. picturePanel.reload(-1) empties the picture. Buttons are
    * untouched; callers pair this with resetButtonStates where needed.
    */
   private void clearForm ()
   {
      nameField.setText("");
      priceField.setText("");
      quantityField.setText("");
      codeField.setText("" + NomeclaturaLogic.getInstance().getNextProductCode());
      unitLabel.setText("");
      barcodeField.setText("");
      ingredientsModel.clearRows();
      product = null;
      ingredientCostLabel.setText("");
      coefficientLabel.setText("");
      markupLabel.setText("");
      receiptNameField.setText("");
      sectionNameField.setText("");
      free1Field.setText("");
      free2Field.setText("");
      preparationTextArea.setText("");
      internUseCheckBox.setSelected(false);
      productionCheckBox.setSelected(true);
      // clear attributes data
      attributesPanel.refreshTable();
      // goleste poza
      picturePanel.reload(-1);
   }

   /**
    * Restores the add-mode button label and enabled states and selects recipesPanel in tabbedPane,
    * so both setters must have been called first.
    */
   private void resetButtonStates ()
   {
      saveRecipeButton.setText(LangRoAll.adaugaReteta);
      deleteRecipeButton.setEnabled(false);
      backButton.setEnabled(false);
      // schimba panoul curent
      tabbedPane.setSelectedComponent(recipesPanel);
   }

   /**
    * Lays out three label/value rows and a compute button in the third column of the first row. It
    * also creates the three value labels that other methods update. parent is the component the
    * error dialogs attach to.
    */
   private JPanel buildCostPanel (final Component parent)
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 2, 0);
      // add on the panel
      gbc.gridx = 0;
      gbc.gridy = 0;
      panel.add(new JLabel(LangRoAll.valoareIngrediente), gbc);
      gbc.gridx++;
      ingredientCostLabel = new JLabel("");
      panel.add(ingredientCostLabel, gbc);
      gbc.gridy++;
      gbc.gridx = 0;
      panel.add(new JLabel(LangRoAll.adaosCoeficient), gbc);
      gbc.gridx++;
      coefficientLabel = new JLabel("");
      panel.add(coefficientLabel, gbc);
      gbc.gridy++;
      gbc.gridx = 0;
      panel.add(new JLabel(LangRoAll.adaosProcentual), gbc);
      gbc.gridx++;
      markupLabel = new JLabel("");
      panel.add(markupLabel, gbc);
      // the compute button
      gbc.gridy = 0;
      gbc.gridx++;
      gbc.weightx = 0.0;
      JButton computeButton = new JButton(LangRoAll.calculeaza);
      computeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            // Costs come from the stored recipe, so an unsaved product gets an error dialog.
            if (product == null) {
               DialogUtils.errorDialog(parent, LangRoAll.salvatiProdusulIntai, 
                  LangRoAll.nuPotContinua);
            } else {
               float ingredientPrice = 0;
               try {
                  ingredientPrice = computeIngredientsPrice(product.getId());
               } catch (NotEnoughIngredientsException nie) {
                  // When the price lookup throws, getAdaosNecesar turns the exception's missing
                  // list into the message shown, and the labels are left as they were.
                  Vector missing = nie.getMissing();
                  String missingTxt = restLogic.getAdaosNecesar(missing);
                  DialogUtils.errorDialog(parent, missingTxt, LangRoAll.nuPotContinua);
                  return;
               }
               ingredientCostLabel.setText(Utils
                  .getString2Decimals(ingredientPrice));
               String s_price = priceField.getText();
               if (Validators.correctFloat(s_price)) {
                  // pretul fara TVA / cost = coeficient
                  float price = Float.parseFloat(s_price);
                  float vatRate = TvaLogic.getInstance().getCotaTva();
                  // Example: price 24, ingredient cost 10 and a rate of 0.2 give 24 / (10 * 1.2) =
                  // 2.00, and the markup line then gives 100 * (2 - 1) = 100. A zero ingredient
                  // cost makes the float division give an infinite coefficient.
                  float coeff = (float)price / (ingredientPrice * (1 + vatRate));
                  coefficientLabel.setText(Utils.getString2Decimals(coeff));
                  // adaos procentual
                  float markup = 100 * (coeff - 1);
                  markupLabel.setText(Utils.getString2Decimals(markup));
               } else {
                  // An invalid price leaves only the ingredient cost shown.
                  coefficientLabel.setText("");
                  markupLabel.setText("");
               }
            }
         }
      });
      panel.add(computeButton, gbc);
      // done
      panel.setBorder(new TitledBorder(LangRoAll.valoareIngrediente));
      return panel;
   }

   /**
    * Computes the cost of the ingredients of the given product's recipe.
    *  
    * @return Total cost of ingredients.
    */
   private float computeIngredientsPrice (int procId) throws NotEnoughIngredientsException
   {
      float ingredientPrice = 0;
      // find the recipe id
      int idReteta = restLogic.getIdReteta(procId);
      // The missing-items vector and the exception are created fresh on each call. The caller
      // reads missing items from whatever exception reaches it, not from this local vector.
      Vector missingIngredients = new Vector();
      ingredientPrice = restLogic.getPretIngrediente(idReteta, 
         new NotEnoughIngredientsException(), missingIngredients);
      // done
      return ingredientPrice;
   }

   /**
    * Two-column form: each row resets gridx to 0 for a label with no fill, puts the input in
    * column 1 with horizontal fill, and moves gridy down one row per field.
    */
   private JPanel buildRecipePanel ()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(new TitledBorder(LangRoAll.reteta));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(2, 2, 2, 2);
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(categoryLabel, gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(categoryCombo, gbc);
      // font name
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(fontLabel, gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(fontCombo, gbc);
      // product name
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(nameLabel, gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(nameField, gbc);
      // product price
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(priceLabel, gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(priceField, gbc);
      // product code
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(codeLabel, gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(codeField, gbc);
      // receipt name
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(LangRoAll.numeCasaMarcat), gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(receiptNameField, gbc);
      // section name
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(LangRoAll.numeSectie), gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(sectionNameField, gbc);
      // free1 name
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(LangRoAll.textLiber1), gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(free1Field, gbc);
      // free2 name
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(LangRoAll.textLiber2), gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(free2Field, gbc);
      // bar code
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(LangRoAll.codBare), gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(barcodeField, gbc);
      // checks
      // intern use
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(LangRoAll.uzIntern), gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(internUseCheckBox, gbc);
      // production
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(LangRoAll.productie), gbc);
      gbc.gridx++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(productionCheckBox, gbc);
      // we're done
      return panel;
   }

   /**
    * A single row with the label, quantityField, unitLabel and the add button anchored east, in
    * columns 0 to 3.
    */
   private JPanel buildQuantityPanel ()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(5, 2, 5, 2);
      gbc.gridx = 0;
      gbc.gridy = 0;
      panel.add(new JLabel(LangRoAll.cantitate), gbc);
      gbc.gridx = 1;
      gbc.gridy = 0;
      panel.add(quantityField, gbc);
      gbc.gridx = 2;
      gbc.gridy = 0;
      panel.add(unitLabel, gbc);
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.EAST;
      panel.add(addIngredientButton, gbc);
      // done
      return panel;
   }

   /**
    * productCombo spans all four columns of the first row. The second row holds the quantity
    * label, productQuantityField, an empty label as spacer and the add button.
    */
   private JPanel buildProductPanel ()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      // product combo
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 4;
      panel.add(productCombo, gbc);
      // quantity
      gbc.gridwidth = 1;
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.anchor = GridBagConstraints.WEST;
      panel.add(new JLabel(LangRoAll.cantitate), gbc);
      gbc.gridx++;
      panel.add(productQuantityField, gbc);
      gbc.gridx++;
      panel.add(new JLabel(), gbc);
      gbc.gridx++;
      panel.add(addProductIngredientButton, gbc);
      // done
      panel.setBorder(new TitledBorder(LangRoAll.produse));
      return panel;
   }

   private JPanel buildIngredientsPanel ()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(new TitledBorder(LangRoAll.ingrediente));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 0, 0);
      // ingredient label
      gbc.gridwidth = 1;
      gbc.gridx = 0;
      // gridy starts as GridBagConstraints.RELATIVE, which is -1, so this increment puts the label
      // in row 0; the combo and the quantity panel land in rows 1 and 2.
      gbc.gridy++;
      panel.add(new JLabel(LangRoAll.numeIngredient), gbc);
      // ingredient combo
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.weightx = 1.0;
      // Both the combo and the quantity panel below it span two columns.
      gbc.gridwidth = 2;
      gbc.anchor = GridBagConstraints.WEST;
      panel.add(stockCombo, gbc);
      // quantity
      gbc.gridx = 0;
      gbc.gridy++;
      final JPanel quantityPanel = buildQuantityPanel();
      panel.add(quantityPanel, gbc);
      // done
      return panel;
   }

   /**
    * Stacks the recipe fields, stock ingredients, product ingredients and cost panel across three
    * columns, then the save/delete/back row and the <<, preview, >> row. It creates the cost
    * labels, so it must run before anything writes to them.
    */
   private JPanel buildLeftPanel ()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.insets = new Insets(5, 5, 0, 0);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.gridheight = 1;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 3;
      final JPanel recipePanel = buildRecipePanel();
      panel.add(recipePanel, gbc);
      gbc.gridy++;
      final JPanel ingredientsPanel = buildIngredientsPanel();
      panel.add(ingredientsPanel, gbc);
      gbc.gridy++;
      final JPanel productPanel = buildProductPanel();
      panel.add(productPanel, gbc);
      // the cost panel uses this panel as parent for its dialogs
      gbc.gridy++;
      final JPanel costPanel = buildCostPanel(this);
      panel.add(costPanel, gbc);
      gbc.gridy++;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.NONE;
      panel.add(saveRecipeButton, gbc);
      gbc.gridx = 1;
      panel.add(deleteRecipeButton, gbc);
      gbc.gridx = 2;
      panel.add(backButton, gbc);
      // put the << and >> buttons
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(previousButton, gbc);
      gbc.gridx++;
      panel.add(previewButton, gbc);
      gbc.gridx++;
      panel.add(nextButton, gbc);
      // done
      return panel;
   }

   /**
    * The left panel in column 0 spans two rows. Column 1 holds the ingredients table above the
    * tabbed right panel; each has weighty 0.5 so they share extra height evenly, and weightx 1.0
    * gives column 1 the extra width.
    */
   private void buildLayout ()
   {
      this.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(3, 3, 3, 3);
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridheight = 2;
      final JPanel leftPanel = buildLeftPanel();
      this.add(leftPanel, gbc);
      // This increment has no effect, because gridy is set back to 0 for the table.
      gbc.gridy++;
      gbc.gridheight = 1;

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.5;
      this.add(new JScrollPane(ingredientsTable), gbc);
      gbc.gridy++;
      final JPanel rightPanel = buildRightPanel();
      this.add(rightPanel, gbc);
   }

   /**
    * Creates the picture, attributes and instructions tabs, including the attributes panel that
    * saving reads.
    */
   private JPanel buildRightPanel ()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0f;
      gbc.weighty = 1.0f;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.anchor = GridBagConstraints.CENTER;
      // instructions and image tabs
      JTabbedPane instructionsPane = new JTabbedPane();
      final JPanel instructionsPanel = buildInstructionsPanel();
      attributesPanel = new AbstractListPanel()
      {
         public String[] buildColumns ()
         {
            return new String[] { LangRoAll.atribut, LangRoAll.valoare };
         }

         public Vector buildData ()
         {
            int prodId = -1;
            // Reads product when called, so a refreshTable after loadProduct or clearForm shows
            // that product's attributes, or those for id -1.
            if (product != null) prodId = product.getId();
            return NomeclaturaLogic.getInstance().getProductAttributes(prodId);
         }

         public AbstractTM buildTableModel ()
         {
            tm = new AbstractTM(buildColumns(), buildTypes(),
               new TmInterface()
               {
                  public Object getValueAt (int row, int column, Vector data)
                  {
                     ProductAttribute pa = (ProductAttribute) data
                        .elementAt(row);
                     Object value = null;
                     // Column 0 shows the attribute label and column 1 its value; any other column
                     // gives null.
                     switch (column) {
                        case 0:
                           value = pa.getLabel();
                           break;
                        case 1:
                           value = pa.getValue();
                           break;
                     }
                     return value;
                  }

                  public boolean isCellEditable (int row, int column)
                  {
                     // Only the value column is editable.
                     if (column == 1) return true;
                     return false;
                  }

                  public void setValueAt (Object value, int row, int column,
                     Vector data)
                  {
                     // Edits are written into the ProductAttribute objects of the table data,
                     // which save passes on through getTm().getData().
                     if (column == 1) {
                        ProductAttribute pa = (ProductAttribute) data
                           .elementAt(row);
                        pa.setValue((String) value);
                     }
                  }
               });
            return tm;
         }

         public Class[] buildTypes ()
         {
            // Every column is typed as String.
            return Utils.getStringClass(buildColumns().length);
         }

         public JPanel getBottomPanel ()
         {
            return null;
         }

         @Override
         public void doStuff ()
         {
            display();
         }
      };
      // Runs the overridden doStuff, which calls display, before the panel is added to a tab.
      attributesPanel.doStuff();
      // pack tabbed pane
      instructionsPane.add(picturePanel, "Imagine");
      picturePanel.addMouseListener(new MouseListener()
      {
         public void mouseClicked (MouseEvent e)
         {

         }

         // Any press on the picture asks whether to load another image. A chosen path is only
         // previewed here and is stored when the product is saved.
         public void mousePressed (MouseEvent e)
         {
            // afisam selectarea de imagini
            if (DialogUtils.confirmDialog(tabbedPane, "Incarcam alta poza", 
                  LangRoAll.confirmare)) {
               final String nImage = FileDialog.getLoadDialogLocation(
                  tabbedPane, 
                  "Selectati poza in format jpg/png/gif", "gif,jpg,jpeg,png");
               // setam poza pentru afisare, asteptam sa apasam "add"
               if (nImage != null) {
                  picturePanel.reload(nImage);
               }
            }
         }

         public void mouseReleased (MouseEvent e)
         {
         }

         public void mouseEntered (MouseEvent e)
         {
         }

         public void mouseExited (MouseEvent e)
         {
         }
      });
      instructionsPane.add(attributesPanel, LangRoAll.atribute);
      instructionsPane.add(instructionsPanel, LangRoAll.instructiuni);
      panel.add(instructionsPane, gbc);
      return panel;
   }

   private JPanel buildInstructionsPanel ()
   {
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0f;
      gbc.weighty = 1.0f;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.anchor = GridBagConstraints.CENTER;

      // Creates the text area with 100 rows and 30 columns; line wrapping keeps long instructions
      // within the width.
      preparationTextArea = new JTextArea(100, 30);
      preparationTextArea.setLineWrap(true);
      panel.add(new JScrollPane(preparationTextArea), gbc);
      return panel;
   }

   /**
    * Fills in the fields with the values read from the product's instance.
    */
   private void loadProductFields ()
   {
      // incarcam categoria
      Integer idCategory = product.getIdCategorie();
      // Selects the category found from the product's category id, and fills the price from
      // getPriceForProductCommit at the current timestamp. JComboBox selects the category only if
      // an equal item is in its list.
      Categorie category = restLogic
         .getCategorieById(idCategory);
      categoryCombo.setSelectedItem(category);
      nameField.setText(product.getName());
      // cautam pretul pentru produs/reteta
      priceField.setText(""
         + restLogic.getPriceForProductCommit(product
            .getId(), DateUtils.getCurrentTimestamp()));
      codeField.setText(product.getCod() + "");
      barcodeField.setText(product.getCodBare() + "");
      receiptNameField.setText(product.getNumeCasa());
      sectionNameField.setText(product.getNumeSectie());
      free1Field.setText(product.getLiber1());
      free2Field.setText(product.getLiber2());
      // Preparation text and production flag come from the recipe record via restLogic; the other
      // values come from the product object.
      int idReteta = restLogic.getIdReteta(product.getId());
      String prepInstructions = restLogic.getModPreparareForReteta(idReteta);
      boolean inproduction = restLogic.isProductie(product.getId());
      preparationTextArea.setText(prepInstructions);
      internUseCheckBox.setSelected(product.isUzIntern());
      productionCheckBox.setSelected(inproduction);
      
      // Clears the stock selection and quantity left from earlier input.
      stockCombo.setSelectedIndex(-1);
      quantityField.setText("");
      // load attributes
      attributesPanel.refreshTable();
      // incarcam ingredientele
      refreshIngredientsTable();
   }

   /**
    * Called to fill out the ingredients table of the current recipe.
    */
   final void refreshIngredientsTable ()
   {
      // build a data vector of recipes
      Vector ingredientsData = new Vector();
      // Add mode shows an empty table. Edit mode reads the recipe's rows in the logged user's
      // language, so AdministrationPanel.loggedUser must be set.
      if (product != null) {
         int idReteta = restLogic.getIdReteta(product.getId());
         ingredientsData = restLogic.getRecipesForProdusReteta(
            idReteta, AdministrationPanel.loggedUser.getLanguage());
      }
      // let the model know
      ingredientsModel.setRows(ingredientsData);
   }

   /**
    * Must be called before any action that ends edit mode or opens the delete and picture dialogs.
    */
   public void setTabbedPane (JTabbedPane pane)
   {
      this.tabbedPane = pane;
   }

   /**
    * Must be called before the << and >> buttons or resetButtonStates are used.
    */
   public void setRecipesPanel (RecipesPanel panel)
   {
      this.recipesPanel = panel;
   }

}
