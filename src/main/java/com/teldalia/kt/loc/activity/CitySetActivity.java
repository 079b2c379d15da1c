package com.teldalia.kt.loc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.activity.CustomTitleBarActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.response.CitySetResponseData;
import com.teldalia.kt.loc.inf.ICitySetView;
import com.teldalia.kt.loc.presenter.CitySetPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's city: shows the current one, searches cities by name, saves the picked one (title
 * button) or clears it.
 */
public class CitySetActivity extends CustomTitleBarActivity implements ICitySetView, AdapterView.OnItemClickListener {
	private CitySetPresenter presenter;
	private TextView currentTv;
	private EditText searchEt;
	private ListView list;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_set);
		centerView.setText(R.string.city_set);
		mLeftImageView.setVisibility(View.VISIBLE);
		rightViewText.setText(R.string.setting_save);
		rightViewText.setVisibility(View.VISIBLE);
		rightViewText.setOnClickListener(this);
		currentTv = (TextView) findViewById(R.id.city_set_current_tv);
		searchEt = (EditText) findViewById(R.id.city_set_search_et);
		list = (ListView) findViewById(R.id.city_set_list);
		adapter = new ArrayAdapter<String>(this, R.layout.layout_city_set_item, R.id.city_set_item_tv, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(this);
		findViewById(R.id.city_set_search_btn).setOnClickListener(this);
		findViewById(R.id.btn_city_clear).setOnClickListener(this);
		presenter = new CitySetPresenter(this, this);
		presenter.loadCityInfo();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.teldalia.kt.R.id.ivTitleBtnRightText) {
			presenter.saveSelectedCity();
		} else if (id == R.id.city_set_search_btn) {
			presenter.searchCity(searchEt.getText().toString().trim());
		} else if (id == R.id.btn_city_clear) {
			presenter.resetCity();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		presenter.selectCity(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.release();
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

	@Override
	public void notifyToBack() {
		finish();
	}

	@Override
	public void notifyCreateAdapter(boolean isEmpty, List<CitySetResponseData> cityList) {
		if (isEmpty) notifyToast(getString(R.string.city_set_hint));
		updateAdapter(cityList);
	}

	@Override
	public void updateAdapter(List<CitySetResponseData> cityList) {
		adapter.clear();
		for (CitySetResponseData c : cityList) {
			adapter.add(TextUtils.isEmpty(c.cnty) ? c.city : c.city + " " + c.cnty);
		}
		list.clearChoices();
	}

	@Override
	public void updateCurrentCityTv(String text) {
		currentTv.setText(text);
	}

	@Override
	public void updateItemClick(int position, String city, int length) {
		list.setItemChecked(position, true);
		searchEt.setText(city);
		searchEt.setSelection(length);
	}
}
