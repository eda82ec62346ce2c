/*
 * Lists pending traffic orders from a JSON array cached under JKEY_MIFIPENDING. onCreate fills the
 * list from the cache right away and then calls updateEmptyState. That call sets the list or
 * empty-view visibility and sends the mifiPending request. When the request succeeds,
 * handleMessage parses the same key again and hands the new list to the adapter. The items field
 * holds the list shown on screen; parseItems always builds a fresh list, so each refresh replaces
 * the field.
 */
package com.dorlevel.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.ApiClient;
import com.gl.app.CommonAdapter;
import com.gl.app.JsonUtils;
import com.gl.app.StayFlowItem;
import com.gl.app.ViewHolder;
import com.ralronia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CzStayKcFlowActivy extends CzBaseActivity
{
	private ListView listView;
	private StayFlowAdapter adapter;
	private TextView emptyView;
	/**
	 * Starts as an empty list so that updateEmptyState works when nothing is cached.
	 */
	private ArrayList<StayFlowItem> items = new ArrayList<StayFlowItem>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_stayout_flow);
		// initList must run before updateEmptyState, because updateEmptyState uses listView and
		// emptyView, which initList looks up.
		initViews();
		
		showLeftTextAndImage(getResources().getString(R.string.back_text), R.drawable.cz_back_selecter);
		
		titleText.setText(getResources().getString(R.string.stay_out_flow));
		setLayoutBackground(getResources().getColor(R.color.cz_gray));
		initList();
		updateEmptyState();
	}
	private void initList()
	{
		listView = (ListView) findViewById(R.id.cz_stayout_list);
		emptyView = (TextView) findViewById(R.id.cz_stayout_promt);
		
		String pendingDatas = AppPrefs.getString("JKEY_MIFIPENDING");
		if(!TextUtils.isEmpty(pendingDatas))
		{
			items = parseItems(pendingDatas);
		}
		adapter = new StayFlowAdapter(activity, R.layout.stayout_flow_item, items);
		listView.setAdapter(adapter);
	}

	private void updateEmptyState()
	{
		if(items.size() == 0)
		{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else
		{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		// Each call sends a request, and its result comes back through handleMessage on this
		// activity's handler.
		ApiClient.getInstance().mifiPending(null, handler);
	}



	/**
	 * If parsing throws partway, the entries added so far are returned; a string that is not a
	 * JSON array gives an empty list.
	 */
	private ArrayList<StayFlowItem> parseItems(String jsonStr)
	{
		ArrayList<StayFlowItem> items = new ArrayList<StayFlowItem>();
		try
		{
			JSONArray jSONArray = new JSONArray(jsonStr);
			int size = jSONArray.length();
			if(size != 0)
			{
				for(int i=0;i<size;i++)
				{
					JSONObject js = jSONArray.getJSONObject(i);
					if(js != null)
					{
						StayFlowItem item = new StayFlowItem();
						item.orderNo = JsonUtils.getString(js, "orderno");
						item.totalMonths = JsonUtils.getInt(js, "total_months");
						// Integer division turns the size into whole gigabytes: 3072 gives 3, and
						// anything under 1024 gives 0.
						item.sizeGb = JsonUtils.getInt(js, "pk_size")/1024;
						// With sizeGb 3 and 12 total months, totalText is "36G" and subtitle is
						// "3G*12个月".
						item.totalText = item.sizeGb * item.totalMonths +"G";
						item.subtitle = item.sizeGb +"G*" + item.totalMonths+"个月";
						item.createTime = JsonUtils.getString(js, "ctime");
						item.remainMonths = JsonUtils.getInt(js, "remain_months");
						
						// With sizeGb 3 and 4 months remaining, the title is "待发放12G(3G*4个月)".
						item.title = "待发放"+item.sizeGb*item.remainMonths + "G("+item.sizeGb+"G*"+item.remainMonths+"个月)";
						item.type = JsonUtils.getString(js, "t");
						// An order with no remaining months is marked expired, which switches its
						// row to the grey styling in convert.
						item.expired = item.remainMonths == 0;
						
						items.add(item);
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return items;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case ApiRequest.SUCCESS_WHAT: // 请求成功
				String pendingDatas = AppPrefs.getString("JKEY_MIFIPENDING");
				// When the cache is empty, the previous items and adapter contents stay as they
				// are.
				if(!TextUtils.isEmpty(pendingDatas))
				{
					items = parseItems(pendingDatas);
					adapter.setItems(items);
				}
				if(items.size() == 0)
				{
					listView .setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}else
				{
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Maps one StayFlowItem to a row, choosing its images and text colour from the expired flag.
	 */
	class StayFlowAdapter extends CommonAdapter<StayFlowItem>
	{

		public StayFlowAdapter(Context context, int layoutId,
				List<StayFlowItem> items)
		{
			super(context, layoutId, items);
		}

		@Override
		protected void convert(ViewHolder holder, StayFlowItem item, int position)
		{
			View leftLayout = holder.findView(R.id.stayout_left_ll);
			TextView leftTitle = (TextView)holder.findView(R.id.stayout_left_title);
			TextView leftSubTitle = (TextView)holder.findView(R.id.stayout_left_subtitle);
			TextView itemName = (TextView)holder.findView(R.id.stayout_item_name);
			TextView itemTime = (TextView)holder.findView(R.id.stayout_item_time);
			ImageView stayoutImg = (ImageView)holder.findView(R.id.stayout_type_img);
			ImageView outFlagImg = (ImageView)holder.findView(R.id.out_flag_img);
			
			// Both branches set the same four views (text colour, flag visibility, type image and
			// left background), so each row's look follows only its own item.
			if(item.expired)
			{
				itemName.setTextColor(CzStayKcFlowActivy.this.getResources().getColor(R.color.text_666));
				outFlagImg.setVisibility(View.VISIBLE);
				stayoutImg.setImageResource(R.drawable.out_flag_img);
				leftLayout.setBackgroundResource(R.drawable.out_item_img);
			}
			else
			{
				outFlagImg.setVisibility(View.GONE);
				leftLayout.setBackgroundResource(R.drawable.stayout_item_img);
				stayoutImg.setImageResource(R.drawable.stayout_flag_img);
				itemName.setTextColor(CzStayKcFlowActivy.this.getResources().getColor(R.color.font_blank));
			}
			
			leftTitle.setText(item.totalText);
			leftSubTitle.setText(item.subtitle);
			itemTime.setText(item.createTime);
			itemName.setText(item.title);
		}
		
	}
}
