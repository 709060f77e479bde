/*
 * Shows an image from a URL, downloading it once into a file under the ".fortunepic" directory and
 * showing that local copy on later loads. loadImage derives the local path from the last URL
 * segment. An existing file goes straight to the shared image loader; otherwise a background
 * thread streams the URL into <path>.temp. That thread reports through handler messages tagged
 * with its path, and the handler acts only on those matching currentPath. On success, the handler
 * renames the temp file and shows it. currentPath, totalSize and downloaded are shared between the
 * thread and the handler.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PublicImageView_temp extends LinearLayout {
    public Context context = null;
    public String imageUrl = null;
    /**
     * Identifies the active load: the final file path, or "PublicImageView" when none can be
     * built. It tags messages, stops stale downloads and keys the image loader.
     */
    public String currentPath = "";
    /**
     * Content length of the running download, used as the progress bar's maximum.
     */
    public int totalSize = 0;
    /**
     * Bytes written so far; reset before each download and after success.
     */
    public int downloaded = 0;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String currentPath = (String) msg.obj;
            // Messages from a download started for another path are dropped, so a reused view
            // ignores that download's progress and result.
            if (getCurrentPath(PublicImageView_temp.this).equals(currentPath)) {
                ProgressBar progressBar = (ProgressBar) findViewById(R.id.content_progressbar);
                ImageView imageView = (ImageView) findViewById(R.id.content_imageview);
                switch (msg.what) {
                    case STATE_IDLE:
                        progressBar.setVisibility(View.VISIBLE);
                        // totalSize is already set when this message is posted, so the bar's
                        // maximum is the content length in bytes.
                        progressBar.setMax(totalSize);
                        break;
                    case STATE_PROGRESS:
                        progressBar.setProgress(downloaded);
                        break;
                    case STATE_SUCCESS:
                        try {
                            // 下载成功后将缓存文件重命名为正式文件
                            File tempFile = new File(resolveTempPath(PublicImageView_temp.this));
                            // Both paths are recomputed from imageUrl now. The name download
                            // writes (filename + ".temp") and the name getTempPath returns are the
                            // same, so the rename moves the finished download into place.
                            File tempFile2rename = new File(getPath());
                            tempFile.renameTo(tempFile2rename);
                            // Only these extensions are displayed; a file with any other ending is
                            // renamed, but nothing is shown here.
                            if (getPath().endsWith(".jpg") || getPath().endsWith(".png")
                                    || getPath().endsWith(".gif")) {
                                showLocalFile(PublicImageView_temp.this, getPath());
                            }
                            downloaded = 0;
                            totalSize = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                                showPlaceholder(PublicImageView_temp.this);
                            }
                        }
                        break;
                    case STATE_FAILED:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (imageView != null) {
                            imageView.setVisibility(View.VISIBLE);
                            // On failure the image area shows the no-image drawable in place of
                            // the bar.
                            showPlaceholder(PublicImageView_temp.this);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    public PublicImageView_temp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PublicImageView_temp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PublicImageView_temp(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View body = mLayoutInflater.inflate(
                R.layout.public_progress_imageview, null);
        addView(
                body,
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
    }

    public void recycle() {
        // currentPath is the tag showLocalImage passed to the loader, so this targets the image
        // loaded for the current URL.
        PublicUtils.getImageLoader(context).recycle(currentPath);
    }

    public void reset() {
        // Puts the view back to its loading look: bar visible at zero, image hidden.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.content_progressbar);
        ImageView imageView = (ImageView) findViewById(R.id.content_imageview);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        imageView.setVisibility(View.GONE);
    }

    /**
     * 获取缓存路径
     */
    private String getTempPath() throws IOException, NullPointerException {
        // Gives <dir>/<last URL segment>.temp, or null if PublicUtils.getFilePath has no
        // directory. A URL with no '/' uses the whole URL, as lastIndexOf returns -1.
        String temp = null;
        String result = null;
        String filePath = PublicUtils.getFilePath(context, ".fortunepic");
        if (filePath != null) {
            temp = new StringBuffer(filePath).append(File.separator)
                    .append(imageUrl.substring(imageUrl.lastIndexOf("/") + 1))
                    .append(".temp").toString();
            result = temp;
        }
        return result;
    }

    /**
     * 获取正式路径
     */
    public String getPath() throws IOException, NullPointerException {

        // Same name without ".temp": for .../img/cat.png the result is <dir>/cat.png. A null
        // imageUrl throws NullPointerException.
        String main = null;
        String result = null;
        String filePath = PublicUtils.getFilePath(context, ".fortunepic");
        if (filePath != null) {
            main = new StringBuffer(filePath).append(File.separator)
                    .append(imageUrl.substring(imageUrl.lastIndexOf("/") + 1)).toString();
            result = main;
        }
        return result;
    }

    /**
     * 设置URL，会自动进行加载本地缓存或者下载网络资源
     */
    public void loadImage(String imageUrl) {
        this.imageUrl = imageUrl;
        try {
            currentPath = getPath();
            // A load with no path still needs a non-null currentPath, since the handler and
            // download compare against it with equals.
            if (currentPath == null) {
                currentPath = "PublicImageView";
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentPath = "PublicImageView";
        }
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.content_progressbar);
        ImageView imageView = (ImageView) findViewById(R.id.content_imageview);
        String filePath = null;
        File file = null;
        try {
            // Resolved again for the existence check; a NullPointerException here means there is
            // no path, which leads to the no-image branch.
            filePath = getPath();
            if (filePath != null) {
                file = new File(filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            filePath = null;
        }
        if (filePath != null) {
            if (file != null && file.exists()) {
                showLocalImage(filePath);
            } else {
                // Reset before the thread starts so progress counts from zero. The path is
                // captured in a final local because currentPath may change while the thread runs.
                downloaded = 0;
                final String path = currentPath;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            download(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } else {
            // With no local path there is nothing to download into, so the no-image drawable is
            // shown and the bar hidden.
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            showNoImage();
        }
    }

    public void setImageViewListener(OnClickListener listener) {
        ImageView imageView = (ImageView) findViewById(R.id.content_imageview);
        imageView.setOnClickListener(listener);
    }

    private void download(String filename) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            inputStream = connection.getInputStream();
            totalSize = connection.getContentLength();
            // getContentLength returns -1 when the length is unknown. That case, a zero length and
            // a missing stream are all reported as failure, so a load without a positive length
            // never starts writing.
            if (totalSize < 1 || inputStream == null) {
                postMessage(STATE_FAILED, filename);
                PublicUtils.closeQuietly(inputStream);
            } else {
                // Posted only after totalSize is set, so the handler can use it as the bar's
                // maximum.
                postMessage(STATE_IDLE, filename);
                outputStream = new FileOutputStream(
                        filename + ".temp");
                byte buffer[] = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    // If loadImage has moved to another path, writing stops and the method returns
                    // without posting, leaving the partial temp file behind.
                    if (currentPath.equals(filename)) {
                        outputStream.write(buffer, 0, len);
                        downloaded += len;
                        postMessage(STATE_PROGRESS, filename);
                    } else {
                        inputStream.close();
                        outputStream.close();
                        return;
                    }
                }
                postMessage(STATE_SUCCESS, filename);
                inputStream.close();
                outputStream.close();
            }
        } catch (Exception e) {
            // Any error, including a failed connect or write, closes both streams quietly and
            // reports failure for this path.
            PublicUtils.closeQuietly(inputStream);
            PublicUtils.closeQuietly(outputStream);
            postMessage(STATE_FAILED, filename);
            e.printStackTrace();
        }
    }

    private void postMessage(final int state, final String currentPath) {
        Message msg = new Message();
        msg.what = state;
        // The path travels in obj so the handler can ignore messages from an earlier load.
        msg.obj = currentPath;
        handler.sendMessage(msg);
    }

    private void showLocalImage(String filePath) {
        final ImageView imageView = (ImageView) findViewById(R.id.content_imageview);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.content_progressbar);
        if (filePath != null) {
            // The returned drawable and the imageLoaded callback are applied the same way, with
            // network sizing; a null return shows the no-image drawable. currentPath goes in as
            // the loader's tag.
            Drawable drawable = PublicUtils.getImageLoader(context).loadLocalDrawable(0, filePath, new PublicImageLoader.ImageCallback() {

                @Override
                public void loadProgress(int currentProgress, String currentTaskTag, String taskTag) {

                }

                @Override
                public void imageLoaded(int currentProgress, Drawable imageDrawable, String imageTag) {
                    applyDrawable(PublicImageView_temp.this, imageView, imageDrawable, true);
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }, false, currentPath);
            if (drawable == null) {
                showNoImage();
            } else {
                applyDrawable(PublicImageView_temp.this, imageView, drawable, true);
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } else {
            showNoImage();
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showNoImage() {
        ImageView imageView = (ImageView) findViewById(R.id.content_imageview);
        // Passes false so the placeholder keeps its own size instead of getting the network
        // scaling.
        applyDrawable(PublicImageView_temp.this, imageView, context.getResources()
                .getDrawable(R.drawable.public_noimage), false);
    }

    private void showDrawable(ImageView view, Drawable drawable,
                              boolean resourceFromNetWork) {
        if (view != null && drawable != null) {
            // The minimum size is the drawable's intrinsic size. If either dimension is not
            // positive, the drawable is set with no layout change.
            int drawablePicHeight = drawable.getMinimumHeight();
            int drawablePicWidth = drawable.getMinimumWidth();
            int currentWidth = drawablePicWidth;
            int currentHeight = drawablePicHeight;
            if (currentHeight > 0 && currentWidth > 0) {
                // Network images take 5/6 of the screen width, with height scaled to keep the
                // ratio: on 1080 px a 300x200 (w x h) drawable becomes 900x600.
                if (resourceFromNetWork) {
                    currentWidth = PublicUtils.screenWidth * 5 / 6;
                    float ratio = (float) currentHeight
                            / (float) drawablePicWidth;
                    currentHeight = (int) (ratio * currentWidth);
                }
                if (currentWidth > 0 && currentHeight > 0) {
                    FrameLayout.LayoutParams params_tmp = new FrameLayout.LayoutParams(
                            currentWidth, currentHeight);
                    params_tmp.gravity = Gravity.CENTER_HORIZONTAL;
                    view.setLayoutParams(params_tmp);
                    // Set as the background, so the drawable is stretched to the view's bounds.
                    view.setBackgroundDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Static forwarders to private instance methods; the handler and loader callbacks call through
     * these.
     */
    public static void showPlaceholder(PublicImageView_temp view) {
        view.showNoImage();
    }

    public static void showLocalFile(PublicImageView_temp view,
                                      String filePath) {
        view.showLocalImage(filePath);
    }

    public static String resolveTempPath(PublicImageView_temp view) throws IOException, NullPointerException {
        return view.getTempPath();
    }

    public static void applyDrawable(PublicImageView_temp view,
                                      ImageView imageView, Drawable imageDrawable,
                                      boolean resourceFromNetWork) {
        view.showDrawable(imageView, imageDrawable, resourceFromNetWork);
    }

    public static void startDownload(PublicImageView_temp view, String filename) {
        view.download(filename);
    }

    public static String getCurrentPath(PublicImageView_temp view) {
        return view.currentPath;
    }
}
