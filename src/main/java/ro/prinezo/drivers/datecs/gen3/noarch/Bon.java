/*
 * Holds an ordered list of printer commands under a key and a role, plus an error count. Commands
 * are appended with addCommand or addCommandVector and read back through getBonVector.
 * increaseErrCount and clearErrors track failures, and clearErrors also resets every contained
 * command. Equality depends only on key and role.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.io.Serializable;
import java.util.Vector;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class Bon implements Serializable {

    /**
     * getBonVector returns this vector itself, so changes made by callers show up here.
     */
    private Vector<Command> bonVector = new Vector<Command>();
    private static final long serialVersionUID = -163071046045711664L;
    private String key;
    private String role;
    private int errorCount = 0;

    /**
     * Neither argument is checked, and equals and hashCode call methods on key and role, so both
     * must be non-null.
     */
    public Bon(String key, String role) {
        this.key = key;
        this.role = role;
    }

    public Vector<Command> getBonVector() {
        return bonVector;
    }

    public void addCommand(Command command) {
        bonVector.add(command);
    }

    public void addCommandVector(Vector<Command> commandVector) {
        bonVector.addAll(commandVector);
    }

    public String getKey() {
        return key;
    }

    public void increaseErrCount() {
        errorCount++;
    }

    @Override
    public String toString() {
        return "key " + key + " errorCount : " + errorCount;
    }

    /**
     * Commands and errorCount are left out, so a bon keeps its equality and hash while its
     * commands or count change. Two bons with the same key but different roles are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bon bon = (Bon) o;

        if (!key.equals(bon.key)) return false;
        if (!role.equals(bon.role)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + role.hashCode();
        return result;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void clearErrors() {
        errorCount = 0;
        for (Command command : bonVector
                ) {
            command.clearErrors();
        }
    }
}
