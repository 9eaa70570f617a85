/*
 * Runs a bound service that takes forwarding requests as Messenger messages and relays them to the
 * watch through VPOperateManager. A client binds, gets mMessenger's binder, and sends a Message
 * whose what is a MESSAGE_TAGS type, whose obj is a Bundle holding a NotificationModel under
 * Value, and whose arg1 is the app code. Social and SMS content is gated by the same per-app
 * socialMsgData toggles that AppNotificationManager uses, but the call messages here are sent
 * without checking the phone toggle. No message is acted on while socialMsgData is null.
 */
package com.brimerix.wiwatch.NotificationService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.evmero.protocol.VPOperateManager;
import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.ESocailMsg;
import com.evmero.protocol.model.settings.ContentPhoneSetting;
import com.evmero.protocol.model.settings.ContentSmsSetting;
import com.evmero.protocol.model.settings.ContentSocailSetting;
import com.brimerix.wiwatch.Consts.MESSAGE_TAGS;
import com.brimerix.wiwatch.MainApplication;
import com.brimerix.wiwatch.Model.NotificationModel;
import com.brimerix.wiwatch.Utils.WriteResponse;

public class NotificationCatcherService extends Service
{
    WriteResponse writeResponse = new WriteResponse();
    /**
     * Every bind returns this same Messenger's binder, so all bound clients feed one handler and
     * its message queue.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("APP_NOTIFICATION","notfication bind ofu");
        return mMessenger.getBinder();
    }

    /**
     * Messages carry the same types as AppNotificationManager: TYPE_MESSAGE sends social or SMS
     * content with its app code in arg1, TYPE_CALL sends caller text, and TYPE_STOP_CALL resets the
     * phone state. The Handler runs on the looper of the thread that created the service.
     */
    static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The cast runs for every message, so obj must be a Bundle or null. TYPE_STOP_CALL
            // never reads the Bundle, so a sender may pass null for it.
            Bundle bd = (Bundle)msg.obj;
            // A static nested class cannot reach the outer writeResponse field, so each message
            // gets its own callback.
            WriteResponse writeResponse = new WriteResponse();

            // Checked before the switch, so even a TYPE_STOP_CALL is dropped while socialMsgData
            // is null.
            if(MainApplication.getInstance().socialMsgData == null ) {
                return;
            }

            switch (msg.what)
            {
                case MESSAGE_TAGS.TYPE_MESSAGE:
                    NotificationModel value = (NotificationModel)bd.get("Value");
                    if(value != null) {
                        // ESocailMsg.valueOf needs Type to be an exact enum constant name and
                        // throws otherwise. If arg1 matches no branch below, for example
                        // CALL_NOTIFICATIONS_CODE or OTHER_NOTIFICATIONS_CODE, nothing is sent.
                        ContentSocailSetting contentSocailSetting = new ContentSocailSetting(ESocailMsg.valueOf(value.Type), value.Title, value.Text);

                        if (msg.arg1 == InterceptedNotificationCode.FACEBOOK_CODE) {
                            if (MainApplication.getInstance().socialMsgData.getFacebook() != EFunctionStatus.SUPPORT_OPEN) {
                                return;
                            } else
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
                        } else if (msg.arg1 == InterceptedNotificationCode.WHATSAPP_CODE) {
                            if (MainApplication.getInstance().socialMsgData.getWhats() != EFunctionStatus.SUPPORT_OPEN) {
                                return;
                            } else
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
                        } else if (msg.arg1 == InterceptedNotificationCode.INSTAGRAM_CODE) {
                            if (MainApplication.getInstance().socialMsgData.getInstagram() != EFunctionStatus.SUPPORT_OPEN) {
                                return;
                            } else
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
                        } else if (msg.arg1 == InterceptedNotificationCode.TWITTER_CODE) {
                            if (MainApplication.getInstance().socialMsgData.getTwitter() != EFunctionStatus.SUPPORT_OPEN) {
                                return;
                            } else
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
                        } else if (msg.arg1 == InterceptedNotificationCode.LINKED_IN_CODE) {
                            if (MainApplication.getInstance().socialMsgData.getLinkin() != EFunctionStatus.SUPPORT_OPEN) {
                                return;
                            } else
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
                        } else if (msg.arg1 == InterceptedNotificationCode.GMAIL_PACK_CODE) {
                            if (MainApplication.getInstance().socialMsgData.getGmail() != EFunctionStatus.SUPPORT_OPEN) {
                                return;
                            } else
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSocailSetting);
                        } else if (msg.arg1 == InterceptedNotificationCode.SMS_NOTIFICATIONS_CODE) {

                            // SMS is sent as a ContentSmsSetting and is gated by the getMsg toggle
                            // instead of a per-app social toggle.
                            ContentSmsSetting contentSmsSetting = new ContentSmsSetting(ESocailMsg.SMS, value.Title,value.Text);

                            if (MainApplication.getInstance().socialMsgData.getMsg() != EFunctionStatus.SUPPORT_OPEN) {
                                return;
                            } else
                                VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse, contentSmsSetting);
                        }
                    }
                    else {
                        Log.i("APP_NOTIFICATION", "notfication null");
                    }

                    break;
                // Sent whenever socialMsgData is non-null, with no phone-toggle check, unlike
                // sendCallMessage in AppNotificationManager.
                case MESSAGE_TAGS.TYPE_CALL:
                    // Unlike TYPE_MESSAGE, there is no null check here, so the sender must supply
                    // Value and its Title.
                    NotificationModel value1 = (NotificationModel)bd.get("Value");
                    ContentPhoneSetting contentPhoneSetting = new ContentPhoneSetting(ESocailMsg.PHONE, value1.Title);
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).sendSocialMsgContent(writeResponse,contentPhoneSetting);
                    break;
                case MESSAGE_TAGS.TYPE_STOP_CALL:
                    VPOperateManager.getMangerInstance(MainApplication.getInstance()).offhookOrIdlePhone(writeResponse);
                    break;
                // Any other type goes to Handler's default handleMessage, which does nothing, so
                // unknown types are ignored.
                default:super.handleMessage(msg);
            }
        }
    }

    /**
     * arg1 is compared against these numbers, so every sender must use the same numbering that
     * AppNotificationManager defines.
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
}
