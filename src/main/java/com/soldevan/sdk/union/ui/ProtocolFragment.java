/*
 * Shows the agreement layout with one back button. Pressing it finishes the whole host activity
 * instead of switching fragments through fragmentChange.
 */
package com.soldevan.sdk.union.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.soldevan.sdk.union.ui.res.UIManager;

public class ProtocolFragment extends BaseFragment implements View.OnClickListener
{

	private Button mBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedState)
	{
		// Sets the inherited activity field from getActivity() before it is used for resource
		// lookups.
		activity = getActivity();
		View view = inflater.inflate(UIManager.getLayout(activity, "soldevan_fragment_protocol"), container, false);
		
		
		mBack = (Button) view.findViewById(UIManager.getID(activity, "soldevan_protocol_btn_back"));
		mBack.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == mBack.getId())
			activity.finish();
	}
}
