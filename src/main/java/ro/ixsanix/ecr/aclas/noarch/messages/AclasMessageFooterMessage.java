/*
 * Sends command "04" with lineNr as decimal text, then line1 fitted to 32 space-filled characters.
 * A lineNr of 10 or more adds a data byte.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

import ro.ixsanix.ecr.aclas.noarch.AclasUtils;

public class AclasMessageFooterMessage extends AclasMessage
{

    public AclasMessageFooterMessage(int lineNr, String line1) {
        command = "04";

        String s = "" + lineNr; //footer line number
      // ' ' char padding
        s += AclasUtils.getStringMaxSize(32, line1, Character.valueOf(' '), false);

        data = s.getBytes();
    }

}
