/*
 * Shows the signed-in user's profile and lets them change the nickname, gender, community,
 * shopping address, password and avatar, or log out. Values are read from the session user in
 * initData, and each successful edit updates both that user object and the matching row, and for
 * the nickname, avatar and default-avatar cases also posts a MsgEvent. The avatar follows a chain:
 * popup, then camera or album, then crop into a cached file, then compress, upload, updateUser
 * with the returned URL, and finally reload the image. The file and uri fields are shared along
 * this chain and must be set before the camera or crop starts.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.request.RequestOptions;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.WelmeLorUtils;
import com.welmelor.common.entity.Result;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.CropUtils;
import com.welmelor.common.util.FileUtil;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.ImageLoader;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class PersonActivity extends BaseActivity {
	/**
	 * Request codes that let onActivityResult tell the nickname screen, camera, album and crop
	 * results apart; each must stay distinct.
	 */
	private final static int REQUEST_CODE_TAKE_PHOTO = 0x01, REQUEST_CODE_ALBUM = 0x02,
	        REQUEST_CODE_CROUP_PHOTO = 0x03, REQUEST_CODE_NICKNAME = 0x04;

	/**
	 * Set from the "isChangeCommunity" extra; when true, initData opens the community search at
	 * once.
	 */
	private boolean isShowCommunityList = false;

	private ItemGoto item_nickname, item_gender, item_community;
	private ImageView iv_head;

	/**
	 * Cached "headimage.jpg" target: the camera writes into it through uri, and the crop step
	 * writes its result into it through a file URI.
	 */
	private File file;
	private Uri uri;
	private List<File> files;

	private String addressUrl;

	/**
	 * Same object the session cache holds, so setters here change the cached user directly.
	 */
	private User userInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_persion;
	}

	@Override
	protected void initBundle(Bundle extras) {
		if (extras != null) {
			// A missing key yields false, so the community search only opens when a caller asks
			// for it.
			isShowCommunityList = extras.getBoolean("isChangeCommunity");
		}
	}

	@Override
	protected void initView() {
		TitleBar titleBar = findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.person_info);
		item_nickname = findViewById(R.id.item_nickname);
		item_nickname.showItem(getString(R.string.nickname), true);
		item_nickname.setOnClickListener(this);
		item_gender = findViewById(R.id.item_gender);
		item_gender.showItem(getString(R.string.gender), true);
		item_gender.setOnClickListener(this);
		ItemGoto item_number = findViewById(R.id.item_number);
		item_number.showItem(getString(R.string.phone), false);
		item_number.showAttr(SessionCache.get().getAccount());
		item_community = findViewById(R.id.item_community);
		item_community.showItem(getString(R.string.my_community), true);
		item_community.setOnClickListener(this);
		ItemGoto item_address = findViewById(R.id.item_address);
		item_address.showItem(getString(R.string.shopping_address), true);
		item_address.setOnClickListener(this);
		ItemGoto item_pwd = findViewById(R.id.item_pwd);
		item_pwd.showItem(getString(R.string.modify_pwd), true);
		item_pwd.setOnClickListener(this);
		iv_head = findViewById(R.id.iv_head);

	}

	@Override
	protected void initData() {
		userInfo = SessionCache.get().getUser();
		item_community.showAttr(userInfo.getCommunityName());
		item_nickname.showAttr(userInfo.getNickName());
		String sex = userInfo.getGender();
		// Gender is a string code: "0" shows men, "1" shows women, and anything else, including
		// null, shows an empty value.
		item_gender.showAttr("0".equals(sex) ? getString(R.string.men) : "1".equals(sex) ? getString(R.string.women) : "");

		if (!TextUtils.isEmpty(userInfo.getHeadImage())) {
			updateHeadimage(false, userInfo.getHeadImage());
		} else {
			// With no head image URL, the default avatar follows gender, so an unknown gender gets
			// the male drawable.
			iv_head.setImageResource("1".equals(sex) ? R.drawable.ic_head_women : R.drawable.ic_head_men);
		}

		// performClick runs the listener registered in initView, so this behaves exactly like a
		// tap on the community row.
		if (isShowCommunityList) item_community.performClick();
	}

	@Override
	protected void onXmlClick(View view) {
		switch (view.getId()) {
			case R.id.btn_logout:
				showLogoutDialog();
				break;
			case R.id.item_nickname:
				Intent intent = new Intent(this, ModifyNicknameActivity.class);
				intent.putExtra("nickname", userInfo.getNickName());
				startActivityForResult(intent, REQUEST_CODE_NICKNAME);
				break;
			case R.id.item_gender:
				showModifyGenderDialog();
				break;
			case R.id.item_address:
				H5Utils.toH5Activity("/addressList/0");
				break;
			case R.id.item_community:
				WelmeLorUtils.toSearchSiteActivity();
				break;
			case R.id.item_pwd:
				startActivity(ModifyPwdActivity.class);
				break;
			case R.id.iv_head:
				// The avatar picker only opens up to API 28; on newer devices the tap does
				// nothing.
				if (Build.VERSION.SDK_INT <= 28) showSelectHeadImage();
				break;
		}
	}

	private void showLogoutDialog() {
		PublicDialog dialog = new PublicDialog(mContext);
		dialog.setMessage(getString(R.string.is_logout));
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                Utils.logout();
                dialog.dismiss();
            }
        });
		dialog.show();
	}

	private void showModifyGenderDialog() {
		// The dialog is shown before its window content is set, so the custom gender layout
		// replaces the default one that show installs.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_modify_gender);
		window.setBackgroundDrawable(new BitmapDrawable());
		TextView tv_men = window.findViewById(R.id.tv_men);
		TextView tv_women = window.findViewById(R.id.tv_women);
		tv_men.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				modifyUserGender("0");
			}
		});
		tv_women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				modifyUserGender("1");
			}
		});
	}

	private void requestCameraPermission() {
		PermissionHelper.requestCamera(mContext, this::uploadAvatarFromPhotoRequest);
	}

	private void modifyUserHeadImage(String url) {
		modifyUser(false, null, null, url, null);
	}

	private void modifyUserGender(String sex) {
		Timber.d("modifyUserGender: " + sex);
		// Choosing the current gender again sends no request.
		if (!sex.equals(userInfo.getGender())) {
			modifyUser(true, sex, null, null, null);
		}
	}

	/**
	 * isModifySex picks the success branch: true applies sex, false treats headUrl as the new
	 * avatar. The callers here never pass a nickname or location.
	 */
	private void modifyUser(boolean isModifySex, String sex, String nickname, String headUrl, String location) {
		OkHttpRequest.updateUser(this, sex, nickname, headUrl, location, null, new JsonCallback<Result>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(Result response, Call call, Response response1) {
				if (Utils.isState(response.getResultCode())) {
					if (isModifySex) {
						// Any code other than "0" is shown as women here, since only "0" and "1"
						// are ever passed in.
						item_gender.showAttr(getString("0".equals(sex) ? R.string.men : R.string.women));
						userInfo.setGender(sex);
						// Only users without an uploaded photo show a gender-based default, so
						// only then does the avatar need redrawing; the empty payload tells
						// listeners there is no image URL.
						if (TextUtils.isEmpty(userInfo.getHeadImage())) {
							iv_head.setImageResource("1".equals(sex) ? R.drawable.ic_head_women : R.drawable.ic_head_men);
							EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_HEAD_IMAGE, ""));
						}
					} else {
						userInfo.setHeadImage(headUrl);
						updateHeadimage(true, headUrl);
					}
				} else {
					showToast(response.getMsg());
				}
			}

			@Override
			public void onAfter(Result response, Exception e) {
				hideProgressDialog();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				showToast(R.string.network_exception);
			}
		});
	}

	private void showSelectHeadImage() {
		// This is rebuilt before each pick; onActivityResult rebuilds file and uri again when the
		// screen was recreated while the camera, album or crop was open.
		initUri();
		View popView = View.inflate(this, R.layout.dialog_select_image, null);
		PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(102, 0, 0, 0)));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The logout button only supplies a window token; the popup fills the screen and is
		// anchored to its bottom.
		popupWindow.showAtLocation((View) findViewById(R.id.btn_logout), Gravity.BOTTOM, 0, 0);
		// Touches on the dimmed root close the popup; the two text views consume their own clicks
		// first.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return true;
			}
		});

		TextView tv_camera = popView.findViewById(R.id.tv_camera);
		TextView tv_native = popView.findViewById(R.id.tv_native);
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				requestCameraPermission();
			}
		});
		tv_native.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				uploadAvatarFromAlbumRequest();
			}
		});
	}

	private void initUri() {
		// The fixed file name means every new pick overwrites the previous capture or crop.
		file = new File(FileUtil.getCachePath(this), "headimage.jpg");
		if (Build.VERSION.SDK_INT < 24) {
			uri = Uri.fromFile(file);
			Timber.d("initUri: 24 file: " + file + ", uri; " + uri);
		} else {
			// The authority string must match the FileProvider declared for the app, or
			// getUriForFile throws.
			uri = FileProvider.getUriForFile(getApplicationContext(), "com.welmelor.app", file);
			Timber.d("initUri: else file: " + file + ", uri; " + uri);
		}
	}

	private void uploadAvatarFromPhotoRequest() {
		// The camera writes the full image to uri instead of returning a thumbnail, so the result
		// intent's data is never read.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
	}

	private void uploadAvatarFromAlbumRequest() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results stop here, leaving the fields and the views unchanged.
		if (resultCode != RESULT_OK)
			return;
		if ((REQUEST_CODE_NICKNAME == requestCode) && (resultCode == RESULT_OK)) {
			if (intent != null) {
				String nickname = intent.getStringExtra("nickname");
				if (!TextUtils.isEmpty(nickname)) {
					item_nickname.showAttr(nickname);
					userInfo.setNickName(nickname);
					EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_NICKNAME, nickname));
				}
			}
		} else {
			if (file == null || uri == null) initUri();
			if (requestCode == REQUEST_CODE_ALBUM && intent != null) {
				Uri uri;
				// Below API 24 the album content URI is resolved to a filesystem path and wrapped
				// as a file URI for the crop app; from 24 on the returned URI is passed through.
				if (Build.VERSION.SDK_INT < 24) {
					String fileSrc = CropUtils.getPath(this, intent.getData());
					uri = Uri.parse("file:///" + fileSrc);
				} else {
					uri = intent.getData();
				}
				if (uri != null) {
					startPhotoZoom(uri);
				} else {
					showToast(R.string.not_get_photo_image);
				}
			} else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				// The photo is already in the cached file, so cropping starts from the field uri
				// rather than anything in the result intent.
				startPhotoZoom(this.uri);
			} else if (requestCode == REQUEST_CODE_CROUP_PHOTO) {
				// The crop wrote its output into file, so the upload reads the path from there.
				uploadAvatarFromPhoto();
			}
		}

	}

	private void uploadAvatarFromPhoto() {
		Timber.d("uploadAvatarFromPhoto: " + file.getPath());
		compressAndUploadAvatar(file.getPath());

	}

	private void compressAndUploadAvatar(String path) {
		// Compresses the cropped image into a smaller file and uploads that instead of the full
		// crop.
		File f = FileUtil.getSmallBitmap(this, path);
		uploadHeadimage(f);
		Timber.d("compressAndUploadAvatar: " + f.getPath());
	}

	/**
	 * Asks for a square crop (aspect 1:1) written as JPEG into the cached file, with read access
	 * granted on the source URI.
	 */
	public void startPhotoZoom(Uri uri) {
		Timber.d("startPhotoZoom: ");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
	}

	/**
	 * isPost is true after a new upload so other screens refresh; the initial load in initData
	 * passes false. A failed load falls back to ic_def_head, clipped to a circle.
	 */
	private void updateHeadimage(boolean isPost, String headimage) {
		if (isPost)
			EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_HEAD_IMAGE, headimage));
		ImageLoader.loadWelmeLorImage(headimage, new RequestOptions().circleCrop().error(R.drawable.ic_def_head), iv_head);
	}

	/**
	 * Sends one file under the form name "pic0"; on success the first returned URL is saved
	 * through modifyUserHeadImage, which in turn reloads the avatar.
	 */
	private void uploadHeadimage(File file) {
		files = new ArrayList<>();
		files.add(file);
		OkHttpRequest.uploadPicture(this, true, "pic0", files, new JsonCallback<ResultList<String>>() {
			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResultList<String> response, Call call, Response response1) {
				if (Utils.isState(response.getResultCode())) {
					// An empty data list counts as a failed upload even when the result code
					// reports success.
					if (!ObjectUtils.isEmpty(response.getData())) {
						modifyUserHeadImage(response.getData().get(0));
					} else {
						showToast(R.string.headimage_upload_failed);
					}
				} else {
					showToast(response.getMsg());
				}
			}

			@Override
			public void onAfter(ResultList<String> response, Exception e) {
				hideProgressDialog();
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deviceEvent(MsgEvent event) {
		// Re-reads the community name from the session user after another screen changes it, such
		// as the search opened from the community row.
		if (MsgEvent.REFRESH_COMMUNITY == event.action) {
			item_community.showAttr(SessionCache.get().getUser().getCommunityName());
		}
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}
}
