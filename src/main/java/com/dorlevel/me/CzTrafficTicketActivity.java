/*
 * Shows the user's traffic tickets from a JSON array cached under JKEY_COUPONLIST. onCreate shows
 * the cached list right away, and every onResume sends the couponList request. On success
 * handleMessage parses the cache key again. On failure it shows the reason as a toast. After any
 * message it sets the empty view from the tickets field. The tickets field stays null until a
 * parse runs, and the code treats null like an empty list.
 */
package com.dorlevel.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.dorlevel.item.CztrafficTicketItem;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CzUtil;
import com.gl.app.JsonUtils;
import com.gl.app.TrafficTicketAdapter;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CzTrafficTicketActivity extends CzBaseActivity
{
	private ListView listView;
	private TextView emptyView;
	private TrafficTicketAdapter adapter;
	private ArrayList<CztrafficTicketItem> tickets = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addLayout(R.layout.cz_traffic_ticket);
		initTicketViews();
		loadTickets();
	}

	private void initTicketViews()
	{
		initViews();
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.traffic_ticket));
		setLayoutBackground(getResources().getColor(R.color.cz_gray));

		listView = (ListView) findViewById(R.id.traffic_ticket_list);
		emptyView = (TextView) findViewById(R.id.no_traffic_ticket);
		adapter = new TrafficTicketAdapter(this);
		listView.setAdapter(adapter);
	}

	private void loadTickets()
	{
		String couponJsonStr = AppPrefs.getString("JKEY_COUPONLIST");
		// Strings of five characters or fewer are not parsed, so tickets keeps its earlier value,
		// null at first.
		if (couponJsonStr.length() > 5) // 判断是否有礼品劵
		{
			tickets = parseTickets(couponJsonStr);
			adapter.setData(tickets);
		}
	}

	protected void onStart()
	{
		super.onStart();

		MobclickAgent.onEvent(activity, "TrafficTicket_Show");
	};

	protected void onResume()
	{
		super.onResume();

		// This runs on every resume, including the return from a child screen, so the cache reload
		// in onActivityResult is followed by a fresh request.
		ApiClient.getInstance().couponList(handler);
	};

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		final Bundle data = msg.getData();
		switch (msg.what)
		{
			case ApiRequest.SUCCESS_WHAT: // 请求成功
				refreshTickets(data);
				break;
			case ApiRequest.FAILURE_WHAT: // 请求失败
				showErrorReason(data);
				break;
		}

		// This check runs for every message, including codes that neither case handles.
		if (tickets == null || tickets.size() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
		} else
		{
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * The Bundle is not read; the tickets come from the cached key.
	 */
	private void refreshTickets(Bundle data)
	{
		tickets = parseTickets(AppPrefs.getString("JKEY_COUPONLIST"));
		adapter.setData(tickets);
	}

	private ArrayList<CztrafficTicketItem> parseTickets(String couponJsonStr)
	{
		ArrayList<CztrafficTicketItem> items = new ArrayList<CztrafficTicketItem>();
		try
		{
			JSONArray jSONArray = new JSONArray(couponJsonStr);
			final int totalSize = jSONArray.length();
			// Entries are parsed in order; an exception ends the loop and returns what was parsed
			// so far.
			for (int i = 0; i < totalSize; i++)
			{
				JSONObject js = jSONArray.getJSONObject(i);
				if (js != null)
				{
					CztrafficTicketItem item = new CztrafficTicketItem();
					item.name = JsonUtils.getString(js, "name");
					item.id = JsonUtils.getString(js, "id");
					item.status = JsonUtils.getString(js, "status");
					item.type = JsonUtils.getString(js, "t");
					item.createTime = JsonUtils.getString(js, "ctime");
					item.expTime = JsonUtils.getString(js, "exp_time");
					item.usedTime = JsonUtils.getString(js, "used_time");
					item.canTransfer = JsonUtils.getString(js, "can_transfer");
					item.usedPhone = JsonUtils.getString(js, "used_phone");

					item.desc = JsonUtils.getString(js, "desc");
					// Every parsed ticket starts collapsed ("0").
					item.expanded = "0";
					items.add(item);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return items;
	}

	private void showErrorReason(Bundle data)
	{
		final String reason = data.getString("reason");
		CzUtil.showToast(reason);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from the cache whatever the result code, so a ticket used on the next screen
		// shows its new state at once.
		loadTickets();
	}
}
