/*
 * Pairs an int operation code with any Object, both fixed at construction; callers interpret the
 * code and cast the object.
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
        return this.operation;
    }

    public Object getToUpdate() {
        return this.toUpdate;
    }
}
