/*
 * Lists MiFi operation logs. The JSON array stored under JKEY_MIFI_OPLOG is shown first. Then
 * opLog is requested, and a successful reply reads the same key again into the adapter. parseLogs
 * both builds the items and switches between the list and the empty text, so the views must
 * already be found when it runs.
 */
package com.dorlevel.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.app.ApiClient;
import com.gl.app.ApiRequest;
import com.gl.app.AppPrefs;
import com.gl.app.CommonAdapter;
import com.gl.app.JsonUtils;
import com.gl.app.ViewHolder;
import com.ralronia.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CzMifiOperateDetailActivity extends CzBaseActivity {
	private ListView logList;
	private TextView emptyText;
	private OperateLogAdapter logAdapter;
	
	private ArrayList<OperateLogItem> logItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addLayout(R.layout.mifi_operate_detail);
		
		setupViews();
		
		// Runs after setupViews because parseLogs changes the visibility of the views found there.
		loadLogs();
	}
	
	private void setupViews() {
		initViews();
		
		showLeftImage(R.drawable.cz_back_selecter);
		titleText.setText(getResources().getString(R.string.mifi_op_log));

		logList = (ListView)findViewById(R.id.mifi_operate_detail_list);
		emptyText = (TextView)findViewById(R.id.no_log_tv);
	}

	private void loadLogs() {
		logItems = parseLogs(AppPrefs.getString("JKEY_MIFI_OPLOG"));
		
		logAdapter = new OperateLogAdapter(activity, R.layout.mifi_operate_detail_item, logItems);
		logList.setAdapter(logAdapter);
		
		// The reply arrives as ApiRequest.SUCCESS_WHAT; other codes are ignored.
		ApiClient.getInstance().opLog(handler);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case ApiRequest.SUCCESS_WHAT:
			logItems = parseLogs(AppPrefs.getString("JKEY_MIFI_OPLOG"));
			// setItems takes a new list object, so the adapter does not keep the old one.
			logAdapter.setItems(logItems);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private ArrayList<OperateLogItem> parseLogs(String data) {
		ArrayList<OperateLogItem> result = new ArrayList<OperateLogItem>();
		
		try {
			JSONArray json = new JSONArray(data);
			// An empty array shows the empty text. Null or invalid JSON throws before any
			// visibility change, so the views keep their previous state and an empty list is
			// returned.
			if (0 == json.length()) {
				emptyText.setVisibility(View.VISIBLE);
				logList.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.GONE);
				logList.setVisibility(View.VISIBLE);
				
				for (int i = 0; i < json.length(); ++i) {
					// org.json's getJSONObject throws on a non-object entry instead of returning
					// null. That ends the loop, but the items already added are kept.
					JSONObject item = json.getJSONObject(i);
					if (null == item) {
						continue;
					}
					
					OperateLogItem oli = new OperateLogItem();
					oli.deviceId = JsonUtils.getString(item, "devid");
					oli.time = JsonUtils.getString(item, "ctime");
					oli.operation = JsonUtils.getString(item, "op");
					oli.comment = JsonUtils.getString(item, "comment");
					result.add(oli);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	class OperateLogItem {
		public String deviceId;
		public String operation;
		public String time;
		public String comment;
	}
	
	class OperateLogAdapter extends CommonAdapter<OperateLogItem> {

		public OperateLogAdapter(Context context, int layoutId,
								 List<OperateLogItem> items) {
			super(context, layoutId, items);
		}

		@Override
		protected void convert(ViewHolder holder, OperateLogItem item,
				int position) {
			TextView operateName = (TextView)holder.getView(R.id.mifi_op_detail_name);
			TextView operateTime = (TextView)holder.getView(R.id.mifi_op_detail_time);
			
			// Only comment and time are shown; deviceId and operation are parsed but not displayed
			// here.
			operateName.setText(item.comment);
			operateTime.setText(item.time);
		}

	}
	
}
