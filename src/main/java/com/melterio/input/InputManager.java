/*
 * Connects input queues with dispatchers bound to scenes: the list holds the queues, and the map
 * records each dispatcher's scene. Every bound dispatcher becomes a handler on every queue,
 * whichever of bindListener or addQueue comes first. Pausing or resuming a scene only flips the
 * paused flag of its dispatchers, and removeDispatcher undoes both the scene binding and the queue
 * registrations.
 */
package com.melterio.input;

import com.melterio.context.XContext;
import com.melterio.input.dispatch.BaseInputDispatcher;
import com.melterio.input.queue.InputQueue;
import com.melterio.scene.Scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InputManager
{
    private List queues;
    private XContext context;
    private Map sceneByListener;
    
    public InputManager(final XContext context) {
        this.queues = new ArrayList();
        this.sceneByListener = new HashMap();
        this.context = context;
        // onInit runs last because overrides call addQueue, which needs the list and map
        // created above.
        this.onInit(this.context);
    }
    
    /**
     * Called once from the constructor after the queue list and map exist; the base version does
     * nothing.
     */
    protected void onInit(final XContext xContext) {
    }
    
    private static void registerIfAbsent(final InputQueue inputQueue, final BaseInputDispatcher baseInputDispatcher) {
        // Membership is tested with equals against the queue's current handlers, so this call
        // never adds a dispatcher to a queue that already holds it.
        if (!Arrays.asList(inputQueue.getHandlers()).contains(baseInputDispatcher)) {
            inputQueue.addHandler(baseInputDispatcher);
        }
    }
    
    public final void removeDispatcher(final BaseInputDispatcher baseInputDispatcher) {
        if (this.sceneByListener.containsKey(baseInputDispatcher)) {
            this.sceneByListener.remove(baseInputDispatcher);
        }
        // Every queue is asked to drop the dispatcher, including queues it was never added to.
        for (final InputQueue inputQueue : (List<InputQueue>) this.queues) {
            inputQueue.removeHandler(baseInputDispatcher);
        }
    }
    
    public final void addQueue(final InputQueue inputQueue) {
        // A queue already in the list is neither registered again nor started again.
        if (!this.queues.contains(inputQueue)) {
            this.queues.add(inputQueue);
            final Iterator<BaseInputDispatcher> iterator = ((Set<BaseInputDispatcher>) this.sceneByListener.keySet()).iterator();
            while (iterator.hasNext()) {
                registerIfAbsent(inputQueue, iterator.next());
            }
            // The queue is started only after every bound dispatcher has been registered on it.
            inputQueue.start();
        }
    }
    
    public final void bindListener(final Scene scene, final BaseInputDispatcher dispatcher) {
        // The queues skip a dispatcher whose flag is set (InputNode), so one bound for the current
        // scene starts with it cleared and gets input; one for any other scene gets none.
        if (scene.equals(this.context.getCurrentScene())) {
            dispatcher.setPaused(false);
        }
        else {
            dispatcher.setPaused(true);
        }
        // Binding a dispatcher again replaces its scene, and registerIfAbsent keeps it from being
        // added to a queue twice.
        this.sceneByListener.put(dispatcher, scene);
        for (final InputQueue inputQueue : (List<InputQueue>) this.queues) {
            registerIfAbsent(inputQueue, dispatcher);
        }
    }
    
    public final BaseInputDispatcher[] getListenersForScene(final Scene scene) {
        final ArrayList<BaseInputDispatcher> result = new ArrayList<BaseInputDispatcher>();
        for (final BaseInputDispatcher baseInputDispatcher : (Set<BaseInputDispatcher>) this.sceneByListener.keySet()) {
            // Scenes are compared with equals, and the order of the result follows HashMap
            // iteration, which is unspecified.
            if (this.sceneByListener.get(baseInputDispatcher).equals(scene)) {
                result.add(baseInputDispatcher);
            }
        }
        return result.toArray(new BaseInputDispatcher[result.size()]);
    }
    
    public final InputQueue[] getQueues() {
        return (InputQueue[]) this.queues.toArray(new InputQueue[this.queues.size()]);
    }
    
    public final void resumeScene(final Scene scene) {
        // Resuming only clears the paused flag; dispatchers stay registered with their queues.
        for (final BaseInputDispatcher baseInputDispatcher : (Set<BaseInputDispatcher>) this.sceneByListener.keySet()) {
            if (this.sceneByListener.get(baseInputDispatcher).equals(scene)) {
                baseInputDispatcher.setPaused(false);
            }
        }
    }
    
    public final void pauseScene(final Scene scene) {
        // A scene with no bound dispatchers changes nothing, and paused dispatchers keep their
        // scene and queue registrations.
        for (final BaseInputDispatcher baseInputDispatcher : (Set<BaseInputDispatcher>) this.sceneByListener.keySet()) {
            if (this.sceneByListener.get(baseInputDispatcher).equals(scene)) {
                baseInputDispatcher.setPaused(true);
            }
        }
    }
}
