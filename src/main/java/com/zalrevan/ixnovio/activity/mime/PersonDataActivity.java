/*
 * Shows the logged-in user's profile screen (phone, real-name status, city card, online payment,
 * WeChat binding, login password, area and avatar) and routes each row to the screen or task that
 * changes it. onCreate restores a pending camera file path, reads the sfzcomplete extra, sets up
 * the image loader, title and views, then initPersonData fills the rows from the shared user
 * record held by MyAppUserInfo. onResume refills them and may offer account binding. Row clicks in
 * onClick either open other activities or start one of two AsyncTasks, which write results back
 * into that shared record and redraw the rows. Avatar and area choices return through
 * onActivityResult, keyed by request code.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.activity.AlterLoginPswdActivity;
import com.zalrevan.ixnovio.activity.BindAccountActivity;
import com.zalrevan.ixnovio.activity.ChangePhoneActivity;
import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.activity.LxAddressAndEmail;
import com.zalrevan.ixnovio.activity.SetLoginPswdActivity;
import com.zalrevan.ixnovio.dialog.AleryComDialog;
import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.dialog.VerDialog;
import com.zalrevan.ixnovio.port.CommonCallback;
import com.zalrevan.ixnovio.shiminka.ShiMinKaKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.shiminka.ShouJiKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.userclient.AddressChangeActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.thirdparty.LoginOfWeiXin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonDataActivity extends BaseActivity02 {

	private RelativeLayout rl_name, rl_sfxx, rl_phone, rl_email, rl_area, rl_ybpay, rl_smk, rl_head_img, rl_weixin, rl_set_login_pasw;
	private TextView tv_name, tv_phone, tv_area, tv_sfxx, tv_smk, tv_ybpay, tv_weixin, tv_set_login_pasw;
	private CircularImage iv_head;
	private TextView tv_phone01;
	/**
	 * Passed as the setLoginPswd extra when SetLoginPswdActivity is opened.
	 */
	private final int SET_LOGIN_PSWD = 2;
	private final int CHANGE_AREA = 1;
	/**
	 * Cached copy of the shared user record. initPersonData and onResume reload it, and handlers
	 * that may run earlier reload it when null, because getDataFromAct can reach isHasSfzno before
	 * initView assigns it.
	 */
	LhmUserData ud;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
    private int sfzcomplete; // 为1时，跳转到实名认证相关页面后关闭本页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// saveName is the camera output path set by takePho. Restoring it lets the camera result
		// still find the file if the activity was recreated while the camera app was in front.
		if (savedInstanceState != null) {
			saveName = savedInstanceState.getString("saveName");
		}

		setContentView(R.layout.activity_person_data);

        // Runs before any view exists. If the sfzcomplete extra is present, isHasSfzno may start
        // another activity or show its dialog straight away.
        getDataFromAct();

		// Must come before initPersonData, whose avatar step uses imageLoader and options.
		// initView must also come before it, because every init step writes into the views found
		// there.
		initLoadingImg();
		initTitle();
		initView();
		// 初始化个人数据
		initPersonData();
	}

    private void getDataFromAct() {
        Intent actIntent = getIntent();
        if (actIntent != null && actIntent.hasExtra("sfzcomplete")) {
            sfzcomplete = actIntent.getIntExtra("sfzcomplete", 0);
            isHasSfzno();
        }
    }

    private void initTitle() {
		TextView tv01 = (TextView) findViewById(R.id.top_left_return);
		tv01.setVisibility(View.VISIBLE);
		TextView tv02 = (TextView) findViewById(R.id.top_middle_title);
		tv02.setText("个人资料");

		tv01.setOnClickListener(this);
	}

	private void initView() {
		rl_head_img = (RelativeLayout) findViewById(R.id.rl_head_img);
		iv_head = (CircularImage) findViewById(R.id.iv_head);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		tv_name = (TextView) findViewById(R.id.tv_nickname);
		tv_area = (TextView) findViewById(R.id.tv_area);
		rl_sfxx = (RelativeLayout) findViewById(R.id.rl_sfxx);
		tv_sfxx = (TextView) findViewById(R.id.tv_sfxx);
		rl_smk = (RelativeLayout) findViewById(R.id.rl_smk);
		tv_smk = (TextView) findViewById(R.id.tv_smk);
		rl_ybpay = (RelativeLayout) findViewById(R.id.rl_ybpay);
		tv_ybpay = (TextView) findViewById(R.id.tv_ybpay);
		tv_phone01 = (TextView) findViewById(R.id.tv_phone01);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
		if (TextUtils.isEmpty(ud.mobile)) {
			tv_phone01.setText("手机号");
			tv_phone.setText("");
		} else {
			tv_phone01.setText("手机号(更换绑定)");
			// Masks the middle four digits, e.g. 13812345678 becomes 138****5678. initPhone, run
			// later from initPersonData, overwrites this text with its own mask.
			String str = ud.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
			tv_phone.setText(str);
		}
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_set_login_pasw = (RelativeLayout) findViewById(R.id.rl_set_login_pasw);
		tv_set_login_pasw = (TextView) findViewById(R.id.tv_set_login_pasw);

		initClick();
	}

	private void initClick() {
		rl_area.setOnClickListener(this);
		rl_sfxx.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_ybpay.setOnClickListener(this);
		rl_smk.setOnClickListener(this);
		rl_email.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		rl_set_login_pasw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.rl_sfxx:
			isHasSfzno();
			break;
		case R.id.iv_head:
			uploadHead();
			break;
		case R.id.rl_smk:
			if (ud == null) {
				ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
			}
			// An smkno of "0" means no card is bound, the same test initIsBindSmk uses. Any other
			// value gets the already-bound notice. Without extinfo the click does nothing.
			if (ud.extinfo != null) {
				if ("0".equals(ud.extinfo.smkno)) {
					intent.setClass(this, BindSmkActivity.class);
					startActivity(intent);
				} else {
					new AlertDialog.Builder(this).setTitle("提示").setMessage("您已经绑定了市民卡").setNegativeButton("知道了", null).show();
				}
			}

			break;
		case R.id.rl_phone:
			intent.setClass(this, ChangePhoneActivity.class);
			if (ud == null) {
				ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
			}
			// The extra carries the title text for ChangePhoneActivity, chosen by whether a mobile
			// number exists.
			if (TextUtils.isEmpty(ud.mobile)) {
				intent.putExtra("pd_bing_phone", "绑定手机号");
			} else {
				intent.putExtra("pd_bing_phone", "更换绑定手机号");
			}
			startActivity(intent);
			break;
		case R.id.rl_email:
			lxAddressAndEmail(2);
			break;
		case R.id.rl_area:
			intent.setClass(this, AddressChangeActivity.class);
			// Request code 0x0032 is matched in onActivityResult together with result code 0x000a
			// to read the chosen area.
			startActivityForResult(intent, 0x0032);
			break;
		case R.id.rl_ybpay:
			// 开通
			ktNetPay();
			break;
		case R.id.rl_weixin:
			bindWXData();
			break;
		case R.id.rl_set_login_pasw:
			// A login password needs a bound phone. Without one the user is offered the bind
			// screen, and this case ends without opening any password screen.
			if (TextUtils.isEmpty(ud.mobile)) {
				new AleryComDialog(this, screenWidth * 8 / 10).builder().setTitle("提示").setMsgTv("您还没绑定手机号，请您先去绑定手机号。").
						setRightButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(PersonDataActivity.this, ChangePhoneActivity.class);
								intent.putExtra("pd_bing_phone", "绑定手机号");
								startActivity(intent);
							}
						}).setLeftButton("取消",new View.OnClickListener() {
							@Override
							public void onClick(View v) {}
						}).show();
				break;
			}
			// hasloginpwd 0 opens the set-password screen; any other value opens the
			// change-password screen.
			if (ud.hasloginpwd == 0) {
				Intent intent1 = new Intent();
				intent1.setClass(this, SetLoginPswdActivity.class);
				intent1.putExtra("setLoginPswd", SET_LOGIN_PSWD);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(this, AlterLoginPswdActivity.class);
				startActivity(intent1);
			}
			break;
		}
	}

    /**
     * 判断是否有身份证号码*/
    private void isHasSfzno() {
        // With an ID number on record the real-info screen opens. Otherwise a two-choice dialog
        // leads to card binding or to manual real-name entry. When opened with sfzcomplete 1,
        // either dialog choice also finishes this activity, but the already-verified path does
        // not. If extinfo is null nothing happens.
        if (ud == null) {
            ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
        }
        if (ud.extinfo != null) {
            final Intent sfxxIntent = new Intent();
            if (!TextUtils.isEmpty(ud.extinfo.sfzno)) {
                sfxxIntent.setClass(this, RealInfoAct.class);
                startActivity(sfxxIntent);
            } else {
                VerDialog.showDialog(this, screenWidth, "您是否已有社保卡", "我有嘉兴市民卡", "我没有", new VerDialog.VerListener() {
                    @Override
                    public void UpListener() {
                        sfxxIntent.setClass(PersonDataActivity.this, BindSmkActivity.class);
                        startActivity(sfxxIntent);
                        if (sfzcomplete == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void DownListener() {
                        sfxxIntent.setClass(PersonDataActivity.this, RealNameInfoActivity.class);
                        startActivity(sfxxIntent);
                        if (sfzcomplete == 1) {
                            finish();
                        }
                    }
                });

            }
        }
    }

    private void bindWXData() {
		if (ud == null) {
			ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
		}
		// Only an empty WeChat nickname counts as unbound, the same test initIsBindWX uses for its
		// label.
		if (TextUtils.isEmpty(ud.extinfo.nickname_wx)) {

			// 使用微信登录获取帐号信息
			if (Function.isNetAvailable(this)) {
				// WeChat login runs first. Its callback starts BindWXAsyncTask, passing headImag,
				// openid, headimgurl and nickName in that order as params 0 to 3.
				new LoginOfWeiXin(this).weixinLogin(new LoginOfWeiXin.WeiXinOfLoginCallBack() {
					
					@Override
					public void response(int type, String nickName, String headImag, String openid, String headimgurl) {
						// 绑定微信
						new BindWXAsyncTask().execute(headImag, openid, headimgurl, nickName);
					}
				});
			} else {
				showToastInfo(getString(R.string.client_err_net));
			}
		} else {
			showToastInfo("您已绑定过微信...");
		}

	}

	private void initPersonData() {
		// Reloads the record so each init step below reads the latest data, for example after
		// BindWXAsyncTask stores a new record.
		ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
		setArea();
		initHeadIconAndNc();
		initSfzInfo();
		initNickName();
		initIsBindSmk();
		initIsKtNetPay();
		initPhone();
		initIsBindWX();
		initIsSetLoginPwd();
	}

	private void initHeadIconAndNc() {
		// An empty avatar leaves whatever the view already shows. Otherwise the loader shows the
		// default head icon while loading or on failure.
		if (!TextUtils.isEmpty(ud.extinfo.avatar)) {
			imageLoader.displayImage(ud.extinfo.avatar, iv_head, options);
		}
	}

	private void initSfzInfo() {
		// With an ID number but no real name, the label keeps its previous text.
		if (!TextUtils.isEmpty(ud.extinfo.sfzno)) {
			if (!TextUtils.isEmpty(ud.extinfo.realname)) {
                tv_sfxx.setText(ud.extinfo.realname);
                tv_sfxx.setTextColor(getResources().getColor(R.color.black_eight));
			}
		} else {
			tv_sfxx.setText("未验证");
			tv_sfxx.setTextColor(getResources().getColor(R.color.red_light));
		}

	}

	private void initNickName() {
		if (!TextUtils.isEmpty(ud.extinfo.nickname)) {
			tv_name.setText(ud.extinfo.nickname);
		}
	}

	private void initIsBindSmk() {
		if (!TextUtils.isEmpty(ud.extinfo.smkno)) {
			String smkno = ud.extinfo.smkno;
			if ("0".equals(smkno)) {
				tv_smk.setText("未绑定");
				tv_smk.setTextColor(getResources().getColor(R.color.red_light));
			} else {
				// Masks positions 6 to 13 with eight stars, e.g. 1234567890123456 becomes
				// 123456********56. replace swaps every occurrence of that eight-character run,
				// not only the one at index 6.
				tv_smk.setText(smkno.replace(smkno.subSequence(6, 14), "********"));
				tv_smk.setTextColor(getResources().getColor(R.color.black_eight));
			}
		} else {
			tv_smk.setText("未绑定");
			tv_smk.setTextColor(getResources().getColor(R.color.red_light));
		}

	}

	private void initIsKtNetPay() {
		if (ud == null) {
			ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
		}
		if (ud.extinfo != null) {
			// Only isktzf 1 counts as opened, the same value on which ktNetPay does nothing.
			if (ud.extinfo.isktzf == 1) {
				tv_ybpay.setText("已开通");
				tv_ybpay.setTextColor(getResources().getColor(R.color.black_eight));
			} else {
				tv_ybpay.setText("未开通");
				tv_ybpay.setTextColor(getResources().getColor(R.color.red_light));
			}
		}

	}

	private void initPhone() {
		if (TextUtils.isEmpty(ud.mobile)) {
			tv_phone01.setText("手机号");
			tv_phone.setText("未绑定");
			tv_phone.setTextColor(getResources().getColor(R.color.red_light));
		} else {
			tv_phone01.setText("手机号(更换绑定)");
			// Replaces characters 3 to 7 with five stars, e.g. 13812345678 becomes 138*****678.
			// Every occurrence of that five-character run is starred.
			tv_phone.setText(ud.mobile.replace(ud.mobile.subSequence(3, 8), "*****"));
			tv_phone.setTextColor(getResources().getColor(R.color.black_eight));
		}
	}

	private void initIsBindWX() {
		if (TextUtils.isEmpty(ud.extinfo.nickname_wx)) {
			tv_weixin.setText("未绑定");
			tv_weixin.setTextColor(getResources().getColor(R.color.red_light));
		} else {
			tv_weixin.setText("已绑定");
			tv_weixin.setTextColor(getResources().getColor(R.color.black_eight));
		}
	}

	private void initIsSetLoginPwd() {
		// Without a mobile number the label reads unset whatever hasloginpwd holds. This matches
		// onClick, which sends such users to bind a phone first.
		if (TextUtils.isEmpty(ud.mobile)) {
			tv_set_login_pasw.setText("未设置");
			tv_set_login_pasw.setTextColor(getResources().getColor(R.color.red_light));
		} else {
			if (ud.hasloginpwd == 0) {
				tv_set_login_pasw.setText("未设置");
				tv_set_login_pasw.setTextColor(getResources().getColor(R.color.red_light));
			} else {
				tv_set_login_pasw.setText("已设置");
				tv_set_login_pasw.setTextColor(getResources().getColor(R.color.black_eight));
			}
		}

	}

	private void lxAddressAndEmail(int whatOfValue) {

		Intent intent = new Intent();
		intent.setClass(this, LxAddressAndEmail.class);
		intent.putExtra("whatOfValue", whatOfValue);
		startActivity(intent);
	}

	class BindWXAsyncTask extends AsyncTask<String, Void, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog left from an earlier task is closed before a new one is created, so the
			// shared dialog field holds one progress dialog at a time.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = LoadProgressDialog.createDialog(PersonDataActivity.this);
			dialog.setMessage("正在使用微信绑定...");
			if (dialog != null) {
				dialog.show();
			}
		}

		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
			// Params are passed as avatar, avatar URL, openid, nickname, that is indexes 0, 2, 1,
			// 3 of the order bindWXData used.
			ResultData data = client.getBindWXData(ud.userid, params[0], params[2], params[1], params[3],
					PersonDataActivity.this);
			return data;
		}

		@Override
		protected void onPostExecute(ResultData data) {
			super.onPostExecute(data);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result only closes the dialog. On code 0 a returned user record replaces the
			// shared one before initPersonData redraws the rows; otherwise the server text is
			// shown.
			if (data == null) {
				return;
			}
			if (data.status.code == 0) {
				LhmUserData ls = (LhmUserData) data.obj;
				if (ls != null) {
					MyAppUserInfo.getMyAppUserInfo().setUserData(ls);
				}
				showToastInfo("绑定成功...");
				initPersonData();
			} else {
				showToastInfo(data.status.text);
			}

		}
	}

	private void initLoadingImg() {
		imageLoader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns the library's process-wide loader, so this configuration
		// applies beyond this screen.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.default_head_icon)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_head_icon)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.default_head_icon)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory().cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(2))// 设置为圆角，弧度为2
				.build();// 构建完成
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded on every resume so changes made in the activities opened from here, such as a
		// new phone or a bound card, show on return.
		ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
		initPersonData();
		showBandDialog();
	}

	private void showBandDialog() {
		// The skip flag is stored under the MD5 of the user id string, so the skip choice is
		// remembered per user.
		final String key = MyAppUserInfo.getMyAppUserInfo().getUserData().userid + "";
		// The prompt appears when showbinding is 1 and no skip flag exists. Because it is checked
		// on every onResume, choosing confirm without skipping lets it appear again next time.
		if (MyAppUserInfo.getMyAppUserInfo().getUserData().showbinding == 1 && !share.getBooleanValueByKey(Function.md5(key.getBytes()))) {
			CommonDialog dialog = new CommonDialog(PersonDataActivity.this, screenWidth, new CommonCallback() {
				@Override
				public void onEnsure() {
					Intent intent = new Intent();
					intent.putExtra("whice", "1");
					intent.setClass(PersonDataActivity.this, BindAccountActivity.class);
					startActivity(intent);
				}

				@Override
				public void onCancel() {
					// Skipping clears showbinding in memory and saves the flag in preferences, so
					// later resumes pass over the prompt.
					MyAppUserInfo.getMyAppUserInfo().getUserData().showbinding = 0;
					share.saveBooleanValueToSharePreference(Function.md5(key.getBytes()), true);	

				}
			});
			dialog.showCDLeftAndRight("是否绑定已有账号", "确定", "跳过");

		}
	}

	private void checkIsLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("_finish", true);
		startActivity(intent);
	}

	private void uploadHead() {
		// A user who is not logged in is sent to the login screen instead of the picker.
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			popupBottomDialog();
		}
	}

	/*
	 * 弹出一个对话框，选择上传头像图片，可以是照相获取到的图片，也可以是用户自己选择的图片
	 */
	private void popupBottomDialog() {
		DialogUtils.showBottomDialog(this, new DialogUtils.DialogListerner() {

			@Override
			public void responseCam() {
				// 启动拍照界面
				takePho();
			}

			@Override
			public void responseAilum() {
				Intent intent = new Intent(PersonDataActivity.this, ImgFileListActivity.class);
				// Request code 0x000f pairs with result code 0x0010 in onActivityResult to read
				// the chosen files.
				startActivityForResult(intent, 0x000f);
			}
		});
	}

	private String saveName;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("saveName", saveName);
	}

	/**
	 * 启动系统的拍照界面，并且进行照片的存储获取
	 */
	@SuppressLint("SimpleDateFormat")
	private void takePho() {

		// Photos go to a hidden IMG folder under external storage, created on first use.
		File folder = new File(Environment.getExternalStorageDirectory() + "/.IxnoVio/IMG");
		if (!folder.exists()) {
			folder.mkdirs();
		}

		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = dateFormat.format(new Date());
		// The file name is IMG plus a yyyyMMddHHmmss timestamp and .png, so shots in different
		// seconds get different names. saveName keeps the full path for onActivityResult, because
		// the code reads the upload path from saveName rather than from the returned intent.
		saveName = folder + "/IMG" + date + ".png";

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, "/IMG" + date + ".png")));
		startActivityForResult(intent, 0x0010);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Album results arrive with result code 0x0010 rather than RESULT_OK, and the files list
		// must hold exactly one path.
		if (requestCode == 0x000f && resultCode == 0x0010) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {

				ArrayList<String> mSelectList = bundle.getStringArrayList("files");

				if (mSelectList != null) {
					// 只允许选择一张图片
					if (mSelectList.size() < 2) {
						// 取第一张图即可
						if (mSelectList.size() > 0) {
							String path = mSelectList.get(0);
							// The local path goes into the record before upload, and a successful
							// upload replaces it with the server URL. A failed or cancelled upload
							// puts the previous avatar back.
							UploadHeadAsync task = new UploadHeadAsync();
							// The task is built before the path is assigned because prevAvatar is
							// read when it is constructed. Assigning first would make the local
							// path the value restored on failure.
							MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar = path;
							task.execute(path);
						} else {
							showToastInfo("您需要选择一张图片来上传头像图片...");
						}

					} else {
						showToastInfo("您只能选择一张图片来上传头像图片...");
					}
				}
			}
		} else if (requestCode == 0x0010 && resultCode == RESULT_OK) {
			// With EXTRA_OUTPUT set, the camera may return no extras, so the saved path, not the
			// intent, decides what is uploaded.
			if (data == null || data.getExtras() == null) {
				Log.v("TAKE PHO", "data is null");
			}
			System.out.println("" + saveName);

			if (TextUtils.isEmpty(saveName)) {
				return;
			}
			
			// Upload only runs when the file exists, so a shot that left no file ends here.
			File pho = new File(saveName);
			if (!pho.exists()) {
				return;
			}
			
			if (!TextUtils.isEmpty(saveName)) {
				new UploadHeadAsync().execute(saveName);
			}

		} else if (requestCode == 0x0032 && resultCode == 0x000a) {
			// 切换城市地址的回调
			if (data != null) {

				// The area screen returns the city name under the key add, and setCity maps it to
				// a label and cityid.
				String selectedArea = data.getExtras().getString("add");

				if (!TextUtils.isEmpty(selectedArea)) {
					this.setCity(selectedArea);
				}
			}
		}
	}

	// 这里做异步头像上传
	class UploadHeadAsync extends AsyncTask<String, Object, ResultData> {

		/**
		 * A field initializer, so it captures the avatar when the task object is created, before
		 * onActivityResult writes a local path in the album case.
		 */
		private String prevAvatar = MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(PersonDataActivity.this);
			dialog.setMessage("正在上传头像图片...");
			dialog.show();
			// Cancelling the progress dialog cancels the task. AsyncTask then calls onCancelled
			// instead of onPostExecute, which puts the old avatar back.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					UploadHeadAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// Assigns the activity's ud from the background thread; onPostExecute later writes the
			// new avatar through it.
			ud = MyAppUserInfo.getMyAppUserInfo().getUserData();

			List<String> filePaths = new ArrayList<String>();

			JSONObject jsonData = new JSONObject();

			if (!TextUtils.isEmpty(params[0])) {
				filePaths.add(params[0]);
			}

			try {
				jsonData.put("userid", ud.userid);
				jsonData.put("orderid", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The JSON body carries the user id and an empty orderid alongside the file path list.
			// An empty path sends no file.
			return client.headUpload(ud.userid, 0, jsonData, filePaths,
					PersonDataActivity.this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			restoreAvatar();
		}

		private void restoreAvatar() {
			MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar = prevAvatar;
			if (!TextUtils.isEmpty(prevAvatar)) {
				imageLoader.displayImage(prevAvatar, iv_head, options);
			}
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				restoreAvatar();
				return;
			}

			if (result.status.code == 0) {
				@SuppressWarnings("unchecked")
				List<Map<String, String>> list = (List<Map<String, String>>) result.list;
				// A success with an empty or null list leaves the avatar as set before upload and
				// shows no message.
				if (list != null && list.size() > 0) {
					showToastInfo(result.status.text);
					Map<String, String> maps = list.get(0);
					// A success without imgurl clears the avatar, so the view falls back to the
					// default head icon for an empty URI.
					if (maps.containsKey("imgurl")) {
						ud.extinfo.avatar = maps.get("imgurl");
					} else {
						ud.extinfo.avatar = "";
					}
					// 这里做头像上传的数据状态保存
					MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar = ud.extinfo.avatar;
					imageLoader.displayImage(ud.extinfo.avatar, iv_head, options);
				}
			} else {
				restoreAvatar();
				showToastInfo(result.status.text);
			}
		}

	}

	private void setArea() {
		// Both preference keys must exist. Otherwise the label gets the default city and the
		// global cityid becomes 1.
		if (share.contains("cityid") && share.contains("cityaddress")) {
			GlobalData02.cityid = share.getIntValueByKey("cityid");
			setCity(share.getStringValueByKey("cityaddress"));
		} else {
			tv_area.setText("浙江嘉兴");
			GlobalData02.cityid = 1;
		}
	}

	private void setCity(String city) {
		// The picker's three cities are known; any other name leaves the label and cityid as they were.
		switch (city) {
		case "嘉兴":
			tv_area.setText("浙江嘉兴");
			GlobalData02.cityid = 1;
			break;
		case "白城":
			tv_area.setText("吉林" + city);
			GlobalData02.cityid = 2;
			break;
		case "佛山":
			tv_area.setText("广东" + city);
			GlobalData02.cityid = 3;
			break;
		}
	}

	// 开通网上支付
	private void ktNetPay() {
		LhmUserData ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
		// A value of 1 ends here. Otherwise: without icinfo the phone-based opening screen starts;
		// with icinfo but no regphone a dialog offers to call the number in phone_advice_nubmer;
		// with both, the card-based opening screen starts.
		int isTpay = ud.extinfo.isktzf;

		switch (isTpay) {
			case 1:
				break;
			default:
				if (TextUtils.isEmpty(ud.extinfo.icinfo)) {
					Intent intent = new Intent();
					intent.setClass(this, ShouJiKaiTongNetZhiFuActivity.class);
					startActivity(intent);
				} else {
					if (TextUtils.isEmpty(ud.extinfo.regphone)) {
						new AlertDialog.Builder(this).setTitle("开通网上支付提示").setMessage(getString(R.string.smk_not_bind_phone_tips)).setPositiveButton(getString(R.string.phone_advice), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse(getString(R.string.phone_advice_nubmer)));
								startActivity(intent);
							}
						}).setNegativeButton(getString(R.string.me_know_tips), null).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(this, ShiMinKaKaiTongNetZhiFuActivity.class);
						startActivity(intent);
					}
				}
				break;
		}
	}

}
