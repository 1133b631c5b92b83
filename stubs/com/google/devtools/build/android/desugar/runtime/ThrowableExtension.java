// Stand-in for the desugar runtime's ThrowableExtension (added by Android's desugar tool, not
// served as a library): prints a throwable's stack trace, as the app's catch blocks ask.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
