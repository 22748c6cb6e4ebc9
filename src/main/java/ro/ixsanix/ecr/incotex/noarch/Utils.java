/*
 * String helpers for the Incotex code: two-decimal number formatting, fixed-width truncation or
 * padding, and checks for non-blank, decimal and integer text.
 */
package ro.ixsanix.ecr.incotex.noarch;

import java.text.DecimalFormat;

/**
 * incotex Utils.
 */
public class Utils {

    // formats with 2 decimals
    public static final DecimalFormat NUMBER_2DECIMALS_NO_TRUNC = new DecimalFormat("###0.00");

    /**
     * get a string 2decimals NO TRUNC.
     * @param number
     * @return
     */
    public static String getString2DecimalsNoTrunc(double number)
    {
        String result;
        // DecimalFormat rounds half-even and uses the default locale's decimal separator: 1234.5
        // gives "1234.50" and 0.125 gives "0.12".
        result = NUMBER_2DECIMALS_NO_TRUNC.format(number);
        return result;
    } // end getString2Decimals

    /**
     * Aduce un String la o dimensiune maxima pt GUI.
     * @param totalDigits
     * @param toConvert
     * @param fillChar
     * @param before
     * @return
     */
    static public String getStringMaxSize(int totalDigits, String toConvert, Character fillChar, boolean before) {
        // null is handled as empty text, so it pads to a string made only of fillChar.
        if (toConvert==null) {
            toConvert = "";
        }
        // Longer text is cut to totalDigits and shorter text is padded before or after with
        // fillChar: ("42", 5, '0', true) gives "00042" and ("abcdef", 3, ...) gives "abc"; a null
        // fillChar leaves short text unpadded.
        if (toConvert.length() > totalDigits) {
            return toConvert.substring(0, totalDigits);
        } else if (toConvert.length() < totalDigits) {
            //fill fill char intre
            String result = toConvert;
            if (fillChar != null) {
                for (int i = toConvert.length(); i < totalDigits; i++) {
                    if (before) {
                        result = fillChar + result;
                    } else {
                        result += fillChar;
                    }
                }
            }
            return result;
        } else {
            return toConvert;
        }
    }

    
            /**
             * Verifica daca un String e decimal.
             * @param toCheck
             * @return
             */
            public static boolean correctFloat(String toCheck) {
                // Blank input is rejected before parsing; a NumberFormatException from parseDouble
                // makes the result false.
                if (Utils.correctString(toCheck)) {
                    try {
                        ro.ixsanix.utils.Utils.parseDouble(toCheck);
                    } catch (NumberFormatException e) {

                        return false;
                    }
                    return true;
                }
                return false;
            }

            public static boolean correctString(String toCheck) {
        // null, empty and whitespace-only text all count as not set.
        if (toCheck == null || toCheck.trim().equals("")) {
                return false;
            }
                return true;
    }
            
            public static boolean correctInteger(String toCheck) {
                if (Utils.correctString(toCheck)) {
                    try {
                        // Integer.parseInt does no trimming, so " 5" passes correctString yet
                        // fails here, as does "3000000000", which overflows int.
                        Integer.parseInt(toCheck);
                    } catch (NumberFormatException e) {

                        return false;
                    }
                    return true;
                }
                return false;
            }
    }
