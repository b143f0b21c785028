/*
 * Shows a small modal waiting indicator over an Activity, with an optional message line. The
 * constructor dims the host Activity's window to half opacity and leaves the dialog's own window
 * undimmed; the dismiss listener puts the host back to full opacity. The back key is consumed or
 * passed on according to a flag that callers can set through a chained setter after construction.
 */
package com.tortavo.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortavo.utils.ScreenUtils;
import com.tortavo.utils.StringUtils;
import com.valrovan.R;

public class WaitingDialog extends Dialog {
    private Window mWindow;
    private LayoutInflater inflater;
    /**
     * When false, the back key is consumed and the dialog cannot be closed with it; the default of
     * true leaves back handling to Dialog.
     */
    private boolean eable = true;

    @SuppressLint("InflateParams")
    public WaitingDialog(Context context, String content) {
        super(context, R.style.style_dialog_waiting_bar);
        // The context must be an Activity or this cast throws ClassCastException; its window is
        // kept so the dismiss listener can undo the alpha change.
        mWindow = ((Activity)context).getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // This half opacity applies to the whole host screen and is restored to 1 only in the
        // dismiss listener.
        params.alpha = 0.5f;
        mWindow.setAttributes(params);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_waiting, null);
        setContentView(view);
        TextView mTvContent;
        // An empty message hides the text view so that only the indicator shows in the 90dp box.
        if (StringUtils.isEmpty(content)) {
            mTvContent = view
                    .findViewById(R.id.style_dialog_waiting_text);
            mTvContent.setVisibility(View.GONE);
        } else {
            mTvContent = view
                    .findViewById(R.id.style_dialog_waiting_text);
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }
        // getWindow() here is the dialog's own window, separate from mWindow, so these settings
        // affect only the dialog.
        params = getWindow().getAttributes();
        params.height = ScreenUtils.dp2px(getContext(),90);
        params.width = ScreenUtils.dp2px(getContext(),90);
        params.gravity = Gravity.CENTER;
        // A dimAmount of 0 stops the usual dialog dimming, since the host is already faded through
        // its own alpha.
        params.dimAmount = 0f;
        params.alpha = 1f;
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returns true (consumed) only for back while eable is false; for example, with
                // eable true it returns false and Dialog's default back handling runs.
                return keyCode == KeyEvent.KEYCODE_BACK && !eable;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                WindowManager.LayoutParams params = mWindow.getAttributes();
                params.alpha = 1f;
                mWindow.setAttributes(params);
            }
        });
    }

    /**
     * Returns this so it can be chained right after construction, before show().
     */
    public WaitingDialog setOnBackClickEable(boolean eable) {
        this.eable = eable;
        return this;
    }

}
