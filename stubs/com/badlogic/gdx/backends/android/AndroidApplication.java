// Stand-in for the libGDX Android backend (gdx-backend-android cannot run on this host):
// only the members the project calls. Nothing is drawn to pixels.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;

/**
 * An Activity that shows a plain View and drives an ApplicationListener from a frame loop on the
 * main looper: create and resize once the view has a size, then render every FRAME_MILLIS while
 * resumed. Work given to postRunnable runs on that loop before the frame; the view's touches go to
 * the InputProcessor set through Gdx.input.
 */
public class AndroidApplication extends Activity implements Application {
    static final long FRAME_MILLIS = 16;

    private final Handler mLoopHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
    private ApplicationListener mListener;
    private View mView;
    private boolean mCreated = false;
    private boolean mResumed = false;
    private boolean mLoopPosted = false;
    private int mWidth;
    private int mHeight;
    private long mLastFrameTime;
    private float mDeltaTime;
    private InputProcessor mInputProcessor;

    /**
     * Frames run on the main looper every FRAME_MILLIS through a Handler, not on a separate GL
     * render thread as in libGDX, so render and the activity's life-cycle callbacks share one
     * thread.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mLoopPosted = false;
            frame();
            scheduleFrame();
        }
    };

    private final Graphics mGraphics = new Graphics() {
        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public float getDeltaTime() {
            return mDeltaTime;
        }
    };

    private final Input mInput = new Input() {
        public void setInputProcessor(InputProcessor processor) {
            mInputProcessor = processor;
        }
    };

    /**
     * The config is ignored here, whereas libGDX's backend uses its r, g, b and a bits to choose
     * the surface format. A plain View stands in for the GL surface.
     */
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        mListener = listener;
        Gdx.app = this;
        Gdx.graphics = mGraphics;
        Gdx.input = mInput;
        mView = new View(this) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                surfaceSized(w, h);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return touch(event);
            }
        };
        setContentView(mView);
    }

    public ApplicationListener getApplicationListener() {
        return mListener;
    }

    /** The view that stands for the GL surface. */
    public View getGraphicsView() {
        return mView;
    }

    private void surfaceSized(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        mWidth = w;
        mHeight = h;
        if (!mCreated) {
            mCreated = true;
            mLastFrameTime = SystemClock.uptimeMillis();
            mListener.create();
        }
        mListener.resize(w, h);
        scheduleFrame();
    }

    private void scheduleFrame() {
        if (mCreated && mResumed && !mLoopPosted) {
            mLoopPosted = true;
            mLoopHandler.postDelayed(mFrame, FRAME_MILLIS);
        }
    }

    private void frame() {
        Runnable[] work;
        synchronized (mRunnables) {
            work = mRunnables.toArray(new Runnable[0]);
            mRunnables.clear();
        }
        for (Runnable r : work) {
            r.run();
        }
        long now = SystemClock.uptimeMillis();
        mDeltaTime = (now - mLastFrameTime) / 1000f;
        mLastFrameTime = now;
        mListener.render();
    }

    /**
     * Touches reach the processor at once on the UI thread. libGDX's backend instead queues them
     * and hands them over on the render thread just before render.
     */
    private boolean touch(MotionEvent event) {
        InputProcessor processor = mInputProcessor;
        if (processor == null) {
            return false;
        }
        int index = event.getActionIndex();
        int pointer = event.getPointerId(index);
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                processor.touchDown(x, y, pointer, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    processor.touchDragged((int) event.getX(i), (int) event.getY(i),
                            event.getPointerId(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                processor.touchUp(x, y, pointer, 0);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (mRunnables) {
            mRunnables.add(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mCreated) {
            mListener.resume();
        }
        scheduleFrame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        mLoopHandler.removeCallbacks(mFrame);
        mLoopPosted = false;
        if (mCreated) {
            mListener.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCreated) {
            mCreated = false;
            mListener.dispose();
        }
    }
}
