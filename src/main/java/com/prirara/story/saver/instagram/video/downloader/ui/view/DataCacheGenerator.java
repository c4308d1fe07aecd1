package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generates {@link DataFetcher DataFetchers} from cache files that hold transformed resources,
 * reporting them with {@link DataSource#RESOURCE_DISK_CACHE} as the source.
 */
public class DataCacheGenerator implements DataFetcherGenerator, DataFetcher.DataCallback<Object> {
  public final DataFetcherGenerator.FetcherReadyCallback cb;
  public final DecodeHelper<?> helper;

  /**
   * Cursor state kept between calls so each startNext resumes where the previous attempt stopped.
   */
  public int sourceIdIndex;
  /**
   * Starts at -1 so the first increment in startNext selects resource class 0.
   */
  public int resourceClassIndex = -1;
  public Key sourceKey;
  public List<ModelLoader<File, ?>> modelLoaders;
  public int modelLoaderIndex;
  public DataCacheKey currentKey;
  /**
   * Volatile so cancel sees the latest fetcher when it is called from another thread.
   */
  public volatile ModelLoader.LoadData<?> loadData;
  public File cacheFile;

  public DataCacheGenerator(DecodeHelper<?> helper, DataFetcherGenerator.FetcherReadyCallback cb) {
    this.helper = helper;
    this.cb = cb;
  }

  /**
   * Tries each (source id, resource class) pair against the disk cache and starts the first model
   * loader whose data has a load path. Returns false when no pair is left or nothing starts.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean startNext() {
    List<Key> sourceIds = helper.getCacheKeys();
    if (sourceIds.isEmpty()) {
      return false;
    }
    // Look up the resource classes registered for the model, resource and transcode classes,
    // reusing a cached result for the same class triple.
    Registry registry = helper.glideContext.registry;
    Class<?> modelClass = helper.model.getClass();
    Class<?> requestedResourceClass = helper.resourceClass;
    Class<?> transcodeClass = helper.transcodeClass;
    ModelToResourceClassCache cache = registry.modelToResourceClassCache;
    // The shared lookup key is taken out while in use so no other caller rewrites it. It is put
    // back after the get.
    MultiClassKey key = cache.resourceClassKeyRef.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey(modelClass, requestedResourceClass, transcodeClass);
    } else {
      key.first = modelClass;
      key.second = requestedResourceClass;
      key.third = transcodeClass;
    }
    List<Class<?>> resourceClasses;
    synchronized (cache.registeredResourceClassCache) {
      resourceClasses = (List<Class<?>>) cache.registeredResourceClassCache.get(key);
    }
    cache.resourceClassKeyRef.set(key);
    if (resourceClasses == null) {
      List<Class<?>> found = new ArrayList<>();
      resourceClasses = found;
      ModelLoaderRegistry modelLoaderRegistry = registry.modelLoaderRegistry;
      List<Class<?>> dataClasses;
      synchronized (modelLoaderRegistry) {
        dataClasses = (List<Class<?>>) modelLoaderRegistry.multiModelLoaderFactory.getDataClasses(modelClass);
      }
      for (Class<?> dataClass : dataClasses) {
        for (Class<?> registeredResourceClass
            : (List<Class<?>>) registry.decoderRegistry.getResourceClasses(dataClass, requestedResourceClass)) {
          // Keeps only resource classes that can be transcoded to the target class, each listed
          // once.
          if (!((List<?>) registry.transcoderRegistry.getTranscodeClasses(registeredResourceClass, transcodeClass)).isEmpty()
              && !found.contains(registeredResourceClass)) {
            found.add(registeredResourceClass);
          }
        }
      }
      List<Class<?>> unmodifiableResourceClasses = Collections.unmodifiableList(resourceClasses);
      synchronized (cache.registeredResourceClassCache) {
        // A fresh key is stored because the lookup key is reused and rewritten on later calls.
        cache.registeredResourceClassCache.put(
            new MultiClassKey(modelClass, requestedResourceClass, transcodeClass), unmodifiableResourceClasses);
      }
    }
    if (resourceClasses.isEmpty()) {
      if (File.class.equals(helper.transcodeClass)) {
        // A File target with no load path reports no data instead of failing.
        return false;
      }
      throw new IllegalStateException("Failed to find any load path from " + helper.model.getClass()
          + " to " + helper.transcodeClass);
    }
    // Source ids form the outer order and resource classes the inner one. With 2 ids and 3 classes
    // it tries up to 6 keys. A cache miss leaves modelLoaders as it was, so the loop moves on.
    while (modelLoaders == null || !(modelLoaderIndex < modelLoaders.size())) {
      resourceClassIndex++;
      if (resourceClassIndex >= resourceClasses.size()) {
        sourceIdIndex++;
        if (sourceIdIndex >= sourceIds.size()) {
          return false;
        }
        resourceClassIndex = 0;
      }
      Key sourceId = sourceIds.get(sourceIdIndex);
      Class<?> resourceClass = resourceClasses.get(resourceClassIndex);
      Transformation<?> transformation = helper.getTransformation(resourceClass);
      currentKey =
          new DataCacheKey(
              helper.glideContext.arrayPool,
              sourceId,
              helper.signature,
              helper.width,
              helper.height,
              transformation,
              resourceClass,
              helper.options);
      cacheFile = helper.getDiskCache().get(currentKey);
      if (cacheFile != null) {
        this.sourceKey = sourceId;
        modelLoaders = helper.glideContext.registry.getModelLoaders(cacheFile);
        modelLoaderIndex = 0;
      }

    }
    loadData = null;
    boolean started = false;
    // At most one fetcher starts per call. Loaders that return null or have no load path are
    // skipped.
    while (!started && modelLoaderIndex < modelLoaders.size()) {

      ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
      loadData =
              modelLoader.buildLoadData(
                      cacheFile, helper.width, helper.height, helper.options);


      if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
        started = true;
        loadData.fetcher.loadData(helper.priority, this);
      }
    }
    return started;
  }

  @Override
  public void cancel() {
    ModelLoader.LoadData<?> local = loadData;
    if (local != null) {
      local.fetcher.cancel();
    }
  }

  @Override
  public void onDataReady(Object data) {
    // Reports the original source id as the key, together with the data cache key used for the
    // lookup.
    cb.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE,
        currentKey);
  }

  @Override
  public void onLoadFailed(@NonNull Exception e) {
    cb.onDataFetcherFailed(currentKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
  }
}
