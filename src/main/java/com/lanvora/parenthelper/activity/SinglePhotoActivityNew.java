/*
 * Shows a swipeable full-screen pager of photos passed in through the launching Intent, with back,
 * save and delete-confirmation controls. showPics reads the "photos" list and start position, and
 * the adapter inflates one PhotoView page per photo and loads it through the shared ImageLoader
 * with the display options. Landscape bitmaps are turned a quarter turn before display. Saving
 * reloads the current photo with separate full-size options and writes it to storage under an
 * MD5-based file name. The title shows the 1-based page number over the total.
 */
package com.lanvora.parenthelper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.model.Pic;
import com.lanvora.parenthelper.view.HackyViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.Md5Utils;
import shouji.gexing.framework.utils.UploadUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SinglePhotoActivityNew extends BaseActivity implements
		View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {

	/**
	 * Key used both for the Intent extra read in showPics and for the page index written in
	 * onSaveInstanceState.
	 */
	private static final String STATE_POSITION = "position";

	private String uid;
	private String id;

	// 存储所有的图片数据
	private ArrayList<Pic> photos = new ArrayList<Pic>();
	private HackyViewPager mPager;
	private ImageButton photo_back;

	/**
	 * The adapter exists before photos is filled; its getCount reads the field, so the pager only
	 * sees the Intent's list after showPics calls notifyDataSetChanged.
	 */
	private SingleImageAdapter mSingleAdapter = new SingleImageAdapter();

	// PhotoView的集合，离开这个Activity时取消其中的加载任务
	private LinkedHashMap<String, PhotoView> photoViews;
	private TextView title_text;
	private LinearLayout bottom;
	private boolean isTitleHide = true;//true表示titlebar已经隐藏
	private boolean isBottomHide = true;//true表示底部栏已经隐藏
	private int curSelectedPosition = 0;//当前选择的图片的position

	private DisplayImageOptions options;
	private DisplayImageOptions saveOptions;
	/**
	 * Size of the list when first shown; onKeyDown compares it with the current size to choose the
	 * result code.
	 */
	private int photoCount;

	private ProgressBar pb_loading;

	private ImageButton delete;

	protected ImageLoader imageLoader;

	private Dialog ad;

	private View saveTarget;// loadImage的ImageView只被弱引用，被回收后任务就被取消（保存没有结果），这里留住它

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_album_single_photo);

		// 用于存储View
		photoViews = new LinkedHashMap<String, PhotoView>();

		// 初始化控件
		mPager = (HackyViewPager) findViewById(R.id.main_album_single_photo);
		mPager.setAdapter(mSingleAdapter);
		
		title_text = (TextView) findViewById(R.id.main_album_single_photo_tv_count);

		bottom = (LinearLayout) findViewById(R.id.main_album_single_photo_ll_bottom);
		bottom.setOnClickListener(this);

		pb_loading = (ProgressBar) findViewById(R.id.main_album_single_photo_pb_loading);

		delete = (ImageButton) findViewById(R.id.main_album_single_photo_ib_delete);
		delete.setOnClickListener(this);

		photo_back = (ImageButton) findViewById(R.id.main_album_single_photo_bt_back);
		photo_back.setOnClickListener(this);

		findViewById(R.id.main_album_single_photo_ib_save)
				.setOnClickListener(this);

		// The dialog is obtained and cancelled at once, so it is not left open when the screen
		// appears.
		ad = getDialog();
		ad.cancel();

		// Starts as the empty string and stays so if there is no cookie or reading it throws; the
		// value goes to the downloader as the extra of both option sets.
		String verify = "";
		try {
			if (MyApplication.getInstance().getCookieString() != null)
				verify = MyApplication.getInstance().getCookieString();
			else
				verify = "";
		} catch (Exception e) {
		}

		// Display options: scaled EXACTLY, decoded as RGB_565 to halve memory per pixel, faded in
		// over 300 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.extraForDownloader(verify).build();

		// Save options: scale type NONE keeps the decoded size and ARGB_8888 keeps full colour,
		// since this bitmap is written out rather than shown.
		saveOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.extraForDownloader(verify).build();

		// Must be set before showPics, because refreshing the adapter creates pages whose
		// instantiateItem calls displayImage.
		imageLoader = ImageLoader.getInstance();

		// 展示图片
		showPics();

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					// With 5 photos the last index is 4, so stopping on page 4 logs the end.
					if (curSelectedPosition >= photos.size() - 1) {
						DebugUtils.debug("has reach the end");
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Positions are 0-based, so page 2 of 5 reads "3/5".
				title_text.setText((position + 1) + "/" + photos.size());
				curSelectedPosition  = position;
				
				
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Tapping the bottom bar itself saves, the same as the save button.
		case R.id.main_album_single_photo_ll_bottom:
			savePhoto();
			break;

		case R.id.main_album_single_photo_bt_back:
			finish();
			animationForOld();
			break;

		case R.id.main_album_single_photo_ib_delete:
			// Passes the page index as it is at click time.
			alertDelete(mPager.getCurrentItem());
			break;

		case R.id.main_album_single_photo_ib_save:
			savePhoto();
			break;

		}

	}

	class SingleImageAdapter extends PagerAdapter {

		/**
		 * Finds the page's image by the Integer tag equal to its position, set in instantiateItem,
		 * and cancels its pending load before removing the page.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			imageLoader.cancelDisplayTask(
					(ImageView) container.findViewWithTag(position));
			container.removeView((View) object);
		};

		@Override
		public int getCount() {
			return photos.size();

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores what it gets.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be rebuilt on each notifyDataSetChanged, so pages
			// follow changes to photos.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = getLayoutInflater().inflate(
					R.layout.main_album_single_photo_item_pager_image, view,
					false);

			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			// This tag is what destroyItem looks up to cancel the load.
			imageView.setTag(position);
			imageView.setOnPhotoTapListener(SinglePhotoActivityNew.this);

			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// 显示图片
			String imageUrl = photos.get(position).getPhoto_url();

			try {
			imageLoader.displayImage(imageUrl, imageView, options,
					new SimpleImageLoadingListener() {
				

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							spinner.setVisibility(View.GONE);
							// Entries are keyed by image URI and dropped on cancel, failure and
							// completion, so photoViews holds only views whose load is still
							// pending.
							photoViews.remove(imageUri);
							DebugUtils.debug("cancel task:" + imageUri);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
							// The image stays hidden while the spinner shows; onLoadingComplete
							// makes it visible again.
							view.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = "未知错误";
							Toast.makeText(getApplicationContext(), message,
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);

							photoViews.remove(imageUri);

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							// The bitmap passes through rotateBitmap before it is set, so a
							// landscape image appears upright.
							view.setVisibility(View.VISIBLE);

							((PhotoView) view).setImageBitmap(rotateBitmap(loadedImage));

							photoViews.remove(imageUri);
						}
					});

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A tap on the photo, or on the view around it, closes the screen with no animation.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {
					finishWithNoAnim();

				}
			});

			imageView
					.setOnViewTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View arg0, float arg1, float arg2) {
							finishWithNoAnim();

						}
					});

			// The inflated layout is both the page view and the key object, which is why
			// isViewFromObject compares the two directly.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// 当离开这个activity时，取消所有PhotoView的加载任务
		if (photoViews != null && !photoViews.isEmpty()) {
			// Cancels the loads still tracked in photoViews; onDestroy repeats this in case onStop
			// is skipped.
			Iterator<PhotoView> it = photoViews.values().iterator();
			while (it.hasNext()) {
				PhotoView view = it.next();
				imageLoader.cancelDisplayTask(view);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 当离开这个activity时，取消所有PhotoView的加载任务
		if (photoViews != null && !photoViews.isEmpty()) {
			Iterator<PhotoView> it = photoViews.values().iterator();
			while (it.hasNext()) {
				PhotoView view = it.next();
				imageLoader.cancelDisplayTask(view);
			}
		}

	}

	/**
	 * 展示大图
	 */
	private void showPics() {
		// Defaults to the first page when no position extra is given.
		int pagerPosition = getIntent().getIntExtra(STATE_POSITION, 0);
		// Replaces the initial empty list; if the extra is absent this is null and the count,
		// spinner and title are left unchanged.
		photos = getIntent().getParcelableArrayListExtra("photos");

		if (photos != null) {

			photoCount = photos.size();

			pb_loading.setVisibility(View.GONE);
			mSingleAdapter.notifyDataSetChanged();

			// Set after notifyDataSetChanged so the pager already knows how many pages exist.
			mPager.setCurrentItem(pagerPosition);
			title_text.setText((pagerPosition + 1) + "/" + photos.size());
		}

	}

	private void alertDelete(final int position) {

		new AlertDialog.Builder(this)
				.setTitle("确认删除")
				.setMessage("确认要删除照片吗？")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Here this is the click listener, not the activity; confirming
								// only fetches a new dialog into ad and leaves photos and the
								// pager as they are.
								synchronized (this) {
									ad = getDialog();

								}
							}

						}).setNegativeButton("否", null).show();
	}

	@Override
	public void onPhotoTap(View arg0, float arg1, float arg2) {

	}
	private void savePhoto() {
		// Loads with no target view, through saveOptions, so the full-size image is fetched even
		// if a scaled copy is already shown.
		String url = photos.get(mPager.getCurrentItem()).getPhoto_url();
		imageLoader.loadImage(url, saveOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				saveTarget = view;
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A null bitmap and a false return from storeInSD both show the same failure
				// message.
				if (loadedImage != null) {
					String filename = getPhotoFileName(imageUri);
					boolean isSave = UploadUtils.storeInSD(loadedImage,
							filename);
					if (isSave) {
						Toast.makeText(SinglePhotoActivityNew.this,
								"图片已保存到SD卡的“gexing”文件夹下",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SinglePhotoActivityNew.this, "图片保存失败",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(SinglePhotoActivityNew.this, "图片保存失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	private String getPhotoFileName(String url) {
		// For ".../a_100x100_1.jpg" this gives ".../a.jpg", so the thumbnail URL and its full-size
		// URL map to the same file name.
		String originalPicUrl = getOriginalPicUrl(url);
		return Md5Utils.MD5(originalPicUrl) + ".jpg";
	}

	private String getOriginalPicUrl(String smallUrl) {
		String s = "";
		try {
			// A null URL makes replace throw; the catch then returns the initial empty string.
			s = smallUrl.replace("_100x100_1", "");
		} catch (Exception e) {

		}

		return s;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A list size that differs from the one first shown makes the back key report
			// RESULT_OK; either way the key is consumed and the screen closes.
			if (photos.size() != photoCount) {
				setResult(RESULT_OK);
				finish();
			} else {
				finish();
			}
			isHandle = true;
		} else {
			// Keys other than back go to the default handling.
			isHandle = super.onKeyDown(keyCode, event);
		}

		return isHandle;
	}

	private Bitmap rotateBitmap(Bitmap bitmap){
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// Only landscape bitmaps are rotated 90 degrees, so 800x600 becomes 600x800; square and
		// portrait bitmaps are returned as they are.
		if(width > height){
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
		}else{
			return bitmap;
		}
		
	}
}
