/*
 * Swing panel for the sales report. buildCriteria turns the filter combos into a query map for
 * RestLogic.getSalesReport and, alongside it, into the printCriteria map of readable labels that
 * printing, Excel and XML export reuse. buildCustomParamsPanel must run first because it calls
 * buildAddObjects, which creates every combo that doStuff later fills and wires to listeners.
 * doStuff also creates the PDF and text formatters that printPreview and printReport pass on. The
 * loaded rows in the inherited data vector feed the totals, the per-promotion discount details and
 * the label refreshed in the total panel.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * Genereaza raport cu filtrare pe locatie, protocol, chelner, grupare, metoda de plata, produs, categorie, status nota
 */

public class SalesReport extends AbstractReportPanel {
  protected JLabel _categoryLabel;
  protected JLabel _subcategoryLabel;
  protected JLabel _productsLabel;
  protected JLabel _tipLabel;

  protected JLabel grupareLabel;

  protected JLabel ospatarLabel;
  protected JLabel locatieLabel;
  protected JLabel protocolLabel;
  protected JLabel statusLabel;

  protected JComboBox _categoryComboBox;
  protected JComboBox _subCategoryComboBox;
  protected JComboBox _productsComboBox;
  protected JComboBox _tipComboBox;
  protected JComboBox ture;
  protected JComboBox tipPlata;

  protected JComboBox grupareCombo;

  protected JComboBox ospatarCombo;
  protected JComboBox locatieCombo;
  protected JComboBox protocolCombo;
  protected JComboBox statusCombo;

  /**
   * Created in buildTotalPanel and written by refreshTotalPanel, so the total panel must be built
   * before any refresh.
   */
  protected JMultilineLabel _salesTotalLabel;
  RestLogic logic;
  /**
   * Both formatters are assigned in doStuff; until then the print methods pass null.
   */
  private ReportInterface pdfReportInterface;
  private ReportInterface asciiReportInterface;
  /**
   * Kept across searches: buildCriteria overwrites or removes each optional key on every run, so a
   * label from an earlier filter is gone once that filter is set back to All.
   */
  Hashtable printCriteria = new Hashtable();

  private JButton trimiteLaAchizitie;
  private JButton exportCSV;

  {
    // Instance initializer, runs on construction, so every method can use logic.
    logic = RestLogic.getInstance();
  }

  /**
   * Only creates the components; items and listeners are added later in doStuff.
   */
  protected void buildAddObjects() {
    _categoryLabel = new JLabel(LangRoAll.sectie);
    _categoryComboBox = new JComboBox();

    _subcategoryLabel = new JLabel(LangRoAll.categorie);
    _subCategoryComboBox = new JComboBox();

    _productsLabel = new JLabel(LangRoAll.produs);
    _productsComboBox = new JComboBox();
    // The fixed-length prototype sets the combo's preferred width without measuring every product
    // name.
    _productsComboBox.setPrototypeDisplayValue("111111111111111111111111111111111");

    _tipLabel = new JLabel(LangRoAll.finitReteta);
    _tipComboBox = new JComboBox();

    grupareLabel = new JLabel(LangRoAll.grupare);
    grupareCombo = new JComboBox();

    ture = new JComboBox();
    ospatarCombo = new JComboBox();
    statusCombo = new JComboBox();
    locatieCombo = new JComboBox();
    protocolCombo = new JComboBox();
    tipPlata = new JComboBox();
  }


  /**
   * Fills two maps at once: criteria with objects, ids and codes for the query, and printCriteria
   * with names for printed headers. Optional filters left on All are absent from criteria.
   */
  public Hashtable buildCriteria(Date initialDate, Date finalDate) {
    Hashtable criteria = new Hashtable();
    criteria.put(Constants.START_KEY, initialDate);
    criteria.put(Constants.STOP_KEY, finalDate);

    printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(initialDate));
    printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(finalDate));

    // Each optional filter is gated by ComboUtils.anythingButAllSelected; when that is false, the
    // key is left out of criteria and its printed label is removed.
    if (ComboUtils.anythingButAllSelected(_categoryComboBox)) {
      Sectie s = (Sectie) _categoryComboBox.getSelectedItem();
      criteria.put("category", s);
      printCriteria.put(LangRoAll.sectie, s.getName());
    } else {
      printCriteria.remove(LangRoAll.sectie);
    }

    if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
      Categorie cat = (Categorie) _subCategoryComboBox.getSelectedItem();
      criteria.put("subcategory", cat);
      printCriteria.put(LangRoAll.categorie, cat.getName());
    } else {
      printCriteria.remove(LangRoAll.categorie);
    }

    if (ComboUtils.anythingButAllSelected(_productsComboBox)) {
      Product p = (Product) _productsComboBox.getSelectedItem();
      // Product, payment type, waiter and location filter by id, while section and category pass
      // the whole selected object.
      criteria.put("product", p.getId());
      printCriteria.put(LangRoAll.produs, p.getName());
    } else {
      printCriteria.remove(LangRoAll.produs);
    }

    // Product type is sent even when "All" is chosen, so the query side receives "All" as a value.
    String tipProdus = (String) _tipComboBox.getSelectedItem();
    criteria.put("tip_produs_key", tipProdus);
    printCriteria.put(LangRoAll.tip, tipProdus);

    if (ComboUtils.anythingButAllSelected(tipPlata)) {
      TipPlata tip = (TipPlata) tipPlata.getSelectedItem();
      criteria.put("Tip plata", tip.getId());
      printCriteria.put("Tip plata", tip.getLabel());
    } else {
      printCriteria.remove("Tip plata");
    }

    if (ComboUtils.anythingButAllSelected(grupareCombo)) {
      String grupare = (String) grupareCombo.getSelectedItem();
      criteria.put(Constants.GRUPARE_KEY, grupare);
      printCriteria.put(Constants.GRUPARE_KEY, grupare);
    } else {
      printCriteria.remove(Constants.GRUPARE_KEY);
    }

    if (ComboUtils.anythingButAllSelected(ospatarCombo)) {
      User u = (User) ospatarCombo.getSelectedItem();
      criteria.put(Constants.WAITER_KEY, u.getId());
      printCriteria.put(Constants.WAITER_KEY, u.getName());
    } else {
      printCriteria.remove(Constants.WAITER_KEY);
    }

    if (ComboUtils.anythingButAllSelected(locatieCombo)) {
      Location loc = (Location) locatieCombo.getSelectedItem();
      criteria.put(Constants.LOCATIE_KEY, loc.getId());
      printCriteria.put(Constants.LOCATIE_KEY, loc.getName());
    } else {
      printCriteria.remove(Constants.LOCATIE_KEY);
    }

    // These strings must match the items added in doStuff. "All" drops the filter, "Normal" sends
    // the string "false", and any other choice (the protocol entry) sends "true".
    String protocol = (String) protocolCombo.getSelectedItem();
    if (!protocol.equalsIgnoreCase("All")) {
      if (protocol.equalsIgnoreCase("Normal")) {
        criteria.put("Tip protocol", "false");
        printCriteria.put("Tip protocol", "Normal");
      } else {
        criteria.put("Tip protocol", "true");
        printCriteria.put("Tip protocol", Constants.PROTOCOL_STRING);
      }
    } else {
      printCriteria.remove("Tip protocol");
    }

    // 1 = deschisa, 2 = inchisa, 3 = toate
    int status = 3;
    // Matching ignores case: "Deschisa" maps to 1 and "Inchisa" to 2. Constants.STATUS_NOTA_TOATE
    // or any other text stays at 3.
    String statusString = (String) statusCombo.getSelectedItem();

    if (statusString.equalsIgnoreCase("Deschisa")) {
      status = 1;
    } else
    if (statusString.equalsIgnoreCase("Inchisa")) {
      status = 2;
    }

    printCriteria.put("StatusNota", statusString);
    // Status is sent on every run, boxed as an Integer, even when it is 3.
    criteria.put("StatusNota", status);

    return criteria;
  }

  public void printPreview() {
    // Renders the loaded rows through the PDF formatter and previews the resulting text.
    String contentFisier = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
    PrintLogic.getInstance().printPreview(contentFisier);
  }

  public void printReport() {
    // Hands over both formatters so PrintLogic can produce either PDF or plain-text output from
    // the same rows.
    PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);
  }

  public Vector getResult(Hashtable criteria) {
    return logic.getSalesReport(criteria, whatToPrint);
  }

  public void writeExcel(File f) {
    try {
      // Failures are logged and swallowed, so the caller gets no sign that the file was not
      // written.
      ExcelUtils.writeExcel(f, data, new SalesExcelProcessor(), printCriteria);
    }
    catch (WriteException e) {
      Logger.logException(this, e);
    }
    catch (IOException e) {
      Logger.logException(this, e);
    }
  }

  public String getName() {
    return LangRoAll.vanzari;
  }

  /**
   * Column order is positional: types, SalesTableInterface and getComparatorForColumn all index by
   * it, and both arrays have eight entries.
   */
  final static String[] columns = {LangRoAll.grouping, LangRoAll.sectie, LangRoAll.categorie, LangRoAll.produs, LangRoAll.unitati, LangRoAll.pret, LangRoAll.valoare, LangRoAll.promotie};

  public AbstractTM buildTableModel() {
    return new AbstractTM(columns, types, new SalesTableInterface(this));
  }

  /**
   * Parallel to columns: units and price are Float, value is Double, and the rest are String.
   */
  private final static Class[] types = {String.class, String.class, String.class, String.class, Float.class, Float.class, Double.class, String.class};

  public void exportToXml() {
    String destination = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xml");
    if (destination != null) {
      // Exports the rows currently held by the table model rather than the data vector, with
      // printCriteria as the filter labels and the current time in milliseconds.
      logic.exportSalesToXml(printCriteria, this.tm.getData(), destination, 0.0F, 0, System.currentTimeMillis(), "");
      // Shown whenever a destination was chosen, once the export call returns without throwing.
      DialogUtils.okDialog(this, LangRoAll.operatieExecutata, LangRoAll.succes);
    }
  }

  public boolean showXmlButton() {
    return true;
  }

  public JPanel buildTotalPanel() {
    // Lays out one row: the total label at gridx 0, the send-to-purchases button at 1 and the CSV
    // export button at 2.
    JPanel totalPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0,0,0,0);
    constraints.gridx = 0;
    constraints.gridy = 0;

    _salesTotalLabel = new JMultilineLabel();
    _salesTotalLabel.setText(LangRoAll.total);

    totalPanel.add(_salesTotalLabel, constraints);

    ActionListener listener;
    SalesReport report = this;

    constraints.gridx++;
    trimiteLaAchizitie = new JButton(LangRoAll.trimiteLaAchizitie);
    // this and report are the same instance, so each listener receives it twice.
    listener = new SalesToPurchasesListener(this, report);
    trimiteLaAchizitie.addActionListener(listener);
    totalPanel.add(trimiteLaAchizitie, constraints);

    constraints.gridx++;
    exportCSV = new JButton(LangRoAll.exportCSV);
    listener = new SalesCsvExportListener(this, report);
    exportCSV.addActionListener(listener);
    totalPanel.add(exportCSV, constraints);

    return totalPanel;
  }

  public JPanel buildCustomParamsPanel() {
    // Must come before any use of the combos below, which are null until buildAddObjects creates
    // them.
    buildAddObjects();

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(2, 2, 2, 2);
    constraints.gridx = 0;
    constraints.gridy = 0;

    // Labels get weightx 0 and combos get 1, so any extra width goes to the combos.
    constraints.weightx = 0.0;
    panel.add(new JLabel(LangRoAll.tura), constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(ture, constraints);

    // The left column holds label/combo pairs at gridx 0 and 1, in rows 0 to 5: shift, section,
    // category, product, operator and status.
    constraints.gridy++;
    constraints.gridx = 0;
    constraints.weightx = 0.0;
    panel.add(_categoryLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(_categoryComboBox, constraints);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0.0;
    panel.add(_subcategoryLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(_subCategoryComboBox, constraints);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0.0;
    panel.add(_productsLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(_productsComboBox, constraints);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0.0;
    ospatarLabel = new JLabel(LangRoAll.operator);
    panel.add(ospatarLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(ospatarCombo, constraints);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0.0;
    statusLabel = new JLabel(LangRoAll.status);
    panel.add(statusLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(statusCombo, constraints);

    //coloana 2
    constraints.gridx = 2;
    // gridy resets to 0 so the right column (gridx 2 and 3) starts on the top row: location,
    // protocol, product type, payment and grouping.
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    locatieLabel = new JLabel(LangRoAll.locatie);
    panel.add(locatieLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(locatieCombo, constraints);

    constraints.gridx = 2;
    constraints.gridy++;
    constraints.weightx = 0.0;
    protocolLabel = new JLabel(LangRoAll.protocol);
    panel.add(protocolLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(protocolCombo, constraints);

    constraints.gridx = 2;
    constraints.gridy++;
    constraints.weightx = 0.0;
    panel.add(_tipLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(_tipComboBox, constraints);

    constraints.gridy++;
    constraints.gridx = 2;
    constraints.weightx = 0.0;
    panel.add(new JLabel(LangRoAll.modPlata), constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(tipPlata, constraints);

    constraints.gridx = 2;
    constraints.gridy++;
    constraints.weightx = 0.0;
    panel.add(grupareLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    panel.add(grupareCombo, constraints);

    return panel;
  }

  public void refreshTotalPanel() {
    // Produces text such as "<total label>: <sum>\n <promo>=<value> <discount label>=<value>
    // <protocol label>=<value> ", with the sum from getTotalValue and the pairs from getDetails.
    String label = LangRoAll.valoareTotala + ": " + Utils.getString2Decimals(getTotalValue()) + "\n " + getString(getDetails());

    _salesTotalLabel.setText(label);
  }

  public void doStuff() {
    // Relies on buildCustomParamsPanel having run, since it fills combos created there.
    pdfReportInterface = new SalesReportInterface(this);
    asciiReportInterface = new SalesReportFormatter(this);

    Vector periods = RestLogic.getInstance().getShifts();
    // Every listener in this method is attached only after its combo is filled, so the items added
    // during setup notify no listener.
    ComboUtils.replaceItemsForCombo(ture, periods);
    ture.addActionListener(new ShiftPeriodListener(this));

    ComboUtils.replaceItemsForCombo(tipPlata, TipPlataProvider.getInstance().getTipPlata());

    // The texts here travel unchanged as tip_produs_key, including "All".
    _tipComboBox.addItem("All");
    _tipComboBox.addItem("Produs finit");
    _tipComboBox.addItem("Produs reteta");

    // When it is not "All", the chosen grouping text is sent as is under GRUPARE_KEY.
    grupareCombo.addItem("All");
    grupareCombo.addItem("Dupa data");
    grupareCombo.addItem("Dupa ora");
    grupareCombo.addItem("Dupa comanda");

    ComboUtils.replaceItemsForCombo(ospatarCombo, RestLogic.getInstance().getWaiters());
    ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance().getLocations());

    // These strings must match the protocol checks in buildCriteria.
    protocolCombo.addItem("All");
    protocolCombo.addItem(Constants.PROTOCOL_STRING);
    protocolCombo.addItem("Normal");

    ComboUtils.replaceItemsForCombo(_categoryComboBox, RestLogic.getInstance().getSectii());
    ComboUtils.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
    rebuildAllProducts();

    ActionListener actionListener = new CategorySelectionListener(this);
    _categoryComboBox.addActionListener(actionListener);

    actionListener = new SubCategorySelectionListener(this);
    _subCategoryComboBox.addActionListener(actionListener);

    statusCombo.addItem("Inchisa");
    statusCombo.addItem("Deschisa");
    statusCombo.addItem(Constants.STATUS_NOTA_TOATE);
    // Defaults the report to closed notes, which buildCriteria sends as status 2.
    statusCombo.setSelectedItem("Inchisa");
  }

  final void rebuildAllProducts() {
    Vector products = NomeclaturaLogic.getInstance().getAllProducts(1);
    // Sorts the returned vector in place with ProductNameComparator before loading it, so the
    // combo lists products in that order.
    Collections.sort(products, new ProductNameComparator(this));
    ComboUtils.replaceItemsForCombo(_productsComboBox, products);
  }

  /**
   * Indexes follow columns: 0, the grouping column, uses the date/time sorter, and 1 to 7 map to
   * section, category, product, quantity, price, value and promotion. Any other index returns
   * null.
   */
  public Comparator getComparatorForColumn(int col) {
    Comparator comparator;

    switch (col) {
      case 0: comparator = date_sorter; break;
      case 1: comparator = category_sorter; break;
      case 2: comparator = subcategory_sorter; break;
      case 3: comparator = product_sorter; break;
      case 4: comparator = quantity_sorter; break;
      case 5: comparator = price_sorter; break;
      case 6: comparator = value_sorter; break;
      case 7: comparator = promotion_sorter; break;
      default: comparator = null; break;
    }
    return comparator;
  }

  /**
   * Static, so one instance of each comparator is shared by every SalesReport.
   */
  private static Comparator category_sorter = new SalesCategoryComparator();
  private static Comparator subcategory_sorter = new SalesSubcategoryComparator();
  private static Comparator product_sorter = new SalesProductComparator();
  private static Comparator quantity_sorter = new SalesQuantityComparator();
  private static Comparator value_sorter = new SalesTotalValueComparator();
  private static Comparator price_sorter = new SalesPriceComparator();
  private static Comparator date_sorter = new SalesDateTimeComparator();
  private static Comparator promotion_sorter = new SalesPromotionIdComparator();

  /**
   * Builds two parallel rows, names in row 0 and formatted values in row 1. There is one column
   * per promotion, holding its summed discount as a negative number, followed by the total
   * discount and the protocol value. Example: with two promotions the array is 2 by 4.
   */
  public String[][] getDetails() {
    float protocol = 0;
    int numarProduseReduse = 0;
    Hashtable giveaways = new Hashtable();
    Enumeration enumeration = data.elements();
    while (enumeration.hasMoreElements()) {
      SalesEntry entry = (SalesEntry) enumeration.nextElement();
      int promoId = entry.getIdPromotion();
      // Rows with a promotion add minus discount times quantity to that promotion's running sum.
      // Example: two rows of promo 7, with discount 2.5 and quantity 2, then discount 1 and
      // quantity 3, give -5.0 and then -8.0.
      if (promoId != -1) {
        Integer key = new Integer(promoId);
        String s = (String) giveaways.get(key);
        if (s == null) s = "0";
        float previousValue = Float.parseFloat(s);
        float discountValue = entry.getDiscount() * entry.getQuantity();
        previousValue = previousValue + (-1.0f) * discountValue;
        // The running sum is stored as a String and parsed again on the next hit.
        giveaways.put(key, previousValue + "");
      } else { //protocol
        // Only zero-price rows without a promotion count as protocol, and they add with a positive
        // sign, unlike promotions.
        if (entry.getPrice() == 0) {
          protocol += entry.getDiscount() * entry.getQuantity();
        }
        numarProduseReduse++;
      }
    }
    // Two extra columns beyond the promotions hold the total discount and the protocol value, so
    // with no promotions only those two are present.
    String[][] details = new String[2][giveaways.size() + 2];

    //sa introducem promotiile
    float totalDifference = 0f;
    int p = 0;
    enumeration = giveaways.keys();

    // Promotions come out in Hashtable key order, not sorted by id or name.
    while (enumeration.hasMoreElements()) {
      Integer id = (Integer) enumeration.nextElement();
      SalesEntry promotion = null;

      Vector v = data;
      // Finds the first row with this id to get the promotion's display name; such a row exists
      // because the key was taken from data.
      for (int i=0; i<data.size(); i++) {
        SalesEntry se = (SalesEntry)(v.elementAt(i));
        if (se.getIdPromotion() == id.intValue()) {
          promotion = se;
          break;
        }
      }

      String promoName = promotion.getPromotion();

      float promoValue = Float.parseFloat((String) giveaways.get(id));

      details[0][p] = promoName;
      details[1][p] = Utils.getString2Decimals(promoValue);
      // Adds up the negative promotion sums, so the total discount is negative too.
      totalDifference += promoValue;
      p++;
    }

    //introducem discountul total
    details[0][p] = LanguageLogic.restaurant_total_discount;
    details[1][p] = Utils.getString2Decimals(totalDifference);

    details[0][p + 1] = LangRoAll.protocol;
    details[1][p + 1] = Utils.getString2Decimals(protocol);

    return details;
  }


  /**
   * Sums each row's total value in float precision over the whole data vector.
   */
  final float getTotalValue() {
    float total = 0f;
    Vector v = data;
    SalesEntry se = null;
    for (int i=0; i<data.size(); i++) {
      se = (SalesEntry)(v.elementAt(i));
      total += se.getTotalValue();
    }
    return total;
  }

  final float getTotalDiscountValue() {
    float total = 0f;
    Vector v = data;
    SalesEntry se = null;
    for (int i=0; i<data.size(); i++) {
      se = (SalesEntry)(v.elementAt(i));
      // Covers every row, with and without a promotion, with a positive sign, unlike getDetails.
      total += se.getDiscount() * se.getQuantity();
    }
    return total;
  }

  /**
   * Example: names {A, B} and values {1.00, 2.00} give "A=1.00 B=2.00 ", trailing space included.
   */
  private String getString(String[][] details) {
    String s = "";
    for (int i=0; i<details[0].length; i++) {
      s += details[0][i] + "=" + details[1][i] + " ";
    }
    return s;
  }
}
