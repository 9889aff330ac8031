/*
 * Hosts a web page in a WebView and serves as the native side of its bridge. loadUrl registers an
 * AndroidtoJs object under the name "native" and hands it mTestHandler; messages posted to that
 * handler are dispatched by type. Some handlers do native work such as the gallery, voice
 * recording, payment, screen flags or services, and others call a named JavaScript function on the
 * page through evaluateJavascript. The url, title and data launch extras are read in initData, and
 * the data string is pushed into the page once it has finished loading. Gallery picks, recordings,
 * payment outcomes and data returned with result code 10020 come back to the page as JavaScript
 * calls, mostly carrying a Gson-serialized object. The inner receiver turns chat broadcasts into
 * newChat and selfsMessage calls.
 */
package com.pj.zd.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.blankj.utilcode.util.ImageUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pj.zd.base.BaseActivity;
import com.pj.zd.common.UserInfoSP;
import com.pj.zd.message.MessageType;
import com.pj.zd.model.Blood;
import com.pj.zd.navtojs.AndroidtoJs;
import com.pj.zd.navtojs.jsmodel.ActivityJump;
import com.pj.zd.navtojs.jsmodel.BloodPe;
import com.pj.zd.navtojs.jsmodel.ChatHtmlModel;
import com.pj.zd.navtojs.jsmodel.ConnectDevice;
import com.pj.zd.navtojs.jsmodel.DevInfo;
import com.pj.zd.navtojs.jsmodel.EcgResult;
import com.pj.zd.navtojs.jsmodel.EndTesting;
import com.pj.zd.navtojs.jsmodel.HchatModel;
import com.pj.zd.navtojs.jsmodel.OxygenData;
import com.pj.zd.navtojs.jsmodel.ResponseModel;
import com.pj.zd.navtojs.jsmodel.SearchDevice;
import com.pj.zd.navtojs.jsmodel.StartTesting;
import com.pj.zd.navtojs.jsmodel.Urine;
import com.pj.zd.navtojs.jsmodel.VoiceUploadParams;
import com.pj.zd.navtojs.jsmodel.ecgDetail;
import com.pj.zd.navtojs.jsmodel.imgModel;
import com.pj.zd.navtojs.jsmodel.wxmodel;
import com.pj.zd.pay.JPay;
import com.pj.zd.service.ChatService;
import com.pj.zd.utils.MD5;
import com.pj.zd.utils.TimeUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.utils.TbsLog;
import com.yu.bundles.voice.manager.VoiceManager;
import com.yu.bundles.voice.param.VoiceType;
import com.yu.bundles.voice.param.record.MediaRecordParam;
import com.yu.bundles.voice.player.PlayListener;
import com.yu.bundles.voice.record.RecordAPI;
import com.yu.bundles.voice.record.RecordListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Random;

public class ServiceActivity extends BaseActivity {

	private static final String TAG = "SdkDemo";
	private final int disable = 120;
	private final int enable = 255;
	boolean m_selected[] = new boolean[] { true, true, true, true, false, false, true };
	private final static int MAX_LENGTH = 14;
	private String data;
	public static Context context;
	public long duration;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Pending file-chooser callback; when any result arrives with code 0 it is given null and
	 * cleared so it is not answered twice.
	 */
	private ValueCallback<Uri> uploadFile;

	/**
	 * Recorder from the most recent getShortSound call, kept so stopShortSound and
	 * cancelShortSound can reach it; it stays null until a recording has been started.
	 */
	RecordAPI recordAPI;

	/**
	 * Tells the page that the USB/Bluetooth link is ready by calling its BluetoothUSBSucess
	 * function with no arguments; the result callback ignores the returned value.
	 */
	public void BluetoothUSBSucess() {
		mWebView.evaluateJavascript("javascript:BluetoothUSBSucess()" , new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {

			}
		});
	}

	/**
	 * Uses the static ServiceActivity.context instead of a caller-supplied one, so that field must
	 * be set before this is called; it is read without a null check.
	 */
	public static void startAction(String url, String title, String data) {
		Intent intent = new Intent(ServiceActivity.context, ServiceActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("data", data);
		ServiceActivity.context.startActivity(intent);
	}

	public static void startAction(Context context, String url, String title) {
		Intent intent = new Intent(context, ServiceActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void startAction(Context context, String url, String title, String data) {
		Intent intent = new Intent(context, ServiceActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	public String title;

	public String mHomeUrl ="file:///android_asset/user/userlisttest.html";

	
	/**
	 * Copies the launch extras only when a url extra is present; otherwise mHomeUrl keeps the
	 * bundled asset page and title and data stay null.
	 */
	@Override
	protected void initData() {
		if (getIntent().getStringExtra("url") != null) {
			this.mHomeUrl = getIntent().getStringExtra("url");
			this.title = getIntent().getStringExtra("title");
			this.data = getIntent().getStringExtra("data");
		}
		
	}

	@Override
	protected void initView() {
	

	}
	
	/**
	 * The bridge is added before loadUrl because a JavaScript interface becomes visible to a page
	 * only once that page is loaded after the call. Page calls on "native" reach this activity as
	 * messages on mTestHandler.
	 */
	@Override
	protected void loadUrl() {
		AndroidtoJs androidtoJs = new AndroidtoJs(this, getWindow());
		androidtoJs.setmHandler(mTestHandler);
		mWebView.addJavascriptInterface(androidtoJs, "native");
		mWebView.loadUrl(mHomeUrl);
		
	}

	/**
	 * Sends the launch data extra into the loaded page only if one was supplied, so pages opened
	 * without data get no pushData call.
	 */
	@Override
	protected void pageFinished() {
		if (this.data != null) {
			this.pushData(this.data);
		}

	}

	/**
	 * Only an intent that carries a data URI changes the page, and that URI is loaded in place of
	 * the current one; extras on the new intent are ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent!=null && mWebView!=null && intent.getData()!=null) {
			mWebView.loadUrl(intent.getData().toString());
		}
		
	}

	private boolean mNeedTestPage = false;

	private final int mUrlStartNum = 0;
	private int mCurrentUrl = mUrlStartNum;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the activity, and every handler method below runs on that thread. msg.obj is
	 * cast to a type chosen by msg.what, so each sender must pair them correctly or the cast
	 * throws.
	 */
	private Handler mTestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageType.Search_Completed:
				SearchCompleted((BluetoothDevice) msg.obj);
				break;
			case MessageType.SEARCH_Device:
				SearchDevice((SearchDevice) msg.obj);
				break;
			case MessageType.SEARCH_Stop:
				StopSearchDevice();
				break;
			case MessageType.Connect_Device:
				ConnectDevice((ConnectDevice) msg.obj);
				break;
			case MessageType.Start_Testing:
				StartTesting((StartTesting) msg.obj);
				break;
			case MessageType.End_Testing:
				EndTesting((EndTesting) msg.obj);
				break;
			case MessageType.Success_SearchDevice:
				SuccessSearchDevice();
				break;
			case MessageType.Failure_SearchDevice:
				FailureSearchDevice();
				break;
			case MessageType.Bluetooth_TurnedOn:
				BluetoothTurnedOn();
				break;
			case MessageType.Bluetooth_Sucess:
				BluetoothSuccess();
				break;
			case MessageType.Bluetooth_DevEerror:
				BluetoothDevEerror();
				break;
			case MessageType.Bluetooth_Disconnect:
				BluetoothDisconnect();
				break;
			case MessageType.Ecg_Value:
				EcgValue((int[]) msg.obj);
				break;
			case MessageType.Heart_RateValue:
				HeartRateValue((int) msg.obj);
				break;
			case MessageType.Ecg_Result:
				EcgResult((EcgResult) msg.obj);
				break;
			case MessageType.Start_Recording:
				StartRecording();
				break;
			case MessageType.Start_TestingEerror:
				StartTestingEerror();
				break;
			case MessageType.End_Ecord:
				EndEcord();
				break;
			case MessageType.Invalid_Data:
				InvalidData();
				break;
			case MessageType.Testing_Eerror:
				TestingEerror();
				break;
			case MessageType.Detection_Time:
				DetectionTime((int) msg.obj);
				break;
			case MessageType.BloodPressureData:
				BloodPressureData((String) msg.obj);
				break;
			case MessageType.BloodPressureDataResult:
				BloodPressureDataResult((BloodPe) msg.obj);
				break;
			case MessageType.Disconnect:
				Disconnect((EndTesting) msg.obj);
				break;
			case MessageType.Is_Checking:
				IsChecking((EndTesting) msg.obj);
				break;
			case MessageType.BloodWait_Result:
				BloodWaitResult();
				break;
			case MessageType.Blood_DataResult:
				BloodDataResult((Blood) msg.obj);
				break;
			case MessageType.Lead_Off:
				LeadOff();
				break;
			case MessageType.Get_BaseInfo:
				GetBaseInfo();
				break;
			case MessageType.Blood_OxygenNoData:
				BloodOxygenNoData();
				break;
			case MessageType.Blood_OxygenData:
				BloodOxygenData((OxygenData) msg.obj);
				break;
			case MessageType.Call_LoginNew:
				CallLogin();
				break;
			case MessageType.LoginWin:
				LoginWin();
				break;
			case MessageType.OnLogin:
				OnLogin();
				break;
			case MessageType.Bluetooth_USB_Sucess:
				BluetoothUSBSucess();
				break;
			case MessageType.Keep_ScreenOn:
				KeepScreenOn();
				break;
			case MessageType.Blood_UrineData:
				BloodUrineData((Urine) msg.obj);
				break;
			case MessageType.Blood_UrineNoData:
				BloodUrineNoData();
				break;
			case MessageType.LOGINSUCESS:
				loginsucess();
				break;
			case MessageType.Blood_ErrorUrine:
				BloodErrorUrine(msg.obj.toString());
				break;
			case MessageType.CALL_Chat:
				toChat((HchatModel) msg.obj);
				break;
			// These three message types are accepted and deliberately produce no action.
			case MessageType.CLEAR_Button:
			case MessageType.CALL_EcgList:
			case MessageType.CALL_userCase:

				break;
			case MessageType.GET_TOKEN:
				sendToken(msg.obj.toString());
				break;
			case MessageType.BACKTOTOP:
				backTop();
				break;
				// 跳转页面
			case MessageType.PAGE_ADJUSTMENT:
				PageAdjustment((ActivityJump) msg.obj);
				break;
			case MessageType.PAGE_AdjustmentLast:
				toLastPage((ActivityJump) msg.obj);
				break;
			case MessageType.CALL_ecgDetail:
				toecgDetail((ecgDetail) msg.obj);
				break;
			case MessageType.CALL_Login:
				toLogin();
				break;
			case MessageType.BACK_LastPage:
				finish();
				break;
			case MessageType.NET_Success:
				toJsNetSuccess((ResponseModel) msg.obj);
				break;
			case MessageType.NET_Failure:
				toJsNetFailure((ResponseModel) msg.obj);
				break;
			case MessageType.GETIMG:
				getImg();
				break;
			case MessageType.GETSHORTSOUND:
				getShortSound();
				break;
			case MessageType.STOPSHORTSOUND:
				stopShortSound();
				break;
			case MessageType.cancelShortSound:
				cancelShortSound();
				break;
			case MessageType.ALIPAY:
				alipay((String)msg.obj);
				break;
			case MessageType.WXPAY:
				wxpay((wxmodel)msg.obj);
				break;
			default:
				break;
			}
			// Runs after every case, including the ignored ones and the default.
			super.handleMessage(msg);
		}
	};

	/**
	 * Several independent checks are made, so one result can match more than one branch. Code 0
	 * releases any pending file chooser. Code 10020 is the code toLastPage uses when a child
	 * screen closes, and its "data" extra is forwarded to the page through pushData.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
		if (resultCode == 0) {
			if (null != uploadFile) {
				uploadFile.onReceiveValue(null);
				uploadFile = null;
			}
		}
		if (resultCode == 10020) {
			String news_list = data.getStringExtra("data");
			pushData(news_list);
		}
		// Handles the single-image pick started by openGallery. It takes the first entry's
		// compressed file, re-encodes it as JPEG and Base64 without line breaks so the text can
		// sit inside the JSON argument, and passes {"base64":...} to the page's pushImg.
		if (resultCode == Activity.RESULT_OK && requestCode==PictureConfig.CHOOSE_REQUEST) {
			Bitmap bitmap;
			List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
			String path=selectList.get(0).getCompressPath();
			bitmap = ImageUtils.getBitmap(path);
			byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);			//bitmap转Base64
			String base64Image = Base64.encodeToString(bytes, Base64.NO_WRAP);
			imgModel imgModel=new imgModel();
			imgModel.setBase64(base64Image);
			Gson gson=new Gson();
			String s = gson.toJson(imgModel);

			mWebView.evaluateJavascript("javascript:pushImg("+s+")", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
						}
					});
		}
	}

	public void TestingEerror() {
		mWebView.evaluateJavascript("javascript:TestingEerror()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void EndEcord() {
		mWebView.evaluateJavascript("javascript:EndEcord()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void EndTesting(EndTesting endTesting) {

	}

	public void ConnectDevice(ConnectDevice connectDevice) {

	}

	public void InvalidData() {
		mWebView.evaluateJavascript("javascript:InvalidData()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Adds FLAG_KEEP_SCREEN_ON to this window; nothing in this class clears it, so it lasts while
	 * this window is shown.
	 */
	public void KeepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void IsChecking(EndTesting endTesting) {

	}

	public void Disconnect(EndTesting endTesting) {

	}

	public void BloodWaitResult() {
		mWebView.evaluateJavascript("javascript:BloodWaitResult()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void StartTestingEerror() {
		mWebView.evaluateJavascript("javascript:StartTestingEerror()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void StartRecording() {
		mWebView.evaluateJavascript("javascript:StartRecording()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Serializes the result object with Gson and splices the JSON text in as the call's argument,
	 * so the page receives an object literal. The other Gson-based senders below follow the same
	 * pattern.
	 */
	public void EcgResult(EcgResult ecgResult) {
		Gson gson = new Gson();

		String s = gson.toJson(ecgResult);
		mWebView.evaluateJavascript("javascript:EcgResult(" + s + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});

	}

	/**
	 * The int is inserted as a number literal, so a heart rate of 72 becomes the call
	 * HeartRateValue(72).
	 */
	public void HeartRateValue(int hr) {
		mWebView.evaluateJavascript("javascript:HeartRateValue(" + hr + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void DetectionTime(int time) {
		mWebView.evaluateJavascript("javascript:DetectionTime(" + time + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Joins the samples with commas and no brackets, so {10, -3, 7} becomes EcgValue(10,-3,7) and
	 * the page receives each sample as a separate argument rather than as one array. An empty
	 * array gives EcgValue().
	 */
	public void EcgValue(int[] ecgData) {
		String ecg = "";
		for (int i = 0; i < ecgData.length; i++) {
			ecg += (i == 0 ? "" : ",") + ecgData[i];
		}
		mWebView.evaluateJavascript("javascript:EcgValue(" + ecg + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void StartTesting(StartTesting startTesting) {

	}

	public void BluetoothDisconnect() {
		mWebView.evaluateJavascript("javascript:BluetoothDisconnect()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BluetoothDevEerror() {
		mWebView.evaluateJavascript("javascript:BluetoothDevEerror()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Serializes the user stored by UserInfoSP and hands it to the page's BaseInfo. If no user is
	 * stored, Gson writes null and the page receives BaseInfo(null).
	 */
	public void GetBaseInfo() {
		Gson gson = new Gson();
		String s1 = gson.toJson(UserInfoSP.getUser(this));
		mWebView.evaluateJavascript("javascript:BaseInfo(" + s1 + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BluetoothSuccess() {
		mWebView.evaluateJavascript("javascript:BluetoothSuccess()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BluetoothTurnedOn() {
		mWebView.evaluateJavascript("javascript:BluetoothTurnedOn()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void FailureSearchDevice() {
		mWebView.evaluateJavascript("javascript:FailureSearchDevice()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void SuccessSearchDevice() {
		mWebView.evaluateJavascript("javascript:SuccessSearchDevice()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void SearchDevice(SearchDevice searchDevice) {

	}

	public void LoginWin() {

	}

	/**
	 * The string is spliced in unquoted, so it must already be a valid JavaScript expression such
	 * as JSON text. BloodErrorUrine, selfsMessage and sendChat below rely on the same rule.
	 */
	public void BloodPressureData(String json) {
		mWebView.evaluateJavascript("javascript:BloodPressureData(" + json + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BloodPressureDataResult(BloodPe bloodPe) {
		Gson gson = new Gson();
		String s = gson.toJson(bloodPe);
		mWebView.evaluateJavascript("javascript:BloodPressureDataResult(" + s + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Compares the calling thread's looper with the main looper; a thread with no looper gets null
	 * from myLooper, so it reports false.
	 */
	public static boolean isOnMainThread() {
		return Looper.myLooper() == Looper.getMainLooper(); // 当前运行线程是不是主线程
	}

	public void BloodDataResult(Blood blood) {
		Gson gson = new Gson();
		String s = gson.toJson(blood);
		mWebView.evaluateJavascript("javascript:BloodDataResult(" + s + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void LeadOff() {
		mWebView.evaluateJavascript("javascript:LeadOff()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BloodOxygenNoData() {
		mWebView.evaluateJavascript("javascript:BloodOxygenNoData()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BloodOxygenData(OxygenData oxygenData) {
		Gson gson = new Gson();
		String s = gson.toJson(oxygenData);
		mWebView.evaluateJavascript("javascript:BloodOxygenData(" + s + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * 停止搜索
	 */
	public void StopSearchDevice() {

	}

	/**
	 * Logs the user out locally by storing null as the current user.
	 */
	public void CallLogin() {
		UserInfoSP.setUser(this, null);
	}

	public void OnLogin() {
		mWebView.evaluateJavascript("javascript:OnLogin()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BloodUrineData(Urine urine) {
		Gson gson = new Gson();
		String s = gson.toJson(urine);
		mWebView.evaluateJavascript("javascript:BloodUrineData(" + s + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BloodUrineNoData() {
		mWebView.evaluateJavascript("javascript:BloodUrineNoData()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Starts ChatService before telling the page that login succeeded through LoginSucess.
	 */
	public void loginsucess() {
		Intent intent = new Intent(this, ChatService.class);
		startService(intent);
		mWebView.evaluateJavascript("javascript:LoginSucess()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void BloodErrorUrine(String data) {

		mWebView.evaluateJavascript("javascript:BloodErrorUrine(" + data + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});

	}

	public void selfsMessage(String data) {
		mWebView.evaluateJavascript("javascript:selfsMessage(" + data + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void sendChat(String data) {
		mWebView.evaluateJavascript("javascript:newChat(" + data + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void getImg() {
		openGallery();
	}

	/**
	 * Opens the picker for one image with a camera option and compression. The CHOOSE_REQUEST
	 * request code is what onActivityResult checks to recognise the reply.
	 */
	private void openGallery() {

		PictureSelector.create(this)
				.openGallery(PictureMimeType.ofImage())
				.minSelectNum(1)// 最小选择数量
				.imageSpanCount(4)
				.selectionMode(PictureConfig.SINGLE)
				.previewImage(true)
				.isCamera(true)
				.compress(true)// 是否压缩
				.glideOverride(160, 160)
				.minimumCompressSize(100)
				.forResult(PictureConfig.CHOOSE_REQUEST);

	}

	/**
	 * Records AMR-NB audio to one fixed file name under external storage, so each recording
	 * overwrites the previous one. The recorder is stored in recordAPI so a later stop or cancel
	 * message can end it.
	 */
	public void getShortSound() {
		recordAPI = VoiceManager.with(this).getRecordAPI(VoiceType.AMR, new MediaRecordParam(MediaRecordParam.MediaEncoder.AMR_NB, MediaRecordParam.MediaFormat.AMR_NB));
		String path = Environment.getExternalStorageDirectory() + "/nickming_recorder_audios/" + 231 + ".amr";
		recordAPI.startRecord(path, new RecordListener() {
			@Override
			public void onStart() {

			}

			// Rebuilds the same fixed path to read the finished file back, Base64-encodes it, and
			// sends it to the page's pushShortSound together with the duration as a string.
			@Override
			public void onFinishRecord(long duration, String path) {
				Toast.makeText(getApplicationContext(),"录音结束,时长： "+duration,Toast.LENGTH_SHORT).show();
				String bPath = Environment.getExternalStorageDirectory() + "/nickming_recorder_audios/" + 231 + ".amr";
				String base64 = encodeBase64File(bPath);
				VoiceUploadParams voiceUploadParams = new VoiceUploadParams(base64, String.valueOf(duration));
				Gson gson = new Gson();
				String s = gson.toJson(voiceUploadParams);
				mWebView.evaluateJavascript("javascript:pushShortSound(" + s + ")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			}

			@Override
			public void onAmplitudeChanged(int amplitude) {

			}

			// A cancelled recording and a recorder error are reported to the page through onCancel
			// and onError, and neither carries any detail.
			@Override
			public void onCancel() {
				mWebView.evaluateJavascript("javascript:onCancel()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			}

			@Override
			public void onRecordBytes(byte[] bytes, int offset, int len) {

			}

			@Override
			public void onError(Exception error) {
				mWebView.evaluateJavascript("javascript:onError()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			}
		});
	}

	/**
	 * Stops and then releases the recorder from getShortSound; if no recording was ever started,
	 * recordAPI is null and nothing happens.
	 */
	public void stopShortSound() {
		if (recordAPI != null) {
			recordAPI.stopRecord();
			recordAPI.release();
		}
	}

	/**
	 * Cancels and releases the current recorder if there is one, then asks the PCM player to play
	 * an empty path, with every playback callback left empty.
	 */
	public void cancelShortSound() {
		if (recordAPI != null) {
			recordAPI.cancelRecord();
			recordAPI.release();
		}
		VoiceManager.with(this).getPlayerAPI(VoiceType.PCM_16BIT).startPlay("", new PlayListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onStop() {
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onError(Exception error) {
			}
		});
	}

	/**
	 * Reads the whole file into a buffer sized from file.length() and encodes it with
	 * Base64.DEFAULT, which breaks the output into lines. Any exception, such as a missing file,
	 * makes it return null, which then reaches the upload model as the audio value.
	 */
	public static String encodeBase64File(String path) {
		try {
			File file = new File(path);
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			return Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Passes the order string from the page to JPay. Each outcome calls onPaySuccess, onPayError
	 * or onPayCancel with the tag 'alipay' so the page can tell which channel answered; the error
	 * code and message are not forwarded.
	 */
	public void alipay(String data){
		JPay.getIntance(this).toAliPay(data, new JPay.JPayListener() {
			@Override
			public void onPaySuccess() {
				mWebView.evaluateJavascript("javascript:onPaySuccess('alipay')", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			}

			@Override
			public void onPayError(int error_code, String message) {
				mWebView.evaluateJavascript("javascript:onPayError('alipay')", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			}

			@Override
			public void onPayCancel() {
				mWebView.evaluateJavascript("javascript:onPayCancel('alipay')", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			}
		});
	}

	/**
	 * The prepay id and order serial come from the page's model, while the nonce and timestamp are
	 * generated here per call. Outcomes reach the page through the same three functions as alipay,
	 * tagged 'wxpay'.
	 */
	public void wxpay(wxmodel data){
		JPay.getIntance(this).toWxPay("YOUR_WX_APP_ID",
				"YOUR_WX_PARTNER_ID", data.getPrepay_id(), getNonceStr(), getTimeStamp(),
				data.getOrderSn(), new JPay.JPayListener() {
					@Override
					public void onPaySuccess() {
						mWebView.evaluateJavascript("javascript:onPaySuccess('wxpay')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}
						});
					}

					@Override
					public void onPayError(int error_code, String message) {
						mWebView.evaluateJavascript("javascript:onPayError('wxpay')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}
						});
					}

					@Override
					public void onPayCancel() {
						mWebView.evaluateJavascript("javascript:onPayCancel('wxpay')", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}
						});
					}
				});
	}
	/**
	 * Takes a random integer from 0 to 21, turns it into its decimal text and returns the MD5
	 * helper's digest of those bytes.
	 */
	private String getNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(22)).getBytes());
	}
	/**
	 * <pre>
	 *     desc   : 获取时间戳
	 * </pre>
	 */
	private String getTimeStamp() {
		// Integer division turns milliseconds into whole seconds, so 12345678 ms gives "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	/**
	 * Opens HomeActivity and passes the runtime class's simple name as fromWhere; this activity is
	 * not finished, so it stays on the back stack.
	 */
	private void backTop() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("fromWhere", getClass().getSimpleName());
		startActivity(intent);
	}

	/**
	 * 返回页面跳转
	 */
	public void PageAdjustment(ActivityJump activityJump) {

	}

	public void toChat(HchatModel chatModel) {

	}



	/**
	 * Serializes the jump's payload with Gson, returns it under "data" with result code 10020 and
	 * closes this screen. The caller's onActivityResult branch for 10020 then forwards it to its
	 * own page.
	 */
	public void toLastPage(ActivityJump activityJump) {
		Gson gson = new Gson();
		Object data = activityJump.getData();
		String json = gson.toJson(data);
		Intent intent = new Intent();
		intent.putExtra("data", json);
		setResult(10020, intent);
		ServiceActivity.this.finish();
	}

	/**
	 * Calls whichever page function the response names, with the result text spliced in unquoted.
	 * For example, a function of onList and a result of {"a":1} produce
	 * javascript:onList({"a":1}).
	 */
	public void toJsNetSuccess(ResponseModel responseModel) {

		mWebView.evaluateJavascript("javascript:" + responseModel.getFunction() + "(" + responseModel.getResult() + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});

	}

	/**
	 * On failure the page function named by getRefunction is called with no arguments.
	 */
	public void toJsNetFailure(ResponseModel responseModel) {
		mWebView.evaluateJavascript("javascript:" + responseModel.getRefunction() + "()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});

	}

	/**
	 * A null argument becomes the string "null" through String.valueOf, so the page receives the
	 * text "null" rather than a JavaScript null.
	 */
	public void pushData(String s) {

		// passed as an escaped JS string literal so quotes in the data cannot break the script
		mWebView.evaluateJavascript("javascript:pushData(" + JSONObject.quote(String.valueOf(s)) + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Quoted the same way as pushData, so the token always arrives as a JavaScript string.
	 */
	public void sendToken(String s) {

		mWebView.evaluateJavascript("javascript:sendToken(" + JSONObject.quote(String.valueOf(s)) + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	public void toecgDetail(ecgDetail ecgDetail) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", 2);
		bundle.putInt("type", 10);
		bundle.putString("createtime", ecgDetail.getTesttime());
		bundle.putString("uuid", ecgDetail.getUuid());

	}

	public void toLogin() {

	}

	/**
	 * Copies the found device's address, name and numeric type into a DevInfo and passes it as
	 * JSON to the page's SearchCompleted.
	 */
	public void SearchCompleted(BluetoothDevice bluetoothDevice) {
		DevInfo devInfo = new DevInfo();
		devInfo.setDevMac(bluetoothDevice.getAddress());
		devInfo.setDevName(bluetoothDevice.getName());
		devInfo.setDevType(bluetoothDevice.getType());
		Gson gson = new Gson();
		String json = gson.toJson(devInfo);
		mWebView.evaluateJavascript("javascript:SearchCompleted(" + json + ")", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
			}
		});
	}

	/**
	 * Pending handler messages are removed first so no queued bridge message runs against the
	 * WebView after it has been destroyed, and the WebView is destroyed before the base class
	 * tears down.
	 */
	@Override
	protected void onDestroy() {
		if (mTestHandler != null) {
			mTestHandler.removeCallbacksAndMessages(null);
		}

		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();

	}

	/**
	 * Non-static inner receiver, so it calls this activity's sendChat and selfsMessage directly.
	 * It handles two actions, and any other action falls through the switch without effect.
	 */
	public class XmppChatReceiver extends BroadcastReceiver {

		private final static String TAG = "XmppInComingReceiver";//调试使用


		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			Log.e(TAG, action);
			switch (action) {
				// Incoming message: sender id, body, sent time and message type are packed into a
				// ChatHtmlModel and passed to the page's newChat.
				case "com.jinhuaze.hearthealth.newmessage":
					String fromId = intent.getStringExtra("b_from");
					String body = intent.getStringExtra("b_body");
					String time = intent.getStringExtra("b_time");
					org.jivesoftware.smack.packet.Message.Type bType = (org.jivesoftware.smack.packet.Message.Type) intent.getExtras().get("b_type");

					ChatHtmlModel chatHtmlModel = new ChatHtmlModel();
					chatHtmlModel.setBody(body);
					chatHtmlModel.setFormid(fromId);
					chatHtmlModel.setType(bType.toString());
					chatHtmlModel.setStarttime(time);
					Gson gson = new Gson();
					String s = gson.toJson(chatHtmlModel);
					sendChat(s);

					break;

				// Outgoing message: the recipient id goes into the same formid field, and the time
				// is taken now instead of from the intent; the result goes to the page's
				// selfsMessage.
				case "com.jinhuaze.hearthealth.out":
					String toId = intent.getStringExtra("b_to");
					String bodyself = intent.getStringExtra("b_body");
					org.jivesoftware.smack.packet.Message.Type bType1 = (org.jivesoftware.smack.packet.Message.Type) intent.getExtras().get("b_type");

					ChatHtmlModel chatHtmlModel1 = new ChatHtmlModel();
					chatHtmlModel1.setBody(bodyself);
					chatHtmlModel1.setFormid(toId);
					chatHtmlModel1.setType(bType1.toString());
					chatHtmlModel1.setStarttime(String.valueOf(TimeUtils.getCurrentTimeInLong()));

					Gson gson1 = new Gson();
					String s1 = gson1.toJson(chatHtmlModel1);
					selfsMessage(s1);
					break;
			}
		}

	}

}
