/*
 * Pairs a mutable string key with a mutable checked flag.
 */
package com.melsalix.nviewer.Model

class FaceGroupData(paramKey: String, paramChecked: Boolean) {
    var key: String = paramKey
    var checked: Boolean = paramChecked
}
