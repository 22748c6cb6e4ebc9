/*
 * Decodes a total/payment reply given as raw bytes. The first byte is a status character, which
 * afis turns into a message, and the remaining bytes are ASCII digits of the paid amount. The
 * amount is kept as sent and divided by 100 when read.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class TotalResponse extends TipRaspuns {

    private char paidCode;
    private String infoPaid;
    private double paidAmount;

    public TotalResponse(byte [] data){
        getDataFields(data);
    }

    private void getDataFields(byte [] data){
        if(data.length > 0){
            paidCode = (char)data[0];

            afis(paidCode);

            // the bytes after the status code hold the amount as ASCII text
            byte [] amount = new byte[data.length -1];
            System.arraycopy(data, 1, amount,0, data.length -1 );

            String stringFromAscii = Utils.getStringFromAscii(amount);

            // An empty decoded string sets the amount to 0 instead of reaching parseDouble, which
            // would throw on it.
            if(!stringFromAscii.isEmpty()) {
                paidAmount = Double.parseDouble(stringFromAscii);
            }else{
                paidAmount = 0;
            }
        }
    }

    public char getPaidCode() {
        return paidCode;
    }

    public String getInfoPaid() {
        return infoPaid;
    }

    public double getPaidAmount() {
        // A reply of 'R' followed by the ASCII bytes of "2500" gives paidCode 'R' and a paid
        // amount of 25.0.
        return paidAmount / 100;
    }

    /**
     * This method is public and overwrites infoPaid, so a later call replaces the message derived
     * from the reply.
     */
    public void afis (char response){
        switch(response) {
            case 'D':
                infoPaid = "The paid sum is less than the sum of the receipt.";
                break;
            case 'R':
                infoPaid = "The paid sum is greater than the sum of the receipt.";
                break;
            case 'E':
                infoPaid = "Calculated sub-total sum is negative.";
                break;
            case 'I':
                infoPaid = "An error has occurred because the sum under one of the tax groups is negative.";
                break;
            case 'F':
                infoPaid = "Error";
                break;
        }
    }
}
