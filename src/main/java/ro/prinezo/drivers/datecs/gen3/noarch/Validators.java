/*
 * Static checks on text input that report failure as false instead of throwing: non-null and
 * non-empty, then parseable by Double.parseDouble or ro.ixsanix.utils.Utils.parseInt.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

public class Validators {
    public static boolean correctString(String s) {
        if (s != null && s.length() > 0) return true;
        return false;
    }

    public static boolean correctDouble(String toCheck) {
        if (correctString(toCheck)) try {
            double parsedDouble = Double.parseDouble(toCheck);
        } catch (NumberFormatException e) {
            return false;
        }
        else return false;
        return true;
    }
    
    public static boolean correctInteger(String toCheck) {
        if (correctString(toCheck)) try {
            // Only NumberFormatException is caught; anything else parseInt throws still
            // propagates.
            ro.ixsanix.utils.Utils.parseInt(toCheck);
        } catch (NumberFormatException e) {
            return false;
        }
        else return false;
        return true;
    }
}
