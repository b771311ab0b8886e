/*
 * Runs float animations off a per-context ticker. start puts a tween on the shared running list
 * and makes sure its context has a Ticker registered with the activity. On each tick the Ticker
 * steps that context's running tweens, then tells the scene and asks for another frame. A tween
 * whose step reaches fraction 1 removes itself, and cancelAll empties the list for every context
 * at once. The running list is the only state that is locked; listeners and settings are plain
 * fields.
 */
package com.melterio.easing;

import com.melterio.context.IContextCallback;
import com.melterio.context.IController;
import com.melterio.context.XContext;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Animates a float through a PropertyAnimator over a duration after a delay. The per-frame tick of
 * the context's activity drives it: no update is sent during the delay, the last one is at fraction
 * 1, and after each tick that updated a tween the current scene's onAnimationFrameFinished runs.
 */
public final class Tween {
    /** Started tweens that have not finished, in start order. */
    private static final ArrayList<Tween> running = new ArrayList<Tween>();
    /**
     * One Ticker per context, created on the first start and reused by every later tween of that
     * context.
     */
    private static final HashMap<XContext, Ticker> tickers = new HashMap<XContext, Ticker>();

    private final XContext xContext;
    private final PropertyAnimator animator;
    private final ArrayList<TweenListener> listeners = new ArrayList<TweenListener>();
    /**
     * Duration and delay are in the same milliseconds as the tick delta; elapsed counts from start
     * and includes the delay.
     */
    private long duration;
    private long delay;
    private long elapsed;
    private float progress;
    private Easing interpolator;

    private Tween(XContext xContext, float... values) {
        this.xContext = xContext;
        this.animator = PropertyAnimator.create("tween", values);
    }

    public static Tween create(XContext xContext, float... values) {
        return new Tween(xContext, values);
    }

    /** Stops every running tween; none of them sends another update. */
    public static void cancelAll() {
        // This clears tweens of every context; their tickers then find nothing of their own
        // running and stop invalidating.
        synchronized (running) {
            running.clear();
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setInterpolator(Easing interpolator) {
        this.interpolator = interpolator;
    }

    public void addListener(TweenListener listener) {
        listeners.add(listener);
    }

    public void start() {
        // A restart resets time to zero, and the contains check below keeps a tween from being
        // listed twice, so it is still stepped only once per tick.
        elapsed = 0;
        progress = 0;
        animator.resolveInterpolator();
        synchronized (running) {
            if (!running.contains(this)) {
                running.add(this);
            }
        }
        // The activity must implement IContextCallback, or the registration cast below throws
        // ClassCastException.
        Ticker ticker;
        synchronized (tickers) {
            ticker = tickers.get(xContext);
            if (ticker == null) {
                ticker = new Ticker(xContext);
                tickers.put(xContext, ticker);
            }
        }
        ((IContextCallback) xContext.getActivity()).registerIController(ticker);
        xContext.invalidate();
    }

    /** The value of the last update, a Float. */
    public Object getValue() {
        return animator.getCurrentValue();
    }

    /** The time fraction of the last update, before easing. */
    public float getProgress() {
        return progress;
    }

    /**
     * Advances by delta ms. Returns true when this tween sent an update; it leaves the running
     * list after the update at fraction 1.
     */
    private boolean step(long delta) {
        // For example, with delay 100, duration 300 and ticks of 50: elapsed 50 sends nothing, 150
        // gives fraction 50/300, about 0.17, and 400 gives 1 and leaves the list.
        elapsed += delta;
        if (elapsed < delay) {
            return false;
        }
        // A zero or negative duration jumps straight to fraction 1 on the first tick past the
        // delay, which also avoids dividing by zero.
        float fraction = (duration > 0) ? (float) (elapsed - delay) / duration : 1.0f;
        // A large delta can push the fraction past 1; clamping makes the last update exactly 1.
        if (fraction >= 1.0f) {
            fraction = 1.0f;
            synchronized (running) {
                running.remove(this);
            }
        }
        progress = fraction;
        // The easing maps the time fraction, and without one the value moves linearly; progress
        // keeps the uneased fraction.
        animator.updateValue(interpolator != null ? interpolator.ease(fraction) : fraction);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onUpdate(this);
        }
        return true;
    }

    /** Ticks the running tweens of one context. */
    private static final class Ticker implements IController {
        private final XContext xContext;

        Ticker(XContext xContext) {
            this.xContext = xContext;
        }

        @Override
        public void update(long delta) {
            Tween[] tweens;
            synchronized (running) {
                // A snapshot, so steps and listeners can change the running list while this loop
                // iterates over it.
                tweens = running.toArray(new Tween[running.size()]);
            }
            boolean updated = false;
            boolean pending = false;
            for (Tween tween : tweens) {
                // The running list is shared by all contexts, so each ticker filters by identity
                // for its own context.
                if (tween.xContext != xContext) {
                    continue;
                }
                // A listener may have cancelled the tweens after the snapshot was taken.
                synchronized (running) {
                    if (!running.contains(tween)) {
                        continue;
                    }
                }
                // pending is read after the step, so a tween that has just finished asks for no
                // further frame, while one still inside its delay does.
                updated |= tween.step(delta);
                synchronized (running) {
                    pending |= running.contains(tween);
                }
            }
            // The scene is told once per tick, however many tweens updated.
            if (updated) {
                xContext.getCurrentScene().onAnimationFrameFinished();
            }
            if (pending) {
                xContext.invalidate();
            }
        }
    }
}
