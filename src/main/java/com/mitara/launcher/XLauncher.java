package com.mitara.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.mitara.launcher.data.Utils;
import com.melterio.context.IContextCallback;
import com.melterio.context.IController;
import com.melterio.context.XContext;
import com.melterio.input.adapter.IPreDrawAction;
import com.melterio.launcher.CoverView;
import com.melterio.launcher.ILauncher;
import com.melterio.launcher.SettingsValue;
import com.melterio.launcher.TouchLayer;
import com.melterio.launcher.UnLockAnimValues;
import com.melterio.launcher.XShortcutInfo;
import com.melterio.launcher.XWorkspace;
import com.melterio.launcher.externalgate.LockScreenDeployer;
import com.melterio.light.Light;
import com.melterio.render.Material;
import com.melterio.render.Texture;
import com.melterio.scene.Scene;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;

import junit.framework.Assert;

public class XLauncher extends Activity implements IContextCallback, ILauncher {

    public static final String J3MDEFINE_FILE = "Common/MatDefs/Light/pixmap.j3md";

    public static Material mat_dock;
    int iconCount = 0;

    /**
     * canvas for create icon bitmap
     */
    private static final Canvas sCanvas = new Canvas();

    Material mat_workspace;

    XShortcutInfo[] workspaceInfos;
    XShortcutInfo[] dockInfos;

    private Scene mContent;

    private CoverView mCoverView;

    private View mFrame;

    private XContext xc;
    XWorkspace mWorkspace;
    TouchLayer _touchLayer;
    private long lastFrameTime = 0;
    private long currFrameTime = 0;
    private long timeDelta = 0;
    /**
     * controllers list , should update to render
     */
    ArrayDeque<IController> mControllers = new ArrayDeque<IController>();

    private int mCurrent = -1;
    private int mCurrent1;
    LockScreenDeployer _dancer;

    public LockScreenDeployer getDancer(){
        return _dancer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xc = new XContext(this);
        mFrame = xc.getView();
        setContentView(mFrame);

        IntentFilter fil = new IntentFilter();
        fil.addAction("action_keyguard_to_dismiss");
        registerReceiver(mLockScreenReceiver, fil);
    }

    @Override
    protected void onPause() {
        super.onPause();
        xc.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        xc.onResume();
    }

    @Override
    public void onInitFromContext() {
        _dancer = new LockScreenDeployer(this);

        mContent = new Scene(xc);
        mContent.init();
        xc.addScene(mContent);
        _dancer.setScreenIndex(getIntent().getIntExtra("KEY_SET_PAGE", 1));
        SettingsValue.updateForceHideText(this);

        initLight();
        initTexture();
        initDemoAnimValues();

        mWorkspace = new XWorkspace(xc, 0, 0, mContent.getWidth(),
                mContent.getHeight());

        mWorkspace.colorMaterialEnabled(false);

        mCoverView = new CoverView(xc, 0, 0, mContent.getWidth(), mContent.getHeight());
        mCoverView.name("Cover View ");

        mContent.addChild(mWorkspace);
        mContent.addPostView(mCoverView);

        mCoverView.coverInit();

        _touchLayer = new TouchLayer(mWorkspace);

        for (int i = 0; i < workspaceInfos.length; i++) {
            mWorkspace.addItem(workspaceInfos[i],_dancer.getDivider());
        }

        // pad the workspace with empty items up to a multiple of 9
        int moreIcons = workspaceInfos.length % 9;
        if (moreIcons != 0) {
            moreIcons = 9 - moreIcons;
            for (int i = 0; i < moreIcons; i++)
                mWorkspace.addItem(new XShortcutInfo(-1, null));
        }

        for (int i = 0; i < dockInfos.length; i++) {
            mWorkspace.getDock().addItem(dockInfos[i]);
        }
    }

    @Override
    public void setWorkspaceApps(XShortcutInfo[] appList) {
        workspaceInfos = appList;
    }

    @Override
    public void setDockApps(XShortcutInfo[] dockList) {
        dockInfos = dockList;
    }

    @Override
    public void updateApps() {
        updateBadgeTexture();
        mWorkspace.getPagedView().updateItem(0, workspaceInfos);
        mWorkspace.getDock().updateItem(dockInfos);
    }

    public TouchLayer touchLayer() {
        return _touchLayer;
    }

    void initTexture() {

        float[] uv_result = new float[4];

        Texture t_main = loadTexture("t/t_main.png", "t_main");

        for (int i = 0; i < 9; i++) {
            int cellx = i % 4;
            int celly = i / 4;
            Texture.computeUVInfo(1024, 1024, cellx * 236, celly * 302, 236,
                    302, uv_result);
            t_main.addUVInfo("cell_uv_" + i, uv_result);
        }

        Texture.computeUVInfo(1024, 1024, 236, 604, 716, 302, uv_result);
        t_main.addUVInfo("dock_uv", uv_result);

        loadAppsIcon();
        updateBadgeTexture();
    }

    private void updateBadgeTexture(){
        ArrayList<String> msgCntTextureIds = new ArrayList<String>();
        for (int i = 0; i < workspaceInfos.length; i++) {
            if (workspaceInfos[i] != null && workspaceInfos[i].messageCount > 0) {
                String t_id = "t_msgcount_" + workspaceInfos[i].messageCount;
                if (msgCntTextureIds.contains(t_id)) continue;
                msgCntTextureIds.add(t_id);
                if (xc.getTextureManager().getGlTexture(t_id) == null) {
                    Bitmap bitmap = getMessageBitmap(this, workspaceInfos[i].messageCount);
                    xc.getTextureManager().addTextureId(bitmap, t_id, false);
                    bitmap.recycle();
                }
            }
        }
        for (int i = 0; i < dockInfos.length; i++) {
            if (dockInfos[i] != null && dockInfos[i].messageCount > 0) {
                String t_id = "t_msgcount_" + dockInfos[i].messageCount;
                if (msgCntTextureIds.contains(t_id)) continue;
                msgCntTextureIds.add(t_id);
                if (xc.getTextureManager().getGlTexture(t_id) == null) {
                    Bitmap bitmap = getMessageBitmap(this, dockInfos[i].messageCount);
                    xc.getTextureManager().addTextureId(bitmap, t_id, false);
                    bitmap.recycle();
                }
            }
        }
    }

    public static Bitmap getMessageBitmap(Context context, int msgCount) {
        final Resources resources = context.getResources();
        NinePatchDrawable btn = (NinePatchDrawable) resources.getDrawable(R.drawable.message_back);
        Paint labelPaint;
        int width = btn.getIntrinsicWidth() + new Integer(msgCount).toString().length() * 12;
        int height = btn.getIntrinsicHeight();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        btn.setBounds(0, 0, width, height);
        btn.draw(canvas);
        labelPaint = new Paint();
        labelPaint.setTextSize(30);
        labelPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        labelPaint.setFilterBitmap(true);
        labelPaint.setShadowLayer(0.1f, 0.0f, -2.0f, 0x4c000000);
        labelPaint.setAntiAlias(true);
        final Rect bounds = new Rect();
        String msgCountText = String.valueOf(msgCount);
        labelPaint.getTextBounds(msgCountText, 0, msgCountText.length(), bounds);
        labelPaint.setARGB(255, 255, 255, 255);
        Paint.FontMetrics fm = new Paint.FontMetrics();
        labelPaint.getFontMetrics(fm);
        float textY = (height - fm.bottom - fm.top) / 2.0f - 2.0f;
        canvas.drawText(msgCountText, (width - bounds.width()) / 2 - 2, textY, labelPaint);
        Bitmap msgBitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas drawCreateTextBitmapCanvas = new Canvas(msgBitmap);
        drawCreateTextBitmapCanvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()),
                new Rect(128 - width, 128 - height, 128, 128), null);
        b.recycle();
        return msgBitmap;
    }

    Texture loadTexture(String url, String uvid) {
        Bitmap b = (Bitmap) xc.getAssetManager().loadAsset(url);

        Texture text = xc.getTextureManager().addTextureId(b, uvid, false);
        b.recycle();
        return text;
    }

    void initLight() {

        final Light light = new Light();

        mContent.lights().add(light);
    }

    // load demo animation values
    void initDemoAnimValues() {
        UnLockAnimValues values = new UnLockAnimValues();
        boolean success = values.load();
        if (!success) {
            InputStream is = null;
            try {
                is = getAssets().open("unlock_anim.xml");
            } catch (IOException e) {
            }
            values.load(is);
        }
    }

    void loadAppsIcon() {
        iconCount = 9;
        _dancer.handleScreenLocked();
    }

    private Bitmap createBitmap(Drawable drawable, int w, int h) {
        synchronized (sCanvas) { // we share the statics :-(
            Bitmap bitmap;
            if (drawable == null) {
                return null;
            }

            if (drawable instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) drawable;
                painter.setIntrinsicWidth(w);
                painter.setIntrinsicHeight(h);
            } else if (drawable instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmapInDrawable = bitmapDrawable.getBitmap();
                if (bitmapInDrawable.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(getResources()
                            .getDisplayMetrics());
                }
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            width = w > 0 ? w : width;
            height = h > 0 ? h : height;

            bitmap = Bitmap
                    .createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = sCanvas;
            canvas.setBitmap(bitmap);
            drawable.setBounds(0, 0, 0 + width, 0 + height);
            drawable.draw(canvas);
            canvas.setBitmap(null);

            return bitmap;
        }
    }

    @Override
    public void updateScene() {
        currFrameTime = System.currentTimeMillis();
        timeDelta = currFrameTime - lastFrameTime;
        lastFrameTime = currFrameTime;
        if (timeDelta < 500)
            doFrame(timeDelta);
    }

    @Override
    public void registerIController(IController listener) {
        if (listener != null && !mControllers.contains(listener))
            mControllers.add(listener);
    }

    public void unregisterIController(IController listener) {
        mControllers.remove(listener);
    }

    /**
     * call {@link IController#update(long)} method
     *
     * @param timeDelta
     *            time between each frame
     */
    private void doFrame(long timeDelta) {
        for (IController listener : mControllers) {
            if (listener != null)
                listener.update(timeDelta);
        }
    }

    @Override
    public void onSizeChangeFromContext(int w, int h) {
        mWorkspace.resize(w, h);
        mCoverView.resize(w, h);
        mWorkspace.getPagedView().resetDemo();
    }

    private void initMessageCount(){
        ArrayList<String> msgCntTextureIds = new ArrayList<String>();
        for (int i = 0; i < workspaceInfos.length; i++) {
            if (workspaceInfos[i] != null && workspaceInfos[i].messageCount > 0) {
                String t_id = "t_msgcount_" + workspaceInfos[i].messageCount;
                if (msgCntTextureIds.contains(t_id)) continue;
                msgCntTextureIds.add(t_id);
                if (xc.getTextureManager().getGlTexture(t_id) == null) {
                    Bitmap bitmap = getMessageBitmap(this, workspaceInfos[i].messageCount);
                    xc.getTextureManager().addTextureId(bitmap, t_id, false);
                    bitmap.recycle();
                }
            }
        }
        for (int i = 0; i < dockInfos.length; i++) {
            if (dockInfos[i] != null && dockInfos[i].messageCount > 0) {
                String t_id = "t_msgcount_" + dockInfos[i].messageCount;
                if (msgCntTextureIds.contains(t_id)) continue;
                msgCntTextureIds.add(t_id);
                if (xc.getTextureManager().getGlTexture(t_id) == null) {
                    Bitmap bitmap = getMessageBitmap(this, dockInfos[i].messageCount);
                    xc.getTextureManager().addTextureId(bitmap, t_id, false);
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public boolean onTouchEventX(MotionEvent event) {
        return false;
    }

    @Override
    public XWorkspace getWorkspace() {
        return mWorkspace;
    }

    @Override
    public XContext getLocalXContext() {
        Assert.assertNotNull(xc);
        return xc;
    }

    /*
     * 接收退出事件
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        boolean mIsAnimRunning = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isHome(context)) {
                if (intent.getAction().equals("action_keyguard_to_dismiss")) {
                    if (!mIsAnimRunning) {
                        mIsAnimRunning = true;
                        mContent.registerPreDrawAction(new IPreDrawAction() {
                            @Override
                            public void processAction() {
                                mWorkspace.getPagedView().resetDemo();
                                _dancer.setScreenIndex(getIntent().getIntExtra("KEY_SET_PAGE", 1));
                                _dancer.handleScreenLocked();
                                getWorkspace().dance();
                            }

                            @Override
                            public boolean isLoop() {
                                return false;
                            }
                        });
                        xc.invalidate();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeActivity();
                            }
                        }, UnLockAnimValues.TOTAL_DURATION - 800);
                    }
                }
            } else {
                closeActivity();
            }
        }
    };

    private Handler mHandler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLockScreenReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(0, 0);
    }
}
