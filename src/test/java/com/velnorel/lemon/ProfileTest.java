/*
 * Robolectric tests of the home screen's 我的 tab and the screens it opens: profile, avatar, name,
 * QR card, password and logout. Native graphics mode gives Bitmaps real pixels, so cropped sizes,
 * colours and the QR image can be read. meTab logs in, builds the home from the started Intent,
 * switches to 我的 and waits for the name. controller() then builds each next screen the app
 * started. Results are checked on screen, in the user stored by SpHelper, and in the server's
 * users rows read by user().
 */
package com.velnorel.lemon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velnorel.lemon.activity.*;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.common.PermissionConstants;
import com.velnorel.lemon.fragment.PersonalCenterFragment;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.util.SpHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home's 我的 tab, my profile and avatar, name, QR card, password, logging out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestSupport {

    /**
     * Logs in as a teacher and checks the tab's header texts and which menu rows are shown.
     */
    @Test
    public void meTabShowsMyHeaderAndMenu() {
        PersonalCenterFragment me = meTab();
        // The department text fills in last, so the test waits for it before reading the header.
        waitFor(() -> "(教师)".equals(text(me.getView(), R.id.personal_department)));
        assertEquals("张明", text(me.getView(), R.id.personal_name));
        assertEquals("13800000001", text(me.getView(), R.id.personal_phone));
        // Every listed menu row must be visible.
        for (int row : new int[]{R.id.personal_info, R.id.QR_code, R.id.role_management, R.id.modify_password,
                R.id.switch_account, R.id.help_center, R.id.clear_cache, R.id.logout}) {
            assertEquals(View.VISIBLE, me.getView().findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, me.getView().findViewById(R.id.personal_details).getVisibility()); // 绑定学员: guardians only
    }

    @Test
    public void myProfileShowsNameDepartmentDutyAndSignature() {
        // Opens my profile and waits for the server's data to fill it before checking the fields.
        PersonalDetailssActivity d = details(meTab()).get();
        waitFor(() -> "教务处".equals(text(d, R.id.person_txt_department)));
        assertEquals("张明", text(d, R.id.personal_name));
        assertEquals("教师", text(d, R.id.person_txt_duty));
        assertEquals("三(1)班班主任", text(d, R.id.priefIntroduce));
        // the school row is hidden on this screen (setupViews: "隐藏后期功能")
        assertEquals(View.GONE, d.findViewById(R.id.personaldetails_area_school).getVisibility());
    }

    @Test
    public void avatarIsPhotographedCroppedUploadedAndShownInTheHeader() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.PICTURE_PERMISSIONS);
        // The public picture folder's parent becomes external storage, so the camera output Uri
        // resolves there.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        PersonalCenterFragment me = meTab();
        PersonalDetailssActivity d = details(me).get();
        d.findViewById(R.id.personaldetails_head_lay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_face_take_photo).performClick();
        Intent camera = asked(d, MediaStore.ACTION_IMAGE_CAPTURE);
        try (OutputStream out = d.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 120×60 bitmap with a red left half and a blue right half is written as PNG at the
            // camera's output Uri.
            photo(120, 60).compress(Bitmap.CompressFormat.PNG, 100, out); // the camera takes a 2:1 photo
        }
        shadowOf(d).receiveResult(camera, Activity.RESULT_OK, null);
        // A null action matches any request, so the crop request is taken and then checked by its
        // component class.
        Intent crop = asked(d, null);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The result comes from actually running uCrop on the app's own Intent.
        shadowOf(d).receiveResult(crop, Activity.RESULT_OK, cropped(crop));
        waitForToast("上传头像成功");
        String header = user("teac_1001").getString("header");
        // Both header values are compared after CommonUtils.resolveUrl, so they match in the same
        // resolved form.
        assertEquals(CommonUtils.resolveUrl(header), CommonUtils.resolveUrl(SpHelper.getInstance().getUserInfo().header));
        try (InputStream in = new URL(server.url() + header).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // The crop makes the 60-pixel-high photo a 60×60 square.
            assertEquals(60, uploaded.getWidth()); // square, as cropped
            assertEquals(60, uploaded.getHeight());
        }
        ImageView head = me.getView().findViewById(R.id.personal_center_head);
        waitFor(() -> bitmap(head.getDrawable()) != null); // the header shows it (the default is a shape)
        Bitmap shown = bitmap(head.getDrawable());
        // Pixels are sampled near both edges at mid height. Red on the left and blue on the right
        // prove the header shows the uploaded photo.
        int left = shown.getPixel(1, shown.getHeight() / 2), right = shown.getPixel(shown.getWidth() - 2, shown.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(right) > 200); // the photo: red left, blue right
    }

    @Test
    public void editedNameIsSavedAndShown() {
        PersonalCenterFragment me = meTab();
        ActivityController<PersonalDetailssActivity> details = details(me);
        details.get().findViewById(R.id.personaldetails_name).performClick();
        // Built from the Intent the name row started, with the current name filled in.
        EditTextActivity edit = controller(EditTextActivity.class).get();
        assertEquals("张明", text(edit, R.id.edit_text_content));
        ((EditText) edit.findViewById(R.id.edit_text_content)).setText("张明远");
        edit.findViewById(R.id.header_right_txt_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("张明远", user("teac_1001").getString("userName"));
        assertEquals("张明远", SpHelper.getInstance().getUserInfo().getUserName());
        // Pausing and resuming my profile stands for returning to it, which makes it show the new
        // name.
        details.pause().resume(); // back on my profile
        assertEquals("张明远", text(details.get(), R.id.personal_name));
        waitFor(() -> "张明远".equals(text(me.getView(), R.id.personal_name)));
    }

    @Test
    public void qrCardShowsMeAndDecodesToMyCode() throws Exception {
        PersonalCenterFragment me = meTab();
        me.getView().findViewById(R.id.QR_code).performClick();
        QRCodeCardActivity card = controller(QRCodeCardActivity.class).get();
        assertEquals("张明", text(card, R.id.user_nickname));
        ImageView code = card.findViewById(R.id.qrcode_Image);
        waitFor(() -> bitmap(code.getDrawable()) != null);
        Bitmap b = bitmap(code.getDrawable());
        // Copies the ARGB pixels into an array, which RGBLuminanceSource turns into luminance for
        // the QR reader.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        assertEquals("person:teac_1001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void passwordChangeNeedsTheRightOldOneThenTheNewOneLogsIn() {
        PersonalCenterFragment me = meTab();
        me.getView().findViewById(R.id.modify_password).performClick();
        ModifyPasswordActivity m = controller(ModifyPasswordActivity.class).get();
        passwords(m, "abc999", "xyz789");
        waitForToast("原密码错误");
        assertFalse(m.isFinishing());
        passwords(m, "abc123", "xyz789");
        waitForToast("密码修改成功");
        assertTrue(m.isFinishing());
        // Logs out of JMessage first, because login waits for getMyInfo() to be non-null, and the
        // old session would pass that wait at once.
        JMessageClient.logout();
        login("zhangming", "xyz789");
        // Building the home from a started Intent shows that login led there.
        controller(MainActivity.class);
    }

    @Test
    public void logoutGoesToTheLoginScreenAndClearsTheStoredUser() {
        PersonalCenterFragment me = meTab();
        me.getView().findViewById(R.id.logout).performClick();
        // Waits for the logout confirmation dialog to show.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 是
        // The login screen must be among the started screens.
        controller(PersonalLoginActivity.class);
        assertNull(SpHelper.getInstance().getUserInfo());
        assertNull(JMessageClient.getMyInfo());
    }

    @Test
    public void colleaguesDetailsLeaveMyStoredProfileAlone() {
        PersonalCenterFragment me = meTab();
        // Built as AllInstitutionFragment:260 sends it: no screen fills that member list (only getInstitution
        // sets mUserListBean, without rebinding, and hides the list), so the app itself can't reach it.
        Intent colleague = new Intent(me.getActivity(), PersonalDetailssActivity.class).putExtra("other_user_id", "teac_1003").putExtra("type", 3);
        // The screen is built directly from that Intent.
        PersonalDetailssActivity d = Robolectric.buildActivity(PersonalDetailssActivity.class, colleague).setup().get();
        waitFor(() -> "陈静".equals(text(d, R.id.personal_name)));
        assertEquals("语文老师", text(d, R.id.priefIntroduce));
        UserInfoBean mine = SpHelper.getInstance().getUserInfo();
        assertEquals("teac_1001", mine.getUserId());
        assertEquals("张明", mine.getUserName());
        assertEquals("三(1)班班主任", mine.getDescription());
    }

    @Test
    public void emptyNameIsRefused() {
        details(meTab()).get().findViewById(R.id.personaldetails_name).performClick();
        EditTextActivity edit = controller(EditTextActivity.class).get();
        ((EditText) edit.findViewById(R.id.edit_text_content)).setText(" ");
        edit.findViewById(R.id.header_right_txt_btn).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("张明", user("teac_1001").getString("userName"));
    }

    // --- the way there ---

    /** Logs in on the login screen (西湖区). */
    private static void login(String user, String password) {
        // The login screen counts as done once JMessage has my info and a next screen was started.
        PersonalLoginActivity a = logIn(user, password);
        waitFor(() -> JMessageClient.getMyInfo() != null && nextStarted(a) != null);
    }

    /** Logs in as zhangming; on the home the app opened, the bottom bar's 我的 tab. */
    private static PersonalCenterFragment meTab() {
        // Logs in as zhangming with the original password.
        login("zhangming", "abc123");
        MainActivity home = controller(MainActivity.class).get();
        showTab(home, "我的");
        Fragment[] me = {null};
        // Waits until the container holds the personal center and its header shows my name; the
        // array carries the fragment out of the lambda.
        waitFor(() -> (me[0] = home.getSupportFragmentManager().findFragmentById(R.id.container)) instanceof PersonalCenterFragment
                && "张明".equals(text(me[0].getView(), R.id.personal_name)));
        return (PersonalCenterFragment) me[0];
    }

    /** 个人信息 in the me tab: my profile. */
    private static ActivityController<PersonalDetailssActivity> details(PersonalCenterFragment me) {
        // The 个人信息 row starts my profile screen.
        me.getView().findViewById(R.id.personal_info).performClick();
        return controller(PersonalDetailssActivity.class);
    }

    /**
     * Enters the new password in both new and confirm fields, so only the old one decides the
     * outcome.
     */
    private static void passwords(ModifyPasswordActivity m, String old, String fresh) {
        ((EditText) m.findViewById(R.id.old_password)).setText(old);
        ((EditText) m.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) m.findViewById(R.id.confirm_password)).setText(fresh);
        m.findViewById(R.id.modify_password_commit).performClick();
    }

    /** A photo of the size: red left half, blue right half. */
    private static Bitmap photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Pixels with x below w / 2 are red: for a width of 120, columns 0 to 59 are red and 60 to
        // 119 are blue.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
        return b;
    }

    /** uCrop run on the app's Intent: its crop button, then its result. */
    private static Intent cropped(Intent crop) {
        // Runs uCrop on the Intent the app built.
        UCropActivity c = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // Waits for uCrop's private mShowLoader flag to turn false.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(c, "mShowLoader")); // the photo is loaded
        // Presses uCrop's crop menu item.
        shadowOf(c).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertNotNull(UCrop.getOutput(shadowOf(c).getResultIntent()));
        // Returns uCrop's result Intent, which must be OK and carry an output Uri.
        return shadowOf(c).getResultIntent();
    }

    private static Bitmap bitmap(Drawable d) {
        // Returns null for any drawable that isn't a BitmapDrawable, such as the default shape.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** The next screen of that class the app started (earlier starts are passed over), set up. */
    private static <T extends Activity> ActivityController<T> controller(Class<T> target) {
        // Looks up the started Intent for the class with started(), then builds and sets up the
        // screen.
        return Robolectric.buildActivity(target, started(target)).setup();
    }

    /** What the activity asked for a result with the action (null: any), newest first. */
    private static Intent asked(Activity a, String action) {
        // A one-element array lets the lambda hand the match out.
        Intent[] found = {null};
        waitFor(() -> {
            // Drains result requests until one matches the action; a null action takes the first
            // one.
            for (ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult(); r != null; r = shadowOf(a).getNextStartedActivityForResult()) {
                if (action == null || action.equals(r.intent.getAction())) return (found[0] = r.intent) != null;
            }
            return false;
        });
        return found[0];
    }

    /** The server's row of the user. */
    private static JSONObject user(String userId) {
        // Holds the server object's monitor while reading the users array from its private db.
        synchronized (server) {
            JSONArray rows = ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray("users");
            // Returns the first row whose userId matches, or null.
            return rows.stream().map(o -> (JSONObject) o).filter(o -> userId.equals(o.getString("userId"))).findFirst().orElse(null);
        }
    }

    private static String text(View root, int id) {
        // Returns null when there is no view yet, so waitFor conditions can poll before the
        // fragment has a view.
        return root == null ? null : ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Reads the text from the activity's decor view.
        return text(a.getWindow().getDecorView(), id);
    }
}
