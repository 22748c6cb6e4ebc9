package ro.ixsanix.utils;

import java.util.Collection;

/**
 * SmsSender folosit cand nu e configurat niciun modul de SMS: nu trimite nimic, doar noteaza in
 * log ce s-ar fi trimis.
 */
public class DummySmsSender implements SmsSender {

	public void sendSms(String textToSend, Collection items) {
		Logger.logInfo(this, "Nu este configurat niciun trimitator de SMS; mesajul nu a fost trimis ("
				+ (items == null ? 0 : items.size()) + " destinatari): " + textToSend);
	}
}
