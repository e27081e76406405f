/*
 * Hosts one account screen chosen by the intent's "type" extra. The extra's text becomes the title
 * and decides which of five fragments fills the main frame. onCreate runs initView and
 * initOnClick, then initData only when a user name is stored; initData commits the single
 * transaction begun in initView. The send button forwards to the shown fragment's send() for four
 * of the types, and is hidden for the customer-service type and when no user name is stored.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.ui.res.UIManager;

@SuppressLint("NewApi")
public class ResetPassActivity extends Activity 
{
	private Activity mActivity;
	private Button     btn_back , btn_send;
	private TextView title;
	/**
	 * All five fragments are created in initView, but initData adds only the one that matches
	 * type.
	 */
	private ResetPassFragment resetPass;
	private BindPhoneFragment2 bindPhone;
	private UnBindTelFragment unbindTel;
	private RnCertificationFragment realName;
	private CustomerServiceFragment customer;
	
	private FragmentManager fragmentManager;
	/**
	 * Begun in initView and committed in initData. A FragmentTransaction cannot be committed
	 * twice, so initData must run at most once per activity.
	 */
	private FragmentTransaction fragmentTransaction;
	
	/**
	 * Title text from the intent, compared against the fixed labels in initOnClick and initData.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(UIManager.getLayout(this, "soldevan_activity_account_container"));
		
		mActivity = this;
		this.setRequestedOrientation(SdkInfo.getInstance().getOrientation());
		initView();
		initOnClick();
		
		// Without a stored user name no fragment is added and the send button is hidden, so the
		// frame stays empty.
		if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getUserName()))
		{
			Toast.makeText(mActivity, "请确认当前已登录账号 或 尝试重新登陆", Toast.LENGTH_SHORT).show();
			btn_send.setVisibility(View.GONE);
		}else{
			initData();
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}

	public void initView()
	{
		btn_back = (Button)findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_back"));
		btn_send = (Button)findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_bind_phone_send"));
		
		title = (TextView)findViewById(UIManager.getID(mActivity, "soldevan_float_btn_account_title"));
		Bundle data = getIntent().getExtras();
		// type is set only when the intent carries extras.
		if(data != null)
		{
			type = data.get("type").toString();
			title.setText(type);
			if(type.equals("客服中心"))
			{
				btn_send.setVisibility(View.GONE);
			}
		}
		
		resetPass = new ResetPassFragment();
		bindPhone = new BindPhoneFragment2();
		unbindTel = new UnBindTelFragment();
		realName = new RnCertificationFragment();
		customer = new CustomerServiceFragment();
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
	}
	
	public void initOnClick()
	{
		btn_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		
		btn_send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each branch calls send() on a fragment whose views exist only if initData added
				// it. The customer-service type has no branch.
				if (type.equals("修改密码"))
				{
					resetPass.send();
				}
				else if(type.equals("绑定手机"))
				{
					bindPhone.send();
				}
				else if(type.equals("解绑手机"))
				{
					unbindTel.send();
				}
				else if(type.equals("实名认证"))
				{
					realName.send();
				}
			}
		});
	}
	
	public void initData()
	{
		String id = "soldevan_container_layout_main_frame";
		
		// Each matching type replaces the content of the single frame id. A type that matches none
		// still commits an empty transaction to the back stack.
		if (type.equals("修改密码"))
		{
			fragmentTransaction.replace(UIManager.getID(mActivity, id), resetPass);
		}
		else if(type.equals("绑定手机"))
		{
			fragmentTransaction.replace(UIManager.getID(mActivity, id), bindPhone);
		}
		else if(type.equals("解绑手机"))
		{
			fragmentTransaction.replace(UIManager.getID(mActivity, id), unbindTel);
		}
		else if(type.equals("实名认证"))
		{
			fragmentTransaction.replace(UIManager.getID(mActivity, id), realName);
		}
		else if(type.equals("客服中心"))
		{
			fragmentTransaction.replace(UIManager.getID(mActivity, id), customer);
		}
		
		fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
		
	}
	
}
