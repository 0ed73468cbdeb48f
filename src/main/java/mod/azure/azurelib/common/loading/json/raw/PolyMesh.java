/*
 * Reads the polygon payload of a mesh entry: shared position, normal and uv lists, and quads whose
 * corners index into each list on its own.
 */
package mod.azure.azurelib.common.loading.json.raw;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * {@code positions} and {@code normals} are {@code [x, y, z]}, {@code uvs} are {@code [u, v]}, and
 * each of {@code polys} is a quad of four corners {@code [position, normal, uv]}.
 */
public record PolyMesh(float[][] positions, float[][] normals, float[][] uvs, int[][][] polys) {

    public static PolyMesh read(JsonObject obj, JsonDeserializationContext context) {
        var positions = vectors(obj, "positions", 3);
        var normals = vectors(obj, "normals", 3);
        var uvs = vectors(obj, "uvs", 2);
        var lists = new float[][][] {positions, normals, uvs};
        var names = new String[] {"position", "normal", "uv"};
        var polyArray = MeshValidation.array(obj.get("polys"), "polys");
        var polys = new int[polyArray.size()][4][3];
        for (int q = 0; q < polys.length; q++) {
            String at = "polys[" + q + "]";
            var corners = MeshValidation.array(polyArray.get(q), at);
            if (corners.size() != 4) {
                throw MeshValidation.error(at, "must be a quad of four corners");
            }
            for (int c = 0; c < 4; c++) {
                String cornerAt = at + "[" + c + "]";
                var corner = MeshValidation.array(corners.get(c), cornerAt);
                if (corner.size() != 3) {
                    throw MeshValidation.error(cornerAt, "must be [position, normal, uv]");
                }
                // Each index is checked against its own list.
                for (int k = 0; k < 3; k++) {
                    int index = MeshValidation.index(corner.get(k), cornerAt);
                    MeshValidation.checkIndex(index, lists[k].length, cornerAt, names[k]);
                    polys[q][c][k] = index;
                }
            }
        }
        return new PolyMesh(positions, normals, uvs, polys);
    }

    private static float[][] vectors(JsonObject obj, String key, int length) {
        var array = MeshValidation.array(obj.get(key), key);
        var vectors = new float[array.size()][length];
        for (int i = 0; i < vectors.length; i++) {
            String at = key + "[" + i + "]";
            var vector = MeshValidation.array(array.get(i), at);
            if (vector.size() != length) {
                throw MeshValidation.error(at, "must have " + length + " numbers");
            }
            for (int k = 0; k < length; k++) {
                vectors[i][k] = MeshValidation.finiteFloat(vector.get(k), at);
            }
        }
        return vectors;
    }
}
