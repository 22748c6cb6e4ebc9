package ro.ixsanix.restaurant.gui.clinica;

import java.util.Hashtable;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;

/**
 * Print model for the analyses report: column names come from the report, with landscape layout
 * and no totals.
 */
class AnalizeReportPrintModel implements ReportInterface
{
    final AnalizeReport report;

    AnalizeReportPrintModel( AnalizeReport pin )
    {
        report = pin;
    }

    public int getColumnCount()
    {
        return AnalizeReport.columns.length;
    }

    /**
     * Every column gets the same width weight of 1, whatever the index.
     */
    public int getColumnSize( int i )
    {
        switch( i )
        {
            case 0:
                return 1;

            case 1:
                return 1;

            case 2:
                return 1;

            case 3:
                return 1;

            case 4:
                return 1;

            default:
                return 1;
        }
    }

    public String getColumnName( int i )
    {
        return AnalizeReport.columns[ i ];
    }

    /**
     * No column has a total; every index, known or not, yields an empty string.
     */
    public String getTotal( int col )
    {
        switch( col )
        {
            case 0:
                return "";

            case 1:
                return "";

            case 2:
                return "";

            case 3:
                return "";

            case 4:
                return "";

            case 5:
                return "";

            case 6:
                return "";

            case 7:
                return "";
        }

        return "";
    }

    public String getReportTitle()
    {
        return report.getName();
    }

    public Hashtable getCriteria()
    {
        return report.printCriteria;
    }

    public boolean isLandscape()
    {
        return true;
    }

    /**
     * Rows are cast to SalesEntry, so the printed data must hold such entries; a null row or a
     * column outside 0 to 7 yields null.
     */
    public String getCellContent( Object obj, int col )
    {
        SalesEntry entry = ( SalesEntry )obj;

        if( entry == null )
        {
            return null;
        }

        switch( col )
        {
            case 0:
                return entry.getDataOra();

            case 1:
                return entry.getCategory();

            case 2:
                return entry.getSubcategory();

            case 3:
                return entry.getProduct();

            case 4:
                // Quantity is printed with three decimals, while price and total value use two.
                return Utils.getString3Decimals( entry.getQuantity() );

            case 5:
                return Utils.getString2Decimals( entry.getPrice() );

            case 6:
                return Utils.getString2Decimals( entry.getTotalValue() );

            case 7:
                return entry.getPromotion();
        }

        return null;
    }
}
