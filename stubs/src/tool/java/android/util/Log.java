package android.util;

/**
 * Stand-in for Android's Log when the RTSP command-line tools (PLAYTest, PBTest) run on a plain
 * JVM, where the framework's Log has no native side. Put before android-all on the class path;
 * it prints to standard error.
 */
public final class Log {

	public static int d(String tag, String msg) {
		System.err.println("D/" + tag + ": " + msg);
		return 0;
	}
}
