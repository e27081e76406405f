/*
 * Backs the list of locally saved accounts shown on the login screen. Each row shows the account
 * name, a time string and an optional "info" line, plus a delete button. The delete button removes
 * the account through UserManager and then calls static hooks on UserLoginFragment. The row count
 * is fixed when the adapter is built: it is capped at 30 or 3, depending on whether the
 * "isMoveYhInfo" preferences file holds any entries.
 */
package com.soldevan.sdk.union.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.UserLoginFragment;
import com.soldevan.sdk.union.ui.res.UIManager;

import java.util.List;
import java.util.Map;

public class UserInfoItemAdapter extends BaseAdapter {
    private int size;
	private Context mContext;
	private Activity mActivity;
    /**
     * Static, so all adapter instances share one list, and updateData replaces it for all of them.
     * getCount still uses the size worked out in the constructor, so a replacement list needs at
     * least that many entries.
     */
    static List<Map<String, Object>> user_list;
	public UserInfoItemAdapter(Activity activity,  List<Map<String, Object>> accountList) {
		this.mContext = activity;
		this.mActivity = activity;
		UserInfoItemAdapter.user_list = accountList;
		// 设置adapter中的条目数量
		SharedPreferences sp = mContext.getSharedPreferences("isMoveYhInfo",Context.MODE_APPEND);
		if (sp.getAll().size() > 0) {
			if (accountList.size()>=30) {//账号大于30  只显示30个
				size = 30;
			}else {
				size = accountList.size();
			}
		}else {
			if (accountList.size()>3) {//账号大于3  只显示3个
				size = 3;
			}else {
				size = accountList.size();
			}
		}
	}
	


	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the account map; rows read their data straight from
		// user_list.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Holds the row's views in the convertView tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView name;
        public TextView time;
        public Button delete;
        public TextView info;
    }

	@SuppressLint("NewApi") 
    @Override
	public View getView( final int position, View convertView,
			ViewGroup parent) {
        ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			// The layout and view IDs are resolved by resource name through UIManager at run time,
			// so these names must exist in the host app's resources.
			convertView = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_lv_login_unfold"), parent, false);

            holder = new ViewHolder();
	        holder.name = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_login_unfold_user_name"));
	        holder.info = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_login_game_info"));
	        holder.time = (TextView)convertView.findViewById(UIManager.getID(mActivity, "soldevan_login_unfold_time"));
	        holder.delete = (Button) convertView.findViewById(UIManager.getID(mActivity, "soldevan_login_unfold_clear"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(user_list.get(position).get("name").toString());
        // Each account map must hold non-null "name", "time_2" and "info" values, or toString()
        // throws here.
        holder.time.setText(user_list.get(position).get("time_2").toString());
        String game_info = user_list.get(position).get("info").toString();
        if (!TextUtils.isEmpty(game_info)) {

            // Splits on " | " (space, pipe, space). "abc" has one part and is shown as "( 原账号 :
            // abc | 暂无角色名 )", while "abc | Hero" is shown unchanged inside the brackets.
            String[] parts = game_info.split("\\ \\|\\ ");
            if (parts.length == 1) {
            	holder.info.setText("( 原账号 : " + parts[0] + " | 暂无角色名" + " )");
	}else{
            holder.info.setText( "( 原账号 : " +  game_info + " )");
            }
            holder.info.setTextSize(10);
	}else{
            // Text size 0 keeps the view in the layout but makes an empty info line take up no
            // visible text; the size must be set again on every bind because rows are recycled.
            holder.info.setTextSize(0);
        }

        // A new listener is set on every bind so that a recycled row deletes the account at its
        // current position, not the one it showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored account is deleted first; then the three UserLoginFragment hooks run
                // in this order, passing the deleted name to updateEditText.
                UserManager.getInstance().deleteUserInfo(mActivity,user_list.get(position).get("name").toString());

                UserLoginFragment.closePopupWindow();
                UserLoginFragment.updateEditText(user_list.get(position).get("name").toString());
                UserLoginFragment.updateListView();

            }
        });
        return convertView;
	

	}
	public static void updateData( List<Map<String, Object>> data) {
		user_list = data;
	}


}
