package com.lantera.chemucao.ui.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis from fromDegrees to toDegrees around (centerX, centerY), pushing
 * it back by depthZ: the push grows over the run when reverse is true and shrinks otherwise.
 */
public class Rotate3dAnimation extends Animation {
    private final float mFromDegrees, mToDegrees, mCenterX, mCenterY, mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float t, Transformation trans) {
        Matrix matrix = trans.getMatrix();
        mCamera.save();
        mCamera.translate(0f, 0f, mDepthZ * (mReverse ? t : 1f - t));
        mCamera.rotateY(mFromDegrees + (mToDegrees - mFromDegrees) * t);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
