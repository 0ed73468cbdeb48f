/*
 * Reads skinned mesh entries through Gson with SkinnedMesh's deserializer and checks the parsed
 * name, joints, polygon indices and per-position influences. It also covers the default of no
 * influences when weights are absent, and refusals of bad joint and uv indices, wrong counts and
 * negative weights. Refusals are expected as "skinned mesh 'name': path: message", with the bare
 * "path: message" kept as the cause.
 */
package mod.azure.azurelib.common.loading.json.raw;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class SkinnedMeshTest {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(SkinnedMesh.class, SkinnedMesh.deserializer()).create();

    /** Two positions shared by one quad; the first binds joint 0 alone, the second both joints. */
    private static JsonObject entry() {
        // Each weights row lists [joint, weight] pairs for one position; the lone [0] for position
        // 0 reads back as joint 0 with weight 1.
        return JsonParser.parseString("""
                {"name": "arm", "joints": ["shoulder", "elbow"],
                 "positions": [[0, 0, 0], [1, 2, 3]], "normals": [[0, 0, 1]], "uvs": [[0, 0], [1, 1]],
                 "polys": [[[0, 0, 0], [1, 0, 1], [1, 0, 1], [0, 0, 0]]],
                 "weights": [[[0]], [[0, 0.25], [1, 0.75]]]}
                """).getAsJsonObject();
    }

    private static SkinnedMesh read(JsonObject entry) {
        return GSON.fromJson(entry, SkinnedMesh.class);
    }

    private static String refusal(JsonObject entry) {
        // Returning only the message lets each case match a prefix or a substring.
        return assertThrows(JsonParseException.class, () -> read(entry)).getMessage();
    }

    @Test
    void readsJointsPolygonsAndWeights() {
        var mesh = read(entry());
        assertEquals("arm", mesh.name());
        assertArrayEquals(new String[] {"shoulder", "elbow"}, mesh.joints());
        assertArrayEquals(new float[] {1, 2, 3}, mesh.mesh().positions()[1]);
        assertArrayEquals(new int[] {1, 0, 1}, mesh.mesh().polys()[0][1]);
        // Rows split by position into joint indices and weights: [[0]] gives {0} and {1}, while
        // [[0, 0.25], [1, 0.75]] gives {0, 1} and {0.25, 0.75}.
        assertArrayEquals(new int[][] {{0}, {0, 1}}, mesh.influenceJoints());
        assertArrayEquals(new float[][] {{1}, {0.25f, 0.75f}}, mesh.influenceWeights());
    }

    @Test
    void withoutWeightsEachPositionHasNoInfluences() {
        var entry = entry();
        entry.remove("weights");
        var mesh = read(entry);
        // Two positions still give two rows, each empty, not an empty outer array.
        assertEquals(2, mesh.influenceJoints().length);
        assertEquals(0, mesh.influenceJoints()[1].length);
        assertEquals(0, mesh.influenceWeights()[1].length);
    }

    @Test
    void errorsNameTheMeshAndKeepTheCause() {
        var entry = entry();
        // add replaces the existing joints member.
        entry.add("joints", JsonParser.parseString("[]"));
        var e = assertThrows(JsonParseException.class, () -> read(entry));
        assertEquals("skinned mesh 'arm': joints: must list at least one bone", e.getMessage());
        // The cause keeps the path-only message, without the mesh name.
        assertEquals("joints: must list at least one bone", e.getCause().getMessage());
    }

    @Test
    void refusesBadIndicesCountsAndWeights() {
        var entry = entry();
        // Joint index 2 is out of range for the two joints.
        entry.add("weights", JsonParser.parseString("[[[0]], [[2]]]"));
        assertTrue(refusal(entry).startsWith("skinned mesh 'arm': weights[1][0]: joint index 2"));

        // One row for two positions fails the one-row-per-position rule.
        entry.add("weights", JsonParser.parseString("[[[0]]]"));
        assertTrue(refusal(entry).contains("weights: needs one entry per position: got 1 for 2 positions"));

        entry.add("weights", JsonParser.parseString("[[[0]], [[1, -0.5]]]"));
        assertTrue(refusal(entry).contains("weights[1][0]: weight must not be negative"));

        // Weights are removed so only the polys fault is reported: corner 2 asks for uv 2 of two
        // uvs.
        entry.remove("weights");
        entry.add("polys", JsonParser.parseString("[[[0, 0, 0], [1, 0, 1], [1, 0, 2], [0, 0, 0]]]"));
        assertTrue(refusal(entry).startsWith("skinned mesh 'arm': polys[0][2]: uv index 2"));
    }
}
