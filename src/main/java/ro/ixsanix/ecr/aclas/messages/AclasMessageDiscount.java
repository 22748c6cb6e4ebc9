/*
 * Builds the payload for a discount or a markup: the constructor picks the command code, then
 * packs a flag, an amount and a text into the data bytes held by the AclasMessage base.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;

public class AclasMessageDiscount extends AclasMessage {

//  comanda 77 - adaos, comanda 76 - discount
    
    public AclasMessageDiscount(boolean global, float discount, String mesaj, boolean adaos) {
        // One class serves both commands, and adaos selects 77 over 76.
        if (adaos) {
            command = "77";
        } else {
            command = "76";
        }
        String clientData = 
//          P1 - flag
            ""  + (global?"1":"0") 
//          P4 - suma  0001
            + Utils.getStringMaxSize(4, "" + FloatUtils.convertToLong(discount, 2), '0', true)                      
//          P32 - mesaj
            + Utils.getStringMaxSize(32, mesaj, ' ', false); 
            ;
        data = clientData.getBytes();            
    }
    
}
