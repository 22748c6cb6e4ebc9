/*
 * Requests the receipt total: command 79, with no data set here.
 */
package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

public class AclasMessageTotalDue extends AclasMessage {
//  Totalul bonului
    public AclasMessageTotalDue() {
        command = "79";
    }
}
