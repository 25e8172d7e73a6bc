/*
 * Pairs a numeric result code with a mutable list of UserInfoListData entries.
 */
package com.melsalix.httpapi.body.ipex

import java.util.ArrayList

class UserInfoListResponse(
    val code: Int,
    val data: ArrayList<UserInfoListData>
)
