/*
 * Signs a user in through WebBridgeApi.signedInOnTheWeb, whose token goes to AccountHelper, then
 * drives the profile's sub-pages: nickname, sex, occupation, avatar upload and real-name records.
 * Each sub-page is built from the intent the profile started for a result, and returnResult hands
 * its result code and intent back so the profile's labels update as after a real return. Server
 * calls are awaited by name with counts that add up over the test, and the final checks read the
 * server's stored record through AccountApi.userInfoOf. assertSpansMostOfTheWidth is also used by
 * AccountJobTest.
 */
package com.calravo.purchase.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.microshop.realnameauthentication.RealNameAuthenticationListActivity;
import com.calravo.purchase.microshop.realnameauthentication.RealNameAuthenticationNewActivity;
import com.calravo.stubs.server.AccountApi;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;
import com.calravo.stubs.server.WebBridgeApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** On the profile page a signed-in user changes the nickname, the sex and the occupation; the stand-in keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {

    /**
     * As a JUnit rule on an instance field it gives each test its own stub server.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void changeNicknameSexAndOccupationOnTheProfile() {
        Context app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000023", "old23"));
        // The profile sends these locally stored values on: the rename intent carries "old23" and
        // gender "1" becomes the integer extra sex 1.
        AccountHelper.setNickName(app, "old23");
        AccountHelper.setGender(app, "1");
        // The controller is kept so that later steps reach the same live profile instance through
        // get().
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();

        ScreenTestSupport.tap(profile.get().findViewById(R.id.et_nick));
        Intent rename = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        assertEquals("old23", rename.getStringExtra("nickName"));
        RenameNickActivity nick = Robolectric.buildActivity(RenameNickActivity.class, rename).setup().get();
        View field = nick.findViewById(R.id.reNameEditText);
        View clear = nick.findViewById(R.id.imageViewDelete);
        ScreenTestSupport.assertReadable("rename", nick.getWindow().getDecorView(), clear, nick.findViewById(R.id.saveButton));
        assertSpansMostOfTheWidth(field);
        // The clear control must sit to the right of the field and share its parent.
        assertTrue("the clear control sits at the field's end", clear.getLeft() >= field.getRight()
                && clear.getParent() == field.getParent());
        ((EditText) field).setText("新昵称23");
        ScreenTestSupport.tap(nick.findViewById(R.id.saveButton));
        // The nickname is stored locally only after the edit_info answer is handled, so it is
        // checked after this wait.
        StubCalls.await("edit_info", 1);
        assertEquals("新昵称23", AccountHelper.getNickName(app));
        returnResult(profile, rename, nick);
        assertEquals("新昵称23", ((TextView) profile.get().findViewById(R.id.et_nick)).getText().toString());

        ScreenTestSupport.tap(profile.get().findViewById(R.id.rl_gender));
        Intent choose = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        assertEquals(1, choose.getIntExtra("sex", -1));
        UserChoiceSexActivity sex = Robolectric.buildActivity(UserChoiceSexActivity.class, choose).setup().get();
        View male = sex.findViewById(R.id.man);
        View female = sex.findViewById(R.id.female);
        ScreenTestSupport.assertReadable("sex", sex.getWindow().getDecorView(), sex.findViewById(R.id.iv_close), male, female);
        assertSpansMostOfTheWidth(male);
        assertSpansMostOfTheWidth(female);
        assertTrue("Female is a row under Male", female.getTop() >= male.getBottom());
        // Choosing female sends the second edit_info and stores gender "0", so female is "0" and
        // the starting "1" was the other choice.
        ScreenTestSupport.tap(sex.findViewById(R.id.female));
        StubCalls.await("edit_info", 2);
        assertEquals("0", AccountHelper.getGender(app));
        returnResult(profile, choose, sex);
        assertEquals(app.getString(R.string.female), ((TextView) profile.get().findViewById(R.id.tv_sex)).getText().toString());

        ScreenTestSupport.assertReadable("profile", profile.get().getWindow().getDecorView(), profile.get().findViewById(R.id.et_nick),
                profile.get().findViewById(R.id.rl_gender), profile.get().findViewById(R.id.rl_job),
                profile.get().findViewById(R.id.rl_real_name_authentication));
        ScreenTestSupport.tap(profile.get().findViewById(R.id.rl_job));
        Intent job = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        UserChangeOccupationActivity occupation = Robolectric.buildActivity(UserChangeOccupationActivity.class, job).setup().get();
        View jobs = occupation.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("occupation", jobs, occupation.findViewById(R.id.iv_close),
                ScreenTestSupport.find(jobs, "Student"), ScreenTestSupport.find(jobs, "Office worker"));
        // The page is found by its visible title; the server keeps the choice as occupation "4"
        // while the profile shows the text.
        ScreenTestSupport.click(jobs, "Office worker");
        StubCalls.await("edit_info", 3);
        returnResult(profile, job, occupation);
        assertEquals("Office worker", ((TextView) profile.get().findViewById(R.id.tv_job)).getText().toString());

        // The server record confirms that all three edits reached it and not only the local store.
        JSONObject stored = AccountApi.userInfoOf("13800000023");
        assertEquals("新昵称23", stored.getString("nickName"));
        assertEquals("0", stored.getString("gender"));
        assertEquals("4", stored.getString("occupation"));
    }

    /** The cropped photo goes up through img_upload and becomes the profile's avatar. */
    @Test
    public void croppedPhotoBecomesTheAvatar() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000123", "face23"));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        File photo = new File(app.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 PNG written to app storage serves as the cropped image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As the crop helper hands the cropped photo back.
        profile.onPhotoCropped(Uri.fromFile(photo));
        StubCalls.await("img_upload", 1);
        // The upload comes first; the edit_info that follows saves the returned URL as the user's
        // avatar.
        StubCalls.await("edit_info", 1);
        String url = AccountApi.userInfoOf("13800000123").getString("headImageUrl");
        // The URL must come from the server's upload answer, and the local store must hold the
        // same string.
        assertTrue(url, url.startsWith("http://cdn.shop.example/upload/"));
        assertEquals(url, AccountHelper.getHeadImageUrl(app));
    }

    /** A real-name record is added and then listed among the user's records. */
    @Test
    public void addedRealNameIsListed() {
        Context app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000223", "real23"));
        RealNameAuthenticationNewActivity add = Robolectric.buildActivity(RealNameAuthenticationNewActivity.class).setup().get();
        ScreenTestSupport.assertReadable("real_name_new", add.getWindow().getDecorView(), add.findViewById(R.id.cb_verify));
        assertSpansMostOfTheWidth(add.findViewById(R.id.cet_name));
        assertSpansMostOfTheWidth(add.findViewById(R.id.cet_id_card));
        ((EditText) add.findViewById(R.id.cet_name)).setText("林伟");
        ((EditText) add.findViewById(R.id.cet_id_card)).setText("33010619900101123X");
        // Tapping cb_verify submits the name and ID number as set_realname.
        ScreenTestSupport.tap(add.findViewById(R.id.cb_verify));
        StubCalls.await("set_realname", 1);

        // A fresh list page loads the records through get_realname when it opens.
        RealNameAuthenticationListActivity list = Robolectric.buildActivity(RealNameAuthenticationListActivity.class).setup().get();
        StubCalls.await("get_realname", 1);
        assertEquals("林伟", ((TextView) list.findViewById(R.id.ctv_name)).getText().toString());
        // The ID number appears in the view named ctv_phone_number.
        assertEquals("33010619900101123X", ((TextView) list.findViewById(R.id.ctv_phone_number)).getText().toString());
        View screen = list.getWindow().getDecorView();
        String addOne = list.getString(R.string.add_real_name_authentication);
        // The add label's parent is the row that is checked as a control.
        ScreenTestSupport.assertReadable("real_names", screen, (View) ScreenTestSupport.find(screen, addOne).getParent());
        ScreenTestSupport.click(screen, addOne);
        assertEquals(RealNameAuthenticationNewActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNicknameOutsideThreeToTwentyBytesOrWithOtherSymbolsIsRefusedWithoutARequest() {
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), RenameNickActivity.class);
        RenameNickActivity nick = Robolectric.buildActivity(RenameNickActivity.class, rename).setup().get();
        EditText field = (EditText) nick.findViewById(R.id.reNameEditText);
        // Two bytes are below the three-byte minimum.
        field.setText("ab");
        ScreenTestSupport.tap(nick.findViewById(R.id.saveButton));
        assertEquals("昵称字节需要在在3～20 之间，请重新设置", ShadowToast.getTextOfLatestToast());
        // Eleven characters would pass a character limit of 20, so refusing them shows that the
        // length is counted in bytes, not characters.
        field.setText("一二三四五六七八九十1");
        ScreenTestSupport.tap(nick.findViewById(R.id.saveButton));
        assertEquals("昵称字节需要在在3～20 之间，请重新设置", ShadowToast.getTextOfLatestToast());
        // Length is fine here; '#' is outside letters, digits, Chinese, '_' and '.'.
        field.setText("nick#23");
        ScreenTestSupport.tap(nick.findViewById(R.id.saveButton));
        assertEquals("昵称只允许输入中文、英文字母、数字，符号只支持_和.", ShadowToast.getTextOfLatestToast());
        // settle lets pending work finish before the call log is checked, so a late edit_info
        // would still be seen.
        StubCalls.settle();
        assertFalse(StubServer.calls().toString().contains("edit_info"));
    }

    /** An entry field or a choice row spans most of the screen's width: no field is only as wide as its hint. */
    static void assertSpansMostOfTheWidth(View view) {
        // With the w360dp config at hdpi the root is about 540 px wide, so a view needs at least
        // 405 px.
        int screen = view.getRootView().getWidth();
        assertTrue(view.getResources().getResourceEntryName(view.getId()) + " is " + view.getWidth() + " of " + screen + " px wide",
                view.getWidth() >= screen * 0.75);
    }

    /** Hands the finished page's result back to the profile, as the system does. */
    private static void returnResult(ActivityController<UserInfoActivity> profile, Intent request, Activity finished) {
        // The request must be the intent taken from getNextStartedActivityForResult, so the
        // profile receives the result for the request it made; the code and intent are what the
        // finished page set.
        shadowOf(profile.get()).receiveResult(request,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
