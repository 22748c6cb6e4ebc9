/*
 * Lets a user enter a new NIR document or edit a saved one through three parts: a header form, a
 * product form whose adauga button turns typed figures into a NirEntryFull line, and a table
 * backed by itemsTm that holds those lines. After each change to the lines, updateTotals
 * recomputes the supplier and retail totals through ContaLogic, and updateDiferente compares them
 * with the typed invoice figures. saveNir sends the lines, stockDiffQuantities and totals to
 * contaLogic.addNir, or to updateNir once setFactura has loaded a saved factura and nir, then
 * prints and resets. Import menus and two object listeners feed lines into the same table.
 * setAction must precede inapoi or an edited save, and cleanup unregisters the listeners.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jxl.read.biff.BiffException;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.ContaLogic.TIP_DOCUMENT_NIR;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.contabilitate.imports.GenericFacturaXlsImporter;
import ro.ixsanix.contabilitate.imports.GenericFacturaXlsImporterInterface;
import ro.ixsanix.contabilitate.imports.ciel.CielInventarDeschidereImporter;
import ro.ixsanix.contabilitate.imports.ciel.CielInvertarLaZiImporterFromExcel;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.simplestocks.SimpleStockDiff;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ReceptieFromStockInterface;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockLogic.COMANDA_TYPE;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportMapping;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.TimedPermissionsInterface;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.UnitsProvider;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class EditNirPanel extends ReflectedJPanel implements CleanupRequired, EditNirAddEntryInterface
{
  /**
   * Quantity changes gathered for the next save. addEntry and the VCont Excel import add a
   * positive entry per line, and addStockDiffOut adds a negative one when a line is erased or
   * replaced. saveNir hands the vector to addNir or updateNir, and setFactura and resetAfterEdit
   * replace it with an empty one. Lines added through addNirEntryFull or the deprecated addEntry
   * record nothing here.
   */
  private Vector<SimpleStockDiff> stockDiffQuantities = new Vector<>(); //de inserat pentru salvare
  /**
   * Set from outside through setTimePermission; while it is null, saveNir skips the check that the
   * invoice date may still be modified.
   */
  private TimedPermissionsInterface timePermission;

  private ContaLogic contaLogic;
  /**
   * Owner for most dialogs shown by this panel; it is also handed to importers and to
   * contaLogic.updateNir.
   */
  private Component parent; //dialogs parent
  private UnitsProvider unitsProvider;
  private StockLogic stockLogic;

  /**
   * Filled by refreshFurnizoriCombo at build time and again whenever ClientLogic reports a data
   * change. The selected Client is saved as the document's supplier, and updateTva uses it to
   * decide whether product TVA applies.
   */
  private JComboBox<Client> furnizori; //furnizori
  /**
   * Holds every TIP_DOCUMENT_NIR value. The choice drives computeValoareTva, which decides how the
   * typed value is split into base and TVA, as well as updateTva and the type saved with the
   * document.
   */
  private JComboBox<ContaLogic.TIP_DOCUMENT_NIR> tipDocument; //tip factura
  /**
   * Placed on screen only when futureStocksEnabled is set; saveNir reads it only in that case and
   * otherwise saves COMANDA_TYPE.EFECTUAT.
   */
  private JComboBox<StockLogic.COMANDA_TYPE> tipComanda; //tip comanda
  /**
   * TVA rate for the line being typed. updateTva picks it from the product's category,
   * computeTvaByValue and updatePreturiVzCfAdaos read its cota as a fraction, and addEntry stores
   * its id on the line.
   */
  private JComboBox<Tva> tva;
  /**
   * Target store for the line being typed; isMagazieDeMarfa on the selection decides whether a
   * sale price is required and offered.
   */
  private JComboBox<Magazie> magazii;
  /**
   * Placed on screen only when multiple societati are enabled; getIdSocietateaNoastra reads its
   * selection to number and save the document.
   */
  private JComboBox<ClientPersJuridica> societati; //societatea noastra

  //produs panel
  private XComboBox produse;
  /**
   * Required by saveNir; it is cleared after each save and by resetAfterEdit.
   */
  private JTextField serieFactura;
  private JTextField produsFacturaText;
  private JTextField umText;
  private JTextField adaosText;
  private JTextField pretCuTvaText; 
  private JTextField pretFaraTvaText;
  private JTextField nrPachete;
  private JTextField valoareAchizitieText;
  /**
   * Prefilled with contaLogic.getNextNrNir and refreshed after saves, resets and changes of
   * societate. saveNir parses it and asks for confirmation when it differs from the automatic
   * number.
   */
  private JTextField numarNir;
  /**
   * Discount percentage applied to the unit acquisition price and to the supplier TVA. initFields
   * sets it to 0, so an untouched field means no discount.
   */
  private JTextField reducereText;
  /**
   * Quantity per package: the line quantity is nrPachete times this value, e.g. 4 packages of 2.5
   * give 10. initFields and editEntry set it to 1.
   */
  private JTextField cantitateNeta;
  /**
   * Time of day that saveNir pairs with data to build the invoice timestamp. It defaults to 07:00
   * and is filled from the saved date in setFactura.
   */
  private JTextField time;
  /**
   * Barcode input. Pressing Enter looks the code up and, on a match, selects the stock and jumps
   * to valoareAchizitieText.
   */
  private JTextField codBareTF;
  /**
   * Invoice value as printed on the supplier's document, in the invoice currency. It is typed by
   * the user, loaded by setFactura or filled by updateTotals, then compared in updateDiferente and
   * saved by saveNir.
   */
  private JTextField valoareFactura;
  private JTextField valoareTvaTotal;
  // The texts last written into valoareFactura and valoareTvaTotal from the computed totals.
  private String valoareFacturaAuto = "", valoareTvaTotalAuto = "";
  /**
   * Supplier TVA for the line being typed. computeValoareTva fills it when the value field loses
   * focus, and computeCheltuieliOnProduct adds the expense share to it; addEntry requires a number
   * here.
   */
  private JTextField valoareTvaProdus;
  
  /**
   * Total associated expenses on the invoice; when the field loses focus, cheltuieliExists records
   * whether it holds a number.
   */
  private JTextField cheltuieliAsociate;
  /**
   * Expense share for the current product, computed by computeCheltuieliOnProduct; addEntry adds
   * it to the acquisition value only while cheltuieliExists is true.
   */
  private JTextField cheltuieliPeProdus;
  /**
   * TVA on the associated expenses, spread over products in proportion to each product's expense
   * share.
   */
  private JTextField tvaCheltuieli;
  /**
   * Exchange rate; when it is empty or not a number, every calculation uses 1. addEntry multiplies
   * prices by it, and updateTotals divides totals by it for the invoice fields.
   */
  private JTextField cursValutar;
  /**
   * Lot number; addEntry requires it, together with lotDataExpirare, only when
   * VpConfig.lotNrRequired is set.
   */
  private JTextField lotNumar;
  
  
  
  private JButton adauga;
  private JButton salveaza;
  /**
   * Disabled until setFactura loads a saved document, and disabled again when pressed.
   */
  private JButton inapoi;
  
  /**
   * The four radios share pretGroup. Whichever is selected tells addEntry which single field holds
   * the sale price; faraPretRadio means no price.
   */
  private JRadioButton adaosRadio;
  private JRadioButton pretCuTvaRadio;
  private JRadioButton pretFaraTvaRadio;
  private JRadioButton faraPretRadio;
  private ButtonGroup pretGroup;
  private MDateEntryField data;
  /**
   * Starts cleared by initFields; addEntry reads it only when a lot is required and treats an
   * unparsable value as missing.
   */
  private MDateEntryField lotDataExpirare;
  private MDateEntryField scadenta;
  
  private JPanel dateProdus;
  
  /**
   * Sale price with TVA that the product had when it was chosen or when the line was opened for
   * editing, or 0 when none was loaded. addEntry offers to change the catalog price only when the
   * new line's price differs from it.
   */
  private double oldPrice;
  
  //ce e prezentat in partea deasupra
  private JLabel totalFactura;
  private JLabel totalTvaFurnizorLabel;
  private JLabel totalFacturaCuTva;
  private JLabel totalAmanuntCuTvaLabel; //totalul cu tva la care vindem
  private JLabel totalAdaosLabel;   //totalul adaosului
  private JLabel totalTvaLabel; //total tva exigibil
  /**
   * The three differences are the computed supplier totals minus the typed invoice figures,
   * converted back to local currency by updateDiferente.
   */
  private JLabel diferenteValoareLabel;
  private JLabel diferenteTvaLabel;
  private JLabel diferenteTotaleLabel;
  
  /**
   * Table model whose data vector is the list of NirEntryFull lines. Code edits that vector
   * directly and then calls fireTableDataChanged or refresh, and every total is summed from it.
   */
  private AbstractTM itemsTm;
  // Valori totale furnizor, amanunt obtinute prin sumarea vectorului
  // itemsTm
  private double valoareFurnizor;
  private double tvaFurnizor;
  private double totalFurnizor;
  // Valorile totale cu tva si cota tva la care vindem
  private double totalAmanuntCuTva;
  
  private double totalAmanuntFaraTva;
  private double totalTvaAmanunt;
  
  private double cotaTva1;
  

  private double totalAdaos;

  /**
   * Called after inapoi and after a successful save in edit mode to leave the panel, so it must be
   * set through setAction first.
   */
  private SwitchToList action;
  /**
   * Non-null while a saved document is being edited. saveNir then calls updateNir instead of
   * addNir, and the import of future acquisition prices requires it.
   */
  private Factura factura;
  private Nir nir;
  /**
   * cuIncarcare means the stock is loaded. Saving with faraIncarcare selected asks for
   * confirmation and saves the document as transfer based.
   */
  private JRadioButton cuIncarcare;
  private JRadioButton faraIncarcare;
  
  private FocusTraversalPolicy focus;
  
  /**
   * Set in saveNir just before saving: false when whatToPrint is 3, true otherwise.
   */
  private boolean fiscal = true;
  /**
   * Tracks whether cheltuieliAsociate held a number when it last lost focus. While true, addEntry
   * adds the per-product expense, updateTotals stops filling the invoice fields, and saveNir takes
   * the invoice value from the computed totalFactura label.
   */
  private boolean cheltuieliExists = false;
  
  /**
   * Shared model of produse; the stock listener registered in init refreshes it in place, so the
   * combo keeps working after stock changes.
   */
  private FilterableComboBoxModel comboModel;
  /**
   * Kept in fields so that cleanup can remove exactly these listeners from GenericListenersLogic.
   */
  private ObjectEventListener addEntriesObjectListener;
  private ObjectEventListener addNotaEntriesVectorListener;
  
  /**
   * Line opened through the table's modifica menu. editEntry sets it and initFields clears it, so
   * addEntry treats the next line as a replacement or duplicate only while it is set.
   */
  private NirEntryFull lineToEdit = null;
  
  /**
   * Lot ids of saved lines erased from the table; they are passed to updateNir on an edit save and
   * cleared by resetAfterEdit.
   */
  private Vector<Integer> idLoturiToRemove = new Vector<Integer>();

  /**
   * Header order must match the column indexes 0 through 18 in the table model's getValueAt
   * switch.
   */
  public static final String[] columns = { "N.c", LangRoAll.denumire, "UM",
       "Cant", "Magazie", "Ppu f TVA", "Val f TVA","TVA/UM", "TVA Total",
      "Total factura", "Adaos %", LangRoAll.suma,
      "Ppu amanunt f TVA", "TVA adaos com", "Ppu amanunt c TVA", "Val la ppu amanunt f TVA", "Val la ppu amanunt c TVA","TVA/UM amanunt", "TVA Total" };
  
  
  @Override
  public void doStuff()
  {
  }
  
  public void setTimePermission(TimedPermissionsInterface timePermission)
  {
    this.timePermission = timePermission;
  }

  /**
   * Builds every component through init, then preselects the first stock so that the UM and
   * product name fields start filled.
   */
  public EditNirPanel(ContaLogic nirLogic, Component parent)
  {
    contaLogic = nirLogic;
    this.parent = parent;
    stockLogic = StockLogic.getInstance();
    unitsProvider = nirLogic.getUnitsProvider();
    init();
    if (produse.getItemCount() > 0)
    {
      produse.setSelectedIndex(0);
      updateUnitateMasura();
      updateProductName();
    }
  }
  
  //Seteaza atributele factura si nir si incarca datele salvate pentru a putea face modificari
  public void setFactura(Factura facturaNoua, Nir nir)
  {
    // Both warnings appear before any state changes; the call then switches the panel into edit
    // mode for the given documents.
    DialogUtils.okDialog(parent, "ATENTIE ! Modificarile pe care le faceti afecteaza o factura deja salvata", LangRoAll.confirmare);
    DialogUtils.okDialog(parent, "DACA NU DORITI SA SALVATI FOLOSITI BUTONUL INAPOI ", LangRoAll.atentie);
    factura = facturaNoua;
    this.nir = nir;
    
    // Replaces any lines on screen with the saved ones, after giving each its barcode second line.
    Vector<NirEntryFull> newData = contaLogic.getDataForNir(nir.getId());
    updateVectorNirWithSecondLine(newData);
    itemsTm.refresh(newData);
    
    // Filling these before updateTotals leaves them non-empty, so updateTotals keeps the saved
    // invoice figures unless their text equals the last auto-filled text.
    valoareFactura.setText(Utils.getString2Decimals(facturaNoua.getTotal()));
    valoareTvaTotal.setText(Utils.getString2Decimals(facturaNoua.getTotalTva()));
    updateTotals();
    inapoi.setEnabled(true);
    
    // aici introducem datele pentru a putea face modificari
    numarNir.setText(nir.getNumarNir() + "");
    serieFactura.setText(factura.getSerieFactura());
    furnizori.setSelectedItem(ClientLogic.getInstance().getClientById(factura.getIdFurnizor()));
    tipDocument.setSelectedItem(ContaLogic.getInstance().getTipDocumentNirFromDb(factura.getTipFactura()));
    data.setValue(factura.getDateadd());
    scadenta.setValue(factura.getDataScadenta());
    time.setText(Formatters.TIME_FORMAT.format(factura.getDateadd()));
    // doClick selects the matching radio inside its ButtonGroup, following the saved transfer
    // flag.
    if (facturaNoua.isTransferBased())
      faraIncarcare.doClick();
    else
      cuIncarcare.doClick();
    tipComanda.setSelectedItem(factura.getComandaType());
    
    // Starts from an empty list, so only changes made during this edit reach updateNir.
    stockDiffQuantities = new Vector<SimpleStockDiff>();
  }
  
  public void setAction(SwitchToList action)
  {
    this.action = action;
  }
  
  //afla produsul introdus in campul cu cod bare
  private Stock getStockFromCodBare()
  {
    // Strips newlines so a scanner's trailing Enter does not break the lookup. The barcode finds a
    // product, contaLogic maps it to a stock id, and that Stock is returned; the result is null
    // when no product matches.
    String cod = codBareTF.getText().trim().replaceAll("\n", "");
    Product p = NomeclaturaLogic.getInstance().getProductByCodBare(cod);
    if (p != null)
    {
      int s = contaLogic.getInter().getStockForProduct(p.getId());
      return stockLogic.getStockById(s);
    }
    return null;
  }
  
  
  private boolean updateProdusByCod()
  {
    // Selects the stock for the typed barcode in produse; the return value tells the Enter handler
    // whether to fill the form or clear it.
    Stock s = getStockFromCodBare();
    if (s != null)
    {
      produse.setSelectedItem(s);
      return true;
    }
    return false;
  }
  
  /**
   * Same as updateUnitateMasura but resolves the stock from the barcode field; nothing changes
   * when the code is unknown.
   */
  private void updateUnitateMasuraCod()
  {
    Stock s = getStockFromCodBare();
    if (s != null)
      updateUnitateMasura(s);
  }
  
  private void updateUnitateMasura()
  {
    Stock s = (Stock) produse.getSelectedItem();
    updateUnitateMasura(s);
  }

  private void updateUnitateMasura(Stock s)
  {
    // A null stock leaves the previous unit text in place.
    if (s != null)
    {
      Integer idUnit = s.getIdUnit();
      Unit u = unitsProvider.getUnitById(idUnit);
      umText.setText(u.getLabel());
    }
  }
  
  /**
   * Barcode-based counterpart of updateProductName; it does nothing for an unknown code.
   */
  private void updateproductNameCod()
  {
    Stock s = getStockFromCodBare();
    if (s != null)
      updateProductName(s);
  }

  
  private void updateProductName()
  {
    Stock s = (Stock) produse.getSelectedItem();
    updateProductName(s);
  }
  
  private void updateProductName(Stock s)
  {
    // updateTva runs even when no stock is selected, so the document type and supplier rules still
    // adjust the TVA combo.
    if (s != null)
    {
      String productName = s.getLabel();
      produsFacturaText.setText(productName);
    }
    updateTva(s);
  }
  
  /**
   * Picks the TVA combo value by a fixed order of rules. BorderouAchizitii gives zero, a zero
   * tvaProcent in Config gives zero, and a supplier that is not platitor TVA gives zero. A
   * platitor supplier with a stock linked to a product gives that product category's TVA. With no
   * supplier, no stock, or a stock without a product, the combo keeps its current value.
   */
  private void updateTva(Stock s)
  {
    //pentru bonuri / facturi
    if (((TIP_DOCUMENT_NIR) tipDocument.getSelectedItem()).equals(TIP_DOCUMENT_NIR.BorderouAchizitii)) {
      setTvaProdusZero();
      return;
    }
    
    double tva = Config.getInstance().getDouble("tvaProcent");
    if (Utils.isValueZero(tva)) {
      setTvaProdusZero();
      return;
    }
    
    Client furnizor = (Client) furnizori.getSelectedItem();
    if (furnizor != null)
    {
      if (contaLogic.isPlatitorTva(furnizor.getId()))
      {
        if (s!=null) {
          int idProduct = stockLogic.getProductForStockFromDB(s.getId());
          if (idProduct > 0) {
              Product productById = NomeclaturaLogic.getInstance().getProductById(idProduct);
              Categorie c = NomeclaturaLogic.getInstance().getCategoryById(productById.getIdCategorie());
              int idTva = c.getIdTva();

              Tva correctTva = TvaLogic.getInstance().getTvaById(idTva);
              this.tva.setSelectedItem(correctTva);
          }
        }
      } else {
        setTvaProdusZero();
        return;
      }
    }
  }
  
  private void setTvaProdusZero() {
      Tva zeroTva = TvaLogic.getInstance().getTvaByCota(0.0d);
      this.tva.setSelectedItem(zeroTva);
  }
  
  /**
   * False when no store is selected.
   */
  private boolean isMagazieDeMarfa()
  {
    Magazie m = (Magazie) magazii.getSelectedItem();
    if (m != null && m.isMagazieMarfa())
      return true;
    return false;
  }
  
  /**
   * Preselects the store the stock last entered through a NIR; when there is none, the current
   * selection stays.
   */
  private void updateMagazie()
  {
    Stock s = (Stock) produse.getSelectedItem();
    if (s != null)
    {
      Magazie m = contaLogic.getLastMagazieIntrareForStock(s.getId());
      if (m != null)
      {
        magazii.setSelectedItem(m);
      }
    }
  }
  
  //actualizeaza pretul de vanzare si valoarea de achizitie pentru produsul selectat
  private void updatePrice()
  {
    Stock s = (Stock) produse.getSelectedItem();
    if (s == null)
      return;
    updatePrice(s);
    // valoarea achizitie
    double pretMediuAchizitie = 0;
    // Prefills the value field with contaLogic's acquisition price for the stock, which the user
    // may overwrite before adding the line.
    pretMediuAchizitie = contaLogic.getPretAchizitieForStock(s.getId(), 0, false);
    valoareAchizitieText.setText(Utils.getString2Decimals(pretMediuAchizitie));
  }
  
  // pretul de amanunt
  private void updatePrice(Stock s)
  {
    // Only a goods store or a finished product gets a sale price. The catalog price with TVA fills
    // pretCuTvaText, the category's cota gives the price without TVA, and oldPrice remembers the
    // catalog price. Otherwise both price fields are cleared, faraPretRadio is selected and
    // oldPrice becomes 0, so any positive price typed later counts as a change.
    if (s != null)
    {
      if (isMagazieDeMarfa() || stockLogic.isProdusFinit(s.getId()))
      {
          double price = stockLogic.getCatalogPriceForStock(s.getId());
          pretCuTvaText.setText(Utils.getString2Decimals(price));

          // aflam pretul fara tva
          Product p = stockLogic.getProductForStock(s.getId());
          Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
          Tva t = TvaLogic.getInstance().getTvaById(cat.getIdTva());
          double tvaNoi = t.getCota();
          double priceFaraTva = TvaLogic.getInstance().getPretFaraTva(price, tvaNoi);
          pretFaraTvaText.setText(Utils.getString2Decimals(priceFaraTva));
          pretCuTvaRadio.requestFocus();
          oldPrice = price;
      }
      else
      {
        pretCuTvaText.setText("");
        pretFaraTvaText.setText("");
        faraPretRadio.setSelected(true);
        oldPrice = 0;
      }
    }
  }
  
  /**
   * Returns the component focus should move to. That is produse when no stock is selected, and the
   * magazie combo, after an error dialog, when a goods store is chosen for a stock that has no
   * product. In every other case it is succesComponent.
   */
  private Component checkMagazieProduseCompatibility(Component succesComponent, Component produseComponent, Component magazieComponent)
  {
    Stock s = (Stock) produse.getSelectedItem();
    if (s == null)
    {
      System.out.println("Stock s is null: return focus to produse");
      return produseComponent;
    }
    if (isMagazieDeMarfa())
    {
      Product p = stockLogic.getProductForStock(s.getId());
      if (p == null)
      {
        Magazie m = (Magazie) magazii.getSelectedItem();
        DialogUtils.errorDialog(parent, "Magazia " + m.getLabel() + " nu accepta materii prime ! Alegeti alta magazie !", LangRoAll.nuPotContinua);
        return magazieComponent;
      }
    }
    return succesComponent;
  }
  
  private void init()
  {
    // Combos used by the form panels are created before the layout is built, because
    // getFacturaPanel and getProdusPanel place these same instances.
    furnizori = new JComboBox<Client>();
    tipDocument = new JComboBox<TIP_DOCUMENT_NIR>();
    refreshTipDocumentItems();
    tipComanda = new JComboBox<StockLogic.COMANDA_TYPE>();
    refreshTipComandaItems();
    
    societati = new JComboBox<ClientPersJuridica>();
    ComboUtils.replaceItemsForCombo(societati, ClientLogic.getInstance().getSocietatiPropriiSorted(), false);
    
    boolean xComboSearchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct"); //XCombo search
    // Combo model over the power-search stocks; XComboSearchInProduct from Config decides how
    // XComboBox searches.
    comboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
    produse = new XComboBox(comboModel, xComboSearchInProduct);
    // The prototype string only fixes the combo's preferred width.
    produse.setPrototypeDisplayValue("111111111111111111111111111111111");
    // The three data listeners keep the furnizori combo, the product model and the magazii combo
    // in step with changes made elsewhere; the numeric second argument is passed through as given.
    ClientLogic.getInstance().addListener(new EventListener(){
            public void dataChanged()
            {
              refreshFurnizoriCombo();
            }
            public String getName()
            {
              return "EditNirPanelFurnizoriListener";
            }
        }, 42);
    stockLogic.addListener(new EventListener(){
        public void dataChanged()
        {
          comboModel.refresh(StockLogic.getInstance().getPowerSearchStocks());
        }
        public String getName()
        {
          return "EditNirPanelStockListener";
        }
    }, 26);
    magazii = new JComboBox<Magazie>();
    stockLogic.addListener(new EventListener(){
      public void dataChanged()
      {
        refreshMagaziiCombo();
      }
      public String getName()
      {
        return "EditNirPanelMagaziiListener";
      }
  }, 27);
    
    //asezarea panourilor
    this.setLayout(new GridBagLayout());
    // The top panel sits on row 1, spans both columns and takes all extra height; the totals and
    // buttons share row 2 with no extra height.
    GridBagConstraints c = new GridBagConstraints();
    
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER; 
    c.insets = new Insets(1, 1, 1, 1);
    c.weightx = 1; c.weighty = 1;
    c.gridx = 0; c.gridy = 1;
    c.gridwidth = 2;
    add(getTopPanel(), c);
    
    c.gridy++;
    c.gridx = 0; c.weighty = 0; c.gridwidth = 1;
    JPanel total = getTotalFacturaPanel();
    add(total, c);
    
    c.gridx ++;
    JPanel buttons = getButtonsPanel();
    add(buttons, c);
    
    
    // policy parte cu prod
    focus = new FocusTraversalPolicy(){

      // Custom forward order that turns Enter/Tab into a data-entry path. Leaving produse first
      // fills UM, name and store, then checks store compatibility and loads prices only when
      // moving on. The product path runs valoare, cheltuieli, reducere, TVA value, cantitate neta,
      // nr pachete, then pret cu TVA for a goods store or straight to adauga; adauga returns to
      // valoare. The header path runs valoareFactura, valoareTvaTotal, cheltuieli, TVA cheltuieli,
      // curs and serie. Any other component leads to produse.
      public Component getComponentAfter(Container aContainer, Component aComponent)
      {
        if (GuiUtils.isXComboBox(aComponent))
        {
          updateUnitateMasura();
          updateProductName();
          updateMagazie();
          
          Component target = checkMagazieProduseCompatibility(valoareAchizitieText, produse, magazii);
          if (target == valoareAchizitieText)
            updatePrice();
          return target;
        }
        else if (aComponent.equals(codBareTF))
        {
          return valoareAchizitieText;
        }
        else if (aComponent.equals(produsFacturaText))
        {
          return valoareAchizitieText;
        }
        else if (aComponent.equals(tva))
        {
          return umText;
        }
        else if (aComponent.equals(umText))
        {
          return valoareAchizitieText;
        }
        else if (aComponent.equals(magazii))
        {
          // Leaving the store combo repeats the compatibility check, so choosing a goods store for
          // a stock without a product sends focus back to the store.
          Component target = checkMagazieProduseCompatibility(valoareAchizitieText, produse, magazii);
          if (target == valoareAchizitieText)
            updatePrice();
          return target;
        }
        else if (aComponent.equals(valoareAchizitieText))
        {
          return cheltuieliPeProdus;
        }
        else if (aComponent.equals(valoareTvaProdus)) {
        	return cantitateNeta;
        }
        else if (aComponent.equals(reducereText)) {
        	return valoareTvaProdus;
        }
        else if (aComponent.equals(cantitateNeta)) {
        	return nrPachete;
        }
        else if (aComponent.equals(adaosText)) {
        	return adauga;
        }
        else if (aComponent.equals(pretCuTvaText)) {
        	return adauga;
        }
        else if (aComponent.equals(pretFaraTvaText)) {
        	return adauga;
        }
        else if (aComponent.equals(nrPachete))
        {
          // Only a goods store needs a sale price, so other stores skip the price fields.
          if (isMagazieDeMarfa())
            return pretCuTvaText;
          else
            return adauga;
        }
        else if (aComponent.equals(adauga))
        {
          return valoareAchizitieText;
        }
        else if (aComponent.equals(valoareFactura))
        {
          return valoareTvaTotal;
        }
        else if (aComponent.equals(valoareTvaTotal))
        {
          return cheltuieliAsociate;
        }
        else if (aComponent.equals(cheltuieliAsociate))
        {
          return tvaCheltuieli;
        }
        else if (aComponent.equals(tvaCheltuieli))
        {
          return cursValutar;
        }
        else if (aComponent.equals(cursValutar))
        {
          return serieFactura;
        }
        else if (aComponent.equals(cheltuieliPeProdus))
        {
          return reducereText;
        }
        return getDefaultComponent(aContainer);
      }

      // No backward order is defined; returning null gives Shift+Tab no target inside this panel.
      public Component getComponentBefore(Container aContainer, Component aComponent)
      {
        return null;
      }

      public Component getDefaultComponent(Container aContainer)
      {
        return produse;
      }

      public Component getFirstComponent(Container aContainer)
      {
        return produse;
      }

      public Component getLastComponent(Container aContainer)
      {
        return adauga;
      }
      };
    
    // Makes the panel its own focus cycle, so the policy above governs traversal among its
    // descendants.
    setFocusCycleRoot(true);
    setFocusTraversalPolicy(focus);
    // end policy parte cu prod
    
    addEntriesObjectListener = new ObjectEventListener()
            {
              // Expects a Hashtable holding a NoteView vector of lines and a Furnizor client. The
              // table is emptied first, so lines already typed are discarded; the supplier and the
              // TEMPORARA order type are then set before the notes are added.
              public void dataChanged(Object o)
              {
                itemsTm.refresh(new Vector<NirEntryFull>());
                Hashtable hash = (Hashtable) o;
                Vector<NirEntryFull> note = (Vector) hash.get("NoteView");
                Client c = (Client) ((Hashtable) o).get("Furnizor");
                furnizori.setSelectedItem(c);
                tipComanda.setSelectedItem(COMANDA_TYPE.TEMPORARA);
                addNotaEntries(note);
              }
              public String getName()
              {
                return "AdaugareNir_adaugaComandaFurnizor";
              }
              };
    // Registered under ADD_NOTE_KEY; cleanup removes it.
    GenericListenersLogic.getInstance().addObjectListener(addEntriesObjectListener, Constants.ADD_NOTE_KEY);
    addNotaEntriesVectorListener = new ObjectEventListener()
        {
          // Appends the received lines to those already in the table without clearing them, unlike
          // the listener above.
          public void dataChanged(Object o)
          {
          // puts result in screen
            Vector nirs = (Vector) o;
            addNirEntriesFull(nirs);
          }
          public String getName()
          {
            return "AdaugareNir_nirEntryFullVector";
          }
          };
    GenericListenersLogic.getInstance().addObjectListener(addNotaEntriesVectorListener, Constants.ADD_NIR_ENTRY_FULL_KEY);
  }
  
  
  
  private JPanel getTopPanel()
  {
    // The invoice panel on the left keeps its preferred width and the product panel takes the
    // extra width. The table below spans both and takes the extra height.
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER; 
    c.insets = new Insets(1, 1, 1, 1);
    c.weightx = 0; c.weighty = 0;
    c.gridx = 0; c.gridy = 0;
    JPanel dateFactura = getFacturaPanel();
    c.gridx = 0; c.gridy = 0;
    result.add(dateFactura, c);
    
    c.weightx = 1;
    dateProdus = getProdusPanel();
    c.gridx++;
    result.add(dateProdus, c);
    
    c.gridx = 0; c.gridy++; c.gridwidth = 2; c.weighty = 1;
    JPanel nirTable = getNirTablePanel();
    result.add(nirTable, c);
        
    return result;
  }
  
  
  //adauga linie la tabel.. contine valoari / val unitara
  private void addEntry()
  {
    
    // Validates the product form and turns the typed total value into a unit acquisition price,
    // then applies discount and exchange rate. It builds and computes a NirEntryFull, may change
    // the catalog sale price, records a stock difference and resolves an edit as replace or
    // duplicate. Finally it appends the line and resets the form. adaos, pret and pretTva stay at
    // -1, meaning "not given", for the price modes not selected.
    String value = null;
    int idProduct = -1;
    int idUnit = -1;
    double valoareAchizitie = -1;
    double pretTva = -1;
    double pret = -1;
    double adaos = -1;
    double cant = 0;
    //validare
    
    Stock ing = (Stock) produse.getSelectedItem();
    // Despite the name, idProduct holds the stock id; a selected stock is required here.
    idProduct = ing.getId();
    idUnit = ing.getIdUnit();
    String productName = produsFacturaText.getText();
    String unitName = umText.getText();
    
    if (!Validators.correctString(productName))
    {
      DialogUtils.errorDialog(parent, "Va rugam completati produsul", LangRoAll.nuPotContinua);
      return;
    }
    if (!Validators.correctString(unitName))
    {
      DialogUtils.errorDialog(parent, "Va rugam completati unitatea de masura", LangRoAll.nuPotContinua);
      return;
    }
    String cantPachetS = cantitateNeta.getText();
    if (!Validators.correctDouble(cantPachetS))
    {
      DialogUtils.errorDialog(parent, "Cantitatea pe pachet trebuie sa fie un numar", LangRoAll.nuPotContinua);
      cantitateNeta.requestFocus();
      return;
    }
    String cantS = nrPachete.getText();
    
    if (!Validators.correctDouble(cantS))
    {
      DialogUtils.errorDialog(parent, "Numar pachete trebuie sa fie un numar", LangRoAll.nuPotContinua);
      nrPachete.requestFocus();
      return;
    }
    
    String reducereTextS = reducereText.getText();
    if (!Validators.correctDouble(reducereTextS))
    {
      DialogUtils.errorDialog(parent, "Reducerea trebuie sa fie un numar", LangRoAll.nuPotContinua);
      reducereText.requestFocus();
      return;
    }
    
    String valoareAchizitieS = valoareAchizitieText.getText();
    if (!Validators.correctDouble(valoareAchizitieS))
    {
      DialogUtils.errorDialog(parent, "Valoarea de achizitie trebuie sa fie un numar", LangRoAll.nuPotContinua);
      valoareAchizitieText.requestFocus();
      return;
    }
    
    double reducere = Utils.parseDouble(reducereTextS);
    double cantPachet = Utils.parseDouble(cantPachetS);
    cant = Utils.parseDouble(cantS);
    // A zero package count is rejected before it can become a zero divisor.
    if (cant == 0)
    {
      DialogUtils.errorDialog(parent, "Numar pachete trebuie sa fie diferit de 0", LangRoAll.nuPotContinua);
      nrPachete.requestFocus();
      return;
    }
    
    String lotNr = null;
    Date lotExpirare = null;
    // Lot data is checked only when the configuration requires it; otherwise lotNr and lotExpirare
    // stay null and go into the new Lot as such.
    if (VpConfig.getInstance().lotNrRequired)
    {
      try
      {
        lotExpirare = lotDataExpirare.getValue();
      }
      catch (ParseException e)
      {
      }
      if (lotExpirare == null)
      {
        DialogUtils.errorDialog(parent, "Completati corect data expirarii", LangRoAll.nuPotContinua);
        return;
      }
      lotNr = lotNumar.getText();
      if (!Validators.correctString(lotNr))
      {
        DialogUtils.errorDialog(parent, "Completati corect numarul lotului", LangRoAll.nuPotContinua);
        return;
      }
    }

    //valoarea de achizitie + cheltuielile asociate pe produs
    valoareAchizitie = Utils.parseDouble(valoareAchizitieS);
    // The expense share is added only while cheltuieliExists holds, e.g. a value of 100 with a
    // share of 10 gives 110.
    String cheltuieliPeProdus = this.cheltuieliPeProdus.getText();
    if (Validators.correctDouble(cheltuieliPeProdus) && cheltuieliExists)
    {
      double cheltuieli = Double.valueOf(cheltuieliPeProdus);
      valoareAchizitie += cheltuieli;
    }
    
    //pretul de vanzare: din adaos, pret cu tva sau pret fara tva
    try
    {
      // Only the field of the selected radio is parsed. With faraPretRadio selected, a goods store
      // stops here, while another store continues without a sale price.
      if (adaosRadio.isSelected())
      {
        value = adaosText.getText();
        adaos = Utils.parseDouble(value);
      }
      else if (pretCuTvaRadio.isSelected())
      {
        value = pretCuTvaText.getText();
        pretTva = Utils.parseDouble(value);
      }
      else if (pretFaraTvaRadio.isSelected())
      {
        value = pretFaraTvaText.getText();
        pret = Utils.parseDouble(value);
      }
      else
      { // Avem produs + magazie marfa -> trebuia sa fie pret / adaos !
        if (isMagazieDeMarfa())
        {
          DialogUtils.errorDialog(parent, "Va rugam completati pretul de vanzare sau adaosul", LangRoAll.nuPotContinua);
          return;
        }
      }
    }
    catch (NumberFormatException e)
    {
      DialogUtils.errorDialog(parent, "Verificati corectitudinea datelor", LangRoAll.nuPotContinua);
      return;
    }
    
    Tva t = (Tva) tva.getSelectedItem();
    // The global cota is the default, and a stock with a product uses its category's cota instead.
    // The TVA combo's selection contributes only its id to the line.
    double tvaNoi = TvaLogic.getInstance().getCotaTva();
    Product p = stockLogic.getProductForStock(idProduct);
    if (p!=null)
    {
      Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
      Tva t1 = TvaLogic.getInstance().getTvaById(cat.getIdTva());
      tvaNoi = t1.getCota();
    }
    
    String valoareTvaFurnizor = valoareTvaProdus.getText();
    if (!Validators.correctDouble(valoareTvaFurnizor)) {
    	DialogUtils.errorDialog(parent, "Completati corect valoarea TVA", LangRoAll.nuPotContinua);
    	valoareTvaProdus.setText("");
    	valoareTvaProdus.requestFocus();
    	return;
    }
    
    // When the global cota is zero, the supplier TVA is folded into the acquisition value and the
    // line carries no supplier TVA.
    double totalTvaFurnizor = Utils.parseDouble(valoareTvaFurnizor);
    if (Utils.isValueZero(TvaLogic.getInstance().getCotaTva())) {
    	// fara tva: tva-ul furnizorului intra in valoarea de achizitie
    	valoareAchizitie += totalTvaFurnizor;
    	totalTvaFurnizor = 0;
    }
    
    // Worked numbers: 4 packages of 2.5 give cant 10, and a value of 110 gives 11 per unit. A 10%
    // discount makes that 9.9, and a supplier TVA of 20 becomes 18.
    cant = cant * cantPachet;
    
    double pretUnitarAcz = valoareAchizitie / cant;
    
    // discount= 1 - reducere%
    pretUnitarAcz = pretUnitarAcz * (100.0-reducere) / 100.0;
    
    totalTvaFurnizor = totalTvaFurnizor * (100.0-reducere) / 100.0;

    if (cant == 0)
    {
      DialogUtils.errorDialog(parent, "Cantitatea incorecta", LangRoAll.nuPotContinua);
      return;
    }
    Magazie m = (Magazie) magazii.getSelectedItem();
    // Confirms placing the stock in a store that does not hold it yet; declining abandons the line
    // with nothing recorded.
    if (!contaLogic.isStockInDeposit(idProduct, m.getId()))
    {  
      if (!DialogUtils.confirmDialog(parent, "Introducem produsul " + productName + " in magazia " + m.getLabel(), LangRoAll.confirmare))
        return;
    }
    
    // A missing rate leaves the factor at 1; with rate 4.9, a unit price of 9.9 becomes 48.51. The
    // -1 checks keep the "not given" marker of unused price modes unchanged.
    double cvf = 1;
    String cursValutarS = cursValutar.getText();
    if (Validators.correctDouble(cursValutarS))
    {
      cvf = Double.valueOf(cursValutarS);
    }
    
    if (pretUnitarAcz != -1)
    {
      pretUnitarAcz = pretUnitarAcz * cvf;
    }
    if (adaos != -1)
    {
      adaos = adaos * cvf;
    }
    if (pret != -1)
    {
      pret = pret * cvf;
    }
    if (pretTva != -1)
    {
      pretTva = pretTva * cvf;
    }
    if (totalTvaFurnizor != -1)
    {
      totalTvaFurnizor = totalTvaFurnizor * cvf;
    }
    
    NirEntryFull toAdd = new NirEntryFull(-1, -1, idProduct, productName,
        unitName, cant, pretUnitarAcz, adaos, pret, pretTva, totalTvaFurnizor, idUnit, tvaNoi,
        m.getId(), m.getLabel(), t.getId());
    // The line is numbered after the current last row, before any replace removes the original.
    toAdd.setNrCrt(itemsTm.getData().size() + 1);
    toAdd.compute();
    
    // Daca alegem sa vindem la un anumit pret update la PretVanzare
    double pretCuTva = toAdd.getPpuvtva();
    // A sale price change is offered only for a positive price that differs from oldPrice. When
    // nirPriceModificationAskForConfirmation is off, the first question is skipped, but declining
    // the date confirmation abandons the whole line. The change is dated at the invoice date and
    // may also be applied to existing quantities.
    if (pretCuTva > 0 && pretCuTva != oldPrice)
    {
      boolean doModify = !VpConfig.getInstance().nirPriceModificationAskForConfirmation ||  DialogUtils.confirmDialog(parent, "Modificam pretul de vanzare", LangRoAll.confirmare);
      if (doModify)
      {
        try
        {
          Date dataFac = data.getValue();
          String dataFacturii = Formatters.DATE_FORMAT_RO.format(dataFac);
          if (!DialogUtils.confirmDialog(this, "Pretul de vanzare va fi modificat LA DATA FACTURII (" + dataFacturii + ") !!! . Continuam",LangRoAll.confirmare))
            return;
          boolean modifyOldStuff = DialogUtils.confirmDialog(this, "Doriti modificarea pretului la cantitatile existente", LangRoAll.confirmare);
          stockLogic.modificaPret(toAdd.getIngredientId(), pretCuTva, modifyOldStuff, new Timestamp(dataFac.getTime()));
        }
        catch (ParseException e)
        {
          Logger.logException(this, e);
          return;
        }
      }
    }
    
    // Stocks without a product get no barcode second line.
    if (p != null) {
        addSecondLineToNirEntryFull(toAdd, p.getId());
    }
    
    // The quantity is recorded before the edit decision; the missing-lot branch takes it back out.
    SimpleStockDiff addedDiff = new SimpleStockDiff();
    addedDiff.setIdMagazie(m.getId());
    addedDiff.setIdStock(idProduct);
    addedDiff.setQuantity(cant);
    stockDiffQuantities.add(addedDiff);
    
    Vector entries = itemsTm.getData();
    // When editing, replace keeps the original lot id, drops the original row at its recorded
    // position, records that row's quantity as leaving stock, and updates the lot's number and
    // expiry. Duplicates and ordinary adds get a new Lot with id -1.
    if (lineToEdit != null)
    {
      boolean replace = DialogUtils.confirmDialog(parent, "Inlocuiesc inregistrarea originala? DA = inlocuire, NU = duplicare", LangRoAll.confirmare);
      if (replace)
      {
        int originalPosition = lineToEdit.getPositionForEdit();
        int idLotExistent = lineToEdit.getIdLot();
        toAdd.setIdLot(idLotExistent);
        Lot existingLot = lineToEdit.getLot();
        // The lot is read from storage when the line does not already carry it; if it still cannot
        // be found, the edit is abandoned.
        if (existingLot == null)
          existingLot = stockLogic.getLotByIdCommit(idLotExistent);
        if (existingLot == null)
        {
          stockDiffQuantities.remove(addedDiff);
          DialogUtils.errorDialog(parent, "Lotul cu id-ul " + idLotExistent + " nu exista. ", LangRoAll.atentie);
          return;
        }
        entries.removeElementAt(originalPosition);
        addStockDiffOut(lineToEdit);
        existingLot.setNr(lotNr);
        existingLot.setExpirare(lotExpirare);
        toAdd.setLot(existingLot);
      }
      else
      {
        Lot newLot = new Lot();
        newLot.setExpirare(lotExpirare);
        newLot.setNr(lotNr);
        toAdd.setIdLot(-1);
        toAdd.setLot(newLot);
      }
    }
    else
    {
      Lot newLot = new Lot();
      newLot.setExpirare(lotExpirare);
      newLot.setNr(lotNr);
      toAdd.setIdLot(-1);
      toAdd.setLot(newLot);
    }
    
    entries.add(toAdd);
    itemsTm.fireTableDataChanged(); // refresh
    // initFields also clears lineToEdit. The product name and unit are then restored, the barcode
    // is cleared and focus returns to an empty product combo for the next line.
    initFields();
    updateTotals(); //totals 
    //pastram denumirea si unitatea, focus inapoi pe produse
    produsFacturaText.setText(productName);
    umText.setText(unitName);
    codBareTF.setText("");
    produse.setSelectedItem(null);
    produse.requestFocus();
  }
  
  private void addSecondLineToNirEntryFull(NirEntryFull toAdd, int idProduct) {
      //codurile de bare ale produsului, separate prin virgula
      Vector<String> barcodes = NomeclaturaLogic.getInstance().getAllBarCodesByIdProd(idProduct);
      // Joins every barcode of the product with ", ", e.g. A, B and C give "A, B, C", and a
      // product without barcodes gets an empty second line. The long barcode is stored separately
      // as the line's cod bare.
      String secondLine = "";
      switch (barcodes.size()) {
          case 0 : 
              break;
          case 1 :
              secondLine += barcodes.get(0);
              break;
          default :
              secondLine += barcodes.get(0);
              for (int i=1; i<barcodes.size(); i++)
              {
                secondLine += ", " + barcodes.get(i);
              }
      }
      toAdd.setCodBare(NomeclaturaLogic.getInstance().getLongBarcodeByIdProd(idProduct));
      toAdd.setSecondLine(secondLine);
  }
  
  //completeaza a doua linie (codurile de bare) pentru fiecare intrare
  private void updateVectorNirWithSecondLine(Vector<NirEntryFull> nirs) {
      // Lines whose stock has no product are skipped and keep whatever second line they had.
      for (NirEntryFull nir : nirs) {
          Product prod = stockLogic.getProductForStock(nir.getIngredientId());
          if (prod == null)
          {
            System.out.println("NULL");
            continue;
          }
          addSecondLineToNirEntryFull(nir, prod.getId());
      }
  }

  // idProductInStock = idStock
  /*
   * Adauga element intr-un vector
   * @param idStock
   * @param productName
   * @param unitName
   * @param cant
   * @param ppuc
   * @param pretTva
   * @param idUnit
   * @param idMagazie
   * @param magazie
   * @param idTva
   */
  @Override
  @Deprecated
  public void addEntry(int idStock, String productName, String unitName,
                       double cant, double ppuc, double pretTva, int idUnit,
                       int idMagazie, String magazie, int idTva)
  {
    // Used by importers through EditNirAddEntryInterface, with no validation, no stock difference,
    // no lot and no sale price change. The cota comes from the product's category when the stock
    // has a product, otherwise from the global TVA.
    double tvaNoi = TvaLogic.getInstance().getCotaTva();
    
    Product p = stockLogic.getProductForStock(idStock);
    if (p!=null)
    {
      Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
      Tva t = TvaLogic.getInstance().getTvaById(cat.getIdTva());
      tvaNoi = t.getCota();
    }
    NirEntryFull toAdd = new NirEntryFull(-1, -1, idStock, productName,
                                          unitName, cant, ppuc, -1, -1,
                                          pretTva, tvaNoi, idUnit,
                                          tvaNoi, idMagazie, magazie, idTva);
    toAdd.setNrCrt(itemsTm.getData().size() + 1);
    toAdd.compute();
    Vector entries = itemsTm.getData();
    entries.add(toAdd);
    itemsTm.fireTableDataChanged(); // refresh
    initFields();
    updateTotals(); //totals 
  }

  public void addEntryFixedTva(int idStock, String productName,
                               String unitName, double cant, double ppuc,
                               double pretTva, int idUnit, int idMagazie,
                               String magazie, double tvaNoi, int idTva)
  {
      // Same as addEntryFixedTvaFixedPriceV with a sale price of -1, meaning none.
      addEntryFixedTvaFixedPriceV(idStock, productName, unitName, cant, ppuc, pretTva, idUnit, idMagazie, magazie, tvaNoi, idTva, -1);
  }
  
  public void addEntryFixedTvaFixedPriceV(int idStock, String productName,
                               String unitName, double cant, double ppuc,
                               double pretTva, int idUnit, int idMagazie,
                               String magazie, double tvaNoi, int idTva, double ppuv)
  {
    // ppuv sits where addEntry places the sale price without TVA, and the given cota is used as is
    // instead of being looked up.
    NirEntryFull toAdd = new NirEntryFull(-1, -1, idStock, productName,
                                          unitName, cant, ppuc, -1, ppuv,
                                          pretTva, tvaNoi, idUnit,
                                          tvaNoi, idMagazie, magazie, idTva);
    addNirEntryFull(toAdd);
  }
  
  public void addNirEntriesFull(Vector<NirEntryFull> entries)
  {
    for (NirEntryFull entry : entries)
      addNirEntryFull(entry);
  }
  
  //adaugam nef full
  private void addNirEntryFull(NirEntryFull toAdd)
  {
    // Each call numbers the line after the last row and recomputes totals. It also runs
    // initFields, which cancels any pending edit. No stock difference is recorded.
    toAdd.setNrCrt(itemsTm.getData().size() + 1);
    toAdd.compute();
    Vector entries = itemsTm.getData();
    entries.add(toAdd);
    itemsTm.fireTableDataChanged(); // refresh
    initFields();
    updateTotals(); //totals 
  }
  /**
   * Reads one row per line, split on delimiter into code, unit, quantity, acquisition value, sale
   * price and accounting type. Unknown units are created. A code with no mapping stops the import,
   * after resetAfterEdit has cleared every line loaded so far. Type mp gets no sale price, and an
   * unparsable price also leaves none. The unit price is value over quantity, e.g. 10 over 4 gives
   * 2.5, and every row uses TVA id 1. The finally block commits and releases the pooled
   * connection, even after the early return.
   */
  private void importFacturaCsv(String facturaCsv, char delimiter) {
    try {
      LineNumberReader reader = new LineNumberReader(new FileReader(
          facturaCsv));
      Magazie m = (Magazie) magazii.getSelectedItem();
      String line = reader.readLine();
      int lineNr = 1;
      while (line != null) {
        Vector<String> tokens = Utils.splitString(line, delimiter);
        String cod = tokens.get(0);
        String um = tokens.get(1);
        Unit unit = UnitsLogic.getInstance().getUnitByName(um);
        int idUnit = -1;
        if (unit == null) {
          idUnit = UnitsLogic.getInstance().addUnit(um);
        } else {
          idUnit = unit.getId();
        }
        ContaExportMapping mapping = contaLogic
            .getWinmentorExportInterface()
            .getContaExportMappingForCodExtern(cod);
        if (mapping == null) {
          DialogUtils
              .errorDialog(
                  parent,
                  "Mapare inexistenta pt cod WinMentor: "
                      + cod
                      + " la linia "
                      + lineNr
                      + ". Anulez tot! Actualizati nomenclatorul de articole !! ",
                  LangRoAll.nuPotContinua);
          resetAfterEdit();
          return;
        }
        Double cant = Utils.parseDouble(tokens.get(2));
        Double valAcz = Utils.parseDouble(tokens.get(3));
        double pretVz = -1;
        String tipContabil = tokens.get(5);
        if (!tipContabil.equalsIgnoreCase("mp")) {
          String pretvzS = tokens.get(4);
          if (Validators.correctDouble(pretvzS)) {
            pretVz = Utils.parseDouble(pretvzS);
          }
        }
        double pretUnitar = valAcz / cant;
        int idStock = mapping.getIdStock();
        Stock stock = stockLogic.getStockById(idStock);
        int idTva = 1;
        addEntry(idStock, stock.getLabel(), um, cant, pretUnitar,
            pretVz, idUnit, m.getId(), m.getLabel(), idTva);
        line = reader.readLine();
        lineNr++;
      }
    } catch (Exception e) {
      Logger.logException(this, e);
    } finally {
      try {
        ConnectionPool.getInstance().commit();
      } catch (SQLException e) {
        Logger.logException(this, e);
      }
      ConnectionPool.getInstance().releaseConnection();
    }
  }
  
  private void importFacturaXls(File facturaXls) {

      try {

          StringBuffer errorsAtLine = new StringBuffer();
          // Every row is imported with the first sectie and the first TVA from TvaLogic.
          Sectie first = NomeclaturaLogic.getInstance().getAllSectii().get(0);

          final int idSectie = first.getId();
          Tva tva = TvaLogic.getInstance().getTvas().get(0);
          GenericFacturaXlsImporter importer = new GenericFacturaXlsImporter(new GenericFacturaXlsImporterInterface() {

              @Override
              public void importLine(String magazia, String categoria, String numeProdus, String um, String codBare, double cantitate, double pretAchizitie, double pretVanzare, int line) {
                  // Rows naming an unknown store are logged and skipped, and unknown units are
                  // created. A row is added only when importNirProductFromExcel returns a positive
                  // stock id.
                  Magazie m = stockLogic.getMagazieByLabel(magazia);
                  if (m == null) {
                      Logger.logWarning(this, "Linia " + line + " : Magazia " + magazia + " nu exista.");
                      return;
                  }

                  Unit unit = UnitsLogic.getInstance().getUnitByName(um);
                  int idUnit = -1;
                  if (unit == null) {
                      idUnit = UnitsLogic.getInstance().addUnit(um);
                  } else {
                      idUnit = unit.getId();
                  }
                  if(idUnit > 0) {
                      int idStock = contaLogic.importNirProductFromExcel(um, magazia, numeProdus, pretVanzare, codBare, categoria, idUnit, line, idSectie, first, tva);
                      if (idStock > 0) {
                          addEntry(idStock, numeProdus, um, cantitate, pretAchizitie,
                                  pretVanzare, idUnit, m.getId(), m.getLabel(),
                                  tva.getId());
                      }

                  } else {
                      Logger.logWarning(this, "Linia " + line + " este definita incorect si va fi ignorata.");
                      errorsAtLine.append(line + ", ");
                  }

              }
          });
          ExcelUtils.readExcel(facturaXls, importer);
      } catch (IOException e) {
          Logger.logException(this, e);
      } catch (BiffException e) {
          Logger.logException(this, e);
      }
  }
  
  private void importInventarCielLaZiDinExcel(File facturaXls, Magazie magazie) {

      try {
          // The importer receives this panel as its EditNirAddEntryInterface and adds lines
          // through it.
          ExcelUtils.readExcel(facturaXls, new CielInvertarLaZiImporterFromExcel(parent, stockLogic, magazie, this));
      } catch (IOException e) {
          Logger.logException(this, e);
      } catch (BiffException e) {
          Logger.logException(this, e);
      }
  }
  
  private void importInventarCielDeschidere(String csvFile, Magazie magazie) {
      CielInventarDeschidereImporter importer = new CielInventarDeschidereImporter(stockLogic, magazie, this);
      importer.importInventarDeschidere(csvFile);
  }

  // Update totals
  private void updateTotals()
  {
    // Recomputes every total from the table lines through ContaLogic; the labels show local
    // currency. While no expenses are set, an empty invoice field, or one still showing the last
    // auto-filled text, receives the computed total divided by the rate, e.g. 490 at 4.9 shows
    // 100.00. updateDiferente then refreshes the differences.
    valoareFurnizor = contaLogic.computeValoareFactura(itemsTm.getData());
    tvaFurnizor = contaLogic.computeTvaFactura(itemsTm.getData());

    totalFurnizor = contaLogic.computeTotalFactura(itemsTm.getData());

    totalAmanuntCuTva = contaLogic.getTotalAmanuntGeneral(itemsTm.getData());
    
    totalAmanuntFaraTva = contaLogic.getTotalAmanunt(itemsTm.getData());
    totalTvaAmanunt = contaLogic.getTotalAmanuntTva(itemsTm.getData());
    
    totalAdaos = contaLogic.getTotalAdaos(itemsTm.getData());

    double cursValutarF = 1;
    String cursValutarS = cursValutar.getText();
    
    if (Validators.correctDouble(cursValutarS))
    {
      cursValutarF = Double.valueOf(cursValutarS);
    }
    totalFactura.setText(Utils.getString2Decimals(valoareFurnizor)); 
    totalTvaFurnizorLabel.setText(Utils.getString2Decimals(tvaFurnizor));
    totalFacturaCuTva.setText(Utils.getString2Decimals(totalFurnizor));

    totalAmanuntCuTvaLabel.setText(Utils.getString2Decimals(totalAmanuntCuTva));

    totalAdaosLabel.setText(Utils.getString2Decimals(totalAdaos));

    totalTvaLabel.setText(Utils.getString2Decimals(totalTvaAmanunt));
    
    //in moneda
    // A figure typed or loaded into the invoice fields is kept; an empty field, or one still
    // showing the last computed total, follows the lines.
    if (!cheltuieliExists)
    {
      String valText = valoareFactura.getText().trim();
      if (valText.length() == 0 || valText.equals(valoareFacturaAuto))
      {
        valoareFacturaAuto = Utils.getString2Decimals(valoareFurnizor / cursValutarF);
        valoareFactura.setText(valoareFacturaAuto);
      }
      String tvaText = valoareTvaTotal.getText().trim();
      if (tvaText.length() == 0 || tvaText.equals(valoareTvaTotalAuto))
      {
        valoareTvaTotalAuto = Utils.getString2Decimals(tvaFurnizor / cursValutarF);
        valoareTvaTotal.setText(valoareTvaTotalAuto);
      }
    }

    updateDiferente();
  }

  private void updateDiferente()
  {
    // Unparsable invoice fields count as 0 and a missing rate as 1. Each difference converts the
    // computed total to currency, subtracts the typed figure and converts back: computed 490, rate
    // 4.9 and typed 95 give (100 - 95) × 4.9 = 24.5.
    double valFact = 0;
    double tvaFact = 0;
    double tvaChelt = 0;
    double valChelt = 0;
    double cursValutarF = 1;

    String valFactS = valoareFactura.getText();
    if (Validators.correctDouble(valFactS))
    {
      valFact = Utils.parseDouble(valFactS);
    }

    String tvaFactS = valoareTvaTotal.getText();
    if (Validators.correctDouble(tvaFactS))
    {
      tvaFact = Utils.parseDouble(tvaFactS);
    }

    String tvaCheltuieliS = tvaCheltuieli.getText();
    if (Validators.correctDouble(tvaCheltuieliS))
    {
      tvaChelt = Utils.parseDouble(tvaCheltuieliS);
    }
    String valCheltS = cheltuieliAsociate.getText();
    if (Validators.correctDouble(valCheltS))
    {
      valChelt = Utils.parseDouble(valCheltS);
    }

    String cursValutarS = cursValutar.getText();
    if (Validators.correctDouble(cursValutarS))
    {
      cursValutarF = Double.valueOf(cursValutarS);
    }
    double diffVal = (valoareFurnizor / cursValutarF - valFact) * cursValutarF;
    double diffTva = (tvaFurnizor / cursValutarF - tvaFact) * cursValutarF;
    double diffTotal = diffTva + diffVal;
    
    diferenteValoareLabel.setText(Utils.getString2Decimals(diffVal));
    diferenteTvaLabel.setText(Utils.getString2Decimals(diffTva));
    diferenteTotaleLabel.setText(Utils.getString2Decimals(diffTotal));
  }

  private void refreshFurnizoriCombo()
  {
    // Removing all items drops the selection; the first Client added then becomes selected, as
    // DefaultComboBoxModel does for an empty model.
    furnizori.removeAllItems();
    
    Collection c = contaLogic.getFurnizori(1);
    Iterator iter = c.iterator(); 
    while (iter.hasNext())
    {
      Client element = (Client) iter.next();
      furnizori.addItem(element);
    }
  }

  private void refreshMagaziiCombo()
  {
    // Rebuilds the list from stockLogic.getMagazii; as with furnizori, the first store becomes
    // selected after the rebuild.
    magazii.removeAllItems();
    Vector<Magazie> c = new Vector<Magazie>(stockLogic.getMagazii());
    Iterator iter = c.iterator();
    while (iter.hasNext())
    {
      Magazie element = (Magazie) iter.next();
      magazii.addItem(element);
    }
  }
  

  private void refreshTipDocumentItems()
  {
    tipDocument.removeAllItems();
    // Items follow the enum's declaration order.
    for (TIP_DOCUMENT_NIR tip_document_nir : TIP_DOCUMENT_NIR.values())
      tipDocument.addItem(tip_document_nir);
  }
  
  private void refreshTipComandaItems()
  {
    tipComanda.removeAllItems();
    for (COMANDA_TYPE comandaType : COMANDA_TYPE.values())
      tipComanda.addItem(comandaType);
  }
  
  //panel prod
  private JPanel getProdusPanel()
  {
    JPanel result = new JPanel();
    // Five-column MigLayout. produse, codBareTF, produsFacturaText and magazii span three columns,
    // so the price radios and their fields line up on the right.
    result.setLayout(new MigLayout("", "[] [grow] [shrink 0] [grow] [shrink 0] "));
    result.setBorder(new TitledBorder("Date produse"));
    //produs
    result.add(new JLabel(LangRoAll.produs));
    result.add(produse, "growx, span 3");
    result.add(new JLabel("Cantitate neta"));
    cantitateNeta = new JTextField(6);
    result.add(cantitateNeta, "growx, wrap");
    
    //codBare + tva
    result.add(new JLabel(LangRoAll.codBare));
    codBareTF = new JTextField(10);
    codBareTF.addKeyListener(new KeyListener()
    {
      public void keyTyped(KeyEvent e)
      {
      }
      public void keyPressed(KeyEvent e)
      {
      }
      public void keyReleased(KeyEvent e)
      {
        // Enter on a known barcode fills unit, name, price and store and moves to the value field;
        // an unknown code clears the whole product form, barcode included.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ENTER :
                if (updateProdusByCod())
                {
                  updateUnitateMasura();
                  updateProductName();
                  updatePrice();
                  updateMagazie();
                  valoareAchizitieText.requestFocus();
                }
                else
                {
                  initFields();
                }
            break;
        }
                
      }
    });
    codBareTF.addFocusListener(new FocusAdapter()
    {
    public void focusGained(FocusEvent e)
      {
        // Selecting the old code on focus lets the next scan replace it.
        String text = codBareTF.getText();
        if (text.length()>0)
        {
          codBareTF.setSelectionStart(0);
          codBareTF.setSelectionEnd(text.length());
        }
      }
    });
    result.add(codBareTF, "growx, span 3");
    result.add(new JLabel("Numar pachete"));
    nrPachete = new JTextField(6);
    result.add(nrPachete, "growx,wrap");
    
    //Pe factura + adaos
    result.add(new JLabel("Pe factura"));
    produsFacturaText = new JTextField(10);
    result.add(produsFacturaText, "growx, span 3");
    adaosRadio = new JRadioButton("Adaos %");
    result.add(adaosRadio);
    adaosText = new JTextField(6);
    result.add(adaosText, "growx,wrap");
    
    //tva // u.m // pret cu tva
    result.add(new JLabel(LangRoAll.tva));
    tva = new JComboBox<Tva>();
    Collection tvas = TvaLogic.getInstance().getTvas();
    Iterator iter = tvas.iterator();
    while (iter.hasNext()) {
        Tva element = (Tva) iter.next();
        tva.addItem(element);
    }
    result.add(tva, "growx");
    result.add(new JLabel("U.M."));
    umText = new JTextField(6);
    result.add(umText, "growx");
    pretCuTvaRadio = new JRadioButton("Pret vz cu tva");
    result.add(pretCuTvaRadio);
    pretCuTvaText = new JTextField(6);
    result.add(pretCuTvaText, "growx,wrap");
    
    //magazie // val de achizitie // pret vz
    result.add(new JLabel("Magazie"));
    result.add(magazii, "growx, span 3");
    pretFaraTvaRadio = new JRadioButton("Pret vz f tva");
    result.add(pretFaraTvaRadio);
    pretFaraTvaText = new JTextField(6);
    result.add(pretFaraTvaText, "growx,wrap");
    
    result.add(new JLabel("Valoare"));
    valoareAchizitieText = new JTextField(10);
    result.add(valoareAchizitieText, "growx");
    result.add(new JLabel("Cheltuieli"));
    cheltuieliPeProdus = new JTextField(6);
    result.add(cheltuieliPeProdus, "growx, span 1");
    faraPretRadio = new JRadioButton("Fara pret vz");
    result.add(faraPretRadio, "growx, wrap");
    
    // Reducere // TVA
    result.add(new JLabel("Reducere %"));
    reducereText = new JTextField(6);
    result.add(reducereText, "growx, span 1");
    result.add(new JLabel("TVA"));
    valoareTvaProdus = new JTextField(10);
    result.add(valoareTvaProdus, "growx");
    
    adauga = new JButton(LangRoAll.adauga);
    adauga.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addEntry();
      }
    });
    result.add(adauga, "span 2, wrap, growx");
    
    result.add(new JLabel("Nr LOT"));
    lotNumar = new JTextField(10);
    result.add(lotNumar, "growx, span 1");
    result.add(new JLabel("Expira"));
    lotDataExpirare = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
    lotDataExpirare.setValue(new Date());
    lotDataExpirare.setEditable(true);
    MDefaultPullDownConstraints c = new MDefaultPullDownConstraints();
    c.firstDay = Calendar.MONDAY;
    c.changerStyle = 2;
    lotDataExpirare.setConstraints(c);
    lotDataExpirare.setToolTipText("Data expirare");
    lotDataExpirare.setMinimum(DateUtils.getStartOfCentury());
    lotDataExpirare.setShowTodayButton(true);
    result.add(lotDataExpirare, "growx, span 1, wrap");
    
    // One radio group keeps exactly one price mode active; initFields starts with faraPretRadio.
    pretGroup = new ButtonGroup();
    pretGroup.add(adaosRadio);
    pretGroup.add(pretCuTvaRadio);
    pretGroup.add(pretFaraTvaRadio);
    pretGroup.add(faraPretRadio);
    // First fill of the store combo, needed before initFields and the listeners run.
    refreshMagaziiCombo();
    initFields();
    // Needs cheltuieliAsociate and cursValutar, which getFacturaPanel creates; getTopPanel builds
    // that panel first.
    addFocusListeners();
    return result;
  }
  
  
  private void addFocusListeners()
  {
    valoareAchizitieText.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        Utils.setSelectionForTextField(valoareAchizitieText);
      }
      // The order matters. computeValoareTva may rewrite the value to its base, and
      // computeCheltuieliOnProduct then computes the expense share from that value and adds the
      // expense TVA to the TVA just computed.
      public void focusLost(FocusEvent e)
      {
        computeValoareTva();     
        computeCheltuieliOnProduct();
      }
    });
    valoareTvaProdus.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        Utils.setSelectionForTextField(valoareTvaProdus);
      }
      public void focusLost(FocusEvent e)
      {
      }
    });
    adaosRadio.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        adaosText.requestFocus();
      }
    });
    adaosText.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        Utils.setSelectionForTextField(adaosText);
        adaosRadio.setSelected(true);
      }
      public void focusLost(FocusEvent e)
      {
          Stock s = (Stock) produse.getSelectedItem();
          if (s != null && isMagazieDeMarfa())
          {
            String ad = adaosText.getText();
            // The percentage becomes a fraction, e.g. 25 becomes 0.25, before the sale prices are
            // derived from it.
            double adaosProcent = Utils.parseDouble(ad);
            adaosProcent=adaosProcent/100;
            updatePreturiVzCfAdaos(adaosProcent, s.getId());
          }
      }
    });
    
    pretCuTvaRadio.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pretCuTvaText.requestFocus();
      }
    });
    pretCuTvaText.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        Utils.setSelectionForTextField(pretCuTvaText);
        pretCuTvaRadio.setSelected(true);
      }
      public void focusLost(FocusEvent e)
      {
        updateAdaos(pretCuTvaText);
      }
    });
    pretFaraTvaRadio.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pretFaraTvaText.requestFocus();
      }
    });
    pretFaraTvaText.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        Utils.setSelectionForTextField(pretFaraTvaText);
        pretFaraTvaRadio.setSelected(true);
      }
      public void focusLost(FocusEvent e)
      {
        updateAdaos(pretFaraTvaText);
      }
    });
    cantitateNeta.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        Utils.setSelectionForTextField(cantitateNeta);
      }
      public void focusLost(FocusEvent e)
      {
      }
    });
    nrPachete.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        Utils.setSelectionForTextField(nrPachete);
      }
      public void focusLost(FocusEvent e)
      {
         // nrPachete is passed as originator, so a changed package count recomputes the markup
         // from the price with TVA.
         updateAdaos(nrPachete);   
      }
    });
    
    cheltuieliAsociate.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
      }
      public void focusLost(FocusEvent e)
      {
        String cheltuieliAsociateText = cheltuieliAsociate.getText(); 
        if (Validators.correctDouble(cheltuieliAsociateText))
          cheltuieliExists = true;
        else
          cheltuieliExists = false;     
      }
    });
    
    cursValutar.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
      }
      public void focusLost(FocusEvent e)
      {
        updateDiferente();  
      }
    });
    
    // The radios are left out of traversal. Clicking one moves focus to its field, whose
    // focusGained in turn selects the radio.
    adaosRadio.setFocusable(false);
    pretCuTvaRadio.setFocusable(false);
    pretFaraTvaRadio.setFocusable(false);
  }
  
  // calculeaza tva-ul produsului in functie de tipul documentului
  private void computeValoareTva() {
      // Splits the typed value by document type. Factura keeps it as the base and computes TVA on
      // top. BonFiscal treats it as a gross amount and splits it at the selected cota.
      // BorderouAchizitii splits at cota 0, keeping the whole value as base with zero TVA. A null
      // type is only logged.
      TIP_DOCUMENT_NIR tip = (TIP_DOCUMENT_NIR) tipDocument.getSelectedItem();
      if (tip == null) {
        String message = "Tip document is null : " + tipDocument.getSelectedItem();
        System.out.println("Message : " + message);
        Logger.logWarning(this, message);
      } else {
          switch (tip) {
              case Factura:
                  computeTvaByValue();
                  break;
              case BonFiscal:
                  splitValoareForBonFiscal();
                  break;
              case BorderouAchizitii:
                  splitValoareForBonFiscal(0);
                  break;

          }
      }
      
  }
  // imparte cheltuielile asociate pe produs si le afiseaza in campuri
  private void computeCheltuieliOnProduct()
  {
    // Does nothing unless the expenses are positive. The product's share is its value times the
    // expenses, over the invoice total minus the expenses: a total of 1100 with 100 of expenses
    // and a product worth 200 gives 200 × 100 / 1000 = 20. The expense TVA is spread the same way,
    // e.g. 19 × 20 / 100 = 3.8, and added to the product TVA already in the field.
    JComponent parent = this;
    String cheltuieliAsociateText = cheltuieliAsociate.getText();
    double totalCheltuieli = 0;
    if (Validators.correctDouble(cheltuieliAsociateText))
      totalCheltuieli = Double.valueOf(cheltuieliAsociateText);
    if (totalCheltuieli > 0)
    {
      String valoareFacturaText = valoareFactura.getText();
      double totalFactura = 0;//factura
      if (Validators.correctDouble(valoareFacturaText))
        totalFactura = Double.valueOf(valoareFacturaText);
      
      if (totalFactura > 0)
      {
        String valoareAchizitieProd = valoareAchizitieText.getText();
        double valoareProd = 0;
        if (Validators.correctDouble(valoareAchizitieProd))
          valoareProd = Double.valueOf(valoareAchizitieProd);
        
        Double cheltuieliProd = (((valoareProd * totalCheltuieli)) / (totalFactura - totalCheltuieli));
        //afisam cheltuieliPeProdField
        cheltuieliPeProdus.setText(Utils.getString2Decimals(cheltuieliProd));
        
        //daca field tva != nul
        String tvaCheltS = tvaCheltuieli.getText();
        double tvaChelt = 0;
        if (Validators.correctDouble(tvaCheltS))
          tvaChelt = Double.valueOf(tvaCheltS);
        
        // The share is read back from the field, so the TVA split uses the value rounded to two
        // decimals.
        String cheltProdS = cheltuieliPeProdus.getText();
        double cheltProd = 0;
        if (Validators.correctDouble(cheltProdS))
          cheltProd = Double.valueOf(cheltProdS);
        //tva pe cheltuieli = tvaCheltFiled x Cheltuieli pe prod / total cheltuieli
        
        double tvaCheltPeProd = tvaChelt * cheltProd / totalCheltuieli;
        
        String valoareTvaProdS = valoareTvaProdus.getText();
        double valoareTvaProd = 0;
        if (Validators.correctDouble(valoareTvaProdS))
          valoareTvaProd = Double.valueOf(valoareTvaProdS);  
        valoareTvaProdus.setText(Utils.getString3Decimals(tvaCheltPeProd + valoareTvaProd));
        
      }
      else
      {//message
        // Without a positive invoice total the share cannot be computed, so the product value and
        // TVA are cleared and focus goes to the invoice total.
        DialogUtils.errorDialog(parent, "Introduceti TOTAL Val/TVA", LangRoAll.nuPotContinua);
        valoareAchizitieText.setText("");
        valoareTvaProdus.setText("");
        valoareFactura.requestFocus();
      }
    }  
  }
  
  private void computeTvaByValue() {
      Tva productTva = (Tva) tva.getSelectedItem();
      // The cota is a fraction, so a value of 100 at 0.19 gives 19.000.
      double bazaTva = Utils.parseDouble(valoareAchizitieText.getText());
      double tva = bazaTva * productTva.getCota();
      valoareTvaProdus.setText(Utils.getString3Decimals(tva));
  }
  
  private void splitValoareForBonFiscal() {
      Tva productTva = (Tva) tva.getSelectedItem();
      splitValoareForBonFiscal(productTva.getCota());
  }
  
  private void splitValoareForBonFiscal(double cotaTva) {
    // Treats the value as including TVA: 119 at cota 0.19 gives a base of 100 and TVA of 19, both
    // written with six decimals. Cota 0 leaves the base equal to the total.
    double totalCuTva = Utils.parseDouble(valoareAchizitieText.getText());
    double bazaTva = totalCuTva / (1 + cotaTva);
    double tva = totalCuTva - bazaTva;
    valoareAchizitieText.setText(Utils.getString6Decimals(bazaTva));
    valoareTvaProdus.setText(Utils.getString6Decimals(tva));
  }
 
  
  //preturile de vanzare calculate din adaos
    private void updatePreturiVzCfAdaos(double adaos, int idStock)
    {
        // Applies the same validation as addEntry, then computes prices. A value of 100 over 10 ×
        // 1 units gives 10 per unit with no discount. A 0.25 markup gives 12.5 without TVA, and
        // the selected cota of 0.19 gives 14.875 with TVA. Unlike updateAdaos, it uses the TVA
        // combo rather than the product's category.
        String cantPachetS = cantitateNeta.getText();
        if (!Validators.correctDouble(cantPachetS))
        {
          DialogUtils.errorDialog(parent, "Cantitatea pe pachet trebuie sa fie un numar", LangRoAll.nuPotContinua);
          cantitateNeta.requestFocus();
          return;
        }
        String cantS = nrPachete.getText();

        if (!Validators.correctDouble(cantS))
        {
          DialogUtils.errorDialog(parent, "Numar pachete trebuie sa fie un numar", LangRoAll.nuPotContinua);
          nrPachete.requestFocus();
          return;
        }
        String pc = valoareAchizitieText.getText();
        if (!Validators.correctDouble(pc))
        {
          DialogUtils.errorDialog(parent, "Valoarea de achizitie trebuie sa fie un numar", LangRoAll.nuPotContinua);
          valoareAchizitieText.requestFocus();
          return;
        }
        String reducereTextS = reducereText.getText();
        if (!Validators.correctDouble(reducereTextS))
        {
          DialogUtils.errorDialog(parent, "Reducerea trebuie sa fie un numar", LangRoAll.nuPotContinua);
          reducereText.requestFocus();
          return;
        }
        
        Tva t = (Tva) tva.getSelectedItem();
        double tvaNoi = t.getCota();
        
        double valoareAchizitie = Utils.parseDouble(pc);
        double cant = Utils.parseDouble(cantS);
        
        double cantPachet = Utils.parseDouble(cantPachetS);
        double reducere = Utils.parseDouble(reducereTextS);
        
        cant = cant * cantPachet;
        double pretUnitarAcz = valoareAchizitie / cant;
        pretUnitarAcz = pretUnitarAcz * (100.0 - reducere) / 100.0;
        
        
        double pretFaraTva = pretUnitarAcz * (1+adaos);
        double pretCuTva = pretFaraTva * (1+tvaNoi);
        
        pretCuTvaText.setText(Utils.getString2Decimals(pretCuTva));
        pretFaraTvaText.setText(Utils.getString2Decimals(pretFaraTva));
   }
   
  //adaosul calculat din valoarea de achizitie si pretul de vanzare cu/fara tva
   private void updateAdaos(Component originator)
   {
       // Reverse of updatePreturiVzCfAdaos; since it runs on focus loss, any missing or invalid
       // input returns silently.
       Stock s = (Stock) produse.getSelectedItem();
        if (s!=null && isMagazieDeMarfa())
        {
          String cantPachetS = cantitateNeta.getText();
          if (!Validators.correctDouble(cantPachetS))
          {
              return;
          }
          String cantS = nrPachete.getText();

          if (!Validators.correctDouble(cantS))
          {
              return;
          }
          String pc = valoareAchizitieText.getText();
          if (!Validators.correctDouble(pc))
          {
              return;
          }
          String reducereTextS = reducereText.getText();
          if (!Validators.correctDouble(reducereTextS))
          {
              return;
          }
          String pretVzCuTvaS = pretCuTvaText.getText();
          String pretVzFaraTvaS = pretFaraTvaText.getText();
          // nrPachete and pretCuTvaText use the price with TVA, brought back to a price without
          // TVA by the category cota. pretFaraTvaText uses its own field, and any other originator
          // does nothing.
          if (originator.equals(nrPachete) || originator.equals(pretCuTvaText))
          {
            if (!Validators.correctDouble(pretVzCuTvaS))
                return;
          }
          else if (originator.equals(pretFaraTvaText))
          {
            if (!Validators.correctDouble(pretVzFaraTvaS))
                return;
          }
          else
            return;

          Product p = stockLogic.getProductForStock(s.getId());
          if (p!=null)
          {

            double valoareAchizitie = Utils.parseDouble(pc);
            double cant = Utils.parseDouble(cantS);
            double cantPachet = Utils.parseDouble(cantPachetS);
            double reducere = Utils.parseDouble(reducereTextS);



            cant = cant * cantPachet;

            double pretUnitarAcz = valoareAchizitie / cant;

            pretUnitarAcz = pretUnitarAcz * (100.0-reducere) / 100.0;

            double pretVzFaraTva = 0;
            if (originator.equals(nrPachete) || originator.equals(pretCuTvaText))
            {
              pretVzFaraTva = Utils.parseDouble(pretVzCuTvaS);
              Categorie cat = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
              Tva t1 = TvaLogic.getInstance().getTvaById(cat.getIdTva());
              double tvaNoi = t1.getCota();
              pretVzFaraTva = pretVzFaraTva / (1 + tvaNoi);
            }
            else if (originator.equals(pretFaraTvaText))
            {
              pretVzFaraTva = Utils.parseDouble(pretVzFaraTvaS);
            }

            double pretVzCuTva = Utils.parseDouble(pretVzCuTvaS);

            // whatToPrint 3 computes the markup on the price with TVA and 2 on the price without;
            // other values leave adaosText unchanged. For example, a unit cost of 10 and a price
            // without TVA of 12.5 give 25.00.
            if (whatToPrint == 3)
            {
              double adaos = (pretVzCuTva/pretUnitarAcz -1) * 100.0;
              adaosText.setText(Utils.getString2Decimals(adaos));
            }
            else
            if (whatToPrint == 2)
            {
              double adaos = (pretVzFaraTva/pretUnitarAcz -1) * 100.0;
              adaosText.setText(Utils.getString2Decimals(adaos));
            }
          }
        }
   }

  private void initFields()
  {
    // Clearing lineToEdit here means any path through initFields cancels a pending edit, including
    // an unknown barcode or a bulk add.
    lineToEdit = null;
    adaosText.setText("");
    pretCuTvaText.setText("");
    pretFaraTvaText.setText("");
    produsFacturaText.setText("");
    umText.setText("");
    nrPachete.setText("");
    valoareAchizitieText.setText("");
    reducereText.setText("0");
    cantitateNeta.setText("1");
    faraPretRadio.doClick();
    codBareTF.setText("");
    valoareTvaProdus.setText("");
    cheltuieliPeProdus.setText("");
    lotNumar.setText("");
    // Null leaves the expiry empty, so a required lot must be dated explicitly for each line.
    lotDataExpirare.setValue(null);
  }
  
  //panel factura
  private JPanel getFacturaPanel()
  {
    JPanel result = new JPanel();
    result.setLayout(new GridBagLayout());
    result.setBorder(new TitledBorder("Date factura"));
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1; c.anchor = GridBagConstraints.CENTER; c.insets = new Insets(1, 1, 1, 1);
    c.gridy = 0; c.gridx = 0;
    numarNir = new JTextField(10);
    // Initial number for the current societate; the listener below refreshes it when another
    // societate is picked.
    numarNir.setText("" + contaLogic.getNextNrNir(getIdSocietateaNoastra(), false));
    if (FacturiLogic.getInstance().isMultipleSocietatiEnabled()) //add socieatea noastra
    {
      c.weightx = 0;
      result.add(new JLabel("Societatea"), c);
      c.gridx++;
      c.weightx = 1;
      c.gridwidth = 2;
      result.add(societati, c);
      c.gridx = 0; c.gridy ++;
      
      societati.addActionListener(new ActionListener() 
     {
       public void actionPerformed(ActionEvent e)
       {
         numarNir.setText("" + contaLogic.getNextNrNir(getIdSocietateaNoastra(), false));
       }
     });
    }
    
    c.gridwidth = 1;
    result.add(new JLabel("Furnizor"), c);
    refreshFurnizoriCombo();
    c.gridx = 1; c.gridwidth = 2;
    result.add(furnizori, c);
    c.gridwidth = 1;
    // The order type appears only when future stocks are enabled, matching saveNir, which reads it
    // only then.
    if (VpConfig.getInstance().futureStocksEnabled)
    {
      c.gridy ++; c.gridx = 0;
      result.add(new JLabel("TIP COMANDA"), c);
      c.gridx = 1; c.gridwidth = 2;
      result.add(tipComanda, c);
      c.gridwidth = 1;
    }
    c.gridy ++; c.gridx = 0;
    result.add(new JLabel("Tip Document"), c);
    c.gridx = 1; c.gridwidth = 2;
    result.add(tipDocument, c);
    c.gridwidth = 1;
    c.gridy ++; c.gridx = 0; 
    result.add(new JLabel("Serie factura"), c);
    c.gridx = 1; c.gridwidth = 2;
    serieFactura = new JTextField(10);
    result.add(serieFactura, c);
    c.gridwidth = 1;
    
    c.gridy ++; c.gridx = 0;
    result.add(new JLabel(LangRoAll.data), c);
    c.gridx = 1; c.gridwidth = 1;
    data = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
    data.setValue(new Date());
    data.setEditable(true);
    MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
    c1.firstDay = Calendar.MONDAY;
    c1.changerStyle = 2;
    data.setConstraints(c1);
    data.setToolTipText("Alege data");
    data.setMinimum(DateUtils.getStartOfCentury());
    data.setShowTodayButton(true);
    result.add(data, c);
    c.gridx ++;
    time = new JTextField();
    time.setText("07:00");
    result.add(time, c);
    
    c.gridx = 0; c.gridy++;
    result.add(new JLabel(LangRoAll.scadenta), c);
    c.gridx++;
    scadenta = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
    scadenta.setValue(new Date());
    scadenta.setEditable(true);
    scadenta.setConstraints(c1);
    scadenta.setToolTipText("Data scadenta");
    scadenta.setMinimum(DateUtils.getStartOfCentury());
    scadenta.setShowTodayButton(true);
    result.add(scadenta, c);
    c.gridwidth = 1;
    
    c.gridy++; c.gridx = 0;
    result.add(new JLabel("Numar nir"), c);
    c.gridx = 1;c.gridwidth = 2;
    result.add(numarNir, c);
    c.gridwidth = 1;
    
    c.gridy ++; c.gridx = 0;
    result.add(new JLabel("Incarca stoc"), c);
    c.gridwidth = 1;
    c.gridx++;
    cuIncarcare = new JRadioButton("Da");
    result.add(cuIncarcare, c);
    c.gridx++;
    faraIncarcare = new JRadioButton("Nu");
    result.add(faraIncarcare, c);
    
    c.gridy ++; c.gridx = 0;
    result.add(new JLabel("TOTAL Val/tva"), c);
    c.gridwidth = 1;
    c.gridx ++;
    valoareFactura = new JTextField(3); 
    result.add(valoareFactura, c);
    c.gridx++;
    valoareTvaTotal = new JTextField(3); 
    result.add(valoareTvaTotal, c);
    

    // Editing either typed invoice figure refreshes the differences at once, without recomputing
    // the totals.
    valoareFactura.addFocusListener(new FocusAdapter()
     {
      public void focusLost(FocusEvent e)
      {
        updateDiferente();
      }
     });
    valoareTvaTotal.addFocusListener(new FocusAdapter()
     {
      public void focusLost(FocusEvent e)
      {
        updateDiferente();
      }
     });
    
    c.gridy ++; c.gridx = 0;
    result.add(new JLabel("Cheltuieli Val/tva"), c);
    c.gridwidth = 1;
    c.gridx++;
    cheltuieliAsociate = new JTextField(3); 
    result.add(cheltuieliAsociate, c);
    c.gridx++;
    tvaCheltuieli = new JTextField(3);
    result.add(tvaCheltuieli, c);
    
    c.gridx = 0; c.gridy ++;
    result.add(new JLabel("Curs Valutar"), c);
    c.gridwidth = 2;
    c.gridx++;
    cursValutar = new JTextField(3); 
    result.add(cursValutar, c);
    
    // Stock loading starts as Da; the radios are grouped after this click.
    cuIncarcare.doClick();
    
    
    ButtonGroup bt = new ButtonGroup();
    bt.add(cuIncarcare);
    bt.add(faraIncarcare);

    return result;
  }
  
  
  private JPanel getTotalFacturaPanel()
  {
    JPanel result = new JPanel();
    result.setLayout(new GridBagLayout());
    result.setBorder(new TitledBorder(LangRoAll.total));
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.CENTER; c.insets = new Insets(1, 3, 1, 3);
    c.gridy = 0; c.gridx = 0;
    result.add(new JLabel("Valoare la furnizor"), c);
    c.gridx = 1;
    totalFactura = new JLabel("0"); 
    result.add(totalFactura, c);
    
    c.gridy = 1; c.gridx = 0;
    result.add(new JLabel("TVA furnizor"), c);
    c.gridx = 1;
    totalTvaFurnizorLabel = new JLabel("0"); 
    result.add(totalTvaFurnizorLabel, c);
    
    c.gridy = 2; c.gridx = 0;
    result.add(new JLabel("Total furnizor"), c); 
    c.gridx = 1;
    totalFacturaCuTva = new JLabel("0"); 
    result.add(totalFacturaCuTva, c);
    
    c.gridy = 0; c.gridx = 2;
    result.add(new JLabel("Total adaos"), c); 
    c.gridx = 3;
    totalAdaosLabel = new JLabel("0"); 
    result.add(totalAdaosLabel, c);
    
    c.gridy = 1; c.gridx = 2;
    result.add(new JLabel("Total amanunt cu tva"), c); 
    c.gridx = 3;
    totalAmanuntCuTvaLabel = new JLabel("0"); 
    result.add(totalAmanuntCuTvaLabel, c);
    
    c.gridy = 2; c.gridx = 2;
    result.add(new JLabel("Total tva"), c); 
    c.gridx = 3;
    totalTvaLabel = new JLabel("0"); 
    result.add(totalTvaLabel, c);
    
    c.gridy = 0; c.gridx = 4;
    result.add(new JLabel("Diferente valoare"), c); 
    c.gridx = 5;
    diferenteValoareLabel = new JLabel("0"); 
    result.add(diferenteValoareLabel, c);
    
    c.gridy = 1; c.gridx = 4;
    result.add(new JLabel("Diferente TVA"), c); 
    c.gridx = 5;
    diferenteTvaLabel = new JLabel("0"); 
    result.add(diferenteTvaLabel, c);
    
    c.gridy = 2; c.gridx = 4;
    result.add(new JLabel("Diferente Total"), c); 
    c.gridx = 5;
    diferenteTotaleLabel = new JLabel("0"); 
    result.add(diferenteTotaleLabel, c);
    
    return result;
  }
  
  
//panel cu tabel
  private JPanel getNirTablePanel()
  {
    JPanel result = new JPanel();
    result.setLayout(new GridBagLayout());
    result.setBorder(new TitledBorder("Date factura"));
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER; 
    c.weightx = 1; c.weighty = 1;
    c.insets = new Insets(1, 1, 1, 1);
    c.gridx = 0; c.gridy = 0;
    // Read-only model: setValueAt ignores edits and no cell is editable. Column 1 renders the name
    // and the barcode second line as two HTML rows, and columns 10 to 18 stay blank for lines
    // marked facturaOnly.
    itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
        
        public void setValueAt(Object aValue, int rowIndex, int columnIndex,
        Vector data)
        {
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex, Vector data)
        {
            NirEntryFull e = (NirEntryFull) data.get(rowIndex);
            switch (columnIndex)
            {
            case 0 : return new Integer(e.getNrCrt());
            case 1 : return "<html><b>" + e.getDenumireProdus() + "</b><br/><i>(" + e.getSecondLine() + ")</i></html>";
            case 2 : return e.getUm();
            case 3 : return Utils.getString3Decimals(e.getCant());
            case 4 : return e.getMagazie();
            case 5 : 
                // The unit price goes through its String form before six-decimal formatting.
                double ppucf = e.getPpuc();
                String stringFloat = String.valueOf(ppucf);
                Double aDouble = Double.valueOf(stringFloat);
                return Utils.getString6Decimals(aDouble);
            case 6 : return Utils.getString3Decimals(e.getValoareCumparare());
            case 7 : return Utils.getString3Decimals(e.getTvaPerUm());
            case 8 : return Utils.getString3Decimals(e.getTvaFurnizorTotal());
            case 9 : return Utils.getString3Decimals(e.getTotalFactura());
            case 10 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getAdaosProcent());
            case 11 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getTotalAdaos());
            case 12 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getPpuv());
            case 13 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getTvaAferentAdaosComercial());
            case 14 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getPpuvtva());
            case 15 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getValoareaLaPretAmanuntFaraTva());
            case 16 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getValoareaLaPretAmanuntCuTva());
            case 17 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getTvaPerUMAmanunt());
            case 18 : return e.isFacturaOnly() ? "" : Utils.getString2Decimals(e.getTvaTotalAmanunt());
            default : return null;
            }
        }
        });
    final JTable table = new JTable(itemsTm);
    table.addMouseListener(new MouseListener()
    {

      public void mouseExited(MouseEvent e)
      {}

      public void mouseEntered(MouseEvent e)
      {}

      public void mouseReleased(MouseEvent e)
      {}

      // A right or middle button opens a menu to erase or edit the row, plus label printing for
      // lines whose lot already has a stored id. Otherwise a double click erases the row after
      // confirmation.
      public void mousePressed(MouseEvent e)
      {
        JTable source = (JTable) e.getSource();
        int selRow = source.rowAtPoint(e.getPoint());
        if (selRow != -1)
        {
          final NirEntryFull nef = (NirEntryFull) itemsTm.getData().elementAt(selRow);
          int modifiers = e.getModifiers();
          if ((modifiers & KeyEvent.BUTTON3_MASK) > 0 || (modifiers & KeyEvent.BUTTON2_MASK) > 0)
          {
            final JPopupMenu popup = new JPopupMenu();
            JMenuItem sterge = new JMenuItem(LangRoAll.sterge);
            sterge.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                popup.setVisible(false);
                eraseEntry(nef, selRow);
              }
            });
            popup.add(sterge);
            JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
            modifica.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                popup.setVisible(false);
                editEntry(nef, selRow);
              }
            });
            popup.add(modifica);
            if (nef.getIdLot() > 0)
            {
              JMenuItem tiparesteEtichete = new JMenuItem(LangRoAll.tiparesteEtichetele);
              tiparesteEtichete.addActionListener(new ActionListener()
              {
                    public void actionPerformed(ActionEvent e)
                    {
                      Vector<NirEntryFull> toPrint = new Vector<NirEntryFull>();
                      toPrint.add(nef);
                      // The copy count defaults to 1; input that is not an integer prints nothing.
                      String s = DialogUtils.inputDialog(parent, "1", LangRoAll.numarCopii);
                      if (Validators.correctInteger(s))
                      {
                        int i = Integer.parseInt(s);
                        contaLogic.printEticheteReceptieLot(toPrint, i);
                      }
                    }
                  });
              popup.add(tiparesteEtichete);
            }
            popup.setInvoker(table);
            popup.show(e.getComponent(), e.getX(), e.getY());
          }
          else if (e.getClickCount() >= 2)
          {
            if (DialogUtils.confirmDialog(parent, "Doriti sa stergeti acest produs", LangRoAll.confirmare))
              eraseEntry(nef, selRow);
          }
        }
      }

      public void mouseClicked(MouseEvent e)
      {}
    });
    // With auto-resize off, the 19 columns keep their widths and the scroll pane scrolls sideways.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    JScrollPane scroll = new JScrollPane(table);
    result.add(scroll, c);
    GuiUtils.updateJTableRowSize(table, VpConfig.getInstance().touchTableFontSize);
    return result;
  }

  /** The line's quantity leaves the stock: a negative quantity recorded for its store and stock. */
  private void addStockDiffOut(NirEntryFull line)
  {
    SimpleStockDiff outDiff = new SimpleStockDiff();
    outDiff.setIdMagazie(line.getIdMagazie());
    outDiff.setIdStock(line.getIngredientId());
    outDiff.setQuantity(-line.getCant());
    stockDiffQuantities.add(outDiff);
  }

  private void eraseEntry(NirEntryFull nef, int selRow)
  {
    // Only saved lots, those with a positive id, are queued for removal. The quantity is recorded
    // as leaving stock and the totals are recomputed, while the remaining rows keep their numbers.
    int idLot = nef.getIdLot();
    if (idLot > 0)
      idLoturiToRemove.add(idLot);
    
    addStockDiffOut(nef);
    itemsTm.getData().removeElementAt(selRow);
    itemsTm.fireTableDataChanged();
    updateTotals();
  }
  
  private void editEntry(final NirEntryFull nef, int selRow)
  {
    // The row index is stored on the line so that addEntry can remove the original when the user
    // chooses replace.
    nef.setPositionForEdit(selRow);
    lineToEdit = nef;
    
    int idStock = nef.getIngredientId();
    Stock s = stockLogic.getStockById(idStock);
    produse.setSelectedItem(s);
    String peFactura = nef.getDenumireProdus();
    produsFacturaText.setText(peFactura);
    int idTva = nef.getIdTva();
    Tva t = TvaLogic.getInstance().getTvaById(idTva);
    tva.setSelectedItem(t);
    
    String um = nef.getUm();
    umText.setText(um);
    
    int idMag = nef.getIdMagazie();
    Magazie m = stockLogic.getMagazieById(idMag);
    magazii.setSelectedItem(m);
    valoareAchizitieText.setText(Utils.getString2Decimals(nef.getValoareCumparare()));
    valoareTvaProdus.setText(Utils.getString2Decimals(nef.getTvaFurnizorTotal()));
    oldPrice = nef.getPpuvtva();
    // With 1 per package and the line's total quantity as the package count, addEntry rebuilds the
    // same quantity. The value field holds the line's total purchase value, so the unit price
    // comes out the same.
    cantitateNeta.setText("1");
    nrPachete.setText(Utils.getString2Decimals(nef.getCant()));
    
    
    // Lines without retail data open in no-price mode; others open with their price with TVA in
    // the price field.
    if (nef.isFacturaOnly())
    {
      pretCuTvaText.setText("");
      faraPretRadio.doClick();
      faraPretRadio.setSelected(true);
    }
    else{
      pretCuTvaText.setText(Utils.getString2Decimals(nef.getPpuvtva()));
      pretCuTvaRadio.doClick();
      pretCuTvaRadio.setSelected(true);
    }
    
    Lot lot = nef.getLot();
    if (nef.getIdLot() > 0)
    {
      if (lot == null)
        lot = stockLogic.getLotByIdCommit(nef.getIdLot());
      if (lot == null)
        DialogUtils.errorDialog(parent, "Lot inexistent " + nef.getIdLot(), LangRoAll.atentie);
      else
      {
        nef.setLot(lot);
        // The lot fields are filled only when the lot has both an expiry and a number; otherwise
        // they keep what initFields left.
        if (lot.getExpirare() != null && Validators.correctString(lot.getNr()))
        {
          lotDataExpirare.setValue(lot.getExpirare());
          lotNumar.setText(lot.getNr());
        }
      }
    }
  }
  
  //panel cu butoane
  private JPanel getButtonsPanel()
  {
    JPanel result = new JPanel();
    result.setLayout(new GridBagLayout());
    result.setBorder(new TitledBorder(LangRoAll.actiuni));
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER; 
    c.weightx = 1; c.weighty = 1;
    c.insets = new Insets(1, 1, 1, 1);
    c.gridx = 0; c.gridy = 0;
    salveaza = new JButton(LangRoAll.salveaza);
    salveaza.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // On success, the header money fields are cleared a second time, after saveNir's own
        // reset, and the differences are refreshed.
        if (saveNir())
        {
          cuIncarcare.doClick();
          valoareFactura.setText("");
          valoareTvaTotal.setText("");
          cheltuieliAsociate.setText("");
          tvaCheltuieli.setText("");
          cursValutar.setText("");
          updateDiferente();
        }
      }
    });
    result.add(salveaza, c);
    final EditNirPanel panel = this;
    c.gridx++;
    JButton importButton = new JButton("Import");
    importButton.addMouseListener(new MouseAdapter()
        {
          public void mousePressed(MouseEvent e)
          {
            JPopupMenu popup = new JPopupMenu();
            JMenuItem preiaPreturiDeAchizitie = new JMenuItem("Preia preturi de achizitie");
            preiaPreturiDeAchizitie.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                // Works only on a saved document, since the prices are taken relative to the
                // document's date.
                if (DialogUtils.confirmDialog(panel, "Preluam preturile de achizitie din viitor", LangRoAll.confirmare))
                {
                  if (factura == null)
                  {
                    DialogUtils.errorDialog(panel, "Salvati documentul intai", LangRoAll.nuPotContinua);
                    return;
                  }
                  Vector<NirEntryFull> all = itemsTm.getData();
                  contaLogic.updatePreturiAchizitieDinViitor(all, factura.getDateadd());
                  itemsTm.fireTableDataChanged();
                  updateTotals();
                }
              }
            });
            popup.add(preiaPreturiDeAchizitie);
            JMenuItem importFacturaFurnizoriXml = new JMenuItem("Import factura furnizori xml");
            importFacturaFurnizoriXml.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                // Requires a selected store; contaLogic receives this panel so that it can add the
                // lines.
                Magazie magazie = (Magazie) magazii.getSelectedItem();
                if (magazie != null)
                {
                  String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul", "xml");
                  if (inputFile != null)
                    contaLogic.importNiruriFromFactura(inputFile, magazie, panel);
                }
              }
            });
            popup.add(importFacturaFurnizoriXml);
            JMenuItem importFacturaExcel = new JMenuItem("Import factura furnizori excel");
            importFacturaExcel.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ev)
                {
                    String coloane = "magazia,categoria,numeprodus,unitate masura,codbare,cantitate,pretachizitie,pretvanzare";
                    if (DialogUtils.confirmDialog(panel, "Fisierul trebuie sa aiba coloanele \"" + coloane
                        + "\". Continuam", LangRoAll.confirmare))
                    {
                        String inputFile = FileDialog.getLoadDialogLocation(panel,
                            "Selectati fisierul de importat", "xls");
                        if (inputFile != null)
                        {
                            importFacturaXls(new File(inputFile));
                        }
                    }
                }
            });
            popup.add(importFacturaExcel);
            JMenuItem importWinmentorBonTransfer = new JMenuItem("Import bon transfer WinMentor");
            importWinmentorBonTransfer.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
              if (DialogUtils
                  .confirmDialog(panel,
                      "Ati actualizat produsele de la ultima modificare",
                      LangRoAll.confirmare))
              {
                  String coloane = "cod;um;cant;val_acz;pret_vz_cu_tva;tipcontabil";
                  if (DialogUtils.confirmDialog(panel,
                              "Fisierul trebuie sa aiba coloanele \"" + coloane
                                  + "\". Continuam",
                              LangRoAll.confirmare))
                  {
                      String inputFile = FileDialog.getLoadDialogLocation(
                              panel,
                              "Selectati fisierul de importat", "txt");
                      if (inputFile != null)
                      {
                          importFacturaCsv(inputFile, ';');
                      }
                  }
              }
              }
            });
            popup.add(importWinmentorBonTransfer);
            
            JMenuItem importStocXml = new JMenuItem("Import stoc backup xml");
            importStocXml.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                // stockLogic reads the chosen file and passes each item to NirPanelImportXmlImpl,
                // which forwards it to the deprecated addEntry.
                String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de stocuri", "xml");
                if (inputFile != null)
                  stockLogic.importBalantaFromXml(inputFile, new NirPanelImportXmlImpl(), stockLogic, parent);
              }
            });
            popup.add(importStocXml);
            JMenuItem importFacturaXml = new JMenuItem("Import factura backup xml");
            importFacturaXml.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul", "xml");
                if (inputFile != null)
                  contaLogic.readFacturaXml(inputFile, new NirPanelImportXmlImpl(), getIdSocietateaNoastra());
              }
            });
            popup.add(importFacturaXml);
            
            JMenuItem importInventarCielLaZiDinExcel = new JMenuItem("Import inventar Ciel la zi");
            importInventarCielLaZiDinExcel.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                  Magazie m = (Magazie) magazii.getSelectedItem();
                  if (DialogUtils.confirmDialog(panel, "Importam inventar Ciel (la zi) in magazia \""
                      + m.getLabel() + "\"", LangRoAll.confirmare))
                  {
                      String inputFile = FileDialog.getLoadDialogLocation(
                          panel, "Selectati fisierul de importat", "xls");
                      if (inputFile != null)
                      {
                          importInventarCielLaZiDinExcel(new File(inputFile), m);
                      }
                  }
              }
          });
            popup.add(importInventarCielLaZiDinExcel);
            
            JMenuItem importInventarCielDeschidere = new JMenuItem("Import inventar Ciel deschidere");
            importInventarCielDeschidere.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Magazie m = (Magazie) magazii.getSelectedItem();
                    if (DialogUtils.confirmDialog(panel, "Importam inventar Ciel (deschidere) in magazia \""
                        + m.getLabel() + "\"", LangRoAll.confirmare)) {
                        String inputFile = FileDialog.getLoadDialogLocation(
                            panel, "Selectati fisierul de importat", "txt,csv");
                        if (inputFile != null)
                            importInventarCielDeschidere(inputFile, m);
                    }
                }
            });
            popup.add(importInventarCielDeschidere);
            JMenuItem importNirEntriesFromExcel = new JMenuItem("Import fisa VCont Excel");
            importNirEntriesFromExcel.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    Magazie m = (Magazie) magazii.getSelectedItem();
                    Tva t = (Tva) tva.getSelectedItem();
                    if (DialogUtils.confirmDialog(panel, "Importam fisa VCont Excel in magazie \""
                        + m.getLabel() + "\"", LangRoAll.confirmare))
                    {
                        String inputFile = FileDialog.getLoadDialogLocation(
                            panel, "Selectati fisierul de importat", "xls");
                        if (inputFile != null)
                            importNirEntriesFromExcel(new File(inputFile), m, t);
                    }
                }
            });
            popup.add(importNirEntriesFromExcel);
            popup.show(e.getComponent(), e.getX(), e.getY());
          }
        });
    result.add(importButton, c);
    c.gridx++;
    inapoi = new JButton(LangRoAll.inapoi);
    inapoi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Leaves edit mode: the documents are forgotten, the button is disabled, all fields and
        // lines are reset, the totals are recomputed and control returns through action.
        factura = null;
        nir = null;
        inapoi.setEnabled(false);
        resetAfterEdit();
        updateTotals(); //we need it for recalculating
        action.doAction();
      }
    });
    inapoi.setEnabled(false);
    result.add(inapoi, c);
    return result;
  }
  
  private void resetAfterEdit()
  {
    // Clears every line, pending lot removal and stock difference. It resets the number, series,
    // date, time, invoice money fields and document type, then the product form. Supplier,
    // societate and due date keep their values.
    idLoturiToRemove.clear();
    numarNir.setText("" + contaLogic.getNextNrNir(getIdSocietateaNoastra(), false));
    serieFactura.setText("");
    
    Date currentDate = new Date();
    data.setValue(currentDate);
    time.setText("07:00");
    itemsTm.refresh(new Vector<NirEntryFull>());
    stockDiffQuantities = new Vector<SimpleStockDiff>();
    
    cuIncarcare.doClick();
    valoareFactura.setText("");
    valoareTvaTotal.setText("");
    cheltuieliAsociate.setText("");
    tvaCheltuieli.setText("");
    cursValutar.setText("");
    updateDiferente();
    
    tipDocument.setSelectedItem(ContaLogic.TIP_DOCUMENT_NIR.Factura);
    initFields();
  }
  
  public int getIdSocietateaNoastra()
  {
    // Returns -1 when multiple societati are disabled, and also, after an error dialog, when no
    // real societate is selected.
    int idSocietate = -1;
    if (FacturiLogic.getInstance().isMultipleSocietatiEnabled())
    {
      if (ComboUtils.anythingButAllSelected(societati))
      {
        ClientPersJuridica cpj = (ClientPersJuridica) societati.getSelectedItem();
        idSocietate = cpj.getIdPersJuridica();
      }
      else
      {
        DialogUtils.errorDialog(parent, "Adaugati o societate proprie. Eroare de configurare !!", LangRoAll.nuPotContinua);
      }
    }
    return idSocietate;
  }
  
  private boolean saveNir()
  {
    // In edit mode the user must confirm again before anything is validated.
    if (factura != null)
    {
      if (!DialogUtils.confirmDialog(parent, "ATENTIE ! Modificarile facute afecteaza o factura deja salvata. Continuati",LangRoAll.confirmare))
      {
        DialogUtils.okDialog(parent, "FOLOSITI BUTONUL INAPOI si adaugati o factura noua de la inceput", LangRoAll.atentie);
        return false;
      }
    }
    int idSocietateaNoastra = getIdSocietateaNoastra();
    try
    {
      Client f = (Client) furnizori.getSelectedItem();
      int idFurnizor = f.getId();  
      String serie = serieFactura.getText();
      if (!Validators.correctString(serie))
      {
        DialogUtils.errorDialog(parent, "Va rugam completati seria", LangRoAll.nuPotContinua);
        return false;
      }
      // A null date from setTimeToDate stops the save; the due date is taken at 00:00.
      Date d = DateUtils.setTimeToDate(this, data, time);
      if (d == null)
        return false;
      Timestamp dataFactura = new Timestamp(d.getTime());
      
      Date sc = DateUtils.setTimeToDate(this, scadenta, "00:00");
      if (sc == null) 
        return false;
      Timestamp dataScadenta = new Timestamp(sc.getTime());
      if (timePermission != null)
      {
        if (!timePermission.canModify(dataFactura))
        {
          DialogUtils.errorDialog(parent, timePermission.getModifyError(), LangRoAll.nuPotContinua);
          return false;
        }
      }
      // An empty number field leaves nrNir at -1, while text that is not an integer stops the
      // save.
      String nrNirS = numarNir.getText();
      int nrNir = -1;
      if (Validators.correctString(nrNirS))
      {
        try
        {
          nrNir = Integer.parseInt(nrNirS);
        }
        catch (NumberFormatException e)
        {
          DialogUtils.errorDialog(parent, "Va rugam completati corect numarul nir-ului", LangRoAll.nuPotContinua);
          return false;
        }
      }
      
      double valFact = 0;
      double tvaFact = 0;
      String valFactS = valoareFactura.getText();
      if (!Validators.correctDouble(valFactS))
      {
        DialogUtils.errorDialog(parent, "Va rugam completati valoarea facturii", LangRoAll.nuPotContinua);
        valoareFactura.requestFocus();
        return false;
      }
      valFact = Utils.parseDouble(valFactS);
      // With expenses present, the saved invoice value is the computed supplier value shown in
      // totalFactura, not the typed one.
      if (cheltuieliExists)
      {
        String valFactur = totalFactura.getText();
        if (Validators.correctDouble(valFactur))
          valFact = Utils.parseDouble(valFactur);
      }
      
      String tvaFactS = valoareTvaTotal.getText();
      if (!Validators.correctDouble(tvaFactS))
      {
        DialogUtils.errorDialog(parent, "Va rugam completati valoarea tva", LangRoAll.nuPotContinua);
        valoareTvaTotal.requestFocus();
        return false;
      }
      tvaFact = Utils.parseDouble(tvaFactS);
      
      // These differences subtract the typed figures from the computed totals directly.
      double diffVal = valoareFurnizor - valFact;
      double diffTva = tvaFurnizor - tvaFact;
      
      Vector items = itemsTm.getData();
      if (items.size() <= 0)
      {
        DialogUtils.errorDialog(parent, "Va rugam adaugati cel putin un produs", LangRoAll.nuPotContinua);
        return false;
      }
      
      // fiscal depends on whatToPrint, the same value that updateAdaos uses.
      if (whatToPrint == 3)
        fiscal = false;
      else
        fiscal = true;
      // Saving without loading the stock must be confirmed; declining cancels the save.
      boolean transferBased = true;
      if (cuIncarcare.isSelected()) {
        transferBased = false;
      }
      else
      {
        if (!DialogUtils.confirmDialog(parent, "Ati ales sa nu incarcati stocul. Este corect", LangRoAll.confirmare))
        {
          return false;
        } else {
            transferBased = true;
        }
      }
      
      TIP_DOCUMENT_NIR tipD = (TIP_DOCUMENT_NIR) tipDocument.getSelectedItem();
      COMANDA_TYPE comandaType = COMANDA_TYPE.EFECTUAT;
      if (VpConfig.getInstance().futureStocksEnabled)
      {
        comandaType = (COMANDA_TYPE) tipComanda.getSelectedItem();
      }
      
      int idNir;
      // For a new document, the date must pass canAddNir before the number is checked. A number
      // below the last one stored needs confirmation. A number different from the automatic one is
      // refused if taken, unless contaAllowNumarNirRewrite allows it after a confirmation, and it
      // always needs a final confirmation. Each refusal restores the automatic number and stops
      // the save.
      if (factura == null) {
        boolean canAdd = contaLogic.canAddNir(dataFactura);
        if (!canAdd) {
            DialogUtils.errorDialog(this, "Data este mai mica decat ultima validare", LangRoAll.nuPotContinua);
            return false;
        }

        int nrNirAutomat = contaLogic.getNextNrNir(getIdSocietateaNoastra(),
            false);
        int lastNirNr = contaLogic.getLastNirNr(getIdSocietateaNoastra());
        if (lastNirNr > nrNir) {
          if (!DialogUtils.confirmDialog(parent, "Ultimul numar de NIR din baza este " + lastNirNr + " , insistati sa folositi numarul " + nrNir, LangRoAll.confirmare))
          {
            DialogUtils.okDialog(parent, "Incercati din nou cu numarul " + (lastNirNr + 1), LangRoAll.atentie);
            numarNir.setText(contaLogic.getNextNrNir(getIdSocietateaNoastra(), false) + "");
            return false;
          }
        }

        if (nrNir != nrNirAutomat) {
          if (contaLogic.isNrNirTaken(nrNir, getIdSocietateaNoastra())) {
            if (!Config.getInstance().getBoolean("contaAllowNumarNirRewrite")) {
              DialogUtils
                  .okDialog(
                      parent,
                      "Numar nir " + nrNir
                          + " deja folosit. Incercati din nou cu numarul generat automat",
                      LangRoAll.atentie);
              numarNir.setText(contaLogic.getNextNrNir(getIdSocietateaNoastra(), false) + "");
              return false;
            } else { // allow rewrite
              if (!DialogUtils
                  .confirmDialog(
                      parent,
                      "Numar nir " + nrNir
                          + " deja folosit. Insistati sa folositi acest numar",
                      LangRoAll.confirmare)) {
                DialogUtils
                    .okDialog(
                        parent,
                        "Incercati din nou cu numarul generat automat",
                        LangRoAll.atentie);
                numarNir.setText(contaLogic.getNextNrNir(getIdSocietateaNoastra(), false) + "");
                return false;
              }
            }
          }
          if (!DialogUtils.confirmDialog(parent, "Numarul automat de NIR este "
              + nrNirAutomat + " , insistati sa folositi numarul " + nrNir,
              LangRoAll.confirmare)) {
            DialogUtils.okDialog(parent,
                "Incercati din nou cu numarul generat automat",
                LangRoAll.atentie);
            numarNir.setText(contaLogic.getNextNrNir(getIdSocietateaNoastra(), false) + "");
            return false;
          }
        }

        idNir = contaLogic.addNir(serie, "",
            dataFactura, idFurnizor, nrNir, items, transferBased,
            stockDiffQuantities, fiscal, totalAmanuntFaraTva,
            totalTvaAmanunt, totalAmanuntCuTva, valFact, tvaFact,
            valFact + tvaFact, diffVal, diffTva, idSocietateaNoastra,
            tipD.getTip(), comandaType, dataScadenta);

        // -1 means addNir failed; the lines stay on screen.
        if (idNir == -1)
          return false;

        // all went well
        if (nrNir != nrNirAutomat) {
          // After a manual number, the user may continue the automatic sequence from nrNir + 1;
          // otherwise the automatic sequence is advanced.
          if (DialogUtils.confirmDialog(parent,
              "Doriti ca urmatorul numar generat automat sa fie "
                  + (nrNir + 1), LangRoAll.confirmare)) {
            numarNir.setText(contaLogic.getNextNrNir(getIdSocietateaNoastra(), false,
                nrNir)
                + "");
          }
        } else {
          numarNir.setText(contaLogic.getNextNrNir(getIdSocietateaNoastra(), true)
              + "");
        }
      } else {
        // In edit mode the factura is updated in memory first, then updateNir also receives the
        // lots queued for removal.
        factura.setTransferBased(transferBased);
        factura.setIdSocietateProprie(idSocietateaNoastra);
        boolean ok = contaLogic.updateNir(serie, "", dataFactura
            , idFurnizor, nrNir, items, factura, nir, parent,
            stockDiffQuantities, fiscal, totalAmanuntFaraTva,
            totalTvaAmanunt, totalAmanuntCuTva, valFact, tvaFact,
            valFact + tvaFact, diffVal, diffTva, tipD.getTip(),
            comandaType, idLoturiToRemove, dataScadenta);
        if (!ok)
          return false;
        idNir = nir.getId();
      }
      // The printed company name is that of the selected societate when there is one, and Config's
      // societate otherwise.
      String societate = Config.getInstance().getString("societate");
      if (idSocietateaNoastra > 0)
      {
        ClientPersJuridica cpj = ClientLogic.getInstance().getPersJuridicaById(idSocietateaNoastra);
        societate = cpj.getCompanyName();
      }
      contaLogic.reprintNir(this, idNir, items, societate);
      // Lot labels print only for new documents; A4 labels may be saved to disk, in which case
      // their path is reported.
      if (factura == null)
        contaLogic.printEticheteReceptieLot(this, items);
      String etichetePath = contaLogic.printEticheteReceptieA4(this, items);
      if (etichetePath != null)
        DialogUtils.okDialog(parent, "Etichetele au fost salvate pe disk la " + etichetePath, LangRoAll.succes);
      
      // Clears the table and form; resetAfterEdit repeats part of this and also resets the header.
      itemsTm.refresh(new Vector<NirEntryFull>());
      numarNir.setText("" + contaLogic.getNextNrNir(getIdSocietateaNoastra(), false));
      initFields();
      updateTotals(); // refresh and put the totals !
      resetAfterEdit();
      
      // An edit ends by leaving edit mode and handing control back through action.
      if (factura != null) {
        factura = null;
        nir = null;
        action.doAction();        
      }
    }
    catch (NumberFormatException e)
    {
      DialogUtils.errorDialog(parent, "Verificati corectitudinea datelor", LangRoAll.nuPotContinua);
      return false;
    }
    serieFactura.setText("");
    
    return true;
  }

  public void cleanup()
  {
    // Empties the combos and unregisters the two object listeners added in init.
    furnizori.removeAllItems();
    tipDocument.removeAllItems();
    magazii.removeAllItems();
    GenericListenersLogic.getInstance().removeObjectListener(addEntriesObjectListener);
    GenericListenersLogic.getInstance().removeObjectListener(addNotaEntriesVectorListener);
  }
  
  private void importNirEntriesFromExcel(File importFile, final Magazie m, final Tva t)
  {
    try {
        // Reads these columns per row: 2 name, 4 unit, 5 integer quantity, 6 unit price, 7 value
        // and 10 supplier name. The fields persist across rows and lineStart resets only nef, so a
        // row whose cell is missing or invalid reuses the previous row's value.
        ExcelUtils.readExcel(importFile, new ExcelImportInterface()
            {

                String nume="";
                String um="buc";
                String numeFurnizor="";
                
                int cantitate;
                double pretAchizitie;
                double valoareAchizitie;
              int line=1;
                NirEntryFull nef = new NirEntryFull();
                public void valueRead(int row, int column, String value)
                {
                    switch (column) {
                        case 2 : nume=value;
                            break;
                        case 4 : um=value;
                            break;
                        case 5 : 
                            if (Validators.correctInteger(value))
                                    cantitate=Integer.valueOf(value);
                            break;
                        case 6: 
                            if (Validators.correctDouble(value))
                                pretAchizitie=Utils.parseDouble(value);
                            break;
                        case 7: 
                            if (Validators.correctDouble(value))
                                valoareAchizitie=Utils.parseDouble(value);
                            break;        
                        case 10 : numeFurnizor=value;
                            break;
                    }
                }

                public void lineEnd()
                {
                    // The product is found from the name cell, then its stock by codSync. Rows
                    // failing either lookup are logged with the running line counter, which starts
                    // at 1 and advances on every row.
                    Product product=lookForProduct(nume);
                    if (product!=null)
                    {
                        Stock stock=StockLogic.getInstance().getStockByCodUnicCommit(product.getCodSync());
                        if (stock!=null)
                        {
                            Unit u=UnitsLogic.getInstance().getUnitByName(um.toLowerCase());
                            nef = new NirEntryFull(-1, -1, stock.getId(), product.getName(),
                                    um, cantitate, pretAchizitie, -1, -1, -1, t.getCota() * valoareAchizitie,
                                    u.getId(), t.getCota() * pretAchizitie, m.getId(), m.getLabel(), t.getId());
                            nef.setNrCrt(itemsTm.getData().size() + 1);
                            nef.compute();
                            // Each line here records a stock difference, and the table is
                            // refreshed only when the sheet ends.
                            SimpleStockDiff addedDiff = new SimpleStockDiff();
                            addedDiff.setIdMagazie(m.getId());
                            addedDiff.setIdStock(stock.getId());
                            addedDiff.setQuantity(cantitate);
                            stockDiffQuantities.add(addedDiff);
                            Vector entries = itemsTm.getData();
                            entries.add(nef);
                        }
                        else
                            Logger.logError(this,"*Import VContExcel* Nu se gaseste stocul asociat produsului de la linia - "+line);
                    }
                    else
                        Logger.logError(this, "*Import VContExcel* Nu se gaseste produsul de la linia - "+line);
                    line++;
                        
                }

                public void lineStart()
                {
                    nef = new NirEntryFull();
                }

                public void sheetStart(String sheetName)
                {
                }

                public void sheetEnd(String name)
                {
                    // One table refresh and one totals update per sheet.
                    itemsTm.fireTableDataChanged();
                    updateTotals();
                }
                
                private Product lookForProduct(String name) {
                    return NomeclaturaLogic.getInstance().lookForProductByBarcodeInName(name);
                }
            });
    } catch (IOException e) {
        Logger.logException(this, e);
    } catch (BiffException e) {
        Logger.logException(this, e);
    } 
  } 
  
  /**
   * Adapter for XML imports. Stores come from stockLogic by id, addNirItem forwards each item to
   * the deprecated addEntry, and okSoFar reports success.
   */
  class NirPanelImportXmlImpl implements ReceptieFromStockInterface
  {
    public Magazie getMagazieForStock(int magazieFromFile)
    {
      return stockLogic.getMagazieById(magazieFromFile);
    }
    public void addNirItem(int idStock, String productName, String unitName,
        double cant, double ppuc, double pretCuTva, int idUnit,
        int idMagazie, String magazie, boolean incarcaStoc, double cotaTva, int idTva)
    {
      addEntry(idStock, productName, unitName, cant, ppuc, pretCuTva, idUnit, idMagazie, magazie, idTva);
    }
    public void addNir(int nrNir, int idFurnizor, String auto, String serieFactura, Timestamp dataT, double total, double totalTva, double totalGeneral, int idSocietateaNoastra, int tipFactura, Timestamp scadenta)
    {
      
    }
    public boolean okSoFar()
    {
      return true;
    }
  }
  
  

//nota
  public void addNotaEntries(Vector<NirEntryFull> note)
  {
    // Each note is added with the zero-cota TVA and no sale price, keeping its quantity, unit
    // price, unit and store. Every row, old and new, then gets its barcode second line and the
    // table is refreshed.
    for (NirEntryFull nota : note) {
            Tva t = TvaLogic.getInstance().getTvaByCota(Double.valueOf(0));
            double cota=1+t.getCota();
            double pretTVA=nota.getPpuc()*cota;
            
            addEntryFixedTvaFixedPriceV(nota.getIngredientId(), nota.getDenumireProdus(), nota.getUm(), nota.getCant(), nota.getPpuc(), -1, nota.getIdUnit(), nota.getIdMagazie(), nota.getMagazie(), Double.valueOf(0), t.getId(), -1);
        }
        
        Vector data = itemsTm.getData();
        // just update the table
        updateVectorNirWithSecondLine(data);
        itemsTm.refresh(data);
    
  }
}
