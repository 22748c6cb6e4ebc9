/*
 * Reservation and hotel-day logic. It links associated rooms to a host reservation, loads
 * reservations and their meal services, prints a per-room service list for the current hotel day,
 * and rolls the hotel day over by marking rooms dirty and advancing calendar statuses. It also
 * closes the hotel shift and builds monthly client and sales statistics. All database work goes
 * through getDao() on the shared pool connection. Public methods finish with commit or rollBack
 * and then releaseConnection, while the NoCommit variants leave that to their caller.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.RaportPeCategoriiSiCoteTva;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Reservation operations. Each public method opens and closes its own transaction on the pooled
 * connection.
 */
public class RezervariLogic extends EventGenerator {
    /**
     * Singleton pool shared with the other logic singletons called here. Commit, rollBack and
     * releaseConnection act on this one connection, so NoCommit calls made in between join the
     * same transaction.
     */
    private ConnectionPool pool = ConnectionPool.getInstance();

    /**
     * Replaces the host's associations: it deletes all existing ones, then inserts one row per
     * guest's calendar id, all in one transaction. An empty guests vector leaves the host with no
     * associations. On an SQLException everything is rolled back, so the previous associations
     * remain.
     */
    public void setCameraAsociate(int idHost, Vector<RezervareBean> guests) {
        try {
            getDao().deleteCamereAsociate(idHost);
            for (RezervareBean guest : guests) {
                getDao().addCameraAsociata(idHost, guest.getIdCalendar());
            }
            pool.commit();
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
    }

    /**
     * Returns null when the query throws. The finally block commits even after a failure and
     * always releases the connection.
     */
    public RezervareBean getRezervareBeanById(int idCalendar) {
        try {
            return getRezervareBeanByIdNoCommit(idCalendar);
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
        return null;
    }

    /**
     * Does not commit or release, so it can be called several times inside a caller's transaction,
     * as getCamereAsociate does.
     */
    public RezervareBean getRezervareBeanByIdNoCommit(int idCalendar) throws SQLException {
        return getDao().getRezervareById(idCalendar);
    }

    /**
     * Loads each associated guest's full reservation on the same connection, in the order the
     * association rows come back. If a query fails, the beans loaded so far are still returned.
     */
    public Vector<RezervareBean> getCamereAsociate(int idHost) {
        Vector<RezervareBean> result = new Vector<RezervareBean>();
        try {
            Vector<CamereAsociateBean> beans = getDao().getCamereAsociate(idHost);
            for (CamereAsociateBean cab : beans) {
                RezervareBean bean = getRezervareBeanByIdNoCommit(cab.getIdGuest());
                result.add(bean);
            }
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
        return result;
    }

    /**
     * The empty vector created first is kept when the query fails, so callers get an empty result
     * instead of null.
     */
    public Vector<RezervariMeseView> getRezervariMeseViews(int idCalendar) {
        Vector result = new Vector<RezervariMeseView>();
        try {
            result = getRezervariMeseViewsNoCommit(idCalendar);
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
        return result;
    }

    /**
     * Has two modes. A positive id returns that calendar's stored meal views. Zero or a negative
     * id returns one view per hotel service product, each with 0 persons.
     */
    public Vector getRezervariMeseViewsNoCommit(int idCalendar) throws SQLException {
        Vector result = new Vector();
        if (idCalendar > 0) {
            Vector v = new Vector();
            v.add(idCalendar);
            // Wraps the single id in a one-element vector to reuse the batch query, then takes
            // that id's entry. Map.get gives null when the map has no key for the id.
            result = (Vector) ((Map) getRezervariMeseForCalendarIdsNoCommit(v)).get(idCalendar);
        } else {
            Vector<Product> products = getServiciiHoteliereForInchidereZiNoCommit();
            for (int i = 0; i < products.size(); i++) {
                Product product = products.elementAt(i);
                RezervariMeseView rmv = new RezervariMeseView();
                rmv.setIdProduct(product.getId());
                rmv.setNrPersoane(0);
                rmv.setProduct(product.getName());
                result.add(rmv);
            }
        }
        return result;
    }

    /**
     * Batch query whose result map is keyed by calendar id, so one round trip covers many
     * reservations.
     */
    public Map<Integer, Vector<RezervariMeseView>> getRezervariMeseForCalendarIdsNoCommit(Vector v) throws SQLException {
        return getDao().getRezervariMeseForCalendar(v);
    }

    /**
     * Splits the configured hotelCategorieMasa value on commas and looks up each category by name.
     * It appends that category's products in config order. Names with no matching category are
     * skipped, and an empty or invalid setting gives an empty vector. Example: "A,B" where only A
     * exists returns only A's products.
     */
    public Vector<Product> getServiciiHoteliereForInchidereZiNoCommit() throws SQLException {
        Vector products = new Vector<Product>();
        String categorii = VpConfig.getInstance().hotelCategorieMasa;
        if (Validators.correctString(categorii)) {
            Vector cats = Utils.splitString(categorii, ',');
            for (int i = 0; i < cats.size(); i++) {
                String categorie = (String) cats.elementAt(i);
                Categorie c = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(categorie);
                if (c != null) {
                    products.addAll(NomeclaturaLogic.getInstance().getProductsForCategorieNoCommit(c));
                }
            }
        }
        return products;
    }

    // prints, per room, the number of persons for each hotel service of the current hotel day
    public void printListaServicii(final Component parent) {
        try {
            Vector<Product> products = getServiciiHoteliereForInchidereZiNoCommit();
            // Sorts case-insensitively by name so the report columns appear alphabetically.
            Collections.sort(products, new Comparator<Product>() {
                public int compare(Product o1, Product o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            // Final copy so the anonymous ReportInterface below can capture the column list.
            final Vector<Product> columns = new Vector<Product>();
            for (int i = 0; i < products.size(); i++) {
                Product product = products.elementAt(i);
                columns.add(product);
            }
            Vector<CazariReportBean> rows = new Vector<CazariReportBean>();
            Date now = new Date();
            // The report window runs from the start to the end of the hotel day that contains the
            // current moment.
            Date startZiHoteliera = getStartZiHoteliera(now);
            Timestamp start = new Timestamp(startZiHoteliera.getTime());
            Date endZiHoteliera = getEndZiHoteliera(now);
            Timestamp stop = new Timestamp(endZiHoteliera.getTime());
            Vector<CazariReportBean> cazariAzi = getDao().getCazariReport(start, stop);
            Vector<Integer> idCalendars = new Vector<Integer>();
            for (CazariReportBean bean : cazariAzi) {
                // Virtual stays are left out both as rows and from the id list, so their services
                // are never queried.
                if (bean.isVirtuala()) {
                    continue;
                }
                rows.add(bean);
                idCalendars.add(bean.getIdCalendar());
            }
            // Rows are ordered by the long room name, although column 0 prints the short name.
            Collections.sort(rows, new Comparator<CazariReportBean>() {
                public int compare(CazariReportBean o1, CazariReportBean o2) {
                    return o1.getCameraLong().compareToIgnoreCase(o2.getCameraLong());
                }
            });
            // One query fetches the services for every listed calendar.
            final Map<Integer, Vector<RezervariMeseView>> rezervariMese = getRezervariMeseForCalendarIdsNoCommit(idCalendars);
            // Sums persons per product across all calendars. Example: two rooms booking product 7
            // with 2 and 3 persons give a total of 5 for product 7.
            final Map<Integer, Integer> totaluriPerProdus = new Hashtable<Integer, Integer>();
            for (Iterator<Vector<RezervariMeseView>> it = rezervariMese.values().iterator(); it.hasNext(); ) {
                Vector<RezervariMeseView> meseViews = it.next();
                for (Iterator<RezervariMeseView> mvi = meseViews.iterator(); mvi.hasNext(); ) {
                    RezervariMeseView view = mvi.next();
                    int idProduct = view.getIdProduct();
                    int nrPersoane = view.getNrPersoane();
                    // The first occurrence of a product seeds the total with 0, so the addition
                    // below never unboxes a null.
                    if (totaluriPerProdus.get(idProduct) == null) {
                        totaluriPerProdus.put(idProduct, 0);
                    }
                    totaluriPerProdus.put(idProduct, totaluriPerProdus.get(idProduct) + nrPersoane);
                }
            }
            ReportInterface pdfReportInterface = new ReportInterface() {
                public int getColumnCount() {
                    // One column per service, plus the room column at index 0.
                    return columns.size() + 1;
                }

                public int getColumnSize(int column) {
                    switch (column) {
                        case 0:
                            return 1;
                        default:
                            return 1;
                    }
                }

                public String getColumnName(int column) {
                    if (column == 0) {
                        return " Camera";
                    }
                    // Service columns are shifted by one because index 0 holds the room.
                    return " " + columns.get(column - 1).getName();
                }

                public String getTotal(int column) {
                    switch (column) {
                        case 0:
                            return " " + LangRoAll.total;
                        default:
                            Product product = columns.get(column - 1);
                            return " " + totaluriPerProdus.get(product.getId());
                    }
                }

                public String getReportTitle() {
                    return "Servicii hoteliere";
                }

                public Hashtable getCriteria() {
                    Hashtable criteria = new Hashtable();
                    criteria.put(LangRoAll.data, Formatters.DATE_FORMAT_RO.format(new Date()));
                    return criteria;

                }

                public boolean isLandscape() {
                    return false;
                }

                // Column 0 shows the room. Every other column scans this calendar's services and
                // returns the persons count of the first entry for that column's product. If no
                // entry matches, the cell is an empty string.
                public String getCellContent(Object row, int column) {
                    CazariReportBean lsi = (CazariReportBean) row;
                    if (lsi == null) {
                        return null;
                    }
                    switch (column) {
                        case 0:
                            return " " + lsi.getCameraShort();
                        default:
                            Product product = columns.get(column - 1);
                            Vector<RezervariMeseView> serviciiForCalendar = rezervariMese.get(lsi.getIdCalendar());
                            for (RezervariMeseView meseView : serviciiForCalendar) {
                                if (product.getId() == meseView.getIdProduct()) {
                                    return " " + meseView.getNrPersoane();
                                }
                            }
                            return "";

                    }
                }
            };
            // printReport returns a map of generated outputs. Only when it contains a "pdf" entry
            // is that file passed to printPdf, with a temp-directory destination named
            // ListaServicii_ plus today's date.
            Hashtable<String, String> content = PrintLogic.getInstance().printReport(parent, pdfReportInterface, null, rows);
            String foFile = content.get("pdf");
            if (foFile != null) {
                File destinationFile = new File(FileUtils.getTempDir() + File.separator + "ListaServicii_" + Formatters.DATE_FORMAT_RO.format(new Date()) + ".pdf");
                PrintUtils.printPdf(foFile, destinationFile.getAbsolutePath());
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        } finally {
            // Commit runs in finally even after an exception. The method only reads, so this just
            // ends the transaction before the connection is released.
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }


    /**
     * Returns the first user of "group_receptioneri". If the group is empty, get(0) throws instead
     * of returning null.
     */
    public User getFirstReceptionistNoCommit() throws SQLException {
        Vector users = UsersLogic.getInstance().getUsersInGroupNoCommit("group_receptioneri");
        User u = (User) users.get(0);
        return u;
    }

    // marks occupied rooms as dirty, optionally adds the day's products and advances calendar statuses
    public boolean addProductsForZiHoteliera(JComponent panel, boolean addProductsAtInchidereZiHoteliera) {
        Date azi1200 = DateUtils.setTimeToDate(new Date(), 12, 0, 0, 0);
        Date s = DateUtils.advanceOneDay(azi1200);
        DateUtils.setTimeToDate(s, 11, 59, 59, 999);
        DateUtils.addDaysToDate(azi1200, -1);
        try {
            // Merges calendars with status 4 and with status 5 into one Hashtable keyed by the
            // CameraId itself. Entries that are equal under CameraId's equals and hashCode are
            // therefore handled once.
            Vector<CameraId> rezervariCazata = getDao().getCalendarByStatus(4, -1);
            Vector<CameraId> rezervariCheckout = getDao().getCalendarByStatus(5, -1);
            Hashtable<CameraId, CameraId> rezervariHash = new Hashtable<CameraId, CameraId>();
            for (CameraId cameraId : rezervariCazata) {
                rezervariHash.put(cameraId, cameraId);
            }
            for (CameraId cameraId : rezervariCheckout) {
                rezervariHash.put(cameraId, cameraId);
            }

            // For each calendar, marks its table dirty, optionally adds the day's products, and
            // then moves the calendar to status 5 when its stop date is less than one day ahead.
            // Example: a stop date 10 hours away gives a difference below dayMillis, so the
            // calendar is updated; a stop date already past qualifies too.
            for (CameraId id : rezervariHash.values()) {
                RestLogic.getInstance().setCameraMurdareNoCommit(id.getIdTable(), true);
                if (addProductsAtInchidereZiHoteliera) {
                    addProductsAtInchidereZiHotelieraSimple(id);
                }
                int idCalendar = id.getIdCalendar();
                Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
                if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                    getDao().updateStatus(idCalendar, 5);
                }
            }
            // Calendars with status 2 whose start date is less than a day away, or already past,
            // move to status 3.
            Vector<CameraId> rezervari = getDao().getCalendarByStatus(2, -1);
            for (int i = 0; i < rezervari.size(); i++) {
                CameraId cameraId = rezervari.elementAt(i);
                int idCalendar = cameraId.getIdCalendar();
                Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
                if (t1.getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
                    getDao().updateStatus(idCalendar, 3);
                }
            }
            // A single commit persists the dirty flags, added products and status changes
            // together.
            pool.commit();
            return true;
        } catch (CazariLipsaException zane) {
            showCazariLipsaError(zane);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return false;
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
                return false;
            } catch (SQLException e1) {
                Logger.logException(this, e1);
                return false;
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Builds an HTML message with an ordered list holding one item per missing day, and shows it
     * in an OK dialog over the current frame.
     */
    public static void showCazariLipsaError(CazariLipsaException ex) {
        String errorMessage = "Cazari Lipsa la camera " + ex.getCamera() + ":" + "<ol>";
        Vector<String> zileLipsa = ex.getZileLipsa();
        for (String zi : zileLipsa) {
            errorMessage += "<li>" + zi + "</li>";
        }
        errorMessage += "</ol>";
        DialogUtils.htmlOKDialog(GuiUtils.currentFrame, errorMessage, "Corectati cazarile lipsa intai!");
    }

    // prints the hotel shift report and, when closing, closes and reopens the hotel day
    public void inchidereTuraHoteliera(final User receptioner, final boolean close, final Component parent) {
        try {
            // Takes the last opening time of day type 2. When none exists it falls back to
            // DateUtils.getStartOfDays().
            Timestamp lastOpenDate =
                    EventsLogic.getInstance().getLastOpenDateNoCommit(2);

            if (lastOpenDate == null) {
                lastOpenDate = DateUtils.getStartOfDays();
            }
            // The report runs before any closing, covering the time from the last opening until
            // now.
            printInchidereTuraHoteliera(lastOpenDate, DateUtils.getCurrentTimestamp(), receptioner, parent, close);
            // Closing and immediately reopening day type 2 makes the next shift's report start
            // from this moment.
            if (close) {
                EventsLogic.getInstance().closeDayNoCommit(2);
                EventsLogic.getInstance().openDayNoCommit(2);
            }
            pool.commit();
            // Listeners are notified with event 6 only after the commit succeeds, so they see the
            // new day state.
            if (close) {
                RestLogic.getInstance().notifyListeners(6);
            }
        } catch (Exception e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Builds a five-cell row: category, VAT rate, gross, net and VAT totals. A rate of 0 or below
     * prints "-", which is how the grand total, with its rate of -1, shows no rate.
     */
    private List getRealizariLine(RaportPeCategoriiSiCoteTva bean) {
        ArrayList result = new ArrayList();
        result.add(bean.getCategorie());
        double cotaTva = bean.getCotaTva();
        if (cotaTva > 0.0D) {
            result.add(Utils.getString2Decimals(cotaTva));
        } else {
            result.add("-");
        }

        result.add(Utils.getString2Decimals(bean.getTotalBrut()));
        result.add(Utils.getString2Decimals(bean.getTotalNet()));
        result.add(Utils.getString2Decimals(bean.getTotalTva()));
        return result;
    }

    /**
     * Returns a single row holding unique clients, clients, Romanian count, foreign count and the
     * path of an Excel file listing per-country statistics. The file is named with the current
     * date and time.
     */
    private List<List<String>> getStatisticaLunaInCurs(Timestamp start, Timestamp stop) {
        ArrayList result = new ArrayList();
        ArrayList line1 = new ArrayList();
        int clientiUnici;
        int romani = 0;
        int straini = 0;
        String xlsFilePath = FileUtils.getTempDir() + File.separator + "cetatenie_" + Formatters.currentDateAndTimeForFileSystem.format(new Date()) + ".xls";
        File xlsFile = new File(xlsFilePath);

        Vector<StatisticaClientiHotelBean> statistica = null;
        try {
            // The same DAO query is called with true and then false, and the two results become
            // the first two cells.
            clientiUnici = getDao().getClientiDraftInPerioada(true, start, stop);
            int clienti = getDao().getClientiDraftInPerioada(false, start, stop);
            line1.add(clientiUnici + "");
            line1.add(clienti + "");
            statistica = getDao().getStatisticaPeTari(start, stop);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            // The transaction ends here, before the counting and Excel export, which need no
            // database access.
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        final Hashtable printCriteria = new Hashtable();
        printCriteria.put(Constants.START_KEY,
                Formatters.DATE_AND_TIME_FORMAT.format(start));
        printCriteria.put(Constants.STOP_KEY,
                Formatters.DATE_AND_TIME_FORMAT.format(stop));
        for (StatisticaClientiHotelBean statisticaClientiHotelBean : statistica) {
            // Only a cetatenie equal to "romana", ignoring case, counts as Romanian. Every other
            // value, including an empty one, counts as foreign.
            if (statisticaClientiHotelBean.getCetatenie().equalsIgnoreCase("Romana".toLowerCase())) {
                romani++;
            } else {
                straini++;
            }
        }
        try {
            ExcelUtils.writeExcel(xlsFile,
                    statistica,
                    new ExcelProcessor() {
                        // Writes six text cells per bean, in the same order as getColumns. Write
                        // errors are logged per line, so the export continues.
                        public void processLine(Object o, WritableSheet sheet, int row) {
                            StatisticaClientiHotelBean fe = (StatisticaClientiHotelBean) o;
                            try {
                                int column = 0;
                                sheet.addCell(new Label(column++, row, fe.getNume()));
                                sheet.addCell(new Label(column++, row, fe.getPrenume()));
                                sheet.addCell(new Label(column++, row, fe.getCetatenie()));
                                sheet.addCell(new Label(column++, row, fe.getNationalitate()));
                                sheet.addCell(new Label(column++, row, fe.getTara()));
                                sheet.addCell(new Label(column++, row, fe.getIdClient() + ""));
                            } catch (RowsExceededException e) {
                                Logger.logException(this, e);
                            } catch (WriteException e) {
                                Logger.logException(this, e);
                            }
                        }

                        public String[] getColumns() {
                            return new String[]{
                                    "Nume",
                                    "Prenume",
                                    "Cetatenie",
                                    "Nationalitate",
                                    "Tara",
                                    "Id client"
                            };
                        }

                        public String getSheetName() {
                            return "Statistica pe tari";
                        }

                        // No extra header rows and no total row are written for this sheet.
                        public int buildHeader(WritableSheet sheet, int startRow) {
                            return 0;
                        }


                        public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
                        }
                    },
                    printCriteria);
        } catch (WriteException e) {
            Logger.logException(this, e);
        } catch (IOException e) {
            Logger.logException(this, e);
        }
        // The citizenship counts and file path are appended after the two client counts,
        // completing the row order described above.
        line1.add(romani + "");
        line1.add(straini + "");
        line1.add(xlsFilePath);
        result.add(line1);
        return result;
    }

    /**
     * @param dates 1. startul perioadei (sfarsitul zilei hoteliere anterioare)
     *              2. momentul curent
     */
    private List getRealizariLunaInCurs(List<Timestamp> dates) {
        // Collects ids of every category in the section that owns the configured tariff category,
        // in natural order. These ids bound the sales report.
        Vector<Integer> categoriiIds = new Vector<Integer>();
        String catTarifeS = VpConfig.getInstance().hotelCategorieTarife;
        Categorie catTarife = NomeclaturaLogic.getInstance().getCategoryByName(catTarifeS);
        Sectie s = NomeclaturaLogic.getInstance().getSectieByCategoryId(catTarife.getId());
        Vector<Categorie> categoriiNaturalOrder = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(s.getId());
        for (Categorie categorie : categoriiNaturalOrder) {
            categoriiIds.add(categorie.getId());
        }
        ArrayList result = new ArrayList();
        // The LinkedHashMap keeps per-VAT groups in the order their rates first appear.
        Map<Double, RaportPeCategoriiSiCoteTva> sumeperTva
                = Collections.synchronizedMap(new LinkedHashMap<Double, RaportPeCategoriiSiCoteTva>());
        RaportPeCategoriiSiCoteTva totalGen = new RaportPeCategoriiSiCoteTva();
        totalGen.setCategorie("TOTAL GENERAL");
        // The rate of -1 makes getRealizariLine print "-" for the grand total.
        totalGen.setCotaTva(-1.0);
        Date inceputLuna = DateUtils.getFirstDayOfCurrentMonth();

        // on the first day of the month the previous month is reported
        if (DateUtils.sameDay(inceputLuna, new Date())) {
            inceputLuna = DateUtils.addMonthsToDate(inceputLuna, -1);
        }
        // The end of the hotel day for the month's first day becomes the period start. It is added
        // to dates even when null, in which case no rows are produced and dates gains only that
        // one element.
        Timestamp endZiHotelieraAnterioara = EventsLogic.getInstance().getStopForDay(new Timestamp(inceputLuna.getTime()), 2);

        dates.add(endZiHotelieraAnterioara);
        if (endZiHotelieraAnterioara != null) {
            Timestamp now = DateUtils.getCurrentTimestamp();
            dates.add(now);
            // Each category and VAT bean adds to the grand total and to its rate's group, and also
            // gets its own line.
            Vector<RaportPeCategoriiSiCoteTva> raportPeCategoriiSiCoteTva =
                    RestLogic.getInstance().getRaportPeCategoriiSiCoteTva(categoriiIds, endZiHotelieraAnterioara, now);
            for (RaportPeCategoriiSiCoteTva bean : raportPeCategoriiSiCoteTva) {
                totalGen.setTotalBrut(totalGen.getTotalBrut() + bean.getTotalBrut());
                totalGen.setTotalNet(totalGen.getTotalNet() + bean.getTotalNet());
                totalGen.setTotalTva(totalGen.getTotalTva() + bean.getTotalTva());
                double tva = bean.getCotaTva();
                RaportPeCategoriiSiCoteTva perTva = sumeperTva.get(tva);
                if (perTva == null) {
                    perTva = new RaportPeCategoriiSiCoteTva();
                    perTva.setCategorie("Total per TVA");
                    perTva.setCotaTva(tva);
                    sumeperTva.put(tva, perTva);
                }
                perTva.setTotalBrut(perTva.getTotalBrut() + bean.getTotalBrut());
                perTva.setTotalNet(perTva.getTotalNet() + bean.getTotalNet());
                perTva.setTotalTva(perTva.getTotalTva() + bean.getTotalTva());
                List line = getRealizariLine(bean);
                result.add(line);
            }
            // Rows come out as category lines, then one per VAT rate, then the grand total.
            // Example: beans with rates 9, 19 and 9 give three category lines, two rate lines (9
            // then 19) and one total, six rows in all.
            for (RaportPeCategoriiSiCoteTva perTva : sumeperTva.values()) {
                List line = getRealizariLine(perTva);
                result.add(line);
            }
            List line = getRealizariLine(totalGen);
            result.add(line);
        }
        return result;
    }

}
