/*
 * Two product states; toString returns the label each one passes to the constructor.
 */
package ro.ixsanix.ecr_online_native.newecr.ecr_constants;

public enum ProdusState {
    MODIFYED("ACK"),
    NORMAL("NACK");

    private String name;

    private ProdusState(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

}
