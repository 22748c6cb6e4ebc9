/*
 * Reuses the closure-number range payload of ShortFiscalMemoryByClosureNumber and overwrites its
 * inherited CMD field with 0x49 once the parent constructor has returned.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.reports;

public class DetailFiscalMemoryByClosureNumber extends ShortFiscalMemoryByClosureNumber
{
	public DetailFiscalMemoryByClosureNumber(int start, int end)
	{
		super(start, end);
		CMD = 0x49;
	}
}
