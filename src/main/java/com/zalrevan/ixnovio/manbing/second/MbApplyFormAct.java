/*
 * Runs a four-step chronic-disease application form: disease type, drugs with a store,
 * prescription and diagnosis uploads, and a self-description. On each resume it clears mbDatas and
 * asks the server for the saved application. onSuccess stores the reply and setStep redraws each
 * row's status text and icon. The step checks also fill the shared fields mbTypeStr, drugDatas,
 * storeData, cfUrlList and zdUrlList, which the click handlers pack into intents for the
 * sub-screens, so those fields only reflect the last check that ran. Submitting needs the
 * agreement box ticked, steps one to three complete and a confirmation, then submitMBData builds
 * the request from mbDatas.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.MBGeRenXinXiRenZhengStep1Activity2;
import com.zalrevan.ixnovio.manbing.MbkyNetKnowAct;
import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.zalrevan.ixnovio.manbing.bean.MbSelDrugRequestData;
import com.zalrevan.ixnovio.manbing.bean.MbSubmitrReData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Datas;
import com.zalrevan.ixnovio.volley_net.userbean.DownHead;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXGX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.ixnovio.data.MBStep1YaoListData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 慢病申请表单
 *
 */
public class MbApplyFormAct extends BaseActivity02 implements IRequestCallBack{
    /**
     * The plain view shows the step's icon, the _text view shows its status word, and the layout
     * row is the click target; the other three step groups follow the same pattern.
     */
    private TextView tv_mb_type,tv_mb_type_text;
    private RelativeLayout rl_mb_type;

    private TextView tv_select_drug,tv_select_drug_text;
    private RelativeLayout rl_select_drug;

    private RelativeLayout rl_upload_picture;
    private TextView  tv_upload_pic,tv_upload_pic_text;

    private RelativeLayout rl_zishu;
    private TextView  tv_zishu,tv_zishu_text;

    /**
     * Set only by isMbStepTwoFinish: the store's drug list when a store exists, else the bare drug
     * list, else null.
     */
    private List<MBStep1YaoListData> drugDatas;
    /**
     * Filled only by isMbStepThreeFinish; each list is null unless the server returned it
     * non-empty.
     */
    private List<String> cfUrlList;
    private List<String> zdUrlList;

    /**
     * Latest server reply for the saved application; null from onResume until a load succeeds,
     * which makes every step check fail.
     */
    private Datas mbDatas;
    /**
     * Non-null only when isMbStepTwoFinish returned 2.
     */
    private MBSelYaoDianInfoData storeData;
    private Button btn_next;
    /**
     * Assigned only in isMbStepOneFinish and never cleared, so it keeps the last non-empty disease
     * type even if a later reply has none.
     */
    private String mbTypeStr;

    /**
     * Must be ticked before btn_next will start submitStep.
     */
    private CheckBox cb_xieyi;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mbapply_form);
        initTitle();
        initView();
    }
    
    
    /**
     * The back arrow routes through onClick, which finishes the activity.
     */
    private void initTitle(){
		TextView tv_left_return = (TextView)findViewById(R.id.top_left_return);
		tv_left_return.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView)findViewById(R.id.top_middle_title);
		tv_title.setText("慢病申请");
		tv_left_return.setOnClickListener(this);
	}
	
    
	/**
	 * All four step rows, the next button and the agreement text share this activity as their
	 * click listener.
	 */
	private void initView() {
	  tv_mb_type = (TextView)findViewById(R.id.tv_mb_type);
	  tv_mb_type_text = (TextView)findViewById(R.id.tv_mb_type_text);
      rl_mb_type = (RelativeLayout)findViewById(R.id.rl_mb_type);
      
      tv_select_drug =(TextView)findViewById(R.id.tv_select_drug);
      tv_select_drug_text =(TextView)findViewById(R.id.tv_select_drug_text);
      rl_select_drug = (RelativeLayout)findViewById(R.id.rl_select_drug);
      
      btn_next = (Button)findViewById(R.id.btn_next);
      
      cb_xieyi = (CheckBox)findViewById(R.id.cb_xieyi);
      TextView    tv_xieyi = (TextView)findViewById(R.id.tv_xieyi);
      
      tv_upload_pic =(TextView)findViewById(R.id.tv_upload_pic);
      tv_upload_pic_text =(TextView)findViewById(R.id.tv_upload_pic_text);
      rl_upload_picture = (RelativeLayout)findViewById(R.id.rl_upload_picture);
      
      tv_zishu = (TextView)findViewById(R.id.tv_zishu);
      tv_zishu_text = (TextView)findViewById(R.id.tv_zishu_text);
      rl_zishu = (RelativeLayout)findViewById(R.id.rl_zishu);
      
      rl_mb_type.setOnClickListener(this);
      rl_select_drug.setOnClickListener(this);
      rl_upload_picture.setOnClickListener(this);
      rl_zishu.setOnClickListener(this);
      
      btn_next.setOnClickListener(this);
      
      tv_xieyi.setOnClickListener(this);
    }
    
    
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.top_left_return:
			finish();
			break;
			
		case R.id.rl_mb_type:
			
			Intent selMbTypeIntent =  new Intent(MbApplyFormAct.this, SelectMbTypeAct.class);
			// mbTypeStr may still be null here; the extra is added regardless.
			selMbTypeIntent.putExtra("mbTypeStr", mbTypeStr);
			
			 Bundle bundle = new Bundle();      
			 // The casts require the lists held by Datas to be ArrayList instances, since Bundle
			 // needs a Serializable.
			 if(drugDatas!=null&& drugDatas.size()>0){
				 bundle.putSerializable("drugList", (ArrayList<MBStep1YaoListData>)drugDatas);
			 } 
			 if(storeData!=null){
				 bundle.putSerializable("storeList", storeData);
			 } 
			 if(cfUrlList!=null){
				 bundle.putSerializable("cfUrlList", (ArrayList<String>)cfUrlList);
			 } 
			 if(zdUrlList!=null){
				 bundle.putSerializable("zdUrlList", (ArrayList<String>)zdUrlList);
			 } 
			 selMbTypeIntent.putExtras(bundle);
			
			startActivity(selMbTypeIntent);
			
			break;
			
		case R.id.rl_select_drug:
			
			// The drug screen needs a disease type, which exists only after a load whose reply
			// passed isMbStepOneFinish.
			if(TextUtils.isEmpty(mbTypeStr)){
				showToastInfo("亲，请您先选择病种");
				return;
			}
			
			Intent selDrugIntent =  new Intent(MbApplyFormAct.this, SelectMbDrugAct.class);
			
			selDrugIntent.putExtra("mbTypeStr", mbTypeStr);
			if(storeData!=null){
				// The store id is sent only when step two found a store, that is when the last
				// check returned 2.
				selDrugIntent.putExtra("storeid", storeData.getStoreid());
			 } 
			 Bundle bundle1 = new Bundle();   
			 if(drugDatas!=null&& drugDatas.size()>0 &&drugDatas.get(0)!=null){
				 bundle1.putSerializable("drugList", (ArrayList<MBStep1YaoListData>)drugDatas);
			 } 
			 if(cfUrlList!=null){
				 bundle1.putSerializable("cfUrlList", (ArrayList<String>)cfUrlList);
			 } 
			 if(zdUrlList!=null){
				 bundle1.putSerializable("zdUrlList", (ArrayList<String>)zdUrlList);
			 } 
			 selDrugIntent.putExtras(bundle1);
			 
			startActivity(selDrugIntent);
			
			break;
			
		case R.id.rl_upload_picture:
			// Both upload and self-description screens receive the same extras as the disease-type
			// screen, via jumpIntent.
			jumpIntent(ManBingRenZhengStep3Activity2.class);
			break;
			
		case R.id.rl_zishu:
			jumpIntent(MBGeRenXinXiRenZhengStep1Activity2.class);
			break;
			
		case R.id.btn_next:
			// Checking the box is the only gate here; the step checks happen inside submitStep.
			if(cb_xieyi.isChecked()){
				submitStep();
			}else{
				showToastInfo("亲，请您先同意协议");
			}
			
			break;
			
		case R.id.tv_xieyi:
			// Opens the agreement screen with an int extra "type" of 1.
			Intent i = new Intent();
			i.putExtra("type", 1);
			i.setClass(MbApplyFormAct.this, MbkyNetKnowAct.class);
			startActivity(i);
			break;
			
		}
	}
	
	
	
	/**
	 * Reloading on every resume picks up what the sub-screens saved; clearing mbDatas first means
	 * a submit tapped before the reply arrives fails at the step-one check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mbDatas = null;
		loadDatas();
	}
    
    
    /////////////////////////////提交区域///////////////////////////////////////
    
    private void submitStep(){
    	
    	// Steps are checked in order and only the first missing one is reported; each check also
    	// refreshes the shared fields.
    	if(isMbStepOneFinish(mbDatas)){
    		
    		if(isMbStepTwoFinish(mbDatas)==2){
    			
    			if(isMbStepThreeFinish(mbDatas)==2){
    					
    					// Nothing is sent unless the user confirms; cancel just closes the dialog.
    					new AlertDialog.Builder(MbApplyFormAct.this).setTitle("提示").setMessage("是否确定提交慢病申请？")
    					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
	    							submitMBData();
								}
			    			}).setNegativeButton("取消", null).show();
    			}else{
    				showToastInfo("请上传诊断证明和处方");
    			}
    		}else{
    			showToastInfo("请选择药物");
    		}

    	}else{
    		showToastInfo("请选择病种");
    	}
    	
    }
    
    /**
     * 提交慢病数据
     */
    private void submitMBData(){
    	
        // The analytics event is recorded on every confirm, before any of the checks below can
        // return.
        MobclickAgent.onEvent(MbApplyFormAct.this, "Slow_Disease_Certification");
        
        MbSubmitrReData mRequestData =  new  MbSubmitrReData();
        
        mRequestData.setUserid(MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
        
        // Same condition under which isMbStepTwoFinish returns 2, which submitStep already
        // required.
        if(mbDatas!=null &&mbDatas.getStoreinfo()!=null &&mbDatas.getStoreinfo().getDruglist() !=null 
        		&&mbDatas.getStoreinfo().getDruglist().size()>0 &&mbDatas.getStoreinfo().getDruglist().get(0)!=null){
        	
        	//////////////////判断药物是否符合//////////////////////
        	
        	for(MBStep1YaoListData coinData : mbDatas.getStoreinfo().getDruglist()){
        		// A single drug with an empty ismxbyp flag aborts the whole submit.
        		if(TextUtils.isEmpty(coinData.ismxbyp)){
        			showToastInfo("您选择的药品中含有药品与病种不符合，请稍后再试");
        			return;
        		}
        	}
        	
        	//////////////////设置病种与药品//////////////////////
        	
        	mRequestData.setMbtype(getmbType(mbDatas.getMxbzdbq()));
        	// The three lists are built from the same drug list in the same order, so index i in
        	// each describes drug i.
        	mRequestData.setDrugid(getArrayFromData(mbDatas.getStoreinfo().getDruglist(),0));
        	mRequestData.setDrugquantity(getArrayFromData(mbDatas.getStoreinfo().getDruglist(),1));
        	mRequestData.setDrugtype(getArrayFromData(mbDatas.getStoreinfo().getDruglist(),2));
        	
            // A store id of 0 is treated as a bad store and stops the submit.
            if(mbDatas.getStoreinfo().storeid==0){
            	String errInfo = "亲，服务器返回药店出错了，请重新选择药店";
            	showToastInfo(errInfo);
            	return;
            }else{
            	mRequestData.setStoreid(mbDatas.getStoreinfo().storeid);
            	
            }
        	
        	mRequestData.setCfurl(mbDatas.getCfurl());
            mRequestData.setZdurl(mbDatas.getZdurl());
            
            
            //自述：有语音时提交语音，否则提交文字
            if(mbDatas.getVoice()!=null && !TextUtils.isEmpty(mbDatas.getVoice().getVoiceurl())){
            	mRequestData.setVoiceurl(mbDatas.getVoice().getVoiceurl());
            	mRequestData.setVoicetime(mbDatas.getVoice().getVoicetime());
            }else if(!TextUtils.isEmpty(mbDatas.getReadme())){
            	 mRequestData.setReadme(mbDatas.getReadme());
            }
        }
        
    	IRequestCallBack mCallBack = MbApplyFormAct.this;
        // The result comes back through onSuccess or onError with API_V1_APP_SUBMIT_MBDATA.
        TaskMethod.API_V1_APP_SUBMIT_MBDATA.newRequest(mRequestData, MbApplyFormAct.this, mCallBack).onStart();
    }
    
    /**
     * 类型转为对应的标识
     * @param erro
     * @return
     */
    private List<String> getmbType(String erro){
    	
    	List<String> mbType  = new ArrayList<>();
    	
    	if("1".equals(erro)){
			
			mbType.add("1");
			
    	}else if("2".equals(erro)){
    		
			mbType.add("2");
			
		}else if("1,2".equals(erro)){
			
			mbType.add("1");
			mbType.add("2");
		}
    	
    	return mbType;
    }
    
    /**
     * 获得对象数组
     * @param coinList  药品集合
     * @param type  0为药品ID，1为数量，2为慢病药品标识
     * @return
     */
    private List getArrayFromData(List<MBStep1YaoListData> coinList,int type){
    	
    	List dataList  = new ArrayList();
		
		int size = coinList.size();
		
		for(int mvi = 0; mvi < size; mvi++){
			
			if(type ==0){
				dataList.add(String.valueOf(coinList.get(mvi).ypid));
				
			}else if(type ==1){
				dataList.add(coinList.get(mvi).quantity);
				
			}else if(type ==2){
				dataList.add(coinList.get(mvi).ismxbyp);
			}
		}

    	return dataList;
    }
    
    
    /**
     * 携带已填写数据跳转
     */
    private void jumpIntent(Class clz){
    	Intent mIntent = new Intent(this, clz);
        
        mIntent.putExtra("mbTypeStr", mbTypeStr);
        Bundle bundle = new Bundle();  
        if(drugDatas!=null&& drugDatas.size()>0){
			 bundle.putSerializable("drugList", (ArrayList<MBStep1YaoListData>)drugDatas);
		 } 
		 if(storeData!=null){
			 bundle.putSerializable("storeList", storeData);
		 } 
		 if(cfUrlList!=null){
			 bundle.putSerializable("cfUrlList", (ArrayList<String>)cfUrlList);
		 } 
		 if(zdUrlList!=null){
			 bundle.putSerializable("zdUrlList", (ArrayList<String>)zdUrlList);
		 } 
		 mIntent.putExtras(bundle);
       
        startActivity(mIntent);
    	
    	
    }
    
    
    /////////////////////////////动态请求区////////////////////////////////////////////
	
    private void loadDatas() {
		// When offline only a toast is shown, so mbDatas stays null and the rows keep their
		// previous status.
		if (Function.isNetAvailable(MbApplyFormAct.this)) {
			MbSelDrugRequestData mRequestData = new MbSelDrugRequestData();
			
			mRequestData.userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
			
			IRequestCallBack mCallBack = MbApplyFormAct.this;
			TaskMethod.API_V1_APP_MB_SQXXCX.newRequest(mRequestData, MbApplyFormAct.this, mCallBack).onStart();	
			
		} else {
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
    
    
    
    /**
     * 网络拦截器处理成功请求
     */
    @Override
    public void onSuccess(TaskMethod method, Root root) {
        
        // Both requests report here, told apart by their TaskMethod.
        switch (method){
        	case API_V1_APP_MB_SQXXCX:

                 // A reply with no body or no datas leaves mbDatas null and the rows unchanged.
                 if(root!=null){
                     Down_MXBXXGX_Body body = (Down_MXBXXGX_Body) root.getBody();
                     if (body != null) {
                        mbDatas = body.getDatas();
                        if(mbDatas!=null){
                        	setStep(mbDatas);
                        }
                      }
                 }
        	    break;

            // On success the user must tap the dialog button, which closes this form.
            case API_V1_APP_SUBMIT_MBDATA:
                new AlertDialog.Builder(this)
                .setMessage(" 申请提交成功，系统1-3个工作日内会向您反馈审核结果，请留意查看系统消息。")
                .setPositiveButton("知道了", 
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                                finish();
                            }
                        }).show();
                break;


            default:
                break;

        }
    }


    @Override
    public void onCancel(TaskMethod method) {
    }
    /**
     * 网络拦截器处理错误请求
     */
    @Override
    public boolean onError(TaskMethod method,int superCode, String superMessage, Root root) {
        
        // 仅对8888与9999错误码显示服务器返回的提示
        if ((superCode == 8888 || superCode == 9999) && root != null) {
            DownHead head = (DownHead) root.getHead();
            showToastInfo(TextUtils.isEmpty(head.getText()) ? "" : head.getText());
        }
	   return false;
    }
    
    
    
    //////////////////////数据设置////////////////////////////////////////////////////////
    /**
     * 设置填写步骤
     * 1，当病种与药品选择时设定已选择
     * 2，当上传诊断与处方时设定状态 设定草稿与上传区分
     * 3，当上传自述时修改为已上传
     * @param datas
     */
    private void setStep(Datas datas){
    	
    	if(isMbStepOneFinish(datas)){
    		tv_mb_type_text.setText("已保存");
        	setImgText(R.drawable.mb_form_one_select,tv_mb_type);
    	}else{
    		tv_mb_type_text.setText("未选择");
            setImgText(R.drawable.mb_form_one_no_select,tv_mb_type);
    	}
    	
    	// Status 1 keeps the selected icon but says the step is unfinished, unlike status 0.
    	if((isMbStepTwoFinish(datas)==2)){
    	    tv_select_drug_text.setText("已保存");
    	    setImgText(R.drawable.mb_form_two_select,tv_select_drug);
    	}else if(isMbStepTwoFinish(datas)==1){
    		tv_select_drug_text.setText("未完成");
    		setImgText(R.drawable.mb_form_two_select,tv_select_drug);
    	}else if((isMbStepTwoFinish(datas)==0)){
    		tv_select_drug_text.setText("未选择");
    	    setImgText(R.drawable.mb_form_two_no_select,tv_select_drug);
    	}
    	
    	
    	if(isMbStepThreeFinish(datas)==2){
    		tv_upload_pic_text.setText("已保存");
    		setImgText(R.drawable.mb_form_three_select,tv_upload_pic);
    		
    	}else if(isMbStepThreeFinish(datas)==1){
    		tv_upload_pic_text.setText("未完成");
    		setImgText(R.drawable.mb_form_three_select,tv_upload_pic);
    		
    	}else if(isMbStepThreeFinish(datas)==0){
    		tv_upload_pic_text.setText("未上传");
    		setImgText(R.drawable.mb_form_three_no_select,tv_upload_pic);
    	}
    	
    	if(isMbStepFourFinish(datas)){
    		tv_zishu_text.setText("已保存");
    		setImgText(R.drawable.mb_form_four_select,tv_zishu);
    		
    	}else{
    		tv_zishu_text.setText("未填写");
    		setImgText(R.drawable.mb_form_four_no_select,tv_zishu);
    	}
    	
    }
    
    
    /**
     * 设定图文
     * @param drawId 图片ID
     * @param mTv 文本
     */
    private void setImgText(int drawId,TextView mTv){
        // setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
        // drawable's minimum size.
        Drawable drawable = getResources().getDrawable(drawId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
        drawable.getMinimumHeight());
        mTv.setCompoundDrawables(drawable, null, null, null);
    }
    
    
    //////////////////////步骤判断区//////////////////////////////////////////////////////////
    
    /**
     * 判断步骤一是否完成
     * @param datas
     * @return
     */
    private boolean isMbStepOneFinish(Datas datas){
        // Besides answering, a non-empty disease type is copied into mbTypeStr, which the drug row
        // and the intents depend on.
        if(datas!=null){
        	
        	if(TextUtils.isEmpty(datas.getMxbzdbq())){
        		return false;
        	}else{
        		mbTypeStr = datas.getMxbzdbq();
        		return true;
        	}
        }
        return false;
    }
    
    
    /**
     * 判断步骤二是否完成
     * @param datas
     * @return 0为没有药品信息，1为有药品没有门店，2为有药品与门店
     */
    private int isMbStepTwoFinish(Datas datas){
    	// Clearing first means a return of 0 leaves both fields null.
    	storeData = null;
    	drugDatas = null;
    	
        if(datas!=null){
        	
        	// Even the store branch needs the top-level drug list to be non-null: with a store
        	// list of one drug but a null top-level list, the result is 0.
        	if(datas.getDruglist()!=null){
        		
        		if(datas.getStoreinfo() !=null && datas.getStoreinfo().getDruglist() !=null 
                		&&datas.getStoreinfo().getDruglist().size()>0 &&datas.getStoreinfo().getDruglist().get(0)!=null ){
        			
        			storeData = datas.getStoreinfo();
        			drugDatas = datas.getStoreinfo().getDruglist();
        			
        			return 2;
            	}
        		
        		// Reached when the store or its drug list is missing or has an empty or null first
        		// entry; returns 1 with only drugDatas set.
        		if(datas.getDruglist()!=null &&  datas.getDruglist().size()>0 && datas.getDruglist().get(0)!=null){
        			drugDatas = datas.getDruglist();
            		return 1;
            	}
        		
        	}
        }
        
        return 0;
    }
    
    
    /**
     * 判断步骤三是否完成
     * @param datas
     * @return 2为处方与诊断都已上传，1为只上传其一，0为没有开始
     */
    private int isMbStepThreeFinish(Datas datas){
    	// Reset so stale lists from a previous reply are never forwarded.
    	cfUrlList = null;
    	zdUrlList = null;
    	
        if(datas!=null){
        	
        	// Both prescription and diagnosis lists must be non-empty for 2. If only one is
        	// present, only that list field is set and the other stays null.
        	if(	(datas.getCfurl()!=null && datas.getCfurl().size()>0)
        		&&(datas.getZdurl()!=null && datas.getZdurl().size()>0)){
        			cfUrlList = datas.getCfurl();
        			zdUrlList = datas.getZdurl();
        			return 2;
        		
        	}else if(datas.getCfurl()!=null && datas.getCfurl().size()>0 ){
        		
        		cfUrlList = datas.getCfurl();
        		return 1;
        		
        	}else if(datas.getZdurl()!=null &&  datas.getZdurl().size()>0){
        		zdUrlList = datas.getZdurl();
        		return 1;
        	}
        }
        return 0;
    }
    
    /**
     * 判断步骤四是否完成
     * @param datas
     * @return
     */
    private boolean isMbStepFourFinish(Datas datas){
    	
        // Readme text or any voice object counts as done, even a voice with an empty url, which
        // submitMBData will not send.
        if(datas!=null){
        	
        	if(!TextUtils.isEmpty(datas.getReadme())){
        		return true;
        	}
        	else if(datas.getVoice()!=null){
        		return true;
        	}
        }
        return false;
    }
    
}
