package com.teldalia.kt.loc.presenter;

import android.content.Context;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.GetMoreData;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.inf.IGetMoreView;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the More menu for the current watch's model. The four settings groups and the
 * instructions are always there; the template (X2), magic lamp and upgrade rows follow the
 * model's functions. GetMoreActivity3 opens a row's screen by its title.
 */
public class GetMorePresenter {
    private Context context;
    private IGetMoreView view;
    private Wearer wearer;

    public GetMorePresenter(Context context, IGetMoreView view) {
        this.context = context;
        this.view = view;
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
    }

    public List<GetMoreData> getMoreItems() {
        wearer = LoveSdk.getLoveSdk().getCurrentWearer();
        List<GetMoreData> items = new ArrayList<GetMoreData>();
        if (wearer == null || wearer.imei == null) {
            return items;
        }
        String imei = wearer.imei;
        items.add(new GetMoreData(-1, R.string.communicate_setting, R.drawable.ic_more_communicate, R.drawable.jiantou));
        items.add(new GetMoreData(-1, R.string.position_setting, R.drawable.ic_more_position, R.drawable.jiantou));
        items.add(new GetMoreData(-1, R.string.remind_setting, R.drawable.ic_more_remind, R.drawable.jiantou));
        items.add(new GetMoreData(-1, R.string.function_setting, R.drawable.ic_more_function, R.drawable.jiantou));
        if (FunUtils.isX2(imei)) {
            items.add(new GetMoreData(-1, R.string.shortcut_setting, R.drawable.ic_more_template, R.drawable.jiantou));
        }
        items.add(new GetMoreData(-1, R.string.find_watch_title, R.drawable.icon_setting_find, R.drawable.jiantou));
        if (FunUtils.isTrackerSupportMagicLamp(imei)) {
            items.add(new GetMoreData(-1, R.string.getmore_shendeng, R.drawable.ic_more_wish, R.drawable.jiantou));
        }
        if (FunUtils.isTrackerSupportUpgradeWatch(imei)) {
            // X2 is a phone watch and its upgrade row says so.
            items.add(new GetMoreData(-1, FunUtils.isX2(imei) ? R.string.phone_upgrade : R.string.watch_upgrade,
                    R.drawable.ic_more_t_update, R.drawable.jiantou));
        }
        items.add(new GetMoreData(-1, R.string.getmore_insurance, R.drawable.icon_setting_find, R.drawable.jiantou));
        items.add(new GetMoreData(-1, R.string.getmore_explain, R.drawable.ic_more_shuoming, R.drawable.jiantou));
        return items;
    }

    /** The model's instructions page on the TMS host. */
    public String getInstructionUrl() {
        String model = wearer == null ? null : LoveSdk.getLoveSdk().productIdMap.get(wearer.imei);
        return Utils.getTmsUrlStr() + "instruction?productId=" + (model == null ? "" : model.toLowerCase());
    }

    public Wearer getWearer() {
        return wearer;
    }

    public void release() {
        context = null;
        view = null;
    }
}
