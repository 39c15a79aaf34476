/*
 * Shows a search entry screen where the user picks a search type (drug or store) and types a
 * keyword, then hands the keyword to another activity instead of searching here. onCreate reads
 * which page opened the screen and, for a store's own page, the store id. initViews then loads
 * saved keywords from the history database, drops overlapping ones, shows up to five, and wires
 * the listeners. Tapping the search button saves the type and keyword to preferences, starts the
 * matching result activity and records the keyword in history. Tapping the type label opens a
 * popup whose choice listeners receive this activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.SearchDrugKeyInfoActivity;
import com.zalrevan.ixnovio.userclient.activity.SearchStoreKeyInfoActivity;
import com.zalrevan.ixnovio.userclient.activity.StoreSearchDrugActivity;
import com.zalrevan.ixnovio.userclient.adapter.HistoryMsgAdapter;
import com.zalrevan.ixnovio.userclient.data.HistoryMsg;
import com.zalrevan.ixnovio.userclient.db.HistoryMsgSQLiteDao;

import java.util.ArrayList;
import java.util.List;

/**
 *搜索界面，该界面不带搜索功能，只能从该界面跳出去
 *
 */
public class SearchEditActivity extends BaseActivity {
	//搜索类型
	int searchType=2;
	TextView searchTypeView;
	private Button backButton;
	private TextView searchButton;
	//输入框
	EditText keywordEdit;
	//历史记录的listView
	ListView historyListView;
	//清空历史记录的按钮
	private Button clearButton;
	//历史记录的底部View
	View footerView;
	/**
	 * Keywords read from the history database; initViews prunes this list in place before the
	 * adapter is filled.
	 */
	private List<HistoryMsg> historyList;
	HistoryMsgAdapter historyAdapter;
	//历史记录的数据库操作二
	HistoryMsgSQLiteDao historyDao;

	// 悬浮窗
	private PopupWindow popupWindow;
	//从哪个页面进入搜索的
	String source="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_edit);
		
//		 搜索历史初始化
		historyDao=new HistoryMsgSQLiteDao(this);
		// This is null when the extra is absent, so later checks either test for null first or
		// call "storeMain".equals(source).
		source=getIntent().getStringExtra("searchEdit");
		com.umeng.socialize.utils.Log.i("info", "haha:跳转："+source);
		//商家点击搜索时传入的标志跳转source=="storeMain",和店名id，在点击的时候搜索本药店下的药品
		if(source!=null && source.equals("storeMain"))
		{
			// storeId stays 0 for every other source, and it is only passed on when a drug search
			// starts from a store page.
			storeId=getIntent().getIntExtra("ydid", 0);
		}
		// Built before initViews, because initViews fills it with history and sets it on the list.
		historyAdapter=new HistoryMsgAdapter(this);
		initViews();
	}

	/**
	 * 主界面初始化
	 */
	private void initViews() {
		searchTypeView=(TextView) findViewById(R.id.mTxt);
		searchButton=(TextView) findViewById(R.id.cancel);
		keywordEdit=(EditText) findViewById(R.id.search_keyword);
		
		//历史搜索记录
		historyListView=(ListView) findViewById(R.id.activity_search_edit_listview);
		footerView=View.inflate(this, R.layout.listview_footer_button, null);
		clearButton = (Button) footerView.findViewById(R.id.item_activity_search_edit_btn_clear);
		backButton=(Button) findViewById(R.id.activity_search_btn_left2);
		backButton.setOnClickListener(this);
		
		// 设置历史记录adapter
		historyList=historyDao.getMessages();
		int len=historyList.size();
		// Removes a later entry whenever an earlier keyword contains it, so ["aspirin", "asp",
		// "cold"] becomes ["aspirin", "cold"]. j runs from the end downward, so removing index j
		// never shifts an index still to be checked, and len follows the shrinking size.
		for(int i=0;i<historyList.size();i++){
			for(int j=historyList.size()-1;j>i;j--){
				if(historyList.get(i).getKeyword().toString().contains(historyList.get(j).getKeyword().toString())){
					historyList.remove(j);
					len--;
				}
			}
		}
		if(len>0){
			// With more than five entries, only the last five are shown, highest index first: for
			// len 8 the loop takes indices 7, 6, 5, 4, 3. Five or fewer are shown in stored order.
			if(len>5){
				List<HistoryMsg>  list=new ArrayList<HistoryMsg>();
				for(int i=len-1;i>len-6; i--){
					list.add(historyList.get(i));
				}
				historyAdapter.addMessages(list);
			}else {
				historyAdapter.addMessages(historyList);
			
			}
			// The footer holding the clear button is added only when there is history, so an empty
			// list shows no clear button.
			historyListView.addFooterView(footerView); // 历史记录下部添加“清除”按钮
			historyAdapter.notifyDataSetChanged();
		}
		historyListView.setAdapter(historyAdapter);
		
		keywordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		keywordEdit.setImeActionLabel(getString(R.string.search_action_label),
				EditorInfo.IME_ACTION_SEARCH);
		keywordEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchTypeView.setClickable(true);
		searchButton.setClickable(true);
		searchTypeView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(new ClearHistoryClickListener(this));
		searchTypeView.setText("药品");
		// measure(0, 0) passes an unspecified spec, which gives the label's natural width. The
		// keyword box's left padding becomes that width plus 2 pixels, so typed text starts past
		// the label's width.
		searchTypeView.measure(0, 0);
		int leftMargin=searchTypeView.getMeasuredWidth();
		int padding=2;
		keywordEdit.setPadding(leftMargin+padding, keywordEdit.getPaddingTop(), keywordEdit.getPaddingRight(), keywordEdit.getPaddingBottom());
		keywordEdit.setOnEditorActionListener(new EditorActionListener(this));
		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_btn_left2:
			SearchEditActivity.this.finish();
			break;
		// A keyword made only of spaces counts as empty, and the same trimmed text is what gets
		// saved and sent.
		case R.id.cancel:
			// 点了搜索按钮，进行搜索操作，保存搜索记录
			if(keywordEdit.getText().toString().trim().equals("")){
				showToast("请输入要搜索的药品！");
			}else{
				keywordEdit.clearFocus();
				// Type and keyword go to preferences before the label is checked, so they are
				// saved even when the label text matches neither branch.
				preferences.putInt("_zy_key_act", searchType);
				preferences.putString("_zy_key_word", keywordEdit.getText().toString().trim());
				// The branch is chosen by the label's visible text. The keyword is added to
				// history only after a result screen has been started.
				if(searchTypeView.getText().toString().equals("药品")){
					//商家点击搜索药品，搜索本商家的药品
					if("storeMain".equals(source)){
						Intent intent=new Intent(SearchEditActivity.this,StoreSearchDrugActivity.class);
						intent.putExtra("ydid",storeId);
						intent.putExtra("key_word", keywordEdit.getText().toString().trim());
						startActivity(intent);
						historyDao.addMessage(keywordEdit.getText().toString().trim());
					}else {
						Intent intent=new Intent(SearchEditActivity.this,SearchDrugKeyInfoActivity.class);
						intent.putExtra("key_word", keywordEdit.getText().toString().trim());
						intent.putExtra("searchkey", "searchedit");
					    startActivity(intent);
					    historyDao.addMessage(keywordEdit.getText().toString().trim());
					}
					
				}else if(searchTypeView.getText().toString().equals("药店")){
					// From a store's own page a store search only shows a toast; nothing is
					// started or saved to history.
					if("storeMain".equals(source)){
						showToast("药店就是您所在的药店！");
					}else{
						Intent intent=new Intent(SearchEditActivity.this,SearchStoreKeyInfoActivity.class);
						 intent.putExtra("key_word", keywordEdit.getText().toString().trim());
						 startActivity(intent);
						 historyDao.addMessage(keywordEdit.getText().toString().trim());
					}
				}
			}
			break;
		case R.id.mTxt:
			showPopupWindow();
			break;
		default:
			
			break;
		}
	}
	/**
	 * Asks the main activity, by broadcast, to open tab 1 with this keyword and search type, then
	 * closes this screen.
	 */
	private void sendSearchBroadcast(){
		Intent broadcastIntent=new Intent();
		broadcastIntent.setAction("_broadcast_COMMAND_main_activity");
		Bundle bundle=new Bundle();
		bundle.putInt("_tab_default", 1);
		bundle.putString("_keyword", keywordEdit.getText().toString().trim());
		bundle.putInt("_search", searchType);
		broadcastIntent.putExtras(bundle);
		SearchEditActivity.this.sendBroadcast(broadcastIntent);
		SearchEditActivity.this.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println(getClass().getSimpleName()+" onDestroy()");
		System.out.println(this.toString());
	}
	
	private void showPopupWindow(){
		View view=getLayoutInflater().inflate(R.layout.popwindow_yd, null);
		// Width is half the screen, or 160 pixels when screenWidth is 0; the last argument makes
		// the popup focusable.
		popupWindow=new PopupWindow(view,screenWidth!=0?screenWidth/2:160,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		View yTitle=findViewById(R.id.ll_top);
		int px=yTitle.getPaddingLeft();
		// Drops below the top bar, shifted right by the bar's left padding.
		popupWindow.showAsDropDown(yTitle, px, 0);
		TextView drug=(TextView) view.findViewById(R.id.tv_drug);
		TextView store=(TextView) view.findViewById(R.id.tv_store);
		drug.setClickable(true);
		store.setClickable(true);
		drug.setOnClickListener(new DrugChoiceListener(this));
		store.setOnClickListener(new StoreChoiceListener(this));
	}
	
	/**
	 * Does nothing when no popup is showing, and clearing the field turns a repeat call into a
	 * no-op.
	 */
	final void dismissPopupWindow(){
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow=null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed=false;
		switch (keyCode) {
		// Back closes the screen and reports the key as handled; other keys get the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			processed=true;
			break;
		default:
			processed=super.onKeyDown(keyCode, event);
			break;
		}
		return processed;
	}
	//进入搜索的是哪个商店
	int storeId=0;
}
