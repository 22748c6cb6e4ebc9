/*
 * Packs the backup folder into logs.zip and mails it as an attachment, with the login and
 * recipient taken from Config. sendLogs runs its steps in order: make sure the folder exists, zip
 * it, send, delete the zip. Any failure is printed and logged, and the steps after it are skipped.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.MailUtils;
import ro.ixsanix.utils.ZipUtils;

/**
 * <p>
 * Backup la log-uri
 * </p>
 */
public class Backup {
    public static void backupLogs() {
        try {
        mkBackupDir();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static String getDate() {
        return Formatters.currentDateAndTimeForFileSystem.format(new Date());
    }

    private static void mkBackupDir() {
      new File("backup").mkdirs();
    }

    private static void mkBackupZip() throws IOException {
        ZipUtils.zipCreateRecursive("backup","logs.zip");
        // deleteOnExit still removes the zip when the JVM exits if sending fails before
        // deleteBackupZip runs.
        new File("logs.zip").deleteOnExit();
    }

    private static void deleteBackupZip() {
        new File("logs.zip").delete();
    }

    public static void sendLogs() {
        try {

        backupLogs();
        mkBackupZip();
        MailUtils.sendMailGoogleSMTP(Config.getGmailUsername(), Config.getGmailPassword(),
                "logs@mailer.example", Config.getMailTo(),
                "loguri ecr_online",
                "",
                new String[]{"logs.zip"});
        deleteBackupZip();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError(new Backup(), e);
        }

    }
}
