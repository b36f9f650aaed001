/*
 * Routes motion events from publishers to receivers by wrapping each subscription in a
 * Dispatcher2, which the publisher calls for touch and generic motion events. Two maps track the
 * links, source to its receivers and receiver to its single dispatcher, and subscribe and
 * unsubscribe keep them in step with the publisher's own dispatcher list. Receivers that are
 * IReceiveMotionEventGroup are also held in a static list shared by every manager, so when one
 * member gets an event, other members with the same group name receive it too, flagged as
 * non-master.
 */
package com.ixvevio.core.utility.touch;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.ixvevio.core.common.Action2;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MotionEventManager implements IMotionEventManager {

    protected static final String TAG = "MotionEventManager";
    /**
     * Static, so group membership spans all manager instances.
     */
    private static List<IReceiveMotionEventGroup> motionEventGroups = new ArrayList<>();
    private HashMap<IPublishMotionEvents, List<IReceiveMotionEvents>> subscribersBySource = new HashMap<>();
    private HashMap<IReceiveMotionEvents, Dispatcher2> dispatchersByTarget = new HashMap<>();

    /**
     * Scratch list that findGroupPeers reuses on each dispatch; its contents are valid only until
     * the next lookup.
     */
    private List<IReceiveMotionEventGroup> groupPeers = new ArrayList<>();

    @Override
    public void subscribe(IPublishMotionEvents source, IReceiveMotionEvents target) {
        Guard.notNull(source, "source is null");
        Guard.notNull(target, "target is null");

        // Drops any earlier subscription first, so a target has at most one dispatcher and appears
        // under at most one source.
        unsubscribe(target); // protect against subscribing to two different sources at once

        Dispatcher2 dispatcher = new Dispatcher2(source, target);
        source.addMotionEventDispatcher(dispatcher);

        dispatchersByTarget.put(target, dispatcher);

        List<IReceiveMotionEvents> members = subscribersBySource.get(source);
        if (members == null) {
            members = new LinkedList<>();
            subscribersBySource.put(source, members);
        }
        members.add(target);

        // Group receivers are also registered in the shared static list so that peer lookup can
        // find them.
        if (target instanceof IReceiveMotionEventGroup) {
            motionEventGroups.add((IReceiveMotionEventGroup) target);
        }
    }

    @Override
    public void unsubscribe(IPublishMotionEvents source) {
        // An unknown source yields a null list here and is ignored.
        List<IReceiveMotionEvents> subscribers = subscribersBySource.get(source);
        if (subscribers == null) {
            return;
        }
        // Each target's dispatcher is detached from the source and removed from the target map,
        // and then the whole source entry is removed.
        for (IReceiveMotionEvents target : subscribers) {
            removeDispatcher(target);
        }
        subscribersBySource.remove(source);
    }

    @Override
    public void unsubscribe(IReceiveMotionEvents target) {
        Dispatcher2 dispatcher = dispatchersByTarget.get(target);
        if (dispatcher != null) {
            removeDispatcher(target);

            // The source is taken from the dispatcher fetched before removeDispatcher deleted the
            // map entry.
            IPublishMotionEvents source = dispatcher.source;
            List<IReceiveMotionEvents> subscribers = subscribersBySource.get(source);
            subscribers.remove(target);
            // A source with no remaining subscribers loses its map entry, so a later
            // unsubscribe(source) finds nothing.
            if (subscribers.isEmpty()) {
                this.subscribersBySource.remove(source);
            }
        }
    }

    /**
     * Callers pass only targets that are present in dispatchersByTarget.
     */
    private void removeDispatcher(IReceiveMotionEvents target) {
        Dispatcher2 dispatcher = dispatchersByTarget.get(target);
        dispatchersByTarget.remove(target);
        dispatcher.source.removeMotionEventDispatcher(dispatcher);

        if (target instanceof IReceiveMotionEventGroup) {
            motionEventGroups.remove(target);
        }
    }

    /**
     * Delivers only to enabled callbacks, and skips an event already marked handled unless the
     * callback asks for handled events. isMaster tells the callback whether it is the subscribed
     * target or a group peer.
     */
    static void raiseGenericMotionEvent(final ModifierTouchEventArgs args, IReceiveMotionEvents callback, boolean isMaster) {
        if (callback.getIsEnabled()) {
            if (callback.getReceiveHandledEvents() || !args.isHandled) {
                IxveVioDebugLogger.instance().writeLine(TAG, "Raising onGenericMotionEvent on %s", callback.getName());
                args.isMaster = isMaster;

                callback.onGenericMotion(args);
            }
        }
    }

    /**
     * Same gating as raiseGenericMotionEvent, but calls onTouch instead.
     */
    static void raiseTouchEvent(final ModifierTouchEventArgs args, IReceiveMotionEvents callback, boolean isMaster) {
        if (callback.getIsEnabled()) {
            if (callback.getReceiveHandledEvents() || !args.isHandled) {
                IxveVioDebugLogger.instance().writeLine(TAG, "Raising onTouchEvent on %s", callback.getName());
                args.isMaster = isMaster;

                callback.onTouch(args);
            }
        }
    }

    /**
     * Collects the other groups in the static list that share this group's name, excluding the
     * group itself; a null or empty name yields no peers. The returned list is the manager's
     * reused groupPeers.
     */
    static List findGroupPeers(MotionEventManager manager, IReceiveMotionEventGroup group) {
        manager.groupPeers.clear();
        String groupName = group.getMotionEventGroup();
        if (groupName != null && !groupName.isEmpty()) {
            for (IReceiveMotionEventGroup otherPeerGroup : motionEventGroups) {
                if (otherPeerGroup != group) {
                    if (groupName.equals(otherPeerGroup.getMotionEventGroup())) {
                        manager.groupPeers.add(otherPeerGroup);
                    }
                }
            }
        }
        return manager.groupPeers;
    }

    private class Dispatcher2 implements IMotionEventDispatcher {

        private final IPublishMotionEvents source;
        private final IReceiveMotionEvents target;

        /**
         * One args object per dispatcher, refilled for every event and cleared afterwards.
         */
        private final ModifierTouchEventArgs eventArgs = new ModifierTouchEventArgs();

        private final PointF point = new PointF();

        /**
         * The subscribed target is raised first as master, then each peer in list order. Because
         * isHandled is not reset between calls, peers see any handled flag the master set and are
         * skipped unless they accept handled events.
         */
        private final Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> touchAction = new Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>>() {
            @Override
            public void execute(IReceiveMotionEvents callback, List<IReceiveMotionEventGroup> groupPeers) {
                raiseTouchEvent(eventArgs, callback, true);

                for (int i = 0, n = groupPeers.size(); i < n; i++) {
                    raiseTouchEvent(eventArgs, groupPeers.get(i), false);
                }
            }
        };

        private final Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> genericMotionAction = new Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>>() {
            @Override
            public void execute(IReceiveMotionEvents callback, List<IReceiveMotionEventGroup> groupPeers) {
                raiseGenericMotionEvent(eventArgs, callback, true);

                for (int i = 0, n = groupPeers.size(); i < n; i++) {
                    raiseGenericMotionEvent(eventArgs, groupPeers.get(i), false);
                }
            }
        };

        public Dispatcher2(IPublishMotionEvents source, IReceiveMotionEvents target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public boolean onGenericMotionEvent(MotionEvent e) {
            return dispatch(e, genericMotionAction);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            return dispatch(e, touchAction);
        }

        public boolean dispatch(MotionEvent e, Action2<IReceiveMotionEvents, List<IReceiveMotionEventGroup>> action) {
            try {
                // The args' source is set to the receiving target, not to the publisher.
                eventArgs.source = target;
                eventArgs.isMaster = true;
                eventArgs.isInSourceBounds = true;
                eventArgs.e = e;

                List peers = Collections.emptyList();
                // For group targets, the event point is mapped into the group's events source to
                // decide isInSourceBounds; other targets keep the default of true and get no
                // peers.
                if (target instanceof IReceiveMotionEventGroup) {
                    IReceiveMotionEventGroup group = (IReceiveMotionEventGroup) target;
                    IHitTestable eventsSource = group.getEventsSource();
                    point.set(e.getX(), e.getY());
                    group.getPointRelativeTo(point, eventsSource); //converts point to the coordinates relative to eventsSource
                    eventArgs.isInSourceBounds = eventsSource.isPointWithinBounds(point.x, point.y);

                    peers = MotionEventManager.findGroupPeers(MotionEventManager.this, group);
                }

                action.execute(target, peers);
                // The handled flag is read before the finally block clears the args.
                return eventArgs.isHandled;
            } finally {
                eventArgs.clear();
            }
        }
    }
}
