/*
 * A dialog that back presses and outside taps cannot close. Only the agree button dismisses it,
 * after saving a flag in the preferences file named by LoginAty.TAG.
 */
package com.miratia.poe.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.miratia.poe.R;
import com.miratia.poe.ui.usercenter.account.LoginAty;

/**
 * 隐私政策弹窗：同意前一直显示，同意后记下 hasAcceptedPolicy
 */
public class PrivicyPolicyWidget extends Dialog {

    public PrivicyPolicyWidget(final Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.widget_privacy_policy);
        setCancelable(false);
        findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 is MODE_PRIVATE. apply writes to disk in the background, but readers in
                // the same process see the value at once.
                context.getSharedPreferences(LoginAty.TAG, 0).edit().putString("hasAcceptedPolicy", "1").apply();
                dismiss();
            }
        });
    }
}
