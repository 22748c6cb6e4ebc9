/*
 * Sends command "64" with no data, framed by AclasMessage.getBytes.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageZReport extends AclasMessage {
    public AclasMessageZReport() {
        command = "64";
    }
}
