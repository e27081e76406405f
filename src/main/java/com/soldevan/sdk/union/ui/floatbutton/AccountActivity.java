/*
 * Shows an account-center screen for the logged-in user with rows for changing the password,
 * binding a phone and real-name verification. onCreate builds the views and click handlers and
 * shows a non-cancelable progress dialog, while initView calls bindPhone to fetch the account's
 * real-name record from the server. Only when that succeeds does initData build the rows and
 * reveal the scroll view. The server results, the stored password and the adapter are static, so
 * other screens can call the static setters to update them and refresh the list. onDestroy clears
 * the two status flags.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants.User;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.database.PersonService;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.floatwidget.ScreenUtils;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountActivity extends Activity {
    /**
     * Static reference to the latest instance, used by the callbacks, dialogs and adapter lookups
     * below.
     */
    private static Activity mActivity;
    private TextView tv_user;
    private ImageView iv_logo;
    private Button btn_back;
    private ProgressDialog dialog;
    private Button btn_sa;

    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> user_list;
    private MyListView listView;
    /**
     * Set from the server in bindPhone or by setBindPhoneData. Because it is static, onDestroy
     * resets it so the next instance starts unbound.
     */
    private static boolean isBind = false;   //是否绑定手机
    private static boolean isReal = false;   //是否实名认证
    private String[] name_item = new String[]{"修改密码", "绑定手机", "实名认证"};
    private int[] image_item;
    /**
     * Loaded from the local database in initData and replaced by setNewPass. An empty value leaves
     * the password row's status text blank.
     */
    private static String normalPass;  //普通用户显示 当前密码
    /**
     * Static so the static setters can refresh the list through notifyData. It stays null until
     * initData has run once.
     */
    private static AccountItemAdapter adapter;
    private static String user_name;
    private static String name;
    private static String id_card;
    private static String tel;
    private ScrollView scrollView;
    /**
     * Comes from the server response. When false, initData drops the real-name row. onDestroy does
     * not reset it.
     */
    private static boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "soldevan_activity_account"));
        this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());
        mActivity = this;
        initView();
        initOnClick();
        dialog = ProgressDialog.show(this, null, "努力加载中，请稍候……", true, false);
    }

    public void initView() {
        listView = (MyListView)findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_listView"));
        tv_user = (TextView) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_user_name"));
        iv_logo = (ImageView) findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_user_image"));
        btn_back = (Button)findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_back"));
        scrollView = (ScrollView)findViewById(UIManager.getID(mActivity, "ixunqu_scrollView1"));
        // Hidden until initData has filled the list, so a failed load leaves the page empty apart
        // from the header.
        scrollView.setVisibility(View.GONE);
        bindPhone();
    }

    public void initData() {
        image_item = new int[]{UIManager.getDrawable(mActivity, "soldevan_btn_reset_pass"), UIManager.getDrawable(mActivity, "soldevan_btn_bind_phone"), UIManager.getDrawable(mActivity, "soldevan_btn_real_name")};

        //用户 用户名
        if (TextUtils.isEmpty(user_name)) {
            // bindPhone may already have set user_name from the server's "user_name" field. Only
            // when that is empty does the name from UserManager serve as the fallback.
            user_name = UserManager.getInstance().getUserInfo().getUserName();
        }
        tv_user.setText("账号：" + user_name);

       //当前用户密码
        PersonService ps = new PersonService(mActivity);
        // Looks up the local "user" table by the current user name. Only the first matching row's
        // "normalPass" is used.
        user_list = ps.checkUserInfo("user", "name", UserManager.getInstance().getUserInfo().getUserName());
        if (user_list.size() > 0) {
            try {
                // A missing "normalPass" value makes toString throw, and the catch turns that into
                // an empty string.
                normalPass = user_list.get(0).get("normalPass").toString();
            } catch (Exception e) {
                normalPass = "";
            }
        } else {
            normalPass = "";
        }

        // name_item and image_item are parallel arrays, so they must keep the same length and
        // order.
        for (int i = 0; i < name_item.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", name_item[i]);
            map.put("image", image_item[i]);
            list.add(map);
        }
        // When the SDK type is 2, the last entry is removed, which is the real-name row.
        if(SDKManager.getMySdkType() == 2) {
            //SDK类型为2时去掉"实名认证"功能
            list.remove(name_item.length - 1);
        }
        // 控制实名认证的显示与隐藏
        if (!isOpen && list.size() == name_item.length) {
            // The size check stops a second removal. For example, with SDK type 2 and isOpen
            // false, the list is already down to 2 rows, so the password and phone rows both stay.
            list.remove(name_item.length -1);
        }
        adapter = new AccountItemAdapter(this, list);
        listView.setFocusable(false);
        listView.setAdapter(adapter);
        scrollView.setVisibility(View.VISIBLE);
    }

    public void initOnClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mActivity, ResetPassActivity.class);
                Bundle bundle = new Bundle();
                // Indexing name_item by the clicked position works because the only removals drop
                // the last entry, so the remaining positions line up with name_item.
                if (name_item[position].equals("修改密码")) {
                    bundle.putString("type", "修改密码");
                    // The current password is passed only when one is stored locally.
                    if (!TextUtils.isEmpty(normalPass)) {
                        bundle.putString("pass", normalPass);
                    }
                } else if (name_item[position].equals("绑定手机")) {
                    if (isBind) {
                        // An already bound account gets the unbind dialog instead of opening the
                        // binding form.
                        showDialog("当前账号已绑定手机", "手机号: " + Validator.ellipsesTel(tel));
                        return;
                    }
                    bundle.putString("type", "绑定手机");
                } else if (name_item[position].equals("实名认证")) {
                    // For a verified account, the existing name and ID number are passed along so
                    // the next screen can show them.
                    if (isReal) {
                        bundle.putString("name", name);
                        bundle.putString("id_card", id_card);
                    }
                    bundle.putString("type", "实名认证");
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @dec 判断当前账号是否绑定手机
     */
    public void bindPhone() {
        // Asks the server for the account's real-name record. Besides name and ID, the response
        // carries the phone number and the isOpen switch.
        UserAction.getInstance().checkRealName(UserManager.getInstance().getUserInfo().getUserName(), new ICallback() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                // REAL_NAME is the success code. Any other code shows a toast and leaves the list
                // hidden.
                if (retCode == User.REAL_NAME) {
                    try {
                        // getString throws on a missing key. The empty catch then keeps the fields
                        // read so far, and initData still runs.
                        user_name = data.getString("user_name");
                        name = data.getString("name");
                        id_card = data.getString("id");
                        tel = data.getString("tel");
                        isOpen = data.getBoolean("isOpen");
                        // The server may send the literal text "null". It counts as absent, so for
                        // example name "null" leaves isReal false. This block only ever sets the
                        // flags to true.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id_card) &&
                                !name.equals("null") && !id_card.equals("null")) {
                            isReal = true;
                        }
                        if (!TextUtils.isEmpty(tel) && !tel.equals("null")) {
                            isBind = true;
                        }
                    } catch (Exception e) {

                    }
                    initData();
                } else {
                    String msg = "";
                    try {
                        // The try also covers a null data object: the resulting exception is
                        // caught and msg stays empty.
                        msg = data.optString("msg", "");
                    } catch (Exception e) {

                    }
                    Toast.makeText(mActivity, "加载失败 " + msg, Toast.LENGTH_SHORT).show();
                }
                // Runs on both branches, so the loading dialog closes whether loading succeeded or
                // failed.
                dialog.dismiss();
            }
        });
    }


    /**
     * @dec 判断当前页面是否是用于账号切换的
     */
    public static boolean getIsSwitchingAccounts() {
        return false;
    }

    /**
     * Called by another screen after a password change. Like the other setters, it needs the
     * adapter to exist.
     */
    public static void setNewPass(String new_pass) {
        normalPass = new_pass;
        notifyData();
    }

    public static void setBindPhoneData(String new_tel) {
        // A value ending in "解绑手机" (unbind phone) marks an unbinding rather than a new number. It
        // clears isBind and stores the "未绑定" (not bound) placeholder. new_tel must not be null.
        if (new_tel.endsWith("解绑手机")) {
            isBind = false;
            tel = "未绑定";
            notifyData();
            return;
        }
        isBind = true;
        tel = new_tel;
        notifyData();
    }

    public static void setRealNameData(String new_name, String new_id_card) {
        isReal = true;
        name = new_name;
        id_card = new_id_card;
        notifyData();
    }

    /**
     * getView reads the static flags and texts on each bind, so redrawing is enough to show
     * changed status.
     */
    public static void notifyData() {
        adapter.notifyDataSetChanged();
    }


    /**
     * Each row reads its label and icon from a map with "name" and "image" keys, and its status
     * text from the outer activity's static fields.
     */
    public class AccountItemAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private Activity mActivity;

        public AccountItemAdapter(Activity mActivity, List<Map<String, Object>> list) {
            this.mActivity = mActivity;
            this.list = list;
        }

        private class ViewHolder {
            public TextView name;
            public TextView bindPhone;
            public ImageView icon, image;
            public RelativeLayout layout;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view. Recycled views reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                convertView = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_lv_account_item"), parent, false);

                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_name"));
                holder.bindPhone = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_bindPhone"));
                holder.icon = (ImageView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_icon"));
                holder.image = (ImageView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_image"));
                holder.layout = (RelativeLayout) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_item_layout"));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With 3 rows, row 0 gets the top background, row 1 the middle one and row 2 the
            // bottom one. A single row counts as the top row.
            if (position == 0) {
                holder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "soldevan_account_button_top"));
            } else if (position == list.size() - 1) {
                holder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "soldevan_account_button_bottm"));
            } else {
                holder.layout.setBackgroundResource(UIManager.getDrawable(mActivity, "soldevan_list_item_click"));
            }

            // Only the three known labels get a status text. Any other label hides it.
            if ((list.get(position).get("name").toString()).equals("绑定手机")) {
                holder.bindPhone.setVisibility(View.VISIBLE);
                holder.bindPhone.setText(isBind ? "已绑定" : "未绑定");
            } else if(list.get(position).get("name").toString().equals("修改密码")){
                holder.bindPhone.setVisibility(View.VISIBLE);
                holder.bindPhone.setText(!TextUtils.isEmpty(normalPass) ? "当前密码：" + normalPass : "");
            } else if(list.get(position).get("name").toString().equals("实名认证")){
                holder.bindPhone.setVisibility(View.VISIBLE);
                holder.bindPhone.setText(isReal ? "已认证" : "未认证");
            }else {
                holder.bindPhone.setVisibility(View.GONE);
            }
            holder.name.setText(list.get(position).get("name").toString());
            // The icon resource id was stored as an Integer in the map, so it is turned back into
            // an int here.
            holder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
            holder.image.setImageDrawable(ScreenUtils.getRotationImage(
                    mActivity, UIManager.getDrawable(mActivity, "soldevan_back_icon"), null, 180));

            return convertView;
        }
    }

    /**
     * The positive button opens ResetPassActivity in unbind mode with the current user name and
     * number. The negative button only closes the dialog.
     */
    public void showDialog(String title, String text) {
        new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("解绑手机号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mActivity, ResetPassActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "解绑手机");
                        bundle.putString("user_name", user_name);
                        bundle.putString("tel", tel);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                   }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // The other static fields, such as user_name, tel and isOpen, keep their values into the
        // next instance.
        isBind = false;
        isReal = false;
        super.onDestroy();
    }
}
