/*
 * Pages through the resources of a class or work group. loadGallery builds a GET path with cgId,
 * pagesize and offset, and the workGroup flag chooses between two endpoints. The callback receives
 * the parsed GalleryBean on success and null on failure. Callers set galleryId and offset before
 * each call.
 */
package com.velnorel.lemon.presenter;

import android.content.Context;

import com.velnorel.lemon.appconstant.ApiUrls;
import com.velnorel.lemon.bean.GalleryBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.galtalin.baselib.http.HttpRequest;

public class GalleryPresenter {
    private Context context;
    private final boolean workGroup;
    private String galleryId;
    private GalleryCallback callback;
    /**
     * Starts at 0 and is sent unchanged; the caller advances it between pages.
     */
    private int offset;
    /**
     * Fixed at 8 items per page.
     */
    private int pageSize = 8;

    public GalleryPresenter(Context context,boolean workGroup) {
        this.context = context;
        this.workGroup = workGroup;
    }

    public void loadGallery(){
        StringBuilder sb = new StringBuilder();
        // The workGroup flag, fixed at construction, picks the endpoint.
        sb.append(workGroup ? "phone/imworkgroupres/loadBycgId?" : "phone/imclasscroupres/loadBycgId?");
        // Example: galleryId "12" and offset 16 give "...loadBycgId?cgId=12&pagesize=8&offset=16".
        sb.append("cgId=").append(galleryId).append("&pagesize=").append(pageSize).append("&offset=").append(offset);
        String path = ApiUrls.appendParams(sb.toString(),null);
        HttpRequest.request(path, new HttpRequest.JsonResponseCallback<GalleryBean>(context, GalleryBean.class) {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                callback.onLoaded(getResponse());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // A failed request is reported as onLoaded(null), so callbacks must check for
                // null.
                callback.onLoaded(null);
            }
        });
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCallback(GalleryCallback callback) {
        this.callback = callback;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public interface GalleryCallback{
        void onLoaded(GalleryBean bean);
    }
}
