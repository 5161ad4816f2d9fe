/*
 * Builds and shows the app's shared prompt dialogs, mostly through DialogFactory builders of
 * CommonDialog, with one support AlertDialog for permissions other than audio recording. Most
 * public methods set the text and button listeners and show the dialog right away;
 * showReEvalDialog instead returns an unbuilt builder. Button listeners reach outside the dialog:
 * they post an event bus message and close activities through XSActivityManager, route to payment
 * or network checking through PayRouter, or open system settings. The UserSession and UserManager
 * singletons are read to decide which variant of the delete or VIP dialog appears, or whether one
 * appears at all.
 */
package com.ixnevel.corelib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.example.ui.widget.dialog.CommonDialog;
import com.example.ui.widget.dialog.DialogFactory;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.core.EventBusManager;
import com.galnerex.business.PayRouter;
import com.galnerex.business.callback.NavCallback;
import com.galnerex.business.user.UserSession;
import com.galnerex.business.user.UserManager;

public class XSDialogUtils {

    /**
     * Passes empty content, so in the non-single branch the dialog has a title and an empty
     * message.
     */
    public static CommonDialog showWorkDeleteDialog(Activity activity) {
        return showWorkDeleteDialog(activity, "本次作业已被老师删除", "");
    }

    public static CommonDialog showWorkDeleteDialogForRedo(Activity activity) {
        return showWorkDeleteDialog(activity, "作业被老师删除或者退回", "");
    }

    /**
     * The caller supplies the title and the message is fixed.
     */
    public static CommonDialog showWorkDeleteDialogForMock(Activity activity, String title) {
        return showWorkDeleteDialog(activity, title, "已被老师删除");
    }

    /**
     * Returns null for a null activity and shows nothing. Otherwise it returns the dialog, already
     * shown, so the caller can keep a handle on it. content is used only in the non-single branch,
     * because the single-homework branch always shows its own fixed message.
     */
    public static CommonDialog showWorkDeleteDialog(Activity activity, String title,
                                                    String content) {
        CommonDialog commonDialog = null;
        if (activity == null) {
            return null;
        }
        // When isSingleHomework() is true, the button only dismisses. Otherwise event 23 is posted
        // before every activity except the main one is finished, then the dialog is dismissed.
        if (UserSession.getInstance().isSingleHomework()) {
            commonDialog = DialogFactory.createTwoButtonDialog(activity)
                .setTitle(title)
                .setMessage("请退出当前作业")
                .setRightListener((di, i) -> di.dismiss())
                .setRightText(R.string.ssound_txt_know)
                .build();
            commonDialog.show();
        } else {
            commonDialog = DialogFactory.createTwoButtonDialog(activity)
                .setTitle(title)
                .setMessage(content)
                .setRightListener((di, i) -> {
                    EventBusManager.getInstance()
                        .post(new EventBusManager.MessageEvent(23));
                    XSActivityManager.singleInstance().finishAllExceptMain();
                    di.dismiss();
                })
                .setRightText(R.string.ssound_txt_back_home_list)
                .build();
            commonDialog.show();
        }
        return commonDialog;
    }

    /**
     * The left listener is set to null. Because setCancelable(true) is used, the dialog can also
     * be cancelled as well as closed with the close icon, which only dismisses it.
     */
    public static void showNetCheckDialog(Context context) {
        DialogFactory.createCloseLinkDialog(context)
            .setMessage("若您尝试切换网络后仍连接失败\n可以点击下方进行网络检测")
            .setTitle("网络环境异常，请检查您的网络")
            .setLeftListener(null)
            .setShowClose(true)
            .setCancelable(true)
            .setCloseListener(di -> di.dismiss())
            .setLink("查看网络检测", (di, i) -> {
                // Navigation to the network check starts before the dialog is dismissed.
                PayRouter.getInstance().toNetCheck();
                di.dismiss();
            })
            .build().show();
    }

    /**
     * Only kTaskInteinternet picks the builder: true gives a link dialog and false gives a
     * close-link dialog. The builder is returned without content and without being built or shown,
     * so the caller must fill it in, then call build() and show().
     */
    public static CommonDialog.Builder showReEvalDialog(Context context,
                                                        boolean kTaskInteinternet, int questNo,
                                                        int maxquestNo) {

        if (kTaskInteinternet) {
            return DialogFactory.createLinkDialog(context);
        } else {
            return DialogFactory.createCloseLinkDialog(context);
        }

    }


    /**
     * 护眼模式dia提示
     */
    public static void showEyeCareDialog(Activity activity) {
        // A null activity shows nothing, because DialogFactory needs a live activity to attach to.
        if (activity == null) {
            return;
        }

        // The single right button only dismisses and has no other effect.
        DialogFactory.createTwoButtonDialog(activity)
            .setTitle("护眼模式")
            .setMessage("护眼模式是通过降低屏幕发出的刺激性光源，缓解屏幕对眼睛的刺激，以"
                + "达到保护视力的目的" +
                "同时开启护眼模式后，每隔15分钟会提醒一次学习时长。")
            .setRightListener((di, i) -> di.dismiss()).setRightText(com.example.ui.R.string.ssound_txt_dialog_common_ok)
            .build()
            .show();

    }

    /**
     * Both branches offer a button that opens this app's system details page, where the user can
     * grant the missing permission. Cancelling only dismisses the dialog and requests nothing.
     */
    public static void showNoPermissionDialog(final Activity activity, final String permission) {
        if (activity == null) {
            return;
        }
        // TextUtils.equals treats null safely, so a null permission falls through to the generic
        // dialog instead of throwing.
        if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            DialogFactory.createTwoButtonDialog(activity)
                .setTitle("录音权限未开启")
                .setMessage("请到设置中允许\""
                    + activity.getResources().getString(com.example.ui.R.string.app_name)
                    + "\"访问麦克风，\n才能进行录音")
                .setRightListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        //调用系统设置页
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // A "package:" URI carrying this app's package name points the details
                        // screen at this app and not at another one.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        di.dismiss();
                    }
                })
                .setRightText(com.example.ui.R.string.ssound_txt_dialog_setting)
                .setLeftListener((di, i) -> di.dismiss())
                .setLeftText(com.example.ui.R.string.ssound_txt_dialog_common_cancel)
                .build()
                .show();
        } else {
            // Any permission other than RECORD_AUDIO, including null, gets this generic
            // support-library AlertDialog with cancel and settings buttons.
            new AlertDialog.Builder(activity)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton(com.example.ui.R.string.ssound_txt_dialog_common_cancel,
                    (di, i) -> di.dismiss())
                .setPositiveButton(com.example.ui.R.string.ssound_txt_dialog_setting, (di, i) -> {
                    //调用系统设置页
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    di.dismiss();
                })
                .show();
        }
    }

    /**
     * The defaults canBuy = true and isVipNotPass = false allow both the expired dialog and the
     * expiring-soon dialog.
     */
    public static void showVipDialog(Activity activity) {
        showVipDialog(activity, true, false);
    }

    /**
     * VIP过期或即将到期（15天内）提示
     */
    public static void showVipDialog(Activity activity, boolean canBuy, boolean isVipNotPass) {
        // arrears is read once and captured by the lambdas below, so the message, the button
        // labels and the click action all agree even if the session changes while the dialog is
        // open.
        boolean arrears = UserSession.getInstance().isArrears();
        // When isVipValid() is false, this branch runs only if canBuy is true and isVipNotPass is
        // false. If isVipValid() is false and either check fails, neither branch runs and nothing
        // is shown.
        if (!UserManager.getInstance().isVipValid() && canBuy && !isVipNotPass) {
            CommonDialog.Builder builder = DialogFactory
                .createTwoButtonDialog(activity).setTitle(com.example.ui.R.string.ssound_txt_vip_pass)
                .setMessage(arrears ? "请充值" : "如需要继续使用请联系客服").setCancelable(true);

            // Without arrears no left button is set, so the dialog offers only the right
            // acknowledge button.
            if (arrears) {
                builder.setLeftText(com.example.ui.R.string.ssound_txt_buy_vip_later)
                    .setLeftListener((di, i) -> {
                        di.dismiss();
                    });
            }

            // With arrears the right button reads as a buy button and opens payment after
            // dismissing. Without arrears it is a plain OK that only dismisses.
            builder.setRightText(arrears ? com.example.ui.R.string.ssound_txt_buy_vip
                : com.example.ui.R.string.ssound_txt_token_time_out_ok)
                .setRightListener((di, i) -> {
                    di.dismiss();
                    if (arrears) {
                        // If navigation reports onLost, this falls back to the pay fallback, or
                        // shows a toast when there is none.
                        PayRouter.getInstance().toPay(activity, new NavCallback() {
                            @Override
                            public void onLost(Postcard postcard) {
                                super.onLost(postcard);
                                if (UserSession.getInstance().getPayFallback() != null) {
                                    UserSession.getInstance().getPayFallback().pay();
                                } else {
                                    Toast.makeText(activity, "没有支付模块", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            builder.build().show();
        } else if (UserManager.getInstance().isVipValid()) {
            try {

                // If getVipDaysLeft cannot be parsed, NumberFormatException jumps to the catch
                // below and no dialog is shown.
                int remainDay = Integer.valueOf(UserManager.getInstance().getVipDaysLeft());
                // Only 0 to 15 days left, with canBuy true, gets past this check. For example, 16
                // or -1 returns with nothing shown, and 7 with canBuy false also returns.
                if (remainDay < 0 || remainDay > 15 || !canBuy) {
                    return;
                }
                // 0 days gives the "expires today" title. 7 days is formatted through %s into the
                // "7 days left" title.
                String tips = remainDay == 0 ? "您的VIP将于今天到期" : String.format("VIP还有%s天过期", remainDay);
                CommonDialog.Builder builder = DialogFactory.createTwoButtonDialog(activity).setCancelable(true).setTitle(tips)
                    .setMessage("过期后将无法练习口语");
                // The buttons follow the same arrears rules as the expired branch, so only the
                // title and message differ.
                if (arrears) {
                    builder.setLeftText(com.example.ui.R.string.ssound_txt_buy_vip_later)
                        .setLeftListener((di, i) -> {
                            di.dismiss();
                        });
                }
                builder.setRightText(arrears ? com.example.ui.R.string.ssound_txt_buy_vip
                    : com.example.ui.R.string.ssound_txt_token_time_out_ok)
                    .setRightListener((di, i) -> {
                        di.dismiss();
                        if (arrears) {
                            // As in the expired branch, if the pay route is lost this uses the
                            // session's pay fallback, or shows a toast when no fallback is set.
                            PayRouter.getInstance().toPay(activity, new NavCallback() {
                                @Override
                                public void onLost(Postcard postcard) {
                                    super.onLost(postcard);
                                    if (UserSession.getInstance().getPayFallback() != null) {
                                        UserSession.getInstance().getPayFallback().pay();
                                    } else {
                                        Toast.makeText(activity, "没有支付模块", Toast.LENGTH_SHORT)
                                            .show();
                                    }
                                }
                            });
                        }
                    });
                builder.build().show();
            } catch (NumberFormatException e) {

            }
        }
    }

    /**
     * 网络问题网络不稳定
     */
    public static void showNoNetDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        // A null activity returns above, and nothing is shown in that case.
        DialogFactory.createTwoButtonDialog(activity)
            .setTitle("网络不稳定")
            .setMessage("请切换其他网络后进行重试")
            .setRightListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    //调用系统设置页
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                    di.dismiss();
                }
            })
            .setRightText(com.example.ui.R.string.ssound_txt_dialog_setting)
            .setLeftListener((di, i) -> di.dismiss())
            .setLeftText(com.example.ui.R.string.ssound_txt_dialog_common_cancel)
            .build()
            .show();
    }

}
