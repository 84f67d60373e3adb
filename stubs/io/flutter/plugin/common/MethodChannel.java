// Stand-in for Flutter's embedding (not served): a named channel whose handler the host calls.
// It keeps the handler and hands calls on to it; it computes nothing.
package io.flutter.plugin.common;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * This only stores the handler, whereas Flutter's MethodChannel also registers it on the
     * messenger under the channel name.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
