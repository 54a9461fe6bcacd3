/*
 * Turns PictureSelector result intents into LocalMedia entries and those entries into path
 * strings.
 */
package com.fentenor.app.live.util

import android.content.Intent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

object MediaSelectorUtil {
	/**
	 * 单选返回
	 */
	fun obtainResult(data: Intent?): LocalMedia? {
		val selectList: List<LocalMedia?> = PictureSelector.obtainMultipleResult(data)
		// Keeps only the first selection, or gives null when nothing was picked.
		return selectList.firstOrNull()
	}

	/**
	 * 多选返回
	 */
	fun obtainMultipleResult(data: Intent?): List<LocalMedia> {
		val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
		return selectList
	}

	fun toUri(media: LocalMedia?): String? {
		if (media == null) return null
		// Prefers the compressed file, then the cropped one, then the Android Q copy, then the
		// original path; null when none is set.
		if (media.compressPath != null) {
			return media.compressPath
		}
		if (media.cutPath != null) {
			return media.cutPath
		}
		if (media.androidQToPath != null) {
			return media.androidQToPath
		}
		return if (media.path != null) {
			media.path
		} else null
	}

	fun toUriList(mediaList: List<LocalMedia?>?): List<String> {
		// Null or empty input gives a new empty list, and entries with no usable path, null ones
		// included, are dropped, so the result can be shorter than the input.
		mediaList ?: return ArrayList()
		if (mediaList.isEmpty()) return ArrayList()
		val result: MutableList<String> = ArrayList(mediaList.size)
		for (localMedia in mediaList) {
			val uri: String? = toUri(localMedia)
			if (uri != null) {
				result.add(uri)
			}
		}
		return result
	}
}
