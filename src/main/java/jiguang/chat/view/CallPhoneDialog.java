/*
 * Bottom-anchored dialog that offers call, copy, add-to-contact and cancel actions for one phone
 * number. The caller sets the number and name through the setters. show() first shows the dialog,
 * then inflates the layout, makes the window full width at the bottom, and wires the buttons. The
 * number is read when a button is clicked, not when the dialog is built. Each action checks it
 * with PhoneUtils.isValidPhone and shows a toast when the check fails. Add-to-contact passes name
 * and number to an optional OnAddContactsClicked callback.
 */
package jiguang.chat.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import jiguang.chat.R;
import jiguang.chat.adapter.CallPhoneAdapter;
import com.velnorel.lemon.util.PhoneUtils;
import jiguang.chat.utils.ToastUtils;

/**
 * 拨打电话弹窗
 */
public class CallPhoneDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Number used by every action. Listeners read this field at click time, so setMoblie still
     * takes effect after show().
     */
    private String moblie;
    private CallPhoneAdapter callPhoneAdapter;
    /**
     * Only used as the first argument to the add-contacts callback.
     */
    private String name;
    public CallPhoneDialog(Context context) {
        this(context, R.style.BoDialog);
    }

    public CallPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private View viewBehavior;

    /**
     * Runs on every show(), so each call inflates a fresh layout and rewires all listeners.
     */
    private void init() {
       setViewBehavior(setContentView());
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is passed as the action selector to PhoneUtils.performAction, together
        // with the current number.
        PhoneUtils.performAction(getContext(), position, moblie);
    }

    /**
     * Overload of setContentView with no arguments. It inflates with a null parent, so the root's
     * own layout params are dropped and the window params set below decide the size.
     */
    public View setContentView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.phone_dialog, null);
        setContentView(dialogView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 宽度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        setCanceledOnTouchOutside(false);
        // 设置显示位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Pushes the edited width, height and gravity to the window that super.show() has already
        // created.
        onWindowAttributesChanged(lp);
        return dialogView;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**设置视图点击事件*/
    public void setViewBehavior(View view) {
        // Despite the variable name, this is the call button. It is made visible while the number
        // list is hidden.
        TextView cancel = view.findViewById(R.id.call_phone);
        ListView phoneLv = view.findViewById(R.id.lv_phone_list);
        cancel.setVisibility(View.VISIBLE);
        phoneLv.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number or the placeholder "暂无" skips the call silently. Any other value
                // must pass isValidPhone or a toast is shown instead.
                if (!TextUtils.isEmpty(moblie) && !moblie.equals("暂无")) {
                    if (!PhoneUtils.isValidPhone(moblie)) {
                        ToastUtils.show(getContext(), "当前号码不正确");
                    } else {
                        PhoneUtils.callPhone(getContext(), moblie);
                    }
                }
                // Dismisses on every path, whether the call was placed, rejected or skipped.
                dismiss();
            }
        });
        view.findViewById(R.id.copy_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the call button, "暂无" gets no special case here. It goes through the
                // validity check.
                if (TextUtils.isEmpty(moblie)) {
                    ToastUtils.show(getContext(), "当前号码为空");
                } else {
                    if (!PhoneUtils.isValidPhone(moblie)) {
                        ToastUtils.show(getContext(), "当前号码不正确");
                    } else {
                        // Puts the plain number text on the system clipboard.
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(moblie);
                        ToastUtils.show(getContext(), "已复制到粘贴板！");
                    }
                }
                dismiss();
            }
        });
        view.findViewById(R.id.add_to_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(moblie)) {
                    ToastUtils.show(getContext(), "当前号码为空");
                } else {
                    if (!PhoneUtils.isValidPhone(moblie)) {
                        ToastUtils.show(getContext(), "当前号码不正确");
                    } else {
                        // With no callback registered, this returns before dismiss(), so the
                        // dialog stays open.
                        if (onAddContactsClicked == null) return;
                        onAddContactsClicked.onAddContactsClicked(name, moblie);
                    }
                }
                dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The order matters: init() needs the window that super.show() sets up before it changes
        // the window attributes.
        init();
    }


    /**
     * Optional listener. Set it before the user taps add-to-contact.
     */
    private OnAddContactsClicked onAddContactsClicked;

    public void setOnAddContactsClicked(OnAddContactsClicked onAddContactsClicked) {
        this.onAddContactsClicked = onAddContactsClicked;
    }

    public interface OnAddContactsClicked {
        void onAddContactsClicked(String name, String moblie);
    }
}
