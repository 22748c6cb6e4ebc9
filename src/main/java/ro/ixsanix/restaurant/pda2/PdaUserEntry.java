package ro.ixsanix.restaurant.pda2;

public class PdaUserEntry {

    private int pdaNumber;
    private int userId;
    private String userName;

    public void setPdaNumber(int col) {
        pdaNumber = col;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String label) {
        this.userName = label;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int waiter) {
        this.userId = waiter;
    }

    public boolean isAssignedToPda(int pdaNo) {
        return pdaNumber == pdaNo;
    }

    public int getPdaNumber() {
        return pdaNumber;
    }
}
