package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jxl.format.CellFormat;
import jxl.format.Font;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.export.platforma.ExportNirPlatforma;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.export.ExportBCPlatforma;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments,
        DocumentInterface, ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions, TrickyInterface,
        ProductPriceInterface, NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer,
        AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {
    private StockLogic stockLogic;

    private CashRegisterInterface cashRegister;

    private NomeclaturaLogic nomeclaturaLogic;

    private ConnectionPool pool;

    public void importOrdersFromXml(final String importFile) {
        try {
            Utils.importXml(new DefaultHandler() {
                private Vector tempSales = new Vector();
                boolean protocol = false;
                private int idTable;
                private int idWaiter;
                private long dateadd;
                private boolean fiscal;

                public void startElement(String uri, String localName, String qName, Attributes attributes)
                        throws SAXException {
                    if (qName.equalsIgnoreCase("order")) {
                        idWaiter = Integer.parseInt(attributes.getValue("idWaiter"));
                        idTable = Integer.parseInt(attributes.getValue("idTable"));
                        dateadd = Long.parseLong(attributes.getValue("dateadd"));
                        fiscal = Boolean.parseBoolean(attributes.getValue("f"));

                    }

                    if (qName.equalsIgnoreCase("sale")) {
                        int idProduct = Integer.parseInt(attributes.getValue("idProduct"));
                        double q = Utils.parseDouble(attributes.getValue("quantity"));
                        double price = Utils.parseDouble(attributes.getValue("price"));
                        Product p = nomeclaturaLogic.getProductById(idProduct);
                        Sale s = buildSale(p, 0, q, "", -1, -1, -1, -1, -1, dateadd, price, "", 0);
                        tempSales.add(s);
                    }

                }

                public void endElement(String uri, String localName, String qName) throws SAXException {
                    if (qName.equalsIgnoreCase("order")) {

                        try {
                            Order order = newOrderNoCommit(idTable, idWaiter, protocol);

                            allSalesToDbNoCommit(tempSales, order, idWaiter);
                            order.setFiscal(fiscal);
                            getOrdersDao().setFiscal(order);
                            closeOrderNoCommit(order, new Timestamp(dateadd));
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

                        tempSales = new Vector();
                    }

                }
            }, importFile);

        } catch (IOException e) {
            Logger.logException(this, e);
        } catch (SAXException e) {
            Logger.logException(this, e);
        }
    }

    public void exportOrdersToXml(Hashtable criteria, Vector sales, String destinationFile) {
        StringBuffer bigFile = new StringBuffer();
        bigFile.append("<document>\n");
        bigFile.append("<filters ");
        // general tag of filters
        for (Object o : criteria.keySet()) {
            Object v = criteria.get(o);
            bigFile.append("\t" + TextUtils.escapeForXML(o.toString()) + "=\"" +
                    TextUtils.escapeForXML(v.toString()) + "\"\n");
        }
        bigFile.append("/>\n");
        boolean firstbon = true;
        int lastOrderId = -1;
        for (int i = 0; i < sales.size(); i++) {
            NoteView noteView = (NoteView) sales.elementAt(i);
            boolean insideOrder = false;
            int currentId = noteView.getIdOrder();
            if (lastOrderId != currentId) {
                insideOrder = false;
                lastOrderId = currentId;
            } else {
                insideOrder = true;
            }

            if (!insideOrder) {
                if (!firstbon) {
                    bigFile.append("</order>\n");
                }
                bigFile.append("<order ");
                bigFile.append("dateadd=\"" + noteView.getData().getTime() + "\" ");
                bigFile.append("idTable=\"" + noteView.getIdTable() + "\" ");
                bigFile.append("idWaiter=\"" + noteView.getIdWaiter() + "\" ");
                bigFile.append("f=\"" + noteView.isFiscal() + "\" ");
                if (VpConfig.getInstance().showDetaliiNota) {
                    String detalii = noteView.getDetalii();
                    bigFile.append("detalii=\"" + (detalii == null ? null : TextUtils.escapeForXML(detalii)) + "\" ");
                }


                bigFile.append(">\n");
                firstbon = false;
            }
            bigFile.append("\t<sale ");
            bigFile.append("idProduct=\"" + noteView.getIdProdus() + "\" ");
            bigFile.append("productName=\"" + TextUtils.escapeForXML(noteView.getProdus()) + "\" ");
            bigFile.append("quantity=\"" + Utils.getString3Decimals(noteView.getCantitate()) + "\" ");
            double price = noteView.getSuma() / noteView.getCantitate();
            bigFile.append("price=\"" + Utils.getString3Decimals(price) + "\"");
            bigFile.append("/>\n");

        }
        // close the last order only if one was opened
        if (!firstbon) {
            bigFile.append("</order>\n");
        }
        bigFile.append("</document>");
        try {
            FileUtils.writeTextToFile(destinationFile, bigFile.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    public void introduNumerar(double toInput) {
        cashRegister.introduNumerar(toInput);
    }

    public void forceEcrTotal() {
        cashRegister.forceTotal();
    }

    public void setUserToOrder(int idUser, Order o) {

        try {
            setUserToOrderNoCommit(idUser, o);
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

    private void setUserToOrderNoCommit(int idUser, Order o) throws SQLException {
        o.setUser(idUser);
        getOrdersDao().setUserToOrder(o.getId(), idUser);
    }

    public Vector<Shift> getShifts() {
        return EventsLogic.getInstance().getShifts(1);
    }

    public String salveazaCoduriCantarBizerba(Component parent) {
        StringBuffer buf = new StringBuffer();
        String result = "";
        Vector allProducts = nomeclaturaLogic.getProduseCantar();
        Collections.sort(allProducts, new Comparator() {
            public int compare(Object o1, Object o2) {
                Product p1 = (Product) o1;
                Product p2 = (Product) o2;
                return (p1.getId() - p2.getId());
            }
        });
        int charsPerLine = VpConfig.getInstance().cantardigicharsperline;
        for (int i = 0; i < allProducts.size(); i++) {
            Product product = (Product) allProducts.elementAt(i);
            String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(product.getId());
            if (codBare != null) {
                if (codBare.length() < 5) {
                    String line = "";
                    String nume1 = product.getNumeCasa();
                    nume1 = Utils.getStringMaxSize(charsPerLine, nume1, ' ', false);
                    String PLU = Utils.getStringMaxSize(4, codBare, '0', true);

                    double pret = getPriceForProductCommit(product.getId());
                    long c = FloatUtils.convertToLong(pret, 2);
                    String pretS = Utils.getStringMaxSize(7, (c + ""), '0', true);
                    line = PLU + nume1 + pretS + "0001";
                    buf.append(line + "\r\n");
                }
            }
        }

        try {
            String exportFile = VpConfig.getInstance().cantarExportFile;
            FileUtils.writeTextToFile(exportFile, buf.toString());
            result = new File(exportFile).getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
            result = null;
        }
        return result;

    }

    public String salveazaCoduriCantarDigi(Component parent) {
        StringBuffer buf = new StringBuffer();
        String result = "";
        Vector allProducts = nomeclaturaLogic.getProduseCantar();
        Collections.sort(allProducts, new Comparator() {
            public int compare(Object o1, Object o2) {
                Product p1 = (Product) o1;
                Product p2 = (Product) o2;
                return (p1.getId() - p2.getId());
            }
        });
        int charsPerLine = VpConfig.getInstance().cantardigicharsperline;
        for (int i = 0; i < allProducts.size(); i++) {
            String line = "";
            Product product = (Product) allProducts.elementAt(i);
            String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(product.getId());
            if (codBare != null) {
                if (codBare.length() < 5) {
                    String nume1 = product.getNumeCasa();
                    String nume2 = "";
                    if (nume1.length() > charsPerLine) {
                        nume2 = nume1.substring(charsPerLine, Math.min(2 * charsPerLine, nume1.length()));
                        nume2 = nume2.trim();
                        nume1 = nume1.substring(0, charsPerLine);
                    }
                    int baseSize = 29;
                    if (Validators.correctString(nume2)) {
                        baseSize += 2;
                    }
                    int pachetSize = baseSize + nume1.length() + nume2.length();
                    String PLU = Utils.getStringMaxSize(8, codBare, '0', true);
                    line += PLU;
                    String PLU_RECORD_SIZE = Utils.getStringMaxSize(4,
                            Utils.hexString((byte) pachetSize), '0', true);
                    line += PLU_RECORD_SIZE;
                    String DATA_TYPE_ID = "7000";
                    line += DATA_TYPE_ID;
                    String RELATED_PLU = "0D2000";
                    line += RELATED_PLU;
                    double pret = getPriceForProductCommit(product.getId());
                    long c = FloatUtils.convertToLong(pret, 2);
                    String HEX_PRICE_DATA = Utils.getStringMaxSize(8, c + "", '0', true);
                    line += HEX_PRICE_DATA;
                    String HEX_TAX_TABLE_NO = "11";
                    line += HEX_TAX_TABLE_NO;
                    String HEX_CODE_SETTINGS = "05";
                    line += HEX_CODE_SETTINGS;
                    String HEX_CODE_DATA = "29" + Utils.getStringMaxSize(5, codBare, '0', true) + "0000000";
                    line += HEX_CODE_DATA;
                    String HEX_FONT_SIZE = VpConfig.getInstance().cantardigifontsize;
                    line += HEX_FONT_SIZE;
                    line += Utils.getStringMaxSize(2, Utils.hexString((byte) nume1.length()), '0', true);
                    line += Utils.getAsciiEncoding(nume1);
                    String NULL = "0D";
                    line += NULL;
                    // second line of the name, if any
                    if (Validators.correctString(nume2)) {
                        String HEX_FONT_SIZE2 = VpConfig.getInstance().cantardigifontsize;
                        line += HEX_FONT_SIZE2;
                        line += Utils.getStringMaxSize(2, Utils.hexString((byte) nume2.length()), '0', true);
                        line += Utils.getAsciiEncoding(nume2);
                    }
                    String NULL2 = "0C";
                    line += NULL2;
                    String NULL3 = "00";
                    line += NULL3;
                    buf.append(line);
                }
            }
        }

        try {
            String exportFile = VpConfig.getInstance().cantarExportFile;
            FileUtils.writeTextToFile(exportFile, buf.toString());
            result = new File(exportFile).getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
            result = null;
        }
        return result;
    }

    public String salveazaCoduriCantarDatecsDT15(Component parent) {
        StringBuffer buf = new StringBuffer();
        buf.append("\"Nr\",\"Code\",\"Price\",\"Name\",\r\n");
        String result = "";
        Vector allProducts = nomeclaturaLogic.getProduseCantar();
        Collections.sort(allProducts, new Comparator() {
            public int compare(Object o1, Object o2) {
                Product p1 = (Product) o1;
                Product p2 = (Product) o2;
                return (p1.getId() - p2.getId());
            }
        });
        int k = 0;
        for (int i = 0; i < allProducts.size(); i++) {
            Product product = (Product) allProducts.elementAt(i);
            String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(product.getId());
            if (codBare != null) {
                if (codBare.length() < 5) {
                    double pret = getPriceForProductCommit(product.getId());
                    long c = FloatUtils.convertToLong(pret, 2);
                    String line = "\"" + (k + 1) + "\",\"" + codBare + "\",\"" + (c) + "\",\""
                            + product.getNumeCasa() + "\",\r\n";
                    buf.append(line);
                    k++;
                }
            }
        }

        try {
            String exportFile = VpConfig.getInstance().cantarExportFile;
            FileUtils.writeTextToFile(exportFile, buf.toString());
            result = new File(exportFile).getAbsolutePath();
        } catch (IOException e) {
            Logger.logException(this, e);
            result = null;
        }
        return result;
    }

    public String salveazaCoduriCantarAclas(Component parent) {
        String exportFile = VpConfig.getInstance().cantarExportFile;
        String result = null;
        if (Validators.correctString(exportFile)) {
            Vector<Product> allProducts = nomeclaturaLogic.getProduseCantar();
            Collections.sort(allProducts, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Product p1 = (Product) o1;
                    Product p2 = (Product) o2;
                    return (p1.getId() - p2.getId());
                }
            });
            File f = new File(exportFile);

            try {
                ExcelUtils.writeExcel(f, allProducts, new ExcelProcessor() {


                    public void processLine(Object o, WritableSheet sheet, int row) {
                        try {
                            Product p = (Product) o;
                            String codBare = NomeclaturaLogic.getInstance().getFirstBarcodeByIdProd(p.getId());
                            double pret = getPriceForProductCommit(p.getId());
                            int column = 0;
                            Label label = new Label(column, row, p.getNumeSectie());
                            sheet.addCell(label);
                            column = column + 1;

                            label = new Label(column, row, codBare);
                            sheet.addCell(label);
                            column = column + 1;

                            label = new Label(column, row, codBare);
                            sheet.addCell(label);
                            column = column + 1;

                            label = new Label(column, row, "17");
                            sheet.addCell(label);
                            column = column + 1;


                            double pd = FloatUtils.roundDouble(pret, 2);
                            CellFormat cl = label.getCellFormat();
                            Font font = cl.getFont();
                            WritableFont wf = new WritableFont(font);
                            WritableCellFormat numberFormat = new WritableCellFormat(wf, new NumberFormat("#0.00"));
                            jxl.write.Number numberCell = new jxl.write.Number(column, row, pd, numberFormat);
                            sheet.addCell(numberCell);
                            column = column + 1;

                        } catch (WriteException e) {
                            Logger.logException(this, e);
                        }

                    }

                    public String[] getColumns() {
                        return new String[]{"Nume", "CodLF", "Cod", "Tip cod bare", "Pret unitar"};
                    }

                    public String getSheetName() {
                        return "PLU";
                    }

                    public int buildHeader(WritableSheet sheet, int startRow) {
                        return 0;
                    }

                    public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
                    }
                }, new Hashtable());
                result = f.getAbsolutePath();
            } catch (IOException e) {
                Logger.logException(this, e);
            } catch (WriteException e) {
                Logger.logException(this, e);
            }

        }
        return result;
    }

    public void lanseazaProgramCantar() {
        Utils.runCommand(VpConfig.getInstance().cantarCmdLine,
                new File(VpConfig.getInstance().cantarDirectory),
                VpConfig.getInstance().cantarTimeoutSeconds);

    }

    public String exportDatePlatforma(Component parent) {
        Date d1 = DateUtils.getFirstDayOfCurrentMonth();
        String s1 = Formatters.DATE_AND_TIME_FORMAT.format(d1);
        String start = DialogUtils.inputDialog(parent, s1, "Introduceti data de start");
        if (!Validators.correctDate(start, Formatters.DATE_AND_TIME_FORMAT)) {
            DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
            return null;
        }
        try {
            d1 = Formatters.DATE_AND_TIME_FORMAT.parse(start);
        } catch (ParseException e) {
        }
        Timestamp t1 = new Timestamp(d1.getTime());

        Date d2 = DateUtils.getFirstDayOfCurrentMonth();
        d2 = DateUtils.advanceOneMonth(d2);
        String s2 = Formatters.DATE_AND_TIME_FORMAT.format(d2);
        String stop = DialogUtils.inputDialog(parent, s2, "Introduceti data de stop");
        if (!Validators.correctDate(stop, Formatters.DATE_AND_TIME_FORMAT)) {
            DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
            return null;
        }
        try {
            d2 = Formatters.DATE_AND_TIME_FORMAT.parse(stop);
        } catch (ParseException e) {
        }
        Timestamp t2 = new Timestamp(d2.getTime());

        String saveDir = new File(VpConfig.getInstance().contaExportDir).getAbsolutePath();
        File dir = new File(saveDir);

        if (dir.exists() && dir.isFile()) {
            DialogUtils.errorDialog(parent, "Fisierul " + saveDir + " ar trebui sa fie director. Va rugam sa-l stergeti.",
                    LangRoAll.nuPotContinua);
            return null;
        }

        if (!dir.exists()) {
            boolean ok;
            ok = dir.mkdirs();
            if (!ok) {
                DialogUtils.errorDialog(parent, "Nu am putut crea directorul " + saveDir + ". " +
                        "Verificati drepturile de scriere.", LangRoAll.nuPotContinua);
                return null;
            }
        }
        boolean ok;
        ok = exportNirPlatforma(saveDir, t1, t2);
        if (!ok)
            return null;

        ok = exportConsumPlatforma(saveDir, d1, d2);

        if (!ok)
            return null;

        return saveDir;
    }

    private boolean exportConsumPlatforma(String saveDir, Date start, Date stop) {
        String fileSuffix = Formatters.PLATFORMA_BC_FILE_FORMAT.format(start);
        String bcFile = saveDir + File.separator + "BC" + fileSuffix + ".TXT";
        StockLogic stockLogic = this.stockLogic;
        Vector result = StockLogic.getInstance().getExportConsumPlatforma(start, stop);
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < result.size(); i++) {
            ExportBCPlatforma o = (ExportBCPlatforma) result.elementAt(i);
            s.append(o.toString());
            s.append("\n");
        }
        try {
            FileUtils.writeTextToFile(bcFile, s.toString());
        } catch (IOException e) {
            Logger.logException(this, e);
            return false;
        }


        return true;
    }

    private boolean exportNirPlatforma(String saveDir, Timestamp start, Timestamp stop) {
        boolean gata = false;
        Date currentDay = start;
        while (!gata) {
            Date nextDay = DateUtils.advanceOneDay(currentDay);
            // one file per day
            Vector<ExportNirPlatforma> result = ContaLogic.getInstance().getExportNirPlatforma(new Timestamp(currentDay.getTime()),
                    new Timestamp(nextDay.getTime()));
            StringBuffer s = new StringBuffer();

            for (int i = 0; i < result.size(); i++) {
                ExportNirPlatforma o = result.elementAt(i);
                s.append(o.toString());
                s.append("\n");
            }
            try {
                String fileSuffix = Formatters.PLATFORMA_NIR_FILE_FORMAT.format(currentDay);
                String nirFileName = saveDir + File.separator + "NIR" + fileSuffix + ".TXT";
                FileUtils.writeTextToFile(nirFileName, s.toString());
            } catch (IOException e) {
                Logger.logException(this, e);
                return false;
            }
            currentDay = nextDay;
            if (currentDay.getTime() >= stop.getTime())
                gata = true;
        }
        return true;
    }

}
