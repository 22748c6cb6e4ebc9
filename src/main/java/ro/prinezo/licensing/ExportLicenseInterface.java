/*
 * Host callbacks for dialogs, checks on request permission and configuration, registering a
 * request type with extra long data, and opening a URL.
 */
package ro.prinezo.licensing;

public interface ExportLicenseInterface {

    void showErrorDialog(String title, String message);

    void showOkDialog(String title,String message);

    boolean canAddLicenseRequest();

    void checkGlobalConfigs();

    void registerLicenseRequest(ExportLicense.RequestType updateLicense, long auxData);

    void openOnlineShopUrl(String psUrl);
}
