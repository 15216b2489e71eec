/*
 * Shows a help message as a DialogFragment whose title, message and button labels come from string
 * resource ids in its arguments Bundle, usually made with BundleBuilder. The positive-button
 * listener and the negative-button flag are static, so they are shared by every instance:
 * newInstance stores the listener, onCreateView reads it, and onDestroy clears both. Create the
 * dialog through newInstance before it is shown, because onCreateView binds whatever listener is
 * stored at that moment. The dialog dismisses itself whenever its host pauses.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

public class SLHelpTextDialog extends DialogFragment {

    /**
     * Static, so a later newInstance call replaces the listener for any dialog whose view has not
     * been built yet; it stays null when the one-argument newInstance is used.
     */
    private static View.OnClickListener positiveClickListener;
    private static boolean shouldShowNegativeBtn = false;

    public static SLHelpTextDialog newInstance(Bundle argsBundle) {
        SLHelpTextDialog dialog = new SLHelpTextDialog();
        dialog.setArguments(argsBundle);
        return dialog;
    }

    public static SLHelpTextDialog newInstance(Bundle argsBundle,
                                               View.OnClickListener positiveBtnClickListener) {
        SLHelpTextDialog dialog = new SLHelpTextDialog();
        dialog.setArguments(argsBundle);
        // Written to the static field rather than the instance, so it lasts only until some
        // instance's onDestroy clears it.
        positiveClickListener = positiveBtnClickListener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is applied before the dialog window is created.
        setStyle(STYLE_NORMAL, R.style.HelpTextDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_sl_help_text, container, false);

        TextView tvMessage = (TextView) dialogView.findViewById(R.id.dialog_sl_help_message);
        Button btnPositive = (Button) dialogView.findViewById(R.id.button_dialog_sl_confirm);
        Button btnNegative = (Button) dialogView.findViewById(R.id.button_dialog_sl_cancel);

        // Set listener
        btnPositive.setOnClickListener(positiveClickListener);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (getArguments() != null) {
            Bundle dialogContentBundle = getArguments();

            // A Bundle without this key falls back to the app name, but BundleBuilder always
            // writes the key, with 0 when no title was set, so builder bundles with no title skip
            // setTitle.
            int title = dialogContentBundle.getInt("dialog_text_title", R.string.app_name);
            if (title != 0) {
                getDialog().setTitle(title);
            }
            // A value of 0 means "not set", so the layout's default text is kept; this is what
            // getInt returns for a missing key.
            setTextIfSet(tvMessage, dialogContentBundle.getInt("dialog_text_message"));
            setTextIfSet(btnPositive, dialogContentBundle.getInt("dialog_text_positive"));
            setTextIfSet(btnNegative, dialogContentBundle.getInt("dialog_text_negative"));
            // A missing key defaults to true here, but BundleBuilder's field defaults to false, so
            // a bundle from build() hides the negative button unless
            // setShouldShowNegativeBtn(true) was called.
            shouldShowNegativeBtn =
                    dialogContentBundle.getBoolean("dialog_bool_should_show_negative_button", true);

            if (!shouldShowNegativeBtn) {
                btnNegative.setVisibility(View.GONE);
                // Clicking positive will just close the dialog
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        return dialogView;
    }

    /**
     * Takes a TextView so it also serves the Buttons, which extend TextView.
     */
    private static void setTextIfSet(TextView view, int resId) {
        if (resId != 0) {
            view.setText(resId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static state so the next dialog does not inherit this one's listener
        // or flag.
        positiveClickListener = null;
        shouldShowNegativeBtn = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses on every pause, so the dialog never survives the host going to the background.
        dismiss();
    }

    /**
     * Convenience class to reduce verbosity when creating the argument bundle.
     */
    public static class BundleBuilder {

        private int resDialogTitle;
        private int resDialogMessage;
        private int resPositiveBtn;
        private int resNegativeBtn;
        private boolean shouldShowNegativeBtn;

        /**
         * Always writes all five keys, using 0 or false for any setter that was not called.
         */
        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_text_title", resDialogTitle);
            bundle.putInt("dialog_text_message", resDialogMessage);
            bundle.putInt("dialog_text_positive", resPositiveBtn);
            bundle.putInt("dialog_text_negative", resNegativeBtn);
            bundle.putBoolean("dialog_bool_should_show_negative_button", shouldShowNegativeBtn);
            return bundle;
        }

        public BundleBuilder setNegativeBtn(int strNegativeBtn) {
            this.resNegativeBtn = strNegativeBtn;
            return this;
        }

        public BundleBuilder setPositiveBtn(int strPositiveBtn) {
            this.resPositiveBtn = strPositiveBtn;
            return this;
        }

        public BundleBuilder setResDialogMessage(int strDialogMessage) {
            this.resDialogMessage = strDialogMessage;
            return this;
        }

        public BundleBuilder setResDialogTitle(int strDialogTitle) {
            this.resDialogTitle = strDialogTitle;
            return this;
        }

        public BundleBuilder setShouldShowNegativeBtn(boolean shouldShowNegativeBtn) {
            this.shouldShowNegativeBtn = shouldShowNegativeBtn;
            return this;
        }
    }
}
