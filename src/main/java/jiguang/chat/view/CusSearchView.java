/*
 * Compound search box that inflates search_layout into itself and exposes the EditText plus a
 * clear button. A TextWatcher sends every text change to the optional OnQueryTextListener and
 * shows the clear button only when there is text. The IME search action goes to the optional
 * SetOnEditorActionListener. Both listeners are read when the event fires, so they can be set at
 * any time after construction.
 */
package jiguang.chat.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import jiguang.chat.R;

/**
 * 自定义搜索框 可直接使用
 */
public class CusSearchView extends FrameLayout implements View.OnClickListener {

    private EditText etSearch;
    private ImageButton actionEmpty;
    private final Context mContext;

    public CusSearchView(Context context) {
        this(context, null);
    }

    public CusSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here. The child views exist before any setter is called.
     */
    public CusSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly under this FrameLayout.
        inflate(mContext, R.layout.search_layout, this);
        etSearch = findViewById(R.id.et_search);
        actionEmpty = findViewById(R.id.action_empty_btn);
        actionEmpty.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // The listener's boolean return value is ignored.
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(text);
                }
                // INVISIBLE keeps the button's space, so the text field does not shift when the
                // button toggles.
                actionEmpty.setVisibility(TextUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // Only IME_ACTION_SEARCH is consumed, even when no listener is set. Other actions
            // return false, so default editor handling still runs.
            etSearch.setOnEditorActionListener((sender, key, event) -> {
                if (key == EditorInfo.IME_ACTION_SEARCH) {//判断是否是搜索事件
                    if (setOnEditorActionListener != null) {
                        setOnEditorActionListener.setOnEditorActionListener(sender);
                    }
                    return true;
                }
                return false;
            });
        }
    }


    public EditText getEtSearch() {
        return etSearch;
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires onTextChanged with "", so the query listener receives an empty
        // string and the clear button hides.
        etSearch.setText(null);
    }



    /**
     * 设置hint
     *
     * @param hint hint
     */
    public void setHint(String hint) {
        etSearch.setHint(hint);
    }

    /**
     * 回调接口
     */
    public interface OnQueryTextListener {
        /**
         * The return value is not used by this view.
         */
        boolean onQueryTextChange(String value);
    }

    /**
     * 设置文本监听
     *
     * @param onQueryTextListener
     */
    public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
        this.onQueryTextListener = onQueryTextListener;
    }

    private OnQueryTextListener onQueryTextListener;


    public interface SetOnEditorActionListener {
        void setOnEditorActionListener(View v);
    }

    public void setSetOnEditorActionListener(SetOnEditorActionListener setOnEditorActionListener) {
        this.setOnEditorActionListener = setOnEditorActionListener;
    }

    /**
     * 控制搜索框只读
     *
     * @param focusable
     */
    public void setEditTextFoucs(boolean focusable) {
        etSearch.setFocusable(focusable);
    }

    private SetOnEditorActionListener setOnEditorActionListener;

}
