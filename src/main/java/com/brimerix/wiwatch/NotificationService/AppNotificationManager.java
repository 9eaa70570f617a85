/*
 * Listens to status-bar notifications and forwards selected ones to a connected watch through
 * VPOperateManager. Each posted notification is classified by its package in
 * matchNotificationCode, its title and text are copied into a NotificationModel, and
 * sendSocialMessage or sendCallMessage sends it only when the matching toggle in MainApplication's
 * socialMsgData is SUPPORT_OPEN. Calls take a separate path: the caller is resolved to a contact
 * name where possible, announced, then cleared 15 seconds later. onListenerConnected must run
 * before any classification, because it fills the bFindCallUI, sFindCallUI and packageNames state
 * that matchNotificationCode reads to recognise in-call notifications.
 */
package com.brimerix.wiwatch.NotificationService;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ESocailMsg;
import com.evmero.protocol.model.settings.ContentPhoneSetting;
import com.evmero.protocol.model.settings.ContentSmsSetting;
import com.evmero.protocol.model.settings.ContentSocailSetting;
import com.brimerix.wiwatch.Consts.MESSAGE_TAGS;
import com.brimerix.wiwatch.Helper.DBHelper;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.Model.NotificationModel;
import com.brimerix.wiwatch.Utils.WriteResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AppNotificationManager extends NotificationListenerService
{
    private static final String TAG = "APP_NOTIFICATION";
    
    public static final int MAIN_SYNC_TIME = 60;
    private int counter = 0;

    /**
     * One response callback shared by every send from this service; it is handed to each
     * VPOperateManager call in sendCallMessage and sendSocialMessage.
     */
    WriteResponse writeResponse = new WriteResponse();

    /**
     * Set in onListenerConnected: true when one of the three known in-call packages is installed.
     * In that case sFindCallUI holds that package name and matchNotificationCode compares against
     * it alone.
     */
    private boolean bFindCallUI = false;
    private String sFindCallUI = null;

    /**
     * Filled by onListenerConnected only when no known in-call package was found, and null until
     * then; matchNotificationCode then treats a notification from any package in this list as a
     * call.
     */
    List<String> packageNames;

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.i(TAG,"notfication onBind");
        return super.onBind(intent);
    }

    /**
     * Walks every running service that ActivityManager reports and compares fully qualified class
     * names, returning true on the first match and false if none matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Runs for each posted notification. For every social or SMS code the title and text extras
     * are copied with toString, so a missing extra throws, the catch below logs the notification
     * as not forwarded, and nothing is sent. A notification classified as OTHER_NOTIFICATIONS_CODE
     * matches no branch and is ignored.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn)
    {
        try {
            Log.i(TAG, "notfication onNotificationPosted");
        int notificationCode = matchNotificationCode(sbn);
        NotificationModel msg = new NotificationModel();
            if (notificationCode == InterceptedNotificationCode.WHATSAPP_CODE) {
                // Type holds the enum constant's name, so sendSocialMessage can turn it back into
                // the constant with ESocailMsg.valueOf.
                msg.Type = ESocailMsg.WHATS.name();
                msg.Title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                msg.Text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                sendSocialMessage(msg, InterceptedNotificationCode.WHATSAPP_CODE);
            } else if (notificationCode == InterceptedNotificationCode.INSTAGRAM_CODE) {
                msg.Type = ESocailMsg.INSTAGRAM.name();
                msg.Title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                msg.Text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                sendSocialMessage(msg, InterceptedNotificationCode.INSTAGRAM_CODE);
            } else if (notificationCode == InterceptedNotificationCode.FACEBOOK_CODE) {
                msg.Type = ESocailMsg.FACEBOOK.name();
                msg.Title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                msg.Text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                sendSocialMessage(msg, InterceptedNotificationCode.FACEBOOK_CODE);
            } else if (notificationCode == InterceptedNotificationCode.TWITTER_CODE) {
                msg.Type = ESocailMsg.TWITTER.name();
                msg.Title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                msg.Text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                sendSocialMessage(msg, InterceptedNotificationCode.TWITTER_CODE);
            } else if (notificationCode == InterceptedNotificationCode.LINKED_IN_CODE) {
                msg.Type = ESocailMsg.LINKIN.name();
                msg.Title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                msg.Text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                sendSocialMessage(msg, InterceptedNotificationCode.LINKED_IN_CODE);
            } else if (notificationCode == InterceptedNotificationCode.GMAIL_PACK_CODE) {
                msg.Type = ESocailMsg.GMAIL.name();
                msg.Title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                msg.Text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                sendSocialMessage(msg, InterceptedNotificationCode.GMAIL_PACK_CODE);
            } else if (notificationCode == InterceptedNotificationCode.CALL_NOTIFICATIONS_CODE) {
                // Stays empty when the chosen Person has no name and no contact match, which
                // triggers the stored-number fallback below.
                String number = "";
                // How the caller is found depends on the OS level. Up to O_MR1, the notification
                // title is treated as a number and resolved through the contacts. From P on, only the
                // first Person in EXTRA_PEOPLE_LIST is used. If that list is empty the
                // notification is dropped and no call message is sent.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)
                {
                    number = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                    // A title with no matching contact comes back unchanged: for example a title
                    // of 5551234 with no contact row stays 5551234, so the watch shows the raw
                    // number.
                    number = getContactName(number,MainApplication.getInstance().getApplicationContext());
                }
                else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
                {
                    ArrayList<Person> objects = sbn.getNotification().extras.getParcelableArrayList(Notification.EXTRA_PEOPLE_LIST);
                    if(objects != null && objects.size() > 0)
                        number = getPersonName(objects.get(0));
                    else
                        return;
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    ArrayList<Person> objects = sbn.getNotification().extras.getParcelableArrayList(Notification.EXTRA_PEOPLE_LIST);
                    if(objects != null && objects.size() > 0)
                        number = getPersonName(objects.get(0));
                    else
                        return;
                }
                // Fallback when no caller text was found: the number kept in DBHelper is looked up
                // in contacts instead, and is used as it is if no contact matches. If that stored
                // number is null, the call is announced with an empty title.
                if(DBHelper.getInstance().mPhoneNumber != null && number.equals(""))
                {
                    number = getContactName(DBHelper.getInstance().mPhoneNumber,MainApplication.getInstance().getApplicationContext());
                }
                NotificationModel msg2 = new NotificationModel();
                msg2.Type = ESocailMsg.PHONE.name();
                // Only the title is set, because sendCallMessage passes nothing but the title to
                // the watch.
                msg2.Title = number;
                // These are the same message types that NotificationCatcherService handles:
                // TYPE_CALL sends the caller text, and TYPE_STOP_CALL resets the phone state.
                sendCallMessage(msg2, MESSAGE_TAGS.TYPE_CALL);

                // Reset the watch's call state after 15 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendCallMessage(null, MESSAGE_TAGS.TYPE_STOP_CALL);
                    }
                }, 15000);
            } else if (notificationCode == InterceptedNotificationCode.SMS_NOTIFICATIONS_CODE) {
                msg.Type = ESocailMsg.SMS.name();
                msg.Title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                msg.Text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                sendSocialMessage(msg, InterceptedNotificationCode.SMS_NOTIFICATIONS_CODE);
            }
        }
        catch (Exception e)
        {
            // Any exception while reading extras, resolving contacts or sending ends here; it is
            // logged and this notification is dropped without being forwarded.
            Log.i(TAG, "notification not forwarded", e);
        }

        if ((sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
        }

    }

    /**
     * TYPE_CALL sends the caller name or number, and any other type resets the watch call state;
     * value is only read for TYPE_CALL. Nothing is sent while the phone toggle on the watch is not
     * SUPPORT_OPEN.
     */
    private void sendCallMessage(NotificationModel value, int type)
    {
        // The toggle is read at send time, so the delayed reset checks the phone toggle as it
        // stands 15 seconds after the call was announced.
        if (MainApplication.getInstance().socialMsgData.getPhone() != EFunctionStatus.SUPPORT_OPEN)
        {
            return;
        }
        else {
            if (type == MESSAGE_TAGS.TYPE_CALL) {
                // Only value.Title, the caller name or number, reaches the watch, so value must be
                // non-null for TYPE_CALL.
                ContentPhoneSetting contentPhoneSetting = new ContentPhoneSetting(ESocailMsg.PHONE, value.Title);
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentPhoneSetting);
            } else {
                VPOperateManager.getMangerInstance(MainApplication.getInstance()).offhookOrIdlePhone(writeResponse);
            }
        }
    }

    /**
     * code must be one of the InterceptedNotificationCode values. Each app is forwarded only when its
     * toggle in socialMsgData is SUPPORT_OPEN. Codes with no branch here, such as OTHER, are
     * silently dropped.
     */
    private void sendSocialMessage(NotificationModel value, int code)
    {
        if(value != null) {
            // Built before the per-app check because all six social branches share it.
            // ESocailMsg.valueOf throws unless Type is an exact constant name.
            ContentSocailSetting contentSocailSetting = new ContentSocailSetting(ESocailMsg.valueOf(value.Type), value.Title, value.Text);

            if (code == InterceptedNotificationCode.FACEBOOK_CODE) {
                if (MainApplication.getInstance().socialMsgData.getFacebook() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                } else
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (code == InterceptedNotificationCode.WHATSAPP_CODE) {
                if (MainApplication.getInstance().socialMsgData.getWhats() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                } else
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (code == InterceptedNotificationCode.INSTAGRAM_CODE) {
                if (MainApplication.getInstance().socialMsgData.getInstagram() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                } else
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (code == InterceptedNotificationCode.TWITTER_CODE) {
                if (MainApplication.getInstance().socialMsgData.getTwitter() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                } else
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (code == InterceptedNotificationCode.LINKED_IN_CODE) {
                if (MainApplication.getInstance().socialMsgData.getLinkin() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                } else
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (code == InterceptedNotificationCode.GMAIL_PACK_CODE) {
                if (MainApplication.getInstance().socialMsgData.getGmail() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                } else
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
            } else if (code == InterceptedNotificationCode.SMS_NOTIFICATIONS_CODE) {

                // SMS is sent as a ContentSmsSetting carrying the same title and text, and it is
                // gated by the getMsg toggle rather than a per-app social toggle.
                ContentSmsSetting contentSmsSetting = new ContentSmsSetting(ESocailMsg.SMS, value.Title, value.Text);

                if (MainApplication.getInstance().socialMsgData.getMsg() != EFunctionStatus.SUPPORT_OPEN) {
                    return;
                } else
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSmsSetting);
            }
        }
        else {
            Log.i(TAG, "notfication null");
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        int notificationCode = matchNotificationCode(sbn);
        if(notificationCode != InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE) {
            StatusBarNotification[] activeNotifications = this.getActiveNotifications();
            if(activeNotifications != null && activeNotifications.length > 0) {
                for(int i = 0; i < activeNotifications.length; i++) {
                    if(notificationCode == matchNotificationCode(activeNotifications[i])) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the package names of system or updated-system apps whose requested
     * CONTROL_INCALL_EXPERIENCE permission is granted, or an empty list if none qualify. The
     * context argument supplies the package manager used for each per-package permission lookup.
     */
    public List<String> getPackagesOfDialerApps(Context context) {
        final PackageManager pm = getPackageManager();

        List<String> packageNames = new ArrayList<>();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            // Only preinstalled apps, or preinstalled apps that have been updated, pass this test;
            // apps the user installed are skipped.
            if((packageInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0){
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                    if (info.requestedPermissions != null) {
                        for (int i = 0; i < info.requestedPermissions.length; i++) {
                            // requestedPermissionsFlags runs parallel to requestedPermissions, so
                            // index i gives the grant state of permission i.
                            if ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0 && info.requestedPermissions[i].equals("android.permission.CONTROL_INCALL_EXPERIENCE")) {
                                packageNames.add(packageInfo.packageName);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that cannot be found by the time of the lookup is logged and
                    // skipped, and the scan continues.
                    e.printStackTrace();
                }
            }
        }

        return packageNames;
    }

    /**
     * The order of the tests matters: the default SMS app is checked first, then the in-call
     * check, then the fixed package switch. So an app that is both the default SMS app and in the
     * switch maps to SMS, both FACEBOOK_PACK_NAME and FACEBOOK_MESSENGER_PACK_NAME map to
     * FACEBOOK_CODE, and any other package yields OTHER_NOTIFICATIONS_CODE.
     */
    private int matchNotificationCode(StatusBarNotification sbn) {

        String packageName = sbn.getPackageName();

        String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(MainApplication.getInstance());

        // Stays empty if the default SMS package cannot be resolved, and then the SMS test below
        // matches no package.
        String otherSms = "";
        try {
            ApplicationInfo sms = MainApplication.getInstance().getPackageManager().getApplicationInfo(defaultSmsPackage, 0);
            otherSms = sms.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageName.equals(otherSms))
            return InterceptedNotificationCode.SMS_NOTIFICATIONS_CODE;

        // With no known in-call package, every package returned by getPackagesOfDialerApps counts
        // as a call source; otherwise only sFindCallUI does.
        if(bFindCallUI == false)
        {
            for (String item: packageNames
                 ) {
                if(item.equals(packageName))
                    return InterceptedNotificationCode.CALL_NOTIFICATIONS_CODE;
            }
        }
        else
        {
            if(packageName.equals(sFindCallUI))
                return InterceptedNotificationCode.CALL_NOTIFICATIONS_CODE;
        }

        switch(packageName){
            case ApplicationPackageNames.FACEBOOK_MESSENGER_PACK_NAME: return InterceptedNotificationCode.FACEBOOK_CODE;
            // Reached only when this package is not the default SMS app; it is still classified as
            // SMS.
            case ApplicationPackageNames.SMS_PACK_NAME: return InterceptedNotificationCode.SMS_NOTIFICATIONS_CODE;
            case ApplicationPackageNames.GMAIL_PACK_NAME: return InterceptedNotificationCode.GMAIL_PACK_CODE;
            case ApplicationPackageNames.INSTAGRAM_PACK_NAME: return InterceptedNotificationCode.INSTAGRAM_CODE;
            case ApplicationPackageNames.LINKED_IN_PACK_NAME: return InterceptedNotificationCode.LINKED_IN_CODE;
            case ApplicationPackageNames.FACEBOOK_PACK_NAME: return InterceptedNotificationCode.FACEBOOK_CODE;
            case ApplicationPackageNames.TWITTER_PACK_NAME: return InterceptedNotificationCode.TWITTER_CODE;
            case ApplicationPackageNames.WHATSAPP_PACK_NAME: return InterceptedNotificationCode.WHATSAPP_CODE;
            default: return InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE;
        }
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.i(TAG,"notfication onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onListenerDisconnected()
    {
        super.onListenerDisconnected();
        Log.i(TAG,"notfication disconnected");
    }

    /**
     * Probes the in-call packages in a fixed order, CALL_PACK_NAME, then CALL_PACK_NAME_SAMSUNG,
     * then CALL_PACK_NAME_OTHER, and keeps the first one installed. Only when none is installed
     * does it scan for dialer apps, so packageNames stays null whenever bFindCallUI is true, the
     * case in which matchNotificationCode does not read it.
     */
    @Override
    public void onListenerConnected()
    {
        super.onListenerConnected();
        Log.i(TAG,"notfication connected");

        if(isPackageInstalled(ApplicationPackageNames.CALL_PACK_NAME,MainApplication.getInstance().getPackageManager()))
        {
            bFindCallUI = true;
            sFindCallUI = ApplicationPackageNames.CALL_PACK_NAME;
        }
        else if(isPackageInstalled(ApplicationPackageNames.CALL_PACK_NAME_SAMSUNG,MainApplication.getInstance().getPackageManager()))
        {
            bFindCallUI = true;
            sFindCallUI = ApplicationPackageNames.CALL_PACK_NAME_SAMSUNG;
        }
        else if(isPackageInstalled(ApplicationPackageNames.CALL_PACK_NAME_OTHER,MainApplication.getInstance().getPackageManager()))
        {
            bFindCallUI = true;
            sFindCallUI = ApplicationPackageNames.CALL_PACK_NAME_OTHER;
        }
        else
            bFindCallUI = false;

        if(bFindCallUI == false)
        {
            packageNames = getPackagesOfDialerApps(MainApplication.getInstance());
        }
    }

    @Override
    public void onListenerHintsChanged(int hints)
    {
        super.onListenerHintsChanged(hints);
        Log.i(TAG,"hints " + hints);
    }

    /**
     * Looks up a phone number through PhoneLookup's filter URI, with the number URI-encoded so
     * characters such as + or # stay part of the path, and takes the display name from the first
     * row. If the cursor is null, there is no row, or the name is empty, the input number itself
     * is returned.
     */
    private String getContactName(String phoneNumber, Context context) {
        String contactName = "";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));

        String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };

        Cursor cursor = context.getContentResolver().query(uri, projection,
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(0);
            }
            cursor.close();
        }

        if(!contactName.equals(""))
            return contactName;

        return phoneNumber;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes the false answer.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resolves a caller from a Person in three ways. It uses the display name when there is no
     * URI, and the text after tel: when the URI contains it (tel:+15551234 gives +15551234).
     * Otherwise it queries the URI as a content URI for DISPLAY_NAME. An empty string comes back
     * when that query finds no row, which lets onNotificationPosted fall back to the stored
     * number.
     */
    private String getPersonName(Person p)
    {
        String namePhoneList = "";
        // A Person with no URI is named by its display name only.
        if(p.getUri() == null)
            return p.getName() != null ? p.getName().toString() : "";
        Uri phoneUri = Uri.parse(p.getUri());
        if(p.getUri().contains("tel:"))
            return p.getUri().split("tel:")[1];
        String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = MainApplication.getInstance().getApplicationContext().getContentResolver().query(phoneUri, projection, null, null, null);
        if (cur != null)
        {
            if (cur.moveToFirst()) { // Case where we found a matching contact.
                namePhoneList = cur.getString(0);
                if (namePhoneList == null) { // No display name, fall back to the stored number.
                    namePhoneList = "";
                }
            }
            cur.close();
        }
        return namePhoneList;
    }

    /**
     * Fixed package names matched in matchNotificationCode, plus the three in-call UI packages
     * probed in order in onListenerConnected.
     */
    private static final class ApplicationPackageNames {
        static final String FACEBOOK_PACK_NAME = "com.facebook.katana";
        static final String FACEBOOK_MESSENGER_PACK_NAME = "com.facebook.orca";
        static final String WHATSAPP_PACK_NAME = "com.whatsapp";
        static final String INSTAGRAM_PACK_NAME = "com.instagram.android";
        static final String SMS_PACK_NAME = "com.google.android.apps.messaging";
        static final String TWITTER_PACK_NAME = "com.twitter.android";
        static final String LINKED_IN_PACK_NAME = "com.linkedin.android";
        static final String GMAIL_PACK_NAME = "com.google.android.gm";
        static final String CALL_PACK_NAME  = "com.android.dialer";
        static final String CALL_PACK_NAME_SAMSUNG = "com.samsung.android.incallui";
        static final String CALL_PACK_NAME_OTHER  = "com.android.incallui";
    }

    /**
     * Codes returned by matchNotificationCode and passed to sendSocialMessage.
     * NotificationCatcherService defines the same numbers and compares them with its arg1, so the
     * two copies must stay identical.
     */
    private static final class InterceptedNotificationCode {
        static final int FACEBOOK_CODE = 1;
        static final int WHATSAPP_CODE = 2;
        static final int INSTAGRAM_CODE = 3;
        static final int TWITTER_CODE = 4;
        static final int LINKED_IN_CODE = 5;
        static final int GMAIL_PACK_CODE = 7;
        static final int CALL_NOTIFICATIONS_CODE = 9;
        static final int SMS_NOTIFICATIONS_CODE = 10;
        static final int OTHER_NOTIFICATIONS_CODE = 8; // Notifications from apps that are not forwarded
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG,"SERVICE_ON_CREATE");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            requestUnbind();
    }
}
