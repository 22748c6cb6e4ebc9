package ro.ixsanix.restaurant.logic;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

import jxl.read.biff.BiffException;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecronline.PluFilePrinter;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PromotionPeriod;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.gui.achizitii.NecesarReportEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions,
        ProductieInterface, MagazieProviderInterface, AsteriskEventInterface, ScaleMessageConsumer,
        DeleteStockImpediments, StockInterface, UserDeleteInterface, ContaExportInterface,
        ProductPriceInterface, DocumentInterface, NonPrintedBonInterface, TrickyInterface,
        WebServerInterface {

    private static RestLogic instance = null;
    StockLogic stockLogic;
    SmsSender smsSender;
    Collection collection;
    CashRegisterInterface cashRegister;
    private Vector entries = new Vector();
    NomeclaturaLogic nomeclaturaLogic;
    private PluFilePrinter pluFilePrinter;
    ConnectionPool connectionPool;
    private AlarmInterface alarm;
    private AccesInterface acces;

    public Vector getTipDocumentConsum() {
        Vector tipuri = new Vector();
        tipuri.add(new TipDocument(3, "Vanzare"));
        tipuri.add(new TipDocument(13, "Vanzare protocol"));
        tipuri.add(new TipDocument(4, "Bon consum"));
        tipuri.add(new TipDocument(7, "Transfer"));
        tipuri.add(new TipDocument(8, "Factura emisa"));
        tipuri.add(new TipDocument(9, "Corectie"));
        return tipuri;
    }
    
    public void alertProductie(User user) {
        if (user == null) {
            return;
        }
        if (VpConfig.getInstance().productieAlert) {
            String text = "";
            for (Sectie s : (Vector<Sectie>) getSectii()) {
                String key = "productie_" + s.getId() + "_" + user.getId();
                Vector messages = Messenger.getInstance().getMessages(key);
                if (messages == null || messages.size() == 0) {
                    continue;
                }
                for (Message m : (Vector<Message>) messages) {
                    text += "<li>" + m.getText();
                }
                DialogUtils.htmlOkFocusEaterDialog(GuiUtils.currentFrame, text, s.getName());
                Messenger.getInstance().deleteMessagesByChannel(key);
            }
        }
    }
    
    public Vector getNecesarReport(Vector content, int idDepozit) {
        Hashtable<Integer, NecesarReportEntry> hash =
                new Hashtable<Integer, NecesarReportEntry>();

        for (int i = 0; i < content.size(); i++) {
            PreparareEntry entry = (PreparareEntry) content.elementAt(i);
            Vector componente = getRecipesForProdusReteta(
                    entry.getIdProdusReteta(), AdministrationPanel.loggedUser.getLanguage());
            for (int j = 0; j < componente.size(); j++) {
                NewRecipeEntry nre = (NewRecipeEntry) componente.elementAt(j);
                float quantity = nre.getQuantity() * entry.getCantitate();
                String name = nre.getName();
                int idStock = nre.getIdStock();
                NecesarReportEntry re = (NecesarReportEntry) hash.get(idStock);
                if (re != null) {
                    //Update quantity
                    re.setNecesar(re.getNecesar() + quantity);
                    re.setDeAchizitionat(re.getNecesar() - re.getExistent());
                    if(re.getDeAchizitionat()<0){
                        re.setDeAchizitionat(0);
                    }
                } else {
                    //Create new
                    re = new NecesarReportEntry();
                    Vector stocks = stockLogic.getStocksViewsForMagazie(-1, idStock, -1, -1,
                            false, -1, idDepozit);
                    float existent = 0;
                    if (stocks != null) {
                        for (StockViewEntry sve : (Vector<StockViewEntry>) stocks) {
                            existent += sve.getStocActual();
                        }
                    }
                    re.setExistent(existent);
                    re.setNecesar(quantity);


                    re.setDeAchizitionat(re.getNecesar() - re.getExistent());
                    if(re.getDeAchizitionat()<0){
                        re.setDeAchizitionat(0);
                    }

                    re.setProdus(name);
                    re.setUm(nre.getUm());
                    hash.put(idStock, re);
                }
            }
        }
        Vector v = new Vector(hash.values());
        Collections.sort(v);
        return v;
    }

    public String getDetails(int productId) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("Materii prime:\n\n");
        int idReteta = getIdReteta(nomeclaturaLogic.getProductById(productId).getId());
        Vector components = getRecipesForProdusReteta(idReteta, 1);
        for (int i = 0; i < components.size(); i++) {
            NewRecipeEntry nre = (NewRecipeEntry) components.elementAt(i);
            buffer.append(nre.getName() + " " + nre.getQuantity() + " " + nre.getUm() + "\n");
        }
        buffer.append('\n');
        buffer.append('\n');
        buffer.append("Mod preparare:\n\n");
        buffer.append(getModPreparareForReteta(idReteta));
        return buffer.toString();
    }

    public Vector getWaiters() {
        return UsersLogic.getInstance().getUsersInGroup("group_fo_users");
    }

    public boolean incasatFromProductie(int table, int waiter) throws SQLException {
        Order o = getOrderByIdNoCommit(table);
        assignUserToOrder(waiter, o);

        if (!VpConfig.getInstance().bonFiscalAtNota) {
            if (!cashRegisterLikesPlatiNoCommit(o)) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.casaMarcatUnModPlata,
                        LangRoAll.nuPotContinua);
                return false;
            }
            printBonFiscal(o, true, -1);
        }
        closeOrderNoCommit(o, null);
        return true;
    }

    public boolean notaFromProductie(int table, int waiter) throws SQLException {
        Order o = getOrderByIdNoCommit(table);
        assignUserToOrder(waiter, o);
        laPlataOrderNoCommit(o, getTableByIdNoCommit(o.getTable()), false,
                VpConfig.getInstance().remizaAutomata,
                null, false, -1);

        if (VpConfig.getInstance().bonFiscalAtNota) {
            if (!cashRegisterLikesPlatiNoCommit(o)) {
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.casaMarcatUnModPlata,
                        LangRoAll.nuPotContinua);
                return false;
            }
            printBonFiscal(o, true, -1);
        }

        return true;
    }

    public Vector getRealWaiters() {
        Vector v = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        Vector result = new Vector();
        for (int i = 0; i < v.size(); i++) {
            User u = (User) v.elementAt(i);
            if (u.isVirtual()) {
                continue;
            }
            result.add(u);
        }
        return result;
    }

    public Vector getAdmins() {
        return UsersLogic.getInstance().getUsersInGroup("group_bo_users");
    }

    public Vector getVanzariPeZile(Hashtable params) {
        try {
            Date startDate = (Date) params.get(Constants.START_KEY);
            Date stopDate = (Date) params.get(Constants.STOP_KEY);
            Timestamp fromDate = new Timestamp(startDate.getTime());
            Timestamp toDate = new Timestamp(stopDate.getTime());
            Vector result = getClDao().getVanzariPeZile(fromDate, toDate);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    public String canDeleteUser(User user) {
        Vector deschise = getOpenOrdersByUser(user);
        if (deschise.size() > 0) {
            return "Acest utilizator are mese deschise";
        }
        return null;
    }

    public Vector getLocationsByLocationNames(Vector names) {
        Vector result = new Vector();
        for (int i = 0; i < names.size(); i++) {
            result.add(getLocationByName((String) names.elementAt(i)));
        }
        return result;
    }

    public Vector getDetaliiForVanzareNedescarcata(int vanzareId, int source) {
        return new Vector();
    }

    public void transformaRetetaInProdusFinit(int idReteta, int idProdus) {
        Product produs = nomeclaturaLogic.getProductById(idProdus);
        float pret = getPriceForProductCommit(idProdus, DateUtils.getCurrentTimestamp());

        try {
            int idStock = stockLogic.addStockNoCommit(produs.getName(), 1, 0, 0, pret, true);
            stockLogic.pasteExistingProductToStock(idStock, idProdus);

            Vector items = getRestProductsDao().getRecipeItemsForProdusRetetaId(idReteta);
            for (int i = 0; i < items.size(); i++) {
                RecipeItem item = (RecipeItem) items.elementAt(i);
                getRestProductsDao().deleteRecipeItem(item.getId());
            }
            getRestProductsDao().deleteProdusReteta(idReteta);

            connectionPool.commit();
            stockLogic.stockAdded(idStock);
            NomeclaturaLogic.getInstance().productAdded(idProdus, pret);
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

    public boolean transformaProdusFinitInReteta(int stockId, int productId, float quantity,
            boolean delete, boolean addAsIngredient, JComponent dialog) {
        boolean result = false;

        try {
            Vector items = new Vector();
            getRestProductsDao().addProdusReteta(productId, quantity, "", true);
            int recipeId = connectionPool.requestConnection().getIndentityLocal();


            //the product is no longer kept as a finished product in stock
            stockLogic.deleteProdusFinitByProductId(productId);
            if (addAsIngredient) {
                NewRecipeEntry nre = new NewRecipeEntry();
                nre.setQuantity(1);
                nre.setIdStock(stockId);
                items.add(nre);
            }
            if (delete) {
                stockLogic.deleteStock(stockId, dialog);
            }
            if (items.size() > 0) {
                addItemsToRetetaProductNoCommit(recipeId, items);
            }
            connectionPool.requestConnection().commitTransaction();
            result = true;
            notifyListeners(2);
            notifyObjectListeners(101,
                    nomeclaturaLogic.getProductById(productId));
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

        return result;
    }

    public Vector getAllMeniuriActive() {
        Vector all = getAllMeniuri();
        Vector filtered = new Vector();
        for (Meniu m : (Vector<Meniu>) all) {
            if (!m.isActiv()) {
                continue;
            }

            try {
                long start = Formatters.TIME_FORMAT.parse(m.getOraStart()).getTime();
                long stop = Formatters.TIME_FORMAT.parse(m.getOraStop()).getTime();
                boolean active = PromotionPeriod.isPromotionActive(System.currentTimeMillis(),
                        m.getZile(), 2, start, stop);
                if (active) {
                    filtered.add(m);
                }
            } catch (ParseException e) {
                Logger.logException(this, e);
            }
        }
        return filtered;
    }

    public Vector getAllMeniuri() {
        Vector result = new Vector();
        try {
            result = getClDao().getAllMeniuri(-1);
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

    public Meniu getMeniuById(int menuId) {
        Meniu result = null;
        try {
            result = getClDao().getMeniuById(menuId);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
        return result;
    }

    public int addMeniu(String name, String start, String end, String zile) {
        int result = -1;
        try {
            getClDao().addMeniu(name, start, end, zile);
            result = connectionPool.getIdentityLocal();
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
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
        return result;
    }

    public void updateMeniu(String name, boolean activ, int menuId, String start, String end,
            String zile) {
        try {
            getClDao().updateMeniu(name, activ, start, end, zile, menuId);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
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

    public void deleteMeniu(int menuId) {
        try {
            getClDao().deleteMeniu(menuId);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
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

    public Vector getAllOptiuni() {
        Vector result = new Vector();
        try {
            result = getClDao().getAllOptiuni();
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

    public Vector getOptiuniProdus(int menuId, int productId) {
        Vector result = null;
        try {
            result = getClDao().getOptiuniProdus(menuId, productId);
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    public Vector getOptiuniProdusFrontOffice(int menuId, int productId) {
        Vector result = null;
        try {
            Vector optiuni = getClDao().getOptiuniProdus(menuId, productId);

            //Translate categories to options
            Vector resolvedOptiuni = new Vector();
            for (int i = 0; i < optiuni.size(); i++) {
                OptiuneProdus op = (OptiuneProdus) optiuni.elementAt(i);
                if (op.getIdCategorie() > 0) {
                    Categorie c = nomeclaturaLogic.getCategoryById(op.getIdCategorie());
                    Vector prodsInCat = nomeclaturaLogic.getProductsForCategorie(c);
                    for (int j = 0; j < prodsInCat.size(); j++) {
                        Product p = (Product) prodsInCat.elementAt(j);
                        OptiuneProdus resolvedOP = new OptiuneProdus();
                        resolvedOP.setId(op.getId());
                        resolvedOP.setCantitate(op.getCantitate());
                        resolvedOP.setPret(op.getPret());
                        resolvedOP.setIdProdus(p.getId());
                        resolvedOP.setProduct(p.getName());
                        resolvedOptiuni.add(resolvedOP);
                    }
                } else {
                    resolvedOptiuni.add(op);
                }
            }

            Collections.sort(resolvedOptiuni, new OptiuneProdusComparator(this));

            result = resolvedOptiuni;
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    public Vector getOptiuniForMenu(int menuId) {
        Vector result = null;
        try {
            result = getClDao().getOptiuniForMenu(menuId);
        } catch (SQLException e) {
            Logger.logException(this, e);
            result = new Vector();
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return result;
    }

    public void addOptiuneProdus(int menuId, int produsId, int categoryId, int ordine,
            float cantitate, float pret) {
        try {
            getClDao().addOptiuneProdus(menuId, produsId, categoryId, ordine, cantitate, pret);
            connectionPool.commit();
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

    public void deleteOptiuneProdus(int produsId) {
        try {
            getClDao().deleteOptiuneProdus(produsId);
            connectionPool.commit();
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

    public void exportSalesToXml(Hashtable filters, Vector content, String file,
            float valoareTotala, int cardinalTotal, long documentNumber,
            String customAttributes) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<document cardinal=\"" + cardinalTotal + "\"" +
                " total=\"" + Utils.getString2Decimals(valoareTotala) + "\"");
        String tipuriPlata = "";
        Vector v = getPlatiForOrder(cardinalTotal);
        for (int i = 0; i < v.size(); i++) {
            Plata p = (Plata) v.elementAt(i);
            float suma = p.getSuma();
            String tipPlata = p.getTipPlata();
            String current = tipPlata + "|" + Utils.getString2Decimals(suma);
            tipuriPlata += current + ";";
        }
        buffer.append(" tipuri_plata=\"" + tipuriPlata + "\"");
        buffer.append(" closedate=\"" + documentNumber + "\"");
        buffer.append(" " + customAttributes);
        buffer.append(">\n");
        buffer.append("<filters ");
        for (Object key : filters.keySet()) {
            Object value = filters.get(key);
            buffer.append("\t" + TextUtils.escapeForXML(key.toString()) + "=\"" +
                    TextUtils.escapeForXML(value.toString()) + "\"\n");
        }
        buffer.append("/>\n");
        for (int i = 0; i < content.size(); i++) {
            buffer.append("<sale ");
            SalesEntry entry = (SalesEntry) content.elementAt(i);
            buffer.append("\tprodus=\"" + TextUtils.escapeForXML(entry.getProduct()) + "\"\n");
            buffer.append("\tcodBare=\"" + entry.getProductCodBare() + "\"\n");
            buffer.append("\tpret=\"" + Utils.getString2Decimals(entry.getPrice()) + "\"\n");
            buffer.append("\tdiscount=\"" + Utils.getString2Decimals(entry.getDiscount()) + "\"\n");
            buffer.append("\tcantitate=\"" + Utils.getString3Decimals(entry.getQuantity()) + "\"\n");
            buffer.append("/>\n");
        }
        buffer.append("</document>");
        try {
            FileUtils.writeTextToFile(file, buffer.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void importMateriiPrimeMasterERP(String fileName) {
        try {
            ExcelUtils.readExcel(new File(fileName), new ProductsExcelImporter(this));
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (BiffException e) {
            Logger.logException(this, e);
        }
    }

    public void importRetetarMasterERP(String fileName) {
        try {
            ExcelUtils.readExcel(new File(fileName), new RecipeExcelImporter(this));
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (BiffException e) {
            Logger.logException(this, e);
        }
    }
}
