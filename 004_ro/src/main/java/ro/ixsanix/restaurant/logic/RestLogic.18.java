package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jxl.read.biff.BiffException;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneProduseMeniu;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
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
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface, ProductPriceInterface, NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {

    private StockLogic stockLogic;
    private NomeclaturaLogic nomeclaturaLogic;
    private ConnectionPool pool;

    public Vector getOptiuniForMenu(int idMeniu) {
        try {
            return getDao().getOptiuniForMenu(idMeniu);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<>();
        } finally {
            try {
                this.pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            this.pool.releaseConnection();
        }
    }

    public void addOptiuneProdus(int idMeniu, int idCategorie, int idProdus, int idOptiune, double pret, double cant) {
        try {
            getDao().addOptiuneProdus(idMeniu, idCategorie, idProdus, idOptiune, pret, cant);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    public void deleteOptiuneProdus(int id) {
        try {
            getDao().deleteOptiuneProdus(id);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    public void exportMeniuToXml(int idData, String destinationFile) {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<document>");
        Meniu meniu = RestLogic.getInstance().getMeniuById(idData);
        if (meniu != null) {
            bigFile.append("<meniu ");
            bigFile.append("\tlabel=\"" + meniu.getLabel() + "\"\n");
            bigFile.append("\tcodsync=\"" + meniu.getCodsync() + "\"\n");
            bigFile.append("\tactiv=\"" + (meniu.isActiv() ? "true" : "false") + "\"\n");
            bigFile.append("\tzile=\"" + meniu.getZile() + "\"\n");
            bigFile.append("\torastart=\"" + meniu.getOraStart() + "\"\n");
            bigFile.append("\torastop=\"" + meniu.getOraStop() + "\"\n");
            bigFile.append("\tstatus=\"" + meniu.getStatus() + "\"\n");
            bigFile.append("/>\n");

            Vector<OptiuneProduseMeniu> optiuni = RestLogic.getInstance().getAllOptiuniProduse();
            for (OptiuneProduseMeniu op : optiuni) {
                if (op.getIdMeniu() == meniu.getId()) {
                    bigFile.append("<optiune ");
                    Product p = this.nomeclaturaLogic.getProductById(op.getIdProduct());
                    if (p != null) {
                        bigFile.append("\tcodSync=\"" + p.getCodSync() + "\"\n");
                    }
                    String o = getLabelOptiuneFromId(op.getIdOptiune());
                    bigFile.append("\toptiune=\"" + o + "\"\n");
                    bigFile.append("\tlabelmeniu=\"" + getMeniuById(op.getIdMeniu()).getLabel() + "\"\n");
                    bigFile.append("\tpret=\"" + op.getPret() + "\"\n");
                    bigFile.append("\tcantitate=\"" + op.getCantitate() + "\"\n");
                    Integer idSubcategory = op.getIdSubcategory();
                    Categorie c = this.nomeclaturaLogic.getCategoryById(idSubcategory);
                    if (c != null) {
                        bigFile.append("\tsubcategory=\"" + c.getName() + "\"\n");
                    }
                    bigFile.append("/>\n");
                }
            }
        }
        bigFile.append("</document>");
        try {
            FileUtils.writeTextToFile(destinationFile, bigFile.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void exportSalesToXml(Hashtable criteria, Vector sales, String destinationFile, double totalOrder, int cardinal, long closedate, String optionalAttributes) {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<document cardinal=\"" + cardinal + "\"" + " total=\"" + Utils.getString2Decimals(totalOrder) + "\"");
        String tipPlata = "";
        Vector plati = PaymentLogic.getInstance().getPlatiForOrder(cardinal);
        for (int i = 0; i < plati.size(); i++) {
            Plata plata = (Plata) plati.elementAt(i);
            double suma = plata.getSuma();
            String tp = plata.getTipPlata();
            String partialS = "" + tp + "|" + Utils.getString2Decimals(suma);
            tipPlata += partialS + ";";
        }
        bigFile.append(" tipuri_plata=\"" + tipPlata + "\"");
        bigFile.append(" closedate=\"" + closedate + "\"");
        bigFile.append(" " + optionalAttributes);
        bigFile.append(">\n");
        bigFile.append("<filters ");
        Iterator it = criteria.keySet().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            Object v = criteria.get(o);
            bigFile.append("\t" + TextUtils.escapeForXML(o.toString()) + "=\"" + TextUtils.escapeForXML(v.toString()) + "\"" + "\n");
        }
        bigFile.append("/>\n");
        Hashtable<Integer, Promotion> promotiiHash = new Hashtable<>();
        for (int i = 0; i < sales.size(); i++) {
            bigFile.append("<sale ");
            SalesEntry s = (SalesEntry) sales.elementAt(i);
            bigFile.append("\tprodus=\"" + TextUtils.escapeForXML(s.getProduct()) + "\"\n");
            bigFile.append("\tcodBare=\"" + s.getProductCodBare() + "\"\n");
            bigFile.append("\tcodSync=\"" + s.getCodSync() + "\"\n");
            bigFile.append("\tpret=\"" + Utils.getString2Decimals(s.getPrice()) + "\"\n");
            bigFile.append("\tdiscount=\"" + Utils.getString2Decimals(s.getDiscount()) + "\"\n");
            bigFile.append("\toriginalPrice=\"" + Utils.getString2Decimals(s.getOriginalPrice()) + "\"\n");
            bigFile.append("\tcantitate=\"" + Utils.getString3Decimals(s.getQuantity()) + "\"\n");
            int idPromotion = s.getIdPromotion();
            Promotion existingPromo = promotiiHash.get(idPromotion);
            if (existingPromo == null) {
                existingPromo = PromotionLogic.getInstance().getPromotionById(idPromotion);
                if (existingPromo != null) {
                    promotiiHash.put(idPromotion, existingPromo);
                }
            }
            if (existingPromo != null) {
                bigFile.append("\tpromoName=\"" + existingPromo.getLabel() + "\"\n");
            }
            bigFile.append("/>\n");
        }
        bigFile.append("</document>");
        try {
            FileUtils.writeTextToFile(destinationFile, bigFile.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void importMateriiPrimeMasterERP(String excelFile) {
        try {
            ExcelUtils.readExcel(new File(excelFile), new ExcelImportInterface() {

                String name = "";
                boolean isCategory = false;
                double price = 0;
                int idCategorie = -1;
                int idSectie = 2;

                public void sheetEnd(String sheetName) {

                }

                public void lineEnd() {
                    if (name != null) {
                        if (isCategory) {
                            System.out.println("Am gasit categoria : " + name);
                            Categorie c = nomeclaturaLogic.getCategoryByName(name);
                            if (c == null) {
                                Tva t = (Tva) TvaLogic.getInstance().getTvas().elementAt(0);
                                idCategorie = nomeclaturaLogic.newCategory(idSectie, name, Color.WHITE.getRGB(), "" + idSectie, t.getId(), false, 0);
                            } else {
                                idCategorie = c.getId();
                            }
                        } else {
                            String um = "buc";
                            Unit u = UnitsLogic.getInstance().getUnitByName(um);
                            Stock s = stockLogic.getStockByName(name);
                            if (s == null) {
                                int cod = nomeclaturaLogic.getNextProductCode();
                                String codBare = cod + "";
                                Vector<String> barcodes = new Vector<>();
                                barcodes.add(codBare);
                                stockLogic.addProdusFinit(name, u.getId(), idCategorie, cod, 0, 0, 0, false, null, true, barcodes);
                            }
                        }
                    }
                    isCategory = false;
                }

                public void lineStart() {

                }

                public void sheetStart(String sheetName) {

                }

                public void valueRead(int row, int column, String value) {
                    switch (column) {
                        case 1:
                            if (Validators.correctString(value)) {
                                name = value;
                            } else {
                                name = null;
                            }
                            break;
                        case 10:
                            if (Validators.correctString(value)) {
                                isCategory = true;
                            }
                            break;
                        case 14:
                            if (Validators.correctDouble(value)) {
                                price = Utils.parseDouble(value);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (BiffException e) {
            Logger.logException(this, e);
        }
    }

    public void importRetetarMasterERP(String excelFile) {
        try {
            ExcelUtils.readExcel(new File(excelFile), new ExcelImportInterface() {

                int idSectie = 1;
                int idCategorie = -1;
                int idProdus = -1;
                boolean ingredientLine;
                String stockName = "";
                String stockQ = "";
                String productName = "";

                public void lineEnd() {

                }

                public void sheetEnd(String sheetName) {

                }

                public void lineStart() {

                }

                public void sheetStart(String sheetName) {

                }

                public void valueRead(int row, int column, String value) {
                    if (Validators.correctString(value)) {
                        switch (column) {
                            case 0:
                                System.out.println("Am gasit categoria : " + value);
                                Categorie c = nomeclaturaLogic.getCategoryByName(value);
                                if (c == null) {
                                    Tva t = (Tva) TvaLogic.getInstance().getTvas().elementAt(0);
                                    idCategorie = nomeclaturaLogic.newCategory(idSectie, value, Color.WHITE.getRGB(), "" + idSectie, t.getId(), false, 0);
                                } else {
                                    idCategorie = c.getId();
                                }
                                break;
                            case 1:
                                System.out.println("\tAm gasit reteta : " + value);
                                int cod = nomeclaturaLogic.getNextProductCode();
                                Vector<String> barcodes = new Vector<>();
                                barcodes.add(cod + "");
                                idProdus = newRetetaProduct(idCategorie, value, 0, new Vector<>(), cod, value, value, "", "", "", false, true, false, new Vector<>(), null, cod + "", barcodes);
                                break;
                            case 4:
                                System.out.print("\t\tAm gasit ingredientul : " + value);
                                ingredientLine = true;
                                stockName = value;
                                break;
                            case 10:
                                if (ingredientLine) {
                                    System.out.print(" = " + value);
                                    stockQ = value;
                                }
                                break;
                            case 11:
                                if (ingredientLine) {
                                    System.out.print(" " + value + "\n");
                                    String um = value;
                                    double ration = 1;
                                    if (value.equalsIgnoreCase("GR")) {
                                        um = "kg";
                                        ration = 1000;
                                    } else if (value.equalsIgnoreCase("ML")) {
                                        um = "l";
                                        ration = 1000;
                                    } else if (value.equalsIgnoreCase("BUC")) {
                                        um = "buc";
                                    }
                                    Unit u = UnitsLogic.getInstance().getUnitByName(um);
                                    int idStock = -1;
                                    Stock s = stockLogic.getStockByName(stockName);
                                    if (s == null) {
                                        idStock = stockLogic.addStock(stockName, u.getId(), 0, 0, -1, true);
                                    } else {
                                        idStock = s.getId();
                                    }
                                    double q = Utils.parseDouble(stockQ);
                                    q = q / ration;
                                    int idReteta = getIdReteta(idProdus);
                                    addIngredientToProduct(idReteta, idStock, -1, q, stockName, productName);
                                }
                                ingredientLine = false;
                                stockName = "";
                                stockQ = "";
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (BiffException e) {
            Logger.logException(this, e);
        }
    }

    public void importProduseFromExcelBatch(Vector<ImportProduseBean> toImport, ImportProduseInterface importIterface) {
        int batchSize = 50;
        try {
            int positionInBatch = 1;
            for (ImportProduseBean bean : toImport) {
                String sectie = bean.sectie;
                String categorie = bean.categorie;
                String produs = bean.produs;

                Sectie s = null;
                s = this.nomeclaturaLogic.getSectieByNameNoCommit(sectie);
                if (s == null) {
                    int idSectie = this.nomeclaturaLogic.addSectieNoCommit(sectie, "", "");
                    s = this.nomeclaturaLogic.getSectieByIdNoCommit(idSectie);
                }

                Categorie c = null;
                c = this.nomeclaturaLogic.getCategoryByNameNoCommit(categorie);
                if (c == null) {
                    c = this.nomeclaturaLogic.newCategoryNoCommit(s.getId(), categorie, Color.WHITE.getRGB(), s.getCod() + "", 1, false, 0);
                }

                Product existingProduct = null;
                Double price = (bean.pret / bean.cantitate);
                if (!importIterface.isInsert()) {
                    existingProduct = NomeclaturaLogic.getInstance().getProductForNameAndPriceNoCommit(produs, price);
                }

                int cod = 0;
                if (existingProduct == null) {
                    if (Validators.correctInteger(bean.codIntern)) {
                        cod = Integer.parseInt(bean.codIntern);
                    } else {
                        cod = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
                    }
                } else {
                    cod = existingProduct.getCod();
                }
                importIterface.importProduse(s, c, existingProduct, bean.um, cod, produs, bean.pret, bean.cantitate, bean.ambalare, bean.eta, bean.codBare);
                if (batchSize <= ++positionInBatch) {
                    positionInBatch = 1;
                    this.pool.commit();
                }
            }
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    public void importProduseFromExcel(String excelFile, final ImportProduseInterface importIterface1) {
        try {
            ExcelUtils.readExcel(new File(excelFile), new ExcelImportInterface() {

                int line = 1;
                ImportProduseBean importProduseBean = new ImportProduseBean();
                Vector<ImportProduseBean> importProduseBatch = new Vector<>();

                public void sheetEnd(String sheetName) {
                    importProduseFromExcelBatch(importProduseBatch, importIterface1);
                    importProduseBatch.clear();
                }

                public void lineEnd() {
                    if (importProduseBean.isCompleted()) {
                        importProduseBatch.add(importProduseBean);
                    } else {
                        Logger.logWarning(this, "Line incomplete : " + line);
                    }
                    line++;
                }

                public void lineStart() {
                    importProduseBean = new ImportProduseBean();
                }

                public void sheetStart(String sheetName) {

                }

                public void valueRead(int row, int column, String value) {
                    switch (column) {
                        case 0:
                            importProduseBean.sectie = value;
                            break;
                        case 1:
                            importProduseBean.categorie = value;
                            break;
                        case 2:
                            importProduseBean.produs = value;
                            break;
                        case 3:
                            if (Validators.correctString(value)) {
                                importProduseBean.codIntern = value;
                            }
                            break;
                        case 4:
                            value = value.replaceAll(",", ".");
                            if (Validators.correctDouble(value)) {
                                importProduseBean.pret = Utils.parseDouble(value);
                            }
                            break;
                        case 5:
                            importProduseBean.um = value;
                            break;
                        case 6:
                            value = value.replaceAll(",", ".");
                            if (Validators.correctDouble(value)) {
                                importProduseBean.cantitate = Utils.parseDouble(value);
                            } else {
                                importProduseBean.cantitate = 1;
                            }
                            break;
                        case 7:
                            value = value.replaceAll(",", ".");
                            if (Validators.correctDouble(value)) {
                                importProduseBean.ambalare = Utils.parseDouble(value);
                            } else {
                                importProduseBean.ambalare = 1;
                            }
                            break;
                        case 8:
                            value = value.replaceAll(",", ".");
                            if (Validators.correctInteger(value)) {
                                importProduseBean.eta = Integer.parseInt(value);
                            } else {
                                importProduseBean.eta = 1;
                            }
                            break;
                        default:
                            if (Validators.correctString(value)) {
                                importProduseBean.codBare.add(value);
                            }
                            break;
                    }
                }
            });
        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (BiffException e) {
            Logger.logException(this, e);
        }
    }
}
