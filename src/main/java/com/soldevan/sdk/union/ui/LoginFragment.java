/*
 * Hosts a two-page login screen. A ViewPager holds the user-name page at index 0 and the phone
 * page at index 1, and tapping a tab label or swiping selects a page. While the user swipes, an
 * indicator bar half the tab area wide slides under the labels and the labels cross-fade.
 * currentIndex, set when a page is selected, tells the scroll handler which way the swipe goes.
 * Links switch to the forgot-password or sign-up fragments through fragmentChange, and setTelView
 * lets other code jump to the phone page with a number filled in.
 */
package com.soldevan.sdk.union.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.res.UIManager;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
	private View view;

	// 存放Fragment的集合
	private List<Fragment> list_fragment = new ArrayList<Fragment>();
	private ViewPager viewPager;

	// 当前位置
	private int currentIndex;
	// 标签区域的宽度
	private int tabAreaWidth;

	// Fragment的ViewPager适配器
	private ItemAdapter_Fragment adapter_Fragment;

	// 下面两个滑动页面
	private TelLoginFragment telFragment = new TelLoginFragment();
	private UserLoginFragment userFragment = new UserLoginFragment();

	// 按钮,指示线
	private View tab;
	private TextView btn_t_user;
	private TextView btn_t_tel;
	private TextView btn_forgetpwd;
	private TextView btn_signup;
	
	public UserLoginFragment getUserFragment() {
		return userFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_login_activity"),
				container, false);

		// Order matters: initView finds tab and viewPager, which initTabLineWidth and initData
		// then use.
		initView();
		initTabLineWidth();
		initData();
		return view;
	}

	public void initView() {
		// 给viewpager存放数据
		list_fragment.add(userFragment);
		list_fragment.add(telFragment);
		viewPager = (ViewPager) view.findViewById(UIManager.getID(activity, "soldevan_fragment_viewPager"));

		btn_t_user = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_login_btn_user_text"));
		btn_t_tel = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_login_btn_tel_text"));
		btn_forgetpwd = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_btn_forgetpwd"));
		btn_signup = (TextView) view.findViewById(UIManager.getID(activity, "soldevan_btn_signup"));

		tab = view.findViewById(UIManager.getID(activity, "soldevan_login_tab_view"));

		btn_t_user.setOnClickListener(this);
		btn_t_tel.setOnClickListener(this);
		btn_forgetpwd.setOnClickListener(this);
		btn_signup.setOnClickListener(this);
	}

	private void initTabLineWidth() {
		// 270 dp in pixels: at density 2.0 that is 540 px, and the bar becomes 270 px wide.
		tabAreaWidth = dip2px(activity, 270);
		// 适配widht,使颜色滑动条的宽度为标签区域的1/2
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
		lp.width = tabAreaWidth / 2;
		tab.setLayoutParams(lp);
	}

	public void initData() {
		// 给ViewPager设置适配器
		adapter_Fragment = new ItemAdapter_Fragment(getChildFragmentManager(), list_fragment);
		viewPager.setAdapter(adapter_Fragment);
		adapter_Fragment.notifyDataSetChanged();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// position:当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比
			// offsetPixels:当前页面偏移的像素位置
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();

				// leftMargin moves the bar by offset times half the tab area, counted from the
				// current slot. With a 270 px half-width, swiping from page 0 at offset 0.5 gives
				// 135, and the tel label's alpha rises as the user label's falls.
				if (currentIndex == 0 && position == 0) { // 0->1
					lp.leftMargin = (int) (offset * (tabAreaWidth * 1.0 / 2) + currentIndex
							* (tabAreaWidth / 2));
					btn_t_tel.setAlpha(offset);
					btn_t_user.setAlpha(1.0f - offset);
				} else if (currentIndex == 1 && position == 0) { // 1->0
					// Swiping back from page 1 reports position 0 with the offset falling from 1
					// to 0. At offset 0.25: -0.75*270 + 270 = 67.5, truncated to 67.
					lp.leftMargin = (int) (-(1 - offset) * (tabAreaWidth * 1.0 / 2) + currentIndex
							* (tabAreaWidth / 2));
					btn_t_tel.setAlpha(offset);
					btn_t_user.setAlpha(1.0f - offset);
				} else if (currentIndex == 1 && position == 1) { // 1->2
					lp.leftMargin = (int) (offset * (tabAreaWidth * 1.0 / 2) + currentIndex
							* (tabAreaWidth / 2));
				} else if (currentIndex == 2 && position == 1) {// 2->1
					lp.leftMargin = (int) (-(1 - offset) * (tabAreaWidth * 1.0 / 2) + currentIndex
							* (tabAreaWidth / 2));
				}
				tab.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Alphas are set to exactly 1 or 0 once a page is selected, replacing any partial
				// value left by scrolling.
				currentIndex = position;
				switch (position) {
				case 0:
					btn_t_user.setAlpha(1.0f);
					btn_t_tel.setAlpha(0.0f);
					break;
				case 1:
					btn_t_tel.setAlpha(1.0f);
					btn_t_user.setAlpha(0.0f);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == btn_t_user.getId())
			viewPager.setCurrentItem(0);
		if (id == btn_t_tel.getId())
			viewPager.setCurrentItem(1);
		if (id == btn_forgetpwd.getId())
			fragmentChange.onFragmentChange(FragmentID.FORGET_PWD_FRAGMENT, null);
		if (id == btn_signup.getId())
			fragmentChange.onFragmentChange(FragmentID.SIGN_UP_FRAGMENT, null);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 270 dp at
		// density 1.5 is 405.5, giving 405.
		return (int) (dpValue * scale + 0.5f);
	}

	public void setTelView(final String tel) {
		// The Handler binds to the calling thread's Looper. After 100 ms it shows the phone page
		// and fills in the number.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				viewPager.setCurrentItem(1);
				telFragment.setTelText(tel);
			}
		}, 100);
	}
}
