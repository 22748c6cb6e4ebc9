/*
 * Sends command "77" when majorare is true, else "76". The data is "1" or "0" for laSubtotal, then
 * procent converted with two decimals and fitted to 4 '0'-filled characters, then nume fitted to
 * 32 space-filled characters.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

import ro.ixsanix.ecr.aclas.noarch.AclasUtils;

public class AclasMessageDiscount extends AclasMessage {

    public AclasMessageDiscount(boolean laSubtotal, double procent, String nume, boolean majorare )
    {
        if( majorare)
        {
            command = "77";
        }
        else
        {
            command = "76";
        }

        String s="";
        if(laSubtotal)
            s+="1";
        else
            s+="0";

        long x=AclasUtils.convertToLong( procent, 2);
        String qS = AclasUtils.getStringMaxSize(4, x+"", '0', true);
        s+=qS;

        qS = AclasUtils.getStringMaxSize(32, nume, ' ', false);
        s+=qS;

        data=s.getBytes();
    }

}
