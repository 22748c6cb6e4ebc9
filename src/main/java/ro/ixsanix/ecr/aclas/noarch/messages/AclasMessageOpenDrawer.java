/*
 * Sends command "88" with no data, framed by AclasMessage.getBytes.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageOpenDrawer extends AclasMessage
{

    public AclasMessageOpenDrawer() {
        command = "88";
    }

}
