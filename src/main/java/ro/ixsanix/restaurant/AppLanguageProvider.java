package ro.ixsanix.restaurant;

import ro.ixsanix.utils.LanguageProvider;

/**
 * Language provider that ignores the user.
 */
class AppLanguageProvider implements LanguageProvider {
final AppInit appInit;

	AppLanguageProvider(AppInit appInit) {
		this.appInit = appInit;
	}
	
	public int getCurrentUserLanguage() {
		// the same language for every user
		return 1;
	}
}
