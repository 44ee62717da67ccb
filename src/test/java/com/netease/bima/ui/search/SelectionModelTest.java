/*
 * Exercises SelectionModel on its own. A model built with a MemberRange runs in multi-select mode,
 * with that range's listed members preselected and locked. A model built with null runs in
 * single-select mode. toggle and toggleSingle return whether the pick changed, getSelectedList
 * gives the picks in the order they were made, and putEntry attaches a label that getLabels reads
 * back. The last test round-trips a model through Java serialization and checks that it still
 * toggles.
 */
package com.netease.bima.ui.search;

import android.app.Application;

import com.netease.bima.core.pick.PickBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The pick screens' selection rules: members already in the range count as picked and can't be
 * toggled, the range's end caps the picks, and single select replaces the pick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectionModelTest {

    @Test
    public void multiSelectKeepsTheRangesMembersAndStopsAtTheCap() {
        // The range's second argument, 2, is the cap. The preselected "in-team" is not counted
        // against it, since "a" and "b" are both accepted below.
        SelectionModel model = new SelectionModel(new PickBiz.MemberRange(1, 2, Arrays.asList("in-team")));
        assertTrue(model.isMultiSelect());
        assertTrue(model.isSelected("in-team"));
        assertFalse(model.canSelect("in-team"));
        assertFalse(model.toggle("in-team"));
        // An empty id is refused as well.
        assertFalse(model.toggle(""));

        assertTrue(model.toggle("a"));
        assertTrue(model.toggle("b"));
        assertFalse("a third pick passes the cap of 2", model.toggle("c"));
        // "in-team" is absent: the list holds only the picks made through toggle, in the order
        // they were made.
        assertEquals(Arrays.asList("a", "b"), model.getSelectedList());
        assertTrue("removing is allowed at the cap", model.toggle("a"));
        assertEquals(Arrays.asList("b"), model.getSelectedList());
    }

    @Test
    public void singleSelectReplacesThePick() {
        // A null range selects single-select mode.
        SelectionModel model = new SelectionModel(null);
        assertFalse(model.isMultiSelect());
        assertTrue(model.toggleSingle("a"));
        // The second pick returns true and replaces "a" instead of adding to it.
        assertTrue(model.toggleSingle("b"));
        assertEquals(Arrays.asList("b"), model.getSelectedList());
        // The entry is keyed by id, so the label is read back under "b".
        model.putEntry("b", new SelectionModel.SelectionEntry("http://avatar/b.png", "Bea"));
        assertEquals("Bea", model.getLabels().get("b"));
    }

    @Test
    public void aSelectionRestoredFromSavedStateKeepsWorking() throws Exception {
        SelectionModel model = new SelectionModel(new PickBiz.MemberRange(1, 2, Arrays.asList("in-team")));
        // A pick is made before saving, so the restored model has a selection to carry over.
        assertTrue(model.toggle("a"));
        // the pick screen keeps its selection in the saved state, which is serialized when the process goes
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // writeObject throws NotSerializableException unless SelectionModel and everything it
            // holds, the range included, are Serializable.
            out.writeObject(model);
        }
        SelectionModel restored;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            restored = (SelectionModel) in.readObject();
        }

        // After the restore, the cap of 2 still admits "b" next to "a", and the pick order
        // survives.
        assertTrue(restored.toggle("b"));
        assertEquals(Arrays.asList("a", "b"), restored.getSelectedList());
    }
}
