/*
 * Holds per-language pixel text sizes, with -1 meaning unset.
 */
package com.melsalix.nviewer.view

data class MultiLangTextAttr(var engSize: Int,
                             var korSize: Int,
                             var germanSize: Int) {}
