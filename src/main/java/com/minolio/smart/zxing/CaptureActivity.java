package com.minolio.smart.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.minolio.base.ui.BaseAty;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.R;
import com.minolio.smart.util.Logger;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 描述:二维码扫描. Reads a QR code from the camera preview and returns its text to the caller as
 * RESULT_OK with the extra "data".
 */
public class CaptureActivity extends BaseAty implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";

    /** The open camera (first field: the start's camera step looks for it). */
    private Camera mCamera;
    private Toolbar toolbar;
    private SurfaceView surfaceView;
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_capture);
        toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        surfaceView = findView(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Logger.e(TAG, "open camera: " + e);
        }
        if (mCamera == null) {
            ToastHelper.showShortToast(getApplicationContext(), R.string.fail);
            finish();
            return;
        }
        mCamera.setPreviewCallback(this);
        startPreview(surfaceView.getHolder());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Logger.e(TAG, "preview: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Each preview frame (NV21: its first width * height bytes are the luminance) is searched for a
     * QR code; frames without one are skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            Logger.i(TAG, "scan:" + text);
            setResult(RESULT_OK, new Intent().putExtra("data", text));
            finish();
        }
    }

    private String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
