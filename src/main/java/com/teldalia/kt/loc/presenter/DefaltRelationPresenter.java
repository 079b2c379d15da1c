/*
 * Backs a screen where the user picks a relation picture and enters bind text, then either applies
 * to join an existing wearer or moves on to a bind-info step. applyArguments must be called first:
 * it reads the launch extras, sets the title for fromType 1 or 2, loads the relation labels and
 * builds colorMap. selectRelation highlights one picture and stores its index, which submitApply
 * sends through SocketManager or hands to the view. The receiver registered in the constructor
 * turns server broadcasts into dialogs, toasts and finishing the screen.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.data.RelationData;
import com.teldalia.kt.loc.inf.IDefaltRelationView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.utils.SendBroadcasts;

public class DefaltRelationPresenter implements BasePresenter {
    private Context context;
    private IDefaltRelationView view;
    private String imei;
    private String[] relations;
    private SparseIntArray colorMap;
    private boolean admin;
    /**
     * -1 means the extra was absent; only the values 1 and 2 change the title and the view mode.
     */
    private int fromType = -1;
    private boolean isApply;
    private String memberId;
    private boolean approval;
    private String wearerId;
    private String text = "";
    /**
     * -1 means no picture was chosen, and submitApply then uses index 8.
     */
    private int selectedPos = -1;//选择的头像序号

    public DefaltRelationPresenter(Context context, IDefaltRelationView view) {
        this.context = context;
        this.view = view;
        initReceiver();
    }
    @Override
    public void init() {

    }

    public String getImei() {
        return imei;
    }

    public int getImageCount() {
        // Always uses the imageId2 set, with no device-type switch.
        return RelationData.imageId2.length;
    }

    public SparseIntArray getColorMap() {
        return colorMap;
    }

    public void putColor(int pic, int color) {
        colorMap.append(pic, color);
    }

    public void applyArguments(Intent data) {
        // Only extras that are present overwrite their fields, so missing ones keep their
        // defaults; for example, fromType stays -1. fromType 1 shows select_relation with
        // notifyViewChange(true), and 2 shows select_relation1 with false.
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("imei"))
                imei = data.getExtras().getString("imei");
            if (data.getExtras().containsKey("admin"))
                admin = data.getExtras().getBoolean("admin");
            if (data.getExtras().containsKey("fromType"))
                fromType = data.getExtras().getInt("fromType");
            if (data.getExtras().containsKey("isApply"))
                isApply = data.getExtras().getBoolean("isApply");
            if (data.getExtras().containsKey("approval"))
                approval = data.getExtras().getBoolean("approval");/*true:最终添加*/
            if (data.getExtras().containsKey("memberId"))
                memberId = data.getExtras().getString("memberId");
            if (data.getExtras().containsKey("wearerId"))
                wearerId = data.getExtras().getString("wearerId");
        }
        if (fromType != -1) {
            if (fromType == 1) {
                view.updateTitle(context.getString(R.string.select_relation));
                view.notifyViewChange(true);
            } else if (fromType == 2) {
                view.updateTitle(context.getString(R.string.select_relation1));
                view.notifyViewChange(false);
            }
        }

        relations = context.getResources().getStringArray(R.array.relations_public);
        // Every picture starts white. colorMap is created only here, so putColor and
        // selectRelation depend on applyArguments having run.
        colorMap = new SparseIntArray();
        for (int i = 0; i < RelationData.imageId2.length; i++) {
            putColor(i, R.color.white);
        }
    }


    public void selectRelation(int position) {
        // Recolors indices 0 to imageId1.length - 1 and gives position the highlight color.
        // position must also index relations, because its label fills the name field.
        for (int i = 0; i < RelationData.imageId1.length; i++) {
            if (position == i)
                putColor(i, R.color.color_relation_select1);
            else
                putColor(i, R.color.white);
        }
        view.updateNameEtUI(relations[position]);
        view.notifyDataSetChanged();
        setSelectedPos(position);
    }

    /**
     * actionbindwatch with status "0" reports that the application was sent. applyresult and
     * weareradd finish the screen on "0" and otherwise show the server msg. adminapply always
     * shows msg and finishes. Every branch checks view first, since onDestroy clears it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.actionbindwatch")) {
                if (view != null) {
                    view.notifyDismissDialog();

                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        view.notifySendApplySuccess();//等待管理员同意：申请成功
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.applyresult") || action.equals("com.teldalia.kt.babyband.weareradd")) {
                if (view != null) {
                    view.notifyDismissDialog();

                    String status = intent.getStringExtra("status");
                    if ("0".equals(status)) {
                        view.notifyToast("申请成功!");
                        view.notifyFinish();
                    } else {
                        String msg = intent.getStringExtra("msg");
                        view.notifyToast(msg);
                    }
                }
            } else if (action.equals("com.teldalia.kt.babyband.babyband.adminapply")) {
                if (view != null) {
                    String msg = intent.getStringExtra("msg");
                    view.notifyToast(msg);
                    view.notifyDismissDialog();
                    view.notifyFinish();
                }
            }
        }
    };

    public void setSelectedPos(int setSelectedPos) {
        this.selectedPos = setSelectedPos;
    }

    public void submitApply(String bindInfo) {
        // Empty bind text only shows a hint. In apply mode a dialog is shown and memberId,
        // selectedPos, the text and wearerId go out over the socket; otherwise imei, the picture
        // index and the text go to the view for the next step. An unchosen picture becomes 8 in
        // both branches.
        if (view != null) {
            if (TextUtils.isEmpty(bindInfo)) {//绑定文字说明
                view.notifyToast(context.getString(R.string.bind_info_hint3));
            } else if (isApply) {//申请
                view.notifyShowDialog(context.getString(R.string.setting));
                if (selectedPos == -1) {
                    selectedPos = 8;
                }
                SocketManager.addBBApplyAddPkg(memberId, true, selectedPos, bindInfo, wearerId);
            } else {
                if (selectedPos == -1) {
                    selectedPos = 8;
                }
                view.notifyGo2BBindInfoActivity(imei, selectedPos, bindInfo);
            }
        }
    }

    /**
     * Sends the final add for imei with the bind text once the text is non-empty, and shows a
     * dialog until a reply arrives.
     */
    public void submitWearerFinal(String bindInfo) {
        if (view != null) {
            if (TextUtils.isEmpty(bindInfo)) {//绑定文字说明
                view.notifyToast(context.getString(R.string.bind_info_hint3));//绑定文字
            } else {
                view.notifyShowDialog(context.getString(R.string.setting));
                SocketManager.addBBWearerFinal2AddPkg(false, imei, bindInfo);
            }
        }
    }

    @Override
    public void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.actionbindwatch");
        filter.addAction("com.teldalia.kt.babyband.applyresult");
        filter.addAction("com.teldalia.kt.babyband.weareradd");// a refused C_DEVICE comes back as weareradd
        filter.addAction("com.teldalia.kt.babyband.babyband.adminapply");
        // A registration failure is caught and dropped, so the screen carries on without receiving
        // server replies.
        try {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        } catch (Exception e) {
            e.getCause();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void release() {
        onDestroy();
    }

    @Override
    public void onDestroy() {
        // After this the receiver no longer fires, and context and view are null.
        context.unregisterReceiver(receiver);
        context = null;
        view = null;
    }

}
