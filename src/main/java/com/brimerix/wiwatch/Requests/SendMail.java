/*
 * Builds a diagnostics mail and sends it over authenticated SMTP with STARTTLS on a background
 * thread. The constructor only stores the caller's text and address. doInBackground does the rest
 * in order: it reads the app's package info for the version, configures a javax.mail Session whose
 * Authenticator supplies the fixed account credentials, and collects device, Bluetooth, connection
 * and notification-service details through getDeviceName, isServiceRunning and shared preferences.
 * It then appends those details to the caller's text and hands the message to Transport.
 */
package com.brimerix.wiwatch.Requests;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.brimerix.wiwatch.Background.BluetoothModules.Connection;
import com.brimerix.wiwatch.Consts.CONNECTION_STATUS;
import com.brimerix.wiwatch.Consts.PREF_FILES;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.NotificationService.AppNotificationManager;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a support mail with device diagnostics on a background thread and returns whether it was
 * sent. The mail is sent from and to the support account, so the user's address appears only in
 * the body.
 */
public class SendMail extends AsyncTask<Void, Void, Boolean> {
    //Declaring Variables
    private String mailAddress;
    private String content;
    /**
     * Reassigned on every doInBackground run: name is always "Wi-1", and status and mac depend on
     * the connection status at send time.
     */
    private String name , status , mac;
    //Needed Strings
    final String USER_NAME = "support@mailhost.example";
    final String PASSWORD = "<SMTP_PASSWORD>";
    final String PORT = "587" ;
    final String HOST = "smtp.mailhost.example";
    /**
     * Filled at the start of doInBackground and stays null if the package lookup throws.
     */
    private PackageInfo pInfo = null;

    //Class Constructor
    public SendMail(String content,String mailAddress) {
        this.content = content;
        this.mailAddress = mailAddress;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Looks up this app's own package so the body can report its versionName.
            pInfo = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //Connection Configuration
        Properties prop = new Properties();
        // Authentication is on and STARTTLS is required, not just enabled, so the session will not
        // fall back to sending in plain text; the server's certificate identity is also checked
        // against HOST.
        prop.put("mail.smtp.auth", "true");
        prop.put("mail.smtp.starttls.enable", "true");
        prop.put("mail.smtp.starttls.required", "true");
        prop.put("mail.smtp.ssl.checkserveridentity", "true");
        prop.put("mail.smtp.host", HOST);
        prop.put("mail.smtp.port", PORT);
        // A new Session is built on each run; the anonymous Authenticator is asked for the account
        // name and password when the transport authenticates.
        Session session = Session.getInstance(prop,
                new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(USER_NAME,PASSWORD);
                    }
                });
        try {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(USER_NAME));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(USER_NAME));
            message.setSubject("WiWatch Destek");

            name = "Wi-1";

            // The MAC is reported only while connected; it comes from the "x1Data" preferences
            // under "device_mac", and the read returns PREF_FILES.NOT_EXIST_STRING when nothing
            // was saved.
            if (Connection.getInstance().connectionStatus == CONNECTION_STATUS.ON_CONNECT_SUCCESS) {
                status = "Bağlı";
                SharedPreferences pref = MainApplication.getInstance().getSharedPreferences("x1Data", Context.MODE_PRIVATE);
                mac =  pref.getString("device_mac", PREF_FILES.NOT_EXIST_STRING);
            }else{
                status = "Bağlı Değil";
                mac = "Bağlı Değil";
            }

            String deviceInfo = pInfo.versionName;

            // The caller's content comes first, then label and value pairs separated by blank
            // lines; the Bluetooth and notification-service values print as true or false.
            message.setText(content +
                    "\n\nCihaz Tipi : Android"
                            + "\n\nCihaz Modeli : " +  getDeviceName()
                            + "\n\nKullanıcı Maili : " +  mailAddress
                            + "\n\nApp Versiyonu : " +  deviceInfo
                            + "\n\nSaat Name : " +  name
                            + "\n\nBağlantı Durumu : " + status
                            + "\n\nMAC Adresi : " + mac
                            + "\n\nOS Versiyonu : " + Build.VERSION.RELEASE
                            + "\n\nBluetooth Durumu : " +  BluetoothAdapter.getDefaultAdapter().isEnabled()
                            + "\n\nBildirim Servisi Durumu : " +  isServiceRunning(AppNotificationManager.class)
            );
            // Transport.send opens a connection with the session's properties, authenticates,
            // sends and closes; any MessagingException it raises reaches the catch below.
            Transport.send(message);
            System.out.println("Done");

        } catch (MessagingException e) {
            // A send failure ends the task with false, which onPostExecute reports to the user.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Avoids repeating the maker: MANUFACTURER "Acme" with MODEL "X10" gives "Acme X10", while
     * MODEL "Acme X10" is returned as is. The startsWith check is case-sensitive.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Compares the fully qualified class name with each service ActivityManager reports as
     * running; Integer.MAX_VALUE puts no cap on how many are listed, and a null manager yields
     * false.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if(manager != null){
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
