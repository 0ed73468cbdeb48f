/*
 * Flattens a polygon mesh into per-corner arrays and exposes them as an immutable value. The
 * static factory resolves each corner's shared position index into its own xyz triple and passes
 * normals, UVs and UV bounds through unchanged. The canonical constructor and the array accessors
 * copy every array, while the indexed getters read single components with no copy.
 */
package mod.azure.azurelib.common.cache.object;

import mod.azure.azurelib.common.model.factory.primitive.MeshPolygons;

/**
 * A flat per-corner view of {@link MeshPolygons}: four corners per quad, with positions
 * stored as xyz triples addressed as {@code array[corner * 3]}.
 *
 * <p>All arrays are ordered like the polygons that produced them; {@code positions} holds
 * {@code quadCount * 12} floats.
 */
public record GeoMesh(int quadCount, float[] positions, float[] normals, float[] uvs,
                      float[] uvBounds) {

    /**
     * Arrays are cloned on the way in and out so the record cannot be changed through them.
     */
    public GeoMesh {
        positions = positions.clone();
        normals = normals.clone();
        uvs = uvs.clone();
        uvBounds = uvBounds.clone();
    }

    @Override
    public float[] positions() {
        return positions.clone();
    }

    @Override
    public float[] normals() {
        return normals.clone();
    }

    @Override
    public float[] uvs() {
        return uvs.clone();
    }

    @Override
    public float[] uvBounds() {
        return uvBounds.clone();
    }

    /**
     * Number of floats in {@link #positions()}.
     */
    public int positionComponentCount() {
        return positions.length;
    }

    /**
     * Reads one float from the internal array without the copy that positions() makes; component
     * is the flat index corner * 3 + axis.
     */
    public float position(int component) {
        return positions[component];
    }

    public float normal(int component) {
        return normals[component];
    }

    public float uv(int component) {
        return uvs[component];
    }

    public float uvBound(int component) {
        return uvBounds[component];
    }

    /**
     * Resolves the factory's independently indexed streams into a per-corner layout. Only
     * positions need the indirection; normals and UVs are already emitted in corner order.
     */
    public static GeoMesh of(MeshPolygons polygons) {
        // Each quad has four corners, so 2 quads give 8 corners and a 24-float positions array.
        int cornerCount = polygons.quadCount() * 4;
        float[] positions = new float[cornerCount * 3];
        for (int corner = 0; corner < cornerCount; corner++) {
            // The corner holds an index into the shared position stream, and multiplying by 3
            // turns it into a float offset: a corner mapped to position 2 reads floats 6, 7 and 8.
            int source = polygons.cornerPosition(corner) * 3;
            positions[corner * 3] = polygons.position(source);
            positions[corner * 3 + 1] = polygons.position(source + 1);
            positions[corner * 3 + 2] = polygons.position(source + 2);
        }
        // The constructor copies these arrays, so later changes to the polygon object's arrays do
        // not reach this mesh.
        return new GeoMesh(polygons.quadCount(), positions, polygons.cornerNormals(),
                polygons.cornerUvs(), polygons.uvBounds());
    }

    public boolean isEmpty() {
        return quadCount == 0;
    }
}
