/*
 * Payment types grouped by name prefix, each holding the code char sent for it and whether change
 * may be given. The same code repeats across prefixes ('1' is MP55_CEC, MP55B_CARD and DP25_CARD),
 * so a code only has meaning within its prefix group.
 */
package ro.ixsanix.ecr;

public enum EcrPaymentType {
    MP55_CASH('0',true), MP55_CEC('1',true), MP55_CARD('2',true),MP55_TICKET('3',false)
    ,MP55B_CASH('0',true), MP55B_CARD('1',true), MP55B_TICKET('2',true)

    ,DP25_CASH('0',true), DP25_CARD('1',false), DP25_CARD_NATIVE('N',false), DP25_CEC('2',false), DP25_CREDIT('3',false), DP25_TICHET('5',false), DP25_CUPON('6',false);;

    private char code;
    private boolean permiteRest;

    private EcrPaymentType(char code,boolean permiteRest) {

        this.code = code;
        this.permiteRest = permiteRest;
        
    }

    public char getCode() {
        return code;
    }

    public boolean isPermiteRest() {
        return permiteRest;
    }
}
