/*
 * Sends command "86" with no data, framed by AclasMessage.getBytes.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageCheckSoftware extends AclasMessage {
    public AclasMessageCheckSoftware()
    {
       command="86";
    }
}
