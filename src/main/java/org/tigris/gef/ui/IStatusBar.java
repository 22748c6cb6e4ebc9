package org.tigris.gef.ui;

/**
 * Interface for Fig -Objects to show a status-line message.
 * 
 */
public interface IStatusBar
{
/**
 * Public method to show the parameter <code>s</code> String
 * within a status-line.
 * 
 * @param s The String to show within the status-line.
 */
    public abstract void showStatus(String s);
}
