/*
 * Bottom-anchored dialog offering take-photo, choose-photo and cancel, built on BaseDialog's show
 * flow. The layout is inflated once by setContentView, while setViewBehavior runs on every show,
 * setting the title and rebinding the three buttons. Listeners from setClickListener are read at
 * tap time, so they may be set or replaced after the dialog is built, and either may be null.
 */
package com.velnorel.lemon.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velnorel.lemon.R;

/**
 * Asks where a new avatar comes from: take a photo or choose one. Each choice calls its listener
 * and closes the dialog; cancel just closes it.
 */
public class ChangeFaceDialog extends BaseDialog {

    private final String title;
    private FaceClickListener takePhotoListener;
    private FaceClickListener choosePhotoListener;

    public ChangeFaceDialog(Activity activity, String title) {
        super(activity);
        this.title = title;
    }

    public void setClickListener(FaceClickListener takePhoto, FaceClickListener choosePhoto) {
        this.takePhotoListener = takePhoto;
        this.choosePhotoListener = choosePhoto;
    }

    /**
     * Takes no data; the title comes only from the constructor.
     */
    @Override
    public BaseDialog bindData(Object data) {
        return this;
    }

    @Override
    public int generateContentViewId() {
        return R.layout.dialog_change_face;
    }

    @Override
    public View setContentView() {
        View view = LayoutInflater.from(getContext()).inflate(generateContentViewId(), null);
        getWindow().setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        return view;
    }

    @Override
    public void setViewBehavior(View view) {
        ((TextView) view.findViewById(R.id.change_face_title)).setText(title);
        view.findViewById(R.id.change_face_take_photo).setOnClickListener(v -> {
            // Dismissing before the callback lets the listener open a camera or gallery screen
            // with the dialog already gone.
            dismiss();
            if (takePhotoListener != null) {
                takePhotoListener.click();
            }
        });
        view.findViewById(R.id.change_face_choose_photo).setOnClickListener(v -> {
            dismiss();
            if (choosePhotoListener != null) {
                choosePhotoListener.click();
            }
        });
        // Cancel calls no listener.
        view.findViewById(R.id.change_face_cancel).setOnClickListener(v -> dismiss());
    }

    public interface FaceClickListener {
        void click();
    }
}
