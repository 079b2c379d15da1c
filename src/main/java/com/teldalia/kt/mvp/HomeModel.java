package com.teldalia.kt.mvp;

import android.content.Context;
import android.graphics.Bitmap;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.utils.FunUtils;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home screen's data: the wearer list, the selected wearer (its index is kept in
 * "key_wearer_index") and, per watch, the function grid built from the watch's product functions
 * (FunUtils). The grid goes to the listener as (labels, icons): MainActivity takes the first list
 * as the cell labels, and getIntegerListMap() holds the same labels per imei for its clicks.
 */
public class HomeModel {
    private Context context;
    private IHomeModel listener;
    private int selectedIndex = -1;
    private final HashMap<String, List<Integer>> labelMap = new HashMap<String, List<Integer>>();
    private final HashMap<String, List<Integer>> iconMap = new HashMap<String, List<Integer>>();

    public HomeModel(Context context, IHomeModel listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Rebuilds every watch's grid and shows the current watch (else the saved index, else the first). */
    public void refreshWearers() {
        List<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
        labelMap.clear();
        iconMap.clear();
        for (Wearer w : wearers) {
            buildFunctions(w.imei);
        }
        if (wearers.isEmpty()) {
            selectedIndex = -1;
            if (listener != null) {
                listener.onWearerInfoChanged(context.getString(R.string.tracker_text), "设备型号");
                listener.onIntegerPairChanged(new ArrayList<Integer>(), new ArrayList<Integer>());
            }
            return;
        }
        int index = -1;
        Wearer current = LoveSdk.getLoveSdk().getCurrentWearer();
        for (int i = 0; current != null && i < wearers.size(); i++) {
            if (wearers.get(i).imei != null && wearers.get(i).imei.equals(current.imei)) index = i;
        }
        if (index == -1) index = Utils.getIntSharedPreferences(context, "key_wearer_index", 0, 0);
        if (index < 0 || index >= wearers.size()) index = 0;
        select(index);
        Wearer w = wearers.get(index);
        if (listener != null) {
            listener.onIntegerPairChanged(labelsOf(w.imei), iconsOf(w.imei));
        }
    }

    /** The watch's functions may have come in meanwhile: its grid is built again. */
    public void onResume() {
        Wearer w = LoveSdk.getLoveSdk().getCurrentWearer();
        if (w == null || listener == null) return;
        buildFunctions(w.imei);
        listener.onIntegerPairUpdated(labelsOf(w.imei), iconsOf(w.imei));
    }

    public void selectWearer(String imei, int index) {
        List<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
        if (index < 0 || index >= wearers.size()) return;
        select(index);
        if (labelMap.get(imei) == null) buildFunctions(imei);
        if (listener != null) listener.onIntegerPairSet(labelsOf(imei), iconsOf(imei));
    }

    /** Makes wearer index the current one, remembers it and shows its card. */
    private void select(int index) {
        Wearer w = LoveSdk.getLoveSdk().getWearers().get(index);
        selectedIndex = index;
        LoveSdk.getLoveSdk().currentWearer = w;
        Utils.setSharedPreferencesAll(context, index, "key_wearer_index", 0);
        if (listener == null) return;
        String model = LoveSdk.getLoveSdk().productIdMap.get(w.imei);
        listener.onWearerInfoChanged(w.getWearerName(), model == null ? "" : model.toLowerCase());
        Bitmap head = LoveSdk.mHeadImgMap.get(w.getWearerId());
        if (head != null) {
            listener.onAvatarLoaded(head);
        } else {
            // Without a head image the screen picks its default by gender (1 boy, else girl).
            listener.onIndexSelected(w.gender);
        }
    }

    private List<Integer> labelsOf(String imei) {
        List<Integer> l = labelMap.get(imei);
        return l == null ? new ArrayList<Integer>() : l;
    }

    private List<Integer> iconsOf(String imei) {
        List<Integer> l = iconMap.get(imei);
        return l == null ? new ArrayList<Integer>() : l;
    }

    /** One cell per function the watch has; location, call, listening, history, fence, time limits and More always. */
    private void buildFunctions(String imei) {
        if (imei == null) return;
        List<Integer> labels = new ArrayList<Integer>(), icons = new ArrayList<Integer>();
        boolean x2 = FunUtils.isX2(imei), v118 = FunUtils.isV118(imei);
        add(labels, icons, true, R.string.function_loc, R.drawable.btn_function_loc_n);
        add(labels, icons, true, R.string.function_call, R.drawable.btn_function_call_n);
        add(labels, icons, FunUtils.isTrackerSupportVoiceMsg(imei) || v118, R.string.function_record, R.drawable.btn_function_record_n);
        add(labels, icons, FunUtils.isTrackerSupportVideoChat(imei), R.string.video_chat, R.drawable.video_icon);
        // The watch's photos and recordings come back through the voice messages (types 6, 7 and 10).
        add(labels, icons, FunUtils.isTrackerSupportVoiceMsg(imei), R.string.function_pic_rec, R.drawable.photolist);
        add(labels, icons, true, R.string.function_monitor, R.drawable.btn_function_monitor_n);
        add(labels, icons, true, R.string.getmore_history, R.drawable.btn_function_history_n);
        add(labels, icons, true, R.string.setting_area, R.drawable.btn_function_railings_on);
        add(labels, icons, FunUtils.isTrackerSupportPositionTo(imei) || v118, R.string.locationalert_title, R.drawable.btn_function_loctionalert_on);
        add(labels, icons, FunUtils.isTrackerSupportPositionTo(imei) || v118, R.string.setting_positionto, R.drawable.btn_function_arrival_n);
        add(labels, icons, FunUtils.isTrackerSupportPedometer(imei) || v118, R.string.getmore_step, R.drawable.btn_function_sport_n);
        add(labels, icons, FunUtils.isTrackerSupportGame(imei), R.string.function_game, R.drawable.btn_function_game_n);
        add(labels, icons, FunUtils.isTrackerSupportCTTS(imei), R.string.set_familynum_ctts, R.drawable.picture_qinqing);
        // Stories go to the watch as downloads (M_DOWN_RESOURCE), which the fourth-generation watches take.
        add(labels, icons, FunUtils.getGeneration(imei) == 4, R.string.getmore_story, R.drawable.btn_function_story_n);
        add(labels, icons, x2, R.string.function_app_manager, R.drawable.public_app);
        add(labels, icons, x2, R.string.function_usagerecord, R.drawable.time);
        add(labels, icons, x2, R.string.function_hci, R.drawable.live_chat_bt_icon);
        // The X2's anti-addiction cell keeps its quiet periods, so its class times get a cell of their own.
        add(labels, icons, x2 && FunUtils.isTrackerSupportAntiAddiction(imei), R.string.function_time_manager, R.drawable.calltime);
        add(labels, icons, true, R.string.setting_antiaddiction, R.drawable.set_manager);
        // Crash and fall-off alarms belong to the bands, not the X2.
        add(labels, icons, !x2, R.string.function_collision, R.drawable.btn_function_collision_n);
        add(labels, icons, !x2, R.string.setting_lose, R.drawable.btn_function_drop_on);
        add(labels, icons, FunUtils.isTrackerCanBleUpdate(imei), R.string.setting_bluetooth, R.drawable.btn_function_ble_p);
        add(labels, icons, true, R.string.function_more, R.drawable.more);
        labelMap.put(imei, labels);
        iconMap.put(imei, icons);
    }

    private static void add(List<Integer> labels, List<Integer> icons, boolean has, int label, int icon) {
        if (has) {
            labels.add(label);
            icons.add(icon);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public HashMap<String, List<Integer>> getIntegerListMap() {
        return labelMap;
    }

    public void release() {
        listener = null;
        context = null;
    }
}
