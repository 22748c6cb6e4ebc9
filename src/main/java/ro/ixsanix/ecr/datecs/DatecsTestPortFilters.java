/*
 * Checks by hand that a regex port filter accepts /dev/ttyUSB0 and rejects /dev/ttyS0, using
 * String.matches, which must match the whole string.
 */
package ro.ixsanix.ecr.datecs;

import java.util.Vector;

public class DatecsTestPortFilters {
    public static final void main(String arg[]){
        Vector filters=new Vector();
        // The dot matches any one character, so ttyUSB followed by exactly one character passes,
        // while /dev/ttyUSB10 would not.
        filters.add("/dev/ttyUSB.");

        //testam daca trece
        {
            String port="/dev/ttyUSB0";
            boolean ok=false;
            for(int j=0;j<filters.size()&&!ok;j++){
                String s=(String)filters.elementAt(j);
                if (port.matches(s)) {
                    ok=true;
                }
            }
            // The asserts run only when the JVM is started with -ea; otherwise main finishes
            // without checking anything.
            assert ok;
        }
        //testam daca nu trece
        {
            String port="/dev/ttyS0";
            boolean ok=false;
            for(int j=0;j<filters.size()&&!ok;j++){
                String s=(String)filters.elementAt(j);
                if (port.matches(s)) {
                    ok=true;
                }
            }
            assert !ok;
        }
    }
}
