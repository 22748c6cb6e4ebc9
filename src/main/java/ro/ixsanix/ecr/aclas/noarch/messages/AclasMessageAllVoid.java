/*
 * Sends command "78" with no data, framed by AclasMessage.getBytes.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageAllVoid extends AclasMessage
{
    public AclasMessageAllVoid()
    {
        command="78";
    }

}
