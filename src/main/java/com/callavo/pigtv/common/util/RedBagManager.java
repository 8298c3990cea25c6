/*
 * Queues red envelopes and shows them one at a time in dialogs. All state is static: a pool whose
 * first element is the envelope being handled, the last context and user id passed to enqueue, and
 * one builder for each kind of dialog. enqueue adds to the pool and starts work when nothing is on
 * screen. fetchCurrentEnvelop asks the server for the head envelope's details and picks a dialog
 * from its type, and processNext drops the head and moves on. Each show method first closes all
 * the dialogs.
 */
package com.callavo.pigtv.common.util;

import android.content.Context;

import com.callavo.pigtv.bean.RedBagListBean;
import com.callavo.pigtv.bean.RedEnvelop;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.dialog.AnchorRedBagDialog;
import com.callavo.pigtv.common.dialog.FirstRedBagDialog;
import com.callavo.pigtv.common.dialog.RedBagDetailDialog;
import com.callavo.pigtv.common.dialog.SendRedBagDialog;
import com.callavo.pigtv.net.RedBagRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 红包管理类
 * </pre>
 */
public class RedBagManager {
    private static FirstRedBagDialog.FirstRedBagDialogBuilder secondDialog;
    private static AnchorRedBagDialog.AnchorRedBagDialogBuilder envelopDialog;
    private static RedBagDetailDialog.RedBagDetailDialogBuilder allSecondDialog;
    //自定义用户信息
    private static SendRedBagDialog.Builder userInfoDialog;
    // 红包池
    private static List<RedEnvelop> envelopPool = new ArrayList<>();
    /**
     * Set from the pool head each time fetchCurrentEnvelop runs; the success callback reads the
     * type and owner from here, not from the server reply.
     */
    private static RedEnvelop currentEnvelop;
    //context
    private static Context context;
    /**
     * Overwritten by every enqueue call. It is compared as an int with an envelope's owner, so it
     * has to hold a decimal integer or Integer.valueOf throws.
     */
    private static String userId;

    /**
     * Enqueue
     *
     * @param envelop   redEnvelop
     * @param userId    userId
     */
    public static void enqueue(Context context, RedEnvelop envelop, String userId) {
        RedBagManager.context = context;
        RedBagManager.userId = userId;

        // The envelope is pooled in every case, even when nothing is fetched now, and waits behind
        // the current head.
        envelopPool.add(envelop);
        LogUtils.logInfo("RedBagRequest", "isShowing : " + RedBagManager.isDialogShowing());

        if (!RedBagManager.isDialogShowing()) {
            RedBagManager.fetchCurrentEnvelop();
        } else {
            // An open first-step dialog that is not already closing is dismissed, and the head is
            // fetched again. The head leaves the pool only in processNext, so this is the envelope
            // that was being handled. With more than one envelope pooled, a type-3,
            // envelope-type-0 head now comes back with auto-dismiss off.
            if (secondDialog != null && secondDialog.isShowing() && !secondDialog.hasPendingDismiss()) {
                secondDialog.dismissDialog();
                RedBagManager.fetchCurrentEnvelop();
            }
        }
    }

    /**
     * Marks the current envelope as finished: the head is removed and the next one, if any, is
     * fetched.
     */
    public static void processNext() {
        RedBagManager.removeCurrent();
    }

    private static boolean isDialogShowing() {
        if ((secondDialog != null && secondDialog.isShowing())
                || (envelopDialog != null && envelopDialog.isShowing())
                || (allSecondDialog != null && allSecondDialog.isShowing())
                || (userInfoDialog != null && userInfoDialog.isShowing())) {
            return true;
        } else {
            return false;
        }
    }

    private static void removeCurrent() {
        LogUtils.logInfo("RedBagRequest", "redEnvelopPool.size() = " + envelopPool.size());
        // On an empty pool this does nothing, so extra calls change nothing.
        if (envelopPool.size() != 0) {
            envelopPool.remove(0);
            if (envelopPool.size() != 0) {
                fetchCurrentEnvelop();
            }
        }
    }

    /**
     * Fetch current redEnvelop
     */
    public static void fetchCurrentEnvelop() {
        if (envelopPool.size() == 0) {
            return;
        }

        currentEnvelop = RedBagManager.envelopPool.get(0);
        //判断处理 第几步
        RedBagRequest.getRedBagInfoRequest(currentEnvelop.getRedEnvelopId() + "", new RedBagRequest.CallBack() {

            @Override
            public void success(Object o) {
                RedEnvelop envelop = (RedEnvelop) o;
                // The routing combines the queued envelope's type with the reply's envelope type.
                // Type 3 with envelope type 0 shows the first-step dialog, which auto-dismisses
                // only when this is the only pooled envelope. Envelope type 1 shows the detail
                // dialog with status 2 when total is the string "0", and with status 1 otherwise.
                if (currentEnvelop.getType() == 3) {
                    if (envelop.getEnvelopType() == 0) {
                        if (envelopPool.size() == 1) {
                            showEnvelopDialogWithFlag(context, envelop, true);
                        } else {
                            showEnvelopDialogWithFlag(context, envelop, false);
                        }
                    } else if (envelop.getEnvelopType() == 1) {
                        if (envelop.getTotal().equals("0")) {
                            showAllSecondDialog(context, envelop, 2);
                        } else {
                            showAllSecondDialog(context, envelop, 1);
                        }
                    }
                } else if (currentEnvelop.getType() == 1) {
                    // A type-1 envelope is shown only to its owner. For anyone else it is dropped
                    // and the next head is fetched, so a run of such envelopes is skipped by
                    // recursion. Other types leave the head in place and show nothing.
                    if (currentEnvelop.getOwner() == Integer.valueOf(userId).intValue()) {
                        showEnvelopDialog(context, envelop);
                    } else {
                        if (envelopPool.size() != 0) {
                            envelopPool.remove(0);
                        }
                        fetchCurrentEnvelop();
                    }
                }
            }

            // Network and server errors are ignored, so the head stays pooled and no dialog opens
            // until another enqueue or processNext call.
            @Override
            public void neterror(int type, String msg) {

            }

            @Override
            public void error(int error_code) {

            }
        });
    }


    /**
     * 显示用户信息弹窗
     */
    public static void showUserInfoDialog(Context context, UserInfo userInfo, String venderId) {
        // Any exception thrown while building or showing this dialog is swallowed.
        dismissAll();

        try {
            if (userInfoDialog == null) {
                SendRedBagDialog dialog = new SendRedBagDialog(context);
                userInfoDialog = dialog.newBuilder();
            }
            userInfoDialog.setUserInfo(userInfo);
            userInfoDialog.setType(venderId);
            userInfoDialog.setCancelable(false).create().show();
        } catch (Exception e) {

        }
    }

    /**
     * 显示红包弹窗
     *
     * @param context  context
     * @param envelope envelope
     */
    public static void showEnvelopDialog(Context context, RedEnvelop envelope) {
        dismissAll();

        if (envelopDialog == null) {
            envelopDialog = new AnchorRedBagDialog.AnchorRedBagDialogBuilder(context);
        }
        envelopDialog.setEnvelop(envelope);
        envelopDialog.setCancelable(false).build().show();
    }

    /**
     * 显示红包弹窗
     *
     * @param context  context
     * @param envelope envelope
     */
    public static void showAllSecondDialog(Context context, RedEnvelop envelope, int type) {
        dismissAll();

        LogUtils.logInfo("RedBagRequest", "showAllSecondRedDialog step1");
        if (allSecondDialog == null) {
            allSecondDialog = new RedBagDetailDialog.RedBagDetailDialogBuilder(context);
        }
        LogUtils.logInfo("RedBagRequest", "showAllSecondRedDialog step2");
        allSecondDialog.setStatus(type);
        allSecondDialog.setEnvelop(envelope);
        // The detail dialog is configured now but shown only when the list request succeeds; if
        // dismissAll clears the builder before then, the reply is dropped.
        fetchRedBagList(envelope);
    }

    private static void fetchRedBagList(final RedEnvelop envelope) {
        LogUtils.logInfo("RedBagRequest", "showAllSecondRedDialog step3 " + "getRedBagList");
        RedBagRequest.getRedBagListRequest(envelope.getRedEnvelopId() + "", new RedBagRequest.CallBack() {

            @Override
            public void success(Object o) {
                if (o != null && allSecondDialog != null) {
                    RedBagListBean listBean = (RedBagListBean) o;
                    allSecondDialog.setBagList(listBean);
                    allSecondDialog.setCancelable(false).build().show();
                }
            }

            @Override
            public void neterror(int type, String msg) {

            }

            @Override
            public void error(int error_code) {

            }
        });
    }

    /**
     * 显示红包弹窗
     *
     * @param context      context
     * @param envelope     envelope
     * @param isAutoDismis auto close
     */
    public static void showEnvelopDialogWithFlag(Context context, RedEnvelop envelope, boolean isAutoDismis) {
        dismissAll();
        if (secondDialog == null) {
            secondDialog = new FirstRedBagDialog.FirstRedBagDialogBuilder(context);
        }
        secondDialog.setAutoDismiss(isAutoDismis);
        secondDialog.setEnvelop(envelope);
        secondDialog.setCancelable(false).build().show();
    }

    /**
     * 销毁所有弹窗
     */
    private static void dismissAll() {
        // Each builder is dismissed and then set to null, so the next show call creates a new
        // builder bound to the context it is given.
        if (userInfoDialog != null) {
            userInfoDialog.dismiss();
            userInfoDialog = null;
        }

        if (envelopDialog != null) {
            envelopDialog.dismissDialog();
            envelopDialog = null;
        }

        if (allSecondDialog != null) {
            allSecondDialog.dismissDialog();
            allSecondDialog = null;
        }

        if (secondDialog != null) {
            secondDialog.dismissDialog();
            secondDialog = null;
        }
    }

    /**
     * Closes every dialog and empties the pool; the stored context and user id are kept.
     */
    public static void clear(){
        dismissAll();
        if (envelopPool != null) {
            envelopPool.clear();
        }
    }
}
