/*
 * Shared static state and helpers for the tarot screens: screen and camera sizes, the current deck
 * and card count, the card meaning tables, dialogs, asset and texture loading, and UTF-8 text
 * files. The fields are plain mutable statics, so a value that one screen sets, such as sCardCount
 * or sTarotKind, is what the next screen reads. checkExist ties assets to local files: it reads a
 * deck's .info list from assets and checks each listed file under .fortunepic.
 */
package com.galnovel.zyytarot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.WindowManager;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.FileType;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;

/**
 * 塔罗模块的公用数据和方法
 */
public class Utils {

	/**
	 * Defaults until set at run time. The sized showTip scales its dialog from these two values.
	 */
	public static int SCREEN_WIDTH = 720;
	public static int SCREEN_HEIGHT = 1280;
	// 游戏场景的宽度固定, 高度按屏幕比例算出
	public static int CAMERA_WIDTH = 720;
	public static int CAMERA_HEIGHT = 1280;
	// 22 张 (大阿卡纳) 或 78 张
	public static int sCardCount = 22;
	/**
	 * Set by checkZH: true when the resource locale's language code starts with "zh".
	 */
	public static boolean sISZH = true;
	// 牌阵文件的根目录 matrix 或 matrix-en, 其下每个分类一个目录 (与 R.array.tartortypes 同序)
	public static String sMatrixName = "matrix";
	public static String[] sMatrixDirName = { "love", "career", "general" };
	/**
	 * The deck in use. It starts as the bundled DEFAULT_KIND, and TarotReadingFragment passes it
	 * to TartorListActivity as cardtypekey.
	 */
	public static String sTarotKind = "Original Rider";
	// 随附的牌组, 其他牌组是下载到本地的
	public static final String DEFAULT_KIND = "Original Rider";
	// 每张牌的牌义 (R.array), 下标同 R.string.painame_res 的顺序
	public static int[] sCardContentRes = { R.array.tarot_card00, R.array.tarot_card01, R.array.tarot_card02, R.array.tarot_card03, R.array.tarot_card04, R.array.tarot_card05, R.array.tarot_card06, R.array.tarot_card07, R.array.tarot_card08, R.array.tarot_card09, R.array.tarot_card10, R.array.tarot_card11, R.array.tarot_card12, R.array.tarot_card13, R.array.tarot_card14, R.array.tarot_card15, R.array.tarot_card16, R.array.tarot_card17, R.array.tarot_card18, R.array.tarot_card19, R.array.tarot_card20, R.array.tarot_card21, R.array.tarot_card22, R.array.tarot_card23, R.array.tarot_card24, R.array.tarot_card25, R.array.tarot_card26, R.array.tarot_card27, R.array.tarot_card28, R.array.tarot_card29, R.array.tarot_card30, R.array.tarot_card31, R.array.tarot_card32, R.array.tarot_card33, R.array.tarot_card34, R.array.tarot_card35, R.array.tarot_card36, R.array.tarot_card37, R.array.tarot_card38, R.array.tarot_card39, R.array.tarot_card40, R.array.tarot_card41, R.array.tarot_card42, R.array.tarot_card43, R.array.tarot_card44, R.array.tarot_card45, R.array.tarot_card46, R.array.tarot_card47, R.array.tarot_card48, R.array.tarot_card49, R.array.tarot_card50, R.array.tarot_card51, R.array.tarot_card52, R.array.tarot_card53, R.array.tarot_card54, R.array.tarot_card55, R.array.tarot_card56, R.array.tarot_card57, R.array.tarot_card58, R.array.tarot_card59, R.array.tarot_card60, R.array.tarot_card61, R.array.tarot_card62, R.array.tarot_card63, R.array.tarot_card64, R.array.tarot_card65, R.array.tarot_card66, R.array.tarot_card67, R.array.tarot_card68, R.array.tarot_card69, R.array.tarot_card70, R.array.tarot_card71, R.array.tarot_card72, R.array.tarot_card73, R.array.tarot_card74, R.array.tarot_card75, R.array.tarot_card76, R.array.tarot_card77 };
	// 每个分类的图标, 下标同 sMatrixDirName
	public static int[] IMAGEICON_RES = { R.drawable.tarot_type_icon, R.drawable.tarot_type_icon,
			R.drawable.tarot_type_icon };
	public static boolean isHaoPing = false;
	public static int mainPageTime = 0;
	public static int haoPingTipCount = 3;

	public static void vlog(String msg) {
		Log.v("tarot", msg);
	}

	public static void checkZH(Context context) {
		// Locale language codes for Chinese are "zh" for every region, so any Chinese variant
		// counts.
		sISZH = context.getResources().getConfiguration().locale.getLanguage().startsWith("zh");
	}

	public static String getTodayStr() {
		return getNowTime("yyyy-MM-dd");
	}

	public static String getNowTime(String pattern) {
		// A new formatter is built on each call, so callers never share a SimpleDateFormat.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/** 牌组 (或其下目录, 如 "Original Rider/big") 是否是下载到本地的; 随附的牌组在 assets 里 */
	public static boolean isSdCard(String kind) {
		// Only the first path segment is compared. "Original Rider/big" gives false (bundled),
		// "Mystic/big" gives true, and a null kind gives false.
		return kind != null && !DEFAULT_KIND.equals(kind.split("/")[0]);
	}

	public static Bitmap loadImageFromAssetsFile(Context context, String fileName) {
		// A null context or name gives null, the same result as an unreadable asset, so callers
		// need to check only for null.
		if (context == null || fileName == null) {
			return null;
		}
		try {
			InputStream is = context.getAssets().open(fileName);
			try {
				// decodeStream returns null for data it cannot decode, so null also covers a
				// broken image.
				return BitmapFactory.decodeStream(is);
			} finally {
				// The stream is closed even when decoding throws.
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** 从 assets (fromFile 为 false) 或本地文件读入纹理, 失败时为 null */
	public static ITextureRegion getTextureRegion(final SimpleLayoutGameActivity activity, final boolean fromFile,
			final String path) {
		try {
			ITexture texture = new BitmapTexture(activity.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					// fromFile chooses between a local file path and an assets path. The same path
					// is used each time the opener is called.
					return fromFile ? new FileInputStream(path) : activity.getAssets().open(path);
				}
			});
			texture.load();
			return TextureRegionFactory.extractFromTexture(texture);
		} catch (IOException e) {
			Debug.e(e);
			return null;
		}
	}

	public static void showChoose(Activity activity, int title, int message, ChooseListener listener) {
		showChoose(activity, activity.getString(title), activity.getString(message), listener);
	}

	/**
	 * Shows the dialog at once. listener must not be null, since each button calls it. Closing the
	 * dialog with the back key calls neither callback.
	 */
	public static void showChoose(Activity activity, String title, String message, final ChooseListener listener) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.public_confirm_tip, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm();
					}
				}).setNegativeButton(R.string.public_cancel_tip, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}

	public static void showTip(Activity activity, String title, String message) {
		// A null positive listener just closes the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.public_confirm_tip, null).show();
	}

	/** 提示框, 宽高为屏幕的 widthScale/heightScale */
	public static void showTip(Activity activity, String title, String message, float widthScale, float heightScale) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.public_confirm_tip, null).show();
		// The size is applied to the already shown window. For example, widthScale 0.8 with
		// SCREEN_WIDTH 720 gives 576 px, and heightScale 0.5 with SCREEN_HEIGHT 1280 gives 640 px.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (SCREEN_WIDTH * widthScale);
		lp.height = (int) (SCREEN_HEIGHT * heightScale);
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 牌组 kind 的大图 (isBig) 或小图在本地是否已保存, 一张一项. 牌组的文件列表在
	 * cards/kind/kind.info: 名称△大图 name@file#...△小图 name@file#...
	 */
	public static ArrayList<FileType> checkExist(Context context, String kind, int type, boolean isBig) {
		ArrayList<FileType> list = new ArrayList<FileType>();
		// The file comes back as one string with its line breaks removed.
		String info = readAsset(context, "cards/" + kind + "/" + kind + ".info");
		// A missing file gives no parts. Fewer than three parts (name, big list, small list) gives
		// an empty list.
		String[] parts = info == null ? new String[0] : info.split("△");
		if (parts.length < 3) {
			return list;
		}
		File dir = new File(PublicUtils.getFilePath(context, ".fortunepic"), kind);
		// Part 1 holds the big images and part 2 the small ones. Entries are split at "#", and
		// trailing empty entries are dropped.
		for (String card : parts[isBig ? 1 : 2].split("#")) {
			String[] f = card.split("@");
			FileType fileType = new FileType();
			fileType.fileName = f[f.length - 1];
			fileType.isSaved = new File(dir, fileType.fileName).exists();
			list.add(fileType);
		}
		return list;
	}

	/** 打开看图界面 (本地路径或网址) */
	public static void gotoPicViewer(Activity activity, String url, String kind) {
		Intent intent = new Intent(activity, com.galnovel.publicutils.PicViewerActivity.class);
		intent.putExtra("picpath", url);
		activity.startActivity(intent);
	}

	private static String readAsset(Context context, String path) {
		try {
			// A missing asset or a failed read gives null.
			return read(context.getAssets().open(path));
		} catch (IOException e) {
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		// UTF-8 is set explicitly, so reading does not depend on the device charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			// readLine strips line endings and the lines are joined with nothing between them, so
			// "a\nb" reads back as "ab".
			for (String line; (line = reader.readLine()) != null; ) {
				sb.append(line);
			}
			return sb.toString();
		} finally {
			reader.close();
		}
	}

	/** 读出文件的内容; 文件还不存在时为 "", 读取失败时为 null */
	public static String readStrFromFile(String dir, String name) {
		if (dir == null) {
			return null;
		}
		File file = new File(dir, name);
		if (!file.exists()) {
			return "";
		}
		try {
			return read(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns true only when the write and the close both succeed. A null dir gives false.
	 */
	public static boolean writeStrToFile(String dir, String name, String text, boolean append) {
		if (dir == null) {
			return false;
		}
		try {
			// Missing folders are made first. The result of mkdirs is ignored; a real failure
			// surfaces when the open throws, which returns false.
			new File(dir).mkdirs();
			// append true adds to the end of the file, false replaces it. The text is written as
			// UTF-8 to match read.
			Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), append), "UTF-8");
			try {
				writer.write(text);
			} finally {
				// Closed in finally, so a failed write still releases the file before false is
				// returned.
				writer.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
