/*
 * Callback contract for raising an alarm with a text message.
 */
package ro.ixsanix.utils;

public interface AlarmInterface
{
	void triggerAlarm(String message);
}
