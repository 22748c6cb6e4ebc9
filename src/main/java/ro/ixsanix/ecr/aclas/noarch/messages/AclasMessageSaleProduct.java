/*
 * Sends command "73" with a fixed-width product record built in this order: quantity converted
 * with three decimals and fitted to 9 '0'-filled characters, price with two decimals fitted to 10,
 * department fitted to 1 with '1' fill, name to 24 space-filled characters and barcode to 13
 * '0'-filled characters. That totals 57 characters when every field fits. It also keeps the raw
 * name for toString and a log line for getLogDetails.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

import ro.ixsanix.ecr.aclas.noarch.AclasUtils;

public class AclasMessageSaleProduct extends AclasMessage {

    private String productName;

    public AclasMessageSaleProduct(double price, double quantity, String numePRodus, String codBare, String departament) {
        command = "73";
        productName = numePRodus;

        String s = "";

        long quantityLong = AclasUtils.convertToLong( quantity, 3);
        //  9 cifre cantitate
        String qS = AclasUtils.getStringMaxSize(9, quantityLong+"", '0', true);
        s += qS;

        long priceLong = AclasUtils.convertToLong( price, 2);
        //  10 cifre pret
        qS = AclasUtils.getStringMaxSize(10, priceLong+"", '0', true);
        s += qS;

        //  1 cifra department
        String dept = AclasUtils.getStringMaxSize(1, departament, Character.valueOf('1'), true);
        s += dept;

        String nume=AclasUtils.getStringMaxSize(24, numePRodus, ' ', false);
        qS = nume;
        s += qS;

        String barcode=AclasUtils.getStringMaxSize(13, codBare, '0', false);
        qS = barcode;
        s += qS;

        data = s.getBytes();

        logDetails="Produs: "+nume+" codBare: "+barcode+" price: "+priceLong+" quantity :"+quantityLong;
    }

    @Override
    public String toString() {
        return productName;
    }
}
