// Stand-in for Flutter's embedding (not served): a named event stream whose handler the host
// starts with a sink (onListen) and stops (onCancel). It keeps the handler; it computes nothing.
package io.flutter.plugin.common;

public final class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public StreamHandler handler;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * This only stores the handler, whereas Flutter's EventChannel also registers a stream handler
     * on the messenger under its name.
     */
    public void setStreamHandler(StreamHandler handler) {
        this.handler = handler;
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }
}
