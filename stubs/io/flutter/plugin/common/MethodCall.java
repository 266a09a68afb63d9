// Stand-in for Flutter's MethodCall: a call from Dart, holding its arguments.
package io.flutter.plugin.common;

public final class MethodCall {
    public final Object arguments;

    /**
     * Holds no method name, unlike Flutter's MethodCall, which also carries one.
     */
    public MethodCall(Object arguments) {
        this.arguments = arguments;
    }
}
