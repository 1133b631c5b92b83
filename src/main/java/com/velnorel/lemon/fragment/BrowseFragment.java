/*
 * Shows one PhotoBean image in a zoomable view, as a page of a full-screen preview. newInstance
 * stores the bean in the arguments under "arguments_one". onViewCreated reads it back, resolves
 * server paths, loads the image with Glide using a not-found placeholder, and wires the gestures:
 * a single tap finishes the host activity and a long press goes to an optional listener.
 */
package com.velnorel.lemon.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.PhotoBean;
import com.velnorel.lemon.util.CommonUtils;
import com.galtalin.baselib.image.GlideHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class BrowseFragment extends Fragment implements View.OnLongClickListener {
    private OnLongClickListener longClickListener;

    /**
     * Receives long presses on the image; set through setLongClickListener and may stay null.
     */
    public interface OnLongClickListener {
        void onLongClick(View view);
    }

    public static BrowseFragment newInstance(PhotoBean photoBean) {
        BrowseFragment fragment = new BrowseFragment();
        Bundle b = new Bundle();
        b.putSerializable("arguments_one", photoBean);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_item, container, false);
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        // Returns true even with no listener, so the long press always counts as handled.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.image_view);
        View videoButton = view.findViewById(R.id.video_play_button);
        // The shared preview layout has a video button, which this page always hides because it
        // shows only images.
        videoButton.setVisibility(View.GONE);//不播放视频
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // The arguments must come from newInstance; otherwise getArguments or the bean is null and
        // this line fails.
        PhotoBean photoBean = (PhotoBean) getArguments().getSerializable("arguments_one");
        // Server-side paths go through CommonUtils.resolveUrl first, while local paths load
        // unchanged.
        String url = photoBean.isFromServer() ? CommonUtils.resolveUrl(photoBean.getPath()) : photoBean.getPath();
        Glide.with(getActivity()).load(url)
                .apply(GlideHelper.getPlaceholderOptions(R.drawable.jmui_picture_not_found, R.drawable.jmui_picture_not_found))
                .into(imageView);
        imageView.setSingleTapListener(singleTapListener);
        imageView.setOnLongClickListener(this);
    }

    /**
     * A confirmed single tap closes the whole host activity, not just this page.
     */
    private ImageViewTouch.OnImageViewTouchSingleTapListener singleTapListener = new ImageViewTouch.OnImageViewTouchSingleTapListener() {
        @Override
        public void onSingleTapConfirmed() {//单击退出
            BrowseFragment.this.getActivity().finish();
        }
    };

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
