/*
 * Runs the second step of a chronic-disease eligibility application, where the user ticks one or
 * both diseases, describes the case, attaches diagnosis and prescription photos, and submits.
 * Photos come from the camera or an album picker and arrive through onActivityResult into two grid
 * adapters, which refreshGridVisibility turns into either a bare add button or a visible grid.
 * Pressing the submit button validates the form, then starts one UploadTask per non-empty photo
 * list. When the server entries returned for both lists match the number of photos, a final
 * UploadTask submits the application. After that submission succeeds, the next step is started
 * with the chosen disease names and the returned id.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.AddCellListener;
import com.zalrevan.ixnovio.userclient.adapter.GridViewHasAddBtnAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the title-bar back button, the add, question and
 * submit buttons, and the cancel button of the photo dialog. onClick dispatches them by view id.
 */
public class MbZigeShenqingStp2Activity extends BaseActivity {

	private MyGridView zhenduanGrid;
	private MyGridView chufangGrid;

	private Button addZhenduanBtn;
	private Button addChufangBtn;
	private Button upButton;
	private Button questionZhenminBtn;
	private Button questionChufangBtn;
	private EditText hzzsInput;
	private CheckBox tnbCheck;
	private CheckBox gxyCheck;
	private CheckBox agreeCheck;
	private TextView agreeText;
	private TextView tipText;

	/**
	 * Each grid's adapter count is treated throughout as one more than its photo count, so a count
	 * of 1 means an empty grid and every total below subtracts 2.
	 */
	GridViewHasAddBtnAdapter zhenduanAdapter;
	GridViewHasAddBtnAdapter chufangAdapter;
	/**
	 * These lists are filled with the server's per-image entries as each upload completes; the
	 * final submission reads each entry's "imgid" from them.
	 */
	private List<Map<String,Object>> zhenduanImages = new ArrayList<Map<String, Object>>();
	private List<Map<String,Object>> chufangImages = new ArrayList<Map<String, Object>>();
	/**
	 * Local file paths gathered from the adapters at submit time; UploadTask sends these lists and
	 * uses their sizes to advance uploadedCount.
	 */
	private List<String> zhenduanPaths = new ArrayList<String>();
	private List<String> chufangPaths = new ArrayList<String>();
	private Intent launchIntent;
	
	/**
	 * Read from the "operate" extra in onCreate before initTitleBar runs, so it chooses between
	 * the two titles; any other value leaves the layout's title unchanged.
	 */
	private int operateType = 1;

	private int zhenduanUploadType = 2; 	//上传诊断图片类型
	private int chufangUploadType = 3; 	//上传处方图片类型
	private int finishUploadType = 4; 	//申请结束类型
	
	/**
	 * Set by startCamera before the capture intent is sent, and read back when the camera result
	 * arrives, because the photo is written to this path rather than returned in the result
	 * intent.
	 */
	private String currentImagePath;	//拍照产生的图片路径

	private InputMethodManager inputMethodManager;
	private final int optionOne = 1;
	private final int optionTwo = 2;
	private final int optionThree = 3;
	private final int optionFour = 4;
	private final int optionFive = 5;
	private final int optionSix = 6;
	/**
	 * Equal to optionSix, so both grids share the same limit of six adapter entries, and the
	 * submit check's combined limit of optionSeven*2 is 12.
	 */
	private final int optionSeven = optionSix;
	
	
	/**
	 * The number of photos whose upload task has finished. It is reset to 0 on each submit, and it
	 * decides when the loading dialog closes and the submit button is enabled again.
	 */
	private int uploadedCount = 0;
	
    com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageOptions;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		
        super.onCreate(savedInstanceState);
        // Restores the camera target path so that a camera result arriving after the activity was
        // recreated can still find the captured file.
        if (savedInstanceState != null) {
            currentImagePath = savedInstanceState.getString("currentImagePath");
        }
        setContentView(R.layout.activity_mb_zige_shenqing_stp2);
        

        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        
        appContext.init(this);
        

    	//显示图片初始化配置
    	imageLoader = ImageLoader.getInstance();
				
        // The loader is initialised here before any preview is shown, because showImagePreview
        // calls imageLoader.loadImage and uses displayOptions.
        ImageLoaderConfiguration imageConfig = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(imageConfig);
		
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_def)
		.showImageForEmptyUri(R.drawable.img_def)
		.showImageOnFail(R.drawable.img_def)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
		.build();
        
        
        // The operate extra must be read before initTitleBar, and initViews must build both
        // adapters before refreshGridVisibility reads their counts.
        launchIntent = this.getIntent();
        Bundle bun = launchIntent.getExtras();
        if (bun != null) {
        	if (bun.containsKey("operate")) {
        		operateType = bun.getInt("operate");
        	} 
        }
        
        initTitleBar();
        
        initViews();
        
        refreshGridVisibility();
        
        
        
        // agreeText is assigned in initViews, so this block must run after it. LinkMovementMethod
        // is what lets the ClickableSpan below receive taps.
        String fullStr = agreeText.getText().toString();
        agreeText.setMovementMethod(LinkMovementMethod.getInstance()); 
      //建立一个相应字符的可操作集合 
        SpannableStringBuilder spanStr = new SpannableStringBuilder(fullStr);
        // setSpan needs the agreement title to occur in the layout's text; indexOf returns -1 when
        // it is missing, and setSpan rejects a negative start.
        spanStr.clearSpans();
        String subStr = "《慢性病资格认定及网上开药须知》";
        // Only the title portion of the sentence becomes clickable; tapping it makes ProtocolSpan
        // open the agreement popup.
        spanStr.setSpan(new ProtocolSpan(subStr),fullStr.indexOf(subStr),fullStr.indexOf(subStr)+subStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        
        
        agreeText.setText(spanStr);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path, which onCreate reads back on recreation.
        outState.putString("currentImagePath", currentImagePath);
    }
    
 
    
	/*
	 * 按下时隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press hides the keyboard, and only when a focused view has a window
		// token to pass to the input manager.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null &&getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(),             //当前激活的的控件的令牌
		        InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
    
	private void initTitleBar()
	{
		Button btSet2Left = (Button) findViewById(R.id.btn_left2);
		btSet2Left.setVisibility(View.VISIBLE);
		btSet2Left.setOnClickListener(this);
		
		TextView titleName = (TextView)findViewById(R.id.tv_top2_title);
		// With the default operateType of 1, the plain application title is shown; a value of 2
		// shows the update title.
		if (operateType == optionOne) {
			titleName.setText("慢性病资格申请");
		} else if (operateType == optionTwo) {
			titleName.setText("更新慢性病资格申请");
		}
	}
	
	private void initViews()
	{
	
        //慢病认证提示
		tipText = (TextView) this.findViewById(R.id.tv_tip);
				
		
        hzzsInput = (EditText) this.findViewById(R.id.edt_hzzs);
		
        
        
		zhenduanGrid = (MyGridView) findViewById(R.id.gridview_zhenduan);
		chufangGrid = (MyGridView) findViewById(R.id.gridview_chufang);

		
		//诊断增加图片按钮
		addZhenduanBtn = (Button) this.findViewById(R.id.btn_add_img_zhenduan);
		addChufangBtn = (Button) this.findViewById(R.id.btn_add_img_chufang);
		upButton = (Button) this.findViewById(R.id.btn_up);
		questionZhenminBtn = (Button) this.findViewById(R.id.btn_question_zhenmin);
		questionChufangBtn = (Button) this.findViewById(R.id.btn_question_chufang);
		tnbCheck = (CheckBox) this.findViewById(R.id.chk_tnb);
		gxyCheck = (CheckBox) this.findViewById(R.id.chk_gxy);
		agreeCheck = (CheckBox) this.findViewById(R.id.chk_agree);
		agreeText = (TextView) this.findViewById(R.id.tv_agree);
		
		
        //注册模块观察事件对象
		addZhenduanBtn.setOnClickListener(this);
		addChufangBtn.setOnClickListener(this);
		upButton.setOnClickListener(this);
		questionZhenminBtn.setOnClickListener(this);
		questionChufangBtn.setOnClickListener(this);
		
		
		SpannableStringBuilder spanStr;
		String fullString;
		// Each highlighted range runs from the start of one phrase to the start of the words after
		// it, so exactly that phrase is shown in red bold.
		fullString = "您好，享受在线诊断前需要提供医院诊断证明和有效处方进行患者身份验证，请上传以下证明材料：";
		spanStr = new SpannableStringBuilder(fullString);
		spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), fullString.indexOf("诊断证明"),fullString.indexOf("和有效处"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spanStr.setSpan(new StyleSpan(Typeface.BOLD), fullString.indexOf("诊断证明"),fullString.indexOf("和有效处"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), fullString.indexOf("处方进行"),fullString.indexOf("进行患者身份"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spanStr.setSpan(new StyleSpan(Typeface.BOLD), fullString.indexOf("处方进行"),fullString.indexOf("进行患者身份"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		tipText.setText(spanStr);
		
		
		Button addBtn = new Button(this);
		addBtn.setText("添加");
		addBtn.setOnClickListener(new onAddImageClick(this));
		
		//动态生成GridView
		zhenduanGrid.setNumColumns(2);
		chufangGrid.setNumColumns(2);
		zhenduanAdapter = new GridViewHasAddBtnAdapter(this);
		chufangAdapter = new GridViewHasAddBtnAdapter(this);
		// The adapters are wired to the add buttons, and each grid gets its own item-click
		// listener and data-set observer, so a change in one grid can be handled apart from the
		// other.
		zhenduanAdapter.setOnGridListener(new AddCellListener(this, addZhenduanBtn, addZhenduanBtn));
		chufangAdapter.setOnGridListener(new AddCellListener(this, addChufangBtn, addChufangBtn));
		zhenduanGrid.setAdapter(zhenduanAdapter);
		zhenduanGrid.setOnItemClickListener(new onGridItemClick(this));
		zhenduanAdapter.registerDataSetObserver(new onZhenduanAdapterChanged(this));
		
		chufangGrid.setAdapter(chufangAdapter);
		chufangGrid.setOnItemClickListener(new onChufangGridItemClick(this));
		chufangAdapter.registerDataSetObserver(new onChufangAdapterChanged(this));
		
	}
		
	
	
	Dialog pickDialog;
	/**
	 * The dialog is built and shown only when no dialog is held. The type is fixed into the camera
	 * and album listeners at that moment, and the cancel branch of onClick clears the reference so
	 * the next call builds a fresh dialog.
	 */
	void showPickDialog(int type) {
		if (pickDialog == null) {
			pickDialog = new Dialog(this, R.style.MyDialog);
			
			View dv = LayoutInflater.from(this).inflate(R.layout.dialog_pick_pho,null);
			
			Button btnCam = (Button) dv.findViewById(R.id.btn_cam);
			Button btnAblums = (Button) dv.findViewById(R.id.btn_ablums);
			Button btnCancel = (Button) dv.findViewById(R.id.btn_cancel);
			
			btnCam.setOnClickListener(new onCamClick(this, type));
			btnAblums.setOnClickListener(new onAblumsClick(this, type));
			btnCancel.setOnClickListener(this);
			
			// The dialog is four fifths of the screen width, taken from the inherited screenWidth;
			// on a 1080-pixel-wide screen that is 864 pixels.
			LinearLayout.LayoutParams dvParam = new LinearLayout.LayoutParams(
					this.screenWidth*4/5,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pickDialog.setContentView(dv,dvParam);
			pickDialog.show();
			// The dismiss listener is attached after show(), so it applies to this dialog instance
			// only.
			pickDialog.setOnDismissListener(new onPickDismiss(this));
		}
	}
	
	
	
	/*
	 * 显示图片
	 */
	PopupWindow popupWindow;
	ImageLoader imageLoader;
	com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	/**
	 * Opens a full-screen, focusable popup holding a zoomable image view, then loads the local
	 * file into it asynchronously through the shared imageLoader with displayOptions.
	 */
	final void showImagePreview(String imagePath)
	{
		View parentView = getLayoutInflater().inflate(R.layout.scale_type_center, null);
		
		popupWindow = new PopupWindow(parentView, screenWidth, screenHeight,true);
		
		// A background drawable is set together with setOutsideTouchable so that touches outside
		// the content can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap)null));
		popupWindow.setOutsideTouchable(true); 		//触屏外面的地方使PopuWindow消失
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		
		popupWindow.showAtLocation((View) MbZigeShenqingStp2Activity.this.findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
		
		GestureImageView mImageView = (GestureImageView) parentView.findViewById(R.id.mGestureImageView);
		mImageView.setClickable(true);
		mImageView.setOnClickListener(new onImagePreviewClick(this));
		imageLoader.loadImage("file://" + imagePath, displayOptions, new onPreviewImageLoad(this, mImageView));
	
			
		popupWindow.setOnDismissListener(new onPreviewPopupDismiss(this));
		
	}
	
	
	/**
	 * Converts density-independent pixels to pixels, rounding to the nearest pixel by adding 0.5
	 * before truncating. For example, 5 dp at density 2.0 gives 5*2+0.5 = 10.5, which becomes 10;
	 * at density 1.5 it gives 8.
	 */
	public int dp2px(Context context, float dpValue) {
         final float scale = context.getResources().getDisplayMetrics().density;
         return (int) (dpValue * scale + 0.5f);
	}

	/*
	 * 协议弹窗显示
	 */
    public void showProtocolPopup(int option)
    {

    	Rect frame = new Rect();
    	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	// The content view's top is computed and logged as the y offset, but the popup below is
    	// placed using the measured height of the body instead.
    	int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

    	int xOffset = this.dp2px(MbZigeShenqingStp2Activity.this, 5);
		int yOffset = contentTop;
		Log.i("状态栏高", "frame.top：" + frame.top);
		Log.i("标题栏高", "contentTop：" + contentTop);
		Log.i("偏移", "xOffset：" + xOffset + "  yOffset：" + yOffset);
		Log.i("屏宽高", "screenWidth：" + screenWidth + "  screehHeight：" + screenHeight);

		
		
		View parentView = getLayoutInflater().inflate(R.layout.popwindow_protocol, null);
		
		
		popupWindow = new PopupWindow(parentView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(), (Bitmap)null));
	   
		popupWindow.setOutsideTouchable(true); 		//触屏外面的地方使PopuWindow消失
		
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		
   	
		View fRoutView = findViewById(R.id.sv_body);
		Log.i("parentView",fRoutView.getMeasuredHeight() + "  " + fRoutView.getMeasuredWidth());
		// The popup is anchored to the top right, 5 dp in from the right edge. Its y offset is the
		// screen height minus the body's measured height, so on a 1920-pixel screen with a
		// 1700-pixel body it starts 220 pixels down.
		popupWindow.showAtLocation(fRoutView, Gravity.RIGHT|Gravity.TOP, xOffset, screenHeight - fRoutView.getMeasuredHeight());
	
		
		TextView tvInfo = (TextView) parentView.findViewById(R.id.tv_prot_info);
		TextView tvTitle = (TextView) parentView.findViewById(R.id.tv_prot_title);
		
		// Only option 1 fills the title and the text, which is read from the prot1.txt asset; any
		// other option leaves the layout's placeholders.
		if (option == 1) {
			tvTitle.setText("《慢性病资格认定及网上开药须知》");
			
			String str = new CommonUtils().readAssetText(this, "prot1.txt");
			tvInfo.setText(str);	
			
		}

		
		Button btnCancel = (Button) parentView.findViewById(R.id.btn_read);
		btnCancel.setOnClickListener(new onReadBtnClick(this));
		
		popupWindow.setOnDismissListener(new onProtocolPopupDismiss(this));
    }
	

	
	@Override
	public void onClick(final View view) {
		
		switch (view.getId()) {
		
		case R.id.btn_question_zhenmin:
			showTip(questionZhenminBtn, "诊断证明是指由医保定点医疗机构开出的盖有医院及医生签章的诊断证明书。");
			break;
		case R.id.btn_add_img_zhenduan:
			// A photo may be added only after at least one disease box is ticked; the argument 1
			// is passed on to the dialog's listeners for the diagnosis grid.
			if (!tnbCheck.isChecked() && !gxyCheck.isChecked()) {
				this.showToast("请至少选择一种疾病的资格申请");
			} else {
				showPickDialog(1);
			}
			
			break;
		case R.id.btn_question_chufang:
			showTip(questionChufangBtn, "有效处方是指由医保定点医疗机构开具的有医生签章的当日有效处方。");
			break;
		case R.id.btn_add_img_chufang:
			if (!tnbCheck.isChecked() && !gxyCheck.isChecked()) {
				this.showToast("请至少选择一种疾病的资格申请");
			} else {
				showPickDialog(2);
			}
			break;
		case R.id.btn_up:
			// Submission needs at least one disease, agreement, and non-empty description text,
			// checked in that order; an empty description shows an error on the field and focuses
			// it.
			if ((tnbCheck.isChecked() || gxyCheck.isChecked()) && agreeCheck.isChecked()) {
				if (TextUtils.isEmpty(hzzsInput.getText().toString().trim())) {
					hzzsInput.requestFocus();
					hzzsInput.setError(getString(R.string.err_none));
				} else {
					// Both grids need at least one photo (a count above 1), and the two counts
					// together may be at most 12. For example, counts of 3 and 4 give 7 and pass,
					// while a count of 1 in either grid fails.
					if (zhenduanAdapter.getCount() > 1 && chufangAdapter.getCount() > 1 && 
							((zhenduanAdapter.getCount()+chufangAdapter.getCount() < (optionSeven*2)) || (zhenduanAdapter.getCount()+chufangAdapter.getCount() == (optionSeven*2)))
							 ) {
						// Previous upload results and the counter are cleared so that a second
						// submit starts from zero. The button is disabled until the uploads finish
						// or are cancelled.
						zhenduanImages.clear();
						chufangImages.clear();
						zhenduanPaths.clear();
						chufangPaths.clear();
						uploadedCount = 0;
						upButton.setEnabled(false);
						
						int c = zhenduanAdapter.getCount();
						for (int i = 0; i < c; i++) {
							Map<String,Object> item = zhenduanAdapter.getItem(i);
							if (item != null) {
								String imgPath = (String) item.get("imgurl");
								if (!TextUtils.isEmpty(imgPath)) {
									zhenduanPaths.add(imgPath);
									System.out.println("--file is exist---");

								} else {
									System.out.println("---file is no exist--");
								}
							} else {
								System.out.println("---map item is null--");

							}
						}
						// Only adapter items whose "imgurl" is non-empty are sent, and the
						// diagnosis task starts before the prescription paths are even collected.
						if (zhenduanPaths != null && zhenduanPaths.size() > 0) {	//上传诊断图片
							new UploadTask(zhenduanUploadType).execute();
						} 
						
						
						// The prescription paths are gathered the same way and uploaded by a
						// second, independent task that runs alongside the first.
						int c2 = chufangAdapter.getCount();
						for (int i = 0; i < c2; i++) {
							Map<String,Object> item = chufangAdapter.getItem(i);
							if (item != null) {
								String imgPath = (String) item.get("imgurl");
								if (!TextUtils.isEmpty(imgPath)) {
									chufangPaths.add(imgPath);
								}
							}
						}
						
						if (chufangPaths != null && chufangPaths.size() > 0) {	//上传处方图片
							new UploadTask(chufangUploadType).execute();
						} 
					} else {
						//图片数量不符合要求
						if (zhenduanAdapter.getCount() < 2) {
							this.showToast("诊断图片信息不足");
						} else if (chufangAdapter.getCount() < 2) {
							this.showToast("处方药图片信息不足");
						}
					}
					
					System.out.println("zdimg " + zhenduanAdapter.getCount());
					System.out.println("cfimg " + chufangAdapter.getCount());
				}
			} else {
				// When a disease or the agreement is missing, enough photos (both counts at least
				// 2) narrow the message to the missing item; otherwise the missing photos are
				// reported first.
				if (zhenduanAdapter.getCount() >= 2 && chufangAdapter.getCount() >= 2) {
					if (!agreeCheck.isChecked()) {
						agreeCheck.requestFocus();
						agreeCheck.setError("请同意协议");
					} else {
						this.showToast("请至少选择一种疾病的资格申请");
					}
				} else {
					this.showToast("资格申请所需图片信息不足");
				}
			}
			break;
		case R.id.btn_cancel:
			// The reference is cleared after dismissal so that showPickDialog builds a new dialog
			// with the next type.
			if (pickDialog != null && pickDialog.isShowing()) {
				pickDialog.dismiss();
				pickDialog= null;
			}
			break;
		case R.id.btn_left2:
			
		    appContext.back(this);
			finish();
			
			break;
			
		default:
			break;
		}
	}
	
    /**
     * The request code passed to startActivityForResult is the given type, and onActivityResult
     * handles 5 as a diagnosis photo and 6 as a prescription photo.
     */
    void startCamera(int type)
    {

      	File r = new File(Environment.getExternalStorageDirectory() +
				 "/IxnoVio/IMG");
      	if (!r.exists()) {
      		r.mkdirs();
      	}
        Intent getImageByCamera = new Intent();
        getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
    	// The file name is stamped to the second, so two captures within the same second target
    	// the same file.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = sdf.format(new Date());
    	// The saved path and the EXTRA_OUTPUT file name the same file in the same directory;
    	// onActivityResult later checks that this file exists.
    	currentImagePath = r + "/" + "IMG" + strDate + ".png";
    	getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
    			Uri.fromFile(new File(r, "/" + "IMG" + strDate + ".png")));
    
    	startActivityForResult(getImageByCamera, type);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    


	 
	 
	/*
	 * 上传诊断图片、上传处方图片及提交申请的异步任务
	 */
	 class UploadTask extends AsyncTask<String,String,ApiResponse>
	 {
		 /**
		  * One of zhenduanUploadType, chufangUploadType or finishUploadType, fixed by the
		  * constructor, and it selects every branch in the task.
		  */
		 private int uploadType = 0;
		 
		 public UploadTask(int type) {
			 uploadType = type;
		 }
		 
		 @Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A loading dialog is created for the final submission, or for an image upload while
			// uploadedCount is still 0. Both image tasks run onPreExecute in the same click, so
			// the second one dismisses the first task's dialog and shows its own.
			if (uploadType == finishUploadType
					|| (uploadType == zhenduanUploadType || uploadType == chufangUploadType) && uploadedCount == 0
					) {

				if (loadingDialog != null && loadingDialog.isShowing()) {
					
					loadingDialog.dismiss();
				}
				System.out.println("dialog is create? " + uploadedCount);
				
				loadingDialog = LoadingDialog.create(MbZigeShenqingStp2Activity.this);
				if (uploadType == finishUploadType) {
					loadingDialog.setMessage("图片上传完，请稍候...");
				} else if (uploadType == chufangUploadType || uploadType == zhenduanUploadType) {
					loadingDialog.setMessage("上传图片中，请稍候...");
				}
				loadingDialog.show();		//加载对话框

				loadingDialog.setOnCancelListener(new onDialogCancelListener(this));
			} else {
			
				System.out.println("dialog is not create? " + uploadedCount);

			}
			 
		}

		@Override
		protected ApiResponse doInBackground(String... params) {
			
			return doUpload(params);
		}

		 @Override
		protected void onPostExecute(ApiResponse result) {
			onUploadResult(result);
		}
		 
		/**
		 * Runs on a worker thread. It builds the request from the image lists and checkboxes and
		 * returns the server response, or null when the type matches no branch.
		 */
		protected ApiResponse doUpload(String... params)  {
				
			ApiResponse response = null;
			UserInfo userInfo = appContext.getUserInfo();
			
			if (uploadType == finishUploadType) {					
				
				JSONArray paraMxb = new JSONArray();				//慢病
				
				JSONArray paraZhenduan = new JSONArray();
				JSONArray paraChufang = new JSONArray();
				try {
					for(int i = 0; i < zhenduanImages.size(); i++) {
						// Each "imgid" must be an Integer, because it is cast before being turned
						// into a string; the loop sits inside the try block, so a failed cast is
						// only printed.
						paraZhenduan.put(""+(Integer)zhenduanImages.get(i).get("imgid"));
					}
					
					for(int i = 0; i < chufangImages.size(); i++) {
						paraChufang.put(""+(Integer)chufangImages.get(i).get("imgid"));
					}
					
					JSONObject mxbItem;
					// One object per ticked disease is added, so the array holds one or two
					// entries; onClick has already required at least one box.
					if (tnbCheck.isChecked()) {
						
						mxbItem = new JSONObject();
						mxbItem.put("mxbname", "糖尿病");
						mxbItem.put("mxbtype", "1");
						paraMxb.put(mxbItem);
					}
					if (gxyCheck.isChecked()) {
						mxbItem = new JSONObject();
						mxbItem.put("mxbname", "高血压");
						mxbItem.put("mxbtype", "2");
						paraMxb.put(mxbItem);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Sends the trimmed description along with the prescription ids, diagnosis ids and
				// disease array.
				response = apiService.submitApplication(userInfo.userId,userInfo.token, hzzsInput.getText().toString().trim(), paraChufang, paraZhenduan, paraMxb, MbZigeShenqingStp2Activity.this);
			} else if (uploadType == chufangUploadType) {
				JSONObject para = new JSONObject();
				// The two image kinds use the same call but pass a different first argument and
				// their own path list.
				response = apiService.uploadImages(0, para, chufangPaths, MbZigeShenqingStp2Activity.this);
			} else if (uploadType == zhenduanUploadType) {
				JSONObject para = new JSONObject();
				response = apiService.uploadImages(2, para, zhenduanPaths, MbZigeShenqingStp2Activity.this);
			} 

			return response;
		}
		 
		@Override
		protected void onCancelled() {
			super.onCancelled();
			System.out.println("asyn cancell IMGISUPLOAD is " + uploadedCount);
			// Only image uploads re-enable the submit button when cancelled; a cancelled final
			// submission leaves it as it was.
			if (uploadType == zhenduanUploadType || uploadType == chufangUploadType) {
				upButton.setEnabled(true);
			}
		}	
		
		/**
		 * Runs on the UI thread. It advances the counter, closes the dialog once all photos are
		 * accounted for, stores the returned image entries, and chains the final submission or
		 * moves to the next step.
		 */
		protected void onUploadResult(ApiResponse apiResponse)  {
			super.onPostExecute(apiResponse);
			if (uploadType == zhenduanUploadType || uploadType == chufangUploadType) {
				if (uploadType == zhenduanUploadType) {
					// The counter advances by the number of paths sent, even when the response is
					// null or failed. For example, with 2 diagnosis and 3 prescription photos
					// (counts 3 and 4), it reaches 5 = 3+4-2 after both tasks finish.
					uploadedCount += zhenduanPaths.size();
				} else if(uploadType == chufangUploadType) {
					uploadedCount += chufangPaths.size();
				}
				if (uploadedCount == zhenduanAdapter.getCount() + chufangAdapter.getCount() - 2) {
					upButton.setEnabled(true);
				}
			}
			
			// The dialog stays up between the two image uploads and closes after the last one or
			// after the final submission.
			if (loadingDialog != null && loadingDialog.isShowing() && 
					(uploadType == finishUploadType
					|| uploadedCount == zhenduanAdapter.getCount() + chufangAdapter.getCount() - 2
					)) {
				loadingDialog.dismiss();
			}
			if (apiResponse != null) {
				// A status code of 0 counts as success; any other code shows the retry toast,
				// while a null response shows nothing.
				if (apiResponse.status.code == 0) {
					if (uploadType == zhenduanUploadType) {
						List<Map<String,Object>> images = (List<Map<String, Object>>) apiResponse.data;
						if(images!=null && images.size()>0){
							zhenduanImages.addAll(images);
						}
					} else if (uploadType == chufangUploadType) {
						List<Map<String,Object>> images = (List<Map<String, Object>>) apiResponse.data;
						if(images!=null && images.size()>0){
							chufangImages.addAll(images);
						}
					}
					
					// The final submission is started only when the server entries returned for
					// both lists add up to the photo count. Whichever image task finishes last
					// triggers it, so it runs once.
					if ((uploadType == zhenduanUploadType || uploadType == chufangUploadType)
							&& (zhenduanImages.size() + chufangImages.size() == zhenduanAdapter.getCount() + chufangAdapter.getCount() - 2)) {
						new UploadTask(finishUploadType).execute();
					} else if (uploadType == finishUploadType) {
						//申请结束，进入下一步
						List<Map<String,Object>> items = (List<Map<String, Object>>) apiResponse.data;
						// Only the first returned item is used, and its "mxbid" must be an Integer
						// for the unboxing below.
						if(items!=null && items.size()>0){	
							Map<String,Object> item = items.get(0);
							
							
							System.out.println("mxbid:" + ((Integer)item.get("mxbid")).intValue());
							Intent intent = new Intent(MbZigeShenqingStp2Activity.this, MbZigeShenqingStp3Activity.class);
							Bundle bundle = new Bundle();
							// The disease names are joined with a separator only when both boxes
							// are ticked; otherwise a single name is passed.
							bundle.putString("mxb",
									((tnbCheck.isChecked()) ? "糖尿病" : "") +
									((tnbCheck.isChecked() && gxyCheck.isChecked()) ? "、":"") +
									((gxyCheck.isChecked()) ? "高血压" : ""));
							bundle.putInt("mxbid", (Integer)item.get("mxbid"));
									
							intent.putExtras(bundle);
							startActivity(intent);
							
						}
					}
				} else {
					MbZigeShenqingStp2Activity.this.showToast("提交失败，请稍后重试");
				}	
			}
		}
	}
	 
	/**
	 * A count of 1 means the grid holds no photos, so the standalone add button replaces the grid;
	 * any other count shows the grid instead.
	 */
	final void refreshGridVisibility() {
		System.out.println("gridViewZhenduan cnt is " + zhenduanGrid.getCount());
		System.out.println("gridViewChufang cnt is " + chufangGrid.getCount());
		
		if (zhenduanAdapter.getCount() == 1) {
			addZhenduanBtn.setVisibility(View.VISIBLE);
			zhenduanGrid.setVisibility(View.GONE);
		} else {
			addZhenduanBtn.setVisibility(View.GONE);
			zhenduanGrid.setVisibility(View.VISIBLE);
		}
		
		if (chufangAdapter.getCount() == 1) {
			addChufangBtn.setVisibility(View.VISIBLE);
			chufangGrid.setVisibility(View.GONE);
		} else {
			addChufangBtn.setVisibility(View.GONE);
			chufangGrid.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		// Visibility is recomputed whenever the activity returns to the foreground.
		super.onResume();
		//重新刷新控件
		refreshGridVisibility();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes 3 and 4 carry a "files" list from the picker with result code 16, for the
		// diagnosis and prescription grids respectively.
		if (requestCode == 3 && resultCode == 16) {
			Bundle b = data.getExtras(); 
			if (b != null) {
					ArrayList<String> selectedImageFiles = b.getStringArrayList("files");
					if (selectedImageFiles != null) {
						// The two conditions together reject only totals above 6. For example, a
						// count of 3 plus 3 selected files gives 6 and is accepted, while 3 plus 4
						// gives 7 and shows the too-many toast.
						if ((zhenduanAdapter.getCount() + selectedImageFiles.size() >= optionSix) 
								&& (zhenduanAdapter.getCount() + selectedImageFiles.size() != optionSix)
								) {
							showToast("您选择的相片过多，请先删除部分后再添加");
							
						} else {
							zhenduanAdapter.addlist(selectedImageFiles);
							zhenduanAdapter.notifyDataSetChanged();
						}
					}
			}
		} else if (requestCode == 4 && resultCode == 16) {
			Bundle b = data.getExtras(); 
			if (b != null) {
					ArrayList<String> selectedImageFiles = b.getStringArrayList("files");
					if (selectedImageFiles != null) {
						if ((chufangAdapter.getCount() + selectedImageFiles.size() >= optionSeven) 
								&& (chufangAdapter.getCount() + selectedImageFiles.size() != optionSeven)
								) {
							showToast("您选择的相片过多，请先删除部分后再添加");
						} else {
							chufangAdapter.addlist(selectedImageFiles);
							chufangAdapter.notifyDataSetChanged();
						}
					}
			}
		} else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			
			
			// The camera writes to currentImagePath, so missing result extras are only logged and
			// the saved path is used instead.
			if (data == null || data.getExtras() == null) {
				Log.v("TAKE PHO","data is null");
			}
			System.out.println(currentImagePath + "");
			// If the camera produced no file at that path, the method returns early, which also
			// skips the refresh at the end.
			File b = new File(currentImagePath);
			if (!b.exists()) {
				return;
			}
			
			// A captured photo is added only while the count is below 6, so the grid's count never
			// goes past 6.
			if (zhenduanAdapter.getCount() < optionSix) {
				zhenduanAdapter.addfile(currentImagePath);
				zhenduanAdapter.notifyDataSetChanged();
			} else {
				showToast("当前限定项目相片五张");
			}
		} else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
			
			
			if (data == null || data.getExtras() == null) {
				Log.v("TAKE PHO","data is null");
			}
			System.out.println(currentImagePath + "");
			File b = new File(currentImagePath);
			if (!b.exists()) {
				return;
			}
			
			if (chufangAdapter.getCount() < optionSix) {
				chufangAdapter.addfile(currentImagePath);
				chufangAdapter.notifyDataSetChanged();
			} else {
				showToast("当前限定项目相片五张");
			}
		}
		// Run after every result, so the add button and grid match the adapters' new counts.
		refreshGridVisibility();
		
	}
		
	/**
	 * A clickable span that remembers its text; a tap on the agreement title opens the protocol
	 * popup with option 1.
	 */
	private class ProtocolSpan extends ClickableSpan {

		private String text;
		
		ProtocolSpan(String content)
		{
			text = content;

		}
		
		//点击事件
		@Override
		public void onClick(View arg0) {
			
			// The text is compared with the title string used in onCreate. The background is then
			// reset to transparent so the tapped text does not stay highlighted.
			if (text.equals("《慢性病资格认定及网上开药须知》")) {
				//查看协议
				showProtocolPopup(1);
			}
			//此句去除超链接点击后，文字背景色的改变。  
			arg0.setBackgroundColor(Color.parseColor("#00000000")); 
			
		}

	}
	 
 
}
