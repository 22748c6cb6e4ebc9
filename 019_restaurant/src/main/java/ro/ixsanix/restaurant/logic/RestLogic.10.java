package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

import jxl.read.biff.BiffException;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.SortableItem;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.SizedItem;
import ro.ixsanix.restaurant.base.Product2;
import ro.ixsanix.restaurant.base.reports.BonDetail;
import ro.ixsanix.restaurant.gui.achizitii.AchizitiiItem;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator
        implements         StockInterface,
                           DeleteStockImpediments,
                           DocumentInterface,
                           ProductieInterface,
                           UserDeleteInterface,
                           WebServerInterface,
                           MonitorActions,
                           TrickyInterface,
                           ProductPriceInterface, NonPrintedBonInterface, StockIdProvider, QuantityListener, PhoneEventHandler


{

    private PriceProvider priceProvider;
    private StockLogic stockLogic;
    private SmsSender smsSender;
    private Collection collection;
    private CashRegisterInterface cashRegister;
    private ro.ixsanix.restaurant.clinicabase.ClinicaLogic clinicaLogic;
    private NomeclaturaLogic nomenclaturaLogic;
    private ConnectionPool connectionPool;
    private Hashtable cache = new Hashtable<>();



    /**
     * afiseaza mesajele de productie ale fiecarei sectii pentru utilizatorul dat
     * <p>si le sterge dupa afisare</p>
     */

    public void alertProductie(User activeUser)
    {
        if (activeUser == null) return;

        String msg = "";
        if(VpConfig.getInstance().productieAlert)
        {

            Vector sectii = getSectii();
            for (java.util.Iterator iterator = sectii.iterator(); iterator.hasNext();) {
                Sectie sectie = (Sectie) iterator.next();
                String channel = "productie_"  + sectie.getId() + "_" + activeUser.getId();
                Vector messages = Messenger.getInstance().getMessages(channel);
                if (messages != null && messages.size() != 0)
                {
                    for (Iterator i1 = messages.iterator(); i1.hasNext();) {
                        Message message = (Message) i1.next();
                        msg += "<li>"+ message.getText();
                    }
                    DialogUtils.htmlOkFocusEaterDialog(GuiUtils.currentFrame, msg, sectie.getName());
                    Messenger.getInstance().deleteMessagesByChannel(channel);
                }
            }
        }
    }



    /**
     * necesarul de materii prime pentru produsele alese
     */

    public Vector getNecesarReport(Vector selectedFieldsor)
    {

        Hashtable hashtable = new Hashtable();
        for (int i = 0; i < selectedFieldsor.size(); i++)
        {
            SortableItem product = (SortableItem) selectedFieldsor.elementAt(i);
            int idReteta = product.getItemId();
            Vector inReteta = getRecipesForProdusReteta(idReteta, AdministrationPanel.loggedUser.getLanguage());
            for (int j = 0; j < inReteta.size(); j++)
            {
                SizedItem SI = (SizedItem) inReteta.elementAt(j);
                float materiePrimaNecesar = SI.getWeight() * product.getPrice();

                String materiePrimaName = SI.getTitle();
                int materiePrimaId = SI.getCount();

                AchizitiiItem item = (AchizitiiItem) hashtable.get(materiePrimaId);
                if (item == null)
                {
                    item = new AchizitiiItem();
                    item.setNeeded(stockLogic.getDisponibilInMagazie(-1, materiePrimaId, DateUtils.getCurrentTimestamp()));
                    item.setExisting(materiePrimaNecesar);
                    item.setToBuy(item.getExisting() - item.getNeeded());
                    if (item.getToBuy() < 0) item.setToBuy(0f);
                    item.setProductName(materiePrimaName);
                    item.setUnit(SI.getSubtitle());
                    hashtable.put(materiePrimaId, item);
                } else
                {
                    item.setExisting(item.getExisting() + materiePrimaNecesar);
                    item.setToBuy(item.getExisting() - item.getNeeded());
                    if (item.getToBuy() < 0) item.setToBuy(0f);
                }
            }
        }
        Vector ret = new Vector(hashtable.values());
        Collections.sort(ret);
        return ret;
    }



    /**
     * compozitia unui produs
     */

    public String getDetails(int productId)
    {
        StringBuffer ret = new StringBuffer();
        ret.append("Materii prime:\n\n");
        Product product = nomenclaturaLogic.getProductById(productId);
        int idReteta = getIdReteta(product.getId());
        Vector reteta = getRecipesForProdusReteta(idReteta, 1);
        for (int i=0; i<reteta.size(); i++)
        {
            SizedItem item = (SizedItem) reteta.elementAt(i);
            ret.append(item.getTitle() + " " + item.getWeight() + " " + item.getSubtitle() + "\n");
        }
        ret.append('\n');
        ret.append('\n');
        ret.append("Mod preparare:\n\n");
        String modPreparare = getModPreparareForReteta(idReteta);
        ret.append(modPreparare);
        return ret.toString();
    }


    public Vector getWaiters()
    {
        Vector vector = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        return vector;
    }



    /**
     * ospatarii care nu sunt virtuali
     */

    public Vector getRealWaiters()
    {
        Vector vector = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        Vector ret = new Vector();
        for (int i=0; i<vector.size(); i++)
        {
            User u = (User) vector.elementAt(i);
            if (!u.isVirtual())
            {
                ret.add(u);
            }
        }
        return ret;
    }


    public Vector getAdmins()
    {
        Vector vector = UsersLogic.getInstance().getUsersInGroup("group_bo_users");
        return vector;
    }


    public Vector getVanzariPeZile(Hashtable filters)
    {

        try
        {
            Date min = (Date) filters.get(Constants.START_KEY);
            Date max = (Date) filters.get(Constants.STOP_KEY);
            Timestamp from = new Timestamp(min.getTime());
            Timestamp to = new Timestamp(max.getTime());

            Vector ret = getClDao().getVanzariPeZile(from, to);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return ret;

        } catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        return new Vector();
    }

    public String canDeleteUser(User user)
    {
        Vector rezultat = getOpenOrdersByUser(user);
        if(rezultat.size() > 0) return "Acest utilizator are mese deschise";
        return null;
    }


    /**
     * @param vector are in componenta sa obiecte de tip String
     */

    public Vector getLocationsByLocationNames(Vector vector)
    {
        Vector ret = new Vector();
        for (int i = 0; i<vector.size(); i++)
        {
            ret.add(getLocationByName((String) vector.elementAt(i)));
        }
        return ret;
    }


    public Vector getDetaliiForVanzareNedescarcata(int masa, int userId)
    {
        try
        {
            Vector ret = getOrdersDao().getDetaliiForVanzareNedescarcata(masa, userId);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return ret;
        } catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        return new Vector();
    }


    public void transformaRetetaInProdusFinit(int idReteta, int productId)
    {
        Product product = nomenclaturaLogic.getProductById(productId);
        float pre = getPriceForProductCommit(productId, DateUtils.getCurrentTimestamp());
        try
        {
            int idStoc = stockLogic.addStockNoCommit(product.getName(), 1, 0f, 0f, pre, true);
            stockLogic.pasteExistingProductToStock(idStoc, productId);
            Vector v = getRestProductsDao().getRetetaProducts(idReteta);
            for (int i=0; i<v.size(); i++)
            {
                ro.ixsanix.restaurant.base.Inventory inv = (ro.ixsanix.restaurant.base.Inventory) v.elementAt(i);
                getRestProductsDao().deleteRetetaProduct(inv.getId());
            }
            getRestProductsDao().deleteReteta(idReteta);
            connectionPool.commit();
            stockLogic.stockAdded(idStoc);
            NomeclaturaLogic.getInstance().productAdded(productId, pre);

        } catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.rollBack();
            } catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }


    public boolean transformaProdusFinitInReteta(int stocId, int productId, float qty, boolean reset, boolean leaveIn, JComponent div)
    {
        boolean ret = false;
        try
        {
            Vector vector = new Vector();

            getRestProductsDao().addReteta(productId, qty, "", true);
            int rId = connectionPool.requestConnection().getIndentityLocal();

            stockLogic.deleteProdusFinitByProductId(productId);

            if (leaveIn)
            {
                SizedItem sizedItem = new SizedItem();
                sizedItem.setWeight(1);
                sizedItem.setCount(stocId);
                vector.add(sizedItem);
            }

            if (reset) stockLogic.deleteStock(stocId, div);

            if (vector.size() > 0)
                addItemsToRetetaProductNoCommit(rId, vector);

            connectionPool.requestConnection().commitTransaction();
            ret = true;
            notifyListeners(2);
            notifyObjectListeners(101, nomenclaturaLogic.getProductById(productId));

        } catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
        return ret;
    }


    public Vector getAllMeniuri()
    {
        Vector ret = new Vector();
        try
        {
            ret = getClDao().getMeniuri(-1);
        } catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        finally
        {
            try
            {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return ret;
    }


    public ro.ixsanix.restaurant.base.Setting getMeniuById(int id)
    {
        ro.ixsanix.restaurant.base.Setting ret = null;
        try
        {
            ret = getClDao().getMeniuById(id);
        } catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.commit();
            } catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
        return ret;
    }

    public int addMeniu(String meniu)
    {
        int ret = -1;
        try
        {
            ClDaoImpl clDao = getClDao();
            clDao.addMeniu(meniu);
            ret = connectionPool.getIdentityLocal();
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
        } catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
        return ret;
    }

    public void updateMeniu(String meniu, boolean checked, int id)
    {
        try
        {
            ClDaoImpl clDao = getClDao();
            clDao.updateMeniu(meniu, checked, id);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
        } catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }

    public void deleteMeniu(int id)
    {
        try
        {
            ClDaoImpl clDao = getClDao();
            clDao.deleteMeniu(id);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(401);
        } catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.requestConnection().rollback();
            } catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }

    public Vector getAllOptiuni()
    {
        Vector ret = new Vector();
        try
        {
            ret = getClDao().getAllOptiuni();
        } catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        finally
        {
            try
            {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return ret;
    }

    public Vector getOptiuniProdus(int idMeniu, int idProdus)
    {
        Vector ret = new Vector();
        try
        {
            ClDaoImpl clDao = getClDao();
            ret = clDao.getOptiuniProdus(idMeniu, idProdus);
        } catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        finally
        {
            try
            {
                connectionPool.commit();
            } catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return ret;
    }


    /**
     * optiunile legate de o categorie se inlocuiesc cu produsele categoriei, sortate dupa nume
     */

    public Vector getOptiuniProdusFrontOffice(int idMeniu, int idProdus)
    {
        Vector ret = new Vector();
        try
        {
            ClDaoImpl clDao = getClDao();
            Vector v = clDao.getOptiuniProdus(idMeniu, idProdus);
            Vector copie = new Vector();
            for (int i = 0; i < v.size(); i++)
            {
                Product2 product2 = (Product2) v.elementAt(i);
                if (product2.getVersion() > 0)
                {
                    int idCategorie = product2.getVersion();
                    Categorie c = nomenclaturaLogic.getCategoryById(idCategorie);
                    Vector categoryProducts = nomenclaturaLogic.getProductsForCategorie(c);
                    for (int j = 0; j < categoryProducts.size(); j++)
                    {
                        Product product = (Product) categoryProducts.elementAt(j);
                        Product2 p = new Product2();
                        p.setLevel(product2.getLevel());
                        p.setTax(product2.getTax());
                        p.setCost(product2.getCost());
                        p.setKey(product.getId());
                        p.setSku(product.getName());
                        copie.add(p);
                    }
                }
                else copie.add(product2);
            }
            ret = copie;
            Collections.sort(ret, new Comparator()
            {
                public int compare(Object o, Object o1)
                {
                    Product2 p = (Product2) o;
                    Product2 p1 = (Product2) o1;
                    return p.getSku().compareToIgnoreCase(p1.getSku());
                }
            });
        } catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        finally
        {
            try
            {
                connectionPool.commit();
            } catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return ret;
    }




    public Vector getOptiuniForMenu(int idMeniu)
    {
        Vector ret = new Vector();
        try
        {
            ClDaoImpl clDao = getClDao();
            ret = clDao.getOptiuniForMenu(idMeniu);
        } catch (SQLException e)
        {
            Logger.logException(this, e);
        }
        finally
        {
            try
            {
                connectionPool.commit();
            } catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return ret;
    }

    public void addOptiuneProdus(int idMeniu, int idProdus, int idOptiune, int ordine, float pret, float discountPercentage)
    {
        try
        {
            ClDaoImpl clDao = getClDao();
            clDao.addOptiuneProdus(idMeniu, idProdus, idOptiune, ordine, pret, discountPercentage);
            connectionPool.commit();
        } catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.rollBack();
            } catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }

    public void deleteOptiuneProdus(int id)
    {
        try
        {
            ClDaoImpl clDao = getClDao();
            clDao.deleteOptiuneProdus(id);
            connectionPool.commit();
        } catch (SQLException e)
        {
            Logger.logException(this, e);
            try
            {
                connectionPool.rollBack();
            } catch (SQLException e1)
            {
                Logger.logException(this, e1);
            }
        }
        finally
        {
            connectionPool.releaseConnection();
        }
    }


    /**
     * scrie vanzarile unei comenzi intr-un fisier xml
     */

    public void exportSalesToXml(Hashtable filterValues, Vector bonHeadItems, String fname, float total, int idComanda, long dataInchiderii, String tip)
    {
        StringBuffer ret = new StringBuffer();
        ret.append("<document cardinal=\"" + idComanda + "\"" + " total=\"" + Utils.getString2Decimals(total) + "\"");

        String tipuri = "";

        Vector plati = getPlatiForOrder(idComanda);
        for (int i = 0; i < plati.size(); i++)
        {
            Plata p = (Plata) plati.elementAt(i);
            float suma = p.getSuma();
            String tipPlata = p.getTipPlata();
            tipuri += tipPlata + "|" + Utils.getString2Decimals(suma);
            tipuri += ";";
        }

        ret.append(" tipuri_plata=\"" + tipuri + "\"");
        ret.append(" closedate=\"" + dataInchiderii + "\"");
        ret.append(" " + tip);

        ret.append(">\n");
        ret.append("<filters ");
        Iterator iterator = filterValues.keySet().iterator();
        while (iterator.hasNext())
        {
            Object o = iterator.next();
            Object value = filterValues.get(o);
            ret.append("\t" + TextUtils.escapeForXML(o.toString()) + "=\"" + TextUtils.escapeForXML(value.toString()) + "\"\n");
        }
        ret.append("/>\n");

        for (int i = 0; i < bonHeadItems.size(); i++)
        {
            ret.append("<sale ");
            BonDetail bd = (BonDetail) bonHeadItems.elementAt(i);
            ret.append("\tprodus=\"" + TextUtils.escapeForXML(bd.getUnit()) + "\"\n");
            ret.append("\tcodBare=\"" + bd.getCategory() + "\"\n");
            ret.append("\tpret=\"" + Utils.getString2Decimals(bd.getUnitPrice()) + "\"\n");
            ret.append("\tdiscount=\"" + Utils.getString2Decimals(bd.getDiscount()) + "\"\n");
            ret.append("\tcantitate=\"" + Utils.getString3Decimals(bd.getQuantity()) + "\"\n");
            ret.append("/>\n");
        }
        ret.append("</document>");
        try
        {
            FileUtils.writeTextToFile(fname, ret.toString());
        } catch (IOException e)
        {
            Logger.logException(this, e);
        }
    }

    public void importMateriiPrimeMasterERP(String fname)
    {
        ExcelImportInterface excelImportInterface = new ExcelImportInterface()
        {

            String categoryName = "";
            boolean isCategoryRow = false;
            float amount = 0;
            int categoryId = -1;
            int diviziaId = 2;

            public void sheetEnd(String name)
            {
            }

            public void lineEnd()
            {
                if (categoryName != null)
                {
                    if (isCategoryRow)
                    {
                        System.out.println("Am gasit categoria : " + categoryName);
                        Categorie categorie = nomenclaturaLogic.getCategoryByName(categoryName);
                        if (categorie == null)
                        {
                            Tva tva = (Tva) TvaLogic.getInstance().getTvas().elementAt(0);
                            categoryId = nomenclaturaLogic.newCategory(diviziaId, categoryName, Color.WHITE.getRGB(), "" + diviziaId, tva.getId(), false, 0f);
                        } else
                        {
                            categoryId = categorie.getId();
                        }
                    } else
                    {
                        //asta e produsul
                        Unit unit = UnitsLogic.getInstance().getUnitByName("buc");
                        if (stockLogic.getStockByName(categoryName) == null)
                        {
                            int code = nomenclaturaLogic.getNextProductCode();
                            stockLogic.addProdusFinit(categoryName, unit.getId(), categoryId, code, "" + code, 0f, 0f, 0f, false, null, true);
                        }
                    }
                }
                isCategoryRow = false;
            }

            public void lineStart()
            {
            }

            public void sheetStart(String name)
            {
            }

            public void valueRead(int row, int column, String string)
            {
                switch (column)
                {
                    case 1:
                        if (Validators.correctString(string))
                        {
                            categoryName = string;
                        } else categoryName = null;
                        break;
                    case 14:
                        if (Validators.correctFloat(string))
                        {
                            amount = Float.parseFloat(string);
                        }
                        break;
                    case 10:
                        if (Validators.correctString(string))
                        {
                            isCategoryRow = true;
                        }
                }
            }
        };
        try
        {
            ExcelUtils.readExcel(new File(fname), excelImportInterface);
        } catch (IOException e)
        {
            Logger.logException(this, e);
        } catch (BiffException e)
        {
            Logger.logException(this, e);
        }
    }

}
