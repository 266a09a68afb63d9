// Stand-in for the Flutter engine's result helpers: hands a decoded answer to its callback.
package io.flutter.view;

import functions.ReplyCallback;
import results.ErrorEnvelope;
import results.ResultValue;

public final class e_2 {
    public static void l(ErrorEnvelope error, ReplyCallback callback) {
        callback.reply(new ResultValue(error));
    }

    public static void m(Object value, ReplyCallback callback) {
        callback.reply(new ResultValue(value));
    }

    public static String e(String first, String second, String third) {
        return first + second + third;
    }
}
