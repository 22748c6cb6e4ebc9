/*
 * Builds in-memory snapshots of restaurant data from the back-office logic singletons and serves
 * them to remote tablet clients through @RMI methods. The data covers locations, sections,
 * categories, products, barcodes, menus and promotions. It also takes orders and fiscal receipt
 * requests from those clients and writes them back through the same logic layer. The constructor
 * runs reloadData, so the caches are filled before any getter is called. Each reload clears and
 * rebuilds the caches in dependency order. printOrder and printBonFiscal use the shared connection
 * pool, and each ends by committing or rolling back and then releasing the connection.
 */
package ro.prinezo.android.foodtablet.gsonserver;

import com.google.code.gsonrmi.annotations.RMI;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionElement;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.PromotionPeriod;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.LocationPanel2;
import ro.ixsanix.restaurant.logic.BonFIscalInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans.Payment;
import ro.prinezo.android.foodtablet.DeverFood.utils.gson.beans.SaleUpper;
import ro.prinezo.android.foodtablet.Enums;
import ro.prinezo.android.foodtablet.dao.Categorie;
import ro.prinezo.android.foodtablet.dao.Clients;
import ro.prinezo.android.foodtablet.dao.Cod_de_bare_produse;
import ro.prinezo.android.foodtablet.dao.Groups;
import ro.prinezo.android.foodtablet.dao.Menu_choice;
import ro.prinezo.android.foodtablet.dao.Menu_products;
import ro.prinezo.android.foodtablet.dao.Menus;
import ro.prinezo.android.foodtablet.dao.Orders;
import ro.prinezo.android.foodtablet.dao.Produs;
import ro.prinezo.android.foodtablet.dao.Promotion_items;
import ro.prinezo.android.foodtablet.dao.Promotions;
import ro.prinezo.android.foodtablet.dao.Sales;
import ro.prinezo.android.foodtablet.dao.Sectie;
import ro.prinezo.android.foodtablet.dao.Servire;
import ro.prinezo.android.foodtablet.dao.Tip_Plata;
import ro.prinezo.android.foodtablet.dao.Tva;
import ro.prinezo.android.foodtablet.dao.User;

public class RealImplDeverFoodGSONServer extends GSONEntity
{

    /**
     * Fetched again on every reloadData. printBonFiscal and printOrder commit, roll back and
     * release through it, so they rely on reloadData having run first, which the constructor
     * ensures.
     */
    private ConnectionPool pool;
    /**
     * Keyed by location code. reloadData sets only the code on each bean, so printOrder falls back
     * to the first free table of that location whenever the bean's table id is not positive.
     */
    private Hashtable<String, LocatieTableBean> clientiTableHash = new Hashtable<>();
    /**
     * Keyed by source category id. Categories whose name starts with '-' are never added, so any
     * lookup of their id here yields null.
     */
    private Hashtable<Integer, Categorie> categoriiHash = new Hashtable<>();
    /**
     * Keyed by source section id and filled before the categories, because each Categorie holds
     * its Sectie taken from this table.
     */
    private Hashtable<Integer, Sectie> sectiiHash = new Hashtable<>();
    /**
     * Keyed by source product id and filled after categoriiHash, because each Produs holds its
     * Categorie looked up there.
     */
    private Hashtable<Integer, Produs> productsHash = new Hashtable<>();
    /**
     * Flat list with one entry per barcode, each pointing at its Produs. A product with three
     * codes adds three entries.
     */
    private ArrayList<Cod_de_bare_produse> coduriList = new ArrayList<>();
    /**
     * The menu and promotion vectors are cleared and refilled by reloadData, and their getters
     * return these same objects rather than copies.
     */
    private Vector<Menus> menus = new Vector<>();
    private Vector<Menu_choice> menuChoices = new Vector<>();
    private Vector<Menu_products> menuProducts = new Vector<>();
    private Vector<Promotions> promotii = new Vector<>();
    private Vector<Promotion_items> promotion_items = new Vector<>();


    /**
     * When non-null and non-empty, reloadData loads only the categories of these sections.
     * Otherwise it loads all categories in forced order.
     */
    public static Vector<String> sectii;
    /**
     * Set by getFirstInstance on each call.
     */
    private static RealImplDeverFoodGSONServer deverFoodGsonServer;

    /**
     * Calls super first and then reloadData, so every cache and the pool are ready as soon as
     * construction succeeds.
     */
    private RealImplDeverFoodGSONServer(String url, String serverName, String clientName, Integer listeningPort) throws InvocationTargetException, URISyntaxException
    {
        super(url, serverName, clientName, listeningPort);
        reloadData();
    }

    /**
     * Clears every cache, then rebuilds it in this order: locations, sections, categories,
     * products with barcodes, menus, promotions. Each later step resolves references against
     * tables filled by an earlier one, so the order must be kept. It is synchronized so two
     * reloads cannot interleave, but the getters are not. The only return statement yields true,
     * and a product SQLException is only logged.
     */
    @RMI
    synchronized public boolean reloadData()
    {
        pool = ConnectionPool.getInstance();
        menuChoices.clear();
        menuProducts.clear();
        menus.clear();
        promotii.clear();
        promotion_items.clear();
        coduriList.clear();
        clientiTableHash.clear();
        sectiiHash.clear();
        categoriiHash.clear();
        productsHash.clear();
        // One bean per location, holding only its code.
        Vector<Location> allLocations = RestLogic.getInstance().getLocations();
        for (Location location : allLocations)
        {
            LocatieTableBean locatie1 = new LocatieTableBean();
            locatie1.setCodLocatie(location.getCod());
            clientiTableHash.put(locatie1.getCodLocatie(), locatie1);
        }
        Vector<ro.ixsanix.nomenclatura.Sectie> allSectii = NomeclaturaLogic.getInstance().getAllSectii();
        for (ro.ixsanix.nomenclatura.Sectie sectie : allSectii)
        {
            Sectie s = new Sectie(sectie.getName(), true, null);
            s.setId(sectie.getId());
            sectiiHash.put(sectie.getId(), s);
        }
        Vector<ro.ixsanix.nomenclatura.Categorie> categorii = null;
        // Named sections get their categories in natural order and are then sorted with the
        // forced-order comparator, so the final order matches the else branch's forced ordering.
        if (sectii != null && sectii.size() > 0)
        {
            categorii = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(sectii);
            Collections.sort(categorii, NomeclaturaLogic.FORCED_ORDER__CATEGORIES_COMPARATOR);
        } else
        {
            categorii = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(-1);
        }

        for (ro.ixsanix.nomenclatura.Categorie categorie : categorii)
        {
            // Null when the category's section id is absent from sectiiHash.
            Sectie id_sectie = sectiiHash.get(categorie.getSectie());
            // Only the VAT id is known here, so the Tva carries just that id.
            Tva id_tva = new Tva(categorie.getIdTva());
            Categorie toadd = new Categorie(categorie.getName(), true, categorie.getCodDepartament(), categorie.getNrOrdine(), id_sectie, null, id_tva);
            toadd.setId(categorie.getId());
            // Skipping here also means products in such a category get a null category at the
            // categoriiHash lookup below, and so do menu items and promotion items that reference
            // it.
            if (categorie.getName().startsWith("-"))
            {
                // names starting with '-' are not sent as categories
                Logger.logDebug(this, "Categorie IGNORED : " + categorie.getName());
                continue;
            } else
            {
                Logger.logDebug(this, "Categorie ADDED : " + categorie.getName());
                categoriiHash.put(categorie.getId(), toadd);
            }
        }
        try
        {
            // The catch sits outside the loop, so an SQLException stops at that product. Products
            // already added stay cached and the rest are missing until the next reload.
            Vector<Product> allProducts = NomeclaturaLogic.getInstance().getAllProducts(1);
            for (Product product : allProducts)
            {
                Categorie cat = categoriiHash.get(product.getIdCategorie());
                // The NoCommit calls in this loop run on the pooled connection, which is why the
                // finally block commits and releases it afterwards.
                double pret = RestLogic.getInstance().getPriceForProductNoCommit(product.getId());
                Produs toadd = new Produs(pret, product.getName(), true, product.getNumeSectie(), product.getNumeCasa(), product.getCod() + "", "0", cat, null);
                toadd.setId(product.getId());
                Vector<String> allCodes = NomeclaturaLogic.getInstance().getAllBarCodesByIdProd(product.getId());
                for (String code : allCodes)
                {
                    Cod_de_bare_produse codBare = new Cod_de_bare_produse(code, toadd);
                    coduriList.add(codBare);
                }
                productsHash.put(product.getId(), toadd);
            }
        } catch (SQLException e)
        {
            Logger.logException(this, e);
        } finally
        {
            // Commits even after a failure, then always releases the connection.
            try
            {
                pool.commit();
            } catch (SQLException e)
            {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }


        Vector<Meniu> meniuri = RestLogic.getInstance().getAllMeniuri();
        //pentru fiecare meniu trebuie sa construiesc obiecte !

        int i = 0;
        int j = 1;
        for (Meniu sourceMenu : meniuri)
        {
            Menus targetMenu = new Menus(sourceMenu.getLabel(), sourceMenu.getZile(), sourceMenu.isActiv(), ++i, null);
            targetMenu.setId(sourceMenu.getId());

            Vector<OptiuneMeniu> optiuneMeniu = RestLogic.getInstance().getOptiuniForMenu(sourceMenu.getId());
            for (OptiuneMeniu sourceOm : optiuneMeniu)
            {
                String omS = sourceOm.getNumeOptiune();
                Menu_choice menu_choice = new Menu_choice(omS, true, 1, targetMenu);
                menu_choice.setId(j++);
                Vector<OptiuneProdus> sourceProduse = RestLogic.getInstance().getOptiuniProdus(sourceMenu.getId(), sourceOm.getIdOptiune());
                for (OptiuneProdus sourceProduct : sourceProduse)
                {
                    double cant = sourceProduct.getCantitate();
                    double pret = sourceProduct.getPret();

                    int idProdus = sourceProduct.getIdProdus();
                    int idCateg = sourceProduct.getIdCategorie();
                    Categorie cat = null;
                    Produs prod = null;
                    // A product or category id of 0 or less means none. A positive id missing from
                    // the caches also leaves null.
                    if (idProdus > 0)
                    {
                        prod = productsHash.get(idProdus);
                    }
                    if (idCateg > 0)
                    {
                        cat = categoriiHash.get(idCateg);
                    }
                    // Each menu product keeps the source id, unlike the choices, which use the j
                    // counter.
                    Menu_products menu_products = new Menu_products(true, cant, pret, menu_choice, null, cat, prod);
                    menu_products.setId(sourceProduct.getId());
                    menuProducts.add(menu_products);
                }
                menuChoices.add(menu_choice);
            }
            menus.add(targetMenu);
        }
        // Each promotion is added before its items, and every item references it.
        Vector<Promotion> dbPromos = PromotionLogic.getInstance().getPromotions();

        for (Promotion dbPromo : dbPromos)
        {
            PromotionPeriod period = dbPromo.getPeriod();
            Vector<PromotionElement> elements = dbPromo.getPromoElements();
            // Start and stop strings joined with a single hyphen.
            String perioadaText = period.getStartAsString()+"-"+period.getStopAsString();
            Promotions promotionToAdd = new Promotions(dbPromo.getId(), dbPromo.getLabel(), true, getTipDiscount(dbPromo), getTipPerioada(period),
                    perioadaText, period.getWeekDays(), dbPromo.isPublicPromotion(),
                    false, 0.0, 0.0);
            promotionToAdd.setId(dbPromo.getId());
            promotii.add(promotionToAdd);
            for (PromotionElement promotionElement : elements)
            {
                Produs produs = null;
                // getProduct resolves against products, getSubcat against categories and
                // getCategory against sections. A value of 0 or less leaves that reference null.
                if (promotionElement.getProduct() > 0)
                {
                    produs = productsHash.get(promotionElement.getProduct());
                }
                Categorie cat = null;
                if (promotionElement.getSubcat() > 0)
                {
                    cat = categoriiHash.get(promotionElement.getSubcat());
                }
                Sectie sec = null;
                if (promotionElement.getCategory() > 0)
                {
                    sec = sectiiHash.get(promotionElement.getCategory());
                }
                // No id is set on promotion items.
                Promotion_items pi = new Promotion_items(promotionElement.getValue(), promotionToAdd, produs, cat, sec);
                promotion_items.add(pi);
            }
        }

        return true;
    }

    /**
     * Builds a new server on every call and replaces the static instance. If construction throws,
     * the stack trace is printed and the previous instance is returned, which is null on a first
     * failing call.
     */
    synchronized public static RealImplDeverFoodGSONServer getFirstInstance(String url, String serverName, String clientName, Integer listeningPort)
    {
        try
        {
            deverFoodGsonServer = new RealImplDeverFoodGSONServer(url, serverName, clientName, listeningPort);
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        } catch (URISyntaxException e)
        {
            e.printStackTrace();
        }

        return deverFoodGsonServer;
    }

    /**
     * Reads serving orders live on each call instead of from the caches, passing -1 to the logic
     * layer.
     */
    @RMI
    public List<Servire> getServiri()
    {
        List<Servire> servireList = new LinkedList<Servire>();
        Vector<OrdineServire> servire = RestLogic.getInstance().getOrdineServire(-1);
        for (OrdineServire ordineServire : servire)
        {
            Servire toadd = new Servire(ordineServire.getServire());
            toadd.setId(ordineServire.getId());
            servireList.add(toadd);
        }
        return servireList;
    }

    /**
     * Reads live the members of group_fo_users. The flag passed after the password is true when
     * the user is also in group_bo_users. The colour is sent as a packed RGB int.
     */
    @RMI
    public List<User> getUsers()
    {
        List<User> users = new LinkedList<User>();
        Vector<ro.ixsanix.users.User> allusers = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        for (ro.ixsanix.users.User user : allusers)
        {
            Color c = LocationPanel2.getColorForUser(user);
            boolean retur = UsersLogic.getInstance().isUserInGroup(user.getId(), "group_bo_users");
            User toAdd = new User(user.getLogin(), c.getRGB(), user.getName(), user.getPassword(), retur, user.getCodAutentificare(), "",user.getCodUnic());
            toAdd.setId(user.getId());
            users.add(toAdd);
        }
        return users;
    }

    /**
     * Builds a fresh list of four fixed group names on each call.
     */
    @RMI
    public List<Groups> getGroups()
    {
        List<Groups> groupsLinkedList = new LinkedList<Groups>();
        groupsLinkedList.add(new Groups("Admin"));
        groupsLinkedList.add(new Groups("Waiter"));
        groupsLinkedList.add(new Groups("Retur"));
        groupsLinkedList.add(new Groups("Promo"));
        return groupsLinkedList;
    }

    /**
     * Returns a copy of the cached sections. Hashtable iteration order is unspecified.
     */
    @RMI
    public List<Sectie> getSectii()
    {
        return new ArrayList(sectiiHash.values());
    }

    /**
     * Reads VAT rates live on each call, with the flag always false.
     */
    @RMI
    public List<Tva> getTVA()
    {
        List<Tva> tvaLinkedList = new LinkedList<Tva>();
        Vector<ro.ixsanix.utils.tva.Tva> tvas = TvaLogic.getInstance().getTvas();
        for (ro.ixsanix.utils.tva.Tva tva : tvas)
        {
            Tva toadd = new Tva(tva.getCota(), false, tva.getCodCasa());
            toadd.setId(tva.getId());
            tvaLinkedList.add(toadd);
        }
        return tvaLinkedList;
    }

    @RMI
    public List<Categorie> getCategorii()
    {
        // Returns a copy of the cached categories, so callers cannot alter the cache, though the
        // Categorie objects are shared.
        return new ArrayList(categoriiHash.values());
    }

    @RMI
    public List<Produs> getProduse()
    {
        // Returns a copy of the cached products in unspecified order.
        return new ArrayList(productsHash.values());
    }

    /**
     * Returns the cache list itself, which the next reloadData clears and refills.
     */
    @RMI
    public List<Cod_de_bare_produse> getCoduriBare()
    {
        return coduriList;
    }

    /**
     * Reads payment types live. The boolean is true when the ECR mapping string passes
     * Validators.correctString.
     */
    @RMI
    public List<Tip_Plata> getPaymentTypes()
    {
        List<Tip_Plata> result = new LinkedList<>();
        for(TipPlata tipPlata:TipPlataProvider.getInstance().getTipPlata())
        {
            boolean hasEcrMapping=Validators.correctString(tipPlata.getEcrMapping());
            Tip_Plata toAdd = new Tip_Plata(tipPlata.getId(), tipPlata.getLabel(), hasEcrMapping,tipPlata.getEcrMapping());
            result.add(toAdd);
        }

        return result;
    }

    /**
     * Builds clients from the promotion-client views, using the view's start code as the unique
     * code.
     */
    @RMI
    public List<Clients> getClients()
    {
        List<Clients> result = new LinkedList<Clients>();
        Vector<ClientPromotieView> clientiPromotii = PromotionLogic.getInstance().getPromotiiClient();
        for (ClientPromotieView view : clientiPromotii)
        {
            Clients c1 = new Clients();
            c1.setId(view.getIdClient());
            c1.setNume(view.getClient());
            c1.setCod_unic(view.getCodStart());
            Logger.logDebug(this,"Trimit client : "+c1.toString());
            result.add(c1);
        }
        return result;
    }

    /**
     * Returns the cached vector itself.
     */
    @RMI
    public List<Promotions> getPromotions()
    {
        return promotii;
    }

    /**
     * Returns the cached vector itself. Items carry no id.
     */
    @RMI
    public List<Promotion_items> getPromotionsItems()
    {
        return promotion_items;
    }

    /**
     * Period type 1 maps to IntreZile and 2 to IntreOre. Any other value, including 0, maps to
     * Permanent.
     */
    private Enums.tipPerioadaPromo getTipPerioada(PromotionPeriod dbPromoPeriod)
    {
        switch (dbPromoPeriod.getTip())
        {
            case (1):
                return Enums.tipPerioadaPromo.IntreZile;
            case (2):
                return Enums.tipPerioadaPromo.IntreOre;
            default:
                return Enums.tipPerioadaPromo.Permanent;
        }
    }

    /**
     * Promotion type 1 maps to PretFix and 3 to ValFixa. Any other value, including 2, maps to
     * Procent.
     */
    private Enums.tipDiscountPromo getTipDiscount(Promotion promo)
    {

        switch (promo.getType())
        {
            case (1):
                return Enums.tipDiscountPromo.PretFix;
            case (3):
                return Enums.tipDiscountPromo.ValFixa;
            default:
                return Enums.tipDiscountPromo.Procent;
        }
    }

    /**
     * The menu getters return the cached vectors themselves. Choices reference menus by object,
     * and menu products reference choices by object.
     */
    @RMI
    public List<Menus> getMeniuri()
    {
        return menus;
    }

    @RMI
    public List<Menu_choice> getMenuChoices()
    {
        return menuChoices;
    }

    @RMI
    public List<Menu_products> getMenuProducts()
    {
        return menuProducts;
    }


    /**
     * Prints a fiscal receipt from client-supplied lines and payments without building a stored
     * order. It returns an empty string on success or the exception text after a rollback, so the
     * caller tells success by an empty result.
     */
    @RMI
    public String printBonFiscal(Vector<SaleUpper> saleVector, Vector<Payment> paymentVector, Vector<String> comentarii, String chararcter, String orderIdentifier, Integer codOperator,Double reducere,String key)
    {
        try
        {
            // Every sale and payment uses client index 0, so the whole receipt belongs to one
            // client.
            int clientIndex=0;
            Vector<Sale> newSales = new Vector<>();
            for(SaleUpper saleUpper : saleVector)
            {
                Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(saleUpper.getIdProduct());
                // The client's price is used and the sale is stamped with the current time.
                Sale newSale = RestLogic.getInstance().buildSaleNoCommit(product,saleUpper.getQuantity(),0,"",-1,-1,-1,-1,-1,System.currentTimeMillis(),saleUpper.getPrice(),"",clientIndex);
                newSales.add(newSale);
            }
            Vector<Plata> plati = new Vector<>();
            for(Payment payment : paymentVector)
            {
                String tipPlataName = payment.getPayMode();
                TipPlata tp = TipPlataProvider.getInstance().getTipPlataByCodCasa(tipPlataName);
                // A payment is resolved first by its register code, then by name. One that matches
                // neither is logged and left off the receipt, so the printed payments can total
                // less than the sales.
                if(tp==null)
                {
                    tp = TipPlataProvider.getInstance().getTipPlataByNameNoCommit(tipPlataName);
                }
                if(tp!=null)
                {
                    Plata plata = new Plata(tp.getId(),payment.getSumAmount(),payment.getPayMode(),payment.getProductLine1(),payment.getProductLine2(),clientIndex);
                    plati.add(plata);
                }
                else
                {
                    Logger.logWarning(this,"Am primit un payment "+tipPlataName+" suma "+payment.getSumAmount()+" dar nu l-am gasit in server !!");
                }

            }
            ro.ixsanix.users.User user = null;
            Client client = null;
            int idClient = -1;
            String locatieName="";
            String tableName="";
            int idOrder=-1;
            // Stub handed to the printer that returns an empty history and records no payments.
            // The null user and client, order id -1 and empty location and table names are passed
            // through.
            BonFIscalInterface bonfiscalinterface = new BonFIscalInterface() {
                @Override
                public double[] getIstoricIncasariClient(Client c, Date start, Date end) {
                    return new double[0];
                }

                @Override
                public void addPlata(int idOrder, TipPlata tp, double diff, String detalii, int clientIndex) throws SQLException {

                }
            };
            RestLogic.getInstance().printBonFiscalNoArch(newSales,plati,user,client,orderIdentifier,comentarii,idOrder,"","",bonfiscalinterface,idClient,locatieName,tableName,clientIndex);
            // Commits only after printing succeeds. The finally block releases the connection on
            // every path.
            pool.commit();
        } catch (SQLException e)
        {
            Logger.logException(this,e);
            try
            {
                pool.rollBack();
            } catch (SQLException e1)
            {
                Logger.logException(this,e1);
            }
            return e.toString();
        } finally
        {
            pool.releaseConnection();
        }
        return "";
    }


    /**
     * Turns a tablet order into a stored, closed order with its sales and payments. It returns
     * true only after the commit. It returns false when the location code is unknown or an
     * SQLException occurs.
     */
    @RMI
    public Boolean printOrder(Orders remoteOrder, List<Sales> saleses, String codLocatie, String user, HashMap<String, Double> hashMap, String orderId)
    {
        String s = "Comanda " + orderId + " cod locatie : " + codLocatie + " user : " + user + " a fost tiparita";
        Logger.logDebug(this, s);
        for (Sales salese : saleses)
        {
            String s1 = salese.getId_produs().getNume() + " ---- " + salese.getPret_redus();
            Logger.logDebug(this, s1);
        }
        LocatieTableBean bean = clientiTableHash.get(codLocatie);
        if (bean != null)
        {
            try
            {
                int idTable = bean.getIdMasa();
                // A table id of 0 or less means none is assigned, so the first free table of this
                // location is taken.
                if (idTable <= 0)
                {

                    String cod = bean.getCodLocatie();
                    Vector<Location> locations = new Vector<Location>();
                    Location loc = RestLogic.getInstance().getLocationByCodNoCommit(cod);
                    locations.add(loc);
                    Table freeTable = RestLogic.getInstance().getFirstFreeTableNoCommit(locations);
                    idTable = freeTable.getId();
                }

                ro.ixsanix.users.User targetUser = UsersLogic.getInstance().getUserByLoginNoCommit(user);
                // The order is created for the user found by login, with the remote protocol flag.
                Order order = RestLogic.getInstance().newOrderNoCommit(idTable, targetUser.getId(), remoteOrder.isProtocol());
                double totalOrder = 0;

                Vector<Sale> goodSales = new Vector<Sale>();
                for (Sales sale1 : saleses)
                {
                    Produs produs = sale1.getId_produs();
                    String cod = produs.getCod_extern();
                    // The product is found by parsing its external code as an int. A non-numeric
                    // code throws NumberFormatException, which this catch does not handle, though
                    // the finally block still releases the connection.
                    Product product = NomeclaturaLogic.getInstance().getProductByCodNoCommit(Integer.parseInt(cod));

                    // Each sale is stamped with the remote close date and the reduced unit price.
                    Sale sale = RestLogic.getInstance().buildSale(product, 0, sale1.getQuantity(),
                            "", -1, -1, -1, -1, -1, remoteOrder.getClose_date().getTime(), sale1.getPret_redus().floatValue(), "", 0);
                    sale.setPpuOriginal((float) sale1.getPret_original());
                    // Discount is (original minus reduced) times quantity. Original 10, reduced 8
                    // and quantity 3 give 30 - 24 = 6.
                    double discount = sale1.getPret_original() * sale1.getQuantity() - sale1.getPret_redus() * sale1.getQuantity();
                    sale.setDiscount((float) discount);
                    // Sums the reduced amounts. The example line above adds 24.
                    totalOrder += sale1.getPret_redus().floatValue() * sale1.getQuantity();
                    goodSales.add(sale);
                }

                // Sales are attached only after all were built, so a lookup failure above adds
                // none of them.
                for (Iterator iter = goodSales.iterator(); iter.hasNext(); )
                {
                    Sale element = (Sale) iter.next();
                    element.setIdOrder(order.getId());
                    RestLogic.getInstance().addSaleNoCommit(element, targetUser.getId());
                }

                // A client is optional. When present, it is set together with promotion id -1.
                if (remoteOrder.getId_client() != null)
                {
                    Clients remoteClient = remoteOrder.getId_client();
                    Logger.logDebug(this,"Primit client : "+remoteClient.toString());
                    RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(order, remoteClient.getId(), -1);
                }

                Promotions remotePromo = remoteOrder.getId_promoO();
                if (remotePromo != null)
                {
                    RestLogic.getInstance().setPromotionForOrderNoCommit(order, remotePromo.getId());
                }
                // Protocol orders get their prices recomputed after client and promotion are set.
                if(order.isProtocol())
                {
                    RestLogic.getInstance().recomputePricesNoCommit(order);
                }


                // Closed at the remote close date. The identifier is the location code, an
                // underscore, then that date formatted for file names.
                RestLogic.getInstance().closeOrderNoCommit(order, new java.sql.Timestamp(remoteOrder.getClose_date().getTime()));
                RestLogic.getInstance().setOrderIdentifierNoCommit(order.getId(), codLocatie + "_" + Formatters.currentDateAndTimeForFileSystem.format(remoteOrder.getClose_date()));
                RestLogic.getInstance().updateOrderF(order, true);
                double achitat = 0;
                // Payments are matched by type name. Null amounts are skipped, and unknown names
                // are logged and do not count towards achitat.
                for (String tipPlata : hashMap.keySet())
                {
                    String s1 = "tipplata: " + tipPlata + " valoare " + hashMap.get(tipPlata);
                    Logger.logDebug(this, s1);
                    TipPlata tp = TipPlataProvider.getInstance().getTipPlataByNameNoCommit(tipPlata);
                    if (tp != null)
                    {
                        Double val = hashMap.get(tipPlata);
                        if (val != null)
                        {
                            double suma = val.doubleValue();
                            Plata plata = new Plata(tp.getId(), suma, tp.getEcrMapping(), tp.getLabel(), "", 0);
                            RestLogic.getInstance().addPlataToOrderNoCommit(order, plata);
                            achitat += suma;
                        }
                    } else
                    {
                        Logger.logError(this, "TIp plata negasit : " + tipPlata);
                    }
                }
                System.out.println("Total Order : " + totalOrder + " achitat = " + achitat);
                // Any unpaid remainder goes to the default payment type: total 24 with 20 paid
                // adds 4. Overpayment adds nothing, and so does a missing default type.
                if (Utils.isValueGreaterThanZero(totalOrder - achitat))
                {
                    TipPlata defaultTP = TipPlataProvider.getInstance().getDefaultTipPlataNoCommit();
                    if (defaultTP != null)
                    {
                        Plata plata = new Plata(defaultTP.getId(), totalOrder - achitat, defaultTP.getEcrMapping(), defaultTP.getLabel(), "", 0);
                        RestLogic.getInstance().addPlataToOrderNoCommit(order, plata);
                    }
                }
                pool.commit();
                return true;
            } catch (SQLException e)
            {
                Logger.logException(this, e);
            } finally
            {
                pool.releaseConnection();
            }
            // Reached only after an SQLException was logged. Nothing was committed.
            return false;
        } else
        {
            // The location code was not among those loaded by reloadData.
            Logger.logError(this, "Cod locatie incorect : " + codLocatie);
        }
        return false;
    }

}
