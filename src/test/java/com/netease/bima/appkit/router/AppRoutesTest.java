package com.netease.bima.appkit.router;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.appkit.BimaRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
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

    /**
     * Each path the code builds: the constants of BimaRouter.Path and the literals given to build().
     */
    private static Set<String> builtPaths() throws Exception {
        Set<String> paths = new TreeSet<>();
        for (Class<?> group : BimaRouter.Path.class.getClasses()) {
            for (Field field : group.getFields()) {
                if (!field.getName().equalsIgnoreCase("Group")) {
                    paths.add((String) field.get(null));
                }
            }
        }
        Pattern literal = Pattern.compile("\\.build\\(\"(/[^\"]+)\"");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = literal.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    paths.add(m.group(1));
                }
            }
        }
        return paths;
    }

    @Test
    public void everyRouteAndBuiltPathOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> screens = annotatedRoutes();
        Set<String> paths = new TreeSet<>(screens.keySet());
        paths.addAll(builtPaths());
        Set<String> lost = new TreeSet<>();
        for (String path : paths) {
            // the app's start has registered the tables with ARouter
            Object made = ARouter.getInstance().build(path).withString("url", "http://127.0.0.1/web/index.html").navigation(app);
            Intent started = shadowOf(app).getNextStartedActivity();
            String screen = started != null ? started.getComponent().getClassName() : made != null ? made.getClass().getName() : null;
            if (screen == null) {
                lost.add(path);
                continue;
            }
            assertEquals(path, screens.get(path), screen);
            if (started != null) {
                assertEquals(path, "http://127.0.0.1/web/index.html", started.getStringExtra("url"));
            }
        }
        // no screen of the first commit carries the @-mention picker's path
        assertEquals(Collections.singleton("/Main/At"), lost);
    }
}
