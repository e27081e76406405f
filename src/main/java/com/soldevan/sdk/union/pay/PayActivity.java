/*
 * Shows a checkout screen for one order and hands the chosen payment method to PayManager.
 * onCreate builds the views, reads the order JSON passed under ORDER_INFO into orderParams, then
 * decides which payment rows are shown and which is selected. Tapping a row changes payType and
 * the selection marks, and the OK button sends orderParams as JSON to invokePay. invokePay shows a
 * progress dialog, maps the int type to a PayFactory.PayType and relays each result to
 * PayManager's stored pay callback, usually finishing the screen. The static isPay flag and dialog
 * are shared by every instance.
 */
package com.soldevan.sdk.union.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Constants.Pay;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.util.HttpParam;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra key; its value must be a JSON object string holding at least the PRODUCT_NAME
     * and AMOUNT keys, as PayManager writes it.
     */
    public static final String ORDER_INFO = "order_info"; //支付订单参数

    private Activity  mActivity;
    private TextView  productName,productAmount;

    private ImageView alipay_payment_select, wx_payment_select;
    private RelativeLayout alipay_view, wxpay_view;
    private Button btn_close, btn_ok;

    /**
     * Local int codes for the two selectable methods; the values match the codes listed for
     * PayParams.TYPE, and mapPayType turns them into PayFactory.PayType.
     */
    class PayType {
        public static final int AliPay = 1;
        public static final int WXPay = 20;
    }

    /**
     * Default selection; initPayView overrides it from the config.
     */
    private int      payType = PayType.AliPay;
    private HashMap<String, Object> orderParams;
    /**
     * Order amount in cents, -1 until initData parses it.
     */
    private int amount=-1;

    /**
     * Static, so it guards across every PayActivity instance; it is set in invokePay and cleared
     * only by closeDialog.
     */
    private static boolean isPay = false;
    /**
     * Static so that the static closeDialog can dismiss it.
     */
    private static ProgressDialog pay_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(UIManager.getLayout(mActivity, "soldevan_activity_pay"));

        // One second after creation, this clears PayManager's own busy flag. PayManager.invokePay
        // with a PayType returns without doing anything while that flag is set, so paying from
        // this screen relies on this reset.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PayManager.getInstance().setIsPay(false);
                Log.d("加载支付界面成功 , 把支付按钮 开启" );
            }
        }, 1000);

        // initData must follow initView because it writes into the text views, and initPayView
        // needs the row views.
        this.initView();
        this.initData();
        initPayView();

    }

    /**
     * 初始化视图控件
     */
    public void initView() {
        productName      = (TextView) findViewById(UIManager.getID(mActivity, "soldevan_tv_product_name"));
        productAmount      = (TextView) findViewById(UIManager.getID(mActivity, "soldevan_tv_product_amount"));
        alipay_payment_select = (ImageView) findViewById(UIManager.getID(mActivity, "soldevan_iv_alipay_payment_select"));
        wx_payment_select     = (ImageView) findViewById(UIManager.getID(mActivity, "soldevan_iv_wx_payment_select"));

        alipay_view = (RelativeLayout) findViewById(UIManager.getID(mActivity, "soldevan_alipay_view"));
        wxpay_view  = (RelativeLayout) findViewById(UIManager.getID(mActivity, "soldevan_wxpay_view"));

        btn_close   = (Button) findViewById(UIManager.getID(mActivity, "soldevan_btn_pay_close"));
        btn_ok      = (Button) findViewById(UIManager.getID(mActivity, "soldevan_btn_ok"));

        alipay_view.setOnClickListener(this);
        wxpay_view.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

    }

    private void initPayView() {
        // With a config list, only rows whose entry equals the ALIPAY or WXPAY constant are made
        // visible here; without a list, both rows are shown.
        String[] confs = SDKManager.getInstance().getAconf();
        if (confs != null) {
            for (String item : confs) {
                if (item.equals(Constants.Aconf.ALIPAY)) alipay_view.setVisibility(View.VISIBLE);
                else if (item.equals(Constants.Aconf.WXPAY)) wxpay_view.setVisibility(View.VISIBLE);
            }

            // Selection prefers Ali when its row is visible after the loop; any other outcome
            // selects WX.
            if (alipay_view.getVisibility() == View.VISIBLE) {
                payType = PayType.AliPay;
                updateView(payType);
            } else {
                payType = PayType.WXPay;
                updateView(payType);
            }
        } else {
            alipay_view.setVisibility(View.VISIBLE);
            wxpay_view.setVisibility(View.VISIBLE);
            payType = PayType.AliPay;
            updateView(payType);
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        Bundle extras = getIntent().getExtras();
        try {
            String params = extras.getString(ORDER_INFO);
            JSONObject obj = new JSONObject(params);
            // orderParams holds every key of the order JSON, and the OK button later sends the
            // whole map on.
            orderParams = HttpParam.jsonToMap(obj);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both values are read with toString, so they may be strings or numbers in the JSON;
        // AMOUNT must parse as an integer.
        String product_name = orderParams.get(PayParams.PRODUCT_NAME).toString();
        amount              = Integer.valueOf(orderParams.get(PayParams.AMOUNT).toString());

        productName.setText(product_name);
        // The amount is in cents, so 1999 displays as 19.99 and 600 as 6.0.
        productAmount.setText(String.valueOf(amount/100.0));

    }

    @Override
    public void onClick(View v) {
        // The four checks are separate ifs; each compares the clicked view's id to one of the
        // registered views.
        int key = v.getId();
        if (key == alipay_view.getId()) {
            payType = PayType.AliPay;
            updateView(payType);
        }
        if (key == wxpay_view.getId()) {
            payType = PayType.WXPay;
            updateView(payType);
        }

        if (key == btn_close.getId()) {
            this.finish();
        }
        if (key == btn_ok.getId()) {
            // The whole order map is sent as JSON, and the method comes from the current payType.
            invokePay(payType, HttpParam.map2JsonString(orderParams));
        }
    }


    /**
     * 切换支付方式
     */
    public void updateView(int payType) {
        // Both marks are reset first so only the chosen method keeps the selected drawable; an
        // unknown type leaves both unselected.
        alipay_payment_select.setBackgroundResource(UIManager.getDrawable(mActivity,"soldevan_payment_unselect"));
        wx_payment_select.setBackgroundResource(UIManager.getDrawable(mActivity,"soldevan_payment_unselect"));
        if (payType == PayType.AliPay) {
            alipay_payment_select.setBackgroundResource(UIManager.getDrawable(mActivity,"soldevan_payment_select"));
        } else if (payType == PayType.WXPay) {
            wx_payment_select.setBackgroundResource(UIManager.getDrawable(mActivity,"soldevan_payment_select"));
        }
    }


    /**
     * The static isPay flag lets only one dialog and one pay call run at a time. It is reset in
     * closeDialog.
     */
    public void invokePay(final int type, final String params) {
        // A second tap while a payment is in flight is ignored without any message.
        if (!isPay) {
            isPay = true;

            // Runs on the UI thread because it shows a dialog and Toasts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("WebViewActivity, invokePay");
                    try {
                        // Indeterminate and not cancelable by the user, so it stays until
                        // closeDialog.
                        pay_dialog = ProgressDialog.show(mActivity, null, "努力加载中，请稍候……", true, false);

                        // Uses the payType field, which holds the currently selected row.
                        PayFactory.PayType factoryPayType = mapPayType(payType);
                        JSONObject jsonParams = new JSONObject(params);
                        // PayManager picks the pay implementation and calls back here with a
                        // result code; each result is passed once to the callback that PayManager
                        // stored when the payment was launched.
                        PayManager.getInstance().invokePay(mActivity, factoryPayType, jsonParams, new ICallback() {
                            @Override
                            public void onFinished(int retCode, JSONObject data) {
                                Log.i("WebViewActivity, pay finished. retCode: " + retCode + ", data: " + data);

                                // PAY_NET_WORK_ERROR reports PAY_FAIL but keeps the screen open. PAY_UNKNOWN shows a
                                // notice, then falls through to the failure report.
                                switch (retCode) {
                                    case Pay.PAY_SUCCESS:
                                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                                        PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_SUCCESS, jsonData("支付成功"));
                                        mActivity.finish();
                                        break;
                                    case Pay.PAY_FAIL:
                                        // Shows the provider's msg when data is present; the
                                        // caller then receives the provider's data unchanged, or a
                                        // generic failure object when there is none.
                                        if (data != null) {
                                            try {
                                                Toast.makeText(mActivity, data.getString("msg"), Toast.LENGTH_SHORT).show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                                        }
                                        PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_FAIL, data != null ? data : jsonData("支付失败"));
                                        mActivity.finish();
                                        break;
                                    case Pay.PAY_CANCEL:
                                        PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_CANCEL, jsonData("支付取消"));
                                        mActivity.finish();
                                        break;
                                    case Pay.PAY_INPROGRESS:
                                        Toast.makeText(mActivity, "支付中..", Toast.LENGTH_SHORT).show();
                                        PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_INPROGRESS, jsonData("支付中"));
                                        mActivity.finish();
                                        break;
                                    case Pay.PAY_NET_WORK_ERROR:
                                         Toast.makeText(mActivity,data.optString("msg"),Toast.LENGTH_LONG).show();
                                         PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_FAIL, data);
                                         break;
                                    case Pay.PAY_UNKNOWN:
                                        Toast.makeText(mActivity,"支付关闭,结果请以游戏币到账为准",Toast.LENGTH_LONG).show();
                                        mActivity.finish();
                                        // 继续执行 default，回调支付失败
                                    default:
                                        PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_FAIL, jsonData("支付失败"));
                                        mActivity.finish();
                                        break;
                                }

                                // Reached for every result code, so the busy flag is reset even
                                // when the screen stays open.
                                closeDialog();
                            }

                        });
                    } catch (Exception e) {
                        // Covers bad JSON in params or any failure while starting the payment; the
                        // dialog is closed and nothing is reported to the pay callback.
                        Toast.makeText(mActivity, "获取订单参数出错", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        Log.e("WebViewActivity, invokePay error: " + e.getMessage());
                        closeDialog();
                    }
                }
            });
        }
    }

    /**
     * 手机端对支付结果的回调处理
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards to the current pay implementation, if PayManager has created one, so a result
        // from an external payment app can be picked up when this screen comes back.
        PayManager.getInstance().onResume(mActivity);
    }

    /**
     * Ali maps to ALIPAY and WX maps to ZWX_PAY; any other code maps to UNKNOWN, which PayFactory
     * serves with its H5 pay.
     */
    private PayFactory.PayType mapPayType(int payType) {
        switch(payType) {
            case PayType.AliPay: return PayFactory.PayType.ALIPAY;
            case PayType.WXPay: return PayFactory.PayType.ZWX_PAY;
            default: return PayFactory.PayType.UNKNOWN;
        }
    }

    /**
     * 关闭对话框
     */
    public static void closeDialog() {
        // isPay is cleared even when the dialog is already gone (e.g. the screen was recreated
        // while in the pay app), so a later pay attempt is not ignored.
        try {
            isPay = false;
            // Null until the first payment from any instance has shown a dialog.
            if (pay_dialog != null) {
                if (pay_dialog.isShowing()) {
                    pay_dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back is reported to the caller as PAY_CANCEL.
        PayManager.getInstance().getPayCallback().onFinished(Pay.PAY_CANCEL, jsonData("支付取消"));
    }

    /**
     * Builds an object whose "msg" is the given text; a null or empty msg gives an empty string,
     * so the key is always present. Errors from put are swallowed.
     */
    public JSONObject jsonData(String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", "");

            if (!TextUtils.isEmpty(msg)) {
                obj.put("msg", msg);

            }
        } catch (Exception e) {}

        return obj;
    }

}
