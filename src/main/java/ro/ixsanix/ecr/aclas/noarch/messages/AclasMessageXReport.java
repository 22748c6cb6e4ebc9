/*
 * Sends command "63" with no data, framed by AclasMessage.getBytes.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageXReport extends AclasMessage {

    public AclasMessageXReport()
    {
       command="63";
    }
}
