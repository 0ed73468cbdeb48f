package mod.azure.azurelib.common.model.factory.primitive;

/**
 * Quads as the model factory emits them: each corner's index into the shared xyz position stream,
 * and normals (3 floats a corner) and uvs (2 floats a corner) already in corner order.
 */
public record MeshPolygons(int quadCount, int[] cornerPositions, float[] positions, float[] cornerNormals,
                           float[] cornerUvs, float[] uvBounds) {

    public int cornerPosition(int corner) {
        return cornerPositions[corner];
    }

    /**
     * One float of the shared position stream, addressed as index * 3 + axis.
     */
    public float position(int component) {
        return positions[component];
    }
}
