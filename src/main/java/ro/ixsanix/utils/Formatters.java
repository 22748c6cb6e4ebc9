/*
 * Shared, ready-made date and number formatters kept as static constants, so the same pattern is
 * reused for both parsing and formatting. SimpleDateFormat and DecimalFormat keep mutable state,
 * so callers on several threads must synchronize or use their own copies. Month and weekday names
 * and the number separator symbols follow the JVM default locale.
 */
package ro.ixsanix.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * clasa de convenienta return
 * "static" formaters
 */
public class Formatters {

    /**
     * Day first, separated by slashes, with a four-digit year.
     */
    public static final SimpleDateFormat CIEL_NIR_IMPORT_FORMAT =
            new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Month first, the reverse of the slash pattern above. SimpleDateFormat is lenient by default,
     * so parsing a day-first string with it rolls a month value above 12 into the next year
     * instead of failing.
     */
    public static final SimpleDateFormat EXCEL_DATE_FORMAT = new
            SimpleDateFormat("MM/dd/yyyy");


    /**
     * Two-digit month then two-digit year, with no separator, so always four characters.
     */
    public static final SimpleDateFormat PLATFORMA_BC_FILE_FORMAT = new
            SimpleDateFormat("MMyy");

    /**
     * Six digits: day, month, two-digit year.
     */
    public static final SimpleDateFormat PLATFORMA_NIR_FILE_FORMAT = new
            SimpleDateFormat("ddMMyy");

    public static final SimpleDateFormat PLATFORMA_DATE_AND_TIME_FORMAT =
            new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    public static final SimpleDateFormat DATE_FORMAT = new
            SimpleDateFormat("yyyy-MM-dd");

    /**
     * A two-digit year is parsed into the window from 80 years before to 20 years after the
     * formatter's creation.
     */
    public static final SimpleDateFormat CNP_DATE_FORMAT = new
            SimpleDateFormat("yyMMdd");

    public static final SimpleDateFormat DATE_FORMAT_RO = new
            SimpleDateFormat("dd-MM-yyyy");

    public static final SimpleDateFormat SHORT_DATE_FORMAT_RO = new
            SimpleDateFormat("dd.MM.yy");

    /**
     * Has no year field, so a parsed value falls in the epoch year.
     */
    public static final SimpleDateFormat REALLY_SHORT_DATE_FORMAT_RO = new
            SimpleDateFormat("dd.MM");

    /** simpledateformat ro cu puncte, fara zi*/
    public static final SimpleDateFormat DOTTED_DATE_FORMAT_RO = new
            SimpleDateFormat("dd.MM.yyyy");
    /** simpledateformat ro cu puncte cu zi*/
    public static final SimpleDateFormat DAY_OF_WEEK__DOTTED_DATE_FORMAT_RO =
            new SimpleDateFormat("EEEE dd.MM.yyyy");

    public static final SimpleDateFormat DATE_FORMAT_RO_NO_DOTS = new
            SimpleDateFormat("ddMMyyyy");

    public static final SimpleDateFormat EXCEL_DATE_FORMAT_RO = new
            SimpleDateFormat("dd MM yyyy HH:mm:ss");


    /**
     * Same pattern as REALLY_SHORT_DATE_FORMAT_RO, but a separate instance.
     */
    public static final SimpleDateFormat REZERVARI_FORMAT = new
            SimpleDateFormat("dd.MM");


    /**
     * HH is the 0-23 hour, so a quarter past two in the afternoon prints as 14:15.
     */
    public static final SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("HH:mm");

    public static final SimpleDateFormat TIME_FORMAT_SECS =
            new SimpleDateFormat("HH:mm:ss");

    public static final SimpleDateFormat DATE_AND_TIME_FORMAT = new
            SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat SHORT_DATE_AND_TIME_FORMAT = new
            SimpleDateFormat("dd-MM HH:mm");


    public static final SimpleDateFormat DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT = new
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Underscores replace spaces and colons, so the output can go into file names.
     */
    public static final SimpleDateFormat DATE_TIME_AND_SECONDS_FORMAT = new
            SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    
    /**
     * SSS adds milliseconds as three digits, e.g. 5 ms prints as 005.
     */
    public static final SimpleDateFormat DATE_TIME_SECONDS_MILLIS_FORMAT = new
            SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");

    /** folosit pentru numele fisierelor */
    public static final SimpleDateFormat currentDateAndTimeForFileSystem =
            new SimpleDateFormat("yyyy-MM-dd_HH-mm");

    public static final SimpleDateFormat currentDateAndTimeForPrinter =
            new SimpleDateFormat("dd-MM-yyyy HH:mm");

    public static final SimpleDateFormat ecrOnlineFormat =
            new SimpleDateFormat("dd/MM/yy-HH:mm");

    public static final SimpleDateFormat ecrOnlineCSVFormat =
            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public static final SimpleDateFormat transferuriDateFormat =
            new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * Five M letters, like four, print the full month name.
     */
    public static final SimpleDateFormat MONTH_YEAR_HUMAN_FORMAT =
            new SimpleDateFormat("MMMMM yyyy");

    /**
     * A space separates date and time, and a dot separates seconds from milliseconds.
     */
    public static final SimpleDateFormat FULL_TIMESTAMP =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");


    public static final SimpleDateFormat SIUI_EXPORT_TIME_FORMAT =
            new SimpleDateFormat("yyyyMMdd_HHmm");
    
    public static final SimpleDateFormat MONTH_HUMAN_FORMAT = 
            new SimpleDateFormat("MMMMM");
    public static final SimpleDateFormat MONTH_ONLY = 
            new SimpleDateFormat("MMMM");

    public static final SimpleDateFormat MONTH_FORMAT = 
            new SimpleDateFormat("MM");
    /**
     * Same pattern as YEAR_FORMAT, but a separate instance.
     */
    public static final SimpleDateFormat YEAR_ONLY = 
            new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat YEAR_FORMAT = 
            new SimpleDateFormat("yyyy");

    /**
     * Eight digits with no separators, so strings sort in date order.
     */
    public static final SimpleDateFormat ACCESS_CONTROL_LOGIC_FORMAT = 
            new SimpleDateFormat("yyyyMMdd");

    /**
     * Fourteen digits from year down to seconds, with no separators.
     */
    public static final SimpleDateFormat SAGA_EXPORTTIME_FORMAT = 
            new SimpleDateFormat("yyyyMMddHHmmss");


    /* formate numar fara zecimale*/
    public static final DecimalFormat NUMBER_0DECIMALS =
            new DecimalFormat("###0");

    /**
     * Groups by thousands, e.g. 1234567 prints "1,234,567" with the default locale's grouping
     * symbol.
     */
    public static final DecimalFormat NUMBER_0DECIMALS_THOUSANDS =
            new DecimalFormat("#,##0");

    //formate numar cu cel mult o zecimala; zerurile finale se omit
    public static final DecimalFormat NUMBER_1DECIMALS =
            new DecimalFormat("###0.#");

    public static final DecimalFormat NUMBER_1DECIMALS_THOUSANDS =
            new DecimalFormat("#,##0.#");

    /**formate numar cu o zecimala; zerurile raman chiar daca sunt finale*/
    public static final DecimalFormat NUMBER_1DECIMALS_NO_TRUNC =
            new DecimalFormat("###0.0");

    public static final DecimalFormat NUMBER_1DECIMALS_NO_TRUNC_THOUSANDS =
            new DecimalFormat("#,##0.0");

    //formate numar cu cel mult doua zecimale; zerurile finale se omit
    public static final DecimalFormat NUMBER_2DECIMALS =
            new DecimalFormat("###0.##");

    public static final DecimalFormat NUMBER_2DECIMALS_THOUSANDS =
            new DecimalFormat("#,##0.##");

    /**formate numar cu doua zecimale; zerurile raman chiar daca sunt finale*/
    public static final DecimalFormat NUMBER_2DECIMALS_NO_TRUNC =
            new DecimalFormat("###0.00");

    public static final DecimalFormat NUMBER_2DECIMALS_NO_TRUNC_THOUSANDS =
            new DecimalFormat("#,##0.00");

    //formate numar cu cel mult trei zecimale; zerurile finale se omit
    public static final DecimalFormat NUMBER_3DECIMALS =
            new DecimalFormat("###0.###");

    public static final DecimalFormat NUMBER_3DECIMALS_NO_TRUNC =
            new DecimalFormat("###0.000");

    public static final DecimalFormat NUMBER_3DECIMALS_THOUSANDS =
            new DecimalFormat("#,##0.###");
    public static final DecimalFormat NUMBER_3DECIMALS_NO_TRUNC_THOUSANDS =
            new DecimalFormat("#,##0.000");


    //7 decimale
    public static final DecimalFormat NUMBER_7DECIMALS =
            new DecimalFormat("###0.#######");

    public static final DecimalFormat NUMBER_7DECIMALS_THOUSANDS =
            new DecimalFormat("#,##0.#######");


    //6 decimale
    public static final DecimalFormat NUMBER_6DECIMALS =
            new DecimalFormat("###0.######");

    public static final DecimalFormat NUMBER_6DECIMALS_THOUSANDS =
            new DecimalFormat("#,##0.######");

    /**
     * Always six decimals: 1.5 prints "1.500000".
     */
    public static final DecimalFormat NUMBER_6DECIMALS_NO_TRUNC =
            new DecimalFormat("###0.000000");

    public static final DecimalFormat NUMBER_6DECIMALS_NO_TRUNC_THOUSANDS =
            new DecimalFormat("#,##0.000000");


    //10 decimale
    public static final DecimalFormat NUMBER_10DECIMALS =
            new DecimalFormat("###0.##########");

    public static final DecimalFormat NUMBER_10DECIMALS_THOUSANDS =
            new DecimalFormat("#,##0.##########");

    public static final DecimalFormat NUMBER_10DECIMALS_NO_TRUNC =
            new DecimalFormat("###0.0000000000");

    public static final DecimalFormat NUMBER_10DECIMALS__NO_TRUNC_THOUSANDS =
            new DecimalFormat("#,##0.0000000000");

    //4 ZECIMALE
    public static final DecimalFormat NUMBER_4DECIMALS =
            new DecimalFormat("###0.####");

    public static final DecimalFormat NUMBER_4DECIMALS_THOUSANDS =
            new DecimalFormat("#,##0.####");

    public static final DecimalFormat NUMBER_4DECIMALS_NO_TRUNC =
            new DecimalFormat("###0.0000");

    public static final DecimalFormat NUMBER_4DECIMALS_NO_TRUNC_THOUSANDS =
            new DecimalFormat("#,##0.0000");

    
    //5 ZECIMALE
   public static final DecimalFormat NUMBER_5DECIMALS_NO_TRUNC_THOUSANDS =
            new DecimalFormat("#,##0.00000");

    public static final DecimalFormat NUMBER_5DECIMALS_NO_TRUNC =
            new DecimalFormat("###0.00000");
}
