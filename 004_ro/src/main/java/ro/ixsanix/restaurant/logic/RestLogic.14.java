package ro.ixsanix.restaurant.logic;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;
import org.xml.sax.SAXException;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipeEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic
    extends EventGenerator
    implements StockInterface, DeleteStockImpediments,
               DocumentInterface,
                 ProductieInterface,
    UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface,
    ProductPriceInterface,NonPrintedBonInterface,
    MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface,
    ContaExportInterface, ClientHistoryInterface{

  private ContaLogic contaLogic;
  private UsersLogic userLogic;
  private NomeclaturaLogic nomeclaturaLogic;
  private PluFilePrinter pluPrinter;
  private ProductieLogic productie;
  private Server server;

  private ConnectionPool pool;

  /**
   * Genereaza continutul fo corespunzator retetei.
   * @param re RecipeEntry
   * @return String continutul fo
   */
  private String pdfForRecipe(RecipeEntry re) {
    // construim fo
    String recipe = "conf" + File.separator + "recipe.txt";
    String recipeEntry = "conf" + File.separator + "recipeLine.txt";
    String foFile = "";
    try {
      foFile = FileUtils.readFileToString(recipe);
      String content = "";
      String origFile = FileUtils.readFileToString(recipeEntry);
      int idLang = AdministrationPanel.loggedUser.getLanguage();

      String valIngredientS = "Incomplet";
      String adaosS = "Incomplet";
      double valIngr = 0.0;
      try {
        Vector stack = new Vector();
        valIngr = this.getPretIngredienteCommit(re.getIdReteta(), new NotEnoughIngredientsException(), stack);
        Tva tvaProdus = this.getTvaForProduct(re.getIdProdus());
        double adaos = re.getPret() / ( (1 + tvaProdus.getCota()) * valIngr);
        double adaosProcent = (adaos - 1) * 100;
        adaosS = Utils.getString2Decimals(adaosProcent) + " %";
        valIngredientS = Utils.getString2Decimals(valIngr);
      }
      catch (NotEnoughIngredientsException e) {
        // do nothing we use string "incomplete"
      }

      Vector recipes = this.getRecipesForProdusReteta(re.getIdReteta(), idLang);
      for (Iterator iter = recipes.iterator(); iter.hasNext(); ) {
        NewRecipeEntry element = (NewRecipeEntry) iter.next();
        String entryFile = new String(origFile);
        entryFile = entryFile.replaceAll("%%ingredient%%",
                                         TextUtils.escapeForXML(element.
            getName()));
        entryFile = entryFile.replaceAll("%%cantitate%%",
                                         Utils.getString6Decimals(element.
            getQuantity()) + " " + element.getUm());
        double pret = contaLogic.getPretAchizitieForStockNoCommit(element.getIdStock(),
            element.getQuantity(), VpConfig.getInstance().
            calculPretUseCurrentLot);
        double value = element.getQuantity() * pret;
        entryFile = entryFile.replaceAll("%%pret%%",
                                         Utils.getString2Decimals(pret));
        entryFile = entryFile.replaceAll("%%valoare%%",
                                         Utils.getString2Decimals(value));
        content += entryFile + "\n";
      }
      foFile = foFile.replaceAll("%%nume%%", TextUtils.escapeForXML(re.getDenumire()));
      foFile = foFile.replaceAll("%%pret%%", Utils.getString2Decimals(re.getPret()));
      foFile = foFile.replaceAll("%%adaos%%", adaosS);
      foFile = foFile.replaceAll("%%val_ingrediente%%", valIngredientS);

      foFile = foFile.replaceAll("%%entries%%", content);
      String modPreparare = this.getModPreparareForReteta(re.getIdReteta());
      foFile = foFile.replaceAll("%%mod_preparare%%", modPreparare);

    }
    catch (IOException e) {
      Logger.logException(this, e);
    }
    catch (SQLException e) {
      Logger.logException(this, e);
    }
    return foFile;
  }

  public String excelProduse() {
    Vector allProduse = nomeclaturaLogic.getAllProducts(0);
    try {
      File f = new File("Produse.xls");
      ExcelUtils.writeExcel(f, allProduse, new ExcelProcessor() {

        public String getSheetName() {
          return LangRoAll.produse;
        }

        public int buildHeader(WritableSheet sheet, int startRow) {
          return 0;
        }

        public String[] getColumns() {
          return new String[] {
              LangRoAll.sectie, LangRoAll.categorie, "Cod",
              LangRoAll.codBare, LangRoAll.produs,
              LangRoAll.pret};
        }

        public void processLine(Object o, WritableSheet sheet, int row) {
          try {
            Product element = (Product) o;
            String barCode = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(element.
                getId());

            Sectie s = getSectieByCategorieId(element.getIdCategorie());
            Label sectie = new Label(0, row, s.getName());
            sheet.addCell(sectie);

            Categorie sc = getCategorieById(element.getIdCategorie());
            Label categorie = new Label(1, row, sc.getName());
            sheet.addCell(categorie);

            Label cod = new Label(2, row, element.getCod() + "");
            sheet.addCell(cod);

            Label codBare = new Label(3, row, barCode + "");
            sheet.addCell(codBare);

            Label produs = new Label(4, row, element.getName());
            sheet.addCell(produs);

            double price = getPriceForProductCommit(element.getId());
            Label pret = new Label(5, row, Utils.getString2Decimals(price));
            sheet.addCell(pret);
          }
          catch (RowsExceededException e) {
            Logger.logException(this, e);
          }
          catch (WriteException e) {
            Logger.logException(this, e);
          }
        }

        public void buildTotal(WritableSheet sheet, int row,
                               int firstTableRow, int lastTableRow) {
        }

      }, new Hashtable());
      return f.getAbsolutePath();
    }
    catch (WriteException e) {
      Logger.logException(this, e);
    }
    catch (IOException e) {
      Logger.logException(this, e);
    }
    return null;
  }

  /**
   * Genereaza meniu PDF (in folderul de lucru) in functie de sectie si
   * categorie
   * @param idSectie int
   * @param idCategorie int
   * @return String
   */
  public String pdfMenu(int idSectie, int idCategorie) {
    try {
      Vector categories = new Vector();
      String sectie = "";
      if (idSectie > 0) {
        if (idCategorie > 0) {
          Categorie c = nomeclaturaLogic.getCategoryById(idCategorie);
          categories.add(c);
        }
        else {
          categories.addAll(nomeclaturaLogic.getCategoriiForcedOrder(Integer.valueOf(idSectie)));
        }
        Sectie s = nomeclaturaLogic.getSectieById(idSectie);
        sectie = "_" + TextUtils.escapeForXML(s.getName());
      }
      else {
        categories.addAll(nomeclaturaLogic.getCategoriiForcedOrder(Integer.valueOf(idSectie)));
      }
      StringBuffer pages = new StringBuffer();
      for (int i = 0; i < categories.size(); i++) {
        Categorie c = (Categorie) categories.elementAt(i);
        Vector products = nomeclaturaLogic.getProductsForCategorie(c);
        pages.append(getMenuCategorie(c.getName(), products));

      }
      String meniuFile = "conf" + File.separator +
          "meniu.txt";
      String tempFile = FileUtils.getTempDir() + File.separator + "meniu.fo";
      String meniu = FileUtils.readFileToString(meniuFile);
      meniu = meniu.replaceAll("%%content%%", pages.toString());

      FileWriter fw = new FileWriter(tempFile);
      fw.write(meniu);
      fw.close();
      File destination = new File(LangRoAll.meniu + sectie + ".pdf");

      PrintUtils.printPdf(tempFile, destination.getAbsolutePath());
      return destination.getAbsolutePath();
    }
    catch (IOException e) {
      Logger.logException(this, e);
    }
    return null;
  }

  /**
   * Construieste
   * pagina meniu pentru o categorie.
   * @param categorie String
   * @param products Vector
   * @return String
   * @throws IOException
   */
  private String getMenuCategorie(String categorie, Vector products) throws
      IOException {
    StringBuffer entries = new StringBuffer();
    for (int i = 0; i < products.size(); i++) {
      Product o = (Product) products.elementAt(i);
      String price = Utils.getString2Decimals(this.getPriceForProductCommit(o.
          getId()));
      String line = getMenuLine(o.getName(), o.getLiber1(), o.getLiber2(),
                                price) + "\n";
      entries.append(line);
    }
    String meniuFile = "conf" + File.separator +
        "meniu_pagina.txt";
    String meniu = FileUtils.readFileToString(meniuFile);
    meniu = meniu.replaceAll("%%content%%", entries.toString());
    meniu = meniu.replaceAll("%%categorie%%", TextUtils.escapeForXML(categorie));
    return meniu;
  }

  /**
   * Returneaza fo pentru un produs cu pre-text1-text2
   * @param productName String
   * @param text1 String
   * @param text2 String
   * @param price String
   * @return String
   * @throws IOException
   */
  private String getMenuLine(String productName, String text1, String text2,
                             String price) throws IOException {
    String meniuFile = "conf" + File.separator +
        "meniu_produs.txt";
    String meniu = FileUtils.readFileToString(meniuFile);
    meniu = meniu.replaceAll("%%denumire%%", TextUtils.escapeForXML(productName));

    String prefix = "white-space-collapse=\"false\">     ";
    text1 = TextUtils.escapeForXML(text1);
    String t1 = Validators.correctString(text1) ? prefix + text1 : ">" + text1;
    text2 = TextUtils.escapeForXML(text2);
    String t2 = Validators.correctString(text2) ? prefix + text2 :  ">" + text2;

    meniu = meniu.replaceAll("%%text1%%", t1);
    meniu = meniu.replaceAll("%%text2%%", t2);
    meniu = meniu.replaceAll("%%pret%%", price);
    return meniu;
  }

  public PluFilePrinter getPluPrinter() {
    return pluPrinter;
  }

  public void setPluPrinter(PluFilePrinter pluPrinter) {
    this.pluPrinter = pluPrinter;
  }

  /**
   * Transfera o comanda (adica vanzarea) de la masa originalTable la masa
   * newTable
   *
   * @param originalTable Table masa originala
   * @param newTable Table masa destinatie
   * @param oldSale Sale vanzarea care va fi transferata
   * @param cantitate double
   * @return Order nouatransferata comanda
   */
  public Order transferaComanda(Table originalTable, Table newTable,
                                Sale oldSale,double cantitate) {
    try {
      Order newOrder = this.getOpenOrderAtTableNoCommit(newTable);
      Order oldOrder = this.getOpenOrderAtTableNoCommit(originalTable);
      if (newOrder == null) {
        newOrder = this.newOrderNoCommit(newTable.getId(), oldOrder.getUser(),
                                         false);
      }
      Product rp = nomeclaturaLogic.getProductByIdNoCommit(oldSale.getIdProduct());
      Sale s = this.buildSale(rp, 0.0, cantitate,  oldSale.getModPreparare(),
                              newOrder.getId(),
                              oldSale.getIdPlatou(), oldSale.getIdPromotie(), -1,
                              oldSale.getIdServire(), oldSale.getSaledate(),oldSale.getClientIndex());
      this.addSaleNoCommit(s, newOrder.getUser());
      this.deleteSale(oldSale, oldOrder.getUser(),"Transfer",cantitate,false);
      String text = "Transfer " + s.getProductName() + " " + Utils.getString3Decimals(cantitate) + " de la " +
          originalTable + " la " + newTable;
      int iduser = newOrder.getUser();
      User u = UsersLogic.getInstance().getUserByIdNoCommit(iduser);
      u.getLogin();
      userLogic.addUserLogNoCommit(iduser, text);
      pool.requestConnection().commitTransaction();
      Map map = buildMapForExport(text);
      GenericListenersLogic.getInstance().notifyObjectListeners(1004, map);
      return newOrder;
    }
    catch (SQLException e) {
      Logger.logException(this, e);
      try {
        this.pool.rollBack();
      }
      catch (SQLException e1) {
        Logger.logException(this, e1);
      }
      return null;
    }
    finally {
      pool.releaseConnection();
    }
  }

  /**
     * Separa o cantitate din vanzare intr-o vanzare noua, pentru alt client.
     *
     * @param sale Sale
     * @param quantity double cate unitati sa paraseasca ceata initiala
     * @return boolean true daca separarea a reusit, altfel false
     */
    public boolean splitSale(Sale sale, double quantity, int newClientIndex) {
      sale.getIdSales();
      try {
        Order order = this.getOrderByIdNoCommit(sale.getIdOrder());
        Product rp = nomeclaturaLogic.getProductByIdNoCommit(sale.getIdProduct());
        Sale newSale = this.buildSale(rp, 0.0, quantity,  sale.getModPreparare(),
                                      order.getId(),
                                      sale.getIdPlatou(), sale.getIdPromotie(), -1,
                                      sale.getIdServire(), sale.getSaledate(),newClientIndex);
        this.addSaleNoCommit(newSale, order.getUser());
        this.setClientIndexToSaleNoCommit1(newSale, newClientIndex);
        this.deleteSale(sale,order.getUser(), "Separa produse ",quantity,false);
        userLogic.addUserLogNoCommit(order.getUser(), "Separa produse " + newSale.getProductName() + " " +
            Utils.getString3Decimals(quantity));
        this.pool.commit();
        return true;
      }
      catch (SQLException ex) {
        Logger.logException(this,ex);
        try {
          this.pool.rollBack();
          return false;
        }
        catch (SQLException ex1) {
          Logger.logException(this,ex1);
          return false;
        }
      }
      finally {
        pool.releaseConnection();
      }
    }

    public Vector deleteImpedimentsNoCommit(int idStock) throws SQLException{
      return getProductsThatUseIngredientNoCommit(idStock);
    }

    /**
     * Intoarce true daca s-a gasit in plati un tip de plata marcat
     * ca document de plata, altfel alreadyHasDocument.
     * @param o Order
     * @param alreadyHasDocument boolean
     * @return boolean
     */
    public boolean getFinRespectWithDocumentPlata(Order o,
        boolean alreadyHasDocument){
      Vector plati = PaymentLogic.getInstance().getPlatiForOrder(o.getId());
      for (Object o1 : plati) {
        Plata p = (Plata) o1;
        TipPlata tp = TipPlataProvider.getInstance().getTipPlataById(p.getIdTipPlata());
        if(tp.isDocumentDePlata()){
          return true;
        }
      }
      return alreadyHasDocument;
    }

    /**
     * Intoarce suma ramasa de plata pentru tip plata
     * @param o Order
     * @param idTipPlata int
     * @param totalOrder double
     * @param idPlataSkip int
     * @return double
     */
    public double getSumaForPlataPlataSkip(Order o,
                                int idTipPlata, double totalOrder,
                                int idPlataSkip) {
      return this.getSumaForPlata(o,idTipPlata,totalOrder,idPlataSkip,-1);
    }

    /**
     * Intoarce suma ramasa de plata pentru
     * tip plata
     *
     * @param o Order
     * @param idTipPlata int
     * @param totalOrder double
     * @return double
     */
    public double getSumaForPlataNoPlataSkip(Order o,
                                             int idTipPlata, double totalOrder,
                                             int clientIndex) {
      return this.getSumaForPlata(o, idTipPlata, totalOrder, -1,clientIndex);
    }

    /**
     * Intoarce suma ramasa de plata pentru tip plata
     * @param o Order
     * @param idTipPlata int
     * @param totalOrder double
     * @param idPlataSkip int nefolosit
     * @param clientIndex int clientul pentru care se iau platile
     * @return double
     */
    @Deprecated
    public double getSumaForPlata(Order o,
                                int idTipPlata, double totalOrder,
        int idPlataSkip,
        int clientIndex) {
      double result = -1;
      Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrder(o.
          getId(), clientIndex);
      for (Iterator iter = plati.iterator(); iter.hasNext(); ) {
        Plata p = (Plata) iter.next();
        if (p.getIdTipPlata() == idTipPlata) {
          result = p.getSuma();
          break;
        }
      }
      double totalPlati = PaymentLogic.getInstance().getPlatiInVector(plati);
      //se adauga logica pentru cazul in care exista si aceeasi plata deja
      //efectuata - avem handicapul ca se pot face mai multe plati de acelasi tip

      if (result < 0) {
        result = totalOrder - totalPlati;
      }
      else {
        result = totalOrder - totalPlati + result;
      }
      if (result < 0) {
        result = 0;
      }
      return result;
    }

    public synchronized Object prepareWebServer(int port) {
      if(server == null){
        this.server = new Server();
        SocketListener listener = new SocketListener();
        listener.setPort(port);
        this.server.addListener(listener);
      }
      return server;
    }

    public synchronized Server getServer(){
      return this.server;
    }

    public synchronized void startJettyServer() throws Exception{
      this.server.start();
    }

    public void importProductsInPOS(String importFile) {
      try {
        ProduseXmlHandler handler =  new
                ProduseXmlHandler();
        Utils.importXml(handler, importFile);
      }catch (IOException e) {
            Logger.logException(this,e);
        }
        catch (SAXException e) {
            Logger.logException(this,e);
        }
    }

    public String exportUsersToPDA(UsersFilter filter) {
      try {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<document>\n");
          Vector users = this.getWaiters();
          for (int i = 0; i < users.size(); i++) {
            User u = (User) users.elementAt(i);
            if(!filter.acceptUser(u)) continue;
            bigFile.append(
                "<user id=\"" + u.getId() + "\" login=\"" + TextUtils.escapeForXML(u.getLogin()) +
                "\" password=\"" + TextUtils.escapeForXML(u.getPassword()) + "\"/>\n");
          }

         bigFile.append("</document>");

          String destinationFile = FileUtils.getCurrentDir() + File.separator +
              "users.xml";
          FileUtils.writeTextToFile(destinationFile, bigFile.toString());
          return destinationFile;
      }
      catch (IOException e) {
        Logger.logException(this, e);
        return null;
      }
    }

    /**
     * Scrie categoria in XML.
     * @param sc Categorie
     * @param bigFile StringBuffer
     */
    private void exportCategorieToPOS(Categorie sc, StringBuffer bigFile,
                                      Hashtable productsFilter) {
      String categorie = TextUtils.escapeForXMLStripQuote(sc.getName());
      bigFile.append(" <categorie cod=\"" + sc.getCod() + "\"" + " label=\"" +
                     categorie + "\"" +
                     " ordine=\"" + sc.getNrOrdine() + "\"" +
                     " color=\"" + sc.getColorAsInt() + "\"" +
                     " idTva=\"" + sc.getIdTva() + "\"" +
                     " cod_departament=\"" + sc.getCodDepartament() + "\"" +
                     " pretKg = \"" + sc.isPretKg() + "\"" +
                     " id=\"" + sc.getId() + "\"" +
                     " idSectie=\"" + sc.getSectie() + "\">\n");
      Vector products = this.nomeclaturaLogic.getProductsForCategorie(sc);
      for (int k = 0; k < products.size(); k++) {
        Product p = (Product) products.elementAt(k);
        String productName = TextUtils.escapeForXMLStripQuote(p.getName());
        String casaName = TextUtils.escapeForXMLStripQuote(p.getNumeCasa());
        String sectieName = TextUtils.escapeForXMLStripQuote(p.getName());
        String liber1 = TextUtils.escapeForXMLStripQuote(p.getLiber1());
        String liber2 = TextUtils.escapeForXMLStripQuote(p.getLiber2());
        boolean productie = this.isProductie(p.getId());
        String mp = "";
        int idReteta = this.getIdReteta(p.getId());
        if (idReteta > 0) {
          mp = this.getModPreparareForReteta(idReteta);
        }
        String modPreparare = TextUtils.escapeForXMLStripQuote(mp);

        // un produs cu acelasi nume se exporta o singura data
        if(productsFilter.containsKey(p.getName())) continue;
        NomeclaturaLogic.getInstance().
                getAllBarCodesByIdProd(p.getId());

        double price = this.getPriceForProductCommit(p.getId());
        bigFile.append("  <produs cod=\"" + p.getCod() + "\"" +
                       " label=\"" + productName + "\"" +
                       " pret=\"" + Utils.getString2Decimals(price) + "\"" +
                       " codBare=\"");
        String barcodes = this.getBarcodesStringForXml(p.getId());
        bigFile.append(barcodes);
        bigFile.append("\" id=\"" + p.getId() + "\"" +
                       " short_label=\"" + casaName + "\"" +
                       " sectie_label=\"" + sectieName + "\"" +
                       " liber1=\"" + liber1 + "\"" +
                       " liber2=\"" + liber2 + "\"" +
                       " mod_preparare=\"" + modPreparare + "\"" +
                       " uz_intern=\"" + p.isUzIntern() + "\"" +
                       " productie=\"" + productie + "\"" +
                       " idCategorie=\"" + p.getIdCategorie() + "\"" +
                       " />\n");
        productsFilter.put(p.getName(), p);
      }
      bigFile.append(" </categorie>\n");
    }

    public String getBarcodesStringForXml(int idProduct) {
        StringBuffer bigFile = new StringBuffer();
        Vector<String> coduriBare = NomeclaturaLogic.getInstance().
                getAllBarCodesByIdProd(idProduct);
        int i = 0;
        for (String s : coduriBare) {
            bigFile.append(s);
            i++;
            if (i < coduriBare.size()) {
                bigFile.append(",");
            }
        }
        return bigFile.toString();
    }
}
