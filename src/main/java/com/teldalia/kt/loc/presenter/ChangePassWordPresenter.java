/*
 * Changes the account password, then logs the user out. changePassword checks the old, new and
 * confirmation entries in a fixed order and stops at the first failure with one toast. When all
 * checks pass, it shows a progress dialog and sends the change packet through SocketManager.
 * Success can arrive either as the passwordchange broadcast or as an EditPassWordAction passed to
 * onEditPasswordResult. Both paths clear saved credentials and user data, stop the socket and
 * service, and open the login screen.
 */
package com.teldalia.kt.loc.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.teldalia.kt.action.EditPassWordAction;
import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.inf.IChangePassWordView;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketUtils;
import com.teldalia.kt.loc.service.ServiceUtils;
import com.teldalia.kt.network.KtAction;
import com.teldalia.kt.utils.RegExp;
import com.teldalia.kt.utils.SendBroadcasts;
import com.teldalia.kt.utils.Utils;

public class ChangePassWordPresenter {
    private Context context;
    private IChangePassWordView view;

    public ChangePassWordPresenter(Context context, IChangePassWordView view) {
        this.context = context;
        this.view = view;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teldalia.kt.babyband.passwordchange");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, SendBroadcasts.RECEIVER_PERMISSION, null);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are read before the action is checked; this receiver listens for only one
            // action.
            String msg = intent.getStringExtra("msg");
            String status = intent.getStringExtra("status");
            String action = intent.getAction();
            if (action.equals("com.teldalia.kt.babyband.passwordchange")) {
                view.notifyDismissDialog();
                // Status "0" means the server accepted the new password; any other status only
                // shows the server message.
                if (status.equals("0")) {
                    view.notifyToast(context.getString(R.string.change_success));
                    // Blanks the saved password and socket_pass entries under the current login
                    // method, then clears user data held by LoveSdk.
                    Utils.setSharedPreferencesAll(context, new String[]{"", ""}, new String[]{"password", "socket_pass"}, SocketManager.loginMethod);
                    LoveSdk.getLoveSdk().clearUserData();
                    // Connection flags are reset and enableConn is cleared before the round
                    // service and socket service are stopped.
                    SocketManager.isRunning.set(false);
                    SocketManager.isConnected.set(false);
                    SocketManager.enableConn = false;
                    ServiceUtils.stopLoveRoundService(context);
                    SocketUtils.stopSocketService(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    view.notifyGo2LoginActivity();
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        view.notifyToast(msg);
                    }
                }
            }
        }
    };

    /**
     * Each check shows a single toast and stops. Every password must be 6 to 20 characters and
     * pass RegExp.PassWordRegExp; for example, a 5-character old password stops at
     * change_pass_oldhint before the new one is looked at.
     */
    public void changePassword(String oldPassWord, String newPassWord, String confirmPassWord) {
        if (oldPassWord.length() <= 0 || oldPassWord.length() < 6 || oldPassWord.length() > 20) {
            view.notifyToast(context.getString(R.string.change_pass_oldhint));
            return;
        }
        if (!RegExp.PassWordRegExp(oldPassWord)) {
            view.notifyToast(context.getString(R.string.edit_hint_password));
            return;
        }
        if (newPassWord.length() <= 0 || newPassWord.length() < 6 || newPassWord.length() > 20) {
            view.notifyToast(context.getString(R.string.change_pass_newhint));
            return;
        }
        if (!RegExp.PassWordRegExp(newPassWord)) {
            view.notifyToast(context.getString(R.string.edit_hint_password));
            return;
        }
        // An unchanged password is rejected before the confirmation field is checked at all.
        if (oldPassWord.equals(newPassWord)) {
            view.notifyToast(context.getString(R.string.change_pass_oldnew));
        } else if (confirmPassWord.length() <= 0 || confirmPassWord.length() < 6 || confirmPassWord.length() > 20) {
            view.notifyToast(context.getString(R.string.change_pass_rehint));
        } else if (!RegExp.PassWordRegExp(confirmPassWord)) {
            view.notifyToast(context.getString(R.string.edit_hint_password));
        } else if (!newPassWord.equals(confirmPassWord)) {
            view.notifyToast(context.getString(R.string.change_pass_renew));
        } else if (oldPassWord.length() > 0 && newPassWord.length() > 0 && confirmPassWord.length() > 0) {
            view.notifyShowCustomProgressDialog();
            // The argument order is the new password first, then the old one.
            SocketManager.addChangePasswordPkg(newPassWord, oldPassWord);
        }
    }

    /**
     * A refused change only shows the server's text. Any other KtAction type is ignored.
     */
    public void onEditPasswordResult(KtAction action) {
        if (action instanceof EditPassWordAction) {
            // The server's description is shown for both success and failure.
            view.notifyShowToast(action.getKtMessage().getResDesc());
            // A result code of 0 is success.
            if (action.getKtMessage().getResCode() != 0) {
                return;
            }
            // Same logout sequence as the broadcast handler; a change to one should be made in the
            // other too.
            Utils.setSharedPreferencesAll(context, new String[]{"", ""}, new String[]{"password", "socket_pass"},
                    SocketManager.loginMethod);
            LoveSdk.getLoveSdk().clearUserData();
            SocketManager.isRunning.set(false);
            SocketManager.isConnected.set(false);
            SocketManager.enableConn = false;
            ServiceUtils.stopLoveRoundService(context);
            SocketUtils.stopSocketService(context);
            view.notifyGo2LoginActivity();
        }
    }

    public void release() {
        // Unregisters the receiver and nulls context and view, so no method may be called
        // afterwards.
        context.unregisterReceiver(receiver);
        this.context = null;
        this.view = null;
    }


}
