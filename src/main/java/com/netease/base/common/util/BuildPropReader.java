/*
 * Loads the system build.prop file from the root directory into a Properties table and answers key
 * lookups against it. Each getInstance call reads the file again. A missing or unreadable file
 * reaches the caller as an IOException, and the finally block closes the stream even when load
 * fails.
 */
package com.netease.base.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * BuildProp Reader
 */

public class BuildPropReader {
    private final Properties props = new Properties();

    private BuildPropReader() throws IOException
    {
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            props.load(in);
        } finally {
            in.close();
        }
    }

    public String getProperty(String name, String defaultValue)
    {
        return props.getProperty(name, defaultValue);
    }

    public static BuildPropReader getInstance() throws IOException
    {
        return new BuildPropReader();
    }
}
