/*
 * Sends command "79" with no data, framed by AclasMessage.getBytes.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageTotalDue extends AclasMessage
{

    public AclasMessageTotalDue() {
        command = "79";
    }

}
