/*
 * Pairs an int operation code with the object it applies to; both are set at construction and read
 * through getters.
 */
package ro.ixsanix.restaurant.base;

public class SyncObject {
 
    private int operation;
    private Object toUpdate;

    public SyncObject(int operation, Object toUpdate) {
        this.operation = operation;
        this.toUpdate = toUpdate;
    }

    public int getOperation() {
        return operation;
    }

    public Object getToUpdate() {
        return toUpdate;
    }
    
    
}
