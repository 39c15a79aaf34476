/*
 * Shows a fixed list of common questions whose answers open when tapped. onCreate registers the
 * screen with the shared MyAppUserInfo, sets the layout and wires the back title. It then builds a
 * QuestAdapter, binds it to the list and fills it from QuestData. Tapping a row passes its
 * position to the adapter's ShowingAns, and the back arrow finishes the activity.
 */
package com.zalrevan.ixnovio.activity.FSMine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.QuestAdapter;
import com.zalrevan.ixnovio.activity.data.QuestData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.custem.view.MyListView;

public class CommonProblemActivity extends BaseActivity02
{
	private QuestAdapter adapterQuestPrivateCent;
	
	private MyListView fs_private_cent;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		MyAppUserInfo.getMyAppUserInfo( ).addActivity( CommonProblemActivity.this );
		setContentView( R.layout.activity_common_problem );
		initTitle();
		initAdapterAndSet();
	}

	private void initTitle( )
	{
		TextView top_left_return = (TextView) findViewById( R.id.top_left_return );
		top_left_return.setVisibility( View.VISIBLE );
		TextView top_middle_title = (TextView) findViewById( R.id.top_middle_title );
		top_middle_title.setText( "常见问题" );
		top_left_return.setOnClickListener( this );
	}
	
	private void initView( ) 
	{
		fs_private_cent = (MyListView) findViewById( R.id.fs_private_cent );
		fs_private_cent.setAdapter( adapterQuestPrivateCent );
	}
	
	/**
	 * The adapter is created before initView runs because initView hands adapterQuestPrivateCent
	 * to the list view; in the other order the list would be given a null adapter.
	 */
	private void initAdapterAndSet( ) 
	{
		adapterQuestPrivateCent = new QuestAdapter( this );
		initView( );
		adapterQuestPrivateCent.addAll( new QuestData( ).fsInitPrivateCentQuest( ) );
		fs_private_cent.setOnItemClickListener( new AdapterView.OnItemClickListener( )
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				adapterQuestPrivateCent.ShowingAns( position );
			}
		} );
	}
	
	@Override
	public void onClick( View view )
	{
		 switch ( view.getId( ) )
		 {
			case R.id.top_left_return:
				finish( );
				break;
		 }
	}
	
}
