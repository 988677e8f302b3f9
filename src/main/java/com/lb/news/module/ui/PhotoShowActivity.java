/*
 * Shows news images full screen, either one image from the "single_image_url" extra or a swipeable
 * pager built from the JSON "image_list" extra that starts at "image_index", and lets the user
 * save the image on screen. Glide loads each image into its view. In pager mode, loadedFlags
 * records whether each view's load has finished, so onPageSelected and the load callback together
 * decide when the save button and loading indicator show. Saving draws the current view's drawable
 * into a new bitmap, then compresses and writes it on a background thread. The result is posted to
 * SaveResultHandler, which reports it on the main thread and adds the file to the media store.
 * Tapping any image closes the activity.
 */
package com.lb.news.module.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.lb.news.annotation.InitParams;
import com.lb.news.base.BaseActivity;
import com.lb.news.bean.NewsList;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.GsonUtils;
import com.lb.news.util.NetworkUtils;
import com.lb.news.widget.PinchImageView;
import com.lb.news.widget.PinchImageViewPager;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 显示图片
 */
@InitParams(layoutRes = R.layout.activity_photo_show, containerId = R.id.progressBar)
public class PhotoShowActivity extends BaseActivity implements PinchImageViewPager.OnPageChangeListener {

	/**
	 * Parsed from the "image_list" extra; pager position i shows images.get(i).origin. When this
	 * is null, imageCount stays 0 and the pager is empty.
	 */
	private List<NewsList.Image> images = null;
	/**
	 * One view per image, all created up front in initContainer and reused by the adapter; indexes
	 * match those of images.
	 */
	private ArrayList<PinchImageView> imageViews = null;
	/**
	 * Keyed weakly by view: set to false when the adapter starts a load and to true once it
	 * completes; onPageSelected reads it to choose between the save button and the loading
	 * indicator.
	 */
	private WeakHashMap<PinchImageView, Boolean> loadedFlags = new WeakHashMap<PinchImageView, Boolean>();
	private int startIndex = 0;
	private TextView indexText = null;

	private int imageCount = 0;
	/**
	 * In pager mode the save click only checks that this is non-null and then saves the view at
	 * the pager's current item instead.
	 */
	private ImageView currentImageView = null;
	/**
	 * Non-null selects single-image mode, both in initView and in the save click handler.
	 */
	private String singleImageUrl = null;

	private TextView saveButton = null;
	private PinchImageViewPager viewPager = null;
	private ProgressBar progressBar = null;

	private File saveDir;

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Adds a MediaStore row with a JPEG MIME type and the file path in the "_data" column, then
	 * broadcasts a media-scanner request for the file URI. The returned row URI is ignored by the
	 * handler.
	 */
	private Uri insertImageToGallery(String filePath) {
		// 获取ContentResolver
		ContentResolver localContentResolver = getContentResolver();
		ContentValues values = new ContentValues(2);
		values.put("mime_type", "image/jpeg");
		values.put("_data", filePath);
		Uri uri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + filePath)));
		return uri;

	}

	@Override
	protected void initView() {
		// setStatusBarColor needs API 21 or higher, hence the check for versions above 20; onStart
		// repeats it.
		if (Build.VERSION.SDK_INT > 20) {
			getWindow().setStatusBarColor(Color.BLACK);
		}

		indexText = (TextView) findViewById(R.id.tv_index);
		saveButton = (TextView) findViewById(R.id.btn_save_photo);

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap is ignored while NetworkUtils.isFastClick() reports a fast click.
				if (!NetworkUtils.isFastClick()) {
					if (currentImageView != null) {
						if (singleImageUrl != null) {
							saveViewImage(currentImageView, singleImageUrl);
						} else {
							// Takes both the view and the origin URL from the pager's current
							// item, so the MD5-based file name matches the image being shown.
							saveViewImage(imageViews.get(viewPager.getCurrentItem()), images.get(viewPager.getCurrentItem()).origin);
						}
					}
				}
			}
		});

		// Parsed before the mode is chosen, but only pager mode uses it.
		images = GsonUtils.listFromJson(getIntent().getStringExtra("image_list"), new TypeToken<List<NewsList.Image>>() {
		}.getType());
		singleImageUrl = getIntent().getStringExtra("single_image_url");

		// A single URL takes precedence over the list.
		if (singleImageUrl != null) {
			showSingleImage(singleImageUrl);
		} else {
			startIndex = getIntent().getIntExtra("image_index", 0);
			if (images != null) {
				imageCount = images.size();
			}
			initContainer();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Build.VERSION.SDK_INT > 20) {
			getWindow().setStatusBarColor(Color.BLACK);
		}
	}

	private void showSingleImage(String imageUrl) {
		showLoading();
		findViewById(R.id.layout_multi_image).setVisibility(View.GONE);
		currentImageView = (ImageView) findViewById(R.id.iv_single_image);
		currentImageView.setVisibility(View.VISIBLE);
		currentImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// URLs ending in ".gif" load as an animated GifDrawable; all others load as a Bitmap.
		if (imageUrl.endsWith(".gif")) {
			Glide.with(this).load(imageUrl).asGif().into(new SimpleTarget<GifDrawable>() {

				@Override
				public void onLoadStarted(Drawable placeholder) {
					currentImageView.setImageResource(R.drawable.item_image_default);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					// On failure the loading indicator is hidden, but the save button is not
					// shown; it appears only once a resource arrives.
					hideLoading();
					showTipRes(c.a().a("load_image_failed"));
				}

				@Override
				public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
					showGif(resource, glideAnimation);
				}

				public void showGif(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
					saveButton.setVisibility(View.VISIBLE);
					hideLoading();
					if (currentImageView != null) {
						currentImageView.setImageDrawable(resource);
					}
				}
			});
		} else {
			Glide.with(this).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

				@Override
				public void onLoadStarted(Drawable placeholder) {
					currentImageView.setImageResource(R.drawable.item_image_default);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					hideLoading();
					showTipRes(c.a().a("load_image_failed"));
				}

				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					showBitmap(resource, glideAnimation);
				}

				public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					saveButton.setVisibility(View.VISIBLE);
					hideLoading();
					if (currentImageView != null) {
						currentImageView.setImageBitmap(resource);
					}
				}
			});
		}
	}

	private void saveViewImage(ImageView imageView, String imageUrl) {
		// Files go into a folder with the app name under external storage; mkdir creates only that
		// last level.
		String rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator + getString(c.a().a("app_name")) + "/";

		// 源图片
		Drawable imageDrawable = imageView.getDrawable();
		Rect bounds = imageDrawable.getBounds();

		// 绘制新图片
		final Bitmap shotBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		Canvas imageCanvas = new Canvas(shotBitmap);

		// 写字版描上新图片
		imageDrawable.draw(imageCanvas);

		try {
			saveDir = new File(rootPath);
			if (!saveDir.exists()) {
				saveDir.mkdir();
			}
			// The name is derived from the URL, so saving the same image again overwrites the same
			// file.
			final String savePath = rootPath + DeviceInfo.md5(imageUrl) + ".png";

			// Compression and writing run off the main thread; the handler receives arg1 1 on
			// success or 0 on failure, with the path in obj.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean succeeded = saveBitmap(shotBitmap, savePath);
					handler.obtainMessage(0, succeeded ? 1 : 0, 0, savePath).sendToTarget();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compresses to JPEG at quality 100, then, while the output exceeds 512000 bytes, resets the
	 * stream and recompresses at 10 points lower. For example, 700 KB at 100, 550 KB at 90 and 420
	 * KB at 80 stops at 80. Any exception while writing closes the stream, deletes the partly
	 * written file and returns false.
	 */
	public boolean saveBitmap(Bitmap mbitmap, String savePath) {
		int qualityValue = 100;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		while (baos.toByteArray().length > 1024 * 500) {
			baos.reset();
			qualityValue -= 10;// 每次都减少10
			// At quality 0 the loop breaks after one last compress whatever the size, which caps
			// it at ten retries.
			if (qualityValue == 0) {
				mbitmap.compress(Bitmap.CompressFormat.JPEG, qualityValue, baos);
				break;
			} else {
				mbitmap.compress(Bitmap.CompressFormat.JPEG, qualityValue, baos);// 这里压缩qualityValue%，把压缩后的数据存放到baos中
			}
		}

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(savePath);
			fileOutputStream.write(baos.toByteArray());
			fileOutputStream.flush();
			fileOutputStream.close();
			// Recycled only after a successful write; this is the snapshot made in saveViewImage,
			// not a bitmap any view displays.
			mbitmap.recycle();
			System.gc();

		} catch (Exception ex) {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception closeEx) {
					closeEx.printStackTrace();
				}
			}
			// Deletes the partly written file at the given path.
			File file = new File(savePath);
			if (file.exists()) {
				file.delete();
			}
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	private void initContainer() {
		showLoading();
		viewPager = (PinchImageViewPager) findViewById(R.id.image_viewPager);
		// Keeps one page on each side instantiated, so neighbouring images load ahead of time.
		viewPager.setOffscreenPageLimit(1);

		imageViews = new ArrayList<PinchImageView>();
		for (int i = 0; i < imageCount; i++) {
			PinchImageView imageView = new PinchImageView(this);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageViews.add(imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		viewPager.setAdapter(pagerAdapter);
		// The label is 1-based: startIndex 2 of 5 images shows "3/5".
		indexText.setText((startIndex + 1) + "/" + imageCount);

		// The listener is attached after this jump, so onPageSelected does not run for the first
		// page; its save button is shown by the load callback's current-item check instead.
		viewPager.setCurrentItem(startIndex, false);
		viewPager.setOnPageChangeListener(this);
	}

	// 实现ViewPager.OnPageChangeListener接口
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Points currentImageView at the new page, then shows the save button if that page has
		// loaded, or hides it and shows loading if not. A later load completion shows the button
		// through the adapter callback.
		indexText.setText((arg0 + 1) + "/" + imageCount);
		currentImageView = imageViews.get(arg0);
		if (loadedFlags.get(currentImageView)) {
			saveButton.setVisibility(View.VISIBLE);
			hideLoading();
		} else {
			saveButton.setVisibility(View.GONE);
			showLoading();
		}
	}

	/**
	 * Hands out the prebuilt views from imageViews as page keys, so isViewFromObject can compare
	 * identity. destroyItem only detaches a view, and re-instantiating its page starts a new load.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// Returns 0 until initContainer builds the view list.
			return imageViews == null ? 0 : imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// Reset on every instantiation, because a new load starts each time.
			loadedFlags.put(imageViews.get(position), false);
			Glide.with(PhotoShowActivity.this).load(images.get(position).origin).into(new SimpleTarget<GlideDrawable>() {

				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					showImage(resource, glideAnimation);
				}

				public void showImage(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					if (imageViews.get(position) != null) {
						imageViews.get(position).setImageDrawable(resource);
					}
					// Only the page the user is on updates the save button and loading state.
					if (position == viewPager.getCurrentItem()) {
						currentImageView = imageViews.get(position);
						saveButton.setVisibility(View.VISIBLE);
						hideLoading();
					}
					// Marked loaded after the drawable is set, whether or not this page is
					// current.
					loadedFlags.put(imageViews.get(position), true);
				}

				@Override
				public void onLoadStarted(Drawable placeholder) {
					imageViews.get(position).setImageResource(R.drawable.item_image_default);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					// Failure hides the loading indicator even for an off-screen page, and the
					// page's flag stays false.
					hideLoading();
					showTipRes(c.a().a("load_image_failed"));
				}
			});
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			PinchImageView imageView = (PinchImageView) object;
			// Tells the pager which PinchImageView is currently primary.
			viewPager.setMainPinchImageView(imageView);
		}
	};

	/**
	 * Created as a field, so it is bound to the looper of the thread building the activity, and
	 * results are handled there.
	 */
	private SaveResultHandler handler = new SaveResultHandler(this);

	/**
	 * Holds the activity only weakly, so a pending save result does not keep a finished activity
	 * alive; the message is dropped if the activity is gone.
	 */
	static class SaveResultHandler extends Handler {
		WeakReference<PhotoShowActivity> activityRef;

		SaveResultHandler(PhotoShowActivity activity) {
			activityRef = new WeakReference<PhotoShowActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef == null) {
				return;
			}
			final PhotoShowActivity activity = activityRef.get();
			if (activity != null) {
				String path = (String) msg.obj;
				// On success it shows the message followed by the path, then adds the file to the
				// gallery.
				if (msg.arg1 == 1) {
					activity.showMessage(activity.getString(c.a().a("save_pic")) + path);
					activity.insertImageToGallery(path);
				} else {
					activity.showMessage(activity.getString(c.a().a("save_pic_error")));
				}
				super.handleMessage(msg);
			}
		}
	}
}
