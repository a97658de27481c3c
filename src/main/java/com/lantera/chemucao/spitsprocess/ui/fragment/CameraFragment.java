/*
 * Runs the shooting page. It shows a live preview from the first back-facing camera in a square
 * frame as wide as the screen. The shutter button takes a picture, which is cropped to a centred
 * square and passed as a saved file to the type-choosing page. The camera opens from lazyLoad and
 * is released when the page is hidden, paused, or gets a preview-stop event from the bus. The
 * preview starts only when both the camera and the surface exist, whichever of the two comes
 * second.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.lantera.chemucao.Variables;
import com.lantera.chemucao.R;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.base.BaseFragment;
import com.lantera.chemucao.spitsprocess.commonutils.IOUtil;
import com.lantera.chemucao.spitsprocess.commonutils.ImageUtils;
import com.lantera.chemucao.spitsprocess.event.CameraPreviewStopEvent;
import com.lantera.chemucao.spitsprocess.ui.TypesChooseActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照页：后置相机的方形取景，拍下后裁成正方形保存，再去选择吐槽类型。
 * 只在页面可见且 resume 时占用相机
 */
public class CameraFragment extends BaseFragment implements SurfaceHolder.Callback {

    private static final String ARGS_POSITION = "args_position";

    private SurfaceView mPreviewSv;
    private SurfaceHolder mHolder;
    /**
     * setPreviewDisplay needs a created surface, and the camera may open before or after the
     * surface exists.
     */
    private boolean mSurfaceReady;
    private Camera mCamera;
    private OnCameraFragmentListener mListener;

    public static CameraFragment newInstance(int position) {
        CameraFragment fragment = new CameraFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement OnCameraFragmentListener, or this cast throws
        // ClassCastException.
        mListener = (OnCameraFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so preview-stop events arrive even while the view
        // is gone.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        // 取景区是边长为屏幕宽的正方形
        rootView.findViewById(R.id.camera_preview_fl).getLayoutParams().height = Variables.screenWidthForPortrait;
        mPreviewSv = (SurfaceView) rootView.findViewById(R.id.camera_preview_sv);
        mHolder = mPreviewSv.getHolder();
        mHolder.addCallback(this);
        rootView.findViewById(R.id.take_picture_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(v);
            }
        });
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        openCamera();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            releaseCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 编辑页打开时停止取景
     */
    @Subscribe
    public void onPreviewStop(CameraPreviewStopEvent event) {
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // Stops the preview but keeps the camera open, so a recreated surface can restart it
        // through surfaceCreated.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * 打开第一个后置相机，照片和取景都按相机的安装角度转正
     */
    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first back camera. info still holds that camera's data because the loop
        // exits right after opening it.
        for (int id = 0; id < Camera.getNumberOfCameras() && mCamera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCamera = Camera.open(id);
            }
        }
        if (mCamera == null) {
            MethodsUtils.showToast("没有可用的相机", false);
            return;
        }
        // info.orientation is the sensor's mounting angle. Applying it to both the display and the
        // saved JPEG turns them upright when the device is in its natural orientation.
        mCamera.setDisplayOrientation(info.orientation);
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setRotation(info.orientation);
        mCamera.setParameters(parameters);
        // 预览按比例竖着铺满宽度，超出正方形取景区的部分被裁掉
        Camera.Size size = parameters.getPreviewSize();
        // Preview sizes are given in landscape. For example, a 1920x1080 preview on a 1080 px wide
        // screen makes the surface 1080 * 1920 / 1080 = 1920 px tall.
        mPreviewSv.getLayoutParams().height = Variables.screenWidthForPortrait * size.width / size.height;
        mPreviewSv.requestLayout();
        startPreview();
    }

    private void startPreview() {
        // Called from both surfaceCreated and openCamera, and does nothing until both are ready.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Clearing the field lets openCamera pass its early return and open a fresh camera
            // later.
            mCamera = null;
        }
    }

    private void takePicture(final View shutter) {
        if (mCamera == null) {
            return;
        }
        // The shutter stays disabled until the picture callback, so a second press cannot call
        // takePicture while one is in progress.
        shutter.setEnabled(false);
        if (mListener != null) {
            mListener.onCameraNextClick(shutter);
        }
        // The preview stops after takePicture. It is restarted only when saving fails, since
        // success leaves this page.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                shutter.setEnabled(true);
                savePicture(data);
            }
        });
    }

    /**
     * 照片先原样存进临时目录，再按 EXIF 转正、取中间的正方形另存
     */
    private void savePicture(byte[] data) {
        String path = null;
        FileOutputStream out = null;
        try {
            File picture = new File(AppConstants.APP_TEMP, "camera.jpg");
            picture.getParentFile().mkdirs();
            out = new FileOutputStream(picture);
            out.write(data);
            out.close();
            Bitmap bitmap = ImageUtils.decodeBitmapWithOrientationMax(picture.getPath(),
                    (int) AppConstants.DEFAULT_PIXEL, (int) AppConstants.DEFAULT_PIXEL);
            if (bitmap != null) {
                // Crops the centred square: a 1242x1656 bitmap gives side 1242 and a top offset of
                // (1656 - 1242) / 2 = 207.
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                        (bitmap.getHeight() - side) / 2, side, side);
                path = ImageUtils.saveToFile(AppConstants.APP_TEMP, true, square);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeStream(out);
        }
        // A null path covers both an IOException and a failed decode; the user is told, and the
        // preview resumes for another try.
        if (path == null) {
            MethodsUtils.showToast("拍照失败，请重试", false);
            startPreview();
        } else {
            TypesChooseActivity.show(getActivity(), path);
        }
    }

    public interface OnCameraFragmentListener {
        void onCameraNextClick(View view);
    }
}
