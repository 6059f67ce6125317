// Stand-in for appcompat-v7's AlertDialog: the platform AlertDialog (no registry serves appcompat-v7).
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
