/*
 * Shows one album's photos in a horizontal strip, previews the tapped photo and, on a
 * CheckedEvent, hands a square image to TypesChooseActivity. Albums load once in lazyLoad and
 * again in onActivityCreated when the view is rebuilt; configPopWindow then builds the album
 * chooser, whose pick swaps the adapter's data. Square photos are passed on by path. Other photos
 * are either cropped to the square framed in the zoom view or padded onto a black or white square,
 * and the result is written to a cache folder first. Events arrive only between onResume and
 * onPause, while the fragment is registered on the bus.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.adapter.AlbumScanPhotoAdapter;
import com.lantera.chemucao.spitsprocess.base.BaseFragment;
import com.lantera.chemucao.spitsprocess.commonutils.FileUtils;
import com.lantera.chemucao.spitsprocess.commonutils.IOUtil;
import com.lantera.chemucao.spitsprocess.commonutils.ImageUtils;
import com.lantera.chemucao.spitsprocess.commonutils.StringUtils;
import com.lantera.chemucao.spitsprocess.dao.ActionItem;
import com.lantera.chemucao.spitsprocess.dao.Album;
import com.lantera.chemucao.spitsprocess.dao.PhotoItem;
import com.lantera.chemucao.spitsprocess.event.CheckedEvent;
import com.lantera.chemucao.spitsprocess.ui.PreviewSelectionActivity;
import com.lantera.chemucao.spitsprocess.ui.TypesChooseActivity;
import com.lantera.chemucao.spitsprocess.ui.customview.TitlePopup;
import com.lantera.chemucao.utils.MethodsUtils;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 裁剪，包装
 */
public class AlbumPreviewFragment extends BaseFragment implements AlbumScanPhotoAdapter.OnRecyclerViewItemClickListener {

  /**
   * Bundle key written by newInstance and read back in onCreate.
   */
  private static final String ARGS_POSITION = "args_position";
  /**
   * Largest side of the padded output: a 3000x2000 bitmap gives 2048, a 1500x1000 one keeps 1500.
   */
  private static final int MAX_WRAP_SIZE = 2048;

  // BitmapRegionDecoder is only available from API 10
  private static final boolean IN_MEMORY_CROP = Build.VERSION.SDK_INT < 10 ? true : false;

  /**
   * Log tag for this class.
   */
  private static final String TAG = AlbumPreviewFragment.class.getSimpleName();
  /**
   * Static, so the chosen album index is shared by every instance and outlives this fragment;
   * past the end of mPaths (no album) the page shows no photos.
   */
  private static int ALBUM_POSITION = 0;
  /**
   * This field and the injected views below are filled by ButterKnife.inject in onCreateView, so
   * they are usable only after it.
   */
  @InjectView(R.id.draw_area_rl)
  ViewGroup mDrawAreaRl;
  /**
   * Its selected state picks the pad colour in wrapImage: selected gives black, otherwise white.
   */
  @InjectView(R.id.wrap_image_ll)
  ViewGroup mWrapImageLl;
  @InjectView(R.id.image_center_iv)
  ImageView mImageCenterIv;
  /**
   * Pan and zoom view whose current scale and bitmap rect define the crop square.
   */
  @InjectView(R.id.crop_image_ivt)
  ImageViewTouch mCropImageIvt;
  /**
   * Its selected state decides between padding (selected) and cropping when a CheckedEvent
   * arrives.
   */
  @InjectView(R.id.btn_crop_type)
  View mCropTypeBtn;
  @InjectView(R.id.select_albums_btn)
  Button mSelectAlbumsBtn;
  @InjectView(R.id.albums_photo_list_rv)
  RecyclerView mPhotoListRv;
  @InjectView(R.id.divider_line)
  View mDividerLine;
  /**
   * Set in onActivityCreated; used for the progress dialog and toasts.
   */
  private PreviewSelectionActivity activity;
  private int mPosition;
  private OnAlbumFragmentListener mListener;
  private AlbumScanPhotoAdapter mAlbumScanPhotoAdapter;
  private List<String> mPaths = new ArrayList<>();
  /**
   * Keyed by the entries of mPaths, so both must come from the same findGalleries call.
   */
  private Map<String, Album> mAlbums;
  /**
   * The album's list currently held by the adapter; strip indexes point into it.
   */
  private ArrayList<PhotoItem> mPhotos;
  /**
   * Set only for square photos.
   */
  private String mSelectedImagePath = null;
  private boolean isSquare = false;
  private boolean isFirst = true;
  /**
   * Size of the decoded oriBitmap, not of the file; all crop and pad math uses these two values.
   */
  private int initWidth;
  private int initHeight;
  private Bitmap oriBitmap;

  /**
   * Adapter index of the last tapped photo; only that item shows its itemTv marker.
   */
  int selectedPostion = 0;
  public AlbumPreviewFragment() {
    // Required empty public constructor
  }

  public static AlbumPreviewFragment newInstance(int position) {
    AlbumPreviewFragment fragment = new AlbumPreviewFragment();
    Bundle args = new Bundle();
    args.putInt(ARGS_POSITION, position);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Fails fast if the host activity does not implement OnAlbumFragmentListener.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mListener = (OnAlbumFragmentListener)activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnAlbumFragmentListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mPosition = getArguments().getInt(ARGS_POSITION);
    }
  }

  /**
   * Virtual keys without 2K gives the virtual layout, 2K without virtual keys gives the 2K layout,
   * and both or neither gives the default one.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView;
    if (Variables.hasVirtualKeyBoard && !Variables.is2K) {
      rootView = inflater.inflate(R.layout.fragment_album_virtual_layout, container, false);
    } else if (!Variables.hasVirtualKeyBoard && Variables.is2K) {
      rootView = inflater.inflate(R.layout.fragment_album_preview_2k_layout, container, false);
    } else {
      rootView = inflater.inflate(R.layout.fragment_album_preview, container, false);
    }
    ButterKnife.inject(this, rootView);
    return rootView;
  }

  /**
   * isFirst is false only after lazyLoad has run, so this path reloads the strip for a view that
   * was rebuilt on the same instance.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (PreviewSelectionActivity)getActivity();
    if(!isFirst) {
      mAlbums = ImageUtils.findGalleries(getActivity(), mPaths, 0L);
      // An ALBUM_POSITION past the last path yields an empty list instead of a failed lookup.
      mPhotos = mPaths.size() > ALBUM_POSITION ? mAlbums.get(mPaths.get(ALBUM_POSITION)).getPhotos() : new ArrayList<PhotoItem>();
      initAdapter();
      initAdapter();
      initEvent();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration is paired with unregister in onPause.
    BusProvider.getInstance().register(this);
  }

  /**
   * Only the first call loads albums and wires listeners; later calls just log.
   */
  @Override protected void lazyLoad() {
    if(isFirst) {
      mAlbums = ImageUtils.findGalleries(getActivity(), mPaths, 0L);
      mPhotos = mPaths.size() > ALBUM_POSITION ? mAlbums.get(mPaths.get(ALBUM_POSITION)).getPhotos() : new ArrayList<PhotoItem>();
      initAdapter();
      initEvent();
      isFirst = false;
    }
    Log.d(TAG, "lazyLoad: ------相册AlbumPreview懒加载");
  }

  @Override
  public void onPause() {
    super.onPause();
    BusProvider.getInstance().unregister(this);
  }

  /**
   * Creates a fresh adapter over mPhotos each time, with the fragment as its click listener.
   */
  private void initAdapter() {
    mAlbumScanPhotoAdapter = new AlbumScanPhotoAdapter(getActivity(), mPhotos);
    mPhotoListRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    mPhotoListRv.setAdapter(mAlbumScanPhotoAdapter);
    mAlbumScanPhotoAdapter.setRecyclerViewItemClickListener(this);
  }

  /**
   * Shows the tapped photo in square or crop mode, then updates the selection markers.
   */
  @Override public void onRecyclerViewItemClick(View v, int position) {
    PhotoItem photoItem = mPhotos.get(position);

    selectedPostion = position;
    String imagePath = photoItem.getImageUri();
    Uri uri = null;
    if (photoItem.getImageUri().startsWith("file:")) {
      uri = Uri.parse(photoItem.getImageUri());
    } else {
      uri = Uri.parse("file://" + photoItem.getImageUri());
    }
    // Square photos need no framing: the crop toggle and zoom view are hidden, and only the path
    // is kept.
    if (ImageUtils.isSquare(imagePath)) {
      mCropTypeBtn.setVisibility(View.GONE);
      mWrapImageLl.setVisibility(View.VISIBLE);
      mCropImageIvt.setVisibility(View.GONE);
      Glide.with(this).load(imagePath).crossFade().into(mImageCenterIv);
      mSelectedImagePath = imagePath;
      isSquare = true;
    } else {
      isSquare = false;
      mCropTypeBtn.setVisibility(View.VISIBLE);
      mWrapImageLl.setVisibility(View.GONE);
      mCropImageIvt.setVisibility(View.VISIBLE);
      InputStream inputStream = null;
      try {
        // The long-to-short side ratio from ImageUtils becomes the zoom view's minimum zoom, with
        // 10 as its maximum.
        double rate = ImageUtils.getImageRadioWithUri(imagePath);
        Log.i(TAG, "path "+uri.getPath()+" \n"+
                " rate ="+rate +" \n width = "+Variables.screenWidthForPortrait+" \n height = "+Variables.screenHeightForPortrait);

        oriBitmap = ImageUtils.decodeBitmapWithOrientationMax(uri.getPath(), Variables.screenWidthForPortrait, Variables.screenHeightForPortrait);
        // A failed decode leaves oriBitmap null with initWidth and initHeight from the previous
        // photo, and skips the marker refresh below.
        if (oriBitmap == null) return;
        initWidth = oriBitmap.getWidth();
        initHeight = oriBitmap.getHeight();
        mCropImageIvt.setImageBitmap(oriBitmap, new Matrix(), (float)( rate), 10.0F);
        mImageCenterIv.setImageBitmap(oriBitmap);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        IOUtil.closeStream(inputStream);
      }
    }
    // Only bound, visible holders are updated here; onScrolled repeats this as other items come
    // into view.
    try {
      LinearLayoutManager  linearLayoutManager  = (LinearLayoutManager) mPhotoListRv.getLayoutManager();
      int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
      int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
      // findFirstVisibleItemPosition returns -1 when nothing is laid out, which skips the loop.
      if (firstItemPosition >= 0) {
        for (int i = firstItemPosition; i <= lastVisibleItemPosition; i++) {
          AlbumScanPhotoAdapter.MyViewHoler holder = (AlbumScanPhotoAdapter.MyViewHoler)mPhotoListRv.findViewHolderForAdapterPosition(i);
          if (holder == null) continue;
          if (selectedPostion == i) {
            holder.itemTv.setVisibility(View.VISIBLE);
          } else {
            holder.itemTv.setVisibility(View.INVISIBLE);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initEvent() {
    mPhotoListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      // Reapplies the marker on every scroll, because reused holders keep whatever visibility was
      // last set on them.
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        Log.i(TAG, "onScrolled");
        LinearLayoutManager linearLayoutManager =(LinearLayoutManager) mPhotoListRv.getLayoutManager();
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        for (int i = firstItemPosition; i <= lastVisibleItemPosition; i++) {
          AlbumScanPhotoAdapter.MyViewHoler holder = (AlbumScanPhotoAdapter.MyViewHoler)mPhotoListRv.findViewHolderForAdapterPosition(i);
          if (holder == null) continue;
          if (selectedPostion == i) {
            holder.itemTv.setVisibility(View.VISIBLE);
          } else {
            holder.itemTv.setVisibility(View.INVISIBLE);
          }
        }
      }
    });
    // Needs mAlbums already loaded, which both callers do before initEvent.
    configPopWindow();
    // Selecting the button switches the preview to the padded view; deselecting it goes back to
    // the zoom view.
    mCropTypeBtn.setOnClickListener(v -> {
      if (mCropImageIvt.getVisibility() == View.VISIBLE) {
          mCropTypeBtn.setSelected(true);
          mCropImageIvt.setVisibility(View.GONE);
          mWrapImageLl.setVisibility(View.VISIBLE);
      } else {
          mCropTypeBtn.setSelected(false);
          mCropImageIvt.setVisibility(View.VISIBLE);
         mWrapImageLl.setVisibility(View.GONE);
      }
    });
    // Toggles the pad colour between black and white.
    mWrapImageLl.setOnClickListener(v -> {
       boolean isSelected = mWrapImageLl.isSelected();
      mWrapImageLl.setSelected(!isSelected);
    });
  }

  /**
   * Acts only while isVisiable is true, so hidden pages ignore the shared event.
   */
  @Subscribe
  public void onFinishCheckResponse(CheckedEvent event) {
    if (isVisiable) {
      if (isSquare) {
        if(mSelectedImagePath != null) {
          TypesChooseActivity.show(getActivity(), mSelectedImagePath);
        }else {
          Toast.makeText(getActivity(), "选择的图片为空", Toast.LENGTH_SHORT);
        }
      } else {
        activity.showProgressDialog("正在处理中");
        // Runs the bitmap work on a new thread while the progress dialog is shown.
        new Thread() {
          @Override public void run() {
            if (mCropTypeBtn.isSelected()) {
              wrapImage();
            } else {
              cropImage();
            }
            activity.dismissProgressDialog();
          }
        }.start();
      }
    }
  }

  /**
   * Example: a 1080x1440 bitmap gives imageSize 1440 and move (1440-1080)/2=180, so moveX is 180
   * and the image is centred across. A 3000x2000 bitmap gives imageSize 2048 and move
   * -500/3000*2048 = -341, so moveY is 341. The halving is integer division, which drops an odd
   * pixel.
   */
  private void wrapImage() {
    int imageSize = (initWidth > initHeight ? initWidth : initHeight) < MAX_WRAP_SIZE ? (initWidth > initHeight ? initWidth : initHeight) : MAX_WRAP_SIZE;
    int move = (int) (((float)((initHeight - initWidth)/2))/(initWidth > initHeight ? initWidth : initHeight)*imageSize);
    int moveX = (initWidth < initHeight) ? move : 0;
    int moveY = (initHeight < initWidth) ? -move : 0;
    Bitmap croppedImage = null;
    try {
      // If the allocation fails, croppedImage stays null and saveImageToCache does nothing.
      croppedImage = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(croppedImage );
      Paint p = new Paint();
      p.setColor(mWrapImageLl.isSelected() ? Color.BLACK : Color.WHITE);
      canvas.drawRect(0, 0, imageSize, imageSize, p);
      Matrix matrix = new Matrix();
      matrix.postScale((float)imageSize/(float)(initWidth > initHeight ? initWidth : initHeight), (float)imageSize/(float)(initWidth > initHeight ? initWidth : initHeight));
      matrix.postTranslate(moveX, moveY);
      canvas.drawBitmap(oriBitmap, matrix, null);
    } catch (OutOfMemoryError e) {
      Log.e("OOM cropping image: " + e.getMessage(), e.toString());
      System.gc();
    }
    saveImageToCache(croppedImage);
  }

  /**
   * On API 10 and up, region decoding runs first. Its IllegalArgumentException falls back to the
   * in-memory crop, and other failures inside it return null, which saveImageToCache ignores.
   */
  private void cropImage() {
    Bitmap croppedImage = null;
    if (IN_MEMORY_CROP) {
      croppedImage = inMemoryCrop(mCropImageIvt);
    } else {
      try {
        croppedImage = decodeRegionCrop(mCropImageIvt);
      } catch (IllegalArgumentException e) {
        croppedImage = inMemoryCrop(mCropImageIvt);
      } catch (Exception e) {
        return;
      }
    }
    saveImageToCache(croppedImage);
  }

  /**
   * Example: a 1080x1440 bitmap on a 1080-wide screen has ratio 1.333. A view scale of 1.333 gives
   * scale 1, and a bitmap rect top of -200 gives the region (0,200)-(1080,1280). The screen width
   * stands for the on-screen size of the crop square.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
  private Bitmap decodeRegionCrop(ImageViewTouch cropImage) {
    int bitmapMinSize = initWidth > initHeight ? initHeight : initWidth;
    int screenWidth = Variables.screenWidthForPortrait;

    float scale = cropImage.getScale() / getImageRadio();
    RectF rectf = cropImage.getBitmapRect();
    int left = -(int)( rectf.left * bitmapMinSize / screenWidth / scale);
    int top = - (int)( rectf.top * bitmapMinSize / screenWidth / scale);
    int right = left + (int)(bitmapMinSize / scale);
    int bottom = top + (int)(bitmapMinSize / scale);

    Rect rect = new Rect(left, top, right, bottom);
    InputStream is = null;
    System.gc();
    Bitmap croppedImage = null;
    BitmapRegionDecoder decoder = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // BitmapRegionDecoder reads encoded data, so the decoded bitmap is compressed back to a JPEG
      // at quality 100 first.
      oriBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      is = new ByteArrayInputStream(baos.toByteArray());
      decoder = BitmapRegionDecoder.newInstance(is, false);
      croppedImage = decoder.decodeRegion(rect, new BitmapFactory.Options());
    } catch (IllegalArgumentException e) {
      throw e;
    } catch (Throwable t) {
    } finally {
      if (decoder != null) {
        decoder.recycle();
      }
      IOUtil.closeStream(is);
    }
    return croppedImage;
  }

  /**
   * Draws oriBitmap onto a square the size of its short side, scaled and shifted like the view, so
   * the canvas clips everything outside the frame. The numbers from decodeRegionCrop give a shift
   * of -200 and keep rows 200 to 1280.
   */
  private Bitmap inMemoryCrop(ImageViewTouch cropImage) {
    int bitmapMinSize = initWidth > initHeight ? initHeight : initWidth;
    int screenWidth = Variables.screenWidthForPortrait;
    System.gc();
    Bitmap croppedImage = null;
    try {
      croppedImage = Bitmap.createBitmap(bitmapMinSize, bitmapMinSize, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(croppedImage);
      float scale = cropImage.getScale();
      RectF srcRect = cropImage.getBitmapRect();
      Matrix matrix = new Matrix();
      matrix.postScale(scale/getImageRadio(), scale/getImageRadio());
      matrix.postTranslate(srcRect.left * bitmapMinSize / screenWidth, srcRect.top * bitmapMinSize / screenWidth );
      canvas.drawBitmap(oriBitmap, matrix, null);
    } catch (OutOfMemoryError e) {
      Log.e("OOM cropping image: " + e.getMessage(), e.toString());
      System.gc();
    }
    return croppedImage;
  }

  /**
   * Always at least 1: 1080x1440 gives 1.333.
   */
  private float getImageRadio() {
    float maxL = Math.max((float) initWidth, (float) initHeight);
    float mingL = Math.min((float) initWidth, (float) initHeight);
    float radio = maxL/mingL;
    return radio;
  }

  /**
   * Empties the cropedcache folder before saving, so it holds only the latest result; a null
   * bitmap skips everything.
   */
  private void saveImageToCache(Bitmap croppedImage) {
    try {
      if (croppedImage != null) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          String imgPath = Environment.getExternalStorageDirectory().toString() + "/cropedcache";
          File file = new File(imgPath);
          if (file.exists()) {
            for (File f : file.listFiles()) {
              f.delete();
            }
          }
          String croppedPath = ImageUtils.saveToFile(imgPath, true, croppedImage);
          Log.d(TAG, "saveImageToCache:  保存图片的位置" + croppedPath);
          TypesChooseActivity.show(getActivity(), croppedPath);
          activity.dismissProgressDialog();
        } else {
          // Without mounted external storage nothing is saved and the next activity is not opened.
          MethodsUtils.showToast("请插入内存卡", false);
        }
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      activity.toast("裁剪图片异常，请稍后重试", 1);
    } catch (IOException e) {
      e.printStackTrace();
      activity.toast("裁剪图片异常，请稍后重试", 1);
    }
  }

  /**
   * Adds one item per mPaths entry, in order, so a popup index equals an mPaths index and can be
   * stored in ALBUM_POSITION.
   */
  private void configPopWindow() {
    final TitlePopup titlePopup = new TitlePopup(getActivity(), ALBUM_POSITION);
    for (int i = 0; i < mPaths.size(); i++) {
      Album album = mAlbums.get(mPaths.get(i));
      Log.i(TAG, "configPopWindow: " + album.getTitle());
      String title = StringUtils.equalsIgnoreCase(FileUtils.getInst().getSystemPhotoPath(), album.getAlbumUri()) ?
          album.getTitle() : album.getTitle().length() > 13 ? album.getTitle().substring(0, 11) + "..." : album.getTitle();
      title = album.getTitle();
      titlePopup.addAction(new ActionItem(title));
    }
    if (mPaths.size() > ALBUM_POSITION) {
      ActionItem actionItem = titlePopup.getAction(ALBUM_POSITION);
      mSelectAlbumsBtn.setText(actionItem.mTitle);
    }
    mSelectAlbumsBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        titlePopup.show(mDividerLine);
      }
    });
    titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
      // The 1px scrollBy moves the list, which fires onScrolled's marker refresh, before it
      // scrolls smoothly back to the first photo.
      @Override public void onItemClick(ActionItem item, int position) {
        ActionItem actionItem = titlePopup.getAction(position);
        mSelectAlbumsBtn.setText(actionItem.mTitle);
        ALBUM_POSITION = position;
        mPhotos = mAlbums.get(mPaths.get(ALBUM_POSITION)).getPhotos();
        mAlbumScanPhotoAdapter.setData(mPhotos);
        mPhotoListRv.scrollBy(1, 0);
        mPhotoListRv.smoothScrollToPosition(0);
      }
    });
  }

  /**
   * Forwards to the host activity; does nothing after onDetach.
   */
  public void onNextClick(View view) {
    if (mListener != null) {
      mListener.onAlbumNextClick(view);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Implemented by the host activity, as onAttach enforces.
   */
  public interface OnAlbumFragmentListener {
    public void onAlbumNextClick(View view);
  }
}
