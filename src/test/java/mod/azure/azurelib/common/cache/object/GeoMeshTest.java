/*
 * Checks that GeoMesh.of expands indexed positions into three floats per quad corner and keeps
 * normals, uvs and uv bounds as given. It also checks that the mesh keeps data that later writes
 * cannot reach, whether to the input arrays or to arrays its accessors return. A mesh with zero
 * quads reads as empty.
 */
package mod.azure.azurelib.common.cache.object;

import static org.junit.jupiter.api.Assertions.*;

import mod.azure.azurelib.common.model.factory.primitive.MeshPolygons;

import org.junit.jupiter.api.Test;

class GeoMeshTest {

    @Test
    void flattensSharedPositionsPerCornerAndKeepsItsOwnCopies() {
        // Two quads over six positions; they share positions 2 and 3.
        int[] cornerPositions = {0, 1, 2, 3, 3, 2, 4, 5};
        // Position i fills floats 3i to 3i+2 with the values 3i to 3i+2, so every float equals its
        // own index.
        float[] positions = new float[18];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i;
        }
        // Eight corners need 24 normal floats and 16 uv floats; one nonzero last value shows
        // whether a copy is kept.
        float[] normals = new float[24];
        normals[23] = 1;
        float[] uvs = new float[16];
        uvs[15] = 0.5f;
        float[] bounds = {0, 0, 1, 1};
        var mesh = GeoMesh.of(new MeshPolygons(2, cornerPositions, positions, normals, uvs, bounds));

        assertEquals(2, mesh.quadCount());
        assertFalse(mesh.isEmpty());
        var flat = mesh.positions();
        // Eight corners times three floats gives 24.
        assertEquals(24, flat.length);
        // Corners 2 and 5 both point at position 2, floats 6, 7 and 8.
        assertArrayEquals(new float[] {6, 7, 8}, new float[] {flat[6], flat[7], flat[8]});
        assertArrayEquals(new float[] {6, 7, 8}, new float[] {flat[15], flat[16], flat[17]});
        // Corner 7 points at position 5, whose floats 15 to 17 land at flat[21] to flat[23].
        assertArrayEquals(new float[] {15, 16, 17}, new float[] {flat[21], flat[22], flat[23]});
        assertArrayEquals(normals, mesh.normals());
        assertArrayEquals(uvs, mesh.uvs());
        assertArrayEquals(bounds, mesh.uvBounds());

        // These writes come after of, to the inputs and to returned arrays; the reads below must
        // still see the first values.
        positions[6] = -1;
        normals[23] = -1;
        uvs[15] = -1;
        bounds[2] = -1;
        flat[6] = -1;
        mesh.normals()[23] = -2;
        assertEquals(6, mesh.position(6));
        assertEquals(1, mesh.normal(23));
        assertEquals(0.5f, mesh.uv(15));
        assertEquals(1, mesh.uvBound(2));

        assertTrue(GeoMesh.of(new MeshPolygons(0, new int[0], new float[0], new float[0], new float[0], bounds))
                .isEmpty());
    }
}
