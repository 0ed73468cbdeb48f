/*
 * Reads one skinned mesh entry from JSON into a joint name table, a polygon mesh and per-position
 * joint influences. The deserializer only checks that the entry is an object and takes its name.
 * It then hands off to read, which checks joints, delegates the polygons to the polygon mesh
 * reader and matches the weights against its positions. Any parse error raised inside read is
 * rethrown with the mesh name in front, so a message points at the entry that failed.
 */
package mod.azure.azurelib.common.loading.json.raw;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import net.minecraft.util.GsonHelper;

/**
 * A skinned mesh: the polygon payload of {@link PolyMesh} plus a table of named
 * {@code joints} (bones, at most 256) and, per position, a list of joint influences.
 *
 * {@code weights} is optional; when present it has one entry per position, each a list of
 * up to 64 pairs {@code [jointIndex]} or {@code [jointIndex, weight]}. A missing weight
 * counts as 1 and weights must not be negative. Without {@code weights} every position
 * gets an empty influence list.
 */
public record SkinnedMesh(String name, String[] joints, PolyMesh mesh,
                          int[][] influenceJoints, float[][] influenceWeights) {

	public static final String KEY = "azurelib:skinned_meshes";

	/**
     * Builds one {@link SkinnedMesh} per JSON entry, prefixing parse errors with the mesh name.
     */
	public static JsonDeserializer<SkinnedMesh> deserializer() {
        return (json, type, context) -> {
            // Anything that is not a JSON object is rejected before a name can be read, so this
            // error carries no mesh name.
            JsonObject obj = json.isJsonObject() ? json.getAsJsonObject() : null;
            if (obj == null) {
                throw new JsonParseException("skinned mesh entries must be objects");
            }
            // When the entry has no name, the fallback "mesh" is what appears in error messages.
            String name = GsonHelper.getAsString(obj, "name", "mesh");
            try {
                return read(obj, name, context);
            } catch (JsonParseException e) {
                // The original exception is kept as the cause, so the field-level detail from the
                // validators survives the added prefix.
                throw new JsonParseException("skinned mesh '" + name + "': " + e.getMessage(), e);
            }
        };
    }

	private static SkinnedMesh read(JsonObject obj, String name, JsonDeserializationContext context) {
        var jointArray = MeshValidation.array(obj.get("joints"), "joints");
        // An empty joint table is rejected here, because with no joints no influence index could
        // pass the later range check.
        if (jointArray.size() == 0) {
            throw MeshValidation.error("joints", "must list at least one bone");
        }
        MeshValidation.checkCount("joints", jointArray.size(), 256);
        var joints = new String[jointArray.size()];
        for (int i = 0; i < joints.length; i++) {
            var joint = jointArray.get(i);
            if (!joint.isJsonPrimitive() || !joint.getAsJsonPrimitive().isString()) {
                throw MeshValidation.error("joints[" + i + "]", "must be a bone name");
            }
            joints[i] = joint.getAsString();
        }
        var mesh = PolyMesh.read(obj, context);
        // The weights count is checked against the length of the positions array returned by the
        // polygon mesh.
        int positionCount = mesh.positions().length;

        if (!obj.has("weights")) {
            // Each position gets its own zero-length arrays, so every position can be indexed
            // whether or not weights were supplied.
            return new SkinnedMesh(name, joints, mesh, new int[positionCount][0], new float[positionCount][0]);
        }
        var weightArray = MeshValidation.array(obj.get("weights"), "weights");
        if (weightArray.size() != positionCount) {
            throw MeshValidation.error("weights", "needs one entry per position: got " + weightArray.size()
                    + " for " + positionCount + " positions");
        }
        var influenceJoints = new int[positionCount][];
        var influenceWeights = new float[positionCount][];
        for (int p = 0; p < positionCount; p++) {
            String at = "weights[" + p + "]";
            var pairs = MeshValidation.array(weightArray.get(p), at);
            // A single position accepts at most 64 influence pairs.
            MeshValidation.checkCount(at, pairs.size(), 64);
            influenceJoints[p] = new int[pairs.size()];
            influenceWeights[p] = new float[pairs.size()];
            for (int i = 0; i < pairs.size(); i++) {
                String pairAt = at + "[" + i + "]";
                var pair = MeshValidation.array(pairs.get(i), pairAt);
                if (pair.size() < 1 || pair.size() > 2) {
                    throw MeshValidation.error(pairAt, "must be [jointIndex] or [jointIndex, weight]");
                }
                int joint = MeshValidation.index(pair.get(0), pairAt);
                // The index must fall inside the joint table: with 3 joints, index 3 fails and 0
                // to 2 pass.
                MeshValidation.checkIndex(joint, joints.length, pairAt, "joint");
                // A one-element pair such as [2] binds joint 2 with weight 1, and a given weight
                // must be a finite number.
                float weight = pair.size() > 1 ? MeshValidation.finiteFloat(pair.get(1), pairAt) : 1;
                // Zero passes this check, so a listed joint may carry no weight.
                if (weight < 0) {
                    throw MeshValidation.error(pairAt, "weight must not be negative, got " + weight);
                }
                influenceJoints[p][i] = joint;
                influenceWeights[p][i] = weight;
            }
        }
        return new SkinnedMesh(name, joints, mesh, influenceJoints, influenceWeights);
    }
}
