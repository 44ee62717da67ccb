package com.netease.vcloud.video;

/**
 * 视频模块日志输出类
 */
public class VideoLogger {

    /**
     * Shared by the whole module. Every method below does nothing until setLogger supplies a
     * non-null printer.
     */
    private static LogPrinter logger;

    /**
     * 保存调用者设置的日志输出对象
     * @param log 调用者日志输出对象
     */
    public static void setLogger(LogPrinter log) {
        // Passing null turns all logging off again, and the last call wins.
        logger = log;
    }

    /**
     * 以DEBUG等级打印信息。
     * @param tag 标签
     * @param msg 打印的日志信息
     */
    public static void debug(String tag, String msg) {
        if (logger != null) {
            logger.debug(tag, msg);
        }
    }

    /**
     * 以INFO等级打印信息。
     * @param tag 标签
     * @param msg 打印的日志信息
     */
    public static void info(String tag, String msg) {
        if (logger != null) {
            logger.info(tag, msg);
        }
    }

    /**
     * 以WARN等级打印信息。
     * @param tag 标签
     * @param msg 打印的日志信息
     */
    public static void warn(String tag, String msg) {
        if (logger != null) {
            logger.warn(tag, msg);
        }
    }

    /**
     * 以ERROR等级打印错误信息。
     * @param tag 标签
     * @param msg 打印的日志信息
     * @param throwable 异常，原样交给日志输出对象
     */
    public static void error(String tag, String msg, Throwable throwable) {
        // The throwable is forwarded as given, including null.
        if (logger != null) {
            logger.error(tag, msg, throwable);
        }
    }

    /**
     * 以VERBOSE等级打印信息。
     * @param tag 标签
     * @param msg 打印的日志信息
     */
    public static void verbose(String tag, String msg) {
        if (logger != null) {
            logger.verbose(tag, msg);
        }
    }

    /**
     * 以DEBUG等级打印信息及异常。
     * @param tag 标签
     * @param msg 打印的日志信息
     * @param throwable 异常
     */
    public static void debugWithThrowable(String tag, String msg, Throwable throwable){
        if (logger != null) {
            logger.debugWithThrowable(tag, msg, throwable);
        }
    }

    /**
     * 日志输出接口
     */
    public interface LogPrinter {

        void debug(String tag, String msg); //打印Debug

        void warn(String tag, String msg); //打印Warn

        void info(String tag, String msg); //打印Info

        void error(String tag, String msg, Throwable arg); //打印错误信息

        void verbose(String tag, String msg);

        void debugWithThrowable(String tag, String msg, Throwable throwable);
    }
}
