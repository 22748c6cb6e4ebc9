/*
 * Lets an object be handed a DataInterface through a setter call.
 */
package ro.ixsanix.gef.data;

public interface DataInterfaceSetter {
    void setDataInterface(DataInterface dataInterface);
}
