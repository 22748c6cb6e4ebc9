/*
 * Receives order data from a remote client over the gson RMI layer and turns it into local
 * printouts: printNota prints a bill for a table, and printBonMarcaj prints preparation tickets,
 * one per section. Both methods build a local Sale for each remote Sales by looking up the product
 * by its external code. They then pass the list to RestLogic and end with a single commit on the
 * shared connection pool, rolling back on SQLException. A finally block releases the connection on
 * every exit. Instances come from getFirstInstance, which stores the latest one in a static field.
 */
package ro.prinezo.android.printserver;

import com.google.code.gsonrmi.annotations.RMI;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Bon;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.BonMarcajInterface;
import ro.ixsanix.restaurant.logic.NotaInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.prinezo.android.foodtablet.dao.Clients;
import ro.prinezo.android.foodtablet.dao.Orders;
import ro.prinezo.android.foodtablet.dao.Plata;
import ro.prinezo.android.foodtablet.dao.Produs;
import ro.prinezo.android.foodtablet.dao.Sales;
import ro.prinezo.android.foodtablet.gsonserver.GSONEntity;

public class RealImplPrintServer extends GSONEntity {
    private ConnectionPool pool = ConnectionPool.getInstance();

    private static RealImplPrintServer deverFoodGsonServer;

    private RealImplPrintServer(String url, String serverName, String clientName, Integer listeningPort) throws InvocationTargetException, URISyntaxException {
        super(url, serverName, clientName, listeningPort);
    }

    /**
     * Builds a new server on every call and stores it in the static field, so a second call
     * replaces the first instance instead of returning it. If the constructor throws, the stack
     * trace is printed and the method returns whatever the field already held, which is null if no
     * earlier call succeeded.
     */
    public static synchronized RealImplPrintServer getFirstInstance(String url, String serverName, String clientName, Integer listeningPort) {
        try {
            deverFoodGsonServer = new RealImplPrintServer(url, serverName, clientName, listeningPort);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return deverFoodGsonServer;
    }

    /**
     * Returns true after commit, or false after a SQLException has been logged and rolled back.
     * Other exceptions propagate without a rollback, for example a NumberFormatException from a
     * non-numeric external product code, but the finally block still releases the connection.
     */
    @RMI
    public Boolean printNota(Orders remoteOrder, String codLocatie, String fullTableName, Collection<Sales> salesList,
                             Boolean groupByClientIndex, Integer clientiIndex, final Clients remoteClient, final Collection<Plata> remotePlati, String key) {
        try {
            // Hands the remote payments to the print logic. Each remote Plata becomes a local one
            // with the payment type id, the paid value and the type name, and the other fields are
            // set to empty strings and 0. A null payment collection gives an empty vector, not
            // null.
            final NotaInterface nif = new NotaInterface() {
                @Override
                public Vector<ro.ixsanix.utils.plati.Plata> getPlati() {
                    Vector<ro.ixsanix.utils.plati.Plata> plati = new Vector<ro.ixsanix.utils.plati.Plata>();
                    if (remotePlati == null) {
                        return plati;
                    }

                    for (Plata remotePlata : remotePlati) {
                        ro.ixsanix.utils.plati.Plata toAdd = new ro.ixsanix.utils.plati.Plata(remotePlata.getTip_plata().getId(),
                                remotePlata.getVal_platita(), "", remotePlata.getTip_plata().getTipPlata(), "", 0);
                        plati.add(toAdd);
                    }

                    return plati;
                }
            };
            Location locatie = RestLogic.getInstance().getLocationByCodNoCommit(codLocatie);

            // The waiter printed on the bill is the user attached to the remote order, reloaded
            // locally by id.
            int idUser = remoteOrder.getId_user().getId();
            User ospatar = UsersLogic.getInstance().getUserByIdNoCommit(idUser);

            String detaliiNota = "";

            int idPromotion = -1;
            Client client = null;
            // A client is looked up only when the caller sent one; with no client, name and phone
            // stay empty strings.
            if (remoteClient != null) {
                client = ClientLogic.getInstance().getClientByIdNoCommit(remoteClient.getId());
            }

            String adresaClient = "";
            String numeClient = "";
            String telefonClient = "";
            String idOrder = "";


            // Name and phone are each printed only when the matching VpConfig flag is on.
            if (client != null) {
                if (VpConfig.getInstance().notaPrintNumeClient) {
                    numeClient = client.toString();
                }

                if (VpConfig.getInstance().notaPrintTelefonClient) {
                    telefonClient = client.getTelefoane(", ");
                }
            }
            // One timestamp, taken before the loop, is shared by every Sale built for this bill.
            long now = System.currentTimeMillis();
            Vector<Sale> tempSales = new Vector<Sale>();
            // An empty salesList still reaches printSalesNoarch, with an empty vector.
            for (Sales remoteSale : salesList) {
                int idServire = -1;
                if (remoteSale.getId_servire() != null) {
                    idServire = remoteSale.getId_servire().getId();
                }

                // The bill uses the discounted price, while printBonMarcaj uses the original
                // price.
                double price = remoteSale.getPret_redus();
                Produs remoteProduct = remoteSale.getId_produs();
                String cod = remoteProduct.getCod_extern();
                // The external code must parse as an int, and the parsed value is the key for the
                // local product lookup.
                Product product = NomeclaturaLogic.getInstance().getProductByCodNoCommit(Integer.parseInt(cod));
                // The quantity goes in the second argument and 0 in the third, the reverse of
                // printBonMarcaj, and the caller's client index is passed through.
                Sale newSale = RestLogic.getInstance().buildSaleNoCommit(product, remoteSale.getQuantity(), 0, remoteSale.getMod_preparare(),
                        -1, remoteSale.getPlatouNr().intValue(), -1, -1, idServire, now, price, "", clientiIndex);
                tempSales.add(newSale);
            }
            // The remote order id is used as the bill number.
            int nrNota = remoteOrder.getId();

            // idOrder is empty, so idOrder + "" passes an empty string. The address, the details
            // and the two trailing strings are also empty, and idPromotion is -1.
            RestLogic.getInstance().printSalesNoarch(tempSales, ospatar, locatie, idOrder + "", detaliiNota, null, remoteOrder.isProtocol(), nrNota,
                    numeClient, telefonClient, adresaClient, nif, fullTableName, new Vector<>(), idPromotion, groupByClientIndex, clientiIndex,
                    "", "");
            // Every lookup and the print run before this single commit, so a SQLException anywhere
            // above skips it and goes to the rollback.
            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
        return false;
    }

    /**
     * Returns true after commit, or false after a logged SQLException and a rollback; an empty
     * salesList prints nothing and still commits and returns true.
     */
    @RMI
    public Boolean printBonMarcaj(Orders remoteOrder, String codLocatie, String fullTableName, Collection<Sales> salesList, String key) {
        try {
            String lastServire = null;
            Location locatie = RestLogic.getInstance().getLocationByCodNoCommit(codLocatie);

            // Callback for the ticket printer: the production and blocked-stock hooks do nothing,
            // and each ticket is named from its number, so bon 12 becomes "Nr 12".
            BonMarcajInterface bmi = new BonMarcajInterface() {
                @Override
                public void productieAction(Sale sale, String bonName, Client client, String plName, int idOrder, User osp, int idSectie) throws SQLException {
                }

                @Override
                public void blockedStockAction(Sale sale) throws SQLException {
                }

                @Override
                public String getBonName(Bon bon) throws SQLException {
                    return "Nr " + bon.getNrBon();
                }
            };

            long now = System.currentTimeMillis();
            // Groups the local sales by the section found through the remote product's category;
            // sales whose Sectie keys are equal share one list.
            Hashtable<Sectie, Vector<Sale>> nonEmptySectii = new Hashtable<Sectie, Vector<Sale>>();
            for (Sales remoteSale : salesList) {

                Produs remoteProduct = remoteSale.getId_produs();
                ro.prinezo.android.foodtablet.dao.Sectie remoteSectie = remoteProduct.getId_categorie().getId_sectie();
                Sectie localSectie = NomeclaturaLogic.getInstance().getSectieByIdNoCommit(remoteSectie.getId());
                // The first sale of a section creates and registers its list, and later sales
                // append to it.
                Vector<Sale> tempSales = nonEmptySectii.get(localSectie);
                if (tempSales == null) {
                    tempSales = new Vector<Sale>();
                    nonEmptySectii.put(localSectie, tempSales);
                }

                double q = remoteSale.getQuantity();
                int idPlatou = remoteSale.getPlatouNr();

                // Tickets carry the original price, not the discounted one.
                double price = remoteSale.getPret_original();
                String cod = remoteProduct.getCod_extern();
                Product product = NomeclaturaLogic.getInstance().getProductByCodNoCommit(Integer.parseInt(cod));

                String preparare = remoteSale.getMod_preparare();
                int idServire = -1;
                if (remoteSale.getId_servire() != null) {
                    idServire = remoteSale.getId_servire().getId();
                }

                // The quantity goes in the third argument with 0 in the second, and the client
                // index is fixed at 0.
                Sale ts = RestLogic.getInstance().buildSaleNoCommit(product, 0, q, preparare, -1, idPlatou, -1, -1, idServire, now, price, "", 0);
                tempSales.add(ts);
            }

            int i = 1;
            // max equals the number of sections that have sales.
            int max = new Vector<Sectie>(nonEmptySectii.keySet()).size();
            // Hashtable iteration order is not the order of salesList, so the caller does not
            // choose which section prints last and gets cut. With three sections, i runs 1, 2, 3
            // and cutter is true only on the third.
            for (Sectie sectie : nonEmptySectii.keySet()) {
                Vector<Sale> tempSales = nonEmptySectii.get(sectie);

                // only the last section's ticket gets cut
                boolean cutter = i == max;
                // Each ticket uses the order's user id and protocol flag, and the three-element
                // array passes empty strings.
                RestLogic.getInstance().printBonMarcajNoCommit(tempSales, remoteOrder.getId_user().getId(), "", fullTableName, sectie, locatie, null, cutter,
                        remoteOrder.isProtocol(), bmi, new String[]{"", "", ""}, null);
                i++;
            }

            pool.commit();
            return true;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
        return false;
    }
}
