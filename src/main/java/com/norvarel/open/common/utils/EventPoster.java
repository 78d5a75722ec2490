/*
 * Wraps values in small event classes and posts them on EventBus's default bus, so subscribers
 * receive them by event class. Each post method builds a new event, fills its public fields, and
 * posts it. postStickyEvent and clearStickyEvents work as a pair: the sticky StickyEvent stays on
 * the bus for later subscribers until clearStickyEvents removes it. All methods can be cut short
 * by sMethodTrampoline.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.UpdateThreadOffsetResponse;
import com.norvarel.qukan.patch.MethodTrampoline;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Posts a SimpleEvent that carries no data; subscribers learn only that it happened.
     */
    public static void postSimpleEvent() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5408, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        SimpleEvent event = new SimpleEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Because this is posted as sticky, a subscriber that registers later still receives the
     * latest StickyEvent, until it is removed.
     */
    public static void postStickyEvent() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5409, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        StickyEvent stickyEvent = new StickyEvent();
        EventBus.getDefault().postSticky(stickyEvent);
    }

    /**
     * First looks up the current sticky StickyEvent and removes that exact instance.
     */
    public static void clearStickyEvents() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5410, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        StickyEvent stickyEvent = EventBus.getDefault().getStickyEvent(StickyEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }

        // removeStickyEvent by class removes and returns whatever StickyEvent is still stored,
        // which is null after the step above succeeded. A non-null result is then removed again by
        // instance.
        stickyEvent = EventBus.getDefault().removeStickyEvent(StickyEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * The response object is passed to subscribers by reference inside the event; nothing is
     * copied here.
     */
    public static void postThreadOffset(UpdateThreadOffsetResponse offset) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5411, null, new Object[]{offset}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        ThreadOffsetEvent event = new ThreadOffsetEvent();
        event.offset = offset;
        EventBus.getDefault().post(event);
    }

    /**
     * Payload for postMsg; both fields are set from the arguments as given, including null.
     */
    public static class MsgEvent {
        public String threadId;
        public Msg msg;
    }
    /**
     * Posts a non-sticky MsgEvent, so only subscribers registered at the moment of posting receive
     * it.
     */
    public static void postMsg(Msg msg, String threadId) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5412, null, new Object[]{msg, threadId}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        MsgEvent event = new MsgEvent();
        event.msg = msg;
        event.threadId = threadId;
        EventBus.getDefault().post(event);
    }

    /**
     * Marker type for the sticky event handled by postStickyEvent and clearStickyEvents.
     */
    public static class StickyEvent {
    }

    /**
     * Marker type with no fields, posted by postSimpleEvent.
     */
    public static class SimpleEvent {

    }

    /**
     * Carries the response passed to postThreadOffset.
     */
    public static class ThreadOffsetEvent {
        public UpdateThreadOffsetResponse offset;
    }

    /**
     * The argument order (text, target, diamonds, ...) differs from the order of the assignments
     * below; the fields are set by name, so that order does not matter.
     */
    public static void postMessageEvent(String text, String target, int diamonds, int minDiamonds, String extra, String label) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5413, null,
                    new Object[]{text, target, new Integer(diamonds), new Integer(minDiamonds), extra, label}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        MessageEvent event = new MessageEvent();
        event.text = text;
        event.diamonds = diamonds;
        event.target = target;
        event.minDiamonds = minDiamonds;
        event.extra = extra;
        event.label = label;
        EventBus.getDefault().post(event);
    }

    /**
     * Carries the six values given to postMessageEvent; the two int fields default to 0 only if
     * they are never assigned, and postMessageEvent always assigns them.
     */
    public static class MessageEvent{
        public String text;
        public String target;
        public String extra;
        public String label;
        public int diamonds;
        public int minDiamonds;
    }

    /**
     * Posts a CodeEvent whose only content is the given integer.
     */
    public static void postCodeEvent(int code) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5414, null, new Object[]{new Integer(code)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        CodeEvent codeEvent = new CodeEvent();
        codeEvent.code = code;
        EventBus.getDefault().post(codeEvent);
    }

    public static class CodeEvent {
        public int code;
    }
}
