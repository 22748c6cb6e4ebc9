/*
 * Sends command "82" with a single zero byte as data.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

public class AclasMessagePaperFeed extends AclasMessage {
    public AclasMessagePaperFeed()
    {
       command="82";
       data=new byte[1];
       data[0]=(byte) 0;

    }
}
