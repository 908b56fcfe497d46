/*
 * Scans every .java file under src/main/java for getLayoutID and getID calls with literal names
 * and checks them against the app's resources through ResourcesUtils. A first pass inflates each
 * named layout once, caching it by name, and records which layouts each file names. A second pass
 * resolves each looked-up id and gets, from castType, the class the source casts or assigns it to.
 * It then requires a view of that class with that id in the file's own layouts, or in any inflated
 * layout when none of its own has the id. Only names written as string literals are matched.
 */
package com.talriria.sdk.oversea.core.floatwindow.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Every layout the sources name inflates by name, and every id they look up is in it, of the type they cast it to. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesUtilsTest {

    private static final Pattern LAYOUT = Pattern.compile("getLayoutID\\(\\s*\"(\\w+)\"");
    private static final Pattern ID = Pattern.compile("getID\\(\\s*\"(\\w+)\"");
    /**
     * Matches the text from the whitespace before findViewById up to the opening quote of the
     * getID argument, allowing a qualifier such as "view." before findViewById; each caller
     * appends the id and the closing quote.
     */
    private static final String LOOKUP = "\\s*[\\w.()]*?findViewById\\(\\s*ResourcesUtils\\.getID\\(\\s*\"";

    /** The class a looked-up id is cast to, or assigned to through a field: from its simple name and the imports. */
    private static Class<?> castType(String source, String id) throws ClassNotFoundException {
        // A direct cast is tried first: "(TextView) root.findViewById(ResourcesUtils.getID(\"x\""
        // gives TextView for x.
        Matcher cast = Pattern.compile("\\((\\w+)\\)" + LOOKUP + id + "\"").matcher(source);
        String name = cast.find() ? cast.group(1) : null;
        Matcher assign = Pattern.compile("(\\w+)\\s*=" + LOOKUP + id + "\"").matcher(source);
        if (name == null && assign.find()) {
            // Otherwise the assigned name's declaration is searched for: a capitalised type
            // followed by the name, possibly after other names in a comma list, so "TextView a,
            // title;" gives TextView for title.
            Matcher field = Pattern.compile("\\b([A-Z]\\w*)\\s+(?:\\w+\\s*,\\s*)*" + assign.group(1) + "\\s*[;=,]").matcher(source);
            name = field.find() ? field.group(1) : null;
        }
        if (name == null) {
            // With neither a cast nor a typed declaration, any View passes the check.
            return View.class;
        }
        Matcher imported = Pattern.compile("import ([\\w.]+\\." + name + ");").matcher(source);
        try {
            // Resolution order is the file's import of that simple name, then android.widget, then
            // android.view; a name found in none of these throws and fails the test.
            return Class.forName(imported.find() ? imported.group(1) : "android.widget." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("android.view." + name);
        }
    }

    @Test
    public void everyNamedLayoutInflatesWithTheIdsAndTypesTheCodeLooksUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An AppCompat theme is set so layouts that use AppCompat widgets or theme attributes can
        // inflate.
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Map<String, View> inflated = new HashMap<>();
        List<Path> sources;
        try (Stream<Path> walk = Files.walk(Paths.get(System.getProperty("user.dir"), "src", "main", "java"))) {
            sources = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        Map<Path, List<View>> layoutsOf = new HashMap<>();
        for (Path file : sources) {
            List<View> own = new ArrayList<>();
            for (Matcher m = LAYOUT.matcher(Files.readString(file)); m.find(); ) {
                String layout = m.group(1);
                int res = ResourcesUtils.getLayoutID(layout, context);
                assertTrue(file + " names a missing layout " + layout, res != 0);
                View root = inflated.computeIfAbsent(layout,
                        l -> LayoutInflater.from(context).inflate(res, new FrameLayout(context), true));
                own.add(root);
            }
            layoutsOf.put(file, own);
        }
        for (Path file : sources) {
            String source = Files.readString(file);
            for (Matcher m = ID.matcher(source); m.find(); ) {
                String id = m.group(1);
                int res = ResourcesUtils.getID(id, context);
                assertTrue(file + " looks up a missing id " + id, res != 0);
                Class<?> type = castType(source, id);
                // Popups look their ids up in a layout their callers name.
                List<View> where = new ArrayList<>(layoutsOf.get(file));
                where.removeIf(root -> root.findViewById(res) == null);
                // When none of the file's own layouts has the id, every layout inflated from any
                // file becomes a candidate.
                if (where.isEmpty()) {
                    where.addAll(inflated.values());
                }
                assertTrue(file + ": " + id + " is no " + type.getSimpleName() + " in its layouts",
                        where.stream().anyMatch(root -> type.isInstance(root.findViewById(res))));
            }
        }
    }
}
