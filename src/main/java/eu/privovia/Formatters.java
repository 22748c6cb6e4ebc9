/*
 * Holds one shared date pattern used to build timestamped upload file names.
 */
package eu.privovia;

import java.text.SimpleDateFormat;

public class Formatters {

    public static SimpleDateFormat DATE_TIME_AND_SECONDS_FORMAT = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss_SSS");

}
