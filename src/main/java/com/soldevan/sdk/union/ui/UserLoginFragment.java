/*
 * Runs the SDK's account login screen. It fills the name and password fields from the stored
 * session and offers a drop-down of accounts saved in the local database. It either hands off to
 * the auto-login screen or waits for the user to submit. Login goes through UserAction: it uses
 * the stored token when the saved name and token match the field, and otherwise a hashed password,
 * falling back from token to password when the token login fails. On success the account is stored
 * through UserManager, the activity finishes, a phone-binding check and a short success banner
 * run, and the host callback gets the result. Several views and the popup sit in static fields so
 * that static helpers such as updateListView, updateEditText and closePopupWindow can reach the
 * most recently created screen, which means onCreateView must have run first.
 */
package com.soldevan.sdk.union.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.adapter.UserInfoItemAdapter;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.database.PersonService;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.floatwidget.FloatButtonView;
import com.soldevan.sdk.union.ui.floatwidget.LoginSuccessWindow;
import com.soldevan.sdk.union.ui.floatwidget.ScreenUtils;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录
 */
public class UserLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root inflated layout; initView looks up every child view from it, so it must be assigned
     * before initView runs.
     */
    private View view;
    /**
     * Static copy of the host activity so that static helpers and async callbacks have a context
     * to use.
     */
    private static Activity mActivity;
    /**
     * Fake text shown in the password field when a stored hashed password exists; login() treats a
     * field equal to it as "use the stored password" and does not hash it.
     */
    private static final String PASSWORD_PLACE_HOLDER = "@@@@@@";

    private static EditText etxUserName;
    private static EditText etxPassword;
    private Button btn_close;
    private static Button btn_Unfold;
    private RelativeLayout layout_Unfold;
    private Button btn_ok;

    /**
     * These three come from the stored session bundle or from a picked drop-down row;
     * passwordStored is sent as the hash when the field is not edited, and normalPassStored is
     * stored when the placeholder is still shown.
     */
    private String userNameStored;
    private String passwordStored;
    private String normalPassStored;

    /**
     * Set only by password edits made while that field has focus, so the placeholder appended in
     * code does not count; once true, validateInput runs the format checks and login() hashes the
     * field text.
     */
    private boolean isEditTextModified = false;
    /**
     * Stored login status; it decides whether the placeholder is shown, whether the phone-login
     * path is taken, and what status is written back after a failure.
     */
    private int status = User.STATUS_UNKNOWN;
    /**
     * True only for a stored status of logged-in or phone login; together with an unedited
     * password it makes validateInput skip every check.
     */
    private boolean isAutoLogin = true;

    private String userName;
    private String md5Password;

    /**
     * Saved account rows; each map is read with the keys "name", "pass", "status" and
     * "normalPass".
     */
    private static List<Map<String, Object>> user_list;
    private boolean isUserNameFocus = false;
    private boolean isPasswordFocus = false;

    private static RelativeLayout userNameLayout;
    private static PopupWindow popupWindow;
    /**
     * Gate for opening the drop-down: it is cleared on open and set again 300 ms after closing, so
     * a click arriving right after a close does not reopen the list.
     */
    private static boolean isPopupWindow = true;
    private ListView listView;
    private static UserInfoItemAdapter adapter;
    private static PersonService personService;
    private ProgressDialog dialog;
    private boolean isPass = false;
    private boolean isSave = false;
    /**
     * Set when control is handed to the auto-login screen; with isAutoLogin it marks a failure as
     * an auto-login failure and suppresses the progress dialog.
     */
    private boolean isShowSA = false;
    private static boolean isLoginFail = false;
    /**
     * Public static, so the redirect to sign-up happens at most once while the class stays loaded.
     */
    public static boolean isShowSignUp = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Must be set before initData, because its sign-up check and later callbacks use
        // mActivity.
        mActivity = activity;
        view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_user_login"), container,
                false);
        // initView binds the fields that initData then fills, and initData may switch straight to
        // another fragment.
        initView();
        initData();
        return view;
    }

    private void initView() {
        etxUserName = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_name"));
        etxPassword = (EditText) view.findViewById(UIManager.getID(activity, "soldevan_etx_user_pass"));
        btn_close = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_close"));
        btn_Unfold = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_drop_down"));
        layout_Unfold = (RelativeLayout) view.findViewById(UIManager.getID(activity, "soldevan_layout_drop_down"));
        btn_ok = (Button) view.findViewById(UIManager.getID(activity, "soldevan_btn_ok"));
        userNameLayout = (RelativeLayout) view.findViewById(UIManager.getID(activity, "soldevan_login_layout_username"));
        // Replaced by a fresh ListView each time unfoldUserInfo runs.
        listView = new ListView(activity);

        btn_close.setOnClickListener(this);
        btn_Unfold.setOnClickListener(this);
        layout_Unfold.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // The keyboard's Done action submits like the OK button; returning false lets the system
        // still run its default handling of the action.
        etxPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.i("actionDone click");
                    if (validateInput()) {
                        login();
                    }
                }
                return false;
            }

        });

        etxPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus count as user changes; text set in
                // code before focus does not.
                if (isPasswordFocus) {
                    isEditTextModified = true;
                }
                // btn_close acts as a clear button, visible only while the password field holds
                // text.
                if (etxPassword.getText().length() > 0) {
                    btn_close.setVisibility(View.VISIBLE);
                } else {
                    btn_close.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Keeps isPasswordFocus current for the watcher above.
        etxPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isPasswordFocus = hasFocus;
                Log.i("isPasswordFocus: " + isPasswordFocus);
            }
        });

    }

    private void initData() {
        //查询数据库是否有已注册过的账号
        personService = new PersonService(activity);
        // Saved accounts decide whether the drop-down arrow is usable.
        user_list = personService.checkUserInfo("user", null, null);
        if (user_list.size() > 0) {
            Log.d("user_list.size() > 0");
            btn_Unfold.setVisibility(View.VISIBLE);
            btn_Unfold.setFocusable(true);
        } else {
            Log.d("当前数据库没有账号");
            // With no saved accounts the arrow is made transparent and unclickable.
            btn_Unfold.setBackgroundColor(0x00000000);
            btn_Unfold.setClickable(false);

            // Redirects to sign-up only the first time and only when readSignUpInfo returns 0.
            if (!isShowSignUp && SignUpFragment.readSignUpInfo(mActivity) == 0) {
                isShowSignUp = true;
                fragmentChange.onFragmentChange(FragmentID.SIGN_UP_FRAGMENT, null);
            }
        }

        // A null bundle leaves auto-login off (see setAutoLoginInfo).
        Bundle extra = UserManager.getInstance().getStoredUSerInfo(activity);
        setAutoLoginInfo(extra);

        // Entries from the floating button's account switch or after an account migration stay on
        // this screen; isMove is reset so only this one entry is affected.
        if (FloatButtonView.isSA) {
            Log.d("从悬浮窗的切换账号 进来");
            return;
        }
        if (UserManager.isMove) {
            Log.d("有进行迁移账号操作");
            UserManager.isMove = false;
            return;
        }
        // Hands off to the auto-login screen at most once per instance, and not after a failure or
        // during an account switch; the shown name is passed so that screen can display it.
        if (isAutoLogin && !isShowSA && !isLoginFail && !isSwitchingAccounts) {
            isShowSA = true;
            AutoLoginFragment.setUserName(etxUserName.getText().toString());
            fragmentChange.onFragmentChange(FragmentID.AUTOLOGIN_FRAGMENT, null);
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // The checks below are independent ifs; login only starts when validation passes.
        final int id = v.getId();
        if (id == btn_ok.getId() && validateInput()) {
            login();
        }
        if (id == btn_close.getId()) {
            // Emptying the field fires the watcher, which hides the clear button and, if the field
            // has focus, marks the password as edited.
            etxPassword.setText("");
        }
        // Opens only while the gate allows it; the arrow is rotated 180 degrees to show the open
        // state, and closePopupWindow restores the plain icon.
        if ((id == layout_Unfold.getId() || id == btn_Unfold.getId()) && isPopupWindow) {
            isPopupWindow = false;
            unfoldUserInfo();
            btn_Unfold.setBackground(ScreenUtils.getRotationImage(activity, UIManager.getDrawable(activity, "soldevan_icon_drop_down"), null, 180));
        }
    }

    /**
     * 自动登录SA一直点击登陆回调
     */
    public void onAutoLogin() {
        // Called from the auto-login screen. Failed validation sends that screen back to account
        // switching. The token is used only when the stored name and token are non-empty and the
        // name equals the field: stored "abc" with field "abc" goes to tokenLogin, while field
        // "xyz" goes to password login.
        if (validateInput()) {
            if (!isSwitchingAccounts) {
                Log.d("自动登录 界面 开始调用登录");
                String name = UserManager.getInstance().getLoginToken(mActivity, "name");
                String token = UserManager.getInstance().getLoginToken(mActivity, "token");
                Log.d("从本地获取name:" + name);
                userName = etxUserName.getText().toString();
                Log.d("userName:" + userName);
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(token) || !name.equals(userName)) {
                    // Phone-login accounts have no password to fall back on, so the user is sent
                    // to the phone login view with its number instead.
                    if (status == User.STATUS_TEL_LOGIN) {
                        AutoLoginFragment.switchingAccounts();
                        ActivityContainer.getLoginFragment().setTelView(userName);
                        Toast.makeText(mActivity, "手机号 登录凭证已过期 请重新登陆", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("账号:" + name);
                    Log.d("Token 已过期 或 登录的账号 不是同一个");
                    login();
                } else {
                    Log.d("使用Token登录");
                    tokenLogin(token);
                }
            }
        } else {
            AutoLoginFragment.switchingAccounts();
        }
    }

    /**
     * Reads the stored session into the fields; a missing status defaults to STATUS_LOGOUT.
     * Logged-in shows the placeholder, phone login leaves the password empty, and any other status
     * clears it and turns auto-login off.
     */
    private void setAutoLoginInfo(Bundle extra) {
        if (extra != null) {
            userNameStored = extra.getString("user_name");
            passwordStored = extra.getString("password");
            normalPassStored = extra.getString("normalPass");
            status = extra.getInt("status", User.STATUS_LOGOUT);
            // append adds to whatever text the field already holds.
            etxUserName.append(userNameStored);
            switch (status) {
                case User.STATUS_LOGINED:
                    isAutoLogin = true;
                    etxPassword.append(PASSWORD_PLACE_HOLDER);
                    break;
                case User.STATUS_TEL_LOGIN:
                    isAutoLogin = true;
                    break;
                default:
                    Log.i("setAutoLoginInfo, status is not login and the status is " + status);
                    etxPassword.getText().clear();
                    isAutoLogin = false;
                    break;
            }
        } else {
            isAutoLogin = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean validateInput() {
        Log.i("validateInput");
        Log.i("isAutoLogin: " + isAutoLogin);
        Log.i("isEditTextModified: " + isEditTextModified);
        Log.i("isAutoLogin && !isEditTextModified: " + (isAutoLogin && !isEditTextModified));

        if (isAutoLogin && !isEditTextModified) {
            Log.i("isAutoLogin && !isEditTextModified: " + (isAutoLogin && !isEditTextModified));
            isAutoLogin = true;
            return true;
        }

        // The local userName hides the field of the same name; the field is set in login() and
        // onAutoLogin.
        String userName = etxUserName.getText().toString();
        String password = etxPassword.getText().toString();
        if (userName == null || userName.trim().isEmpty()) {
            Toast.makeText(activity, "用户名是空滴~", Toast.LENGTH_SHORT).show();
            return false;
        } else if (password == null || password.trim().isEmpty()) {
            Toast.makeText(activity, "密码还木有填~", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isEditTextModified) {
            // The ".s" suffix test is passed to Validator as a flag that changes how the name is
            // checked.
            if (!Validator.validateUserName(userName, isPointS(userName))) {
                Toast.makeText(activity, "用户名有误~", Toast.LENGTH_SHORT).show();
                return false;
            } else if (!Validator.validatePassword(password)) {
                Toast.makeText(activity, "密码有误或包含非法字符~", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    @SuppressLint("NewApi")
    private void login() {
        userName = etxUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(activity, "账号不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        AutoLoginFragment.setUserName(userName);
        if (TextUtils.isEmpty(passwordStored) || passwordStored.trim().isEmpty() || isEditTextModified) {
            md5Password = UserAction.getInstance().generatePassword(etxPassword.getText().toString().trim());
            if (etxPassword.getText().toString().trim().equals(PASSWORD_PLACE_HOLDER)) {
                md5Password = null;
            }
        }
        if (!TextUtils.isEmpty(passwordStored) && TextUtils.isEmpty(md5Password)) {
            md5Password = passwordStored;
        }
        // Blocks repeat taps for up to 5 seconds; the callback re-enables the button sooner.
        disableLoginButton();
        // The dialog is skipped only when the auto-login screen is already showing progress
        // (isAutoLogin and isShowSA).
        if (!isAutoLogin || !isShowSA) {
            dialog = ProgressDialog.show(activity, null, "正在登录中，请稍候……", true, false);
        }
        UserAction.getInstance().login(userName, md5Password, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                btn_ok.setClickable(true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (retCode == User.LOGIN_SUCCESS) {
                    Log.d("login success");
                    // Success is recorded as STATUS_LOGINED with the hash in both password fields.
                    UserInfo info = new UserInfo();
                    info.setUserName(userName);
                    info.setPass(md5Password);
                    info.setStatus(User.STATUS_LOGINED);
                    info.setPassword(md5Password);
                    String pass = etxPassword.getText().toString().trim();
                    // The plain password comes from the field when the user typed one, and from
                    // normalPassStored when the placeholder was submitted.
                    if (!TextUtils.equals(pass, PASSWORD_PLACE_HOLDER)) {
                        Log.d("登录成功保存用户信息:" + "userName" + info.getUserName() + "--status" + info.getStatus());
                        storeUserInfo(info, etxPassword.getText().toString().trim());
                    } else {
                        storeUserInfo(info, normalPassStored);
                    }
                    onLoginSuccess(retCode, data);
                } else {
                    Log.d("login fail");
                    onLoginFail(retCode, data);
                }
            }
        });
    }

    /**
     * token登录
     */
    private void tokenLogin(final String token) {
        // Uses the userName set in onAutoLogin. On success it updates UserManager's current
        // UserInfo and keeps the stored status instead of forcing logged-in.
        UserAction.getInstance().tokenLogin(userName, token, new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                if (retCode == User.LOGIN_SUCCESS) {
                    UserInfo info = UserManager.getInstance().getUserInfo();
                    info.setUserName(userName);
                    info.setPass(md5Password);
                    info.setStatus(status);
                    info.setPassword(md5Password);
                    onLoginSuccess(retCode, data);
                } else {
                    // A phone-login account cannot retry with a password, so the auto-login screen
                    // returns to account switching.
                    if (status == User.STATUS_TEL_LOGIN) {
                        Toast.makeText(mActivity, data.optString("msg", "登录失败"), Toast.LENGTH_SHORT).show();
                        AutoLoginFragment.switchingAccounts();
                        return;
                    }
                    Log.d("自动登录失败:" + data.optString("msg", "登录失败"));
                    Toast.makeText(mActivity, data.optString("msg", "登录失败"), Toast.LENGTH_SHORT).show();
                    //Token登录失败 改用普通的登录方式
                    login();
                }
            }
        });
    }

    /**
     * 登录成功之后绑定手机
     */
    private void bindPhone() {
        // A cached value of 1 means the phone is already bound, so the bulletin is shown without
        // asking the server.
        int type = BindPhoneFragment.readBindPhone(activity);
        if (type == 1) {
            BulletinFragment.showBulletin(activity);
        } else {
            UserAction.getInstance().checkBoundPhone(userName, new ICallback() {
                @Override
                public void onFinished(int retCode, JSONObject data) {
                    // No binding opens the bind screen and caches 0; bound caches 1 and shows the
                    // bulletin; code 0 shows the server message and then the bulletin; any other
                    // code does nothing.
                    if (retCode == User.NO_BIND_TEL) {
                        ActivityContainer.invokeAction(activity, ActionType.BIND_PHONE, null, null);
                        Log.i("需要绑定手机");
                        BindPhoneFragment.saveBindPhone(0, activity);
                    } else if (retCode == User.BINDED_TEL) {
                        Log.i("已绑定了手机");
                        BindPhoneFragment.saveBindPhone(1, activity);
                        BulletinFragment.showBulletin(activity);
                    } else if (retCode == 0) {
                        try {
                            Toast.makeText(activity, data.getString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        BulletinFragment.showBulletin(activity);
                    }
                }
            });
        }
    }

    /**
     * 下拉提示
     */

    private void show() {
        // Builds a 500 px wide hint under the arrow, offset 200 px left and 20 px down, and
        // dismisses it after 3 seconds.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mActivity);
        textView.setBackgroundColor(Color.parseColor("#C7C7C7"));
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setText("下拉 查看账号信息");
        textView.setLayoutParams(params);
        final PopupWindow popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(btn_Unfold, -200, 20);
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 3000);
    }

    /**
     * 弹出框下拉
     */
    @SuppressLint("NewApi")
    private void unfoldUserInfo() {
        // Rebuilds the list and adapter from the database on every open, so rows always reflect
        // current storage.
        listView = new ListView(activity);
        user_list = personService.checkUserInfo("user", null, null);
        adapter = new UserInfoItemAdapter(activity, user_list);
        listView.setBackgroundResource(UIManager.getDrawable(activity, "soldevan_label_listview_row_bg"));
        listView.setAdapter(adapter);


        // closePopupWindow nulls the popup, so each open creates a new one sized to the current
        // width of the name row.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(listView, userNameLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(userNameLayout);


        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the list close it and are consumed by returning true.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        closePopupWindow();
                    }
                    return true;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous account's text and stored values before the picked row fills
                // them.
                etxUserName.getText().clear();
                etxPassword.getText().clear();
                userNameStored = "";
                passwordStored = "";
                md5Password = null;

                Bundle info = new Bundle();
                info.putString("user_name", user_list.get(position).get("name").toString());
                info.putString("password", user_list.get(position).get("pass").toString());
                info.putInt("status", Integer.valueOf(user_list.get(position).get("status").toString()));

                closePopupWindow();
                userNameStored = user_list.get(position).get("name").toString();
                passwordStored = user_list.get(position).get("pass").toString();
                etxUserName.append(userNameStored);
                // The placeholder is shown only when the row has a stored hash; otherwise the user
                // must type a password.
                if (!TextUtils.isEmpty(passwordStored)) {
                    etxPassword.append(PASSWORD_PLACE_HOLDER);
                }
                normalPassStored = user_list.get(position).get("normalPass").toString();
            }
        });
    }


    /**
     * 刷新下拉框
     */
    public static void updateListView() {
        // Re-reads the saved accounts and pushes them into the adapter; the arrow is disabled once
        // none remain. adapter is assigned only in unfoldUserInfo, so this expects the drop-down
        // to have been opened.
        user_list = personService.checkUserInfo("user", null, null);
        UserInfoItemAdapter.updateData(user_list);
        if (user_list.size() <= 0) {
            btn_Unfold.setBackgroundColor(0x00000000);
            btn_Unfold.setClickable(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新EditText
     */
    public static void updateEditText(String name) {
        // Both fields are cleared only when the shown name exactly equals the given name, for
        // example after that account is removed.
        String user_name = etxUserName.getText().toString();
        if (user_name.equals(name)) {
            etxUserName.getText().clear();
            etxPassword.getText().clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 界面关闭时下拉框还开着（如按了返回键），一并关闭，否则下次打不开
        if (popupWindow != null) {
            closePopupWindow();
        }
    }

    private void storeUserInfo(UserInfo info, String pass) {
        // pass is the plain password to keep with the account, or null.
        UserManager.getInstance().storeUserInfo(activity, info, pass);
    }

    private void disableLoginButton() {
        btn_ok.setClickable(false);
        // A 5-second timer with 1-second ticks; onTick does nothing, and only onFinish restores
        // the button.
        CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                btn_ok.setClickable(true);
            }
        };
        timer.start();
    }

    public static void closePopupWindow() {
        // Restores the arrow and nulls the popup so the next open builds a new one; it expects
        // popupWindow to be non-null. The gate reopens 300 ms later.
        btn_Unfold.setBackgroundResource(UIManager.getDrawable(mActivity, "soldevan_icon_drop_down"));
        popupWindow.dismiss();
        popupWindow = null;
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPopupWindow = true;
            }
        }, 300);
    }

    private boolean isPointS(String userName) {
        // Returns true when the name ends in ".s": "abc.s" gives true, "abc" gives false, and
        // names shorter than 2 characters give false.
        if (userName.length() >= 2) {
            String pointS = userName.substring(userName.length() - 2, userName.length());
            if (pointS.equals(".s")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 登录成功后的回调
     *
     * @param retCode
     * @param data
     */
    private void onLoginSuccess(int retCode, JSONObject data) {
        // Resets the auto-login flags, finishes the activity, then runs the phone-binding check,
        // the success banner and finally the host callback.
        isShowSA = false;
        isLoginFail = false;
        activity.finish();
        bindPhone();
        loginSuccessWindow();
        callback.onFinished(retCode, data);
    }

    /**
     * 登录失败后的回调
     *
     * @param retCode
     * @param data
     */
    @SuppressLint("NewApi")
    private void onLoginFail(int retCode, JSONObject data) {
        // isSave is true only when the message exactly matches the network-error text. In that
        // case the saved credentials and status are kept, while any other failure stores the
        // account as STATUS_UNKNOWN.
        String msg = data.optString("msg", "");
        isSave = msg.equals("网络异常~");
        if (isAutoLogin && isShowSA) {
            // During an account switch an auto-login failure stores nothing and shows no message.
            if (isSwitchingAccounts) {
                return;
            }
            Log.i("自动登录失败");
            isShowSA = false;
            // The auto-login screen returns to account switching, and normalPassStored is kept
            // with the account.
            AutoLoginFragment.switchingAccounts();
            UserInfo temp = new UserInfo();
            temp.setUserName(userName);
            temp.setStatus(User.STATUS_UNKNOWN);
            if (isSave) {
                temp.setPassword(md5Password);
                temp.setStatus(status);
            }
            storeUserInfo(temp, normalPassStored);
        } else {
            Log.i("普通登录失败");
            UserInfo temp = new UserInfo();
            temp.setUserName(userName);
            temp.setStatus(User.STATUS_UNKNOWN);
            if (isSave) {
                // For a network error, phone-login accounts keep their status, and password
                // accounts keep the hash and logged-in status.
                if (status == User.STATUS_TEL_LOGIN) {
                    temp.setStatus(User.STATUS_TEL_LOGIN);
                } else {
                    temp.setPassword(md5Password);
                    temp.setStatus(User.STATUS_LOGINED);
                }
            }
            storeUserInfo(temp, null);
        }
        // The server message is appended after a comma when present, for example "登录失败,msg".
        String text = "";
        if (data.has("msg") && !TextUtils.isEmpty(data.optString("msg", ""))) {
            text = "," + data.optString("msg", "");
        }
        MyCommon.showText(activity, "登录失败" + text);
    }

    /**
     * 显示登录成功悬浮窗
     */
    @SuppressLint("NewApi")
    public void loginSuccessWindow() {
        // The banner is built on the SDK's init context so it can outlive this finished activity.
        LoginSuccessWindow window = new LoginSuccessWindow(UnionSDK.getInstance().getInitContext());
        final PopupWindow hideWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable cd = new ColorDrawable(0x000000);
        hideWindow.setBackgroundDrawable(cd);
        hideWindow.update();
        hideWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        hideWindow.setTouchable(true);
        View myView = null;
        // myView starts null, so the lookup chain always runs: the init context's content view,
        // its decor root, then the same two from the login context.
        if (myView == null) {
            myView = UnionSDK.getInstance().getInitContext().getWindow().getDecorView().findViewById(android.R.id.content);
            if (myView == null) {
                android.util.Log.i("Login", "RootView one is NULL");
                myView = UnionSDK.getInstance().getInitContext().getWindow().getDecorView().getRootView();
            }
            if (myView == null) {
                android.util.Log.i("Login", "RootView two is NULL");
                myView = UnionSDK.getInstance().getLoginContext().getWindow().getDecorView().findViewById(android.R.id.content);
            }
            if (myView == null) {
                android.util.Log.i("Login", "RootView three is NULL");
                myView = UnionSDK.getInstance().getLoginContext().getWindow().getDecorView().getRootView();
            }
        }
        // With no anchor view, a plain toast replaces the banner.
        if (myView == null) {
            MyCommon.showText(activity, "登录成功");
            return;
        }
        try {
            hideWindow.setAnimationStyle(UIManager.getStyle(UnionSDK.getInstance().getInitContext(), "soldevan_login_popwin_anim_style"));
            // Shows the banner at the top centre for 4 seconds; if showing it throws, a toast is
            // shown and a warning is logged.
            hideWindow.showAtLocation(myView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            //4秒后自动关闭
            final Handler mHandleLogin = new Handler();
            mHandleLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideWindow.dismiss();
                }
            }, 4000);
        } catch (Exception e) {
            MyCommon.showText(activity, "登录成功");
            android.util.Log.w(LoginFragment.class.getSimpleName() + ".java", "LoginSuccessWindow Load Fail\n" + e.getMessage());
        }
    }

}
