/*
 * Profile screen for the signed-in user: it reads the shared user data from MyAppUserInfo and
 * shows the avatar, name, gender, masked ID number and masked mobile. It also opens the address,
 * login-password and payment-password screens. Tapping the avatar offers camera (request 16),
 * album (request 15) or a full-screen view of the current avatar. onActivityResult hands the
 * chosen file path to UploadHeadAsync, which uploads it and writes the returned image URL back
 * into the shared user data.
 */
package com.zalrevan.ixnovio.activity.FSMine;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.activity.AddressGuanLiActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.utils.DialogUtilsTwo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FS个人资料
 */
public class FSPersonalData extends BaseActivity02
{
	private TextView phone;

	private RelativeLayout rl_harvest_address;
	private RelativeLayout rl_login_password;
	private RelativeLayout rl_payment_password;

	private CircularImage iv_head;
	private TextView tv_name;
	private TextView tv_gender;
	private TextView tv_sfzNo;
	private LhmUserData ud;

	private RelativeLayout rel_person_info;

	private PopupWindow popWind;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Full path of the photo the camera is asked to write. takePho sets it before launching the
	 * camera and onActivityResult reads it back, so it is kept in the instance state in case the
	 * activity is recreated while the camera is open.
	 */
	private String saveName;
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Restores the camera target path saved by onSaveInstanceState; on a fresh start it stays
		// null until takePho runs.
		if( savedInstanceState != null )
		{
			saveName = savedInstanceState.getString( "saveName" );
		}
		MyAppUserInfo.getMyAppUserInfo( ).addActivity( FSPersonalData.this );
		setContentView( R.layout.activity_fs_personaldata );
		initLoadingImg();
		initTitle();
		initView();
		initPersonData();
	}
	
	private void initLoadingImg( )
	{
		// The loader singleton is initialised with the default configuration on each onCreate. The
		// options show nologin_head while loading, for an empty URI and on failure, cache in
		// memory and on disc, and round the corners with a radius of 4.
		imageLoader = ImageLoader.getInstance( );
		imageLoader.init( ImageLoaderConfiguration.createDefault( this ) );
		options = new DisplayImageOptions.Builder( )
				.showStubImage( R.drawable.nologin_head )
				.showImageForEmptyUri( R.drawable.nologin_head )
				.showImageOnFail( R.drawable.nologin_head )
				.cacheInMemory( )
				.cacheOnDisc( )
				.displayer( new RoundedBitmapDisplayer( 4 ) )
				.build( );
	}

	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("个人资料");
		top_left_return.setOnClickListener(this);
	}

	/**
	 * Each init step reads the ud fetched here, so it must be set first; onResume calls this again
	 * so changes made on other screens show when the user comes back.
	 */
	private void initPersonData( ) 
	{
		ud = MyAppUserInfo.getMyAppUserInfo( ).getUserData( );
		initHeadIcon( );
		initName( );
		initSex( );
		initSfz( );
	}
	
	private void initHeadIcon( ) 
	{
		// An empty avatar leaves the view as laid out; a non-empty one goes through the loader
		// options, so a failed load falls back to nologin_head.
		if( !TextUtils.isEmpty( ud.extinfo.avatar ) )
		{
			imageLoader.displayImage( ud.extinfo.avatar, iv_head, options );
		}
	}
	
	private void initName( ) 
	{
		if( !TextUtils.isEmpty( ud.extinfo.realname ) )
		{
			tv_name.setText( ud.extinfo.realname );
		}
		else
		{
			tv_name.setText( "无" );
		}
	}
	
	/**
	 * 初始化性别
	 */
	private void initSex( ) 
	{
		// Only codes 1 and 2 set text; any other value keeps the layout's text.
		if( ud.extinfo.sex == 1 )
		{
			tv_gender.setText( "男" );
		}
		else if( ud.extinfo.sex == 2 )
		{
			tv_gender.setText( "女" );
		}
	}
	
	/**
	 * 初始化身份证号
	 */
	private void initSfz( ) 
	{
		if( !TextUtils.isEmpty( ud.extinfo.sfzno ) )
		{
			String sfzno = ud.extinfo.sfzno;
			// Masks the eight characters at indexes 6 to 13, so the number needs at least 14
			// characters; for example "ABCDEF12345678WXYZ" becomes "ABCDEF********WXYZ".
			String temp = sfzno.substring( 6, 14 );
			sfzno = sfzno.replace( temp, "********" );
			tv_sfzNo.setText( sfzno );
		}
	}

	private void initView() {

		rl_harvest_address = (RelativeLayout) findViewById(R.id.rl_harvest_address);
		rl_login_password = (RelativeLayout) findViewById(R.id.rl_login_password);
		rl_login_password.setVisibility(View.GONE);
		rl_payment_password = (RelativeLayout) findViewById(R.id.rl_payment_password);

		iv_head = (CircularImage) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_sfzNo = (TextView) findViewById(R.id.tv_sfzNo);

		phone = (TextView) findViewById(R.id.phone);

		ud = MyAppUserInfo.getMyAppUserInfo( ).getUserData( );
		// Masks the characters at indexes 3 to 7 with five asterisks, which needs at least eight
		// characters; for example "01234567890" becomes "012*****890". An empty mobile shows a
		// blank field.
		if (TextUtils.isEmpty(ud.mobile)) {
			phone.setText("");
		} else {
			String str = ud.mobile.replace(ud.mobile.subSequence(3, 8),
					"*****");
			phone.setText(str);
		}
		rl_harvest_address.setOnClickListener(this);
		rl_login_password.setOnClickListener(this);
		rl_payment_password.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch then routes by view id.
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.rl_harvest_address:
			Intent address = new Intent(this, AddressGuanLiActivity.class);
			startActivityForResult(address, 1);
			break;
		case R.id.rl_login_password:

			Intent password = new Intent(this,
					ModifyLoginPasswordActivity.class);// 修改登录密码
			startActivity(password);

			break;
		case R.id.rl_payment_password:

			Intent paymentPassword = new Intent(this,
					PasswordManagementActivity.class);// 设置支付密码
			startActivity(paymentPassword);

			break;
		case R.id.iv_head:
			popupBottomDialog();
			break;
		}

	}
	
	private void popupBottomDialog( ) 
	{
		// The three callbacks cover the bottom dialog's choices. Camera goes to takePho. Album
		// starts ImgFileListActivity with request code 15. The large view shows the current avatar
		// URL in a full-screen popup, or shows a toast when no avatar is set.
		DialogUtilsTwo.showBottomDialog( FSPersonalData.this, new DialogUtilsTwo.DialogListerner( )
        {
            @Override
            public void responseCam( )
            {
            	takePho( );
            }

            @Override
            public void responseAilum( )
            {
        		Intent intent = new Intent( FSPersonalData.this, ImgFileListActivity.class );
        		startActivityForResult( intent, 15 );
            }

			@Override
			public void resLargeCam( )
			{
				if( !TextUtils.isEmpty( MyAppUserInfo.getMyAppUserInfo( ).getUserData( ).extinfo.avatar ) )
				{
					PopuWindowShow( 
							MyAppUserInfo.getMyAppUserInfo( ).getUserData( ).extinfo.avatar );
				}
				else
				{
					showToastInfo( "您还没上传头像..." );
				}
			}
		});
	}

	/**
	 * 跳转系统拍照
	 */
	@SuppressLint("SimpleDateFormat")
	private void takePho( ) 
	{
		// Creates the hidden folder on external storage when it is missing; the file name carries
		// a timestamp to the second, so shots taken in different seconds get separate files.
		File directory = new File( Environment.getExternalStorageDirectory() + "/.IxnoVio/IMG" );
		if( !directory.exists() )
		{
			directory.mkdirs( );
		}
		Intent intent = new Intent( );
		intent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss" );
		String time = sdf.format( new Date( ) );
		// saveName and the EXTRA_OUTPUT file name the same path, so onActivityResult can find the
		// picture through saveName without reading the returned Intent.
		saveName = directory + "/IMG" + time + ".png"; 
		intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( directory, "/IMG" + time + ".png" ) ) );
		startActivityForResult( intent, 16 );
	}
	
	private void PopuWindowShow( String url ) 
	{
		View contentView = getLayoutInflater( ).inflate( R.layout.scale_type_center, null );
		// The popup fills the screen using the inherited screenWidth and screenHeight, takes
		// focus, and is centred over layout_main.
		popWind = new PopupWindow( contentView, screenWidth, screenHeight, true );
		// Setting a background drawable, even one without a bitmap, is what lets an outside touch
		// or the back key dismiss a PopupWindow on older platform versions.
		popWind.setBackgroundDrawable( new BitmapDrawable( getResources(), (Bitmap) null ) );
		popWind.setOutsideTouchable( true );
		popWind.setAnimationStyle( android.R.style.Animation_Dialog );
		popWind.showAtLocation( (View) findViewById( R.id.layout_main ), Gravity.CENTER, 0, 0 );
		final GestureImageView gimgv = (GestureImageView) 
				contentView.findViewById( R.id.mGestureImageView );
		gimgv.setClickable( true );
		// Tapping the zoomable image closes the popup and drops the reference, so the next call
		// builds a fresh one.
		gimgv.setOnClickListener( new View.OnClickListener( )
		{
			@Override
			public void onClick( View v )
			{
				if( popWind != null && popWind.isShowing( ) )
				{
					popWind.dismiss( );
					popWind = null;
				}
			}
		} );
		
		// The image is fetched asynchronously with the same options and placed into the gesture
		// view only once loading completes, so the popup opens empty until then.
		imageLoader.loadImage( url, options, new SimpleImageLoadingListener( )
		{
	
			@Override
			public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
			{
				gimgv.setImageBitmap( loadedImage );
			}
		} );
		
		popWind.setOnDismissListener( new PopupWindow.OnDismissListener( )
		{
			@Override
			public void onDismiss( )
			{
				if( popWind != null && popWind.isShowing( ) )
				{
					popWind.dismiss( );
					popWind = null;
				}
			}
		} );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		// The album branch needs result code 16 from the picker and reads the path list from the
		// "files" extra; a single file is uploaded, while two or more only show a toast.
		if( requestCode == 15 && resultCode == 16 )
		{
			Bundle bundle = data.getExtras( );
			if( bundle == null )
			{
				return;
			}
			ArrayList<String> files = bundle.getStringArrayList( "files" );
			if( files == null )
			{
				return;
			}
			if( files.size( ) < 2 )
			{
				final String str = files.get( 0 );
				// The in-memory avatar holds the local path until the upload succeeds and replaces
				// it with the server's imgurl. A failed or cancelled upload puts the previous one
				// back.
				UploadHeadAsync task = new UploadHeadAsync( );
				MyAppUserInfo.getMyAppUserInfo( ).getUserData( ).extinfo.avatar = str;
				task.execute( str );
			}
			else
			{
				showToastInfo( "您只能选择一张图片来上传头像图片..." );
			}
		}
		else if( requestCode == 16 )
		{
			if( resultCode == RESULT_OK )
			{
				// With EXTRA_OUTPUT set, the camera may return no data Intent, so this case is
				// only logged and the file is located through saveName instead.
				if( data == null || data.getExtras( ) == null )
				{
					Log.v( "TAKE PHO", "data is null" );
				}
				System.out.println( saveName + "" );
				File tmpFile = new File( saveName );
				// Nothing is uploaded if no file exists at saveName. Unlike the album branch, this
				// path does not overwrite the in-memory avatar before the upload.
				if( !tmpFile.exists( ) )
				{
					return;
				}
				if( !TextUtils.isEmpty( saveName ) )
				{
					new UploadHeadAsync( ).execute( saveName );
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		outState.putString( "saveName", saveName );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ud = MyAppUserInfo.getMyAppUserInfo( ).getUserData( );
		initPersonData( );
	}
	
	/**
	 * 上传头像图片
	 */
	class UploadHeadAsync extends AsyncTask<String, Object, ResultData> 
	{
		/**
		 * Captured when the task object is constructed, before execute, so it holds the avatar in
		 * effect at that moment; restoreAvatar writes it back after a cancel, a null result or an
		 * error code.
		 */
		private String prevAvatar = MyAppUserInfo.getMyAppUserInfo( ).getUserData( ).extinfo.avatar;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Any dialog still showing from an earlier task is closed before a new one replaces
			// the shared dialog field.
			if( dialog != null && dialog.isShowing( ) )
			{
				dialog.dismiss( );
			}
			dialog = LoadProgressDialog.createDialog( FSPersonalData.this );
			dialog.setMessage( "正在上传头像图片..." );
			dialog.show( );
			// Cancelling the progress dialog cancels the task with interruption, which routes the
			// outcome to onCancelled instead of onPostExecute.
			dialog.setOnCancelListener( new DialogInterface.OnCancelListener( )
			{
				@Override
				public void onCancel( DialogInterface dialog )
				{
					UploadHeadAsync.this.cancel( true );
				}
			} );
		}
		
		@Override
		protected ResultData doInBackground( String... params )
		{
			ud = MyAppUserInfo.getMyAppUserInfo( ).getUserData( );
			List<String> lstFiles = new ArrayList<String>( );
			JSONObject jsonUserData = new JSONObject( );
			// An empty path sends the request with no file; the JSON always carries the user id
			// and an empty orderid.
			if( !TextUtils.isEmpty( params[ 0 ] ) )
			{
				lstFiles.add( params[ 0 ] );
			}
			try
			{
				jsonUserData.put( "userid", ud.userid );
				jsonUserData.put( "orderid", "" );
			}
			catch ( JSONException e )
			{
				e.printStackTrace( );
			}
			// Runs on the worker thread through the inherited client; a null return is handled as
			// a failed request in onPostExecute.
			ResultData resultData = client.headUpload( ud.userid, 0, jsonUserData, lstFiles, FSPersonalData.this );
			return resultData;
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			restoreAvatar( );
		}

		private void restoreAvatar( )
		{
			MyAppUserInfo.getMyAppUserInfo( ).getUserData( ).extinfo.avatar = prevAvatar;
			if( !TextUtils.isEmpty( prevAvatar ) )
			{
				imageLoader.displayImage( prevAvatar, iv_head, options );
			}
		}
		
		@SuppressWarnings( "unchecked" )
		@Override
		protected void onPostExecute( ResultData result )
		{
			if( dialog != null && dialog.isShowing( ) )
			{
				dialog.dismiss( );
			}
			// A null result (failed request) closes the dialog and puts the previous avatar back.
			if( result == null )
			{
				restoreAvatar( );
				return;
			}
			// Code 0 means success: the first map in the result list supplies imgurl, and a
			// missing key stores an empty avatar. An empty or missing list returns with no toast
			// and no restore.
			if( result.status.code == 0 )
			{
				List<Map<String, String>> list = (List<Map<String, String>>) result.list;
				if( list == null || list.size( ) <= 0 )
				{
					return;
				}
				showToastInfo( result.status.text );
				Map<String, String> map = list.get( 0 );
				ud.extinfo.avatar = map.containsKey( "imgurl" ) ? map.get( "imgurl" ) : "";
				MyAppUserInfo.getMyAppUserInfo( ).getUserData( ).extinfo.avatar = ud.extinfo.avatar;
				imageLoader.displayImage( ud.extinfo.avatar, iv_head, options );
			}
			else
			{
				// A non-zero code puts the previous avatar back and shows the server's status
				// text.
				restoreAvatar( );
				showToastInfo( result.status.text );
			}
		}
	}
}
