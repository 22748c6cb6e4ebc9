package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageResponseCheckSoftware extends AClasMessageResponse {
     public AclasMessageResponseCheckSoftware( byte[] buffer) {
         super(buffer);

         if( !error) {
             System.out.println(">>> CheckSoftwareResponse <<<");
             System.out.println("Nr bon fiscal curent : "+getNrBonFiscalCurent());
             System.out.println("Receipt is open : "+isReceiptOpen());
             System.out.println("Schimbari taxa : "+getSchimbariTaxa());
             System.out.println("Current subtotal : "+getSubtotal());
         }
     }

    /**
     * These offsets into the reply data are fixed and inclusive, and the data must reach at least
     * index 57.
     */
    public String getNrBonFiscalCurent() {
        String sNrBonFiscal = computeFromDigits(16, 21);

        return sNrBonFiscal;
    }

    public boolean  isReceiptOpen() {
        boolean value = (char) data[38] == '1';

        return value;
    }

    public String getSchimbariTaxa() {
        String value = computeFromDigits( 56, 57);

        return value;
    }

    public String getSubtotal() {
        return computeFromDigits( 28, 37);
    }

}
