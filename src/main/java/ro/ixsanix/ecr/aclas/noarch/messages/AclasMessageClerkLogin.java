/*
 * Sends command "70" with a fixed four-byte data field, the ASCII digits 1, 0, 0, 0.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageClerkLogin extends AclasMessage {
    public AclasMessageClerkLogin()
    {
       command="70";

        //(char)49, (char)48, (char)48, (char)48
        data=new byte[4];
        data[0]=0x31;
        data[1]=0x30;
        data[2]=0x30;
        data[3]=0x30;

    }
}
