/*
 * Imports one XML file of sales into the restaurant database and forwards partner imports to the
 * client module. A SAX handler collects payments and sales while the file is read. When a document
 * element closes, it writes up to two orders, one non-fiscal and one fiscal, under a single
 * commit, and a fiscal receipt is printed for the fiscal one. A replaceable filter decides which
 * sales count as fiscal. One unknown barcode discards the whole document.
 */
package ro.ixsanix.restaurant.logic;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.datasyncserver.DataSyncFilterInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class DataSyncServerLogic {
  /**
   * Starts as the dummy implementation until setDataSyncFilterInterface replaces it. It is read
   * once per document start and once per known sale.
   */
  private DataSyncFilterInterface dataSyncFilter = new DataSyncDummyFilterImpl();

  private static DataSyncServerLogic instance;

  private ConnectionPool connectionPool = ConnectionPool.getInstance();

  private DataSyncServerLogic() {
  }

  /**
   * Lazy singleton; the method is synchronized so concurrent first calls still create only one
   * instance.
   */
  public static final synchronized DataSyncServerLogic getInstance() {
    if (instance == null) {
      instance = new DataSyncServerLogic();
    }
    return instance;
  }

  public void importParteneri(String path) {
    ClientLogic.getInstance().importOrUpdatePartenerFromXml(path);
  }

  /**
   * The state below lives in one handler, so it carries over between document elements of the same
   * file unless it is reset explicitly. Only IOException and SAXException are caught around the
   * parse; a malformed number in an attribute throws past this method.
   */
  public void importSales(final String path) {
    try {
      Utils.importXml(new DefaultHandler() {
        // Sales are sorted into these two lists as sale elements are read. They are emptied when
        // each document closes.
        private Vector fiscalSales = new Vector();
        private Vector nonFiscalSales = new Vector();
        Vector payments = new Vector();
        // Set false by the filter or by the f attribute. It decides, for every sale of the current
        // document, whether that sale may go to the fiscal list.
        private boolean orderAccepted = true;
        // Defaults to the moment the handler was built and is overwritten only by a valid
        // closedate. A later document without one keeps the previous value.
        long closeTime = System.currentTimeMillis();
        // Reset when the document ends, so one unknown product skips only the rest of its document.
        private boolean documentValid = true;
        String location = "";
        String fallbackUsername = "";
        int idTable;
        int idUser;
        String username;
        String tableName;
        String orderIdentifier = "";

        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {

          if (qName.equalsIgnoreCase("document")) {
            float total = Float.parseFloat(attributes.getValue("total"));
            int cardinal = Integer.parseInt(attributes.getValue("cardinal"));
            String tipuri_plati = attributes.getValue("tipuri_plata");
            location = attributes.getValue("location");
            // Reset to -1 for each document, so an invalid idTable cannot match a table from an
            // earlier document. idUser has no such reset and keeps its previous value when
            // invalid.
            idTable = -1;
            String idTableStr = attributes.getValue("idTable");
            if(Validators.correctInteger(idTableStr))
              idTable = Integer.parseInt(idTableStr);
            tableName = attributes.getValue("tablename");
            fallbackUsername = attributes.getValue("fallbackUser");
            String idUserStr = attributes.getValue("idUser");
            if(Validators.correctInteger(idUserStr))
              idUser = Integer.parseInt(idUserStr);
            username = attributes.getValue("username");
            orderIdentifier = attributes.getValue("orderIdentifier");

            // tipuri_plata holds entries such as "cash|100;card|50". Each entry is split on '|'
            // into a payment-type name and an amount, and becomes one Plata in document order.
            Vector vPlati = Utils.splitString(tipuri_plati, ';');
            for (int i = 0; i < vPlati.size(); i++) {
              Vector plati = Utils.splitString( (String) vPlati.elementAt(i), '|');
              String tipPlata = (String) plati.get(0);
              float suma = Float.parseFloat( (String) plati.get(1));
              TipPlata tp = TipPlataProvider.getInstance().
                  getTipPlataByNameCommit(tipPlata);
              Plata plata = new Plata(tp.getId(), suma, tp.getEcrMapping(),
                                      tp.getLabel(), "", -1);
              payments.add(plata);
            }

            String closedate=attributes.getValue("closedate");
            if(Validators.correctBigInteger(closedate))
              closeTime = Long.parseLong(closedate);
            /**
             * apelam dataSyncFilter pentru analiza totala a documentului
             */
            if (!dataSyncFilter.goodOrder(cardinal, total, payments)) {
              orderAccepted = false;
            }

            // Checked only while the order is still accepted, so f cannot undo a filter rejection.
            // f="false" sends every sale of the document to the non-fiscal list.
            String f = attributes.getValue("f");
            if (orderAccepted && Validators.correctBoolean(f)) {
              orderAccepted = Boolean.parseBoolean(f);
            }
          }

          if (qName.equalsIgnoreCase("sale")) {
            String codBare = attributes.getValue("codBare");
            Product product = NomeclaturaLogic.getInstance().getProductByCodBare(
                codBare);
            if (product != null) {
              float cantitate = Float.parseFloat(attributes.getValue(
                  "cantitate"));
              float pret = Float.parseFloat(attributes.getValue(
                  "pret"));
              Sale sale = RestLogic.getInstance().buildSale(product, 0, cantitate,
                  "", -1, -1, -1, -1, -1, closeTime, pret, "");
              // Sales rejected either per document or per barcode are still imported, but on a
              // non-fiscal order.
              if (orderAccepted && dataSyncFilter.goodProduct(codBare)) {
                fiscalSales.add(sale);
              }
              else {
                nonFiscalSales.add(sale);
              }
            }
            else {
              Logger.logWarning(this,"Produsul cu codul de bare : "+codBare+" nu a fost gasit ! ");
              // Later sales are still parsed. The flag makes endElement discard everything when
              // the document closes.
              documentValid = false;
            }
          }
        }

        public void endElement(String uri, String localName, String qName) throws
            SAXException {
          // While the document is invalid, each closing element logs the file content, including
          // the closing tags of individual sales.
          if (!documentValid) {
            try {
              String xmlContent = FileUtils.readFileToString(path);
              Logger.logWarning(this,
                                "Ignoram intregul bon !! Listam continutul bonului: " +
                                xmlContent);
            }
            catch (IOException ex) {
            }
            // Resets state only at the document's own end, so the next document starts clean.
            if (qName.equalsIgnoreCase("document")) {
              fiscalSales.clear();
              nonFiscalSales.clear();
              payments.clear();
              orderAccepted = true;
              documentValid = true;
            }
            return;
          }
          if (qName.equalsIgnoreCase("document")) {
            try {
              /*verificare masa si locatie de provenienta*/
              boolean goodTable=false;
              Table table = null;
              // The table is used only if both its id and its label match the file. Otherwise the
              // first free table of the named location is taken, searched with an empty location
              // list when the name is unknown.
              table = RestLogic.getInstance().getTableByIdNoCommit(idTable);
              if(table!=null && tableName!=null){
                if(table.getLabel().equals(tableName)){
                  goodTable=true;
                }
              }
              if(!goodTable){
                Location location = RestLogic.getInstance().
                    getLocationByNameNoCommit(this.location);
                Vector places=new Vector();
                if(location!=null){
                  places.add(location);
                }
                table=RestLogic.getInstance().getFirstFreeTableNoCommit(places);
              }

              /*verificare user autor*/
              boolean goodUser=false;
              User user = null;
              // The id must agree with the login. The fallback order is the fallbackUser login,
              // then the first user of group_fo_users.
              user=UsersLogic.getInstance().getUserByIdNoCommit(idUser);
              if(user!=null && username!=null){
                if(username.equals(user.getLogin())){
                  goodUser=true;
                }
              }
              if(!goodUser){
                user = UsersLogic.getInstance().getUserByLoginNoCommit(
                    fallbackUsername);
                if (user == null) {
                  Vector users = UsersLogic.getInstance().
                      getUsersInGroupNoCommit("group_fo_users");
                  user = (User) users.get(0);
                }
              }

              float totalNonFiscal = 0f;
              float sumaPrimaPlata = 0f;
              // The non-fiscal order is written first because the fiscal payment amount depends on
              // its total.
              if (nonFiscalSales.size() > 0) {
                Order order = RestLogic.getInstance().newOrderNoCommit(table.
                    getId(), user.getId(), false);
                for (Iterator iterator = nonFiscalSales.iterator();
                     iterator.hasNext(); ) {
                  Sale sale = (Sale) iterator.next();
                  sale.setIdOrder(order.getId());
                  RestLogic.getInstance().addSaleNoCommit(sale,user.getId());
                  totalNonFiscal+=sale.getTotal();
                }
                order.setFiscal(false);
                /**
                 * setam o singura plata pentru tot documentul
                 */
                if(payments.size()>0){
                  // Only the first payment is used here. Its original amount is remembered, then
                  // its amount becomes the non-fiscal total, so the whole non-fiscal order is paid
                  // with that one type.
                  Plata plata = (Plata)payments.elementAt(0);
                  sumaPrimaPlata = plata.getSuma();
                  plata.setSuma(totalNonFiscal);
                  RestLogic.getInstance().addSimplePlataToOrderNoCommit(order,plata);
                }
                RestLogic.getInstance().closeOrderNoCommit(order, new Timestamp(closeTime));
              }
              if (fiscalSales.size() > 0) {
                Order order = RestLogic.getInstance().newOrderNoCommit(table.
                    getId(), user.getId(), false);
                for (Iterator iterator = fiscalSales.iterator();
                     iterator.hasNext(); ) {
                  Sale sale = (Sale) iterator.next();
                  sale.setIdOrder(order.getId());
                  RestLogic.getInstance().addSaleNoCommit(sale,user.getId());
                }
                order.setFiscal(true);
                // Worked example: payments cash 100 and card 50 with a non-fiscal total of 30. The
                // non-fiscal order gets cash 30, and the fiscal order gets only cash 70 (100 -
                // 30); card 50 is not added to either order.
                if(totalNonFiscal>0){
                  if(payments.size()>0){
                    Plata plata = (Plata)payments.elementAt(0);
                    plata.setSuma(sumaPrimaPlata-totalNonFiscal);
                    RestLogic.getInstance().addSimplePlataToOrderNoCommit(order,plata);
                  }
                }
                else{
                  // With no non-fiscal amount, every payment from the file goes to the fiscal
                  // order unchanged.
                  for(int i=0;i<payments.size();i++){
                    Plata plata=(Plata)payments.elementAt(i);
                    RestLogic.getInstance().addSimplePlataToOrderNoCommit(order,plata);
                  }
                }
                RestLogic.getInstance().closeOrderNoCommit(order, new Timestamp(closeTime));
                RestLogic.getInstance().setOrderIdentifierForOrder(order.getId(), orderIdentifier);
                // Runs before the commit, so the receipt is printed even if the commit later
                // fails.
                RestLogic.getInstance().printBonFiscal(order, true, -1);
              }
              // All the NoCommit calls above form one transaction, so both orders are stored or
              // neither is.
              connectionPool.commit();
            }
            catch (SQLException ex1) {
              Logger.logException(this,ex1);
              try {
                // A rollback failure is only logged; the connection is still released in finally.
                connectionPool.rollBack();
              }
              catch (SQLException ex2) {
                Logger.logException(this,ex2);
              }
            }
            finally{
              // Runs on success, on a caught SQLException and on any runtime exception from the
              // steps above.
              connectionPool.releaseConnection();
            }
            // These lists are cleared even after a rollback, so a failed document is not retried
            // within this parse.
            fiscalSales.clear();
            nonFiscalSales.clear();
            payments.clear();
            orderAccepted = true;
          }
        }
      }, path);

    }
    catch (IOException ex) {
      Logger.logException(this,ex);
    }
    catch (SAXException ex) {
      Logger.logException(this,ex);
    }
  }

  /**
   * Replaces the filter for later imports. The handler reads the field on every check, so a change
   * also affects a parse already in progress.
   */
  public void setDataSyncFilterInterface(DataSyncFilterInterface dataSyncFilter) {
    this.dataSyncFilter=dataSyncFilter;
  }
}
