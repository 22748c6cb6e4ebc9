/*
 * Mutable holder pairing a PDA number with a user id and user name; it is built empty and filled
 * through its setters.
 */
package ro.ixsanix.restaurant.pda2;

public class PdaUsersEntry {

    private int pda;
    private int idUser;
    private String user;

    public PdaUsersEntry() {
    }

    public void setPda(int nrPda) {
        this.pda = nrPda;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    /**
     * Matches only on the stored PDA number, so an entry whose setPda was never called holds 0 and
     * matches nrPda 0.
     */
    public boolean containsPda(int nrPda) {
        return pda == nrPda;
    }

    public int getPda() {
        return pda;
    }
}
