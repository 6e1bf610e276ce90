/*
 * Shows the access-control menu and sends each tapped row to its own action. The door row asks for
 * call, camera and microphone permissions and then opens the door chooser. The record row opens
 * the call history. The password row asks the server for a dynamic unlock password and shows it on
 * its own screen. The click handlers and the network callback all use the shared mContext to start
 * screens and show the loading dialog.
 */
package com.welmelor.app.activity.uhome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.code.utils.PermissionUtil;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.entity.uhome.RandomPwd;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.uhome.ResultObjNew;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 *@Description: 门禁管理
 */

public class UHomeAccessControlActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set at the end of onBindView. The click handlers and the password callback use it for
	 * intents and the loading dialog.
	 */
	private Context mContext;

	/**
	 * All three permissions must be granted before the door chooser opens.
	 */
	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.CALL_PHONE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO
	};

	@Override
	protected Object setLayout() {
		return R.layout.activity_uhome_access_main;
	}

	@Override
	protected void onBindView(Bundle savedInstanceState) {

		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.title_main);

		findViewById(R.id.layout_access_door).setOnClickListener(this);
		findViewById(R.id.layout_access_record).setOnClickListener(this);
		findViewById(R.id.layout_access_pwd).setOnClickListener(this);
		findViewById(R.id.layout_offline_mode).setOnClickListener(this);

		// The click handlers run only after onBindView returns, so mContext is set before any of
		// them uses it.
		mContext = this;

	}


	@Override
	public void onClick(View v) {

		switch (v.getId()){
		case R.id.layout_access_door:
			//门禁权限
			checkPermissions(PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
				@Override
				public void onAllow() {
					// A bound community is needed before any door can be chosen; without one the
					// user only sees a toast.
					if (TextUtils.isEmpty(String.valueOf(SessionCache.get().getUser().getComId()))) {
						ToastUtils.showShort(R.string.community_null_please_bind_community);
					} else {
						/*
					 * 跳入门禁模块(点击主页门禁)，带入unlock参数为false，与开门界面区分
					 */
						startActivity(new Intent(mContext,UHomeChooseDoorActivity.class).putExtra("isUnlock",false));
					}
				}
				@Override
				public void onReject() {
					// The tip names only the microphone permission, whichever of the three was
					// refused.
					PermissionUtil.getTip(Manifest.permission.RECORD_AUDIO);
				}
			});

			break;

		case R.id.layout_access_record:
			ActivityUtils.startActivity(UHomeCallRecordActivity.class);
			break;
			
		case R.id.layout_access_pwd:
			getRandomUnlockPwd();
			break;
			
		default:
			break;	
		}
	}


	/**
	 * 获取动态密码
	 */
	public void getRandomUnlockPwd(){
		LoadingUtil.showLoadingDialog(mContext);
		// The loading dialog shown just above is closed only in onAfter, not in the success or
		// error branches.
		OkHttpRequest.getRandomPwd(1, new JsonCallback<ResultObjNew<RandomPwd>>() {
			@Override
			public void onSuccess(ResultObjNew<RandomPwd> bean, Call call, Response response) {
				if(bean!=null){
					// A password screen opens only if Utils.isState accepts the code and data is
					// present; otherwise the server message is appended to the failure text.
					if(Utils.isState(bean.getCode())&&bean.getData()!=null){
						RandomPwd pwd=bean.getData();
						Bundle bundle = new Bundle();
						// UHomeDynamicPwdActivity gets the password under the key "pwd".
						bundle.putString("pwd", pwd.getPassWord());
						Intent intent = new Intent(mContext, UHomeDynamicPwdActivity.class);
						intent.putExtras(bundle);
						Log.i("ApiGetRandomPwd","getRandomPwd");
						startActivity(intent);
					}else{
						ToastUtils.showShort(getResources().getString(R.string.get_random_pwd_failure)+bean.getMessage());
					}
				}else{
					ToastUtils.showShort(getResources().getString(R.string.get_random_pwd_failure));
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// The superclass error handling runs before the toast is shown.
				super.onError(call, response, e);
				ToastUtils.showShort(getResources().getString(R.string.get_random_pwd_failure)+e.getMessage());
			}

			@Override
			public void onAfter(ResultObjNew<RandomPwd> bean, Exception e) {
				super.onAfter(bean, e);
				LoadingUtil.stopLoadingDialog();
			}
		});
	}
	
}
