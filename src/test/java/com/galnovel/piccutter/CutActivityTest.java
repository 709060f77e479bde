/*
 * Runs the avatar change end to end: the user info screen starts the cropper, and the cropper
 * starts the image finder. Each result intent is handed back by hand with receiveResult, because
 * the activities are built separately. A content provider registered under the media authority
 * holds a single picture for the finder. The final check is that the cropped picture was uploaded
 * and stored as the user's face in the backend state.
 */
package com.galnovel.piccutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovel.imagefinder.FinderActivity;
import com.galnovel.login.UserInfoActivity;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.FortuneTestRunner;
import standin.TestBackend;
import standin.server.State;

@RunWith(FortuneTestRunner.class)
public class CutActivityTest {

	/** The device's picture store, holding one picture. */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric instantiates the provider itself, so the value must be set
		 * before the provider is built.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void changesTheAvatarWithACroppedPictureFromTheDevice() throws Exception {
		// The picture sits in a folder named Camera, the folder name the finder is expected to
		// show.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Camera");
		dir.mkdirs();
		File picture = new File(dir, "p1.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// 120 by 90 is a 4:3 picture, which the later crop-ratio check can tell apart from a
			// square.
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Media.path = picture.getPath();
		// Registers the provider under the authority media, the one MediaStore content uris use.
		Robolectric.buildContentProvider(Media.class).create("media");
		State.User u = TestBackend.state().addUser("gus" + System.nanoTime(), "", "secret");
		// The app's static user is replaced by one holding the new user's id and auth code, so the
		// upload is made as that user.
		UserBean b = UserInfoUtils.sUserInfo = new UserBean();
		b.setUserId(u.id);
		b.setAuthCode(u.authCode);
		PublicUtils.sCurrentContext = RuntimeEnvironment.getApplication();

		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		((ListView) info.findViewById(com.galnovel.login.R.id.userinfo_listview)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult toCut = shadowOf(info).getNextStartedActivityForResult();
		CutActivity cut = Robolectric.buildActivity(CutActivity.class, toCut.intent).setup().get();
		ShadowActivity.IntentForResult toFinder = shadowOf(cut).getNextStartedActivityForResult();
		FinderActivity finder = Robolectric.buildActivity(FinderActivity.class, toFinder.intent).setup().get();
		// Folders load asynchronously; one folder is expected because the provider returns one
		// picture.
		TestBackend.waitFor(() -> finder.folderAdapter.getCount() == 1);
		assertEquals("Camera", finder.folderAdapter.getItem(0).getName());
		finder.folderAdapter.getView(0, null, finder.folderListView).performClick();
		TestBackend.waitFor(() -> finder.detailAdapter.getCount() == 1);
		finder.detailAdapter.getView(0, null, (GridView) finder.findViewById(com.galnovel.imagefinder.R.id.images_grid)).performClick();
		TestBackend.waitFor(finder::isFinishing);

		// Hands the finder's result back to the cropper, with the original request intent as its
		// key.
		shadowOf(cut).receiveResult(toFinder.intent, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
		assertEquals(picture.getPath(), cut.imagePath);
		// Idling lets the cropper's posted load of the chosen picture run.
		shadowOf(Looper.getMainLooper()).idle();
		// the 4:3 picture, not the square placeholder, is in the cropper
		TestBackend.waitFor(() -> cut.cropView.getCroppedImage().getWidth() * 3 == cut.cropView.getCroppedImage().getHeight() * 4);
		// Confirming sets the crop result and finishes the cropper at once.
		cut.findViewById(R.id.action_button).performClick();
		assertTrue(cut.isFinishing());

		shadowOf(info).receiveResult(toCut.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
		// The face stays empty until the upload is answered. It must then equal the name the
		// backend gave, and the stored bytes must not be empty.
		TestBackend.waitFor(() -> !"".equals(UserInfoUtils.sUserInfo.getFace()));
		assertEquals(u.face, UserInfoUtils.sUserInfo.getFace());
		Map<String, byte[]> faces = TestBackend.state().map("login.faces");
		assertTrue(faces.get(u.face).length > 0);
	}
}
