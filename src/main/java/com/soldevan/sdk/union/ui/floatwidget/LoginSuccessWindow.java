/*
 * Builds a welcome banner in code: a box with a drawable background holding white text made of the
 * current user's name and a greeting. The banner is centred at the top with a 30 dp top margin.
 */
package com.soldevan.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.res.UIManager;

public class LoginSuccessWindow extends LinearLayout {
    private Context mContext;
    public LoginSuccessWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    public void initView(){
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These params, including the 30 dp top margin, are later applied to this view itself as
        // well.
        params.setMargins(0,dip2px(mContext, 30),0,0); // 上边距
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(params);
        layout.setBackgroundResource(UIManager.getDrawable(mContext,
                "ixunqu_button_blue"));

        LinearLayout.LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(dip2px(mContext, 20),dip2px(mContext, 10),dip2px(mContext, 20),dip2px(mContext, 10));
        TextView textView = new TextView(mContext);
        // The user name is read once, at construction, so the user info must already be set.
        textView.setText(UserManager.getInstance().getUserInfo().getUserName()+"，欢迎回来");
        textView.setLayoutParams(textParams);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        layout.addView(textView);
        this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.addView(layout);
        this.setLayoutParams(params);
    }
    /**
     * Converts dp to pixels rounded to the nearest whole number: 30 dp at density 2.75 gives 82.5
     * + 0.5 = 83.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
