package com.callavo.pigtv.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads an image with Picasso, blurs it in the background and keeps the blurred copy under the
 * blur directory. Later loads of the same url read that copy.
 */
public class BlurImageLoader {

	private static final boolean debug = true;
	Context	context;
	ImageView imageView;
	String	            url;
	File	cacheFile;
	// Picasso keeps targets weakly, so pending ones are kept here until their callback runs.
	private static final Set<Target> targets = new HashSet<Target>();

	/**
	 * 加载模糊图片，其中文件的本地缓存基于图片地址的hash，防止重复的网络请求和文件生成
	 *
	 * @param context
	 *            :Application context or Activity context
	 * @param url
	 *            :url
	 */
	public BlurImageLoader(Context context, String url, ImageView imageView) {
		this.context = context;
		this.url = url;
		this.imageView = imageView;
		cacheFile = getCacheFile(url);
	}

	/**
	 * 加载模糊资源文件，其中文件的本地缓存基于资源id
	 *
	 * @param context
	 *            :Application context or Activity context
	 * @param resId
	 *            :resource id
	 */
	public BlurImageLoader(Context context, int resId, ImageView imageView) {
		this.context = context;
		this.imageView = imageView;
		url = "android.resource://" + context.getPackageName() + "/" + resId;
		cacheFile = getCacheFile(url);
	}

	/**
	 * load the blur image bitmap to imageView
	 */
	public void load() {
		if (!cacheFile.exists() || cacheFile.length() == 0) {
			LogUtils.logInfo(this, "not exist");
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					targets.remove(this);
					try {
						// From here on exists() is true, but the file stays empty and is not
						// taken as cached until the blurred image is written.
						cacheFile.createNewFile();
						new BlurTask().execute(bitmap);

					} catch (IOException e) {
						if (debug) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					targets.remove(this);
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			// With an empty url nothing is requested and the view is left unchanged.
			if (!TextUtils.isEmpty(url)) {
				targets.add(target);
				Picasso.with(context).load(url).into(target);
			}

		} else {
			LogUtils.logInfo(this, "exist");
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					targets.remove(this);
					imageView.setImageBitmap(bitmap);
					// After clearing, this instance has no context or view left for another
					// load().
					clearReferences();
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					targets.remove(this);
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};

			targets.add(target);
			Picasso.with(context).load("file://" + cacheFile.getAbsolutePath()).into(target);
		}
	}

	public static String getBlurDir(){
		return CacheUtils.getCachePath() + "/blur/";
	}

	/**
	 * @return the file stored the blurbitmap
	 */
	private File getCacheFile(String url) {
		String dirPath = getBlurDir();
		FileUtils.ensureDirectory(dirPath);
		// The file name is url.hashCode(), so two urls with equal hashes share one cached file.
		return new File(dirPath + url.hashCode() + ".jpg");
	}

	/**
	 * blur task: blurs the loaded bitmap and writes it to the cache file
	 */
	class BlurTask extends AsyncTask<Bitmap, Integer, Bitmap> {
		protected Bitmap blurBitmap(Bitmap... bitmap) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			// Runs off the main thread. The blurred bitmap is written to the cache file before
			// onPostExecute shows it.
			Bitmap blurbitmap = BitmapBlurer.blur(context, bitmap[0], 15);
			saveBitmap(blurbitmap, cacheFile);
			return blurbitmap;
		}

		@Override
		protected Bitmap doInBackground(Bitmap... bitmap) {
			return blurBitmap(bitmap);
		}

		protected void showBitmap(Bitmap blurbitmap) {
			imageView.setImageBitmap(blurbitmap);
			LogUtils.logInfo(this, "blur succeed");
			clearReferences();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

	}

	/**
	 * Utility method to save bitmap.
	 *
	 * @param bitmap
	 * @param photo
	 */
	public static void saveBitmap(Bitmap bitmap, File photo) {

		if (photo == null) {
			Log.d("ImageBlur", "Error creating media file, check storage permissions: ");
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(photo);
			// Written as PNG, so the quality value 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d("ImageBlur", "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d("ImageBlur", "Error accessing file: " + e.getMessage());
		}
	}

	private void clearReferences() {
		context = null;
		imageView = null;
	}

}
