package com.mivovo.mitra.utils

import java.io.File

object FileUtilsCapture {

    /**
     * The last segment of a path, e.g. "cv.pdf" for "/cache/picked/cv.pdf". An empty path gives ""
     * and a null path gives null.
     */
    fun getName(path: String?): String? {
        if (path == null) return null
        return path.substringAfterLast(File.separatorChar)
    }
}
