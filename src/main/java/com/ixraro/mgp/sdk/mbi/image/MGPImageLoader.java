/*
 * Wraps the shared image loader behind a lazily created singleton whose constructor configures it
 * once: thread count and timeouts from SDKConfig, lowered thread priority, one cached size per
 * image in memory, and an unbounded disk cache in the app's cache directory. Each load and display
 * method delegates to ImageLoader.getInstance(). Because instances come only from
 * getInstance(context), the loader is set up before any delegated call.
 */
package com.ixraro.mgp.sdk.mbi.image;

import android.content.Context;
import android.widget.ImageView;

import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MGPImageLoader {
	
	/**
	 * volatile so the double-checked locking in getInstance hands out a fully built instance.
	 */
	private static volatile MGPImageLoader mInstance;
	
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their context.
	 */
	public static MGPImageLoader getInstance(Context context) {
		if (mInstance == null) {
			synchronized (MGPImageLoader.class) {
				if (mInstance == null) {
					mInstance = new MGPImageLoader(context);
				}
			}
		}
		return mInstance;
	}

	private MGPImageLoader(Context context) {
		//缓存文件的目录
        File cacheDir = StorageUtils.getCacheDirectory(context);
        
        // Priority is NORM_PRIORITY - 2, that is 5 - 2 = 3, so image threads run below normal
        // priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPoolSize(SDKConfig.IMAGE_LOADER_THREAD_COUNT)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .discCache(new UnlimitedDiscCache(cacheDir))
            .imageDownloader(new BaseImageDownloader(context, SDKConfig.LOAD_IMAGE_CONNECT_TIMEOUT, SDKConfig.LOAD_IMAGE_READ_TIMEOUT))
            .build();
        ImageLoader.getInstance().init(config);
	}

	public void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener){
		ImageLoader.getInstance().loadImage(url, options, listener);
	}
	public void displayImage(String uri, ImageView imageView){
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options){
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
	public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener){
		ImageLoader.getInstance().displayImage(uri, imageView, listener);
	}
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener){
		ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
	}
}
