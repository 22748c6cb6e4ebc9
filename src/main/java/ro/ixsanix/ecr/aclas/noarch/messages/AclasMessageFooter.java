/*
 * Sends command "04" with data "1" followed by line fitted to at most 32 characters, passing null
 * as the fill character.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

import ro.ixsanix.ecr.aclas.noarch.AclasUtils;

public class AclasMessageFooter extends AclasMessage
{

    public AclasMessageFooter(String line) {
        command = "04";

        String s = "1"; //footer line 1
        // footer line, max len = 32
        s += AclasUtils.getStringMaxSize(32, line, null, false);
        data = s.getBytes();
    }


}
