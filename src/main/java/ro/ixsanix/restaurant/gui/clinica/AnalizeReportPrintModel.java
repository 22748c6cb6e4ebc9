/*
 * Adapts an AnalizeReport to the ReportInterface used for printing. The column names and count
 * come from the report's static columns array, the title from the report's name, and the criteria
 * table from its printCriteria field. Each row object is cast to AnalizeReportEntry and turned
 * into text one column at a time. Every column gets the same width, no column prints a total, and
 * the page is always landscape.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Hashtable;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.utils.gui.ReportInterface;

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
     * Every index returns 1, including indexes past the column count, so all columns share the
     * width equally.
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

    /**
     * An index outside the columns array throws ArrayIndexOutOfBoundsException, because there is
     * no default name.
     */
    public String getColumnName( int i )
    {
        return AnalizeReport.columns[ i ];
    }

    /**
     * Every column, whether listed here or not, yields an empty string, so the totals row prints
     * blank.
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
     * Rows are analysis entries, printed as the table shows them; a null row or a column outside
     * 0 to 5 yields null.
     */
    public String getCellContent( Object obj, int col )
    {
        // The cast runs before the null check. A null row passes the cast and returns null, but an
        // object that is not an entry throws ClassCastException.
        AnalizeReportEntry entry = ( AnalizeReportEntry )obj;

        if( entry == null )
        {
            return null;
        }

        switch( col )
        {
            case 0:
                return entry.getNumePersFizica();

            case 1:
                return entry.getNumeProdus();

            case 2:
                // String.valueOf turns the result into its text form. The externa flag in column 4
                // prints as "true" or "false" in the same way.
                return String.valueOf( entry.getRezultatAnaliza() );

            case 3:
                return entry.getValoriNormale();

            case 4:
                return String.valueOf( entry.isExterna() );

            case 5:
                return entry.getDataComenzii();
        }

        return null;
    }
}
