/*
 * Shows a long-press menu for a chat message with two actions, copy-or-save and delete, and wires
 * each to the chat SDK. Image and video messages are saved to the gallery. If their attachment is
 * not on disk yet, it is downloaded first and saved from the SDK's status callback. Text messages
 * are copied to the clipboard. Delete removes the message from the conversation keyed by the peer
 * name and refreshes the message list. Every finished action shows a bottom toast and dismisses
 * the popup.
 */
package com.hyphenate.helpdesk.easeui.pop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.fentenor.core.util.AlbumSaver;
import com.fentenor.core.util.ImageSaveToGalleryUtil;

import java.io.File;

import razerdp.basepopup.BasePopupWindow;

public class ChatLongClickPop extends BasePopupWindow {
    private MessageList messageList;
    private Message message;
    private TextView mTvCopy;
    private TextView mTvDelete;
    /**
     * Conversation key used only by the delete action to find the conversation holding this
     * message.
     */
    private String toChatUsername;

    public ChatLongClickPop(Context context, MessageList messageList, Message message, String toChatUsername) {
        super(context);
        this.messageList = messageList;
        this.message = message;
        this.toChatUsername = toChatUsername;
        // Views are looked up right after super(context), so the layout from onCreateContentView
        // must already be inflated at this point.
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_chat_long_click);
    }

    private void initView() {
        mTvCopy = findViewById(R.id.tv_copy);
        mTvDelete = findViewById(R.id.tv_delete);
        // Image and video messages get the save label; every other type, including ones the click
        // handler ignores, gets the copy label.
        switch (message.getType()) {
            case IMAGE:
            case VIDEO:
                mTvCopy.setText("保存");
                break;
            default:
                mTvCopy.setText("复制");
                break;
        }
        mTvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only IMAGE, VIDEO and TXT are handled; for any other type a click does nothing
                // and the popup stays open.
                switch (message.getType()) {
                    case IMAGE:
                        String localUrl = ((EMImageMessageBody) message.body()).getLocalUrl();
                        // A null path or a missing file both mean the attachment must be
                        // downloaded before it can be saved.
                        if (localUrl == null || !new File(localUrl).exists()) {
                            // The callback is set before downloadAttachment starts, so completion
                            // is not missed; the return below leaves the popup open until the
                            // callback saves or reports failure.
                            message.setMessageStatusCallback(new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Saving is posted to the UI thread because it shows a toast
                                    // and dismisses the popup.
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The message is fetched again by id so the local path
                                            // reflects the finished download instead of the body
                                            // captured before it.
                                            String localUrl = ((EMImageMessageBody) ChatClient.getInstance().chatManager().getMessage(message.messageId()).body()).getLocalUrl();
                                            saveImage(localUrl);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int i, String s) {
                                    // On failure only a toast is shown and the popup stays open,
                                    // so the user can tap again.
                                    showToast("下载失败，请稍后重试");
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                            ChatClient.getInstance().chatManager().downloadAttachment(message);
                            return;
                        } else {
                            saveImage(localUrl);
                        }
                        break;
                    case VIDEO:
                        String localUrl2 = ((EMVideoMessageBody) message.body()).getLocalUrl();
                        // Same download-then-save flow as the image branch, ending in saveVideo
                        // instead of saveImage.
                        if (localUrl2 == null || !new File(localUrl2).exists()) {
                            message.setMessageStatusCallback(new Callback() {
                                @Override
                                public void onSuccess() {
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String localUrl = ((EMVideoMessageBody) ChatClient.getInstance().chatManager().getMessage(message.messageId()).body()).getLocalUrl();
                                            saveVideo(localUrl);
                                        }
                                    });
                                }

                                @Override
                                public void onError(int i, String s) {
                                    showToast("下载失败，请稍后重试");
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                            ChatClient.getInstance().chatManager().downloadAttachment(message);
                            return;
                        } else {
                            saveVideo(localUrl2);
                        }
                        break;
                    case TXT:
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        EMTextMessageBody txtBody = (EMTextMessageBody) message.body();
                        // If either the clipboard service or the body is null, nothing is copied,
                        // but the popup is still dismissed.
                        if (cm != null && txtBody != null) {
                            //将文本内容放到系统剪贴板里。
                            cm.setPrimaryClip(ClipData.newPlainText(null, txtBody.getMessage()));
                            showToast("内容已复制");
                        }
                        dismiss();
                        break;
                }
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is removed from the stored conversation; refresh is needed because
                // the list does not redraw on its own.
                ChatClient.getInstance().chatManager().getConversation(toChatUsername).removeMessage(message.messageId());
                messageList.refresh();
                dismiss();
            }
        });
    }

    private void saveImage(String localUrl) {
        // The file is decoded to a bitmap and handed to the gallery helper; its boolean result
        // picks the toast, and the popup closes either way.
        Bitmap bitmap = BitmapFactory.decodeFile(localUrl);
        boolean b = ImageSaveToGalleryUtil.saveBitmap(getContext(), bitmap);
        showToast(b ? "图片已保存到相册" : "图片保存失败，请重试");
        dismiss();
    }

    private void saveVideo(String localUrl) {
        // The helper's boolean result picks the success or failure toast; dismissal happens
        // whether saving worked or not.
        boolean b = AlbumSaver.getInstance(getContext()).setOutputProfile(localUrl).saveVideoToDCIM();
        showToast(b ? "视频已保存到相册" : "视频保存失败，请重试");
        dismiss();
    }

    private void showToast(String text) {
        // Gravity is set on the shared default toast maker on every call: bottom-aligned, lifted
        // 100 dp.
        ToastUtils.getDefaultMaker().setGravity(Gravity.BOTTOM, 0, ConvertUtils.dp2px(100));
        ToastUtils.showShort(text);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Shown with a 200 ms linear scale-in; the dismiss animation mirrors it with a scale-out.
        Animation animation = getDefaultScaleAnimation(true);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation animation = getDefaultScaleAnimation(false);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
