/*
 * Sends command "85" with no data, framed by AclasMessage.getBytes.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessageCheckHardware extends AclasMessage
{
    public AclasMessageCheckHardware()
    {
       command="85";
    }

}
