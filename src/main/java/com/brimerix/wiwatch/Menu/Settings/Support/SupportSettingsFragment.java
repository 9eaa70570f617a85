/*
 * Shows a support form with a message box, a reply address box and a send button, and mails the
 * message when the button is tapped. onCreateView inflates the layout and fills the view holder,
 * which also makes this fragment the button's click listener. onClick checks the two fields in
 * turn and reports the first problem as an error toast. Otherwise it hands the text and address to
 * a SendMail task, and the task's result decides between a success toast with back navigation and
 * an error toast that re-enables the button.
 */
package com.brimerix.wiwatch.Menu.Settings.Support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brimerix.wiwatch.MainActivity;
import com.brimerix.wiwatch.R;
import com.brimerix.wiwatch.Requests.SendMail;

import es.dmoral.toasty.Toasty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SupportSettingsFragment extends Fragment implements View.OnClickListener {

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
            Pattern.CASE_INSENSITIVE);
    private ViewHolder mViewHolder;

    /**
     * Takes no arguments, so every instance starts with empty fields.
     */
    public static Fragment newInstance() {
        return new SupportSettingsFragment();
    }

    /**
     * Must run before any click, since onClick reads the fields through mViewHolder; registering
     * this fragment here means the button needs no further listener setup.
     */
    private void initializeViewHolder(final View fragmentView) {
        mViewHolder = new ViewHolder();
        mViewHolder.content = fragmentView.findViewById(R.id.et_fragment_support_content);
        mViewHolder.mailAddress = fragmentView.findViewById(R.id.et_fragment_support_mail);
        mViewHolder.send = fragmentView.findViewById(R.id.bt_fragment_support);
        mViewHolder.send.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Checks run in order (message, then address, then format), and only the first failing one
        // shows a toast. A message of only spaces counts as filled, since only the exact empty
        // string is rejected.
        if(v.getId() == R.id.bt_fragment_support) {
            String content = mViewHolder.content.getText().toString();
            String mail = mViewHolder.mailAddress.getText().toString();
            if(!content.equals("")) {
                if(!mail.equals("")) {
                    if(validate(mail)) {
                        // The success toast and back navigation wait for the send's result; a
                        // failed send is reported and the message stays on the screen. The button
                        // waits too, so one message is not sent twice.
                        SendMail sendMail = new SendMail(content, mail) {
                            @Override
                            protected void onPostExecute(Boolean sent) {
                                // Nothing is shown once the user has left the screen.
                                if (!isAdded()) {
                                    return;
                                }
                                if (sent) {
                                    Toasty.success(MainActivity.getInstance(), "Başarı ile iletildi.", Toast.LENGTH_LONG, true).show();
                                    MainActivity.getInstance().onBackPressed();
                                } else {
                                    Toasty.error(MainActivity.getInstance(), "İleti gönderilemedi", Toast.LENGTH_LONG, true).show();
                                    mViewHolder.send.setEnabled(true);
                                }
                            }
                        };
                        mViewHolder.send.setEnabled(false);
                        sendMail.execute();
                    }else {
                        Toasty.error(MainActivity.getInstance(), "Mail adresi format yanlış", Toast.LENGTH_LONG, true).show();
                    }
                }else {
                    Toasty.error(MainActivity.getInstance(), "Mail adresi alanını boş bırakamazsınız", Toast.LENGTH_LONG, true).show();
                }
            }else {
                Toasty.error(MainActivity.getInstance(), "İleti metnini boş gönderemezsiniz", Toast.LENGTH_LONG, true).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        getChildFragmentManager();
        final View fragmentView = inflater.inflate(R.layout.fragment_support_settings,
                container, false)
                ;
        initializeViewHolder(fragmentView);
        initializeViewData(fragmentView);
        initializeViewListeners(fragmentView);
        return fragmentView;
    }

    /**
     * Validate mail address with regular expression
     */
    private static boolean validate (String emailStr) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX .matcher(emailStr);
        return matcher.find();
    }

    private void initializeViewData(final View fragmentView) {
    }

    private void initializeViewListeners(final View fragmentView) {
    }

    /**
     * Null until onCreateView has run; onClick depends on it being filled.
     */
    private class ViewHolder {

        EditText mailAddress,content;
        Button send;
    }
}
