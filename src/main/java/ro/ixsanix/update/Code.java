package ro.ixsanix.update;

public class Code {
    String path;
    String toAdd;
    String toRemove;

    /**
     * getPath
     *
     * @return String
     */
    public String getPath() {
        return path;
    }

    /**
     * getToAdd
     *
     * @return String
     */
    public String getToAdd() {
        return toAdd;
    }

    /**
     * getToRemove
     *
     * @return String
     */
    public String getToRemove() {
        return toRemove;
    }

    /**
     * setPath
     *
     * @param v String
     */
    public void setPath(String v) { path = v; }

    /**
     * setToAdd
     *
     * @param v String
     */
    public void setToAdd(String v) { toAdd = v; }

    /**
     * setToRemove
     *
     * @param v String
     */
    public void setToRemove(String v) { toRemove = v; }

}
