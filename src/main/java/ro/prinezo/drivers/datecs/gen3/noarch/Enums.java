/*
 * Holds a shared Properties slot and the payment-type enum, which ties each display name to a
 * payment char from Constants.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.util.Properties;

public class Enums {

    /**
     * Public, static and not final; it starts as null, and nothing in this class assigns it.
     */
    public static Properties conf;

    public static enum tipPlata {
        Cash("Cash", Constants.cash),
        CreditCard("CreditCard", Constants.creditCard),
        DebitCard("DebitCard", Constants.debitCard),
        Check("Check", Constants.check),
        Voucher("Voucher", Constants.voucher),
        Coupon("Coupon", Constants.coupon);

        private char type;
        private String name;

        tipPlata(String name, char type) {
            this.name = name;
            this.type = type;
        }

        /**
         * Returns the char widened to int, so Cash gives 80, the code of 'P', not the letter.
         */
        public int getType() {
            return type;
        }

        /**
         * Separate from the enum's built-in name(), but both give the same text here, since each
         * constant's name argument matches its identifier.
         */
        public String getName() {
            return name;
        }
    }


}
