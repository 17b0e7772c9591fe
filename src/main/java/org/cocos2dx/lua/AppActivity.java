/*
 * Hosts the Cocos2d-x Lua game and exposes Android services to Lua scripts through public and
 * static methods, replying by Lua function handles run on the GL thread. An overlaid WebView is
 * created lazily, positioned over the game surface, and torn down when pages navigate to marker
 * URLs. Camera, gallery and crop flows share the tmpSavePath, mCropWidth and mCropHeight fields
 * across startActivityForResult and onActivityResult, so each flow must start through openCamera
 * or OpenGallaryForSmall. A payment/login SDK held in the static field out is created in initSDK
 * and receives every lifecycle event, which is why onCreate always ends with initSDK.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.gauss.AudioHelper;
import com.hnkddwby.mi.R;
import com.lexun.bubble.utils.BaiduLocation;
import com.lexun.common.utils.CFileUtil;
import com.lexun.common.utils.ImageUtil;
import com.lexun.game.cocos2dx.ApkTools;
import com.lexun.game.cocos2dx.GameServerManager;
import com.lexun.game.cocos2dx.Lua_SDK;
import com.lexun.game.cocos2dx.MessageExceptionHandler;
import com.lexun.sqlt.lexunframemessageback.bean.BaseJsonBean;
import com.lexun.sqlt.task.ErrormsgTask;
import com.lexun.sqlt.util.MyImageUtil;

import fly.fish.aidl.CallBackListener;
import fly.fish.aidl.OutFace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Built in onCreateView; the web view's key listener forwards every key event to it so keys
	 * pressed while the page has focus still reach the game.
	 */
	public Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView = null;

	/**
	 * Lua function handle for network changes; 0 means none is registered. mReceiver sends "3" for
	 * no active network, "0" for Wi-Fi and "1" for mobile.
	 */
	public int mNewtWorkCallBack = 0;
	/**
	 * Lua handle that receives the full URL when a page navigates to a "webtolua" URL; 0 disables
	 * the call.
	 */
	public int webViewCallBack = 0;

	public void setNetWorkCallBack(int call) {
		mNewtWorkCallBack = call;
	}

	//manager start
	private static OutFace out;
	/**
	 * cpid, gameid, gkid and gamename are always passed together to out.init; gkid is also given
	 * to callBack registration, login and pay.
	 */
	private static final String cpid = "YOUR_CP_ID";
	private static final String gameid = "YOUR_GAME_ID";
	private static final String gkid = "YOUR_GAME_KEY";
	private static final String gamename = "ylby";
	/**
	 * -1 means no handle; callLuaFunc returns early on -1, so results arriving with no pending
	 * request are dropped.
	 */
	private static int loginCallBack = -1;
	/**
	 * Shared by doPay, postUinfo, outQuit and outLoginout, so the latest of these calls owns the
	 * handle that payback answers; payback resets it to -1.
	 */
	private static int payCallBack = -1;
	/**
	 * Becomes true only when initback reports status "0"; doLogin and doPay call out.init instead
	 * of their action while it is false.
	 */
	private static boolean isinit=false;
	/**
	 * Set from the outInitLaunch callback flag; outQuit returns it and only calls out.outQuit when
	 * it is true.
	 */
	private static boolean hasExitBox=false; //是否退出框

	/**
	 * Sent as the Referer header when a payment-host URL is reloaded in LxWebViewClient; null
	 * becomes an empty header value.
	 */
	public static String refererStr = null;
	/**
	 * Set first in onCreate; the static entry points cast it to Activity, so they need onCreate to
	 * have run.
	 */
	private static Context mContext;

	public static final int VIVO_FILLET = 0x00000008; // 是否有圆角
	/**
	 * Passed as the feature id to the reflective isFeatureSupport query in hasNotchAtVivo.
	 */
	public static final int VIVO_NOTCH = 0x00000020; // 是否有刘海

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// Exceptions from any setup step are printed and the rest of the block is skipped, but the
		// finally still runs initSDK, so out is never left null for the lifecycle overrides that
		// dereference it.
		try
        {
			// The context holders are set before super.onCreate, so they are ready while the base
			// class builds the view and starts the engine.
			Lua_SDK.setContext(this);
			AudioHelper.setContext(this);

			super.onCreate(savedInstanceState);

			Thread.setDefaultUncaughtExceptionHandler(MessageExceptionHandler.getInstance(this));
			listenerError();

			// Runs after super.onCreate so getContentView can return the frame; when it returns
			// null the web view is created but not attached.
			getWebView();

			IntentFilter mFilter = new IntentFilter();
	        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        // The receiver is unregistered in onDestroy; its callback only reaches Lua once
	        // setNetWorkCallBack has stored a handle.
	        registerReceiver(mReceiver,mFilter);

			//初始化百度定位
			BaiduLocation.locationSdkInit();
        }catch(Exception e){
        	e.printStackTrace();
        }
		finally
		{
			initSDK();
		}
		
	}

	private void initSDK() {
		// Stores the SDK singleton statically so the static Lua entry points such as doLogin and
		// doPay can reach it.
		out = OutFace.getInstance(this);

		out.outInitLaunch(this, true, new CallBackListener(){
            @Override
            public void callback(int param, boolean v) {
                // The launch callback records whether the SDK offers its own exit box and starts
                // init unless initback has already succeeded.
                hasExitBox=v;
                if (isinit==false)
                    out.init(cpid, gameid, gkid, gamename);
            }
        });


        // Registers callback, the object whose loginback, payback and initback relay SDK results
        // to Lua handles.
        out.callBack(callback,gkid);

		out.outOnCreate(this);
	}


	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		mCocos2dxGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 5/6/5 bits for red, green and blue, no alpha, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		mCocos2dxGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return mCocos2dxGLSurfaceView;
	}

	//start webview相关控制功能 -----------------

	private WebView mWebView = null;

	public WebView getWebView(){
		// Created once and reused until removeWebView or LxWebViewClient set mWebView to null; the
		// next call then builds a fresh, hidden view.
		if(mWebView==null){
			mWebView = new WebView(this);
			mWebView.getSettings().setSavePassword(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.getSettings().setSupportZoom(false);
			mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mWebView.setWebViewClient(new LxWebViewClient());

			mWebView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					System.out.print("back press................");
					// ACTION_UP goes to onKeyUp; every other action, including ACTION_DOWN, goes
					// to onKeyDown.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						return mCocos2dxGLSurfaceView.onKeyUp(keyCode, event);
					}
					return mCocos2dxGLSurfaceView.onKeyDown(keyCode, event);
				}
			});

			mWebView.setWebChromeClient(new webChromeClient());

			mWebView.setDownloadListener(new WebViewDownLoadListener());

			// Starts hidden and transparent; LoadWebView and LoadAlipayWebView make it visible and
			// size it.
			mWebView.setVisibility(View.GONE);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout frame = (FrameLayout) getContentView();
			if(frame!=null){
				frame.addView(mWebView);
			}
		}
		return mWebView;
	}

	public void setWebViewCallBack(int call){
		webViewCallBack = call;
	}

	/**
	 * Pending file-input callback from the page; non-null means a chooser is open.
	 * onActivityResult answers it once and clears it.
	 */
	ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;



	/**
	 * The chooser's main intent picks any openable content of any MIME type, and the camera,
	 * camcorder and recorder are offered as extra initial choices.
	 */
	private Intent createDefaultOpenableIntent() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent(), createSoundRecorderIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}
	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo goes to a browser-photos folder under the public DCIM directory, named by the
		// current time in milliseconds; the path is kept in mCameraFilePath because the camera may
		// return no data URI.
		File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		return cameraIntent;
	}
	private String mCameraFilePath ="";
	private Intent createCamcorderIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}
	private Intent createSoundRecorderIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}
	/**
	 * Wraps the given intents as EXTRA_INITIAL_INTENTS of a chooser titled "File Chooser"; the
	 * caller adds EXTRA_INTENT itself.
	 */
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		return chooser;
	}
	class webChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}
		/**
		 * The one- and three-argument forms delegate here; acceptType and capture are not used. A
		 * request arriving while mUploadMessage is set is ignored.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
									String acceptType) {
			if(mUploadMessage == null){
				mUploadMessage = uploadMsg;
				startActivityForResult(createDefaultOpenableIntent(),FILECHOOSER_RESULTCODE);
			}
		}
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Reads only the bounds of the file at tmpSavePath, not uri, to clamp the requested crop size,
	 * then forces a square; the uri is what the crop activity edits.
	 */
	private void cropImageUri(Uri uri, int requestCode, boolean isUseInitUri) {

		try
		{
			int width=0,height=0;
			BitmapFactory.Options opts = new BitmapFactory.Options ();
			opts.inJustDecodeBounds = true ;
			// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
			BitmapFactory.decodeFile(tmpSavePath , opts);

			if(opts !=null && opts.outWidth>0){
				width = opts.outWidth ;
			}
			if(opts !=null && opts.outHeight >0){
				height = opts.outHeight ;
			}
			// Clamps the request to the image size, then substitutes 150 for non-positive values.
			// Example: request 300x200 on a 1000x180 image keeps width 300, cuts height to 180,
			// and the square step makes both 180.
			if(mCropWidth >width && width >0){
				mCropWidth = width ;
			}
			if(mCropHeight >height && height>0){
				mCropHeight = height ;
			}
			if(mCropWidth<=0){
				mCropWidth = 150 ;
			}
			if(mCropHeight <=0){
				mCropHeight = 150 ;
			}

			// Both sides become the smaller one to match the 1:1 aspect set below; equal sides
			// fall to the else branch and stay unchanged.
			if(mCropWidth>mCropHeight){
				mCropWidth = mCropHeight;
			}else{
				mCropHeight = mCropWidth;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", mCropWidth);
		intent.putExtra("outputY", mCropHeight);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// return-data asks the crop activity to put the bitmap in the result extras, which the
		// CROP_BIG_PICTURE branch reads as "data".
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// 取消人脸识别
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

    /**
     * Both folders are under the external storage root; temPath holds capture targets and the crop
     * fallback, compresPath holds compressed gallery picks.
     */
    private final String temPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.cache/Lexuntmpfile";
    private final String compresPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.cache/compressimg";

	/**
	 * Request codes that route onActivityResult: 101 and 103 lead to a crop (102), 104 returns the
	 * photo path and 105 returns a compressed copy.
	 */
	private static final int TAKE_BIG_PICTURE = 101; //拍照，并裁剪
	private static final int CROP_BIG_PICTURE = 102 ; //裁剪
	private static final int PICK_PICTURE = 103; //选图，并裁剪
	private static final int TAKE_PHOTO = 104; //照相
	private static final int PICK_PICTURE_BIG = 105; //选图，并压缩

	/**
	 * Requested crop size, set by openCamera or OpenGallaryForSmall and adjusted in place by
	 * cropImageUri.
	 */
	private int mCropWidth = 0;
	private int mCropHeight = 0;

	/**
	 * A flag of 1 captures and then crops (TAKE_BIG_PICTURE); any other value returns the photo
	 * path directly (TAKE_PHOTO).
	 */
	public void openCamera(int flag,int w,int h) {
		mCropWidth = w ;
		mCropHeight = h;
		File dir = new File(temPath);
		if (!dir.exists()) {
			try
			{
				dir.mkdirs();
			}catch(Exception e){}
		}
		// Each capture gets a fresh random file name under temPath, and tmpSavePath remembers it
		// for onActivityResult.
		fileName = CFileUtil.getRandNum() + ".jpg";
		tmpSavePath = temPath + "/" + fileName;
		File file = new File(tmpSavePath);
		try {
			// Opens and immediately closes a same-named file in the app's private files directory;
			// the capture target itself is the temPath file.
			FileOutputStream fout = openFileOutput(fileName, Context.MODE_WORLD_WRITEABLE);
			fout.close();
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			Intent intent;
			// With external storage mounted the camera writes to tmpSavePath; otherwise it only
			// returns a thumbnail in the extras, which onActivityResult saves through savebitmap.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				imageUri = Uri.fromFile(file);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation",0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
			}
			else{
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation",0);
			}
			if(flag==1){
				startActivityForResult(intent, TAKE_BIG_PICTURE);
			}
			else{
				startActivityForResult(intent, TAKE_PHOTO);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A flag of 1 picks and then crops (PICK_PICTURE); any other value picks and compresses
	 * (PICK_PICTURE_BIG). The result path comes from checkImage.
	 */
	public void OpenGallaryForSmall(int flag,int w,int h){
		mCropWidth = w ;
		mCropHeight = h;

		File dir = new File(temPath);
		if (!dir.exists()){
			try
			{
				dir.mkdirs();
			}catch(Exception e){}
		}

		fileName = CFileUtil.getRandNum() + ".jpg";
		// A new path is set but no file is created, so if checkImage cannot resolve the pick, the
		// later exists check fails and nothing is sent to Lua.
		tmpSavePath = temPath + "/" + fileName;
		File file = new File(tmpSavePath);
		try
		{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			if(flag==1){
				startActivityForResult(intent, PICK_PICTURE);
			}
			else{
				startActivityForResult(intent, PICK_PICTURE_BIG);
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, "找不到相应的图片选择程序！", Toast.LENGTH_SHORT).show();
		}

	}

	private String fileName;
	private Uri imageUri;
	private String tmpSavePath = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		if(requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null){
			// A cancel or missing intent yields null; an OK result without a data URI falls back
			// to the camera file if it was written.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			if(result == null && resultCode == RESULT_OK && new File(mCameraFilePath).exists()){
				result = Uri.fromFile(new File(mCameraFilePath));
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

		if(resultCode == RESULT_OK){
			// Request code 2 has no named constant here; its result is resolved to a file path,
			// compressed into error.jpg in the private files directory, and that path is sent to
			// Lua_SDK.openGallaryCallBack.
			if(requestCode == 2){
				if (data == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				Uri photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = null;
				try
				{
					cursor = getContentResolver().query(photoUri, proj, null, null, null);
					int actual_image_column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String img_path = cursor.getString(actual_image_column_index);

					if (Lua_SDK.openGallaryCallBack >= 0)
					{
						String localPath = getFilesDir().getAbsolutePath() + "/" + "error.jpg";
						File f = new File(localPath);
						// The previous error.jpg is deleted first so an old image is not reported
						// if compression writes nothing.
						if (f.exists())
						{
							f.delete();
						}
						ImageUtil.compressImageFromFile(img_path, localPath);
						// A background thread waits 500 ms and then queues the Lua call on the GL
						// thread, since Lua functions must run there rather than on the UI thread.
						new Thread(new Runnable() {
							  @Override
							  public void run() {
								  try {
									  Thread.sleep(500);
								  } catch (InterruptedException e) {
								   }
								  Lua_SDK.context.runOnGLThread(new Runnable() {
									  @Override
									  public void run() {
										  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Lua_SDK.openGallaryCallBack, localPath);
									  }
								  });
							    }
						 }).start();
					}
				}
				catch(Exception e1)
				{
					// Any failure resolving the path, such as a null cursor or a missing DATA
					// column, shows this toast and returns before the SDK is notified.
					Toast.makeText(this, "请从相册里选择图片！",Toast.LENGTH_LONG).show();
					return;
				}
				finally
				{
					if(cursor!=null){
						cursor.close();
					}
				}

			}
		}else{
				// Fires on a cancel for any request code, telling openGallaryCallBack, if
				// registered, with an empty string.
				if (resultCode == RESULT_CANCELED)
				{
					if (Lua_SDK.openGallaryCallBack >= 0){
						new Thread(new Runnable() {
							  @Override
							  public void run() {
								  try {
									  Thread.sleep(500);
								  } catch (InterruptedException e) {
								   }
								  Lua_SDK.context.runOnGLThread(new Runnable() {
									  @Override
									  public void run() {
										  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Lua_SDK.openGallaryCallBack, "");
									  }
								  });
							    }
						 }).start();
					}
				}
		}

		//拍照
		if(requestCode == TAKE_PHOTO && resultCode == RESULT_OK)
		{
			// When external storage is not mounted the camera wrote no file, so the thumbnail
			// bitmap from the extras is saved to private storage and replaces tmpSavePath.
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())){
				try
				{
					Bitmap bmp = (Bitmap) data.getExtras().get("data");  //有些手机无sd卡返回当前帧的
					tmpSavePath = savebitmap(bmp);   //保存到内
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
			tmpSavePath = tmpSavePath==null?"":tmpSavePath;
			final File file = new File(tmpSavePath);
			if(file.exists()){
				new Thread(new Runnable() {
					  @Override
					  public void run() {
						  try {
							  Thread.sleep(500);
						  } catch (InterruptedException e) {
						   }
						  Lua_SDK.context.runOnGLThread(new Runnable() {
							  @Override
							  public void run() {
								  // Only handles above 0 are called, so 0 and the -1 sentinel both
								  // mean no listener.
								  if(GameServerManager.mPickPhotoCallBack>0){
									  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack, tmpSavePath);

								  }
							  }
						  });
					    }
				 }).start();
			}
		}

		if(requestCode == TAKE_BIG_PICTURE && resultCode == RESULT_OK)
		{
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()))
			{
				try
				{
					Bitmap bmp = (Bitmap) data.getExtras().get("data");  //有些手机无sd卡返回当前帧的
					tmpSavePath = savebitmap(bmp);   //保存到内
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}

			// The null guard keeps new File from throwing; an empty path never exists, so the crop
			// is skipped.
			tmpSavePath = tmpSavePath==null?"":tmpSavePath;
			File file = new File(tmpSavePath);
			if(file.exists()){
				imageUri = Uri.fromFile(file);
				cropImageUri(imageUri, CROP_BIG_PICTURE,true);
			}
		}

		if(requestCode == PICK_PICTURE && resultCode == RESULT_OK)
		{
			// checkImage replaces tmpSavePath with the picked image's file path so cropImageUri
			// can read its bounds.
			checkImage(data);
			tmpSavePath = tmpSavePath==null?"":tmpSavePath;
			File file = new File(tmpSavePath);
			if(file.exists()){
				imageUri = Uri.fromFile(file);
				cropImageUri(imageUri, CROP_BIG_PICTURE,false);
			}
		}

        if(requestCode == PICK_PICTURE_BIG && resultCode == RESULT_OK)
        {
            checkImage(data);
			tmpSavePath = tmpSavePath==null?"":tmpSavePath;
			if(new File(tmpSavePath).exists()){
				final File compressDir = new File(compresPath);
				if(!compressDir.exists()){
					compressDir.mkdirs();
				}
				// A random name keeps successive compressed copies from overwriting each other.
				final String newpath = compressDir+File.separator+"cp_img_"+CFileUtil.getRandNum()+".jpg";
				MyImageUtil.compressImageFromFile(tmpSavePath,newpath);
				if(new File(newpath).exists()){
					new Thread(new Runnable() {
						  @Override
						  public void run() {
							  try {
								  Thread.sleep(500);
							  } catch (InterruptedException e) {
							   }
							  Lua_SDK.context.runOnGLThread(new Runnable() {
								  @Override
								  public void run() {
									  if(GameServerManager.mPickPhotoCallBack>0){

										  // Logs the original path, while Lua receives the
										  // compressed copy at newpath.
										  Log.d("PickPhoto",tmpSavePath);
										  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack, newpath);
									  }
								  }
							  });
						    }
					 }).start();
				}
			}
        }
	
		//裁剪
		else if(requestCode == CROP_BIG_PICTURE && resultCode == RESULT_OK)
		{
			if (data != null)
			{
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					Bitmap photo = null;
					try
					{
						photo = extras.getParcelable("data");
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
					// Returns an empty string when the bitmap is null or could not be written,
					// which routes to the failure toast.
					final String croppath = storeCropBitmapToLocalCache(photo);

					if (!croppath.isEmpty()) {
						new Thread(new Runnable() {
							  @Override
							  public void run() {
								  try {
									  Thread.sleep(500);
								  } catch (InterruptedException e) {
								   }
								  Lua_SDK.context.runOnGLThread(new Runnable() {
									  @Override
									  public void run() {
										  if(GameServerManager.mPickPhotoCallBack>0){

											  Log.d("PickPhoto",croppath);
											  Cocos2dxLuaJavaBridge.callLuaFunctionWithString(GameServerManager.mPickPhotoCallBack, croppath);
										  }
									  }
								  });
							    }
						 }).start();
						// Returning here skips out.outActivityResult for a successful crop.
						return;
					}else{
						Toast.makeText(this, "修改头像失败！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "修改头像失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "修改头像失败！", Toast.LENGTH_SHORT).show();
			}

		}

		out.outActivityResult(this,requestCode, resultCode, data);
	}

	//把bitmap 转成本地文件
	private String storeCropBitmapToLocalCache(Bitmap bitmap) {
		// A null bitmap, for example when the crop extras had no "data", yields an empty path.
		if(bitmap == null)
			return "";
		File root = getFilesDir();
		// Falls back to the external temp folder only when the private files directory is
		// unavailable.
		if(root==null){
			File ff = new File(temPath);
			if(!ff.exists()){
				ff.mkdirs();
			}
			root = ff;
		}

		// Always the same file name, so each crop replaces the previous one; callers must read it
		// before the next crop.
		File file = new File(root.getAbsolutePath() + "/" + "new_uri_img.jpg");
		if(file.exists()){
			file.delete();
		}
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			// A path is returned only for a non-empty written file; any failure falls through to
			// the empty-string result.
			if(file.exists() && file.length()>0){
				return file.getAbsolutePath();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Resolves the picked content URI to a file path through the MediaStore DATA column and stores
	 * it in tmpSavePath; on any failure tmpSavePath is left unchanged.
	 */
	private void checkImage(Intent data) {
		if (data == null)
			return;
		Cursor cursor = null;
		try
		{
			Uri originalUri = data.getData();
			 if (originalUri == null)
	        {
				 return;
			 }
			// If the query returns no cursor, the URI string itself is kept as the path and
			// assigned below.
			String path = originalUri.toString();
			String[] proj = { MediaStore.Images.Media.DATA };

			cursor = getContentResolver().query(originalUri, proj, null, null, null);
			if (cursor != null)
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			}
			if (path != null && !TextUtils.isEmpty(path))
			{
				tmpSavePath = path;
			}
		}
		catch (Exception e)
		{
			Log.e("checkImage", e.getMessage());
		}
		finally
		{
			if(cursor!=null){
				cursor.close();
			}
		}
	}

    /**
     * Writes the bitmap as PNG at quality 100 into a temp file in the private files directory with
     * a .jpg suffix; returns the path, or an empty string on failure.
     */
    private String savebitmap(Bitmap bm) {
        try
        {
            File tmpfile = File.createTempFile(CFileUtil.getRandNum(), ".jpg", this.getFilesDir());  //如果是图片默认创建 .JPG
            FileOutputStream fOut = null;
            try
            {
                fOut = new FileOutputStream(tmpfile);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            try
            {
                fOut.flush();
                fOut.close();
                return tmpfile.getAbsolutePath();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                try
                {
                    fOut.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return "";
    }

	public void LoadWebView(String url, int x, int y, int width, int height,
			int flag)
	{
		// Any existing web view is removed first, so getWebView below builds a fresh one with
		// clean history and settings.
		removeWebView();

		FrameLayout frame = (FrameLayout) getContentView();
		if (frame != null)
		{
			mWebView = getWebView();
			mWebView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
			lp.height = height;
			lp.width = width;
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			// The view is anchored top-left and offset by margins, so x and y are pixel offsets
			// from the frame's corner and width and height are its pixel size.
			lp.setMargins(x, y, 0, 0);
			mWebView.setLayoutParams(lp);
			// A flag of 0 treats url as an address; any other value treats it as an HTML string
			// loaded with an empty base URL.
			if(flag==0){
				mWebView.loadUrl(url);
			}
			else
			{
				mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
			}
		}
	}

	public void loadUrl(String url,int flag){
		// Ignored unless a visible web view exists, so LoadWebView must have run first.
		if(url!=null && mWebView!=null && mWebView.getVisibility()==View.VISIBLE){
			if(flag==0){
				mWebView.loadUrl(url);
			}
			else
			{
				mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
			}
		}
	}

	public void reloadWebView(){
		if(mWebView!=null && mWebView.getVisibility()==View.VISIBLE){
			mWebView.reload();
		}
	}

	/**
	 * Detaches and drops the web view and its overlay button; later calls through getWebView
	 * create a new hidden instance.
	 */
	public void removeWebView() {
		FrameLayout frame = (FrameLayout) getContentView();
		if (frame != null && mWebView != null) {
			mWebView.removeAllViews();
			frame.removeView(mWebView);
			mWebView = null;
			back=null;
		}

	}


	/**
	 * shouldOverrideUrlLoading always returns true, so every navigation is decided here and
	 * http/https pages are reloaded explicitly in the same view.
	 */
	private class LxWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView vie, final String url) {
			// A goback marker URL stops, detaches and destroys the view without telling Lua.
			if (url.contains("web_to_client_goback")) {
				if (mWebView != null) {
					mWebView.stopLoading();
					mWebView.removeAllViews();
					((FrameLayout) getContentView()).removeView(mWebView);
					mWebView.destroy();
					mWebView = null;
					back = null;
				}
			} else if(url.contains("webtolua")) {
				if (mWebView != null) {
					mWebView.stopLoading();
					mWebView.removeAllViews();
					((FrameLayout) getContentView()).removeView(mWebView);
					mWebView.destroy();
					mWebView = null;
					back = null;
				}

				runOnGLThread(new Runnable() {

					@Override
					public void run() {
						if (webViewCallBack != 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
									webViewCallBack, url);
						}
					}
				});
			} else if (url.contains("wx.tenpay.com")) {//微信H5支付处理
				System.out.println("shouldOverrideUrlLoading url  3 ");
				Map<String, String> extraHeaders = new HashMap<String, String>();
				String HeadersStr = "";
				if (refererStr != null) {
					HeadersStr = refererStr;
				}
				extraHeaders.put("Referer",HeadersStr);
				mWebView.loadUrl(url, extraHeaders);
			}  else if (!url.startsWith("http:") && !url.startsWith("https:")) {
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory("android.intent.category.BROWSABLE");
					// Clearing the component and selector lets the parsed intent resolve only
					// through normal browsable intent filters rather than a named target.
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
					if (mWebView != null) {
						mWebView.stopLoading();
						mWebView.removeAllViews();
						((FrameLayout) getContentView()).removeView(mWebView);
						mWebView.destroy();
						mWebView = null;
						back = null;
					}
				} catch (Exception e) {
					System.out.print(e.getMessage());
				}
			}else if(mWebView!=null){
				mWebView.loadUrl(url);
			}
			return true;
		}
	}

	/**
	 * Downloads are handed to an external viewer for the URL instead of being fetched in the app.
	 */
	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			String dest = null;
			// 结束URL不全时拼接http请求
			try {
				url = url.trim();
				if (url.startsWith("download") || url.startsWith("DOWNLOAD")) {
					dest = "http" + url.substring(8);
				} else {
					dest = url;
				}
				if (dest != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(dest));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	// end webview相关控制功能 -----------------
	
	/***
	* @Description: 复制Url到剪贴板
	*/
	@SuppressLint("NewApi")
	public static void copyUrlToClipboard(final String Url) {
		// Runs on the UI thread of Lua_SDK.context, since Lua calls arrive on the GL thread and
		// the clipboard and toast are used from the UI thread.
		Runnable runnable = new Runnable() {

		    public void run() {

		        ClipboardManager clipboard = (ClipboardManager) Lua_SDK.context
		                .getSystemService(Context.CLIPBOARD_SERVICE);
		        ClipData clip = ClipData.newPlainText("Copied Text", Url);
		        clipboard.setPrimaryClip(clip);
		        Toast.makeText(Lua_SDK.context, "复制成功!", Toast.LENGTH_LONG).show();
		        System.out.println("mmdd");
		    }
		};
		Lua_SDK.context.runOnUiThread(runnable);
	}
	
	/***
	* @Description: 刷新系统相册
	*/
	public static void updatephoto(final String Url) 
	{
		Lua_SDK.context.runOnUiThread(new Runnable(){  
			@Override  
			public void run() 
			{  
				// Asks the media scanner to index the file at Url so it appears in the system
				// gallery, then shows a toast.
				Lua_SDK.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
				Uri.fromFile(new File(Url))));
				Toast.makeText(Lua_SDK.context, "保存成功!", Toast.LENGTH_LONG).show();
		    }
		});
	}

	public static void getBindNumber(int callback){

		// The channel string is passed to the Lua callback, whose handle callLuaFunc releases
		// after the call.
		String bindNumber = ChannelUtil.getChannel(Lua_SDK.context);
		callLuaFunc(callback, bindNumber);

	}
	
	public static void createQRCode(String url,String width,String height,String fileName,int callback){
		System.out.print("url:"+url);
		System.out.print("width:"+width);
		System.out.print("height:"+height);
		System.out.print("fileName:"+fileName);
		// width and height arrive as strings and are parsed here, so non-numeric input throws
		// NumberFormatException to the caller.
		Bitmap bitmap = ZXingUtils.createQRImage(url, Integer.parseInt(width),Integer.parseInt(height));
		File file=new File(fileName,"");
		try {
			FileOutputStream fos=new FileOutputStream(file);
			// The Lua callback receives an empty string only when compression succeeds; on failure
			// or an I/O exception it is never called.
			if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)){
				callLuaFunc(callback, "");
			}
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		 public void onReceive(final Context context, Intent intent) {
			 // Each state is reported through mNewtWorkCallBack on the GL thread; an active
			 // network that is neither an available Wi-Fi nor mobile connection sends nothing.
			 if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				 ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				 if(manager!=null){
					 NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
					 if(activeNetInfo==null){
						 runOnGLThread(new Runnable() {

							 @Override
							 public void run() {
								 if (mNewtWorkCallBack!=0) {
									 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "3");
								 }
							 }
						 });
					 }else{
						 // Wi-Fi is checked before mobile, so when both are available the receiver
						 // reports "0".
						 NetworkInfo wiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						 if(wiNetInfo!=null && wiNetInfo.isAvailable()){
							 runOnGLThread(new Runnable() {

								 @Override
								 public void run() {
									 if (mNewtWorkCallBack!=0) {
										 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "0");
									 }
								 }
							 });
						 }else{
							 NetworkInfo moNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							 if(moNetInfo!=null && moNetInfo.isAvailable()){
								 runOnGLThread(new Runnable() {

									 @Override
									 public void run() {
										 if (mNewtWorkCallBack!=0) {
											 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mNewtWorkCallBack, "1");
										 }
									 }
								 });
							 }
						 }
					 }
				 }

			 }

	      
	  }
	};

	/***
	 * 异常日志处理
	 */
	private void listenerError(){
		// Starts an ErrormsgTask; when its result is 1 the reported log file at filepath is
		// deleted, otherwise the file is left in place.
		ErrormsgTask task = new ErrormsgTask(this);
		task.setContext(getApplicationContext())
		.setApp(getApplication())
		.setListener(new ErrormsgTask.OnPostErrorMessageOverListener() {
			@Override
			public void onOver(BaseJsonBean info, String filepath) {
				if(info!=null && info.result==1){
					try
					{
						File file = new File(filepath);
						if(file!=null && file.exists()){
							file.delete();
							Log.v("HXY",
									"错误信息提交成功");
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}).exec();
	}
	
	/**
	 * Returns the string "true" or "false" for Lua; any one of the four manufacturer-specific
	 * checks reporting a notch yields "true".
	 */
	public static String hasNotchScreen(){
		Activity activity = Lua_SDK.context;
		if(getInt("ro.miui.notch", activity)==1 || hasNotchAtHuawei() || hasNotchAtOPPO() || hasNotchAtVivo())
			return "true";
		return "false";
	}

   /**
    * Reads an int system property through reflection on android.os.SystemProperties, but only when
    * isXiaomi holds; otherwise, or on any reflection failure, it returns 0.
    */
   public static int getInt(String key, Activity activity){
	   int result = 0;
       if(isXiaomi()){
           try {
               @SuppressLint("PrivateApi")
               Class SystemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
               //参数类型
               Class[] paramTypes = { String.class, int.class };
               Method getInt = SystemProperties.getMethod("getInt", paramTypes);
               //参数
               Object[] params = { new String(key), new Integer(0) };
               // getInt is static, so the class object passed as receiver is ignored; the boxed
               // result is unboxed into result.
               result = (Integer) getInt.invoke(SystemProperties, params);
           } catch (ClassNotFoundException e) {
               e.printStackTrace();
           } catch (NoSuchMethodException e) {
               e.printStackTrace();
           } catch (IllegalAccessException e) {
               e.printStackTrace();
           } catch (IllegalArgumentException e) {
               e.printStackTrace();
           } catch (InvocationTargetException e) {
               e.printStackTrace();
           }
       }
       return result;
   }

	 /**
    * 通过反射获取com.huawei.android.util.HwNotchSizeUtil类的方法是否存在刘海屏
    *
    * @return 有刘海屏返回true, 没有刘海屏返回false
    */
   public static boolean hasNotchAtHuawei() {
       boolean ret = false;
       try
       {
           ClassLoader cl = Lua_SDK.context.getClassLoader();
           Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
           Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
           ret = (Boolean) get.invoke(hwNotchSizeUtil);
       }
       catch (ClassNotFoundException e)
       {
       }
       catch (NoSuchMethodException e)
       {
       } catch (Exception e)
       {
       } finally
       {
           return ret;
       }
   }

	 /**
    * 通过反射获取android.util.FtFeature类的方法是否存在刘海屏
    *
    * @return 有刘海屏返回true, 没有刘海屏返回false
    */
   public static boolean hasNotchAtVivo() {
       boolean ret = false;
       try
       {
           ClassLoader cl = Lua_SDK.context.getClassLoader();
           Class ftFeature = cl.loadClass("android.util.FtFeature");
           Method method = ftFeature.getMethod("isFeatureSupport", int.class);
           ret = (Boolean) method.invoke(ftFeature, VIVO_NOTCH);
       }
       catch (Throwable e)
       {
       }
       return ret;
   }

	 /**
    * 判断手机是否为小米
    *
    * @return 小米返回true, 否则返回false
    */
   public static boolean isXiaomi() {
       return "Xiaomi".equals(Build.MANUFACTURER);
   }
   
	 /**
    * 通过系统特性判断oppo手机是否存在刘海屏
    *
    * @return 有刘海屏返回true, 没有刘海屏返回false
    */
   public static boolean hasNotchAtOPPO() {
      return Lua_SDK.context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
   }


	public static void installAPk(String path){
		Log.i("installAPk", "installAPk path  " + path);
		ApkTools.installAPk(Lua_SDK.context, path);
	}

	/**
	 * Always reports "true" to Lua; no check is made.
	 */
	public static String checkInstallAPk(){
		return "true";
	}

	/**
	 * Each handle is single-use: after the Lua function runs on the GL thread it is released, so
	 * callers must not reuse a handle once passed here.
	 */
	private static void callLuaFunc(final int luaFuncId, final  String returnVal) {
		if(luaFuncId == -1) {
			Log.v("callLuaFunc", "callLuaFunc luaFuncId == -1");
			return;
		}

		Lua_SDK.context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncId, returnVal);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncId);
			}
		});
	}

	/**
	 * Always reports "true" to Lua.
	 */
	public static String getIsHaveAiBeiApi(){
		return "true";
	}

    /**
     * Lua handle answered with "1" when the overlay button is tapped; it is overwritten by each
     * LoadAlipayWebView call.
     */
    int backCallBack;

	/**
	 * Same placement and loading as LoadWebView, plus an image button added inside the web view
	 * that reports back to Lua.
	 */
	public void LoadAlipayWebView(final int callback,String url, int x, int y, int width, int height,
						   int flag)
	{
		removeWebView();

		FrameLayout frame = (FrameLayout) getContentView();
		if (frame != null)
		{
			mWebView = getWebView();
			mWebView.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
			lp.height = height;
			lp.width = width;
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(x, y, 0, 0);
			mWebView.setLayoutParams(lp);
			if (flag == 0)
			{
				mWebView.loadUrl(url);
			}
			else
			{
				mWebView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
			}
            backCallBack = callback;

			// removeWebView clears back along with the web view, so a new button is normally built
			// for the fresh view.
			if(back==null) {
				back = new ImageView(this);
				back.setImageDrawable(getResources().getDrawable(R.drawable.animlist_shake));
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button hides itself and the callback goes through callLuaFunc, which
						// releases backCallBack after one call.
						back.setVisibility(View.GONE);
						callLuaFunc(backCallBack,"1");
						System.out.println("---------------------ij");
					}
				});
				mWebView.addView(back);
			}
				else
			{
				back.setVisibility(View.VISIBLE);
			}
		}
	}

	private ImageView back=null;
	/**
	 * Stores the Referer value used for payment-host URLs and returns the string "true" for Lua.
	 */
	public static String setRefererStr(String str){
		refererStr = str;
		return "true";
	}

	/**
	 * Receives SDK results on SDK threads and forwards them to the stored Lua handles through
	 * callLuaFunc.
	 */
	public OutFace.FlyFishSDK callback = new OutFace.FlyFishSDK() {
		
		@Override
		public void queryback(String status, String sum, String chargetype,
				String customstring) {
			System.out.println("queryback ----> " +status+" = "+sum+"="+chargetype+" = "+customstring);
		}
		
		@Override
		public void payback(String msg, String status, String sum, String chargetype,
				String customorgerid, String customstring) {
			System.out.println("payback ----> " +msg+" = "+status+" = "+sum+"="+chargetype+" = "+customorgerid+" = "+customstring);
			
			// Status "0" shows a success toast on the UI thread; every status, success or not, is
			// then passed to the pay handle.
			if ("0".equals(status)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(AppActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					}
				});
			} 

			callLuaFunc(payCallBack, status);
			payCallBack = -1;
		}
		

		@Override
		public void loginback(String sessionid, String accountid, String status,String customstring) {
			System.out.println("loginback ----> " +accountid+" = "+status+" = "+customstring);
			// Only status "0" reaches Lua, as JSON with accountid, sessionid and customstring;
			// other statuses make no call and loginCallBack keeps its value.
			if ("0".equals(status)) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("accountid", accountid);
					obj.put("sessionid", sessionid);
					obj.put("customstring", customstring);
					callLuaFunc(loginCallBack, obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					callLuaFunc(loginCallBack, "");
				}
			} else if("2".equals(status)){
				
			}
        }

		@Override
		public void initback(String status) {
			System.out.println("initback ----> "+status);
			// Only "0" marks the SDK as ready; any other status leaves isinit false, so later
			// login and pay calls retry init.
			if ("0".equals(status)) {
				isinit=true;
			}else{
				System.out.println("初始化失败");
			}
		}
	};

	/**
	 * @Description: 登录
	 */
	public static void doLogin(int callback) {
		// When the SDK is not ready this starts init instead; initback only sets isinit and does
		// not start the login.
		loginCallBack = callback;
		if (isinit) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					out.login((Activity)AppActivity.mContext, "dajiazu", gkid);
				}
			});
		} else {
			out.init(cpid, gameid, gkid, gamename);
		}
	}

	/**
	 * Stores the handle in the shared pay slot and forwards non-empty user info to the SDK; a null
	 * string throws.
	 */
	public static void postUinfo(String userinfo, int callback){
		payCallBack = callback;
		System.out.println("userinfo :"+userinfo);
		if (!userinfo.equals("")) {
			out.outInGame(userinfo);
		}
	}

	/**
	 * When not initialised the order is not sent; init is started instead and payCallBack stays
	 * set.
	 */
	public static void doPay(String customorderid, String cb_url, String sum, String desc, String callBackData, int callback) {
	    payCallBack = callback;
		if (isinit) {
			out.pay((Activity)mContext, customorderid, cb_url, sum, desc, callBackData, gkid);

		} else {
			out.init(cpid, gameid, gkid, gamename);
		}	
	}

	/**
	 * Returns hasExitBox so the caller learns whether out.outQuit was invoked for this request.
	 */
	public static boolean outQuit(int callback) {
	    payCallBack = callback;
		if (hasExitBox) {
			out.outQuit((Activity) mContext);
		}
		return hasExitBox;
	}

	public static void outLoginout(int callback) {
	    payCallBack = callback;
		out.outLogout((Activity) mContext);
	}
	//end manager

	@Override
	protected void onNewIntent(Intent intent) {
		// Each lifecycle override calls super first and then forwards the event to the SDK, so out
		// must already be set by initSDK.
		super.onNewIntent(intent);
		out.outNewIntent(this, intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		out.outOnStart(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		out.outRestart(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		out.outOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		out.outOnPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		out.outOnStop(this);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        //主界面打完调用setKeepScreenOn(false)，不然应用退出后，手机屏幕也是常亮的
        Lua_SDK.setKeepScreenOn(false);
        // Nulling the field after unregistering keeps a second call from unregistering the
        // receiver twice.
        if(mReceiver!=null){
    		unregisterReceiver(mReceiver);
    		mReceiver = null;
    	}

		BaiduLocation.locationSdkDeinit();

		out.outDestroy(this);
    }
	
}
