package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jxl.write.WriteException;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.ecronline.PluItem;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipeEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions,
        ProductieInterface, MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer,
        DeleteStockImpediments, StockInterface, UserDeleteInterface, ContaExportInterface,
        ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface, WebServerInterface {

    private static RestLogic instance = null;
    StockLogic stockLogic;
    private ContaLogic contaLogic;
    SmsSender smsSender;
    CashRegisterInterface cashRegister2;
    private Vector items = new Vector();
    private UsersLogic usersLogic;
    NomeclaturaLogic nomenclaturaLogic;
    private PluFilePrinter pluFilePrinter;
    private String logo;

    ConnectionPool connectionPool;


    /**
     * The price comes from the recipe when the product has one (id > 0), otherwise from the stock
     * price on the given date. The result is rounded to 2 decimals; -1 stays -1, marking no price.
     */
    public float getPriceForProductNoCommit(int idProduct, Timestamp date) throws SQLException {
        float f = -1;
        int idReteta = getRestProductsDao().getIdRetetaForProduct(idProduct);

        if (idReteta > 0){
            f = getRestProductsDao().getPriceForRetetaProduct(idReteta);
        } else {
            int idStock = getIdStockNoCommit(idProduct);
            f = stockLogic.getPriceForStockNoCommit(idStock, date);
        }

        return FloatUtils.roundFloat(f, 2);        
    }

    /**
     * Wraps the lookup in its own commit and connection release. An SQL error is logged and gives
     * -1, the same value as no price.
     */
    public float getPriceForProductCommit(int product, Timestamp date) {
        try {
            return getPriceForProductNoCommit(product, date);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return -1;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

    }
    /**
     * Listeners get event 2 only after a successful commit and only when fireEvent is set.
     */
    public void setPriceForRetetaProduct(int idReteta, float price, boolean fireEvent) {
        try {
            setPriceForRetetaProductNoCommit(idReteta, price);
            connectionPool.commit();
            if (fireEvent){
                notifyListeners(2);
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setPriceForRetetaProductNoCommit(int idReteta, float price) throws SQLException {
        getRestProductsDao().setPriceForRetetaProduct(idReteta, price);
    }

    /**
     * Asks once per section whether to include it, then builds one PLU item per priced product.
     * The item carries the bar code when datecsOnlineCodBare is set, otherwise the product code.
     */
    public void printPLU(Component c){

        Vector sectii = getSectii();
        Vector idsectie = new Vector();
        for (int i = 0; i < sectii.size(); i++) {
            Sectie sectie =  (Sectie) sectii.elementAt(i);
            if (DialogUtils.confirmDialog(c, "Tiparim plu pentru sectia " + sectie.getName(), LangRoAll.confirmare)){
                idsectie.add(sectie.getId());
            }

        }

        Vector plus = new Vector();
        Vector prods = nomenclaturaLogic.getAllProducts(0);
        for (int i = 0; i < prods.size(); i++) {
            Product product = (Product) prods.elementAt(i);
            PluItem item = new PluItem();
            if (VpConfig.getInstance().datecsOnlineCodBare) {
                item.setCodBare(product.getCodBare());
            } else {
                item.setCod(product.getCod());
            }
            float pret = getPriceForProductCommit(product.getId(), DateUtils.getCurrentTimestamp());

            
            // Products with no price (-1) or a zero price are left out of the PLU file, as are
            // products whose section was not confirmed in the dialogs above.
            if (pret > 0) {
                item.setPrice(pret);
                item.setProductName(product.getName());
                int idSectie = getSectieByCategorieId(product.getIdCategorie()).getId();
                item.setIdSectie(idSectie);
                if(idsectie.contains(idSectie))
                    plus.add(item);
            }


        }

        DialogUtils.okDialog(c, LangRoAll.fisierulAFostSalvatLaLocatia + pluFilePrinter.printPLU(plus), "Rezultat");
    }
    /**
     * Writes the recipes of a category into the shared temp file retete.fo, wrapped in the A4
     * template. Later calls overwrite the same file.
     */
    private String writeRecipesFile(int idCategory) throws IOException {
        Vector recipeEntries = getRecipesForCategory(-1, -1, idCategory);
        String s = "";
        for (int i = 0; i < recipeEntries.size(); i++) {
            RecipeEntry recipeEntry = (RecipeEntry)recipeEntries.elementAt(i);
            s += buildRecipeHtml(recipeEntry) + "\n";
        }

        String filename = FileUtils.getTempDir() + File.separator + "retete.fo";

        s = FileUtils.readFileToString("conf" + File.separator + "A4wrapper.txt").replaceAll("%%content%%", s);

        FileWriter f = new FileWriter(filename);
        f.write(s);
        f.close();

        return filename;
    }

    public void previewReteta(int idSectie) {

        try {
            String filename = writeRecipesFile(idSectie);

            PrintLogic.getInstance().printPreview(filename);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void printReteta(int idSectie) {

        try {
            String filename = writeRecipesFile(idSectie);

            PrintLogic.getInstance().printPdf(filename, 1);

        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Same layout as writeRecipesFile but filtered by section. The PDF is named after the section
     * in the working directory. Returns its absolute path, or null on an IO error.
     */
    public String printRetete(int idSectie){
        try {
            String sectieName = getSectieById(idSectie).getName();
            Vector recipeEntries = getRecipesForCategory(idSectie, -1, -1);
            String s = "";
            for (int i = 0; i < recipeEntries.size(); i++) {
                RecipeEntry recipeEntry = (RecipeEntry)recipeEntries.elementAt(i);
                s += buildRecipeHtml(recipeEntry) + "\n";
            }

            String filename = FileUtils.getTempDir() + File.separator + "retete.fo";

            s = FileUtils.readFileToString("conf" + File.separator + "A4wrapper.txt").replaceAll("%%content%%", s);

            FileWriter f = new FileWriter(filename);
            f.write(s);
            f.close();

            File outputFile = new File("Retete_" + sectieName + ".pdf");
            PrintUtils.printPdf(filename, outputFile.getAbsolutePath());
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        
        return null;
    }

    /**
     * Fills the recipe template with name, price, markup, the ingredient lines and the preparation
     * method. On an IO or SQL error it returns whatever was filled so far, which may be an empty
     * string.
     */
    private String buildRecipeHtml(RecipeEntry recipeEntry) {
        String recipeFile = "conf" + File.separator + "recipe.txt";
        String recipeLineFile = "conf" + File.separator + "recipeLine.txt";

        String s = "";
        try {
            s = FileUtils.readFileToString(recipeFile);

        String s1 = "";

        s1 = FileUtils.readFileToString(recipeLineFile);
        int lang = AdministrationPanel.loggedUser.getLanguage();

        String adaos = "Incomplet";
        String valIngrediente = "Incomplet";
            try {
                Vector errorIds = new Vector();
                float price = getPretIngredienteCommit(recipeEntry.getIdReteta(), new NotEnoughIngredientsException(), errorIds);
                // Markup in percent over the ingredient cost with VAT added. Example: price 24,
                // ingredients 10, VAT rate 0.2 gives 24/(10*1.2)-1 = 1, shown as 100 %.
                float p = recipeEntry.getPret() / (price * (TvaLogic.getInstance().getCotaTva() + 1)) - 1;
                p *= 100;
                adaos = Utils.getString2Decimals(p) + " %";
                valIngrediente = Utils.getString2Decimals(price);
            } catch (NotEnoughIngredientsException e) {
            }

            Vector recipeEntries1 = getRecipesForProdusReteta(recipeEntry.getIdReteta(), lang);
            String cmp = "";
            for (int i = 0; i < recipeEntries1.size(); i++) {
                NewRecipeEntry rEntry = (NewRecipeEntry) recipeEntries1.elementAt(i);
                // Each ingredient line starts from a fresh copy of the line template, because the
                // placeholders are replaced in place.
                String aux = new String(s1);
                aux = aux.replaceAll("%%ingredient%%", TextUtils.escapeForXML(rEntry.getName()));
                aux = aux.replaceAll("%%cantitate%%", Utils.getString6Decimals(rEntry.getQuantity()) + " " + rEntry.getUm());
                float pretZiUse = contaLogic.getPretAchizitieForStockNoCommit(rEntry.getIdStock(), rEntry.getQuantity(), VpConfig.getInstance().calculPretUseCurrentLot);
                float val = rEntry.getQuantity() * pretZiUse;
                aux = aux.replaceAll("%%pret%%", Utils.getString2Decimals(pretZiUse));
                aux = aux.replaceAll("%%valoare%%", Utils.getString2Decimals(val));
                
                cmp += aux + "\n";
            }

            s = s.replaceAll("%%nume%%", TextUtils.escapeForXML(recipeEntry.getDenumire()));
            s = s.replaceAll("%%pret%%", Utils.getString2Decimals(recipeEntry.getPret()));
            s = s.replaceAll("%%adaos%%", adaos);
            s = s.replaceAll("%%val_ingrediente%%", valIngrediente);
            s = s.replaceAll("%%entries%%", cmp);    
            s = s.replaceAll("%%mod_preparare%%", getModPreparareForReteta(recipeEntry.getIdReteta()));
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SQLException e) {
            Logger.logException(this, e);
        }

        return s;
    }


    public String excelProduse(){
        Vector prods = nomenclaturaLogic.getAllProducts(0);
        try {
            File fout = new File("Produse.xls");
            ExcelUtils.writeExcel(fout, prods, new ProductsExcelProcessor(this), new Hashtable());
            return fout.getAbsolutePath();
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }

        return null;
    }

    /**
     * With a section id above 0, uses one category when idCategorie is above 0, otherwise all
     * categories of the section, and adds the section name to the file name. Otherwise all
     * categories for idSectie are used. Returns the PDF path, or null on an IO error.
     */
    public String pdfMenu(int idSectie, int idCategorie) {
        try {
            Vector cats = new Vector();
            String exts = "";
            if (idSectie > 0) {

                if (idCategorie > 0) {
                    cats.add(nomenclaturaLogic.getCategoryById(idCategorie));
                } else {
                    cats.addAll(nomenclaturaLogic.getCategoriiForcedOrder(Integer.valueOf(idSectie)));
                }
                Sectie sectie = nomenclaturaLogic.getSectieById(idSectie);
                exts = "_" + TextUtils.escapeForXML(sectie.getName());
            } else {
                cats.addAll(nomenclaturaLogic.getCategoriiForcedOrder(Integer.valueOf(idSectie)));
            }

            StringBuffer cmp = new StringBuffer();
            for (int i = 0; i < cats.size(); i++) {
                Categorie cat = (Categorie) cats.elementAt(i);
                Vector prods = nomenclaturaLogic.getProductsForCategorie(cat);
                cmp.append(buildMenuCategoryHtml(cat.getName(), prods));
            }

            String meniu = "conf" + File.separator + "meniu.txt";
            String tmpFile = FileUtils.getTempDir() + File.separator + "meniu.fo";
            String content = FileUtils.readFileToString(meniu);

            content = content.replaceAll("%%content%%", cmp.toString());

            FileWriter writer = new FileWriter(tmpFile);
            writer.write(content);
            writer.close();
            File file = new File(LangRoAll.meniu +exts+".pdf");
            PrintUtils.printPdf(tmpFile, file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
        }

        return null;
    }

    private String buildMenuCategoryHtml(String categName, Vector prods) throws IOException {
        String template = "conf" + File.separator + "meniu_pagina.txt";
        String auxStr = "";
        for (int idx_p = 0; idx_p < prods.size(); idx_p++) {
            Product prod = (Product) prods.elementAt(idx_p);
            // Each product price is read in its own committed call. A product with no price prints
            // as -1.00.
            float price = getPriceForProductCommit(prod.getId(), DateUtils.getCurrentTimestamp());
            String s = Utils.getString2Decimals(price);
            String html = buildMenuProductHtml(prod.getName(), prod.getLiber1(), prod.getLiber2(), s);
            auxStr += html + "\n";
        }

        auxStr = FileUtils.readFileToString(template).replaceAll("%%content%%", auxStr);
        auxStr = auxStr.replaceAll("%%categorie%%", TextUtils.escapeForXML(categName));
        return auxStr;
    }

    private String buildMenuProductHtml(String s, String txt1, String txt2, String price) throws IOException {
        String template = "conf" + File.separator + "meniu_produs.txt";
        String cmp = FileUtils.readFileToString(template).replaceAll("%%denumire%%", TextUtils.escapeForXML(s));
        // Text that passes correctString is placed after a whitespace-preserving attribute with
        // leading spaces. Other text only closes the tag with ">", so the template must leave the
        // tag open at %%text1%% and %%text2%%.
        String leftString = "white-space-collapse=\"false\">     ";
        String s1 = TextUtils.escapeForXML(txt1);
        String s2 = TextUtils.escapeForXML(txt2);
        if (!Validators.correctString(s1)) {
            s1 = ">" + s1;
        } else {
            s1 = leftString + s1;
        }
        if (!Validators.correctString(s2)) {
            s2 = ">" + s2;
        } else {
            s2 = leftString + s2;
        }

        cmp = cmp.replaceAll("%%text1%%", s1).replaceAll("%%text2%%", s2).replaceAll("%%pret%%", price);

        return cmp;
    }


    public PluFilePrinter getPluPrinter() {
        return pluFilePrinter;
    }

    public void setPluPrinter(PluFilePrinter pluFilePrinter) {
        this.pluFilePrinter = pluFilePrinter;
    }

    /**
     * Moves a quantity of one sale from the open order at src to the open order at dest, creating
     * the destination order under the source order's user when dest has none. The new sale, the
     * returned quantity and the user log share one transaction. Returns the destination order, or
     * null after a rollback.
     */
    public Order transferaComanda(Table src, Table dest, Sale sale, float quantity) {

        try {
            Order destOrder = getOpenOrderAtTableNoCommit(dest);
            Order srcOrder = getOpenOrderAtTableNoCommit(src);
            if (destOrder == null) {
                destOrder = newOrderNoCommit(dest.getId().intValue(), srcOrder.getUser(), false);
            }

            // The new sale is built with price 0f and keeps the product, preparation mode,
            // platter, promotion, serving and sale date of the source sale.
            Sale newSale = buildSale(nomenclaturaLogic.getProductByIdNoCommit(Integer.valueOf(sale.getIdProduct())), 0f, quantity, sale.getModPreparare(), destOrder.getId(), sale.getIdPlatou(), sale.getIdPromotie(), -1, sale.getIdServire(),
                    sale.getSaledate());
            newSale.setClientIndex1(sale.getClientIndex1());

            addSaleNoCommit(newSale, destOrder.getUser());
            // The moved quantity is taken off the source sale only after the copy is added, so
            // both changes commit or roll back together.
            returnSaleQuantity(sale, srcOrder.getUser(), "Transfer", quantity, false);
            usersLogic.addUserLogNoCommit(destOrder.getUser(), "Transfer " + newSale.getProductName() + " " + Utils.getString3Decimals(quantity) + " de la " + src + " la " + dest);
            connectionPool.requestConnection().commitTransaction();

            return destOrder;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return null;
    }

    /**
     * Splits a quantity off a sale into a new sale in the same order and assigns it to the given
     * client index. Returns true only when the commit succeeds.
     */
    public boolean splitSale(Sale sale, float quantity, int clientIndex) {


        sale.getIdSales();
        try {
            Order srcOrder = getOrderByIdNoCommit(sale.getIdOrder());
            Sale newSale = buildSale(nomenclaturaLogic.getProductByIdNoCommit(Integer.valueOf(sale.getIdProduct())), 0f, quantity, sale.getModPreparare(), srcOrder.getId(), sale.getIdPlatou(), sale.getIdPromotie(), -1, sale.getIdServire(),
                    sale.getSaledate());

            addSaleNoCommit(newSale, srcOrder.getUser());

            setClientIndexToSaleNoCommit1(newSale, clientIndex);

            returnSaleQuantity(sale, srcOrder.getUser(), "Separa produse ", quantity, false);
            usersLogic.addUserLogNoCommit(srcOrder.getUser(), "Separa produse " + newSale.getProductName() + " " + Utils.getString3Decimals(quantity));
            connectionPool.commit();

            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);

            try {
                connectionPool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }

        } finally {
            connectionPool.releaseConnection();
        }

        return false;
    }

    /**
     * Stock cannot be deleted while products use it as an ingredient. The returned products are
     * those impediments.
     */
    public Vector deleteImpediments(int idStock) {    // pt sterge stoc
        return getProductsThatUseIngredient(idStock);
    }

    public void addSimplePlataToOrderNoCommit(Order order, Plata plata) throws SQLException {
        getOrdersDao().addPlata(order.getId(), plata.getIdTipPlata(), plata.getSuma(),
                plata.getComment(), -1);
    }

    public void addPlataToOrder(Order order, Plata plata) {
        addPlataToOrder(order, plata, -1);
    }

    /**
     * Records one payment on an account and links it to every sale id in the given sales. The
     * payment id is read with getIdentityLocal right after the insert, so no other insert may run
     * on this connection in between.
     */
    public void addPlataToOrderForHotel(Order order, Plata plata, int idCont, Vector sales) {
        try {

            getOrdersDao().addPlata(order.getId(), plata.getIdTipPlata(), plata.getSuma(),
                    plata.getComment(), idCont);

            int id = connectionPool.getIdentityLocal();
            for (Iterator iterator = sales.iterator(); iterator.hasNext();) {
                Sale sale = (Sale) iterator.next();
                Vector v = sale.getIdSales();
                for (Iterator iterator1 = v.iterator(); iterator1.hasNext();) {
                    Integer integer = (Integer) iterator1.next();
                    getOrdersDao().addPlataToSale(id, integer);
                }

            }

            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteAllPlatiForOrder(Order order, int idCont) {
        try {
            deleteAllPlatiForOrderNoCommit(order, idCont);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void deleteAllPlatiForOrderNoCommit(Order order, int idCont) throws SQLException {
        getOrdersDao().deletePlatiForOrder(order.getId(), idCont);
    }

    /**
     * Replaces the payment of the same payment type instead of adding a second row: the stored
     * payments for the order and account are re-read, merged in memory, all deleted, then written
     * back in one transaction.
     */
    public void addPlataToOrder(Order order, Plata plata, int idCont) {
        boolean exists = false;
        Vector plati = getPlatiForOrder(order.getId(), idCont);
        for (int i = 0; i < plati.size(); i++) {
            Plata plata1 = (Plata) plati.elementAt(i);
            if (plata1.getIdTipPlata() == plata.getIdTipPlata()) {
                exists = true;
                plata1.setSuma(plata.getSuma());
                plata1.setComment(plata.getComment());
            }
        }

        if (!exists) {
            plati.addElement(plata);
        }

        // A zero amount drops the payment type from the list, so entering 0 removes an existing
        // payment of that type rather than storing a zero row.
        if (Utils.isValueZero(plata.getSuma())) {
            plati.remove(plata);
        }

        try {
            // Deleting before the re-insert is what turns this into a replace; both run under the
            // same commit, so a failure rolls back to the previous payments.
            deleteAllPlatiForOrderNoCommit(order, idCont);
            for (int i = 0; i < plati.size(); i++) {
                Plata plata1 = (Plata) plati.elementAt(i);
                // Only positive amounts are written back, so negative entries already in the list
                // are dropped by the rewrite.
                if (plata1.getSuma() > 0) {
                    getOrdersDao().addPlata(order.getId(), plata1.getIdTipPlata(), plata1.getSuma(),
                        plata1.getComment(), idCont);
                }
            }

            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

    }

    public Vector getPlatiForOrderNoCommit(int idOrder) throws SQLException {
        return getPlatiForOrderNoCommit(idOrder, -1);
    }

    public Vector getPlatiForOrderNoCommit(int idOrder, int idCont) throws SQLException {
        return getOrdersDao().getPlatiForOrder(idOrder, idCont);
    }

    public Vector getPlatiForOrder(int idOrder) {
        return getPlatiForOrder(idOrder, -1);
    }

    /**
     * Always commits and releases the connection, even after an error. On an error it returns an
     * empty Vector.
     */
    public Vector getPlatiForOrder(int idOrder, int idCont) {
        Vector result = new Vector();
        try {
            result = getPlatiForOrderNoCommit(idOrder, idCont);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }

        return result;
    }

    /**
     * Sums all payment amounts except those of the payment type ignoreId. Passing -1 sums them
     * all, unless a type uses id -1.
     */
    public float getPlatiInVector(Vector platis,int ignoreId){
        float d = 0;
        for (int i = 0; i < platis.size(); i++) {
            Plata plata = (Plata) platis.elementAt(i);
            if (plata.getIdTipPlata() != ignoreId) {
                d += plata.getSuma();
            }
        }
        return d;
    }
    public float getTotalPlati(int idOrder, int ignoreId) {
        float d = 0;
        Vector plati = getPlatiForOrder(idOrder);
        d+=getPlatiInVector(plati, ignoreId);
        
        return d;
    }

    public boolean isTotalCovered(Order order) {
        if (order == null) return true;
        float total = getTotal(order);
        float platit = getTotalPlati(order.getId(), -1);
        // Compares with a 0.0001 tolerance so float rounding in the payment sum does not make an
        // exactly paid order look short; a null order counts as covered.
        return platit >= total - .0001;
    }

    /**
     * True when any payment uses a payment type that is a payment document. Otherwise it returns
     * the bonFiscal flag.
     */
    public boolean getFinRespectWithDocumentPlata(Order order, boolean bonFiscal) {
        Vector platis = getPlatiForOrder(order.getId());
        for (Iterator iterator = platis.iterator(); iterator.hasNext();) {
            Plata plata = (Plata) iterator.next();
            if (TipPlataProvider.getInstance().getTipPlataById(plata.getIdTipPlata()).isDocumentDePlata()) {
                return true;
            }
        }

        return bonFiscal;
    }
    public float getSumaForPlata(Order order, int idTipPlata, float total, int idCont){
        return getSumaForPlata(order, idTipPlata, total, idCont, -1);
    }

}
