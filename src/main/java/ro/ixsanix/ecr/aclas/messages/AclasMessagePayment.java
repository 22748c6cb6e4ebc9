/*
 * Builds the payment payload for command 81: a one-character payment code followed by an
 * eleven-character amount, concatenated into data.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;

public class AclasMessagePayment extends AclasMessage {

//  P1 - codul achitarii
//  P11 - suma
    
    public AclasMessagePayment(String tipPlata, float suma) {
        command = "81";
        String clientData = 
            ""
            + Utils.getStringMaxSize(1, tipPlata, Character.valueOf('0'), true)
            + Utils.getStringMaxSize(11, "" + FloatUtils.convertToLong(suma, 2), '0', true)                        
            ;
        data = clientData.getBytes();            
    }
    
}
