/*
 * Builds the app's one dialog layout from a Builder whose package-private fields the constructor
 * reads. Each optional part shows only when it is given: a title string or resource, a non-empty
 * message, the close flag, a non-zero button text resource, or a link text. A button that has a
 * listener calls only that listener and leaves dismissing to it; a button without one just
 * dismisses. The same closeListener serves both the close button and cancelling.
 */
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
        // A title string wins over a title resource; a resource of 0 with no string gives null,
        // which hides the title.
        setTitleText(builder.title != null ? builder.title
                : builder.titleRes != 0 ? builder.context.getString(builder.titleRes) : null);
        setMessageText(builder.message);
        View close = findViewById(R.id.id_dialog_close);
        close.setVisibility(builder.showClose ? View.VISIBLE : View.GONE);
        // With a closeListener, a tap only calls onCancel with this dialog and does not dismiss;
        // without one, it dismisses.
        close.setOnClickListener(v -> {
            if (builder.closeListener != null) {
                builder.closeListener.onCancel(this);
            } else {
                dismiss();
            }
        });
        if (builder.closeListener != null) {
            // Back or a tap outside, when cancelable, dismisses the dialog and then calls the same
            // listener, so one listener covers every way out.
            setOnCancelListener(builder.closeListener);
        }
        // The which value passed to the listeners is BUTTON_NEGATIVE for the left button and
        // BUTTON_POSITIVE for the right.
        bindButton(R.id.id_dialog_left, builder.leftText, builder.leftListener, DialogInterface.BUTTON_NEGATIVE);
        bindButton(R.id.id_dialog_right, builder.rightText, builder.rightListener, DialogInterface.BUTTON_POSITIVE);
        // The link text is a string, not a resource, so 0 is passed to hide the link and it is
        // shown here only when linkText is set; a link listener given without text stays hidden.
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
        // A text resource of 0 means no button: it is hidden and its text is left unchanged. The
        // view is returned so the caller can adjust it.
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
    public void setTitleText(String title) {
        setText(titleView, title);
    }

    /**
     * Changes the message; an empty one is hidden.
     */
    public void setMessageText(String message) {
        setText(messageView, message);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // The text is set even when the view is hidden, so a hidden view never keeps old text.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Defaults when a setter is never called: cancelable true, close button hidden, and 0 or null
     * for each part, which hides it.
     */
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

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** whether back and a tap outside close the dialog */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** whether the close button shows */
        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        /** the action of the close button and of cancelling */
        public Builder setCloseListener(DialogInterface.OnCancelListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setLeftText(int textRes) {
            this.leftText = textRes;
            return this;
        }

        public Builder setLeftListener(OnClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public Builder setRightText(int textRes) {
            this.rightText = textRes;
            return this;
        }

        public Builder setRightListener(OnClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        /** a text-link button */
        public Builder setLink(String text, OnClickListener listener) {
            this.linkText = text;
            this.linkListener = listener;
            return this;
        }

        public CommonDialog build() {
            // Each call builds a new dialog from the current values; it is not shown until show()
            // is called.
            return new CommonDialog(this);
        }
    }
}
