package com.netease.bima.appkit.router;

import android.content.Intent;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {

    private static final Pattern ROUTE = Pattern.compile(
            "@Route\\(path\\s*=\\s*\"([^\"]+)\"\\)\\s*(?:@\\w+\\s*)*public\\s+(?:abstract\\s+|final\\s+)*class\\s+(\\w+)");

    /**
     * Path to class of each @Route of the sources.
     */
    private static Map<String, String> annotatedRoutes() throws IOException {
        Map<String, String> routes = new TreeMap<>();
        Path root = Paths.get("src/main/java");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                Matcher m = ROUTE.matcher(text);
                while (m.find()) {
                    Matcher pkg = Pattern.compile("package\\s+([\\w.]+);").matcher(text);
                    pkg.find();
                    routes.put(m.group(1), pkg.group(1) + "." + m.group(2));
                }
            }
        }
        return routes;
    }

    @Test
    public void everyRouteOfTheScreensIsInTheTableUnderItsGroup() throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new AppRoutes().loadInto(groups);
        Map<String, String> table = new TreeMap<>();
        for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
            Map<String, RouteMeta> atlas = new HashMap<>();
            group.getValue().newInstance().loadInto(atlas);
            for (RouteMeta meta : atlas.values()) {
                // ARouter finds a path's group by its first segment.
                assertEquals(meta.getPath(), "/" + group.getKey() + "/", meta.getPath().substring(0, group.getKey().length() + 2));
                table.put(meta.getPath(), meta.getDestination().getName());
            }
        }
        assertEquals(annotatedRoutes(), table);
    }

    @Test
    public void aRouteOpensItsScreenWithTheExtras() {
        // the app's start has registered the tables with ARouter
        ARouter.getInstance().build("/WebView/WebPage").withString("url", "http://127.0.0.1/web/index.html")
                .navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.netease.bima.webview.WebViewActivity", started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/web/index.html", started.getStringExtra("url"));
    }
}
