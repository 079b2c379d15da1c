/*
 * Shows a popup list of the wearers bound in LoveSdk, except the current one, with an add-device
 * footer row, and reports the user's choice through OnItemClick. The constructor builds the
 * filtered list with getOtherDevices, hands it to DeviceAdapter and wires up the ListView. Each
 * device row's click area dismisses the popup and passes on the chosen wearer with its index in
 * the full LoveSdk list. A tap on the footer dismisses the popup and asks for a new device.
 * Closing the popup tells the IMainView its data is loaded and then drops the reference to it.
 */
package com.teldalia.kt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.R;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.mvp.IMainView;
import com.teldalia.kt.utils.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChangeDevicePopup extends PopupWindow {

    private Bitmap maleHeadBitmap;//男性默认头像
    private Bitmap femaleHeadBitmap;//女性默认头像
    private DeviceAdapter deviceAdapter;
    /**
     * Full wearer list read from LoveSdk in getOtherDevices; the adapter keeps its own filtered
     * list.
     */
    private CopyOnWriteArrayList<Wearer> devices;
    /**
     * Receives onDataLoaded when the popup closes, and is then cleared so the popup stops holding
     * it.
     */
    private IMainView mainView;
    /**
     * Row inflated as the list footer; it sits after all device rows, which the index check in the
     * item-click listener relies on.
     */
    private View footerView;
    private OnItemClick itemClickListener;

    /**
     * Runs the normal close first, then notifies the main view and releases it. The footer tap,
     * the device-row tap and outside touches all close the popup through this method.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mainView.onDataLoaded();
        mainView = null;
    }

    /**
     * The po argument of onDeviceSelected is the wearer's index in LoveSdk.getWearers(), not its
     * row in this popup. Both callbacks arrive after the popup has already been dismissed.
     */
    public interface OnItemClick {
        void onDeviceSelected(Wearer device,int po);

        void onAddDeviceClicked();
    }

    public ChangeDevicePopup(Context context, Bitmap maleHeadBitmap, Bitmap ferBitmap, int width, IMainView mainView, final OnItemClick itemClickListener) {
        try {
            this.mainView = mainView;
            this.itemClickListener = itemClickListener;
            this.maleHeadBitmap = maleHeadBitmap;
            this.femaleHeadBitmap = ferBitmap;
            deviceAdapter = new DeviceAdapter(context);
            deviceAdapter.setDevices(getOtherDevices());
            View view = LayoutInflater.from(context).inflate(R.layout.layout_device_list, null);
            ListView deviceListView = (ListView) view.findViewById(R.id.deviceList);
            footerView = LayoutInflater.from(context).inflate(R.layout.layout_adddevice_footer, null);
            // The footer is added before setAdapter, which is the order older Android releases
            // require for ListView headers and footers.
            deviceListView.addFooterView(footerView);
            deviceListView.setAdapter(deviceAdapter);
            deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 点击的是列表末尾的添加设备项
                    if (LoveSdk.getLoveSdk().getWearers().size() > 0) {
                        // The adapter holds every wearer but the current one, so the footer's
                        // position equals the wearer count minus one. With three wearers, the two
                        // other devices fill rows 0 and 1 and the footer is row 2. Device rows are
                        // handled by the click listener set in getView, not here.
                        if (position == LoveSdk.getLoveSdk().getWearers().size() - 1) {
                            dismiss();
                            itemClickListener.onAddDeviceClicked();
                        }
                    } else {
                        // With no wearers the adapter is empty, so the footer is the only row, at
                        // position 0.
                        if (position == 0) {
                            dismiss();
                            itemClickListener.onAddDeviceClicked();
                        }
                    }
                }
            });
            // 设置视图
            this.setContentView(view);
            // 设置弹窗的宽度
            this.setWidth(width);
            // Height is fixed at 250 dp converted to pixels, whatever the number of rows; the
            // ListView scrolls within that height.
            this.setHeight(Utils.dip2px(context, 250));
            // 设置弹窗可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
            // 允许点击弹窗外部
            this.setOutsideTouchable(true);
            this.update();
            // A background drawable, here fully transparent, is what lets PopupWindow on older
            // Android releases close on outside touches and the back key.
            this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        } catch (Exception e) {
        }
    }

    /**
     * Builds a fresh list of the LoveSdk wearers whose imei differs from the current wearer's, and
     * also caches the full list in the devices field. For example, wearers A, B and C with B
     * current give A and C. With no wearers, or with no current wearer or no imei on it, the
     * result is empty.
     */
    private CopyOnWriteArrayList<Wearer> getOtherDevices() {
        CopyOnWriteArrayList<Wearer> devices = new CopyOnWriteArrayList<>();
        this.devices = LoveSdk.getLoveSdk().getWearers();
        if (this.devices.size() == 0) {
            devices = new CopyOnWriteArrayList<>();
        } else {
            if (LoveSdk.getLoveSdk().currentWearer != null && LoveSdk.getLoveSdk().currentWearer.imei != null) {
                for (int i = 0; i < this.devices.size(); i++) {
                    if (!this.devices.get(i).imei.equals(LoveSdk.getLoveSdk().currentWearer.imei)) {
                        devices.add(this.devices.get(i));
                    }
                }
            }
        }
        return devices;
    }

    /**
     * Caches the views of one row so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout changeLayout;
        RelativeLayout clickLayout;
        TextView nameText;
        TextView typeText;
        ImageView headImage;
        ImageView typeImage;
    }

    /**
     * Serves the filtered device list to the ListView; each row id is simply its position.
     */
    private class DeviceAdapter extends BaseAdapter {
        private Context context;
        private CopyOnWriteArrayList<Wearer> devices;

        public DeviceAdapter(Context context) {
            this.context = context;
        }

        public void setDevices(CopyOnWriteArrayList<Wearer> devices) {
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int po) {
            return devices.get(po);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and tags it with a holder only when no recycled view is given. The head
         * image, type and name are rebound on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_device_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.device_child_name);
                holder.typeText = (TextView) convertView.findViewById(R.id.device_type_name);
                holder.headImage = (ImageView) convertView.findViewById(R.id.circle_head_Img);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.device_type_img);
                holder.changeLayout = (RelativeLayout) convertView.findViewById(R.id.change_device_rl);
                holder.clickLayout= (RelativeLayout) convertView.findViewById(R.id.rrr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                if (devices.size() > 0 && devices.get(position) != null) {
                    // A cached head bitmap keyed by wearer id takes precedence. Otherwise gender 1
                    // gets the male default and any other value gets the female one.
                    if (LoveSdk.mHeadImgMap.get(devices.get(position).getWearerId()) != null) {
                        holder.headImage.setImageBitmap(LoveSdk.mHeadImgMap.get(devices.get(position).getWearerId()));
                    } else {
                        if (devices.get(position).gender == 1) {
                            holder.headImage.setImageBitmap(maleHeadBitmap);
                        } else {
                            holder.headImage.setImageBitmap(femaleHeadBitmap);
                        }
                    }

                    // The type comes from deviceTypeMap, looked up by imei, and is lowercased,
                    // with a missing entry treated as empty. Only "s22" gets a fixed display name;
                    // that name does not end in b, so the next step leaves it unchanged.
                    String type = LoveSdk.getLoveSdk().deviceTypeMap.get(devices.get(position).imei);
                    type = type == null ? "" : type.toLowerCase();
                    if (type.equals("s22")) {
                        type = "Haipainoble S22";
                    }
                    // A trailing 'b' is dropped. For example, "x1b" becomes "x1".
                    if (type.endsWith("b")) {
                        type = type.substring(0, type.length() - 1);
                    }
                    holder.typeText.setText(type);
                    holder.nameText.setText(devices.get(position).getWearerName());
                } else {
                    // Used when the list is empty or holds null at this position: the row shows
                    // the male default head and a generic tracker label.
                    holder.headImage.setImageBitmap(maleHeadBitmap);
                    holder.nameText.setText(R.string.tracker_text);
                }
                // A new listener is set on each bind so that a recycled row reports its current
                // position, not the one it was first built for.
                holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChangeDevicePopup.this.dismiss();
                        if (devices.size() > 0) {
                            // 查找所选设备在全部设备列表中的位置
                            int po = 0;
                            // The loop keeps the last match and leaves po at 0 when no imei
                            // matches. For example, choosing C from wearers A, B and C gives po 2.
                            for (int i = 0; i < LoveSdk.getLoveSdk().getWearers().size(); i++) {
                                if (LoveSdk.getLoveSdk().getWearers().get(i).imei.equals(devices.get(position).imei)) {
                                    po = i;
                                }
                            }
                            ChangeDevicePopup.this.itemClickListener.onDeviceSelected(devices.get(position), po);
                        }
                    }
                });
            } catch (Exception e) {
                e.getCause();
            }

            return convertView;
        }
    }
}
