/*
 * Reuses the date-range payload of ShortFiscalMemoryByClosureDate and overwrites its inherited CMD
 * field with 0x5E once the parent constructor has returned.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports;

import java.util.Date;

// 0x5E
public class DetailFiscalMemoryByClosureDate extends ShortFiscalMemoryByClosureDate
{
	public DetailFiscalMemoryByClosureDate(Date start, Date end)
	{
		super(start, end);
		CMD = 0x5E;
	}
	
}
