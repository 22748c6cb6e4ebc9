/*
 * Contract for objects that expose a single no-argument cleanup() hook.
 */
package ro.ixsanix.utils;

public interface CleanupRequired
{
    void cleanup();
}
