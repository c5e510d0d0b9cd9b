/*
 * Shows the privacy-agreement prompt as a centered, full-width dialog and stores the user's choice
 * through SettingsUtil. onCreate fills the title and the message, with the app label substituted
 * into the message. It also makes the tail of the footer clickable so it opens
 * HuaweiOtherProtocolActivity, then tags the two buttons so the single onClick can tell them
 * apart. The back key is swallowed, so the user must press one of the buttons to close this
 * screen: agreeing finishes only this screen, while declining ends the whole process.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.openalliance.ad.R;
import com.norneVio.HuaweiUtils.HuaweiInitUtil;
import com.norneVio.HuaweiUtils.SettingsUtil;
import com.libVigame.VigameLoader;

public class HuaweiProtocolDialogActivity extends FragmentActivity
     implements View.OnClickListener {

    /**
     * Views filled once in onCreate; the bottom one carries the clickable link.
     */
    public TextView       protocolContentTv;
    public TextView       protocolTitleTv;
    public TextView       protocolBottomTv;

    /**
     * Read by onCreate only while still empty; if the package lookup fails it stays empty and the
     * message is formatted with an empty name.
     */
    public String APP_TITLE = "";
    public Button negativeBtn;
    public Button positiveBtn;

    // 不处理对话框外的触摸
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onClick(View v) {
        // Tags are the Integers 1 and 2 set in onCreate; a view without an Integer tag would fail
        // this unboxing cast, so only those two buttons may use this listener.
        int method = (int) v.getTag();

        switch (method) {
        case 1: // 取消，拒绝隐私协议

                // The decline is stored first because System.exit below ends the process and
                // nothing after it runs.
                SettingsUtil.getInstance(this).userDecline();

                finish();
                // The game's host activity is closed as well so nothing of the game stays on
                // screen before the process exits.
                Activity gameActivity = VigameLoader.mActivity;
                if (gameActivity != null) {
                    gameActivity.finish();
                }
                System.exit(0);
            break;
        case 2: // 同意，接受隐私协议

                SettingsUtil.getInstance(this).userAgree();

                // After the stored agreement HuaweiInitUtil is told the user agreed; only this
                // dialog is finished, leaving the game activity running.
                HuaweiInitUtil.agreed();

                finish();

            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The requested orientation follows VigameLoader.mScreenOrientation on every API level
        // except 26 (Android O), where no orientation is requested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(VigameLoader.mScreenOrientation);
        }

        setContentView(R.layout.activity_protocol_dialog);

        // Full width, content height and center gravity make the activity window sit like a dialog
        // over what lies beneath.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        protocolContentTv = findViewById(R.id.tv_msg);
        protocolTitleTv = findViewById(R.id.tv_title);
        protocolBottomTv = findViewById(R.id.tv_msg2);


        // 获取包名和应用名称
        ApplicationInfo applicationInfo = null;

        try {
            String pkg = getPackageName();
            applicationInfo = this.getPackageManager().getPackageInfo(pkg, 0).applicationInfo;

            // labelRes is the resource id of the app label; that name becomes the format argument
            // of procotol_content below.
            int stringId = applicationInfo.labelRes;
            if (TextUtils.isEmpty(APP_TITLE)) {
                APP_TITLE = this.getResources().getString(stringId);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 替换标题和协议
        String contentStr = String.format(getResources().getString(R.string.procotol_content), APP_TITLE);

        protocolContentTv.setText(contentStr);
        protocolTitleTv.setText(R.string.procotol_title);

        // 设置查看更多隐私协议的文字点击
        String allStr = getResources().getString(R.string.procotol_bottom);
        SpannableStringBuilder style = new SpannableStringBuilder(allStr);
        // The link runs from nine characters before the end up to, but not including, the last
        // character: for a 20-character footer that is indices 11 to 18, eight characters. The
        // footer must be at least nine characters long or setSpan throws.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {   // 点击事件
                showOtherProtocol();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0569cc")); // 设置颜色
                ds.setUnderlineText(false);  // 去除默认的下划线

            }
        }, allStr.length() - 9, allStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolBottomTv.setText(style);
        protocolBottomTv.setMovementMethod(LinkMovementMethod.getInstance()); // 开始响应点击事件

        // 找到对应的控件
        negativeBtn = findViewById(R.id.btn_negative);
        positiveBtn = findViewById(R.id.btn_positive);
        // Tags must match the case labels in onClick: 1 declines, 2 agrees.
        negativeBtn.setTag(1);
        positiveBtn.setTag(2);
        negativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed with no action, so the dialog cannot be dismissed without choosing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
            // 返回键的处理
        }

        return super.onKeyDown(keyCode, event);
    }

   // 查看更多协议
    public void showOtherProtocol() {
        // Opens on top of this dialog, which stays underneath and still waits for a choice.
        startActivity(new Intent(this, HuaweiOtherProtocolActivity.class));
    }

}
