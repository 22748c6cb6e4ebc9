package ro.ixsanix.users;

/**
 * One line of the user action log. The date is kept as text and the user as a display name beside
 * the numeric id.
 */
public class UserLogEntry {
    private int idUser;
    private String text;
    private String user;
    private String dateadd;

    /**
     * @return Returns the idUser.
     */
    public int getIdUser() {
        return idUser;
    }

    /**
     * @param idUser The idUser to set.
     */
    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    /**
     * @return Returns the dateadd.
     */
    public String getDateadd() {
        return dateadd;
    }

    /**
     * @param dateadd The dateadd to set.
     */
    public void setDateadd(String dateadd) {
        this.dateadd = dateadd;
    }

    /**
     * @return Returns the text.
     */
    public String getText() {
        return text;
    }

    /**
     * @param text The text to set.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return Returns the user.
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user The user to set.
     */
    public void setUser(String user) {
        this.user = user;
    }
}
