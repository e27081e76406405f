/*
 * Shows a customer-service list inside a fragment. initData builds one map per row from the
 * parallel arrays name_item, number_item, image_item and btn_item, and CSItemAdapter turns each
 * map into a row view. onCreateView runs initView, initData and initOnClick in that order, because
 * initData needs the listView found by initView and initOnClick attaches listeners to it. The row
 * buttons and the long-click listener read number_item and name_item by list position, so those
 * arrays and list must keep the same order. SDKManager.getMySdkType() decides which rows exist and
 * which link the first row's button opens.
 */
package com.soldevan.sdk.union.ui.floatbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.ui.res.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CustomerServiceFragment extends Fragment 
{
	/**
	 * Host activity, captured in onCreate and used for resource lookups, toasts and the clipboard.
	 */
	private Activity mActivity;
	private View view;
	private ListView listView;
	private TextView tv_version;
	/**
	 * Row data for the adapter; each map holds the keys name, number, image and btn. The adapter
	 * keeps a reference to this same list.
	 */
	private List<Map<String , Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Parallel arrays indexed by row position; initData may replace name_item and overwrite
	 * entries of number_item and btn_item, depending on the SDK type.
	 */
	private String [] name_item = {"客服QQ"};
	private String [] btn_item = {"QQ交谈" , "拨打电话" , "复制号码"};
	private String [] number_item = {"123456789" , "电话:11111" , "公众号:11111"};
	/**
	 * Drawable resource ids filled in initData, one per row.
	 */
	private int [] image_item;
	
	/**
	 * qq_type picks the chat link for the row-0 button under SDK type 2: "1" selects the web link,
	 * and any other value selects the mqqwpa crm link.
	 */
	private String qq_type , qq_open_link , qq_num , qq_group , wx_name , wx_num;
	private String version = "SDK 版本：";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated and filled only on the first call and reused afterwards, so
		// initData never appends the rows to list a second time.
		if(view == null)
		{
			view = inflater.inflate(UIManager.getLayout(mActivity, "soldevan_activity_customer_service"), null);
			
			initView();
			initData();
			initOnClick(); 
		}
		return view;
	}
	
	public void initView()
	{
		listView = (ListView)view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_listview"));
		tv_version = (TextView)view.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_tv_version"));
		// The label is the fixed prefix followed by the version string from SDKManager.
		tv_version.setText(version+SDKManager.getInstance().getMySDKVersion());
	}
	
	public void initData()
	{
		// Three ids to match the three-entry arrays. The loop below reads image_item[i] for each
		// name, so name_item must not have more than three entries.
		image_item = new int[]
		{
			UIManager.getDrawable(mActivity, "soldevan_float_btn_cs_qq") , UIManager.getDrawable(mActivity, "soldevan_float_btn_cs_phone") , UIManager.getDrawable(mActivity, "soldevan_pay_type_weixin_icon")
		};
		
		// Type 2 starts from qq_type "1" and a fixed number. When SDKManager returns an array,
		// element 0 replaces qq_type and element 1 replaces the row-0 number.
		if(SDKManager.getMySdkType() == 2)
		{
			qq_type = "1";
			number_item[0] = "11111";
			String [] qq = SDKManager.getInstance().getQQCustomerService();
			if(qq != null)
			{
				qq_type = qq[0];
				number_item[0] = qq[1];
			}
		}
		
		// Type 3 gives row 1 the QQ icon and a group button label, and fills rows 1 and 2 from the
		// group and WeChat fields.
		if(SDKManager.getMySdkType() == 3)
		{
			number_item[0] = qq_num;
			image_item[1] = UIManager.getDrawable(mActivity, "soldevan_float_btn_cs_qq");
			// Three rows for this type: QQ, the QQ group and WeChat.
			name_item = new String[]{name_item[0], "游戏QQ群", "微信公众号"};
			btn_item[1] = "加入QQ群";
			
			number_item[1] = qq_group;
			
			number_item[2] = wx_name+" ( "+wx_num+" )";
		}
		
		// Builds one map per entry of name_item. The initial one-entry name_item yields only row
		// 0; type 3 yields rows 0, 1 and 2, with icons qq, qq and weixin.
		for(int i = 0 ; i < name_item.length ; i ++)
		{
			Map<String , Object> map = new HashMap<String , Object>();
			map.put("name", name_item[i]);
			map.put("number", number_item[i]);
			map.put("image" , image_item[i]);
			map.put("btn", btn_item[i]);
			list.add(map);
		}
		
		if(SDKManager.getMySdkType() == 2)
		{
			// Only the QQ row stays for this type.
			list.subList(1, list.size()).clear();
		}
		
		// The adapter is created only after list is complete. Because it holds the same list, any
		// later change to list would need notifyDataSetChanged to show.
		adapter = new CSItemAdapter(mActivity, list);
		listView.setFocusable(false);
		listView.setAdapter(adapter);
	}
	
	public void initOnClick()
	{
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id)
			{
				
			}
			
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				// A long press copies the row's number_item entry and shows a toast naming the row
				// from name_item.
				ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
				clipboard.setText(number_item[position]);
				Toast.makeText(mActivity, "已复制 "+name_item[position], Toast.LENGTH_SHORT).show();
				return false;
			}
		});
	}

	private static CSItemAdapter adapter;
	/**
	 * Inner class, so the row buttons can read qq_type and number_item and call the fragment's
	 * startActivity.
	 */
	public class CSItemAdapter extends BaseAdapter
	{
		private Activity mActivity;
		private List<Map<String , Object>> list;
		
		public CSItemAdapter(Activity activity , List<Map<String , Object>> list)
		{
			this.mActivity = activity;
			this.list = list;
		}
		
		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder
		{
			public TextView name;
			public TextView number;
			public TextView time;
			public ImageView icon;
			public Button btn;
		}
		
		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than the row map; row data is read from list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position , View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if(convertView == null)
			{
				LayoutInflater li = LayoutInflater.from(mActivity);
				convertView = li.inflate(UIManager.getLayout(mActivity, "soldevan_lv_customer_service_item"), parent , false);
				
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_name"));
				holder.number = (TextView)convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_number"));
				holder.time = (TextView)convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_time"));
				holder.icon = (ImageView)convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_icon"));
				holder.btn = (Button)convertView.findViewById(UIManager.getID(mActivity, "soldevan_float_btn_cs_item_btn"));
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.name.setText(list.get(position).get("name").toString());
			holder.number.setText(list.get(position).get("number").toString());
			holder.btn.setText(list.get(position).get("btn").toString());
			// The image value is stored in the map as an Integer and goes back to a resource id
			// through its string form.
			holder.icon.setImageResource(Integer.valueOf(list.get(position).get("image").toString()));
			// Row 0 shows a red note, row 1 a grey hours note (blank text for type 3), and later
			// rows hide the note. Every branch sets visibility because a recycled row keeps the
			// previous row's state.
			if(position == 0)
			{
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText("(优先推荐:请谨记QQ,提防受骗)");
				holder.time.setTextColor(Color.RED);
			}
			else if(position == 1)
			{
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText("(10:00 - 21:00 周一～周五)");
				if(SDKManager.getMySdkType() == 3)
				{
					holder.time.setText("");
				}
				holder.time.setTextColor(Color.GRAY);
			}
			else 
			{
				holder.time.setVisibility(View.GONE);
			}
				
			// A new listener is attached on every bind so it captures this row's position.
			// Position 0 opens a QQ chat link, 1 opens the dialer with number_item[1], and 2
			// copies a fixed string and launches WeChat.
			holder.btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					switch (position)
					{
						case 0:
							try
							{
								String url;
								// Under type 2 the link form depends on qq_type; every other type
								// uses the plain mqqwpa chat link with the row-0 number.
								switch (SDKManager.getMySdkType())
								{
									case 2:
										if(qq_type.equals("1"))
										{
											url = "http://wpa.qq.com/msgrd?v=3&uin="+number_item[position]+"&site=qq&menu=yes";
										}
										else
										{
											url = "mqqwpa://im/chat?chat_type=crm&uin="+number_item[position]+"&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
										}
										break;
				
									default:
										url = "mqqwpa://im/chat?chat_type=wpa&uin="+number_item[position];
										break;
								}
								
								// If no app handles the URL, startActivity throws
								// ActivityNotFoundException, and the catch turns it into a toast
								// asking the user to install or update QQ.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								Toast.makeText(mActivity, "请确认已安装QQ 或 升级到最新版本的QQ", Toast.LENGTH_SHORT).show();
							}
							
							break;
							
						case 1:
							// ACTION_DIAL only fills in the dialer and places no call, so no call
							// permission is involved.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number_item[position]));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							break;
							
						case 2:
							
							ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
							clipboard.setText("demo_official");
							// The copy happens before the install check, so the string is on the
							// clipboard whether or not WeChat opens.
							if(isWeixinAvilible(mActivity))
							{
								Toast.makeText(mActivity, "复制成功 , 自动打开微信", Toast.LENGTH_SHORT).show();
								Intent data = new Intent(); 
								// Explicit component for the WeChat launcher activity, sent with
								// MAIN and LAUNCHER as a home-screen icon tap would be.
								ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"); 
								data.setAction(Intent.ACTION_MAIN); 
								data.addCategory(Intent.CATEGORY_LAUNCHER); 
								data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
								data.setComponent(cmp); 
								startActivity(data);
							}
							else
							{
								Toast.makeText(mActivity, "复制成功 , 打开微信失败 , 请确认是否已安装微信", Toast.LENGTH_SHORT).show();
							}
							break;
						}
					}
			});
			
			return convertView;
		}
		
		//检测手机是否安装微信
		public boolean isWeixinAvilible(Context context) 
		{
		    // Walks every installed package and returns true on the first packageName equal to
		    // com.tencent.mm. It returns false when the list is null or has no match.
		    final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		    if (pinfo != null) 
		    {
		        for (int i = 0; i < pinfo.size(); i++) 
		        {
		            String pn = pinfo.get(i).packageName;
		            if (pn.equals("com.tencent.mm")) 
		            {
		                return true;
		            }
		        }
		    }

		    return false;
		}
	}
}
