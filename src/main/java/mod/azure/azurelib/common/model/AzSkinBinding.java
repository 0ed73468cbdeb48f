package mod.azure.azurelib.common.model;

import mod.azure.azurelib.common.cache.object.GeoSkinnedMesh;

/**
 * A skinned mesh's bone binding: the owner bone chain and one bone chain per joint.
 */
public record AzSkinBinding(GeoSkinnedMesh mesh, AzBone[] ownerChain, AzBone[][] jointChains) {}
