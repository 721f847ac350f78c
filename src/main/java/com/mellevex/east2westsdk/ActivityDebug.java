/*
 * Drives the login, purchase and exit flows through test dialogs, so each outcome callback on
 * mCallback can be fired by hand. InitSDK, loginAction and purchaseAction each call the superclass
 * first. The two action methods then queue their dialog on the UI thread and call excuteNextAction
 * at once, without waiting for a button. A success choice in the login dialog also stores the user
 * and sets mLoginState to eLogined. exitGame offers to kill the process, to close the dialog, or
 * to open a fresh login dialog.
 */
package com.mellevex.east2westsdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.widget.EditText;

public class ActivityDebug extends BaseWrapper {
    public ActivityDebug(){
    }

    @Override
    public void InitSDK()
    {
            super.InitSDK();
            // excuteNextAction runs straight after super.InitSDK, with no asynchronous step
            // between them.
            excuteNextAction();
    }

    @Override
    public void loginAction(Const.LoginType logintype){
            super.loginAction(logintype);
            // runOnUiThread runs the code at once if already on the UI thread and otherwise queues
            // it, so the excuteNextAction call below may run before the dialog appears.
            mActivity.runOnUiThread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                //调试
                        int style = 0;
                        // The Material alert theme exists from API 21; older devices use the
                        // device-default dark theme, and the guard is why the NewApi lint warning
                        // is suppressed.
                        if(Build.VERSION.SDK_INT>=21){
                                style = android.R.style.Theme_Material_Dialog_Alert;
                        }else{
                                style = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
                        }
                        final EditText inputServer = new EditText(mActivity);
                            // Caps the typed uid at 10 characters; an empty field still goes
                            // through as an empty uid.
                            inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                            AlertDialog dlg = new AlertDialog.Builder(mActivity, style).create();
                            dlg.setTitle("east2west-test");
                            dlg.setMessage("click to excute action" + "\n" + "input set player uid");
                            dlg.setView(inputServer);

                            // Each button label names the callback it fires: positive reports
                            // cancel, neutral reports failure and negative reports success.
                            dlg.setButton(AlertDialog.BUTTON_POSITIVE, "onLoginCancelCallBack", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCallback.onLoginCancelCallBack();
                                }
                            });

                            dlg.setButton(AlertDialog.BUTTON_NEUTRAL, "onLoginFailedCallBack", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCallback.onLoginFailedCallBack();
                                }
                            });

                            dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "onLoginSuccessCallBack", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only this branch builds a user: uid comes from the text
                                    // field, uname is fixed and headImg stays null. mCallback is
                                    // told before mUser and mLoginState change, so code inside the
                                    // callback still sees the previous login state.
                                    Const.GameUser user = new Const.GameUser();
                                    user.uid = inputServer.getText().toString();
                                    user.uname = "test player name";
                                    mCallback.onLoginSuccessCallBack(user);
                                    mUser = user;
                                    mLoginState = LoginState.eLogined;
                                }
                            });
                        dlg.setIcon(android.R.drawable.ic_dialog_alert);
                        // Touching outside does not close the dialog, but back press still can
                        // because setCancelable is not called, and then no login callback fires.
                        dlg.setCanceledOnTouchOutside(false);

                            dlg.show();
                }
            });

            // Runs while the dialog may still be open, without waiting for the user's choice.
            excuteNextAction();
    }

    @Override
    public void purchaseAction(final ConfigProducts.Item item){
            super.purchaseAction(item);
            // One GameItem is built before the dialog, so all three buttons report the same
            // object. Float.valueOf turns "6.00" into 6.0f, but a non-numeric price throws
            // NumberFormatException before any dialog is shown. state keeps its NORMAL default and
            // both order ids stay null.
            final Const.GameItem reitem = new Const.GameItem();
        reitem.index = item.sProductIndex;
        reitem.name = item.sProductName;
        reitem.price = Float.valueOf(item.sProductPrice);
            mActivity.runOnUiThread(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                //调试
                        int style = 0;
                        if(Build.VERSION.SDK_INT>=21){
                                style = android.R.style.Theme_Material_Dialog_Alert;
                        }else{
                                style = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
                        }
                            AlertDialog dlg = new AlertDialog.Builder(mActivity, style).create();
                            dlg.setTitle("east2west-test");
                            dlg.setMessage("click to excute action");
                            // Same button mapping as loginAction: positive reports cancel, neutral
                            // reports failure and negative reports success.
                            dlg.setButton(AlertDialog.BUTTON_POSITIVE, "onPurchaseCancelCallBack", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCallback.onPurchaseCancelCallBack(reitem);
                                }
                            });

                            dlg.setButton(AlertDialog.BUTTON_NEUTRAL, "onPurchaseFailedCallBack", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCallback.onPurchaseFailedCallBack(reitem);
                                }
                            });

                            dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "onPurchaseSuccessCallBack", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCallback.onPurchaseSuccessCallBack(reitem);
                                }
                            });
                        dlg.setIcon(android.R.drawable.ic_dialog_alert);
                        dlg.setCanceledOnTouchOutside(false);

                            dlg.show();
                }
            });


            // Runs without waiting for the purchase dialog's result.
            excuteNextAction();
    }

    @Override
    public void exitGame()
    {
            // This flow posts to the decor view and calls no superclass method or
            // excuteNextAction.
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                //调试
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage("exit game");
                    builder.setTitle("exit game");
                        builder.setPositiveButton("exit", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // finish followed by killProcess ends the whole process at once
                            // instead of leaving the activity to close normally.
                            mActivity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });

                            builder.setNegativeButton("quit", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                                // Only closes the dialog; the game keeps running.
                                di.dismiss();
                        }
                    });

                            builder.setNeutralButton("switch account", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                                // Re-enters loginAction, which calls super.loginAction again and
                                // shows a new login dialog; the login type passed is always the
                                // same here.
                                loginAction(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
                        }
                    });
                    builder.create().show();
                }
            });
    }
}
