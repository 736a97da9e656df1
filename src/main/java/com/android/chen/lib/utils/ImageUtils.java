/*
 * Produces universal-image-loader settings: a configuration with a size-unlimited disk cache under
 * cacheDir, whose default display options come from getOptions.
 */
package com.android.chen.lib.utils;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载（universal-image-loader）配置
 */
public class ImageUtils {

	/**
	 * 图片缓存在cacheDir
	 */
	public ImageLoaderConfiguration getImageLoaderConfig(Context context,
			File cacheDir) {
		return new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(getOptions()).build();
	}

	/**
	 * 显示选项：内存和磁盘缓存
	 */
	public DisplayImageOptions getOptions() {
		// Caches in both memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4 and has
		// no alpha channel.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
