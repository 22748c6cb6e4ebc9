/*
 * Reads payload indexes 2 to 12 as an 11-character amount. When Validators.correctDouble accepts
 * it, the amount divided by 100 is stored in deplata; otherwise deplata stays null.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

import ro.ixsanix.utils.gui.Validators;

public class AclasMessageResponseTotalDue extends AClasMessageResponse {

    private Double deplata;

    public AclasMessageResponseTotalDue(byte[] buffer) {
         super(buffer);

        if( !error)
        {
            // from 2 to 12
            String restDePlata = getRestDePlata();
            System.out.println("Rest de plata: "+restDePlata);
            if( Validators.correctDouble(restDePlata ))
            {
                deplata=Double.parseDouble(restDePlata);
                // For example, "00000012550" parses to 12550.0 and becomes 125.5.
                deplata=deplata/100;
            }
        }

    }

    public Double getDeplata() {
        return deplata;
    }

    public String getRestDePlata() {
        return computeFromDigits( 2,12);
    }
}
