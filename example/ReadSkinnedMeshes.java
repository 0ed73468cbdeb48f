/*
 * Reads the skinned meshes of a model JSON file, as a caller of the library does, and prints each
 * mesh's joints, counts and per-position influences. Usage: ReadSkinnedMeshes model.json
 */

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import mod.azure.azurelib.common.loading.json.raw.SkinnedMesh;

public class ReadSkinnedMeshes {

    public static void main(String[] args) throws IOException {
        // Registering the library's own deserializer makes each gson.fromJson call below run
        // SkinnedMesh's checks rather than plain field mapping.
        var gson = new GsonBuilder().registerTypeAdapter(SkinnedMesh.class, SkinnedMesh.deserializer()).create();
        try (var reader = Files.newBufferedReader(Path.of(args[0]))) {
            var entries = JsonParser.parseReader(reader).getAsJsonObject().get(SkinnedMesh.KEY);
            // A missing key yields null from get, so absence and a non-array value get the same
            // "key: message" error that the mesh checks use.
            if (entries == null || !entries.isJsonArray()) {
                throw new JsonParseException(SkinnedMesh.KEY + ": must be an array");
            }
            for (var entry : entries.getAsJsonArray()) {
                print(gson.fromJson(entry, SkinnedMesh.class));
            }
        } catch (JsonParseException e) {
            // Mesh errors already carry the JSON path, so the message alone locates the fault; the
            // process then exits with status 1, while an IOException still escapes main.
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

    private static void print(SkinnedMesh mesh) {
        System.out.println(mesh.name() + ": joints " + Arrays.toString(mesh.joints()) + ", "
                + mesh.mesh().positions().length + " positions, " + mesh.mesh().polys().length + " polygons");
        for (int p = 0; p < mesh.influenceJoints().length; p++) {
            var influences = new StringBuilder();
            for (int i = 0; i < mesh.influenceJoints()[p].length; i++) {
                // Each influence holds a joint index into joints and a weight at the same slot, so
                // test data [[0, 0.25], [1, 0.75]] prints " shoulder=0.25 elbow=0.75".
                influences.append(' ').append(mesh.joints()[mesh.influenceJoints()[p][i]])
                        .append('=').append(mesh.influenceWeights()[p][i]);
            }
            // A position with no influences, as when an entry has no weights, prints " none".
            System.out.println("  position " + p + ":" + (influences.length() == 0 ? " none" : influences));
        }
    }
}
