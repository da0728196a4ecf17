/*
 * Debug dialog that lists device, network, storage and app details in a TvListView, plus two live
 * lines for the latest known version and the update status. Those two lines change when broadcasts
 * arrive whose actions match the static statusAction and versionAction strings, which HostConfig
 * builds from the package name. onCreate adds both actions to the filter, onStart registers the
 * receiver and onStop unregisters it. The button starts a manual version check through VManager.
 * The activity is held weakly, and the dialog is only shown while that activity is alive and in
 * the foreground.
 */
package com.lordara.base.version.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.provider.SnProvider;
import com.lordara.base.app.InstallId;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.RomInfo;
import com.lordara.base.version.VManager;
import com.lordara.base.version.helper.UpdateFileUtils;
import com.lordara.base.version.helper.VersionPrefs;
import com.zalnotix.tvlayout.TvListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class VersionDebugDialog extends Dialog implements View.OnClickListener {

	private ArrayList<String> infoLines = new ArrayList<>();
	/**
	 * Held weakly so an open dialog does not keep the activity alive; once the reference is
	 * cleared, show and onClick do nothing.
	 */
	private WeakReference<Activity> activityRef;
	private TextView latestVersionText;
	private TextView updateStatusText;
	private View contentView;

	/**
	 * Shared by every instance and filled by HostConfig.storeHost; each dialog reads them once in
	 * onCreate, so later changes reach only dialogs created afterwards.
	 */
	public static String statusAction;
	public static String versionAction;


	public VersionDebugDialog(Activity activity) {
		super(activity);
		this.activityRef = new WeakReference<>(activity);

		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		contentView = View.inflate(activity, R.layout.dialog_version_debug, null);
		contentView.setBackgroundResource(R.color.version_black_light);

		latestVersionText = (TextView) contentView.findViewById(R.id.latest_version);
		updateStatusText = (TextView) contentView.findViewById(R.id.update_status);

		Button button = (Button) contentView.findViewById(R.id.debug_update);
		button.setOnClickListener(this);

		// Needs contentView and both text views, so it must run after the inflate and lookups
		// above.
		fillInfo();

		setContentView(contentView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The actions are added here rather than at construction, so the filter uses the static
		// values as they are when the dialog is first created.
		receiverFilter.addAction(statusAction);
		receiverFilter.addAction(versionAction);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every showing, since onStop unregisters on every dismiss.
		getContext().registerReceiver(statusReceiver, receiverFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This unregisters in onStop, the counterpart of registering in onStart.
		getContext().unregisterReceiver(statusReceiver);
	}

	private void fillInfo() {
		final Context ctx = getContext();

		// Each entry becomes one list row, and the dashed entries act as section headers. The last
		// header has no rows after it in this list; its content is the two separate text views for
		// latest version and update status.
		String[] infoArray = new String[]{
				"-------------------------------- 固件信息 --------------------------------",
				"SN ：" + SnProvider.getSn(ctx),
				"VENDOR_ID ：" + RomInfo.getDeviceId(ctx),
				"MODEL ：" + RomInfo.getModel(),
				"UUID ：" + InstallId.getInstallId(ctx),
				"-------------------------------- 网络信息 --------------------------------",
				"IP : " + NetworkUtils.getLocalIpAddress(),
				"WIFI MAC ：" + NetworkUtils.getMacAddress(ctx),
				"ETH MAC ：" + NetworkUtils.getEthernetMacAddress(ctx),
				"HOST STATUS ：" + (RequestManager.INSTANCE.isOffline() ? "线下" : "线上"),
				"-------------------------------- 磁盘信息 --------------------------------",
				"DATA : " + UpdateFileUtils.getInternalCacheSizeKb(ctx) + " KB",
				"SDCARD ：" + UpdateFileUtils.getExternalCacheSizeKb(ctx) + " KB",
				"DATA WRITE : " + UpdateFileUtils.isInternalCacheWritable(ctx),
				"SDCARD WRITE : " + UpdateFileUtils.isExternalCacheWritable(ctx),
				"-------------------------------- 应用信息 --------------------------------",
				"PACKAGE NAME : " + ctx.getPackageName(),
				"CURRENT VERSION : " + AppInfoUtils.getVersionCode(ctx),
				"BASE LIB VERSION : 10439",
				"-------------------------------- 升级信息 --------------------------------",
		};

		// The adapter keeps a reference to this same list, so rows reflect whatever infoLines
		// holds when the list draws.
		Collections.addAll(infoLines, infoArray);

		TvListView lv = (TvListView) contentView.findViewById(R.id.lv);
		lv.setAdapter(new InfoAdapter(infoLines, ctx));

		latestVersionText.setText("LATEST VERSION : " + VersionPrefs.getLatestVersion(ctx));
		updateStatusText.setText("UPDATE STATUS : 0");
	}


	@Override
	public void show() {
		Window w = getWindow();
		if (w != null) {
			w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(w.getAttributes());

			// Height fills the screen while width keeps the value copied from the current
			// attributes; dimAmount 0 leaves the activity behind undimmed, and the gravity pins
			// the dialog to the top-left corner.
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.dimAmount = 0f;
			w.setAttributes(lp);
			w.setGravity(Gravity.START | Gravity.TOP);
		}

		Activity activity = activityRef.get();
		// The window attributes are applied either way, but the dialog is only shown if the
		// activity still exists, is not finishing, and its app is in the foreground.
		if (activity != null && !activity.isFinishing() && AppInfoUtils.isAppForeground(activity, activity.getPackageName())) {
			super.show();
		}
	}


	/**
	 * This field is declared above receiverFilter, but both are initialized during construction,
	 * before onCreate and onStart use them.
	 */
	private final BroadcastReceiver statusReceiver = new StatusReceiver();

	/**
	 * An inner, non-static class so it can update the dialog's text views directly.
	 */
	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogManager.debug("update2", "action == " + action);

			// TextUtils.equals accepts null on either side; an intent that lacks the matching
			// extra leaves the text unchanged.
			if (TextUtils.equals(action, statusAction)) {
				String status = intent.getStringExtra("status");
				if (status != null) {
					updateStatusText.setText("UPDATE STATUS : " + status);
				}
			} else if (TextUtils.equals(action, versionAction)) {
				String version = intent.getStringExtra("version");
				if (version != null) {
					latestVersionText.setText("LATEST VERSION : " + version);
				}
			}
		}
	}

	private IntentFilter receiverFilter = new IntentFilter();


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.debug_update) {
			Activity activity = activityRef.get();
			if (activity != null) {
				// Nothing happens if the activity has already been collected.
				VManager.INSTANCE.manualCheck(activity);
			}
		}
	}


	/**
	 * Static so it holds no reference to the dialog; it reads rows straight from the list it was
	 * given.
	 */
	private static class InfoAdapter extends BaseAdapter {

		public InfoAdapter(ArrayList<String> list, Context context) {
			lines = list;
			this.context = context;
		}

		Context context;
		ArrayList<String> lines;

		@Override
		public int getCount() {
			return lines.size();
		}

		@Override
		public Object getItem(int position) {
			return lines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row only when no recycled view is offered, and stores the TextView in the
			// view's tag so reused rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context, R.layout.dialog_version_debug_item, null);
				vh.textView = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			String text = (String) getItem(position);
			vh.textView.setText(text);

			return convertView;
		}


		static class ViewHolder {
			TextView textView;
		}
	}

}
