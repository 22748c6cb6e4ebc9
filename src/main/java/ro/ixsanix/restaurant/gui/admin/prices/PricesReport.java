/*
 * Price report with print selection, built on AbstractReportPanel. buildCriteria turns the
 * category, barcode and product filters into the table passed to getResult, which loads
 * PricePanelEntry rows from RestLogic into the data shared by the table, totals, Excel and print
 * output. Each row has a mustPrint flag: the total panel counts flagged rows and offers select,
 * clear, toggle, label, barcode and, when licensed, scale export actions. doStuff must run after
 * the widgets exist, since it fills the category combo, hooks listeners and creates the two print
 * models.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.gui.StockModifiedInterface;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class PricesReport extends AbstractReportPanel implements StockModifiedInterface, CleanupRequired {
   /**
    * getComparatorForColumn and doStuff address these columns by index; 2 and 3 are the Adaos and
    * Ultimul pret acz columns.
    */
   static final String[] _columnNames = {
           LangRoAll.denumire, LangRoAll.pret, "Adaos", "Ultimul pret acz", LangRoAll.print
   };
   private static final Class[] _columnTypes = {String.class, Float.class, Float.class, String.class, Boolean.class};
   private JLabel selectedForPrint;
   private JComboBox _subCategoryComboBox;
   private JTextField codBareField;
   private JLabel _subcategoryLabel;
   XComboBox produseCombo;

   /**
    * Readable values of the active filters, keyed like the query criteria and passed to the Excel
    * writer. buildCriteria removes a key when its filter is off, so a value from an earlier run
    * does not carry over.
    */
   Hashtable printCriteria = new Hashtable();

   /**
    * When false, doStuff shrinks columns 2 and 3 to zero width; the values are still loaded.
    */
   boolean showAdaosFields = true;

   DoubleClicked action;

   private ReportInterface pdfReportInterface;
   private ReportInterface asciiReportInterface;

   public PricesReport() {
      super();
   }

   public PricesReport(boolean showAdaosFields) {
      this.showAdaosFields = showAdaosFields;
   }


   /**
    * The date range is not used. Every call puts all three keys, using -1 for no product or
    * category and the string NULL for a barcode that Validators.correctString rejects. Example:
    * category X selected, product combo on all, barcode blank gives Categorie as X's id, Product
    * -1, Cod bare NULL, and printCriteria keeps only Categorie.
    */
   public Hashtable buildCriteria(Date start, Date end) {

      Hashtable ht = new Hashtable();

      if (ComboUtils.anythingButAllSelected(produseCombo)) {
         Product p = (Product) produseCombo.getSelectedItem();
         ht.put("Product", p.getId());
         printCriteria.put("Product", p.getName());
      } else {
         ht.put("Product", -1);
         printCriteria.remove("Product");
      }

      if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
         Categorie subc = (Categorie) _subCategoryComboBox.getSelectedItem();
         ht.put("Categorie", subc.getId());
         printCriteria.put("Categorie", subc.getName());
      } else {
         ht.put("Categorie", -1);
         printCriteria.remove("Categorie");
      }

      String codBare = codBareField.getText();
      if (Validators.correctString(codBare)) {
         ht.put("Cod bare", codBare);
         printCriteria.put("Cod bare", codBare);
      } else {
         ht.put("Cod bare", "NULL");
         printCriteria.remove("Cod bare");
      }
      return ht;
   }

   public JPanel buildCustomParamsPanel() {
      _subcategoryLabel = new JLabel(LangRoAll.categorie);
      _subCategoryComboBox = new JComboBox();

      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      c.weightx = 1;
      c.weighty = 0;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(2, 2, 2, 2);
      // COLOANA 1
      c.gridx = 0;
      c.gridy = 0;
      panel.add(_subcategoryLabel, c);
      // COLOANA 2
      c.gridx++;
      panel.add(_subCategoryComboBox, c);
      // LINIA 2
      c.gridy++;
      c.gridx = 0;
      panel.add(new JLabel(LangRoAll.codBare), c);
      c.gridx++;
      codBareField = new JTextField(10);
      panel.add(codBareField, c);

      c.gridx = 0;
      c.gridy++;
      panel.add(new JLabel(LangRoAll.produs), c);
      c.gridx++;
      // The config flag is passed to the XComboBox together with the filterable product list; the
      // prototype value fixes the combo's preferred width regardless of product name lengths.
      boolean searchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct");
      produseCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)), searchInProduct);
      produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
      produseCombo.addFocusListener(new ProductComboFocusListener(this));
      panel.add(produseCombo, c);

      return panel;
   }

   public AbstractTM buildTableModel() {
      tm = new AbstractTM(_columnNames, _columnTypes, new PricesTableAdapter(this));
      return tm;
   }

   /**
    * Returns null, so this report supplies no date selector.
    */
   public DateSelectorInterface getDateSelector() {
      return null;
   }

   /**
    * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildTotalPanel()
    */
   public JPanel buildTotalPanel() {
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      JPanel panel = new JPanel(new GridBagLayout());

      // me is this; the print selection listeners receive the report twice.
      final PricesReport me = this;
      c.gridx = 0;
      c.gridy = 0;
      panel.add(new JLabel("Selectate"), c);
      c.gridx++;
      selectedForPrint = new JLabel();
      panel.add(selectedForPrint, c);

      c.gridx++;
      JButton allToPrintButton = new JButton("Selecteaza toate");
      allToPrintButton.addActionListener(new SelectAllPrintListener(this, me));
      panel.add(allToPrintButton, c);

      c.gridx++;
      JButton clearAllToPrintButton = new JButton("Sterge selectia");
      clearAllToPrintButton.addActionListener(new ClearAllPrintListener(this, me));
      panel.add(clearAllToPrintButton, c);

      c.gridx++;
      JButton changeOneToPrint = new JButton("Selecteaza/Deselecteaza produs");
      changeOneToPrint.addActionListener(new BarcodeToggleListener(this, me));
      panel.add(changeOneToPrint, c);

      c.gridx++;
      JButton updateCost = new JButton("Calculeaza pret cost");
      updateCost.addActionListener(new UpdatePriceCostListener(this));
      panel.add(updateCost);

      c.gridy++;
      c.gridx = 2;

      JButton printLabels = new JButton("Tipareste etichetele A4");
      printLabels.addActionListener(new PrintLabelsReportListener(this, me));
      panel.add(printLabels, c);

      c.gridx++;

      JButton printBc = new JButton("Tipareste Barcode");
      printBc.addActionListener(new PrintBarcodeListener(this, me));
      panel.add(printBc, c);


      // The scale export button is added only when the cantar function is licensed. It opens its
      // vendor menu on mouse press through ScaleMenuListener, with this report as the owner of the
      // export dialogs.
      if (LicenseManager.getInstance().isFunctionLicensed("cantar")) {
         RestLogic logic = RestLogic.getInstance();
         JButton exportScaleCodesButton = new JButton("Export cantar");
         exportScaleCodesButton.addMouseListener(new ScaleMenuListener(PricesReport.this, me, logic));
         c.gridx++;
         panel.add(exportScaleCodesButton, c);
      }

      return panel;
   }

   public String getName() {
      return "Preturi";
   }

   /**
    * @see ro.ixsanix.utils.reports.AbstractReportPanel#getResult(java.util.Hashtable)
    */
   public Vector getResult(Hashtable ht) {
      // Rows are fetched with the criteria table produced by buildCriteria.
      return RestLogic.getInstance().getPricesPanelEntries(ht);
   }

   /**
    * @see ro.ixsanix.utils.reports.AbstractReportPanel#printReport()
    */
   public void printReport() {
      // Relies on doStuff having created both report models; printPreview uses only the PDF one.
      PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
   }


   public void printPreview() {
      String text = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
      PrintLogic.getInstance().printPreview(text);
   }

   /**
    * @see ro.ixsanix.utils.reports.AbstractReportPanel#refreshTotalPanel()
    */
   public void refreshTotalPanel() {

      // Counts flagged rows in the current data; for example, 10 rows with 3 flagged shows 3.
      int selectate = 0;
      for (int i = 0; i < data.size(); i++) {
         PricePanelEntry row = (PricePanelEntry) data.elementAt(i);
         if (row.isMustPrint()) {
            selectate++;
         }
      }
      selectedForPrint.setText("" + selectate);
   }

   /**
    * Write and IO failures are logged and not rethrown, so callers cannot tell that the export
    * failed.
    */
   public void writeExcel(File target) {
      try {
         ExcelUtils.writeExcel(target, data, new PricesExcelProcessor(this), printCriteria);
      } catch (WriteException e) {
         Logger.logException(this, e);
      } catch (IOException e) {
         Logger.logException(this, e);
      }
   }

   /**
    * @see ro.ixsanix.utils.reports.AbstractReportPanel#doStuff()
    */
   public void doStuff() {

      // Fills the category filter in natural order.
      ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(-1));

      rebuildAllProducts();

      // Each doStuff call adds one more key listener to the barcode field and one more mouse
      // listener to the table.
      codBareField.addKeyListener(new NotaListener(this));

      TableColumnModel columnModel = table.getColumnModel();
      // Hiding is done by capping the width at 0, so the columns stay in the model and keep their
      // indices.
      if (!showAdaosFields) {
         columnModel.getColumn(2).setMaxWidth(0);
         columnModel.getColumn(3).setMaxWidth(0);
      }

      table.addMouseListener(new TableRowPopupListener(this, this));

      pdfReportInterface = new AdaosReportModel(this);
      asciiReportInterface = new SimpleReportModel(this);
   }

   /**
    * @see ro.ixsanix.utils.CleanupRequired#cleanup()
    */
   public void cleanup() {
   }

   private void rebuildAllProducts() {
      NomeclaturaLogic.getInstance().getAllProducts(-1);
   }

   private static Comparator product_sorter = new ProductNameComparator();
   private static Comparator price_sorter = new PriceComparator();
   private static Comparator adaos_sorter = new AdaosComparator();
   private static Comparator print_sorter = new MustPrintComparator();


   /**
    * Column 3 has no comparator, so it returns null, as it does for any index other than 0, 1, 2
    * and 4.
    */
   public Comparator getComparatorForColumn(int column) {
      switch (column) {
         case 0:
            return (product_sorter);
         case 1:
            return (price_sorter);
         case 2:
            return (adaos_sorter);
         case 4:
            return (print_sorter);
      }
      return null;
   }

   /**
    * Any stock change, whatever object or code is reported, reruns the report with the current
    * filters.
    */
   public void stockModified(Object o, int what) {
      raport();
   }


   public final void setAction(DoubleClicked action) {
      this.action = action;
   }
}
