package mod.azure.azurelib.common.cache.object;

/**
 * A built skinned mesh: its joint names, the flat {@link GeoMesh} and per-position joint influences.
 */
public record GeoSkinnedMesh(String name, String[] joints, GeoMesh mesh,
                             int[][] influenceJoints, float[][] influenceWeights) {}
