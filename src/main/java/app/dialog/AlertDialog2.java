/*
 * A title-less dialog with a header, a message and OK and cancel texts, tinted with one config
 * colour and given default labels from config. Callers set the title and message, configure
 * buttons through setOkButton or setCancelButton (or their alias methods), then call show. A null
 * click listener installs a default listener bound to this dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import au.supplynation.connect24.R;

import app.util.AppConfig;

public class AlertDialog2 extends Dialog {

    public AlertDialog2(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welvavan_alert_material);
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));
        // One colour tints the title and both button texts.
        int color = AppConfig.getInstance(getContext()).getColor(11);
        AppConfig.getInstance(context);
        titleText = (TextView)findViewById(R.id.alert_header);
        titleText.setTextColor(color);
        messageText = (TextView)findViewById(R.id.alert_message);
        okText = (TextView)findViewById(R.id.alert_ok);
        okText.setTextColor(color);
        // These are default labels, which setOkButton and setCancelButton overwrite.
        okText.setText(AppConfig.getInstance(getContext()).getText(34));
        cancelText = (TextView)findViewById(R.id.alert_cancel);
        cancelText.setTextColor(color);
        cancelText.setText(AppConfig.getInstance(getContext()).getText(40));
    }

    public void setCancelButton(String text, android.view.View.OnClickListener e) {
        cancelText.setText(text);
        // A null listener gets CancelDefaultListener for this dialog. Setting the button also
        // makes it visible again after hideCancelButton.
        if(e == null) {
            cancelText.setOnClickListener(new CancelDefaultListener(this));
        } else {
            cancelText.setOnClickListener(e);
        }
        cancelText.setVisibility(View.VISIBLE);
    }

    public void setOkButton(String text, android.view.View.OnClickListener e) {
        okText.setText(text);
        if(e == null) {
            okText.setOnClickListener(new OkDefaultListener(this));
        } else {
            okText.setOnClickListener(e);
        }
        okText.setVisibility(View.VISIBLE);
    }

    public void hideCancelButton() {
        // GONE removes the button's space from the layout, unlike INVISIBLE.
        cancelText.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Writes into the custom header, since the standard window title was removed in the
     * constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    private TextView okText;
    private TextView cancelText;
    private TextView titleText;
    private TextView messageText;

    /**
     * This and the yes, no, positive and negative setters below only forward to setMessage,
     * setOkButton and setCancelButton.
     */
    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setYesButton(String text, android.view.View.OnClickListener e) {
        setOkButton(text, e);
    }

    public void setNoButton(String text, android.view.View.OnClickListener e) {
        setCancelButton(text, e);
    }

    public void setPositiveButton(String text, View.OnClickListener e) {
        setOkButton(text, e);
    }

    public void setNegativeButton(String text, View.OnClickListener e) {
        setCancelButton(text, e);
    }
}
