/*
 * Builds the chat input bar from view_keyboard_xhs and wires its parts. The face button toggles an
 * emoji GridView, and tapping a grid cell writes that emoji's text into the EditText at the
 * cursor. The send and multimedia buttons are only handed out through getters, so the hosting
 * screen attaches their click handling. reset() is the shared way to collapse the bar, hiding the
 * grid and the soft keyboard, and the face button calls it before reopening the grid.
 */
package jiguang.chat.utils.keyboard;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj.emoji.DefEmoticons;
import com.sj.emoji.EmojiDisplay;

import jiguang.chat.R;
import jiguang.chat.emoji.SimpleEmojiWatcher;

/**
 * The chat input bar: a face button that opens a grid of emoji, the text field, a "+" button for
 * files and the send button. Emoji typed or picked are shown as images in the text field.
 */
public class XhsEmoticonsKeyBoard extends LinearLayout {
    private final EditText etChat;
    private final Button btnSend;
    private final View btnMultimedia;
    private final GridView gvEmoji;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // This inflates into this layout itself, so the findViewById calls below must run after
        // it, and the layout must hold every id looked up.
        inflate(context, R.layout.view_keyboard_xhs, this);
        etChat = (EditText) findViewById(R.id.et_chat);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnMultimedia = findViewById(R.id.btn_multimedia);
        gvEmoji = (GridView) findViewById(R.id.gv_emoji);
        new SimpleEmojiWatcher().attach(etChat);

        findViewById(R.id.btn_face).setOnClickListener(v -> {
            // The state is read before reset(), which always hides the grid. A tap on an open grid
            // thus just closes it, and a tap on a closed one opens it with the keyboard hidden.
            boolean show = gvEmoji.getVisibility() != VISIBLE;
            reset();
            if (show) {
                gvEmoji.setVisibility(VISIBLE);
            }
        });
        // This is 32dp in pixels for the emoji images, e.g. 96 at density 3.
        final int iconSize = (int) (32 * getResources().getDisplayMetrics().density);
        gvEmoji.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // There is no delete cell here, unlike EmoticonUtils, so positions map one to one
                // onto the emoji table.
                return DefEmoticons.sEmojiArray.length;
            }

            @Override
            public Object getItem(int position) {
                return DefEmoticons.sEmojiArray[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reused cells get their gravity and text set again for their new position.
                TextView tv = convertView != null ? (TextView) convertView : new TextView(getContext());
                String emoji = DefEmoticons.sEmojiArray[position];
                tv.setGravity(Gravity.CENTER);
                tv.setText(EmojiDisplay.spannableFilter(getContext(), new SpannableString(emoji), emoji, iconSize));
                return tv;
            }
        });
        // Inserts the emoji at the cursor, replacing any selected text.
        gvEmoji.setOnItemClickListener((parent, view, position, id) -> {
            // Min and max order a reversed selection. Offsets are -1 when the field has no cursor,
            // and clamping to 0 keeps replace in range, inserting at the start.
            int start = Math.max(Math.min(etChat.getSelectionStart(), etChat.getSelectionEnd()), 0);
            int end = Math.max(Math.max(etChat.getSelectionStart(), etChat.getSelectionEnd()), 0);
            // The span from start to end is replaced by the emoji; with no selection start equals
            // end, and nothing is removed.
            etChat.getText().replace(start, end, DefEmoticons.sEmojiArray[position]);
        });
    }

    public EditText getEtChat() {
        return etChat;
    }

    /**
     * The getters hand out the views so the host sets their click handling; this class sets none
     * on them.
     */
    public Button getBtnSend() {
        return btnSend;
    }

    public View getBtnMultimedia() {
        return btnMultimedia;
    }

    /** Closes the emoji grid and hides the soft keyboard. */
    public void reset() {
        gvEmoji.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service can be null, and then only the grid is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        }
    }
}
