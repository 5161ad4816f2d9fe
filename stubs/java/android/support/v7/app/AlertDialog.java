/*
 * Stand-in for the support library's AlertDialog (served only as an AAR). Its Builder keeps the
 * obfuscated short names that the project calls and hands each on to the framework's builder.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** title */
        public Builder a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** message */
        public Builder b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** negative button */
        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** positive button */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** show */
        public android.app.AlertDialog c() {
            return builder.show();
        }
    }
}
