/*
 * Installs a process-wide handler for uncaught exceptions. It passes each exception to a Saver,
 * prints it, and then forwards it to the handler that was the default before.
 */
package im.yixin.common.crash;

/**
 * Java异常记录
 */

public final class JavaCrashHandler {
    private static Saver saver;
    private static Thread.UncaughtExceptionHandler defaultHandler;

    public static void init(Saver s) {
        saver = s;
        setup();
    }

    /**
     * Replaces the handler that exceptions are forwarded to, and null is ignored. A call made
     * before init is overwritten by setup.
     */
    public static void setDefaultHandler(Thread.UncaughtExceptionHandler h) {
        if (h != null) {
            defaultHandler = h;
        }
    }

    private static void setup() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (saver != null) {
                    // Saving happens before forwarding, so the report is written before the
                    // earlier handler runs.
                    saver.save(e, true);
                }
                e.printStackTrace();

                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });
    }

    public interface Saver {
        void save(Throwable throwable, boolean wrote);
    }
}
