/*
 * Shows six share targets in a list dialog and turns the tapped row into one call on
 * SharedListener, passing content through unchanged. The dialog reports only the row index.
 * TARGETS therefore has to stay in the same order as the cases in onClick.
 */
package com.solderia.newfresh.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The "share to" dialog: lists the places content can be shared to and tells the listener which
 * one the user picked. The listener does the sharing.
 */
public class ShareDialogUtils {

    /** What the user picked; each method gets the content that was offered for sharing. */
    public interface SharedListener {
        void sharedToWXFriend(String content);

        void sharedToWXFriendCircle(String content);

        void sharedToWXCollect(String content);

        void sharedToQQFriend(String content);

        void sharedToQQZone(String content);

        void sharedToSina(String content);
    }

    /**
     * Row labels shown in the dialog; index 0–5 is what onClick's switch maps, so adding or
     * reordering an entry means changing the switch too.
     */
    private static final String[] TARGETS = {"微信好友", "微信朋友圈", "微信收藏", "QQ好友", "QQ空间", "新浪微博"};

    /**
     * Shows the dialog over context (an Activity). Picking a place closes it and calls the matching
     * listener method with content; cancelling calls nothing.
     */
    public static void showSharedDialog(Context context, final String content, final SharedListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(TARGETS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, so it is already
                        // closing while the sharing starts.
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                listener.sharedToWXFriend(content);
                                break;
                            case 1:
                                listener.sharedToWXFriendCircle(content);
                                break;
                            case 2:
                                listener.sharedToWXCollect(content);
                                break;
                            case 3:
                                listener.sharedToQQFriend(content);
                                break;
                            case 4:
                                listener.sharedToQQZone(content);
                                break;
                            // Index 5, and any index past it, goes to sharedToSina.
                            default:
                                listener.sharedToSina(content);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
