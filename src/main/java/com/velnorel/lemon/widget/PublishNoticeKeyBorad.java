package com.velnorel.lemon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.velnorel.lemon.R;
import com.velnorel.lemon.view.DragGridView;

import jiguang.chat.emoji.SimpleEmojiWatcher;

/**
 * The notice editor: a title and a content field, the grid of pictures, a button to add pictures
 * and a face button that opens an emoji grid. An emoji goes into the field that last had focus.
 */
public class PublishNoticeKeyBorad extends LinearLayout {
    private final EditText mEtTitle;
    private final EditText mEtContent;
    private final View mSelectPics;
    private final DragGridView gvPhotoes;
    private final GridView gvEmoji;
    private EditText mCurrentEdtView;

    public PublishNoticeKeyBorad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_publish_notice_keyboard, this);
        mEtTitle = (EditText) findViewById(R.id.et_notice_title);
        mEtContent = (EditText) findViewById(R.id.et_notice_content);
        mSelectPics = findViewById(R.id.btn_select_pics);
        gvPhotoes = (DragGridView) findViewById(R.id.gv_photoes);
        gvEmoji = (GridView) findViewById(R.id.gv_notice_emoji);
        mCurrentEdtView = mEtContent;
        OnFocusChangeListener focus = (v, hasFocus) -> {
            if (hasFocus) {
                mCurrentEdtView = (EditText) v;
            }
        };
        mEtTitle.setOnFocusChangeListener(focus);
        mEtContent.setOnFocusChangeListener(focus);
        new SimpleEmojiWatcher().attach(mEtTitle);
        new SimpleEmojiWatcher().attach(mEtContent);
        findViewById(R.id.btn_notice_face).setOnClickListener(v ->
                gvEmoji.setVisibility(gvEmoji.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    /**
     * The emoji grid's adapter, as EmoticonUtils.createEmoticonAdapter makes it.
     */
    public void setAdapter(ListAdapter adapter) {
        gvEmoji.setAdapter(adapter);
    }

    public EditText getmEtTitle() {
        return mEtTitle;
    }

    public EditText getmEtContent() {
        return mEtContent;
    }

    /** The field that last had focus (the content at first). */
    public EditText getmCurrentEdtView() {
        return mCurrentEdtView;
    }

    public View getmSelectPics() {
        return mSelectPics;
    }

    public DragGridView getGvPhotoes() {
        return gvPhotoes;
    }
}
