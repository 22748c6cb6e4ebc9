package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Vector;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface,
        DeleteStockImpediments,
        DocumentInterface,
        ProductieInterface,
        UserDeleteInterface,
        WebServerInterface,
        MonitorActions,
        TrickyInterface,
        ProductPriceInterface,
        NonPrintedBonInterface,
        MagazieProviderInterface,
        ScaleMessageConsumer,
        AsteriskEventInterface,
        ContaExportInterface,
        ClientHistoryInterface{

    private StockLogic stockLogic;
    private NomeclaturaLogic nomeclaturaLogic;
    private ConnectionPool pool;

    public void exportRetetaToXml(int idProdus, String targetFile) {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        bigFile.append("<document>\n");
        try {
            Product p = nomeclaturaLogic.getProductFromDb(idProdus);
            int idReteta = getIdRetetaNoCommit(p.getId());
            if (idReteta <= 0){
                return;
            }

            Categorie cat = nomeclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
            Sectie sectie = nomeclaturaLogic.getSectieByIdNoCommit(cat.getSectie());
            double price = getPriceForProductNoCommit(p.getId());
            String barcodes = getBarcodesStringForXml(p.getId());

            TextUtils.dumpToXml(p, bigFile, "reteta", "barcodes=\"" + barcodes + "\" categorie=\"" + cat.getName() + "\" sectie=\"" + sectie.getName() + "\" price=\"" +price+ "\"");
            Vector<NewRecipeEntry> ingrediente = getRecipesForProdusReteta(idReteta, 1);
            for (NewRecipeEntry recipeEntry : ingrediente) {
                int idStock = recipeEntry.getIdStock();
                if (idStock > 0){
                    Stock stock = stockLogic.getStockByIdNoCommit(idStock);
                    String codUniq = stock.getUniqueCode();
                    String s = "<recipeentry stock_unique_id=\"" + codUniq + "\" quantity=\"" + Utils.getString6Decimals(recipeEntry.getQuantity()) +"\"/>\n";
                    bigFile.append(s);
                }
                else{
                    String codUniq = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(recipeEntry.getIdProduct());
                    String s = "<recipeentry product_unique_id=\"" + codUniq + "\" quantity=\"" + Utils.getString6Decimals(recipeEntry.getQuantity()) +"\"/>\n";
                    bigFile.append(s);
                }
            }
            bigFile.append("</document>");
            FileUtils.writeTextToFile(targetFile, bigFile.toString());
        } catch (SQLException e) {
            Logger.logException(this, e);
        } catch (IllegalAccessException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public void exportProductToXml(int idProduct, String targetFile){
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        bigFile.append("<document>\n");
        try {
            Product p = nomeclaturaLogic.getProductFromDb(idProduct);
            if (p != null){
                int idStock = getIdStockForProductFromDB(idProduct);
                if (idStock > 0){
                    Stock s = stockLogic.getStockByIdNoCommit(idStock);
                    double price = stockLogic.getCatalogPriceForStockNoCommit(idStock);
                    TextUtils.dumpToXml(s, bigFile, "stock", "price=\"" + price + "\"");

                    stockLogic.syncDone(p.getId(), s.getId());
                }
                Categorie cat = nomeclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
                Sectie sectie = nomeclaturaLogic.getSectieByIdNoCommit(cat.getSectie());
                String barcodes = getBarcodesStringForXml(p.getId());
                TextUtils.dumpToXml(p, bigFile, "product", "barcodes=\"" + barcodes + "\" categorie=\"" + cat.getName() + "\" sectie=\"" + sectie.getName() + "\"");
            }
            bigFile.append("</document>");
            FileUtils.writeTextToFile(targetFile, bigFile.toString());
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public void exportStockToXml(int idStock, String targetFile){
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        bigFile.append("<document>\n");
        try {
            Stock s = stockLogic.getStockByIdNoCommit(idStock);
            if (s != null){
                double price = stockLogic.getCatalogPriceForStockNoCommit(idStock);
                TextUtils.dumpToXml(s, bigFile, "stock", "price=\"" + price + "\"");
                int idProduct = stockLogic.getProductForStockFromDBNoCommit(idStock);
                Product p = NomeclaturaLogic.getInstance().getProductFromDb(idProduct);
                if (p != null){
                    Categorie cat = nomeclaturaLogic.getCategoryByIdNoCommit(p.getIdCategorie());
                    Sectie sectie = nomeclaturaLogic.getSectieByIdNoCommit(cat.getSectie());
                    String barcodes = getBarcodesStringForXml(p.getId());
                    TextUtils.dumpToXml(p, bigFile, "product", "barcodes=\"" + barcodes + "\" categorie=\"" + cat.getName() + "\" sectie=\"" + sectie.getName() + "\"");

                    stockLogic.syncDone(p.getId(), s.getId());
                }
            }
            bigFile.append("</document>");
            pool.commit();
            FileUtils.writeTextToFile(targetFile, bigFile.toString());
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public synchronized void importOrUpdateProductFromXml(String filename, final String channelCodePrefix) throws IOException, SAXException {
        Utils.importXml(new DefaultHandler(){
            int idStock = -1;

            @Override
            public void startElement(String uri, String localName,
                              String qName, Attributes attributes) throws SAXException {
                if (qName.equalsIgnoreCase("stock")){
                    Stock stock = new Stock();
                    try {
                        TextUtils.loadAttributesBySetters(stock, attributes);
                        String priceString = attributes.getValue("price");
                        double price = -1;
                        if (Validators.correctDouble(priceString)){
                            price = Utils.parseDouble(priceString);
                        }
                        try {
                            String uniqueCode = channelCodePrefix+stock.getUniqueCode();
                            Stock s = stockLogic.getStockByCodUnicNoCommit(uniqueCode);
                            if (s != null){
                                idStock = s.getId();
                                s.setLabel(channelCodePrefix + stock.getLabel());
                                stockLogic.updateStockShortNoCommit(s);
                                stockLogic.updatePriceForStockNoCommit(s.getId(), price);
                                // status 2 marks a record deleted at the source
                                if (stock.getStatus() == 2){
                                    stockLogic.deleteStockShortNoCommit(s.getId());
                                }
                                Logger.logDebug(this, "Updating existing stock: uniqueCode=\"" + uniqueCode + "\" stock = \""+s.getLabel()+"\"");
                            }
                            else{
                                stock.setLabel(channelCodePrefix + stock.getLabel());
                                idStock = stockLogic.addStockShortNoCommit(stock, price, uniqueCode);
                            }
                            pool.commit();
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                            try {
                                pool.rollBack();
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        } finally {
                            pool.releaseConnection();
                        }
                    } catch (IllegalAccessException e) {
                        Logger.logException(this, e);
                    } catch (InvocationTargetException e) {
                        Logger.logException(this, e);
                    }
                }
                if (qName.equalsIgnoreCase("product")){
                    Product product = new Product();
                    try {
                        TextUtils.loadAttributesBySetters(product, attributes);
                        try {
                            String sectie = channelCodePrefix+attributes.getValue("sectie");
                            String categorie = channelCodePrefix + attributes.getValue("categorie");
                            Sectie sec = nomeclaturaLogic.getSectieByNameNoCommit(sectie);
                            Categorie cat = nomeclaturaLogic.getCategoryByNameNoCommit(categorie);

                            if (sec == null){
                                int id = nomeclaturaLogic.addSectieNoCommit(sectie, "", "");
                                sec = nomeclaturaLogic.getSectieByIdNoCommit(id);
                                Logger.logDebug(this, "Added new sectie : " + sectie);
                            }
                            if (cat == null){
                                Tva tva = (Tva)TvaLogic.getInstance().getTvas().get(0);
                                cat = nomeclaturaLogic.newCategoryNoCommit(sec.getId(), categorie , Color.WHITE.getRGB(), sec.getId()+"", tva.getId(), false,0);
                                Logger.logDebug(this, "Added new categ : " + cat);
                            }

                            product.setName(channelCodePrefix + product.getName());
                            product.setNumeCasa(channelCodePrefix + product.getNumeCasa());
                            product.setNumeSectie(channelCodePrefix + product.getNumeSectie());

                            String codSync = channelCodePrefix + product.getCodSync();
                            Product p = nomeclaturaLogic.getProductByCodSyncNoCommit(codSync);

                            if (p != null){
                                Logger.logDebug(this, "Update product : " +product );
                                if (! p.getName().equals(product.getName()))
                                    Logger.logWarning(this, "POSIBILA EROARE DE COD SYNC ("+codSync+") : existent : "+p.getName()+" nou : " + product.getName());


                                product.setId(p.getId());
                                product.setIdCategorie(cat.getId());
                                nomeclaturaLogic.updateProductNoCommit(product);
                                Vector<String> coduriBare = Utils.splitString(attributes.getValue("barcodes"), ',');
                                nomeclaturaLogic.updateBarcodesForProductById(product.getId(), coduriBare);

                                if (product.getStatus() == 2){
                                    nomeclaturaLogic.deleteProductNoCommit(product);
                                }
                            }
                            else{
                                product.setCodSync(codSync);
                                Vector<String> coduriBare = Utils.splitString(attributes.getValue("barcodes"), ',');
                                int idProduct = nomeclaturaLogic.addProductShortNoCommit(product, cat.getId(), coduriBare);
                                if (idStock > 0){
                                    stockLogic.pasteExistingProductToStock(idStock, idProduct);
                                }
                                Logger.logDebug(this, "Added new product : " +product );
                            }
                            pool.commit();
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                            try {
                                pool.rollBack();
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        } finally {
                            pool.releaseConnection();
                        }
                    } catch (IllegalAccessException e) {
                        Logger.logException(this, e);
                    } catch (InvocationTargetException e) {
                        Logger.logException(this, e);
                    }
                }
            }

        }, filename);
    }

    public void exportNirToXml(int idNir, String targetFile) {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        bigFile.append("<document>\n");
        try {
            Nir nir = ContaLogic.getInstance().getNirByIdNoCommit(idNir);
            if (nir == null) return;
            TextUtils.dumpToXml(nir, bigFile, "nir", "");
            int idFactura = nir.getIdFactura();
            Factura f = ContaLogic.getInstance().getFacturaByIdNoCommit(idFactura);
            int idFurnizor = f.getIdFurnizor();
            ClientPersJuridica fur = (ClientPersJuridica) ClientLogic.getInstance().getClientByIdNoCommit(idFurnizor);
            String cui = fur.getCui();
            TextUtils.dumpToXml(f, bigFile,"factura", "cui_furnizor=\"" + cui + "\"" );

            Vector nirEntries = ContaLogic.getInstance().getDataForNir(idNir);
            for (int i = 0; i < nirEntries.size(); i++){
                NirEntryFull nirEntryFull =  (NirEntryFull)nirEntries.elementAt(i);
                int idStock = nirEntryFull.getIngredientId();
                Stock s = stockLogic.getStockByIdNoCommit(idStock);
                String codUniq = s.getUniqueCode();
                TextUtils.dumpToXml(nirEntryFull, bigFile, "nir_entry", "codUnic=\"" + codUniq + "\"");
            }
            bigFile.append("</document>");
            FileUtils.writeTextToFile(targetFile, bigFile.toString());
        } catch (SQLException e) {
            Logger.logException(this, e);
        } catch (IllegalAccessException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public synchronized void importOrUpdateNirFromXml(String filename, final int idSocietateaNoastra) throws IOException, SAXException {
        Utils.importXml(new DefaultHandler(){
            Vector entries = new Vector();
            Nir nir = new Nir();
            Factura factura = new Factura();
            boolean furnizorFound = true;
            boolean stockFound = true;

            @Override
            public void startElement(String uri, String localName,
                                     String qName, Attributes attributes) throws SAXException {

                if (!furnizorFound || !stockFound) return;

                try {
                    if (qName.equalsIgnoreCase("nir")){
                        TextUtils.loadAttributesBySetters(nir, attributes);
                    }
                    if (qName.equalsIgnoreCase("factura")){
                        String cuiFurnizors = attributes.getValue("cui_furnizor");
                        Vector furnizori = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(cuiFurnizors);
                        if (furnizori.size() > 0){
                            TextUtils.loadAttributesBySetters(factura, attributes);
                            ClientPersJuridica furnizor = (ClientPersJuridica)furnizori.get(0);
                            factura.setIdFurnizor(furnizor.getId());
                        }else
                            furnizorFound = false;
                    }
                    if (!qName.equalsIgnoreCase("nir_entry")) return;

                    String codUnic = attributes.getValue("codUnic");
                    Stock s = stockLogic.getStockByCodUnicNoCommit(codUnic);
                    if (s != null){
                        NirEntryFull nirEntryFull = new NirEntryFull();
                        TextUtils.loadAttributesBySetters(nirEntryFull, attributes);
                        nirEntryFull.setIngredientId(s.getId());
                        entries.add(nirEntryFull);
                    }else
                        stockFound = false;

                } catch (IllegalAccessException e) {
                    Logger.logException(this, e);
                } catch (InvocationTargetException e) {
                    Logger.logException(this, e);
                } catch (SQLException e) {
                    Logger.logException(this, e);
                } finally {
                    try {
                        pool.commit();
                    } catch (SQLException e) {
                        Logger.logException(this, e);
                    }
                    pool.releaseConnection();
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                if (!furnizorFound || !stockFound) return;

                if (qName.equalsIgnoreCase("document")){
                    try {
                        Nir existing = ContaLogic.getInstance().getNirByNrNirNoCommit(nir.getNumarNir());
                        if (existing != null){
                            System.out.println("Start Update existing NIR");
                            nir.setId(existing.getId());
                            int idFactura = existing.getIdFactura();
                            factura.setId(idFactura);
                            ContaLogic.getInstance().updateNirExternal(nir,
                                    factura,
                                    entries,
                                    ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT);
                            ContaLogic.getInstance().closeNirNoCommit(nir.getId(), nir.getTotal(), nir.getTotalTva(), nir.getTotalGeneral(), factura.getTotal(), factura.getTotalTva(), factura.getTotalGeneral());
                            System.out.println("Stop Update existing NIR");
                        }
                        else{
                            System.out.println("Start adding new NIR");
                            int idNir = ContaLogic.getInstance().addNirNoCommit(factura.getSerieFactura(),
                                    factura.getAuto(),
                                    factura.getDateadd(),
                                    factura.getIdFurnizor(),
                                    nir.getNumarNir(),
                                    entries, false,new Vector<>(),
                                    true, idSocietateaNoastra, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT,
                                    factura.getDataScadenta() != null? factura.getDataScadenta(): factura.getDateadd());

                            ContaLogic.getInstance().closeNirNoCommit(idNir, nir.getTotal(), nir.getTotalTva(), nir.getTotalGeneral(), factura.getTotal(), factura.getTotalTva(), factura.getTotalGeneral());
                            System.out.println("Stop adding new NIR");
                        }
                        pool.commit();
                    } catch (SQLException e) {
                        Logger.logException(this, e);
                        try {
                            pool.rollBack();
                        } catch (SQLException e1) {
                            Logger.logException(this, e1);
                        }
                    } finally {
                        pool.releaseConnection();
                    }
                }
            }
        }, filename);
    }

}
