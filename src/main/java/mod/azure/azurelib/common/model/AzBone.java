package mod.azure.azurelib.common.model;

/**
 * A bone of the model, known by the name that skinned meshes list as a joint.
 */
public record AzBone(String name) {}
