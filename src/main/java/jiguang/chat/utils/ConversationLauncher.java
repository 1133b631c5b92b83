package jiguang.chat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jiguang.chat.R;

/**
 * 会话相关的对话框
 */
public class ConversationLauncher {

    /**
     * A dialog showing msg with the buttons jmui_cancel_btn and jmui_commit_btn; a tap on either
     * dismisses the dialog and is then handed to listener. The caller shows it.
     */
    public static Dialog createDialog(Activity activity, String msg, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.conversation_launcher);
        ((TextView) dialog.findViewById(R.id.conversation_launcher_msg)).setText(msg);
        View.OnClickListener onClick = v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
        dialog.findViewById(R.id.jmui_cancel_btn).setOnClickListener(onClick);
        dialog.findViewById(R.id.jmui_commit_btn).setOnClickListener(onClick);
        return dialog;
    }
}
