/*
 * Manages user accounts for the application: creating, updating and deleting users, resolving
 * logins against stored credentials or authentication codes, checking group membership, building
 * the back-office tab tree from licensed panels, writing and reporting the user log, and grouping
 * users into virtual team users. A single lazily created instance works through a UsersImpl DAO
 * taken from the shared ConnectionPool. Most public methods end with pool.commit or
 * commitTransaction on success, rollBack on SQLException and releaseConnection in a finally block.
 * Methods ending in NoCommit skip that, so the caller must commit and release afterwards. Adding,
 * fully updating or deleting a user fires event 4 through the inherited EventGenerator.
 */
package ro.ixsanix.users;

import java.awt.Component;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.UserLogInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.users.db.UsersImpl;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Errors in the committing methods are logged rather than thrown, and callers get null, -1, false
 * or an empty Vector instead, so each return value has to be checked for that fallback.
 */
public class UsersLogic extends EventGenerator implements UserLogInterface {

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to obtain it.
     */
    private static UsersLogic instance;
    /**
     * Consulted by deleteUser before any delete, so it must be set through setUserInterface before
     * deleteUser is called.
     */
    private UserDeleteInterface userInterface;
    /**
     * Taken once in the constructor; every DAO call and every commit, rollBack and release in this
     * class goes through this pool.
     */
    private ConnectionPool pool;

    /**
     * Passed to getAllUsers by createTeam when it searches for existing team users; isVirtual on a
     * User marks such team entries.
     */
    public static final int VIRTUAL_USER = 1;
    public static final int REAL_USER = 0;

    /**
     * Receives every log line written through addUserLogNoCommit; listeners are added but never
     * removed here.
     */
    private Vector<UserLogListener> foListeners = new Vector<UserLogListener>();

    private UsersLogic() {
        pool = ConnectionPool.getInstance();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build a separate
     * instance.
     */
    public static synchronized UsersLogic getInstance() {
        if (instance == null) {
            instance = new UsersLogic();
        }
        return instance;
    }

    /**
     * Requests the pool connection first and then loops until the pool can hand back a UsersImpl
     * bound to it, asking the pool to build one whenever getDao returns null.
     */
    private synchronized UsersImpl getUsersImpl() {
        ConnectionWrapper connection = pool.requestConnection();
        UsersImpl dao = null;
        // build the dao for this connection if the pool does not have one yet
        while (dao == null) {
            dao = (UsersImpl) pool.getDao(UsersImpl.class, connection);
            if (dao == null)
                pool.buildDao(UsersImpl.class.getName(), connection);
        }
        return dao;
    }

    public UserDeleteInterface getUserInterface() {
        return userInterface;
    }

    /**
     * Listeners are kept in the order they were added and are notified in that order.
     */
    public void addFrontOfficeListener(UserLogListener listener) {
        foListeners.add(listener);
    }

    /**
     * A listener that throws SQLException stops the loop, so listeners after it are not told, and
     * the exception reaches the caller of addUserLogNoCommit.
     */
    private void notifyFrontOfficeListeners(int idUser, String text) throws SQLException {
        for (UserLogListener listener : foListeners) {
            listener.log(idUser, text);
        }
    }

    public void setUserInterface(UserDeleteInterface userInterface) {
        this.userInterface = userInterface;
    }

    /**
     * Returns the new UserEntry with its database id set, or null when any insert fails, in which
     * case the whole transaction is rolled back.
     */
    public UserEntry addUser(String userName, String passwd, String login, int language, Vector groups,
            Vector permissions, String codAutentificare, String codUnic) {


        try {
            // The id -1 is a placeholder until the database assigns one; it is overwritten by
            // setId below.
            UserEntry user = new UserEntry(-1, login, passwd, userName, language, codAutentificare, codUnic);
            user.setGroups(groups);
            getUsersImpl().addUser(user);
            // The id is read straight after the user insert and before the group and permission
            // rows are written, so it is the id of the new user row that those link rows
            // reference.
            int id = pool.requestConnection().getIndentityLocal();
            addUserToGroups(id, groups);
            addGuiPermissionsToUser(id, permissions);
            user.setId(id);
            // Committing only here means the user, its group links and its permission links are
            // saved together or not at all.
            pool.commit();
            notifyListeners(4);
            return user;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
        return null;
    }

    /**
     * Replaces the user's groups and GUI permissions completely: old links are removed and the
     * given collections are written in their place, so passing empty vectors leaves the user with
     * none.
     */
    public void updateUser(User u, String newName, String newPass, String login, int language, Vector groups,
            Vector permissions, String codAutentificare, String codUnic) {

        int userId = u.getId();

        try {
            // The passed User is changed in memory before the database write, so if the
            // transaction is rolled back the object still holds the new values.
            u.setPassword(newPass);
            u.setLogin(login);
            u.setLanguage(language);
            u.setName(newName);
            u.setCodAutentificare(codAutentificare);
            u.setCodUnic(codUnic);
            getUsersImpl().updateUser(u);
            // Group and permission links are deleted before being re-added, so a group that stays
            // unchanged is not inserted twice.
            getUsersImpl().removeUserFromAllGroups(userId);
            addUserToGroups(userId, groups);
            getUsersImpl().removeAllGuiPermissionsFromUser(userId);
            addGuiPermissionsToUser(userId, permissions);
            pool.requestConnection().commitTransaction();
            notifyListeners(4);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Every element must be a PermissionEntry; an empty collection adds nothing, and a failure on
     * one entry stops the loop and propagates.
     */
    private void addGuiPermissionsToUser(int userId, Collection permissions) throws SQLException {
        Iterator iter = permissions.iterator();
        while (iter.hasNext()) {
            PermissionEntry element = (PermissionEntry) iter.next();
            getUsersImpl().addGuiPermissionToUser(userId, element.getPanelId(), element.getPermissionId());
        }
    }

    /**
     * Every element must be a Group; each one becomes one link row for the user.
     */
    private void addUserToGroups(int userId, Collection groups) throws SQLException {
        Iterator iter = groups.iterator();
        while (iter.hasNext()) {
            Group element = (Group) iter.next();
            getUsersImpl().addUserToGroup(userId, element.getId());
        }
    }

    /**
     * Leaves commit and release to the caller, which lets it be combined with other work in one
     * transaction.
     */
    public User getUserByIdNoCommit(int idUser) throws SQLException {
        return getUsersImpl().getUserById(idUser);
    }

    /**
     * Runs the read and then commits and releases in finally even though nothing was written;
     * returns null when the query fails.
     */
    public User getUserById(int userId) {
        try {
            return getUserByIdNoCommit(userId);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    public User getUserByLoginNoCommit(String userName) throws SQLException {
        return getUsersImpl().getUserByLogin(userName);
    }

    /**
     * Same pattern as getUserById, but looks the user up by login; null means not found or a query
     * failure.
     */
    public User getUserByLogin(String userName) {
        User result;
        try {
            result = getUserByLoginNoCommit(userName);
            return result;
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    /**
     * Writes only the user row; group and permission links and listeners are left untouched,
     * unlike the longer updateUser overload.
     */
    public void updateUser(User user) {
        try {
            getUsersImpl().updateUser(user);
            pool.requestConnection().commitTransaction();
        } catch (SQLException ex) {
            Logger.logException(this, ex);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Passes the same value as REAL_USER to the DAO; returns null rather than an empty Vector when
     * the query fails.
     */
    public Vector getAllUsers() {
        Vector u = null;
        try {
            u = getUsersImpl().getAllUsers(0);
        } catch (SQLException ex) {
            Logger.logException(this, ex);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return u;
    }

    /**
     * Leaves commit and release to the caller.
     */
    public Vector<User> getUsersInGroupNoCommit(String groupKey) throws SQLException {
        return getUsersImpl().getUsersInGroup(groupKey);
    }

    /**
     * Never returns null: a failed query yields an empty Vector, so callers can iterate the result
     * directly.
     */
    public Vector<User> getUsersInGroup(String groupKey) {
        try {
            return getUsersInGroupNoCommit(groupKey);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return new Vector<User>();
    }

    /**
     * Loads the whole group from the database on every call and compares ids one by one; a failed
     * query counts as not a member.
     */
    public boolean isUserInGroup(int idUser, String groupKey) {
        Vector usersInGroup = getUsersInGroup(groupKey);
        for (int i = 0; i < usersInGroup.size(); i++) {
            User user = (User) usersInGroup.elementAt(i);
            if (user.getId() == idUser)
                return true;
        }
        return false;
    }

    /**
     * Returns null when the user was deleted, or a message explaining why not: a non-empty answer
     * from canDeleteUser, an attempt to delete the logged-in user, or a database failure.
     */
    public String deleteUser(User toDelete, User currentUser) {

        try {
            // Both refusals below return before any connection is requested in this method, so
            // nothing needs to be released on those paths.
            String result = userInterface.canDeleteUser(toDelete);
            if (Validators.correctString(result)) {
                return result;
            }
            // Relies on User.equals to recognise the current user.
            if (toDelete.equals(currentUser))
                return "Nu puteti sterge propriul utilizator";
            getUsersImpl().deleteUser(toDelete);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            notifyListeners(4);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            pool.releaseConnection();
            return "Eroare la stergerea utilizatorului";
        }

        return null;
    }

    // a user matches either by login (plus password when one is requested) or by a non-empty authentication code
    private boolean matchesCredentials(User element, String login, String passwd, String cod, boolean allowPasswords,
            boolean passwordRequested) {

        // Stored login, password and code are compared with equals, so they must be non-null;
        // passwd and cod must also be non-null because their lengths are read.
        boolean sameName = element.getLogin().equals(login);
        boolean samePassword = element.getPassword().equals(passwd);
        boolean sameCodAuth = element.getCodAutentificare().equals(cod);
        boolean codAuthCompleted = cod.length() > 0;
        boolean passwordCompleted = passwd.length() > 0;
        // With passwordRequested true, a login only counts when passwords are allowed and a
        // non-empty password matches; with passwordRequested false, the password check is skipped
        // entirely.
        boolean passwordOK = !passwordRequested || (allowPasswords && samePassword && passwordCompleted);
        // Because && binds tighter than ||, this reads as (not requested and same login) or (same
        // non-empty code). Example: passwordRequested true, allowPasswords false, login and
        // password both right, code empty gives false, so only a card code can log in.
        boolean codAuthOK = !passwordRequested && sameName || (sameCodAuth && codAuthCompleted);
        return (sameName && passwordOK) || codAuthOK;

    }

    /**
     * Loads every user, commits and releases before matching, then checks them in the order
     * returned and gives back the first match; a failed load leaves the list empty, and no match
     * returns null.
     */
    public User getUser(String login, String passwd, String codAutentificare, boolean allowPasswords,
            boolean passwordRequested) {

        Collection users = new Vector();
        try {
            // The value -1 is passed to getAllUsers as it stands; the result is matched entirely
            // in memory.
            users = getUsersImpl().getAllUsers(-1);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

        // Matching runs after the connection is released, so it does no database work.
        Iterator iter = users.iterator();
        while (iter.hasNext()) {

            User element = (User) iter.next();
            if (matchesCredentials(element, login, passwd, codAutentificare, allowPasswords, passwordRequested)) {
                return element;
            }

        }
        return null;
    }

    /**
     * Scans the users loaded with the REAL_USER value for one whose authentication code equals
     * cod; an empty cod never matches, so users without a code cannot be found by passing "".
     */
    public User getUserByCodAutentificare(String cod) {

        User result = null;
        try {
            Collection users = getUsersImpl().getAllUsers(0);

            Iterator iter = users.iterator();
            while (iter.hasNext()) {

                User element = (User) iter.next();
                if (element.getCodAutentificare().equals(cod) && cod.length() != 0) {
                    result = element;
                    break;
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Fetches the panels stored under the key gui_bo in the user's language; these form the first
     * level of tabs that buildGui expands.
     */
    public Collection getBoLevelOnePanels(User currentUser) {
        Collection result;
        try {
            result = getUsersImpl().getPanelsByKey("gui_bo", currentUser.getLanguage());
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (Exception e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return new Vector();
    }

    /**
     * Leaves commit and release to the caller.
     */
    public Collection getChildrenForPanelNoCommit(int panelId, int userId, User currentUser) throws SQLException {
        return getUsersImpl().getChildrenForPanel(panelId, userId, currentUser.getLanguage());
    }

    /**
     * Returns the child panels of panelId for userId, or an empty Vector on failure; the commit in
     * finally runs after the return value has been computed.
     */
    public Collection getChildrenForPanel(int panelId, int userId, User currentUser) {

        try {
            return getChildrenForPanelNoCommit(panelId, userId, currentUser);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

    }

    /**
     * Adds one tab per licensed panel. Panels with an empty class name become a nested JTabbedPane
     * filled recursively with their children; others are instantiated by reflection and added
     * directly.
     */
    public void buildGui(JTabbedPane container, Collection panels, User user, UserLogInterface userLogInterface,
            int depth) {

        // Counts only the tabs actually added here, so setBackgroundAt targets the right tab as
        // long as container starts with no tabs; skipped or failing panels do not advance it.
        int j = 0;
        Iterator i = panels.iterator();
        while (i.hasNext()) {
            GuiPanel uv = (GuiPanel) i.next();
            String panelClassName = uv.getClassName();

            // Unlicensed panels are skipped together with all their children, since the recursion
            // never reaches them.
            boolean licenced = LicenseManager.getInstance().isGuiPanelLicenced(panelClassName);
            if (!licenced) {
                continue;
            }

            String panelTitle = uv.getPanelName();

            // An empty class name marks a grouping panel, so children are loaded with the user's
            // id and language and built one level deeper.
            if (panelClassName.length() == 0)
                {
            	JTabbedPane newContainer = new JTabbedPane();
            	Collection children = getChildrenForPanel(uv.getId(), user.getId(), user);

            	buildGui(newContainer, children, user, userLogInterface, depth + 1);

            	container.add(panelTitle, newContainer);

            	container.setBackgroundAt(j++, Constants.BO_TAB_LEVEL_ONE_COLOR);
                }
            else {
                try {
                    long startTime = System.currentTimeMillis();
                    // The class needs a public no-argument constructor and must be both a
                    // Component and a ReflectedJPanel; any failure here is logged and the panel is
                    // left out instead of aborting the rest of the tree.
                    Component c = (Component) Class.forName(panelClassName).newInstance();
                    ReflectedJPanel rpanel = (ReflectedJPanel) c;
                    rpanel.setUserLogInterface(userLogInterface);
                    rpanel.doStuff();
                    long stopTime = System.currentTimeMillis();
                    Logger.logDebugVerbose(this, "SPEED Class \"" + panelClassName + "\" Took "
                            + Utils.getString2Decimals((stopTime - startTime) / 1000) + " seconds to load");
                    container.add(panelTitle, c);
                    // Added before the index is advanced, so j names the tab just inserted.
                    container.setBackgroundAt(j++, Constants.BO_TAB_LEVEL_ONE_COLOR);
                } catch (ClassNotFoundException ex) {
                    Logger.logException(this, ex);
                } catch (Exception ex) {
                    Logger.logException(this, ex);
                } catch (Throwable th) {
                    Logger.logError(this, th);
                }
            }

        }

    }

    /**
     * Each group name is followed by one space, including the last; groups A and B give "A B ",
     * and an empty collection gives "".
     */
    public String getGroupsAsString(Collection groups) {

        String result = "";
        Iterator iter = groups.iterator();
        while (iter.hasNext()) {

            Group element = (Group) iter.next();

            result += element.getName() + " ";

        }
        return result;
    }

    public String getPermissionsAsString(GuiPanel gp) {

        String result = "";
        if (gp.isView()) {
            result += "";
        }
        return result;
    }

    /**
     * Delegates to LanguageLogic and reads the language text of the returned entry.
     */
    public String getLanguageById(int idLang) {
        return LanguageLogic.getInstance().getLanguageById(idLang).getLanguage();
    }

    /**
     * Builds one UserEntry per user, copying the user fields and attaching the user's licensed
     * permissions and its groups, both localized in the current user's language.
     */
    public Vector getUserEntries(User currentUser) {

        Vector result = new Vector();
        try {
            // getAllUsers commits and releases on its own; the later DAO calls in this loop run on
            // a connection that the finally block below commits and releases.
            Collection users = getAllUsers();

            Iterator iter = users.iterator();
            while (iter.hasNext()) {
                User element = (User) iter.next();
                UserEntry toAdd = new UserEntry(element.getId(), element.getLogin(), element.getPassword(), element
                        .getName(), element.getLanguage(), element.getCodAutentificare(), element.getCodUnic());
                Vector permissions = getUsersImpl().getPermissionEntriesForUser(toAdd.getId(),
                        currentUser.getLanguage());
                Vector result1 = new Vector();
                for (int i = 0; i < permissions.size(); i++) {
                    PermissionEntry pe = (PermissionEntry) permissions.elementAt(i);
                    // Permissions whose panel class is not licensed are dropped, so the editor
                    // shows only panels the licence covers.
                    if (LicenseManager.getInstance().isGuiPanelLicenced(pe.getClassname())) {
                        result1.add(pe);
                    }
                }
                toAdd.setPermissions(result1);
                Vector groups = getUsersImpl().getGroupsForUser(toAdd.getId(), currentUser.getLanguage());
                toAdd.setGroups(groups);
                result.add(toAdd);
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Returns the id for the login or -1 when the query fails.
     */
    public int getIdUserWithLogin(String login) {

        int result;
        try {
            result = getUsersImpl().selectIdUserByLoginName(login);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            pool.releaseConnection();
        }
        return -1;
    }

    /**
     * Returns only panels whose class is licensed, or an empty Vector when loading fails.
     */
    public Collection getAllPanels(User currentUser) {
        try {
            Vector result = getUsersImpl().getAllPanels(currentUser.getLanguage());

            Vector licensedPanels = new Vector();
            for (int i = 0; i < result.size(); i++) {
                GuiPanel guiPanel = (GuiPanel) result.elementAt(i);
                if (LicenseManager.getInstance().isGuiPanelLicenced(guiPanel.getClassName())) {
                    licensedPanels.add(guiPanel);
                }
            }
            result = licensedPanels;
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Commits and releases inside the try on success and only releases on failure, returning an
     * empty Vector then.
     */
    public Collection getAllPermissions(User currentUser) {
        try {
            Collection result = getUsersImpl().getAllPermissions(currentUser.getLanguage());
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            pool.releaseConnection();
            return new Vector();
        }
    }

    /**
     * Returns null when loading fails, so callers must check for it.
     */
    public Collection getAllGroups(User currentUser) {
        Collection result;
        try {
            result = getUsersImpl().getAllGroups(currentUser.getLanguage());
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    /**
     * Looks up the current user's groups in one transaction, then passes them on to
     * getUsersInInferiorGroup, which opens its own work on the pool.
     */
    public Vector getInferiorUsers(User currentUser) {
        try {
            int idLanguage = currentUser.getLanguage();
            Vector groups = getUsersImpl().getGroupsForUser(currentUser.getId(), idLanguage);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return getUsersInInferiorGroup(groups, idLanguage);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        }
    }

    /**
     * Collects users from every group that getInferiorGroups returns for the given groups; a user
     * in two such groups appears twice, since addAll does not remove duplicates.
     */
    public Vector getUsersInInferiorGroup(Vector groups, int idLanguage) {
        Vector result = new Vector();

        Vector inferiorGroups = getInferiorGroups(groups, idLanguage);
        try {
            for (int i = 0; i < inferiorGroups.size(); i++) {
                Group g = (Group) inferiorGroups.elementAt(i);
                Vector v = getUsersImpl().getUsersByGroupId(g.getId());
                // A failure partway through keeps the users gathered so far, and those are
                // returned.
                result.addAll(v);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }

        return result;
    }

    /**
     * Returns an empty Vector when the query fails.
     */
    public Vector getInferiorGroups(Vector groups, int idLanguage) {
        try {
            Vector result = getUsersImpl().getInferiorGroupsForGroups(groups, idLanguage);
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            pool.releaseConnection();
            return new Vector();
        }
    }

    /**
     * Shows a login dialog and returns an AdministrationPanel for a user in group_bo_users; wrong
     * credentials, missing access or a tricky result of 2 show an error and return null, while
     * cancelling throws CancelException.
     */
    public AdministrationPanel getAdminPanel(TrickyInterface tricky) throws CancelException {
        LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
        if (dialog.isCancel()) {
            throw new CancelException();
        }
        String user = dialog.getUserName();
        String passwd = dialog.getPassword();
        String cod = dialog.getCodAutentificare();

        // The two tricky checks run only for a code that Validators.correctString accepts, and
        // each asks for confirmation before calling its action.
        if (Validators.correctString(cod)) {
            if (tricky.isCardTricky1(cod)) {
                if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Cod card prea scurt...I Continuam",
                        LangRoAll.confirmare)) {
                    int trickyResult = tricky.doActionForCard1(cod);
                    // Only the result 2 stops the login; any other value falls through to the
                    // normal credential check.
                    switch (trickyResult) {
                        case 2:
                            DialogUtils.errorDialog(GuiUtils.currentFrame, "Utilizator sau parola incorecta...I",
                                    LangRoAll.eroare);
                            return null;
                        default:
                            break;
                    }
                }
            }
            if (tricky.isCardTricky2(cod)) {
                if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Cod card prea scurt...II Continuam",
                        LangRoAll.confirmare)) {
                    int trickyResult = tricky.doActionForCard2(cod);
                    switch (trickyResult) {
                        case 2:
                            DialogUtils.errorDialog(GuiUtils.currentFrame, "Utilizator sau parola incorecta...II",
                                    LangRoAll.eroare);
                            return null;
                        default:
                            break;
                    }
                }
            }
        }

        // Needs either both login and password or a non-empty code; cod is read with length(), so
        // the dialog must return a non-null code.
        if (((user == null || user.length() == 0) || (passwd == null || passwd.length() == 0)) && cod.length() == 0) {
            return null;
        }
        // Both flags are true here, so a login succeeds only with a matching non-empty password or
        // a matching code.
        User u = getInstance().getUser(user, passwd, cod, true, true);
        if (u != null) {
            // Membership is checked after the credentials match, so a valid user outside
            // group_bo_users gets the access error rather than the wrong-credentials message.
            if (isUserInGroup(u.getId(), "group_bo_users")) {
                AdministrationPanel adminPanel = new AdministrationPanel();
                adminPanel.setLoggedUser(u);
                adminPanel.doStuff();
                return adminPanel;
            }
            DialogUtils.errorDialog(GuiUtils.currentFrame, "Nu aveti acces la aceasta sectiune", LangRoAll.nuPotContinua);
            return null;
        }
        DialogUtils.errorDialog(GuiUtils.currentFrame, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
        return null;
    }

    /**
     * Logs under the user stored in AdministrationPanel.loggedUser and does nothing when no one is
     * logged in; commit is left to the caller.
     */
    @Override
    public void addBOUserLogNoCommit(String text) throws SQLException {
        User u = AdministrationPanel.loggedUser;
        if (u != null) {
            getUsersImpl().addUserLog(u.getId(), text);
        }
    }

    /**
     * The listeners are told only after the log row is written, and they run inside the caller's
     * open transaction.
     */
    @Override
    public void addUserLogNoCommit(int idUser, String text) throws SQLException {
        getUsersImpl().addUserLog(idUser, text);
        notifyFrontOfficeListeners(idUser, text);
    }

    @Override
    public void addUserLogCommit(int idUser, String text) {
        try {
            getUsersImpl().addUserLog(idUser, text);
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Returns 0 when the count query fails.
     */
    public int getUserLogCount(){
        try{
            return getUsersImpl().getUserLogCount();
        } catch (SQLException e){
            Logger.logException(this, e);
            return 0;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Commits even when no user is logged in and nothing was written.
     */
    @Override
    public void addBOUserLogCommit(String text) {
        try {
            User u = AdministrationPanel.loggedUser;
            if (u != null) {
                getUsersImpl().addUserLog(u.getId(), text);
            }
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * START_KEY and STOP_KEY must both hold Dates, since their times are read directly; WAITER_KEY
     * and USER_LOG_TIP_OPERATIE_KEY are optional.
     */
    public Vector getUserActions(Hashtable criteria) {
        try {

            Date start = (Date) criteria.get(Constants.START_KEY);
            Date stop = (Date) criteria.get(Constants.STOP_KEY);
            User u = (User) criteria.get(Constants.WAITER_KEY);
            // -1 is passed to the report when no user is given in the criteria.
            int idUser = -1;
            if (u != null) {
                idUser = u.getId();
            }
            String what = (String) criteria.get(Constants.USER_LOG_TIP_OPERATIE_KEY);
            if (what == null) {
                what = "";
            }

            // Dates are turned into SQL Timestamps with the same millisecond value.
            return getUsersImpl().getUserLogReport(new Timestamp(start.getTime()), new Timestamp(stop.getTime()),
                            idUser, what);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Returns the user's groups in the user's own language, or an empty Vector on failure.
     */
    public Vector getGroupsForUser(User u) {
        Vector groups = new Vector();
        try {
            groups = getUsersImpl().getGroupsForUser(u.getId(), u.getLanguage());
        } catch (SQLException e) {
            Logger.logException(this, e);
            return groups;
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return groups;
    }

    /**
     * Like requestLogin, but returns null for a user outside group_bo_users.
     */
    public User requestAdminLogin(JFrame frame, boolean allowPasswords, boolean passwordRequested) {
        User u = requestLogin(frame, allowPasswords, passwordRequested);
        if (u != null) {
            if (isUserInGroup(u.getId(), "group_bo_users")) {
                return u;
            }
        }
        return null;
    }

    /**
     * Shows a login dialog and returns the matching user, or null when the input is incomplete or
     * nothing matches. Example: login "ana", empty password, empty code returns null without
     * querying.
     */
    public User requestLogin(JFrame frame, boolean allowPasswords, boolean passwordRequested) {

        LoginDialog dialog = new LoginDialog(frame, true);
        String user = dialog.getUserName();
        String passwd = dialog.getPassword();
        String cod = dialog.getCodAutentificare();
        if (((user == null || user.length() == 0) || (passwd == null || passwd.length() == 0)) && cod.length() == 0) {
            return null;
        }
        return getUser(user, passwd, cod, allowPasswords, passwordRequested);
    }

    /**
     * Accepts only members of group_fo_users.
     */
    public User requestWaiterLogin(JFrame frame, boolean allowPasswords, boolean passwordRequested) {
        User u = requestLogin(frame, allowPasswords, passwordRequested);
        if (u != null) {
            if (isUserInGroup(u.getId(), "group_fo_users")) {
                return u;
            }
        }
        return null;
    }

    /**
     * Accepts only members of group_receptioneri.
     */
    public User requestReceptionerLogin(JFrame frame, boolean allowPasswords, boolean passwordRequested) {
        User u = requestLogin(frame, allowPasswords, passwordRequested);
        if (u != null) {
            if (isUserInGroup(u.getId(), "group_receptioneri")) {
                return u;
            }
        }
        return null;
    }

    /**
     * Passes an empty code with both flags true, so only login plus a matching non-empty password
     * can succeed.
     */
    public User verifyWaiterLogin(String user, String password) {
        return verifyWaiterLogin(user, password, "", true, true);
    }

    /**
     * Checks the credentials without a dialog and then requires membership in group_fo_users.
     */
    public User verifyWaiterLogin(String user, String password, String codAutentificare, boolean allowPasswords,
            boolean passwordRequired) {
        User u = getUser(user, password, codAutentificare, allowPasswords, passwordRequired);
        if (u != null) {
            if (isUserInGroup(u.getId(), "group_fo_users")) {
                return u;
            }
        }
        return null;
    }

    /**
     * Checks the credentials without a dialog and then requires membership in group_receptioneri.
     */
    public User verifyReceptionerLogin(String user, String password, String codAutentificare, boolean allowPasswords,
            boolean passwordRequired) {
        User u = getUser(user, password, codAutentificare, allowPasswords, passwordRequired);
        if (u != null) {
            if (isUserInGroup(u.getId(), "group_receptioneri")) {
                return u;
            }
        }
        return null;
    }

    /**
     * Passes an empty code with both flags true, so only login plus a matching non-empty password
     * can succeed.
     */
    public User verifyAdminLogin(String user, String password) {
        return verifyAdminLogin(user, password, "", true, true);
    }

    /**
     * Checks the credentials and requires membership in group_bo_users.
     */
    public User verifyAdminLogin(String user, String password, String codAutentificare, boolean allowPasswords,
            boolean passwordRequired) {
        User u = getUser(user, password, codAutentificare, allowPasswords, passwordRequired);
        if (u != null && isUserInGroup(u.getId(), "group_bo_users")) {
            return u;
        }
        return null;
    }

    /**
     * True only when the user with this id is marked virtual; a failed query gives false.
     */
    public boolean isTeam(int idTeam) {

        try {

            User u = getUsersImpl().getUserById(idTeam);
            if (u.isVirtual()) {
                return true;
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return false;
    }

    /**
     * Returns the id of a virtual user whose code lists exactly the given member ids, creating one
     * if none exists, or -1 on failure. Members must be Integer objects.
     */
    public int createTeam(Vector members) {
        String teamName = "";
        try {
            // Existing teams are looked up first, so the same set of members is reused rather than
            // stored again.
            Vector allUsers = getUsersImpl().getAllUsers(VIRTUAL_USER);
            for (int j = 0; j < allUsers.size(); j++) {
                User user = (User) allUsers.elementAt(j);
                String cod = user.getCodUnic();
                boolean allOk = true;
                for (int i = 0; i < members.size() && allOk; i++) {
                    Integer integer = (Integer) members.elementAt(i);
                    boolean found = Utils.findInt(integer, cod, ',');
                    if (!found) {
                        allOk = false;
                    }
                }
                // Requires every member in the code and an equal count. Example: members 3 and 7
                // match code "3,7", but not "3,7,9", since 3 entries differ from 2.
                if (allOk && Utils.splitString(cod, ',').size() == members.size()) {
                    return user.getId();
                }
            }

            // The team name joins the members' logins with " + "; an id with no user adds nothing
            // but still gets a separator.
            for (int i = 0; i < members.size(); i++) {
                Integer integer = (Integer) members.elementAt(i);
                User u = getUsersImpl().getUserById(integer.intValue());
                if (u != null) {
                    teamName += u.getLogin();
                }
                if (i < members.size() - 1) {

                    teamName += " + ";

                }
            }

            // Parentheses are removed from the getSqlInSequence output so the stored code is the
            // comma list that the reuse check, getTeamMembers and isTeamMember split on ','.
            String cod = Utils.getSqlInSequence(members);
            cod = cod.replaceAll("\\(", "");
            cod = cod.replaceAll("\\)", "");
            User team = new User(-1, teamName, "", teamName, 1, "", cod, true);
            getUsersImpl().addUser(team);
            // Read right after the insert so the new team id is the one linked to the group below.
            int idTeam = pool.getIdentityLocal();
            // Every new team is placed in group_fo_users, looked up with the value 1, so it passes
            // the same membership checks as a single user.
            Group g = getUsersImpl().getGroupByKey(1, "group_fo_users");
            getUsersImpl().addUserToGroup(idTeam, g.getId());
            pool.commit();
            return idTeam;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
        return -1;
    }

    /**
     * Splits the team's code on ',' and keeps only the entries that Validators.correctInteger
     * accepts, so "3,7" yields 3 and 7.
     */
    public Vector getTeamMembers(int idTeam) {

        Vector result = new Vector();
        User u = getUserById(idTeam);
        String c = u.getCodUnic();
        Vector items = Utils.splitString(c, ',');
        for (int i = 0; i < items.size(); i++) {
            String s = (String) items.elementAt(i);
            if (Validators.correctInteger(s)) {
                result.add(Integer.valueOf(Integer.parseInt(s)));
            }
        }
        return result;
    }

    /**
     * True only when the team is virtual and its comma list contains idMember; any other user, or
     * a failed query, gives false.
     */
    public boolean isTeamMember(int idMember, int idTeam) {
        try {
            User u = getUsersImpl().getUserById(idTeam);
            if (u.isVirtual()) {
                String cod = u.getCodUnic();
                return Utils.findInt(idMember, cod, ',');
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();

            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return false;
    }

    /**
     * Deletes the user log through the DAO and commits, rolling back when the delete fails.
     */
    public void deleteUserLog() {
        try {
            getUsersImpl().deleteUserLog();
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            pool.releaseConnection();
        }
    }
}
