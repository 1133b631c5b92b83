package jiguang.chat.utils.keyboard.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher of one EditText that hands each change on together with the EditText.
 */
public abstract class TextWatcherBase implements TextWatcher {
    private EditText editText;

    /** Starts watching editText. */
    public void attach(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    public abstract void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onTextChanged(editText, s, start, before, count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /** The app's drawable of the given name, or null when there is none. */
    public static Drawable getEmoticonDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
