package com.google.firebase.ml.modeldownloader.ktx;

import collections.CollectionUtils;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

/**
 * Contributes no components: getComponents returns CollectionUtils.emptyList().
 */
public final class FirebaseMlModelDownloaderKtxRegistrar implements ComponentRegistrar {
  @Override
  public List<Component<?>> getComponents() {
    return CollectionUtils.emptyList();
  }
}
