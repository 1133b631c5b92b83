/*
 * Startup screen that picks the next screen from the IM SDK's cached login: a user means
 * MainActivity, and none means the login activity. Either way it finishes itself, so Back does not
 * return here.
 */
package jiguang.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.velnorel.lemon.activity.PersonalLoginActivity;

import jiguang.chat.R;

/**
 * 欢迎页
 */
public class WelcomeActivity extends AppCompatActivity {

	private Context context;

	private void routeByLoginState() {
		UserInfo myInfo = JMessageClient.getMyInfo();
		if ((myInfo == null)) {
			goToLogin();
		} else {
			goToMain();
		}
	}

	private void goToMain() {
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void goToLogin() {
		Intent intent = new Intent(context, PersonalLoginActivity.class);
		startActivity(intent);
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// context must be set before routing, because both targets build their Intent from it.
		context = WelcomeActivity.this;
		routeByLoginState();
	}

}
