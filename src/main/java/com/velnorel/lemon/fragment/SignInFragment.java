/*
 * Runs a sign-in screen: a map that cannot be dragged and is centred on the device location, a
 * running clock, the user's organisation and today's sign-in count, plus one button to refine the
 * place and one to submit a sign-in. init registers this fragment with the AppSessionManager
 * singleton, styles the map, then checks location permission before starting location, so location
 * fixes arrive in onLocationChanged to fill the site text and move the camera. request asks
 * ServerTimePresenter for server time and creates a SignTimer once; its ticks land in currentDate,
 * and getResult passes the server time on to that timer. Results from the place search (code 1)
 * and the submit screen (code 2) update the shared fields currentLocation, currentAdress and
 * hasCheckInCount.
 */
package com.velnorel.lemon.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.view.TimePickerView;
import com.velnorel.lemon.R;
import com.velnorel.lemon.activity.SearchPoiActivity;
import com.velnorel.lemon.activity.SubmitSignInInfoActivity;
import com.velnorel.lemon.bean.SignBean;
import com.velnorel.lemon.executor.AppSessionManager;
import com.velnorel.lemon.executor.SignTimer;
import com.velnorel.lemon.presenter.ServerTimePresenter;
import com.velnorel.lemon.util.PermissionUtils;
import com.vondear.rxtool.view.RxToast;

public class SignInFragment extends LocationFragmentBase implements AppSessionManager.SmsCodeListener, SignTimer.TimerCallback, ServerTimePresenter.ServerTimeCallback {
    /**
     * Zoom level used by changeLocation for every camera move.
     */
    private float mapZoom = 15.0f;
    private MyLocationStyle myLocationStyle;
    @BindView(R.id.map_view)
    TextureMapView textureMapView;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_current_site)
    TextView tvCurrentSite;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.tv_institution)
    TextView tvInstitution;
    @BindView(R.id.iv_sign_bg)
    ImageView ivSignBg;
    @BindView(R.id.tv_select_location)
    TextView tvSelectLocation;
    @BindView(R.id.tv_state_sign)
    TextView tvStateSign;
    @BindView(R.id.tv_signed_time)
    TextView tvSignedTime;
    @BindView(R.id.fl_sign_in)
    FrameLayout flSignIn;
    @BindView(R.id.icon_loacation)
    ImageView iconLoacation;

    private String TAG = getClass().getSimpleName();
    public String userType;
    /**
     * Seeded from the server in getResult and raised by one each time the submit screen returns
     * with data.
     */
    private int hasCheckInCount;//已签到次数
    private TimePickerView mStartDatePickerView;
    private String currentOrg;
    /**
     * Last known point, from a location fix or a chosen POI; stays null until one arrives, which
     * blocks onSelectLocationClicked.
     */
    private LatLng currentLocation;
    private String currentAdress;
    private SignTimer signTimer;

    public SignInFragment() {
        // Required empty public constructor
    }

    /**
     * Moves the camera without animation and records the point; the site text is set by the
     * callers.
     */
    private void changeLocation(LatLng location) {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, mapZoom));
        currentLocation = location;
    }

    /**
     * When permission is missing it asks with request code 100, whose answer
     * onRequestPermissionsResult handles; otherwise location starts at once.
     */
    private void checkPermission() {
        if (!PermissionUtils.hasLocationPermission(getActivity())) {
            requestPermission(100);
        } else {
            AppSessionManager.getInstance().startLocation();
        }
    }

    /**
     * PermissionUtils maps the code to a permission name; the runtime request is only made on API
     * 23 and later, where Android grants permissions at run time.
     */
    private void requestPermission(int requestCode) {
        String permissionName = PermissionUtils.getPermissionName(requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permissionName}, requestCode);
        }
    }

    /**
     * SignTimer callback; the date and time arrive already formatted and are shown as given.
     */
    @Override
    public void currentDate(String dateStr, String timeStr) {
        tvCurrentTime.setText(timeStr);
        tvCurrentDate.setText(dateStr);
    }

    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_sign_in;
    }

    @Override
    protected void init() {
        // Registers this fragment with the shared session manager; onDestroy calls release on it.
        AppSessionManager.getInstance().attach(getActivity());
        AppSessionManager.getInstance().addListener(this);

        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);//定位蓝点的展示模式
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置定位蓝点精度圆圈的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setScaleControlsEnabled(false);//设置地图默认的比例尺是否显示
        // With gestures off, the map moves only through changeLocation.
        aMap.getUiSettings().setAllGesturesEnabled(false);//设置所有手势都不可用
        // Runs last, so the first location fix lands on a map that is already styled.
        checkPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that returns no Intent changes nothing, so for code 2 a sign-in is counted only
        // when the submit screen returns data.
        if (data == null) {
            return;
        }
        // Code 1 is the POI search started in onSelectLocationClicked, which returns a PoiItem
        // under "argument_one".
        if (requestCode == 1) {
            PoiItem poiItem = data.getParcelableExtra("argument_one");
            if (poiItem == null) {
                return;
            }
            tvCurrentSite.setText(poiItem.getTitle());
            // Only the stored point changes here; unlike onLocationChanged, the camera is not
            // moved.
            currentLocation = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
            currentAdress = poiItem.getSnippet();
        } else if (requestCode == 2) {
            // Code 2 is the submit screen; the pre-increment means the text shows the new total,
            // e.g. a count of 1 becomes 2 and "2" is displayed.
            setSigned(++hasCheckInCount);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the session manager and stops the timer if request ever created one.
        AppSessionManager.getInstance().release();
        if (signTimer != null) {
            signTimer.stop();
        }
    }

    @Override
    void setCameraPosition(CameraPosition position) {

    }

    @Override
    CameraPosition getCameraPosition() {
        return aMap.getCameraPosition();
    }

    @Override
    LatLng getTarget() {
        return null;
    }

    @Override
    public void getResult(SignBean signBean) {
        // The callback can arrive after the fragment is detached; returning here avoids a toast
        // with no activity.
        if (getActivity() == null) {
            return;
        }
        // A null result and a result with sign false are both treated as failure, with the same
        // error toast.
        if (signBean == null || !signBean.sign) {
            RxToast.error(getActivity(), "获取单位信息失败").show();
            return;
        }
        if (signBean.sign) {
            currentOrg = signBean.orgName;
            // Server time seeds the timer's clock; signTimer must already have been created in
            // request.
            signTimer.setServerTime(signBean.serverTime);
            userType = signBean.userType;
            hasCheckInCount = signBean.hasCheckInCount;
            tvInstitution.setText("当前单位：" + signBean.orgName);
            // The signed look is applied only when the server reports a sign-in today; otherwise
            // the button keeps its layout default.
            if (signBean.hasCheckIn) {
                setSigned(signBean.hasCheckInCount);
            }
        }
    }

    /**
     * The parameter shadows the field; it switches the button background and text and shows the
     * count.
     */
    private void setSigned(int hasCheckInCount) {
        ivSignBg.setBackgroundResource(R.drawable.btu_bg_signin_ed);
        tvSignedTime.setText("今日您已签到：" + hasCheckInCount + "次");
        tvStateSign.setText("签到");
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Same detach guard as getResult.
        if (getActivity() == null) {
            return;
        }
        // In AMap location results an error code of 0 means success; any other code shows a toast
        // and logs the code and info.
        if (aMapLocation.getErrorCode() == 0) {
            tvCurrentSite.setText(aMapLocation.getPoiName());
            currentAdress = aMapLocation.getAddress();
            double longitude = aMapLocation.getLongitude();
            double latitude = aMapLocation.getLatitude();
            changeLocation(new LatLng(latitude, longitude));
        } else {
            //显示错误信息，ErrCode是错误码，errInfo是错误信息
            RxToast.error(getActivity(), "定位失败").show();
            Log.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty result array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppSessionManager.getInstance().startLocation();
                } else {
                    RxToast.info(getActivity(), "您已拒绝应用的定位权限！这导致了地图无法定位到您的位置，请在设置中打开此应用的定位权限").show();
                }
                break;
            default:
                break;
        }
    }


    @OnClick(R.id.tv_select_location)
    public void onSelectLocationClicked() {
        // The search screen needs a starting point, so it is not opened before the first fix or
        // chosen POI.
        if (currentLocation == null) {
            RxToast.error(getActivity(), "未成功定位当前位置，无法做出微调").show();
            return;
        }
        Intent intent = new Intent(getActivity(), SearchPoiActivity.class);
        intent.putExtra("argument_one", currentLocation);
        startActivityForResult(intent, 1);
    }


    @OnClick(R.id.fl_sign_in)
    public void onViewClicked() {
        Intent intent = new Intent(getActivity(), SubmitSignInInfoActivity.class);
        // Passes the trimmed site name, organisation, point and address; organisation and point
        // may still be null if their results have not arrived.
        intent.putExtra("argument_one", tvCurrentSite.getText().toString().trim());
        intent.putExtra("argument_two", currentOrg);
        intent.putExtra("argument_three", currentLocation);
        intent.putExtra("argument_four", currentAdress);
        startActivityForResult(intent, 2);
    }

    @Override
    void request() {
        // A new presenter fetches server time on every call, while the timer is created only once,
        // so repeated calls do not start a second tick loop.
        ServerTimePresenter serverTimePresenter = new ServerTimePresenter(getActivity());
        serverTimePresenter.setCallback(this);
        serverTimePresenter.fetchServerTime();
        if (signTimer == null) {
            signTimer = new SignTimer();
            signTimer.setCallback(this);
            // Sends message 1 with no delay to the new SignTimer.
            signTimer.sendEmptyMessage(1);
        }
    }
}
