package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldalia.kt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a place by name (AMap geocoding, within the given city when one is known) and lists the
 * matches; picking one hands its point and address to the SearchListener and closes the dialog.
 */
public class SearchDialog extends Dialog implements GeocodeSearch.OnGeocodeSearchListener {

    public interface SearchListener {
        void refreshSearchUI(LatLonPoint point, String s);
    }

    private String cityCode;
    private SearchListener listener;
    private EditText input;
    private TextView empty;
    private ArrayAdapter<String> adapter;
    private final List<GeocodeAddress> results = new ArrayList<GeocodeAddress>();
    private GeocodeSearch geocodeSearch;

    public SearchDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public SearchDialog init(String cityCode, SearchListener listener) {
        this.cityCode = cityCode;
        this.listener = listener;
        setContentView(R.layout.dialog_search);
        com.teldalia.kt.res.Utils.setParams(getWindow().getAttributes(), getContext(), 0.9);
        input = (EditText) findViewById(R.id.city_search_content);
        empty = (TextView) findViewById(R.id.search_null);
        ListView list = (ListView) findViewById(R.id.search_result);
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GeocodeAddress address = results.get(position);
                dismiss();
                if (SearchDialog.this.listener != null) {
                    SearchDialog.this.listener.refreshSearchUI(address.getLatLonPoint(), address.getFormatAddress());
                }
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(input.getText().toString().trim());
            }
        });
        geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(this);
        return this;
    }

    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(key, cityCode == null ? "" : cityCode));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        results.clear();
        if (rCode == 1000 && result != null && result.getGeocodeAddressList() != null) {
            results.addAll(result.getGeocodeAddressList());
        }
        adapter.clear();
        for (GeocodeAddress address : results) {
            adapter.add(address.getFormatAddress());
        }
        empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }
}
