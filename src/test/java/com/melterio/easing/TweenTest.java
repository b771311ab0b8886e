/*
 * Checks a Tween against the host's frame clock and the easing of one keyframe segment. The first
 * test starts a delayed tween and counts frames. It expects no value while the delay lasts, the
 * exact target once delay and duration have passed, and as many finished animation frames on a
 * scene node as values reported. A tween that is started again and cancelled at once reports
 * nothing more. The second test reads the same point of three keyframes through FloatSequence and
 * through a KeyframeSequence with a FloatInterpolator.
 */
package com.melterio.easing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melterio.EngineHost;
import com.melterio.view.ContainerNode;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TweenTest {
    /**
     * Incremented by the scene node each time it finishes an animation frame; compared with the
     * number of values the tween reported.
     */
    private int framesFinished;

    @Test
    public void tweenWaitsOutItsDelayAndEndsOnItsTarget() {
        ActivityController<EngineHost> controller = Robolectric.buildActivity(EngineHost.class).setup();
        EngineHost host = controller.get();
        host.content = () -> host.scene.addChild(new ContainerNode(host.xc) {
            @Override
            public void onAnimationFrameFinished() {
                framesFinished++;
            }
        });
        host.startSurface(720, 1280);

        ArrayList<Float> values = new ArrayList<Float>();
        // The tween runs from 40 to -20.
        Tween tween = Tween.create(host.xc, 40, -20);
        tween.setDuration(100);
        tween.setDelay(50);
        tween.setInterpolator(new QuadEase((byte) 1));
        tween.addListener(t -> values.add((Float) t.getValue()));
        tween.start();

        // The frames are 16 ms apart: 3 frames make 48 ms, less than the 50 ms delay.
        host.frames(3); // 48 ms: still in the delay
        assertTrue(values.isEmpty());
        // Ten more frames reach 160 ms, past the 150 ms of delay plus duration.
        host.frames(7); // 160 ms: past delay and duration
        assertEquals(-20f, values.get(values.size() - 1), 0f);
        assertEquals(1f, tween.getProgress(), 0f);
        assertEquals(values.size(), framesFinished);

        int count = values.size();
        tween.start();
        // cancelAll is called before any frame of the restarted tween runs.
        Tween.cancelAll();
        host.frames(10);
        assertEquals(count, values.size());
        // Destroying the activity ends the host after the test.
        controller.destroy();
    }

    @Test
    public void segmentEasingRunsOverItsOwnSegment() {
        FloatKeyframe start = new FloatKeyframe(0f, 0f);
        FloatKeyframe mid = new FloatKeyframe(0.5f, 10f);
        FloatKeyframe end = new FloatKeyframe(1f, 20f);
        // The easing set on the last keyframe shapes only the segment that ends at it, from mid to
        // end.
        end.setEasing(t -> t * t);
        // Halfway through the second segment: eased to a quarter of it.
        assertEquals(12.5f, new FloatSequence(start, mid, end).getFloatValue(0.75f), 0.0001f);

        KeyframeSequence sequence = new KeyframeSequence(start, mid, end);
        // The generic sequence needs an interpolator set before getValue; the float one gives the
        // same 12.5 as FloatSequence.
        sequence.interpolator = new FloatInterpolator();
        assertEquals(12.5f, (Float) sequence.getValue(0.75f), 0.0001f);
    }
}
