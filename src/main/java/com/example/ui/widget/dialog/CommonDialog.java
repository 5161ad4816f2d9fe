package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;

/**
 * The app's dialog: a title, a message, a close button, a left and a right button and a text link.
 * Parts that the builder was not given stay hidden.
 */
public class CommonDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;

    CommonDialog(Builder builder) {
        super(builder.context);
        setContentView(R.layout.ssound_dialog_common);
        setCancelable(builder.cancelable);
        titleView = findViewById(R.id.id_dialog_title);
        messageView = findViewById(R.id.id_dialog_message);
        a(builder.title != null ? builder.title
                : builder.titleRes != 0 ? builder.context.getString(builder.titleRes) : null);
        b(builder.message);
        View close = findViewById(R.id.id_dialog_close);
        close.setVisibility(builder.showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> {
            if (builder.closeListener != null) {
                builder.closeListener.onCancel(this);
            } else {
                dismiss();
            }
        });
        if (builder.closeListener != null) {
            setOnCancelListener(builder.closeListener);
        }
        bindButton(R.id.id_dialog_left, builder.leftText, builder.leftListener, DialogInterface.BUTTON_NEGATIVE);
        bindButton(R.id.id_dialog_right, builder.rightText, builder.rightListener, DialogInterface.BUTTON_POSITIVE);
        TextView link = bindButton(R.id.id_dialog_link, 0, builder.linkListener, DialogInterface.BUTTON_NEUTRAL);
        if (builder.linkText != null) {
            link.setText(builder.linkText);
            link.setVisibility(View.VISIBLE);
        }
    }

    private TextView bindButton(int id, int textRes, OnClickListener listener, int which) {
        TextView button = findViewById(id);
        if (textRes != 0) {
            button.setText(textRes);
        }
        button.setVisibility(textRes != 0 ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
        return button;
    }

    /**
     * Changes the title; an empty one is hidden.
     */
    public void a(String title) {
        setText(titleView, title);
    }

    /**
     * Changes the message; an empty one is hidden.
     */
    public void b(String message) {
        setText(messageView, message);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        final Context context;
        String title;
        int titleRes;
        String message;
        boolean cancelable = true;
        boolean showClose;
        DialogInterface.OnCancelListener closeListener;
        int leftText;
        OnClickListener leftListener;
        int rightText;
        OnClickListener rightListener;
        String linkText;
        OnClickListener linkListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** title */
        public Builder a(String title) {
            this.title = title;
            return this;
        }

        /** title from a string resource */
        public Builder d(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /** message */
        public Builder b(String message) {
            this.message = message;
            return this;
        }

        /** whether back and a tap outside close the dialog */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** whether the close button shows */
        public Builder b(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        /** the action of the close button and of cancelling */
        public Builder a(DialogInterface.OnCancelListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        /** left button text */
        public Builder b(int textRes) {
            this.leftText = textRes;
            return this;
        }

        /** left button action */
        public Builder a(OnClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        /** right button text */
        public Builder c(int textRes) {
            this.rightText = textRes;
            return this;
        }

        /** right button action */
        public Builder b(OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /** a text-link button */
        public Builder a(String text, OnClickListener listener) {
            this.linkText = text;
            this.linkListener = listener;
            return this;
        }

        /** build */
        public CommonDialog a() {
            return new CommonDialog(this);
        }
    }
}
