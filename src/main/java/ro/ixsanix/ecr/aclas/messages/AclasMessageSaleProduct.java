/*
 * Builds the product sale payload for command 73 by concatenating five fixed-width fields
 * (quantity, unit price, department, name and code) into data. The widths 9+10+1+24+13 sum to 57,
 * so every later field's position depends on the widths before it.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Utils;

public class AclasMessageSaleProduct extends AclasMessage {

//  Inregistrarea produselor
    
    public AclasMessageSaleProduct(
                float pretUnitar, 
                float cantitate, 
                String product, 
                String depozit,
                String departament) {
        command = "73";
        String clientData = 
//          P9 - cantitate, cu 3 zecimale
            ""              
            + Utils.getStringMaxSize(9, "" + FloatUtils.convertToLong(cantitate, 3), '0', true)                        
//          P10 - pret, cu 2 zecimale
            + Utils.getStringMaxSize(10, "" + FloatUtils.convertToLong(pretUnitar, 2), '0', true)
//          P1 - cod departament
            + Utils.getStringMaxSize(1, departament, Character.valueOf('1'), true)
//          P24 - nume produs
            + Utils.getStringMaxSize(24, product, ' ', false)
//          P13 - cod produs 
            + Utils.getStringMaxSize(13, depozit, '0', false) // codul
            ;
            
        data = clientData.getBytes();            
    }
    
}
