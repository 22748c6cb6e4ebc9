package ro.ixsanix.ecr.aclas.noarch.messages;

import ro.ixsanix.ecr.aclas.noarch.AclasUtils;

public class AclasMessagePayment extends AclasMessage {
   double suma;

    /**
     *
     * @param tipPlata payment type, one digit
     * @param suma
     */
    public AclasMessagePayment(String tipPlata, double suma) {
        this.suma=suma;
        command = "81";

        String s = "";

        //gets tipPlata max 1 digit + left padding
        s += AclasUtils.getStringMaxSize(1, tipPlata, Character.valueOf('0'), true);

        long x=AclasUtils.convertToLong( suma, 2);

        String qS = AclasUtils.getStringMaxSize(11, x+"", '0', true);
        s += qS;

        data = s.getBytes();
    }

    public double getSuma() {
        return suma;
    }
}
