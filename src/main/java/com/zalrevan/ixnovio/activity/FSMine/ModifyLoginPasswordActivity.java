/*
 * Login-password screen that shows the bound mobile number and requests a verification code for
 * it. Tapping the code link checks the network and the mobile, then runs RegisterAsyncTask. A
 * successful reply stores valindex and starts a Timer that posts a countdown to the main-thread
 * handler, which keeps the link disabled until the count runs out. onDestroy cancels the timer and
 * clears pending messages so no tick reaches the views after the screen is gone.
 */
package com.zalrevan.ixnovio.activity.FSMine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.YanZMCodeData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改登录密码
 */
public class ModifyLoginPasswordActivity extends BaseActivity02
{
	private EditText edt_security_code;
	private EditText set_new_password;
	private EditText confirm_password;
	private TextView phone_number_build;

	private Button btn_modify;
	private TextView tv_get_yan_zheng_ma;

	private LhmUserData ud;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		MyAppUserInfo.getMyAppUserInfo( ).addActivity( ModifyLoginPasswordActivity.this );
		setContentView( R.layout.activity_modify_login_password );

		initTitle( );
		initView( );
	}

	private void initTitle( )
	{
		TextView top_left_return = (TextView) findViewById( R.id.top_left_return );
		top_left_return.setVisibility( View.VISIBLE );
		TextView top_middle_title = (TextView) findViewById( R.id.top_middle_title );
		top_middle_title.setText( "修改登录密码" );
		top_left_return.setOnClickListener( this );
	}

	private void initView( )
	{
		phone_number_build = (TextView) findViewById( R.id.phone_number_build );

		edt_security_code = (EditText) findViewById( R.id.edt_security_code1 );

		set_new_password = (EditText) findViewById( R.id.set_new_password );
		confirm_password = (EditText) findViewById( R.id.confirm_password );

		btn_modify = (Button) findViewById( R.id.btn_modify );
		tv_get_yan_zheng_ma = (TextView) findViewById( R.id.tv_get_yan_zheng_ma );

		btn_modify.setOnClickListener( this );
		tv_get_yan_zheng_ma.setOnClickListener( this );

		ud = MyAppUserInfo.getMyAppUserInfo( ).getUserData( );
		// The mobile is shown unmasked when present, otherwise six asterisks.
		if( !TextUtils.isEmpty( ud.mobile ) )
		{
			phone_number_build.setText( ud.mobile );
		}
		else
		{
			phone_number_build.setText( "******" );
		}
	}
	
	@Override
	public void onClick( View v )
	{
		super.onClick( v );
		switch ( v.getId( ) )
		{
			case R.id.top_left_return:
				finish( );
				break;
			case R.id.btn_modify:
				finish( );
				break;
			case R.id.tv_get_yan_zheng_ma:
				// The network is checked before the mobile, and the mobile is trimmed before it is
				// sent.
				boolean availableNet = Function.isNetAvailable( getApplicationContext( ) );
				if( availableNet )
				{
					if( ud.mobile == null || TextUtils.isEmpty( ud.mobile.toString( ).trim( ) ) )
					{
						showToastInfo( "不存在下发手机号！" );
					}
					else
					{
						new RegisterAsyncTask( ).execute( ud.mobile.toString( ).trim( ) );
					}
				}
				else
				{
					showToastInfo( getResources( ).getString( R.string.client_err_net ) );
				}
				break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-reads the shared user data so the next code request uses the current mobile.
		ud = MyAppUserInfo.getMyAppUserInfo( ).getUserData( );
	}

	@Override
	protected void onDestroy()
	{
		// mTimer stays null until a code request succeeds, hence the check; removing callbacks
		// with a null token clears every pending countdown message for this handler.
		if( mTimer != null )
		{
			mTimer.cancel( );
		}
		handler.removeCallbacksAndMessages( null );
		super.onDestroy();
	}

	/**
     * 获取验证码
     */
    class RegisterAsyncTask extends AsyncTask<String, Integer, ResultData>
    {
        @Override
        protected void onPreExecute( )
        {
            super.onPreExecute( );
            if( dialog != null && dialog.isShowing( ) )
            {
                dialog.dismiss( );
            }
            dialog = LoadProgressDialog.createDialog( ModifyLoginPasswordActivity.this );
            dialog.setMessage( "正在下发验证码，请注意查收..." );
            dialog.show( );
            dialog.setOnCancelListener( new DialogInterface.OnCancelListener( )
            {
                @Override
                public void onCancel( DialogInterface dialog )
                {
                    RegisterAsyncTask.this.cancel( true );
                }
            } );
        }

        @Override
        protected ResultData doInBackground( String... params )
        {
            // Runs off the main thread; apart from the trimmed mobile, the arguments are fixed
            // values.
            ResultData resultData = client.Valicode( 1, params[ 0 ], 0, ModifyLoginPasswordActivity.this );
            return resultData;
        }

        @Override
        protected void onPostExecute( ResultData result )
        {
            super.onPostExecute( result );
            if( dialog != null && dialog.isShowing( ) )
            {
                dialog.dismiss( );
            }
            // A null result only closes the dialog; a non-zero code shows the server text, and
            // code 0 without a YanZMCodeData object does nothing further.
            if( result == null )
            {
                return;
            }
			if( result.status.code == 0 )
			{
				YanZMCodeData yanZMCodeData = (YanZMCodeData) result.obj;
				if( yanZMCodeData != null )
				{
					showToastInfo( "验证码已下发到您的手机,请注意查收" );
					valindex = yanZMCodeData.valindex;
					// The first tick fires immediately with 60, then one each second down to 0, so
					// the link counts from "60秒后重新获取" to "0秒后重新获取". The 62nd tick, about 61
					// seconds in, carries -1, and the handler then stops the timer and restores
					// the label.
					mTimer = new Timer( );
					TimerTask timerTask = new TimerTask( )
					{
						// countdown belongs to the TimerTask and changes only on the timer thread;
						// the handler sees only the value copied into message.what.
						int countdown = 60;

						public void run( )
						{
							Message message = Message.obtain( );
							message.what = countdown;
							handler.sendMessage( message );
							countdown--;
						}
					};
					mTimer.schedule( timerTask, 0, 1000 );
				}
			}
			else
			{
				showToastInfo( result.status.text );
			}
        }
    }
    
    private Timer mTimer;

	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and can
	 * touch the views even though the messages come from the Timer thread.
	 */
	@SuppressLint( "HandlerLeak" )
	private Handler handler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			if( msg.what >= 0 )
			{

				// While the count is zero or above, the link stays disabled, so no second code can
				// be requested during the countdown.
				tv_get_yan_zheng_ma.setEnabled( false );
				// 防止多次点击发送
				// 60秒后重新获取
				tv_get_yan_zheng_ma.setText( msg.what + "秒后重新获取" );
			}
			else if( msg.what < 0 )
			{
				// A negative count is the final message; it stops the timer and then re-enables
				// the link.
				mTimer.cancel( );
				tv_get_yan_zheng_ma.setText( R.string.get_security_code );
				tv_get_yan_zheng_ma.setEnabled( true );
			}
		}
	};
	
	/**
	 * Index taken from the verification-code reply, stored when the request succeeds.
	 */
	private int valindex;
}
