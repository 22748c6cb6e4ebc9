/*
 * Reads fixed character fields from a reply payload: indexes 16-21, 28-37 and 56-57 as text, and
 * index 38 as a flag that is true only for '1'. On success the constructor prints all four.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageResponseCheckSoftware extends AClasMessageResponse {
     public AclasMessageResponseCheckSoftware( byte[] buffer) {
         super(buffer);

         if( !error) {
             System.out.println(">>> CheckSoftwareResponse <<<");
             System.out.println("Nr bon fiscal curent : "+getNrBonFiscalCurent());
             System.out.println("Receipt is open : "+isReceiptOpen());
             // Payload index 57 is frame byte 61, so a successful frame shorter than 64 bytes
             // throws here.
             System.out.println("Schimbari taxa : "+getSchimbariTaxa());
             System.out.println("Current subtotal : "+getSubtotal());
         }
     }

    public String getNrBonFiscalCurent() {
        return computeFromDigits(16, 21);
    }

    public boolean  isReceiptOpen() {
        return (char) data[38] == '1';
    }

    public String getSchimbariTaxa() {
        return computeFromDigits( 56, 57);
    }

    public String getSubtotal() {
        return computeFromDigits( 28, 37);
    }

}
