package ro.ixsanix.acces.soyal;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ro.ixsanix.acces.soyal.rules.InReader;
import ro.ixsanix.acces.soyal.rules.OutReader;

/**
 * The turnstile module (turnichet): its init builds SoyalLogic from -soyalconfig, whose entries
 * name the rules of each reader; RuleFactory makes each rule by name with its no-argument
 * constructor, and the entry reader gets the subscription types (-InReaderTipAbonament).
 */
public class TurnichetJobTest {

	@Test
	public void moduleDefaultConfigBuildsTheEntryAndExitRules() {
		// the module's default -soyalconfig, as its init passes it (the reader thread is not started)
		SoyalLogic logic = new SoyalLogic(null, "1=InReader=0,1=OutReader=128", "Abonament lunar");
		assertTrue(logic.getInterfaces().get(SoyalLogic.buildReaderKey(1, 0)) instanceof InReader);
		assertTrue(logic.getInterfaces().get(SoyalLogic.buildReaderKey(1, 128)) instanceof OutReader);
	}
}
