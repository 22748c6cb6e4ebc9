package ro.prinezo.utils.noarch;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * The formats the shared (noarch) code uses; in the desktop program they are the application's
 * own formats from ro.ixsanix.utils.Formatters.
 */
public class Formatters {

	public static final SimpleDateFormat DATE_FORMAT_RO = ro.ixsanix.utils.Formatters.DATE_FORMAT_RO;

	public static final SimpleDateFormat DATE_AND_TIME_FORMAT = ro.ixsanix.utils.Formatters.DATE_AND_TIME_FORMAT;

	public static final SimpleDateFormat DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT = ro.ixsanix.utils.Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT;

	public static final DecimalFormat NUMBER_0DECIMALS = ro.ixsanix.utils.Formatters.NUMBER_0DECIMALS;

	public static final DecimalFormat NUMBER_0DECIMALS_THOUSANDS = ro.ixsanix.utils.Formatters.NUMBER_0DECIMALS_THOUSANDS;
}
