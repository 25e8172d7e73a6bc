/*
 * Decides from a dotted version string whether continuous PTZ is supported. A hardware number
 * comes from the first field and a firmware number from the third, and they are checked against
 * fixed thresholds; a null version gives false.
 */
package com.melsalix.nviewer.activities.util

class FeatureChecker {
    companion object {
        fun isSupportContinuousPtz(version: String?): Boolean {
            var result = false
            val term_specific_fw = arrayOf(33, 35, 36)
            val term_specific_hw = arrayOf(31, 32, 29)
            version?.run {
                val fields = split(".")
                var hwver: Int? = null
                var fwver: Int? = null

                // Needs at least four fields, the fourth starting with two digits, or this line
                // throws. For example, a fourth field "65…" with a first field "133…" returns true
                // at once.
                if (fields[3].substring(0, 2).toInt() == 65) {
                    if (fields[0].substring(0, 3).toInt() == 133) return true
                }

                if (fields.isNotEmpty()) {
                    if (fields[0].length > 2) {
                        // Only a first field of three or more characters sets hwver, from its
                        // first two digits, e.g. "391" gives 39.
                        hwver = fields[0].substring(0, 2).toInt()
                    }

                    if (fields.size > 2) {
                        // A third field longer than 6 characters uses characters 2–3, e.g.
                        // "12610000" gives 61; a shorter one must be all digits.
                        fwver = if (fields[2].length > 6) {
                            fields[2].substring(2, 4).toInt()
                        } else {
                            fields[2].toInt()
                        }

                        // For example, hwver 40 passes whatever the firmware; hwver 35 with fwver
                        // 61 passes; hwver 31 with fwver 20 fails.
                        if (
                            (hwver != null && hwver >= 39) ||
                            (term_specific_fw.contains(hwver) && fwver != null && fwver >= 61) ||
                            (term_specific_hw.contains(hwver) && fwver != null && fwver >= 21)
                        ) {
                            result = true
                        }
                    }
                }
            }
            return result
        }
    }
}
