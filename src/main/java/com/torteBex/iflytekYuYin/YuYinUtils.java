/*
 * Wraps iFlytek speech dictation and raw playback of a recorded audio file around buttons and an
 * EditText supplied by the caller. The constructor registers the SDK utility, and launchYuYin must
 * run next because it creates the recognizer, dialog, preferences and Toast that the click
 * handlers and showTip use. Start clicks call setParam and then either show the recognizer dialog
 * or listen without UI; both paths feed printResult, which rebuilds the EditText text from every
 * partial result received. Playback reads the file at filePath into data and hands it to a
 * MyThread, and mHandler clears mThread when playback ends.
 */
package com.torteBex.iflytekYuYin;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YuYinUtils {
	/**
	 * soundStr and soundFile are declared here.
	 */
	private String soundStr;
	private File soundFile;

	private Toast mToast;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private EditText mResultText;
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用于存储听写界面UI的配置信息
	private SharedPreferences mSharedPreferences;
	// 引擎类型
	private String mEngineType = "cloud";
	/**
	 * Preference 存储的名字
	 */
	public static final String PREFER_NAME = "com.iflytek.setting";

	private MediaRecorder mRecorder;
	private SharedPreferences mSharedPreferencesOf;
	Button btnPlay, btnStopButton;
	TextView textView;
	/**
	 * filePath is set by shiTing and is used both to read audio for playback and as the
	 * recognizer's audio save path in setParam.
	 */
	String filePath;
	Thread mThread;
	/**
	 * data holds the whole file read by getPCMData; play refuses to start when it is null or
	 * empty, and stop returns early when it is null.
	 */
	byte[] data;
	/**
	 * mHandler only exists after launchYuYin, so play called before that passes a null handler to
	 * MyThread.
	 */
	Handler mHandler;

	/**
	 * Message code that mHandler matches to clear mThread after playback finishes.
	 */
	final int EVENT_PLAY_OVER = 256;

	int screenWidth;
	private Button tvStart, tvYyhc, tvStop;
	private Context context;

	private Button tvCancelLY;

	public YuYinUtils() {
		mThread = null;
		data = null;
	}

	/**
	 * Only this constructor stores the context and views; the no-arg constructor leaves them null,
	 * so none of the UI methods can run after it.
	 */
	public YuYinUtils(Context context, EditText mResultText, Button tvStart,
			Button tvYyhc, Button tvStop) {
		super();
		mThread = null;
		data = null;

		this.context = context;
		this.mResultText = mResultText;
		this.tvStart = tvStart;
		this.tvYyhc = tvYyhc;
		this.tvStop = tvStop;

		// 参数间使用“,”分隔。
		// 设置你申请的应用appid
		StringBuffer param = new StringBuffer();
		// The SDK parameter string is comma-separated key=value pairs, giving
		// "appid=YOUR_APP_ID,engine_mode=msc".
		param.append("appid=" + "YOUR_APP_ID");
		param.append(",");
		param.append("engine_mode" + "=" + "msc");
		SpeechUtility.createUtility(context, param.toString());
	}

	/**
	 * Used only on the dialog-free path, where volume, begin, end and error events all surface as
	 * Toast text.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	public void launchYuYin() {

		// 初始化识别无UI识别对象
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);

		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(context, mInitListener);

		mSharedPreferences = context.getSharedPreferences(
				PREFER_NAME, Context.MODE_PRIVATE);
		mSharedPreferencesOf = context.getSharedPreferences(
				PREFER_NAME, Context.MODE_PRIVATE);
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		onClickOfYuYin();

		// 播放结束时清除播放线程
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVENT_PLAY_OVER:
					mThread = null;
					break;

				default:
					break;
				}
			}
		};

	}

	public void onClickOfYuYin() {

		if (tvStart != null) {
			// 4.点击事件，开始听写
			tvStart.setClickable(true);
			// 开始听写
			tvStart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clearing both the field and mIatResults stops text from a previous session
					// being concatenated into the new one.
					mResultText.setText(null);// 清空显示内容
					mIatResults.clear();
					// 设置参数
					setParam();
					// If the preference is absent the default is true, so the dialog path is
					// taken.
					boolean isShowDialog = mSharedPreferences.getBoolean(
							context.getString(R.string.pref_key_iat_show),
							true);
					if (isShowDialog) {
						// 显示听写对话框
						mIatDialog.setListener(recognizerDialogListener);
						mIatDialog.show();
						showTip(context.getString(R.string.text_begin));
					} else {
						// 不显示听写对话框
						ret = mIat.startListening(recognizerListener);
						if (ret != 0) {
							showTip("听写失败,错误码：" + ret);
						} else {
							showTip(context.getString(R.string.text_begin));
						}
					}

				}
			});

		}

	}

	public void shiTing(String filePath) {

		this.filePath = filePath;
		this.data = getPCMData();
		// On a missing or unreadable file only a Toast is shown, and play then returns early
		// because data is null.
		if (data == null) {
			Toast.makeText(context, "can't find the file : " + this.filePath,
					200).show();
		}

		this.play();

	}

	// ============录音文件
	public byte[] getPCMData() {
		// The result array is sized from the file length in a single allocation, so the whole file
		// is read into memory at once.
		File f = new File(filePath);
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Returning null on any open or read failure lets callers treat missing and broken
			// files the same way.
			return null;
		}
		byte[] totalBytes = new byte[(int) f.length()];
		try {
			in.read(totalBytes);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return totalBytes;
	}

	public void play() {
		if (data == null || data.length == 0) {
			Toast.makeText(context, "No File...", 200).show();
			return;
		}
		// mThread keeps the running playback thread so stop can interrupt it; EVENT_PLAY_OVER
		// later resets it to null.
		mThread = (new Thread(new MyThread(data, mHandler)));
		mThread.start();
		showTip("开始播放。。。");
	}

	public void stop() {
		if (data == null)
			return;

		if (mThread != null) {
			// Clearing mThread right after interrupting means a second stop call does nothing and
			// shows no Toast.
			mThread.interrupt();
			mThread = null;
			showTip("停止。。。");
		}
	}

	/**
	 * ret stores the status from startListening so the click handler can report it.
	 */
	int ret = 0;// 函数调用返回值

	// 点击事件，试听录音代码
	public void init() {
		if (tvYyhc != null) {
			tvYyhc.setClickable(true);
			tvYyhc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showTip("-----你点击了试听录音----");
					data = getPCMData();
					if (data == null) {
						Toast.makeText(context,
								"can't find the file : " + filePath, 200)
								.show();
					}
					Log.i("info", "语音播放地址为：" + filePath);
					play();
				}
			});

		}
	}

	public void cancelYuYin() {
		if (tvCancelLY != null) {
			tvCancelLY.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消听写
					if (null != mIat) {
						mIat.cancel();
					}
				}
			});
		}

	}

	// 5,结束听写
	public void stopYuYin() {
		if (tvStop != null) {
			tvStop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 停止听写
					if (null != mIat) {
						mIat.stopListening();
					}

				}
			});
		}

	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			if (code != 0) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * Init listener for a second engine; it reports only non-zero init codes.
	 */
	private InitListener mTtsInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			if (code != 0) {
				showTip("\ufffd\ufffd\u02bc\ufffd\ufffd\u02a7\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ub8fa"
						+ code);
			}
		}
	};

	/**
	 * 听写UI识别类回调
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		// 听写结果回调接口(返回Json格式结果)；
		// 完整的识别内容是多次结果的累加；
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);

		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * cancel ends any running session before destroy releases the recognizer, and the null check
	 * makes this a no-op before launchYuYin.
	 */
	public void releaseResource() {

		if (null != mIat) {
			// 取消本次会话
			mIat.cancel();

			// 退出时释放连接
			mIat.destroy();
		}
	}

	private void printResult(RecognizerResult results) {

		String text = JsonParser.parseIatResult(results.getResultString());

		// sn stays null if the JSON cannot be parsed, and LinkedHashMap accepts that null key.
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Keying by sn in a LinkedHashMap keeps arrival order and lets a repeated sn replace its
		// earlier text in place; for example sn 1 "你好" then sn 2 "世界" displays "你好世界".
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		mResultText.setText(resultBuffer.toString());
		// Moving the cursor to the end keeps the newest text visible.
		mResultText.setSelection(mResultText.length());
	}

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * 参数设置
	 */
	public void setParam() {

		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// "en_us" selects English without an accent; any other stored value, "mandarin" by
		// default, selects zh_cn and is passed on as the accent.
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", mSharedPreferences.getString(
				"iat_punc_preference", "0"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", filePath);

		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa", mSharedPreferences.getString(
				"iat_dwa_preference", "0"));
	}
}
