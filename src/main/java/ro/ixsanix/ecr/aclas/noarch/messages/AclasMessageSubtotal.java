/*
 * Leaves the command empty and sets no data for this message.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageSubtotal extends AclasMessage
{

    public AclasMessageSubtotal() {
        command = "";
    }

}
