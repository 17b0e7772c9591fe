/*
 * Drives AppActivity's camera, gallery and QR-code paths end to end, writing real JPEGs where the
 * activity's requests point and checking which path reaches Lua. Content URIs are resolved back to
 * the written files through MediaStoreProvider. Results that Lua receives from worker threads are
 * awaited with awaitLua.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppActivityTest.awaitLua;
import static org.cocos2dx.lua.AppActivityTest.launch;
import static org.cocos2dx.lua.AppActivityTest.lua;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lexun.game.cocos2dx.GameServerManager;
import com.lexun.game.cocos2dx.Lua_SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	private MediaStoreProvider media;
	private AppActivity activity;

	@Before
	public void setUp() {
		media = MediaStoreProvider.register();
		// External storage is marked mounted because compressed gallery copies are written under
		// it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = launch();
	}

	/**
	 * Writes a solid blue JPEG of the given size at quality 90.
	 */
	static void writeImage(String path, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The camera writes its photo where the request asks, and answers. */
	private IntentForResult takePhoto(int width, int height) throws Exception {
		// Takes the pending camera request, writes the photo to the file behind its EXTRA_OUTPUT
		// URI, and answers RESULT_OK with an empty intent.
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		writeImage(media.path(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), width, height);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		return camera;
	}

	private String pickedImage(int width, int height) throws Exception {
		String picked = new File(activity.getCacheDir(), "picked.jpg").getPath();
		writeImage(picked, width, height);
		return picked;
	}

	@Test
	public void cameraPhotoGoesToLua() throws Exception {
		GameServerManager.mPickPhotoCallBack = 71;
		// Mode 0 keeps the photo as it is; its path goes to the id in
		// GameServerManager.mPickPhotoCallBack.
		activity.openCamera(0, 200, 200);
		IntentForResult camera = takePhoto(400, 300);
		assertEquals(List.of(media.path(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), awaitLua(71, 1));
	}

	@Test
	public void cameraPhotoIsCroppedSquare() throws Exception {
		GameServerManager.mPickPhotoCallBack = 72;
		// Mode 1 asks for a square crop whose side is the smaller requested size: 100 and 80 give
		// 80.
		activity.openCamera(1, 100, 80);
		takePhoto(300, 200);
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(80, crop.intent.getIntExtra("outputX", 0));
		assertEquals(80, crop.intent.getIntExtra("outputY", 0));
		// The crop answer carries the bitmap in the data extra, which is saved as new_uri_img.jpg
		// in the files folder.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		assertEquals(List.of(new File(activity.getFilesDir(), "new_uri_img.jpg").getAbsolutePath()), awaitLua(72, 1));

		// Repeating the crop result without a data bitmap shows the failure toast.
		activity.onActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent());
		assertEquals("修改头像失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryImageIsCompressedOrCropped() throws Exception {
		GameServerManager.mPickPhotoCallBack = 73;
		// 1600x1200 halves once to 800x600 under ImageUtil's 800 limit.
		String picked = pickedImage(1600, 1200);
		activity.OpenGallaryForSmall(0, 200, 200);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media.add(picked)));
		String copy = awaitLua(73, 1).get(0);
		// The compressed copy lands in the .cache/compressimg folder on external storage.
		assertTrue(copy.startsWith(Environment.getExternalStorageDirectory() + "/.cache/compressimg/"));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copy, opts);
		assertEquals(List.of(800, 600), List.of(opts.outWidth, opts.outHeight));

		activity.OpenGallaryForSmall(1, 200, 200);
		pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media.add(picked)));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(new File(picked)), crop.intent.getData());
	}

	@Test
	public void galleryRequestTwo() throws Exception {
		Lua_SDK.openGallaryCallBack = 81;
		try {
			// Request code 2 copies the picked image to error.jpg in the files folder and reports
			// it to Lua_SDK.openGallaryCallBack.
			activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(media.add(pickedImage(400, 300))));
			File error = new File(activity.getFilesDir(), "error.jpg");
			assertEquals(List.of(error.getAbsolutePath()), awaitLua(81, 1));
			assertTrue(error.length() > 0);
			// A null result intent shows an error toast.
			activity.onActivityResult(2, Activity.RESULT_OK, null);
			assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
			// Cancelling sends an empty string, expected as the second value.
			activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
			assertEquals("", awaitLua(81, 2).get(1));
		} finally {
			// Restored to -1 because the id is static.
			Lua_SDK.openGallaryCallBack = -1;
		}
	}

	@Test
	public void qrCode() throws Exception {
		File file = new File(activity.getFilesDir(), "qr.png");
		// Sizes are passed as strings; success sends an empty string to Lua.
		AppActivity.createQRCode("http://example.com/invite?u=7", "200", "200", file.getPath(), 91);
		AppActivityTest.idle();
		assertEquals(List.of(""), lua(91));
		Bitmap qr = BitmapFactory.decodeFile(file.getPath());
		int[] pixels = new int[200 * 200];
		qr.getPixels(pixels, 0, 200, 0, 0, 200, 200);
		// Decodes the written image with ZXing's reader to prove it carries the text.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
		assertEquals("http://example.com/invite?u=7", new QRCodeReader().decode(image).getText());
	}
}
