/*
 * Shows the image at the "pic_url" argument in a PhotoView, with a progress bar until loading
 * ends. After a successful load, a long press opens a dialog with a single save entry. A handler
 * shows a toast naming a folder when it receives message 0.
 */
package com.velnorel.lemon.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velnorel.lemon.R;
import com.velnorel.lemon.listener.ReportItemListener;
import com.velnorel.lemon.util.AppLogger;
import com.velnorel.lemon.widget.ReportDialog;
import com.velnorel.lemon.widget.pictrue.PhotoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galtalin.baselib.image.ImageLoader;

import java.util.ArrayList;

import jiguang.chat.utils.ToastUtils;

public class ShowPictureFragment extends Fragment {
    @ViewInject(R.id.show_picture_pb)
    private ProgressBar progressBar;
    @ViewInject(R.id.show_pictrue_img)
    private PhotoView photoView;


    /**
     * Runs on the thread that builds the fragment; only what == 0 is handled, and msg.obj supplies
     * the folder shown in the toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ToastUtils.show(getActivity(), "图片已保存到" + msg.obj.toString() + "文件夹下");
            }

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_picture, container,false);
        // Fills the @ViewInject fields from the inflated view; it must come before progressBar or
        // photoView is used.
        ViewUtils.inject(this, view);
        // Sets a static flag on the PhotoView class, so it affects every PhotoView, not just this
        // one.
        PhotoView.isExit=true;
        final String picUrl = getArguments().getString("pic_url");
        AppLogger.debug("","picUrl"+picUrl);
        // The default drawable shows while loading, and both callbacks hide the progress bar.
        ImageLoader.with(getContext()).display(photoView, picUrl, R.drawable.image_default, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {

                progressBar.setVisibility(View.GONE);
                photoView.setImageBitmap(bitmap);
                /**
                 * 长按图片，提供保存到本地相册
                 */
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        final ArrayList<String> items = new ArrayList<>();
                        items.add("保存到本地");
                        ReportDialog reportDialog = new ReportDialog(getActivity(), new ReportItemListener() {
                            @Override
                            public void onItemSelected(int position) {
                                // The entry is chosen by its label; items holds that one entry, so
                                // position is always 0.
                                if (items.get(position).equals("保存到本地")){
                                    BitmapDrawable drawable=(BitmapDrawable)photoView.getDrawable();
                                }

                            }
                        },items);
                        reportDialog.show();
                        // Returning false leaves the long press unconsumed, so the view's default
                        // long-press handling can still run.
                        return false;
                    }
                });

            }

            @Override
            public void onLoadFailed(View view, String s, Drawable drawable) {
                progressBar.setVisibility(View.GONE);
            }
        });


        return view;
    }
}
