/*
 * Holds NULL_VALUE, an int sentinel set to -1.
 */
package ro.prinezo.android;

public class AndroidConstants {

    public static final int NULL_VALUE = -1;


}
