/*
 * Two prevalidation choices, each of which shows its fixed human-readable label from toString
 * instead of the constant name.
 */
package ro.ixsanix.ecr;

public enum EcrPrevalidareType {
    REJECT_BONURI_ERONATE("Refuza bonurile eronate")
,FARA_PREVALIDARE("Prevalidare dezactivata") ;

    private String humanText ;
    private EcrPrevalidareType(String humanText){
        this.humanText = humanText ;
    }

    @Override
    public String toString(){
        return humanText ;
    }
}
