/*
 * Runs as a libGDX ApplicationListener whose render loop owns all GL work: textures are built,
 * pages are positioned and tweens are advanced only there. For that reason, callbacks from the
 * activity or the package model post their work with Gdx.app.postRunnable. Work that needs the UI
 * thread, such as toasts, the credential screen and the uninstall screen, goes the other way
 * through mHandler. Touches from the InputProcessor drive the flags mTouching, mDragging,
 * mSliding, mOverview and mZooming, which choose between a launch, a page swipe, a long-press
 * uninstall and the overview. After each change of a page's state, the states are saved as a digit
 * string.
 */
package com.mitara.launcher;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.Toast;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.mitara.launcher.data.Block;
import com.mitara.launcher.data.Brick;
import com.mitara.launcher.data.DBHelper;
import com.mitara.launcher.data.Def;
import com.mitara.launcher.data.Entry;
import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.LauncherProvider;
import com.mitara.launcher.data.Panel36;
import com.mitara.launcher.data.Panel9;
import com.mitara.launcher.data.Utils;
import com.mitara.launcher.tweenaccessors.BlockAccessor;
import com.mitara.launcher.tweenaccessors.DecalAccessor;

import java.util.ArrayList;

/**
 * The home screen: draws the pages of LauncherModel.sPanels9 side by side, the dock and the page
 * dots, moves between pages on a swipe and starts an icon's app on a tap. The model's package
 * callbacks arrive on other threads; they hand their texture work to the render loop.
 * World coordinates are those of Def: a 720x1280 screen with the origin at its centre, y up.
 */
public class MainView implements ApplicationListener, IPackageListener {

    private static final String TAG = "MainView";

    public enum ScrollStatus {
    }

    /** 1 while several icons are being selected. */
    public static int sSelectMode = 0;

    private static final float ICON_SIZE = 144.0f;
    private static final float TITLE_TEXT_SIZE = 26.0f;
    private static final float BADGE_SIZE = 48.0f;
    /**
     * Pages are placed by their lower-left corner. This is the y of that corner: start at the
     * screen top, then go down past the status bar, the top margin and one page height.
     */
    private static final float PANEL_BOTTOM = Def.SCREEN_TOP - Def.STATUSBAR_HEIGHT
            - Def.PANEL_MARGIN_TOP - Def.PANEL_HEIGHT_SINGLE;
    /**
     * Four dock cells span the screen, so with a width of 720 each cell is 180 units wide.
     */
    private static final float DOCK_CELL_WIDTH = Def.SCREEN_WIDTH / 4;
    private static final float SLIDE_SECONDS = 0.3f;
    /** A drag longer than this (world units) turns the page even when it is slow. */
    private static final float PAGE_TURN_DISTANCE = Def.SCREEN_WIDTH / 4;
    /** A quick flick must still move this far to turn the page. */
    private static final float FLICK_DISTANCE = 40.0f;
    /**
     * A finger must move further than this horizontally before the touch becomes a drag. Until
     * then, it can still end as a tap or a long press.
     */
    private static final float TOUCH_SLOP = 16.0f;
    private static final float ZOOM_SECONDS = 0.3f;
    /** The overview shows the pages at half size, two by two. */
    private static final float OVERVIEW_SCALE = 0.5f;

    private final Context mContext;
    private final LauncherActivity mLauncher;
    /**
     * This handler carries UI-thread work such as toasts and starting activities, and it also
     * carries the MESSAGE_* notices to the activity.
     */
    private final Handler mHandler;

    private TweenManager mTweenManager;
    private DecalBatch mDecalBatch;
    private PageIndicator mPageIndicator;
    /**
     * These textures are shared by every page, and only dispose frees them. Per-brick textures are
     * freed in buildBrick and clearBrick instead, so a region made here must never go through
     * disposeTexture.
     */
    private final ArrayList<Texture> mSharedTextures = new ArrayList<Texture>();
    private TextureRegion mBackRegion;
    private TextureRegion mEyeOpenRegion;
    private TextureRegion mEyeCloseRegion;
    private TextureRegion mLockOpenRegion;
    private TextureRegion mLockCloseRegion;
    private TextureRegion mCoverEyeRegion;
    private TextureRegion mCoverLockRegion;

    /**
     * It is volatile because code outside the render loop, such as isCanDoUnlockAnim and doResume,
     * reads what the render loop writes.
     */
    private volatile boolean mPanelsReady = false;
    /**
     * This is a position in sPanels9, not a stored screen_index; getCurPageIndex maps one to the
     * other.
     */
    private int mCurPage = 0;
    private boolean mTouching = false;
    private boolean mDragging = false;
    private boolean mSliding = false;
    private float mDownX;
    private float mDownY;
    /**
     * This horizontal shift is added to every page's x while a finger drags. It is 0 whenever the
     * pages are at rest.
     */
    private float mDragOffset = 0;
    /**
     * The tracker starts on touch down. Its able() answer at touch up decides whether a swipe
     * counts as a quick flick.
     */
    private final TimeTracker mFlickTracker = new TimeTracker();
    private long mDownTime;
    private boolean mLongPressed = false;
    /** The page overview (Menu): the pages of one Panel36 group, with title, eye and lock. */
    private final Panel36 mPanel36 = new Panel36();
    private volatile boolean mOverview = false;
    /**
     * This is true while an overview scale tween runs. While it is true, touchDown, Menu and Back
     * do not start another zoom.
     */
    private boolean mZooming = false;
    /** The page whose lock waits for the device credential. */
    private int mLockPage = -1;
    /** The app whose uninstall the system is asked to confirm. */
    private Entry mUninstallEntry;

    public MainView(Context context, LauncherActivity launcher, Handler handler) {
        mContext = context;
        mLauncher = launcher;
        mHandler = handler;
    }

    /** True on the normal page view: pages built, no finger down and no page moving. */
    public boolean isCanDoUnlockAnim() {
        return mPanelsReady && !mTouching && !mSliding && !mOverview;
    }

    /** The stored screen_index of the page shown. */
    public int getCurPageIndex() {
        // This guards against an index beyond the list, for example before any page exists, and
        // gives 0 in that case.
        if (mCurPage < LauncherModel.sPanels9.size()) {
            return ((Panel9) LauncherModel.sPanels9.get(mCurPage)).getScreenIndex();
        }
        return 0;
    }

    public void init9PanelsAndDock() {
        // The pages are built on the render thread because building them creates GL textures.
        // MESSAGE_COMPLETE is sent only after the whole build has finished.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                buildPanelsAndDock();
                mHandler.sendEmptyMessage(LauncherActivity.MESSAGE_COMPLETE);
            }
        });
    }

    /** Reloads every app title in the new language, then reports completion. */
    public void changeLanguage() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = mContext.getPackageManager();
                for (Brick b : allBricks()) {
                    Entry e = b.getAppEntry();
                    // Shortcuts have no activity to ask for a label, so their titles stay as they
                    // are.
                    if (e.getType() != Entry.TYPE_APP) {
                        continue;
                    }
                    try {
                        // If the activity no longer exists, NameNotFoundException skips this
                        // brick, which keeps its old title, and the loop goes on.
                        ActivityInfo info = pm.getActivityInfo(
                                new ComponentName(e.getPackageName(), e.getComponentName()), 0);
                        e.setTitle(info.loadLabel(pm));
                        ContentValues cv = new ContentValues();
                        cv.put("title", e.getTitle().toString());
                        // The new title is stored in the row with this entry's _id, so it survives
                        // a reload of the model.
                        mContext.getContentResolver().update(LauncherProvider.CONTENT_URI, cv,
                                "_id=?", new String[] { Integer.toString(e.getId()) });
                        buildBrick(b);
                    } catch (PackageManager.NameNotFoundException ex) {
                        Log.w(TAG, "no activity " + e.getComponentName());
                    }
                }
                mHandler.sendEmptyMessage(LauncherActivity.MESSAGE_COMPLETE);
            }
        });
    }

    /**
     * Back leaves the overview on the current page; otherwise it ends a touch or page move under
     * way and settles on the current page.
     */
    public void onBackPressed() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (mOverview) {
                    // During a zoom, Back is dropped, since the running tween already moves the
                    // pages.
                    if (!mZooming) {
                        zoomIn(mCurPage);
                    }
                } else if (mTouching || mSliding) {
                    // Once mTouching is cleared, the rest of the gesture is ignored, because
                    // touchDragged and touchUp both return early while it is false.
                    mTouching = false;
                    mDragging = false;
                    // slideToPage also resets mDragOffset, so pages left halfway by a drag glide
                    // back into place.
                    slideToPage(mCurPage);
                }
            }
        });
    }

    /** Menu: the pages zoom out to the overview, or from it back to the current page. */
    public void scalePanelsFromMenu() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The check refuses before the pages exist, while a finger is down, or mid-zoom,
                // so two zoom tweens never run on mPanel36 at once.
                if (!mPanelsReady || mTouching || mZooming) {
                    return;
                }
                if (mOverview) {
                    zoomIn(mCurPage);
                } else {
                    zoomOut();
                }
            }
        });
    }

    /** The device credential was confirmed: the chosen page is locked, or unlocked if it was. */
    public void doLockPanel() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // An index of -1, or one left out of range after pages were removed, does nothing.
                if (mLockPage < 0 || mLockPage >= LauncherModel.sPanels9.size()) {
                    return;
                }
                Block panel = LauncherModel.sPanels9.get(mLockPage);
                // A visible page (1) becomes locked (2), and a locked page (2) becomes visible
                // again (1). askLock never lets a hidden page (0) get this far.
                panel.setVisibleState(panel.getVisibleState() == 2 ? 1 : 2);
                mLockPage = -1;
                savePageStates();
            }
        });
    }

    /** Back from another app: a touch left unfinished when the app started is settled. */
    public void doResume() {
        // onBackPressed then acts only if a touch or a page move was left unfinished.
        if (mPanelsReady && !mOverview) {
            onBackPressed();
        }
    }

    /** The batch that holds the decals of the last frame. */
    DecalBatch getDecalBatch() {
        return mDecalBatch;
    }

    PageIndicator getPageIndicator() {
        return mPageIndicator;
    }

    @Override
    public void create() {
        // The accessors must be registered before the first Tween.to on a Block or a Decal, which
        // is why they come first.
        Tween.registerAccessor(Block.class, new BlockAccessor());
        Tween.registerAccessor(Decal.class, new DecalAccessor());
        mTweenManager = new TweenManager();
        mDecalBatch = new DecalBatch();

        mBackRegion = sharedRegion(solidBitmap(Color.argb(60, 255, 255, 255)));
        mCoverEyeRegion = sharedRegion(solidBitmap(Color.argb(160, 0, 0, 0)));
        mCoverLockRegion = sharedRegion(solidBitmap(Color.argb(220, 0, 0, 0)));
        // The eye and the lock use the same pictures: an outline dot means open and a filled dot
        // means closed.
        mEyeOpenRegion = sharedRegion(dotBitmap(32, false));
        mEyeCloseRegion = sharedRegion(dotBitmap(32, true));
        mLockOpenRegion = sharedRegion(dotBitmap(32, false));
        mLockCloseRegion = sharedRegion(dotBitmap(32, true));
        mPageIndicator = new PageIndicator(mTweenManager, sharedRegion(dotBitmap(12, true)),
                sharedRegion(dotBitmap(12, false)), null);

        // Touches start arriving from here on, but touchDown still refuses them until mPanelsReady
        // is set.
        Gdx.input.setInputProcessor(mInputProcessor);
        // This tells the activity, through its handler, that the GL objects above now exist.
        mHandler.sendEmptyMessage(LauncherActivity.MESSAGE_INITED);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
        mTweenManager.update(Gdx.graphics.getDeltaTime());
        // The long press is polled once a frame because the input processor has no timer. It fires
        // at most once per touch, only while the finger has not begun a drag and outside the
        // overview. With a 500 ms timeout, it fires on the first frame at least 500 ms after touch
        // down.
        if (mTouching && !mDragging && !mLongPressed && !mOverview
                && SystemClock.uptimeMillis() - mDownTime >= ViewConfiguration.getLongPressTimeout()) {
            // The flag is set even when no brick lies under the finger, so the following touchUp
            // launches nothing.
            mLongPressed = true;
            Brick brick = brickAt(mDownX, mDownY);
            if (brick != null) {
                askUninstall(brick.getAppEntry());
            }
        }
        if (mOverview) {
            mPanel36.draw(mDecalBatch);
        } else if (mPanelsReady) {
            for (Block b : LauncherModel.sPanels9) {
                // Only pages that reach into the screen are drawn.
                if (b.getX() > Def.SCREEN_LEFT - Def.SCREEN_WIDTH && b.getX() < -Def.SCREEN_LEFT) {
                    // With SCREEN_LEFT at -360, a left edge strictly between -1080 and 360 puts
                    // part of the page on screen. For example, an edge at -1000 spans -1000 to
                    // -280 and shows its rightmost 80 units.
                    b.draw(mDecalBatch);
                }
            }
        }
        // The dock and the page dots are drawn on top in both views, including the overview.
        if (mPanelsReady) {
            for (Brick b : LauncherModel.sDockBrick) {
                b.draw(mDecalBatch);
            }
            mPageIndicator.draw(mDecalBatch);
        }
        mDecalBatch.flush();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * The pages belong to the model, which a restarted launcher loads again, so only what this
     * view made for all pages is released.
     */
    @Override
    public void dispose() {
        // This is cleared first, so render and touchDown stop using the pages.
        mPanelsReady = false;
        // Running tweens are stopped because their targets, the model's pages and bricks, outlive
        // this view.
        mTweenManager.killAll();
        for (Texture t : mSharedTextures) {
            t.dispose();
        }
        mSharedTextures.clear();
        mDecalBatch.dispose();
        mPageIndicator.dispose();
    }

    // ---- package callbacks (any thread) ----

    @Override
    public void onAddPackage(final Entry info) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Panel9 panel = null;
                // There is no break, so if two pages share the screen_index, the last one wins.
                for (Block b : LauncherModel.sPanels9) {
                    if (((Panel9) b).getScreenIndex() == info.getScreenIndex()) {
                        panel = (Panel9) b;
                    }
                }
                // A page for an unseen screen_index is always appended at the end and placed as
                // the last page, whatever its index.
                if (panel == null) {
                    panel = new Panel9(info.getScreenIndex());
                    LauncherModel.sPanels9.add(panel);
                    setUpPanel(panel, LauncherModel.sPanels9.size() - 1);
                    mPageIndicator.setTotalAndActivePage(LauncherModel.sPanels9.size(), mCurPage);
                }
                // The entry's own cell is preferred. If that cell is missing or taken, the first
                // empty brick of the page is used instead.
                Brick brick = panel.getBrick(info.getIconIndex());
                if (brick == null || !brick.isEmpty()) {
                    brick = null;
                    for (Brick b : panel.getBricks()) {
                        if (b.isEmpty()) {
                            brick = b;
                            break;
                        }
                    }
                }
                // When the page is full, the app gets no icon and the call only logs.
                if (brick == null) {
                    Log.w(TAG, "no room for " + info.getComponentName());
                    return;
                }
                brick.setAppEntry(info);
                buildBrick(brick);
            }
        });
    }

    @Override
    public void onRemovePackage(final String pkgName) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Every brick of the package is cleared, so all of its activities go at once.
                for (Brick b : allBricks()) {
                    if (pkgName.equals(b.getAppEntry().getPackageName())) {
                        clearBrick(b);
                    }
                }
                // A page left with no icons drops its digit from the saved state string, so the
                // string is written again.
                savePageStates();
            }
        });
    }

    @Override
    public void onRemoveApp(final ArrayList<Long> appIds) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Brick b : allBricks()) {
                    // getId gives an int, and Long.valueOf boxes it as a Long so that equals can
                    // match the list's elements; an Integer never equals a Long.
                    if (appIds.contains(Long.valueOf(b.getAppEntry().getId()))) {
                        clearBrick(b);
                    }
                }
                savePageStates();
            }
        });
    }

    @Override
    public void onNewMessage(final String packageName, final String className,
            final int messageCount) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Brick b : allBricks()) {
                    Entry e = b.getAppEntry();
                    // Both the package and the class must match, so only that one activity's badge
                    // changes.
                    if (e.getType() == Entry.TYPE_APP && packageName.equals(e.getPackageName())
                            && className.equals(e.getComponentName())) {
                        e.setNewMessage(messageCount);
                        buildBrick(b);
                    }
                }
            }
        });
    }

    /** Loads the package's activity icons again and stores them. */
    @Override
    public void onUpdateIcon(final String pkg) {
        // Unlike the other callbacks, this one uses the PackageManager and the provider on the
        // caller's thread. Only the entry change and the texture rebuild are posted to the render
        // loop.
        PackageManager pm = mContext.getPackageManager();
        for (final Brick b : allBricks()) {
            final Entry e = b.getAppEntry();
            if (e.getType() != Entry.TYPE_APP || !pkg.equals(e.getPackageName())) {
                continue;
            }
            try {
                final byte[] icon = Utils.Bitmap2Bytes(Utils.drawableToBitmap(
                        pm.getActivityIcon(new ComponentName(pkg, e.getComponentName()))));
                ContentValues cv = new ContentValues();
                cv.put("icon", icon);
                mContext.getContentResolver().update(LauncherProvider.CONTENT_URI, cv, "_id=?",
                        new String[] { Integer.toString(e.getId()) });
                // The icon data is set inside the posted runnable, so the data and the textures
                // made from it change together on the render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        e.setIconData(icon);
                        buildBrick(b);
                    }
                });
            } catch (PackageManager.NameNotFoundException ex) {
                Log.w(TAG, "no activity " + e.getComponentName());
            }
        }
    }

    @Override
    public void onUpdateApp(final long appId, final ContentValues initialValues) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Brick b : allBricks()) {
                    Entry e = b.getAppEntry();
                    if (e.getId() == appId) {
                        // A missing "icon" key gives null here, and buildBrick then falls back to
                        // its 1x1 transparent bitmap.
                        e.setIconData(initialValues.getAsByteArray("icon"));
                        e.setTitle(initialValues.getAsString("title"));
                        buildBrick(b);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigChanged(final String key, final Object value) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The value is unboxed before the key is checked, so every key must arrive with a
                // non-null Boolean.
                boolean hide = (Boolean) value;
                if (Def.LAUNCHER_HIDE_LABLE.equals(key)) {
                    for (Block b : LauncherModel.sPanels9) {
                        ((Panel9) b).setForceHideText(hide);
                    }
                    for (Brick b : LauncherModel.sDockBrick) {
                        b.setForceHideText(hide);
                    }
                    // The dots move with the labels, since hiding the titles changes the room
                    // below the icons.
                    mPageIndicator.updatePosition(hide);
                } else if (Def.LAUNCHER_HIDE_BADGE.equals(key)) {
                    for (Block b : LauncherModel.sPanels9) {
                        ((Panel9) b).setForceHideMessage(hide);
                    }
                    for (Brick b : LauncherModel.sDockBrick) {
                        b.setForceHideMessage(hide);
                    }
                }
            }
        });
    }

    /** The system uninstalled the app: its row and its icons go. */
    @Override
    public void onConfirmUninstall() {
        final Entry e = mUninstallEntry;
        // The pending entry is taken and cleared first, so a second confirmation does nothing.
        mUninstallEntry = null;
        if (e == null) {
            return;
        }
        // The database removal runs on its own thread. onRemovePackage is safe to call from there,
        // because it posts its work to the render loop.
        new Thread() {
            @Override
            public void run() {
                ((LauncherApplication) mContext.getApplicationContext()).getLauncherModel()
                        .removeAppFromDB(e.getPackageName(), mContext);
                onRemovePackage(e.getPackageName());
            }
        }.start();
    }

    @Override
    public void onCancelUninstall() {
        mUninstallEntry = null;
    }

    // ---- building (render loop) ----

    private void buildPanelsAndDock() {
        // The loader numbers the pages 0, 1, 2...; each page takes back the screen_index it has in
        // the database, in the loader's order, so that getCurPageIndex can name it.
        LauncherProvider provider = ((LauncherApplication) mContext.getApplicationContext())
                .getLauncherProvider();
        // The query gives one row per distinct screen_index from 0 up, in ascending order,
        // matching the order in which the loader built sPanels9.
        Cursor c = provider.rawQuery("select screen_index from table_entries"
                + " where screen_index>='0' group by screen_index order by screen_index ASC");
        // The overview's padding is static; a launcher closed in the overview leaves it behind.
        Panel36.PADDING_9_H = 0;
        Panel36.PADDING_9_V = 0;
        for (int i = 0; i < LauncherModel.sPanels9.size(); i++) {
            Panel9 panel = (Panel9) LauncherModel.sPanels9.get(i);
            // When there are fewer rows than pages, the remaining pages keep the screen_index they
            // already had; a null cursor leaves every page as it is.
            if (c != null && c.moveToNext()) {
                panel.setScreenIndex(c.getInt(0));
            }
            setUpPanel(panel, i);
        }
        if (c != null) {
            c.close();
        }
        for (int i = 0; i < LauncherModel.sDockBrick.size(); i++) {
            Brick b = LauncherModel.sDockBrick.get(i);
            b.setSize(DOCK_CELL_WIDTH, Def.DOCK_HEIGHT);
            // Dock bricks are placed by their centre. The i-th centre is -360 + 180 × (i + 0.5),
            // so cell 0 sits at -270 and cell 3 at 270.
            b.setX(Def.SCREEN_LEFT + DOCK_CELL_WIDTH * (i + 0.5f));
            b.setY(Def.SCREEN_BOTTOM + Def.DOCK_HEIGHT / 2);
            b.updateZ(-980.0f);
            b.setForceHideText(Def.sIsForceHideText);
            b.setForceHideMessage(Def.sIsForceHideMessage);
            buildBrick(b);
        }
        mCurPage = 0;
        mPageIndicator.setTotalAndActivePage(LauncherModel.sPanels9.size(), mCurPage);
        mPageIndicator.startFadeout();
        // This is set last, so render and the touch handlers see the pages only once all of them
        // are set up.
        mPanelsReady = true;
    }

    /** Gives a page its decals, size, depth and place as the index-th page. */
    private void setUpPanel(Panel9 panel, int index) {
        panel.setBack(mBackRegion);
        // Titles count from 1, so index 0 is shown as "1". Each call makes a new texture for the
        // title.
        panel.setTitle(textRegion(String.valueOf(index + 1), TITLE_TEXT_SIZE, Color.WHITE));
        panel.setEye(mEyeOpenRegion, mEyeCloseRegion);
        panel.setLock(mLockOpenRegion, mLockCloseRegion);
        panel.setCover(mCoverEyeRegion, mCoverLockRegion);
        // A page is exactly one screen wide, and pageX steps by the same width, so neighbouring
        // pages touch edge to edge.
        panel.setSize(Def.SCREEN_WIDTH, Def.PANEL_HEIGHT_SINGLE);
        panel.updateZ(0, false);
        panel.setForceHideText(Def.sIsForceHideText);
        panel.setForceHideMessage(Def.sIsForceHideMessage);
        // buildBrick returns at once for a brick with no entry, so empty cells cost nothing here.
        for (Brick b : panel.getBricks()) {
            buildBrick(b);
        }
        // The position comes last and uses pageX, so it already reflects the current page and any
        // drag offset.
        panel.setPosition(pageX(index), PANEL_BOTTOM);
    }

    /** Makes the icon, title and badge decals of a brick from its entry. */
    private void buildBrick(Brick b) {
        Entry e = b.getAppEntry();
        if (e == null) {
            return;
        }
        // The old textures are freed before new ones replace them. Without this, every rebuild
        // after a language, icon or badge change would leave its GL textures behind.
        disposeTexture(b.getIcon());
        disposeTexture(b.getTitle());
        byte[] data = e.getIconData();
        // decodeByteArray gives null for data it cannot read. In that case, and for missing data,
        // a 1x1 transparent bitmap still gives the brick a texture to draw.
        Bitmap icon = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        b.setIcon(new TextureRegion(new Texture(icon != null ? icon
                : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))));
        // The icon is always drawn at 144 × 144 world units, whatever the bitmap's size in pixels.
        b.getIcon().setDimensions(ICON_SIZE, ICON_SIZE);
        b.setTitle(textRegion(String.valueOf(e.getTitle()), TITLE_TEXT_SIZE, Color.WHITE));
        if (e.getNewMessage() > 0) {
            disposeTexture(b.getMessage());
            b.setMessage(badgeRegion(e.getNewMessage()));
            b.getMessage().setDimensions(BADGE_SIZE, BADGE_SIZE);
        }
        b.setX(b.getX());
        b.updateZ(b.getZ());
    }

    private void clearBrick(Brick b) {
        disposeTexture(b.getIcon());
        disposeTexture(b.getTitle());
        disposeTexture(b.getMessage());
        b.dispose();
        // With the entry cleared, buildBrick and allBricks pass over this brick from now on.
        b.setAppEntry(null);
    }

    /** The bricks of every page and of the dock that hold an entry. */
    private ArrayList<Brick> allBricks() {
        // A new list is built on each call, so callers can change bricks while they iterate over
        // it.
        ArrayList<Brick> list = new ArrayList<Brick>();
        for (Block p : LauncherModel.sPanels9) {
            for (Brick b : ((Panel9) p).getBricks()) {
                // Page bricks are checked for null, but dock bricks are not.
                if (b != null && !b.isEmpty()) {
                    list.add(b);
                }
            }
        }
        for (Brick b : LauncherModel.sDockBrick) {
            if (!b.isEmpty()) {
                list.add(b);
            }
        }
        return list;
    }

    // ---- textures ----

    private TextureRegion sharedRegion(Bitmap bitmap) {
        Texture t = new Texture(bitmap);
        // Recording the texture here is what lets dispose free it.
        mSharedTextures.add(t);
        return new TextureRegion(t);
    }

    private static void disposeTexture(Decal d) {
        if (d != null && d.getTextureRegion() != null && d.getTextureRegion().getTexture() != null) {
            // This frees the whole texture behind the region, so the region must own its texture
            // alone.
            d.getTextureRegion().getTexture().dispose();
        }
    }

    private static Bitmap solidBitmap(int color) {
        // Each texture is a 4 × 4 image of one colour, stretched to whatever size its decal takes.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap dotBitmap(int size, boolean filled) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // The radius leaves 1 pixel so the 2-pixel stroke stays inside the bitmap: a size of 32
        // gives a centre at 16 and a radius of 15.
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f - 1, paint);
        return bitmap;
    }

    private static TextureRegion textRegion(String text, float textSize, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        // The measured width is rounded up and given 2 pixels of margin on each side. For example,
        // text measuring 50.3 becomes 51 + 4 = 55 pixels.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)) + 4);
        // The bitmap is 1.4 times the text size in height: 26 gives ceil(36.4) = 37 pixels.
        int height = (int) Math.ceil(textSize * 1.4f);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The baseline sits at y = textSize, which leaves 0.4 of the size below it for descenders.
        new Canvas(bitmap).drawText(text, 2, textSize, paint);
        return new TextureRegion(new Texture(bitmap));
    }

    private static TextureRegion badgeRegion(int count) {
        int size = (int) BADGE_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Counts above 99 show as "99+". On a 48-pixel badge, the baseline lands at 32.64, which
        // roughly centres the digits.
        canvas.drawText(count > 99 ? "99+" : String.valueOf(count), size / 2f, size * 0.68f, paint);
        return new TextureRegion(new Texture(bitmap));
    }

    // ---- pages and touch ----

    private float pageX(int index) {
        // This gives the left edge of page `index`. With SCREEN_LEFT at -360, mCurPage 1 and a
        // drag of -100, page 2 lands at -360 + 720 - 100 = 260.
        return Def.SCREEN_LEFT + (index - mCurPage) * Def.SCREEN_WIDTH + mDragOffset;
    }

    private void placePages() {
        for (int i = 0; i < LauncherModel.sPanels9.size(); i++) {
            LauncherModel.sPanels9.get(i).setPosition(pageX(i), PANEL_BOTTOM);
        }
    }

    /** Moves every page so that the given one fills the screen, and updates the dots. */
    private void slideToPage(int page) {
        mCurPage = page;
        mDragOffset = 0;
        mSliding = true;
        int total = LauncherModel.sPanels9.size();
        for (int i = 0; i < total; i++) {
            Block panel = LauncherModel.sPanels9.get(i);
            // Any earlier slide on this page is stopped, so two tweens never pull it in different
            // directions.
            mTweenManager.killTarget(panel);
            Tween.to(panel, BlockAccessor.POS_XY, SLIDE_SECONDS).target(pageX(i), PANEL_BOTTOM)
                    .setCallback(i == total - 1 ? mSlideDone : null).start(mTweenManager);
        }
        mPageIndicator.setTotalAndActivePage(total, mCurPage);
        mPageIndicator.startFadeout();
    }

    private final TweenCallback mSlideDone = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            mSliding = false;
        }
    };

    private float worldX(int screenX) {
        // Pixels map linearly to world units. On a screen 1080 pixels wide, x = 540 gives 540 ×
        // 720 / 1080 - 360 = 0.
        return screenX * Def.SCREEN_WIDTH / Gdx.graphics.getWidth() + Def.SCREEN_LEFT;
    }

    private float worldY(int screenY) {
        // Screen y grows downward while world y grows upward, so pixel row 0 maps to SCREEN_TOP.
        return Def.SCREEN_TOP - screenY * Def.SCREEN_HEIGHT / Gdx.graphics.getHeight();
    }

    private final InputProcessor mInputProcessor = new InputProcessor() {
        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            // Only the first finger counts; extra pointers are refused.
            if (!mPanelsReady || pointer != 0) {
                return false;
            }
            // A touch during a zoom is refused, so no gesture can begin while the pages are being
            // scaled.
            if (mZooming) {
                return false;
            }
            mTouching = true;
            mDragging = false;
            mLongPressed = false;
            mDownTime = SystemClock.uptimeMillis();
            mDownX = worldX(screenX);
            mDownY = worldY(screenY);
            mFlickTracker.init(SystemClock.uptimeMillis());
            return true;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            if (!mTouching || pointer != 0) {
                return false;
            }
            float dx = worldX(screenX) - mDownX;
            // The first move past the slop decides, once per touch, whether the touch becomes a
            // drag.
            if (!mDragging && Math.abs(dx) > TOUCH_SLOP) {
                mDragging = true;
                // In the overview, a drag only marks mDragging, so touchUp does not treat it as a
                // tap. The pages do not follow the finger.
                if (mOverview) {
                    return true;
                }
                Brick brick = brickAt(mDownX, mDownY);
                // Swipe-clean needs all of these: the feature enabled, badges shown, a count on
                // the brick, and a drag that started on the badge itself.
                if (Def.sIsEnableSwipeClean && !Def.sIsForceHideMessage && brick != null
                        && brick.getNewMessage() > 0 && hit(brick.getMessage(), mDownX, mDownY)) {
                    // Swipe-clean: the badge's count goes to 0 as if its app had sent it.
                    mTouching = false;
                    Entry e = brick.getAppEntry();
                    mContext.sendBroadcast(new Intent(Def.ACTION_NEW_MESSAGE)
                            .setPackage(mContext.getPackageName())
                            .putExtra(Def.EXTRA_PACKAGENAME, e.getPackageName())
                            .putExtra(Def.EXTRA_COMPONENTNAME, e.getComponentName())
                            .putExtra(Def.EXTRA_MESSAGE_COUNT, 0));
                    return true;
                }
                // The finger takes over from any slide still running, and the dots appear while it
                // moves.
                mPageIndicator.show();
                for (Block panel : LauncherModel.sPanels9) {
                    mTweenManager.killTarget(panel);
                }
            }
            if (mDragging && !mOverview) {
                // The offset is the raw distance from the down point, so the pages jump by the
                // slop distance on the first move.
                mDragOffset = dx;
                placePages();
            }
            return true;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            if (!mTouching || pointer != 0) {
                return false;
            }
            mTouching = false;
            if (mOverview) {
                if (!mDragging) {
                    overviewTap(mDownX, mDownY);
                }
                mDragging = false;
            } else if (mDragging) {
                mDragging = false;
                float dx = worldX(screenX) - mDownX;
                // A quick flick needs only 40 units, while a slow drag needs more than a quarter
                // screen, which is 180 units. With 3 pages on page 0, a slow drag of -200 goes to
                // page 1, and a slow drag of 100 stays on page 0.
                boolean flick = !mFlickTracker.able(SystemClock.uptimeMillis())
                        && Math.abs(dx) > FLICK_DISTANCE;
                int page = mCurPage;
                // A negative dx means the finger moved left and the next page follows. The result
                // is clamped at the first and last pages.
                if (flick || Math.abs(dx) > PAGE_TURN_DISTANCE) {
                    page = dx < 0 ? Math.min(mCurPage + 1, LauncherModel.sPanels9.size() - 1)
                            : Math.max(mCurPage - 1, 0);
                }
                // Even when the page does not change, the call brings the dragged pages back into
                // place.
                slideToPage(page);
            } else if (!mLongPressed) {
                Brick brick = brickAt(mDownX, mDownY);
                if (brick != null) {
                    launch(brick.getAppEntry());
                }
            }
            return true;
        }
    };

    private Brick brickAt(float x, float y) {
        // The dock bricks come first, so where areas overlap the dock wins. The list is a copy, so
        // adding the page bricks leaves the model's dock list untouched.
        ArrayList<Brick> bricks = new ArrayList<Brick>(LauncherModel.sDockBrick);
        // The icons of a hidden or locked page lie under its cover.
        if (mCurPage < LauncherModel.sPanels9.size()
                && LauncherModel.sPanels9.get(mCurPage).getVisibleState() == 1) {
            bricks.addAll(((Panel9) LauncherModel.sPanels9.get(mCurPage)).getBricks());
        }
        for (Brick b : bricks) {
            // Bricks are tested by their centre plus or minus half their size.
            if (b != null && !b.isEmpty() && Math.abs(x - b.getX()) <= b.getWidth() / 2
                    && Math.abs(y - b.getY()) <= b.getHeight() / 2) {
                return b;
            }
        }
        return null;
    }

    // ---- overview, page states and uninstall ----

    /** Zooms from the current page out to its group of pages, each with title, eye and lock. */
    private void zoomOut() {
        mDragOffset = 0;
        for (Block p : LauncherModel.sPanels9) {
            mTweenManager.killTarget(p);
            ((Panel9) p).showBack(true);
        }
        // The slide tweens just stopped will not reach mSlideDone, so mSliding is cleared here.
        mSliding = false;
        mOverview = true;
        mZooming = true;
        // Integer division gives the first page of the group. With a CAPACITY of 4, page 5 gives
        // an offset of 4 and slot 1 in the next line.
        mPanel36.setOffset(mCurPage / Panel36.CAPACITY * Panel36.CAPACITY);
        mPanel36.init(mCurPage % Panel36.CAPACITY, 1);
        // The scale is reset to 1, so the zoom always starts from full size.
        mPanel36.setScale(1, 1);
        Tween.to(mPanel36, BlockAccessor.SCALE_XY, ZOOM_SECONDS)
                .target(OVERVIEW_SCALE, OVERVIEW_SCALE).setCallback(mZoomDone)
                .start(mTweenManager);
    }

    /** Zooms from the overview into the given page, which becomes the current one. */
    private void zoomIn(int page) {
        // The page is set before the tween, so mZoomDone places the pages around it.
        mCurPage = page;
        mZooming = true;
        mPanel36.init(page % Panel36.CAPACITY, 2);
        Tween.to(mPanel36, BlockAccessor.SCALE_XY, ZOOM_SECONDS).target(1, 1)
                .setCallback(mZoomDone).start(mTweenManager);
    }

    private final TweenCallback mZoomDone = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
            mZooming = false;
            // Both zooms share this callback. A scale below 1 means zoomOut has finished and the
            // view stays in the overview; a scale of 1 means zoomIn has finished.
            if (mPanel36.getScaleX() < 1) {
                return;
            }
            mOverview = false;
            for (Block p : LauncherModel.sPanels9) {
                ((Panel9) p).showBack(false);
            }
            // The pages are placed directly, without sliding, since the overview already hid the
            // move.
            placePages();
            mPageIndicator.setTotalAndActivePage(LauncherModel.sPanels9.size(), mCurPage);
            mPageIndicator.startFadeout();
        }
    };

    /** A tap in the overview: on a page's eye, its lock, or elsewhere on the page. */
    private void overviewTap(float x, float y) {
        // Only the current group is checked, capped at the page count. With an offset of 4, a
        // CAPACITY of 4 and 6 pages, that is pages 4 and 5.
        int end = Math.min(mPanel36.getOffset() + Panel36.CAPACITY, LauncherModel.sPanels9.size());
        for (int i = mPanel36.getOffset(); i < end; i++) {
            Panel9 p = (Panel9) LauncherModel.sPanels9.get(i);
            // The eye and the lock show only on a page that holds icons.
            if (!p.isEmpty() && hit(p.getEye(), x, y)) {
                toggleHidden(i);
                return;
            }
            // The eye is tested before the lock, and both before the page body, so a tap on either
            // icon never opens the page.
            if (!p.isEmpty() && hit(p.getLock(), x, y)) {
                askLock(i);
                return;
            }
            // Pages are tested from their lower-left corner, while decals in hit are tested from
            // their centre.
            if (x >= p.getX() && x <= p.getX() + p.getWidth() && y >= p.getY()
                    && y <= p.getY() + p.getHeight()) {
                zoomIn(i);
                return;
            }
        }
    }

    private static boolean hit(Decal d, float x, float y) {
        return Math.abs(x - d.getX()) <= d.getWidth() / 2 && Math.abs(y - d.getY()) <= d.getHeight() / 2;
    }

    /** The eye hides a visible page or shows a hidden one; the last visible page stays. */
    private void toggleHidden(int page) {
        Block panel = LauncherModel.sPanels9.get(page);
        // A hidden page (0) becomes visible. A visible page (1) becomes hidden, unless it is the
        // last visible page. A locked page (2) does not change.
        if (panel.getVisibleState() == 0) {
            panel.setVisibleState(1);
        } else if (panel.getVisibleState() == 1) {
            // Only pages in state 1 are counted, so locked pages do not count. With two visible
            // pages, hiding one is allowed; with one, it is refused.
            int visible = 0;
            for (Block p : LauncherModel.sPanels9) {
                visible += p.getVisibleState() == 1 ? 1 : 0;
            }
            if (visible <= 1) {
                toast(R.string.atleast_one_visible);
                return;
            }
            panel.setVisibleState(0);
        } else {
            // The eye of a locked page is dimmed.
            return;
        }
        savePageStates();
    }

    /** The lock asks for the device credential; doLockPanel follows when it is confirmed. */
    private void askLock(final int page) {
        // Only visible or locked pages reach the credential screen.
        if (LauncherModel.sPanels9.get(page).getVisibleState() == 0) {
            // The lock of a hidden page is dimmed.
            return;
        }
        mLockPage = page;
        // The keyguard intent and startActivityForResult need the UI thread, so the work is posted
        // through mHandler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                KeyguardManager km = (KeyguardManager) mContext
                        .getSystemService(Context.KEYGUARD_SERVICE);
                Intent intent = km.createConfirmDeviceCredentialIntent(
                        mContext.getString(R.string.locked_panel),
                        mContext.getString(R.string.enter_password));
                if (intent == null) {
                    // No credential is set on the device, so there is nothing to confirm.
                    doLockPanel();
                    return;
                }
                mLauncher.startActivityForResult(intent,
                        LauncherActivity.REQUEST_CODE_CONFIRM_LOCK_PASSWORD);
            }
        });
    }

    /**
     * One digit per page that holds icons, in page order: 0 hidden, 1 visible, 2 locked. The
     * loader builds only those pages again and gives them the digits in order.
     */
    private void savePageStates() {
        // Empty pages give no digit. For example, pages that are visible, empty, locked and hidden
        // save as "120".
        StringBuilder sb = new StringBuilder();
        for (Block p : LauncherModel.sPanels9) {
            if (!p.isEmpty()) {
                sb.append(p.getVisibleState());
            }
        }
        Utils.setPageState(mContext, sb.toString());
    }

    /** A long press on an app's icon asks the system to uninstall it; system apps stay. */
    private void askUninstall(final Entry e) {
        // Shortcuts have no package to uninstall.
        if (e.getType() != Entry.TYPE_APP) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationInfo info = mContext.getPackageManager()
                            .getApplicationInfo(e.getPackageName(), 0);
                    // The FLAG_SYSTEM bit marks an app installed with the system, and such apps
                    // only get a toast.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        toast(R.string.uninstall_system_app_text);
                        return;
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    Log.w(TAG, "no package " + e.getPackageName());
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
                        Uri.parse("package:" + e.getPackageName()));
                // This asks the uninstaller to report its result back to the activity.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                try {
                    mLauncher.startActivityForResult(intent,
                            LauncherActivity.REQUEST_CODE_CONFIRM_INSTALL);
                    // The entry is stored only once the screen has started. onConfirmUninstall or
                    // onCancelUninstall then consumes it.
                    mUninstallEntry = e;
                } catch (ActivityNotFoundException ex) {
                    Log.w(TAG, "cannot uninstall " + e.getPackageName());
                }
            }
        });
    }

    /** Shows a short message; the UI thread's work, so it is handed there. */
    private void toast(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Starts the entry's activity, or opens a shortcut's link, and stores the launch time. */
    private void launch(Entry e) {
        Intent intent;
        // A shortcut stores its target as a URI string, which is opened with ACTION_VIEW.
        if (e.getType() == Entry.TYPE_SHORTCUT) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(e.getIntent()));
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(e.getPackageName(), e.getComponentName()));
        }
        // The launch runs in its own task, and an existing task of that app is reset if the system
        // asks for it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            mLauncher.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "cannot start " + intent);
            return;
        }
        // The launch is recorded only after startActivity succeeds, so a failed start leaves the
        // time unchanged.
        mLauncher.latestLaunchEntry = e;
        e.setLastActivateTime(System.currentTimeMillis());
        // The helper is opened and closed around the single write, on the thread that handled the
        // touch.
        DBHelper helper = new DBHelper(mContext);
        helper.updateAppActivateTime(e.getId());
        helper.close();
    }
}
