/*
 * Reads payload indexes 2 to 13 (frame bytes 6 to 17) as a 12-character field returned by
 * getSerieFiscala. On success the constructor prints that field.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageResponseCheckHardware extends AClasMessageResponse {
     public AclasMessageResponseCheckHardware( byte[] buffer) {
         super(buffer);

         if( !error) {
             System.out.println(">>> CheckHardwareResponse <<<");
             System.out.println("Serie fiscala : "+getSerieFiscala());
         }
     }

    public String getSerieFiscala() {
        return computeFromDigits( 2, 13);
    }

}
