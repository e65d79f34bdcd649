/*
 * Lets the user browse invitation templates of one category, chosen by the "templeName" extra, in
 * a gallery. The selected template is shown large, and a heavily downsampled copy of it becomes
 * the page background. setImageView picks one of four groups of parallel arrays by category and
 * builds templeList from it. The gallery's ImageAdapter draws a thumbnail for each entry and
 * enlarges the selected one. Selecting or clicking an item sets chooseTemp. The play button opens
 * that template's video, and the edit button passes its id and picture flag to the editor, or
 * opens the login screen when no user is logged in.
 */
package com.media.superinvitation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.media.base.SuperApplication;
import com.media.superinvitation.model.MyTemple;
import com.media.superinvitation.utils.FastBlur;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyTempleActivity extends BaseActivity implements
		ViewSwitcher.ViewFactory, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageSwitcher imageSwitcher;
	private ImageAdapter adapter;
	/**
	 * Resource id read from the Gallery1 styleable in ImageAdapter's constructor and set as every
	 * thumbnail's background; it is 0 if the attribute is absent.
	 */
	int mGalleryItemBackground;

	private ImageView playBtn;// 预览play按钮
	private ImageView active_edit_return;// 确定制作返回键
	private ImageView active_edit;// 编辑制作按钮
	private TextView temple_title, titlebarTitle;
	private String mytempleId;
	private String templeName;
	private RelativeLayout blurLayout;
	private MyTemple chooseTemp;// 选择的模板
	/**
	 * blur divides the view offset by this value and scales drawing by its inverse, so 0.35
	 * magnifies by about 2.86.
	 */
	private float scaleFactor = 0.35f;

	/**
	 * Rebuilt by setImageView. Gallery positions, the title counter and chooseTemp all index into
	 * it.
	 */
	private List<MyTemple> templeList = new ArrayList<MyTemple>();

	/**
	 * The first of six parallel arrays: entry i of imagesLarge, imagesSmall, templeId, videpPath,
	 * tempName and isPicsArray together describe one template. The loop runs over imagesLarge's
	 * length, so the others must be at least as long.
	 */
	private int[] imagesLarge = new int[] { R.drawable.valentine_big,
			R.drawable.travel_big, R.drawable.sport_big,
			R.drawable.newyear_big, R.drawable.movie_big, R.drawable.bar_big,
			R.drawable.restaurant_big };

	private int[] imagesSmall = new int[] { R.drawable.valentine_small,
			R.drawable.travel_small, R.drawable.sport_small,
			R.drawable.newyear_small, R.drawable.movie_small,
			R.drawable.bar_small, R.drawable.restaurant_small };

	private String[] templeId = new String[] {
	/* 情人节 */
	"5",
	/* 旅游 */
	"6",
	/* 运动 */
	"7",
	/* 元旦 */
	"10",
	/* 电影 */
	"11",
	/* 酒吧 */
	"13",
	/* 高大上 */
	"14" };

	private String[] videpPath = new String[] {
			"http://video.example/tmpmovie/valentine.mp4",
			"http://video.example/tmpmovie/travel.mp4",
			"http://video.example/tmpmovie/sport.mp4",
			"http://video.example/tmpmovie/newyear.mp4",
			"http://video.example/tmpmovie/movie.mp4",
			"http://video.example/tmpmovie/bar.mp4",
			"http://video.example/tmpmovie/restaurant.mp4" };
	private String[] tempName = new String[] { "valentine", "travel", "sport",
			"newyear", "movie", "bar", "restaurant" };

	/**
	 * "Y" or "N" for each template, passed unchanged to the editor as the "isPics" extra.
	 */
	private String[] isPicsArray = new String[] { "Y", "Y", "N", "Y", "N", "N",
			"Y" };

	/**
	 * Birthday group with a single template; its arrays follow the same index pairing as the first
	 * group.
	 */
	private int[] imagesLarge2 = new int[] { R.drawable.series01_big11, };

	private int[] imagesSmall2 = new int[] { R.drawable.series01_small11, };

	private String[] templeId2 = new String[] {
	/* 生日 */
	"9", };

	private String[] videpPath2 = new String[] { "http://video.example/tmpmovie/night.mp4", };
	private String[] tempName2 = new String[] { "birthday", };

	private String[] isPicsArray2 = new String[] { "N", };

	// wedding
	private int[] imagesLarge3 = new int[] { R.drawable.wedding01_big,
			R.drawable.wedding02_big, };

	/**
	 * Wedding group: index 0 pairs id "8" with weddingtemplate01, index 1 pairs id "2" with
	 * weddingtemplate02.
	 */
	private int[] imagesSmall3 = new int[] { R.drawable.wedding01_small,
			R.drawable.wedding02_small, };

	private String[] templeId3 = new String[] {
	/* 婚庆 */"8",
	"2", };

	private String[] videpPath3 = new String[] {
			"http://video.example/tmpmovie/weddingtemplate01.mp4",
			"http://video.example/tmpmovie/weddingtemplate02.mp4", };

	private String[] tempName3 = new String[] { "weddingtemplate1",
			"weddingtemplate0", };

	private String[] isPicsArray3 = new String[] { "Y", "Y", };

	// business
	private int[] imagesLarge4 = new int[] { R.drawable.business01_big,
			R.drawable.business02_big, };

	private int[] imagesSmall4 = new int[] { R.drawable.business01_small,
			R.drawable.business02_small, };

	/**
	 * Business group: id "3" goes with business01 and id "4" with business02.
	 */
	private String[] templeId4 = new String[] {
	/* 周年 */"3",
	/* 公司年会 */"4", };

	private String[] videpPath4 = new String[] {
			"http://video.example/tmpmovie/business01.mp4",
			"http://video.example/tmpmovie/business02.mp4", };
	private String[] tempName4 = new String[] { "business01", "business02", };

	private String[] isPicsArray4 = new String[] { "Y", "Y", };

	private Gallery gallery;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytemple);
		blurLayout = (RelativeLayout) findViewById(R.id.main_layout);
		active_edit_return = (ImageView) findViewById(R.id.active_edit_return);
		active_edit_return.setOnClickListener(this);
		active_edit = (ImageView) findViewById(R.id.active_edit);
		playBtn = (ImageView) findViewById(R.id.temple_play);
		playBtn.setOnClickListener(this);
		active_edit.setOnClickListener(this);

		templeName = this.getIntent().getStringExtra("templeName");

		temple_title = (TextView) findViewById(R.id.temple_title);
		titlebarTitle = (TextView) findViewById(R.id.titlebar_title);

		// Must run after temple_title is found, because it sets the title text. It must also run
		// before the adapter is attached, so getCount already sees the filled list. A null extra
		// would fail on equalsIgnoreCase.
		setImageView(templeName);

		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
		// The factory must be set before any image is shown, because ImageSwitcher builds its two
		// child views through makeView.
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		gallery = (Gallery) findViewById(R.id.gallery1);
		adapter = new ImageAdapter();
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		// position is still its default 0 here, so the first template starts selected.
		gallery.setSelection(position);
		gallery.setOnItemClickListener(this);

	}

	/***
	 * 获取模板
	 * 
	 * @param kind
	 */
	private void setImageView(String kind) {
		// Matching ignores case. A value outside the four categories leaves templeList empty and
		// the title unchanged.
		if (kind.equalsIgnoreCase("JUJU")) {
			templeList.clear();
			for (int i = 0; i < imagesLarge.length; i++) {
				MyTemple temp = new MyTemple();
				temp.setBigPic(imagesLarge[i]);
				temp.setSmallPic(imagesSmall[i]);
				temp.setMovie(videpPath[i]);
				temp.setTempleId(templeId[i]);
				temp.setTempleName(tempName[i]);
				temp.setIsPics(isPicsArray[i]);
				templeList.add(temp);
			}
			temple_title.setText("吃喝玩乐行");
		} else if (kind.equalsIgnoreCase("birthday")) {
			templeList.clear();
			for (int i = 0; i < imagesLarge2.length; i++) {
				MyTemple temp = new MyTemple();
				temp.setBigPic(imagesLarge2[i]);
				temp.setSmallPic(imagesSmall2[i]);
				temp.setMovie(videpPath2[i]);
				temp.setTempleId(templeId2[i]);
				temp.setTempleName(tempName2[i]);
				temp.setIsPics(isPicsArray2[i]);
				templeList.add(temp);
			}
			temple_title.setText("生日");
		} else if (kind.equalsIgnoreCase("wedding")) {
			templeList.clear();
			for (int i = 0; i < imagesLarge3.length; i++) {
				MyTemple temp = new MyTemple();
				temp.setBigPic(imagesLarge3[i]);
				temp.setSmallPic(imagesSmall3[i]);
				temp.setMovie(videpPath3[i]);
				temp.setTempleId(templeId3[i]);
				temp.setTempleName(tempName3[i]);
				temp.setIsPics(isPicsArray3[i]);
				templeList.add(temp);
			}
			temple_title.setText("婚礼");
		} else if (kind.equalsIgnoreCase("business")) {
			templeList.clear();
			for (int i = 0; i < imagesLarge4.length; i++) {
				MyTemple temp = new MyTemple();
				temp.setBigPic(imagesLarge4[i]);
				temp.setSmallPic(imagesSmall4[i]);
				temp.setMovie(videpPath4[i]);
				temp.setTempleId(templeId4[i]);
				temp.setTempleName(tempName4[i]);
				temp.setIsPics(isPicsArray4[i]);
				templeList.add(temp);
			}
			temple_title.setText("商务");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int postion,
			long id) {
		// Does the same as selection for the large image and chooseTemp, but leaves the counter
		// and background alone.
		chooseTemp = templeList.get(postion);
		Bitmap bitmap = readBitMap(MyTempleActivity.this,
				templeList.get(postion).getBigPic());
		BitmapDrawable bmd = new BitmapDrawable(bitmap);
		imageSwitcher.setImageDrawable(bmd);
	}

	/**
	 * Decodes with RGB_565, which needs two bytes per pixel instead of four for ARGB_8888. The
	 * stream is closed after decoding, and the result is null if the resource cannot be decoded.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;// 允许可清除
		opt.inInputShareable = true;// 以上options的两个属性必须联合使用才会有效果
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public View makeView() {
		// Every view the switcher cycles through fills the whole frame.
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.active_edit_return:
			finish();
			break;
		case R.id.active_edit:
			// When no user is logged in, the login screen opens in place of the editor, with no
			// template extras.
			if (SuperApplication.isLogin) {
				intent = new Intent(MyTempleActivity.this,
						ActiveEditeActivity.class);
				intent.putExtra("fromId", "temp");
				intent.putExtra("templeId", chooseTemp.getTempleId());
				intent.putExtra("isPics", chooseTemp.getIsPics());
			} else {
				intent = new Intent(MyTempleActivity.this, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.temple_play:
			Intent intent1 = new Intent(MyTempleActivity.this,
					VideoPlayActivity.class);
			// Passing chooseTemp as an extra requires MyTemple to be Serializable or Parcelable.
			intent1.putExtra("templeserial", chooseTemp);
			intent1.putExtra("tempurl", chooseTemp.getMovie());
			Log.w("choosetemp=================",
					"==============" + chooseTemp.getMovie());
			// The player starts only when the movie URL is non-null and non-empty; otherwise a
			// toast says there is no template video.
			if (chooseTemp.getMovie() != null
					&& !chooseTemp.getMovie().equals("")) {
				startActivity(intent1);
			} else {
				Toast.makeText(MyTempleActivity.this, "没有模板视频",
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 选中模板，更新大图和模糊背景
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		// The adapter is told first, so the selected thumbnail is enlarged on its next redraw.
		adapter.setSelectItem(arg2);
		chooseTemp = templeList.get(arg2);
		// The counter is one-based, e.g. the third of seven templates shows "3 / 7".
		titlebarTitle.setText((arg2 + 1) + " / " + templeList.size());

		Bitmap bitmap = readBitMap(MyTempleActivity.this, templeList
				.get(arg2).getBigPic());
		BitmapDrawable bmd = new BitmapDrawable(bitmap);
		imageSwitcher.setImageDrawable(bmd);

		InputStream is = this.getResources().openRawResource(
				templeList.get(arg2).getBigPic());
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = false;
		// The decoder rounds 40 down to a power of two, 32. An 800 by 1200 image becomes about 25
		// by 37 pixels, so when stretched over the layout it shows only coarse colour areas.
		option.inSampleSize = 40;
		Bitmap bm = BitmapFactory.decodeStream(is, null, option);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable bd1 = new BitmapDrawable(this.getResources(), bm);
		// setBackground needs API 16, which is why NewApi lint is suppressed on this method.
		blurLayout.setBackground(bd1);
		

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	private class ImageAdapter extends BaseAdapter {

		/**
		 * Starts at 0, matching the initial gallery selection.
		 */
		private int selectItem;

		public ImageAdapter() {
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		@Override
		public int getCount() {
			Log.w("==========imageadapter", "==========="
					+ templeList.size());
			return templeList.size();
		}

		@Override
		public Object getItem(int position) {
			return templeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int selectItem) {
			// Redraws only when the selection really changes, so repeated reports of the same item
			// do not rebuild every thumbnail.
			if (this.selectItem != selectItem) {
				this.selectItem = selectItem;
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call creates a new ImageView.
			ImageView imageView = new ImageView(MyTempleActivity.this);
			imageView
					.setImageResource(templeList.get(position).getSmallPic());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			imageView.setBackgroundResource(mGalleryItemBackground);
			imageView.setAdjustViewBounds(true);
			// The selected thumbnail is 240 by 320 pixels and the others 180 by 240; both keep a
			// 3:4 shape.
			if (selectItem == position) {
				imageView.setLayoutParams(new Gallery.LayoutParams(240, 320));
			} else {
				imageView.setLayoutParams(new Gallery.LayoutParams(180, 240));
			}
			return imageView;
		}
	}

	/*
	 * 图片加模糊
	 */
	private void blur(Bitmap bkg, View view) {
		// Draws bkg into a fixed 8 by 12 bitmap, shifted by the view's position and magnified by
		// 1/scaleFactor. It then blurs that bitmap with radius 50 and sets it as the view's
		// background.
		int radius = 50;

		Log.w("==============width", "================" + view.getMeasuredWidth());
		Log.w("==============height", "================" + view.getMeasuredHeight());
		Bitmap overlay = Bitmap.createBitmap(8, 12, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, radius, true);
		 view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
	}
}
