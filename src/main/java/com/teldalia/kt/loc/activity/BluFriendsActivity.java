package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.TrackerBluFriendsData;
import com.teldalia.kt.loc.inf.IBluFriendsView;
import com.teldalia.kt.loc.presenter.BluFriendsPresenter;
import com.teldalia.kt.res.ConfirmDialog;
import com.teldalia.kt.res.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's Bluetooth friends (other watches it made friends with): a tap renames one, a long
 * press deletes it after a confirmation.
 */
public class BluFriendsActivity extends CustomTitleBarActivity implements IBluFriendsView, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private BluFriendsPresenter presenter;
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private List<TrackerBluFriendsData> friends = new ArrayList<TrackerBluFriendsData>();
	private SimpleAdapter adapter;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blu_friends);
		centerView.setText(R.string.friends_blu_title);
		mLeftImageView.setVisibility(View.VISIBLE);
		list = (ListView) findViewById(R.id.blu_friends_list);
		adapter = new SimpleAdapter(this, rows, R.layout.blu_friends_item, new String[]{"name", "mobile"},
				new int[]{R.id.blu_friends_name, R.id.blu_friends_mobile});
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		presenter = new BluFriendsPresenter(this, this);
		presenter.loadFriends();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final MyDialog dialog = new MyDialog(this).createDialog(getString(R.string.friends_blu_name_hint));
		dialog.setEditText(friends.get(position).name);
		dialog.setMyDialogListener(new MyDialog.OnMyDialogListener() {
			@Override
			public void doOk() {
				String name = dialog.getEditText().trim();
				if (TextUtils.isEmpty(name)) {
					notifyToast(getString(R.string.friends_blu_name_hint2));
					return;
				}
				dialog.dismiss();
				notifyShowDialog(getString(com.teldalia.kt.R.string.tips_network_waiting));
				presenter.renameFriend(position, name);
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		presenter.clearPendingDeletes();
		presenter.addPendingDelete(friends.get(position).id);
		presenter.confirmDelete(friends.get(position).name);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.release();
	}

	@Override
	public void notifyFriendView(boolean hasFriends, List<TrackerBluFriendsData> friends) {
		this.friends = hasFriends ? friends : new ArrayList<TrackerBluFriendsData>();
		rows.clear();
		for (TrackerBluFriendsData f : this.friends) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", f.name);
			row.put("mobile", f.friendMobile);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		findViewById(R.id.blu_friends_empty).setVisibility(hasFriends ? View.GONE : View.VISIBLE);
	}

	@Override
	public void notifyShowConfirmDlg(String tips) {
		new ConfirmDialog(this).createDialog(tips, getString(com.teldalia.kt.R.string.title_warning), new ConfirmDialog.OnBttonClick() {
			@Override
			public void clickOK() {
				presenter.deletePendingFriends();
			}

			@Override
			public void clickcan() {
				presenter.clearPendingDeletes();
			}
		}).show();
	}

	@Override
	public void updateRightView() {
		presenter.clearPendingDeletes();
	}

	@Override
	public void notifyShowDialog(String msg) {
		showProgressDlg(msg);
	}

	@Override
	public void notifyDismissDialog() {
		dismissProgressDlg();
	}

	@Override
	public void notifyToast(String msg) {
		if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
