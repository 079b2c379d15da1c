package com.teldalia.kt.loc.activity;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.NewLocalertData;
import com.teldalia.kt.loc.presenter.NewLocAlertPresenter;

import java.util.List;

/**
 * School safety: the school place of the current watch (no Wi-Fi). With the extras isEdit and id
 * (from NewLocAlertActivity) it edits the place of that id; otherwise the cached school, if any.
 */
public class NewLocAlertSetSchoolActivity extends NewLocAlertSetHomeActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_new_localert_set_school;
    }

    @Override
    protected int type() {
        return NewLocAlertPresenter.TYPE_SCHOOL;
    }

    @Override
    protected int titleId() {
        return R.string.new_localert_title_set_schooladdress;
    }

    @Override
    protected NewLocalertData findPlace(List<NewLocalertData> places) {
        String id = getIntent().getBooleanExtra("isEdit", false) ? getIntent().getStringExtra("id") : null;
        if (id != null && places != null) {
            for (NewLocalertData p : places) {
                if (id.equals(p.id)) return p;
            }
        }
        return super.findPlace(places);
    }
}
