/*
 * Implements Firebase's ComponentRegistrar interface so that the component framework can load this
 * class, while the framework receives no components from it.
 */
package com.google.firebase.ml.modeldownloader.ktx;

import kotlin.collections.CollectionsKt;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

/**
 * Contributes no components: getComponents returns CollectionsKt.emptyList().
 */
public final class FirebaseMlModelDownloaderKtxRegistrar implements ComponentRegistrar {
  @Override
  public List<Component<?>> getComponents() {
    // Kotlin's emptyList returns a shared read-only empty list, so callers cannot add components
    // to it.
    return CollectionsKt.emptyList();
  }
}
