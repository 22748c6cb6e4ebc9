package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jxl.read.biff.BiffException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.clinicabase.CellListener;
import ro.ixsanix.restaurant.logic.imports.silence.ProductEntry;
import ro.ixsanix.restaurant.logic.imports.silence.SaleDocument;
import ro.ixsanix.restaurant.modules.asterisk.PhoneEventHandler;
import ro.ixsanix.restaurant.modules.scale.QuantityListener;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.AlarmInterface;
import ro.ixsanix.utils.CashRegisterInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments,
        DocumentInterface, ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions ,
        TrickyInterface, ProductPriceInterface, NonPrintedBonInterface , StockIdProvider, QuantityListener, PhoneEventHandler{

    private PriceProvider priceProvider;
    private StockLogic stockLogic;
    private SmsSender smsSender;
    private Collection collection;
    private CashRegisterInterface cashRegister;
    private CashRegisterInterface secondaryCashRegister;
    private CellListener cellListener;
    private NomeclaturaLogic nomenclaturaLogic;
    private ConnectionPool connectionPool;
    private AlarmInterface alarmInterface;
    private Hashtable cache=new Hashtable();

    public void importRetetarMasterERP(String fileName){
        try{
            ExcelUtils.readExcel(new File(fileName),new ExcelImportInterface() {

                int coloanaNomenclator=1;
                int categorieId=-1;
                int reteta=-1;
                private boolean ingredient;
                private String numeIngredient="";
                private String cantitate="";
                private String observati="";

                public void valueRead(int row, int collumn, String value) {
                    if (!Validators.correctString(value))
                        return;
                    switch(collumn){
                        case 0:
                            System.out.println("Am gasit categoria : "+value);
                            Categorie cat=nomenclaturaLogic.getCategoryByName(value);
                            if(cat==null){
                                Tva aleasa = (Tva)TvaLogic.getInstance().getTvas().elementAt(0);
                                categorieId=nomenclaturaLogic.newCategory(coloanaNomenclator,value, Color.WHITE.getRGB(),""+coloanaNomenclator,aleasa.getId(),false,0);
                            }else{
                                categorieId=cat.getId();
                            }
                            break;
                        case 1:
                            System.out.println("\tAm gasit reteta : "+value);
                            int nextProductCode = nomenclaturaLogic.getNextProductCode();
                            reteta=newRetetaProduct(categorieId,value,0,
                                    new Vector<>(),
                                    nextProductCode,nextProductCode+"",value,value,
                                    "","","", false,true, false, new Vector<>(), null);
                            break;
                        case 4:
                            System.out.print("\t\tAm gasit ingredientul : "+value);
                            ingredient=true;
                            numeIngredient=value;
                            break;
                        case 10:
                            if (ingredient){
                                System.out.print(" = "+value);
                                cantitate=value;
                            }
                            break;
                        case 11:
                            if (ingredient){
                                System.out.print(" "+value+"\n");
                                // grams and millilitres are stored as kg and l
                                String um=value;
                                float factor=1;
                                if(value.equalsIgnoreCase("GR")){
                                    um="kg";
                                    factor=1000;
                                }else if(value.equalsIgnoreCase("ML")){
                                    um="l";
                                    factor=1000;
                                }else if(value.equalsIgnoreCase("BUC")){
                                    um="buc";
                                }

                                Unit unit = UnitsLogic.getInstance().getUnitByName(um);
                                int stockId = -1;
                                Stock s=stockLogic.getStockByName(numeIngredient);
                                if(s==null){
                                    stockId=stockLogic.addStock(numeIngredient,unit.getId(),0,0,-1,true);
                                }else{
                                    stockId=s.getId();
                                }
                                float cant=Float.parseFloat(cantitate)/factor;

                                int idReteta = getIdReteta(reteta);

                                addIngredientToProduct(idReteta,stockId,-1,cant,numeIngredient,observati);
                            }
                            ingredient=false;
                            numeIngredient="";
                            cantitate="";
                            break;
                    }
                }

                public void sheetStart(String name) {
                }

                public void sheetEnd(String name) {

                }

                public void lineStart() {

                }

                public void lineEnd() {

                }

            });
        } catch (IOException e) {
            Logger.logException(this,e);
        } catch (BiffException e) {
            Logger.logException(this,e);
        }
    }

    public void importProduseFromExcel(String excelFileName){
        try {
            ExcelUtils.readExcel(new File(excelFileName), new ExcelImportInterface() {

                String sectie="";
                String categorie="";
                String cod="";
                int codInt;
                String denumire="";
                float pret;
                int lineNo=1;

                public void valueRead(int row, int collumn, String value) {
                    switch(collumn){
                        case 0:
                            sectie=value;
                            break;
                        case 1:
                            categorie=value;
                            break;
                        case 2:
                            if (Validators.correctInteger(value)){
                                codInt=Integer.parseInt(value);
                                if (nomenclaturaLogic.getProductByCod(codInt)!=null)
                                    codInt = nomenclaturaLogic.getNextProductCode();
                            }else{
                                codInt=nomenclaturaLogic.getNextProductCode();
                            }
                            break;
                        case 3:
                            cod=value;
                            break;
                        case 4:
                            denumire=value;
                            break;
                        case 5:
                            value = value.replaceAll(",",".");
                            if(Validators.correctFloat(value)){
                                pret=Float.parseFloat(value);
                            }else {
                                pret=0;
                            }
                            break;
                        default: break;
                    }
                }


                public void sheetStart(String name) {

                }

                public void sheetEnd(String name) {

                }

                public void lineStart() {
                }

                public void lineEnd() {
                    if(    Validators.correctString(sectie)
                        && Validators.correctString(categorie)
                        && Validators.correctString(cod)
                        && Validators.correctString(denumire)){
                            // create the section, category and product when missing, then read them back
                            Sectie s=null;
                            while (s==null){
                                s = nomenclaturaLogic.getSectieByName(sectie);
                                if (s==null){
                                    nomenclaturaLogic.addSectie(sectie,"","");
                                }
                            }
                            Categorie c=null;
                            while(c==null){
                                c = nomenclaturaLogic.getCategoryByName(categorie);
                                if(c==null){
                                    nomenclaturaLogic.newCategory(
                                                                        s.getId(),
                                                                        categorie,
                                                                        Color.WHITE.getRGB(),
                                                                        s.getCod()+"",
                                                                        1,
                                                                        false,0
                                                                       );
                                }
                            }

                            Product product=null;
                            while(product==null){
                                product=nomenclaturaLogic.getProductByName(denumire);
                                if(product==null){

                                    newRetetaProduct(
                                                c.getId(),
                                                denumire,
                                                pret,
                                                new Vector<>(),
                                                codInt,
                                                cod,
                                                denumire,
                                                denumire,
                                                "",
                                                "",
                                                 "",
                                                false,
                                                true,
                                                false,
                                                new Vector<>(), null
                                                );
                                }
                            }
                    }

                    sectie="";
                    categorie="";
                    cod="";
                    codInt=0;
                    denumire="";
                    pret=0;
                }
            });
        } catch (IOException e) {
            Logger.logException(this,e);
        } catch (BiffException e) {
            Logger.logException(this,e);
        }
    }

    public void importNiruriFromXmlFromFolder(String folder){
           File xmlFiles[]=new File(folder).listFiles(new FilenameFilter() {
               public boolean accept(File dir, String name) {
                   File file=new File(dir,name);
                                if (file.isDirectory()) return false;
                                if (file.getAbsolutePath().endsWith(".xml"))
                                    return true;
                                return false;
                            }
           });

           final Hashtable furnizors=new Hashtable();

           Vector furnizori = ContaLogic.getInstance().getFurnizori(-1);
           for (int i=0;i<furnizori.size();i++){
               Client client=(Client)furnizori.elementAt(i);
               furnizors.put(client.toString(),client);
           }


           final float cotaTva = TvaLogic.getInstance().getCotaTva();

        for (int i=0;i<xmlFiles.length;i++){
            try {
                File file = xmlFiles[i];

                Utils.importXml(new DefaultHandler(){
                    Vector aleNirNuri=new Vector();
                    int furnizorId,nrNir;
                    Timestamp data;
                    float total;

                    private String factura;
                    private float valoareTva;
                    public void startElement(String uri, String localName, String qName,
                                             Attributes attributes) throws SAXException {
                        if (qName.equalsIgnoreCase("document")) {
                            nrNir = Integer.parseInt(attributes.getValue("nir"));
                            factura=attributes.getValue("factura");
                            String furnizor=attributes.getValue("furnizor");
                            Client client = (Client)furnizors.get(furnizor);
                            if (client==null){
                                client=(Client)new Vector(furnizors.values()).elementAt(0);
                                System.out.println("Furnizor is null pentru nirul "+nrNir+". Alegem "+client.toString());
                            }
                            furnizorId = client.getId();
                            String dateS=attributes.getValue("data");
                            Date d=null;
                            try {
                                d= Formatters.DATE_FORMAT_RO.parse(dateS);
                            } catch (ParseException e) {
                                Logger.logException(this,e);
                            }
                            data=new Timestamp(d.getTime());
                            System.out.println("NrNir: "+nrNir+" factura: "+factura+" furnizor: \'"+furnizor+"\' data: "+dateS);
                        }

                        if (qName.equalsIgnoreCase("product")){
                            float cant=Float.parseFloat(attributes.getValue("quantity"));
                            float valoare=Float.parseFloat(attributes.getValue("price"));
                            String denumire=attributes.getValue("name");
                            String um=attributes.getValue("um");

                            Stock s=stockLogic.getStockByName(denumire);

                            Unit unit= UnitsLogic.getInstance().getUnitByName(um);



                            int factor1=-1;
                            int factor2=-1;
                            int valoarePachet=-1;
                            // the entry goes to the warehouse holding the most stock views of this item
                            Magazie defaultMagazie = null;
                            int numarStocuri = 0;
                            for (int i = 0; i < stockLogic.getMagazii().size(); i++) {
                                Magazie magazie = (Magazie)stockLogic.getMagazii().elementAt(i);
                                Vector stocksViews = stockLogic.getStocksViewsForMagazie(magazie.getId(),s.getId(),-1,-1,false,-1,-1);
                                if (defaultMagazie ==null ){
                                    defaultMagazie = magazie;
                                    numarStocuri = stocksViews.size();
                                }
                                if (stocksViews.size()>numarStocuri){
                                    defaultMagazie = magazie;
                                    numarStocuri = stocksViews.size();
                                }
                            }

                            NirEntryFull nirEntry=new NirEntryFull(-1
                                                    ,-1
                                                    ,s.getId()
                                                    ,denumire
                                                    ,um
                                                    ,cant
                                                    ,valoare
                                                    ,valoarePachet
                                                    ,factor2
                                                    ,factor1
                                                    ,cotaTva
                                                    ,unit.getId()
                                                    ,cotaTva
                                                    ,defaultMagazie.getId()
                                                    ,defaultMagazie.getLabel()
                                                   );
                            nirEntry.setNrCrt(aleNirNuri.size()+1);
                            nirEntry.compute();

                            total+=nirEntry.getValoareCumparare();
                            valoareTva+=nirEntry.getTvaFurnizor();

                            aleNirNuri.add(nirEntry);
                        }
                    }

                    public void endElement(String uri, String localName,
                                           String qName) throws SAXException {
                        if (qName.equalsIgnoreCase("document")){
                            ContaLogic.getInstance().addNir(
                                                    factura,
                                                    "",
                                                    data,
                                                    furnizorId,
                                                    1,
                                                    nrNir,
                                                    aleNirNuri,
                                                    false,
                                                    new Vector<>(),
                                                    true,
                                                    0,
                                                    0,
                                                    0,
                                                    total, valoareTva,
                                                    total + valoareTva,
                                                    0,
                                                    0
                                    );
                        }
                    }

                },file.getAbsolutePath());

            } catch (IOException e) {
                Logger.logException(this,e);
            } catch (SAXException e) {
                Logger.logException(this,e);
            }
        }
    }

    public void importOrdersFromSilenceXml(String fileName, final Product defaultProduct) {
        try {
            final Hashtable orders=new Hashtable();
            Vector ofWaiters = getWaiters();
            Vector tables = getTables();
            if (ofWaiters.size()>0 && tables.size()>0){
                final User waiter = (User)ofWaiters.get(0);
                final RestTable table = (RestTable)tables.get(0);
                Utils.importXml(new DefaultHandler(){
                    public void startElement(String uri, String localName, String qName,
                                             Attributes attributes) throws SAXException {
                        if (qName.equalsIgnoreCase("orders")){
                          SaleDocument so=new SaleDocument();
                            so.setNumber(waiter.getId());
                            so.setTableId(table.getId());

                            String string = attributes.getValue("CLOSEDATE");
                            java.sql.Timestamp closeTime=null;
                            try {
                                Date date = Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.parse(string);
                                closeTime=new java.sql.Timestamp(date.getTime());
                                so.setDate(closeTime);

                                int id = Integer.parseInt(attributes.getValue("ID"));
                                so.setPaid(Integer.parseInt(attributes.getValue("FISCAL"))==1);
                                so.setCancelled(Integer.parseInt(attributes.getValue("PROTOCOL"))==1);

                                orders.put(id,so);

                            } catch (ParseException e) {
                                Logger.logException(this,e);
                            }


                        }
                        if (qName.equalsIgnoreCase("sales")){
                            String product = attributes.getValue("PRODUS");
                            try {
                                int idOrder = Integer.parseInt(attributes.getValue("ID_ORDER"));
                                SaleDocument saleDocument=(SaleDocument)orders.get(idOrder);
                                Product p = nomenclaturaLogic.getProductByNameNoCommit(product,-1);
                                if (p==null)
                                    p=defaultProduct;
                                ProductEntry tse=new ProductEntry();
                                float quantity = Float.parseFloat(attributes.getValue("QUANTITY"));
                                float price = Float.parseFloat(attributes.getValue("PPU"));
                               float priceOriginal=Float.parseFloat(attributes.getValue("PPU_ORIGINAL"));
                                tse.setValue(Float.parseFloat(attributes.getValue("DISCOUNT")));
                                tse.setDiscount(priceOriginal);
                                tse.setTotal(price);
                                tse.setQuantity(quantity);
                                tse.setProduct(p);
                                if (saleDocument!=null)
                                    saleDocument.addItem(tse);

                            } catch (SQLException e) {
                                Logger.logException(this,e);
                            }
                        }
                    }

                    public void endElement(String uri, String localName,
                                           String qName) throws SAXException {
                       }

                }, fileName);
            }
            Collection values = orders.values();
            System.out.println("items read : "+values.size());
            int i=0;
            for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
                SaleDocument o = (SaleDocument)iterator.next();
                TableVisit tableVisit = newOrderNoCommit(o.getTableId(),o.getNumber(),o.isCancelled());
                for (int j = 0; j < o.getItems().size(); j++) {
                    ProductEntry tse = (ProductEntry)o.getItems().elementAt(j);
                    MenuItem sale = buildSale(tse.getProduct(),0,tse.getQuantity(),
                            "",
                            -1,
                            -1,
                            -1,
                            -1,
                            -1,
                            o.getDate().getTime(),
                            tse.getTotal(),
                            "");
                    sale.setKind(tableVisit.getNumber());
                    addSaleNoCommit(sale,tableVisit.getWaiter());
                }
                tableVisit.setPaid(o.isPaid());
                RestLogic.this.getOrdersDao().updateOrder(tableVisit);
                closeOrderFastNoCommit(tableVisit,o.getDate());
                i++;
            }
            connectionPool.commit();
        } catch (Exception e) {
            Logger.logException(this,e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this,e1);
            }
        }finally{
            connectionPool.releaseConnection();
        }
    }

    public void importOrdersFromXml(String fileName){
        try {
            Utils.importXml(new DefaultHandler(){

                private Vector items=new Vector();
                boolean cancelled=false;

                private int idTable;
                private int idWaiter;
                private long dateAdd;
                private boolean fiscal;

                public void startElement(String uri, String localName, String qName,
                                         Attributes attributes) throws SAXException {
                    if (qName.equalsIgnoreCase("order")){
                        idWaiter=Integer.parseInt(attributes.getValue("idWaiter"));
                        idTable=Integer.parseInt(attributes.getValue("idTable"));
                        dateAdd=Long.parseLong(attributes.getValue("dateadd"));
                        fiscal=Boolean.parseBoolean(attributes.getValue("f"));
                    }
                    if (qName.equalsIgnoreCase("sale")){
                        int idProdus=Integer.parseInt(attributes.getValue("idProduct"));

                        float cantitate = Float.parseFloat(attributes.getValue("quantity"));
                        float pret = Float.parseFloat(attributes.getValue("price"));
                        Product product = nomenclaturaLogic.getProductById(idProdus);
                        MenuItem sale = buildSale(product,0,cantitate,"",-1,-1,-1,-1,-1,dateAdd,pret,"");
                        items.add(sale);
                    }
                }

                public void endElement(String uri, String localName,
                                       String qName) throws SAXException {
                    if (qName.equalsIgnoreCase("order")){
                        try {
                            TableVisit tableVisit = newOrderNoCommit(idTable,idWaiter,cancelled);
                            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                                MenuItem sale = (MenuItem)iterator.next();
                                sale.setKind(tableVisit.getNumber());
                                addSaleNoCommit(sale,idWaiter);
                            }
                            tableVisit.setPaid(fiscal);
                            getOrdersDao().updateOrder(tableVisit);
                            closeOrderNoCommit(tableVisit, new Timestamp(dateAdd));
                            connectionPool.commit();
                        } catch (SQLException e) {
                            Logger.logException(this,e);
                            try {
                                connectionPool.rollBack();
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        }finally{
                            connectionPool.releaseConnection();
                        }
                        items=new Vector();
                    }
                }


            },fileName);
        } catch (IOException e) {
            Logger.logException(this,e);
        } catch (SAXException e) {
            Logger.logException(this,e);
        }
    }

    public void exportOrdersToXml(Hashtable filters, Vector vector, String xmlFileName){
        StringBuffer buffer=new StringBuffer();
        buffer.append("<document>\n");
        buffer.append("<filters ");
        Set set = filters.keySet();
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            Object key = iterator.next();
            Object value = filters.get(key);
            buffer.append("\t"+TextUtils.escapeForXML(key.toString())+"=\""+TextUtils.escapeForXML(value.toString())+"\"\n");
        }
        buffer.append("/>\n");
        boolean head=true;
        int lastId=-1;
        for (int i = 0; i < vector.size(); i++) {
            NoteView row = (NoteView) vector.elementAt(i);
            int r=0;
            int id = row.getIdOrder();
            if (lastId!=id){
                r=0;
                lastId=id;
            }else{
                r=1;
            }
            if (r==0){
                if (!head){
                    buffer.append("</order>\n");
                }
                buffer.append("<order ");
                buffer.append("dateadd=\""+row.getData().getTime()+"\" ");
                buffer.append("idTable=\""+row.getIdTable()+"\" ");
                buffer.append("idWaiter=\""+row.getIdWaiter()+"\" ");
                buffer.append("f=\""+row.isFiscal()+"\" ");
                if(VpConfig.getInstance().showDetaliiNota)
                    buffer.append("detalii=\""+TextUtils.escapeForXML(String.valueOf(row.getDetalii()))+"\" ");
                buffer.append(">\n");
                head=false;
            }
            buffer.append("\t<sale ");
            buffer.append("idProduct=\""+row.getIdProdus()+"\" ");
            buffer.append("productName=\""+TextUtils.escapeForXML(row.getProdus())+"\" ");
            buffer.append("quantity=\""+Utils.getString3Decimals(row.getCantitate())+"\" ");
            float v = row.getSuma() / row.getCantitate();
            buffer.append("price=\""+Utils.getString3Decimals(v)+"\"");
            buffer.append("/>\n");
        }
        if (!head)
            buffer.append("</order>\n");
        buffer.append("</document>");
        try {
            FileUtils.writeTextToFile(xmlFileName, buffer.toString());
        } catch (IOException e) {
            Logger.logException(this,e);
        }
    }
}
