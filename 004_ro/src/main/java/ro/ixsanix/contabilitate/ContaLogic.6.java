package ro.ixsanix.contabilitate;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.gui.InvoicedCollectedEntryCategorii;
import ro.ixsanix.contabilitate.gui.ResumeEntry;
import ro.ixsanix.facturi.AgedDebtorsEntry;
import ro.ixsanix.facturi.FacturatEntry;
import ro.ixsanix.facturi.FacturatKey;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.simplestocks.CheckStockInDepositInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Accounting reports: invoiced versus collected per main category and month, and a financial
 * resume by risk grade. NoCommit helpers share the pooled connection, and the public entry points
 * commit and release it.
 */
public class ContaLogic implements CheckStockInDepositInterface {
    private ConnectionPool pool = ConnectionPool.getInstance();

    private static double totalDatoriiA;
    private static double totalDatoriiB;
    private static double totalDatoriiC;
    private static double totalDatoriiGeneral;

    /**
     * Totals for one category and one month. Result layout: 0 invoiced with VAT, 1 invoiced net, 2
     * invoiced VAT, 3 collected with VAT, 4 collected net, 5 collected VAT.
     */
    private double[] getInvoiceCollectedForCategoriesEndOfRecurse(Categorie categorie, Timestamp[][] months, int i, GetTotalIncasariCategoriesInterface inter, int idClientForced) throws SQLException {
        // Runs without committing; the caller commits and releases the pooled connection.
        Hashtable<Integer, AgedDebtorsEntry> facturat = FacturiLogic.getInstance().getTotalFacturatCategoriesNoCommit(months[i][0],
                months[i][1], categorie.getId());

        if (i == 1) {
            System.out.println("ianuarie");
        }

        double tvaInvoiced = 0;
        double invoicedFaraTva = 0;
        double invoicedCuTVA = 0;

        double collectedTva = 0;
        double collectedFaraTva = 0;
        double collectedCuTva = 0;


        //start with invoiced
        for (Integer idClient : facturat.keySet()) {
            // A forced id above zero keeps only that client; zero or less keeps all clients.
            if (idClientForced > 0 && idClient != idClientForced) continue;
            tvaInvoiced += facturat.get(idClient).getTotalTva();
            invoicedFaraTva += facturat.get(idClient).getTotalFaraTva();
            invoicedCuTVA += facturat.get(idClient).getTotalCuTva();
        }

        //collected
        Hashtable<FacturatKey, FacturatEntry> collectedHash = inter.getTotalIncasariAsHash(months[i][0], months[i][1], categorie.getId());
        for (FacturatKey key : collectedHash.keySet()) {
            int idClient = key.getIdClient();
            if (idClientForced > 0 && idClient != idClientForced) continue;

            double cotaTvaFacturat = key.getCotaTva();
            double collectedNowWithTva = collectedHash.get(key).getTotalFacturat();
            // Collected amounts are stored with VAT, so net and VAT are split back out using the
            // key's rate as a fraction. For example, 119 at 0.19 gives 100 net and 19 VAT.
            double collectedNowTva = (collectedNowWithTva / (1 + cotaTvaFacturat)) * cotaTvaFacturat;
            double collectedNowFaraTVA = collectedNowWithTva / (1 + cotaTvaFacturat);

            collectedTva += collectedNowTva;
            collectedFaraTva += collectedNowFaraTVA;
            collectedCuTva += collectedNowWithTva;
        }

        double result[] = new double[6];
        //return back
        result[0] = invoicedCuTVA;
        result[1] = invoicedFaraTva;
        result[2] = tvaInvoiced;

        result[3] = collectedCuTva;
        result[4] = collectedFaraTva;
        result[5] = collectedTva;

        return result;
    }

    /**
     * Reads the year as a String from "An" and the client filter from CLIENT_KEY; a missing client
     * key throws NullPointerException on unboxing. Builds three rows per month (Facturat, Incasat,
     * Ratio), followed by three TOTAL rows, so twelve months give 39 entries.
     */
    private Vector getInvoicedCollectedCategories(Hashtable criteria, GetTotalIncasariCategoriesInterface inter) {
        Vector result = new Vector();
        String an = (String) criteria.get("An");
        int idClient = (Integer) criteria.get(Constants.CLIENT_KEY);
        Vector categories = NomeclaturaLogic.getInstance().getCategoriiPrincipale();

        double allTotalInvoiced = 0;
        double allTotalCollected = 0;
        double allTVAInvoiced = 0;
        double allTVACollected = 0;

        //hold the per category values here
        Vector<Double> totalsInvoiced = new Vector<Double>();
        Vector<Double> totalsCollected = new Vector<Double>();
        Vector<Double> totalsRatio = new Vector<Double>();

        // Pre-fill with zeros so setElementAt(j) can be used. Index j follows the order of
        // categories in every row.
        for (int i = 0; i < categories.size(); i++) {
            totalsInvoiced.add(0.00d);
            totalsCollected.add(0.00d);
        }

        // On SQLException the months already processed stay in result, and the TOTAL rows below
        // are still built from the partial sums.
        try {
            Timestamp months[][] = DateUtils.getMonthsInYear(an);
            for (int i = 0; i < months.length; i++) {
                // The year must parse as an int; NumberFormatException is not caught here.
                String period = DateUtils.getHumanDate(i, Integer.parseInt(an));

                //totals invoiced and collected for the current month
                double totalInvoicedFaraTVA = 0;
                double totalInvoicedCuTVA = 0;
                double totalTVAInvoiced = 0;
                double totalCollectedFaraTVA = 0;
                double totalCollectedCuTVA = 0;
                double totalTVACollected = 0;

                //vector with category values for current month
                Vector invoicedValues = new Vector();
                Vector collectedValues = new Vector();
                Vector ratioValues = new Vector();


                for (int j = 0; j < categories.size(); j++) {
                    Categorie categorie = (Categorie) categories.elementAt(j);
                    if (categorie.getId() == 3) {
                        System.out.println("others");
                    }

                    double values[] = getInvoiceCollectedForCategories(categorie, months, i, inter, idClient);
                    totalInvoicedCuTVA += values[0];
                    totalInvoicedFaraTVA += values[1];
                    totalTVAInvoiced += values[2];

                    totalCollectedCuTVA += values[3];
                    totalCollectedFaraTVA += values[4];
                    totalTVACollected += values[5];

                    //update category
                    double f = totalsInvoiced.elementAt(j);
                    f += values[1];
                    totalsInvoiced.setElementAt(f, j);

                    f = totalsCollected.elementAt(j);
                    f += values[4];
                    totalsCollected.setElementAt(f, j);

                    // The category ratio is net collected over net invoiced, in percent. A
                    // category with nothing invoiced gives NaN (0/0) or Infinity, since double
                    // division does not throw.
                    double ratio = ((100 * values[4]) / values[1]);
                    invoicedValues.add(values[1]);
                    collectedValues.add(values[4]);
                    ratioValues.add(ratio);
                }

                //here we have current month, build the objects for the resume and add to result
                InvoicedCollectedEntryCategorii entryInvoiced = new InvoicedCollectedEntryCategorii(period + ": Facturat",
                        totalInvoicedCuTVA, totalTVAInvoiced, invoicedValues);

                InvoicedCollectedEntryCategorii entryCollected = new InvoicedCollectedEntryCategorii(period + ": Incasat",
                        totalCollectedCuTVA, totalTVACollected, collectedValues);

                // Month ratios compare totals with VAT, and the VAT ratio compares VAT collected
                // to VAT invoiced. For example, 500 collected of 1000 invoiced gives 50.
                double totalRatio = (100 * totalCollectedCuTVA) / totalInvoicedCuTVA;
                double tvaRatio = (100 * totalTVACollected) / totalTVAInvoiced;
                InvoicedCollectedEntryCategorii entryRatio = new InvoicedCollectedEntryCategorii(period + ": Ratio",
                        totalRatio, tvaRatio, ratioValues);


                //add into result
                result.add(entryInvoiced);
                result.add(entryCollected);
                result.add(entryRatio);

                //update the total with /without TVA
                allTotalInvoiced += totalInvoicedCuTVA;
                allTotalCollected += totalCollectedCuTVA;

                allTVACollected += totalTVACollected;
                allTVAInvoiced += totalTVAInvoiced;
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            // This commit and release close out all the NoCommit queries made in the loop on the
            // pooled connection.
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

        InvoicedCollectedEntryCategorii entryInvoiced = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": Facturat",
                allTotalInvoiced, allTVAInvoiced, totalsInvoiced);

        InvoicedCollectedEntryCategorii entryCollected = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": Incasat",
                allTotalCollected, allTVACollected, totalsCollected);

        // The yearly ratio comes from the summed totals, not from the mean of monthly ratios. For
        // example, 100 of 100 plus 0 of 300 gives 25, not 50.
        double allTotalRatio = (allTotalCollected * 100) / allTotalInvoiced;
        double allTvaRatio = (allTVACollected * 100) / allTVAInvoiced;

        for (int i = 0; i < categories.size(); i++) {
            double collected = totalsCollected.elementAt(i);
            double invoiced = totalsInvoiced.elementAt(i);
            double ratio = (100 * collected) / invoiced;
            totalsRatio.add(ratio);
        }

        InvoicedCollectedEntryCategorii entryRatio = new InvoicedCollectedEntryCategorii("TOTAL " + an + ": Ratio",
                allTotalRatio, allTvaRatio, totalsRatio);

        //add into result
        result.add(entryInvoiced);
        result.add(entryCollected);
        result.add(entryRatio);

        return result;
    }

    /**
     * Commits and releases its own connection. On SQLException it returns an empty table, so
     * callers see no collections.
     */
    private Hashtable<FacturatKey, FacturatEntry> getTotalIncasariInPerioadaForCategorieAsHash(Timestamp start, Timestamp stop, int idCategorie) {
        try {
            return getRegCasaDao().getTotalIncasariInPerioadaForCategorie(start, stop, idCategorie);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Hashtable<FacturatKey, FacturatEntry>();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * The caller must commit and release the connection.
     */
    private Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAferentePerioadaForCategorieNoCommit(Timestamp start, Timestamp stop, int idCategorie) throws SQLException {
        return getRegCasaDao().getTotalIncasariAferentePerioadaForCategorie(start, stop, idCategorie);
    }

    /**
     * The caller must commit and release the connection.
     */
    private Hashtable<FacturatKey, FacturatEntry> getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaDataNoCommit(Timestamp start, Timestamp stop, int idCategorie, Timestamp incasariStop) throws SQLException {
        return getRegCasaDao().getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData(start, stop, incasariStop, idCategorie);
    }

    /**
     * STOP_KEY must hold a Date. The report is the area 1 rows, one blank row, then the area 2
     * rows.
     */
    public Vector getFinanciarResumeReport(Hashtable criteria) {
        Vector result = new Vector();

        //extract the stop date, the moment of the report
        Date stop = (Date) criteria.get(Constants.STOP_KEY);
        Timestamp t1 = new Timestamp(stop.getTime());

        try {
            //get the report for area 1
            Vector aged = getAgedDebtors(t1);
            result.addAll(aged);

            //leave an empty row
            ResumeEntry space = new ResumeEntry();
            // Nine empty cells match the nine columns of the area 2 header.
            space.addEmptyCell(9);
            result.add(space);

            Vector area2 = getAgedDebtorsArea2(stop);
            result.addAll(area2);
        } catch (SQLException e) {
            Logger.logException(this, e);
            // On failure it returns whatever rows were already added; the finally block still
            // commits and releases.
            return result;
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

    private Vector getAgedDebtorsArea2(Date stop) throws SQLException {
        Vector result = new Vector();
        // Cell 7 of each grade divides by a static debt total. It reflects whatever that field
        // holds when this runs, and being static it is shared by every ContaLogic instance.
        double gradRiskA[] = getArea2ForGradRisk("a", stop, totalDatoriiA);
        double gradRiskB[] = getArea2ForGradRisk("b", stop, totalDatoriiB);
        double gradRiskC[] = getArea2ForGradRisk("c", stop, totalDatoriiC);

        double total0 = gradRiskA[0] + gradRiskB[0] + gradRiskC[0];
        double total1 = gradRiskA[1] + gradRiskB[1] + gradRiskC[1];
        double total2 = gradRiskA[2] + gradRiskB[2] + gradRiskC[2];
        double total3 = gradRiskA[3] + gradRiskB[3] + gradRiskC[3];
        double total4 = gradRiskA[4] + gradRiskB[4] + gradRiskC[4];
        double total5 = gradRiskA[5] + gradRiskB[5] + gradRiskC[5];
        double total6 = gradRiskA[6] + gradRiskB[6] + gradRiskC[6];
        // Guarantees as a percent of the static general debt total, with the same dependency on
        // its value at call time.
        double total7 = (total6 * 100) / totalDatoriiGeneral;

        String month = Formatters.MONTH_YEAR_HUMAN_FORMAT.format(stop);

        ResumeEntry linia1 = new ResumeEntry();
        linia1.addCell("Grad Risk");
        linia1.addCell("Inv last 12 months");
        linia1.addCell("Col last 12 months");
        linia1.addCell("Col % last 12 months");
        linia1.addCell("Inv " + month);
        linia1.addCell("Col " + month);
        linia1.addCell("Col % " + month);
        linia1.addCell("Garantii");
        linia1.addCell("% of total debt");
        result.add(linia1);

        ResumeEntry linia2 = new ResumeEntry();
        linia2.addCell("A");
        linia2.addCell(Utils.getString2Decimals(gradRiskA[0]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[1]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[2]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[3]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[4]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[5]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[6]));
        linia2.addCell(Utils.getString2Decimals(gradRiskA[7]));
        result.add(linia2);

        ResumeEntry linia3 = new ResumeEntry();
        linia3.addCell("B");
        linia3.addCell(Utils.getString2Decimals(gradRiskB[0]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[1]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[2]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[3]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[4]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[5]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[6]));
        linia3.addCell(Utils.getString2Decimals(gradRiskB[7]));
        result.add(linia3);

        ResumeEntry linia4 = new ResumeEntry();
        linia4.addCell("C");
        linia4.addCell(Utils.getString2Decimals(gradRiskC[0]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[1]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[2]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[3]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[4]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[5]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[6]));
        linia4.addCell(Utils.getString2Decimals(gradRiskC[7]));
        result.add(linia4);

        ResumeEntry linia5 = new ResumeEntry();
        linia5.addCell("TOTAL A+B+C");
        linia5.addCell(Utils.getString2Decimals(total0));
        linia5.addCell(Utils.getString2Decimals(total1));
        linia5.addCell(Utils.getString2Decimals(total2));
        linia5.addCell(Utils.getString2Decimals(total3));
        linia5.addCell(Utils.getString2Decimals(total4));
        linia5.addCell(Utils.getString2Decimals(total5));
        linia5.addCell(Utils.getString2Decimals(total6));
        // The debt share is shown with ten decimals, unlike the other cells.
        linia5.addCell(Utils.getString10Decimals(total7));
        result.add(linia5);

        return result;
    }

    /**
     * Returns eight values for one risk grade. 0 to 2 are invoiced, collected and collected
     * percent over the year up to stop. 3 to 5 are the same over the month up to stop. 6 is
     * guarantees, and 7 is guarantees as a percent of the grade's debt total.
     */
    private double[] getArea2ForGradRisk(String gradRisk, Date stop, double totalDatoriiForGradRisk) throws SQLException {
        double result[] = new double[8];

        // The group name is built from the grade, so the grade letter must match an existing group
        // suffix.
        Vector clienti = ClientLogic.getInstance().getPartnersInGroupNoCommit("pers_juridice_groups_risk_" + gradRisk, -1);

        Date d2 = stop;
        double invoicedLastYear = 0;
        double collectedLastYear = 0;

        double invoicedLastMonth = 0;
        double collectedLastMonth = 0;
        double totalGarantii = 0;

        //one year back
        Date d1 = DateUtils.addYearsToDate(d2, -1);
        Hashtable<Integer, FacturatEntry> totalInvoicedForClient = FacturiLogic.getInstance().getTotalFacturat(new Timestamp(d1.getTime()), new Timestamp(d2.getTime()), -1);
        Hashtable<Integer, FacturatEntry> totalCollectedForClient = getTotalIncasariInPerioada(new Timestamp(d1.getTime()), new Timestamp(d2.getTime()), -1);

        //one month back
        d1 = DateUtils.addMonthsToDate(d2, -1);
        Hashtable<Integer, FacturatEntry> totalInvoicedForClient2 = FacturiLogic.getInstance().getTotalFacturat(new Timestamp(d1.getTime()), new Timestamp(d2.getTime()), -1);
        Hashtable<Integer, FacturatEntry> totalCollectedForClient2 = getTotalIncasariInPerioada(new Timestamp(d1.getTime()), new Timestamp(d2.getTime()), -1);

        //now the totals
        for (int i = 0; i < clienti.size(); i++) {
            Client client = (Client) clienti.elementAt(i);
            // Hashtable.get returns null for an id with no entry. Every client in the group
            // therefore needs an invoiced and a collected entry in both windows, or this throws
            // NullPointerException.
            invoicedLastYear += totalInvoicedForClient.get(client.getId()).getTotalFacturat();
            collectedLastYear += totalCollectedForClient.get(client.getId()).getTotalFacturat();

            invoicedLastMonth += totalInvoicedForClient2.get(client.getId()).getTotalFacturat();
            collectedLastMonth += totalCollectedForClient2.get(client.getId()).getTotalFacturat();
            // Only legal-person clients add guarantees; other clients count toward invoices and
            // collections only.
            if (client instanceof ClientPersJuridica) {
                ClientPersJuridica pj = (ClientPersJuridica) client;
                totalGarantii += pj.getGarantie();
            }
        }

        result[0] = invoicedLastYear;
        result[1] = collectedLastYear;
        // Percent of invoiced: 80 collected of 200 invoiced gives 40. Nothing invoiced gives NaN
        // or Infinity.
        result[2] = collectedLastYear * 100 / invoicedLastYear;

        result[3] = invoicedLastMonth;
        result[4] = collectedLastMonth;
        result[5] = collectedLastMonth * 100 / invoicedLastMonth;
        result[6] = totalGarantii;
        result[7] = totalGarantii * 100 / totalDatoriiForGradRisk;

        return result;

    }
}
