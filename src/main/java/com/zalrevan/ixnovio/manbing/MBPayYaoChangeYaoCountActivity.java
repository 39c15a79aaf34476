/*
 * Lets the user lower the quantity of each medicine before paying. onCreate reads the parallel
 * string arrays "name" and "count" from the Intent and hands them to an adapter that builds one
 * row per name. Each row shows the name, the original count and an adjustable count that starts at
 * the original. The minus and plus icons change only the displayed text and never write back to
 * the arrays. The count array must be at least as long as the name array, because rows index it at
 * the same position.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

/**
 * @description: 请选择要用药的数量
 */
public class MBPayYaoChangeYaoCountActivity extends BaseActivity02{
	private String[] name;
	private String[] count;

	private ListView lv_change_yaocount;
	private Button bt_now_payyao;
	private MyListViewAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_yaocount);
		
		Intent intent = getIntent();
		name = intent.getStringArrayExtra("name");
		count = intent.getStringArrayExtra("count");
		
		// init must run before setAdapter, since lv_change_yaocount is only assigned there and
		// would still be null otherwise.
		init();
		
		adapter = new MyListViewAdapter(name, count, this);
		lv_change_yaocount.setAdapter(adapter);
	}
	
	public void init(){
		lv_change_yaocount = (ListView) findViewById(R.id.lv_change_yaocount);
		bt_now_payyao = (Button) findViewById(R.id.bt_now_payyao);
	}
	
	class MyListViewAdapter extends BaseAdapter {
		Context context;
		String[] str_name ;
		String[] str_count;
		
		public MyListViewAdapter(String[] str_name, String[] str_count, Context context){
			this.str_name = str_name;
			this.str_count = str_count;
			this.context = context;
		}

		@Override
		public int getCount(){//define the count of the list
			// The row count follows the name array alone. A missing "name" extra gives a null
			// array, and this call then throws.
			return str_name.length;
		}
		
		@Override
		public Object getItem(int position){
			return str_name[position];
		}

		@Override
		public long getItemId(int position){
			return position;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent){
			final ViewHolder mHolder;
	        // A recycled row reuses the holder stored in its tag, so the findViewById lookups run
	        // only when a row is first inflated.
	        if (convertView == null) {
	            mHolder = new ViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.item_payyao_listview, null);
	            mHolder.tv_item_py_name = (TextView)convertView.findViewById(R.id.tv_item_py_name);
	            mHolder.tv_item_py_count = (TextView) convertView.findViewById(R.id.tv_item_py_count);
	            mHolder.tv_pay_xincount = (TextView)convertView.findViewById(R.id.tv_pay_xincount);
	            mHolder.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
	            mHolder.iv_jia = (ImageView) convertView.findViewById(R.id.iv_jia);
	            convertView.setTag(mHolder);
	        } else {
	            mHolder = (ViewHolder) convertView.getTag();
	        }

	       
	        mHolder.tv_item_py_name.setText(str_name[position]);
	        mHolder.tv_item_py_count.setText(str_count[position]);
	        // Every bind starts the adjustable count at the original value for that position.
	        mHolder.tv_pay_xincount.setText(str_count[position]);
	        
	        //设置点击事件
	        mHolder.iv_jian.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) {  
	                // A row whose original count is "2" instead sets both the original and the
	                // adjustable text to "1", so one tap turns "2"/"2" into "1"/"1".
	                if(str_count[position].equals("2")){
	                	mHolder.tv_item_py_count.setText("1");
	                	mHolder.tv_pay_xincount.setText("1");
	                }else{
	                	// Count entries must be integer strings, or parseInt throws. The value is
	                	// taken from the shown text, so each tap lowers it by one, but not below 1.
	                	// For example, "5" shows 4.
	                	int new_count = Integer.parseInt(mHolder.tv_pay_xincount.getText().toString());
		                int count2 = new_count - 1;
		                if(count2 >= 1) mHolder.tv_pay_xincount.setText(count2+""); 
	                }
	            } 
	        }); 
	        // Listeners are set again on every bind and replace those of the recycled view, so
	        // each tap acts on the current position and holder.
	        mHolder.iv_jia.setOnClickListener(new View.OnClickListener(){  
	            @Override  
	            public void onClick(View v){  
	            	// The plus icon works only while the shown value differs from the original
	            	// text. With original "3" and shown "1", taps give 2, then 3, and after that
	            	// do nothing.
	            	if(!str_count[position].equals(mHolder.tv_pay_xincount.getText().toString())){
	            		int new_count = Integer.parseInt(mHolder.tv_pay_xincount.getText().toString());
		                int count2 = new_count + 1;
		                // This raises the shown count by one, up to the original count.
		                mHolder.tv_pay_xincount.setText(count2+"");  
	            	}
	            } 
	        }); 
	        return convertView;
		}
		
		 /**
		  * Holds one row's child views and is stored as that row view's tag.
		  */
		 class ViewHolder {  
	            TextView tv_item_py_name;
	            TextView tv_item_py_count;
	            TextView tv_pay_xincount;
	            ImageView iv_jian;
	            ImageView iv_jia;
		 }
	}
}
